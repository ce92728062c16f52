package com.ralnoro.lsaf.macro.execution.schedule;

import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.core.type.AttributeDefinition;
import com.ralnoro.lsaf.execution.job.Job;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.SasProperty;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.execution.ValidatedSubmittableJob;
import com.ralnoro.lsaf.macro.execution.job.JobUtils;
import com.ralnoro.lsaf.schedule.Schedule;
import com.ralnoro.lsaf.schedule.ScheduleDescriptor;
import com.ralnoro.lsaf.schedule.ScheduleException;
import com.ralnoro.lsaf.schedule.ScheduleJobInfo;
import com.ralnoro.lsaf.schedule.ScheduleNotFoundException;
import com.ralnoro.lsaf.schedule.ScheduleTrigger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static entry points for SAS macros. Public methods do not throw: outcomes go into the Result,
 * and failures return "", false or nothing.
 */
public final class ScheduleService
{
    private static Log LOG = LogFactory.getLog(ScheduleService.class);

	// This enum's names must match the interval values of ScheduleTrigger.TriggerType.
	public enum ScheduleIntervalType
	{
		/**
		 * Converted by name with TriggerType.valueOf, so each constant must exist there too; a
		 * constant without a match throws IllegalArgumentException.
		 */
		MINUTELY, HOURLY, DAILY
	}
	
	// How a repeating schedule ends.
	public enum ScheduleEndType
	{
		/**
		 * NONE makes the trigger repeat forever; DATE and OCCURRENCES read endValue.
		 */
		NONE, DATE, OCCURRENCES
	}
	
	private static ScheduleService FOR_COVERAGE = new ScheduleService();
	
	/**
	 * Not instantiable from outside.
	 */
	private ScheduleService()
	{
	}
	
	/**
	 * Obtain the ScheduleService.
	 * 
	 * @return An instance of the com.ralnoro.lsaf.schedule.ScheduleService class.
	 */
	private static com.ralnoro.lsaf.schedule.ScheduleService doGetService()
	{
		// The API service is fetched on every call; nothing is cached here.
		return ServiceManagerFactory.getApiScheduleService();
	}
	
	private static Schedule doGetSchedule(String scheduleId) throws ScheduleException, ScheduleNotFoundException
	{
		// Checked before the API call, so a missing id never reaches the service.
		ValidationUtils.validateRequiredParameter(scheduleId, "Schedule id");
		return doGetService().getSchedule(scheduleId);
	}

	/*
	 * Private method that converts a Schedule object into a List of
	 * SASProperty objects.
	 */
	private static final List<SasProperty> doConvertScheduleToProperties(Schedule schedule)
	{
		// Properties are added in a fixed order, with dates tagged by the DATE attribute type
		// name.
		List<SasProperty> sps = new ArrayList<SasProperty>();

		//
		// Miscellaneous schedule-related properties.
		//
		sps.add(new SasProperty("scheduleId", schedule.getId()));
		sps.add(new SasProperty("name", schedule.getName()));
		sps.add(new SasProperty("description", schedule.getDescription()));
		sps.add(new SasProperty("owner", schedule.getOwner()));
		sps.add(new SasProperty("status", schedule.getStatus().name()));
		sps.add(new SasProperty("lastModified", SasUtils.toSasPropertyString(AttributeDefinition.AttributeType.DATE.name(), SasUtils.toSasString(schedule.getLastModified()))));

		//
		// Schedulable properties.
		//	
		// Cast the Schedulable to ScheduleJobInfo
		// so that we can retrieve the job information.
		//
		ScheduleJobInfo job = (ScheduleJobInfo)schedule.getSchedulable();
		// The cast above assumes the schedulable is a ScheduleJobInfo. Any other type throws
		// ClassCastException, which the caller's catch records in the result.
		sps.add(new SasProperty("jobLocation", job.getSourceLocation().name()));
		sps.add(new SasProperty("jobPath", job.getPath()));
		sps.add(new SasProperty("jobVersion", job.getVersion()));
		
		// The job's parameter values are handled through another method.

		//
		// Extract schedule trigger type information for this schedule.
		//
		ScheduleTrigger st = schedule.getTrigger();
		
		sps.add(new SasProperty("triggerType", st.getTriggerType().name()));
		sps.add(new SasProperty("triggerStartDate", SasUtils.toSasPropertyString(AttributeDefinition.AttributeType.DATE.name(), SasUtils.toSasString(st.getStartDate()))));
		// The interval and end fields are listed for every trigger type, whether or not that type
		// uses them.
		sps.add(new SasProperty("triggerInterval", SasUtils.toSasString(st.getInterval())));
		sps.add(new SasProperty("triggerEndDate", SasUtils.toSasPropertyString(AttributeDefinition.AttributeType.DATE.name(), SasUtils.toSasString(st.getEndDate()))));
		sps.add(new SasProperty("triggerOccurrences", SasUtils.toSasString(st.getNumOccurrences())));
		sps.add(new SasProperty("triggerRepeatForever", SasUtils.toSasString(st.getRepeatForever())));
		
		// The trigger's weekdays-of-week value is a Set.
		Set<ScheduleTrigger.DayOfWeek> dwSet = st.getDaysOfWeek();
		String daysString = ""; // default to empty string
		if (dwSet != null)
		{
			// Create a List out of the Set and sort it.
			List<ScheduleTrigger.DayOfWeek> dwList = new ArrayList<ScheduleTrigger.DayOfWeek>(dwSet);
			// Sorted because set order is not fixed; enums sort by declaration order, so the
			// string is stable across calls.
			Collections.sort(dwList);
			// Turn the list into a SAS comma delimited string.
			daysString = SasUtils.toSasCommaDelimitedString(dwList);
		}
		
		sps.add(new SasProperty("triggerWeekdays", daysString));

		return sps;
	}
	
	/*
	 * Private convenience method to create an enclosed schedule.
	 * 
	 * @param triggerType One of the supported schedule trigger types: ONCE, MINUTELY, HOURLY, DAILY, WEEKLY.
	 * 
	 * @param sasSchedule Wrapper classes that contains all required scheduled definition elements
	 * (besides the job definition info).
	 * 
	 * @param sasJob Defines the job info and any associated job parameter values.
	 * 
	 * @return The created schedule's id.
	 * 
	 * @throws Exception Any error that occurs during processing of the request.
	 */
	private static String doCreateNewSchedule(ScheduleTrigger.TriggerType triggerType, SasSchedule sasSchedule, SasSchedulableJob sasJob) throws Exception
	{
		// Immediately validate the job item and obtain its information.
		ValidatedSubmittableJob vj = JobUtils.getValidatedSchedulableJob(sasJob);
		
		// Get the job's required base information. This approach uses the common JobUtils validation
		// methods for both submittable job and schedulable job parameters.
		Job job = new Job(vj.getPath(),  vj.getVersion());
		// The job is validated and built before the trigger, so an invalid job is reported even
		// when schedule fields are also wrong. The trigger type must be set on sasSchedule before
		// toScheduleTrigger, which reads it; for interval types the conversion then replaces it
		// from intervalType.
		job.setSourceLocation(vj.getSourceLocation());

		// The jobInfo object is the third argument for the createSchedule() call.
		ScheduleJobInfo jobInfo = new ScheduleJobInfo(job,  vj.getParameterValues());
		
		// Set the common required schedule trigger attributes.
		sasSchedule.setTriggerType(triggerType);
				
		//
		// Create, set the trigger's attributes as passed by the user. This conversion
		// wraps an validation effort within itself. 
		// 
		ScheduleTrigger trigger = sasSchedule.toScheduleTrigger();
		
		// Time to create the schedule and return the id back to the SAS macro level..
		Schedule newSched = doGetService().createSchedule(sasSchedule.getName(), sasSchedule.getDescription(), jobInfo, trigger);
		
		// The id is returned only when createSchedule succeeds; any exception passes up to the
		// public caller.
		return newSched.getId();
	}
	
	/**
	 * 	SAS macro: createOneTimeSchedule: Create a new one-time schedule.
	 * 
	 * @param sasSchedule Wrapper classes that contains all required scheduled definition elements
	 * (besides the schedulable definition type).
	 * 
	 * @param jobInfo Wrapper classes that contains all required schedulable definition elements
	 * (besides the scheduled definition type).
	 * 
	 * @return The id of the schedule that was created.
	 */
	public static String createOneTimeSchedule(SasSchedule sasSchedule, SasSchedulableJob jobInfo, Result result)
	{
	    if (LOG.isDebugEnabled()) {
	    	LOG.debug("Create one-time schedule: " + sasSchedule.getName());
	    }
		
		try
		{	
			// Success is recorded before the work; on any exception the catch hands the same
			// result to ExceptionHandler.
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return doCreateNewSchedule(ScheduleTrigger.TriggerType.ONCE, sasSchedule, jobInfo);
		}
		catch (Exception e)
		{
			ExceptionHandler.handleException(e, result);
		}

		// Reached only after an exception; the empty string stands for no schedule created.
		return "";
	}

	/**
	 * 	SAS macro: createInterval
	 * Create a new interval schedule.
	 * 
	 * @param sasSchedule Wrapper classes that contains all required scheduled definition elements
	 * (besides the job definition info).
	 * 
	 * @param jobInfo Defines the job info and any associated job parameter values.
	 * 
	 * @return The created schedule's id.
	 */
	public static String createIntervalSchedule(SasSchedule sasSchedule, SasSchedulableJob jobInfo, Result result)
	{
	    if (LOG.isDebugEnabled()) {
	    	LOG.debug("Create interval schedule: " + sasSchedule.getName());
	    }
		
		try
		{
			// Resolve the ScheduleIntervalType enum value using our common validation 
			// method.
			ScheduleIntervalType sit = ValidationUtils.validateUpcasedEnum(sasSchedule.getIntervalType(), "Schedule interval type", ScheduleIntervalType.class);
	
			// The API's TriggerType Interval enums match the string values of the ScheduleIntervalType enums.
			// Use valueOf to convert our enum to the corresponding TriggerType value.
			ScheduleTrigger.TriggerType tt = ScheduleTrigger.TriggerType.valueOf(sit.name().trim().toUpperCase());
			
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return doCreateNewSchedule(tt, sasSchedule, jobInfo);
		}
		catch (Exception e)
		{
			ExceptionHandler.handleException(e, result);
		}

		return "";
	}

	/**
	 * 	SAS macro: createWeeklySchedule
	 * Create a new weekly schedule.
	 * 
	 * @param sasSchedule Wrapper classes that contains all required scheduled definition elements
	 * (besides the job definition info).
	 * 
	 * @param jobInfo Defines the job info and any associated job parameter values.
	 * 
	 * @return The created schedule's id.
	 */
	public static String createWeeklySchedule(SasSchedule sasSchedule, SasSchedulableJob jobInfo, Result result)
	{
	    if (LOG.isDebugEnabled()) {
	    	LOG.debug("Create weekly schedule: " + sasSchedule.getName());
	    }
		
		try
		{	
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return doCreateNewSchedule(ScheduleTrigger.TriggerType.WEEKLY, sasSchedule, jobInfo);
		}
		catch (Exception e)
		{
			ExceptionHandler.handleException(e, result);
		}

		return "";
	}

	/**
	 * 	SAS macro: getAllSchedules: Get all of the schedules that are viewable by user.
	 */
	public static void getAllSchedules(SasSchedulesResult result)
	{
	    if (LOG.isDebugEnabled()) {
	    	LOG.debug("Getting all schedules");
	    }
		
		try
		{
		    Set<ScheduleDescriptor> scheds = doGetService().getAllSchedules();
			// The descriptors are copied into the result's own list, so callers read them by index
			// without further API calls.
			result.setSchedules(scheds);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
	    }
	    catch (Exception e)
	    {
	       ExceptionHandler.handleException(e, result);
	    }
	}

	/**
	 * 	SAS macro: getMySchedules: get all of the schedules that are viewable by user, except
	 * 	these schedules are only schedules owned by user.
	 */
	public static void getMySchedules(SasSchedulesResult result)
	{
	    if (LOG.isDebugEnabled()) {
	    	LOG.debug("Getting schedules for current user");
	    }
		
		try
		{
			// Query all schedules for the current user and store into our wrapper result
			// object so that the SAS macro layer has access to the information without
			// having to invoke an API method.
			Set<ScheduleDescriptor> scheds = doGetService().getCurrentUserSchedules();
			result.setSchedules(scheds);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
	    }
	    catch (Exception e)
	    {
	       ExceptionHandler.handleException(e, result);
	    }
	}

	/**
	 * 	SAS macro: scheduleExistsByName: See if a schedule exists by name.
	 * @return true if exist; false if not. 
	 */
	public static boolean scheduleExistsByName(String scheduleName, Result result)
	{
	    if (LOG.isDebugEnabled()) {
	    	LOG.debug("Determining if schedule exists by name: " + scheduleName);
	    }
	    
		try
		{
			ValidationUtils.validateRequiredParameter(scheduleName, "Schedule name");
			// Lookup is by name, not id.
			boolean exists = doGetService().scheduleExists(scheduleName);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return exists;
	    }
	    catch (Exception e)
	    {
	    	// On any exception false is returned, so the return value alone does not separate a
	    	// failed check from an absent name.
	    	ExceptionHandler.handleBooleanMethodException(e, result);
	    	return false;
	    }
	}

	/**
	 * 	SAS macro: scheduleExistsById: Determine if a schedule exists by id.
	 * @return true if exist; false if not. 
	 */
	public static boolean scheduleExistsById(String scheduleId, Result result)
	{
		
	    if (LOG.isDebugEnabled()) {
	    	LOG.debug("Determining if schedule exists by id: " + scheduleId);
	    }
	    
		try
		{
			// Cheat a little here by using our doGetSchedule() method:
			// if it does not throw a NOT_FOUND exception, then the id
			// must exist.
			doGetSchedule(scheduleId);
			
			// A schedule id was specified that resolved into one of our schedules.
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return true;
	    }
	    catch (Exception e)
	    {
	    	// A missing id and any other failure, including a blank id, both return false; the
	    	// return value alone does not separate them.
	    	ExceptionHandler.handleBooleanMethodException(e, result);
	    	return false;
	    }
	}
	
	/**
	 * 	SAS macro: deleteSchedule:  delete a schedule whose id is scheduleId.
	 * 
	 * @param scheduleId  The id of the schedule to delete.
	 */
	public static void deleteSchedule(String scheduleId, Result result)
	{
	    if (LOG.isDebugEnabled()) {
	    	LOG.debug("Deleting schedule " + scheduleId);
	    }
	    
		try
		{
			// Validate the input id.
		    ValidationUtils.validateRequiredParameter(scheduleId, "Schedule id");
		    
			// No existence check precedes the delete; how a missing id is handled is left to the
			// API.
			doGetService().deleteSchedule(scheduleId);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
	    }
	    catch (Exception e)
	    {
	       ExceptionHandler.handleException(e, result);
	    }
	}

	/**
	 * 	SAS macro: pauseSchedule: Pause the enclosed schedule id, thus putting it 
	 * into a PAUSED state.
	 * 
	 * @param scheduleId  The id of the schedule to pause.
	 */
	public static void pauseSchedule(String scheduleId, Result result)
	{
	    if (LOG.isDebugEnabled()) {
	    	LOG.debug("Pausing schedule " + scheduleId);
	    }
	    
		try
		{
			// Validate the input id.
		    ValidationUtils.validateRequiredParameter(scheduleId, "Schedule id");
		    
		    doGetService().pauseSchedule(scheduleId);
		    
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
	    }
	    catch (Exception e)
	    {
	       ExceptionHandler.handleException(e, result);
	    }
	}

	/**
	 * 	SAS macro: resumeSchedule: Resume a paused schedule specified by scheduleId,
	 * thus putting it back into a RUNNING state.
	 * 
	 * @param scheduleId  The id of the schedule to resume.
	 */
	public static void resumeSchedule(String scheduleId, Result result)
	{
	    if (LOG.isDebugEnabled()) {
	    	LOG.debug("Resuming schedule " + scheduleId);
	    }

		try
		{
			// Validate the input id.
			ValidationUtils.validateRequiredParameter(scheduleId, "Schedule id");
			
			doGetService().resumeSchedule(scheduleId);
			
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
	    }
	    catch (Exception e)
	    {
	       ExceptionHandler.handleException(e, result);
	    }		
	}

	/**
	 * 	SAS macro: getScheduleStatus: Get the run-time ScheduleStatus of the
	 * scheduleId.
	 * 
	 * @return The status of the schedule as an enum name.
	 */
	public static String getScheduleStatus(String scheduleId, Result result)
	{
	    if (LOG.isDebugEnabled()) {
	    	LOG.debug("Getting status for schedule: " + scheduleId);
	    }
	    
		try
		{
	    	// The helper method does the validation.
			Schedule sched = doGetSchedule(scheduleId);
				
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			
			// Return the status as a String.
			return sched.getStatus().name();
	    }
	    catch (Exception e)
	    {
	       ExceptionHandler.handleException(e, result);
	       
	       // Returned after any failure, including an unknown id.
	       return "";
	    }		
	}

	/**
	 * 	SAS macro: getScheduleProperties: Get properties for the enclosed scheduleId.
	 */
	public static void getScheduleProperties(String scheduleId, SasSchedulePropertiesResult result)
	{
	    if (LOG.isDebugEnabled()) {
	    	LOG.debug("Getting properties for schedule: " + scheduleId);
	    }
	    
		try
		{
	       // The helper method does the validation.
			Schedule sched = doGetSchedule(scheduleId);

			// The result keeps the caller's scheduleId as given, whereas getScheduleJobParameters
			// stores the id read back from the schedule.
			List<SasProperty> properties = doConvertScheduleToProperties(sched);

			// Store to our result wrapper class so that SAS will have easy access
			// to the schedule properties.
			result.setScheduleProperties(scheduleId , sched.getName(), properties);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
	    }
	    catch (Exception e)
	    {
	       ExceptionHandler.handleException(e, result);
	    }		
	}

	/**
	 * 	SAS macro: getScheduleJobParameters: Get the job parameters for schedule.
	 */
	public static void getScheduleJobParameters(String scheduleId, SasScheduleParametersResult result)
	{
	    if (LOG.isDebugEnabled()) {
	    	LOG.debug("Getting job parameters for schedule: " + scheduleId);
	    }

	    try
		{
	       // The helper method does the validation.
			Schedule sched = doGetSchedule(scheduleId);
			
			// From the schedule instance, get the schedulable and
			// cast it as a ScheduleJobInfo so that its parameter information can be retrieved.
			ScheduleJobInfo sji  = (ScheduleJobInfo)sched.getSchedulable();

			// Store to our result wrapper class so that SAS will have easy access
			// to the job parameters.
			result.setScheduleParameters(sched.getId(), sched.getName(), sji);
			// Reached only when the schedulable was a ScheduleJobInfo; any other type fails at the
			// cast and is recorded by the catch.
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
	    }
	    catch (Exception e)
	    {
	       ExceptionHandler.handleException(e, result);
	    }		
	}

	/**
	 * 	SAS macro: isJobScheduled: Determine if a job has been scheduled.
	 */
	public static boolean isJobScheduled(String jobSourceLocation, String jobPath, Result result)
	{
	    if (LOG.isDebugEnabled()) {
	    	LOG.debug("Determining if " + jobSourceLocation + " job is scheduled: " + jobPath);
	    }	
	    
		try
		{
			// Validate the input path and source location.
			ValidationUtils.assertRequiredPath(jobPath);
			// The path is checked before the location, so a bad path is reported first.
			SourceLocation srcLoc = ValidationUtils.validateSourceLocation(jobSourceLocation);

			boolean isScheduled = false;
			
			// Every location other than REPOSITORY is treated as a workspace.
			if (SourceLocation.REPOSITORY.equals(srcLoc))
			{
				isScheduled = doGetService().isRepositoryJobScheduled(jobPath);
			}
			else
			{
				isScheduled = doGetService().isWorkspaceJobScheduled(jobPath);
			}

			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
	
			return isScheduled;
	    }
	    catch (Exception e)
	    {
	       // As with the existence checks, false is returned on any failure.
	       ExceptionHandler.handleBooleanMethodException(e, result);
	       
	       return false;
	    }
	}
	
}
