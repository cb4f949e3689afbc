/*
 * Single-method callback; ConsentHandler.reply derives both flags from the stored answer.
 */
package com.bratetro.consent;

/**
 * The answer to ConsentHandler.updateConsent.
 */
public interface ConsentHandlerCompletion {
	void onGettingConsentStatus(boolean consentCollected, boolean canRequestAds);
}
