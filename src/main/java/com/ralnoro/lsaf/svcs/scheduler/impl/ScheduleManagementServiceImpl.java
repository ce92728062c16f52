package com.ralnoro.lsaf.svcs.scheduler.impl;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter.ParameterType;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.execution.job.client.ScheduleJobInfo;
import com.ralnoro.lsaf.svcs.execution.job.impl.JobUtils;
import com.ralnoro.lsaf.svcs.execution.job.server.scheduler.SchedulableJob;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.InternalSubscriptionService;
import com.ralnoro.lsaf.svcs.scheduler.client.FutureScheduledOccurrence;
import com.ralnoro.lsaf.svcs.scheduler.client.FutureScheduledOccurrencesResults;
import com.ralnoro.lsaf.svcs.scheduler.client.HistoricScheduledOccurrence;
import com.ralnoro.lsaf.svcs.scheduler.client.HistoricScheduledOccurrencesResultsInfo;
import com.ralnoro.lsaf.svcs.scheduler.client.Schedulable;
import com.ralnoro.lsaf.svcs.scheduler.client.Schedule;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor.ScheduleStatus;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleException;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleManagementService;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.DayOfWeek;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.TriggerType;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduledOccurrenceQuery;
import com.ralnoro.lsaf.svcs.scheduler.client.SchedulerPrivileges;
import com.ralnoro.lsaf.svcs.scheduler.client.query.ScheduleQuery;
import com.ralnoro.lsaf.svcs.scheduler.client.query.ScheduleSearchResultItem;
import com.ralnoro.lsaf.svcs.scheduler.impl.dao.HistoricScheduledOccurrenceDao;
import com.ralnoro.lsaf.svcs.scheduler.server.event.ScheduleEvent;
import com.ralnoro.lsaf.svcs.scheduler.server.event.ScheduleEvent.ScheduleDeleteEvent;
import com.ralnoro.lsaf.svcs.scheduler.server.event.ScheduleEvent.ScheduleDeletePostEvent;
import com.ralnoro.lsaf.svcs.scheduler.server.event.ScheduleEvent.ScheduleImplicitDeleteEvent;
import com.ralnoro.lsaf.svcs.scheduler.server.event.ScheduleEvent.ScheduleImplicitDeletePostEvent;
import com.ralnoro.lsaf.svcs.scheduler.server.event.ScheduleEvent.SchedulePauseEvent;
import com.ralnoro.lsaf.svcs.scheduler.server.event.ScheduleEvent.SchedulePausePostEvent;
import com.ralnoro.lsaf.svcs.scheduler.server.event.ScheduleEvent.ScheduleResumeEvent;
import com.ralnoro.lsaf.svcs.scheduler.server.event.ScheduleEvent.ScheduleResumePostEvent;
import com.ralnoro.lsaf.svcs.scheduler.server.event.ScheduleEvent.ScheduleUpdateEvent;
import com.ralnoro.lsaf.svcs.scheduler.server.event.ScheduleEvent.ScheduleUpdatePostEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.DateBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.Trigger.TriggerState;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.TriggerUtils;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.calendar.CronCalendar;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.spi.OperableTrigger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationListener;
import org.springframework.context.MessageSource;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.scheduling.SchedulingException;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class ScheduleManagementServiceImpl implements ScheduleManagementService, ApplicationListener<ContextRefreshedEvent>, DisposableBean {
    private final Log log = LogFactory.getLog(ScheduleManagementServiceImpl.class);
    private Scheduler scheduler;
    private AccessDecisionManager accessDecisionManager;
    private ScheduleJobHelper scheduleJobHelper;
    private EventSender eventSender;
    private MessageSourceAccessor messageSource;
    private InternalSubscriptionService internalSubscriptionService;
    private HistoricScheduledOccurrenceDao historicScheduledOccurrenceDao;
    private RunAsManager runAsManager;
    private Properties properties;
    private int startupDelay = 0;
    private int queryLimit = 5;
    private boolean initialized = false;

    private static final String ATTRIBUTE_SCHEDULE_NAME = "Name";
    private static final String ATTRIBUTE_SCHEDULE_DESCRIPTION = "Description";
    private static final String ATTRIBUTE_TRIGGER_TYPE = "Trigger type";
    private static final String ATTRIBUTE_TRIGGER_START_DATE = "Start date";
    private static final String ATTRIBUTE_TRIGGER_END_DATE = "End date";
    private static final String ATTRIBUTE_TRIGGER_RECURRENCE_PATTERN = "Every";
    private static final String ATTRIBUTE_TRIGGER_NUM_OCCS = "Number of occurrences";
    private static final String ATTRIBUTE_TRIGGER_REPEAT_FOREVER = "Repeat forever";
    private static final String ATTRIBUTE_TRIGGER_TIME_ZONE = "Time zone";
    private static final String ATTRIBUTE_TRIGGER_RUN_DATE = "Occurrence date ";

    private static final String JOB_PARAMETER_PATH = "Path";
    private static final String JOB_PARAMETER_VERSION = "Version";
    private static final String LATEST_VERSION_NAME = "latest.name";

    @Required
    public void setSchedulerConfiguration (Properties properties) {
        this.properties = properties;
    }

    @Required
    public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }

    @Required
    public void setScheduleJobHelper(ScheduleJobHelper scheduleJobHelper) {
        this.scheduleJobHelper = scheduleJobHelper;
    }

    @Required
    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }

    @Required
    public void setRunAsManager(RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }

    @Required
    public void setInternalSubscriptionService(InternalSubscriptionService internalSubscriptionService) {
        this.internalSubscriptionService = internalSubscriptionService;
    }

    @Required
    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = new MessageSourceAccessor(messageSource);
    }

    @Required
    public void setHistoricScheduledOccurrenceDao(HistoricScheduledOccurrenceDao historicScheduledOccurrenceDao) {
        this.historicScheduledOccurrenceDao = historicScheduledOccurrenceDao;
    }

    public void setStartupDelay (int startupDelay) {
        this.startupDelay = startupDelay;
    }
    
    public void setQueryLimit(int queryLimit) {
        if(queryLimit > 0)
            this.queryLimit = queryLimit;
    }

    @Transactional
    public Schedule createSchedule(Schedule sched) throws ScheduleException {
        String userId = ClientSecurityContext.getCurrentUserId();
        this.checkPrivileges(userId);

        Assert.notNull(sched, "Schedule information is required for scheduling.");
        Schedulable schedulable = sched.getSchedulable();
        ScheduleTrigger scheduleTrigger = sched.getTrigger();
        Assert.notNull(schedulable, "Schedulable (Job) is required for scheduling.");
        Assert.notNull(scheduleTrigger, "Trigger is required for scheduling.");
        
        // validate, then set schedule attributes
        this.validateScheduleNameAndDescription(sched.getName(), sched.getDescription());
        sched.setOwner(ClientSecurityContext.getCurrentUserId());
        sched.setScheduledDate(new Date());

        // identifier is jobKeyName on JobDetail
        String id = UUID.randomUUID().toString();
        sched.setIdentifier(id);
        sched.setObjectType("sas:schedule");

        boolean isSchedulableValid = this.scheduleJobHelper.isValidSchedulable(schedulable);
        if (!isSchedulableValid) {
            throw new ScheduleException(messageSource.getMessage("ScheduleManagementService.createFailed.invalidSchedulable.msg"));
        }

        String runAsUser = ServerSecurityContext.getCurrentUserId();

        Resource jobResource = null;
        ScheduleJobInfo scheduleJobInfo = null;
        if(schedulable.getClass().isAssignableFrom(ScheduleJobInfo.class)) {
            scheduleJobInfo = (ScheduleJobInfo)schedulable;
            jobResource = scheduleJobInfo.getJob();
            String jobUri = jobResource.getUri();
            String jobName = URIUtility.getName(jobUri);

            // schedule unique id
            String scheduleName = id;
            sched.setJobKeyName(scheduleName);                  // jobKeyName
            scheduleTrigger.setName(scheduleName);              // triggerName

            // set group name to current user (we get it from SecurityContext) on both JobKey and Trigger
            String groupName = this.getGroupName();
            scheduleTrigger.setGroupName(groupName);
            sched.setJobKeyGroupName(groupName);

            sched.setJob(jobResource);
            sched.setJobName(jobName);

            sched.setOwner(ServerSecurityContext.getCurrentUserId());
            sched.setScheduledDate(new Date());
            sched.setStatus(ScheduleStatus.NORMAL);

            // for this job key (scheduleName + groupName), schedulable holds the job definition
            JobDetail jobDetail = JobBuilder.newJob(SchedulableJob.class)
                    .withIdentity(scheduleName, groupName)
                    .storeDurably(false)                            // remove non-referenced job if trigger is deleted
                    .build();

            // store job information in data map
            JobDataMap jobData = jobDetail.getJobDataMap();
            jobData.put("scheduleOwner", sched.getOwner());
            jobData.put("scheduledDate", sched.getScheduledDate());
            jobData.put("scheduleName", sched.getName());
            jobData.put("job", jobResource);
            jobData.put("jobName", jobName);
            jobData.put("jobKeyName", scheduleName);
            jobData.put("jobKeyGroupName", groupName);
            jobData.put("jobParameters", scheduleJobInfo.getParamValues());
            jobData.put("description", sched.getDescription());
            jobData.put("runAsUser", runAsUser);

            // strip seconds from start and end times. We only support minute intervals.
            scheduleTrigger.setStartDate(DateUtils.getDateWithSecondsReset(scheduleTrigger.getStartDate()));
            scheduleTrigger.setEndDate(DateUtils.getDateWithSecondsReset(scheduleTrigger.getEndDate()));

            // build the quartz trigger for the given schedule trigger and schedule the job with it
            Trigger trigger = this.getTriggerForSchedule(scheduleTrigger);         
            try {
                Date runDate = this.scheduler.scheduleJob(jobDetail, trigger);
                sched.setTrigger(getScheduleTrigger(trigger)); 
                log.info("Create schedule for job, name =" + sched.getName() + " next runTime=" + printScheduleDate(runDate));
            } catch (SchedulerException e) {
                String errorMsg = messageSource.getMessage("ScheduleManagementService.createFailed.msg") + " " + e.getLocalizedMessage();
                log.error("Failed to create schedule, exception message =" + e.getMessage());
                log.debug("Exception stack trace=", e);
                throw new ScheduleException(errorMsg);
            }

            // create auditInfo for schedule creation
            AuditInfo ai = AuditUtils.generateAuditInfo(sched, AuditUtils.getLocation(sched), sched.getName(), "created");

            AuditUtils.addAuditDetail(ai, "string", "triggerType", ATTRIBUTE_TRIGGER_TYPE, null, new TriggerTypeAttributeFormatter().format(scheduleTrigger.getTriggerType()));
            AuditUtils.addAuditDetail(ai, "string", "scheduleDescription", ATTRIBUTE_SCHEDULE_DESCRIPTION, null, sched.getDescription());
            if(scheduleTrigger.getTriggerType().equals(TriggerType.WEEKLY)) {
                AuditUtils.addAuditDetail(ai, "string", "triggerTimeZone", ATTRIBUTE_TRIGGER_TIME_ZONE, null, TimeZone.getTimeZone(scheduleTrigger.getTimeZone()).getDisplayName());
            }
            AuditUtils.addAuditDetail(ai, "date", "triggerStart", ATTRIBUTE_TRIGGER_START_DATE, null, scheduleTrigger.getStartDate());
            if(!scheduleTrigger.getTriggerType().equals(TriggerType.ONCE)) {
                AuditUtils.addAuditDetail(ai, "string", "triggerRecurrencePattern", ATTRIBUTE_TRIGGER_RECURRENCE_PATTERN, null,
                        scheduleTrigger.getTriggerType().equals(TriggerType.WEEKLY)?
                                new DaysOfWeekTypeAttributeFormatter().format(scheduleTrigger.getDaysOfWeek()) :
                                new RecurrenceAttributeFormatter().format(scheduleTrigger.getInterval(), scheduleTrigger.getTriggerType()));
                if (!scheduleTrigger.getRepeatForever() && scheduleTrigger.getEndDate() == null) {
                    AuditUtils.addAuditDetail(ai, "int", "triggerNumOccs", ATTRIBUTE_TRIGGER_NUM_OCCS, null, scheduleTrigger.getNumOccurrences());
                }
                if(scheduleTrigger.getRepeatForever()) {
                    AuditUtils.addAuditDetail(ai, "boolean", "repeatForever", ATTRIBUTE_TRIGGER_REPEAT_FOREVER, null, scheduleTrigger.getRepeatForever());
                } else {
                    AuditUtils.addAuditDetail(ai, "date", "triggerEnd", ATTRIBUTE_TRIGGER_END_DATE, null, scheduleTrigger.getEndDate());
                }
            }
            AuditUtils.addAuditDetail(ai, "string", URIUtility.getResourceId(jobResource.getUri()) != null?
                    URIUtility.getResourceId(jobResource.getUri()) : "jobName", "Job name", null, URIUtility.getName(jobResource.getUri()));
            AuditUtils.addAuditDetail(ai, "string", URIUtility.getResourceId(jobResource.getUri()) != null?
                    URIUtility.getResourceId(jobResource.getUri()) : "jobLocation", "Job location", null, 
                    JobUtils.getJobLocationPrefix(jobResource.getUri()) + URIUtility.getParentPath(jobResource.getUri(), true));
            AuditUtils.addAuditDetail(ai, "string", URIUtility.getResourceId(jobResource.getUri()) != null?
                    URIUtility.getResourceId(jobResource.getUri()) : "jobVersion", "Job version", null,
                    URIUtility.getVersion(jobResource.getUri()) != null ? URIUtility.getVersion(jobResource.getUri()) : messageSource.getMessage(LATEST_VERSION_NAME));
            addParameterValueAuditDetailsOnJobChange(ai, scheduleJobInfo.getParamValues(), messageSource);

            this.eventSender.send(new TransactionalEvent(new ScheduleEvent.ScheduleCreateEvent(sched, Arrays.asList(ai)), 
                new ScheduleEvent.ScheduleCreatePostEvent(sched, Arrays.asList(ai))));

            // Populate and return the object with the next run date/time populated
            Schedule created = null;
            try {
                JobKey jobKey = new JobKey(sched.getJobKeyName(), sched.getJobKeyGroupName());
                created = getScheduleByKey(jobKey, true);
            } catch (ObjectNotFoundException e) {
                String errorMsg = messageSource.getMessage("ScheduleManagementService.createFailed.msg");
                log.error("Failed to get schedule after create, reason=" + e.getMessage());
                throw new ScheduleException(errorMsg);
            }
            return created;
        } else {
            String errorMsg = messageSource.getMessage("ScheduleManagementService.createFailed.unsupportedSchedulableType.msg", new String[] {schedulable.getClass().getName()});
            log.error("Failed to create schedule, schedulable type is not supported, type = " + schedulable.getClass());
            throw new ScheduleException(errorMsg);
        }
    }

    @Transactional
    public void deleteSchedule(ScheduleDescriptor schedule) throws ScheduleException, ObjectNotFoundException {
        Assert.notNull(schedule, "Schedule required for delete");
        deleteSchedule(schedule, true);
    }

    private void deleteSchedule(ScheduleDescriptor schedule, boolean explicitDelete) throws ScheduleException, ObjectNotFoundException {
        checkScheduleOwnerPrivileges(schedule.getJobKeyName(), schedule.getJobKeyGroupName(), schedule.getOwner());

        String jobName = schedule.getJobKeyName();
        String groupName = schedule.getJobKeyGroupName();
        JobKey jobKey = new JobKey(jobName, groupName);
        Schedule sched = getScheduleByKey(jobKey, false);

        try {
            if(sched != null) {
                if(sched.getTrigger() != null && sched.getTrigger().getCalendarName() != null) {
                    scheduler.deleteCalendar(sched.getTrigger().getCalendarName());
                }
                scheduler.deleteJob(jobKey);
                AuditInfo ai = AuditUtils.generateAuditInfo(schedule, AuditUtils.getLocation(schedule), schedule.getName(), "deleted");
                if(explicitDelete) {
                    eventSender.send(new TransactionalEvent(new ScheduleDeleteEvent(sched, Arrays.asList(ai)),
                            new ScheduleDeletePostEvent(sched, Arrays.asList(ai))));
                } else {
                    eventSender.send(new TransactionalEvent(new ScheduleImplicitDeleteEvent(sched),
                            new ScheduleImplicitDeletePostEvent(sched)));
                }
            }
        } catch(SchedulerException e) {
            String scheduleName = schedule.getName();
            String errorMessage = messageSource.getMessage("ScheduleManagementService.deleteFailed.msg", new String[] {scheduleName});
            log.error("Failed to deleted schedule with name = " + scheduleName + ", jobkey = " + jobKey + ", exception message = " + e.getMessage(), e);
            throw new ScheduleException(errorMessage);
        }
    }

    @Transactional
    public void deleteSchedules(List<ScheduleDescriptor> scheds) throws ScheduleException, ObjectNotFoundException {
        for (ScheduleDescriptor sched: scheds) {
            deleteSchedule(sched);
        }
    }

    @Transactional
    public Schedule getSchedule(String jobKeyName, String jobKeyGroupName) throws ScheduleException, ObjectNotFoundException {
        // get schedule and mask any MASKED parameters before returning result
        return getScheduleWithMaskOption(jobKeyName, jobKeyGroupName, true);
    }        

    private Schedule getScheduleWithMaskOption(String jobKeyName, String jobKeyGroupName, boolean maskParams)
            throws ScheduleException, ObjectNotFoundException {
        Assert.notNull(jobKeyName, "Schedule job name required for getting schedule");
        Assert.notNull(jobKeyGroupName, "Schedule group name required for delete");
        String userId = ClientSecurityContext.getCurrentUserId();
        this.checkScheduleOwnerPrivileges(jobKeyName, jobKeyGroupName, userId);
        JobKey jobKey = new JobKey(jobKeyName, jobKeyGroupName);
        return getScheduleByKey(jobKey, maskParams);
    }

    @Transactional
    public Schedule getScheduleByDescriptor(ScheduleDescriptor schedule) throws ScheduleException, ObjectNotFoundException {
        Assert.notNull(schedule, "Schedule descriptor required for getting schedule by descriptor");

        // We cannot use the current user to retrieve the schedule, because a user with the 
        // scheduler.manage.all.schedules can get another user's schedule.  So use the schedule
        // owner attribute to check privileges instead. 
        checkScheduleOwnerPrivileges(schedule.getJobKeyName(), schedule.getJobKeyGroupName(), schedule.getOwner()); 
        String jobKeyName = schedule.getJobKeyName();
        String groupName = schedule.getJobKeyGroupName();
        JobKey jobKey = new JobKey(jobKeyName, groupName);
        
        // get the schedule BY JOBKEY / JOBKEYGROUP name and mask any MASKED parameters before returning result
        return getScheduleByKey(jobKey, true);
    }
    
    @Override
    @Transactional 
    public ScheduleDescriptor getScheduleDescriptor(String jobKeyName, String jobKeyGroupName) throws ScheduleException {

        String userId = ClientSecurityContext.getCurrentUserId();
        this.checkScheduleOwnerPrivileges(jobKeyName, jobKeyGroupName, userId);

        ScheduleDescriptor rval = null;
        try {
            
            // handles logic for getScheduleDescriptor API so used by different other calls.
            JobKey jobKey = new JobKey(jobKeyName, jobKeyGroupName);
            JobDetail jobDetail = scheduler.getJobDetail(jobKey);
            if (jobDetail != null) {
                rval = getscheduleDescriptorFromJobDetail(jobDetail, null);
                rval.setIdentifier(jobKeyName);
                rval.setObjectType("sas:schedule");
            }

        } catch (SchedulerException se) {
            log.error("Could not get schedule with jobKeyName=" + jobKeyName + ", and jobKeyGroupName=" + jobKeyGroupName, se);
            String errorMessage = messageSource.getMessage("ScheduleManagementService.getScheduleFailed.msg", new String[] {jobKeyName});
            throw new ScheduleException(errorMessage, se);
        }
        return rval;
    }

    @Transactional
    public List<ScheduleDescriptor> getSchedules() throws ScheduleException {
        this.checkPrivileges(ServerSecurityContext.getCurrentUserId());

        List<ScheduleDescriptor> jobs = new ArrayList<ScheduleDescriptor>();
        String userId = ClientSecurityContext.getCurrentUserId();
        String groupName = this.getGroupNameOfUser(userId);
        try {
            Set<JobKey> jobKeys = scheduler.getJobKeys(GroupMatcher.groupEquals(groupName));
            for (JobKey jobKey : jobKeys) {
                ScheduleDescriptor sched = getScheduleDescriptor(jobKey.getName(), jobKey.getGroup());
                if (sched != null) {
                    sched.setIdentifier(sched.getJobKeyName());
                    sched.setObjectType("sas:schedule");
                    jobs.add(sched);
                }
            }            
        } catch (SchedulerException e) {
            log.error("Error calling getSchedules. ", e);
            String errorMessage = messageSource.getMessage("ScheduleManagementService.getScheduleOfUserFailed.msg", new String [] {userId});
            throw new ScheduleException(errorMessage, e);
        }        
        return jobs;
    }
    
    @Override
    @Transactional
    public List<ScheduleDescriptor> getAllSchedules() throws ScheduleException {
        this.accessDecisionManager.checkPrivilege(SchedulerPrivileges.PRIVILEGE_MANAGE_ALL_SCHEDULES);
        List<ScheduleDescriptor> jobs = new ArrayList<ScheduleDescriptor>();
        try {

            List<String> groupNames = scheduler.getJobGroupNames();
            for (String groupName : groupNames) {
                List<ScheduleDescriptor> scheds = getSchedulesByGroupName(groupName);
                for (ScheduleDescriptor sched: scheds) {
                    sched.setIdentifier(sched.getJobKeyName());
                    sched.setObjectType("sas:schedule");
                    jobs.add(sched);
                }
            }            
        } catch(SchedulerException e) {
            log.error("Error calling getAllSchedules. ", e);
            String errorMessage = messageSource.getMessage("ScheduleManagementService.getAllScheduleFailed.msg");
            throw new ScheduleException(errorMessage);
        }        
        return jobs;
    }

    @Transactional
    public void pauseSchedule(ScheduleDescriptor schedule) throws ScheduleException {
        Assert.notNull(schedule, "Schedule required for delete");
        checkScheduleOwnerPrivileges(schedule.getJobKeyName(), schedule.getJobKeyGroupName(), schedule.getOwner());

        JobKey jobKey = new JobKey(schedule.getJobKeyName(), schedule.getJobKeyGroupName());
        try {
            if(!schedule.getStatus().equals(ScheduleStatus.PAUSED)) {
                scheduler.pauseJob(jobKey);                
                AuditInfo ai = AuditUtils.generateAuditInfo(schedule, AuditUtils.getLocation(schedule), schedule.getName(), "paused");
                eventSender.send(new TransactionalEvent(new SchedulePauseEvent(schedule, Arrays.asList(ai)),
                    new SchedulePausePostEvent(schedule, Arrays.asList(ai))));
            }
        } catch(SchedulerException e) {
            String scheduleName = schedule.getName();
            String errorMessage = messageSource.getMessage("ScheduleManagementService.pauseFailed.msg", new String[] {scheduleName});
            log.error("Failed to pause schedule with name = " + scheduleName + ", jobkey = " + jobKey + ", exception message = " + e.getMessage(), e);
            throw new ScheduleException(errorMessage, e);
        }
    }

    @Transactional
    public void pauseSchedules(List<ScheduleDescriptor> scheds) throws ScheduleException {
        for (ScheduleDescriptor sched: scheds) {
            pauseSchedule(sched);
        }
    }

    @Transactional
    public void resumeSchedule(ScheduleDescriptor schedule) throws ScheduleException, ObjectNotFoundException {
        Assert.notNull(schedule, "Schedule required for delete");
        checkScheduleOwnerPrivileges(schedule.getJobKeyName(), schedule.getJobKeyGroupName(), schedule.getOwner());
        
        JobKey jobKey = new JobKey(schedule.getJobKeyName(), schedule.getJobKeyGroupName());
        Schedule currentSchedule = getSchedule(jobKey.getName(), jobKey.getGroup());
        if(currentSchedule != null && currentSchedule.getStatus().equals(ScheduleStatus.PAUSED)) {
            ScheduleTrigger currentTrigger = currentSchedule.getTrigger();
            Date now = new Date();
            Date lastRunDate = getLastRunDate(currentTrigger, null);

            /* Delete the schedule if it's past its end date or it has only 1 occurrence that's in the past. */
            if( (currentTrigger.getTriggerType().equals(TriggerType.ONCE) && currentTrigger.getStartDate().before(now)) ||
                (lastRunDate != null && lastRunDate.before(now))) {
                deleteSchedule(schedule, false);
            } else {
                try {
                    if(currentTrigger.getTriggerType().equals(TriggerType.WEEKLY)) {
                        TriggerKey currentTriggerKey = new TriggerKey(currentTrigger.getName(), currentTrigger.getGroupName());
                        Date newStartDate = recalculateStartDate(currentTrigger.getStartDate());

                        // set new start date if we're resuming a paused schedule
                        currentTrigger.setStartDate(newStartDate);
                        Trigger newTrigger = this.getTriggerForSchedule(currentTrigger);
                        Date runDate =  scheduler.rescheduleJob(currentTriggerKey, newTrigger);
                        log.info("On resuming schedule, updated schedule for job, name =" + schedule.getName() + " next runTime=" + printScheduleDate(runDate));
                    }

                    scheduler.resumeJob(jobKey);
                    scheduler.resumeTrigger(new TriggerKey(jobKey.getName(), jobKey.getGroup()));
                    AuditInfo ai = AuditUtils.generateAuditInfo(schedule, AuditUtils.getLocation(schedule), schedule.getName(), "resumed");
                    eventSender.send(new TransactionalEvent(new ScheduleResumeEvent(currentSchedule, Arrays.asList(ai)),
                        new ScheduleResumePostEvent(currentSchedule, Arrays.asList(ai))));
                } catch(SchedulerException e) {
                    String scheduleName = schedule.getName();
                    String errorMessage = messageSource.getMessage("ScheduleManagementService.resumeFailed.msg", new String[] {scheduleName});
                    log.error("Failed to resume schedule with name = " + scheduleName + ", jobkey = " + jobKey + ", exception message = " + e.getMessage());
                    throw new ScheduleException(errorMessage, e);
                }
            }
        }
    }

    @Transactional
    public void resumeSchedules(List<ScheduleDescriptor> scheds) throws ScheduleException, ObjectNotFoundException {
        for (ScheduleDescriptor sched: scheds) {
            resumeSchedule(sched);
        }
    }

    /* 
     * Moves the original start time onto today's date, or onto tomorrow's date if that time of day
     * has already passed.
     */
    private Date recalculateStartDate(Date origTriggerStart) {
        Calendar origTriggerCal = Calendar.getInstance();
        origTriggerCal.setTime(origTriggerStart);
        Calendar nowCal = Calendar.getInstance();
        Date now = new Date();
        nowCal.setTime(now);

        // set to current date with original trigger time
        int year = nowCal.get(Calendar.YEAR);
        int month = nowCal.get(Calendar.MONTH);
        int date = nowCal.get(Calendar.DATE);
        origTriggerCal.set(year, month, date);

        if(origTriggerCal.getTime().before(now)) { // original start time has passed today, move to the next date
            origTriggerCal.set(year, month, date+1);
        }

        return origTriggerCal.getTime();
    }

    @Transactional
    public Schedule updateSchedule(Schedule sched) throws ObjectNotFoundException, ScheduleException {
        Assert.notNull(sched, "Schedule required for update");
        checkScheduleOwnerPrivileges(sched.getJobKeyName(), sched.getJobKeyGroupName(), sched.getOwner());
        checkPrivileges(sched.getOwner());
        validateScheduleNameAndDescription(sched.getName(), sched.getDescription());

        Schedule currentSchedule = getScheduleWithMaskOption(sched.getJobKeyName(), sched.getJobKeyGroupName(), false); 
        ScheduleTrigger currentTrigger = currentSchedule.getTrigger();
        Schedulable currentSchedulable = currentSchedule.getSchedulable();
        Schedulable schedulable = sched.getSchedulable();

        boolean jobHasChanged = false;
        boolean hasUpdates = false;
        if(!EqualsUtils.equals(currentSchedule.getName(), sched.getName()) || 
                !EqualsUtils.equals(currentSchedule.getDescription(), sched.getDescription())) {
            hasUpdates = true;
            sched.setScheduledDate(new Date());
        }
        if(currentSchedulable != null) {
            Resource currentJob = null;
            if(currentSchedulable instanceof ScheduleJobInfo) {
                currentJob = ((ScheduleJobInfo)currentSchedulable).getJob();
            }
            Resource toUpdateJob = null;
            if(schedulable != null && schedulable instanceof ScheduleJobInfo) {
                toUpdateJob = ((ScheduleJobInfo)schedulable).getJob();
            }

            if((currentJob != null && toUpdateJob != null) &&
                    jobChanged(currentJob, toUpdateJob)) {
                checkCanEditJob(sched);
                jobHasChanged = true;
            }
        }

        ScheduleTrigger scheduleTrigger = sched.getTrigger();

        // strip seconds from start and end times. We only support minute intervals.
        scheduleTrigger.setStartDate(DateUtils.getDateWithSecondsReset(scheduleTrigger.getStartDate()));
        scheduleTrigger.setEndDate(DateUtils.getDateWithSecondsReset(scheduleTrigger.getEndDate()));

        scheduleTrigger.setName(currentTrigger.getName());  // triggerName is the same as jobKeyName
        scheduleTrigger.setGroupName(currentTrigger.getGroupName()); // group name doesn't change
        List<ParameterValue> originalScheduleParms = new ArrayList<ParameterValue>(0);
        if(currentSchedule.getSchedulable() instanceof ScheduleJobInfo) {
            ScheduleJobInfo existingSchedule = (ScheduleJobInfo) currentSchedulable;
            if(existingSchedule != null) {
                originalScheduleParms = existingSchedule.getParamValues();
            }
        }
        
        Assert.notNull(schedulable, "Schedulable (Job) is required for scheduling.");
        Assert.notNull(scheduleTrigger, "Trigger is required for scheduling.");

        boolean isSchedulableValid = this.scheduleJobHelper.isValidSchedulable(schedulable);
        if (!isSchedulableValid) {
            throw new ScheduleException(messageSource.getMessage("ScheduleManagementService.updateFailed.invalidSchedulable.msg"));
        }

        ScheduleJobInfo scheduleJobInfo = null;
        List<ParameterValue> newScheduleParms = null;
        if(schedulable.getClass().isAssignableFrom(ScheduleJobInfo.class)) {
            scheduleJobInfo = (ScheduleJobInfo)schedulable;
            newScheduleParms = scheduleJobInfo.getParamValues();
            Resource jobResource = scheduleJobInfo.getJob();
            String jobUri = jobResource.getUri();
            String jobName = URIUtility.getName(jobUri);

            sched.setJob(jobResource);
            String jobKeyName = sched.getJobKeyName();
            String groupName = sched.getJobKeyGroupName();
            JobKey jobKey = new JobKey(jobKeyName, groupName);

            try {
                JobDetail jobDetail = scheduler.getJobDetail(jobKey);
                JobDataMap jobData = jobDetail.getJobDataMap();
                jobData.put("scheduleOwner", sched.getOwner());
                jobData.put("scheduledDate", sched.getScheduledDate());
                jobData.put("scheduleName", sched.getName());
                jobData.put("jobName", jobName);
                jobData.put("job", ((ScheduleJobInfo)schedulable).getJob());

                /* If we have a masked password parameter and it wasn't modified, we need to copy
                 * over the previously masked parameter value.
                 */
                Map<String, String> existingMaskedParams = new HashMap<String, String>(0);
                if(originalScheduleParms != null && originalScheduleParms.size() > 0) {
                    for(ParameterValue pv : originalScheduleParms) {
                        if(pv.getType() == ParameterType.CHARACTER_MASKED) {
                            String val = null;
                            if(pv.getValue() != null)
                                val = pv.getValue().toString();
                            existingMaskedParams.put(pv.getName(), val);
                        }
                    }
                }
                List<ParameterValue> spvs = ((ScheduleJobInfo)schedulable).getParamValues();
                if(spvs != null) {
                    for(ParameterValue pv : spvs) {
                        if(pv.getType() == ParameterType.CHARACTER_MASKED) {
                            if(pv.getValue() != null) {
                                String newVal = pv.getValue().toString();
                                if(newVal.equals("*****")) {
                                    pv.setValue(existingMaskedParams.get(pv.getName()));
                                }
                            }
                        }
                    }
                }
                jobData.put("jobParameters", ((ScheduleJobInfo)schedulable).getParamValues());
                jobData.put("description", sched.getDescription());

                // The owner in the schedule object is used as the new runAsUser.
                String runAsUser = sched.getOwner();
                jobData.put("runAsUser", runAsUser);

                // set new trigger
                TriggerKey currentTriggerKey = new TriggerKey(currentTrigger.getName(), currentTrigger.getGroupName());
                Trigger trigger = this.getTriggerForSchedule(scheduleTrigger);

                // add job will replace existing job with new JobDetails
                scheduler.addJob(jobDetail, true, true);
                
                // check if trigger has updates. If yes, reschedule
                boolean paused = false;
                if(scheduler.getTriggerState(currentTriggerKey) == TriggerState.PAUSED)
                    paused = true;

                if( hasTriggerChanged(currentTrigger, scheduleTrigger)) {
                    Date runDate =  scheduler.rescheduleJob(currentTriggerKey, trigger);
                    if(paused)
                        scheduler.pauseJob(jobKey);
                    log.info("Updated schedule for job, name =" + sched.getName() + " next runTime=" + printScheduleDate(runDate));

                    try {
                        List<? extends Trigger> jobTriggers = scheduler.getTriggersOfJob(jobKey);
                        if(jobTriggers.size() > 1) {
                            for(Trigger t : jobTriggers) {
                                if(t.getKey().getGroup().equals("DEFAULT")) {
                                    scheduler.unscheduleJob(t.getKey());
                                }
                            }
                        }
                    } catch (SchedulerException e) {
                        // ignored, the job has already been rescheduled
                    }
                }
            } catch(SchedulerException e) {
                String scheduleName = sched.getName();
                String errorMessage = messageSource.getMessage("ScheduleManagementService.updateFailed.msg") + " " + e.getLocalizedMessage();
                log.error("Failed to update schedule with name = " + scheduleName + ", jobkey = " + jobKey + ", exception message = " + e.getMessage(), e);
                log.debug("Scheduler exception while updating schedule, exception =",e);
                throw new ScheduleException(errorMessage, e);
            } 

            AuditInfo ai = AuditUtils.generateAuditInfo(sched, AuditUtils.getLocation(sched), sched.getName(), "updated");

            if(currentSchedule.getSchedulable() instanceof ScheduleJobInfo) {
                AuditUtils.addAuditDetail(ai, "string", "scheduleName", ATTRIBUTE_SCHEDULE_NAME, currentSchedule.getName(), sched.getName());
                AuditUtils.addAuditDetail(ai, "string", "scheduleDescription", ATTRIBUTE_SCHEDULE_DESCRIPTION, currentSchedule.getDescription(), sched.getDescription());

                AuditUtils.addAuditDetail(ai, "string", "triggerType", ATTRIBUTE_TRIGGER_TYPE,
                        new TriggerTypeAttributeFormatter().format(currentTrigger.getTriggerType()), new TriggerTypeAttributeFormatter().format(scheduleTrigger.getTriggerType()));

                AuditUtils.addAuditDetail(ai, "date", "triggerStart", ATTRIBUTE_TRIGGER_START_DATE, currentTrigger.getStartDate(), scheduleTrigger.getStartDate());
                AuditUtils.addAuditDetail(ai, "date", "triggerEnd", ATTRIBUTE_TRIGGER_END_DATE, currentTrigger.getEndDate(), scheduleTrigger.getEndDate());
                if(scheduleTrigger.getTriggerType().equals(TriggerType.WEEKLY)) {
                    AuditUtils.addAuditDetail(ai, "string", "triggerTimeZone", ATTRIBUTE_TRIGGER_TIME_ZONE, 
                            (currentTrigger.getTimeZone() == null) ? null : TimeZone.getTimeZone(currentTrigger.getTimeZone()).getDisplayName(), 
                                    TimeZone.getTimeZone(scheduleTrigger.getTimeZone()).getDisplayName());
                }
                if (!scheduleTrigger.getRepeatForever() && scheduleTrigger.getEndDate() == null) {
                    AuditUtils.addAuditDetail(ai, "int", "triggerNumOccs", ATTRIBUTE_TRIGGER_NUM_OCCS, currentTrigger.getNumOccurrences(), scheduleTrigger.getNumOccurrences());
                }
                AuditUtils.addAuditDetail(ai, "string", "triggerRecurrencePattern", ATTRIBUTE_TRIGGER_RECURRENCE_PATTERN, 
                        currentTrigger.getTriggerType().equals(TriggerType.WEEKLY)?
                                new DaysOfWeekTypeAttributeFormatter().format(currentTrigger.getDaysOfWeek()) : new RecurrenceAttributeFormatter().format(currentTrigger.getInterval(), currentTrigger.getTriggerType()),
                                scheduleTrigger.getTriggerType().equals(TriggerType.WEEKLY)?
                                        new DaysOfWeekTypeAttributeFormatter().format(scheduleTrigger.getDaysOfWeek()) : new RecurrenceAttributeFormatter().format(scheduleTrigger.getInterval(), scheduleTrigger.getTriggerType()));
                AuditUtils.addAuditDetail(ai, "boolean", "repeatForever", ATTRIBUTE_TRIGGER_REPEAT_FOREVER, currentTrigger.getRepeatForever(), scheduleTrigger.getRepeatForever());

                // Now check for job changes.
                Resource currentJobResource = ((ScheduleJobInfo)currentSchedulable).getJob();
                if(jobChanged(currentJobResource, scheduleJobInfo.getJob())) {
                    AuditUtils.addAuditDetail(ai, "string", URIUtility.getResourceId(currentJobResource.getUri()) != null?
                            URIUtility.getResourceId(currentJobResource.getUri()) : "jobName", "Job name", URIUtility.getName(currentJobResource.getUri()), URIUtility.getName(scheduleJobInfo.getJob().getUri()));
                    AuditUtils.addAuditDetail(ai, "string", URIUtility.getResourceId(currentJobResource.getUri()) != null?
                            URIUtility.getResourceId(currentJobResource.getUri()) : "jobLocation", "Job location", JobUtils.getJobLocationPrefix(currentJobResource.getUri()) + URIUtility.getParentPath(currentJobResource.getUri(), true),
                            JobUtils.getJobLocationPrefix(scheduleJobInfo.getJob().getUri()) + URIUtility.getParentPath(scheduleJobInfo.getJob().getUri(), true));
                    AuditUtils.addAuditDetail(ai, "string", URIUtility.getResourceId(currentJobResource.getUri()) != null?
                            URIUtility.getResourceId(currentJobResource.getUri()) : "jobVersion", "Job version", URIUtility.getVersion(currentJobResource.getUri()) != null ? URIUtility.getVersion(currentJobResource.getUri()) : messageSource.getMessage(LATEST_VERSION_NAME), 
                            URIUtility.getVersion(scheduleJobInfo.getJob().getUri()) != null ? URIUtility.getVersion(scheduleJobInfo.getJob().getUri()) : messageSource.getMessage(LATEST_VERSION_NAME));

                }

                if(!jobHasChanged) {
                    CollectionDiff<ParameterValue> diff = new CollectionDiff<ParameterValue>(originalScheduleParms, newScheduleParms);
                    if(diff.hasChanges()) {
                        hasUpdates = true;
                        addJobParameterAuditDetails(ai, originalScheduleParms, newScheduleParms);
                    }
                } else {
                    hasUpdates = true;
                    addParameterValueAuditDetailsOnJobChange(ai, newScheduleParms, messageSource);
                }
                if(hasUpdates) {
                    // update scheduled date before sending event so reflects the current update date time.
                    sched.setScheduledDate(new Date()); // date job updated

                    eventSender.send(new TransactionalEvent(new ScheduleUpdateEvent(currentSchedule, sched, Arrays.asList(ai)),
                            new ScheduleUpdatePostEvent(currentSchedule, sched, Arrays.asList(ai))));
                }
            }
            
            // mask any MASKED job parameter that is being returned to the caller
            JobUtils.maskJobParameterValues(newScheduleParms);
            
        } else {
            String errorMsg = messageSource.getMessage("ScheduleManagementService.updateFailed.unsupportedSchedulableType.msg", new String[] {schedulable.getClass().getName()});
            log.error("Failed to update schedule, schedulable type is not supported, type = " + schedulable.getClass());
            throw new ScheduleException(errorMsg);
        }
        return sched;
    }

    private boolean jobChanged(Resource currentJob, Resource jobOnSchedule) {
        String oldScheme = URIUtility.getScheme(currentJob.getUri());
        String oldPath = URIUtility.getPath(currentJob.getUri());
        String oldVersion = URIUtility.getVersion(currentJob.getUri());

        String newScheme = URIUtility.getScheme(jobOnSchedule.getUri());
        String newPath = URIUtility.getPath(jobOnSchedule.getUri());
        String newVersion = URIUtility.getVersion(jobOnSchedule.getUri());

        boolean rval = true;
        if(EqualsUtils.equals(oldScheme, newScheme) &&
                EqualsUtils.equals(oldPath, newPath) &&
                EqualsUtils.equals(oldVersion, newVersion))
            rval = false;

        return rval;
    }

    private void addJobParameterAuditDetails(AuditInfo ai, List<ParameterValue> oldValues, List<ParameterValue> newValues) {
        CollectionDiff<ParameterValue> diff = new CollectionDiff<ParameterValue>(oldValues, newValues);
        if(diff.hasChanges()) {
            addParameterValueAuditDetails(ai, diff, messageSource);
        }
    }

    @Transactional
    public Schedule updateScheduleWithExclusion(FutureScheduledOccurrence fso) throws ObjectNotFoundException, ScheduleException {
        Assert.notNull(fso, "FutureScheduledOccurrence is required if updating the schedule with an exclusion.");
        Assert.notNull(fso.getSchedule(), "Schedule required for update");
        checkScheduleOwnerPrivileges(fso.getSchedule().getJobKeyName(), fso.getSchedule().getJobKeyGroupName(), fso.getSchedule().getOwner());

        Schedule sched = updateScheduleWithExclusion(fso, true);

        return sched;
    }

    private Schedule updateScheduleWithExclusion(FutureScheduledOccurrence fso, boolean audit) throws ScheduleException, ObjectNotFoundException {

        Schedule sched = getScheduleByDescriptor(fso.getSchedule()); // need the real ScheduleObject first
        Schedule currentSchedule = getSchedule(sched.getJobKeyName(), sched.getJobKeyGroupName());

        ScheduleTrigger currentTrigger = currentSchedule.getTrigger();
        Schedulable schedulable = sched.getSchedulable();
        ScheduleTrigger scheduleTrigger = sched.getTrigger();
        scheduleTrigger.setName(currentTrigger.getName());                  // triggerName is the same
        scheduleTrigger.setGroupName(currentTrigger.getGroupName());        // group name doesn't change

        // calendar name should always be unique. Append the current time in milliseconds to the schedule name.
        String calendarName = sched.getName() + "_" + System.currentTimeMillis();
        scheduleTrigger.setCalendarName(calendarName);

        Assert.notNull(schedulable, "Schedulable (Job) is required for scheduling.");
        Assert.notNull(scheduleTrigger, "Trigger is required for scheduling.");

        sched.setScheduledDate(new Date());
        if(schedulable.getClass().isAssignableFrom(ScheduleJobInfo.class)) {
            ScheduleJobInfo scheduleJobInfo = (ScheduleJobInfo)schedulable;
            Resource jobResource = scheduleJobInfo.getJob();
            sched.setJob(jobResource);
            String jobKeyName = sched.getJobKeyName();
            String groupName = sched.getJobKeyGroupName();
            JobKey jobKey = new JobKey(jobKeyName, groupName);
            try {
                TriggerKey currentTriggerKey = new TriggerKey(currentTrigger.getName(), currentTrigger.getGroupName());                
                boolean reschedule = true;

                // A moved occurrence lives in its own extra trigger; a ONCE schedule has just the one trigger.
                // In both cases the trigger is removed instead of rescheduled.
                List<? extends Trigger> triggers = scheduler.getTriggersOfJob(jobKey);
                if(triggers != null && triggers.size() > 1) {
                    for (Trigger t : triggers) {
                        // match the trigger's start time to the run date, but not if the trigger names are the same!
                        if(t.getStartTime().equals(fso.getRunDate()) && !t.getKey().getName().equals(currentTrigger.getName())) {
                            scheduler.unscheduleJob(t.getKey());
                            AuditInfo ai = AuditUtils.generateAuditInfo(sched, AuditUtils.getLocation(sched), sched.getName(), "scheduledOccurrenceRemoved");
                            AuditUtils.addAuditDetail(ai, "date", "triggerRunDate", ATTRIBUTE_TRIGGER_RUN_DATE, fso.getRunDate(), null);
                            eventSender.send(new TransactionalEvent(new ScheduleUpdateEvent(currentSchedule, sched, Arrays.asList(ai)),
                                new ScheduleUpdatePostEvent(currentSchedule, sched, Arrays.asList(ai))));
                            reschedule = false; // don't reschedule, just remove
                        }
                    }
                } else if(currentTrigger.getTriggerType() == TriggerType.ONCE && triggers != null && triggers.size() == 1) {
                    Trigger t = triggers.get(0);
                    scheduler.unscheduleJob(t.getKey());
                    if(audit) {
                        AuditInfo ai = AuditUtils.generateAuditInfo(sched, AuditUtils.getLocation(sched), sched.getName(), "scheduledOccurrenceRemoved");
                        AuditUtils.addAuditDetail(ai, "date", "triggerRunDate", ATTRIBUTE_TRIGGER_RUN_DATE, fso.getRunDate(), null);
                        eventSender.send(new TransactionalEvent(new ScheduleUpdateEvent(sched, sched, Arrays.asList(ai)),
                            new ScheduleUpdatePostEvent(sched, sched, Arrays.asList(ai))));
                    }
                    reschedule = false; // don't reschedule, just remove
                }

                if(reschedule) {
                    // returns the trigger modified by the exclusion calendar, or null if the excluded
                    // occurrence is the only one left
                    Trigger trigger = this.getTriggerForScheduleWithExclusion(scheduleTrigger, 
                            currentTriggerKey, fso);

                    if (trigger != null) {
                        // reschedule current trigger to exclude this date
                        scheduler.rescheduleJob(currentTriggerKey, trigger);
                        log.info("Updated schedule for job, name =" + sched.getName() + " to exclude runTime=" + printScheduleDate(fso.getRunDate()));
                    } else {                 
                        // nothing left to run, delete the schedule
                        deleteSchedule(sched, false);
                    }

                    if(audit) {
                        AuditInfo ai = AuditUtils.generateAuditInfo(sched, AuditUtils.getLocation(sched), sched.getName(), "scheduledOccurrenceRemoved");
                        AuditUtils.addAuditDetail(ai, "date", "triggerRunDate", ATTRIBUTE_TRIGGER_RUN_DATE, fso.getRunDate(), null);
                        eventSender.send(new TransactionalEvent(new ScheduleUpdateEvent(sched, sched, Arrays.asList(ai)),
                            new ScheduleUpdatePostEvent(sched, sched, Arrays.asList(ai))));
                    }
                }
                
            } catch(SchedulerException e) {
                String scheduleName = sched.getName();
                String errorMessage = messageSource.getMessage("ScheduleManagementService.updateFailed.msg", scheduleName);
                log.error("Failed to update schedule with name = " + scheduleName + ", jobkey = " + jobKey + ", exception message = " + e.getMessage(), e);
                log.debug("Scheduler exception while updating schedule, exception =",e);
                throw new ScheduleException(errorMessage);
            } catch (ParseException e) {
                log.error("Exception caught", e);
                throw new ScheduleException(e.getMessage());
            }
        } else {
            String errorMsg = messageSource.getMessage("ScheduleManagementService.updateFailed.unsupportedSchedulableType.msg", new String[] {schedulable.getClass().getName()});
            log.error("Failed to update schedule, schedulable type is not supported, type = " + schedulable.getClass());
            throw new ScheduleException(errorMsg);
        }
        return sched;
    }

    private String getGroupName() {
        return ClientSecurityContext.getCurrentUserId();
    }

    private String getGroupNameOfUser(String userId) {
        return userId;
    }

    /*
     * Builds the quartz trigger for the given schedule trigger.
     */
    private Trigger getTriggerForSchedule(ScheduleTrigger scheduleTrigger) {
        Trigger trigger = null;

        String triggerName = scheduleTrigger.getName();
        String triggerGroup = scheduleTrigger.getGroupName();
        TriggerType triggerType = scheduleTrigger.getTriggerType();
        JobDataMap triggerDataMap = new JobDataMap();
        triggerDataMap.put("triggerType", triggerType.name());

        Date endDate = scheduleTrigger.getEndDate() != null ? DateBuilder.evenMinuteDateBefore(scheduleTrigger.getEndDate()) : null;
        Date startDate = DateBuilder.evenMinuteDateBefore(scheduleTrigger.getStartDate());
        int numOccurences = scheduleTrigger.getNumOccurrences();
        int interval = scheduleTrigger.getInterval();
        boolean repeatIndefinitely = scheduleTrigger.getRepeatForever();
        triggerDataMap.put("repeatForever", repeatIndefinitely);
        triggerDataMap.put("numberOccurences", numOccurences);
        triggerDataMap.put("repeatInterval", interval);

        String description = scheduleTrigger.getDescription();
        if (description == null) {
            description = "";
        }
        switch (triggerType) {
        case ONCE:
            trigger = TriggerBuilder
            .newTrigger()
            .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
            .usingJobData(triggerDataMap)
            .withDescription(description)
            .startAt(startDate)
            .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()
                    .withIntervalInHours(interval).withRepeatCount(0)).build();
            break;
        case MINUTELY:

            if (numOccurences > 0) {

                trigger = TriggerBuilder
                .newTrigger()
                .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                .withDescription(description)
                .usingJobData(triggerDataMap)
                .startAt(startDate)
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()
                        .withIntervalInMinutes(scheduleTrigger.getInterval()).withRepeatCount(numOccurences - 1)).build();

            } else {
                trigger = TriggerBuilder
                .newTrigger()
                .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                .withDescription(description)
                .usingJobData(triggerDataMap)
                .startAt(startDate)
                .endAt(endDate)
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()
                        .withIntervalInMinutes(interval).repeatForever()).build();
            }
            break;
        case HOURLY:
            if (numOccurences > 0) {

                trigger = TriggerBuilder
                .newTrigger()
                .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                .withDescription(description)
                .usingJobData(triggerDataMap)
                .startAt(startDate)
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()
                        .withIntervalInHours(scheduleTrigger.getInterval()).withRepeatCount(numOccurences - 1)).build();

            } else if (endDate != null) {

                trigger = TriggerBuilder
                .newTrigger()
                .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                .withDescription(description)
                .usingJobData(triggerDataMap)
                .startAt(startDate)
                .endAt(endDate)
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()
                        .withIntervalInHours(scheduleTrigger.getInterval()).repeatForever()).build();

            } else {
                trigger = TriggerBuilder
                .newTrigger()
                .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                .withDescription(description)
                .usingJobData(triggerDataMap)
                .startAt(startDate)
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()
                        .withIntervalInHours(scheduleTrigger.getInterval()).repeatForever()).build();
            }

            break;
        case DAILY:
            if (numOccurences > 0) {
                trigger = TriggerBuilder
                .newTrigger()
                .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                .withDescription(description)
                .usingJobData(triggerDataMap)
                .startAt(startDate)
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()
                        .withIntervalInHours(interval * 24).withRepeatCount(numOccurences - 1)).build();
            } else if (endDate != null) {
                trigger = TriggerBuilder
                .newTrigger()
                .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                .withDescription(description)
                .usingJobData(triggerDataMap)
                .startAt(startDate)
                .endAt(endDate)
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()
                        .withIntervalInHours(interval * 24).repeatForever()).build();
            } else {
                trigger = TriggerBuilder
                .newTrigger()
                .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                .withDescription(description)
                .usingJobData(triggerDataMap)
                .startAt(startDate)
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()
                        .withIntervalInHours(interval * 24).repeatForever()).build();
            }
            break;
        case WEEKLY:
            try {
                triggerDataMap.put("daysOfWeek", scheduleTrigger.getDaysOfWeek());
                Assert.notNull(scheduleTrigger.getTimeZone(), "Valid time zone needs to be specified for weekly schedule triggers");
                TimeZone tz = TimeZone.getTimeZone(scheduleTrigger.getTimeZone());
                validateTimeZoneIdentifier(tz, scheduleTrigger.getTimeZone());
                String cronExpression = getCronExpression(scheduleTrigger, tz);
                if(numOccurences > 0) {
                    Trigger testTrigger = TriggerBuilder
                    .newTrigger()
                    .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                    .withDescription(description)
                    .usingJobData(triggerDataMap)
                    .startAt(startDate)
                    .withSchedule(
                            CronScheduleBuilder.cronSchedule(cronExpression).inTimeZone(tz)
                            .withMisfireHandlingInstructionDoNothing()) // Do nothing instruction
                            .build();
                    Date endDateNumOccurences = TriggerUtils.computeEndTimeToAllowParticularNumberOfFirings((OperableTrigger)testTrigger, 
                            null, // compute without calendar 
                            numOccurences);
                    
                    // end the trigger 5 minutes after the last computed firing
                    Calendar c = DateUtils.toCalendar(endDateNumOccurences, tz);
                    c.add(Calendar.MINUTE, 5);
                    endDateNumOccurences = c.getTime();
                    
                    trigger = TriggerBuilder
                    .newTrigger()
                    .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                    .withDescription(description)
                    .usingJobData(triggerDataMap)
                    .startAt(startDate)
                    .endAt(endDateNumOccurences)
                    .withSchedule(CronScheduleBuilder.cronSchedule(cronExpression).inTimeZone(tz)
                    .withMisfireHandlingInstructionDoNothing()) 
                    .build();
                 } else {
                    trigger = TriggerBuilder
                    .newTrigger()
                    .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                    .withDescription(description)
                    .usingJobData(triggerDataMap)
                    .startAt(startDate)
                    .endAt(endDate)
                    .withSchedule(CronScheduleBuilder.cronSchedule(cronExpression).inTimeZone(tz)
                            .withMisfireHandlingInstructionDoNothing())
                            .build();
                }
            } catch(Exception e) {
                log.error("Exception caught", e);
                throw (e instanceof RuntimeException) ? (RuntimeException) e : new IllegalStateException(e);
            }
            break;
        default:
            throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException(messageSource.getMessage("ScheduleManagementService.unsupportedTriggerType.msg", 
                    new String[] {triggerType.name()}));
        }
        return trigger;
    }

    /* 
     * Builds the trigger for the schedule with the occurrence of fso excluded through a cron calendar.
     * @return Trigger, the trigger modifiedByCalendar, or null if the excluded occurrence is the only one left.
     */
    private Trigger getTriggerForScheduleWithExclusion(ScheduleTrigger scheduleTrigger, TriggerKey triggerKey, FutureScheduledOccurrence fso) 
    throws SchedulerException, ParseException {

        Trigger trigger = null;

        String triggerName = scheduleTrigger.getName();
        String triggerGroup = scheduleTrigger.getGroupName();
        TriggerType triggerType = scheduleTrigger.getTriggerType();
        JobDataMap triggerDataMap = new JobDataMap();
        triggerDataMap.put("triggerType", triggerType.name());

        Date endDate = scheduleTrigger.getEndDate();
        int numOccurences = scheduleTrigger.getNumOccurrences();
        int interval = scheduleTrigger.getInterval();
        boolean repeatIndefinitely = scheduleTrigger.getRepeatForever();
        triggerDataMap.put("repeatForever", repeatIndefinitely);
        triggerDataMap.put("numberOccurences", numOccurences);
        triggerDataMap.put("repeatInterval", interval);

        String description = scheduleTrigger.getDescription();
        if (description == null) {
            description = "";
        }

        org.quartz.Calendar cal = null;

        Trigger quartzTrigger = scheduler.getTrigger(triggerKey);

        // reuse the calendar already attached to the trigger, otherwise use the calendar name passed in
        cal = quartzTrigger.getCalendarName() != null ? scheduler.getCalendar(quartzTrigger.getCalendarName()) : null;
        String calendarName = cal != null ? 
                quartzTrigger.getCalendarName() : scheduleTrigger.getCalendarName();

                if(fso != null) {
                    // add the exclusion of this occurrence to the calendar
                    String cronExpression = this.getCronExpressionFromDate(fso.getRunDate());
                    cal = cal != null ? new CronCalendar(cal, cronExpression) : new CronCalendar(cronExpression);
                    try {
                        scheduler.addCalendar(calendarName, cal, true, false); // replace, don't update triggers
                    } catch (SchedulerException e) {
                        log.error("Exception caught adding calendar when getting trigger for schedule with exclusion. ", e);
                    }
                }

                // If the excluded occurrence is the only one left, there is nothing to reschedule.
                if(getLastRunDate(scheduleTrigger, quartzTrigger) != null) {
                    List<Date> triggersLeft = TriggerUtils.computeFireTimesBetween((OperableTrigger) quartzTrigger, 
                            cal, 
                            new Date(), getLastRunDate(scheduleTrigger, quartzTrigger));
                    if(fso != null && (triggersLeft != null && triggersLeft.size() == 1 &&
                            triggersLeft.get(0).equals(fso.getRunDate()))) {                
                        // the caller deletes the schedule
                        return null;
                    }
                }

        switch (triggerType) {
        case ONCE:
            trigger = TriggerBuilder
            .newTrigger()
            .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
            .usingJobData(triggerDataMap)
            .withDescription(description)
            .startAt(scheduleTrigger.getStartDate())
            .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNowWithRemainingCount()
                    .withIntervalInHours(interval).withRepeatCount(0))
                    .modifiedByCalendar(calendarName)
                    .build();
            break;
        case MINUTELY:

            if (numOccurences > 0) {

                trigger = TriggerBuilder
                .newTrigger()
                .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                .withDescription(description)
                .usingJobData(triggerDataMap)
                .startAt(scheduleTrigger.getStartDate())
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()
                        .withIntervalInMinutes(scheduleTrigger.getInterval()).withRepeatCount(numOccurences - 1))
                        .modifiedByCalendar(calendarName)
                        .build();

            } else {
                trigger = TriggerBuilder
                .newTrigger()
                .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                .withDescription(description)
                .usingJobData(triggerDataMap)
                .startAt(scheduleTrigger.getStartDate())
                .endAt(endDate)
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()
                        .withIntervalInMinutes(interval).repeatForever())
                        .modifiedByCalendar(calendarName)
                        .build();
            }
            break;
        case HOURLY:
            if (numOccurences > 0) {

                trigger = TriggerBuilder
                .newTrigger()
                .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                .withDescription(description)
                .usingJobData(triggerDataMap)
                .startAt(scheduleTrigger.getStartDate())
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()
                        .withIntervalInHours(scheduleTrigger.getInterval()).withRepeatCount(numOccurences - 1))
                        .modifiedByCalendar(calendarName)
                        .build();

            } else if (endDate != null) {

                trigger = TriggerBuilder
                .newTrigger()
                .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                .withDescription(description)
                .usingJobData(triggerDataMap)
                .startAt(scheduleTrigger.getStartDate())
                .endAt(endDate)
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()
                        .withIntervalInHours(scheduleTrigger.getInterval()).repeatForever())
                        .modifiedByCalendar(calendarName)
                        .build();

            } else {
                trigger = TriggerBuilder
                .newTrigger()
                .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                .withDescription(description)
                .usingJobData(triggerDataMap)
                .startAt(scheduleTrigger.getStartDate())
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()
                        .withIntervalInHours(scheduleTrigger.getInterval()).repeatForever())
                        .modifiedByCalendar(calendarName)
                        .build();
            }

            break;
        case DAILY:
            if (numOccurences > 0) {
                trigger = TriggerBuilder
                .newTrigger()
                .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                .withDescription(description)
                .usingJobData(triggerDataMap)
                .startAt(scheduleTrigger.getStartDate())
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()
                        .withIntervalInHours(interval * 24).withRepeatCount(numOccurences - 1))
                        .modifiedByCalendar(calendarName)
                        .build();
            } else if (endDate != null) {
                trigger = TriggerBuilder
                .newTrigger()
                .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                .withDescription(description)
                .usingJobData(triggerDataMap)
                .startAt(scheduleTrigger.getStartDate())
                .endAt(endDate)
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()
                        .withIntervalInHours(interval * 24).repeatForever())
                        .modifiedByCalendar(calendarName)
                        .build();
            } else {
                trigger = TriggerBuilder
                .newTrigger()
                .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                .withDescription(description)
                .usingJobData(triggerDataMap)
                .startAt(scheduleTrigger.getStartDate())
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()
                        .withIntervalInHours(interval * 24).repeatForever())
                        .modifiedByCalendar(calendarName)
                        .build();
            }
            break;
        case WEEKLY:
            try {
                triggerDataMap.put("daysOfWeek", scheduleTrigger.getDaysOfWeek());
                Assert.notNull(scheduleTrigger.getTimeZone(), "Valid time zone needs to be specified for weekly schedule triggers");
                TimeZone tz = TimeZone.getTimeZone(scheduleTrigger.getTimeZone());
                validateTimeZoneIdentifier(tz, scheduleTrigger.getTimeZone());
                String cronExpression = getCronExpression(scheduleTrigger, tz);
                if(numOccurences > 0) {
                    Trigger testTrigger = TriggerBuilder
                    .newTrigger()
                    .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                    .withDescription(description)
                    .usingJobData(triggerDataMap)
                    .startAt(scheduleTrigger.getStartDate())
                    .withSchedule(CronScheduleBuilder.cronSchedule(cronExpression).inTimeZone(tz)
                            .withMisfireHandlingInstructionDoNothing()) // Do nothing instruction
                            .modifiedByCalendar(calendarName)
                            .build();
                    Date endDateNumOccurences = TriggerUtils.computeEndTimeToAllowParticularNumberOfFirings((OperableTrigger)testTrigger, 
                            null, // compute without calendar 
                            numOccurences);

                    // end the trigger 5 minutes after the last computed firing
                    Calendar c = DateUtils.toCalendar(endDateNumOccurences, tz);
                    c.add(Calendar.MINUTE, 5);
                    endDateNumOccurences = c.getTime();
                    trigger = TriggerBuilder
                    .newTrigger()
                    .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                    .withDescription(description)
                    .usingJobData(triggerDataMap)
                    .startAt(scheduleTrigger.getStartDate())
                    .endAt(endDateNumOccurences)
                    .withSchedule(CronScheduleBuilder.cronSchedule(cronExpression).inTimeZone(tz)
                    .withMisfireHandlingInstructionDoNothing())
                    .modifiedByCalendar(calendarName)
                    .build();
                 } else {
                     trigger = TriggerBuilder
                     .newTrigger()
                     .withIdentity(TriggerKey.triggerKey(triggerName, triggerGroup))
                     .withDescription(description)
                     .usingJobData(triggerDataMap)
                     .startAt(scheduleTrigger.getStartDate())
                     .endAt(endDate)
                     .withSchedule(CronScheduleBuilder.cronSchedule(cronExpression).inTimeZone(tz)
                     .withMisfireHandlingInstructionDoNothing())
                     .modifiedByCalendar(calendarName)
                     .build();
                }  
            } catch(Exception e) {
                log.error("Exception caught", e);
            }
            break;
        default:
            throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException(messageSource.getMessage("ScheduleManagementService.unsupportedTriggerType.msg", 
                    new String[] {triggerType.name()}));
        }
        return trigger;
    }
    
    /*
     * @return Date, the last run date of the trigger, or its end date if it has no number of occurrences.
     */
    private Date getLastRunDate(ScheduleTrigger schedulerTrigger, Trigger trig) {
        Date lastRunDate = null;
        Trigger trigger = trig != null ? trig : this.getTriggerForSchedule(schedulerTrigger);

        if(schedulerTrigger.getNumOccurrences() > 0) {
            List<Date> runDates = null;              
            try {
                runDates = TriggerUtils.computeFireTimes((OperableTrigger) trigger, 
                        (schedulerTrigger.getCalendarName() != null ? 
                                scheduler.getCalendar(schedulerTrigger.getCalendarName()) : null), 
                                schedulerTrigger.getNumOccurrences());
            } catch(SchedulerException e) {
                log.error("Error getting last run date for trigger=" + schedulerTrigger.getName() + ": " +e);
            }
            if(runDates != null && !runDates.isEmpty()) {
                lastRunDate = runDates.get(runDates.size()-1);
            }
        } else {
            lastRunDate = schedulerTrigger.getEndDate();
        }
        return lastRunDate;
    }
    
    private ScheduleTrigger getScheduleTrigger(Trigger trigger) {
        ScheduleTrigger scheduleTrigger = new ScheduleTrigger();
        // strip seconds from start and end times. We only support minute intervals and when we returned to client we
        // need the time to be in minutes
        scheduleTrigger.setStartDate(DateUtils.getDateWithSecondsReset(trigger.getStartTime()));
        scheduleTrigger.setDescription(trigger.getDescription());
        scheduleTrigger.setEndDate(DateUtils.getDateWithSecondsReset(trigger.getEndTime()));
        scheduleTrigger.setName(trigger.getKey().getName());
        scheduleTrigger.setGroupName(trigger.getKey().getGroup());

        JobDataMap triggerData = trigger.getJobDataMap();
        scheduleTrigger.setTriggerType(TriggerType.valueOf(triggerData.getString("triggerType")));
        scheduleTrigger.setNumOccurrences(triggerData.getInt("numberOccurences"));
        scheduleTrigger.setInterval(triggerData.getInt("repeatInterval"));
        scheduleTrigger.setRepeatForever(triggerData.getBoolean("repeatForever"));

        if (trigger instanceof CronTrigger) {
            scheduleTrigger.setTimeZone(((CronTrigger) trigger).getTimeZone().getID());
        }
        if (scheduleTrigger.getTriggerType() == TriggerType.WEEKLY) {
            scheduleTrigger.setDaysOfWeek((List<DayOfWeek>) triggerData.get("daysOfWeek"));
        }
        return scheduleTrigger;
    }

    /*
     * Extracts information from jobDetail in order to populate Schedule object. This method also handles gathering
     * trigger information required for ScheduleTrigger
     */
    private Schedule getScheduleFromJobDetail(JobDetail jobDetail, Trigger trigger, boolean maskParams) throws ScheduleException {
        Schedule sched = null;

        try {
            sched = new Schedule(getscheduleDescriptorFromJobDetail(jobDetail, null));
            sched.setIdentifier(jobDetail.getKey().getName());
            sched.setObjectType("sas:schedule");

            JobDataMap jobDataMap = jobDetail.getJobDataMap();
            Class<? extends Job> schedulableClass = jobDetail.getJobClass();
            if (!schedulableClass.isAssignableFrom(SchedulableJob.class)) {
                String errorMsg = messageSource.getMessage("ScheduleManagementService.unsupportedSchedulableType.msg", new String[] {schedulableClass.getName()});
                log.error("Failed to get schedule, scheduleable type is not supported, type = "+ schedulableClass);
                throw new ScheduleException(errorMsg);
            }
            ScheduleJobInfo scheduleJobInfo = new ScheduleJobInfo();
            scheduleJobInfo.setJob((Resource)jobDataMap.get("job"));
            scheduleJobInfo.setParamValues((List<ParameterValue>) jobDataMap.get("jobParameters"));

            // Mask any MASKED job parameters before returning result
            // unless indicated to do otherwise
            if(maskParams)
                JobUtils.maskJobParameterValues(scheduleJobInfo.getParamValues());

            sched.setSchedulable(scheduleJobInfo);

            // For fetching job's trigger related information
            sched.setTrigger(getScheduleTrigger(trigger)); 
        } catch (SchedulerException e) {
            String errorMsg = messageSource.getMessage("ScheduleManagementService.getScheduleFailed.msg");
            log.error("Failed to get schedule, exception message = " + e.getMessage(), e);
            throw new ScheduleException(errorMsg, e);
        }
        return sched;
    }

    private ScheduleDescriptor getscheduleDescriptorFromJobDetail(JobDetail jobDetail, TriggerState triggerState) throws SchedulerException {
        ScheduleDescriptor sched = new ScheduleDescriptor();
        JobKey jobKey = jobDetail.getKey();
        sched.setJobKeyGroupName(jobKey.getGroup());
        sched.setJobKeyName(jobKey.getName());
        sched.setIdentifier(jobKey.getName());
        sched.setObjectType("sas:schedule");

        JobDataMap jobDataMap = jobDetail.getJobDataMap();
        sched.setDescription(jobDataMap.getString("description"));
        sched.setName(jobDataMap.getString("scheduleName"));
        sched.setJobName(jobDataMap.getString("jobName"));
        sched.setOwner(jobDataMap.getString("scheduleOwner"));
        sched.setScheduledDate((Date) jobDataMap.get("scheduledDate"));
        Resource schedulableResource = (Resource) jobDataMap.get("job");

        sched.setJob(schedulableResource);

        boolean isSchedulableValid = false;
        if(URIUtility.isDepotFile(schedulableResource.getUri())
                || ClientSecurityContext.getCurrentUserId().equals(jobKey.getGroup())) { 
            isSchedulableValid = this.scheduleJobHelper.isValidSchedulableResource(schedulableResource);
        }
        if (!isSchedulableValid) {
            sched.setStatus(ScheduleStatus.WARNING_JOB_NOT_GOTTEN);
        }
        if (triggerState != null) {
            sched.setStatus(getScheduleStatusFromTriggerState(triggerState, sched.getStatus()));
        } else {
            sched.setStatus(getScheduleStatus(jobKey, sched.getStatus()));
        }
        return sched;        
    }

    private ScheduleStatus getScheduleStatus(JobKey jobKey, ScheduleStatus currentStatus) throws SchedulerException {
        TriggerKey triggerKey = new TriggerKey(jobKey.getName(), jobKey.getGroup());

        TriggerState triggerState = scheduler.getTriggerState(triggerKey);
        ScheduleStatus rval = getScheduleStatusFromTriggerState(triggerState, currentStatus);

        return rval;
    }

    private ScheduleStatus getScheduleStatusFromTriggerState(TriggerState triggerState, ScheduleStatus currentStatus) {
        ScheduleStatus rval = ScheduleStatus.NORMAL;

        if (currentStatus == ScheduleStatus.WARNING_JOB_NOT_GOTTEN) {
            rval = ScheduleStatus.WARNING_JOB_NOT_GOTTEN;
        }
        if (triggerState == TriggerState.PAUSED) {
            rval = ScheduleStatus.PAUSED;
        } else if (triggerState == TriggerState.ERROR) {
            rval = ScheduleStatus.ERROR;
        }
        return rval;
    }

    /*
     * Returns an empty expression unless the trigger type is weekly
     */
    private String getCronExpression(ScheduleTrigger scheduleTrigger, TimeZone tz) {
        String cronExpression = "";
        TriggerType triggerType = scheduleTrigger.getTriggerType();
        List<ScheduleTrigger.DayOfWeek> daysOfWeek = scheduleTrigger.getDaysOfWeek();

        if (triggerType == TriggerType.WEEKLY) {
            Calendar startTime = Calendar.getInstance();
            startTime.setTime(scheduleTrigger.getStartDate());
            startTime.setTimeZone(tz);
            int startHour = startTime.get(Calendar.HOUR_OF_DAY);
            int startMinutes = startTime.get(Calendar.MINUTE);
            int startSeconds = startTime.get(Calendar.SECOND);

            String dayOfMonth = "?"; // any day of month
            String year = "*"; // any year
            String month = "*"; // any month
            String dayOfWeek = getDaysOfWeek(daysOfWeek); 

            // We support hours, minutes, weekly recurrence
            // Cron trigger format: seconds minutes hours dayOfMonth month dayOfWeek year
            cronExpression = String.valueOf(startSeconds) + " " + String.valueOf(startMinutes) + " " + String.valueOf(startHour) + " " +
            dayOfMonth + " " + month + " " + dayOfWeek + " " + year;
        }
        return cronExpression;
    }
    

    private String getCronExpressionFromDate(Date runDate) {
        String cronExpression = "";

        Calendar startTime = Calendar.getInstance();
        startTime.setTime(runDate);
        int startHour = startTime.get(Calendar.HOUR_OF_DAY);
        int startMinutes = startTime.get(Calendar.MINUTE);
        String startSeconds = "*";
        String dayOfMonth = Integer.toString(startTime.get(Calendar.DATE));
        String year = Integer.toString(startTime.get(Calendar.YEAR));
        String month = Integer.toString(startTime.get(Calendar.MONTH)+1);
        String dayOfWeek = "?"; 

        // Matches every second of the minute of the given date
        // Cron trigger format: seconds minutes hours dayOfMonth month dayOfWeek year
        cronExpression = "* " + String.valueOf(startMinutes) + " " + String.valueOf(startHour) + " " +
        dayOfMonth + " " + month + " " + dayOfWeek +  " " + year;
        return cronExpression;
    }
    

    private String getDaysOfWeek(List<DayOfWeek> daysOfWeek) {
        StringBuffer dayOfWeekBuffer = new StringBuffer();
        String dayOfWeek = "*";
        for (DayOfWeek d : daysOfWeek) {
            dayOfWeekBuffer.append(d.name());
            dayOfWeekBuffer.append(",");
        }
        dayOfWeek = dayOfWeekBuffer.toString();
        dayOfWeek = dayOfWeek.substring(0, dayOfWeek.lastIndexOf(","));

        return dayOfWeek;
    }

    private Schedule getScheduleByKey(JobKey jobKey, boolean maskParams) throws ScheduleException, ObjectNotFoundException {
        Schedule rval = null;
        try {
            JobDetail jobDetail = scheduler.getJobDetail(jobKey);
            if(jobDetail == null) {                               
                String errorMessage = messageSource.getMessage("ScheduleManagementService.getScheduleFailed.missing.msg");
                throw new ObjectNotFoundException(errorMessage);
            }
            TriggerKey triggerKey = new TriggerKey(jobKey.getName(), jobKey.getGroup());
            TriggerState triggerState = scheduler.getTriggerState(triggerKey);

            // do not attempt to retrieve the schedule trigger if it's in an error state or missing
            if (triggerState == TriggerState.ERROR || triggerState == TriggerState.NONE) {
                ScheduleDescriptor desc = getscheduleDescriptorFromJobDetail(jobDetail, triggerState);
                rval = new Schedule(desc);
                rval.setIdentifier(jobDetail.getKey().getName());
                rval.setStatus(ScheduleStatus.ERROR);
            } else {
                try {
                    Trigger trigger = scheduler.getTrigger(triggerKey);
                    rval = getScheduleFromJobDetail(jobDetail, trigger, maskParams);
                } catch(Exception e) {
                    log.error("Could not get trigger for schedule: " + jobKey.getName(), e);
                }
            }
        } catch(SchedulerException se) {
            String errorMessage = messageSource.getMessage("ScheduleManagementService.getScheduleDetailsFailed.msg", new String[] {jobKey.getName()});
            throw new ScheduleException(errorMessage);
        }
        return rval;
    }

    private ScheduleDescriptor getscheduleDescriptorByJobKey(JobKey jobKey) throws ScheduleException {
        return getScheduleDescriptor(jobKey.getName(), jobKey.getGroup());
    }
    
    private List<ScheduleDescriptor> getSchedulesByGroupName(String groupName) throws ScheduleException {
        List<ScheduleDescriptor> jobs = new ArrayList<ScheduleDescriptor>();
        try {
            Set<JobKey> jobKeys = scheduler.getJobKeys(GroupMatcher.groupEquals(groupName));
            for (JobKey jobKey : jobKeys) {
                ScheduleDescriptor sched = getscheduleDescriptorByJobKey(jobKey);
                if (sched != null) {
                    sched.setIdentifier(jobKey.getName());
                    sched.setObjectType("sas:schedule");
                    jobs.add(sched);
                }
            }
        } catch (SchedulerException e) {
            log.error("Error getting schedules by group name: " + groupName, e);
            String errorMessage = messageSource.getMessage("ScheduleManagementService.getScheduleOfUserFailed.msg", new String [] {groupName});
            throw new ScheduleException(errorMessage, e);
        }
        return jobs;
    }
    
    private String printScheduleDate(Date date) {
        Locale currentLocale = Locale.getDefault();
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, currentLocale);
        String result = formatter.format(date);
        return result;
    }

    private void checkPrivileges(String userId) {
        String currentUser = ServerSecurityContext.getCurrentUserId();
        if(!userId.equals(currentUser)) {
            this.accessDecisionManager.checkPrivilege(SchedulerPrivileges.PRIVILEGE_MANAGE_ALL_SCHEDULES);
        } else {
            this.accessDecisionManager.checkAnyPrivileges(
                    SchedulerPrivileges.PRIVILEGE_MANAGE_ALL_SCHEDULES,
                    SchedulerPrivileges.PRIVILEGE_MANAGE_SCHEDULES);
        }
    }

    private void checkScheduleOwnerPrivileges(String jobKeyName, String jobKeyGroupName, String owner) throws ScheduleException {
        String storedOwner = owner;
        try {
            JobDetail jobDetail = scheduler.getJobDetail(new JobKey(jobKeyName, jobKeyGroupName));
            if(jobDetail != null && jobDetail.getJobDataMap().getString("scheduleOwner") != null) {
                storedOwner = jobDetail.getJobDataMap().getString("scheduleOwner");
            }
        } catch(SchedulerException se) {
            String errorMessage = messageSource.getMessage("ScheduleManagementService.getScheduleDetailsFailed.msg", new String[] {jobKeyName});
            throw new ScheduleException(errorMessage);
        }
        checkPrivileges(storedOwner);
    }

    private void checkCanEditJob(Schedule sched) throws ScheduleException {
        String currentUser = ServerSecurityContext.getCurrentUserId();
        if(!currentUser.equals(sched.getOwner())) {
            throw new ScheduleException("Only the schedule owner may change the job associated with this schedule");
        }
    }

    // Formatters for AuditInfo attribute values
    protected static class TriggerTypeAttributeFormatter {
        public String format(ScheduleTrigger.TriggerType tt) {
            if (tt == null) {
                return null;
            }
            switch(tt) {

            case ONCE:
                return "Once";
            case MINUTELY:
                return "Minutely";
            case HOURLY:
                return "Hourly";
            case DAILY:
                return "Daily";
            case WEEKLY:
                return "Weekly";
            case MONTHLY:
                return "Monthly";
            case DATE:
                return "Date";
            case YEARLY:
                return "Yearly";
            default:
                return "<Unknown>";
            }
        }
    }

    protected static class DaysOfWeekTypeAttributeFormatter {
        public String format(List<ScheduleTrigger.DayOfWeek> days) {
            if (days == null) {
                return null;
            }
            String daysOfWeek = "";
            for (int i = 0; i < days.size(); i++) {
                String day = "";
                ScheduleTrigger.DayOfWeek d = days.get(i);
                switch (d) {
                case SUN:
                    day = "Sunday";
                    break;
                case MON:
                    day = "Monday";
                    break;
                case TUE:
                    day = "Tuesday";
                    break;
                case WED:
                    day = "Wednesday";
                    break;
                case THU:
                    day = "Thursday";
                    break;
                case FRI:
                    day = "Friday";
                    break;
                default:
                    day = "Saturday";
                    break;
                }
                if (i == 0) {
                    daysOfWeek = day;
                } else {
                    daysOfWeek = daysOfWeek + ", " + day;
                }
            }
            return daysOfWeek;
        }
    }

    protected static class RecurrenceAttributeFormatter {
        public String format(int interval, ScheduleTrigger.TriggerType triggerType) {
            switch(triggerType) {
            case MINUTELY:
                return Integer.toString(interval) + " " + "minutes";                
            case HOURLY:
                return Integer.toString(interval) + " " + "hours";
            case DAILY:    
                return Integer.toString(interval) + " " + "days";
            default:
                return Integer.toString(interval);
            }
        }
    }
    
    @Transactional(readOnly=true)
    public FutureScheduledOccurrencesResults getAllFutureOccurrences(ScheduledOccurrenceQuery query) throws ScheduleException {
        accessDecisionManager.checkPrivilege(SchedulerPrivileges.PRIVILEGE_MANAGE_ALL_SCHEDULES);
        ScheduledOccurrenceQuery q = query;
        if(q != null)
            q.setUserId(null);
        List<ScheduleDescriptor> currentSchedules = getAllSchedules();
        List<FutureScheduledOccurrence> occurrences = getFutureOccurrencesFromSchedules(currentSchedules, q);        
        return toFutureScheduledOccurrencesResults(occurrences);
    }
    
    @Transactional(readOnly=true)
    public FutureScheduledOccurrencesResults getFutureOccurrences(ScheduledOccurrenceQuery query) throws ScheduleException {
        ScheduledOccurrenceQuery q = query;
        String userId = ServerSecurityContext.getCurrentUserId();
        checkPrivileges(userId);
        if(q != null)
            q.setUserId(userId);
        else
            q = new ScheduledOccurrenceQuery(null, null, null, null, userId); // only search for own schedules
        List<ScheduleDescriptor> currentSchedules = getSchedules();
        List<FutureScheduledOccurrence> occurrences = getFutureOccurrencesFromSchedules(currentSchedules, q);        
        
        return toFutureScheduledOccurrencesResults(occurrences);
    }

    @Transactional(readOnly=true)
    public HistoricScheduledOccurrencesResultsInfo getAllHistoricOccurrences(ScheduledOccurrenceQuery query) {
        accessDecisionManager.checkPrivilege(SchedulerPrivileges.PRIVILEGE_MANAGE_ALL_SCHEDULES);
        ScheduledOccurrenceQuery q = query;
        if(q != null)
            q.setUserId(null);
        List<HistoricScheduledOccurrence> occurrences = getHistoricOccurrencesFromSchedules(q);        
        return toHistoricScheduledOccurrencesResultsInfo(occurrences);
    }
    
    @Transactional(readOnly=true)
    public HistoricScheduledOccurrencesResultsInfo getHistoricOccurrences(ScheduledOccurrenceQuery query) {
        ScheduledOccurrenceQuery q = query;
        String userId = ServerSecurityContext.getCurrentUserId();
        checkPrivileges(userId);
        if(q != null)
            q.setUserId(userId);
        else
            q = new ScheduledOccurrenceQuery(null, null, null, null, userId); // only search for own schedules
        List<HistoricScheduledOccurrence> occurrences = getHistoricOccurrencesFromSchedules(q);        
        return toHistoricScheduledOccurrencesResultsInfo(occurrences);
    }

    // The occurrence lists are returned whole: no count limit applies, only the date range limit.
    private FutureScheduledOccurrencesResults toFutureScheduledOccurrencesResults(List<FutureScheduledOccurrence> occurrences) {
        FutureScheduledOccurrencesResults results = new FutureScheduledOccurrencesResults();
        results.setFutureScheduledOccurrences(occurrences);
        results.setRowCount(occurrences.size());
        results.setLimitReached(false);
        return results;
    }

    private HistoricScheduledOccurrencesResultsInfo toHistoricScheduledOccurrencesResultsInfo(List<HistoricScheduledOccurrence> occurrences) {
        HistoricScheduledOccurrencesResultsInfo results = new HistoricScheduledOccurrencesResultsInfo();
        results.setHistoricScheduledOccurrences(occurrences);
        results.setRowCount(occurrences.size());
        results.setLimitReached(false);
        return results;
    }
    
    private List<FutureScheduledOccurrence> getFutureOccurrencesFromSchedules(List<ScheduleDescriptor> currentSchedules,
            ScheduledOccurrenceQuery query) throws ScheduleException {
        List<FutureScheduledOccurrence> allScheduleOccurrences = new ArrayList<FutureScheduledOccurrence>(0);
        List<FutureScheduledOccurrence> scheduleOccurrencesForJob = null;
        Date now = new Date();
        Date fromDate = query != null && query.getFromDate() != null ? query.getFromDate() : now;

        // default to Date + 7 days if not set
        Date toDate = query == null || query.getToDate() == null ? org.apache.commons.lang.time.DateUtils.addDays(now, 7) : query.getToDate();

        // validate query dates will not exceed max years specified in spring config bean.
        validateQueryDates(fromDate, toDate);
        
        List<Date> scheduleDates = null;
        for(ScheduleDescriptor scheduleDescriptor : currentSchedules) {
            
            JobKey jobKey =   new JobKey(scheduleDescriptor.getJobKeyName(), scheduleDescriptor.getJobKeyGroupName());
            scheduleDates = new ArrayList<Date>(0);
            try {

                // Check to see if the query matches any of the current schedules.
                if(query != null) {
                    if( (query.getScheduleName() != null && !scheduleDescriptor.getName().toLowerCase().contains(query.getScheduleName().toLowerCase())) ||
                            (query.getJobName() != null && !URIUtility.getName(scheduleDescriptor.getJob().getUri()).toLowerCase().contains(query.getJobName().toLowerCase())) ||
                            (query.getUserId() != null && !query.getUserId().toLowerCase().equals(scheduleDescriptor.getOwner().toLowerCase())))
                        continue; // schedule does not match the query, skip it
                }
                
                scheduleOccurrencesForJob = new ArrayList<FutureScheduledOccurrence>(0);
                List<? extends Trigger> jobTriggers = null;
                try {
                    // since there could be more than 1 ONCE trigger on this job due to an exclusion, need to get all
                    // triggers.
                    jobTriggers = scheduler.getTriggersOfJob(jobKey);
                } catch (SchedulerException e) {
                    // no triggers could be read for this schedule, continue.
                    log.error("Error getting triggers of schedule "+scheduleDescriptor.getName()+". ", e);
                }

                if(jobTriggers != null) { 
                    for(Trigger trigger : jobTriggers) {
                        if(trigger.getNextFireTime() != null) {
                            org.quartz.Calendar quartzCal = trigger.getCalendarName() != null ? scheduler.getCalendar(trigger.getCalendarName()) : null;
                            List<Date> runDates = TriggerUtils.computeFireTimesBetween((OperableTrigger) trigger, quartzCal, fromDate, toDate);
                            Date runDate = null;
                            if(runDates != null) {
                                for(int i=0; i<runDates.size(); i++) {
                                    runDate = runDates.get(i);
                                    if(runDate.after(now)) {
                                        scheduleDates.add(runDate);
                                    }
                                }
                            }
                        }
                    }

                    int n = 0;
                    Collections.sort(scheduleDates);
                    FutureScheduledOccurrence fso = null;
                    for(Date date : scheduleDates) {
                        fso = new FutureScheduledOccurrence(scheduleDescriptor, date, n == 0, n == 0 ? null : scheduleDates.get(n-1), 
                                n == scheduleDates.size()-1 ? null : scheduleDates.get(n+1));
                        fso.setIdentifier(scheduleDescriptor.getJobKeyName() + OCCURRENCE_ID_SEPARATOR + date.getTime());
                        scheduleOccurrencesForJob.add(fso);
                        n++;
                    }
                    allScheduleOccurrences.addAll(scheduleOccurrencesForJob);
                }
            } catch(SchedulerException e) {
                String errorMsg = messageSource.getMessage("ScheduleManagementService.getScheduleTriggerFailed.msg");
                log.error("Failed to trigger for schedule " + scheduleDescriptor.getJob(), e);
                throw new ScheduleException(errorMsg, e);
            } 
        }
        
        // sort all occurrences for all schedule jobs
        Collections.sort(allScheduleOccurrences, new Comparator<FutureScheduledOccurrence>() {
            @Override
            public int compare(FutureScheduledOccurrence fo1, FutureScheduledOccurrence fo2) {
                return fo1.getRunDate().compareTo(fo2.getRunDate()); // sort in ascending order of occurrence
            }
        });
        return allScheduleOccurrences;

    }
    
    private List<HistoricScheduledOccurrence> getHistoricOccurrencesFromSchedules(ScheduledOccurrenceQuery query) {
        
        List<HistoricScheduledOccurrence> histSchedOccs =
            this.historicScheduledOccurrenceDao.findByScheduledOccurrenceQuery(query != null ? query.getScheduleName() : null,
                    query != null ? query.getJobName() : null, query != null ? query.getFromDate() : null,
                            query != null ? query.getToDate() : null, query != null ? query.getUserId() : null);

        List<HistoricScheduledOccurrence> ret = new ArrayList<HistoricScheduledOccurrence>(0);
        for(HistoricScheduledOccurrence hso : histSchedOccs) {            
            // filter query if the hso does not satisfy it
            if(query != null) {
                if( (query.getScheduleName() != null && !(hso.getName().toLowerCase().contains(query.getScheduleName().toLowerCase()))) ||
                        (query.getJobName() != null && !(URIUtility.getName(hso.getJobUri()).toLowerCase().contains(query.getJobName().toLowerCase()))) ||
                        (query.getUserId() != null && !(query.getUserId().toLowerCase().equals(hso.getOwner().toLowerCase()))))
                    continue; // schedule does not match the query, skip it
            }

            ret.add(hso);
        }

        // sort historic occurrences. sort in descending order.
        Collections.sort(ret, new Comparator<HistoricScheduledOccurrence>() {
            @Override
            public int compare(HistoricScheduledOccurrence ho1, HistoricScheduledOccurrence ho2) {
                return ho2.getRunDate().compareTo(ho1.getRunDate());
            }
        });

        return ret;
    }

    @Override
    @Transactional
    public HistoricScheduledOccurrence createHistoricScheduledOccurrence(
            HistoricScheduledOccurrence historicScheduledOccurrence) throws ObjectExistsException {
        historicScheduledOccurrence.setIdentifier(UUID.randomUUID().toString());
        return historicScheduledOccurrenceDao.create(historicScheduledOccurrence);
    }

    @Transactional
    public void updateScheduledOccurrence(FutureScheduledOccurrence scheduledOccurrence, boolean runNow, Date newRunTime)
            throws ScheduleException, ObjectNotFoundException {
        Assert.notNull(scheduledOccurrence, "ScheduledOccurrence required for update");
        Assert.notNull(scheduledOccurrence.getSchedule(), "Schedule on ScheduledOccurrence can not be null");
        if(!runNow) {
            Assert.notNull(newRunTime, "newTime Date is required to update scheduled occurrence"); 
            Assert.isTrue(newRunTime.after(new Date()), "Date and time must for this future occurrence must be after the current date and time");
        }
        checkScheduleOwnerPrivileges(scheduledOccurrence.getSchedule().getJobKeyName(),
                scheduledOccurrence.getSchedule().getJobKeyGroupName(), scheduledOccurrence.getSchedule().getOwner());

        // strip seconds from new date
        Date newTime = DateUtils.getDateWithSecondsReset(newRunTime);
        // do nothing if the new run date was not changed
        if(runNow || !scheduledOccurrence.getRunDate().equals(newTime)) {
            JobKey jobKey = new JobKey(scheduledOccurrence.getSchedule().getJobKeyName(), scheduledOccurrence.getSchedule().getJobKeyGroupName());
            JobDetail jobDetail = null;
            boolean addExclusion = true;
            boolean scheduledOnce = false;
            boolean lastTrigger = false;
            //will need this to get original trigger name
            Schedule sched = getScheduleByDescriptor(scheduledOccurrence.getSchedule()); 
            String origTriggerName = sched.getTrigger().getName();
            try {
                // If this was a onetime job whose run date is being updated, we
                // do not need the exclusion done. We can just change the trigger start time.
                if(!runNow && sched.getTrigger().getTriggerType() == TriggerType.ONCE) {
                    sched.getTrigger().setStartDate(newTime);
                    updateSchedule(sched);
                    return;
                }
                
                // Check for special cases before adding an exclusion:
                // 1. If there are multiple triggers and one of them (other than the original) starts at the
                //    occurrence's run date, remove that trigger instead.
                // 2. If this is a one-time trigger and the only trigger on the job, run it and delete the schedule.
                // 3. If this is the last occurrence of the trigger, run it and delete the schedule, or only move
                //    the trigger start date when not running now.
                List<? extends Trigger> triggers = scheduler.getTriggersOfJob(jobKey);
                if(triggers != null && triggers.size() > 1) {
                    for (Trigger t : triggers) {
                        // match the trigger's start time to the run date, but not if the trigger names are the same!
                        if(t.getStartTime().equals(scheduledOccurrence.getRunDate()) && !t.getKey().getName().equals(origTriggerName)) {
                            scheduler.unscheduleJob(t.getKey());
                            addExclusion = false;                            
                        }
                    }
                } else if(triggers != null && triggers.size() == 1) { 
                    // if a once trigger, do not add an exclusion, we'll just unschedule the job.
                    if(sched.getTrigger().getTriggerType() == TriggerType.ONCE) {
                        addExclusion = false;
                        scheduledOnce = true;
                    } else if(sched.getTrigger().getEndDate() != null || sched.getTrigger().getNumOccurrences() > 0) {
                        List<Date> triggersLeft = TriggerUtils.computeFireTimesBetween((OperableTrigger) triggers.get(0), 
                                null, // no calendar
                                sched.getTrigger().getStartDate(), 
                                getLastRunDate(sched.getTrigger(), triggers.get(0)));
                        if(triggersLeft != null && triggersLeft.size() == 1) {
                            // this is the last occurrence
                            if(runNow) {   // run now, otherwise just adjust the trigger start date
                                lastTrigger = true;
                                addExclusion = false;
                            } else {
                                sched.getTrigger().setStartDate(newTime);
                                updateSchedule(sched);
                                return;
                            }
                        }
                    }
                }

                if(addExclusion) {
                    updateScheduleWithExclusion(scheduledOccurrence, false);
                }

                jobDetail = scheduler.getJobDetail(jobKey);
                if(!runNow) {
                    Trigger trigger = TriggerBuilder
                    .newTrigger()
                    .forJob(jobKey)
                    .usingJobData(jobDetail.getJobDataMap())
                    .withDescription(scheduledOccurrence.getSchedule().getDescription())
                    .startAt(newTime)
                    .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()
                            .withRepeatCount(0)).build();
                    scheduler.scheduleJob(trigger);

                    AuditInfo ai = AuditUtils.generateAuditInfo(sched, AuditUtils.getLocation(sched), sched.getName(), "updated");
                    AuditUtils.addAuditDetail(ai, "date", "triggerRunDate", ATTRIBUTE_TRIGGER_RUN_DATE, scheduledOccurrence.getRunDate(), newTime);
                    this.eventSender.send(new TransactionalEvent(new ScheduleUpdateEvent(sched, sched, Arrays.asList(ai)),
                        new ScheduleUpdatePostEvent(scheduledOccurrence.getSchedule(), scheduledOccurrence.getSchedule(), Arrays.asList(ai))));    
                } else {
                    try {
                        scheduler.triggerJob(jobKey, jobDetail.getJobDataMap());

                        // Last occurrence has been run, the schedule can be removed.
                        if(scheduledOnce || lastTrigger) {

                            // wait until the job has actually executed before removing it
                            List<HistoricScheduledOccurrence> hsos = null;
                            boolean jobRan = false;

                            while(!jobRan) {
                                hsos = getHistoricOccurrences(new ScheduledOccurrenceQuery(scheduledOccurrence.getSchedule().getName(), null, null, null, null)).getHistoricScheduledOccurrences();
                                for(HistoricScheduledOccurrence hso : hsos) {
                                    if(hso.getName().equals(scheduledOccurrence.getSchedule().getName())) {
                                        jobRan = true;
                                    }
                                }
                            }
                            try {
                                Schedule s = getScheduleByKey(jobKey, false);
                                if(s != null) { 
                                    deleteSchedule(s, false);
                                }
                            } catch (Exception e) { // job has run, but exception deleting. swallow it.
                            }
                        }
                    } catch(SchedulerException e) {
                        log.error("Error occurred trying to run job now: "+jobKey.getName(), e);
                        String errorMessage = messageSource.getMessage("ScheduleManagementService.triggerJobNowFailed.msg", new String[] {jobKey.getName()});
                        throw new ScheduleException(errorMessage, e);
                    }
                }
            } catch(SchedulerException e) {
                String scheduleName = scheduledOccurrence.getSchedule().getName();
                String errorMessage = messageSource.getMessage("ScheduleManagementService.updateFailed.msg", new String[] {scheduleName});
                log.error("Failed to update scheduled occurrence with name = " + scheduleName + ", jobkey = " + jobKey + ", exception message = " + e.getMessage(), e);
                throw new ScheduleException(errorMessage, e);
            }
        }
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        if(!this.initialized) {
            this.initialized = true;
            try {
                SchedulerFactory sf = new StdSchedulerFactory(this.properties);
                this.scheduler = sf.getScheduler();
                if (!this.scheduler.isStarted()) {
                    this.startScheduler(this.scheduler, this.startupDelay);
                }
            } catch (SchedulerException e) {
                String message = "Error starting the scheduler";
                if (this.messageSource != null) {
                    message = this.messageSource.getMessage("ScheduleManagementService.schedulerStartFailed.msg");
                }
                log.error(message, e);
            }
        }
    }

    /*
     * Start the Quartz Scheduler, respecting the "startupDelay" setting.
     */
    protected void startScheduler(final Scheduler quartzScheduler, final int quartzStartupDelay) throws SchedulerException {
        if (quartzStartupDelay <= 0) {
            this.log.info("Starting Quartz Scheduler now");
            quartzScheduler.start();
        }
        else {
            if (this.log.isInfoEnabled()) {
                this.log.info("Will start Quartz Scheduler [" +
                        quartzScheduler.getSchedulerName() +
                        "] in " + quartzStartupDelay + " seconds");
            }
            Thread schedulerThread = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(quartzStartupDelay * 1000);
                    }
                    catch (InterruptedException ex) {
                        // simply proceed
                    }
                    if (ScheduleManagementServiceImpl.this.log.isInfoEnabled()) {
                        ScheduleManagementServiceImpl.this.log.info("Starting Quartz Scheduler now, after delay of " + quartzStartupDelay +
                                " seconds");
                    }
                    try {
                        quartzScheduler.start();
                    }
                    catch (SchedulerException ex) {
                        throw new SchedulingException("Could not start Quartz Scheduler after delay", ex);
                    }
                }
            };
            schedulerThread.setName(quartzScheduler.getSchedulerName() + "_StartupThread");
            schedulerThread.setDaemon(true);
            schedulerThread.start();
        }
    }

    public void destroy() throws SchedulerException {        
        this.log.info("Shutting down Quartz Scheduler");
        if (null != this.scheduler) {
            this.scheduler.shutdown(true);
        }
    }

    private void validateTimeZoneIdentifier(TimeZone tz, String timeZoneId) {
        if(tz.getID().equals(timeZoneId) == false) {
            String errorMessage = this.messageSource.getMessage("ScheduleManagementService.invalidTimeZone.msg", new String[] {timeZoneId});
            throw new ValidationException(errorMessage);
        }
    }


    /*
     * Compare current trigger with the one being updated
     * 
     * We explicitly check for differences in properties, instead of doing a equals() object comparison,
     * because some attribute details of the scheduler trigger may not be changed
     */
    private boolean hasTriggerChanged(ScheduleTrigger origTrig, ScheduleTrigger other) {
        if (origTrig == null && other == null) {
            return false; 
        }

        if (origTrig != null && other == null) {
            return true;
        }

        if (origTrig == null && other != null) {
            return true;
        } 

        if (origTrig != null && other != null) {
            if (origTrig.getStartDate() == null) {
                if (other.getStartDate() != null) {
                    return true;
                }
            } else if (!origTrig.getStartDate().equals(DateBuilder.evenMinuteDateBefore(other.getStartDate()))) {
                return true;
            }
            
            if (origTrig.getEndDate() == null) {
                if (other.getEndDate() != null) {
                    return true;
                }
            } else if (!origTrig.getEndDate().equals(other.getEndDate())) {
                return true;
            }

            if (origTrig.getTriggerType() == null) {
                if (other.getTriggerType() != null) {
                    return true;
                }
            } else if (!origTrig.getTriggerType().equals(other.getTriggerType())) {
                return true;
            }

            if (origTrig.getDaysOfWeek() == null) {
                if (other.getDaysOfWeek() != null) {
                    return true;
                }
            } else if (!origTrig.getDaysOfWeek().equals(other.getDaysOfWeek())) {
                return true;
            }
            if (origTrig.getNumOccurrences() != other.getNumOccurrences()) {
                return true;
            }
            if (origTrig.getInterval() != other.getInterval()) {
                return true;
            }
            if (origTrig.getRepeatForever() != other.getRepeatForever()) {
                return true;
            }
            if (!EqualsUtils.equals(other.getTimeZone(), origTrig.getTimeZone())) {
                return true;
            }           
        } else {
            return false;
        }
        return false;
    }


    private static void addParameterValueAuditDetails(AuditInfo ai, CollectionDiff<ParameterValue> diff, MessageSourceAccessor msgSource) {
        List<ParameterValue> additions = (List<ParameterValue>) diff.getAdditions();
        List<ParameterValue> removals = (List<ParameterValue>) diff.getRemovals();

        Map<String, ParameterValue> addMap = new HashMap<String, ParameterValue>();
        for(ParameterValue pv : additions) {
            addMap.put(pv.getName(), pv);
        }
        Map<String, ParameterValue> removedMap = new HashMap<String, ParameterValue>();
        for(ParameterValue pv : removals) {
            removedMap.put(pv.getName(), pv);
        }

        for(ParameterValue pv : additions) {
            String pvName = pv.getName();
            String baseAttrName = getJobParameterNameForAuditDetail(pvName);
            // Check removals, maybe old add set contained value
            ParameterValue oldPv = removedMap.get(pv.getName());
            if(pv.getType() == ParameterType.FOLDER || pv.getType() == ParameterType.FILE) {
                TypedVersionSpecification oldTv = (oldPv == null) ? null : ((TypedVersionSpecification)oldPv.getValue());
                TypedVersionSpecification newTv = (TypedVersionSpecification)pv.getValue();
                String oldPathValue = null;
                String oldVersionValue = null;

                // handle add of default job parm to added value
                if(oldPv == null) {
                    oldPathValue = "<default>";
                    oldVersionValue = "<default>";
                } else {
                    if(oldTv != null) {
                        oldPathValue = oldTv.getPath();
                        oldVersionValue = oldTv.getVersion();
                    }
                }
                AuditUtils.addAuditDetail(ai, "string", "Job parameter", formatJobParameterDetailName(baseAttrName, JOB_PARAMETER_PATH), 
                        oldPathValue, newTv != null ? newTv.getPath() : null);
                if(pv.getType() == ParameterType.FILE) {
                    String latest = msgSource.getMessage(LATEST_VERSION_NAME);
                    if(oldVersionValue == null || oldVersionValue.equals("*")) {
                        oldVersionValue = latest;
                    }
                    String newVersionValue = null;
                    if(newTv != null) {
                        newVersionValue = newTv.getVersion();
                        if(newVersionValue == null || newVersionValue.equals("*"))
                            newVersionValue = latest;
                    }

                    AuditUtils.addAuditDetail(ai, "string", "Job parameter", formatJobParameterDetailName(baseAttrName, JOB_PARAMETER_VERSION), oldVersionValue, 
                            newVersionValue);
                }
            } else if(pv.getType() == ParameterType.CHARACTER_MASKED) {                
                if(oldPv != null) {
                    Object oldValueObj = oldPv.getValue();
                    if(EqualsUtils.notEquals(oldValueObj, pv.getValue())) {
                        String oldVal = null;
                        String pval = null;

                        if(oldValueObj != null && !oldValueObj.toString().isEmpty())
                            oldVal = "*****";

                        if(pv.getValue() != null && !pv.getValue().toString().isEmpty())
                            pval = "*****";

                        if(oldVal != null || pval != null) // both values empty, skip. No changes!
                            AuditUtils.addAuditDetail(ai, "string", 
                                    "Job parameter", baseAttrName, oldVal, pval, false);
                    }
                } else {
                    String pval = null;
                    if(pv.getValue() != null && !pv.getValue().toString().isEmpty())
                        pval = "*****";
                    AuditUtils.addAuditDetail(ai, "string", "Job parameter", baseAttrName, "<default>", pval, false);
                }
            }
            else if (pv.getType() == ParameterType.DATE) {
                AuditUtils.addAuditDetail(ai, "date", "Job parameter", baseAttrName, (oldPv == null) ? "<default>" : oldPv.getValue(), pv.getValue());
            } else {
                AuditUtils.addAuditDetail(ai, "string", "Job parameter", baseAttrName, (oldPv == null) ? "<default>" : oldPv.getValue(), pv.getValue());
            }
        }
        for(ParameterValue rpv : removals) {
            ParameterValue check = addMap.get(rpv.getName());
            if(check == null) {
                String pvName = rpv.getName(); 
                String baseAttrName = getJobParameterNameForAuditDetail(pvName);
                if(rpv.getType() == ParameterType.FOLDER || rpv.getType() == ParameterType.FILE) {
                    TypedVersionSpecification tv = (TypedVersionSpecification)rpv.getValue();
                    AuditUtils.addAuditDetail(ai, "string", "Job parameter", 
                            formatJobParameterDetailName(baseAttrName, JOB_PARAMETER_PATH), tv != null ? tv.getPath() : null, "<default>");                   
                    if(rpv.getType() == ParameterType.FILE) {
                        String versionValue = null; 
                        if(tv != null) {
                            versionValue = tv.getVersion();
                            if(versionValue == null || versionValue.equals("*")) {
                                versionValue = msgSource.getMessage(LATEST_VERSION_NAME);
                            }
                        }

                        AuditUtils.addAuditDetail(ai, "string", "Job parameter", 
                                formatJobParameterDetailName(baseAttrName, JOB_PARAMETER_VERSION), versionValue, "<default>");
                    }
                } else if(rpv.getType() == ParameterType.CHARACTER_MASKED) {
                    String pval = (String)rpv.getValue();
                    if(rpv.getValue() != null && !rpv.getValue().toString().isEmpty())
                        pval = "*****";
                    AuditUtils.addAuditDetail(ai, "string", "Job parameter", 
                            getJobParameterNameForAuditDetail(rpv.getName()), pval, "<default>", false);
                } else if (rpv.getType() == ParameterType.DATE) {
                    AuditUtils.addAuditDetail(ai, "date", "Job parameter", getJobParameterNameForAuditDetail(pvName), rpv.getValue(), "<default>");
                } else {
                    AuditUtils.addAuditDetail(ai, "string", "Job parameter", getJobParameterNameForAuditDetail(pvName), rpv.getValue(), "<default>");
                }
            }
        }
    }
    
    private static void addParameterValueAuditDetailsOnJobChange(AuditInfo ai, List<ParameterValue> values, MessageSourceAccessor msgSource) {

        if(values != null) {
            for(ParameterValue pv : values) {
                String pvName = pv.getName();
                String baseAttrName = getJobParameterNameForAuditDetail(pvName);

                if(pv.getType() == ParameterType.FOLDER || pv.getType() == ParameterType.FILE) {
                    TypedVersionSpecification newTv = (TypedVersionSpecification)pv.getValue();
                    // handle add of default job parm to added value
                    AuditUtils.addAuditDetail(ai, "string", "Job parameter", 
                            formatJobParameterDetailName(baseAttrName, JOB_PARAMETER_PATH), "<default>", newTv != null ? newTv.getPath() : null);
                    if(pv.getType() == ParameterType.FILE) {

                        String newVersionValue = null;
                        if(newTv != null) {
                            newVersionValue = newTv.getVersion();
                            if(newVersionValue == null || newVersionValue.equals("*"))
                                newVersionValue = msgSource.getMessage(LATEST_VERSION_NAME);
                        }
                        AuditUtils.addAuditDetail(ai, "string", "Job parameter", formatJobParameterDetailName(baseAttrName, JOB_PARAMETER_VERSION), "<default>", 
                                newVersionValue);
                    }
                } else if(pv.getType() == ParameterType.CHARACTER_MASKED) {
                    String pval = null;
                    if(pv.getValue() != null && !pv.getValue().toString().isEmpty())
                        pval = "*****";
                    AuditUtils.addAuditDetail(ai, "string", "Job parameter", baseAttrName, "<default>", pval);
                }
                else if (pv.getType() == ParameterType.DATE) {
                    AuditUtils.addAuditDetail(ai, "date", "Job parameter", baseAttrName, "<default>", pv.getValue());
                } else {
                    AuditUtils.addAuditDetail(ai, "string", "Job parameter", baseAttrName, "<default>", pv.getValue());
                }
            }
        }
    }

    private static String formatJobParameterDetailName(String baseAttrName, String detailAttrName) {
        return baseAttrName+"::"+detailAttrName;
    }

    private static String getJobParameterNameForAuditDetail(String jobParameterName) {
        StringBuffer buf = new StringBuffer();
        buf.append("Job parameter");
        buf.append("::").append(jobParameterName);
        return buf.toString();
    }

    private void validateScheduleNameAndDescription(String name, String description) {
        ValidationUtils.validateString("Schedule Name", name, 1, 255, true,
                "[^\\u0000-\\u001F\\u0022\\u002A\\u002F\\u003A\\u003C\\u003E\\u003F\\u005C\\u007C\\u1680\\u180E\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2008\\u2009\\u200A\\u200B\\u2028\\u2029\\u205F\\u3000]*",
                true);
        ValidationUtils.validateMultiLineString("Schedule Description", description, 0, 1024, false, false);
    }
    
    /*
     * Check to make sure the from Date and to Date are within queryLimit years period.
     * 
     */
    private void validateQueryDates(Date fromDate, Date toDate) throws ScheduleException {
        long queryTimeDiff = toDate.getTime() - fromDate.getTime();
        long diffInDays = queryTimeDiff / (1000 * 60 * 60 * 24); 
        long limitInDays = 365 * this.queryLimit;
        if(diffInDays > limitInDays) {
            throw new ScheduleException("Date range for future occurrences can not exceed " + this.queryLimit + " years.");
        }
    }


    // The client interface names schedules by identifier (the job key name, unique over all
    // groups) and occurrences by schedule identifier and run time.

    private static final String OCCURRENCE_ID_SEPARATOR = ":";

    private JobKey getJobKeyByScheduleId(String scheduleId) throws ScheduleException, ObjectNotFoundException {
        Assert.hasText(scheduleId, "Schedule identifier required");
        try {
            for (String groupName : scheduler.getJobGroupNames()) {
                JobKey jobKey = new JobKey(scheduleId, groupName);
                if (scheduler.checkExists(jobKey)) {
                    return jobKey;
                }
            }
        } catch (SchedulerException e) {
            String errorMessage = messageSource.getMessage("ScheduleManagementService.getScheduleFailed.msg", new String[] {scheduleId});
            throw new ScheduleException(errorMessage, e);
        }
        throw new ObjectNotFoundException(messageSource.getMessage("ScheduleManagementService.getScheduleFailed.missing.msg"));
    }

    @Override
    @Transactional
    public ScheduleDescriptor getScheduleDescriptorById(String id) throws ScheduleException, ObjectNotFoundException {
        JobKey jobKey = getJobKeyByScheduleId(id);
        ScheduleDescriptor descriptor = getScheduleDescriptor(jobKey.getName(), jobKey.getGroup());
        if (descriptor == null) {
            throw new ObjectNotFoundException(messageSource.getMessage("ScheduleManagementService.getScheduleFailed.missing.msg"));
        }
        checkScheduleOwnerPrivileges(descriptor.getJobKeyName(), descriptor.getJobKeyGroupName(), descriptor.getOwner());
        return descriptor;
    }

    @Override
    @Transactional
    public Schedule getScheduleById(String scheduleId) throws ScheduleException, ObjectNotFoundException {
        return getScheduleByDescriptor(getScheduleDescriptorById(scheduleId));
    }

    @Override
    @Transactional
    public Schedule getScheduleByJobKeyNames(String jobKeyName, String jobKeyGroupName) throws ScheduleException, ObjectNotFoundException {
        return getSchedule(jobKeyName, jobKeyGroupName);
    }

    @Override
    @Transactional
    public void deleteScheduleById(String id) throws ScheduleException, ObjectNotFoundException {
        deleteSchedule(getScheduleDescriptorById(id));
    }

    @Override
    @Transactional
    public void pauseScheduleById(final String scheduleId) throws ScheduleException, ObjectNotFoundException {
        pauseSchedule(getScheduleDescriptorById(scheduleId));
    }

    @Override
    @Transactional
    public void resumeScheduleById(final String scheduleId) throws ScheduleException, ObjectNotFoundException {
        resumeSchedule(getScheduleDescriptorById(scheduleId));
    }

    @Override
    @Transactional
    public void runNow(FutureScheduledOccurrence occurrence) throws ScheduleException, ObjectNotFoundException {
        updateScheduledOccurrence(occurrence, true, null);
    }

    @Override
    @Transactional
    public void runNow(String occurrenceId) throws ScheduleException, ObjectNotFoundException {
        Assert.hasText(occurrenceId, "Occurrence identifier required");
        int separator = occurrenceId.lastIndexOf(OCCURRENCE_ID_SEPARATOR);
        Assert.isTrue(separator > 0, "Invalid occurrence identifier: " + occurrenceId);
        Date runDate;
        try {
            runDate = new Date(Long.parseLong(occurrenceId.substring(separator + 1)));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid occurrence identifier: " + occurrenceId);
        }
        ScheduleDescriptor descriptor = getScheduleDescriptorById(occurrenceId.substring(0, separator));
        ScheduledOccurrenceQuery query = new ScheduledOccurrenceQuery(null, null, null,
                org.apache.commons.lang.time.DateUtils.addMinutes(runDate, 1), null);
        for (FutureScheduledOccurrence occurrence : getFutureOccurrencesFromSchedules(Arrays.asList(descriptor), query)) {
            if (occurrenceId.equals(occurrence.getIdentifier())) {
                runNow(occurrence);
                return;
            }
        }
        throw new ObjectNotFoundException("Scheduled occurrence does not exist: " + occurrenceId);
    }

    @Override
    @Transactional(readOnly = true)
    public HistoricScheduledOccurrence getHistoricOccurrenceById(String occurrenceId) {
        Assert.hasText(occurrenceId, "Occurrence identifier required");
        HistoricScheduledOccurrence occurrence = historicScheduledOccurrenceDao.findByIdentifier(occurrenceId);
        if (occurrence != null) {
            checkPrivileges(occurrence.getOwner());
        }
        return occurrence;
    }

    @Override
    @Transactional
    public void deleteHistoricOccurrenceById(String occurrenceId) {
        if (getHistoricOccurrenceById(occurrenceId) != null) {
            historicScheduledOccurrenceDao.delete(occurrenceId);
        }
    }

    @Override
    @Transactional
    public void deleteHistoricOccurrence(HistoricScheduledOccurrence occurrence) {
        Assert.notNull(occurrence, "Historic occurrence required for delete");
        deleteHistoricOccurrenceById(occurrence.getIdentifier());
    }

    @Override
    @Transactional
    public void deleteHistoricOccurrences(List<HistoricScheduledOccurrence> occurrences) {
        Assert.notNull(occurrences, "Historic occurrences required for delete");
        for (HistoricScheduledOccurrence occurrence : occurrences) {
            deleteHistoricOccurrence(occurrence);
        }
    }

    /**
     * The occurrence queries are limited to a date range of this many years.
     */
    @Override
    public int getOccurrencesLimit() {
        return queryLimit;
    }

    /**
     * Gives each schedule to newOwner and reports each one in the returned status; one failing
     * schedule does not stop the others.
     */
    @Override
    public ActionStatus batchUpdateScheduleOwners(
            Set<ScheduleSearchResultItem> scheduleItems, String previousOwner,
            UserDescriptor newOwner) {
        Assert.notEmpty(scheduleItems, "Schedules are required.");
        Assert.notNull(newOwner, "Schedule owner is required.");
        ActionStatusHelper helper = new ActionStatusHelper(messageSource, new ActionStatus("ScheduleManagementService.updateOwner.status"));
        for (ScheduleSearchResultItem item : scheduleItems) {
            String name = item.getName();
            try {
                ScheduleDescriptor schedule = getScheduleDescriptorById(item.getIdentifier());
                name = schedule.getName();
                updateScheduleOwner(schedule, previousOwner, newOwner);
                helper.addActionStatusEntry(name, "info.ok");
            } catch (Exception e) {
                helper.addActionStatusEntryFull(name, "error.updateFailed", e.getMessage(), true);
            }
        }
        return helper.endAndGetActionStatus();
    }


    @Override
    public List<ScheduleSearchResultItem> findSearchResultItemsByQuery(
            ScheduleQuery query, int searchLimit) {
        List<ScheduleSearchResultItem> ret = new ArrayList<ScheduleSearchResultItem>();
        ScheduleSearchResultItem sched = null;
        try {
            List<String> groupNames = scheduler.getJobGroupNames();
            for(String groupName : groupNames) {
                Set<JobKey> jobKeys = scheduler.getJobKeys(GroupMatcher.groupEquals(groupName));
                for(JobKey jobKey : jobKeys) {
                    JobDetail jobDetail = scheduler.getJobDetail(jobKey);
                    JobDataMap jobDataMap = jobDetail.getJobDataMap();
                    String schedOwner = (String)jobDataMap.get("scheduleOwner");
                    String schedName = (String)jobDataMap.get("scheduleName");
                    if( query.getOwner().equalsIgnoreCase(schedOwner) &&
                            (query.getName() != null && !query.getName().trim().isEmpty() &&
                            query.getName().equalsIgnoreCase(schedName))) {
                        sched = toScheduleSearchResultItem(jobKey, jobDataMap);
                        if(sched != null) {
                            ret.add(sched);
                        }
                    } 
                }
            }
        } catch (SchedulerException e) {
            log.error("An error occurred retrieving schedule search results.", e);
        }
        return ret;
    }
    
    private ScheduleSearchResultItem toScheduleSearchResultItem(JobKey jobKey, JobDataMap jobDataMap) {
        ScheduleSearchResultItem sched = null;
        try {
            sched = new ScheduleSearchResultItem();
            sched.setIdentifier(jobKey.getName());
            sched.setName((String)jobDataMap.get("scheduleName"));
            Date modifiedDate = (Date) jobDataMap.get("scheduledDate");
            sched.setLastModifiedDate(modifiedDate);
            sched.setOwner((String)jobDataMap.get("scheduleOwner"));

            Resource schedulableResource = (Resource) jobDataMap.get("job");

            sched.setJob(schedulableResource);

            boolean isSchedulableValid = false;
            if(URIUtility.isDepotFile(schedulableResource.getUri())
                    || ClientSecurityContext.getCurrentUserId().equals(jobKey.getGroup())) { 
                isSchedulableValid = this.scheduleJobHelper.isValidSchedulableResource(schedulableResource);
            }
            if (!isSchedulableValid) {
                sched.setStatus(ScheduleStatus.WARNING_JOB_NOT_GOTTEN);
            }
            TriggerState triggerState = scheduler.getTriggerState(new TriggerKey(jobKey.getName(), jobKey.getGroup()));
            if (triggerState != null) {
                sched.setStatus(getScheduleStatusFromTriggerState(triggerState, sched.getStatus()));
            } else {
                sched.setStatus(getScheduleStatus(jobKey, sched.getStatus()));
            }
        } catch (SchedulerException e) {
            // return the item with the information gathered so far
        }
        return sched;
    }

    /**
     * Moves the schedule (job and trigger) into the group of the new owner, who then owns it and
     * runs it. The schedule must still belong to previousOwner.
     */
    public void updateScheduleOwner(ScheduleDescriptor schedule, String previousOwner, UserDescriptor newOwner) throws ScheduleException {
        Assert.notNull(schedule, "Schedule is required.");
        Assert.notNull(newOwner, "Schedule owner is required.");
        Assert.hasText(newOwner.getUserId(), "Schedule owner is required.");
        checkScheduleOwnerPrivileges(schedule.getJobKeyName(), schedule.getJobKeyGroupName(), schedule.getOwner());
        if (previousOwner != null && !previousOwner.equals(schedule.getOwner())) {
            throw new IllegalStateException("The owner of schedule " + schedule.getName() + " has changed.");
        }
        String newOwnerId = newOwner.getUserId();
        if (newOwnerId.equals(schedule.getOwner())) {
            throw new IllegalArgumentException("The new owner is the current owner of schedule " + schedule.getName());
        }
        JobKey oldKey = new JobKey(schedule.getJobKeyName(), schedule.getJobKeyGroupName());
        String newGroup = getGroupNameOfUser(newOwnerId);
        try {
            JobDetail jobDetail = scheduler.getJobDetail(oldKey);
            Trigger trigger = scheduler.getTrigger(new TriggerKey(oldKey.getName(), oldKey.getGroup()));
            if (jobDetail == null || trigger == null) {
                throw new IllegalStateException(messageSource.getMessage("ScheduleManagementService.getScheduleFailed.missing.msg"));
            }
            JobDataMap jobData = jobDetail.getJobDataMap();
            jobData.put("scheduleOwner", newOwnerId);
            jobData.put("runAsUser", newOwnerId);
            jobData.put("jobKeyGroupName", newGroup);
            JobDetail moved = jobDetail.getJobBuilder().withIdentity(oldKey.getName(), newGroup).usingJobData(jobData).build();
            Trigger movedTrigger = trigger.getTriggerBuilder().withIdentity(oldKey.getName(), newGroup).forJob(moved).build();
            scheduler.deleteJob(oldKey);
            scheduler.scheduleJob(moved, movedTrigger);
            log.info("Changed owner of schedule " + schedule.getName() + " from " + schedule.getOwner() + " to " + newOwnerId);
        } catch (SchedulerException e) {
            throw new IllegalStateException("Failed to change the owner of schedule " + schedule.getName() + ": " + e.getMessage(), e);
        }
    }
}
