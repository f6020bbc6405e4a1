/*
 * A single background ticker runs every registered Runnable under one lock, at most once per 200
 * ms unless addThread wakes it. The first addThread starts it; destory ends the loop after one
 * final pass.
 */
package com.solralix.gifview;

import java.util.ArrayList;

public class GifViewThreads extends Thread {

	private ArrayList<Runnable> runnables = new ArrayList<Runnable>();

	private Object lock = new Object();

	private boolean isrun = false;

	private long time = 0;

	private final int DURATION = 200;

	private ArrayList<Runnable> removes = new ArrayList<Runnable>();

	public void addThread(Runnable thread) {
		synchronized (lock) {
			runnables.add(thread);
			lock.notifyAll();
		}
		// A Thread can be started only once, so this flag guards start.
		if (!isrun) {
			isrun = true;
			start();
		}
	}

	/**
	 * Removal waits until the current pass ends, because runnables call this from inside their own
	 * run while the list is being iterated.
	 */
	public boolean removeThread(Runnable thread) {
		synchronized (lock) {
			return removes.add(thread);
		}
	}

	@Override
	public void run() {
		while (isrun) {
			synchronized (lock) {
				// wait out the rest of the interval; a zero timeout would block indefinitely
				long remaining = time + DURATION - System.currentTimeMillis();
				// For example, if the last pass was at 1000 and it is now 1050, this waits 150 ms,
				// or less if addThread notifies.
				if (remaining > 0) {
					try {
						lock.wait(remaining);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				for (Runnable runnable : runnables) {
					runnable.run();
				}
				for (Runnable remove : removes) {
					runnables.remove(remove);
				}
				removes.clear();
				time = System.currentTimeMillis();
			}

		}
		for (Runnable runnable : runnables) {
			runnable.run();
		}
		for (Runnable remove : removes) {
			runnables.remove(remove);
		}
		removes.clear();
		runnables.clear();
		runnables = null;
	}

	public void destory() {
		isrun = false;
		synchronized (lock) {
			lock.notifyAll();
		}

	}

}
