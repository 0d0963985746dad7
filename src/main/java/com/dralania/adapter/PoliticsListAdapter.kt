/*
 * Shows a mixed politics list, picking a holder for each row from the item's contentType and
 * handing the bound item and the navigate callback to that holder. A tap opens the detail screen
 * for the item. For a logged-in user, the tap also records the visit in browsing history through a
 * HistoryInvoker created on first use. style and fromUserCenter are read only when holders are
 * created, so they need to be set before the rows are first laid out.
 */
package com.dralania.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX
import com.fenralia.app.newsmodule.model.AddHistoryParamsData
import com.fenralia.app.newsmodule.utils.HistoryInvoker
import com.fenralia.app.reslib.interfaces.ICatalogNav
import com.fenralia.app.user.model.UserInfo
import com.dralania.activity.PoliticsNewDetailActivity
import com.dralania.holder.list.PoliticsListItemEmptySearchHolder
import com.dralania.holder.list.PoliticsListItemHolderBase
import com.dralania.holder.list.PoliticsListItemTopSearchNavHolder
import com.dralania.holder.list.PoliticsListRichMediaHolder
import com.dralania.model.IPoliticsItemHolder
import com.dralania.model.IPoliticsListItem

class PoliticsListAdapter(context: Context, navigate: ICatalogNav, style: Int) :
   BaseRecyclerAdapterX<IPoliticsListItem>(context) {
    var navigate: ICatalogNav = navigate
    var style = style
    var historyInvoker: HistoryInvoker? = null
    var fromUserCenter: Boolean = false
    var authorId: String? = ""

    /**
     * Type 2 gives a rich-media row and 3 a top search/nav row set up with style. Type 4 gives an
     * empty-search row, and any other type falls back to the base row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            2 -> {
                return PoliticsListRichMediaHolder(inflate(R.layout.politics_list_picitem, parent), fromUserCenter)
            }
            3 -> {
                val topSearchNavHolder = PoliticsListItemTopSearchNavHolder.newInstance(parent)
                topSearchNavHolder.setTopNav(style)
                return topSearchNavHolder
            }
            4 -> {
                return PoliticsListItemEmptySearchHolder.newInstance(parent)
            }
            else ->
                return PoliticsListItemHolderBase(inflate(R.layout.politics_list_baseitem_cp, parent), fromUserCenter)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // Only holders implementing IPoliticsItemHolder receive data, and the cast treats each of
        // them as taking IPoliticsListItem.
        if (holder is IPoliticsItemHolder<*>) {
            val viewHolder: IPoliticsItemHolder<IPoliticsListItem> = holder as IPoliticsItemHolder<IPoliticsListItem>
            viewHolder.updateData(getItem(position), navigate)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).contentType
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // The row position comes from the recyclerItemTag on the tapped view. With no tag it stays
        // 0, which opens the first item.
        var position = 0
        val positionTag = v.getTag(R.id.recyclerItemTag)
        if (positionTag != null) {
            position = positionTag as Int
        }
        val listItem = getItem(position)
        val intent = Intent(context, PoliticsNewDetailActivity::class.java)
        intent.putExtra("orderid", listItem.id)
        context.startActivity(intent)
        // The invoker is built on the first tap and reused on later taps.
        if (historyInvoker == null) {
            historyInvoker = HistoryInvoker()
        }
        if (UserInfo.getUserInfo(getContext()).isLogin) {
            val data = AddHistoryParamsData()
            // The entry is tagged source 20 and type "20" and carries the item's id, content,
            // title and share URL. Both callbacks are empty, so the outcome never reaches the UI.
            data.source = 20
            data.source_id = listItem.id
            data.summary = listItem.content
            data.title = listItem.title
            data.type = "20"
            data.url = listItem.shareUrl
            data.logo = ""
            historyInvoker?.addHistory(UserInfo.getUserInfo(getContext()).userid, data ,object :
                HistoryInvoker.AddHistoryCallback {
                override fun onResult(success: Boolean, message: String) {

                }

                override fun onFailue(message: String, errorCode: Int) {

                }

            })
        }
    }

}
