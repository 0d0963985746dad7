package com.dralania.holder.list

import android.view.View

/** A letter row with a picture (politics_list_picitem has title_image, which the base holder fills). */
class PoliticsListRichMediaHolder(itemView: View, fromUserCenter: Boolean) : PoliticsListItemHolderBase(itemView, fromUserCenter)
