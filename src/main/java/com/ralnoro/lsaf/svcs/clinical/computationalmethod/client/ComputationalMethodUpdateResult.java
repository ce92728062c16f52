/*
 * Carries the outcome of updating computational methods from a file: the method list plus
 * validation messages kept through ClinicalUpdateResult.
 */
package com.ralnoro.lsaf.svcs.clinical.computationalmethod.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalUpdateResult;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

import java.util.List;

/**
 * Represents the result returned from ComputationalMethodService.updateComputationalMethodsFromFile.
 */

public class ComputationalMethodUpdateResult extends ClinicalUpdateResult {
    private static final long serialVersionUID = 1L;

    private List<ComputationalMethod> computationalMethods;

    /**
     * Stores the list reference as given, with no copy, and passes the messages to the inherited
     * setValidationResult after the superclass constructor runs.
     */
    public ComputationalMethodUpdateResult(List<ComputationalMethod> newMethods, ValidationResult messages) {
        super();
        this.computationalMethods = newMethods;
        setValidationResult(messages);
    }

    public List<ComputationalMethod> getComputationalMethods() {
        return computationalMethods;
    }

    public void setComputationalMethods(List<ComputationalMethod> computationalMethods) {
        this.computationalMethods = computationalMethods;
    }
}
