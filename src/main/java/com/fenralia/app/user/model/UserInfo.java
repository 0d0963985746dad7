/*
 * Each read parses a fresh UserInfo from the SharedPreferences copy. save and logout rewrite both
 * copies and only then post a LoginEvent, so subscribers that read UserInfo see the new state. A
 * user counts as signed in exactly when the stored userid is non-empty.
 */
package com.fenralia.app.user.model;

import android.content.Context;
import android.text.TextUtils;

import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/** The app's one signed-in user, kept as JSON in SharedPreferences "UserInfo"/"UserInfo" and MMKV "UserInfo". */
public class UserInfo {
    public static final String KEY = "UserInfo";
    private String userid = "", username = "", nickname = "", avatar = "", token = "", mobile = "";

    public static UserInfo getUserInfo(Context context) {
        UserInfo u = new UserInfo();
        try {
            // A missing preference yields "{}", and optString gives an empty value for absent
            // keys. Malformed JSON throws before any field is set, which leaves all six at their
            // empty defaults.
            JSONObject o = new JSONObject(context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(KEY, "{}"));
            u.userid = o.optString("userid");
            u.username = o.optString("username");
            u.nickname = o.optString("nickname");
            u.avatar = o.optString("avatar");
            u.token = o.optString("token");
            u.mobile = o.optString("mobile");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return u;
    }

    public static boolean isLogin(Context context) {
        return getUserInfo(context).isLogin();
    }

    public static void save(Context context, String userid, String username, String nickname, String avatar, String token, String mobile) {
        String json = "{}";
        try {
            // org.json drops a key whose value is null, so a null argument is stored as absent and
            // read back empty.
            json = new JSONObject().put("userid", userid).put("username", username).put("nickname", nickname)
                    .put("avatar", avatar).put("token", token).put("mobile", mobile).toString();
        } catch (Exception ignored) {
        }
        write(context, json);
        EventBus.getDefault().post(new LoginEvent(true));
    }

    public static void logout(Context context) {
        // An empty object clears the userid, so isLogin becomes false.
        write(context, "{}");
        EventBus.getDefault().post(new LoginEvent(false));
    }

    private static void write(Context context, String json) {
        // commit writes synchronously, so the preference is on disk before the caller posts its
        // LoginEvent.
        context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().putString(KEY, json).commit();
        MMKV.defaultMMKV().putString(KEY, json);
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(userid);
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }
}
