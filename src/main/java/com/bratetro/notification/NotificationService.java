/*
 * Posts one status-bar notification built from the title, message, badge number and icon in the
 * start intent's extras, then stops itself. onStartCommand reads the extras and calls
 * s3eAndroidNotificationsCreate. That method makes a tap action opening the activity class
 * "<package>.Main" and posts through NotificationManager. Errors from either step are turned into
 * full stack-trace text by toStringThrow and logged.
 */
package com.bratetro.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.PrintWriter;
import java.io.StringWriter;

public class NotificationService extends Service {
    private NotificationManager mManager;

    @Override
    public IBinder onBind(Intent intent) {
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
        // Keeping the base class's result leaves the default restart policy; a restart may bring a
        // null intent, which skips posting.
        int result = super.onStartCommand(intent, flags, startId);

        if (intent != null) {
            try {
                Bundle extras = intent.getExtras();
                String message = extras.getString("messageString");
                int badgeNo = extras.getInt("badgeNoInt");
                int drawableIcon = extras.getInt("drawableIcon");
                String title = extras.getString("titleString");
                // A delay of 0 stamps the notification with the current time. A missing launch
                // class or missing extras end in the catch below, which logs them.
                s3eAndroidNotificationsCreate(title, message, badgeNo, drawableIcon, 0);
            } catch (Throwable e) {
                Log.e("NotificationService", toStringThrow(e));
            }
        }

        // The one-shot work is over, posted or failed: the service need not keep running.
        stopSelf(startId);
        return result;
    }


    public void s3eAndroidNotificationsCreate(final String title, final String message, final int badgeNo, int drawableIcon, int delay) throws ClassNotFoundException {
        // The launch class is found by name from the package, e.g. package com.example.game gives
        // com.example.game.Main; if it does not exist, Class.forName throws and nothing is posted.
        String classname = getApplicationContext().getPackageName() + ".Main";
        Intent i = new Intent(this, Class.forName(classname));
        PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
        delay *= 1000; // Delay given in seconds, but we need it in ms.

        Context context = getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(drawableIcon)
                .setWhen(System.currentTimeMillis() + delay)
                .setNumber(badgeNo)
                .setContentIntent(pi);
        // The badge number doubles as the notification id, so posting again with the same number
        // replaces the earlier notification, while a different number adds another.
        notificationManager.notify(badgeNo, builder.build());
    }


    /**
     * Captures the full printStackTrace output, causes included, as one string for a single Log
     * call.
     */
    public String toStringThrow(Throwable exception) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        exception.printStackTrace(printWriter);

        return writer.toString();
    }
}
