/*
 * Describes a process task that runs a job, holding the job's URI and its list of parameter values
 * on top of the inherited task state. Both the copy constructor and clone give the copy its own
 * list of parameter copies.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;

import java.util.ArrayList;
import java.util.List;

public class ProcessJobTask extends ProcessTask {

    private static final long serialVersionUID = 1L;

    private String jobUri;

    /**
     * Stays null after the no-argument constructor until setParameters is called.
     */
    private List<ParameterValue> parameters;

    public ProcessJobTask() {

    }

    /**
     * Each parameter is copied through its own copy constructor, so edits to the copy leave the
     * source alone. A null source list becomes an empty list.
     */
    public ProcessJobTask(ProcessJobTask processJobTask) {
        super(processJobTask);
        this.jobUri = processJobTask.getJobUri();
        parameters = new ArrayList<>();
        if (processJobTask.getParameters() != null) {
            for (ParameterValue parameterValue : processJobTask.getParameters()) {
                parameters.add(new ParameterValue(parameterValue));
            }
        }
    }

    public String getJobUri() {
        return jobUri;
    }

    public void setJobUri(String jobUri) {
        this.jobUri = jobUri;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it also change this task.
     */
    public List<ParameterValue> getParameters() {
        return parameters;
    }

    public void setParameters(List<ParameterValue> parameters) {
        // Stores the list itself without copying.
        this.parameters = parameters;
    }

    @Override
    public ProcessJobTask clone() throws CloneNotSupportedException {
        ProcessJobTask copy = (ProcessJobTask) super.clone();
        // A null list stays null in the clone, whereas the copy constructor turns null into an
        // empty list.
        if (parameters != null) {
            // Replaces the list reference that super.clone shares with this task, so changes to
            // either list stay separate.
            copy.parameters = new ArrayList<>();
            for (ParameterValue parameterValue : parameters) {
                copy.parameters.add(new ParameterValue(parameterValue));
            }
        }
        return copy;
    }
}
