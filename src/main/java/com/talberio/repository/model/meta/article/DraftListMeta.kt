package com.talberio.repository.model.meta.article

import com.talberio.repository.model.Article

/** A row of the draft/published list is an Article. */
typealias DraftListMeta = Article
