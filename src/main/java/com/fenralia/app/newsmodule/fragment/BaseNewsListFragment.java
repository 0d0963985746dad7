/*
 * Base fragment for a paged catalog news list: a ListView inside a refresh layout. initView wires
 * the views, then either replays the cached first page through the reply callback or shows the
 * loading state and fetches page 1. Refresh resets pageNum to 1, and load more increments it
 * before loadData. Replies reach an inner callback class chosen by the subclass and created
 * reflectively with this fragment as its outer instance. pageNum, isLoading and cacheRefresh are
 * the state this fragment shares with that callback.
 */
package com.fenralia.app.newsmodule.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.adaptor.component.BufferComponentContainer;
import com.fenralia.app.newsmodule.utils.CacheDataKt;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker;
import com.fenralia.app.view.XSmartRefreshLayout;

import org.json.JSONObject;

import java.lang.reflect.Constructor;

/** A catalog's news list (arguments "id", "catalog"): cached first page, pull to refresh, load more, components header. */
public abstract class BaseNewsListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public CatalogItem catalogItem;
    public String catalogID;
    public XSmartRefreshLayout mXSmartRefreshLayout;
    public ListView mCatalogContentItemListView;
    public NewsListItemStyleAdaptor adaptor;
    public BufferComponentContainer bufferComponentContainer;
    public int pageNum = 1;
    public int pageSize = 20;
    public boolean isLoading;
    public boolean cacheRefresh;
    protected DataInvokeCallBack<ArticleListData> callBack;

    @Override
    protected void initArgs() {
        super.initArgs();
        // Uses the saved arguments when the fragment has none, and stores whichever bundle was
        // used in saveInstanceArguments.
        android.os.Bundle args = getFragmentArguments() != null ? getFragmentArguments() : saveInstanceArguments;
        if (args == null) return;
        saveInstanceArguments = args;
        catalogID = args.getString("id");
        catalogItem = args.getParcelable("catalog");
        // Without a parcelled catalog, a bare CatalogItem carries just the id, or an empty id when
        // none was given.
        if (catalogItem == null) {
            catalogItem = new CatalogItem();
            catalogItem.setId(catalogID == null ? "" : catalogID);
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_fragment_newslist;
    }

    @Override
    public void initView() {
        mXSmartRefreshLayout = findViewById(R.id.mXSmartRefreshLayout);
        mCatalogContentItemListView = findViewById(R.id.mCatalogContentItemListView);
        initStateView();
        loadingView.setOnClickListener(v -> {
            // Taps are ignored while the loading state is already shown, so repeated taps start no
            // extra loads.
            if (!TYPE_LOADING.equals(currentState)) { showStateView(TYPE_LOADING, false); doRefresh(); }
        });
        // Headers appear in the order they are added: the subclass banner goes above the
        // components container. Both are added before beforeUserCache sets the adaptor.
        addBanner();
        bufferComponentContainer = new BufferComponentContainer(requireContext());
        mCatalogContentItemListView.addHeaderView(bufferComponentContainer);
        beforeUserCache();
        mCatalogContentItemListView.setOnItemClickListener(this);
        mXSmartRefreshLayout.setOnRefreshListener(l -> doRefresh());
        mXSmartRefreshLayout.setOnLoadMoreListener(l -> {
            // pageNum advances before the load. fault steps it back if that page fails.
            pageNum++;
            loadData();
        });
        // The callback has to exist before the cache is replayed through it below.
        callBack = createCallBack();
        String cache = CacheDataKt.readData(requireContext(), catalogID);
        if (cache != null) {
            try {
                ArticleListData data = new ArticleListData();
                data.readFromJson(new JSONObject(cache));
                // Marks this render as coming from the cache, so the callback starts a live
                // refresh afterwards.
                cacheRefresh = true;
                callBack.success(data);
                return;
            } catch (Exception e) {
                // A cache that cannot be parsed is ignored, and the loading state and network load
                // below run instead.
                cacheRefresh = false;
            }
        }
        showStateView(TYPE_LOADING, false);
        loadData();
    }

    /** Sets the list's adaptor; subclasses may replace it after calling super. */
    public void beforeUserCache() {
        adaptor = new NewsListItemStyleAdaptor(requireContext(), null);
        adaptor.setCatalogItem(catalogItem);
        mCatalogContentItemListView.setAdapter(adaptor);
    }

    protected void addBanner() {
    }

    public void doRefresh() {
        pageNum = 1;
        loadData();
    }

    /** Refreshes a page that has nothing shown yet (e.g. when its tab is selected). */
    public void f5() {
        if (!isLoading && adaptor != null && adaptor.getCount() == 0) doRefresh();
    }

    @SuppressWarnings("unchecked")
    protected void loadData() {
        // Cleared by the callback on success or fault. f5 reads it to avoid a second load.
        isLoading = true;
        new NewsListDataInvoker(callBack).getArticleListById(catalogID, pageNum, pageSize);
    }

    @SuppressWarnings("unchecked")
    private DataInvokeCallBack<ArticleListData> createCallBack() {
        try {
            // Takes the first declared constructor and passes this fragment as its only argument,
            // which fits an inner class whose one constructor takes the outer instance. Any
            // failure becomes an IllegalStateException.
            Constructor<?> c = getDataInvokeCallBackClass().getDeclaredConstructors()[0];
            c.setAccessible(true);
            return (DataInvokeCallBack<ArticleListData>) c.newInstance(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected abstract Class<? extends BaseDataInvokeCallBack<? extends BaseMessageReciver>> getDataInvokeCallBackClass();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include header views. For example, with banner and components headers
        // the first article arrives as 2 and becomes 0. Taps on headers fall out of range and are
        // ignored.
        position = position - mCatalogContentItemListView.getHeaderViewsCount();
        if (position < 0 || position >= adaptor.getCount()) return;
        ArticleItem item = adaptor.getItem(position);
        NewsItemClickUtils.OpenItemNewsHandle(getActivity(), item.getType(), item, catalogItem);
    }

    /** Reply handler; a failed load ends the gestures and shows the network state when nothing is listed. */
    public abstract class BaseDataInvokeCallBack<T> implements DataInvokeCallBack<T> {
        @Override
        public void fault(Object data) {
            isLoading = false;
            // Undoes the load-more increment so the next attempt asks for the same page. Failing
            // on page 3 leaves pageNum at 2, and the next load more asks for 3 again.
            if (pageNum > 1) pageNum--;
            mXSmartRefreshLayout.finishRefresh();
            mXSmartRefreshLayout.finishLoadMore();
            // The network-error state covers the list only when nothing is listed. Rows already
            // shown stay.
            if (adaptor == null || adaptor.getCount() == 0) showStateView(TYPE_NET_NOT_GIVE_FORCE, false);
        }
    }
}
