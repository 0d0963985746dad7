package com.fenralia.app.newsmodule.adaptor.comment

/** A comment shared as a poster. */
class ShareCommentItem(var content: String? = null, var nickname: String? = null)
