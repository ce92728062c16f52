package com.ralnoro.lsaf.svcs.scheduler.client;

import java.util.Set;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.exception.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.exception.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.scheduler.client.query.ScheduleQuery;
import com.ralnoro.lsaf.svcs.scheduler.client.query.ScheduleSearchResultItem;

import java.util.List;

/**
 * Schedule Management services.
 */
public interface ScheduleManagementService {
	

    /**
     * Save a schedule to the scheduler.
     * @param schedule
     * @return saved schedule
     * @throws ScheduleException
     */
    Schedule createSchedule(Schedule schedule) throws ScheduleException;
    
    /**
     * Update a schedule in the scheduler.
     * @param schedule
     * @return updated schedule
     * @throws ScheduleException
     */
    Schedule updateSchedule(Schedule schedule) throws ScheduleException, ObjectNotFoundException;

    /**
     * delete the given schedule.
     * @param schedule
     * @throws ScheduleException
     */
    void deleteSchedule(ScheduleDescriptor schedule) throws ScheduleException, ObjectNotFoundException;
    
    /**
     * delete a schedule from the scheduler.
     * @param id
     * @throws ScheduleException
     */
    void deleteScheduleById(String id) throws ScheduleException, ObjectNotFoundException;

    /**
     * delete the given list of schedules.
     * @param schedules
     * @throws ScheduleException
     */
    void deleteSchedules(List<ScheduleDescriptor> schedules) throws ScheduleException, ObjectNotFoundException;
    
    /**
     * delete the given list of historic occurrences.
     * @param occurrences
     */
    void deleteHistoricOccurrences(List<HistoricScheduledOccurrence> occurrences);

    /**
     * delete the given historic occurrence.
     * @param occurrance
     */
    void deleteHistoricOccurrence(HistoricScheduledOccurrence occurrance);


    /**
     * delete the given historic occurrence.
     * @param occurranceId
     */
    void deleteHistoricOccurrenceById(String occurranceId);
    
    /**
     * Get HistoricScheduledOccurrence by the given occurranceId.
     *
     * @param occurranceId    the id of the historic occurrence
     * @return the historic occurrence
     */
    HistoricScheduledOccurrence getHistoricOccurrenceById(String occurranceId);
	
    /**
     * Force the execution of the schedule corresponding to the given @see FutureScheduledOccurrence.
     *
     * @param occurrence the @see FutureScheduledOccurrence corresponding to the schedule to be forced for execution.
     * @throws ScheduleException
     */
    void runNow(FutureScheduledOccurrence occurrence) throws ScheduleException, ObjectNotFoundException;


    /**
     * Force the execution of the scheduled job corresponding to the given occurrence ID.
     *
     * @param occurrenceId corresponding to the schedule to be forced for execution.
     * @throws ScheduleException
     */
    void runNow(String occurrenceId) throws ScheduleException, ObjectNotFoundException;
    

    /**
     * Get a @see ScheduleDescriptor by the given name.
     *
     * @param name    the name associated to the current schedule (specified at the time of creation)
     * @param owner   the name of the owner of the schedule
     * @return the schedule descriptor
     * @throws ScheduleException
     */
    ScheduleDescriptor getScheduleDescriptor(final String name, final String owner) throws ScheduleException, ObjectNotFoundException;

    /**
     * Get @see Schedule by the given name.
     *
     * @param uniqueName    the name associated to the current schedule (specified at the time of creation)
     * @param owner   the name of the owner of the schedule
     * @return the schedule
     * @throws ScheduleException
     */
    Schedule getSchedule(String uniqueName, String owner) throws ScheduleException, ObjectNotFoundException;
    
    /**
     * Get @see Schedule by the given id.
     *
     * @param scheduleId    the id associated to the created schedule
     * @return the schedule
     * @throws ScheduleException
     */
    Schedule getScheduleById(String scheduleId) throws ScheduleException, ObjectNotFoundException;
    
    /**
     * Get @see Schedule by the given @see ScheduleDescriptor.
     *
     * @param schedule    the @see ScheduleDescriptor associated to the current schedule
     * @return the schedule
     * @throws ScheduleException
     */
    Schedule getScheduleByDescriptor(ScheduleDescriptor schedule) throws ScheduleException, ObjectNotFoundException;

    /**
     * Get the list of all schedules.
     *
     * @return a list of @ScheduleDescriptor.
     * @throws ScheduleException
     */
    List<ScheduleDescriptor> getAllSchedules() throws ScheduleException;
    
    /**
     * Get the list of schedules for the authenticated user.
     *
     * @return a list of @ScheduleDescriptor.
     * @throws ScheduleException
     */
    List<ScheduleDescriptor> getSchedules() throws ScheduleException;

    /**
     * Retrieve the schedule associated with the id.
     *
     * @param id
     * @return @ScheduleDescriptor
     */
	ScheduleDescriptor getScheduleDescriptorById(String id) throws ScheduleException, ObjectNotFoundException;
	
	/**
	 * Get the list of FutureScheduledOccurrences that match the specified @ScheduledOccurrenceQuery.
	 *
	 * @param query the fetch criteria
	 * @return a @FutureScheduledOccurrencesResults object that includes certain fetch information and the list of
	 * 				@FutureScheduledOccurrences found
	 * @throws ScheduleException
	 */
	FutureScheduledOccurrencesResults getFutureOccurrences(ScheduledOccurrenceQuery query) throws ScheduleException;
	
	/**
	 * Get the list of HistoricScheduledOccurrences that match the specified @ScheduledOccurrenceQuery
	 * and fills the specified @HistoricScheduledOccurrencesResultsInfo with certain fetch information.
	 *
	 * @param query the fetch criteria criteria
	 * @return a @HistoricScheduledOccurrencesResultsInfo which is filled with certain fetch information and the list of
	 * 				@HistoricScheduledOccurrences found
	 * @throws ScheduleException
	 */
	HistoricScheduledOccurrencesResultsInfo getHistoricOccurrences(ScheduledOccurrenceQuery query) throws ScheduleException;
	
	
	/**
	 * Same as getFutureOccurrences but includes results from _all_ users.
	 *
	 * @param query the fetch criteria criteria
	 * @return an @FutureScheduledOccurrencesResults object that includes certain fetch information and the list of
	 * 				@FutureScheduledOccurrences found
	 * @throws ScheduleException
	 */
	FutureScheduledOccurrencesResults getAllFutureOccurrences(ScheduledOccurrenceQuery query) throws ScheduleException;
	
	/**
	 * Same as getHistoricOccurrences but includes results from _all_ users.
	 *
	 * @param query the fetch criteria criteria
	 * @return a @HistoricScheduledOccurrencesResultsInfo which is filled with certain fetch information and the list of
	 * 				@HistoricScheduledOccurrences found
	 * @throws ScheduleException
	 */
	HistoricScheduledOccurrencesResultsInfo getAllHistoricOccurrences(ScheduledOccurrenceQuery query) throws ScheduleException;
	
	/**
	 * Records a historic scheduled occurrence.
	 */
	HistoricScheduledOccurrence createHistoricScheduledOccurrence(HistoricScheduledOccurrence before) throws ObjectExistsException;
	
	/**
	 * Pause Schedule
	 * @throws ScheduleException 
	 */
	void pauseSchedule(ScheduleDescriptor schedule) throws ScheduleException;

	/**
	 * Pause Schedule
	 * @throws ScheduleException 
	 */
	void pauseScheduleById(final String scheduleId) throws ScheduleException, ObjectNotFoundException;
	
	/**
	 * Pause a list of Schedules
	 * @throws ScheduleException 
	 */
	void pauseSchedules(List<ScheduleDescriptor> schedules) throws ScheduleException;
	
	/**
	 * Resume Schedule
	 * @throws ScheduleException 
	 */
	void resumeSchedule(final ScheduleDescriptor sched) throws ScheduleException, ObjectNotFoundException;
	
	/**
	 * Resume Schedule
	 * @throws ScheduleException 
	 */
	void resumeScheduleById(final String scheduleId) throws ScheduleException, ObjectNotFoundException;
	
	/**
	 * Resume list of Schedule
	 * @throws ScheduleException 
	 */
	void resumeSchedules(final List<ScheduleDescriptor> scheds) throws ScheduleException, ObjectNotFoundException;
 
    /**
     * Unlike the other lookups here it declares no checked exception, so callers need no try
     * block. The handling of zero or negative maxMatches is left to the implementation.
     */
    List<ScheduleSearchResultItem> findSearchResultItemsByQuery(ScheduleQuery query, int maxMatches);
    
    /**
     * Gets a @see Schedule by a job key name and job group name
     *
     * @param jobKeyName    		the job name associated to the job key
     * @param jobKeyGroupName   	the job group name associated to the job key
     * @return the schedule
     * @throws ScheduleException
     */
    Schedule getScheduleByJobKeyNames(String jobKeyName, String jobKeyGroupName) throws ScheduleException, ObjectNotFoundException;    
    
    /**
     * Returns the MAX number of future or past occurrences returned for a given schedule
     * based on their repeat options.
     * @return the max limit of future or past occurrences returned for a given schedule
     */
    int getOccurrencesLimit();

	/**
	 * Change the owner of the schedules found by a search from the previous owner to the new one.
	 * 
	 * @return the outcome for each schedule
	 */
	ActionStatus batchUpdateScheduleOwners(Set<ScheduleSearchResultItem> scheduleItems, String previousOwner, UserDescriptor newOwner);
}
