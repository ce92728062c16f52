package com.ralnoro.lsaf.svcs.scheduler.impl;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.execution.job.client.ScheduleJobInfo;
import com.ralnoro.lsaf.svcs.scheduler.client.Schedulable;

import org.springframework.beans.factory.annotation.Required;

/**
 * Helper class for schedule services in the scheduler service
 */
public class ScheduleJobHelper {
	private ResourceService resourceService = null;
	private JobService jobService = null;

	/**
	 * Sets the resource service
	 * @param resourceService
	 */
	@Required
	public void setResourceService(ResourceService resourceService) {
		this.resourceService = resourceService;
	}	

	/**
	 * Sets the job service
	 * @param jobService
	 */
	@Required
	public void setJobService(JobService jobService) {
		this.jobService = jobService;
	}

	/**
	 * Checks that the schedulable job is valid
	 * @param schedulable - schedulable to check
	 * @return true if schedulable is valid
	 */
	public boolean isValidSchedulable(Schedulable schedulable) {
		boolean rval = false;
		// Only a schedulable whose runtime class can be assigned from ScheduleJobInfo is checked.
		// Any other Schedulable type yields false without touching the resource service.
		if (schedulable.getClass().isAssignableFrom(ScheduleJobInfo.class)) {
			ScheduleJobInfo scheduleJobInfo = (ScheduleJobInfo)schedulable;
			Resource jobResource = scheduleJobInfo.getJob();
			String jobUri = jobResource.getUri();
			if (resourceService.exists(jobUri)) {
				rval = true;
			}
			//Validate job parameters, if job exists
			validateJobParameters(scheduleJobInfo);
		}

		return rval;
	}

	/**
	 * Checks that the schedulable resource is valid
	 * @param jobResource - resource to check for validity
	 * @return true if resource is valid
	 */
	public boolean isValidSchedulableResource(Resource jobResource) {
		boolean rval = false;
		String jobUri = jobResource.getUri();
		if (resourceService.exists(jobUri)) {
			rval = true;
		}
		return rval;
	}

	/**
	 * Validates the job parameters for the job info.
	 * @param scheduleJobInfo - job info containing job parameters to be validated
	 */
	private void validateJobParameters(ScheduleJobInfo scheduleJobInfo) {
		Job job = null;
		if (scheduleJobInfo != null) {
			Resource r = scheduleJobInfo.getJob();
			// A failure to load the job is swallowed and leaves job null, so parameter validation
			// is silently skipped rather than failing the check.
			try {
				job = jobService.loadJob(r);

			} catch (Exception e) {
								
			}
			//If job exists, validate the parameters.
			if (job != null) {
				jobService.validateJobParameterValues(scheduleJobInfo.getParamValues(), job);
			}
		}		
	}

}
