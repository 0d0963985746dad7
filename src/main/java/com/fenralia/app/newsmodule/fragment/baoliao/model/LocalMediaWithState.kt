package com.fenralia.app.newsmodule.fragment.baoliao.model

import com.luck.picture.lib.entity.LocalMedia

/** A picked media file with its upload state (0 waiting, 1 uploading, 2 done, -1 failed) and progress. */
class LocalMediaWithState(val localMedia: LocalMedia) {
    var state = 0
    var progress = 0
}
