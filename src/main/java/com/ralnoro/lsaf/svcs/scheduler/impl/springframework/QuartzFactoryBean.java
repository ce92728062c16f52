package com.ralnoro.lsaf.svcs.scheduler.impl.springframework;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.SchedulerException;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

/**
 * Customize the Quartz thread management
 * 
 */
public class QuartzFactoryBean extends SchedulerFactoryBean {

	private static final Log log = LogFactory.getLog(QuartzFactoryBean.class);

	/**
	 * The default wait is 500 ms. It is added to every destroy call.
	 */
	private int shutdownWaitInMillis = 500;

	/**
	 * Time to wait in millis after the scheduler is shutdown for the threads to terminate
	 * 
	 * @param shutdownWaitInMillis
	 */
	public void setShutdownWaitInMillis(int shutdownWaitInMillis) {
		this.shutdownWaitInMillis = shutdownWaitInMillis;
	}

	/**
	 * The method <code>destroy</code> destroys and sleep for chosen time to have all Quartz's
	 * threads have enough time to terminate.
	 * 
	 * @throws SchedulerException
	 */
	@Override
	public void destroy() throws SchedulerException {
		// The scheduler is shut down first, and the pause follows so its threads have time to
		// finish before destroy returns.
		super.destroy();
		try {
			log.info("Pausing " + shutdownWaitInMillis + "ms to allow Quartz threads to terminate");
			Thread.sleep(shutdownWaitInMillis);
		} catch (InterruptedException e) {
			// An interrupt ends the wait early. It is logged, and destroy still returns normally.
			log.error("Error while waiting for threads to terminate", e);
		}
	}
}
