package com.ralnoro.lsaf.svcs.work.task.impl.dao;

import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.work.task.client.UserTaskAssignment;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessUserTask;

import java.util.Date;
import java.util.Set;

/**
 * interface used by the worlflow task service to accumulate a history of task assignments  for
 * individual users
 */
public interface TaskHistoryDao {
	/**
	 * create a new history entry for a task that was just assigned to this user
	 * 
	 * @param t
	 */
	public void createUserTaskAssignmentHistory(ProcessUserTask t);

	
	/**
	 * Delete every assignment history entry recorded for this task identifier.
	 */
	public void deleteUserTaskAssignmentHistoryByTask(String taskIdentifier);

	/**
	 * Delete the assignment history of all tasks that belong to this process flow.
	 */
	public void deleteUserTaskAssignmentHistoryByProcessFlow(String processFlowIdentifier);

	
	/**
	 * Return the assignment history of one task, or an empty set when nothing is stored for it.
	 */
	public Set<UserTaskAssignment> findTaskAssignmentHistoryByTask(String taskIdentifier);

	
	/**
	 * update the assignement history to add the actual hours the task took this user
	 * to complete.
	 * 
	 * @param taskIdentifier the identifier that uniquely identify the assignement
	 * @param assignee the user who completed the task
	 * @param started date when the assign got started by this assignee
	 * @param actualHours The worked hours for this assignement 
	 */
	public void updateActualHoursOfTaskAssignment(String taskIdentifier,UserDescriptor assignee,Date started,Float actualHours);	

	/**
	 * update the assignement history to change the date when it was started
	 * 
	 * @param taskIdentifier  the identifier that uniquely identify the assignement
	 * @param assignee
	 * @param assigned
	 * @param newDate the new date when the assignement was started.
	 */
	public void updateDateStartedOfTaskAssignment(String taskIdentifier,UserDescriptor assignee,Date assigned,Date newDate);

}
