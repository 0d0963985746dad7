/*
 * Image-upload reply: a numeric state, a message and the returned IDs, with an empty default.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.model.polotics

/** `{state:200, message, data:{returnIDs:[id]}}` */
class PoliticsSubmitImageReturnData {
    var state: Int = 0
    var message: String? = null
    var data: Data = Data()

    class Data {
        var returnIDs: List<String> = ArrayList()
    }
}
