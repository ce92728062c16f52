package com.ralnoro.lsaf.schedule.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.ResourceUtils;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.execution.job.impl.JobHelper;
import com.ralnoro.lsaf.schedule.Schedulable;
import com.ralnoro.lsaf.schedule.Schedule;
import com.ralnoro.lsaf.schedule.ScheduleDescriptor;
import com.ralnoro.lsaf.schedule.ScheduleException;
import com.ralnoro.lsaf.schedule.ScheduleJobInfo;
import com.ralnoro.lsaf.schedule.ScheduleNotFoundException;
import com.ralnoro.lsaf.schedule.ScheduleService;
import com.ralnoro.lsaf.schedule.ScheduleTrigger;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.server.InternalRepositoryService;
import com.ralnoro.lsaf.svcs.core.common.client.exception.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleManagementService;
import com.ralnoro.lsaf.svcs.scheduler.client.SchedulerPrivileges;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.AuthorizationService;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * @exclude
 *
 * The implementation of {@link ScheduleService}
 */
public class ScheduleServiceImpl implements ScheduleService {

    /*
     * ScheduleManagementService This service represents the back end scheduling service.
     */
    private ScheduleManagementService scheduleManagementService;

    /*
     * JobService This job service represents the back end job service.
     */
    private JobService jobService;

    /*
     * AuthorizationService This authorization service represents the back end authorization service used to check
     * if currently logged in user has all the appropriate privileges.
     */
    private AuthorizationService authorizationService;
    /*
     * InternalRepositoryService This repository service represents the service used to get repository objects
     * used by the authorization service.
     */
    private InternalRepositoryService internalRepositoryService;

    /**
     * Marked so Spring's required-property check rejects a bean definition that leaves this
     * service unset. Every operation in this class depends on these collaborators.
     */
    @Required
    public void setScheduleManagementService(ScheduleManagementService service) {
        this.scheduleManagementService = service;
    }

    @Required
    public void setJobService(JobService service) {
        this.jobService = service;
    }

    @Required
    public void setAuthorizationService(AuthorizationService service) {
        this.authorizationService = service;
    }

    @Required
    public void setInternalRepositoryService(InternalRepositoryService service) {
        this.internalRepositoryService = service;
    }

    /*
     * @see
     * com.ralnoro.lsaf.schedule.ScheduleService#createSchedule(java.lang.String, java.lang.String,
     * com.ralnoro.lsaf.schedule.Schedulable, com.ralnoro.lsaf.schedule.ScheduleTrigger)
     */
    @Override
    public Schedule createSchedule(String name, String description, Schedulable schedulable, ScheduleTrigger trigger)
            throws ScheduleException {
        // validate all required parameters
        Assert.hasText(name, "Schedule name is required.");
        // These asserts sit outside the try, so their IllegalArgumentException reaches the caller
        // directly. The asserts in validateSchedulable run inside it and pass through
        // CoreHelper.handleThrowable.
        Assert.notNull(schedulable, "Schedulable is required.");
        Assert.notNull(trigger, "Trigger is required.");

        try {
            // validate the job information of the schedulable
            validateSchedulable(schedulable);
            // perform creation of schedule
            com.ralnoro.lsaf.svcs.scheduler.client.Schedule sched = scheduleManagementService.createSchedule(ScheduleHelper.toServerSchedule(
                    name, description, schedulable, trigger));

            return ScheduleHelper.toApiSchedule(sched);
        } catch (com.ralnoro.lsaf.svcs.scheduler.client.ScheduleException e) {
            // Only the localized message is carried over to the API exception. The backend
            // exception is not kept as a cause.
            throw new ScheduleException(e.getLocalizedMessage());
        } catch (Throwable t) {
            // This must stay the last catch. The more specific scheduler and not-found handlers
            // above it would be unreachable if Throwable came first.
            throw CoreHelper.handleThrowable(t);
        }
    }

    /*
     * @see com.ralnoro.lsaf.schedule.ScheduleService#updateSchedule(com.ralnoro.lsaf.schedule.Schedule)
     */
    @Override
    public Schedule updateSchedule(Schedule schedule) throws ScheduleException, ScheduleNotFoundException {
        // validate all required parameters
        Assert.notNull(schedule, "Schedule is required.");
        Assert.notNull(schedule.getSchedulable(), "Schedulable is required.");
        // This repeats the type check in validateSchedulable. Here it fails before the try, so it
        // is not routed through the common handler.
        Assert.isTrue(schedule.getSchedulable() instanceof ScheduleJobInfo, "Schedulable must be of type ScheduleJobInfo.");
        Assert.notNull(schedule.getTrigger(), "Trigger is required.");
        try {
            // validate the job information of the schedulable
            validateSchedulable(schedule.getSchedulable());
            // perform update of schedule
            com.ralnoro.lsaf.svcs.scheduler.client.Schedule sched = scheduleManagementService.updateSchedule(ScheduleHelper.toServerSchedule(schedule));
            return ScheduleHelper.toApiSchedule(sched);
        } catch (com.ralnoro.lsaf.svcs.scheduler.client.ScheduleException e) {
            throw new ScheduleException(e.getLocalizedMessage());
        } catch (ObjectNotFoundException e) {
            // A missing schedule surfaces as the API's ScheduleNotFoundException. Other backend
            // scheduler errors become ScheduleException.
            throw new ScheduleNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /*
     * @see com.ralnoro.lsaf.schedule.ScheduleService#deleteSchedule(java.lang.String)
     */
    @Override
    public void deleteSchedule(String id) throws ScheduleException, ScheduleNotFoundException {
        // validate all required parameters
        Assert.hasText(id, "Schedule id is required .");
        try {
            // Unlike getSchedule, no owner or privilege check is made in this class before
            // deleting, pausing or resuming.
            scheduleManagementService.deleteScheduleById(id);
        } catch (com.ralnoro.lsaf.svcs.scheduler.client.ScheduleException e) {
            throw new ScheduleException(e.getLocalizedMessage());
        } catch (ObjectNotFoundException e) {
            throw new ScheduleNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /*
     * @see com.ralnoro.lsaf.schedule.ScheduleService#getSchedule(java.lang.String)
     */
    @Override
    public Schedule getSchedule(String id) throws ScheduleException, ScheduleNotFoundException {
        // validate all required parameters
        Assert.hasText(id, "Schedule id is required.");
        try {
            com.ralnoro.lsaf.svcs.scheduler.client.Schedule sched = scheduleManagementService.getScheduleById(id);
            // make sure current user is valid for this schedule
            checkPrivileges(sched.getOwner());
            // The privilege check runs only after the lookup succeeds. An unknown id yields
            // ScheduleNotFoundException whatever the caller's privileges, and a known id the
            // caller may not manage yields an access error.
            return ScheduleHelper.toApiSchedule(sched);
        } catch (com.ralnoro.lsaf.svcs.scheduler.client.ScheduleException e) {
            throw new ScheduleException(e.getLocalizedMessage());
        } catch (ObjectNotFoundException e) {
            throw new ScheduleNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public Set<ScheduleDescriptor> getAllSchedules() throws ScheduleException {
        try {
            // Ensure the current user is authorized
            checkManageAllPrivilege();

            return ScheduleHelper.toApiScheduleDescriptors(scheduleManagementService.getAllSchedules());
        } catch (com.ralnoro.lsaf.svcs.scheduler.client.ScheduleException e) {
            throw new ScheduleException(e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /*
     * @see com.ralnoro.lsaf.schedule.ScheduleService#getCurrentUserSchedules()
     */
    @Override
    public Set<ScheduleDescriptor> getCurrentUserSchedules() throws ScheduleException {
        try {
            // No privilege check is made here. Which schedules come back is left to
            // scheduleManagementService.getSchedules().
            return ScheduleHelper.toApiScheduleDescriptors(scheduleManagementService.getSchedules());
        } catch (com.ralnoro.lsaf.svcs.scheduler.client.ScheduleException e) {
            throw new ScheduleException(e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /*
     * @see com.ralnoro.lsaf.schedule.ScheduleService#pauseSchedule(java.lang.String)
     */
    @Override
    public void pauseSchedule(String id) throws ScheduleException, ScheduleNotFoundException {
        // validate all required parameters
        Assert.hasText(id, "Schedule id is required.");
        try {
            scheduleManagementService.pauseScheduleById(id);
        } catch (com.ralnoro.lsaf.svcs.scheduler.client.ScheduleException e) {
            throw new ScheduleException(e.getLocalizedMessage());
        } catch (ObjectNotFoundException e) {
            throw new ScheduleNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /*
     * @see com.ralnoro.lsaf.schedule.ScheduleService#resumeSchedule(java.lang.String)
     */
    @Override
    public void resumeSchedule(String id) throws ScheduleException, ScheduleNotFoundException {
        // validate required parameters
        Assert.hasText(id, "Schedule id is required.");
        try {
            scheduleManagementService.resumeScheduleById(id);
        } catch (com.ralnoro.lsaf.svcs.scheduler.client.ScheduleException e) {
            throw new ScheduleException(e.getLocalizedMessage());
        } catch (ObjectNotFoundException e) {
            throw new ScheduleNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public boolean scheduleExists(String scheduleName) {
        // Only schedules the caller can see are searched. A caller without rights to list every
        // schedule falls back to their own, so a name used by another user can still report false.
        Assert.hasText(scheduleName, "Schedule name is required to look up a schedule, blank value specified");

        boolean exists = false;
        try {
            List<com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor> schedules = null;
            // First try getting all schedule descriptors
            try {
                // The inner catch handles only a denial of the full listing. A denial from the
                // fallback getSchedules() reaches the outer catch and makes the result false.
                schedules = scheduleManagementService.getAllSchedules();
            } catch (AccessDeniedException e) {
                // If the current user is not authorized to get all
                // schedules then get only the current user's schedules.
                schedules = scheduleManagementService.getSchedules();
            }

            // Iterate through the schedules and see if they exist
            for (com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor schedule : schedules) {
                // If the schedule names match, then a schedule does exist
                // with the given name.
                if (schedule.getName().equals(scheduleName)) {
                    // Names are compared with String.equals, so the match is exact and
                    // case-sensitive.
                    exists = true;
                    break;
                }
            }
        } catch (com.ralnoro.lsaf.svcs.scheduler.client.ScheduleException e) {
            // If an exception is thrown, then the schedule will be considered to not exist.
        } catch (AccessDeniedException e) {
            // If the current user is not authorized to get all or even any of their own
            // schedules then a schedule cannot exist for them.
        } catch (Throwable t) {
            // Only scheduler and authorization failures turn into false. Anything else is rethrown
            // through the common handler.
            throw CoreHelper.handleThrowable(t);
        }

        return exists;
    }

    @Override
    public boolean isRepositoryJobScheduled(String jobPath) {
        Assert.hasText(jobPath, "Job path is required to determine if a job is scheduled, blank value specified");

        // This stays false whenever the schedules cannot be listed, so "false" can also mean
        // "could not check".
        boolean isScheduled = false;
        List<com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor> schedules = null;
        try {
            try {
                // Try getting all schedule descriptors and if we are unable
                // to then default to getting only their own schedules.
                schedules = scheduleManagementService.getAllSchedules();
            } catch (AccessDeniedException e) {
                // If the current user is not authorized to get all
                // schedules then get only the current user's schedules.
                schedules = scheduleManagementService.getSchedules();
            }

            // Go through each schedule and compare the repository job path with the job path
            // link.
            // If a match is found then the job is scheduled.
            for (com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor schedule : schedules) {
                // Every visible schedule must carry a job. The URI is read before the repository
                // test, so a schedule without a job fails here.
                String jobUri = schedule.getJob().getUri();

                // See if this job is owned by the repository
                if (ResourceUtils.isRepositoryFile(jobUri)) {

                    // Get the job path from the job uri
                    String repositoryJobPath = ResourceUtils.getPath(jobUri, true);

                    // The path taken from the URI with getPath(jobUri, true) must match the
                    // caller's jobPath exactly, with the same form and case.
                    if (repositoryJobPath.equals(jobPath)) {
                        isScheduled = true;
                        break;
                    }
                }
            }
        } catch (com.ralnoro.lsaf.svcs.scheduler.client.ScheduleException e) {
            // If any exception occur then the job is not scheduled
        } catch (AccessDeniedException e) {
            // If the current user is not authorized to any schedules
            // then the user is not authorized to see if a job is scheduled.
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
        return isScheduled;
    }

    @Override
    public boolean isWorkspaceJobScheduled(String jobPath) {
        Assert.hasText(jobPath, "Job path is required to determine if a job is scheduled, blank value specified.");

        boolean isScheduled = false;
        // Left unassigned on purpose. Both branches of the inner try assign it, and any failure
        // leaves through the outer catches before the loop.
        List<com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor> schedules;
        try {
            try {
                // Try getting all schedule descriptors and if we are unable
                // to then default to getting only their own schedules.
                schedules = scheduleManagementService.getAllSchedules();
            } catch (AccessDeniedException e) {
                // If the current user is not authorized to get all
                // schedules then get only the current user's schedules.
                schedules = scheduleManagementService.getSchedules();
            }

            // Go through each schedule and compare the workspace job path with the job path
            // link.
            // If a match is found then the job is scheduled.
            for (com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor schedule : schedules) {
                String jobUri = schedule.getJob().getUri();

                // See if this job is owned by the workspace
                if (ResourceUtils.isWorkspaceFile(jobUri)) {

                    // Get the job path from the job uri
                    String workspaceJobPath = ResourceUtils.getPath(jobUri, true);

                    // Same exact comparison as the repository check, but only against URIs that
                    // ResourceUtils treats as workspace files.
                    if (workspaceJobPath.equals(jobPath)) {
                        isScheduled = true;
                        break;
                    }
                }
            }
        } catch (com.ralnoro.lsaf.svcs.scheduler.client.ScheduleException e) {
            // If any exception occur then the job is not scheduled
        } catch (AccessDeniedException e) {
            // If the current user is not authorized to any schedules
            // then the user is not authorized to see if a job is scheduled.
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
        return isScheduled;
    }

    /**
     * Method to check that the current user has the appropriate privileges to manage the schedule.
     *
     * @param owner the owner of the schedule
     * @throws Exception in case the user is not authorized
     */
    private void checkPrivileges(String owner) throws Exception {
        // The privilege checks here and in checkManageAllPrivilege resolve the tenant context from
        // the root path "/". Privileges are therefore judged at tenant level, not per schedule.
        String currentUserId = ServerSecurityContext.getCurrentUserId();
        // get the tenant context
        RepositoryContext tenant = internalRepositoryService.internalGetContextByPath("/");

        // The owner is dereferenced, so the schedule must carry a non-null owner. The manage-all
        // privilege covers both branches. Someone who is not the owner needs it. The owner needs
        // it or the plain manage privilege.
        if (!owner.equals(currentUserId)) {
            // check if user has manage all schedules privilege
            if (!authorizationService.hasPrivilege(tenant, SchedulerPrivileges.PRIVILEGE_MANAGE_ALL_SCHEDULES)) {
                throw new com.ralnoro.lsaf.core.AccessDeniedException(
                        "You cannot perform this action. " + "You have not been granted the privilege "
                                + SchedulerPrivileges.PRIVILEGE_MANAGE_ALL_SCHEDULES.getName() + ".");
            }
        } else {
            // check if user has manage schedules privilege to manage schedules
            if (!authorizationService.hasPrivilege(tenant, SchedulerPrivileges.PRIVILEGE_MANAGE_ALL_SCHEDULES)
                    && !authorizationService.hasPrivilege(tenant, SchedulerPrivileges.PRIVILEGE_MANAGE_SCHEDULES)) {
                throw new com.ralnoro.lsaf.core.AccessDeniedException(
                        "You cannot perform this action. " + "You have not been granted the privilege "
                                + SchedulerPrivileges.PRIVILEGE_MANAGE_ALL_SCHEDULES.getName() + " or "
                                + SchedulerPrivileges.PRIVILEGE_MANAGE_SCHEDULES.getName() + ".");
            }
        }

    }

    /**
     * Method to check that the currently logged in user has manage all privilege. If not the method throws a
     * {@link com.ralnoro.lsaf.core.AccessDeniedException}.
     *
     * @throws Exception in case the user is not authorized
     */
    private void checkManageAllPrivilege() throws Exception {
        // get the tenant context
        RepositoryContext tenant = internalRepositoryService.internalGetContextByPath("/");

        // This check sits inside the try of getAllSchedules, so its denial leaves through
        // CoreHelper.handleThrowable rather than as a ScheduleException.
        if (!authorizationService.hasPrivilege(tenant, SchedulerPrivileges.PRIVILEGE_MANAGE_ALL_SCHEDULES)) {
            throw new com.ralnoro.lsaf.core.AccessDeniedException("You cannot perform this action. "
                    + "You have not been granted the privilege " + SchedulerPrivileges.PRIVILEGE_MANAGE_ALL_SCHEDULES.getName() + ".");
        }
    }

    /**
     * Validates the schedulable object. It must be a {@link ScheduleJobInfo} with a job path and source location,
     * and its job information is validated against the job service.
     *
     * @param schedulable the schedulable object
     */
    private void validateSchedulable(Schedulable schedulable) {
        // Only ScheduleJobInfo is accepted. Any other Schedulable is rejected before the job
        // service is consulted.
        Assert.isTrue(schedulable instanceof ScheduleJobInfo, "Schedulable must be of type ScheduleJobInfo.");
        ScheduleJobInfo scheduleJobInfo = (ScheduleJobInfo) schedulable;
        Assert.hasText(scheduleJobInfo.getPath(), "Job path is required on ScheduleJobInfo.");
        Assert.notNull(scheduleJobInfo.getSourceLocation(), "Job SourceLocation is required on ScheduleJobInfo.");
        // The repository flag is true only for SourceLocation.REPOSITORY. Every other non-null
        // location is validated as a non-repository job.
        JobHelper.validateJobInfo(scheduleJobInfo.getPath(), scheduleJobInfo.getVersion(),
                SourceLocation.REPOSITORY.equals(scheduleJobInfo.getSourceLocation()), scheduleJobInfo.getParameterValues(), jobService);
    }
}
