/*
 * Launches Main through create, start and resume, then checks that Config holds it and that
 * onCreate started KillingService.
 */
package com.bratetro.bitcoinup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bratetro.utility.Config;
import com.bratetro.utility.KillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: Main launched under Robolectric, as the launcher would. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void startsMainAndKillingService() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // getNextStartedService returns the intent from onCreate's startService call, the first
        // service started in this run.
        Intent service = shadowOf(main.getApplication()).getNextStartedService();

        assertSame(main, Config.getActivity());
        assertEquals(KillingService.class.getName(), service.getComponent().getClassName());
        // Prints the short activity name together with the service class for the test log.
        System.out.println("Started " + main.getComponentName().flattenToShortString()
                + " with " + service.getComponent().getClassName());
    }
}
