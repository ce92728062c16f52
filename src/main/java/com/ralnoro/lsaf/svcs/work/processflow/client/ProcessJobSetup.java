/*
 * Describes a job step of a process flow by adding a job URI and a list of parameter values to the
 * task setup inherited from ProcessTaskSetup. Equality and hashing are inherited and use only the
 * task id, so jobUri and parameters never affect them.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;

import java.util.List;

/**
 * A job to execute in a process flow
 * 
 *
 */
public class ProcessJobSetup extends ProcessTaskSetup {
    private static final long serialVersionUID = 1L;

    private String jobUri;
    private List<ParameterValue> parameters;

    /**
     * @return the jobUri
     */
    
    public String getJobUri() {
        return jobUri;
    }

    /**
     * @param jobUri the jobUri to set
     */
    
    public void setJobUri(String jobUri) {
        this.jobUri = jobUri;
    }

    public List<ParameterValue> getParameters() {
        return parameters;
    }

    public void setParameters(List<ParameterValue> parameters) {
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        // The parameter list is not part of this text.
        return "ProcessJobSetup [jobUri=" + jobUri + ", getTaskId()=" + getTaskId() + ", getName()=" + getName() + ", getProcessFlowIdentifier()="
                + getProcessFlowIdentifier() + "]";
    }
    
}
