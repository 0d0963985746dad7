/*
 * Maps a catalog's type to the fragment that shows it and hands that fragment its catalog.
 * getViewContentFragment looks the type up in PAGES and falls back to the news entry. It then
 * builds the fragment and adds the catalog's id and the catalog itself to its arguments.
 */
package com.fenralia.app.model.utils

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dralania.fragment.AreaNewsFragment
import com.dralania.fragment.FirstSceneFragment
import com.dralania.fragment.PoliticsListFragmentX
import com.dralania.fragment.ThirdLevelFragment
import com.fenralia.app.appfactory.fragment.collection.CollectionListFragment
import com.fenralia.app.appfactory.fragment.home.FMFragment
import com.fenralia.app.appfactory.fragment.user.agreement.UserAgreementFragment
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment
import com.fenralia.app.newsmodule.fragment.topic.TopicListFragment
import com.message.MessageFragmentX

object AppModuleUtils {
    /** CatalogItem.type → page; anything else is a plain news list. Add a line here for a new type. */
    @JvmField val PAGES: MutableMap<String, (CatalogItem) -> Fragment> = linkedMapOf(
        "news" to { _ -> NewsListWidthBannerFragment() },
        "topic" to { _ -> TopicListFragment() },
        "fm" to { _ -> FMFragment() },
        "message" to { _ -> MessageFragmentX() },
        "third" to { _ -> ThirdLevelFragment() },
        "scene" to { _ -> FirstSceneFragment() },
        "area" to { _ -> AreaNewsFragment() },
        "politics" to { _ -> PoliticsListFragmentX() },
        "collection" to { c -> CollectionListFragment.getInstance(c.collection_type) },
        "agreement" to { c -> UserAgreementFragment.getInstance(c.agreement_type) },
    )

    @JvmStatic
    fun getViewContentFragment(context: Context?, catalog: CatalogItem): Fragment {
        // Unknown or null types use the news factory, so type "video" gets a
        // NewsListWidthBannerFragment; getValue throws if the news entry is ever removed from
        // PAGES.
        val fragment = (PAGES[catalog.type] ?: PAGES.getValue("news")).invoke(catalog)
        // Merges into existing arguments instead of replacing them, so values set by the
        // getInstance factories survive next to id and catalog.
        fragment.arguments = (fragment.arguments ?: Bundle()).apply { putString("id", catalog.id); putParcelable("catalog", catalog) }
        return fragment
    }
}
