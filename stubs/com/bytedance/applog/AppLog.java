// Stand-in for the AppLog analytics SDK (outside code no registry serves): it logs each event with its parameters.
package com.bytedance.applog;

import android.util.Log;

import org.json.JSONObject;

public class AppLog {

    public static void onEventV3(String event, JSONObject params) {
        Log.d("AppLog", event + " " + params);
    }
}
