/*
 * Checks that TeleListenerHelper passes ring begin and end states to its native callbacks only by
 * posting them to the Handler it is given, in order, and that a callback which throws is posted
 * again 500 ms later. ShadowNative takes the place of the native methods, recording each call and
 * throwing while failures is above zero.
 */
package com.bratetro.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TeleListenerHelperTest.ShadowNative.class)
public class TeleListenerHelperTest {

    @Implements(TeleListenerHelper.class)
    public static class ShadowNative {
        /**
         * Static, so shared between tests; clear resets both before each one.
         */
        static List<String> calls = new ArrayList<>();
        static int failures;

        @Implementation
        protected static void native_RingBeginCallback() {
            // Post-decrement: with failures set to 1, the first call throws and leaves 0, so the
            // retried call records begin.
            if (failures-- > 0) throw new IllegalStateException("native side not ready");
            calls.add("begin");
        }

        @Implementation
        protected static void native_RingEndCallback() {
            calls.add("end");
        }
    }

    @Before
    public void clear() {
        ShadowNative.calls.clear();
        ShadowNative.failures = 0;
    }

    @Test
    public void ringStatesReachTheNativeSideInOrderOnTheGLThread() {
        TeleListenerHelper helper = new TeleListenerHelper(new Handler(Looper.getMainLooper()));
        helper.stateChanged(TeleListenerHelper.BEGIN_RING);
        helper.stateChanged(TeleListenerHelper.END_RING);
        // Nothing has run yet, so stateChanged only posts to the handler.
        assertEquals(0, ShadowNative.calls.size());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("begin", "end"), ShadowNative.calls);
    }

    @Test
    public void aThrowingCallbackIsRetriedAfter500ms() {
        ShadowNative.failures = 1;
        new TeleListenerHelper(new Handler(Looper.getMainLooper())).stateChanged(TeleListenerHelper.BEGIN_RING);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowNative.calls.size());

        // Idling 499 ms and then 1 more pins the retry to exactly 500 ms after the failed attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(0, ShadowNative.calls.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("begin"), ShadowNative.calls);
    }
}
