/*
 * Records a finished job task. JobTask receives the identity, timing, task status, attributes, job
 * path, version and parameters. This class adds the completing user and time, a free-text status
 * and a TaskCompletedState, plus the run-as owner and job details. Every getter returns its stored
 * field directly.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.common.Attribute;
import com.ralnoro.hls.job.ParameterValue;
import com.ralnoro.hls.security.user.UserDescriptor;

import java.util.Date;
import java.util.List;

public class CompletedJobTask extends JobTask implements CompletedTask
{
    private static final long serialVersionUID = 1L;
    
    /**
     * jobPath and jobVersion also go to JobTask; getJobPath and getJobVersion here read these
     * fields, which the constructor sets to the same values.
     */
    private String jobPath;
    /**
     * jobDetails is stored only here and is not passed to JobTask.
     */
    private String jobDetails;
    private String jobVersion;
    private Date completed;
    private UserDescriptor completedBy;
    /**
     * Free-text status kept beside the enum state; toString prints both.
     */
    private String completedStatus;
    private TaskCompletedState completedState;
    /**
     * Stored and returned as given; this class does nothing else with it.
     */
    private UserDescriptor runAsOwner; 

    public CompletedJobTask(String id, String elementId, String name,
            String description, ElementType activityType, ProcessFlowDescriptor.FlowStatus flowStatus,
            ProcessFlowDescriptor processFlow, Date created, Date started,
            TaskStatus taskStatus, List<Attribute> attributes, UserDescriptor completedBy, 
            Date completed, String completedStatus, TaskCompletedState completedState, UserDescriptor runAsOwner, 
            String jobPath, String jobDetails, String jobVersion, List<ParameterValue> parameters)
    {
        super(id, elementId, name, description, activityType, flowStatus, processFlow, created, started,
                taskStatus, attributes, jobPath, jobVersion, parameters);
        
        this.completedBy = completedBy;
        this.completed = completed;
        this.completedStatus = completedStatus;
        this.completedState = completedState;
        
        this.jobPath = jobPath;
        this.jobDetails = jobDetails;
        this.jobVersion = jobVersion;
        
        this.runAsOwner = runAsOwner;
    }
    

    public UserDescriptor getCompletedBy()
    {
        return this.completedBy;
    }
    
    public String getCompletedStatus()
    {
        return this.completedStatus;
    }
    
    public TaskCompletedState getCompletedState()
    {
        return this.completedState;
    }
    
    public UserDescriptor getRunAsOwner()
    {
        return this.runAsOwner;
    }
    
    public String getJobPath()
    {
        return this.jobPath;
    }
    
    public String getJobDetails()
    {
        return this.jobDetails;
    }
    
    public String getJobVersion()
    {
        return this.jobVersion;
    }
    
    public Date getCompleted() {return this.completed; }
    
    @Override
    public String toString()
    {
        // Parameters and start date come from the superclass getters; jobDetails and runAsOwner
        // are not printed.
        return "CompletedJobTask [id=" + getElementId() + ", name=" + getName() + ",job=" + this.jobPath + ", jobVersion="
                + this.jobVersion + ", parms=" + getParameters() + ", started=" + getStarted() + ", completed=" + getCompleted() 
                + ", completedState=" + getCompletedState() + ", completionStatus=" + this.completedStatus + "]";
    }
}
