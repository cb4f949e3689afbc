/*
 * Holds the consent flag from one ConsentHandler answer and uses it to adjust each
 * AdRequest.Builder; the lifecycle methods are empty.
 */
package com.bratetro.utility.ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

/**
 * The mediation side of the ad requests, made for each consent answer. No other ad network is
 * mediated, so the lifecycle calls have nothing to hand on and a back press is never taken.
 */
class AdapterMediation {
	boolean consentCollected;

	AdapterMediation(Activity activity, boolean consentCollected, boolean canRequestAds) {
		this.consentCollected = consentCollected;
	}

	void onPause() {
	}

	void onResume() {
	}

	void onStart() {
	}

	void onStop() {
	}

	void onDestroy() {
	}

	boolean onBackPressed() {
		return false;
	}

	/**
	 * Without consent, AdMob is asked for ads that are not personalised ("npa" = "1" in its extras).
	 */
	AdRequest.Builder GetMediationBundle(AdRequest.Builder builder, int requestType) {
		// With consent the builder comes back untouched; otherwise a fresh extras Bundle is
		// attached for AdMobAdapter and the same builder is returned, so calls can chain.
		if (consentCollected) return builder;
		Bundle extras = new Bundle();
		extras.putString("npa", "1");
		return builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
	}
}
