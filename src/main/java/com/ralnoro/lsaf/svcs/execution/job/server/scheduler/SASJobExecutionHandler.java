/*
 * Holds the services a scheduled run needs. Spring fills them through the setters when the
 * constructor hands the new instance to the configurer, and SchedulableJob reads them back through
 * the getters. Any field that no setter has filled reads as null, and only three setters carry
 * @Required.
 */
package com.ralnoro.lsaf.svcs.execution.job.server.scheduler;

import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.core.context.impl.springframework.ConfigurableObjectConfigurer;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleManagementService;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Required;

/**
* Spring handler class for Job Scheduled Execution
*
*/
@Configurable
public class SASJobExecutionHandler {
	private JobService jobService;

	/**
	 * Takes its services from the bean definition of this class (SchedulableJob creates a handler
	 * with new on each run).
	 */
	public SASJobExecutionHandler() {
		// Only the setters assign the fields, so without this call every getter returns null.
		ConfigurableObjectConfigurer.configure(this);
	}
	
	private JobExecutionService jobExecutionService;
	
	private ScheduleManagementService scheduleManagementService;
	
	/**
	 * SchedulableJob checks whether the job still exists through this service before submitting
	 * it.
	 */
	private ResourceService resourceService;
	
	/**
	 * SchedulableJob builds both the schedule-owner and the system run-as contexts from this
	 * manager.
	 */
	private RunAsManager runAsManager;
	
	/**
	 * Sends the schedule-failed event after a failed occurrence has been recorded.
	 */
	private EventSender eventSender;
	
	public JobService getJobService() {
		return jobService;
	}

	public void setJobService(JobService jobService) {
		this.jobService = jobService;
	}

	public JobExecutionService getJobExecutionService() {
		return jobExecutionService;
	}
	
	@Required
	public void setJobExecutionService(JobExecutionService jobExecutionService) {
		this.jobExecutionService = jobExecutionService;
	}

	public ScheduleManagementService getScheduleManagementService() {
		return scheduleManagementService;
	}
	
	@Required
	public void setScheduleManagementService(ScheduleManagementService scheduleManagementService) {
		this.scheduleManagementService = scheduleManagementService;
	}
	
	public void setRunAsManager(RunAsManager runAsManager) {
		this.runAsManager = runAsManager;
	}


	public RunAsManager getRunAsManager() {
		return runAsManager;
	}
	
	public void setResourceService(ResourceService resourceService) {
		this.resourceService = resourceService;
	}


	public ResourceService getResourceService() {
		return resourceService;
	}

	
	public EventSender getEventSender() {
		return eventSender;
	}

	@Required
	public void setEventSender(EventSender eventSender) {
		this.eventSender = eventSender;
	}


}
