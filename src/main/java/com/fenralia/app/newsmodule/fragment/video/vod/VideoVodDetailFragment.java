/*
 * Builds a video detail page inside a vertical container. initView reads the article and catalog,
 * inflates an info header with title, source, date, editor line, read count, spider view and web
 * introduction, then appends the detail components. The read count arrives from an asynchronous
 * statistics request, and the HTML content goes into the web view 100 ms later with its images
 * widened. The fragment registers with EventBus in initView, unregisters in onDestroy, and
 * re-checks attention in the spider view on login. Share grid clicks go to ShareGridClickUtil.
 * setArticleItem writes to the header views, so it needs initView to have run first.
 */
package com.fenralia.app.newsmodule.fragment.video.vod;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.ProgramListItem;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.VideoLiveVRDetailActivity;
import com.fenralia.app.newsmodule.activity.VideoVodDetailActivity;
import com.fenralia.app.newsmodule.activity.VideoVodVRDetailActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.api.CMCAppApi;
import com.fenralia.app.newsmodule.fragment.recommend.ComponentLiveListFragment;
import com.fenralia.app.newsmodule.newsdetail_component.NewsDetailComponentUtils;
import com.fenralia.app.newsmodule.utils.AppfacBuyEnableUtils;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.RelativeNewsInvoker;
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.view.BaseSpiderView;
import com.fenralia.app.newsmodule.view.ShareComponent;
import com.fenralia.app.quanzi.model.Read;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.share.model.ShareGridItem;
import com.fenralia.app.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 视频
 */
public class VideoVodDetailFragment extends BaseFragment implements ComponentLiveListFragment.GetProgramData {
    public Handler handler;
    protected TextView videoTitle;
    protected TextView tvPlayCount;
    protected TextView tvSource;
    protected TextView tvPublishData;
    private TextView tvZeBian;
    ScrollView headerScroller;
    LinearLayout LinearLayoutContainer;
    View introduceViewHeader;
    TextView videoIntroduce;
    WebBrowser webBrowser;
    BaseSpiderView spiderView;
    RelativeNewsInvoker relativeNewsInvoker;
    //角标
    ShowSwitch showSwitch;
    private ArticleItem articleItem;
    CatalogItem catalogItem;
    /**
     * Detail components from the arguments, appended under the header in initView.
     */
    ArrayList<ComponentItem> components;


    /**
     * Read from the arguments in initArgs and passed to AppfacBuyEnableUtils.refresh once the view
     * exists.
     */
    boolean appfacBuy;


    public ArticleItem getArticleItem() {
        return articleItem;
    }

    /**
     * Replaces the article and rewrites the header text; source and date are hidden when empty and
     * shown otherwise.
     */
    public void setArticleItem(ArticleItem articleItem) {
        this.articleItem = articleItem;

        videoTitle.setText(articleItem.getTitle());
 tvSource.setText(articleItem.getReferName());
        tvPublishData.setText(articleItem.getPublishdate());
        tvZeBian.setText("\u8d23\u4efb\u7f16\u8f91\uff1a" + articleItem.getAuthor());
        if(TextUtils.isEmpty(articleItem.getReferName())){
            tvSource.setVisibility(View.GONE);
        }else{
            tvSource.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(articleItem.getPublishdate())){
            tvPublishData.setVisibility(View.GONE);
        }else {
            tvPublishData.setVisibility(View.VISIBLE);
        }
    }


  @Override
    protected void initArgs() {
        super.initArgs();
        // Unlike the article and catalog, which initView takes from getFragmentArguments, these
        // two values come straight from getArguments.
        components = getArguments().getParcelableArrayList("components");
        appfacBuy = getArguments().getBoolean("appfacBuy");
    }

    @Override
    public void initView() {
        // The check keeps a repeated initView from registering twice; onDestroy removes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        LinearLayoutContainer = (LinearLayout) Utility.findViewById(mRootView, R.id.LinearLayoutContainer);
        headerScroller = (ScrollView) Utility.findViewById(mRootView, R.id.headerScroller);

        articleItem = getFragmentArguments().getParcelable("data");
        catalogItem = getFragmentArguments().getParcelable("catalog");


        // When the server config has cancelSupport equal to 0, the article's support flag is set
        // to 0 before any view reads it.
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity()).cancelSupport == 0) {
            articleItem.setIsSupport(0);
        }

        //角标
        if (articleItem != null) {
            showSwitch = articleItem.getShowSwitch();
        }

        //添加header
        initVideoInfoHeader();

        if (components != null && components.size() > 0) {
            // The article gets the same corner-mark switch read above before the components are
            // built from it.
            articleItem.showSwitch = showSwitch;
            NewsDetailComponentUtils.addComponentList(LinearLayoutContainer, components, articleItem, getActivity(), getChildFragmentManager(), 1, this);
        }

        // Each of the three detail activities hides its placeholder layout once the content has
        // been built.
        if (getActivity() instanceof VideoVodDetailActivity) {
            ((VideoVodDetailActivity) getActivity()).hiddBroccoliLayout();
        }
        if (getActivity() instanceof VideoVodVRDetailActivity) {
            ((VideoVodVRDetailActivity) getActivity()).hiddBroccoliLayout();
        }
        if (getActivity() instanceof VideoLiveVRDetailActivity) {
            ((VideoLiveVRDetailActivity) getActivity()).hiddBroccoliLayout();
        }

    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_fragment_videovod;
    }

    protected void initVideoInfoHeader() {

        View view = LayoutInflater.from(getActivity()).inflate(getVideoInfoHeadViewResID(), null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        LinearLayoutContainer.addView(view);


        spiderView = view.findViewById(R.id.spiderView);
        webBrowser = view.findViewById(R.id.webBrowser);


        videoTitle = Utility.findViewById(view, R.id.tvTitle);
        // Long-press copies the title and shows a toast; returning false does not consume the
        // event.
        videoTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Utility.copyText(videoTitle.getText().toString(), getActivity());
                ToastUtil.show(getActivity(), "\u6807\u9898\u590d\u5236\u6210\u529f~");
                return false;
            }
        });

        tvSource = Utility.findViewById(view, R.id.mNewsSource_2);
        tvPlayCount = Utility.findViewById(view, R.id.newsHitCountLabel_2);
        tvPublishData = Utility.findViewById(view, R.id.mNewsPublishDate_2);
        tvZeBian = Utility.findViewById(view, R.id.tvZeBian);
        videoTitle.setText(articleItem.getTitle());
        tvPublishData.setText(articleItem.getPublishdate());
        tvZeBian.setText("\u8d23\u4efb\u7f16\u8f91\uff1a" + articleItem.getAuthor());

        // An empty source falls back to the app name, so the source line is never blank.
        String referName = articleItem.getReferName();
        if (TextUtils.isEmpty(referName)) {
            referName = getResources().getString(R.string.app_name);
        }
        tvSource.setText("\u6765\u6e90\uff1a" + referName);

        // 获取站点配置
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(requireContext()).content_show_hit_count == 1) {
            tvPlayCount.setVisibility(View.VISIBLE);
        } else {
            tvPlayCount.setVisibility(View.GONE);
        }

        // Requests read statistics with the article id as a string and "1". On a response, the
        // formatted read count plus a suffix becomes the view's text; any exception, such as a
        // null body or data, is caught and leaves the text unchanged. A failure is only logged.
        CMCAppApi.getCmcAppApi(requireContext()).sysreadStatisticsCMS(articleItem.getId()+"","1").enqueue(new Callback<Read>() {

            @Override
            public void onResponse(Call<Read> call, Response<Read> response) {

                Log.e("yuduliang",response.toString());
                try {
                    String reads_format = response.body().getData().getReads_format();
                    Log.e("yuduliang1",response.toString());

                    tvPlayCount.setText(reads_format+"\u9605\u8bfb");
                }catch (Exception e){
                    Log.e("yuduliang",response.toString());

                }
            }

            @Override
            public void onFailure(Call<Read> call, Throwable t) {


                Log.e("yuduliang","123");
            }
        });
        if (articleItem.getSpider() != null) {
            // The spider view is filled only when the article carries spider data.
            spiderView.setDate(articleItem);
        }
        tvSource.setVisibility(View.VISIBLE);
        tvPublishData.setVisibility(View.VISIBLE);

        // Posted on the web view with a 100 ms delay rather than called directly.
        webBrowser.postDelayed(()->setWebIntroduce(articleItem), 100);

    }


    public int getVideoInfoHeadViewResID() {
        return R.layout.aappfactory_voddetail_header_videoinfo;
    }

    /**
     * The text is set first; an empty or null introduction hides the introduction header, any
     * other value shows it.
     */
    protected void updateVideoIntroduce(String introduce) {
        videoIntroduce.setText(introduce);
        if (TextUtils.isEmpty(introduce)) {
            introduceViewHeader.setVisibility(View.GONE);
        } else {
            introduceViewHeader.setVisibility(View.VISIBLE);
        }

    }


    public void setWebIntroduce(ArticleItem articleItem) {
        // With no content the web view is hidden and the editor line shows at once; otherwise the
        // editor line appears 800 ms after loading starts.
        if (TextUtils.isEmpty(articleItem.getContent())) {
            webBrowser.setVisibility(View.GONE);
            tvZeBian.setVisibility(View.VISIBLE);
        } else {
            webBrowser.setVisibility(View.VISIBLE);
            WebSettings settings = webBrowser.getSettings();
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            settings.setGeolocationEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webBrowser.requestFocus();
            // Loads the rewritten HTML with no base URL, as UTF-8.
            webBrowser.loadDataWithBaseURL(null, getNewContent(articleItem.getContent()), "text/html; charset=utf-8", "utf-8", null);
            webBrowser.postDelayed(()->tvZeBian.setVisibility(View.VISIBLE), 800);
        }
    }

    protected String getNewContent(String htmltext) {

        // Each img element gets width 100% and height auto, then every literal "margin-top: 15px"
        // in the serialized document becomes 5px.
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }
        return doc.toString().replace("margin-top: 15px", "margin-top: 5px");
    }

    protected void intoLogin() {
        ToastUtil.show(getActivity(), R.string.please_login);
        LoginUtils.invokeLogin(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView.
        EventBus.getDefault().unregister(this);
        if (relativeNewsInvoker != null) {
            relativeNewsInvoker.destory();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppfacBuyEnableUtils.refresh(getActivity(), appfacBuy);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same keys, "data" and "catalog", that initView reads.
        outState.putParcelable("data", articleItem);
        outState.putParcelable("catalog", catalogItem);
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userLoginEvent(LoginEvent event) {
        // The attention state is re-checked only when the user is actually logged in after the
        // event.
        if (UserInfo.getUserInfo(requireActivity()).isLogin()) {
            spiderView.checkIsAttention();
        }
    }

    @ShareComponent.AdapterViewItemClicked
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, ShareGridItem sharGridITem) {

        Log.i(TAG, "@ShareComponent.AdapterViewItemClicked " + "onItemClick" + parent + "view " + view + "position " + position + "id " + id);
        // The action is chosen from the share item's label.
        ShareGridClickUtil.ShareGridClickHandle(sharGridITem.label, articleItem, catalogItem, getActivity());
    }

    /**
     * Required by GetProgramData; program lists are ignored here.
     */
    @Override
    public void getProgram(List<Map<String, List<ProgramListItem>>> programListItems) {

    }

    /**
     * Does nothing; the shown count comes from the statistics request in initVideoInfoHeader.
     */
    public void setVideoReades(int reades) {

    }


}
