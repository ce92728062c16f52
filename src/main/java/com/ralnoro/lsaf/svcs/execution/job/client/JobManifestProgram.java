package com.ralnoro.lsaf.svcs.execution.job.client;

/**
 * A reference to a program obtained from a manifest.
 *
 */
public class JobManifestProgram extends JobManifestFileRef {

	private static final long serialVersionUID = 1L;

	public enum ExecutionState {
		/** The program has not been executed. */
		UNEXECUTED,
		/** The program execution failed. */
		FAILED,
		/** The program execution was cancelled. */
		CANCELED,
		/** The program was executed successfully but the log has errors. */
		ERRORS,
		/** The program was executed successfully but the log has warnings. */
		WARNINGS,
		/** The program was executed successfully without any warning or error. */
		SUCCESSFUL
	}

	/** The state of the program execution. */
	private ExecutionState executionState;
	
	/** The time taken to execute the program. */
	private Long executionTime;

	/** Information about program execution. */
	private String executionInfo;

	/**
	 * The no-argument and file-only constructors leave state, time and info null. Equals and
	 * hashCode treat null as a value of its own.
	 */
	public JobManifestProgram() {
		super();
	}

	/**
	 * Create a clone of a program reference.
	 * 
	 * @param jobManifestProgram The program reference to clone.
	 */
	public JobManifestProgram(JobManifestProgram jobManifestProgram) {
		// ExecutionState, Long and String are immutable, so copying the references gives
		// independent copies of this class's fields.
		super(jobManifestProgram);
		this.executionState = jobManifestProgram.getExecutionState();
		this.executionTime = jobManifestProgram.getExecutionTime();
		this.executionInfo = jobManifestProgram.getExecutionInfo();
	}
	
	/**
	 * Construct a program reference with a file reference.
	 * 
	 * @param file The file reference.
	 */
	public JobManifestProgram(JobManifestFile file) {
		super(file);
	}

	/**
	 * Construct a program reference with the execution state.
	 * 
	 * @param file                The file reference.
	 * @param executionState The state of the program execution.
	 */
	public JobManifestProgram(JobManifestFile file, ExecutionState executionState) {
		super(file);
		this.executionState = executionState;
	}

	/**
	 * Construct a program reference with the execution state and the execution time.
	 * 
	 * @param file                The file reference.
	 * @param executionState The state of the program execution.
	 * @param executionTime  The execution time.
	 */
	public JobManifestProgram(JobManifestFile file, ExecutionState executionState, Long executionTime) {
		super(file);
		this.executionState = executionState;
		this.executionTime = executionTime;
	}

	/**
	 * Construct a program reference with the execution state, the execution time and execution information.
	 * 
	 * @param file                The file reference.
	 * @param executionState The state of the program execution.
	 * @param executionTime  The execution time.
	 * @param executionInfo  The information on the program execution.
	 */
	public JobManifestProgram(JobManifestFile file, ExecutionState executionState, Long executionTime, String executionInfo) {
		super(file);
		this.executionState = executionState;
		this.executionTime = executionTime;
		this.executionInfo = executionInfo;
	}

	/**
	 * Get the state of the program execution.
	 * 
	 * @return The state of the program execution.
	 */
	public ExecutionState getExecutionState() {
		return executionState;
	}

	/**
	 * Set the state of the program execution.
	 * 
	 * @param executionState The state of the program execution.
	 */
	public void setExecutionState(ExecutionState executionState) {
		this.executionState = executionState;
	}

	/**
	 * Get information about the program execution (error, warnings, cancellation
	 * reason)
	 * 
	 * @return The info about the program execution.
	 */
	public String getExecutionInfo() {
		return executionInfo;
	}

	/**
	 * Set information about the program execution.
	 * 
	 * @param executionInfo The info about the program execution.
	 */
	public void setExecutionInfo(String executionInfo) {
		this.executionInfo = executionInfo;
	}


	/**
	 * Get the execution time of the program execution.
	 * 
	 * @return The execution time.
	 */
	public Long getExecutionTime() {
		return executionTime;
	}

	/**
	 * Sets the execution time of the program execution.
	 * 
	 * @param executionTime The execution time.
	 */
	public void setExecutionTime(Long executionTime) {
		this.executionTime = executionTime;
	}

	/**
	 * Extends the inherited hash with the same three execution fields that equals compares,
	 * keeping the two consistent.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (executionInfo == null ? 0 : executionInfo.hashCode());
		// Enum hash codes are identity-based and can differ between JVM runs, so this hash is
		// stable only within one process. Do not persist it or compare it across processes.
		result = prime * result + (executionState == null ? 0 : executionState.hashCode());
		result = prime * result + (executionTime == null ? 0 : executionTime.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		JobManifestProgram other = (JobManifestProgram) obj;
		if (executionInfo == null) {
			if (other.executionInfo != null)
				return false;
		} else if (!executionInfo.equals(other.executionInfo))
			return false;
		// Enum constants are singletons, so a reference comparison is enough and also covers null
		// on either side.
		if (executionState != other.executionState)
			return false;
		// The time is a boxed Long, so it is compared with equals. Using == would compare
		// references and fail for equal values outside the small cached range.
		if (executionTime == null) {
			if (other.executionTime != null)
				return false;
		} else if (!executionTime.equals(other.executionTime))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "JobManifestProgram [file=" + getFile() + ", executionState=" + executionState + ", executionTime=" + executionTime + ", executionInfo=" + executionInfo + "]";
	}

}
