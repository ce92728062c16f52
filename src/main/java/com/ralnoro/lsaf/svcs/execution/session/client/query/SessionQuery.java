/*
 * Serializable bundle of search criteria for sessions: filters on owner, engine, type, state,
 * submission name and two date ranges, plus a result limit and a sort. Each filter stays null
 * until set, the limit starts at 0, and the sort starts as a new SessionSort. The class only holds
 * values; it checks nothing, so interpreting unset or conflicting criteria is left to whoever runs
 * the query.
 */
package com.ralnoro.lsaf.svcs.execution.session.client.query;

import com.ralnoro.lsaf.svcs.execution.session.client.Session;

import java.io.Serializable;
import java.util.Date;

/**
 * Session query for searching session.
 *
 */
public class SessionQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    // filters
    private String userId;
    /**
     * The engine, type and state filters reuse the nested enums of Session, so a filter value can
     * be compared directly with the corresponding Session field.
     */
    private Session.SessionEngine engine;
    private Session.SessionType type;
    private Session.SessionState state;
    private String submissionName;
    /**
     * Each range is two independent fields; nothing checks that a from date precedes its to date,
     * and either end can be left null.
     */
    private Date fromDateStarted;
    private Date toDateStarted;
    private Date fromDateEnded;
    private Date toDateEnded;

    // pagination and sorting
    private int limit;
    /**
     * Initialized eagerly so getSort returns an object on a new query; only setSort(null) makes it
     * null.
     */
    private SessionSort sort = new SessionSort();

    /**
     * Default Constructor
     */
    public SessionQuery() {

    }

    /**
     * Returns the user ID
     * 
     * @return the user ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * sets the user ID
     * 
     * @param userId the user ID
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * return the session engine
     * 
     * @return the session engine
     */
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

    public String getSubmissionName() {
        return submissionName;
    }

    public void setSubmissionName(String submissionName) {
        this.submissionName = submissionName;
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

    public SessionSort getSort() {
        return sort;
    }

    public void setSort(SessionSort sort) {
        this.sort = sort;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Any int is accepted, including 0 and negative values, with no range check here.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public String toString() {
        // The limit is not printed, so two queries differing only in limit produce the same
        // string.
        return "SessionQuery [engine=" + engine + ", userId=" + userId + ", type=" + type + ", state=" + state
                + ", submissionName=" + submissionName + ", fromDateStarted=" + fromDateStarted + ", toDateStarted="
                + toDateStarted + ", fromDateEnded=" + fromDateEnded + ", toDateEnded=" + toDateEnded + ", sort="
                + sort + "]";
    }
}
