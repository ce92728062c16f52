/*
 * Holds one assignment of a user task: the assignee, when it was assigned and started, and the
 * hours logged against it. The constructor sets every value and there are no setters, so the other
 * members only read those values back.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.security.principal.Principal;

import java.io.Serializable;
import java.util.Date;

public class UserTaskAssignment implements Serializable {
	private static final long serialVersionUID = 1L;

	private Date dateStarted;
	
	private Date dateAssigned;
	
	private Principal assignee;
	
	/**
	 * Stored as a float, so fractional hours such as 1.5 are kept, and no range check is made on
	 * the value.
	 */
	private float actualHours;
	
	/**
	 * dateStarted comes before dateAssigned here, the reverse of the order toString prints them
	 * in, so callers passing the two dates by position must keep this order.
	 */
	public UserTaskAssignment(Date dateStarted, Date dateAssigned, Principal assignee, float actualHours) {
		super();
		this.dateStarted = dateStarted;
		this.dateAssigned = dateAssigned;
		this.assignee = assignee;
		this.actualHours = actualHours;
	}
	

	public Date getDateStarted() {
		return dateStarted;
	}

	public Date getDateAssigned() {
		return dateAssigned;
	}

	public Principal getAssignee() {
		return assignee;
	}

	public float getActualHours() {
		return actualHours;
	}

	@Override
	public String toString() {
		return "UserTaskAssignment [assignee=" + assignee + ", dateAssigned=" + dateAssigned + ", dateStarted=" + dateStarted + ", actualHours=" + actualHours + "]";
	}
	
	
}
