package com.fenralia.app.newsmodule.adaptor.imgtxt

import android.view.View
import com.fenralia.app.newsmodule.adaptor.basenews.BaseStyleViewHolder

/** Image-text row: title with a thumbnail. */
class ImageTxtListViewDefaultStyleHolder(root: View) : BaseStyleViewHolder(root)
