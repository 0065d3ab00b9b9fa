// Stand-in for the AppLog SDK's game events: each call builds its event and hands it to AppLog.onEventV3.
package com.bytedance.applog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportHelper {

    public static void onEventRegister(String uid, boolean success) {
        report("register", "uid", uid, success);
    }

    public static void onEventLogin(String uid, boolean success) {
        report("login", "uid", uid, success);
    }

    public static void onEventUpdateLevel(int level) {
        report("update_level", "level", level, true);
    }

    static void report(String event, String name, Object value, boolean success) {
        try {
            JSONObject params = new JSONObject();
            params.put(name, value);
            params.put("is_success", success);
            AppLog.onEventV3(event, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
