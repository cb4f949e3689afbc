/*
 * Bridges native code to the Google Mobile Ads SDK for one banner, one interstitial and one
 * rewarded ad, all kept in static fields so every call works on the same shared state. admobInit
 * first tears down earlier state and routes the four consent events to native callbacks. It then
 * waits for a consent status before it configures and initializes the SDK through the adsLoader
 * queue, and that completion creates the ad objects and starts any load requested earlier. The
 * admob_ methods set flags under the ad object's own lock and post view work with runOnUiThread.
 * The lifecycle methods forward to the mediation adapter and pause or resume the banner and any
 * pending loads.
 */
package com.bratetro.utility.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bratetro.consent.ConsentHandler;
import com.bratetro.consent.ConsentHandlerCompletion;
import com.bratetro.utility.Config;
import com.bratetro.utility.Helper;
import com.bratetro.utility.Utility;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class Admob { 
    /**
     * -1 until the first consent status arrives, 0 while MobileAds.initialize is queued or
     * running, and 1 after it completes; the ad request builders return null unless it is 1.
     */
    static int 				AdsMobileInitilized = -1;
	/**
	 * Tasks are queued under a key, and in the code here each path that ends a task calls
	 * markCompleted with the same key ("AmobInitialize", "Banner", "Rewarded").
	 */
	static AdsQueueLoader	adsLoader = new AdsQueueLoader();
/**
 * Rebuilt on every consent status callback, so it carries the latest consentCollected and
 * canRequestAds values; the lifecycle methods skip it while it is null.
 */
static AdapterMediation  adapterMediation = null;

static public int admobInit(Activity activity, final String applicationID, final String banner_unitId, final String interstitial_unitId, final String video_unitId )
{       
    // Clears any AdView, container and ad state from an earlier call before the new unit IDs are
    // stored.
    onDestroy(null);
	
	
    // Each consent event is passed to native code through Helper.runOnGLThread, and a Throwable
    // from the native side is caught and dropped so it never reaches the consent handler.
    ConsentHandler.shared.onShown = new Runnable() {
		public void run() {
			Helper.runOnGLThread(new Runnable(){
			public void run() {
				try {
					native_consentShownCallback();
				} catch (Throwable e) {
				}
			}
			});
		}		
    };
    
    ConsentHandler.shared.onClosed = new Runnable() {
		public void run() {
			Helper.runOnGLThread(new Runnable(){
				public void run() {
					try {
						native_consentClosedCallback();
					} catch (Throwable e) {
					}
				}
				});
			}		
	    };
    ConsentHandler.shared.onAccepted = new Runnable() {
		public void run() {
			Helper.runOnGLThread(new Runnable(){
				public void run() {
					try {
						native_consentAcceptedCallback();
					} catch (Throwable e) {
					}
				}
				});
			}		
	    };
	  ConsentHandler.shared.onRevoked = new Runnable() {
			public void run() {
				Helper.runOnGLThread(new Runnable(){
				public void run() {
					try {
						native_consentRevokedCallback();
					} catch (Throwable e) {
					}
				}
					});
				}		
		    };
    // The unit IDs are only stored here; the ad objects that use them are built after SDK
    // initialization. Position 0 puts the banner at the top.
    banner.adUnitId = banner_unitId;	
    banner.position = 0;
    interstitial.adUnitId = interstitial_unitId;
    video.adUnitId = video_unitId;
    
    ConsentHandler.shared.updateConsent(new ConsentHandlerCompletion() {
		
		@Override
		public void onGettingConsentStatus(boolean consentCollected, boolean canRequestAds) {
			adapterMediation = new AdapterMediation(activity, consentCollected, canRequestAds);
			// Each status callback acts by state: at -1 it starts SDK setup, at 0 it only replaces
			// the mediation adapter, and at 1 it rebuilds the three ads.
			if (AdsMobileInitilized == -1) {
				// Set to 0 at once so a second status callback during the queued initialization
				// does not queue it again.
				AdsMobileInitilized = 0;

	    		// Starts from the SDK's current configuration, so earlier settings such as a max
	    		// content rating are kept; only the tags and the test device list are overridden.
	    		RequestConfiguration.Builder builder =  MobileAds.getRequestConfiguration().toBuilder();
	    		if (consentCollected == true) {
	    			builder.setTagForUnderAgeOfConsent(1).setTagForChildDirectedTreatment(1);
	    		}
	    		else {
	    			builder.setTagForUnderAgeOfConsent(0).setTagForChildDirectedTreatment(0);
	    		}
	    		
	    		ArrayList<String> testDeviceIds = new ArrayList<String>();
	    		testDeviceIds.add("560A13007F2472AAD63EB776D22780E8");
                testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
	    		RequestConfiguration requestConfiguration = builder.setTestDeviceIds(testDeviceIds).build();
	    		MobileAds.setRequestConfiguration(requestConfiguration);
	    		
	    		// The "AmobInitialize" key is marked completed only from the SDK's completion
	    		// listener, after the ads are created and pending loads are started.
	    		adsLoader.AddQueue("AmobInitialize", new Runnable() {
					
					@Override
					public void run() {
						Config.getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								MobileAds.initialize(activity, new OnInitializationCompleteListener() {
					    			
					    			@Override
					    			public void onInitializationComplete(InitializationStatus status) {
					    				// Must be 1 before the init calls below, because the load
					    				// paths build no request while it has any other value.
					    				AdsMobileInitilized = 1;
					    				initBanner(activity);
					    				initInterstitial(activity);
					    				initRewardedVideo(activity);
					    				// Loads requested before initialization only set
					    				// loadPending; they are started here.
					    				if (interstitial.loadPending) interstitial.LoadAd();
					    				if (banner.loadPending) banner.loadAd();
					    				if (video.loadPending) video.LoadAd();
					    				adsLoader.markCompleted("AmobInitialize");
					    			}
					    		});
							}
						});						
					}
				}); 
			}
			else if (AdsMobileInitilized == 1) {
				// Already initialized: recreates the ads for the given activity without calling
				// MobileAds.initialize again.
				initBanner (activity);
				initInterstitial(activity);
			    initRewardedVideo(activity);
			}
		}
	}, "AdmobInit");
    // Always 0; setup finishes later in the callbacks.
    return 0;
}

static public int admob_consentRevoke() {
	Config.getActivity().runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			ConsentHandler.shared.reset();
		}
	});	
	return 0;
}

/**
 * Returns the value stored by setSmartHeight, or -1 if none has been stored yet.
 */
static public int admob_getFrameHeight() {
	synchronized(banner) {
		try {
			return banner.frameHeight;
		} catch (Throwable e) {
			return 0;
		}
	}
}

static public int admob_getFrameWidth() {
	synchronized(banner) {
		try {
			return banner.frameWidth;
		} catch (Throwable e) {
			return 0;
		}
	}
}
static public void setSmartWidth (int width) {
	synchronized(banner) {
		banner.frameWidth = width;
	}
}
static public void setSmartHeight (int height) {
	synchronized(banner) {
		banner.frameHeight = height;
	}
}

/**
 * wantShown is set under the lock before the post, so a banner that finishes loading later still
 * follows it in admob_show_impl.
 */
static public int admob_hide() {
	synchronized(banner) {
		banner.wantShown = false;
	}
	Config.getActivity().runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			admob_hide_imp();
		}
	});	
	return 0;
}
	
static public void admob_hide_imp() {
	synchronized(banner) {
		try {
			if (banner.adView!=null)  banner.adView.setVisibility(View.GONE);
		} catch (Throwable e) {
		}
	}
}
	
/**
 * Only stores the position; it takes effect the next time admob_show_impl lays out the banner.
 */
static public int admob_move(int pos) {
	synchronized(banner) {
		banner.position = pos;
	}
	return 0;
}

/**
 * Goes through BannerListener.loadAd, which sends no request while the banner is already loading
 * or loaded.
 */
static public int admob_refresh() {
	Config.getActivity().runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			banner.loadAd();
		}
	});	
	return 0;
}

static public int admob_show() {
	synchronized(banner) {
		banner.wantShown = true;
	}
	Config.getActivity().runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			admob_show_impl();
		}
	});	
	return 0;
}

/**
 * Runs on the UI thread, also from BannerListener.onAdLoaded. It hides the view unless it is both
 * loaded and wanted, so if admob_show is called before the load finishes, the banner appears once
 * the load lands.
 */
static public void admob_show_impl() {
	synchronized(banner) {
		if (banner.adView==null) return;			
    	if (!banner.loaded || !banner.wantShown) {
        	admob_hide_imp();
        	return;
    	}
		try {
			RelativeLayout.LayoutParams adParams = 
	            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The margins keep the banner clear of display cutouts. Both side margins use the
			// larger side inset so the banner stays centred: left 0 and right 80 give 80 on each
			// side.
			Rect untouchedArea = getSafeArea();
			adParams.bottomMargin = untouchedArea.bottom;
		 	adParams.topMargin = untouchedArea.top;
	 		adParams.leftMargin = Math.max (untouchedArea.left, untouchedArea.right);
		 	adParams.rightMargin = Math.max (untouchedArea.left, untouchedArea.right);
			// position 2 places the banner at the bottom, anything else at the top
			if (banner.position == 2) 
	       		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			else
			adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

	        banner.adView.setLayoutParams(adParams);
	        banner.adView.setVisibility(View.VISIBLE);
	        // The full-screen container is created and added to the activity on the first show
	        // after each initBanner or onDestroy, then reused.
	        if (banner.container == null) {
	        	banner.container = new RelativeLayout(Config.getActivity());
	            Config.getActivity().addContentView(banner.container, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	            banner.container.addView(banner.adView);
	        }
	        // Brought to the front on every show so views added after the container do not cover
	        // the banner.
	        banner.container.bringToFront();
	        banner.adView.bringToFront();
		} catch (Throwable e) {
		}
	}
}

/**
 * Ready only when an ad object exists and the loaded state is set; both are read under the
 * interstitial's lock.
 */
static public boolean admob_interestial_isReady() {
	synchronized(interstitial) {
		try {
			if (interstitial.interstitialAd==null) return false;
			return interstitial.adState==InterstitialListener.STATE_LOADED;
		} catch (Throwable e) {
			return false;
		}
	}
}

static public boolean admob_rewarded_isReady() {
	synchronized(video) {
		try {
			if (video.rewardedAd==null) return false;
			return video.adState == AdmobRewardedVideoListener.STATE_LOADED;
		} catch (Throwable e) {
			return false;
		}
	}
}

static public int admob_interestial_preload() {
	Config.getActivity().runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			try {
				interstitial.LoadAd();
			} catch (Throwable e) {
			}
		}
	});	
	
    return 0;
}

static public int admob_rewarded_preload() {
	Config.getActivity().runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			try {
				video.LoadAd();
			} catch (Throwable e) {
			}
		}
	});	
    return 0;
}


static public int admob_interestial_show() {
	// Returns 1 without posting when nothing is loaded. The null check runs again on the UI thread
	// because the ad can be reset between this call and the posted task.
	if (!admob_interestial_isReady()) return 1;
	
	Config.getActivity().runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			if (interstitial.interstitialAd!=null && Config.getActivity() != null)  interstitial.interstitialAd.show(Config.getActivity());
		}
	});	
    return 0;
}

/**
 * Unlike the interstitial, there is no readiness test here: the call returns 0 and shows only if
 * an ad exists when the posted task runs. Passing video as the reward listener sends rewards to
 * AdmobRewardedVideoListener.onUserEarnedReward.
 */
static public int admob_rewarded_show() {
	Config.getActivity().runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			if (Config.getActivity()==null) return;
			if (video.rewardedAd==null) return;
			video.rewardedAd.show(Config.getActivity(), video);
		}
	});	
    return 0;
}

static public int admob_setPaidVersion() {
	Config.getActivity().runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			ConsentHandler.shared.setPaidVersion();
		}
	});	
	
    return 0;    	
}

/**
 * The child-directed tag follows the age: 12 gives 1, and 13 or more gives 0. Starting from the
 * current configuration keeps the other settings.
 */
static public void admob_setAgeRating (final String ageRating, final int age) {
	Config.getActivity().runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			RequestConfiguration.Builder builder =  MobileAds.getRequestConfiguration().toBuilder();
			builder.setMaxAdContentRating(ageRating);
			builder.setTagForChildDirectedTreatment(age < 13 ? 1 : 0);
			RequestConfiguration requestConfiguration = builder.build();
			MobileAds.setRequestConfiguration(requestConfiguration);
			ConsentHandler.shared.setAge(age);
		}
	});	
}

static public void admob_setDesignedForFamily (final int isFamilyApp) {
}

static public void onPause(Context context) {
    if (adapterMediation != null) adapterMediation.onPause();
     
	synchronized(banner) {
    	if (banner.adView!=null) banner.adView.pause();
	}
	// Cancels any scheduled ad retries; onResume restarts them only for ads whose loadPending is
	// set.
	synchronized(interstitial) {
		interstitial.removeRunnable();
	}
	synchronized(video) {
		video.removeRunnable();
	}
}

static public void onResume(Context context) {
    if (adapterMediation !=null) adapterMediation.onResume();
    	
    synchronized(banner) {
    	if (banner.adView!=null) banner.adView.resume();		
	}
	synchronized(interstitial) {
		if (interstitial.loadPending) interstitial.runRunnable();
	}
	synchronized(video) {
		if (video.loadPending) video.runRunnable();
	}
}

static public void onStart() {
    if (adapterMediation!=null) adapterMediation.onStart();
}

static public void onStop() {
    if (adapterMediation!=null) adapterMediation.onStop();
}

/**
 * Also called from admobInit with null; the context is not used. The banner listener is detached
 * before the view is released, the container is taken out of the activity's content, and loaded is
 * cleared so a new AdView can load.
 */
static public void onDestroy(Context context) {
	if (adapterMediation != null) {
		adapterMediation.onDestroy();
	}
	adsLoader.onDestroy();
    ConsentHandler.shared.onDestroy();
    synchronized(banner) {
        if (banner.adView!=null) {
        	banner.adView.setAdListener(null);
        	banner.adView.destroy();
        	banner.adView = null;
        }
        if (banner.container!=null) {
        	banner.container.setVisibility(View.GONE);
        	ViewGroup parent = (ViewGroup) banner.container.getParent();
        	if (parent != null) parent.removeView(banner.container);
            banner.container=null;
        }
        banner.loaded = false;
	}
    synchronized(interstitial) {
    	interstitial.resetAd();
	}
	synchronized(video) {
    	video.resetAd();
	}
}

static public boolean onBackPressed() {
	if (adapterMediation == null) return false;
	return adapterMediation.onBackPressed();
}

/**
 * Unlike admob_getFrameWidth, this computes the adaptive banner size for the activity now, and
 * returns 0 if that throws.
 */
public static int getFrameWidth(final Activity activity) {
      synchronized(banner) {
          try {
              AdSize adSize = getFullWidthAdaptiveSize(activity);
              return  adSize.getWidthInPixels(activity);
          } catch (Throwable e) {
              e.printStackTrace();
              return 0;
          }
      }
  }
  
  public static int getFrameHeight(final Activity activity) {
      synchronized(banner) {
          try {
              AdSize adSize = getFullWidthAdaptiveSize(activity);
              return  adSize.getHeightInPixels(activity);
          } catch (Throwable e) {
              e.printStackTrace();
              return 0;
          }
      }
  }

    /**
     * requestType is one of the three request constants below. The AdMob extras bundle starts
     * empty, and once the mediation adapter exists it may return a different builder.
     */
    public static AdRequest getAdRequest(int requestType) {
        Bundle extras = new Bundle();

        AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
        if (adapterMediation != null) {
        	builder = adapterMediation.GetMediationBundle(builder, requestType);
        }
    	return builder.build();
    }
   
    /**
     * Drops the reference to any container so the next admob_show_impl builds a new one around
     * this AdView; loaded is set to false so BannerListener can request an ad.
     */
    private static void initBanner(final Activity activity) {
    	banner.container = null;
        AdSize adSize = getFullWidthAdaptiveSize(activity);
        banner.adView = new AdView(activity);
        banner.adView.setAdUnitId(banner.adUnitId);
        banner.adView.setAdSize(adSize);
        banner.adView.setAdListener(banner);
        banner.loaded = false;
    }
    
    private static AdSize getFullWidthAdaptiveSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics (); 
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converted to dp for the adaptive size API, truncated: 1080 px at density 2.75 gives 392
        // dp.
        int widthDp = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, widthDp);
    }
    
    private static void initInterstitial(final Activity activity) {
        int mem = Utility.GetTotalMemory();
        // A total from 1 to 716799 (below 700*1024) skips the interstitial; 0 or a negative result
        // does not.
        if (mem>0 && mem < 700*1024) return;
        interstitial.resetAd();
        if (interstitial.loadPending) interstitial.runRunnable();
    }
        
	private static void initRewardedVideo(final Activity activity) {
		// Rewarded ads need Android M or newer, a total memory above 1536*1024 or not positive,
		// and a non-empty unit ID.
		if (Utility.getAndroidVersion() < Build.VERSION_CODES.M) return;
	    int mem = Utility.GetTotalMemory();
	    if (mem>0 && mem <= 1536*1024) return;
	    
		if (video.adUnitId == null || video.adUnitId.length()==0) return;
    	video.resetAd();
    	if (video.loadPending) video.runRunnable();
	}
    
    /**
     * Returns the cutout's safe insets on Android P and newer when the cutout has at least one
     * bounding rect; otherwise returns an all-zero Rect.
     */
    private static Rect getSafeArea() {
    	if (Config.getActivity() == null) return new Rect();
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    		DisplayCutout dc = Config.getActivity().getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
    		if (dc!=null) {
    			List<Rect> areas = dc.getBoundingRects();
    			if (areas != null) {
    				if (areas.size()!=0) return new Rect(dc.getSafeInsetLeft(), dc.getSafeInsetTop(), dc.getSafeInsetRight(), dc.getSafeInsetBottom());
    		}}
		}
    	return new Rect();
    }
//--- native part: -----------------------------------------------------------

    public native static void native_consentAcceptedCallback();
    public native static void native_consentRevokedCallback();
    public native static void native_consentShownCallback();
    public native static void native_consentClosedCallback();
	
    public native static void native_rewardedCallback(int type);
	public native static void native_rewardedCloseCallback();


	/**
	 * Passed through getAdRequest to the mediation adapter's GetMediationBundle.
	 */
	static final int BANNER_REQUEST = 0;
    static final int INTERSTITIAL_REQUEST = 1;
    static final int REWARDED_REQUEST = 2;
    	
    /**
     * These three objects hold each ad's state and also serve as the locks for the synchronized
     * blocks here and in the listener classes.
     */
    static BannerListener banner = new BannerListener();   	
   	static InterstitialListener interstitial = new InterstitialListener();
   	static AdmobRewardedVideoListener video = new AdmobRewardedVideoListener();
}
