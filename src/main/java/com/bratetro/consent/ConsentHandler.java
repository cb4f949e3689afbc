/*
 * Keeps one stored consent answer in SharedPreferences and serves it to callers; with none stored,
 * updateConsent queues the completion and opens the dialog once. settle writes the answer, closes
 * the dialog, fires the optional Runnable hooks and replies to every queued completion, while
 * reset, setAge and setPaidVersion change the stored answer directly. Every method reads
 * preferences through Config's activity, so it must be set before any call.
 */
package com.bratetro.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.bratetro.utility.Config;

import java.util.ArrayList;

/**
 * Asks the user once, with a dialog of its own, whether ads may be personalised, and keeps the
 * answer in the activity's preferences. Each updateConsent is answered on the UI thread with
 * (consent collected, ads may be requested); a request made while the dialog is open waits for
 * its answer.
 */
public class ConsentHandler {
	/**
	 * One shared instance, used by InterstitialListener and others, so every request sees the same
	 * dialog and queue.
	 */
	public static ConsentHandler shared = new ConsentHandler();

	/**
	 * Optional hooks, run by call only when non-null; onClosed fires only when settle found the
	 * dialog open.
	 */
	public Runnable onShown = null;
	public Runnable onClosed = null;
	public Runnable onAccepted = null;
	public Runnable onRevoked = null;

	// The stored answer. Nothing stored means the next request shows the dialog.
	static final int ACCEPTED = 1;
	static final int DECLINED = 2;
	static final int CHILD = 3;
	static final int PAID = 4;
	static final String KEY = "consent";

	private AlertDialog dialog = null;
	private ArrayList<ConsentHandlerCompletion> waiting = new ArrayList<ConsentHandlerCompletion>();

	/**
	 * The key only names the caller: every caller gets the same answer.
	 */
	public void updateConsent(final ConsentHandlerCompletion completion, String key) {
		Config.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// 0 is never stored as an answer, so it marks a missing key.
				int answer = prefs().getInt(KEY, 0);
				if (answer != 0) {
					reply(completion, answer);
					return;
				}
				waiting.add(completion);
				// A dialog is already open: the completion just waits in the list and no second
				// dialog is built.
				if (dialog != null) return;
				dialog = new AlertDialog.Builder(Config.getActivity())
					.setTitle("Ads")
					.setMessage("May the ads you see be chosen by your interests? If not, you will see ads that are not personalised.")
					.setCancelable(false)
					.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int which) {
							settle(ACCEPTED);
						}
					})
					.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int which) {
							settle(DECLINED);
						}
					})
					.show();
				call(onShown);
			}
		});
	}

	/**
	 * Forgets the answer, so the next request asks again.
	 */
	public void reset() {
		prefs().edit().remove(KEY).apply();
		call(onRevoked);
	}

	/**
	 * The paid version shows no ads: ads may not be requested, and nobody is asked.
	 */
	public void setPaidVersion() {
		settle(PAID);
	}

	/**
	 * A child (under 13) is not asked and gets ads that are not personalised. An older age forgets
	 * a child's answer.
	 */
	public void setAge(int age) {
		int answer = prefs().getInt(KEY, 0);
		// A paid answer outranks age; an age of 13 or more clears only CHILD, so ACCEPTED or
		// DECLINED survive.
		if (age < 13 && answer != PAID) settle(CHILD);
		else if (age >= 13 && answer == CHILD) prefs().edit().remove(KEY).apply();
	}

	/**
	 * Closes the dialog and drops the waiting requests.
	 */
	public void onDestroy() {
		if (dialog != null) dialog.dismiss();
		dialog = null;
		waiting.clear();
	}

	/**
	 * Stores the answer, closes the dialog if open, and answers the waiting requests.
	 */
	private void settle(int answer) {
		prefs().edit().putInt(KEY, answer).apply();
		boolean wasShown = dialog != null;
		if (wasShown) dialog.dismiss();
		dialog = null;
		if (answer == ACCEPTED) call(onAccepted);
		if (wasShown) call(onClosed);
		// The list is swapped out before replying, so a completion that adds to waiting during the
		// loop lands in the fresh list instead of the one being iterated.
		ArrayList<ConsentHandlerCompletion> answered = waiting;
		waiting = new ArrayList<ConsentHandlerCompletion>();
		for (ConsentHandlerCompletion completion : answered) reply(completion, answer);
	}

	/**
	 * ACCEPTED gives (true, true), DECLINED and CHILD give (false, true), and PAID gives (false,
	 * false).
	 */
	private static void reply(ConsentHandlerCompletion completion, int answer) {
		completion.onGettingConsentStatus(answer == ACCEPTED, answer != PAID);
	}

	private static SharedPreferences prefs() {
		return Config.getActivity().getSharedPreferences(KEY, Context.MODE_PRIVATE);
	}

	private static void call(Runnable r) {
		if (r != null) r.run();
	}
}
