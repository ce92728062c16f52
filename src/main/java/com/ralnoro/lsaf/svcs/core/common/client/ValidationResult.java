package com.ralnoro.lsaf.svcs.core.common.client;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The messages of a validation by severity, with who ran it and when.
 */
public class ValidationResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<ValidationMessage> errors;

	private final List<ValidationMessage> warnings;

	private final List<ValidationMessage> notes;

	private final String runBy;

	private final Date runDate;

	public ValidationResult(List<ValidationMessage> errors, List<ValidationMessage> warnings,
			List<ValidationMessage> notes, String runBy, Date runDate) {
		this.errors = errors;
		this.warnings = warnings;
		this.notes = notes;
		this.runBy = runBy;
		this.runDate = runDate;
	}

	public List<ValidationMessage> getErrors() {
		return errors;
	}

	public List<ValidationMessage> getWarnings() {
		return warnings;
	}

	public List<ValidationMessage> getNotes() {
		return notes;
	}

	/**
	 * @return the number of errors (0 if there is no list)
	 */
	public int getErrorCount() {
		return errors == null ? 0 : errors.size();
	}

	/**
	 * @return the number of warnings (0 if there is no list)
	 */
	public int getWarningCount() {
		return warnings == null ? 0 : warnings.size();
	}

	public String getRunBy() {
		return runBy;
	}

	public Date getRunDate() {
		return runDate;
	}

	@Override
	public String toString() {
		return "ValidationResult [errors=" + errors + ", warnings=" + warnings + ", notes=" + notes + "]";
	}
}
