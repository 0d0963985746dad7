/*
 * Shows the logged-in user's collection list in pages, with pull-to-refresh, load-more, keyword
 * search, and an edit mode that deletes selected items or clears them all. The shared page counter
 * drives every request: refresh, search and a successful delete reset it to 1, load-more
 * increments it, and a failed load-more decrements it. Both gestures are disabled while a request
 * is in flight and re-enabled in the response handlers. onResume starts a refresh, so the list
 * reloads each time the screen comes back into view.
 */
package com.fenralia.app.appfactory.fragment.collection;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.fragment.BaseNavigateFragment;
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils;
import com.fenralia.app.newsmodule.model.collection.BaseMode;
import com.fenralia.app.newsmodule.model.collection.CollectionListMode;
import com.fenralia.app.newsmodule.model.collection.CollectionMeta;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.controller.BaseController;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.fenralia.appcloud.project.gxapp.view.widget.CommonDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionListFragment extends BaseNavigateFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    private XSmartRefreshLayout ptrLayout;
    private SwipeMenuListView listView;
    private CollectionListAdapter adapter;
    /**
     * 1-based page number sent with each list request.
     */
    private int page = 1;
    /**
     * Page size sent to the server on every request.
     */
    private int perPage = 20;
    private TextView emptyTipsText;
    /**
     * Picks the group of type ids sent in getCollectionData: 1 and 2 map to their own lists, and
     * any other value sends "28". Defaults to 1 when getInstance is not used.
     */
    public int type = 1;

    private LinearLayout ll_bottom_funcation;

    private TextView tvDelete,tvClear;

    private EditText et_search;
    @Override
    public int getLayoutResID() {
        return R.layout.fragment_collection_list;
    }


    public static CollectionListFragment getInstance(int type) {
        CollectionListFragment fragment = new CollectionListFragment();
        fragment.type = type;
        return fragment;
    }


    @Override
    public void initView() {
        // loadingView is inherited and is the view that showStateView and closeStateView toggle.
        loadingView = findViewById(R.id.mLoadingView);
        emptyTipsText = (TextView) findViewById(R.id.emptyTipsText);
        ptrLayout = (XSmartRefreshLayout) findViewById(R.id.mXSmartRefreshLayout);
        listView = (SwipeMenuListView) findViewById(R.id.mCatalogContentItemListView);
        //底部功能布局
        ll_bottom_funcation = (LinearLayout) findViewById(R.id.bottom_layout);


        tvDelete=(TextView) findViewById(R.id.tv_delete);
        tvClear=(TextView) findViewById(R.id.tv_click_clear);
        et_search=(EditText)findViewById(R.id.keywordInput);
        tvClear.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        ptrLayout.setEnableRefresh(true);
        ptrLayout.setEnableLoadMore(true);
        ptrLayout.setOnRefreshListener(this);
        ptrLayout.setOnLoadMoreListener(this);
        adapter = new CollectionListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // Only the loading state is shown here; the first request comes from onResume.
        showStateView("loading", false);

        // IME search actions arrive with a null event, so the null check keeps the Enter-key test
        // from throwing. Returning true consumes the action.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                handled = true;
                page = 1;
                getCollectionData(et_search.getText().toString());
            }
            return handled;
        });

        // 编辑 shows the check boxes and the delete / clear bar; 完成 hides them again.
        TextView tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(v -> {
            // Edit mode has no separate flag; the bottom bar's visibility is the state. Visible
            // means editing, so the tap shows 编辑 again and calls setEditLayout(1) to leave edit
            // mode.
            boolean editing = ll_bottom_funcation.getVisibility() == View.VISIBLE;
            tvEdit.setText(editing ? "编辑" : "完成");
            setEditLayout(editing ? 1 : 0);
        });

        // The callback receives the current selection, so selecting three items sets the delete
        // label to delete_num formatted with 3.
        adapter.setSelectCallBack(collectionMetas -> {
            tvDelete.setText(String.format(getString(R.string.delete_num),collectionMetas.size()));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1 with whatever keyword is in the search box.
        onRefresh(this.ptrLayout);
    }

    protected void getCollectionData(String content) {
        String typeId = "";
        if (type == 1) {
            typeId = "1,2,4,8,16,18,19,20,21";
        } else if (type == 2) {
            typeId = "3,5,10,11,12,13,15,17";
        } else {
            typeId = "28";
        }
        UserInfo userInfo = UserInfo.getUserInfo(getActivity());
        if (userInfo.isLogin()) {
            // The user id, keyword, page, page size and type id list go to the server, and the
            // response is parsed into CollectionListMode.
            DataInvokeUtil.getZiMeiTiApi().getCollectionList( userInfo.getUserid(),content,page,perPage,typeId  )
                    .compose(TransUtils.fastJSonTransform(CollectionListMode.class))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new BaseController().new BaseObserver<CollectionListMode>() {
                        @Override
                        public void onError(Throwable e) {
                            // onRefresh and onLoadMore disabled both gestures. They are re-enabled
                            // here so the user can retry; a failed load-more gives its page back so
                            // the retry asks for the same page.
                            if (page > 1) page--;
                            ptrLayout.setEnableLoadMore(true);
                            ptrLayout.setEnableRefresh(true);
                            ptrLayout.finishRefresh(false);
                            ptrLayout.finishLoadMore(false);
                            emptyTipsText.setText(R.string.nocollectionnews);
                            showStateView("network", false);
                        }

                        @Override
                        public void onNext(CollectionListMode collectionListMode) {
                            // Both finish calls are made because either a refresh or a load-more
                            // may have started this request.
                            closeStateView();
                            ptrLayout.finishRefresh();
                            ptrLayout.finishLoadMore();
                            ptrLayout.setEnableRefresh(true);
                            if (collectionListMode.isState()) {
                                // For example, lastPage 3 and page 2 gives true. Page 3 gives
                                // false, which leaves load-more off at the end. If isState is
                                // false, load-more stays disabled from the gesture handler.
                                boolean more = collectionListMode.getPaging().getLastPage() > collectionListMode.getPaging().getPage();
                                ptrLayout.setEnableLoadMore(more);
                                if (collectionListMode.getData() != null && collectionListMode.getData().getMeta() != null) {
                                    List<CollectionMeta> meta = collectionListMode.getData().getMeta();
                                    // Page 1 replaces the list and drops the old selection,
                                    // resetting the delete count to 0; later pages append.
                                    if (page == 1) {
                                        tvDelete.setText(String.format(getString(R.string.delete_num),0));
                                        adapter.getSelectData().clear();
                                        if (meta.size() == 0) {
                                            emptyTipsText.setText(R.string.nocollectionnews);
                                            showStateView("noContent", false);
                                        } else {
                                            adapter.setMetas(meta);
                                        }
                                    } else {
                                        adapter.addMetas(meta);
                                    }
                                }
                            }
                        }
                    });
        } else {
            // When not logged in, no request is made and the empty state is shown.
            showStateView("noContent", false);
            emptyTipsText.setText(R.string.nocollectionnews);
        }
    }

    /**
     * is_Clean 1 with empty ids asks the server to clear all collections; 0 deletes only the
     * comma-separated ids. The request carries _method=DELETE along with these values.
     */
    private void deleteCollection(int is_Clean,String dataIds) {
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("_method", "DELETE");
        queryParams.put("ids", dataIds);
        queryParams.put("is_clean", is_Clean);
        DataInvokeUtil.getZiMeiTiApi().deleteCollectionMuti( UserInfo.getUserInfo(getActivity()).getUserid(),   queryParams )
                .compose(TransUtils.fastJSonTransform(BaseMode.class))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new BaseController().new BaseObserver<BaseMode>() {
                    @Override
                    public void onError(Throwable e) {
                        FunKt.toast(getActivity(), "删除失败");
                    }

                    @Override
                    public void onNext(BaseMode baseModel) {
                        // Success depends on the response's state flag; a false flag reports
                        // failure just like a transport error does.
                        if (baseModel.isState()) {
                            // After a successful delete the list reloads from page 1 with the
                            // current keyword.
                            page = 1;
                            getCollectionData(et_search.getText().toString());
                            FunKt.toast(getActivity(), "删除成功");
                        } else {
                            FunKt.toast(getActivity(), "删除失败");
                        }
                    }
                });
    }


    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Both gestures are turned off so that a second request cannot start before this one ends;
        // onNext or onError turns them back on.
        ptrLayout.setEnableLoadMore(false);
        ptrLayout.setEnableRefresh(false);
        // The page advances before the request; onError gives it back if the load fails.
        page++;
        getCollectionData(et_search.getText().toString());
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        ptrLayout.setEnableLoadMore(false);
        ptrLayout.setEnableRefresh(false);
        page = 1;
        getCollectionData(et_search.getText().toString());
    }


    /**
     * 设置界面的展示是编辑类型
     * @param type 编辑还是结束（0 编辑 1 结束）
     */
    public void setEditLayout(int type){
        // This parameter shadows the field type, so the call never changes the collection
        // category. The delete label is refreshed from the adapter's current selection when
        // entering edit mode.
        if (type==0){
            adapter.showCheckBox(true);
            ll_bottom_funcation.setVisibility(View.VISIBLE);
            ll_bottom_funcation.setAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.push_bottom_in));
            tvDelete.setText(String.format(getString(R.string.delete_num),adapter.getSelectMetas().size()));
        }else{
            adapter.showCheckBox(false);
            ll_bottom_funcation.setVisibility(View.GONE);
            ll_bottom_funcation.setAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.push_bottom_out));
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Clearing everything requires confirmation, then sends is_clean 1 with no ids.
        if (view.getId()==R.id.tv_click_clear){
            new CommonDialog.Builder().builder(getActivity())
                    .setTitle("")
                    .setMsg("确认删除所有收藏记录吗?")
                    .setLeftButton(getString(R.string.quxiao))
                    .setRightButton("清空", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteCollection(1,"");
                        }
                    })
                    .create().show();
        }else if (view.getId()==R.id.tv_delete){
            getDeleteData();
        }
        NBSActionInstrumentation.onClickEventExit();
    }



    /**
     * Builds the id list from the adapter's selection. Selected ids 7, 9 and 12 become "7,9,12"
     * and the prompt asks about 3 records. An empty or null selection only shows a toast.
     */
    private void getDeleteData(){
        List<CollectionMeta> metaList=adapter.getSelectMetas();
        if (metaList!=null&&metaList.size()>0){
            StringBuilder dataIds=new StringBuilder("");
            for (int i=0;i<metaList.size();i++){
                dataIds.append(metaList.get(i).getId());
                // A comma is added only between ids, so the string has no trailing separator.
                if (i<metaList.size()-1){
                    dataIds.append(",");
                }
            }
            new CommonDialog.Builder().builder(getActivity())
                    .setTitle("")
                    .setMsg("确认删除"+metaList.size()+"条收藏记录吗?")
                    .setLeftButton(getString(R.string.quxiao))
                    .setRightButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The delete runs only after the user confirms, using the ids
                            // collected when the dialog was opened.
                            deleteCollection(0,dataIds.toString());
                        }
                    })
                    .create().show();
        }else{
            FunKt.toast(getActivity(),"请选择需要删除的记录");
        }
    }
}
