/*
 * Schedules local notifications through tzUtils on a launched MainActivity and checks the results
 * through Robolectric's alarm and notification shadows. schedule confirms that each call leaves
 * exactly one pending alarm, due the given number of seconds from now. The tests then fire that
 * alarm and inspect the posted notification, check that a repeating alarm replaces an earlier one
 * until cleared, and hand alarmReceiver an unrelated action directly.
 */
package com.belledex.tzbasemod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    // 30 days: past the 24.8 days at which seconds * 1000 overflows an int.
    private static final int THIRTY_DAYS = 30 * 24 * 3600;

    private MainActivity activity;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Schedules through tzUtils and checks that the only pending alarm is set at now + seconds. */
    private ScheduledAlarm schedule(String content, int seconds, boolean repeat) {
        long before = System.currentTimeMillis();
        tzUtils.localNotification(content, "tzbasemod", seconds, repeat);
        long after = System.currentTimeMillis();
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ScheduledAlarm alarm = scheduled.get(0);
        // The clock is read on both sides of the call because the trigger is computed in between.
        // For 60 seconds, the trigger must fall between before + 60,000 ms and after + 60,000 ms.
        assertTrue(alarm.triggerAtTime >= before + seconds * 1000L);
        assertTrue(alarm.triggerAtTime <= after + seconds * 1000L);
        return alarm;
    }

    @Test
    public void firedAlarmPostsTheNotificationThatOpensTheActivity() {
        // THIRTY_DAYS is 2,592,000 s, which is 2,592,000,000 ms, above the int maximum of
        // 2,147,483,647. An int product would put the trigger in the past and fail schedule's
        // check.
        ScheduledAlarm alarm = schedule("Energy is full", THIRTY_DAYS, false);

        alarms.fireAlarm(alarm);
        // Firing only hands over the broadcast; running the main looper lets the receiver run and
        // post the notification.
        shadowOf(activity.getMainLooper()).idle();

        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("tzbasemod", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Energy is full", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("1", notification.getChannelId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void repeatingAlarmReplacesThePendingOneUntilCleared() {
        schedule("first", 60, false);
        // schedule again asserts a single pending alarm, so the second call must have replaced the
        // first rather than adding to it.
        ScheduledAlarm alarm = schedule("second", THIRTY_DAYS, true);
        assertEquals(THIRTY_DAYS * 1000L, alarm.interval);
        assertEquals("second", shadowOf(alarm.operation).getSavedIntent().getStringExtra("content"));

        tzUtils.clearNotification();

        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void intentWithAnotherActionPostsNothing() {
        // The class extra is set, so the absence of a post comes from the action alone.
        Intent other = new Intent("Other_Action").putExtra("class", MainActivity.class.getName());
        new alarmReceiver().onReceive(activity, other);

        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
