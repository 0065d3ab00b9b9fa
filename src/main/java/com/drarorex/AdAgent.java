/*
 * Bridges a game's script layer to an ad and analytics SDK, to device feedback, and to a small
 * file-backed key/value store, all through static members. Init must run first: it stores the
 * Context that every other method uses, configures LGSDK and fixes uid to a persistent per-device
 * UUID. Reward-video handling keeps at most one loaded ad in _lgVideoAd. showRewardVideoAd
 * consumes it, reports the outcome through JSBridge, clears it and starts the next load. Every ad
 * step is also reported as a JSON event through appLog, which routes it to GameReportHelper or
 * AppLog.
 */
package com.drarorex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.ss.union.game.sdk.LGSDK;
import com.ss.union.gamecommon.LGConfig;
import com.ss.union.gamecommon.LGOneKeyLoginConfig;
import com.ss.union.sdk.ad.LGAdManager;
import com.ss.union.sdk.ad.dto.LGBaseConfigAdDTO;
import com.ss.union.sdk.ad.dto.LGRewardVideoAdDTO;
import com.ss.union.sdk.ad.type.LGRewardVideoAd;

import demo.JSBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so the class acts as a single process-wide bridge; its methods assume Init
 * has already stored _cnxt.
 */
public class AdAgent {

    /**
     * Log tag for the SDK-setup and ad-loading messages; the cache methods log under their own
     * literal tag instead.
     */
    static final String Tag = "AdAgent";

    /**
     * The initial value is replaced in Init by getUUID, so loads, shows and register/login events
     * after Init carry the per-device id.
     */
    public static String uid = "234232342";


    static final String aid = "YOUR_APP_ID";
    /**
     * Sent as the ad codeID and also parsed with Integer.parseInt to fill the numeric rit_id field
     * of every ad event, so it must stay a decimal integer string.
     */
    static  final  String cid = "945539101";
    /**
     * Set only by Init and read by the SDK calls, the vibrator, the preferences and the cache file
     * paths; calling any of these before Init dereferences null.
     */
    static Context _cnxt;
    /**
     * Never assigned in this class; it must hold a live Activity before showRewardVideoAd, which
     * both runs on its UI thread and shows the ad into it.
     */
    public static  Activity _main;
    /**
     * The single cached, loaded reward ad; null means none is ready. It is set by the load
     * listener and cleared after each show outcome.
     */
    static LGRewardVideoAd _lgVideoAd;

    /**
     * The Context is stored before getUUID runs, because getUUID reads SharedPreferences and the
     * Android ID through it.
     */
    public static  void Init(Context cnxt)
    {
        _cnxt = cnxt;
        LGSDK.init(cnxt, new LGConfig.Builder()
                .appID(aid)
                .loginMode(1)
                .mChannel("hykb") //联运渠道
                .showFailToast(true) //是否开启登录失败的toast
                .appName("波姆波姆团_android")
                .abTestVersion("123,111")
                //一键登录配置项
                .oneKeyLogin(new LGOneKeyLoginConfig()
                        .setCMSetting("YOUR_CM_APP_ID","YOUR_CM_APP_KEY")
                        .setCUSetting("YOUR_CU_APP_ID","YOUR_CU_APP_KEY")
                        .setCTSetting("YOUR_CT_APP_ID","YOUR_CT_APP_KEY")
                )
                .debug(true)
                .build());


        // Computed after the SDK setup, so the setup itself sees the initial uid and only later ad
        // requests and events use the device id.
        uid = getUUID();

        Log.d(Tag,"Hello uuid = " + uid);
    }

    /**
     * Relies on _cnxt from Init; the actual permission decision is left to LGSDK.
     */
    public static void checkScreen() {

        LGSDK.requestPermissionIfNecessary(_cnxt);

    }

    /**
     * Maps a script-side extra key to an "type_position" label used in show events; any unknown
     * key yields the default label, e.g. "Revive" gives "道具_复活" while "xyz" gives "物品_普通". extra
     * must not be null, because a switch on a null String throws NullPointerException.
     */
    static  String extraToAdPosition(String extra)
    {
        String adPosition="物品_普通";

        switch (extra)
        {

            case "AllGet":
                adPosition = "道具_天使全都要";
                break;
            case "Revive":
                adPosition = "道具_复活";
                break;
            case "ChangeStatus":
                adPosition = "道具_三选一换一批";
                break;
            case "DoubleStatus":
                adPosition = "道具_三选一双倍";
                break;
            case "SuperChoose":
                adPosition = "道具_回刷全都要";
                break;
            case "OpenBox":
                adPosition = "物品_免费宝箱";
                break;
            case "creditbox":
                adPosition = "物品_钻石";
                break;
            case "energy":
                adPosition = "内容_体力";
                break;

            case "offline" :
                adPosition = "物品_离线收益翻倍";
                break;
            case "offline4h":
                adPosition = "物品_4小时离线收益";
                break;
            case "additional":
                adPosition = "物品_附加卡";
                break;
            case "DoubleBonus":
                adPosition = "物品_回刷奖励双倍";
                break;
        }

        return adPosition;
    }

   /**
    * Takes the part before the underscore of a label from extraToAdPosition, e.g. "内容_体力" gives
    * "内容".
    */
   static String adToPostionType(String adPostion)
    {
        String retVal = "物品";

        String[] adPosTypes = adPostion.split("_");
        // Only a label with exactly one underscore is split; no underscore or more than one falls
        // back to the default.
        if(adPosTypes.length==2)
        {
            retVal = adPosTypes[0];
        }

        return retVal;
    }

    /**
     * Counterpart of adToPostionType that returns the part after the underscore, e.g. "物品_钻石"
     * gives "钻石", with the same fallback rule.
     */
    static  String adToPostion(String adPostion)
    {
        String retVal = "普通";

        String[] adPosTypes = adPostion.split("_");
        if(adPosTypes.length==2)
        {
            retVal = adPosTypes[1];
        }

        return retVal;
    }

    /**
     * Ensures one ad is cached and reports readiness through JSBridge.loadRewardVideoAdCallback:
     * code 0 when an ad is ready, or code 1 with the SDK message on error.
     */
    public  static  void loadRewardVideoAd(String extra)
    {
        // A cached ad short-circuits the request, so repeated calls never queue a second ad; the
        // caller still gets a code 0 callback.
        if(_lgVideoAd !=null)
        {
            //已经加载有缓存广告了
            try {
                JSONObject retObj= new JSONObject();

                retObj.put("code",0);
                JSBridge.loadRewardVideoAdCallback(retObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return ;
        }

        try {
            LGRewardVideoAdDTO lgRewardVideoAdDTO = new LGRewardVideoAdDTO();
            lgRewardVideoAdDTO.context= _cnxt;
            lgRewardVideoAdDTO.expectedImageSize = new LGBaseConfigAdDTO.ExpectedImageSize(1080, 1920);
            lgRewardVideoAdDTO.codeID = cid;
            lgRewardVideoAdDTO.userID = uid;
            lgRewardVideoAdDTO.extra = extra;
            lgRewardVideoAdDTO.rewardName = "钻石";
            lgRewardVideoAdDTO.rewardAmount = 5;

            JSONObject objLog = new JSONObject();
            // The request event is sent before the SDK call, so every request is logged even if
            // the load later fails.
            objLog.put("opt","gt_ad_request");
            objLog.put("ad_type","激励视频");
            objLog.put("rit_id",Integer.parseInt(cid));

            appLog(objLog.toString());

            // The listener reports asynchronously: each outcome logs a gt_ad_send event and then
            // answers the script side, so the script learns the result only through these
            // callbacks.
            LGSDK.getAdManager().loadRewardVideoAd(lgRewardVideoAdDTO, new LGAdManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    //上报...

                    try {
                        JSONObject objLog = new JSONObject();
                        objLog.put("opt","gt_ad_send");
                        objLog.put("ad_type","激励视频");
                        objLog.put("rit_id",Integer.parseInt(cid));
                        objLog.put("ad_code",message);
                        appLog(objLog.toString());

                        JSONObject retObj = new JSONObject();
                        retObj.put("code",1);
                        retObj.put("msg",message);
                        JSBridge.loadRewardVideoAdCallback(retObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRewardVideoAdLoad(LGRewardVideoAd lgRewardVideoAd) {
                    // Caching happens before logging and the callback, so a showRewardVideoAd
                    // triggered by that callback already finds the ad.
                    _lgVideoAd = lgRewardVideoAd;

                    //上报..
                    try {
                        JSONObject objLog = new JSONObject();
                        objLog.put("opt","gt_ad_send");
                        objLog.put("ad_type","激励视频");
                        objLog.put("rit_id",Integer.parseInt(cid));
                        // A successful load is logged with the fixed code "2000", while a failure
                        // logs the SDK's message text in the same ad_code field.
                        objLog.put("ad_code","2000");
                        appLog(objLog.toString());

                        JSONObject retObj= new JSONObject();

                        retObj.put("code",0);
                        JSBridge.loadRewardVideoAdCallback(retObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logged once the request call returns, whatever the listener later reports.
        Log.d(Tag,"Hello load ad.");
    }

    /**
     * Plays the cached ad and reports through JSBridge.showRewardVideoAdCallback: code 0 only when
     * the ad closes with a verified reward, code 1 for not loaded, error or skip.
     */
    public static void showRewardVideoAd(String extra) {
        // With no ad ready the script gets a failure right away and a load starts, so a later
        // retry can succeed.
        if(_lgVideoAd==null)
        {
            try {
                //_lgVideoAd 为空，还没有加载好
                JSONObject retJObj = new JSONObject();
                retJObj.put("code",1);
                retJObj.put("msg","广告还没有加载");
                JSBridge.showRewardVideoAdCallback(retJObj.toString());

                loadRewardVideoAd(extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        LGRewardVideoAdDTO lgRewardVideoAdDTO = new LGRewardVideoAdDTO();
        lgRewardVideoAdDTO.context= _cnxt;
        lgRewardVideoAdDTO.expectedImageSize = new LGBaseConfigAdDTO.ExpectedImageSize(1080, 1920);
        lgRewardVideoAdDTO.codeID = cid;
        lgRewardVideoAdDTO.userID = uid;
        lgRewardVideoAdDTO.extra = extra;
        lgRewardVideoAdDTO.rewardName = "钻石";
        lgRewardVideoAdDTO.rewardAmount = 5;

        _lgVideoAd.setInteractionCallback(new LGRewardVideoAd.InteractionCallback() {
            // A fresh callback object is made per show, so this flag starts false for every play
            // and is set only by the SDK's reward verification.
            boolean _rewardVerified;

            @Override
            public void onAdShow() {

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                _rewardVerified = rewardVerify;
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                // Closing without a verified reward is routed through onSkippedVideo, so it logs,
                // reports and reloads exactly like a skip.
                if (!_rewardVerified) {
                    // closed with no reward verified: report it as a skip
                    onSkippedVideo();
                    return;
                }
                try {
                    // extra is the value passed to showRewardVideoAd, captured by the callback, so
                    // the events describe the position that was requested for this play.
                    String adPost = extraToAdPosition(extra);
                    {
                        JSONObject objLog = new JSONObject();
                        objLog.put("opt","gt_ad_show_end");
                        objLog.put("ad_type","激励视频");
                        objLog.put("ad_position",adPost);
                        objLog.put("ad_position_type",adToPostionType(adPost));
                        objLog.put("rit_id",Integer.parseInt(cid));
                        objLog.put("result","成功");
                        appLog(objLog.toString());
                    }
                    {
                        JSONObject retJObj = new JSONObject();
                        retJObj.put("code", 0);
                        JSBridge.showRewardVideoAdCallback(retJObj.toString());

                        // The used ad must be cleared before reloading, because loadRewardVideoAd
                        // would otherwise find it cached and report code 0 without fetching a new
                        // one.
                        _lgVideoAd = null;
                        loadRewardVideoAd(extra);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoError() {

                try {
                    // Error path: it logs result "失败", reports code 1 and, like the other
                    // outcomes, clears and reloads so a fresh ad is available next time.
                    String adPost = extraToAdPosition(extra);
                    {
                        JSONObject objLog = new JSONObject();
                        objLog.put("opt","gt_ad_show_end");
                        objLog.put("ad_type","激励视频");
                        objLog.put("ad_position",adPost);
                        objLog.put("ad_position_type",adToPostionType(adPost));
                        objLog.put("rit_id",Integer.parseInt(cid));
                        objLog.put("result","失败");
                        appLog(objLog.toString());
                    }
                    {
                        JSONObject retJObj = new JSONObject();
                        retJObj.put("code", 1);
                        retJObj.put("msg", "广告播放失败");
                        JSBridge.showRewardVideoAdCallback(retJObj.toString());

                        _lgVideoAd = null;
                        loadRewardVideoAd(extra);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSkippedVideo() {

                try {
                    String adPost = extraToAdPosition(extra);
                    {
                        JSONObject objLog = new JSONObject();
                        objLog.put("opt","gt_ad_show_end");
                        objLog.put("ad_type","激励视频");
                        objLog.put("ad_position",adPost);
                        objLog.put("ad_position_type",adToPostionType(adPost));
                        objLog.put("rit_id",Integer.parseInt(cid));
                        objLog.put("result","跳过");
                        appLog(objLog.toString());
                    }
                    {
                        JSONObject retJObj = new JSONObject();
                        retJObj.put("code", 1);
                        retJObj.put("msg", "广告播放略过");
                        JSBridge.showRewardVideoAdCallback(retJObj.toString());

                        _lgVideoAd = null;
                        loadRewardVideoAd(extra);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // The position is looked up once for the show event, and each outcome callback looks
            // it up again from the same extra.
            String adPost = extraToAdPosition(extra);
            JSONObject objLog = new JSONObject();
            objLog.put("opt","gt_ad_show");
            objLog.put("ad_type","激励视频");
            objLog.put("ad_position",adPost);
            objLog.put("ad_position_type",adToPostionType(adPost));

            objLog.put("rit_id",Integer.parseInt(cid));
            // rit_scene is always 0 here; the scene is described only by the position label in
            // rit_scene_describe.
            objLog.put("rit_scene",0);
            objLog.put("rit_scene_describe",adPost);

            appLog(objLog.toString());

            // The show call is posted to _main's UI thread; a null _main throws there and is
            // caught below, so the ad is not shown.
            _main.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // _lgVideoAd is read when the Runnable runs, not when it is posted.
                    _lgVideoAd.showRewardVideoAd(_main);
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Takes a JSON object string whose "opt" names the event; a missing "opt" or invalid JSON
     * throws JSONException, which is caught, so nothing is sent.
     */
    public static void appLog(String jsonStr)
    {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String opt = jsonObject.getString("opt");
            // "register" and "login" send only the device uid; "levelup" needs an integer "level"
            // field.
            switch(opt)
            {
                case "register":
                    GameReportHelper.onEventRegister(uid, true);
                    break;
                case "login":
                    GameReportHelper.onEventLogin(uid, true);
                    break;
                case "levelup":
                    GameReportHelper.onEventUpdateLevel(jsonObject.getInt("level"));
                    break;
                default:
                    // Any other opt becomes the event name and the remaining fields its
                    // parameters, e.g. {"opt":"gt_ad_request","rit_id":945539101} sends event
                    // gt_ad_request with rit_id only.
                    jsonObject.remove("opt");
                    AppLog.onEventV3(opt,jsonObject);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once by vibrateRing and reused for every later ring.
     */
    private  static   MediaPlayer _audioPlayer;

    /**
     * Plays the default ringtone once on the ring stream; any failure is printed and swallowed.
     */
    public  static void vibrateRing()
    {
        try {
            // The first call creates the player and sets its source, which leaves it needing
            // prepare; later calls stop the existing player instead.
            if(_audioPlayer==null) {
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                _audioPlayer = new MediaPlayer();
                _audioPlayer.setDataSource(_cnxt, alarmSound);
                //设置音频流的类型为铃声
                _audioPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                // 设置是否循环播放
                _audioPlayer.setLooping(false);
            } else {
                // 已播放过的播放器需先停止才能重新准备
                _audioPlayer.stop();
            }

            // prepare is needed on both paths: a player that only has its source set, or one that
            // was stopped, must be prepared again before start.
            _audioPlayer.prepare();

            _audioPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Buzzes for 100 milliseconds; _cnxt must be set by Init.
     */
    public static void vibrate() {
        Vibrator vibrator = (Vibrator) _cnxt.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }

    /**
     * Returns the same UUID string for this install on every call: first from memory, then from
     * the "device_id" preferences, and only once derived and stored.
     */
    public static  String getUUID() {
        // Double-checked on the class lock so that concurrent first calls derive and store the id
        // only once.
        if (_uuid == null) {
            synchronized (AdAgent.class) {
                if (_uuid == null) {
                    final SharedPreferences prefs = _cnxt.getSharedPreferences(
                            "device_id", Context.MODE_PRIVATE);
                    // A stored id wins, so the value stays fixed even if the Android ID could
                    // change later.
                    final String id = prefs.getString("device_id", null);

                    if (id != null) {
                        // Use the ids previously computed and stored in the
                        // prefs file
                        _uuid = UUID.fromString(id);

                    } else {

                        final String androidId = Settings.Secure.getString(
                                _cnxt.getContentResolver(), Settings.Secure.ANDROID_ID);

                        // Use the Android ID unless it's the known broken value,
                        // in which case fall back on a random number which we
                        // store to a prefs file
                        try {
                            if (!"9774d56d682e549c".equals(androidId)) {
                                // Name-based UUID from the UTF-8 bytes of the Android ID, so the
                                // same Android ID always yields the same UUID.
                                _uuid = UUID.nameUUIDFromBytes(androidId
                                        .getBytes("utf8"));

                            } else {
                                // The single excluded Android ID value, and an encoding failure,
                                // both fall back to a random UUID, which stays stable only because
                                // it is written to preferences below.
                                _uuid = UUID.randomUUID();

                            }
                        } catch (UnsupportedEncodingException e) {
                            _uuid = UUID.randomUUID();
                        }

                        // Write the value out to the prefs file
                        prefs.edit()
                                .putString("device_id", _uuid.toString())
                                .commit();
                    }
                }
            }
        }

        // Never null here: each branch above assigns _uuid before this point.
        return _uuid.toString();
    }

    private static UUID _uuid;

    /**
     * Stores value as UTF-8 in a file named by key under the app files directory's "Documents"
     * folder; key is used directly as the file name.
     */
    public static void setCacheItem(String key, String value)
    {
        File documentFOlder=_cnxt.getFileStreamPath("Documents");
        if(!documentFOlder.exists())
        {
            documentFOlder.mkdir();
        }
        String itemPath=documentFOlder.getAbsolutePath().concat(File.separator).concat(key);
        FileOutputStream fileOutputStream=null;
        // Writes to key plus "__n" first, so a failed write leaves any earlier value file
        // untouched, e.g. key "save" writes "save__n" and then renames it to "save".
        String tmpSavePath=itemPath.concat("__n");
        try {
            File tmpFile=new File(tmpSavePath);
            fileOutputStream=new FileOutputStream(tmpFile);
            fileOutputStream.write(value.getBytes("utf-8"));
            fileOutputStream.close();
            File itemFile=new File(itemPath);
            // The old file is deleted before the rename, so the renamed temp file takes its name.
            if(itemFile.exists())
            {
                itemFile.delete();
            }
            // Errors are only logged, so the caller never learns whether the value was stored.
            tmpFile.renameTo(itemFile);
        } catch (Exception e) {
            Log.e("Hello",e.getLocalizedMessage());
        }
    }
    /**
     * Returns nothing directly: the value reaches the script through
     * JSBridge.getCacheItemCallback, which is always called exactly once.
     */
    public static void getCacheItem(String key)
    {
        File documentFOlder=_cnxt.getFileStreamPath("Documents");
        if(!documentFOlder.exists())
        {
            documentFOlder.mkdir();
        }
        String itemPath=documentFOlder.getAbsolutePath().concat(File.separator).concat(key);
        // A missing file or a read error both yield the empty string, so the script cannot tell
        // "never set" from "stored empty".
        String value="";
        File itemFile=new File(itemPath);
        if(itemFile.exists())
        {
            try {
                FileInputStream fileInputStream=new FileInputStream(itemFile);
                // The buffer is sized to the file length and filled with a single read call.
                byte[] b=new byte[(int)itemFile.length()];
                fileInputStream.read(b,0, (int)itemFile.length());
                fileInputStream.close();
                value=new String(b,"utf-8");
            } catch (Exception e) {
                Log.d("Hello","getCacheItem: "+e.getLocalizedMessage());
            }
        }
        JSBridge.getCacheItemCallback(value);
    }

}
