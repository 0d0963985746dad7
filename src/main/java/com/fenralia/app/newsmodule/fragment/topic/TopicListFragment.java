/*
 * Shows a topic's article list by reusing the banner list fragment, with three changes: a
 * different adaptor, no banner when the catalog has a positive style, and its own handler for page
 * results. The handler class, returned from getDataInvokeCallBackClass, caches the first page and
 * forces every non-component item to type 8. When a banner is shown it moves the leading items
 * into it, then appends the rest to the adaptor. Item clicks turn the list position into an
 * adaptor index and open the item through NewsItemClickUtils.
 */
package com.fenralia.app.newsmodule.fragment.topic;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.kt.TypeX;
import com.fenralia.app.model.view.floatwin.FloatButtonGroup;
import com.fenralia.app.newsmodule.adaptor.bigimg_nosliceline.BigImageNoSliceLineAdaptor;
import com.fenralia.app.newsmodule.adaptor.topic.TopicNewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment;
import com.fenralia.app.newsmodule.utils.CacheDataKt;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;

import org.json.JSONObject;

/**
 * 专题列表
 */
public class TopicListFragment extends NewsListWidthBannerFragment {

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * 可以用来修改adaptor
     */
    @Override
    public void beforeUserCache() {
        super.beforeUserCache();
        // Runs after the base setup, so the replacement adaptor is the one bound to the list
        // below; style 51 gets the big-image adaptor and every other style keeps the topic
        // adaptor.
        adaptor = new TopicNewsListItemStyleAdaptor(getActivity(), catalogItem);
        if (catalogItem.getCatalogStyle() == 51) {
            adaptor = new BigImageNoSliceLineAdaptor(getActivity(), catalogItem, this);
        }
        mCatalogContentItemListView.setAdapter(adaptor);
    }

    /**
     * 专题样式不需要banner
     */
    @Override
    protected void addBanner() {
        // With no catalog the style stays 0 and the base banner is added; any style above 0 clears
        // haveBanner, which later makes the result handler collapse the banner view instead of
        // filling it.
        int CatalogStyle = 0;
        if (catalogItem != null) {
            CatalogStyle = catalogItem.getCatalogStyle();
        }
        if (CatalogStyle>0){
            haveBanner = false;
            return;
        }
        super.addBanner();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows take the first list positions, so with one header a click at position 3 maps
        // to adaptor index 2; a click on a header gives a negative index and is ignored.
        position = position - mCatalogContentItemListView.getHeaderViewsCount();
        if (position < 0) {
            return;
        }
        ArticleItem item = adaptor.getItem(position);
        // Non-component items are forced to type 8 here as in the result handler, so the opener
        // routes them as type 8 while components keep their own type.
        item.setParentId(null);
        if(item.getType()!=TypeX.COMPONENT){
            item.setType(8);
        }

        NewsItemClickUtils.OpenItemNewsHandle(getActivity(), item.getType(), item, catalogItem);
    }

    public class TopicListInvokeCallBack extends BaseDataInvokeCallBack<ArticleListData> {

        @Override
        public void success(ArticleListData articleListData) {
            Log.w("APPTAG", "success topiclist");
            // A result that arrives before the adaptor exists is dropped.
            if(adaptor==null)return;

            if (pageNum == 1) {
                // 缓存数据（第一页）
                CacheDataKt.saveData(TopicListFragment.this, catalogID, articleListData.orginData + "");
            }
            isLoading = false;
            JSONObject dataObject = articleListData.orginData.optJSONObject("data");
            // The floating window is decided from the first page only; later pages leave it as it
            // is.
            if (pageNum == 1) {
                if (FloatButtonGroup.haveFloatField(dataObject)) {
                    initFloatWin(dataObject);
                } else {
                    hideFloatWin();
                }
            }

            for (ArticleItem item : articleListData.articleList) {
                if(item.getType()!=TypeX.COMPONENT){
                    item.setType(8);
                }
            }

            if (pageNum == 1) {
                mXSmartRefreshLayout.finishRefresh();

                if (needAddComponent31(articleListData.componentItems)) {
                    if(haveBanner){
                        addComponent31Header(articleListData);
                    }

                }
                bufferComponentContainer.setData(articleListData.componentItems, catalogItem);

                //是否需要banner
                if (haveBanner && !needRemoveSelfBanner(articleListData.componentItems)) {
                    bannerData.clear();
                    int index = 0;

                    // count is the smaller of the list size and maxBannerSize; with 7 articles and
                    // a maximum of 5, the first 5 are moved into the banner and 2 stay for the
                    // list, and removing index 0 each time keeps their order.
                    int count = articleListData.articleList.size() >= maxBannerSize ? maxBannerSize : articleListData.articleList.size();
                    while (index < count) {
                        bannerData.add(articleListData.articleList.remove(0));
                        index++;
                    }
                    attached = true;
                    refreshBanner();
                } else {
                    if (banner != null) {
                        // With no banner the view is kept but given zero height.
                        banner.getLayoutParams().height = 0;
                        banner.requestLayout();
                    }
                }

                // A first page clears the old rows before the append below, so a refresh replaces
                // the list instead of extending it.
                if (adaptor.getListContentData() != null) {
                    adaptor.getListContentData().clear();
                }
            }

            if (articleListData.more) {
                mXSmartRefreshLayout.finishLoadMore();
            } else {
                mXSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            }

            // The adaptor adopts the incoming list when it holds none; later pages are appended to
            // it.
            if (adaptor.getListContentData() == null) {
                adaptor.setListContentData(articleListData.articleList);
            } else {
                adaptor.getListContentData().addAll(articleListData.articleList);
            }
            adaptor.notifyDataSetChanged();

            // The empty state appears only when the banner, the list rows and the component list
            // are all empty.
            if (bannerData.size() == 0 && (adaptor.getListContentData() == null || adaptor.getListContentData().size() == 0) && articleListData.componentList.size() == 0) {
                showStateView("noContent", false);
            } else {
                closeStateView();
            }
            // The flag is cleared before the 400 ms auto refresh, so each set triggers exactly one
            // refresh.
            if(cacheRefresh){
                cacheRefresh = false;
                mXSmartRefreshLayout.autoRefresh(400);
            }
        }
    }

    @Override
    protected Class<? extends BaseDataInvokeCallBack<? extends BaseMessageReciver>> getDataInvokeCallBackClass() {
        return TopicListInvokeCallBack.class;
    }
}
