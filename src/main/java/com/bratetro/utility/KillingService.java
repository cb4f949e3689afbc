/*
 * Runs as an unbound service that is not restarted after being killed. When memory trimming
 * reaches TRIM_MEMORY_COMPLETE, or the app's task is removed, it deletes the internal and external
 * cache directories through Utility.clearApplicationData. After a task removal it also stops
 * itself.
 */
package com.bratetro.utility;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class KillingService extends Service {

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
		return START_NOT_STICKY;
	}

	@Override
	public void onLowMemory() {
	}

	@Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_COMPLETE) {
            Context ctx = getApplicationContext();
            if (ctx != null) Utility.clearApplicationData(ctx.getCacheDir(), ctx.getExternalCacheDir());
        }
    }

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Context ctx = getApplicationContext();
		if (ctx != null) Utility.clearApplicationData(ctx.getCacheDir(), ctx.getExternalCacheDir());

		stopSelf();
	} // end onTaskRemoved
}
