package com.ralnoro.lsaf.svcs.execution.submission.client;

import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import java.util.Date;
import java.util.UUID;

/**
 * A submission of code to a session: where the code came from, its state and its times.
 */
public class Submission extends SubmissionDescriptor {

	private static final long serialVersionUID = 1L;

	/**
	 * The life cycle states of a submission.
	 */
	public enum SubmissionState {
		QUEUED, SUBMITTED, RUNNING, CANCELING, ENDED, COMPLETED_SUCCESSFUL, COMPLETED_SASWARNINGS, COMPLETED_SASERRORS,
		COMPLETED_FAILED, COMPLETED_CANCELED
	}

	private static final String NEWLINE = System.getProperty("line.separator");

	private String path;
	private Session session;
	private String sessionIdentifier;
	private SubmissionState state;
	private Date queued;
	private Date submitted;
	private Date completed;
	private String canceledBy;
	private String info;

	/** A new submission gets its own identifier on construction, as a JobSubmission does. */
	public Submission() {
		setIdentifier(UUID.randomUUID().toString());
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public String getSessionIdentifier() {
		return sessionIdentifier;
	}

	public void setSessionIdentifier(String sessionIdentifier) {
		this.sessionIdentifier = sessionIdentifier;
	}

	public SubmissionState getState() {
		return state;
	}

	public void setState(SubmissionState state) {
		this.state = state;
	}

	public Date getQueued() {
		return queued;
	}

	public void setQueued(Date queued) {
		this.queued = queued;
	}

	public Date getSubmitted() {
		return submitted;
	}

	public void setSubmitted(Date submitted) {
		this.submitted = submitted;
	}

	public Date getCompleted() {
		return completed;
	}

	public void setCompleted(Date completed) {
		this.completed = completed;
	}

	public String getCanceledBy() {
		return canceledBy;
	}

	public void setCanceledBy(String canceledBy) {
		this.canceledBy = canceledBy;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * @return a descriptor holding the identity of this submission
	 */
	public SubmissionDescriptor toDescriptor() {
		return new SubmissionDescriptor(this);
	}

	/**
	 * @return the line written to the log and listing of the session before the output of this submission
	 */
	public String getStartSeparator() {
		return NEWLINE + "/* ---- Start of submission " + getName() + " (" + (path != null ? path : getIdentifier()) + ")"
				+ (submitted != null ? ", submitted " + submitted : "") + " ---- */" + NEWLINE;
	}

	/**
	 * @return the line written to the log and listing of the session after the output of this submission
	 */
	public String getEndSeparator() {
		return NEWLINE + "/* ---- End of submission " + getName() + (state != null ? ", " + state.name() : "")
				+ (completed != null ? ", completed " + completed : "") + " ---- */" + NEWLINE;
	}
}
