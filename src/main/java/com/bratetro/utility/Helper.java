/*
 * Runs callables on the Android main thread and hands back their result, or a fallback value given
 * by the caller when the result cannot be had. The typed wrappers only fix that fallback: 0, an
 * empty string, false or 0f. The file also passes Cocos2d-x GL surface view pause and resume
 * requests on, running the callback at once when no activity or surface view exists. It forwards
 * runnables to the GL thread and can install a default uncaught-exception handler that drops
 * finalizer watchdog timeouts.
 */
package com.bratetro.utility;

import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class Helper {

	/**
	 * From any other thread the task is posted and awaited for at most 60 ms. If it is not done by
	 * then, throws, or the wait is interrupted, defaultRet comes back unchanged, and the posted
	 * task may still run later.
	 */
	public static <T> T runOnUIThread(final Callable<T> callback, T defaultRet) {
		final FutureTask<T> runnable = new FutureTask<T>(callback);
		// Comparing loopers tells whether the caller already is the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Config.getActivity().runOnUiThread(runnable);
			try {
				// Running past the timeout raises TimeoutException, which lands in the Throwable
				// branch below.
				defaultRet = runnable.get(60, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				Log.e("Error Async", "Call has thrown an exception", e.getCause());
			} catch (Throwable e) {
				Log.e("Error Async", "Call has thrown an exception", e.getCause());
				e.printStackTrace();
			}
		} else {
			// On the main thread the task runs inline, so the get() that follows returns without
			// blocking.
			runnable.run();
			try {
				defaultRet = runnable.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				Log.e("Error", "Call has thrown an exception", e.getCause());
				e.printStackTrace();
			} catch (Throwable e) {
				Log.e("Error", "Call has thrown an exception", e.getCause());
				e.printStackTrace();
			}
		}
		return defaultRet;
	}

	/**
	 * Same as runOnUIThreadInt, with 0 as the fallback.
	 */
	public static Integer runOnUIThread(Callable<Integer> callback) {
		return runOnUIThreadInt(callback);
	}

	public static Integer runOnUIThreadInt(Callable<Integer> callback) {
		return runOnUIThread(callback, new Integer(0));
	}

	public static String runOnUIThreadString(Callable<String> callback) {
		return runOnUIThread(callback, new String(""));
	}

	public static Boolean runOnUIThreadBool(Callable<Boolean> callback) {
		return runOnUIThread(callback, new Boolean(false));
	}

	public static Float runOnUIThreadFloat(Callable<Float> callback) {
		return runOnUIThread(callback, new Float(0));
	}

	/**
	 * Posts the runnable without waiting and with no result.
	 */
	public static void runOnUIThreadVoid(Runnable callback) {
		Config.getActivity().runOnUiThread(callback);
	}

	public static Integer runOnUIThreadInt(Callable<Integer> callback, Integer defaultRet) {
		return runOnUIThread(callback, defaultRet);
	}

	public static String runOnUIThreadString(Callable<String> callback, String defaultRet) {
		return runOnUIThread(callback, defaultRet);
	}

	/**
	 * With no Cocos2d-x activity or no GL surface view, the callback runs straight away on the
	 * caller's thread.
	 */
	public static void Pause(Runnable callback) {
		if (Cocos2dxHelper.getActivity() == null) {
			callback.run();
			return;
		}

		// The cast requires that the activity held by Cocos2dxHelper is a Cocos2dxActivity.
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
		if (activity.getGLSurfaceView() == null) {
			callback.run();
			return;
		}

		activity.getGLSurfaceView().onPause(callback);
	}

	public static void Resume(Runnable callback) {
		if (Cocos2dxHelper.getActivity() == null) {
			callback.run();
			return;
		}

		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
		if (activity.getGLSurfaceView() == null) {
			callback.run();
			return;
		}

		activity.getGLSurfaceView().onResume(callback);
	}

	/**
	 * The new handler wraps whatever default handler was set before. If none was set, every other
	 * uncaught exception is dropped too.
	 */
	private static void avoidCrashWithGarbageCollection() {
		final Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread aThread, Throwable ex) {
				// Swallow finalizer watchdog timeouts, pass everything else on
				if (aThread.getName().equals("FinalizerWatchdogDaemon") && ex instanceof TimeoutException) {
					return;
				}
				if (defaultExceptionHandler != null) {
					defaultExceptionHandler.uncaughtException(aThread, ex);
				}
			}
		});
	}

	public static void runOnGLThread(Runnable r) {
		Cocos2dxHelper.runOnGLThread(r);
	}

	/**
	 * Each call wraps the handler installed by the previous call once more.
	 */
	public static void setupThreadManipulationToOptimizePerfomance() {
		avoidCrashWithGarbageCollection();
	}
}
