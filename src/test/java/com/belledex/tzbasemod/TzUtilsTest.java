/*
 * Exercises tzUtils' static entry points against a MainActivity launched before each test, whose
 * launch hands tzUtils its activity. Results are read back through Robolectric: pastes through the
 * Unity log tag, shares through the activity's started intents, and log levels through ShadowLog.
 * Device ids come through settings, shared preferences, the Wi-Fi shadow and a pinned
 * Build.VERSION.SDK_INT that each test restores.
 */
package com.belledex.tzbasemod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TzUtilsTest {
    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * UnitySendMessage logs gameObject.method: message under the Unity tag, so this returns the
     * newest message the game would receive. It throws if nothing was sent.
     */
    private static String lastSentToGame() {
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
        return sent.get(sent.size() - 1).msg;
    }

    @Test
    public void pasteHandsTheCopiedTextToTheGame() {
        tzUtils.copyToClipBoard("level 7");
        tzUtils.pasteClipBoard();

        assertEquals("tzUtils._pasteCallback: level 7", lastSentToGame());
    }

    @Test
    public void pasteOfAnEmptyClipboardOrAClipWithoutTextHandsEmptyText() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.clearPrimaryClip();
        tzUtils.pasteClipBoard();

        assertEquals("tzUtils._pasteCallback: ", lastSentToGame());

        // Clearing makes the second check read only what the second paste sends. If that paste
        // sent nothing, lastSentToGame fails instead of matching the first message.
        ShadowLog.clear();
        clipboard.setPrimaryClip(ClipData.newRawUri("picture", Uri.parse("content://com.example/shot.png")));
        tzUtils.pasteClipBoard();

        assertEquals("tzUtils._pasteCallback: ", lastSentToGame());
    }

    @Test
    public void storeLogFileReplacesTheOldLogWithLogcatsFile() throws Exception {
        File log = new File(activity.getExternalFilesDir(null), "customLog.log");
        // Writes different content first, so a header at the very start proves the file was
        // overwritten rather than kept or appended to.
        Files.write(log.toPath(), "old log".getBytes());

        tzUtils.storeLogFile();
        String written = "";
        // storeLogFile returns before the file is written, so this polls up to 100 times at 50 ms,
        // about 5 seconds, until logcat's buffer header appears.
        for (int i = 0; i < 100 && !written.startsWith("---------"); i++) {
            Thread.sleep(50);
            written = log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
        }

        assertTrue(written, written.startsWith("--------- beginning of main"));
    }

    @Test
    public void appInfoComesFromTheManifest() {
        assertEquals("tzbasemod", tzUtils.getAppName());
        assertEquals(activity.getResources().getIdentifier("app_icon", "drawable", activity.getPackageName()),
                tzUtils.getAppIcon());
        assertEquals(1, tzUtils.getVersionCode());
        assertEquals("1.0", tzUtils.getVersionName());
        assertFalse(tzUtils.isDebug());
        assertEquals("BazaarPay", tzUtils.getOrigin());
    }

    @Test
    public void deviceIdIsAndroidIdFirst() {
        // Android's Settings.System reads android_id from Secure; Robolectric's keeps them apart,
        // so it is put where tzUtils reads it.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ShadowBuild.setModel("Pixel 7");

        // With android_id set, getDeviceId returns it unchanged, ahead of the MAC and the stored
        // id that the next tests fall back to.
        assertEquals("0123456789abcdef", tzUtils.getDeviceId());
        assertEquals("And.MDEyMzQ1Njc4OWFiY2RlZlBpeGVsIDc0.42", tzUtils.getTZDeviceId("42"));
        assertEquals("Pixel 7", tzUtils.getDeviceModel());
    }

    @Test
    public void withoutAndroidIdTheDeviceIdIsThisMachinesMacOrTheStoredId() {
        // No android_id is set in this test. The stored id sits under the key app_deviceId in the
        // preferences file deviceId.
        activity.getSharedPreferences("deviceId", Context.MODE_PRIVATE).edit()
                .putString("app_deviceId", "stored-id").commit();
        String mac = tzUtils.getMacAddress();

        // Whether the host has a MAC varies, so the expectation follows getMacAddress: a non-empty
        // MAC wins, otherwise the stored id is used.
        assertEquals(TextUtils.isEmpty(mac) ? "stored-id" : mac, tzUtils.getDeviceId());
    }

    @Test
    public void anEmptyMacGoesOnToANewStoredUuid() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("");
        // An empty MAC on the Wi-Fi shadow, with SDK_INT pinned to 22, makes getMacAddress return
        // empty text.
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            assertEquals("", tzUtils.getMacAddress());
            String id = tzUtils.getDeviceId();
            // 36 characters is a UUID's text form: 32 hex digits and four hyphens. The second call
            // returning the same id shows it was stored, not generated again.
            assertEquals(36, id.length());
            assertEquals(id, tzUtils.getDeviceId());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void shareOfTextShowsTheChooser() {
        // An empty path and package mean a text-only share through the system chooser, so the
        // started intent is the chooser wrapping the send.
        assertTrue(tzUtils.shareTextImage("join me", "Share", "", ""));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareOfAFileGoesToTheGivenAppThroughTheProvider() throws Exception {
        Files.write(new File(activity.getFilesDir(), "shot.png").toPath(), new byte[]{1});

        // A path missing from the files directory returns false. The existing file returns true
        // and, with a package named, starts the send intent itself without a chooser.
        assertFalse(tzUtils.shareTextImage("look", "Share", "missing.png", "com.example.chat"));
        assertTrue(tzUtils.shareTextImage("look", "Share", "shot.png", "com.example.chat"));

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.chat", send.getPackage());
        assertEquals("image/*", send.getType());
        // The file is exposed through the provider authority and its files path, with a read grant
        // so the receiving app can open it.
        assertEquals(Uri.parse("content://com.belledex.tzbasemod.provider/files/shot.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void nativeLogWritesAtTheFourLevels() {
        tzUtils.nativeLog("i", 3);
        tzUtils.nativeLog("w", 2);
        tzUtils.nativeLog("e", 1);
        tzUtils.nativeLog("d", 0);

        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("NativeLog");
        // nativeLog's second argument picks the level: 3 is info, 2 warn, 1 error and 0 debug,
        // checked in call order.
        int[] levels = {Log.INFO, Log.WARN, Log.ERROR, Log.DEBUG};
        for (int i = 0; i < levels.length; i++) {
            assertEquals(levels[i], logged.get(i).type);
        }
    }

    @Test
    public void getHandlerHandsOutOneHandler() {
        Handler handler = tzUtils.getHandler();

        assertSame(handler, tzUtils.getHandler());
        assertSame(Looper.getMainLooper(), handler.getLooper());
    }

    @Test
    public void parseMapKeepsValuesAsStrings() {
        Map<String, Object> map = tzUtils.parseMap("{\"level\":7,\"bag\":{\"gold\":3}}");

        assertEquals("7", map.get("level"));
        assertEquals("{\"gold\":3}", map.get("bag"));
        // Text that isn't JSON yields an empty map rather than an exception.
        assertTrue(tzUtils.parseMap("not json").isEmpty());
    }
}
