/*
 * Loads and shows one rewarded ad and receives its full-screen and reward events. A load passes
 * the consent check, then the shared adsLoader queue under "Rewarded", and proceeds only from the
 * idle state, moving to requested and then to loaded. Each outcome marks the queue task completed.
 * A load failure resets to idle and schedules a retry on the Config handler, while a dismissal or
 * a failed show resets the ad and loads again at once.
 */
package com.bratetro.utility.ads;

import com.bratetro.consent.ConsentHandler;
import com.bratetro.consent.ConsentHandlerCompletion;
import com.bratetro.utility.Config;
import com.bratetro.utility.Helper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Calendar;
import java.util.Date;

class AdmobRewardedVideoListener extends FullScreenContentCallback implements OnUserEarnedRewardListener {
	boolean loadPending = false;
	RewardedAd rewardedAd = null;
	String adUnitId = null;
	/**
	 * adState moves from IDLE to REQUESTED in buildAdRequest, to LOADED on success, and back to
	 * IDLE through resetAd.
	 */
	static int STATE_IDLE = 0;
	static int STATE_LOADED = 1;
	static int STATE_REQUESTED = 2;
	
	Runnable retryRunnable = null;

	int adState = STATE_IDLE;
	/**
	 * Time of the last dismissal. While it is under 61 s old it shortens retry delays, and
	 * scheduleLoad clears it once that window has passed.
	 */
	Date lastDismissed = null;

	public void runRunnable () {
		scheduleLoad(false);
	}

	/**
	 * Any earlier retry is cancelled first so only one is pending. Dismissed 20000 ms ago, the
	 * delay is 41000 with or without an error. Dismissed 70000 ms ago, it is 0, or 61000 after an
	 * error, and lastDismissed is cleared. If the clock moved backwards, the delay is capped at
	 * 61000.
	 */
	void scheduleLoad(boolean hasError) {
        removeRunnable();
        if (Config.getHandler()==null) return;
    	retryRunnable = new Runnable() {
			
			@Override
			public void run() {
				AdmobRewardedVideoListener.this.LoadAd();
			}
		};
		long delay = 0;
        
        if (lastDismissed != null) {
        	delay = Math.min(61000, 61000 - (Calendar.getInstance().getTime().getTime() - lastDismissed.getTime()));
        	if (delay <= 0) {
        		delay = hasError ? 61000 : 0;
        		lastDismissed = null;
        	}
        }
        else delay = hasError ? 61000 : 0;
    	Config.getHandler().postDelayed(retryRunnable, delay);
	}  

	public void removeRunnable() {
		try {
			if (Config.getHandler()!=null && retryRunnable != null) Config.getHandler().removeCallbacks(retryRunnable);	
			retryRunnable = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void LoadAd() {
		final AdmobRewardedVideoListener self = this;
		ConsentHandler.shared.updateConsent(new ConsentHandlerCompletion () {

			@Override
			public void onGettingConsentStatus(boolean consentCollected, boolean canRequestAds) {
				Admob.adsLoader.AddQueue("Rewarded", new Runnable () {
					
					@Override
					public void run() {
						try {
							// buildAdRequest returns null when the SDK is not initialized or a
							// request is already out or loaded, and the queue task is then
							// completed at once.
							AdRequest adRequest = self.buildAdRequest();
							if (adRequest != null)
								RewardedAd.load(Config.getActivity(), adUnitId, adRequest, new RewardedAdLoadCallback() {
									
									@Override
									public void onAdLoaded(RewardedAd ad) {
										rewardedAd = ad;
										ad.setFullScreenContentCallback(self);
										self.onRewardedAdLoaded();										
									}
								    @Override
								    public void onAdFailedToLoad(LoadAdError adError) {
								      self.onRewardedAdFailedToLoad(adError);
								    }								    
								});
							else Admob.adsLoader.markCompleted("Rewarded");	
						} catch (Throwable e) {
							synchronized(self) {
								resetAd();
							}
				            Admob.adsLoader.markCompleted("Rewarded");
						}
					}
				});
			}
		}, "Rewarded");
	}
	
	private AdRequest buildAdRequest() {
		synchronized(this) {
        	// Set even when null is returned, so Admob's init completion and onResume start the
        	// load later.
        	loadPending = true;
        	if (Admob.AdsMobileInitilized != 1) return null;
        	removeRunnable();
        	// Only one request at a time: a requested or loaded ad blocks another load.
        	if (adState != STATE_IDLE) return null;
        	adState = STATE_REQUESTED;
        	return Admob.getAdRequest(Admob.REWARDED_REQUEST);
		}
	}

	public void resetAd() {
		adState = STATE_IDLE;
		rewardedAd = null;
	}

	public void onRewardedAdLoaded() {
		Admob.adsLoader.markCompleted("Rewarded");
		synchronized(this) {
			adState = STATE_LOADED;
		}
	}
	
    public void onRewardedAdFailedToLoad(LoadAdError adError) {
    	synchronized(this) {
    		resetAd();
		}
        Admob.adsLoader.markCompleted("Rewarded");
		synchronized(this) {
			scheduleLoad(true);
		}
	}
	
	@Override
	public void onAdDismissedFullScreenContent() {
		synchronized(this) {
    		resetAd();
    		lastDismissed = Calendar.getInstance().getTime();
			Helper.runOnGLThread(new Runnable(){
				public void run() {
					Admob.native_rewardedCloseCallback();
				}
			});
    	}
        // Loads the next ad at once; lastDismissed only changes the delays that scheduleLoad
        // chooses.
        LoadAd();
	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError) {
		synchronized(this) {
    		resetAd();
    	}
        LoadAd();		
	}
	
	@Override
	public void onAdShowedFullScreenContent() {
	}
	
	@Override
	public void onUserEarnedReward(RewardItem reward) {
		Helper.runOnGLThread(new Runnable(){
			public void run() {
				// Native code receives the reward amount as its int argument.
				Admob.native_rewardedCallback(reward.getAmount());
			}
		});
	}	
}
