/*
 * Checks MainActivity's launch and lifecycle wiring through what it leaves in Robolectric's log
 * and in ActivityCompat's permission hook. The launch test expects tzUtils to know the app and the
 * push init to have logged. The lifecycle test drives every callback and looks for each name
 * SdkWrapper logs. The permission tests install a delegate that records requests and pin
 * Build.VERSION.SDK_INT to choose the branch.
 */
package com.belledex.tzbasemod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Filled by the delegate that countRequests installs, one array per request, in the order the
     * requests were made.
     */
    private final List<String[]> requests = new ArrayList<>();

    @After
    public void tearDown() {
        // The delegate is static in ActivityCompat, so without this reset it would keep catching
        // requests in later tests.
        ActivityCompat.setPermissionCompatDelegate(null);
    }

    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private void countRequests() {
        ActivityCompat.setPermissionCompatDelegate(new ActivityCompat.PermissionCompatDelegate() {
            @Override
            public boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
                // Every request MainActivity makes is expected to use request code 1.
                assertEquals(1, requestCode);
                requests.add(permissions);
                // False tells ActivityCompat that the delegate did not handle the request, so the
                // activity's own request still goes ahead.
                return false;
            }

            @Override
            public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                return false;
            }
        });
    }

    @Test
    public void launchHandsTheActivityToTzUtilsAndInitsPush() {
        // tzUtils is a static singleton: drop the one an earlier test's launch left behind.
        ReflectionHelpers.setStaticField(tzUtils.class, "mInstance", null);
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals("tzbasemod", tzUtils.getAppName());
        assertTrue(logged("pushmsg").contains("initTui com.belledex.tzbasemod"));
    }

    @Test
    public void everyLifecycleCallbackReachesSdkWrapper() {
        Bundle state = new Bundle();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // setup already ran create, start and resume, which log init, onStart and onResume; this
        // chain drives the rest. Only presence is checked, so order and repeated calls don't
        // matter.
        controller.saveInstanceState(state).pause().stop().restart().restoreInstanceState(state)
                .newIntent(new Intent());
        activity.onActivityResult(5, Activity.RESULT_OK, null);
        activity.onConfigurationChanged(new Configuration());
        activity.onBackPressed();
        controller.destroy();

        List<String> calls = logged("SdkWrapper");
        for (String callback : new String[]{"init", "onStart", "onResume", "onSaveInstanceState",
                "onPause", "onStop", "onRestart", "onRestoreInstanceState", "onNewIntent",
                "onActivityResult", "onConfigurationChanged", "onBackPressed", "onDestroy"}) {
            assertTrue(callback, calls.contains(callback));
        }
    }

    @Test
    public void onApi23To25OneRequestAsksForBothMissingPermissions() {
        int sdk = Build.VERSION.SDK_INT;
        countRequests();
        // Pins the level the launch sees to 23, inside the 23 to 25 range this test targets. The
        // finally block restores it because the static field outlives this test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        assertEquals(1, requests.size());
        // Both missing permissions come in one array, phone state first, rather than as two
        // separate requests.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requests.get(0));
    }

    @Test
    public void onApi35NoPermissionIsRequested() {
        countRequests();
        // SDK_INT stays at the runner's own level here, so an empty request list means the launch
        // asks for nothing at that level.
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(0, requests.size());
    }
}
