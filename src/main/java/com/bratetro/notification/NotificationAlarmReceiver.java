/*
 * Dispatches one receiver's broadcasts by action: boot completion restores the saved bundle, and
 * every other action is forwarded to NotificationService.
 */
package com.bratetro.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The alarm's broadcast starts NotificationService with its extras. After a reboot the bundle
 * saved by s3eGoogleNotificationHelper goes to BootService, which sets the alarm again.
 */
public class NotificationAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Bundle saved = BundleService.restoreFromPreferences(context);
            // With no saved bundle, nothing is started after boot.
            if (saved != null) {
                context.startService(new Intent(context, BootService.class).putExtras(saved));
            }
        } else {
            // putExtras(intent) copies all of the alarm intent's extras onto the service intent.
            context.startService(new Intent(context, NotificationService.class).putExtras(intent));
        }
    }
}
