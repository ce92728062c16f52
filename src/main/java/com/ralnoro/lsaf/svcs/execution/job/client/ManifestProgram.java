package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;

/**
 * Represents a Manifest Program resource with its corresponding execution state at the time of the Job execution
 */
public class ManifestProgram extends ManifestFile {

    private static final long serialVersionUID = 1L;

    /** The execution state. */
    private ExecutionState executionState;

    /**
     * Stays null unless a constructor or setInfo supplies it.
     */
    private String info = null;

    /**
     * Boxed so that a program with no recorded time can hold null rather than zero.
     */
    private Long executionTime = null;

    /**
     * The state a program was in when the job ran. A program built with the one-argument
     * constructor has a null state.
     */
    public enum ExecutionState {
        /** The unexecuted. */
        UNEXECUTED,

        /** The failed. */
        FAILED,

        /** The canceled. */
        CANCELED,

        /** The errors. */
        ERRORS,

        /** The warnings. */
        WARNINGS,

        /** The successful. */
        SUCCESSFUL
    }

    /**
     * Represents a Manifest program
     *
     * @param resource
     */
    public ManifestProgram(Resource resource) {
        super(resource);
    }

    public ManifestProgram(Resource resource, ExecutionState executionState) {
        super(resource);
        this.executionState = executionState;
    }

    public ManifestProgram(Resource resource, ExecutionState executionState, String info) {
        super(resource);
        this.executionState = executionState;
        this.info = info;
    }

    public ManifestProgram(Resource resource, ExecutionState executionState, String info, FileValidity fileValidity) {
        super(resource);
        this.executionState = executionState;
        this.info = info;
        // Validity is set only after the superclass constructor has run.
        super.setFileValidity(fileValidity);
    }

    /**
     * Gets the execution state
     */
    public ExecutionState getExecutionState() {
        return executionState;
    }

    /**
     * Sets the execution state
     */
    public void setExecutionState(ExecutionState executionState) {
        this.executionState = executionState;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Long getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(Long executionTime) {
        this.executionTime = executionTime;
    }

    @Override
    public String toString() {
        // Prints only the resource and state. Info and execution time are not shown.
        return "ManifestProgram [resource=" + this.getResource() + ", executionState=" + executionState + "]";
    }

}
