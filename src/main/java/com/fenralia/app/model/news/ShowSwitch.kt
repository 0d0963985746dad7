/*
 * Per-article display switches, each taking the GlobalSwitch value current when the object is
 * built, not when read.
 */
package com.fenralia.app.model.news

import com.fenralia.app.reslib.enums.GlobalSwitch

class ShowSwitch {
    var allowShowSource = GlobalSwitch.allowShowSource
    var allowShowPublishDate = GlobalSwitch.allowShowPublishDate
    var allowShowHitCount = GlobalSwitch.allowShowHitCount
    var allowShowComment = GlobalSwitch.allowShowComment
    var allowShowInteractionCount = GlobalSwitch.allowShowInteractionCount
}
