/*
 * Drives one notification through its whole path: AndroidNotificationsCreate sets a repeating
 * RTC_WAKEUP alarm, and firing that alarm's PendingIntent makes the receiver start
 * NotificationService, which posts the notification. AndroidNotificationsErase then clears it, and
 * a BOOT_COMPLETED broadcast starts BootService, which sets the same alarm again from saved data.
 * All steps share one application, so the services that earlier steps start are read off its
 * shadow in order.
 */
package com.bratetro.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bratetro.bitcoinup.Main;
import com.bratetro.bitcoinup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void notificationIsScheduledPostedErasedAndSetAgainAfterBoot() throws Exception {
        Application app = Robolectric.buildActivity(Main.class).setup().get().getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Services started while Main was set up are dropped, so getNextStartedService below
        // returns only those started by the alarm and the boot broadcast.
        shadowOf(app).clearStartedServices();

        // Taken before the call so the trigger time can be bounded: with 60 passed, the interval
        // must be exactly 60000 ms and the first trigger must fall between before + 60000 and now
        // + 60000.
        long before = System.currentTimeMillis();
        new s3eGoogleNotificationHelper().AndroidNotificationsCreate("Bitcoins", "Your miners finished", 3, 60);
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(60000, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);

        // The alarm fires: the receiver starts NotificationService, which posts the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());
        // The shadow only records a start, so the intent is handed to a built service by hand;
        // onStartCommand runs with flags 0 and start id 1.
        Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        // The 3 passed at creation is both the id this lookup uses and the notification's number.
        Notification posted = shadowOf(notifications).getNotification(3);
        assertEquals("Bitcoins", shadowOf(posted).getContentTitle());
        assertEquals("Your miners finished", shadowOf(posted).getContentText());
        assertEquals(3, posted.number);
        assertEquals(R.drawable.icon, posted.getSmallIcon().getResId());
        assertEquals(Main.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        new s3eGoogleNotificationHelper().AndroidNotificationsErase();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());

        // After a reboot the saved bundle sets the alarm again, at the saved start time.
        alarms.cancel(alarm.operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        start = shadowOf(app).getNextStartedService();
        assertEquals(BootService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(BootService.class, start).create().startCommand(0, 1);
        ScheduledAlarm again = shadowOf(alarms).getNextScheduledAlarm();
        // An equal trigger time shows the saved start time is reused rather than recomputed from
        // the moment of boot.
        assertEquals(alarm.getTriggerAtMs(), again.getTriggerAtMs());
        assertEquals(60000, again.getIntervalMs());
        assertEquals(111, shadowOf(again.operation).getRequestCode());
    }
}
