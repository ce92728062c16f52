package com.ralnoro.lsaf.svcs.execution.session.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;

import java.util.Date;

/**
 * This class is a descriptor of a session. It includes session's properties such
 * as identifier, type, state, userId,... 
 *
 */
public class Session extends AbstractIdentifiable
{
	/**
	 * Changing this id breaks deserialization of Session objects serialized earlier.
	 */
	private static final long serialVersionUID = 5032814989252807507L;

	/**
	 * The session type 
	 *
	 */
	public enum SessionType
	{
		/**
		 * The session is used to execute batch submissions.
		 * This type cannot be set by client
		 */
		BATCH, 
		/**
		 * The session is used to execute batch submissions and is owned by the system.
		 * This type can be set only by the system users.
		 */
		BATCH_SYSTEM, 
		/**
		 * The session is used to execute published content batch submissions. 
		 * Switching a session of this type will be disabled. 
		 */
		BATCH_PUBLISHED,
		/**
		 * The session is used for executing submissions interactively.
		 */		
		INTERACTIVE,	
		/**
		 * The session type is not known. This type cannot be set by client.
		 */
		UNKNOWN
	}

	/**
	 * The session state 
	 *
	 */
	public enum SessionState
	{
		
		/**
		 * SAS session created but not used yet 
		 */		
		IDLE, 
		/**
		 * SAS session created and in active use (running a job submission, data refresh, browsing content, etc.) 
		 */	
		ACTIVE, 		
		/**
		 * SAS session created and ended (but not released yet so that the SAS session still occupy resources, such as workspace server, disk space, etc.) 
		 */	
		ENDED,
		/**
		 * SAS session created and ended but an interactive task is/was using it
		 */
		ENDED_CONNECTED,
		/**
		 * SAS session ending (SAS session releasing in progress)
		 */
		ENDING,
		/**
		 * SAS session is broken and cannot be used to execute any tasks (the SAS session will be released automatically) 
		 */	
		BROKEN
	}
	
	/**
	 * A new Session is a BATCH session in the IDLE state until set otherwise. The copy constructor
	 * overwrites both with the source's values.
	 */
	private SessionType type = SessionType.BATCH;
	private SessionState state = SessionState.IDLE;
	private String userId;
	private String submissionName;
	private Date dateStarted;
	private Date dateEnded;
	/**
	 * Stays -1 until a pid is set, so a caller can tell an unset pid from a real one.
	 */
	private int sasPid = -1;
	private String clusterId = null;
	private String sasHostName = null;
	private String osUserId = null;
	private String sasWorkDir = null;
	private String applicationId = null;
	/**
	 * Defaults to 0 rather than a marker value, so an unset client id cannot be told apart from an
	 * explicit 0.
	 */
	private int clientId = 0;
	private String workspaceId;

	/**
	 * Constructor of this class 
	 */
	public Session()
	{
		super("sas:session");
	}
	
	/**
	 * Copy constructor 
	 * @param session The source session
	 */
	public Session(Session session)
	{
		// Copies the base-class fields first, then every field declared here. A field added to
		// this class must also be copied below, or copies will silently drop it. Date values are
		// shared, not cloned. Mutating a Date through one Session changes it in the copy as well.
		super(session);
		// Each setter is a plain assignment, so the order of these calls does not matter.
		this.setApplicationId(session.getApplicationId());
		this.setClientId(session.getClientId());
		this.setClusterId(session.getClusterId());
		this.setDateEnded(session.getDateEnded());
		this.setDateStarted(session.getDateStarted());
		this.setOsUserId(session.getOsUserId());
		this.setSasHostName(session.getSasHostName());
		this.setSasPid(session.getSasPid());
		this.setSasWorkDir(session.getSasWorkDir());
		this.setState(session.getState());
		this.setSubmissionName(session.getSubmissionName());
		this.setType(session.getType());
		this.setUserId(session.getUserId());
		this.setWorkspaceId(session.getWorkspaceId());
	}

	/**
	 * Returns the date on which the session has been started. 
	 *  
	 * @return the dateStarted
	 */
	public Date getDateStarted()
	{
		return dateStarted;
	}

	/**
	 * Sets the date on which the session has been started 
	 * 
	 * @param dateStarted the dateStarted to set
	 */
	public void setDateStarted(Date dateStarted)
	{
		this.dateStarted = dateStarted;
	}

	/**
	 * Returns the date on which the session has been ended 
	 * @return the dateEnded
	 */
	public Date getDateEnded()
	{
		return dateEnded;
	}

	/**
	 * Sets the date on which the session has been ended 
	 * @param dateEnded the dateEnded to set
	 */
	public void setDateEnded(Date dateEnded)
	{
		this.dateEnded = dateEnded;
	}

	/**
	 * Returns the identifier of the user who owns the session 
	 * @return the userId
	 */
	public String getUserId()
	{
		return userId;
	}

	/**
	 * Sets the identifier of the user who owns the session 
	 * @param userId the userId to set
	 */
	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	/**
	 * Returns a human readable value  set by last started job submission
	 * @return the submission name
	 */
	public String getSubmissionName()
	{
		return submissionName;
	}

	/**
	 * Sets the human readable value  set by last started job submission
	 * @param submissionName the submission name
	 */
	public void setSubmissionName(String submissionName)
	{
		this.submissionName = submissionName;
	}

	/**
	 * Returns the type of the session 
	 * @return the type
	 */
	public SessionType getType()
	{
		return type;
	}

	/**
	 * Sets the session type 
	 * @param type the session type
	 */
	public void setType(SessionType type)
	{
		// Accepts any value, including null. The client restrictions described on the SessionType
		// constants are not checked here.
		this.type = type;
	}

	/**
	 * Returns the state of the session 
	 * @return the state of the session
	 */
	public SessionState getState()
	{
		return state;
	}

	/**
	 * Sets the state of the session 
	 * @param state the state
	 */
	public void setState(SessionState state)
	{
		// Any state may be set from any other, and no transition between the SessionState values
		// is checked here.
		this.state = state;
	}
	
	/**
	 * Returns the cluster id of the SAS server 
	 * @return the cluster id
	 */
	public String getClusterId()
	{
		return clusterId;
	}

	/**
	 * Sets the cluster id of the SAS server 
	 * @param clusterId the clusterId to set
	 */
	public void setClusterId(String clusterId)
	{
		this.clusterId = clusterId;
	}

	/**
	 * Returns the host name of the SAS server 
	 * @return the sasHostName
	 */
	public String getSasHostName()
	{
		return sasHostName;
	}

	/**
	 * Sets the host name of the SAS server 
	 * @param sasHostName the sasHostName to set
	 */
	public void setSasHostName(String sasHostName)
	{
		this.sasHostName = sasHostName;
	}

	/**
	 * Returns the name of the operating system user who own the SAS server   
	 * @return the osUserId
	 */
	public String getOsUserId()
	{
		return osUserId;
	}

	/**
	 * Sets the name of the operating system user who own the SAS server   
	 * @param osUserId the osUserId to set
	 */
	public void setOsUserId(String osUserId)
	{
		this.osUserId = osUserId;
	}

	/**
	 * Returns the PID of the SAS program 
	 * @return the sasPid
	 */
	public int getSasPid()
	{
		return sasPid;
	}

	/**
	 * Sets the PID of the SAS program 
	 * @param sasPid the sasPid to set
	 */
	public void setSasPid(int sasPid)
	{
		// No range check, so a value of -1 set here is indistinguishable from the unset default.
		this.sasPid = sasPid;
	}
	
	/**
	 * Sets the application id for this session object
	 * @param applicationId the application id to set
	 */
	public void setApplicationId(String applicationId)
	{
		this.applicationId = applicationId;
	}
	
	/**
	 * Returns the value of the application id for this session object  
	 * @return the application id value
	 */
	public String getApplicationId()
	{
		return applicationId;
	}

	/**
	 * Returns the client id for this session object 
	 * @return the clientId
	 */
	public int getClientId()
	{
		return clientId;
	}

	/**
	 * Sets the client id for this session object 
	 * @param clientId the clientId to set
	 */
	public void setClientId(int clientId)
	{
		this.clientId = clientId;
	}
	
	/**
	 * Returns the SAS working directory 
	 * @return the sasWorkDir
	 */
	public String getSasWorkDir()
	{
		return sasWorkDir;
	}

	/**
	 * Sets the SAS working directory 
	 * @param sasWorkDir the sasWorkDir to set
	 */
	public void setSasWorkDir(String sasWorkDir)
	{
		this.sasWorkDir = sasWorkDir;
	}

	/**
	 * Sets the workspaceId for this session object  
	 * @param workspaceId the workspaceId to set
	 */
	public void setWorkspaceId(String workspaceId)
	{
		this.workspaceId = workspaceId;
	}

	/**
	 * Returns the workspaceId for this session object 
	 * @return the workspaceId
	 */
	public String getWorkspaceId()
	{
		return workspaceId;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Null fields print as "null". Dates use Date.toString, so their text depends on the
		// default time zone.
		return "Session [type=" + type + ", state=" + state + ", userId=" + userId + ", submissionName=" + submissionName + ", sasPid=" + sasPid
				+ ", clusterId=" + clusterId + ", sasHostName=" + sasHostName + ", osUserId=" + osUserId + ", sasWorkDir=" + sasWorkDir
				+ ", applicationId=" + applicationId + ", clientId=" + clientId + ", workspaceId=" + workspaceId + ", dateStarted=" + dateStarted
				+ ", dateEnded=" + dateEnded + "]";
	}

}
