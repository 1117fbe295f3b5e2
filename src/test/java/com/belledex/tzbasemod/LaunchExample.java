/*
 * Launches MainActivity once under Robolectric, then calls most tzUtils entry points in turn,
 * printing each return value and leaving void calls to show their effect in the log output.
 * Nothing is asserted, so the output is read by eye. Every call relies on the launch having handed
 * the activity to tzUtils first.
 */
package com.belledex.tzbasemod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command, not part of the test run: Robolectric launches MainActivity as
 * Android would, then the game's scripts' calls go through tzUtils and each result is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {
    private static void print(String call, Object result) {
        System.out.println("tzUtils." + call + " = " + result);
    }

    @Test
    public void launch() {
        // Sends android.util.Log output to the console, so the SdkWrapper callbacks, the pushmsg
        // init line and the Unity messages print in order among the results below.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity launched");

        print("getAppName()", tzUtils.getAppName());
        print("getAppIcon()", tzUtils.getAppIcon());
        print("getVersionCode()", tzUtils.getVersionCode());
        print("getVersionName()", tzUtils.getVersionName());
        print("isDebug()", tzUtils.isDebug());
        print("getOrigin()", tzUtils.getOrigin());
        print("getDeviceId()", tzUtils.getDeviceId());
        print("getTZDeviceId(\"1001\")", tzUtils.getTZDeviceId("1001"));
        print("getMacAddress()", tzUtils.getMacAddress());
        print("getDeviceModel()", tzUtils.getDeviceModel());
        print("getCountryCode()", tzUtils.getCountryCode());
        tzUtils.copyToClipBoard("hello from the game");
        // The pasted text is not returned. It appears as a log line under the Unity tag:
        // tzUtils._pasteCallback followed by the copied text.
        tzUtils.pasteClipBoard();
        print("shareTextImage(\"hi\", \"Share\", \"\", \"\")", tzUtils.shareTextImage("hi", "Share", "", ""));
        tzUtils.localNotification("Your energy is full", "tzbasemod", 60, false);
        System.out.println("localNotification(..., 60, false) set the alarm; clearNotification() cancels it");
        tzUtils.clearNotification();
        tzUtils.nativeLog("a message from the game", 3);
        print("getHandler()", tzUtils.getHandler());
        print("getClassNames(\"com.belledex.tzbasemod\", ...)",
                tzUtils.getClassNames("com.belledex.tzbasemod", activity));
        print("parseMap(\"{\\\"a\\\":1,\\\"b\\\":{\\\"c\\\":true}}\")", tzUtils.parseMap("{\"a\":1,\"b\":{\"c\":true}}"));
        // The call only starts logcat. TzUtilsTest polls for the file because it can still be
        // unwritten when this call returns.
        tzUtils.storeLogFile();
        System.out.println("storeLogFile() started logcat");
    }
}
