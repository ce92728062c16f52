/*
 * A program file in a job together with its execution status, status message and execution time;
 * its equality, hash and text all come from the base class.
 */
package com.ralnoro.lsaf.execution.job;

public final class ManifestProgram extends ManifestFileRef {
	private static final long serialVersionUID = -8541599757495188095L;

	public enum ExecutionStatus {
		UNEXECUTED,
		FAILED,
		CANCELED,
		ERRORS,
		WARNINGS,
		SUCCESSFUL
	}

	private final ExecutionStatus executionStatus;
	private final String executionStatusMessage;
	private final Long executionTime;

	/**
	 * Time precedes the message in this parameter list, unlike the field order.
	 */
	public ManifestProgram(ManifestFile manifestFile, ExecutionStatus executionStatus, Long executionTime,
						   String executionStatusMessage) {
		super(manifestFile);
		this.executionStatus = executionStatus;
		this.executionStatusMessage = executionStatusMessage;
		this.executionTime = executionTime;
	}

	public String getExecutionStatusMessage() {
		return this.executionStatusMessage;
	}

	public ExecutionStatus getExecutionState() {
		return this.executionStatus;
	}

	public Long getExecutionTime() {
		return this.executionTime;
	}

	/**
	 * Status, message and time are ignored, so two entries for the same file compare equal
	 * regardless of outcome.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
