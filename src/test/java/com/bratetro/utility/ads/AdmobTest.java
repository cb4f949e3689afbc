/*
 * Tests Admob's static jobs as the engine calls them. Consent is asked through an AlertDialog
 * before MobileAds is initialized, loads asked for in the meantime wait in AdsQueueLoader, and
 * banner, interstitial and rewarded ads then load, show and reload. ShadowAdmob records the native
 * callbacks by name in calls, and ShadowMobileAds counts initialize calls in inits. Admob keeps
 * its state in static fields, so fresh rebuilds it before each Main is set up.
 */
package com.bratetro.utility.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratetro.bitcoinup.Main;
import com.bratetro.consent.ConsentHandler;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** Admob's jobs as the native engine calls them, against the Mobile Ads stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AdmobTest.ShadowAdmob.class, AdmobTest.ShadowMobileAds.class})
public class AdmobTest {
	// Static because the shadows are static; fresh empties both after Main is set up, so callbacks
	// from setup are not counted.
	static final List<String> calls = new ArrayList<>();
	static int inits;

	@Implements(Admob.class)
	public static class ShadowAdmob {
		@Implementation protected static void native_consentAcceptedCallback() { calls.add("accepted"); }
		@Implementation protected static void native_consentRevokedCallback() { calls.add("revoked"); }
		@Implementation protected static void native_consentShownCallback() { calls.add("shown"); }
		@Implementation protected static void native_consentClosedCallback() { calls.add("closed"); }
		@Implementation protected static void native_rewardedCallback(int amount) { calls.add("reward " + amount); }
		@Implementation protected static void native_rewardedCloseCallback() { calls.add("rewardClosed"); }
	}

	@Implements(MobileAds.class)
	public static class ShadowMobileAds {
		@Implementation
		protected static void initialize(Context context, OnInitializationCompleteListener listener) {
			inits++;
			// The @Direct reflector calls MobileAds.initialize itself, bypassing this shadow, so
			// initialization still completes while being counted.
			reflector(MobileAdsDirect.class).initialize(context, listener);
		}
	}

	@ForType(MobileAds.class)
	interface MobileAdsDirect {
		@Static @Direct void initialize(Context context, OnInitializationCompleteListener listener);
	}

	ActivityController<Main> controller;
	Main main;

	@Before
	public void fresh() {
		// Reset before Main is built, so its setup sees an uninitialised Admob with new listeners
		// and an empty queue.
		Admob.AdsMobileInitilized = -1;
		Admob.adsLoader = new AdsQueueLoader();
		Admob.banner = new BannerListener();
		Admob.interstitial = new InterstitialListener();
		Admob.video = new AdmobRewardedVideoListener();
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		calls.clear();
		inits = 0;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	void admobInit() {
		Admob.admobInit(main, "app", "banner", "interstitial", "video");
		idle();
	}

	// Clicks the given button of the most recent dialog and idles so the consent answer is
	// handled.
	static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		idle();
	}

	/** Init and accept the consent. */
	void init() {
		admobInit();
		answer(AlertDialog.BUTTON_POSITIVE);
		calls.clear();
	}

	@Test
	public void initAsksConsentThenInitializesOnce() {
		admobInit();
		// Only the dialog is shown; initialization waits for the answer.
		assertEquals(Arrays.asList("shown"), calls);
		assertEquals(0, inits);

		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("shown", "accepted", "closed"), calls);
		assertEquals(1, inits);
		RequestConfiguration rc = MobileAds.getRequestConfiguration();
		assertEquals(1, rc.getTagForChildDirectedTreatment());
		assertEquals(1, rc.getTagForUnderAgeOfConsent());
		assertEquals(Arrays.asList("560A13007F2472AAD63EB776D22780E8", "B3BF42B376D02D56E4AB22369113D5FF"), rc.getTestDeviceIds());
		assertNotNull(Admob.banner.adView);

		// a second answer (kept: no dialog) builds the ads again, without initializing
		AdView first = Admob.banner.adView;
		// With the stored answer no dialog appears: calls stays at the three from above and inits
		// at 1, yet the AdView is a new one.
		admobInit();
		assertEquals(1, inits);
		assertEquals(3, calls.size());
		assertNotSame(first, Admob.banner.adView);
	}

	@Test
	public void declinedConsentAsksForAdsThatAreNotPersonalised() {
		admobInit();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("shown", "closed"), calls);
		assertEquals(1, inits);
		// A declined dialog still initializes once, but it reports no accepted, leaves the
		// child-directed tag at 0 and marks consent as not collected.
		assertEquals(0, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
		assertFalse(Admob.adapterMediation.consentCollected);
	}

	// getRules is indexed by verb; RelativeLayout.TRUE at an index means that rule is set.
	static int[] rules(View view) {
		return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules();
	}

	@Test
	public void bannerLoadsShowsMovesAndHides() {
		init();
		// Hiding before the refresh shows that a finished load leaves the banner GONE until
		// admob_show.
		Admob.admob_hide();
		Admob.admob_refresh();
		idle();
		AdView view = Admob.banner.adView;
		assertTrue(Admob.banner.loaded);
		assertEquals(View.GONE, view.getVisibility());

		Admob.admob_show();
		idle();
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(RelativeLayout.TRUE, rules(view)[RelativeLayout.ALIGN_PARENT_TOP]);
		// Placement starts at the top; admob_move(2) takes effect on the next show, at the bottom.
		Admob.admob_move(2);
		Admob.admob_show();
		idle();
		assertEquals(RelativeLayout.TRUE, rules(view)[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		Admob.admob_hide();
		idle();
		assertEquals(View.GONE, view.getVisibility());

		assertEquals(main.getResources().getDisplayMetrics().widthPixels, Admob.getFrameWidth(main));
		assertTrue(Admob.getFrameHeight(main) > 0);

		// a new init takes the old banner's container off the screen
		RelativeLayout container = Admob.banner.container;
		admobInit();
		assertNull(container.getParent());
	}

	@Test
	public void interstitialShowsOnlyWhenLoadedAndReloadsAfterDismissal() {
		init();
		// 1 means nothing was loaded to show and 0 means it was shown. Dismissal during the idle
		// sets lastDismissed and loads an ad that is a different instance.
		assertEquals(1, Admob.admob_interestial_show());
		Admob.admob_interestial_preload();
		idle();
		assertTrue(Admob.admob_interestial_isReady());

		InterstitialAd shown = Admob.interstitial.interstitialAd;
		assertEquals(0, Admob.admob_interestial_show());
		idle();
		assertNotNull(Admob.interstitial.lastDismissed);
		assertTrue(Admob.admob_interestial_isReady());
		assertNotSame(shown, Admob.interstitial.interstitialAd);
	}

	@Test
	public void rewardedRewardsAndRetriesAfterTheWindow() {
		init();
		Admob.admob_rewarded_preload();
		idle();
		assertTrue(Admob.admob_rewarded_isReady());
		Admob.admob_rewarded_show();
		idle();
		// The reward amount 1 is reported before the close, and another rewarded ad is loaded
		// afterwards.
		assertEquals(Arrays.asList("reward 1", "rewardClosed"), calls);
		assertTrue(Admob.admob_rewarded_isReady());

		// a failed load (empty unit id) is retried after 61 s; 20 s after a dismissal, after the
		// remaining 41 s
		failThenRetry(null, 61);
		// 20 s of the 61 s window have passed since the dismissal, which leaves 61 - 20 = 41 s.
		failThenRetry(new Date(Calendar.getInstance().getTimeInMillis() - 20000), 41);
	}

	static void failThenRetry(Date lastDismissed, int seconds) {
		// resetAd drops the loaded ad so preload loads again, and the empty unit id makes that
		// load fail. The real id is restored before waiting so the retry succeeds; not ready at
		// seconds - 1 but ready by seconds + 1 brackets the retry at seconds.
		Admob.video.resetAd();
		Admob.video.lastDismissed = lastDismissed;
		Admob.video.adUnitId = "";
		Admob.admob_rewarded_preload();
		idle();
		Admob.video.adUnitId = "video";
		idleFor(seconds - 1);
		assertFalse(Admob.admob_rewarded_isReady());
		idleFor(2);
		assertTrue(Admob.admob_rewarded_isReady());
	}

	@Test
	public void loadsThatThrewCanBeMadeAgain() {
		init();
		// A no-op job under hold blocks the queue, so both preloads wait behind it. Completing it
		// with no activity set makes those queued loads throw, and the later preloads must still
		// load once the activity is back.
		Admob.adsLoader.AddQueue("hold", () -> {});
		Admob.admob_rewarded_preload();
		Admob.admob_interestial_preload();
		idle();
		com.bratetro.utility.Config.setActivity(null);
		Admob.adsLoader.markCompleted("hold");
		com.bratetro.utility.Config.setActivity(main);
		Admob.admob_rewarded_preload();
		Admob.admob_interestial_preload();
		idle();
		assertTrue(Admob.admob_rewarded_isReady());
		assertTrue(Admob.admob_interestial_isReady());
	}

	@Test
	public void queueRunsOneJobAtATimeInOrder() {
		List<String> ran = new ArrayList<>();
		AdsQueueLoader queue = new AdsQueueLoader();
		// The first job runs as soon as it is added. Completing b while a is running starts
		// nothing, completing a starts b, and after onDestroy completing b does not start c.
		queue.AddQueue("a", () -> ran.add("a"));
		queue.AddQueue("b", () -> ran.add("b"));
		queue.AddQueue("c", () -> ran.add("c"));
		queue.markCompleted("b");
		assertEquals(Arrays.asList("a"), ran);
		queue.markCompleted("a");
		assertEquals(Arrays.asList("a", "b"), ran);
		queue.onDestroy();
		queue.markCompleted("b");
		assertEquals(Arrays.asList("a", "b"), ran);
	}

	@Test
	public void loadsAskedBeforeInitializationAreMadeAfter() {
		admobInit();
		// All three loads are asked for while the consent dialog is open; they run once it is
		// accepted.
		Admob.admob_refresh();
		Admob.admob_interestial_preload();
		Admob.admob_rewarded_preload();
		idle();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Admob.banner.loaded);
		assertTrue(Admob.admob_interestial_isReady());
		assertTrue(Admob.admob_rewarded_isReady());
	}

	@Test
	public void consentRevokeAgeAndPaidVersion() {
		init();
		Admob.admob_consentRevoke();
		idle();
		// After the revoke, the refresh shows the dialog again, and the banner does not load while
		// the dialog is open.
		Admob.admob_refresh();
		idle();
		assertEquals(Arrays.asList("revoked", "shown"), calls);
		assertFalse(Admob.banner.loaded);

		// a child is not asked: the open dialog closes and the waiting load goes on
		Admob.admob_setAgeRating("G", 10);
		idle();
		// Rating G becomes the max content rating, and child-directed treatment becomes 1.
		RequestConfiguration rc = MobileAds.getRequestConfiguration();
		assertEquals("G", rc.getMaxAdContentRating());
		assertEquals(1, rc.getTagForChildDirectedTreatment());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(Arrays.asList("revoked", "shown", "closed"), calls);
		assertTrue(Admob.banner.loaded);

		// the paid version: no dialog, no ads
		Admob.admob_setPaidVersion();
		idle();
		List<Boolean> answer = new ArrayList<>();
		// In the paid version updateConsent reports false for both collected and canRequest, and
		// no callback is added to the three already recorded.
		ConsentHandler.shared.updateConsent((collected, canRequest) -> { answer.add(collected); answer.add(canRequest); }, "test");
		assertEquals(Arrays.asList(false, false), answer);
		assertEquals(3, calls.size());
	}

	@Test
	public void lifecycleThroughMain() {
		init();
		// The empty unit id makes this rewarded load fail and schedule a retry; the refresh is
		// asked for before the id is restored.
		Admob.video.adUnitId = "";
		Admob.admob_rewarded_preload();
		idle();
		Admob.admob_refresh();
		Admob.video.adUnitId = "video";

		// pause holds the banner and cancels the rewarded retry
		controller.pause();
		// 62 s is past the 61 s retry window, so a retry that was still scheduled would have
		// loaded by now.
		idleFor(62);
		assertFalse(Admob.banner.loaded);
		assertFalse(Admob.admob_rewarded_isReady());

		// resume lets the banner finish and loads the pending rewarded ad at once
		controller.resume();
		idle();
		assertTrue(Admob.banner.loaded);
		assertTrue(Admob.admob_rewarded_isReady());

		main.onBackPressed();
		assertTrue(main.isFinishing());

		// Destroy releases the banner's AdView and leaves no rewarded ad ready.
		controller.pause().stop().destroy();
		assertNull(Admob.banner.adView);
		assertFalse(Admob.admob_rewarded_isReady());
	}
}
