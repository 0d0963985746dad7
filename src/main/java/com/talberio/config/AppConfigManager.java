package com.talberio.config;

import android.content.Context;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.talberio.common.util.crms.WriteCommonCrmsApi;
import com.talberio.repository.util.DataBridge;

import org.json.JSONObject;

/**
 * Hosts and theme of the writing assistant, read from the app's settings file assets/app_config.json.
 * Its top-bar text colour is "topbar_text_color"; "topbar_color" is the news side's bar background.
 */
public class AppConfigManager {
    public static final AppConfigManager instance = new AppConfigManager();

    private final AppConfig config = new AppConfig();

    public static AppConfigManager getInstance() {
        return instance;
    }

    public AppConfig get() {
        return config;
    }

    /** Reads the app's settings (AppFactoryGlobalConfig) at process start and hands the hosts to the request classes. */
    public static void init(Context context) {
        AppFactoryGlobalConfig.init(context);
        instance.apply();
    }

    /** Writes one setting (e.g. a host) for the rest of the process, for both sides of the app. */
    public static void set(String key, String value) {
        AppFactoryGlobalConfig.set(key, value);
        instance.apply();
    }

    private void apply() {
        JSONObject json = AppFactoryGlobalConfig.getConfig(null);
        Host host = config.host;
        host.api = json.optString("api");
        host.spider = json.optString("spider");
        host.vms = json.optString("vms");
        host.crms = json.optString("crms");
        host.tenantid = json.optString("tenantid");
        config.writeSimple = json.optBoolean("write_simple");
        config.theme.color = json.optString("theme_color", "#0a78cd");
        config.theme.topbarColor = json.optString("topbar_text_color", "#ffffff");
        DataBridge.INSTANCE.setApiHost(host.api);
        DataBridge.INSTANCE.setSpider(host.spider);
        DataBridge.INSTANCE.setVms(host.vms);
        DataBridge.INSTANCE.setPARAM_TENANTID(host.tenantid);
        DataBridge.INSTANCE.setColor(config.theme.color);
        DataBridge.INSTANCE.setTop_color(config.theme.topbarColor);
        DataBridge.INSTANCE.initHost();
        WriteCommonCrmsApi.init(host.crms, host.tenantid, null);
    }

    public static class AppConfig {
        public final Host host = new Host();
        public final Theme theme = new Theme();
        public boolean writeSimple;
    }

    public static class Host {
        public String api = "";
        public String spider = "";
        public String vms = "";
        public String crms = "";
        public String tenantid = "";
    }

    public static class Theme {
        public String color = "#0a78cd";
        public String topbarColor = "#ffffff";
    }
}
