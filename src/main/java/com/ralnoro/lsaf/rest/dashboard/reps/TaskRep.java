/*
 * Converts a workflow ProcessTask into a flat representation for the dashboard task list.
 * toTaskRep copies the common fields, turning dates and status-like values into strings. For a
 * ProcessUserTask it also copies the assignee, hours, complexity, priority and dates. It then
 * derives the whole days left until the due date and that figure as a percentage of the days
 * between assignment and due date. Date getters return an empty string in place of null, and
 * setAttribute merges attributes by name.
 */
package com.ralnoro.lsaf.rest.dashboard.reps;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessUserTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskRep {
	private static final Log log = LogFactory.getLog(TaskRep.class);
	
	private String _id;
	/**
	 * Set only for user tasks; stays 0 for other task types.
	 */
	private float _actualHours;
	private String _name;
	private String _taskId;
	private String _description;
	private String _complexity;
	private String _priority;
	private String _status;
	private String _created;
	private String _started;
	private String _completed;
	private String _dueDate;
	private String _assignee;
	/**
	 * The same list object passed in is kept, and setAttribute adds to or changes it in place.
	 */
	private List<Attribute> _attributes;
	private String _taskStatus;
	private String _processFlow;
	private String _activityType;
	private String _processInstanceId;
	private String _assignedDate;
	/**
	 * Whole days until the due date, negative once overdue, and -1 when a user task has no due
	 * date.
	 */
	private long _remaining;
	/**
	 * Days remaining as a percentage of the assigned-to-due span, stored as float; -1 when there
	 * is no due date.
	 */
	private float _percentRemaining;
	
	public TaskRep() {
	}
	
	public TaskRep(String id) {
		_id = id;
	}
	
	/**
	 * Status, task status, activity type and process flow must be non-null, since each is
	 * dereferenced; a failure leaves the fields set before it in place.
	 */
	public void toTaskRep(ProcessTask taskObj) {
		setId(taskObj.getIdentifier());
		setName(taskObj.getName());
		setCompleted(taskObj.getCompleted());
		setCreated(taskObj.getCreated());
		setDescription(taskObj.getDescription());
		setStarted(taskObj.getStarted());
		setStatus(taskObj.getStatus().toString());
		setTaskStatus(taskObj.getTaskStatus().toString());
		setActivityType(taskObj.getActivityType().toString());
		setProcessFlow(taskObj.getProcessFlow().getName());
		setProcessInstanceId(taskObj.getProcessInstanceId());
		setTaskId(taskObj.getTaskId());
		setAttributes(taskObj.getAttributes());
		
		// Only user tasks get assignee, hours, complexity, priority and the remaining-time
		// figures; other tasks keep 0 and null there.
		if (taskObj instanceof ProcessUserTask) {
			ProcessUserTask userTask = (ProcessUserTask) taskObj;
			// A user task needs complexity and priority; a null in either throws NullPointerException.
			// An unassigned task has no assignee.
			setAssignee(userTask.getAssignee() == null ? null : userTask.getAssignee().getDisplayName());
			setActualHours(userTask.getActualHours());
			setComplexity(userTask.getComplexity().toString());
			setDueDate(userTask.getDueDate());
			setPriority(userTask.getPriority().toString());
			setAssignedDate(userTask.getAssigned());
			
			Date now = new Date();
			Date dueDate = userTask.getDueDate();
			if (dueDate != null) {
				// Negative when the due date has passed; TimeUnit.convert truncates toward zero,
				// so 36 hours gives 1 day and minus 36 hours gives -1.
				long diff = dueDate.getTime() - now.getTime();
				long remaining = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
				setRemaining(remaining);
				// Uses the assigned date as the start of the span, so a due date set without an
				// assigned date makes getTime throw NullPointerException.
				long totalTime = dueDate.getTime() - userTask.getAssigned().getTime();
				long totalDays = TimeUnit.DAYS.convert(totalTime, TimeUnit.MILLISECONDS);

				// Computed in double to avoid integer division: assigned 10 days before the due
				// date with 4 days left gives 4 / 10 = 0.4, stored as 40.
				double percentRemaining = (double)remaining/(double)totalDays;
				setPercentRemaining(percentRemaining * 100);
			} else {
				// -1 in both fields marks a user task with no due date.
				setRemaining(-1);
				setPercentRemaining(-1);
			}
		}
	}

	public void setPercentRemaining(double percentRemaining) {
		log.info("percent remaining = " + percentRemaining);
		// Narrowed from double to float, which can round the last digits.
		_percentRemaining = (float) percentRemaining;
	}
	
	public float getPercentRemaining() {
		return _percentRemaining;
	}
	
	public void setRemaining(long remaining) {
		_remaining = remaining;
	}
	
	public long getRemaining() {
		return _remaining;
	}
	
	/**
	 * A null date leaves the field unchanged, and the getter then reports it as an empty string.
	 */
	public void setAssignedDate(Date assigned) {
		if (assigned != null) {
			_assignedDate = assigned.toString();
		}
	}
	
	public String getAssignedDate() {
		return (_assignedDate != null) ? _assignedDate : "";
	}
	
	public String getId() {
		return _id;
	}
	
	public void setId(String id) {
		_id = id;
	}
	
	public String getName() {
		return _name;
	}
	
	public void setName(String name) {
		_name = name;
	}
	
	public String getDescription() {
		return _description;
	}
	
	public void setDescription(String description) {
		_description = description;
	}
	
	public String getStatus() {
		return _status;
	}
	
	public void setStatus(String status) {
		_status = status;
	}
	
	public String getDueDate() {
		return (_dueDate != null) ? _dueDate : "";
	}
	
	public void setDueDate(Date dueDate) {
		if (dueDate != null) {
			_dueDate = dueDate.toString();
		}
	}
	
	public String getComplexity() {
		return _complexity;
	}
	
	public void setComplexity(String complexity) {
		_complexity = complexity;
	}
	
	public String getPriority() {
		return _priority;
	}
	
	public void setPriority(String priority) {
		_priority = priority;
	}
	
	public String getAssignee() {
		return _assignee;
	}
	
	public void setAssignee(String assignee) {
		_assignee = assignee;
	}
	
	public List<Attribute> getAttributes() {
		return _attributes;
	}
	
	public void setAttributes(List<Attribute> attributes) {
		_attributes = attributes;
	}
	
	/**
	 * Updates the value of every attribute whose name matches, not just the first; if none
	 * matches, the attribute is appended. When no list exists yet, a new one is created and the
	 * attribute becomes its only element.
	 */
	public void setAttribute(Attribute attribute) {
		boolean found = false;
		if (_attributes != null) {
			for (Attribute a : _attributes) {
				// The incoming attribute's name must be non-null, since equals is called on it.
				if (attribute.getName().equals(a.getName())) {
					a.setValue(attribute.getValue());
					found = true;
				}
			}
		} else {
			_attributes = new ArrayList<Attribute>();
		}
		
		if (!found) {
			_attributes.add(attribute);
		}
	}
	
	public String getTaskStatus() {
		return _taskStatus;
	}
	
	public void setTaskStatus(String taskStatus) {
		_taskStatus = taskStatus;
	}
	
	public String getProcessFlow() {
		return _processFlow;
	}
	
	public void setProcessFlow(String processFlow) {
		_processFlow = processFlow;
	}
	
	public String getCreated() {
		return (_created != null) ? _created : "";
	}

	public void setCreated(Date created) {
		if (created != null) {
			_created = created.toString();
		}
	}
	
	public String getStarted() {
		return (_started != null) ? _started : "";
	}
	
	public void setStarted(Date started) {
		if (started != null) {
			_started = started.toString();
		}
	}
	
	public String getCompleted() {
		return (_completed != null) ? _completed : "";
	}
	
	public void setCompleted(Date completed) {
		if (completed != null) {
			_completed = completed.toString();
		}
	}
	
	public String getActivityType() {
		return _activityType;
	}
	
	public void setActivityType(String activityType) {
		_activityType = activityType;
	}
	
	public String getProcessInstanceId() {
		return _processInstanceId;
	}
	
	public void setProcessInstanceId(String processInstanceId) {
		_processInstanceId = processInstanceId;
	}
	
	public String getTaskId() {
		return _taskId;
	}
	
	public void setTaskId(String taskId) {
		_taskId = taskId;
	}

	public float getActualHours() {
		return _actualHours;
	}

	public void setActualHours(float actualHours) {
		_actualHours = actualHours;
	}
}
