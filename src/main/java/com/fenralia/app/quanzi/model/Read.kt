package com.fenralia.app.quanzi.model

/** Reply of the read-statistics call: `{data:{reads, reads_format}}`. */
class Read {
    var data: Data? = null

    class Data {
        var reads: Long = 0
        var reads_format: String? = null
    }
}
