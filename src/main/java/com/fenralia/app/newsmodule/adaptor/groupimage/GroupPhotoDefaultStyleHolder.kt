package com.fenralia.app.newsmodule.adaptor.groupimage

import android.view.View
import com.fenralia.app.newsmodule.adaptor.basenews.BaseStyleViewHolder

/** Photo-group row: title over a wide cover. */
class GroupPhotoDefaultStyleHolder(root: View) : BaseStyleViewHolder(root)
