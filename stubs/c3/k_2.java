// Stand-in for the games service's leaderboards client (a game's server, not rebuilt) and, nested,
// its loaded scores (b_2). It keeps the local player's best score of each leaderboard in memory;
// a load's result arrives on the main looper as a Play task. Calls fail while not signed in.
package c3;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class k_2 {
    /** Loaded scores of one leaderboard. */
    public static class b_2 {
        private final Leaderboard leaderboard;
        private final f_2 scores;

        b_2(Leaderboard leaderboard, f_2 scores) {
            this.leaderboard = leaderboard;
            this.scores = scores;
        }

        /** The leaderboard. */
        public Leaderboard L() {
            return leaderboard;
        }

        /** The scores, best first. */
        public f_2 s1() {
            return scores;
        }
    }

    /** Every leaderboard here ranks larger scores first (order 1). */
    static final int ORDER = 1;
    public static final String ACTION_SHOW = "games.intent.action.SHOW_LEADERBOARDS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    private final Context context;
    private final HashMap<String, e_2> best = new HashMap<>();

    public k_2(Context context) {
        this.context = context;
    }

    /** Keeps the score when it beats the player's best by the leaderboard's order. */
    public void submitScore(String leaderboardId, long score) {
        if (!SignInClient.isSignedIn(context))
            return;
        e_2 old = best.get(leaderboardId);
        if (old == null || (ORDER == 1 ? score > old.Y0() : score < old.Y0()))
            best.put(leaderboardId, new e_2(score, System.currentTimeMillis()));
    }

    // With one local player, each leaderboard holds that player's best entry alone, in every time
    // span and collection: the top scores, the scores around the player and the player's own score
    // are that entry, cut to maxResults.
    public Task<b_2> loadTopScores(String leaderboardId, int timeSpan, int collection, int maxResults) {
        return load(leaderboardId, maxResults);
    }

    public Task<b_2> loadPlayerCenteredScores(String leaderboardId, int timeSpan, int collection, int maxResults) {
        return load(leaderboardId, maxResults);
    }

    public Task<b_2> loadCurrentPlayerScore(String leaderboardId, int timeSpan, int collection) {
        return load(leaderboardId, 1);
    }

    private Task<b_2> load(String leaderboardId, int maxResults) {
        if (!SignInClient.isSignedIn(context))
            return new Task<b_2>(false, null);
        List<e_2> scores = new ArrayList<>();
        if (best.containsKey(leaderboardId))
            scores.add(best.get(leaderboardId));
        scores = scores.subList(0, Math.min(scores.size(), maxResults));
        return new Task<b_2>(true, new b_2(new Leaderboard(leaderboardId, ORDER), new f_2(scores)));
    }

    /** The service's screen of one leaderboard. */
    public Intent getLeaderboardIntent(String leaderboardId) {
        return getAllLeaderboardsIntent().putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    /** The service's screen of all leaderboards. */
    public Intent getAllLeaderboardsIntent() {
        return new Intent(ACTION_SHOW);
    }
}
