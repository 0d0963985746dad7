package com.model

/** One area tab of the area news page; appKey is the area's channel code for the carousel source. */
class AreaMod(val id: String, val area: String, val appKey: String)
