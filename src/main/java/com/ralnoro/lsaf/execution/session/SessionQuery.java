/*
 * Carries the filter criteria that SessionService.search takes and answers with a
 * SessionSearchResults. Each field is set on its own through a plain setter and stays null, or 0
 * for limit, until a caller sets it. The Session enums type the engine, type and state filters, so
 * only values those enums define can be expressed.
 */
package com.ralnoro.lsaf.execution.session;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents a query for session.
 *
 */
public class SessionQuery implements Serializable {

	private static final long serialVersionUID = 7255476672208212841L;

	private String userId;
	private Session.SessionEngine engine;
	private Session.SessionType type;
	private Session.SessionState state;
	private String submissionLabel;
	/**
	 * The started and ended windows are each held as a separate from/to pair, so either end of a
	 * range can be set alone.
	 */
	private Date fromDateStarted;
	private Date toDateStarted;
	private Date fromDateEnded;
	private Date toDateEnded;
	/**
	 * Starts at 0 when never set; the class itself applies no check to its range.
	 */
	private int limit;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Session.SessionEngine getEngine() {
		return engine;
	}

	public void setEngine(Session.SessionEngine engine) {
		this.engine = engine;
	}

	public Session.SessionType getType() {
		return type;
	}

	public void setType(Session.SessionType type) {
		this.type = type;
	}

	public Session.SessionState getState() {
		return state;
	}

	public void setState(Session.SessionState state) {
		this.state = state;
	}

	public String getSubmissionLabel() {
		return submissionLabel;
	}

	public void setSubmissionLabel(String submissionLabel) {
		this.submissionLabel = submissionLabel;
	}

	public Date getFromDateStarted() {
		return fromDateStarted;
	}

	public void setFromDateStarted(Date fromDateStarted) {
		this.fromDateStarted = fromDateStarted;
	}

	public Date getToDateStarted() {
		return toDateStarted;
	}

	public void setToDateStarted(Date toDateStarted) {
		this.toDateStarted = toDateStarted;
	}

	public Date getFromDateEnded() {
		return fromDateEnded;
	}

	public void setFromDateEnded(Date fromDateEnded) {
		this.fromDateEnded = fromDateEnded;
	}

	public Date getToDateEnded() {
		return toDateEnded;
	}

	public void setToDateEnded(Date toDateEnded) {
		this.toDateEnded = toDateEnded;
	}

	public int getLimit() {
		return this.limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * Both equality methods fall back to Object, so two queries with identical criteria are still
	 * unequal and count as distinct keys in a hash set.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	/**
	 * Prints the filters with the submission label under the name submissionName; limit does not
	 * appear.
	 */
	@Override
	public String toString() {
		return "SessionQuery [engine=" + engine + ", userId="
				+ userId + ", type=" + type
				+ ", state=" + state
				+ ", submissionName=" + submissionLabel + ", fromDateStarted=" + fromDateStarted
				+ ", toDateStarted=" + toDateStarted + ", fromDateEnded=" + fromDateEnded + ", toDateEnded=" + toDateEnded
				+ "]";
	}
}
