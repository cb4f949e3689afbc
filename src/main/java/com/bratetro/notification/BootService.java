/*
 * Re-arms a repeating wake-up alarm from values carried in the start intent's extras, then stops
 * itself. onStartCommand copies the title, message, badge number and icon into a new broadcast
 * intent for NotificationAlarmReceiver and wraps it in a PendingIntent. It then cancels any alarm
 * already set with an equal intent and schedules the new one from the stored start time and
 * interval. The extras use the same keys that s3eGoogleNotificationHelper puts in the bundle it
 * saves through BundleService.
 */
package com.bratetro.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class BootService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base class's result keeps the platform's default restart policy, and a restart of
        // that kind can deliver a null intent, which is skipped below.
        int result = super.onStartCommand(intent, flags, startId);

        if (intent != null) {
            // Without extras, getExtras() returns null and the failure is caught and logged here,
            // so nothing is scheduled.
            try {
                Bundle extras = intent.getExtras();
                String title = extras.getString("titleString");
                String message = extras.getString("messageString");
                int badgeNo = extras.getInt("badgeNoInt");
                int drawableIcon = extras.getInt("drawableIcon");
                long notificationStartTime = extras.getLong("notificationStartTime");
                int notificationFireDate = extras.getInt("notificationFireDate");

                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

                Intent newIntent = new Intent(this, NotificationAlarmReceiver.class);
                newIntent.putExtra("titleString", title);
                newIntent.putExtra("messageString", message);
                newIntent.putExtra("badgeNoInt", badgeNo);
                newIntent.putExtra("drawableIcon", drawableIcon);

                // Request code 111 and NotificationAlarmReceiver match the PendingIntent built in
                // s3eGoogleNotificationHelper, so both name one alarm; FLAG_CANCEL_CURRENT drops
                // any existing matching PendingIntent before this one is made.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 111, newIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager.cancel(pendingIntent);
                // The start is an absolute wall-clock time and the interval is in milliseconds. A
                // saved start of now+60000 with interval 60000 fires in a minute and then every
                // minute, and a start already past fires at once. Missing numeric keys read as 0.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, notificationStartTime, notificationFireDate, pendingIntent);
            } catch (Throwable e) {
                Log.e("BootService", "The notification alarm could not be set again", e);
            }
        }
        // The one-shot work is over, set or failed: the service need not keep running.
        stopSelf(startId);
        return result;
    }
}
