// Stand-in for the games service's achievements client (a game's server, not rebuilt): it keeps
// the local player's achievements in memory as unlock, increment and reveal change them; a load's
// result arrives on the main looper as a Play task. Calls fail while not signed in.
package x2;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import c3.SignInClient;

import java.util.LinkedHashMap;

public class AchievementsClient {
    /**
     * The stand-in has no list of the game's achievements: an id becomes known when first used,
     * as incremental when it is first incremented, and every incremental one has this many steps.
     */
    static final int TOTAL_STEPS = 10;
    public static final String ACTION_SHOW = "games.intent.action.SHOW_ACHIEVEMENTS";

    private final Context context;
    private final LinkedHashMap<String, a_2> achievements = new LinkedHashMap<>();

    public AchievementsClient(Context context) {
        this.context = context;
    }

    /** The achievement to change, or null when not signed in. */
    private a_2 change(String id, int type) {
        if (!SignInClient.isSignedIn(context))
            return null;
        a_2 achievement = achievements.get(id);
        if (achievement == null) {
            achievement = new a_2(id, type);
            achievement.totalSteps = type == 1 ? TOTAL_STEPS : 0;
            achievements.put(id, achievement);
        }
        achievement.lastUpdate = System.currentTimeMillis();
        return achievement;
    }

    public void unlock(String id) {
        a_2 achievement = change(id, 0);
        if (achievement != null)
            achievement.state = 0;
    }

    /** Adds steps to an incremental achievement; it unlocks at its total. */
    public void increment(String id, int numSteps) {
        a_2 achievement = change(id, 1);
        if (achievement == null || achievement.type != 1)
            return;
        achievement.currentSteps = Math.min(achievement.currentSteps + numSteps, achievement.totalSteps);
        achievement.state = achievement.currentSteps == achievement.totalSteps ? 0 : 1;
    }

    /** A hidden achievement becomes revealed. */
    public void reveal(String id) {
        a_2 achievement = change(id, 0);
        if (achievement != null && achievement.state == 2)
            achievement.state = 1;
    }

    /** The player's achievements, in the order they became known. */
    public Task<a_2[]> load() {
        boolean signedIn = SignInClient.isSignedIn(context);
        return new Task<a_2[]>(signedIn, signedIn ? achievements.values().toArray(new a_2[0]) : null);
    }

    /** The service's achievements screen. */
    public Intent getAchievementsIntent() {
        return new Intent(ACTION_SHOW);
    }
}
