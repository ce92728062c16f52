/*
 * Converts schedules, triggers, schedulables and their enums in both directions between the API
 * schedule types and the scheduler client types. The whole-object converters build a new target
 * and hand each field to a narrower converter: a schedule conversion calls the schedulable,
 * trigger and status converters, and a trigger conversion calls the trigger-type and day-of-week
 * converters. Most converters map null input to null, and each enum converter throws
 * SystemException for a constant its switch does not name. Schedulables are handled only as job
 * infos, through casts. Nothing is kept between calls, so they can be made in any order.
 */
package com.ralnoro.lsaf.schedule.impl;

import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.execution.job.Job;
import com.ralnoro.lsaf.execution.job.ParameterValue;
import com.ralnoro.lsaf.execution.job.impl.JobHelper;
import com.ralnoro.lsaf.schedule.Schedulable;
import com.ralnoro.lsaf.schedule.ScheduleDescriptor;
import com.ralnoro.lsaf.schedule.ScheduleTrigger;
import com.ralnoro.lsaf.core.ResourceUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.ScheduleJobInfo;
import com.ralnoro.lsaf.svcs.scheduler.client.Schedule;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Static converters between the API schedule types (com.ralnoro.lsaf.schedule) and the scheduler
 * client types (com.ralnoro.lsaf.svcs.scheduler.client). The class holds no state.
 */
public final class ScheduleHelper
{
    /**
     * Builds a server schedule for a schedule that does not exist yet, so id, owner and status
     * stay unset. Only name, description, schedulable and trigger are copied, and a null
     * schedulable or trigger leaves that field null.
     */
    public static Schedule toServerSchedule(String name,
                                            String description,
                                            Schedulable apiSchedulable,
                                            ScheduleTrigger trigger)
    {
        Schedule serverSched = new Schedule();
        
        serverSched.setName(name);
        serverSched.setDescription(description);
        serverSched.setSchedulable(toServerSchedulable(apiSchedulable));
        serverSched.setTrigger(toServerTrigger(trigger));
        
        return serverSched;
    }
    
    /**
     * Unlike the overload above, this copies id, owner and status, which suits an existing
     * schedule. apiSchedule is dereferenced without a null check. The job URI and scheduled date
     * that toApiSchedule reads are not written back here.
     */
    public static Schedule toServerSchedule(com.ralnoro.lsaf.schedule.Schedule apiSchedule)
    {
        Schedule serverSched = new Schedule();
        
        serverSched.setName(apiSchedule.getName());
        serverSched.setDescription(apiSchedule.getDescription());
        serverSched.setId(apiSchedule.getId());
        serverSched.setOwner(apiSchedule.getOwner());
        serverSched.setSchedulable(toServerSchedulable(apiSchedule.getSchedulable()));
        serverSched.setTrigger(toServerTrigger(apiSchedule.getTrigger()));
        serverSched.setStatus(toServerScheduleStatus(apiSchedule.getStatus()));
        
        return serverSched;
    }
    
    public static com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger
        toServerTrigger(ScheduleTrigger apiTrigger)
    {
        if (apiTrigger == null) { return null; }
        com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger serverTrigger = new com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger();
        // Trigger type and days of week go through the enum converters, so an unmapped constant
        // throws SystemException. The remaining fields are copied as they are.
        serverTrigger.setTriggerType(toServerTriggerType(apiTrigger.getTriggerType()));
        // The API set becomes a list in the set's iteration order.
        serverTrigger.setDaysOfWeek(toServerDaysOfWeek(apiTrigger.getDaysOfWeek()));
        serverTrigger.setEndDate(apiTrigger.getEndDate());
        serverTrigger.setInterval(apiTrigger.getInterval());
        serverTrigger.setNumOccurrences(apiTrigger.getNumOccurrences());
        serverTrigger.setRepeatForever(apiTrigger.getRepeatForever());
        serverTrigger.setStartDate(apiTrigger.getStartDate());
        // the API trigger names no time zone: a weekly trigger fires in the server's
        serverTrigger.setTimeZone(TimeZone.getDefault().getID());
        return serverTrigger;
    }
    
    /**
     * Like toServerTrigger, null maps to null. Callers such as toApiSchedule pass the server
     * trigger straight through.
     */
    public static ScheduleTrigger
        toApiTrigger(com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger serverTrigger)
    {
        if (serverTrigger == null) { return null; }
        // The server trigger's time zone is not copied, so it is lost on the way to the API.
        ScheduleTrigger apiTrigger = new ScheduleTrigger();
        apiTrigger.setTriggerType(toApiTriggerType(serverTrigger.getTriggerType()));
        apiTrigger.setDaysOfWeek(toApiDaysOfWeek(serverTrigger.getDaysOfWeek()));
        apiTrigger.setEndDate(serverTrigger.getEndDate());
        apiTrigger.setInterval(serverTrigger.getInterval());
        apiTrigger.setNumOccurrences(serverTrigger.getNumOccurrences());
        // The server side exposes repeat-forever through an is-getter, and the API side through
        // getRepeatForever in toServerTrigger.
        apiTrigger.setRepeatForever(serverTrigger.isRepeatForever());
        apiTrigger.setStartDate(serverTrigger.getStartDate());
        return apiTrigger;
    }
    
    public static com.ralnoro.lsaf.schedule.Schedule
        toApiSchedule(Schedule serverSchedule)
    {
        if (serverSchedule == null)
        {
            return null;
        }
        
        // The constructor takes id, name, description, owner, status, job URI, scheduled date,
        // schedulable and trigger in that order. The job URI is read only when the server job is
        // present; otherwise null is passed.
        return new com.ralnoro.lsaf.schedule.Schedule(serverSchedule.getId(),
                                                  serverSchedule.getName(),
                                                  serverSchedule.getDescription(),
                                                  serverSchedule.getOwner(),
                                                  toApiScheduleStatus(serverSchedule.getStatus()),
                                                  serverSchedule.getJob() != null ? serverSchedule.getJob().getUri() : null,
                                                  serverSchedule.getScheduledDate(),
                                                  toApiSchedulable(serverSchedule.getSchedulable()),
                                                  toApiTrigger(serverSchedule.getTrigger()));
    }
    
    public static ScheduleDescriptor
        toApiScheduleDescriptor(com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor
                serverSchedule)
    {
        if (serverSchedule == null)
        {
            return null;
        }
        
        // Carries the same leading fields as toApiSchedule but no schedulable or trigger, so it
        // suits listings.
        return new ScheduleDescriptor(serverSchedule.getId(),
                                      serverSchedule.getName(),
                                      serverSchedule.getDescription(),
                                      serverSchedule.getOwner(),
                                      toApiScheduleStatus(serverSchedule.getStatus()),
                                      serverSchedule.getJob() != null ? serverSchedule.getJob().getUri() : null,
                                      serverSchedule.getScheduledDate());
    }
    
    /**
     * The argument must be a ScheduleJobInfo, or the cast fails with ClassCastException. Like
     * toServerSchedulable, null maps to null.
     */
    public static Schedulable toApiSchedulable(com.ralnoro.lsaf.svcs.scheduler.client.Schedulable
            serverSchedulable)
    {
        if (serverSchedulable == null)
        {
            return null;
        }
        
        // Right now, only job schedules are supported.
        ScheduleJobInfo serverScheduleJobInfo = (ScheduleJobInfo)serverSchedulable;
        // All four stay null when the server job URI is null, so the Job below is then built with
        // a null path, version and source location rather than failing.
        String uri = null;
        String path = null;
        String version = null;
        SourceLocation sourceLocation = null;
        
        if(serverScheduleJobInfo.getJobUri() != null)
        {
            uri = serverScheduleJobInfo.getJobUri();
            // Path and version are both split out of the one URI by ResourceUtils.
            path = ResourceUtils.getPath(uri);
            version = ResourceUtils.getVersion(uri);
            // Any non-null URI that ResourceUtils does not report as a repository file is treated
            // as a workspace file.
            if(ResourceUtils.isRepositoryFile(uri))
            {
                sourceLocation = SourceLocation.REPOSITORY;   
            }
            else
            {
                sourceLocation = SourceLocation.WORKSPACE;
            }

        }
        

        // The Job is built even with no URI, so every non-null server schedulable yields an API
        // job info.
        Job job = new Job(path, version); 
        job.setSourceLocation(sourceLocation);

        com.ralnoro.lsaf.schedule.ScheduleJobInfo apiSchedJobInfo =
                new com.ralnoro.lsaf.schedule.ScheduleJobInfo(job);

        
        // Parameter values are converted by JobHelper whether or not a job URI was present.
        apiSchedJobInfo.setParameterValues(
                JobHelper.toApiParameterValues(serverScheduleJobInfo.getParamValues()));
        
        return apiSchedJobInfo;
    }
    
    private static com.ralnoro.lsaf.svcs.scheduler.client.Schedulable
        toServerSchedulable(Schedulable apiSchedulable)
    {
        // Null maps to null. Any other input must be an API ScheduleJobInfo, or the cast below
        // throws ClassCastException.
        if (apiSchedulable == null)
        {
            return null;
        }
        
        ScheduleJobInfo serverScheduleJobInfo = new ScheduleJobInfo();
        
        // Right now, only job schedules are supported.

        com.ralnoro.lsaf.schedule.ScheduleJobInfo apiScheduleJobInfo = (com.ralnoro.lsaf.schedule.ScheduleJobInfo )apiSchedulable;
        String jobUri = null;
        // Only REPOSITORY leads to a repository URI. Every other source location, including null,
        // leads to a workspace URI, which is built without a version.
        if (apiScheduleJobInfo.getSourceLocation() == SourceLocation.REPOSITORY)
        {
            // The version is trimmed before the URI is built, so " 2.1 " is passed as "2.1". A
            // null version stays null, and the second argument is null on both branches.
            jobUri = ResourceUtils.toRepositoryUri(apiScheduleJobInfo.getPath(), null, apiScheduleJobInfo.getVersion() != null? apiScheduleJobInfo.getVersion().trim(): null);
        }
        else
        {
            jobUri = ResourceUtils.toWorkspaceUri(apiScheduleJobInfo.getPath(), null);
        }

        // The URI built here is what toApiSchedulable later splits back into path, version and
        // source location.
        serverScheduleJobInfo.setJobUri(jobUri);
        
        List<ParameterValue> parmValues = null;
        if (apiSchedulable instanceof com.ralnoro.lsaf.schedule.ScheduleJobInfo)
        {
            parmValues = ((com.ralnoro.lsaf.schedule.ScheduleJobInfo)apiSchedulable).getParameterValues();
        }
        
        // parmValues is passed on even when it is null, and JobHelper decides the server value for
        // that case.
        serverScheduleJobInfo.setParamValues(JobHelper.toServerParameterValues(parmValues));
        
        return serverScheduleJobInfo;
    }
    
    /**
     * The LinkedHashSet keeps the list's order, keeps an entry only once when it equals an earlier
     * one, and holds a null entry where the list had one. A null list throws NullPointerException
     * in the loop.
     */
    public static Set<ScheduleDescriptor>
        toApiScheduleDescriptors(List<com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor> serverScheduleDescriptors)
    {
        Set<ScheduleDescriptor> apiSchedDescs = new LinkedHashSet<ScheduleDescriptor>();
        
        for (com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor serverSchedDesc : serverScheduleDescriptors)
        {
            apiSchedDescs.add(toApiScheduleDescriptor(serverSchedDesc));
        }
        
        return apiSchedDescs;
    }
    
    private static com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.DayOfWeek
            toServerDayOfWeek(ScheduleTrigger.DayOfWeek apiDayOfWeek)
    {
        // The null check has to come first, because a switch on a null enum throws
        // NullPointerException.
        if (apiDayOfWeek == null)
        {
            return null;
        }
        
        // Each constant maps to the server constant of the same name. A constant missing from this
        // switch falls through to the SystemException below.
        switch (apiDayOfWeek)
        {
        case MON:
            return com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.DayOfWeek.MON;
        case TUE:
            return com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.DayOfWeek.TUE;
        case WED:
            return com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.DayOfWeek.WED;
        case THU:
            return com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.DayOfWeek.THU;
        case FRI:
            return com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.DayOfWeek.FRI;
        case SAT:
            return com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.DayOfWeek.SAT;
        case SUN:
            return com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.DayOfWeek.SUN;
        }
        
        // Unmapped value!
        throw new SystemException("Unmapped api day of week: " + apiDayOfWeek.name());
    }
    
    private static List<com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.DayOfWeek>
            toServerDaysOfWeek(Set<ScheduleTrigger.DayOfWeek> apiDaysOfWeek)
    {
        // A null set gives a null list, not an empty one.
        if (apiDaysOfWeek == null)
        {
            return null;
        }
        
        List<com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.DayOfWeek> serverDaysOfWeek =
                new ArrayList<com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.DayOfWeek>();
        
        // The input is a set, so the list built here can't hold a duplicate day.
        for (ScheduleTrigger.DayOfWeek apiDayOfWeek : apiDaysOfWeek)
        {
            serverDaysOfWeek.add(toServerDayOfWeek(apiDayOfWeek));
        }
        
        return serverDaysOfWeek;
    }
    
    
    private static ScheduleTrigger.DayOfWeek
            toApiDayOfWeek(com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.DayOfWeek serverDayOfWeek)
    {
        // The null check has to come first, because a switch on a null enum throws
        // NullPointerException.
        if (serverDayOfWeek == null)
        {
            return null;
        }
        
        // Mirrors toServerDayOfWeek constant for constant. A server day not named here throws
        // SystemException.
        switch (serverDayOfWeek)
        {
        case MON:
            return ScheduleTrigger.DayOfWeek.MON;
        case TUE:
            return ScheduleTrigger.DayOfWeek.TUE;
        case WED:
            return ScheduleTrigger.DayOfWeek.WED;
        case THU:
            return ScheduleTrigger.DayOfWeek.THU;
        case FRI:
            return ScheduleTrigger.DayOfWeek.FRI;
        case SAT:
            return ScheduleTrigger.DayOfWeek.SAT;
        case SUN:
            return ScheduleTrigger.DayOfWeek.SUN;
        }
        
        // Unmapped value!
        throw new SystemException("Unmapped server day of week: " + serverDayOfWeek.name());
    }
    
    private static Set<ScheduleTrigger.DayOfWeek>
            toApiDaysOfWeek(List<com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.DayOfWeek> serverDaysOfWeek)
    {
        if (serverDaysOfWeek == null)
        {
            return null;
        }
        
        // The LinkedHashSet keeps the server list's order but drops repeats, so [MON, MON, FRI]
        // becomes {MON, FRI}.
        Set<ScheduleTrigger.DayOfWeek> apiDaysOfWeek =
                new LinkedHashSet<ScheduleTrigger.DayOfWeek>();
        
        for (com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.DayOfWeek serverDayOfWeek : serverDaysOfWeek)
        {
            // A null element in the server list maps to null and is stored as a null entry in the
            // set.
            apiDaysOfWeek.add(toApiDayOfWeek(serverDayOfWeek));
        }
        
        return apiDaysOfWeek;
    }
    
    private static com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.TriggerType
            toServerTriggerType(ScheduleTrigger.TriggerType apiTriggerType)
    {
        if (apiTriggerType == null)
        {
            return null;
        }
        
        // Constants map by the same name. A trigger type missing from this switch throws
        // SystemException instead of passing as null.
        switch (apiTriggerType)
        {
        case ONCE:
            return com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.TriggerType.ONCE;
        case DAILY:
            return com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.TriggerType.DAILY;
        case HOURLY:
            return com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.TriggerType.HOURLY;
        case MINUTELY:
            return com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.TriggerType.MINUTELY;
        case WEEKLY:
            return com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.TriggerType.WEEKLY;
        }
        
        // Unmapped value!
        throw new SystemException("Unmapped api trigger type: " + apiTriggerType.name());
    }
    
    private static ScheduleTrigger.TriggerType
            toApiTriggerType(com.ralnoro.lsaf.svcs.scheduler.client.ScheduleTrigger.TriggerType serverTriggerType)
    {
        if (serverTriggerType == null)
        {
            return null;
        }
        
        // The reverse of toServerTriggerType. The two switches must be changed together, or a
        // round trip of a new type fails in one direction.
        switch (serverTriggerType)
        {
        case ONCE:
            return ScheduleTrigger.TriggerType.ONCE;
        case DAILY:
            return ScheduleTrigger.TriggerType.DAILY;
        case HOURLY:
            return ScheduleTrigger.TriggerType.HOURLY;
        case MINUTELY:
            return ScheduleTrigger.TriggerType.MINUTELY;
        case WEEKLY:
            return ScheduleTrigger.TriggerType.WEEKLY;
        }
        
        // Unmapped value!
        throw new SystemException("Unmapped server trigger type: " + serverTriggerType.name());
    }
    
    private static ScheduleDescriptor.ScheduleStatus
        toApiScheduleStatus(com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor.ScheduleStatus
                serverScheduleStatus)
    {
        if (serverScheduleStatus == null)
        {
            return null;
        }
        
        // Two server statuses collapse into one API status, so this mapping can't be exactly
        // reversed.
        switch (serverScheduleStatus)
        {
        case NORMAL:
            return ScheduleDescriptor.ScheduleStatus.NORMAL;
        case PAUSED:
            return ScheduleDescriptor.ScheduleStatus.PAUSED;
        // WARNING_JOB_NOT_GOTTEN falls through to the JOB_NOT_AVAILABLE case. A round trip turns
        // server WARNING_JOB_NOT_GOTTEN into API JOB_NOT_AVAILABLE and then into server
        // JOB_NOT_AVAILABLE.
        case WARNING_JOB_NOT_GOTTEN:
        case JOB_NOT_AVAILABLE:
            return ScheduleDescriptor.ScheduleStatus.JOB_NOT_AVAILABLE;
        case ERROR:
            return ScheduleDescriptor.ScheduleStatus.ERROR;
        }
        
        // Unmapped value!
        throw new SystemException("Unmapped server schedule status: " + serverScheduleStatus.name());
    }
    
    private static com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor.ScheduleStatus
        toServerScheduleStatus(ScheduleDescriptor.ScheduleStatus apiScheduleStatus)
    {
        if (apiScheduleStatus == null)
        {
            return null;
        }
        
        // No API status maps to WARNING_JOB_NOT_GOTTEN, so toServerSchedule never sends that
        // status. An API status not named here throws SystemException.
        switch (apiScheduleStatus)
        {
        case NORMAL:
            return com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor.ScheduleStatus.NORMAL;
        case PAUSED:
            return com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor.ScheduleStatus.PAUSED;
        case JOB_NOT_AVAILABLE:
            return com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor.ScheduleStatus.JOB_NOT_AVAILABLE;
        case ERROR:
            return com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor.ScheduleStatus.ERROR;
        }
        
        // Unmapped value!
        throw new SystemException("Unmapped api schedule status: " + apiScheduleStatus.name());
    }
}
