/*
 * Wraps a set of workflow tasks in an ordered list so callers can read each task's fields by
 * numeric position. Every indexed getter resolves its task through getTask, which casts the double
 * index to int. Fields shared by all tasks are read directly, and enum fields are returned as
 * their constant names. Fields that only some task kinds have are read after an instanceof check,
 * and an empty string is returned for other kinds.
 */
package com.ralnoro.lsaf.macro.workflow.task;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.workflow.task.NotificationTask;
import com.ralnoro.lsaf.workflow.task.Task;
import com.ralnoro.lsaf.workflow.task.UserTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SasTasksResult extends Result {

	private List<Task> tasks;

	/**
	 * Starts with an empty list, so getSize returns 0 before setTasks is called.
	 */
	public SasTasksResult() {
		tasks = new ArrayList<Task>();
	}

	/**
	 * Replaces the list with a fresh copy of the set, so earlier contents are dropped. Element
	 * order is the set's iteration order.
	 */
	public void setTasks(Set<Task> tasks) {
		this.tasks = new ArrayList<Task>(tasks);
	}

	public List<Task> getTasks() {
		return tasks;
	}

	/**
	 * Truncates the index, so 1.5 selects element 1. An index out of range throws
	 * IndexOutOfBoundsException.
	 */
	public Task getTask(double index) {
		return tasks.get((int) index);
	}

	public int getSize() {
		return tasks.size();
	}

	public String getTaskId(double index) {
		return getTask(index).getId();
	}

	public String getCreated(double index) {
		return SasUtils.toSasString(getTask(index).getCreated());
	}

	public String getDescription(double index) {
		return getTask(index).getDescription();
	}

	public String getElementId(double index) {
		return getTask(index).getElementId();
	}

	/**
	 * The element name is the task's own name.
	 */
	public String getElementName(double index) {
		return getTask(index).getName();
	}

	/**
	 * Gives the enum constant's name, for example the text of the constant itself and not a label.
	 */
	public String getElementType(double index) {
		return getTask(index).getType().name();
	}

	public String getProcessFlowId(double index) {
		return getTask(index).getProcessFlowId();
	}

	public String getFlowStatus(double index) {
		return getTask(index).getFlowStatus().name();
	}

	public String getStarted(double index) {
		return SasUtils.toSasString(getTask(index).getStarted());
	}

	public String getStartedSasFormat(double index) {
		return SasUtils.toSasDatetimeFormat(getTask(index).getStarted());
	}

	public String getTaskStatus(double index) {
		return getTask(index).getTaskStatus().name();
	}

	// Getter for property of user task
	public String getAssignee(double index) {
		if (getTask(index) instanceof UserTask) {
			return SasUtils.toSasString(((UserTask) getTask(index))
					.getAssignee());
		}
		return "";
	}

	public String getDueDate(double index) {
		if (getTask(index) instanceof UserTask) {
			return SasUtils.toSasString(((UserTask) getTask(index))
					.getDueDate());
		}
		return "";
	}
	
	/**
	 * Uses the same date as getDueDate, passed through toSasDatetimeFormat instead of toSasString.
	 */
	public String getDueDateSasFormat(double index) {
		if (getTask(index) instanceof UserTask) {
			return SasUtils.toSasDatetimeFormat(((UserTask) getTask(index))
					.getDueDate());
		}
		return "";
	}

	/**
	 * Priority exists on both user and notification tasks, so each is cast to its own type. Any
	 * other kind returns an empty string.
	 */
	public String getPriority(double index) {
		Task t = getTask(index);

		if (getTask(index) instanceof UserTask) {
			return SasUtils.toSasString(((UserTask) t).getPriority());
		} else if (getTask(index) instanceof NotificationTask) {
			return SasUtils.toSasString(((NotificationTask) t).getPriority());
		}
		return "";
	}

	public String getComplexity(double index) {
		if (getTask(index) instanceof UserTask) {
			return SasUtils.toSasString(((UserTask) getTask(index))
					.getComplexity());
		}
		return "";
	}

}
