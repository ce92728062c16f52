/*
 * Collects the user task assignments of a task's history into a list and lets callers read one
 * assignment field at a time by position. Every indexed getter goes through getUserTaskAssignment,
 * which turns the double index into an int. Date fields come back either through
 * SasUtils.toSasString or through SasUtils.toSasDatetimeFormat. Principal fields fall back to
 * fixed strings when no one is assigned.
 */
package com.ralnoro.lsaf.macro.workflow.task;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.workflow.task.UserTaskAssignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SasTaskAssignmentHistoryResult extends Result {

	/**
	 * Starts empty, so the getters work and getSize returns 0 before setAssignments is called.
	 */
	private List<UserTaskAssignment> assignments = new ArrayList<UserTaskAssignment>();

	/**
	 * Appends to the existing list rather than replacing it, so a second call adds its entries
	 * after the first. Order follows the set's iteration order.
	 */
	public void setAssignments(Set<UserTaskAssignment> assignments) {
		this.assignments.addAll(assignments);
	}

	public List<UserTaskAssignment> getAssignments() {
		return assignments;
	}

	public int getSize() {
		return assignments.size();
	}

	/**
	 * The cast truncates toward zero, so 2.9 reads element 2. An index outside 0 to getSize()
	 * minus 1 throws IndexOutOfBoundsException.
	 */
	public UserTaskAssignment getUserTaskAssignment(double index) {
		return assignments.get((int) index);
	}

	public String getTaskId(double index) {
		return getUserTaskAssignment(index).getTaskId();
	}

	public String getElementId(double index) {
		return getUserTaskAssignment(index).getElementId();
	}

	public String getDateAssigned(double index) {
		return SasUtils.toSasString(getUserTaskAssignment(index)
				.getDateAssigned());
	}

	public String getSasFormattedDateAssigned(double index) {
		return SasUtils.toSasDatetimeFormat(getUserTaskAssignment(index)
				.getDateAssigned());
	}

	public String getAssignee(double index) {
		Principal p = getUserTaskAssignment(index).getAssignee();
		// A task with no assignee reports the literal "<unassigned>" instead of null.
		return (p == null) ? "<unassigned>" : p.getPrincipalId();
	}

	public String getAssigneeDisplayName(double index) {
		Principal p = getUserTaskAssignment(index).getAssignee();
		// Unlike getAssignee, a missing assignee gives an empty string here.
		return (p == null) ? "" : SasUtils.toSasString(p.getPrincipalName());
	}

	public String getDateStarted(double index) {
		return SasUtils
				.toSasString(getUserTaskAssignment(index).getDateStarted());
	}

	public String getSasFormattedDateStarted(double index) {
		return SasUtils.toSasDatetimeFormat(getUserTaskAssignment(index)
				.getDateStarted());
	}

	public float getActualHours(double index) {
		return getUserTaskAssignment(index).getActualHours();
	}

}
