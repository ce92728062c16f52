/*
 * Holds one job submission as recorded in a manifest: ids, run context, who submitted it and when,
 * completion time, execution state, extra info and the run-as user. It can be created empty,
 * copied from another instance, or filled from a JobSubmission. The date setters pass their values
 * through DateUtils.getDateWithMillisecondsReset. Both copying constructors assign dates directly,
 * so dates taken over that way keep whatever precision they had.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class JobManifestJobSubmission implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String workspaceId;
    private String sessionId;

    private JobSubmission.JobRunContext context;

    private Date submitted;
    private String submittedBy;

    private Date completed;
    private JobSubmission.JobExecutionState state;

    private String info;

    private String runAsUser;

    public JobManifestJobSubmission() {
        super();
    }

    /**
     * Copies field by field. The Date objects are the source's own, so changing one through either
     * instance affects both.
     */
    public JobManifestJobSubmission(JobManifestJobSubmission jobManifestJobSubmission) {

        super();

        this.id = jobManifestJobSubmission.getId();
        this.workspaceId = jobManifestJobSubmission.getWorkspaceId();
        this.sessionId = jobManifestJobSubmission.getSessionId();
        this.context = jobManifestJobSubmission.getContext();
        this.submitted = jobManifestJobSubmission.getSubmitted();
        this.submittedBy = jobManifestJobSubmission.getSubmittedBy();
        this.completed = jobManifestJobSubmission.getCompleted();
        this.state = jobManifestJobSubmission.getState();
        this.runAsUser = jobManifestJobSubmission.getRunAsUser();
        this.info = jobManifestJobSubmission.getInfo();
    }

    /**
     * context is read from getJobRunContext. Dates are assigned as returned, skipping the
     * millisecond reset that setSubmitted and setCompleted apply.
     */
    public JobManifestJobSubmission(JobSubmission jobSubmission) {

        this.id = jobSubmission.getId();
        this.workspaceId = jobSubmission.getWorkspaceId();
        this.sessionId = jobSubmission.getSessionId();
        this.context = jobSubmission.getJobRunContext();
        this.submitted = jobSubmission.getSubmitted();
        this.submittedBy = jobSubmission.getSubmittedBy();
        this.completed = jobSubmission.getCompleted();
        this.state = jobSubmission.getState();
        this.runAsUser = jobSubmission.getRunAsUser();
        this.info = jobSubmission.getInfo();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JobSubmission.JobExecutionState getState() {
        return state;
    }

    public void setState(JobSubmission.JobExecutionState state) {
        this.state = state;
    }

    public Date getSubmitted() {
        return submitted;
    }

    /**
     * Stores what DateUtils.getDateWithMillisecondsReset returns for the argument, not the
     * argument itself. How a null argument is handled depends on that method.
     */
    public void setSubmitted(Date submitted) {
        this.submitted = DateUtils.getDateWithMillisecondsReset(submitted);
    }

    public String getSubmittedBy() {
        return submittedBy;
    }

    public void setSubmittedBy(String submittedBy) {
        this.submittedBy = submittedBy;
    }

    public Date getCompleted() {
        return completed;
    }

    public void setCompleted(Date completed) {
        this.completed = DateUtils.getDateWithMillisecondsReset(completed);
    }

    public JobSubmission.JobRunContext getContext() {
        return context;
    }

    public void setContext(JobSubmission.JobRunContext context) {
        this.context = context;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getRunAsUser() {
        return runAsUser;
    }

    public void setRunAsUser(String runAsUser) {
        this.runAsUser = runAsUser;
    }

    /**
     * sessionId and info are left out of the text.
     */
    @Override
    public String toString() {
        return "JobManifestSubmission [id=" + id + ", workspaceId=" + workspaceId + ", context=" + context + ", submitted=" + submitted + ", submittedBy=" + submittedBy + ", completed=" + completed + ", state=" + state + ", runAsUser=" + runAsUser + "]";
    }
}
