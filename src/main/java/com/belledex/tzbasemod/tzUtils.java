/*
 * Static helpers, called from Unity, that read device and app details, use the clipboard, share
 * content, schedule local notifications and capture logcat. All of them work through one Context
 * held by a lazily created singleton. init must be given an Activity before any other method runs:
 * most methods use mainActive without a null check, and the clipboard methods cast it to Activity
 * to post work to the UI thread. Paste results go back to Unity asynchronously through
 * UnitySendMessage, not as return values. localNotification and clearNotification build matching
 * broadcast intents for alarmReceiver, so a scheduled alarm can be cancelled later.
 */
package com.belledex.tzbasemod;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import dalvik.system.DexFile;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class tzUtils {
    /**
     * Created on the first getHandler call and bound to the Looper of the thread making that call.
     */
    private static Handler _handler = null;

    private static tzUtils mInstance = null;

    /**
     * The Context passed to init; null until init runs.
     */
    private Context mainActive = null;

    /**
     * logcat process started by storeLogFile, kept so the next call can destroy it.
     */
    private Process logProcess = null;

    public static tzUtils getInstance() {
        if (mInstance == null) {
            // Created on first use. Every static method reaches mainActive through this single
            // instance.
            mInstance = new tzUtils();
        }
        return mInstance;
    }

    public void init(Context context) {
        mainActive = context;
    }

    private static void _pasteCallback(final String content) {
        // A GameObject named "tzUtils" with a "_pasteCallback" method must exist in the Unity
        // scene to receive the text.
        UnityPlayer.UnitySendMessage("tzUtils", "_pasteCallback", content);
    }

    static void copyToClipBoard(final String txt) {

        final tzUtils u = getInstance();

        ((Activity) (u.mainActive)).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                ClipboardManager clipboardManager = (ClipboardManager)
                        u.mainActive.getSystemService(Context.CLIPBOARD_SERVICE);

                // "simple text copy" is only the clip's label; the text that gets pasted is txt.
                ClipData clipData = ClipData.newPlainText("simple text copy", txt);
                clipboardManager.setPrimaryClip(clipData);
            }
        });
    }

    public static String getAppName() {
        try {
            tzUtils u = getInstance();

            PackageManager packageManager = u.mainActive.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(u.mainActive.getPackageName(), 0);
            // labelRes is 0 when the label is a literal string rather than a resource.
            // getString(0) then throws, and "" is returned.
            int labelRes = packageInfo.applicationInfo.labelRes;

            return u.mainActive.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static int getAppIcon() {
        try {
            tzUtils u = getInstance();
            ApplicationInfo ai = u.mainActive.getPackageManager().getApplicationInfo(u.mainActive.getPackageName(), 0);
            // Returns 0 if the lookup fails or init was not called, and 0 is not a valid resource
            // id.
            return ai.icon;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static Handler getHandler() {
        if (_handler == null) {
            Log.d("getHandler", Thread.currentThread().getName());
            // Handler() uses the calling thread's Looper, so every later post from any caller runs
            // on the thread of this first call. A thread without a Looper makes it throw.
            _handler = new Handler();
        }

        return _handler;
    }

    static String getOrigin() {
        return "BazaarPay";
    }

    /**
     * Only the first clip item is passed on; an empty clipboard, or an item without text (a URI or
     * an intent), passes "".
     */
    static void pasteClipBoard() {
        final tzUtils u = getInstance();

        ((Activity) u.mainActive).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) u.mainActive.getSystemService(Context.CLIPBOARD_SERVICE);
                if (!(clipboardManager.hasPrimaryClip())) {
                    _pasteCallback("");
                } else {
                    ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
                    CharSequence text = item.getText();
                    _pasteCallback(text == null ? "" : text.toString());
                }
            }
        });
    }

    static String getMacAddress() {
        tzUtils inst = tzUtils.getInstance();

        // From API 23, WifiInfo no longer gives the real address, so the address is read from the
        // network interfaces instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return inst.getMacDefault();
        } else {
            return inst.getMacFromHardware();
        }
    }

    private String getMacDefault() {

        String macAddress = null;
        WifiManager wifi = (WifiManager) mainActive.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();
            // When no MAC is reported and Wi-Fi is off, Wi-Fi is switched on and the info is read
            // again. Wi-Fi stays on afterwards.
            if (info.getMacAddress() == null) {//判断手机的Wifi是否打开
                if (!wifi.isWifiEnabled()) {
                    wifi.setWifiEnabled(true);
                    info = wifi.getConnectionInfo();
                }
            }
            // Can still be null, for example when Wi-Fi was already on but reported no address.
            macAddress = info.getMacAddress();
        }
        Log.w("MacDefault", String.valueOf(macAddress));
        return macAddress;
    }

    private String getMacFromHardware() {
        Log.d("macAdd", "hardware");
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only interfaces named exactly wlan0 or eth0 count, and the first of them in
                // enumeration order decides the result.
                if (!nif.getName().equals("wlan0") && !nif.getName().equals("eth0")) continue;

                byte[] macBytes = nif.getHardwareAddress();


                // A matching interface without a hardware address returns "" at once, without
                // trying the other name.
                if (macBytes == null) {
                    return "";
                } else {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : macBytes) {
                        // For a Byte argument, %02X adds 256 to negative values, so bytes 0x1A and
                        // 0xFF give "1A:FF:". The trailing colon is then removed, leaving "1A:FF".
                        builder.append(String.format("%02X:", b));
                    }
                    if (!TextUtils.isEmpty(builder))
                        builder.deleteCharAt(builder.length() - 1);

                    Log.w("mac hardware", builder.toString());
                    return builder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Returned when neither interface exists or enumeration throws. getDeviceId treats null
        // and "" the same way.
        return null;
    }

    //获取IMEI
    private String getIMEI() {
        Log.d("getimei", "");
        try {
            TelephonyManager phoneMgr = (TelephonyManager) mainActive.getSystemService(Context.TELEPHONY_SERVICE);
            return "";
        } catch (SecurityException se) {
            return null;
        }

    }

    /**
     * Fallback order: ANDROID_ID, then MAC address, then a stored UUID, then a new UUID. An empty
     * MAC string goes on to the stored UUID.
     */
    public static String getDeviceId() {
        tzUtils inst = tzUtils.getInstance();

        String androidId = Settings.System.getString(inst.mainActive.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Only null falls through, so an empty ANDROID_ID would be returned as it is.
        if (androidId != null) return androidId;

        String macId = getMacAddress();
        if (!TextUtils.isEmpty(macId)) return macId;

        String storeDid = null;

        // The generated UUID is kept in the "deviceId" preferences under "app_deviceId", so later
        // calls return the same value until app data is cleared.
        SharedPreferences pf = inst.mainActive.getSharedPreferences("deviceId", Context.MODE_PRIVATE);
        storeDid = pf.getString("app_deviceId", null);

        if (storeDid != null) {
            return storeDid;
        }

        storeDid = UUID.randomUUID().toString();

        SharedPreferences.Editor editor = pf.edit();
        editor.putString("app_deviceId", storeDid);
        // commit writes synchronously, so the id is stored before it is returned.
        editor.commit();

        return storeDid;

    }

    /**
     * Example: a 16-char id plus a 7-char model is 23 bytes, giving 32 Base64 chars ending in one
     * '=', which becomes '0'. The result is "And.<id>.<gameId>". Cutting to 64 chars drops any
     * line break that Base64.DEFAULT inserts every 76 chars.
     */
    public static String getTZDeviceId(String gameId) {
        String data = getDeviceId() + Build.MODEL;
        // trim removes the newline that Base64.DEFAULT puts at the end.
        String strid = Base64.encodeToString(data.getBytes(), Base64.DEFAULT).trim();
        if (strid.length() > 64)
            strid = strid.substring(0, 64);

        strid = strid.replace("=", "0");

        strid = String.format("And.%s.%s", strid, gameId);
        return strid;
    }

    public static boolean isDebug() {
        try {
            tzUtils u = getInstance();

            ApplicationInfo info = u.mainActive.getApplicationInfo();
            // false also when init was not called, because the exception is swallowed.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }

        return false;
    }

    static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getCountryCode() {
        tzUtils u = getInstance();
        String ret;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Before API 24 the single Configuration.locale is read; from 24 the first locale in
            // the list is used. getCountry gives "" for a locale with no region.
            ret = u.mainActive.getResources().getConfiguration().locale.getCountry();
        } else {
            ret = u.mainActive.getResources().getConfiguration().getLocales().get(0).getCountry();
        }
        return ret;
    }

    public static int getVersionCode() {
        int v = 0;
        try {
            tzUtils u = getInstance();
            PackageManager manager = u.mainActive.getPackageManager();
            String pn = u.mainActive.getPackageName();
            PackageInfo info = manager.getPackageInfo(pn, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getLongVersionCode holds versionCodeMajor in its upper 32 bits. The int cast
                // keeps only the lower 32, which is versionCode.
                v = (int) info.getLongVersionCode();
            } else {
                v = info.versionCode;
            }

        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
        // Returns 0 when the lookup fails.
        return v;
    }

    public static String getVersionName() {
        String v = "";
        try {
            tzUtils u = getInstance();
            PackageManager manager = u.mainActive.getPackageManager();
            String pn = u.mainActive.getPackageName();
            PackageInfo info = manager.getPackageInfo(pn, 0);

            // null when the manifest sets no versionName.
            v = info.versionName;
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }

        return v;
    }

    public static boolean shareTextImage(String content, String shareTitle, String filePath, String packageName) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            shareIntent.putExtra(Intent.EXTRA_TEXT, content);

            tzUtils u = getInstance();
            // filePath is relative to the app's internal files directory. A missing file returns
            // false before anything is started.
            if (!filePath.isEmpty()) {
                File file = new File(u.mainActive.getFilesDir(), filePath);
                if (!file.exists()) return false;

                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(u.mainActive,
                            u.mainActive.getPackageName() + ".provider", file);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }

                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
            } else {
                shareIntent.setType("text/plain");
            }
            // An empty packageName shows a chooser titled shareTitle. Otherwise the intent goes
            // straight to that package, and if no activity there can take it, the exception is
            // caught and false is returned.
            if (packageName.isEmpty()) {
                u.mainActive.startActivity(Intent.createChooser(shareIntent, shareTitle));
            } else {
                shareIntent.setPackage(packageName);
                u.mainActive.startActivity(shareIntent);
            }

            return true;
        } catch (Exception e) {
            Log.e("shareWhatsApp", e.getMessage());
            return false;
        }
    }

    public static void localNotification(String content, String title, int time, boolean repeat) {
        tzUtils u = getInstance();

        Intent intent = new Intent(u.mainActive, alarmReceiver.class);
        intent.setAction("Notification_Clock");
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        // alarmReceiver rebuilds the tap target from this name, so tapping the notification opens
        // the activity class that was given to init.
        intent.putExtra("class", u.mainActive.getClass().getCanonicalName());

        // Extras are ignored when PendingIntents are matched, so request code 0 with this action
        // always yields the same PendingIntent. Each call therefore replaces any earlier alarm,
        // and clearNotification can cancel it. FLAG_UPDATE_CURRENT swaps in the new title and
        // content.
        PendingIntent sender = PendingIntent.getBroadcast(u.mainActive, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) u.mainActive.getSystemService(Context.ALARM_SERVICE);
        if (repeat) {
            // Example: time 60 fires first at now + 60000 ms and then every 60000 ms. Multiplying
            // by 1000L keeps the result a long, so large values of time do not overflow int. From
            // API 19, setRepeating is inexact.
            long timer = System.currentTimeMillis() + time * 1000L;
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timer, time * 1000L, sender);
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Exact timing that may also fire while the device is in Doze.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time * 1000L, sender);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and 22 the alarm is set as an alarm clock, which is exact, and the
                // same PendingIntent serves as its show intent.
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + time * 1000L, sender), sender);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time * 1000L, sender);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time * 1000L, sender);
            }
        }
    }

    public static void clearNotification() {
        tzUtils u = getInstance();

        Intent intent = new Intent(u.mainActive, alarmReceiver.class);
        intent.setAction("Notification_Clock");
        // Matches localNotification's PendingIntent by component and action. Only the pending
        // alarm is cancelled; a notification already on screen stays.
        PendingIntent sender = PendingIntent.getBroadcast(u.mainActive, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) u.mainActive.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    static public void nativeLog(String msg, int type) {
        // 1 logs as error, 2 as warning and 3 as info. Any other value logs at debug level.
        switch (type) {
            case 3:
                Log.i("NativeLog", msg);
                break;
            case 2:
                Log.w("NativeLog", msg);
                break;
            case 1:
                Log.e("NativeLog", msg);
                break;
            default:
                Log.d("NativeLog", msg);
                break;
        }
    }

    public static List<String> getClassNames(String packageName, Context context) {
        List<String> ret = new ArrayList<String>();
        try {
            String packageCodePath = context.getPackageCodePath();
            DexFile df = new DexFile(packageCodePath);
            // The separator is a literal dot. [^$]+ excludes nested classes, so "com.a" matches
            // "com.a.Foo" and subpackages, but not "com.ab.Foo" or "com.a.Foo$1".
            String regex = "^" + packageName + "\\.[^$]+";
            // Every class name in the app's dex is tested. If opening the DexFile fails, the list
            // comes back empty.
            for (Enumeration<String> iter = df.entries(); iter.hasMoreElements(); ) {
                String className = iter.nextElement();
                if (className.matches(regex)) {
                    ret.add(className);
                }
            }
            df.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static Map<String, Object> parseMap(String data) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(data);
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                String key = it.next();
                // getString stores every value as text, so numbers and nested objects become
                // strings. Invalid JSON gives an empty map, and an error partway through keeps the
                // entries read so far.
                map.put(key, object.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static void storeLogFile() {
        tzUtils u = getInstance();
        // The previous log is deleted and the previous call's logcat stopped, then a logcat process
        // is started that keeps writing to this file; exec does not wait for it.
        String logPath = u.mainActive.getExternalFilesDir(null).getAbsolutePath() + "/customLog.log";

        File file = new File(logPath);
        if (file.exists() && file.isFile()) {
            file.delete();

        }

        // Builds the command "logcat -v time -f <logPath>", which writes each log line to the file
        // with a timestamp in front.
        ArrayList<String> cmds = new ArrayList<>();
        cmds.add("logcat");
        cmds.add("-v");
        cmds.add("time");
        cmds.add("-f");
        cmds.add(logPath);

        String[] strArray = new String[cmds.size()];
        strArray = cmds.toArray(strArray);

        try {
            if (u.logProcess != null) u.logProcess.destroy();
            u.logProcess = Runtime.getRuntime().exec(strArray);

        } catch (Exception e) {
            Log.e("LogFail", e.toString());
        }
    }
}
