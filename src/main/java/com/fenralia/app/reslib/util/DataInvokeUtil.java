/*
 * Holds one shared ZiMeiTiApi client and thin wrappers that send a call, fill a caller-supplied
 * BaseMessageReciver from the JSON reply and report through LoadNetworkBack. Every wrapper funnels
 * into invoke, so all of them share its success, server-refusal and failure paths.
 */
package com.fenralia.app.reslib.util;

import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.utils.RxUtils;

import org.json.JSONObject;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DataInvokeUtil {
    /**
     * Built when the class loads, with the "api" setting of that moment as the base URL and only
     * the JSONObject converter, so each method's body type must be JSONObject.
     */
    public static final ZiMeiTiApi ziMeiTiApi = new Retrofit.Builder()
            .baseUrl(AppFactoryGlobalConfig.getSetting(null, "api"))
            .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                // The setting is reread on each request, and its scheme, host and port replace the
                // request's while the path and query are kept. For example, after set("api", ...)
                // names another host on port 8080, a call built for the old host on port 443 goes
                // to the new host and port with the same path.
                HttpUrl host = HttpUrl.get(AppFactoryGlobalConfig.getSetting(null, "api"));
                HttpUrl url = chain.request().url().newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build();
                return chain.proceed(chain.request().newBuilder().url(url).build());
            }).build())
            .addConverterFactory(new JSONObjectConverterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(ZiMeiTiApi.class);

    public static ZiMeiTiApi getZiMeiTiApi() {
        return ziMeiTiApi;
    }

    public static <T extends BaseMessageReciver> void integralSignStatus(String date, String userid, String platform, LoadNetworkBack<T> back, T reciver) {
        invoke(ziMeiTiApi.integralSignStatus(date, userid, platform), back, reciver);
    }

    public static <T extends BaseMessageReciver> void integral(int type, String token, String userid, String platform, LoadNetworkBack<T> back, T reciver) {
        invoke(ziMeiTiApi.integral(type, token, userid, platform), back, reciver);
    }

    public static <T extends BaseMessageReciver> void integraltask(String token, String userid, String username, String platform, LoadNetworkBack<T> back, T reciver) {
        invoke(ziMeiTiApi.integraltask(token, userid, username, platform), back, reciver);
    }

    public static <T extends BaseMessageReciver> void getDeclared(LoadNetworkBack<T> back, T reciver) {
        invoke(ziMeiTiApi.getDeclared(), back, reciver);
    }

    /** Fills the reciver from the reply; state true → Success, else otherData(message); a failed request → Failure. */
    public static <T extends BaseMessageReciver> void invoke(Observable<JSONObject> call, LoadNetworkBack<T> back, T reciver) {
        call.compose(RxUtils.schedulersTransformer()).subscribe(json -> {
            // The same reciver instance is filled in place and handed back, so reusing one
            // instance across calls shares its state.
            reciver.readFromJson(json);
            if (reciver.state) back.Success(reciver);
            else back.otherData(json.optString("message"));
        }, back::Failure);
    }
}
