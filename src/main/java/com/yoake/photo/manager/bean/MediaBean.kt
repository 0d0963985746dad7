package com.yoake.photo.manager.bean

/** One day's section of device media, newest first. */
class MediaBean(val title: String, val mediaList: MutableList<Media>)
