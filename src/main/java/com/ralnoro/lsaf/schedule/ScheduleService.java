package com.ralnoro.lsaf.schedule;

import java.util.Set;

/**
 * Service that handles schedule management.
 * 
 * @see Schedule
 */
public interface ScheduleService {

    /**
     * Create a new schedule.
     * 
     * @param name name of the schedule
     * @param description description of the schedule
     * @param schedulable schedulable element
     * @param trigger trigger to use for the schedule
     * @return the newly created {@link Schedule}
     * @throws ScheduleException if any problem occurs
     */
    public Schedule createSchedule(String name, String description, Schedulable schedulable,
            ScheduleTrigger trigger) throws ScheduleException;

    /**
     * Update an existing schedule.
     * 
     * @param schedule schedule to update
     * @return the updated {@link Schedule}
     * @throws ScheduleException if any other problem occurs
     * @throws ScheduleNotFoundException if the schedule could not be found
     */
    public Schedule updateSchedule(Schedule schedule) throws ScheduleException,
            ScheduleNotFoundException;

    /**
     * Delete an existing schedule.
     * 
     * @param scheduleId id of the schedule to delete
     * @throws ScheduleException if any other problem occurs
     * @throws ScheduleNotFoundException if the schedule could not be found
     */
    public void deleteSchedule(String scheduleId) throws ScheduleException,
            ScheduleNotFoundException;

    /**
     * Retrieve the details of the specified schedule.
     * 
     * @param scheduleId id of the schedule to retrieve
     * @return the corresponding {@link Schedule}
     * @throws ScheduleException if any other problem occurs
     * @throws ScheduleNotFoundException if the schedule could not be found
     */
    public Schedule getSchedule(String scheduleId) throws ScheduleException,
            ScheduleNotFoundException;

    /**
     * Get the summary of all schedules.
     * 
     * @return all schedules
     * @throws ScheduleException if any other problem occurs
     */
    public Set<ScheduleDescriptor> getAllSchedules() throws ScheduleException;

    /**
     * Get all schedules for current user.
     * 
     * @return all schedules for current user.
     */
    public Set<ScheduleDescriptor> getCurrentUserSchedules() throws ScheduleException;

    /**
     * Pause a schedule: suspend its execution, until it is resumed.
     * 
     * @param scheduleId id of the schedule
     * @throws ScheduleException if any other problem occurs
     * @throws ScheduleNotFoundException if the schedule could not be found
     */
    public void pauseSchedule(String scheduleId) throws ScheduleException,
            ScheduleNotFoundException;

    /**
     * Resume a schedule: put it in a state, from which it can execute.
     * 
     * @param scheduleId id of the schedule to resume
     * @throws ScheduleException if any problem occurs
     * @throws ScheduleNotFoundException if the schedule could not be found
     */
    public void resumeSchedule(String scheduleId) throws ScheduleException,
            ScheduleNotFoundException;

    /**
     * Check if a schedule exists for the given id.
     * 
     * @param id id to check for
     * @return true if a schedule exists, false otherwise
     */
    public boolean scheduleExists(String id);

    /**
     * Takes a folder, not a schedule id. Unlike most methods of this service, it declares no
     * checked exception, so callers get no ScheduleException to handle here.
     */
    public boolean isRepositoryJobScheduled(String folder);

    /**
     * Takes a schedule id, unlike the repository check, which takes a folder. Unlike that check,
     * it declares ScheduleException, so callers must catch it or declare it.
     */
    public boolean isWorkspaceJobScheduled(String scheduleId) throws ScheduleException;
}
