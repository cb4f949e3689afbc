/*
 * Serialises jobs through two parallel lists kept index-aligned, with running holding the key of
 * the job in flight.
 */
package com.bratetro.utility.ads;

import java.util.ArrayList;

/**
 * Runs the queued ad jobs one at a time, in the order they were added. A job stays running until
 * markCompleted is called with its key; then the next one starts.
 */
class AdsQueueLoader {
	private ArrayList<String> keys = new ArrayList<String>();
	private ArrayList<Runnable> jobs = new ArrayList<Runnable>();
	private String running = null;

	public synchronized void AddQueue(String key, Runnable job) {
		keys.add(key);
		jobs.add(job);
		// runNext runs the job while this lock is held, so a job that calls markCompleted
		// synchronously re-enters and starts the following job in the same call chain.
		if (running == null) runNext();
	}

	/**
	 * A key other than the running job's is ignored.
	 */
	public synchronized void markCompleted(String key) {
		if (running == null || !running.equals(key)) return;
		running = null;
		runNext();
	}

	/**
	 * A job still in flight is not stopped; its later markCompleted is ignored because running is
	 * null.
	 */
	public synchronized void onDestroy() {
		keys.clear();
		jobs.clear();
		running = null;
	}

	private void runNext() {
		if (keys.isEmpty()) return;
		running = keys.remove(0);
		jobs.remove(0).run();
	}
}
