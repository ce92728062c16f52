/*
 * Holds the serializable description of one execution session: which engine runs it, what kind of
 * session it is, its lifecycle state, and where and for whom it runs. Callers fill it through
 * setters. The fields start at SAS, BATCH and IDLE with pid -1, so a new instance already reads as
 * an idle SAS batch session. The engine, type and parent fields drive the checks isSasSession,
 * isRSession, isCompositeSession, isBatchSession and isChildSession, which read the current field
 * values on each call and cache nothing.
 */
package com.ralnoro.lsaf.svcs.execution.session.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;

import java.util.Date;

public class Session extends AbstractIdentifiable {
	private static final long serialVersionUID = 5032814989252807507L;
	private Date dateStarted;
	private Date dateEnded;
	private SessionEngine engine = SessionEngine.SAS;
	private SessionType type = SessionType.BATCH;
	private SessionState state = SessionState.IDLE;
	private String userId;
	private String submissionName;
	/**
	 * Starts at -1 until setPid overwrites it; setPid accepts any int.
	 */
	private int pid = -1;
	private String clusterId;
	private String hostName;
	private String osUserId;
	private String workDir;
	private String applicationId;
	private int clientId;
	private String workspaceId;
	/**
	 * Id of the parent session; isChildSession treats any non-null value, an empty string
	 * included, as marking a child.
	 */
	private String parentId;
	/**
	 * Counts of log errors and warnings, stored as given with no range check; toString does not
	 * include them.
	 */
	private long logErrors;
	private long logWarnings;

	/**
	 * Supported engines.
	 */
	public enum SessionEngine {
		/**
		 * Sas engine.
		 */
		SAS,
		/**
		 * R engine
		 */
		R,
		/**
		 * Composite engine.
		 */
		COMPOSITE
	}

	/**
	 * Kinds of session; isBatchSession counts the four BATCH values as batch, so INTERACTIVE and
	 * UNKNOWN are the only kinds it reports as non-batch.
	 */
	public enum SessionType {
		BATCH, BATCH_SYSTEM, BATCH_PUBLISHED, BATCH_TEST, INTERACTIVE, UNKNOWN
	}

	/**
	 * Session state.
	 */
	public enum SessionState {
		/**
		 * Idle session.
		 */
		IDLE,
		/**
		 * Session in use.
		 */
		ACTIVE,
		/**
		 * Session ended.
		 */
		ENDED,
		/**
		 * Session that is in the process of ending.
		 */
		ENDING,
		/**
		 * Broken session.
		 */
		BROKEN
	}

	public Session() {
		// Passes a fixed string to the AbstractIdentifiable constructor; it is the same for every
		// Session, whatever engine is set later.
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
	 * True if the session is started with the session engine {@link SessionEngine#SAS}
	 */
	public boolean isSasSession() {
		// Identity comparison suffices for enum constants; if setEngine was given null, this check
		// and the other two engine checks all return false.
		return engine == SessionEngine.SAS;
	}

	/**
	 * True if the session is started with the session engine {@link SessionEngine#R}
	 */
	public boolean isRSession() {
		return engine == SessionEngine.R;
	}

	/**
	 * True if the session is started with the session engine {@link SessionEngine#COMPOSITE}
	 */
	public boolean isCompositeSession() {
		return engine == SessionEngine.COMPOSITE;
	}

	/**
	 * True if this session is a child session.
	 */
	public boolean isChildSession() {
		return parentId != null;
	}

	/**
	 * True if this session is one of the Batch session types: {@link SessionType#BATCH},
	 * {@link SessionType#BATCH_SYSTEM}, {@link SessionType#BATCH_PUBLISHED} or 
	 * {@link SessionType#BATCH_TEST}
	 */
	public boolean isBatchSession() {
		// A null type matches none of the four, so it reports false just as INTERACTIVE and
		// UNKNOWN do.
		return type == SessionType.BATCH || type == SessionType.BATCH_PUBLISHED || type == SessionType.BATCH_SYSTEM
				|| type == SessionType.BATCH_TEST;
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
		// Dates print through Date.toString, and null fields print as "null".
		return "Session [engine=" + engine + ", type=" + type + ", state=" + state + ", userId=" + userId
				+ ", submissionName=" + submissionName + ", pid=" + pid + ", clusterId=" + clusterId + ", hostName="
				+ hostName + ", osUserId=" + osUserId + ", workDir=" + workDir + ", applicationId=" + applicationId
				+ ", clientId=" + clientId + ", workspaceId=" + workspaceId + ", dateStarted=" + dateStarted
				+ ", dateEnded=" + dateEnded + ", parentId=" + parentId + "]";
	}

}
