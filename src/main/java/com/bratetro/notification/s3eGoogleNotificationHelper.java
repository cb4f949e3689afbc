/*
 * Schedules a repeating wake-up alarm that broadcasts notification text to
 * NotificationAlarmReceiver, saves the alarm's settings with BundleService, and removes posted
 * notifications. Create and Erase do their work on the UI thread of Config.getActivity() and log
 * or drop failures instead of throwing. The saved bundle holds the keys BootService reads, start
 * time and interval included, so the same alarm can be set again from it.
 */
package com.bratetro.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bratetro.utility.AndroidUtility;
import com.bratetro.utility.Config;

import java.util.Calendar;

class s3eGoogleNotificationHelper {

    public s3eGoogleNotificationHelper() {
    }

    public void AndroidNotificationsCreate(final String title, final String message, final int badgeNo, final int timeInSecond) {
        Config.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AlarmManager alarmManager = (AlarmManager) Config.getActivity().getSystemService(Context.ALARM_SERVICE);

                    Intent intent = new Intent(Config.getActivity(), NotificationAlarmReceiver.class);
                    intent.putExtra("titleString", title);
                    intent.putExtra("messageString", message);
                    intent.putExtra("badgeNoInt", badgeNo);
                    intent.putExtra("drawableIcon", AndroidUtility.getResId("drawable", "icon"));

                    // Cancelling first means a new call replaces the alarm with request code 111
                    // instead of adding a second, since alarms are matched by intent, not by
                    // extras.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(Config.getActivity(), 111, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    alarmManager.cancel(pendingIntent);

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(System.currentTimeMillis());
                    // These two extras are added after the PendingIntent was made, so they reach
                    // the saved bundle but not the alarm's broadcast. For timeInSecond 60 the
                    // start is now + 60000 ms and the repeat interval is 60000 ms.
                    intent.putExtra("notificationStartTime", cal.getTimeInMillis() + (timeInSecond * 1000));
                    intent.putExtra("notificationFireDate", (timeInSecond * 1000));
                    BundleService.saveToPreferences(intent.getExtras(), Config.getActivity().getApplicationContext());

                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                            cal.getTimeInMillis() + (timeInSecond * 1000), (timeInSecond * 1000), pendingIntent);
                } catch (Throwable e) {
                    Log.e("s3eGoogleNotification", "The notification could not be scheduled", e);
                }
            }
        });
    }


    public void AndroidNotificationsErase() {
        Config.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Context context = Config.getActivity().getApplicationContext();
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Only posted notifications are removed; the scheduled alarm is left in place.
                    notificationManager.cancelAll();
                } catch (Throwable e) {
                }
            }
        });
    }


    public void AndroidNotificationsSetAppBadge(final int badgeNo) {

    }
}
