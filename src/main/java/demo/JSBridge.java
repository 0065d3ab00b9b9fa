/*
 * Hands ad and cache results from Java back to the game's script engine, each as a call of a
 * script function of the same name.
 */
package demo;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;

public class JSBridge {

    public static void loadRewardVideoAdCallback(String ret)
    {
        runJS("loadRewardVideoAdCallback", ret);
    }

    public static void showRewardVideoAdCallback(String ret)
    {
        runJS("showRewardVideoAdCallback", ret);
    }

    public static void getCacheItemCallback(String value)
    {
        runJS("getCacheItemCallback", value);
    }

    static void runJS(String function, String arg)
    {
        // quote wraps arg in double quotes and escapes it, so the text {"code":0} goes out as
        // loadRewardVideoAdCallback("{\"code\":0}").
        ConchJNI.RunJS(function + "(" + JSONObject.quote(arg) + ")");
    }
}
