package com.dralania.model

/** A reply attachment; mediaType 1 is a video. */
class RichMedia {
    val logo: String? = null
    val mediaType = 0
}
