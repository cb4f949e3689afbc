/*
 * Exercises s3eGooglePlayServices the way the engine calls it, against a Main activity set up
 * before each test. ShadowNatives records the four native result callbacks as [kind, response
 * code, payload] rows, which are read through call. Sign-in outlives a single bridge: a sign-in
 * made with signIn stays valid for bridges made later by started, until a sign-out. Loads deliver
 * their results asynchronously, so every check of the recorded callbacks follows an idle of the
 * main looper.
 */
package com.bratetro.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratetro.bitcoinup.Main;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Games services as the native engine drives them; its callbacks are read through a shadow. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = s3eGooglePlayServicesTest.ShadowNatives.class)
public class s3eGooglePlayServicesTest {

    @Implements(s3eGooglePlayServicesActivity.class)
    public static class ShadowNatives {
        /**
         * Static and shared by all tests, so setUp clears it; rows are kept in the order the
         * callbacks arrive.
         */
        static final List<Object[]> calls = new ArrayList<>();

        @Implementation
        protected static void native_LOAD_ACHIEVEMENTS_CALLBACK(int n, s3eGooglePlayAchievement[] a) {
            calls.add(new Object[] {"achievements", n, a});
        }

        @Implementation
        protected static void native_LOAD_TOP_SCORES_CALLBACK(int n, s3eGooglePlayLeaderboard l) {
            calls.add(new Object[] {"top", n, l});
        }

        @Implementation
        protected static void native_LOAD_PLAYER_CENTERED_SCORES_CALLBACK(int n, s3eGooglePlayLeaderboard l) {
            calls.add(new Object[] {"centered", n, l});
        }

        @Implementation
        protected static void native_LOAD_CURRENT_PLAYER_SCORE_CALLBACK(int n, s3eGooglePlayLeaderboard l) {
            calls.add(new Object[] {"current", n, l});
        }
    }

    private Main main;
    private s3eGooglePlayServices games;

    @Before
    public void setUp() {
        ShadowNatives.calls.clear();
        main = Robolectric.buildActivity(Main.class).setup().get();
        games = new s3eGooglePlayServices();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Field 0 is the kind, 1 the response code and 2 the payload.
     */
    private static Object call(int i, int field) {
        return ShadowNatives.calls.get(i)[field];
    }

    /** A fresh bridge after its activity's onStart has run. */
    private static s3eGooglePlayServices started() {
        // The load call's result is ignored, and it posts no callback even when a sign-in is
        // remembered, which signInIsRememberedUntilSignOut relies on; idling lets the activity's
        // start work run.
        s3eGooglePlayServices bridge = new s3eGooglePlayServices();
        bridge.s3eGooglePlayServicesLoadAchievements();
        idle();
        return bridge;
    }

    private void signIn() {
        games.s3eGooglePlayServicesSignIn();
        idle();
    }

    @Test
    public void notSignedInEveryCallFailsAndPostsNothing() {
        s3eGooglePlayServices g = started();
        assertFalse(g.s3eGooglePlayServicesUnlockAchievement("a", true));
        assertFalse(g.s3eGooglePlayServicesIncrementAchievement("a", 1, true));
        assertFalse(g.s3eGooglePlayServicesRevealAchievement("a", true));
        assertFalse(g.s3eGooglePlayServicesLoadAchievements());
        assertFalse(g.s3eGooglePlayServicesShowAchievements());
        assertFalse(g.s3eGooglePlayServicesSubmitScore("lb", 1, true));
        assertFalse(g.s3eGooglePlayServicesLoadTopScores("lb", 2, 0, 10, false));
        assertFalse(g.s3eGooglePlayServicesLoadPlayerCenteredScores("lb", 2, 0, 10, false));
        assertFalse(g.s3eGooglePlayServicesLoadCurrentPlayerLeaderboardScore("lb", 2, 0));
        assertFalse(g.s3eGooglePlayServicesShowLeaderboard("lb"));
        assertFalse(g.s3eGooglePlayServicesShowAllLeaderboards());
        idle();
        // Refused calls return false at once and post nothing: no native callback and no service
        // screen.
        assertTrue(ShadowNatives.calls.isEmpty());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void signInIsRememberedUntilSignOut() {
        signIn();
        assertTrue(games.s3eGooglePlayServicesSubmitScore("lb", 1, true));
        s3eGooglePlayServices later = started(); // signs in silently
        assertTrue(later.s3eGooglePlayServicesSubmitScore("lb", 1, true));
        later.s3eGooglePlayServicesSignOut();
        idle();
        // The sign-out clears the remembered state too, so a bridge started afterwards is also
        // refused.
        assertFalse(later.s3eGooglePlayServicesSubmitScore("lb", 1, true));
        assertFalse(started().s3eGooglePlayServicesSubmitScore("lb", 1, true));
        // its own check passes, but the service refuses: response 1, no data
        assertTrue(games.s3eGooglePlayServicesLoadAchievements());
        idle();
        // Row 0 comes from games, which shows that neither load made inside started() posted
        // anything.
        assertArrayEquals(new Object[] {"achievements", 1, null}, ShadowNatives.calls.get(0));
    }

    @Test
    public void achievementsLoadWhatWasChanged() {
        signIn();
        games.s3eGooglePlayServicesUnlockAchievement("ach_first_coin", true);
        games.s3eGooglePlayServicesIncrementAchievement("ach_miner", 3, true);
        // Both increments count whatever their last flag is: 3 + 3 gives 6 current steps.
        games.s3eGooglePlayServicesIncrementAchievement("ach_miner", 3, false);
        games.s3eGooglePlayServicesRevealAchievement("ach_secret", true);
        assertTrue(games.s3eGooglePlayServicesLoadAchievements());
        idle();
        // Response code 0 is success; the achievements come in the order they were first changed,
        // with the unlocked one at status 0 and the incremented and revealed ones at status 1.
        assertEquals(0, call(0, 1));
        s3eGooglePlayAchievement[] a = (s3eGooglePlayAchievement[]) call(0, 2);
        assertEquals(3, a.length);
        assertEquals("ach_first_coin", a[0].id);
        assertEquals(0, a[0].status);
        assertEquals("ach_miner", a[1].id);
        assertEquals(1, a[1].type);
        assertEquals(6, a[1].currentSteps);
        assertEquals(1, a[1].status);
        assertEquals("ach_secret", a[2].id);
        assertEquals(1, a[2].status);
    }

    @Test
    public void scoresLoadThePlayersBestEntry() {
        signIn();
        // Kept in seconds, to match the unit of the score's timestamp.
        long before = System.currentTimeMillis() / 1000;
        games.s3eGooglePlayServicesSubmitScore("lb_wealth", 500, true);
        // Only the higher of the two submissions, 900, is kept as the player's single entry, at
        // rank 1 under local_player.
        games.s3eGooglePlayServicesSubmitScore("lb_wealth", 900, false);
        assertTrue(games.s3eGooglePlayServicesLoadTopScores("lb_wealth", 2, 0, 10, false));
        games.s3eGooglePlayServicesLoadTopScores("lb_empty", 2, 0, 10, false);
        games.s3eGooglePlayServicesLoadPlayerCenteredScores("lb_wealth", 2, 0, 10, false);
        games.s3eGooglePlayServicesLoadCurrentPlayerLeaderboardScore("lb_wealth", 2, 0);
        idle();
        // The four loads record rows 0 to 3 in call order: top, top for lb_empty, centered, then
        // current.
        s3eGooglePlayLeaderboard top = (s3eGooglePlayLeaderboard) call(0, 2);
        assertEquals("lb_wealth", top.id);
        assertEquals("lb_wealth", top.name);
        assertEquals(1, top.scoreOrder);
        assertEquals(1, top.scores.length);
        s3eGooglePlayLeaderboardScore s = top.scores[0];
        assertEquals(900, s.score);
        assertEquals("1", s.rank);
        assertEquals("900", s.displayScore);
        assertEquals("local_player", s.playerID);
        assertTrue(s.timestamp >= before && s.timestamp <= System.currentTimeMillis() / 1000);
        // A board with no submissions comes back with scores null rather than an empty array.
        assertNull(((s3eGooglePlayLeaderboard) call(1, 2)).scores);
        assertEquals("centered", call(2, 0));
        assertEquals(900, ((s3eGooglePlayLeaderboard) call(2, 2)).scores[0].score);
        assertEquals("current", call(3, 0));
        assertEquals(900, ((s3eGooglePlayLeaderboard) call(3, 2)).scores[0].score);
    }

    @Test
    public void showsStartTheServiceScreens() {
        signIn();
        assertTrue(games.s3eGooglePlayServicesShowAchievements());
        games.s3eGooglePlayServicesShowLeaderboard("lb_wealth");
        games.s3eGooglePlayServicesShowAllLeaderboards();
        // getNextStartedActivity hands out the screens in start order: achievements, then the
        // named leaderboard with its id in the leaderboard_id extra, then all leaderboards.
        assertNotNull(shadowOf(main).getNextStartedActivity().getAction());
        assertEquals("lb_wealth", shadowOf(main).getNextStartedActivity().getStringExtra("leaderboard_id"));
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }
}
