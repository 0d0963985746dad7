/*
 * Two list choosers built on ListChooserActivity. Each one supplies a title, a blocking fetch, a
 * row label, a pre-tick rule and the result Intent. Custom categories come from ArticleRepository.
 * Classifications come from a GET to ARTICLE_CLASSIFY carrying the user token.
 */
package com.talberio.assistantwrite.ui

import android.content.Intent
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.ui.settings.ListChooserActivity
import com.talberio.assistantwrite.utils.HttpUtil
import com.talberio.repository.ArticleRepository
import com.talberio.repository.DataRepository
import com.talberio.repository.model.ArticleCategory
import com.talberio.repository.model.ArticleClassify
import com.talberio.repository.model.ResponseMessage
import com.talberio.repository.util.ApiUrl
import java.util.TreeMap

/** Custom categories; "ids" ticks, "classIds" returns. */
class ArticleTypeActivity : ListChooserActivity<ArticleCategory>() {
    override val titleText get() = getString(R.string.assist_custom_type)
    override fun fetch() = ArticleRepository.getCustomCategory(token()).data?.meta
    override fun label(item: ArticleCategory) = item.styleName
    /**
     * A missing "ids" extra yields null, so nothing is ticked.
     */
    override fun isChecked(item: ArticleCategory) = intent.getStringArrayListExtra("ids")?.contains(item.id) == true
    override fun result(selected: ArrayList<ArticleCategory>) = Intent().putParcelableArrayListExtra("classIds", selected)
}

/** News classifications; "ids" (tag names or ids) ticks, "classIds" returns. */
class ArticleClassifyActivity : ListChooserActivity<ArticleClassify>() {
    override val titleText get() = getString(R.string.assist_classify)
    /**
     * A response without data gives null, which the base class turns into an empty list.
     */
    override fun fetch(): List<ArticleClassify>? = DataRepository.get(ApiUrl.SERVER + HttpUtil.ARTICLE_CLASSIFY,
        DataRepository.genericType<ResponseMessage<List<ArticleClassify>>>(), TreeMap(mapOf("user" to token()))).data
    override fun label(item: ArticleClassify) = item.tagName
    override fun isChecked(item: ArticleClassify) =
        intent.getStringArrayListExtra("ids")?.let { item.tagName in it || item.id in it } == true
    override fun result(selected: ArrayList<ArticleClassify>) = Intent().putParcelableArrayListExtra("classIds", selected)
}
