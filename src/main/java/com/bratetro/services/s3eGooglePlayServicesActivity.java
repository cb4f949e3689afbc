/*
 * Wraps the sign-in, achievement and leaderboard clients behind plain methods for the native
 * engine. onCreate builds the three clients from Config's activity, so it must run before any
 * other method except isSignedIn; onStart then tries a silent sign-in. Writes and screens are
 * fire-and-forget, while loads attach a listener that wraps the result and posts the matching
 * static native callback through Helper.runOnGLThread.
 */
package com.bratetro.services;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bratetro.utility.Config;
import com.bratetro.utility.Helper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import c3.Player;
import c3.SignInClient;
import c3.k_2;
import x2.AchievementsClient;

/**
 * Not an Android activity: s3eGooglePlayServices makes it with new and calls onCreate(null) and
 * onStart() by hand on the UI thread. It holds the games-service clients for the activity in
 * Config, and the loads report to the native side on the GL thread with nResponse 0 on success
 * and 1, with no data, when the service refused.
 */
class s3eGooglePlayServicesActivity {
    /**
     * The service's screens are started for a result that nothing reads.
     */
    private static final int RC_UNUSED = 5001;

    /**
     * Built in onCreate; any call that uses one before then throws NullPointerException.
     */
    private SignInClient signInClient;
    private AchievementsClient achievementsClient;
    private k_2 leaderboardsClient;
    /**
     * False until a sign-in succeeds, so it can be asked before onCreate.
     */
    private boolean signedIn = false;

    /**
     * Shared by silent and interactive sign-in; any failed attempt sets signedIn back to false,
     * even after an earlier success.
     */
    private final OnCompleteListener<Player> signInListener = new OnCompleteListener<Player>() {
        @Override
        public void onComplete(Task<Player> task) {
            signedIn = task.isSuccessful();
            Log.v("s3eGooglePlayServices", "signed in: " + signedIn);
        }
    };

    /**
     * Reads the activity from Config at this point, so Main.onCreate must have set it first.
     */
    void onCreate(Bundle savedInstanceState) {
        Activity activity = Config.getActivity();
        signInClient = new SignInClient(activity);
        achievementsClient = new AchievementsClient(activity);
        leaderboardsClient = new k_2(activity);
    }

    /**
     * Signs in silently, which succeeds only when the player signed in before.
     */
    void onStart() {
        // A successful silent attempt is what sets signedIn true without showing any screen.
        signInClient.signInSilently().addOnCompleteListener(signInListener);
    }

    boolean isSignedIn() {
        return signedIn;
    }

    /**
     * Interactive sign-in reports through the same listener, so isSignedIn updates the same way.
     */
    void beginUserInitiatedSignIn() {
        signInClient.signIn().addOnCompleteListener(signInListener);
    }

    void signOut() {
        // Cleared before the client call, so isSignedIn reads false at once, whenever the client
        // finishes.
        signedIn = false;
        signInClient.signOut();
    }

    // The service's calls take no pop-up or send-now option, so alert and immediate are not
    // handed on.
    void unlockAchievement(String achievementId, boolean alert) {
        // Only the id is sent; the results of unlock, increment and reveal are not observed.
        achievementsClient.unlock(achievementId);
    }

    void incrementAchievement(String achievementId, int numSteps, boolean alert) {
        achievementsClient.increment(achievementId, numSteps);
    }

    void revealAchievement(String achievementId, boolean alert) {
        achievementsClient.reveal(achievementId);
    }

    void submitScore(String leaderboardId, int score, boolean immediate) {
        // No listener is attached, so the outcome of a submit is not reported to the native side.
        leaderboardsClient.submitScore(leaderboardId, score);
    }

    /**
     * Implemented on the native side; achievements is null whenever nResponse is 1.
     */
    static public native void native_LOAD_ACHIEVEMENTS_CALLBACK(int nResponse, s3eGooglePlayAchievement[] achievements);
    void loadAchievements() {
        achievementsClient.load().addOnCompleteListener(new OnCompleteListener<x2.a_2[]>() {
            @Override
            public void onComplete(Task<x2.a_2[]> task) {
                // Success is checked first, and getResult is read only on the success path.
                final int nResponse = task.isSuccessful() ? 0 : 1;
                s3eGooglePlayAchievement[] items = null;
                if (task.isSuccessful()) {
                    x2.a_2[] loaded = task.getResult();
                    items = new s3eGooglePlayAchievement[loaded.length];
                    // Each loaded entry becomes one s3eGooglePlayAchievement, keeping the
                    // service's order and length.
                    for (int i = 0; i < loaded.length; ++i)
                        items[i] = new s3eGooglePlayAchievement(loaded[i]);
                }
                // A final copy, since the GL-thread Runnable can capture only final locals.
                final s3eGooglePlayAchievement[] achievements = items;
                // Posted rather than called here, so native code is entered from the GL thread
                // only, as with every load in this class.
                Helper.runOnGLThread(new Runnable() {
                    public void run() {
                        native_LOAD_ACHIEVEMENTS_CALLBACK(nResponse, achievements);
                    }
                });
            }
        });
    }

    /**
     * One native entry per load kind; scoresListener picks among them by its kind argument.
     */
    static public native void native_LOAD_TOP_SCORES_CALLBACK(int nResponse, s3eGooglePlayLeaderboard leaderboard);
    static public native void native_LOAD_PLAYER_CENTERED_SCORES_CALLBACK(int nResponse, s3eGooglePlayLeaderboard leaderboard);
    static public native void native_LOAD_CURRENT_PLAYER_SCORE_CALLBACK(int nResponse, s3eGooglePlayLeaderboard leaderboard);
    /**
     * kind: 0 top scores, 1 player-centered scores, 2 the current player's score.
     */
    private static OnCompleteListener<k_2.b_2> scoresListener(final int kind) {
        return new OnCompleteListener<k_2.b_2>() {
            @Override
            public void onComplete(Task<k_2.b_2> task) {
                final int nResponse = task.isSuccessful() ? 0 : 1;
                // leaderboard is null on failure, matching nResponse 1.
                final s3eGooglePlayLeaderboard leaderboard = task.isSuccessful() ? new s3eGooglePlayLeaderboard(task.getResult()) : null;
                Helper.runOnGLThread(new Runnable() {
                    public void run() {
                        // Any kind other than 0 or 1 falls to the current-player callback, so kind
                        // 2 is only a convention of the three callers.
                        if (kind == 0)
                            native_LOAD_TOP_SCORES_CALLBACK(nResponse, leaderboard);
                        else if (kind == 1)
                            native_LOAD_PLAYER_CENTERED_SCORES_CALLBACK(nResponse, leaderboard);
                        else
                            native_LOAD_CURRENT_PLAYER_SCORE_CALLBACK(nResponse, leaderboard);
                    }
                });
            }
        };
    }

    // The service's loads take no reload option, so forceReload is not handed on.
    void loadTopScores(String leaderboardId, int leaderboardTimeSpan, int leaderboardCollection, int maxResults, boolean forceReload) {
        // Time span, collection and maxResults are handed to the client unchanged.
        leaderboardsClient.loadTopScores(leaderboardId, leaderboardTimeSpan, leaderboardCollection, maxResults).addOnCompleteListener(scoresListener(0));
    }

    void loadPlayerCenteredScores(String leaderboardId, int leaderboardTimeSpan, int leaderboardCollection, int maxResults, boolean forceReload) {
        leaderboardsClient.loadPlayerCenteredScores(leaderboardId, leaderboardTimeSpan, leaderboardCollection, maxResults).addOnCompleteListener(scoresListener(1));
    }

    void loadCurrentPlayerLeaderboardScore(String leaderboardId, int leaderboardTimeSpan, int leaderboardCollection) {
        leaderboardsClient.loadCurrentPlayerScore(leaderboardId, leaderboardTimeSpan, leaderboardCollection).addOnCompleteListener(scoresListener(2));
    }

    void showAchievements() {
        Config.getActivity().startActivityForResult(achievementsClient.getAchievementsIntent(), RC_UNUSED);
    }

    void showLeaderboard(String leaderboardId) {
        Config.getActivity().startActivityForResult(leaderboardsClient.getLeaderboardIntent(leaderboardId), RC_UNUSED);
    }

    void showAllLeaderboards() {
        Config.getActivity().startActivityForResult(leaderboardsClient.getAllLeaderboardsIntent(), RC_UNUSED);
    }
}
