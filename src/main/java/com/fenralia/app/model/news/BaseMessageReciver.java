/*
 * Stores the raw response and a success flag: true for state true or state 200, false for null
 * JSON.
 */
package com.fenralia.app.model.news;

import org.json.JSONObject;

public class BaseMessageReciver {
    public boolean state;
    public JSONObject orginData;

    public void readFromJson(JSONObject json) {
        orginData = json;
        state = json != null && json.optBoolean("state", json.optInt("state") == 200);
    }
}
