/*
 * Static helpers for the game's Android side. They toggle keep-screen-on, work out the store from
 * a bundled asset and cache the answer, delete cache directories, and read total memory from
 * /proc/meminfo. They also open a store page with a fallback URL and drive the Play in-app review,
 * reporting a status code back to native code on the GL thread. App name, package name and screen
 * size are held in static fields guarded by the Utility class lock.
 */
package com.bratetro.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {
    /**
     * -1 means not set yet. getScreenInchSize turns every value of 0 or less into 0.
     */
    static int screenInchSize = -1;

    /**
     * Tri-state caches: -1 not checked yet, 0 no, 1 yes.
     */
    private static int isGooglePlay = -1;
    private static int isAmazon = -1;

    static String applicationName;
    static String applicationPackageName;
    /**
     * Filled by a successful review request in openGooglePlayReview and used by the next call to
     * it.
     */
    static ReviewInfo reviewInfo;
	
	/**
	 * The window flag change is posted to the UI thread, so callers on other threads may use this.
	 */
	public static void DeviceBacklightOn(final boolean value) {
			Config.getActivity().runOnUiThread(new Runnable() {
	            public void run () {
	                if (value) {
	                	Config.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	                } else {
	                    Config.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	                }
	            }
	        });
	}

	/**
	 * Takes the first line of the asset marketkey.txt, read as US-ASCII. A missing file, an empty
	 * file or any read error gives "yandex". The finally block closes the reader on every path.
	 */
	public static String GetMarketPlace(Activity activity) {
		BufferedReader buf = null;
		try {
			buf = new BufferedReader(new InputStreamReader(activity.getAssets().open("marketkey.txt"), "US-ASCII"));
			String lines = buf.readLine();
			if (lines != null) {
				return lines;
			} else {
				return "yandex";
			}
		} catch (Exception ex) {
		} finally {
			if (buf != null) {
				try {
					buf.close();
				} catch (Exception e) {
                }
			}
		}

		return "yandex";
	}

	public static boolean IsGooglePlayMarketPlace(Activity activity) {
		// The first answer is cached, so later calls never read the asset again and ignore their
		// activity argument.
		if (isGooglePlay == -1) {
			final String market = GetMarketPlace(activity);
			// Both "googleplay" and "yandex" count, in any case. The missing-asset default
			// therefore also yields true.
			if ((market.equalsIgnoreCase("googleplay")) || (market.equalsIgnoreCase("yandex"))) {
				isGooglePlay = 1;
				return true;
			} else {
				isGooglePlay = 0;
			}
		} else if (isGooglePlay == 1) {
			return true;
		}

		return false;
	}

	public static boolean IsAmazonMarketPlace(Activity activity) {
		if (isAmazon == -1) {
			final String market = GetMarketPlace(activity);
			if (market.equalsIgnoreCase("amazon")) {
				isAmazon = 1;
				return true;
			} else {
				isAmazon = 0;
			}
		} else if (isAmazon == 1) {
			return true;
		}

		return false;
	}

	/**
	 * Each existing directory is removed recursively, itself included. Any exception is swallowed,
	 * so a failed deletion stays silent.
	 */
	public static void clearApplicationData(File cache, File externalCache) {
		try {
			if (cache != null && cache.exists())
				deleteDir(cache);
			if (externalCache != null && externalCache.exists())
				deleteDir(externalCache);
		} catch (Exception e) {} // ignore everything
	}

	/**
	 * Deletes depth-first. A plain file skips the loop and is deleted directly. The first child
	 * that fails stops the walk and leaves the remaining entries in place.
	 */
	private static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return (dir == null) ? false : dir.delete();
	}

	/**
	 * Scans /proc/meminfo for lines of the form "Name: digits" and keeps the MemTotal number as
	 * written, in kB. For example "MemTotal: 3891204 kB" returns 3891204. If the file cannot be
	 * read, the method returns 0.
	 */
	public static int GetTotalMemory() {
		long totalMemory = 0;
		try {
			Pattern p = Pattern.compile("([a-zA-Z]+):\\s*(\\d+)");

			RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
			String line;
			while ((line = reader.readLine()) != null) {
				Matcher m = p.matcher(line);

				if (m.find()) {
					String name = m.group(1);
					String value = m.group(2);

					if (name.equalsIgnoreCase("MemTotal")) {
						totalMemory = Long.parseLong(value);
					} else if (name.equalsIgnoreCase("MemFree")) {
						continue;
					} else if (name.equalsIgnoreCase("SwapFree")) {
						continue;
					} else if (name.equalsIgnoreCase("Buffers")) {
						continue;
					} else if (name.equalsIgnoreCase("Cached")) {
						continue;
					}
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (int) (totalMemory);
	}

	/**
	 * Moves the task to the background rather than finishing the activity.
	 */
	public static void finishApp() {
		Config.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Config.getActivity().moveTaskToBack(true);
			}
		});
	}

	public static int getAndroidVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static void getGooglePlayServicesVersion() {
	}

	/**
	 * Implemented in native code. It receives the review status codes described below.
	 */
	public static native void native_openGooglePlayReviewStatusCallback(int in);

	/**
	 * Reports back to native on the GL thread. 0 or 1 comes from task.isSuccessful() when
	 * reviewInfo is cached. 2 means none was cached yet: a request is started and stored for a later
	 * call only when it succeeds, and 2 is sent without waiting for it. 3 means something threw.
	 */
	public static void openGooglePlayReview() {
		Config.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (reviewInfo != null) {
						ReviewManagerFactory.create(Config.getActivity())
								.launchReviewFlow(Config.getActivity(), reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
							public void onComplete(Task<Void> task) {
								Helper.runOnGLThread(((task.isSuccessful()) ?
										new Runnable() {
											public void run() {
												native_openGooglePlayReviewStatusCallback(0);
											}
										} :
										new Runnable() {
											public void run() {
												native_openGooglePlayReviewStatusCallback(1);
											}
										}));
							}
						});
					} else {
						ReviewManagerFactory.create(Config.getActivity()).requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
							@Override
							public void onComplete(Task<ReviewInfo> task) {
								if (task.isSuccessful()) {
									// A failed request leaves reviewInfo null, so the next call
									// requests again.
									reviewInfo = task.getResult();
								}
							}
						});
						Helper.runOnGLThread(new Runnable() {
							public void run() {
								native_openGooglePlayReviewStatusCallback(2);
							}
						});
					}
				} catch (Throwable e) {
					Helper.runOnGLThread(new Runnable() {
						public void run() {
							native_openGooglePlayReviewStatusCallback(3);
						}
					});
				}
			}
		});
	}

	/**
	 * Opens url in a viewing activity. If that throws, for example because no app handles it,
	 * anotherUrl is tried, and a second failure is swallowed.
	 */
	public static void s3eOpenGooglePlayMarketActivity(final String url, final String anotherUrl) {
		Config.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				try {
					Intent myIntent = new Intent(Intent.ACTION_VIEW);
					myIntent.setData(Uri.parse(url));
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					Config.getActivity().startActivity(myIntent);
				} catch (Throwable e) {
					try {
						Intent myIntent = new Intent(Intent.ACTION_VIEW);
						myIntent.setData(Uri.parse(anotherUrl));// here additional url
						myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
						Config.getActivity().startActivity(myIntent);
					} catch (Throwable t) {}
				}
			}
		});
	}

	/**
	 * The setters and getters share the class lock, so a value set on one thread is seen by
	 * getters on another.
	 */
	public static void setScreenInchSize(int inchSize) {
		synchronized (Utility.class) {
			screenInchSize = inchSize;
		}
	}

	public static void setApplicationName(String name) {
		synchronized (Utility.class) {
			applicationName = name;
		}
	}

	public static void setApplicationPackageName(String packageName) {
		synchronized (Utility.class) {
			applicationPackageName = packageName;
		}
	}

	/**
	 * Gives "Unknown" until setApplicationPackageName stores a non-null value.
	 */
	public static String getApplicationPackageName() {
		synchronized (Utility.class) {
			if (applicationPackageName != null) {
				return applicationPackageName;
			}

			return "Unknown";
		}
	}

	public static String getApplicationName() {
		synchronized (Utility.class) {
			if (applicationName != null) {
				return applicationName;
			}

			return "Unknown";
		}
	}

	/**
	 * Instance method, so it needs a Utility object. Unset or non-positive sizes return 0.
	 */
	public int getScreenInchSize() {
		synchronized (Utility.class) {
			if (screenInchSize > 0) {
				return (screenInchSize);
			}

			return 0;
		}
	}
}
