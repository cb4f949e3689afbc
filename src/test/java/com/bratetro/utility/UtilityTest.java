/*
 * Runs the static Utility calls and the helpers around it (KillingService, dpiExt, Helper) against
 * a Main activity set up before each test. Calls that touch the window or start activities post
 * their work, so each is followed by an idle of the main looper before checking. ShadowNative
 * replaces the native status callback so its reports can be collected.
 */
package com.bratetro.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;

import com.bratetro.bitcoinup.Main;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UtilityTest.ShadowNative.class)
public class UtilityTest {

    @Implements(Utility.class)
    public static class ShadowNative {
        /**
         * Static, so the test that reads it clears it first.
         */
        static List<Integer> reviewStatus = new ArrayList<>();

        @Implementation
        protected static void native_openGooglePlayReviewStatusCallback(int in) {
            reviewStatus.add(in);
        }
    }

    private Main main;

    @Before
    public void startMain() {
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backlightSetsAndClearsKeepScreenOn() {
        Utility.DeviceBacklightOn(true);
        idle();
        // FLAG_KEEP_SCREEN_ON is one bit of the window flags, so it is tested by masking.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        Utility.DeviceBacklightOn(false);
        idle();
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void marketPlaceFollowsTheAsset() {
        assertEquals("googleplay", Utility.GetMarketPlace(main));
        assertTrue(Utility.IsGooglePlayMarketPlace(main));
        assertFalse(Utility.IsAmazonMarketPlace(main));
    }

    @Test
    public void totalMemoryIsMemTotal() throws Exception {
        // The first line of /proc/meminfo is MemTotal followed by a kB figure; removing every
        // non-digit leaves that number, which GetTotalMemory must return unchanged.
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D", "");
        assertEquals(Integer.parseInt(memTotal), Utility.GetTotalMemory());
    }

    @Test
    public void finishAppMovesTheTaskBack() {
        Utility.finishApp();
        idle();
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void marketOpensTheUrlOrTheSecondWhenTheFirstCannotStart() {
        Utility.s3eOpenGooglePlayMarketActivity("market://details?id=app", "https://play.example/app");
        idle();
        // Without activity checks every start succeeds, so the first URL is the one started.
        assertEquals("market://details?id=app", shadowOf(main).getNextStartedActivity().getDataString());

        // With checks on, starting an intent that no activity resolves throws; the market intent
        // has none, so Utility falls back to the second URL, which the browser entry registered
        // next makes resolvable.
        shadowOf(main.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.View";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.example/app")), browser);
        Utility.s3eOpenGooglePlayMarketActivity("market://details?id=app", "https://play.example/app");
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://play.example/app", started.getDataString());
    }

    @Test
    public void reviewReportsTwoUntilTheReviewInfoHasComeThenZero() {
        ShadowNative.reviewStatus.clear();
        // The first call reports 2 because the information it needs has not arrived yet; once
        // idling delivers it, the second call reports 0.
        Utility.openGooglePlayReview();
        idle();
        Utility.openGooglePlayReview();
        idle();
        assertEquals(Arrays.asList(2, 0), ShadowNative.reviewStatus);
    }

    @Test
    public void namesAndScreenSizeAreUnknownUntilSet() {
        // These are the defaults before any setter runs: size 0 and name Unknown. The setters are
        // static, so new instances read the values they set.
        assertEquals(0, new Utility().getScreenInchSize());
        assertEquals("Unknown", Utility.getApplicationName());
        Utility.setScreenInchSize(6);
        Utility.setApplicationName("BitcoinUp");
        Utility.setApplicationPackageName("com.bratetro.bitcoinup");
        assertEquals(6, new Utility().getScreenInchSize());
        assertEquals("BitcoinUp", Utility.getApplicationName());
        assertEquals("com.bratetro.bitcoinup", Utility.getApplicationPackageName());
    }

    @Test
    public void killingServiceDeletesTheCachesWhenTheTaskGoesOrMemoryRunsOut() throws Exception {
        KillingService service = Robolectric.buildService(KillingService.class).create().get();
        File cache = main.getCacheDir();
        new File(cache, "level.bin").createNewFile();
        // TRIM_MEMORY_RUNNING_LOW leaves the cache in place; TRIM_MEMORY_COMPLETE deletes the
        // whole cache directory, not just its files.
        service.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertTrue(cache.exists());
        service.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertFalse(cache.exists());

        // getCacheDir creates the directory again, so this half starts from a fresh cache;
        // onTaskRemoved deletes it even with a null intent.
        cache = main.getCacheDir();
        new File(cache, "level.bin").createNewFile();
        service.onTaskRemoved(null);
        assertFalse(cache.exists());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpiIsTheSetOneOr160TimesTheDensity() {
        // xxhdpi is density 3.0, so with no value set the result is 160 × 3.0 = 480. setDpi(300)
        // overrides that, and with -1 and no activity, -1 is returned. Config is written in full
        // because Robolectric's Config annotation is imported.
        assertEquals(480, new dpiExt().dpiExtGetDeviceDPI());
        dpiExt.setDpi(300);
        assertEquals(300, new dpiExt().dpiExtGetDeviceDPI());
        dpiExt.setDpi(-1);
        com.bratetro.utility.Config.setActivity(null);
        assertEquals(-1, new dpiExt().dpiExtGetDeviceDPI());
    }

    @Test
    public void runOnUIThreadGivesTheValueOrTheDefaultWhenItThrows() {
        // runOnUIThreadInt returns the supplier's value; runOnUIThreadString returns the default
        // when the supplier throws.
        assertEquals(Integer.valueOf(7), Helper.runOnUIThreadInt(() -> 7, -1));
        assertEquals("fallback", Helper.runOnUIThreadString(() -> {
            throw new IllegalStateException();
        }, "fallback"));
    }

    @Test
    public void pauseAndResumeRunTheCallbackThroughTheGLView() {
        List<String> ran = new ArrayList<>();
        Helper.Pause(() -> ran.add("pause"));
        Helper.Resume(() -> ran.add("resume"));
        // Pause and Resume only post; both run, in call order, when the looper idles.
        assertEquals(0, ran.size());
        idle();
        assertEquals(Arrays.asList("pause", "resume"), ran);
    }
}
