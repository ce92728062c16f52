/*
 * Backs subscriptions to sas:schedule objects, whose path holds a schedule's job key name.
 * validate accepts a subscription only if some schedule has that job key name. load rewrites each
 * matching path to a slash followed by the schedule name, for display. Both methods fetch every
 * schedule while running with the manage-all-schedules authority, which run enters and reset
 * undoes in a finally block.
 */
package com.ralnoro.lsaf.svcs.scheduler.impl;

import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableProvider;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleException;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleManagementService;
import com.ralnoro.lsaf.svcs.scheduler.client.SchedulerPrivileges;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

public class ScheduleSubscribableProvider implements SubscribableProvider {

	private static final Log LOG = LogFactory.getLog(ScheduleSubscribableProvider.class);

	private ScheduleManagementService scheduleManagementService;

	private RunAsManager runAsManager;

	@Required
	public void setScheduleManagementService(ScheduleManagementService scheduleManagementService) {
		this.scheduleManagementService = scheduleManagementService;
	}

	@Required
	public void setRunAsManager(RunAsManager runAsManager) {
		this.runAsManager = runAsManager;
	}

	@Override
	public boolean supports(final String objectType) {
		Assert.hasText(objectType);
		// The match is exact and case-sensitive, so any other type string is not supported by this
		// provider.
		return (objectType.equals("sas:schedule"));
	}

	@Override
	public void validate(final Subscription s) {
		Assert.notNull(s);
		Assert.hasText(s.getPath());
		//Look up all schedules with the authority to manage all schedules
		RunAsContext rac = runAsManager.buildRunWithAuthorityContext(SchedulerPrivileges.PRIVILEGE_MANAGE_ALL_SCHEDULES.getIdentifier());
		try {
			// run is inside the try, so the finally block still resets the authority context if
			// the lookup throws.
			rac.run();
			List<ScheduleDescriptor> scheds = scheduleManagementService.getAllSchedules();
			for(ScheduleDescriptor sched : scheds) {
				if(sched.getJobKeyName().equals(s.getPath())) {
					// Returning here skips the exception below, and the scan stops at the first
					// schedule with a matching job key name.
					return; //Found schedule
				}
			}
		}
		catch (ScheduleException e) {
			LOG.error("Error searching for schedule during subscription creation.", e);
		} finally {
			rac.reset();
		}
		// This is reached both when no schedule matches and when the lookup threw
		// ScheduleException, which is only logged, so a failed lookup also rejects the
		// subscription.
		throw new ValidationException("Subscription cannot be created because the schedule does not exist.");
	}

	@Override
	public void load(final List<Subscription> ss) {
		Assert.notEmpty(ss);
		RunAsContext rac = runAsManager.buildRunWithAuthorityContext(SchedulerPrivileges.PRIVILEGE_MANAGE_ALL_SCHEDULES.getIdentifier());
		try {
			rac.run();
			List<ScheduleDescriptor> scheds = scheduleManagementService.getAllSchedules();
			for(Subscription s : ss) {
				Assert.hasText(s.getPath());
				for(ScheduleDescriptor sched : scheds) {
					if(sched.getJobKeyName().equals(s.getPath())) {
						// Only the first matching schedule is used, and subscriptions with no
						// matching schedule keep their path unchanged.
						s.setPath("/" + sched.getName());
						break;
					}
				}
			}
		}
		catch (ScheduleException e) {
			// A failed lookup is only logged and not rethrown, so paths not yet rewritten keep
			// their job key names and the caller sees no error.
			LOG.error("Exception caught looking up schedule to display schedule name in event subscriptions", e);
		} finally {
			rac.reset();
		}
	}

}
