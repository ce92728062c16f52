package com.ralnoro.lsaf.svcs.execution.session.client.query;

import com.ralnoro.lsaf.svcs.execution.session.client.Session;

import java.io.Serializable;
import java.util.Date;

/**
 * A class used to define a query for Sessions. The tenant id is not part of the SessionQuery.
 */
public class SessionQuery implements Serializable {
  
  /**
   * An explicit serialVersionUID stops the JVM from deriving one from the class shape, so it must
   * change by hand after an incompatible field change.
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * Find sessions for a user/owner specified by the SID
   */
  private String userId;
  
  /**
   * Find sessions of the specified type
   */
  private Session.SessionType type;
  
  /**
   * Find sessions with the specified state
   */
  private Session.SessionState state;
  
  /**
   * Find sessions that have had submissions with a name
   * like the given name.
   */
  private String submissionName;
  
  /**
   * Find sessions started after a certain date and time
   */
  private Date fromDateStarted;

  /**
   * Find sessions started before a certain date and time
   */
  private Date toDateStarted;
  
  /**
   * Find sessions ended after a certain date and time
   */
  private Date fromDateEnded;
  
  /**
   * Find sessions ended before a certain date and time
   */
  private Date toDateEnded;
  
  /**
   * The sort information for this query
   */
  private SessionSort sort;
  
  /**
   * The maximum number of results
   */
  private int limit;
  
  /**
   * Constructs a default SessionQuery <pre>
   * limit = 0 
   * type = null 
   * userId = null
   * state = null
   * submissionName = null
   * fromDateStarted = null
   * toDateStarted = null
   * fromDateEnded = null
   * toDateEnded = null
   * sort = new SessionSort()
   * </pre>
   */
  public SessionQuery() {
    // sort is the only field given a non-null default. Every filter stays null, meaning
    // unfiltered, and limit stays 0.
    sort = new SessionSort();
  }
  
  /**
   * Return the SID of the session owner, null means don't filter on that field
   */
  public String getUserId() {
    return userId;
  }

  /**
   * Set the SID of the session owner, null means don't filter on that field
   */
  public void setUserId(String userId) {
    this.userId = userId;
  }

  /**
   * Return the type of session, null means don't filter on that field
   */
  public Session.SessionType getType() {
    return type;
  }

  /**
   * Set the type of session, null means don't filter on that field
   */
  public void setType(Session.SessionType type) {
    this.type = type;
  }

  /**
   * Return the state of the sessions to return, null means don't filter on state
   */
  public Session.SessionState getState() {
    return state;
  }

  /**
   * Set the state of the sessions to return, null means don't filter on state
   */
  public void setState(Session.SessionState state) {
    this.state = state;
  }

  /**
   * Return the name of a submission to search for
   */
  public String getSubmissionName() {
    return submissionName;
  }

  /**
   * Set the name of a submission to search for
   */
  public void setSubmissionName(String submissionName) {
    this.submissionName = submissionName;
  }

  /**
   * Return the most-recent date for when the session started, null means don't apply this filter
   */
  public Date getFromDateStarted() {
    return fromDateStarted;
  }

  /**
   * Set the most-recent date for when the session started, null means don't apply this filter
   */
  public void setFromDateStarted(Date fromDateStarted) {
    // Null disables the lower bound on start time. Setting both this and toDateStarted gives a
    // closed range.
    this.fromDateStarted = fromDateStarted;
  }

  /**
   * Return the oldest date for when the session started, null means don't apply this filter
   */
  public Date getToDateStarted() {
    return toDateStarted;
  }

  /**
   * Set the oldest date for when the session started, null means don't apply this filter
   */
  public void setToDateStarted(Date toDateStarted) {
    this.toDateStarted = toDateStarted;
  }

  /**
   * Return the most-recent date for when the session ended, null means don't apply this filter
   */
  public Date getFromDateEnded() {
    return fromDateEnded;
  }

  /**
   * Set the most-recent date for when the session ended, null means don't apply this filter
   */
  public void setFromDateEnded(Date fromDateEnded) {
    // Null disables the lower bound on end time. Setting both this and toDateEnded gives a closed
    // range.
    this.fromDateEnded = fromDateEnded;
  }

  /**
   * Returns the oldest date for when the session ended, null means don't apply this filter
   */
  public Date getToDateEnded() {
    return toDateEnded;
  }

  /**
   * Sets the oldest date for when the session ended, null means don't apply this filter
   */
  public void setToDateEnded(Date toDateEnded) {
    this.toDateEnded = toDateEnded;
  }

  /**
   * Get the sort information for the query.
   */
  public SessionSort getSort() {
    return sort;
  }
  
  /**
   * Set the sort information for the query.
   */
  public void setSort(SessionSort sort) {
    // Replaces the SessionSort the constructor created. The value is stored as given and is not
    // checked here.
    this.sort = sort;
  }
  
  /**
   * Return the maximum number of sessions to return.
   */
  public int getLimit() {
    return limit;
  }

  /**
   * Set the maximum number of sessions to return.
   */
  public void setLimit(int limit) {
    // Not range-checked here. SessionSearchService.search() caps the result count at
    // getSearchLimit() whatever this holds.
    this.limit = limit;
  }

  /**
   * Returns a string representation of this class
   * 
   * @return a string representation of this class
   */
  @Override
  public String toString() {
    // Null filters print as "null" and dates print through Date.toString(). limit is not part of
    // the output.
    StringBuilder sb = new StringBuilder();
    
    sb.append("SessionQuery [");
    sb.append("userId=");
    sb.append(userId);
    sb.append(", type=");
    sb.append(type);
    sb.append(", state=");
    sb.append(state);
    sb.append(", submissionName=");
    sb.append(submissionName);
    sb.append(", fromDateStarted=");
    sb.append(fromDateStarted);
    sb.append(", toDateStarted=");
    sb.append(toDateStarted);
    sb.append(", fromDateEnded=");
    sb.append(fromDateEnded);
    sb.append(", toDateEnded=");
    sb.append(toDateEnded);
    sb.append(", sort=");
    sb.append(sort);
    sb.append("]");
    return sb.toString();
  }
}
