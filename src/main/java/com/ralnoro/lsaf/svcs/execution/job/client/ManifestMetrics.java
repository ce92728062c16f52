package com.ralnoro.lsaf.svcs.execution.job.client;

import java.io.Serializable;

/**
 * Groups the synchronization metrics for one job run into five slots: the job, its programs,
 * inputs, outputs and referenced files. Each slot is null until its setter is called.
 */
public class ManifestMetrics implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Non-null metrics objects are serialized along with this one, so their class must itself be
     * serializable.
     */
    private ManifestSynchronizationMetrics jobMetrics;
    private ManifestSynchronizationMetrics programsMetrics;
    private ManifestSynchronizationMetrics inputsMetrics;
    private ManifestSynchronizationMetrics outputsMetrics;
    private ManifestSynchronizationMetrics referencedMetrics;


    /**
     * Gets the job metrics.
     *
     * @return the job metrics
     */
    public ManifestSynchronizationMetrics getJobMetrics() {
        return jobMetrics;
    }

    /**
     * Sets the job metrics.
     *
     * @param jobMetrics the job metrics
     */
    public void setJobMetrics(ManifestSynchronizationMetrics jobMetrics) {
        this.jobMetrics = jobMetrics;
    }

    /**
     * Gets the program metrics.
     *
     * @return the program metrics
     */
    public ManifestSynchronizationMetrics getProgramMetrics() {
        // Reads the slot that setProgramsMetrics writes.
        return this.programsMetrics;
    }

    /**
     * Sets the program metrics.
     *
     * @param programsMetrics the Program metrics
     */
    public void setProgramsMetrics(ManifestSynchronizationMetrics programsMetrics) {
        this.programsMetrics = programsMetrics;
    }

    /**
     * Gets the inputs metrics.
     *
     * @return the inputs metrics
     */
    public ManifestSynchronizationMetrics getInputsMetrics() {
        return this.inputsMetrics;
    }

    /**
     * Sets the inputs metrics.
     *
     * @param inputsMetrics the inputs metrics
     */
    public void setInputsMetrics(ManifestSynchronizationMetrics inputsMetrics) {
        this.inputsMetrics = inputsMetrics;
    }

    /**
     * Gets the outputs metrics.
     *
     * @return the outputs metrics
     */
    public ManifestSynchronizationMetrics getOutputsMetrics() {
        return this.outputsMetrics;
    }

    /**
     * Sets the outputs metrics.
     *
     * @param outputsMetrics the outputs metrics
     */
    public void setOutputsMetrics(ManifestSynchronizationMetrics outputsMetrics) {
        this.outputsMetrics = outputsMetrics;
    }

    /**
     * Gets the Referenced metrics.
     *
     * @return the referenced metrics
     */
    public ManifestSynchronizationMetrics getReferencedMetrics() {
        return this.referencedMetrics;
    }

    /**
     * Sets the referenced metrics.
     *
     * @param referencedMetrics the referenced metrics
     */
    public void setReferencedMetrics(ManifestSynchronizationMetrics referencedMetrics) {
        this.referencedMetrics = referencedMetrics;
    }
}
