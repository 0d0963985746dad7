/*
 * Holds a local video's fixed text fields plus mutable status, size, position and metadata, which
 * default to zero or null.
 */
package com.talberio.common.util.crms.bean

import com.yoake.photo.manager.bean.NetMediaMeta

data class LocalVideoMediaBean(
    val id:String,
    val path:String,
    val name:String,
    val title:String,
    val keyword:String,
    val summary:String,
    val user:String,
    var status:Int = 0,
    var size:Long = 0L,
    var position:Long = 0L,
    var data: NetMediaMeta? = null
)
