package com.dralania.model.list

/** The department a letter was handed to. */
class PoliticstaskDtoList {
    val nickName: String? = null
}
