/*
 * Holds the banner's view, container and flags, and receives its load events. loadAd checks
 * consent, then queues a "Banner" task that builds a request and starts the AdView load. Each
 * outcome marks that task completed, and a successful load sets loaded and calls admob_show_impl
 * so a banner already wanted becomes visible.
 */
package com.bratetro.utility.ads;

import android.widget.RelativeLayout;

import com.bratetro.consent.ConsentHandler;
import com.bratetro.consent.ConsentHandlerCompletion;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

class BannerListener  extends AdListener {
	AdView adView = null;
	RelativeLayout container = null;
	boolean wantShown = false;
	int position = 0;
	String adUnitId; 
	int frameWidth = -1;
    int frameHeight = -1;
    boolean loaded = false;
    boolean loadPending = false;

    private AdRequest buildAdRequest() {
		synchronized(this) {
        	loadPending = true;
        	if (Admob.AdsMobileInitilized != 1) return null;
    		// No request without an AdView, while one is loading, or once an ad is loaded;
    		// loadPending stays set so Admob's init completion can start the load after
    		// initialization.
    		if (adView==null || adView.isLoading() || loaded) return  null;
        	loaded = false;
    		return Admob.getAdRequest(Admob.BANNER_REQUEST);    		
		}
	}

	@Override
    public void onAdClosed() {
   }

	@Override
	public void onAdFailedToLoad(LoadAdError adError) {
        Admob.adsLoader.markCompleted("Banner");
		synchronized(this) {
	       	// No retry is scheduled on failure; a new load needs another loadAd call.
	       	loaded = false;
		}
    }

	@Override
    public void onAdLoaded() {
        Admob.adsLoader.markCompleted("Banner");
		synchronized(this) {
	       	loaded = true;
	       	Admob.admob_show_impl();
		}
    }

	@Override
    public void onAdOpened() {
    }
	
	public void loadAd() {
		final BannerListener self = this;
		ConsentHandler.shared.updateConsent(new ConsentHandlerCompletion () {

			@Override
			public void onGettingConsentStatus(boolean consentCollected, boolean canRequestAds) {
				Admob.adsLoader.AddQueue("Banner", new Runnable () {
					
					@Override
					public void run() {
						try {
							AdRequest adRequest = self.buildAdRequest();
							if (adRequest != null) {
						    	adView.loadAd(adRequest);
							}
							else Admob.adsLoader.markCompleted("Banner");
						} catch (Throwable e) {
				            Admob.adsLoader.markCompleted("Banner");
						}
					}
				});
			}
		}, "Banner");
	}

	
}
