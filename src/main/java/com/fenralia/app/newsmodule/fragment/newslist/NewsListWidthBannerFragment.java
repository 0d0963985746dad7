/*
 * Extends the base news list with three extras: a ViewPager header fed by the first articles of
 * page 1, a ticker header taken from component type 31, and a floating link button from the
 * reply's float_window object. NewsListInvokeCallBack handles each successful page. On page 1 it
 * caches the raw reply, rebuilds the float button, headers, components and banner, and clears the
 * rows. Every page then appends its articles and updates the load-more footer and the empty state.
 * After a cached first page it starts a live refresh.
 */
package com.fenralia.app.newsmodule.fragment.newslist;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.view.floatwin.FloatButtonGroup;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.component.Component31Holder;
import com.fenralia.app.newsmodule.fragment.BaseNewsListFragment;
import com.fenralia.app.newsmodule.utils.CacheDataKt;
import com.fenralia.app.newsmodule.utils.ImageToolKtKt;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** News list with a banner of the first articles, an optional ticker (component 31) header and a float button. */
public class NewsListWidthBannerFragment extends BaseNewsListFragment {
    /**
     * When false, replies fill neither the banner nor the ticker header.
     */
    public boolean haveBanner = true;
    public List<ArticleItem> bannerData = new ArrayList<>();
    /**
     * The most leading articles that page 1 moves from the list into the banner.
     */
    public int maxBannerSize = 5;
    /**
     * Set once a reply has filled the banner.
     */
    public boolean attached;
    public View banner;
    private View component31Header;
    private TextView floatWin;

    @Override
    protected void addBanner() {
        ViewPager pager = new ViewPager(requireContext());
        // Starts at zero height so an empty banner takes no space. refreshBanner sets the real
        // height.
        pager.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return bannerData.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes every page rebuild on notifyDataSetChanged, so refreshed
                // banner data never leaves stale pages.
                return POSITION_NONE;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ArticleItem item = bannerData.get(position);
                View v = LayoutInflater.from(container.getContext()).inflate(R.layout.news_banner_item, container, false);
                ((TextView) v.findViewById(R.id.tv_title)).setText(item.getTitle());
                ImageToolKtKt.load((ImageView) v.findViewById(R.id.iv_logo), item.getLogo(), false, null, null);
                // Each page opens its own article with the fragment's catalog.
                v.setOnClickListener(c -> NewsItemClickUtils.OpenItemNewsHandle(getActivity(), item.getType(), item, catalogItem));
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        banner = pager;
        mCatalogContentItemListView.addHeaderView(banner);
    }

    public void refreshBanner() {
        if (banner == null) return;
        // Height follows the data: zero when empty, otherwise the banner_height dimension.
        banner.getLayoutParams().height = bannerData.isEmpty() ? 0 : getResources().getDimensionPixelSize(R.dimen.banner_height);
        ((ViewPager) banner).getAdapter().notifyDataSetChanged();
        banner.requestLayout();
    }

    public boolean needAddComponent31(List<ComponentItem> list) {
        return find(list, 31) != null;
    }

    /** A list that has its own banner component (type 1) drops the fragment's banner. */
    public boolean needRemoveSelfBanner(List<ComponentItem> list) {
        return find(list, 1) != null;
    }

    private static ComponentItem find(List<ComponentItem> list, int type) {
        // Returns the first component of that type, or null for a null list or no match.
        if (list != null) for (ComponentItem c : list) if (c.getType() == type) return c;
        return null;
    }

    /** Shows the ticker component as a list header (moved out of the components so it is not shown twice). */
    public void addComponent31Header(ArticleListData data) {
        ComponentItem item = find(data.componentItems, 31);
        if (item == null) return;
        data.componentItems.remove(item);
        // Any ticker header built earlier is removed first, so repeated refreshes do not stack
        // tickers.
        if (component31Header != null) mCatalogContentItemListView.removeHeaderView(component31Header);
        component31Header = LayoutInflater.from(requireContext()).inflate(R.layout.component31_layout, mCatalogContentItemListView, false);
        new Component31Holder(component31Header).setViewHolderData(item);
        mCatalogContentItemListView.addHeaderView(component31Header);
    }

    /** Float button from `float_window {url, title}`; a tap opens the url as a link. */
    public void initFloatWin(JSONObject data) {
        JSONObject fw = data.optJSONObject("float_window");
        // The button is created and attached to the root view once, at the bottom end corner.
        // Later replies only update its text, listener and visibility.
        if (floatWin == null) {
            floatWin = (TextView) LayoutInflater.from(requireContext()).inflate(R.layout.news_float_win, (ViewGroup) mRootView, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
            ((ViewGroup) mRootView).addView(floatWin, lp);
        }
        floatWin.setVisibility(View.VISIBLE);
        // A missing title falls back to the built-in label.
        floatWin.setText(fw.optString("title", "活动"));
        // The listener captures this reply's float_window, so a tap uses the latest url and title.
        floatWin.setOnClickListener(v -> {
            ArticleItem item = new ArticleItem();
            item.setType(4);
            item.setUrl(fw.optString("url"));
            item.setTitle(fw.optString("title"));
            NewsItemClickUtils.OpenItemNewsHandle(getActivity(), 4, item, catalogItem);
        });
    }

    public void hideFloatWin() {
        if (floatWin != null) floatWin.setVisibility(View.GONE);
    }

    @Override
    protected Class<? extends BaseDataInvokeCallBack<? extends BaseMessageReciver>> getDataInvokeCallBackClass() {
        return NewsListInvokeCallBack.class;
    }

    public class NewsListInvokeCallBack extends BaseDataInvokeCallBack<ArticleListData> {
        @Override
        public void success(ArticleListData data) {
            // Replies are ignored until an adaptor exists.
            if (adaptor == null) return;
            isLoading = false;
            if (pageNum == 1) {
                // Every first page is saved as the catalog's cached JSON, including one replayed
                // from the cache.
                CacheDataKt.saveData(NewsListWidthBannerFragment.this, catalogID, data.orginData + "");
                JSONObject dataObject = data.orginData.optJSONObject("data");
                if (FloatButtonGroup.haveFloatField(dataObject)) initFloatWin(dataObject);
                else hideFloatWin();
                mXSmartRefreshLayout.finishRefresh();
                // The ticker is taken out of data.componentItems before the components container
                // receives them.
                if (haveBanner && needAddComponent31(data.componentItems)) addComponent31Header(data);
                bufferComponentContainer.setData(data.componentItems, catalogItem);
                // The banner is refilled from scratch. For example, 20 articles with maxBannerSize
                // 5 leave 5 in the banner and 15 as rows. With a type-1 component the banner stays
                // empty.
                bannerData.clear();
                if (haveBanner && !needRemoveSelfBanner(data.componentItems)) {
                    while (bannerData.size() < maxBannerSize && !data.articleList.isEmpty()) bannerData.add(data.articleList.remove(0));
                    attached = true;
                }
                refreshBanner();
                // Only page 1 clears the rows; later pages append to them.
                adaptor.getListContentData().clear();
            }
            // The footer switches to no-more-data when the reply says no further pages exist.
            if (data.more) mXSmartRefreshLayout.finishLoadMore();
            else mXSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            adaptor.getListContentData().addAll(data.articleList);
            adaptor.notifyDataSetChanged();
            // The no-content state needs an empty banner, no rows and no components.
            if (bannerData.isEmpty() && adaptor.getCount() == 0 && data.componentItems.isEmpty()) showStateView(TYPE_NO_CONTENT, false);
            else closeStateView();
            // After a cached render, clear the flag and ask the refresh layout for an automatic
            // refresh with a 400 delay, so live data replaces the cached page.
            if (cacheRefresh) {
                cacheRefresh = false;
                mXSmartRefreshLayout.autoRefresh(400);
            }
        }
    }
}
