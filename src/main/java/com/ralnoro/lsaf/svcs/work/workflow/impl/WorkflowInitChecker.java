package com.ralnoro.lsaf.svcs.work.workflow.impl;

import com.ralnoro.lsaf.svcs.core.context.server.event.ContextEvent;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;

import java.util.List;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.repository.ProcessDefinition;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * On context start, checks in the background that every system task subprocess has a deployed
 * definition. It only logs, so startup never waits on it or fails because of it.
 */
public class WorkflowInitChecker implements EventListener {
	
	private static Log log = LogFactory.getLog (WorkflowInitChecker.class.getName());

	private RepositoryService repositoryService = null;
	
	/**
	 * In milliseconds; zero or a negative value skips the wait.
	 */
	private int delay = 0;

	/**
	 * Sets the {@link RepositoryService}.
	 * @param repositoryService the {@link RepositoryService} to set
	 */
	@Required
	public void setActivitiRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}
	
	/**
	 * Sets the delay time in ms before workflow process validation. Default is zero.
	 * @param delay the delay in ms
	 */
	public void setDelay(int delay) {
		this.delay = delay;
	}
	
	public class WorkflowInitializationCheckerThread implements Runnable
	{
		/**
		 * Loops through a list of required workflow subprocess keys.  
		 */
		@Override
		public void run() {
			if(delay > 0) {
				try {
					// An interrupt ends the wait early and is logged, and the check still runs.
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					log.error("Exception caught", e);
				}
			}
			List<String> processKeys = ActivitiWorkflowServiceUtil.SYSTEM_TASK_SUBPROCESSES;
			
			//assume success if no exceptions are encountered or missing subprocesses
			boolean found = true;
			
			for(String processKey : processKeys)
			{
				// Each key has its own try, so one failing query does not stop the remaining
				// checks.
				try {
					// singleResult() gives null when no definition with this key is deployed.
					ProcessDefinition apd = repositoryService.createProcessDefinitionQuery().processDefinitionKey(processKey).latestVersion().singleResult();

					if(apd == null) {
						//log error on missing subprocess
						found = false;
						log.error("The following workflow subprocess was not deployed: " + processKey +".  System tasks using this subprocess will not run.");
					}

				} catch (Exception e) {
					//catch exceptions - should not affect subsequent subprocess checks
					found = false;
					log.error("An exception occurred checking for the existence of workflow subprocesses required for system tasks. ", e);
				}
			}
			
			// found becomes false for a missing definition or for a query that throws.
			if(found) {
				log.info("Workflow subprocesses for system tasks have been deployed sucessfully.");
			}
		}
	}

	/**
	 * isAssignableFrom also accepts subclasses of ContextStartedEvent; all other events are
	 * ignored.
	 */
	@Override
	public void onEvent(Event<?> event) {
		// Check if context started event
		if (ContextEvent.ContextStartedEvent.class.isAssignableFrom(event.getClass())) {

			log.info("Workflow initialization checker thread starting...");

			// Run the check in a separate low-priority daemon thread.
			Thread t = new Thread(new WorkflowInitializationCheckerThread());
			// As a daemon, the thread does not keep the JVM alive, even while sleeping.
			t.setDaemon(true);
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		}
	}

}
