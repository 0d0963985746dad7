/*
 * Shows one of three server-supplied HTML texts in a WebBrowser. The text is chosen by the integer
 * "type" argument that getInstance stores: 0 fetches the usage statement through a DataInvokeUtil
 * callback, 1 fetches the privacy policy and 2 fetches the account-cancellation notes through Rx
 * observables. initView sets up the state view, shows the loading state and binds webBrowser,
 * which the response handlers in initOther write into, so the browser must be bound before any
 * response arrives. A handler replaces the loading state with the page, with a "noContent" state
 * when parsing throws, or with a "network" state on failure. For type 2 the handler also reveals a
 * consent checkbox and a logout button that stays disabled until the box is checked.
 */
package com.fenralia.app.appfactory.fragment.user.agreement;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.sign.UserLogoutActivity;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class UserAgreementFragment extends BaseFragment {
    /**
     * Bound in initView; each response handler loads its HTML here with an about:blank base URL
     * and a UTF-8 text/html type.
     */
    WebBrowser webBrowser;
    // The policy or logout-notes request; it ends with the view it fills.
    Disposable disposable;

    /**
     * Stores the type under "type" for initOther to read back; any value other than 0, 1 or 2
     * starts no request, so the loading state stays on screen.
     */
    public static UserAgreementFragment getInstance(int type) {
        UserAgreementFragment fragment = new UserAgreementFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_user_agreement_detail;
    }

    @Override
    public void initView() {
        initStateView();
        showStateView("loading", false);

        //加载网页页面
        webBrowser = (WebBrowser) findViewById(R.id.wb_user_agreement_content);
        // Fills the browser with privacyContent before any request returns; a successful response
        // later replaces it.
        webBrowser.loadDataWithBaseURL("about:blank", privacyContent, "text/html", "UTF-8", null);
    }

    @Override
    protected void initOther() {
        super.initOther();
        try {
            // getArguments() is null if the fragment was not built through getInstance, and the
            // resulting NullPointerException lands in the outer catch, so nothing is requested.
            int type = getArguments().getInt("type");
            switch (type) {
                // Type 0 uses the callback-style API, whose request is never stored in disposable,
                // so onDestroyView cannot cancel it.
                case 0: {
                    //使用协议
                    DataInvokeUtil.getDeclared(new LoadNetworkBack<BaseMessageReciver>() {
                        @Override
                        public void Success(BaseMessageReciver params) {
                            if (params.state) {

                                JSONObject data = params.orginData.optJSONObject("data");
                                if (data != null) {
                                    try {
                                        // The empty-string default means a missing "statement" key
                                        // gives a blank page instead of throwing, so only a
                                        // failure in loadDataWithBaseURL reaches the noContent
                                        // branch.
                                        String content = data.optString("statement", "");
                                        webBrowser.loadDataWithBaseURL("about:blank", content, "text/html", "UTF-8", null);
                                        closeStateView();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showStateView("noContent", false);
                                    }
                                }
                            }
                        }

                        @Override
                        public void Failure(Object param) {
                            showStateView("network", false);
                        }

                        @Override
                        public void otherData(String data) {
                            // For any other kind of response the handler only removes the loading
                            // state and leaves whatever the browser already shows.
                            closeStateView();
                        }
                    }, new BaseMessageReciver());
                    break;
                }
                case 1: {
                    //隐私政策
                    DataInvokeUtil.getZiMeiTiApi().getPrivacyPolicy().compose(RxUtils.schedulersTransformer())
                            .subscribe(new Observer<JSONObject>() {

                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Keeping the subscription lets onDestroyView dispose it when
                                    // the view is torn down.
                                    disposable = d;
                                }

                                @Override
                                public void onNext(JSONObject response) {
                                    Log.d(TAG, "getPrivacyPolicy success");
                                    if (response.optBoolean("state")) {
                                        try {
                                            JSONObject data = response.optJSONObject("data");
                                            if (data != null) {
                                                // If "meta" is absent, optJSONObject returns null
                                                // and the chained call throws a
                                                // NullPointerException, which the catch turns into
                                                // the noContent state; a missing "privacy" key just
                                                // yields an empty string.
                                                String content = data.optJSONObject("meta").optString("privacy");
                                                webBrowser.loadDataWithBaseURL("about:blank", content, "text/html", "UTF-8", null);
                                                closeStateView();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showStateView("noContent", false);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    Log.e(TAG, "getPrivacyPolicy onError ");
                                    showStateView("network", false);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    break;
                }
                case 2: {
                    //注销相关说明
                    DataInvokeUtil.getZiMeiTiApi().getLogoutIllustrate().compose(RxUtils.schedulersTransformer())
                            .subscribe(new Observer<JSONObject>() {

                                @Override
                                public void onSubscribe(Disposable d) {
                                    disposable = d;
                                }

                                @Override
                                public void onNext(JSONObject response) {
                                    Log.d(TAG, "get Logout  success");
                                    if (response.optBoolean("state")) {
                                        try {
                                            JSONObject data = response.optJSONObject("data");
                                            if (data != null) {
                                                // This is the same lookup as in the privacy case,
                                                // but it reads the "account_log_off" key under
                                                // data.meta.
                                                String content = data.optJSONObject("meta").optString("account_log_off");
                                                webBrowser.loadDataWithBaseURL("about:blank", content, "text/html", "UTF-8", null);
                                                closeStateView();

                                                // The consent checkbox and the logout button become
                                                // visible only after the notes have loaded, so the
                                                // cancel path is offered only alongside the text.
                                                AppCompatCheckBox btn_agree = (AppCompatCheckBox) findViewById(R.id.check_agree);
                                                btn_agree.setVisibility(View.VISIBLE);
                                                Button btn = (Button) findViewById(R.id.logout_account);
                                                btn.setVisibility(View.VISIBLE);
                                                btn.setOnClickListener(v -> {

                                                    startActivity(new Intent(getActivity(), UserLogoutActivity.class));
                                                    // Finishing the host activity removes this screen,
                                                    // so leaving UserLogoutActivity does not come back
                                                    // here.
                                                    getActivity().finish();
                                                });

                                                // 勾选同意后才可注销
                                                btn.setEnabled(false);
                                                // The button starts disabled and then follows the
                                                // box: checking it enables the button and unchecking
                                                // it disables the button again.
                                                btn_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                        btn.setEnabled(isChecked);
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showStateView("noContent", false);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    Log.e(TAG, "getPrivacyPolicy onError ");
                                    showStateView("network", false);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only types 1 and 2 assign disposable; for type 0 or an unknown type it stays null, which
        // is why the check is needed.
        if (disposable != null) disposable.dispose();
    }

    protected String buildHtml(String content) {
        // Wraps plain text as HTML and turns each newline into <br>, so "a\nb" becomes a<br>b
        // inside the size-13 font tag; a null content throws a NullPointerException from
        // replaceAll.
        return "<html><title></title><body></body><font size=\"13\">" + content.replaceAll("\n", "<br>") + "</font></html>";
    }
}
