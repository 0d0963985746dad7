package com.fenralia.app.newsmodule.adaptor.cmsfieldstyle

import android.view.View
import com.fenralia.app.newsmodule.adaptor.basenews.BaseStyleViewHolder

/** Title-only row (no image); the meta row shows the type tag. */
class CMSFieldOnlyTitleTag(root: View) : BaseStyleViewHolder(root)
