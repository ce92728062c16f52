/*
 * Mutable record of a server session, built on AbstractIdentifiable. It holds its type, state,
 * engine, process and host details, the workspace id, and counts of log errors and warnings. The
 * no-argument constructor starts from fixed defaults: type BATCH, state IDLE, engine SAS, sasPid
 * -1 and clientId 0. The copy constructor copies identity through the superclass and every other
 * field through the setters. workspaceId is also reached under the workspace identifier names, and
 * setIdentifier writes the superclass id.
 */
package com.ralnoro.lsaf.svcs.execution.session.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;

import java.util.Date;

public class Session extends AbstractIdentifiable {
	private static final long serialVersionUID = 5032814989252807507L;

	public enum SessionType {
		BATCH, 
		BATCH_SYSTEM, 
		BATCH_PUBLISHED, 
		BATCH_TEST,
		INTERACTIVE,
		UNKNOWN
	}
	
	/**
	 * Enumerated type for server session states
	 */
	public enum SessionState {
		IDLE,
		ACTIVE, 
		ENDED,
		ENDING,
		BROKEN
	}
	
	private Date dateStarted;
	private Date dateEnded;
	private SessionType type = SessionType.BATCH;
	private SessionState state = SessionState.IDLE;
	private String userId;
	private String submissionName;
	/**
	 * Starts at -1 rather than 0, so a session from the no-argument constructor reports -1 until
	 * setSasPid is called.
	 */
	private int sasPid = -1;
	private String clusterId = null;
	private String sasHostName = null;
	private String osUserId = null;
	private String sasWorkDir = null;
	private String applicationId = null;
	private int clientId = 0;
	private String workspaceId;
	
	public Session() {
        // Passes this fixed string to AbstractIdentifiable. The copy constructor skips it and
        // takes whatever the superclass copies from the source.
        super("sas:session");
	}
	
	public Session(Session session) {
		// The superclass copies its own state. Each of the seventeen fields below is then set from
		// the source, so no field keeps its default in the copy.
		super(session);
		setApplicationId(session.getApplicationId());
		setClientId(session.getClientId());
		setClusterId(session.getClusterId());
		// The setters store the source's Date objects as they are, so the copy and the source
		// share them, and changing one Date in place changes both.
		setDateEnded(session.getDateEnded());
		setDateStarted(session.getDateStarted());
		setOsUserId(session.getOsUserId());
		setSasHostName(session.getSasHostName());
		setSasPid(session.getSasPid());
		setSasWorkDir(session.getSasWorkDir());
		setState(session.getState());
		setSubmissionName(session.getSubmissionName());
		setType(session.getType());
		setUserId(session.getUserId());
		setWorkspaceId(session.getWorkspaceId());
		// Engine and log counts are declared further down the class, but are copied here too;
		// leaving them out would reset a copy to SAS and to zero counts.
		setEngine(session.getEngine());
		setLogErrors(session.getLogErrors());
		setLogWarnings(session.getLogWarnings());
		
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
	public String getSasHostName() {
		return sasHostName;
	}
	public void setSasHostName(String sasHostName) {
		this.sasHostName = sasHostName;
	}
	public String getOsUserId() {
		return osUserId;
	}
	public void setOsUserId(String osUserId) {
		this.osUserId = osUserId;
	}
	public int getSasPid() {
		return sasPid;
	}
	public void setSasPid(int sasPid) {
		this.sasPid = sasPid;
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
	public String getSasWorkDir() {
		return sasWorkDir;
	}
	public void setSasWorkDir(String sasWorkDir) {
		this.sasWorkDir = sasWorkDir;
	}

	public void setWorkspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
	}

	public String getWorkspaceId() {
		return workspaceId;
	}

	/**
	 * The engines a session can run code with.
	 */
	public enum SessionEngine {
		SAS, R, COMPOSITE
	}

	private SessionEngine engine = SessionEngine.SAS;
	private long logErrors;
	private long logWarnings;

	public SessionEngine getEngine() {
		return engine;
	}

	public void setEngine(SessionEngine engine) {
		this.engine = engine;
	}

	/**
	 * @return the number of errors written to the log of the session
	 */
	public long getLogErrors() {
		return logErrors;
	}

	public void setLogErrors(long logErrors) {
		this.logErrors = logErrors;
	}

	/**
	 * @return the number of warnings written to the log of the session
	 */
	public long getLogWarnings() {
		return logWarnings;
	}

	public void setLogWarnings(long logWarnings) {
		this.logWarnings = logWarnings;
	}

	/**
	 * Another name for the superclass setId, so it changes the identity that equality or lookup in
	 * AbstractIdentifiable may rely on.
	 */
	public void setIdentifier(String identifier) {
		setId(identifier);
	}

	/**
	 * The workspace identifier is the workspace id under its older name.
	 */
	public String getWorkspaceIdentifier() {
		return workspaceId;
	}

	/**
	 * Writes the same field as setWorkspaceId, so whichever of the two setters is called last
	 * decides the value.
	 */
	public void setWorkspaceIdentifier(String workspaceIdentifier) {
		this.workspaceId = workspaceIdentifier;
	}

	/**
	 * Leaves out the engine, both log counts and the superclass id, so two sessions can print the
	 * same text yet differ.
	 */
	@Override
	public String toString() {
		return "Session [type=" + type + ", state=" + state + ", userId=" + userId + ", submissionName="
				+ submissionName + ", sasPid=" + sasPid + ", clusterId=" + clusterId + ", sasHostName=" + sasHostName
				+ ", osUserId=" + osUserId + ", sasWorkDir=" + sasWorkDir + ", applicationId=" + applicationId
				+ ", clientId=" + clientId + ", workspaceId=" + workspaceId + ", dateStarted=" + dateStarted
				+ ", dateEnded=" + dateEnded + "]";
	}
	
	
}
