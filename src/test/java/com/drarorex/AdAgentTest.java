/*
 * Robolectric tests of AdAgent as seen from outside: lines logged under the AppLog, ConchJNI and
 * AdAgent tags (the ConchJNI lines are the script calls sent back), stored preferences, requested
 * permissions, and the shadow vibrator and media player. Before each test, AdAgent's cached uuid
 * and kept ad are cleared and a fixed ANDROID_ID is set, and then MainActivity is built, so
 * AdAgent.Init runs again. Helpers turn the logs into lists and rebuild the exact script call
 * text, so the tests compare whole strings.
 */
package com.drarorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.provider.Settings;

import com.ss.union.sdk.ad.type.LGRewardVideoAd;

import demo.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdAgentTest {

    /**
     * The expected uid is the name-based (MD5, version 3) UUID of this id's UTF-8 bytes, as
     * expectedUuid computes it.
     */
    static final String ANDROID_ID = "8f3c2a1b9d7e6f50";

    /**
     * MainActivity built fresh in start for every test; tests use it as the Context for
     * preferences and system services.
     */
    Activity activity;

    /**
     * Sets AdAgent's private static _uuid to null through reflection, so the next getUUID call
     * works the id out again from preferences or ANDROID_ID; the field name must match AdAgent's.
     */
    static void forgetUuid() throws Exception {
        Field uuid = AdAgent.class.getDeclaredField("_uuid");
        uuid.setAccessible(true);
        uuid.set(null, null);
    }

    @Before
    public void start() throws Exception {
        forgetUuid();
        // No ad is kept when a test starts, so the first load in a test always makes a fresh
        // request.
        AdAgent._lgVideoAd = null;
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Message texts, in logging order, of every line logged under the tag; with the stubs these
     * are the AppLog events and the script calls passed to ConchJNI.
     */
    static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    /**
     * Rebuilds the text that JSBridge.runJS hands to ConchJNI: for the string {"code":0} it gives
     * f("{\"code\":0}").
     */
    static String js(String function, String json) {
        return function + "(" + JSONObject.quote(json) + ")";
    }

    /**
     * Returns the index-th AppLog line (counting from 0) whose event name is opt; the trailing
     * space stops gt_ad_show from also matching gt_ad_show_end. With fewer matches it returns "",
     * so assertEquals("", …) checks that an event did not happen.
     */
    static String event(String opt, int index) {
        List<String> found = new ArrayList<>();
        for (String msg : logs("AppLog")) {
            if (msg.startsWith(opt + " ")) {
                found.add(msg);
            }
        }
        return found.size() > index ? found.get(index) : "";
    }

    static String expectedUuid() throws Exception {
        return UUID.nameUUIDFromBytes(ANDROID_ID.getBytes("utf8")).toString();
    }

    @Test
    public void startSetsMainAndUuid() throws Exception {
        assertSame(activity, AdAgent._main);
        assertEquals(expectedUuid(), AdAgent.uid);
        assertTrue(logs("AdAgent").contains("Hello uuid = " + expectedUuid()));
    }

    @Test
    public void deviceIdIsStoredAndReadBack() throws Exception {
        // Init saved the uuid under key device_id in the preferences file device_id. After
        // ANDROID_ID changes and the cache is cleared, getUUID still returns the saved value, so a
        // saved id wins over ANDROID_ID.
        assertEquals(expectedUuid(), activity.getSharedPreferences("device_id", Context.MODE_PRIVATE).getString("device_id", null));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "another");
        forgetUuid();
        assertEquals(expectedUuid(), AdAgent.getUUID());
    }

    @Test
    public void brokenAndroidIdGivesStoredRandomUuid() throws Exception {
        // The preferences are cleared first; otherwise the id saved during start would be
        // returned, as the previous test shows.
        activity.getSharedPreferences("device_id", Context.MODE_PRIVATE).edit().clear().commit();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        forgetUuid();
        // With no saved id and this ANDROID_ID, the result differs from the id's hash, and it is
        // then saved.
        String id = AdAgent.getUUID();
        assertNotEquals(UUID.nameUUIDFromBytes("9774d56d682e549c".getBytes("utf8")).toString(), id);
        assertEquals(id, activity.getSharedPreferences("device_id", Context.MODE_PRIVATE).getString("device_id", null));
    }

    @Test
    public void checkScreenRequestsPhoneState() {
        AdAgent.checkScreen();
        // Only the first permission of the last request recorded on the activity's shadow is
        // checked.
        assertEquals("android.permission.READ_PHONE_STATE", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void loadKeepsAdAndAnswersAtOnceAfter() {
        // The stub manager answers synchronously, so the request and send events and the
        // {"code":0} callback have all happened by the time loadRewardVideoAd returns.
        AdAgent.loadRewardVideoAd("Revive");
        assertTrue(event("gt_ad_request", 0).contains("\"rit_id\":945539101"));
        assertTrue(event("gt_ad_send", 0).contains("\"ad_code\":\"2000\""));
        assertEquals(List.of(js("loadRewardVideoAdCallback", "{\"code\":0}")), logs("ConchJNI"));

        // A second load while an ad is kept sends no new gt_ad_request but still answers the
        // script with code 0.
        AdAgent.loadRewardVideoAd("Revive");
        assertEquals("", event("gt_ad_request", 1));
        assertEquals(2, logs("ConchJNI").size());
        assertEquals(js("loadRewardVideoAdCallback", "{\"code\":0}"), logs("ConchJNI").get(1));
    }

    @Test
    public void loadWithoutNetworkReportsError() {
        // With no active network, the LGAdManager stub calls onError with "network unavailable";
        // AdAgent passes that on as ad_code and as msg with code 1.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdAgent.loadRewardVideoAd("Revive");
        assertTrue(event("gt_ad_send", 0).contains("\"ad_code\":\"network unavailable\""));
        assertEquals(List.of(js("loadRewardVideoAdCallback", "{\"code\":1,\"msg\":\"network unavailable\"}")), logs("ConchJNI"));
        // A failed load keeps no ad.
        assertEquals(null, AdAgent._lgVideoAd);
    }

    @Test
    public void showWithNothingLoadedReportsAndLoads() {
        // With nothing loaded, show answers code 1 first and then starts a load, whose answer
        // comes second because the stub loads synchronously.
        AdAgent.showRewardVideoAd("Revive");
        assertEquals(js("showRewardVideoAdCallback", "{\"code\":1,\"msg\":\"广告还没有加载\"}"), logs("ConchJNI").get(0));
        assertEquals(js("loadRewardVideoAdCallback", "{\"code\":0}"), logs("ConchJNI").get(1));
        assertTrue(AdAgent._lgVideoAd != null);
    }

    @Test
    public void showPlaysThroughAndReloads() {
        AdAgent.loadRewardVideoAd("Revive");
        // The loaded ad is kept here to prove that after the show a different, newly loaded ad
        // replaces it.
        LGRewardVideoAd shown = AdAgent._lgVideoAd;
        AdAgent.showRewardVideoAd("Revive");
        String show = event("gt_ad_show", 0);
        // Revive maps to position 道具_复活 of type 道具; the unknown name in a later test falls back to
        // 物品_普通 of type 物品.
        assertTrue(show.contains("\"ad_position\":\"道具_复活\",\"ad_position_type\":\"道具\""));
        assertTrue(event("gt_ad_show_end", 0).contains("\"result\":\"成功\""));
        // ConchJNI entry 0 is the first load's answer, then comes the show's answer, then the
        // reload's answer.
        assertEquals(js("showRewardVideoAdCallback", "{\"code\":0}"), logs("ConchJNI").get(1));
        assertEquals(js("loadRewardVideoAdCallback", "{\"code\":0}"), logs("ConchJNI").get(2));
        assertTrue(AdAgent._lgVideoAd != null && AdAgent._lgVideoAd != shown);
    }

    /**
     * Subclass of the stub ad that keeps its callback and, when shown, fires either onVideoError
     * alone or onSkippedVideo then onAdClose, driving AdAgent's failure paths that the stub never
     * takes; the null request is never read because show is overridden.
     */
    static LGRewardVideoAd failingAd(boolean skip) {
        return new LGRewardVideoAd(null) {
            InteractionCallback callback;

            @Override
            public void setInteractionCallback(InteractionCallback callback) {
                this.callback = callback;
            }

            @Override
            public void showRewardVideoAd(Activity activity) {
                if (skip) {
                    callback.onSkippedVideo();
                    callback.onAdClose();
                } else {
                    callback.onVideoError();
                }
            }
        };
    }

    @Test
    public void videoErrorAndSkipReportFailure() {
        // A video error gives the result 失败 and code 1 with 广告播放失败, followed by a reload.
        AdAgent._lgVideoAd = failingAd(false);
        AdAgent.showRewardVideoAd("Revive");
        assertTrue(event("gt_ad_show_end", 0).contains("\"result\":\"失败\""));
        assertEquals(js("showRewardVideoAdCallback", "{\"code\":1,\"msg\":\"广告播放失败\"}"), logs("ConchJNI").get(0));
        assertEquals(js("loadRewardVideoAdCallback", "{\"code\":0}"), logs("ConchJNI").get(1));

        // Entry 2 is the skip answer; entry 4 must repeat it exactly.
        AdAgent._lgVideoAd = failingAd(true);
        AdAgent.showRewardVideoAd("unknown");
        assertTrue(event("gt_ad_show", 1).contains("\"ad_position\":\"物品_普通\",\"ad_position_type\":\"物品\""));
        assertTrue(event("gt_ad_show_end", 1).contains("\"result\":\"跳过\""));
        assertEquals(js("showRewardVideoAdCallback", "{\"code\":1,\"msg\":\"广告播放略过\"}"), logs("ConchJNI").get(2));
        // closed after the skip, with no reward verified
        assertEquals(logs("ConchJNI").get(2), logs("ConchJNI").get(4));
    }

    @Test
    public void appLogRoutesEvents() {
        // Each opt is routed: register and login get the uid and is_success, levelup becomes
        // update_level, other opts such as stage_end keep their other fields without opt, and text
        // that is not JSON logs nothing.
        AdAgent.appLog("{\"opt\":\"register\"}");
        AdAgent.appLog("{\"opt\":\"login\"}");
        AdAgent.appLog("{\"opt\":\"levelup\",\"level\":7}");
        AdAgent.appLog("{\"opt\":\"stage_end\",\"stage\":3}");
        AdAgent.appLog("not json");
        assertEquals(List.of(
                "register {\"uid\":\"" + AdAgent.uid + "\",\"is_success\":true}",
                "login {\"uid\":\"" + AdAgent.uid + "\",\"is_success\":true}",
                "update_level {\"level\":7,\"is_success\":true}",
                "stage_end {\"stage\":3}"), logs("AppLog"));
    }

    @Test
    public void cacheItemsAreSavedReplacedAndReadBack() {
        // The second set under the same key replaces the first; getting a key that was never set
        // answers with the empty string.
        AdAgent.setCacheItem("save", "第一");
        AdAgent.setCacheItem("save", "{\"level\":\"第二关\"}");
        AdAgent.getCacheItem("save");
        AdAgent.getCacheItem("never");
        assertEquals(List.of(js("getCacheItemCallback", "{\"level\":\"第二关\"}"), js("getCacheItemCallback", "")), logs("ConchJNI"));
    }

    @Test
    public void vibrateRingPlaysAgainOnSecondCall() throws Exception {
        // Registers a 1000 ms clip with no preparation delay for the default ringtone URI, which
        // ShadowMediaPlayer needs before it can prepare and play that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        AdAgent.vibrateRing();
        // The private static player is read by reflection; pausing it and calling again checks
        // that the second call restarts the same instance.
        Field field = AdAgent.class.getDeclaredField("_audioPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(null);
        assertTrue(player.isPlaying());
        player.pause();
        AdAgent.vibrateRing();
        assertTrue(player.isPlaying());
    }

    @Test
    public void vibrateVibrates() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Nothing vibrates before the call, so the last assert proves that vibrate started it.
        assertFalse(shadowOf(vibrator).isVibrating());
        AdAgent.vibrate();
        assertTrue(shadowOf(vibrator).isVibrating());
    }
}
