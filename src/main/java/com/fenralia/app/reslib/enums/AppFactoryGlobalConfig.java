/*
 * Gives central access to app_config.json. The asset is parsed once into a shared JSONObject, read
 * by key, overridable per process through set, and partly copied into a cached ServerConfigInfo.
 * The class also keeps the application context, supplies fixed fallback colours and reads the
 * saved address from MMKV.
 */
package com.fenralia.app.reslib.enums;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.fenralia.app.reslib.config.NewsDetailStyleConfig;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class AppFactoryGlobalConfig {
    public static final String ADDRESS_KEY = "location_address";
    private static Context appContext;
    private static JSONObject config;
    private static ServerConfigInfo serverConfigInfo;

    public static class ServerConfigInfo {
        public String color;
        public int cancelSupport;
        public int content_show_hit_count;
        public int is_round;
        public JSONObject politics_list_status_style;
        public NewsDetailStyleConfig newsDetailConfig = new NewsDetailStyleConfig(null);

        public boolean isRound() {
            return is_round == 1;
        }
    }

    public static void init(Context context) {
        // Only the first non-null context is kept, as its application context, so later calls that
        // pass null still find it.
        if (context != null && appContext == null) appContext = context.getApplicationContext();
    }

    public static synchronized JSONObject getConfig(Context context) {
        init(context);
        if (config == null) {
            // getConfig(null) needs an earlier call that passed a context. The \A delimiter makes
            // Scanner return the whole stream as one token.
            try (InputStream in = appContext.getAssets().open("app_config.json")) {
                config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (Exception e) {
                throw new IllegalStateException("app_config.json unreadable", e);
            }
        }
        return config;
    }

    /** Overrides one setting for this process (e.g. a test pointing "api" at its stand-in server). */
    public static void set(String key, String value) {
        try {
            getConfig(null).put(key, value);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Clearing the cache makes the next getAppServerConfigInfo rebuild from the changed
        // config.
        serverConfigInfo = null;
    }

    public static String getSetting(Context context, String key) {
        // A missing key gives an empty string, never null.
        return getConfig(context).optString(key);
    }

    public static ServerConfigInfo getAppServerConfigInfo(Context context) {
        if (serverConfigInfo == null) {
            JSONObject c = getConfig(context);
            ServerConfigInfo info = new ServerConfigInfo();
            // Absent keys fall back to defaults: theme_color to the default colour,
            // content_show_hit_count and is_round to 1, and cancel_support to 0. newsDetailConfig
            // is never filled from the file.
            info.color = c.optString("theme_color", "#E0322B");
            info.cancelSupport = c.optInt("cancel_support");
            info.content_show_hit_count = c.optInt("content_show_hit_count", 1);
            info.is_round = c.optInt("is_round", 1);
            info.politics_list_status_style = c.optJSONObject("politics_list_status_style");
            serverConfigInfo = info;
        }
        return serverConfigInfo;
    }

    public static String getTopBarColor(Context context) {
        // Read from the config on every call, unlike ServerConfigInfo, so a set takes effect at
        // once.
        return getConfig(context).optString("topbar_color", "#E0322B");
    }

    public static Drawable getDefaultImageLoadDrawable() {
        return new ColorDrawable(Color.parseColor("#E6E6E6"));
    }

    public static String getAddressStr() {
        return MMKV.defaultMMKV().getString(ADDRESS_KEY, null);
    }
}
