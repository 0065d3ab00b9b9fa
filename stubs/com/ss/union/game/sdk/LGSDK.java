// Stand-in for the LG game SDK (ads and sign-in, outside code no registry serves): the members AdAgent calls.
package com.ss.union.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ss.union.gamecommon.LGConfig;
import com.ss.union.sdk.ad.LGAdManager;

public class LGSDK {

    static final String PHONE_STATE = "android.permission.READ_PHONE_STATE";
    static final LGAdManager _adManager = new LGAdManager();

    public static void init(Context context, LGConfig config) {
        Log.d("LGSDK", "init appID = " + config.appID + ", channel = " + config.channel + ", appName = " + config.appName);
    }

    public static LGAdManager getAdManager() {
        return _adManager;
    }

    public static void requestPermissionIfNecessary(Context context) {
        if (context instanceof Activity && context.checkSelfPermission(PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ((Activity) context).requestPermissions(new String[]{PHONE_STATE}, 0);
        }
    }
}
