package com.dralania.model

/** One cell of the letter's image grid: a local photo, or the "add" tile when [add] is true. */
class PoliticsImageMod {
    var add = false
    var local: String? = null
}
