// Stand-in for the document server API (com.xythos): a daemon thread of the store that does its
// work at a fixed period until it is killed.
package com.xythos.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class PeriodicDaemonThread extends Thread {

	private static final Log LOG = LogFactory.getLog(PeriodicDaemonThread.class);

	private final long periodMillis;
	private volatile boolean killed;

	protected PeriodicDaemonThread(String name, long periodMillis) {
		super(name);
		this.periodMillis = periodMillis;
		setDaemon(true);
	}

	/** One round of the thread's work. */
	protected abstract void doPeriodicWork() throws Exception;

	@Override
	public void run() {
		while (!killed) {
			try {
				doPeriodicWork();
			} catch (Exception e) {
				LOG.error(getName() + " failed", e);
			}
			try {
				Thread.sleep(periodMillis);
			} catch (InterruptedException e) {
				// killed, or woken early
			}
		}
	}

	/** Stops the thread after its current round. */
	public void kill() {
		killed = true;
		interrupt();
	}
}
