package com.ralnoro.lsaf.svcs.content.repository.impl.xythos;

import com.xythos.storageServer.search.content.index.IndexingThread;
import com.xythos.util.PeriodicDaemonThread;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.DisposableBean;

/** 
 * Forces a shut down of the background threads started by Xythos, 
 * including the search indexing thread 
 *
 */
public class XythosThreadStopper implements DisposableBean {
	private static final Log LOG = LogFactory.getLog(XythosThreadStopper.class);

	/**
	 * Walks up to the root thread group so Xythos threads in any group are found. The returned
	 * array can hold trailing null slots.
	 */
	private Thread[] doGetThreads() {
		ThreadGroup tg = Thread.currentThread().getThreadGroup();
		while (tg.getParent() != null) {
			tg = tg.getParent();
		}

		// A filled array may mean threads were dropped, so the size doubles until it is not
		// filled. Example: 60 active gives 110 slots, then 220 if all 110 fill.
		int threadCountGuess = tg.activeCount() + 50;
		Thread[] threads = new Thread[threadCountGuess];
		int threadCountActual = tg.enumerate(threads);
		// Make sure we don't have an overrun, de-allocate the array and allocate a bigger array
		while (threadCountActual == threadCountGuess) {
			threadCountGuess *= 2;
			threads = new Thread[threadCountGuess];
			// Note tg.enumerate(Thread[]) silently ignores any threads that can't fit into the array
			threadCountActual = tg.enumerate(threads);
		}
		
		return threads;
	}
	
	
	/**
	 * Forcibly kills all Xythos threads
	 */
	@Override
	public void destroy() throws Exception {
		LOG.info("Shutting down all Xythos threads");

		// Each kill is caught on its own, so one failing thread does not stop the rest or the
		// indexer shutdown.
		Thread[] threads = this.doGetThreads();
		for (Thread thread : threads) {
			// Kill the Xythos periodic daemon threads
			if (thread != null && thread instanceof PeriodicDaemonThread) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Shutting down " + thread.getName());
				}
				try {
					((PeriodicDaemonThread)thread).kill();
				} catch (Exception e) {
					LOG.error("Error stopping Xythos thread", e);
				}
			}
		}
		
		// Shut down the indexer thread
		if (LOG.isDebugEnabled()) {
			LOG.debug("Shutting down IndexerThread");
		}
		IndexingThread.stopProcessing();
	}

}
