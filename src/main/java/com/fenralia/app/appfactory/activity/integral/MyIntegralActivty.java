/*
 * Shows the signed-in user's points screen: the total, today's points, a list of point tasks and
 * an optional points-shop entry. On creation it asks the server for today's sign-in status and
 * signs in if not yet signed, showing a success or failure dialog. requestdata then refreshes the
 * totals and task list, and it runs again on every resume. Separately, once permission is granted,
 * the step counter sensor feeds addInteval, which grants a reward per thousand steps and keeps the
 * day's progress in MMKV under keys built from today's date. Tapping a task opens a bottom sheet
 * listing its detail lines.
 */
package com.fenralia.app.appfactory.activity.integral;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.adaptor.IntehrallistAdapter;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.interfaces.IPermissionsAgree;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.nav2.utils.DateUtils;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mmkv.MMKV;
import com.nortanix.mod.ScoreMod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own item-click listener for the task list and its own step-sensor listener,
 * so onItemClick and onSensorChanged receive those events directly.
 */
public class MyIntegralActivty extends BaseBackActivity implements AdapterView.OnItemClickListener, SensorEventListener {
    public NBSTraceUnit _nbs_trace;
    AlertDialog alertDialog;
    /**
     * Passed to setResult as the result code, together with an isSign extra, when sign-in
     * succeeds.
     */
    public static final int REQUEST_CODE=12315;
    public ListView intagral_list;
    public IntehrallistAdapter intehrallistAdapter;
    TextView integral_text;
    TextView text_rule;
    TextView tv_record;
    ImageView jinrujifenshangcheng;//进入积分商城
    ConstraintLayout layout_shop,layout_middle;
    boolean isSign = false;
    View mLoadingView;
    /**
     * Starts empty in initView and is replaced whenever a task response carries a "data" array.
     */
    List<ScoreMod> taskList;
    /**
     * Number of thousand-step rewards already granted today; loaded in onCreate from the
     * date-keyed "step" entry and rewritten by addInteval.
     */
    int todayStepCount=0;
    /**
     * One shared shop click handler whose jifen_url is overwritten by each successful refresh.
     */
    IntegralMall listener;


    /**
     * Shared by both sign-in dialogs; setCancelable(false) set in showSuccessPop stays on the
     * builder, so dialogs created from it afterwards keep that setting.
     */
    AlertDialog.Builder mDialogBuilder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        try{
            // Any exception while setting the title from the "title" extra is printed and creation
            // carries on.
            setTitle(getIntent().getStringExtra("title"));
        }catch (Exception e){
            e.printStackTrace();
        }

        mDialogBuilder = new AlertDialog.Builder(this, com.fenralia.app.appfactory.R.style.CustomDatePickerDialog);
        // Views must be bound before getSignStatus, because its callbacks end in requestdata and
        // the dialogs, which use these views.
        initView();
        getSignStatus(UserInfo.getUserInfo(this));
        // The key is today's date string plus "step", so a new day reads a fresh key and the count
        // starts again from 0; it must be loaded before getPermission can start sensor events that
        // call addInteval.
        todayStepCount=MMKV.defaultMMKV().getInt(DateUtils.getDateFormatProgram()+"step",0);
        getPermission();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void getPermission() {
        // Both onAgree and hasPermissions start step listening; on refusal nothing is registered,
        // so no step rewards are granted on this screen.
        PermissionUtil.INSTANCE.sprotPermission(this, new IPermissionsAgree() {
            @Override
            public void onAgree() {
                getSteps();
            }

            @Override
            public void onRefuse() {

            }

            @Override
            public void hasPermissions() {
                getSteps();
            }
        });
    }

    private void getSteps() {
        SensorManager mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounter = mSensorManager.
                getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // Registers this activity for step-counter events at UI rate; onDestroy removes the
        // registration.
        mSensorManager.registerListener(this, stepCounter, SensorManager.SENSOR_DELAY_UI);
        if (stepCounter == null) {
            Log.e("wy","设备不支持");
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A step counter sensor reports the total steps since the device booted, not since this
        // screen opened. That is why addInteval counts from the day's first reading.
        int stepCount = (int) event.values[0];
        Log.e("wy",stepCount+"");
        addInteval(stepCount);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Grants one reward per full thousand steps not yet rewarded today. Steps count from the day's
     * first reading (stored as the day's base); a reading that falls below what was already
     * rewarded today means a reboot, and the base moves so those thousands stay counted. Counts of
     * 1000 or less grant nothing and leave the stored value unchanged. Example: 3500 steps past
     * the base with todayStepCount 1 gives s = 2, so two rewards are granted and the count
     * becomes 3.
     */
    void addInteval(int stepCout){
        String baseKey = DateUtils.getDateFormatProgram() + "stepBase";
        // Integer.MIN_VALUE marks that no base has been stored yet today.
        int base = MMKV.defaultMMKV().getInt(baseKey, Integer.MIN_VALUE);
        // Also reset when the reading has dropped below what was already rewarded. Example:
        // todayStepCount is 2 and a reboot gives a reading of 500; 500 minus the old base is below
        // 2000, so the base becomes 500 - 2000 = -1500 and this reading counts as 2000 steps. At a
        // reading of 1500 the count is 3000, so s = 1.
        if (base == Integer.MIN_VALUE || stepCout - base < todayStepCount * 1000) {
            base = stepCout - todayStepCount * 1000;
            MMKV.defaultMMKV().encode(baseKey, base);
        }
        stepCout -= base;
        if(stepCout>1000){
            // s is zero when the reading has not passed a new thousand since the last grant, and
            // the loop then adds nothing. Either way, the next line leaves todayStepCount equal
            // to stepCout/1000.
            int s=(stepCout/1000)-todayStepCount;

            for (int i = 0; i < s; i++) {
                // One reward request per thousand steps crossed.
                Addintegral.addintegral(this,18,"0");
            }
            // remember how many thousand-step rewards were already granted today
            todayStepCount = s + todayStepCount;
            // Persisted so reopening the screen later the same day does not grant the same
            // thousands again.
            MMKV.defaultMMKV().encode(DateUtils.getDateFormatProgram()+"step",todayStepCount);

        }

    }

    /**
     * Reads the alertDialog field, so callers assign and show the dialog before calling this.
     */
    private void setDialogStyle() {
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Asks the server for today's sign-in state, then either signs in or only refreshes.
     */
    private void getSignStatus(UserInfo userInfo) {

        String curday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // Status 0 means not signed and leads to sign; any other status marks the user as signed
        // and refreshes. A failure also tries to sign, while otherData does nothing, leaving the
        // refresh to onResume.
        DataInvokeUtil.integralSignStatus(curday,userInfo.getUserid(), "1", new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void Success(BaseMessageReciver object) {

                int status = 0;
                try {
                    // A missing "data" object throws from the chained call, is caught, and leaves
                    // status 0, so sign-in is attempted.
                    status = object.orginData.optJSONObject("data").optInt("status", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(status==0){
                    sign(userInfo);
                }else {
                    isSign = true;
                    requestdata();
                }
            }

            @Override
            public void Failure(Object key) {

                sign(userInfo);
            }

            @Override
            public void otherData(String errorMsg) {

            }
        }, new BaseMessageReciver());
    }

    private void sign(UserInfo userInfo) {
        // Every callback ends in requestdata, so the shown totals include any points the sign-in
        // added.
        DataInvokeUtil.integral(1, userInfo.getToken(), userInfo.getUserid(), "1", new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void Success(BaseMessageReciver object) {

                JSONObject data = object.orginData.optJSONObject("data");

                int isSign = object.orginData.optInt("is_sign");//是否签到
                // is_sign, integral and to_integral come from the top level, while day comes from
                // the nested "data"; day stays 10 when "data" is missing.
                int day = 10;
                if(data != null) {
                    day = data.optInt("day");
                }
                String integral = object.orginData.optString("integral");//获得积分
                String to_integral = object.orginData.optString("to_integral");//积分账户总额
                // Dialogs appear only when the reply's state is true: is_sign 0 shows failure, 1
                // shows success, and any other value shows nothing.
                if (object.state) {

                    switch (isSign) {
                        case 0:
                            showFailDialog();
                            break;
                        case 1:
                            showSuccessPop(day, integral, to_integral);//签到成功
                            break;
                        default:
                            break;

                    }
                }
                requestdata();
            }

            @Override
            public void Failure(Object key) {
                requestdata();
                // Transport failure both refreshes the totals and shows the failure dialog.
                showFailDialog();//签到失败
            }

            @Override
            public void otherData(String errorMsg) {
                requestdata();
                showFailDialog();
            }
        }, new BaseMessageReciver());
    }

    /*
     * 签到成功弹窗
     */
    private void showSuccessPop(int day, String integral, String to_integral) {
        // The answer can arrive after the screen has finished; a dialog then has no window.
        if (isFinish) return;
        // Records the sign-in and sets the result before building the dialog.
        isSign = true;
        Intent intent = new Intent();
        intent.putExtra("isSign",true);
        setResult(REQUEST_CODE,intent);
        mDialogBuilder.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.sign_dialog_layout, null, false);

        View closeView = view.findViewById(R.id.closeView);
        TextView tips = (TextView) view.findViewById(R.id.tips);
        // Dismisses whichever dialog the alertDialog field holds when tapped, which is the one
        // created just below.
        closeView.setOnClickListener(v -> {
            if (alertDialog != null)
                alertDialog.dismiss();
        });
        // A new dialog is created from the shared builder on every call; the view is attached
        // after create.
        alertDialog = mDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setView(view);
        // The message interleaves four string resources with the sign-in day count, the points
        // earned and the account total.
        tips.setText(getResources().getString(R.string.qiandao_chenggong_1) + day + getResources().getString(R.string.qiandao_chenggong_2) + integral + getResources().getString(R.string.qiandao_chenggong_3) + to_integral + getResources().getString(R.string.qiandao_chenggong_4));

        alertDialog.show();
        setDialogStyle();
    }


    private void showFailDialog() {
        // Same guard as the success dialog: nothing is shown once the screen is finishing.
        if (isFinish) return;

        View view = LayoutInflater.from(this).inflate(R.layout.sign_dialog_fail_layout, null, false);

        View closeView = view.findViewById(R.id.closeView);
        closeView.setOnClickListener(v -> {
            if (alertDialog != null)
                alertDialog.dismiss();
        });
        alertDialog = mDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setView(view);
        alertDialog.show();
        setDialogStyle();
    }

    private void initView() {

        // Views are looked up in mRootView provided by the base class, so this runs only after
        // super.onCreate.
        intagral_list = Utility.findViewById(mRootView, R.id.intagral_list);

        integral_text = Utility.findViewById(mRootView, R.id.integral_text);
        // A thin stroke over the fill draws the total in a heavier weight.
        integral_text.getPaint().setStrokeWidth(1);
        integral_text.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);


        tv_record = Utility.findViewById(mRootView, R.id.tv_record);
        text_rule = Utility.findViewById(mRootView, R.id.text_rule);
        mLoadingView = Utility.findViewById(mRootView, R.id.mLoadingView);
        jinrujifenshangcheng = Utility.findViewById(mRootView, R.id.jinrujifenshangcheng);

        layout_shop = Utility.findViewById(mRootView, R.id.layout_shop);
        layout_middle = Utility.findViewById(mRootView, R.id.layout_middle);

        View iv_back=Utility.findViewById(mRootView, R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());

        // The record link and the middle panel both open ScoreRecordActivity.
        tv_record.setOnClickListener(v -> startActivity(new Intent(this,ScoreRecordActivity.class)));
        layout_middle.setOnClickListener(v -> startActivity(new Intent(this,ScoreRecordActivity.class)));


        text_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                startActivity(new Intent(MyIntegralActivty.this, IntevalRuleActivity.class));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The adapter starts empty; requestdata fills it.
        intehrallistAdapter = new IntehrallistAdapter(this);


        intagral_list.setOnItemClickListener(this);

        listener = new IntegralMall();

        taskList = new ArrayList<>();
        intagral_list.setAdapter(intehrallistAdapter);
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Refreshes each time the screen returns, for example from the record or rule screen.
        // Together with the sign-in flow started in onCreate, the first open can request the task
        // data twice.
        requestdata();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    public int getLayoutResID() {
        return R.layout.activity_integral;
    }


    public void requestdata() {
        UserInfo userInfo = UserInfo.getUserInfo(this);
        DataInvokeUtil.integraltask(userInfo.getToken(), userInfo.getUserid(), userInfo.getUsername(), "1", new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void Success(BaseMessageReciver object) {

                // The reply can arrive after the screen has finished; its views are then not
                // touched.
                if (isFinish) {
                    return;
                }
                // The loading view is hidden on any answer, whether success or error.
                mLoadingView.setVisibility(View.GONE);
                if (object.state) {
                    JSONArray jsonArray = object.orginData.optJSONArray("data");
                    JSONObject orginData = object.orginData;

                    String integral = orginData.optString("integral");
                    String todayIntegral = orginData.optString("todayIntegral");
                    String jifen_url = orginData.optString("jifen_url");

                    integral_text.setText(integral);
                    tv_record.setText("今日累计积分：" + todayIntegral);
                    // When "data" is absent, the previous taskList stays, so the list keeps its
                    // last contents.
                    if (jsonArray != null) {
                        // The array is turned back into JSON text and parsed into a list of
                        // ScoreMod.
                        taskList = FunKt.jsonToArrayList(!(jsonArray instanceof JSONArray)?jsonArray.toString():NBSJSONArrayInstrumentation.toString(jsonArray), ScoreMod.class);
                    }


                    // An empty list is not pushed to the adapter, so the rows from a previous
                    // refresh stay visible.
                    if (taskList.size() > 0) {
                        intehrallistAdapter.setListContentData(taskList);
                        intehrallistAdapter.notifyDataSetChanged();

                    }
                    // The shop entry shows only when the reply carries a URL, and the shared
                    // listener takes the new URL each time.
                    if (!TextUtils.isEmpty(jifen_url)) {
                        listener.jifen_url = jifen_url;
                        layout_shop.setOnClickListener(listener);
                        layout_shop.setVisibility(View.VISIBLE);
                    } else {
                        layout_shop.setVisibility(View.GONE);

                    }
                }
            }


            @Override
            public void Failure(Object key) {
                // A transport failure takes the same path as a server error: hide the loading view
                // and show an error toast.
                otherData("");
            }

            @Override
            public void otherData(String errorMsg) {
                if (isFinish) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                ToastUtil.show(MyIntegralActivty.this, R.string.getscore_error);
            }
        }, new BaseMessageReciver());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // The row's model is read from the list's own adapter at the tapped position.
        IntehrallistAdapter intehrallistAdapter = (IntehrallistAdapter) parent.getAdapter();
        ScoreMod itemAtPosition = intehrallistAdapter.getItem(position);
        showBottomDialog(itemAtPosition);
        NBSActionInstrumentation.onItemClickExit();
    }


    private void showBottomDialog(ScoreMod model) {

        // A new bottom sheet is built for each tap; it is not kept in a field.
        Dialog bottomDialog = new Dialog(this, R.style.CustomDatePickerDialog);
        View dialogView = View.inflate(this, R.layout.integral_dialog, null);
        bottomDialog.setContentView(dialogView);
        bottomDialog.setCanceledOnTouchOutside(true); // tips:点击dialog以外能否使其消失
        bottomDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        Window window = bottomDialog.getWindow();
        /**
         * 将对话框界面设置在底部
         */
        window.setGravity(Gravity.BOTTOM);
        /**
         * 设置弹出动画
         */
        window.setWindowAnimations(R.style.dialogstyle);
        /**
         * 设置对话框的大小
         */
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomDialog.show();

        // The sheet's views are looked up on the dialog after its content view is set.
        View closeView = bottomDialog.findViewById(R.id.iv_close);
        closeView.setOnClickListener(v -> {bottomDialog.dismiss();});

        TextView tvTitle = bottomDialog.findViewById(R.id.tv_title);
        RecyclerView recyclerView = bottomDialog.findViewById(R.id.rv_produce);

        // Title is the task name followed by the suffix 任务.
        tvTitle.setText(String.format("%s任务", model.getName()));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each detail string of the task becomes one row.
        recyclerView.setAdapter(new ProduceAdapter(R.layout.item_produce, model.getDetail()));
    }

    /**
     * Opens the points shop through the shared news item opener, using the URL from the latest
     * refresh.
     */
    class IntegralMall implements View.OnClickListener {
        String jifen_url;

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            ArticleItem item = new ArticleItem();
            item.setType(4);
            item.setLinkNews(false);
            // Title and summary both use the same shop label.
            item.setTitle(v.getContext().getResources().getString(R.string.mylntegtal_jifenshangcheng));
            item.setSummary(v.getContext().getResources().getString(R.string.mylntegtal_jifenshangcheng));
            item.setUrl(jifen_url);
            // Type 4 from the item is passed through to the opener together with the item.
            NewsItemClickUtils.OpenItemNewsHandle(v.getContext(), item.getType(), item, null, 1, false, false);
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * Binds each detail string to tv_content in item_produce rows.
     */
    class ProduceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public ProduceAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_content, item);
        }
    }


    /**
     * Base-class hooks: this layout does not fit system windows, and the status bar color hook
     * returns 0.
     */
    @Override
    protected boolean getFitSystemWindow() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defers entirely to the base class; no keys are handled here.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The lifecycle overrides from here down only wrap the super calls with trace
        // instrumentation, except onDestroy.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The step listener registered in getSteps ends with the screen.
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
    }

    @Override
    protected boolean whenOfflineFinishPage() {
        // Returns true to the base class's offline hook.
        return true;
    }


}
