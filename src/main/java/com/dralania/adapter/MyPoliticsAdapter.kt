/*
 * Binds each PoliticsListItem into an item_my_politics row, showing its title, its content, a
 * status icon, and a selection checkbox that appears only while isEditable is true. The checkbox
 * writes its state straight back into the item's isSelected, so the item list itself holds the
 * selection.
 */
package com.dralania.adapter

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.barrage.until.ScreenUtils
import com.fenralia.app.newsmodule.R
import com.dralania.model.list.PoliticsListItem

class MyPoliticsAdapter :
    BaseQuickAdapter<PoliticsListItem, BaseViewHolder>(R.layout.item_my_politics) {
    // 是否编辑中
    var isEditable = false
    override fun convert(helper: BaseViewHolder, item: PoliticsListItem?) {
        val checkBox = helper.getView<CheckBox>(R.id.checkBox)
        val title = helper.getView<TextView>(R.id.text_title)
        val status = helper.getView<ImageView>(R.id.iv_status)
        val content = helper.getView<TextView>(R.id.text_content)
        val params: ConstraintLayout.LayoutParams = checkBox.layoutParams as ConstraintLayout.LayoutParams
        // The checkbox is hidden by shrinking it to 0×0 rather than by changing its visibility,
        // and it is sized 20dp each way in edit mode.
        if (isEditable) {
            params.width = ScreenUtils.dpToPx(mContext, 20f).toInt()
            params.height = ScreenUtils.dpToPx(mContext, 20f).toInt()
        }else{
            params.width = 0
            params.height = 0
        }
        checkBox.layoutParams = params
        item?.run {
            title.text = this.title
            // Status 3 shows the dealing icon, and every other value shows the reply icon.
            if (item.operationStatus == 3) {
                status.setImageResource(R.drawable.icon_mail_dealing)
            } else {
                status.setImageResource(R.drawable.icon_mail_reply)
            }
            content.text = this.content
            // A recycled view still carries the previous item's listener, so it is cleared first;
            // otherwise setting isChecked would write into that old item.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = item.isSelected
            checkBox.setOnCheckedChangeListener { _, isChecked -> item.isSelected = isChecked }
        }

    }
}
