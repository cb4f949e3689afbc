/*
 * Forwards achievement, leaderboard and sign-in requests to one lazily created
 * s3eGooglePlayServicesActivity, running each request on the UI thread of Config.getActivity().
 * ensureActivity creates that object once under a class-wide lock and queues its onCreate(null)
 * and onStart() on the UI thread. Most request methods check isSignedIn on the caller's thread and
 * log a warning and return false when signed out. Otherwise they post the request and return true
 * at once, so true means queued, not done. Sign-in and sign-out skip the check and return nothing.
 */
package com.bratetro.services;

import android.util.Log;

import com.bratetro.utility.Config;

class s3eGooglePlayServices {
    /**
     * Null until the first call to ensureActivity; after that the same instance serves every
     * request from this object.
     */
    s3eGooglePlayServicesActivity activity = null;

    private s3eGooglePlayServicesActivity ensureActivity() {
        // The lock keeps two threads calling at once from both creating an activity; it is taken
        // on the class, so all instances share it.
        synchronized (s3eGooglePlayServices.class) {
            if (activity == null) {
                activity = new s3eGooglePlayServicesActivity();
                // runOnUiThread runs this at once on the UI thread and otherwise posts it, so from
                // another thread ensureActivity can return before onCreate and onStart have run.
                Config.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No saved state is passed, and onStart follows onCreate in the same
                        // runnable so the two run together and in that order.
                        activity.onCreate(null);
                        activity.onStart();
                    }
                });
            }
            return activity;
        }
    }

    /**
     * numSteps is passed through unchanged; the parameters are final because the runnable below
     * captures them.
     */
    public boolean s3eGooglePlayServicesIncrementAchievement(final String achievementId, final int numSteps, final boolean alert) {
        if (!ensureActivity().isSignedIn()) {
            Log.w("s3eGooglePlayServices", "s3eGooglePlayServicesIncrementAchievement called when not signed in");
            return false;
        }

        // The sign-in check ran on the caller's thread, so the state can change before this runs;
        // ensureActivity returns the same object here.
        Config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ensureActivity().incrementAchievement(achievementId, numSteps, alert);
            }
        });

        return true;
    }

    /**
     * Returns false without queuing anything when signed out.
     */
    public boolean s3eGooglePlayServicesLoadAchievements() {
        if (!ensureActivity().isSignedIn()) {
            Log.w("s3eGooglePlayServices", "s3eGooglePlayServicesLoadAchievements called when not signed in");
            return false;
        }

        Config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ensureActivity().loadAchievements();
            }
        });

        return true;
    }

    /**
     * The time span and collection ints go through unchanged, with no range check here.
     */
    public boolean s3eGooglePlayServicesLoadCurrentPlayerLeaderboardScore(final String leaderboardId, final int leaderboardTimeSpan, final int leaderboardCollection) {
        if (!ensureActivity().isSignedIn()) {
            Log.w("s3eGooglePlayServices", "s3eGooglePlayServicesLoadCurrentPlayerLeaderboardScore called when not signed in");
            return false;
        }

        Config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ensureActivity().loadCurrentPlayerLeaderboardScore(leaderboardId, leaderboardTimeSpan, leaderboardCollection);
            }
        });

        return true;
    }

    /**
     * maxResults and forceReload are also passed unchanged to the activity.
     */
    public boolean s3eGooglePlayServicesLoadPlayerCenteredScores(final String leaderboardId, final int leaderboardTimeSpan, final int leaderboardCollection, final int maxResults, final boolean forceReload) {
        if (!ensureActivity().isSignedIn()) {
            Log.w("s3eGooglePlayServices", "s3eGooglePlayServicesLoadPlayerCenteredScores called when not signed in");
            return false;
        }

        Config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ensureActivity().loadPlayerCenteredScores(leaderboardId, leaderboardTimeSpan, leaderboardCollection, maxResults, forceReload);
            }
        });

        return true;
    }

    /**
     * Same flow as the player-centered load, calling loadTopScores instead.
     */
    public boolean s3eGooglePlayServicesLoadTopScores(final String leaderboardId, final int leaderboardTimeSpan, final int leaderboardCollection, final int maxResults, final boolean forceReload) {
        if (!ensureActivity().isSignedIn()) {
            Log.w("s3eGooglePlayServices", "s3eGooglePlayServicesLoadTopScores called when not signed in");
            return false;
        }

        Config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ensureActivity().loadTopScores(leaderboardId, leaderboardTimeSpan, leaderboardCollection, maxResults, forceReload);
            }
        });

        return true;
    }

    /**
     * alert is forwarded as given; the return value only reports whether the request was queued.
     */
    public boolean s3eGooglePlayServicesRevealAchievement(final String achievementId, final boolean alert) {
        if (!ensureActivity().isSignedIn()) {
            Log.w("s3eGooglePlayServices", "s3eGooglePlayServicesRevealAchievement called when not signed in");
            return false;
        }

        Config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ensureActivity().revealAchievement(achievementId, alert);
            }
        });

        return true;
    }

    /**
     * Opening the achievements view is posted too, so it appears only once the UI thread runs it.
     */
    public boolean s3eGooglePlayServicesShowAchievements() {
        if (!ensureActivity().isSignedIn()) {
            Log.w("s3eGooglePlayServices", "s3eGooglePlayServicesShowAchievements called when not signed in");
            return false;
        }

        Config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ensureActivity().showAchievements();
            }
        });

        return true;
    }

    /**
     * Needs sign-in like the other requests; false means nothing was shown.
     */
    public boolean s3eGooglePlayServicesShowAllLeaderboards() {
        if (!ensureActivity().isSignedIn()) {
            Log.w("s3eGooglePlayServices", "s3eGooglePlayServicesShowAllLeaderboards called when not signed in");
            return false;
        }

        Config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ensureActivity().showAllLeaderboards();
            }
        });

        return true;
    }

    /**
     * leaderboardId is forwarded as given.
     */
    public boolean s3eGooglePlayServicesShowLeaderboard(final String leaderboardId) {
        if (!ensureActivity().isSignedIn()) {
            Log.w("s3eGooglePlayServices", "s3eGooglePlayServicesShowLeaderboard called when not signed in");
            return false;
        }

        Config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ensureActivity().showLeaderboard(leaderboardId);
            }
        });

        return true;
    }

    /**
     * No sign-in check, since this starts sign-in; the log line and the call both run on the UI
     * thread.
     */
    public void s3eGooglePlayServicesSignIn() {
        Config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v("s3eGooglePlayServices", "signIn");
                ensureActivity().beginUserInitiatedSignIn();
            }
        });
    }

    /**
     * Posted without a sign-in check, so it runs even when already signed out.
     */
    public void s3eGooglePlayServicesSignOut() {
        Config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v("s3eGooglePlayServices", "signOut");
                ensureActivity().signOut();
            }
        });
    }

    /**
     * score and immediate are passed through as given after the sign-in check.
     */
    public boolean s3eGooglePlayServicesSubmitScore(final String leaderboardId, final int score, final boolean immediate) {
        if (!ensureActivity().isSignedIn()) {
            Log.w("s3eGooglePlayServices", "s3eGooglePlayServicesSubmitScore called when not signed in");
            return false;
        }

        Config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ensureActivity().submitScore(leaderboardId, score, immediate);
            }
        });

        return true;
    }

    /**
     * Same pattern as revealAchievement, calling unlockAchievement.
     */
    public boolean s3eGooglePlayServicesUnlockAchievement(final String achievementId, final boolean alert) {
        if (!ensureActivity().isSignedIn()) {
            Log.w("s3eGooglePlayServices", "s3eGooglePlayServicesUnlockAchievement called when not signed in");
            return false;
        }

        Config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ensureActivity().unlockAchievement(achievementId, alert);
            }
        });

        return true;
    }
}
