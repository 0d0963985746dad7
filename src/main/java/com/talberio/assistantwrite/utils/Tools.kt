package com.talberio.assistantwrite.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import android.widget.EditText
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.interfaces.EditWinSubmitListener
import com.talberio.assistantwrite.ui.AssistantPhotoGroupActivity
import com.talberio.common.tools.UserManager
import com.talberio.repository.DataRepository
import com.talberio.repository.model.Catalog
import com.talberio.repository.model.ResponseMessage
import com.talberio.repository.util.ApiUrl
import com.yoake.photo.manager.bean.NetMediaMeta
import java.util.TreeMap

/** The user's columns, fetched once and kept for the chooser and the default column. */
object CatalogTools {
    private var catalogs: List<Catalog>? = null

    fun getCatalogList() = catalogs

    fun getCatalog(context: Context) {
        val token = UserManager(context).user.accessToken
        Thread { fetch(token) }.start()
    }

    /** Blocking; call off the main thread. */
    fun fetch(token: String): List<Catalog>? = try {
        val message: ResponseMessage<List<Catalog>> = DataRepository.get(ApiUrl.SERVER + HttpUtil.CATALOGS,
            DataRepository.genericType<ResponseMessage<List<Catalog>>>(), TreeMap(mapOf("user" to token)))
        if (message.state) catalogs = message.data
        catalogs
    } catch (e: Exception) {
        e.printStackTrace()
        catalogs
    }
}

object ArticleControlTool {
    /** A photo group opens in its editor, other types as the server's preview page. */
    fun openDetail(activity: Activity, type: Int, id: Any?) {
        if (type == 2) {
            activity.startActivity(Intent(activity, AssistantPhotoGroupActivity::class.java).putExtra("article_id", id.toString()))
        } else {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrl.SERVER + HttpUtil.ARTICLE_PREVIEW + id)))
            } catch (e: Exception) {
                ToastUtil.showCustomView(activity, activity.getString(R.string.net_toast_string))
            }
        }
    }
}

/** Asks for a material's new title. */
class EditPopWin(private val activity: FragmentActivity?, private val listener: EditWinSubmitListener) {
    fun show(meta: NetMediaMeta) {
        val act = activity ?: return
        val edit = EditText(act).apply { setText(meta.title) }
        AlertDialog.Builder(act).setTitle(R.string.assist_edit_title).setView(edit)
            .setPositiveButton(R.string.assist_ok) { _, _ ->
                val title = edit.text.toString().trim()
                if (title.isNotEmpty()) listener.onEditSubmit(meta, title)
            }
            .setNegativeButton(R.string.assist_cancel, null).show()
    }
}
