/*
 * Plain data holder describing one execution session: what engine and type it uses, its state, and
 * who owns it. It also records where it runs (cluster, host, OS user, process id, work dir), its
 * timing, and an optional parent session. Callers fill it through setters after construction. The
 * is* predicates derive classification from the engine, type and parentId fields rather than
 * storing flags.
 */
package com.ralnoro.lsaf.svcs.execution.session.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;

import java.util.Date;

/**
 * Represents an instance of a session available by the execution service
 *
 */
public class Session extends AbstractIdentifiable {
    private static final long serialVersionUID = 5032814989252807507L;

    /**
     * Supported SESSION ENGINES
     */
    public enum SessionEngine {
        SAS,
        R,
        COMPOSITE
    }

    /**
     * Supported SESSION TYPES
     */
    public enum SessionType {
        BATCH,
        BATCH_SYSTEM,
        BATCH_PUBLISHED,
        BATCH_TEST,
        INTERACTIVE,
        UNKNOWN
    }

    /**
     * Supported SESSION STATES
     */
    public enum SessionState {
        /**
         * No transitions are enforced here: setState accepts any constant in any order, including
         * null.
         */
        IDLE, ACTIVE, ENDED, ENDING, BROKEN
    };

    /**
     * These defaults mean a freshly constructed session reads as a SAS, BATCH, IDLE session until
     * setters change them.
     */
    private SessionEngine engine = SessionEngine.SAS;
    private SessionType type = SessionType.BATCH;
    private SessionState state = SessionState.IDLE;
    private String userId; // owner user id
    private String submissionName;
    private int pid = -1; // -1 until a process is known
    private String clusterId = null;
    private String hostName = null; // host name
    private String osUserId = null; // os user id
    private String workDir = null; // work dir
    private String applicationId = null; // application id
    private int clientId = 0;
    private String workspaceId;
    /**
     * Both dates are stored and returned by reference, so mutating a Date after passing it in or
     * reading it out changes this session's value.
     */
    private Date dateStarted;
    private Date dateEnded;
    /**
     * Only the null check on this field decides isChildSession, so any non-null value, even an
     * empty string, marks the session as a child.
     */
    private String parentId;

    // not a part of `toString`
    private long logErrors;
    /**
     * Both counters start at 0 and are plain values set from outside; nothing in this class
     * increments them.
     */
    private long logWarnings;

    /**
     * Constructor
     */
    public Session() {
        // Every instance passes the same fixed string to the superclass, whatever engine is set
        // afterwards.
        super("sas:session");
    }

    public Date getDateStarted() {
        return dateStarted;
    }

    public void setDateStarted(Date dateStarted) {
        this.dateStarted = dateStarted;
    }

    public Date getDateEnded() {
        return dateEnded;
    }

    public void setDateEnded(Date dateEnded) {
        this.dateEnded = dateEnded;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSubmissionName() {
        return submissionName;
    }

    public void setSubmissionName(String submissionName) {
        this.submissionName = submissionName;
    }

    public SessionEngine getEngine() {
        return engine;
    }

    public void setEngine(SessionEngine engine) {
        this.engine = engine;
    }

    /**
     * Compares by identity against one constant; if engine was set to null, this and the other two
     * engine predicates all return false.
     */
    public boolean isSasSession() {
        return engine == SessionEngine.SAS;
    }

    public boolean isRSession() {
        return engine == SessionEngine.R;
    }

    public boolean isCompositeSession() {
        return engine == SessionEngine.COMPOSITE;
    }

    public boolean isChildSession() {
        return parentId != null;
    }

    /**
     * @return true for SessionType.BATCH, BATCH_PUBLISHED, BATCH_SYSTEM and BATCH_TEST, false otherwise
     */
    public boolean isBatchSession() {
        // A null type matches none of the four constants, so it yields false rather than an
        // exception.
        return (type == SessionType.BATCH || type == SessionType.BATCH_PUBLISHED || type == SessionType.BATCH_SYSTEM
                || type == SessionType.BATCH_TEST);
    }

    public SessionType getType() {
        return type;
    }

    public void setType(SessionType type) {
        this.type = type;
    }

    public SessionState getState() {
        return state;
    }

    public void setState(SessionState state) {
        this.state = state;
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getOsUserId() {
        return osUserId;
    }

    public void setOsUserId(String osUserId) {
        this.osUserId = osUserId;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getWorkDir() {
        return workDir;
    }

    public void setWorkDir(String workDir) {
        this.workDir = workDir;
    }

    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public long getLogErrors() {
        return logErrors;
    }

    public void setLogErrors(long logErrors) {
        this.logErrors = logErrors;
    }

    public long getLogWarnings() {
        return logWarnings;
    }

    public void setLogWarnings(long logWarnings) {
        this.logWarnings = logWarnings;
    }

    @Override
    public String toString() {
        // The log error and warning counts are left out, so two sessions differing only in those
        // counts print identically.
        return "Session [engine=" + engine + ", type=" + type + ", state=" + state + ", userId=" + userId
                + ", submissionName=" + submissionName + ", pid=" + pid + ", clusterId=" + clusterId + ", hostName="
                + hostName + ", osUserId=" + osUserId + ", workDir=" + workDir + ", applicationId=" + applicationId
                + ", clientId=" + clientId + ", workspaceId=" + workspaceId 
                + ", dateStarted=" + dateStarted + ", dateEnded=" + dateEnded
                + ", parentId=" + parentId + "]";
    }

}
