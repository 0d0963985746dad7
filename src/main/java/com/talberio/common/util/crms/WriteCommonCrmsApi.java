/*
 * Holds the connection settings given to init and lazily builds one shared Retrofit service for
 * multipart uploads, plus helpers that turn files and text into request parts. init must run
 * before the first getCrmsApi call, because the client is built from the stored settings only once
 * and a later init does not change a service that already exists. While the host is empty nothing
 * is built, and getCrmsApi returns null and retries the build on each call. Files become parts
 * whose bodies report upload progress through ProgressRequestBody.
 */
package com.talberio.common.util.crms;

import android.content.Context;
import android.text.TextUtils;

import com.talberio.common.util.crms.bean.LocalMediaBean;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;


import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public class WriteCommonCrmsApi {

    /**
     * Milliseconds, so ten seconds, used for both the read and the connect timeout.
     */
    public static final int TIME_OUT = 10 * 1000;
    /**
     * Volatile so that the double-checked locking in getCrmsApi hands other threads a fully built
     * service.
     */
    private static volatile ISpiderCrmsApi crmsApi = null;
    private static String mCrmsHostUrl;
    private static String mTenantid;
    private static Interceptor mSignInterceptor;
    private static Interceptor[] mInterceptors;

    public static String getTenantid() {
        return mTenantid;
    }

    public static Interceptor getSignInterceptor() {
        return mSignInterceptor;
    }

    public static Interceptor[] getmInterceptors() {
        return mInterceptors;
    }

    public static void init(String crmsHostUrl, String tenantid, Interceptor signInterceptor, Interceptor... interceptors) {
        if (TextUtils.isEmpty(crmsHostUrl)) {
            mCrmsHostUrl = "";
        } else {
            if (crmsHostUrl.endsWith("/")) {
                mCrmsHostUrl = crmsHostUrl;
            } else {
                mCrmsHostUrl = crmsHostUrl + "/";
            }
        }

        if (TextUtils.isEmpty(tenantid)) {
            mTenantid = "";
        } else {
            mTenantid = tenantid;
        }
        mSignInterceptor = signInterceptor;
        if (interceptors != null && interceptors.length > 0) {
            // Cloned so later changes to the caller's array do not alter the stored interceptors;
            // an empty array is kept as null.
            mInterceptors = interceptors.clone();
        } else {
            mInterceptors = null;
        }
    }

    public static ISpiderCrmsApi getCrmsApi(Context context) {
        if (crmsApi == null) {
            synchronized (WriteCommonCrmsApi.class) {
                if (crmsApi == null) {
                    initCrmsApi(context.getApplicationContext(), mCrmsHostUrl, mTenantid, mSignInterceptor, mInterceptors);
                }
            }
        }


        return crmsApi;
    }

    private static void initCrmsApi(Context context, String crmsHostUrl, String tenantid, Interceptor signInterceptor, Interceptor... interceptors) {
        if (TextUtils.isEmpty(crmsHostUrl)) {
            return;
        }
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Interceptors run in the order added: the sign interceptor first, then the extra ones,
        // then the tenant header, so the earlier ones see the request before tenantId is set.
        if (signInterceptor != null) {
            builder.addInterceptor(signInterceptor);
        }

        if (interceptors != null && interceptors.length > 0) {
            for (int i = 0; i < interceptors.length; i++) {
                builder.addInterceptor(interceptors[i]);
            }
        }

        //适配单、双栈网络
        builder.dns(new MyDns());

        //支持的协议
        builder.protocols(Collections.unmodifiableList(
                Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)));

        builder.readTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        builder.connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS);

        //添加头信息租户
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // header replaces any existing tenantId value, and an empty tenant from init is
                // sent as an empty header.
                request = request.newBuilder().header("tenantId", tenantid).build();
                return chain.proceed(request);
            }
        });

        // The callback executor makes the callbacks of enqueued Calls run on the main thread.
        crmsApi = new Retrofit.Builder()
                .baseUrl(crmsHostUrl)
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(NBSOkHttp3Instrumentation.builderInit(builder))
                .build()
                .create(ISpiderCrmsApi.class);

    }

    public interface ISpiderCrmsApi {

        //便捷上传
        @Multipart
        @POST("client/productMainResource/mulFileUpload")
        Call<CrmsUploadFileResult> uploadFiles(@PartMap() Map<String, RequestBody> params, @Part List<MultipartBody.Part> fileList);

    }

    /**
     * 支持双栈
     */

    public static class MyDns implements Dns {
        @Override
        public List lookup(String hostname) throws UnknownHostException {
            if (hostname == null) {
                throw new UnknownHostException("hostname == null");
            }
            try {


                List<InetAddress> result = new ArrayList<InetAddress>();
                // 获取hostname的所有IP地址
                InetAddress[] addresses = InetAddress.getAllByName(hostname);
                for (InetAddress address : addresses) {
                    // IPv4地址优先
                    if (address instanceof Inet4Address) {
                        // Each IPv4 address is put at the front, so IPv4 comes before IPv6 but the
                        // IPv4 order is reversed: [v4a, v6a, v4b] becomes [v4b, v4a, v6a].
                        result.add(0, address);
                    } else {
                        result.add(address);
                    }
                }
                return result;
            } catch (NullPointerException e) {
                UnknownHostException unknownHostException =
                        new UnknownHostException("Broken system behavior");
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        }
    }

    /**
     * Every file goes under the same form name "file" with its own file name; its callbacks are
     * looked up with the same bean key, and the part order follows the map's iteration order.
     */
    public static List<MultipartBody.Part> filesToMultipartBodyPartsV2(Map<LocalMediaBean, File> fileMap, Map<LocalMediaBean, ProgressRequestBody.UploadCallbacks> uploadCallbacksMap) {
        List<MultipartBody.Part> mulList = new ArrayList<>(fileMap.size());
        final Set<Map.Entry<LocalMediaBean, File>> entrySet = fileMap.entrySet();
        for (Map.Entry<LocalMediaBean, File> entry:entrySet){
            MediaType fileType;
            if (entry.getKey().getFileType() == 2) { // 视频
                fileType = MediaType.parse("video/*");
            } else if (entry.getKey().getFileType() == 1) { // 图片
                fileType = MediaType.parse("image/png");
            } else { // 文件
                fileType = MediaType.parse("*/*");
            }

            ProgressRequestBody.UploadCallbacks uploadCallbacks = uploadCallbacksMap.get(entry.getKey());
            //添加进度监听
            final ProgressRequestBody requestBody = new ProgressRequestBody(entry.getValue(), fileType, entry.getValue().getName(), uploadCallbacks);
            mulList.add(MultipartBody.Part.createFormData("file", entry.getValue().getName(), requestBody));
        }
        return mulList;
    }

    public static RequestBody convertToRequestBody(String text) {
        // Wraps a plain value as a text/plain part for use in the uploadFiles PartMap.
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

}
