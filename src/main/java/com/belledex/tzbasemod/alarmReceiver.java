/*
 * Turns the "Notification_Clock" broadcast scheduled by tzUtils.localNotification into a
 * status-bar notification. Its title and text come from the intent extras, and tapping it opens
 * the activity class named in the "class" extra. Other actions are ignored. Any exception, such as
 * a null action or an unknown class name, is printed and no notification is shown.
 */
package com.belledex.tzbasemod;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class alarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals("Notification_Clock")) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // Class.forName needs the binary class name. localNotification stores
                // getCanonicalName, which is the same for a top-level activity class.
                Class activityClass = Class.forName(intent.getStringExtra("class"));

                Intent clickIntent = new Intent(context, activityClass);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 7, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                int icon = tzUtils.getAppIcon();
                int NOTIFICATION_ID = 1;


                // Channel id "1" must match the channel created below on API 26 and up. Older
                // versions ignore it.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_ID + "");
                builder.setSmallIcon(icon)
                        .setContentText(intent.getStringExtra("content"))
                        .setContentIntent(contentIntent)
                        .setContentTitle(intent.getStringExtra("title"))
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setTicker("One Message")
                        .setPriority(Notification.PRIORITY_MAX)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setAutoCancel(true);

                Notification notification = builder.build();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel is created on every alarm. For a channel that already exists,
                    // this only updates its name, and its importance stays as first set.
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_ID + "", context.getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);
                    manager.createNotificationChannel(notificationChannel);
                }

                // The tag is the package name and the id is fixed at 1, so each new alarm replaces
                // a notification from an earlier one that is still showing.
                manager.notify(context.getPackageName(), NOTIFICATION_ID, notification);
                Log.d("notify", "-------------------------------------");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
