/*
 * Pairs one summary with a growing list of detail entries, and defines the progress and completion
 * enums. Equality, hashing and ordering look only at the summary, so two statuses with equal
 * summaries but different details are equal. The copy constructor copies the summary through its
 * own copy constructor and fills a new list.
 */
package com.ralnoro.lsaf.svcs.core.action.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActionStatus implements Serializable, Comparable<ActionStatus> {

	private static final long serialVersionUID = 1L;

	public enum ProgressStatus {
		QUEUED, PROCESSING, CANCELED, COMPLETED
	}

	public enum CompletionStatus {
		INFO, WARN, ERROR
	}

	private final ActionStatusSummary summary;
	/**
	 * Final and set here, so it is never null. getDetails hands out this same list, so changes a
	 * caller makes to it change this status.
	 */
	private final List<ActionStatusDetail> details = new ArrayList<ActionStatusDetail>();

	public ActionStatus(ActionStatusSummary summary) {
		this.summary = summary;
	}

	/**
	 * Copy Constructor
	 */
	public ActionStatus(ActionStatus actionStatus) {
		this.summary = new ActionStatusSummary(actionStatus.getSummary());
		// The list is new, but the detail objects in it are the same ones the source holds.
		this.details.addAll(actionStatus.getDetails());
	}

	public ActionStatusSummary getSummary() {
		return summary;
	}

	public List<ActionStatusDetail> getDetails() {
		return details;
	}

	public void addActionStatusDetail(ActionStatusDetail detail) {
		details.add(detail);
	}

	/**
	 * A null summary here gives 0 for any argument. Otherwise the argument's summary, possibly
	 * null, is passed to this summary's compareTo.
	 */
	@Override
	public int compareTo(ActionStatus as) {
		// ordering follows the summaries
		return summary == null ? 0 : summary.compareTo(as.getSummary());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((summary == null) ? 0 : summary.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ActionStatus other = (ActionStatus) obj;
		if (summary == null) {
			if (other.summary != null)
				return false;
		} else if (!summary.equals(other.summary))
			return false;
		return true;
	}

	public String toStringFull() {
		StringBuffer sb = new StringBuffer();
		sb.append("\r\nActionStatus [");
		sb.append("summary=");
		sb.append(summary);
		if ((details != null) && !details.isEmpty()) {
			for (ActionStatusDetail d : details) {
				sb.append("\r\n  ").append(d);
			}
		} else {
			sb.append("\r\n  no details; ");
		}
		sb.append("\r\n]");
		return sb.toString();
	}

	@Override
	public String toString() {
		// Shows only the number of details, e.g. "details=2"; toStringFull prints each detail on
		// its own line.
		return "ActionStatus [summary=" + summary + ", details=" + getDetails().size() + "]";
	}

}
