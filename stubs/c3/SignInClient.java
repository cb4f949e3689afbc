// Stand-in for the games service's sign-in (a sign-in service, not rebuilt): the local player's
// sign-in is remembered in the context's SharedPreferences, and each request's result arrives on
// the main looper as a Play task.
package c3;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

public class SignInClient {
    private static final String KEY = "signed_in";
    private final SharedPreferences prefs;

    public SignInClient(Context context) {
        prefs = prefs(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("games_sign_in", Context.MODE_PRIVATE);
    }

    /** Whether the player is signed in; the games calls are refused otherwise. */
    public static boolean isSignedIn(Context context) {
        return prefs(context).getBoolean(KEY, false);
    }

    /** Succeeds, with the player, only when the player signed in before and did not sign out. */
    public Task<Player> signInSilently() {
        boolean signedIn = prefs.getBoolean(KEY, false);
        return new Task<Player>(signedIn, signedIn ? Player.LOCAL : null);
    }

    /** The player signs in (the stand-in asks nothing). */
    public Task<Player> signIn() {
        prefs.edit().putBoolean(KEY, true).apply();
        return new Task<Player>(true, Player.LOCAL);
    }

    public Task<Void> signOut() {
        prefs.edit().putBoolean(KEY, false).apply();
        return new Task<Void>(true, null);
    }
}
