package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.scheduler.client.Schedulable;

import java.io.Serializable;
import java.util.List;

/**
 * Specializes Schedulable to allow SAS job scheduling.
 * Allows parameter values to be passed along with the
 * job target URI.  If parameter values are missing for
 * non-null parameters, the default will be used when
 * the job is run by the scheduler.
 */
public class ScheduleJobInfo
    implements Schedulable, Serializable
{
    /**
     * Serializable so that a schedule can be stored and later handed back to the scheduler.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Holds the resource ID of the job to schedule
     */
    private String jobUri;

    /**
     * List of parameter values
     */
    private List<ParameterValue> paramValues;

    private Resource job;

    /**
     * Create a place holder for the serializer.
     */
    public ScheduleJobInfo() {
    }


    /**
     * Create a job information instance from the specified parameters.
     *
     * @param jobUri
     *            The source job URI.
     */
    public ScheduleJobInfo(String jobUri) {
        // The parameter list stays null until it is set.
        this.jobUri = jobUri;
    }

    /**
     * Create a job information instance by copying the information in the
     * specified instance.
     *
     * @param jobInfo
     *            The job information instance to copy.
     */
    public ScheduleJobInfo(ScheduleJobInfo jobInfo) {
        // Throws NullPointerException if jobInfo is null.
        setJobUri(jobInfo.getJobUri());
        // Copies the list reference, not the list. Both instances share one list, so a change to
        // its contents shows in both.
        setParamValues(jobInfo.getParamValues());
    }

    /**
     * Returns the resource ID for the job.
     *
     * @return String containing the resource ID.
     */
    public String getJobUri()
    {
        return jobUri;
    }

    /**
     * Sets the resource ID for the job to run.
     *
     * @param jobUri
     *            Resource ID of target job.
     */
    public void setJobUri( String jobUri )
    {
        if (job != null && (jobUri == null || !jobUri.equals(job.getUri()))) {
            this.job = null;
        }
        this.jobUri = jobUri;
    }


    /**
     * Returns the list of parameter values
     *
     * @return List&lt;ParameterValue&gt;; list of parameter values
     */
    public List<ParameterValue> getParamValues()
    {
        // May be null when no values were set. The list itself is returned, not a copy.
        return paramValues;
    }

    /**
     * Sets the list of parameter values to use during job execution.
     *
     * @param paramValues List&lt;ParameterValue&gt;; list of parameter values
     */
    public void setParamValues(List<ParameterValue> paramValues)
    {
        // Stores the caller's list as it is. A null list is allowed.
        this.paramValues = paramValues;
    }

    /**
     * The job file to run; its URI is the job URI. Callers that give the job URI only (the API
     * adapters) get the resource of that URI.
     */
    public Resource getJob() {
        return (job == null && jobUri != null) ? new Resource(jobUri) : job;
    }

    public void setJob(Resource job) {
        this.job = job;
        this.jobUri = job != null ? job.getUri() : null;
    }
}
