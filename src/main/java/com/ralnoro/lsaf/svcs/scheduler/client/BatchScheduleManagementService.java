/*
 * Batch contract for the scheduler that deletes, pauses or resumes many schedules and deletes
 * historic occurrences, each from either full objects or ids. Every method returns an
 * ActionStatusToken and declares no checked exceptions.
 */
package com.ralnoro.lsaf.svcs.scheduler.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.List;
import java.util.Set;

public interface BatchScheduleManagementService {
	ActionStatusToken deleteSchedules(List<ScheduleDescriptor> schedules);
	/**
	 * Ids arrive as a Set, so duplicates collapse before the call.
	 */
	ActionStatusToken deleteSchedulesById(Set<String> scheduleIds);
	ActionStatusToken pauseSchedules(List<ScheduleDescriptor> schedules);
	ActionStatusToken pauseSchedulesById(Set<String> scheduleIds);
	ActionStatusToken resumeSchedules(List<ScheduleDescriptor> schedules);
	ActionStatusToken resumeSchedulesById(Set<String> scheduleIds);
	ActionStatusToken deleteHistoricOccurrences(Set<HistoricScheduledOccurrence> occurrences);
	ActionStatusToken deleteHistoricOccurrencesById(Set<String> occurrenceIds);
}
