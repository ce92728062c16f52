/*
 * Carries the result of validating one process definition. The definition's id, name and
 * documentation are fixed by the constructor, and lists of error and warning messages are held
 * alongside their counts.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of validating a process definition file: its errors and warnings.
 */
public class ValidationResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String processDefinitionId;
	private String processDefinitionName;
	private String documentation;
	/**
	 * Both lists start empty, so a result with no findings returns empty lists rather than null
	 * unless a setter replaces them.
	 */
	private List<ValidationMessage> errors = new ArrayList<ValidationMessage>();
	private List<ValidationMessage> warnings = new ArrayList<ValidationMessage>();
	/**
	 * The counts are set on their own and are not derived from the list sizes. setErrors and
	 * setWarnings leave them unchanged.
	 */
	private int errorCount;
	private int warningCount;

	public ValidationResult(String processDefinitionId, String processDefinitionName, String documentation) {
		this.processDefinitionId = processDefinitionId;
		this.processDefinitionName = processDefinitionName;
		this.documentation = documentation;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public String getProcessDefinitionName() {
		return processDefinitionName;
	}

	public String getDocumentation() {
		return documentation;
	}

	/**
	 * Returns the held list itself, so adding to it changes this result.
	 */
	public List<ValidationMessage> getErrors() {
		return errors;
	}

	public void setErrors(List<ValidationMessage> errors) {
		this.errors = errors;
	}

	public List<ValidationMessage> getWarnings() {
		return warnings;
	}

	public void setWarnings(List<ValidationMessage> warnings) {
		this.warnings = warnings;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public int getWarningCount() {
		return warningCount;
	}

	public void setWarningCount(int warningCount) {
		this.warningCount = warningCount;
	}
}
