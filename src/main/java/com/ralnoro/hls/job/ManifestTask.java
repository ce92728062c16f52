package com.ralnoro.hls.job;

import com.ralnoro.hls.resource.Resource;

/**
 * Represents a task found within a SAS job during the Sync Operation
 */
public class ManifestTask extends ManifestFile  {
    private static final long serialVersionUID = 1L;
    
	/**
	 * The constructor always assigns all four fields, so these initial values never apply.
	 */
	private int sasSYSCC = 0;
	private boolean failed = false;
	private boolean didRun = false;
	private String info = null;
	
	/**
	 * The booleans arrive as didRun then failed, the reverse of field order. Swapping them still
	 * compiles and silently inverts the meaning.
	 */
	public ManifestTask(Resource resource, boolean wasSynced, 
					String syncMessage, FileValidity fileValidity, 
					String syncVersion, int sasSYSCC, boolean didRun, boolean failed, String info) {
		super(resource, wasSynced, syncMessage, fileValidity, syncVersion);
		this.sasSYSCC = sasSYSCC;
		this.didRun = didRun;
		this.failed  = failed;
		this.info = info;
	}
	
	/**
	 * Kept separate from isFailed(), so a task can have a zero code and still be failed.
	 */
	public int getSasSYSCC() {
		return sasSYSCC;
	}
	
	/**
	 * A failed Task may have completed with an error, but not return
	 * a non-zero sasSYSCC when it ran.
	 * @return True if the task should be considered in an error state
	 */
	public boolean isFailed() {
		return failed;
	}
	
	/**
	 * If the task failed, this will return additional detail about
	 * the failure.
	 *
	 * @return Additional information about the task, if any. Returns
	 * null if no additional detail is available.
	 */
	public String getInfo() {
		return info;
	}
	
	/**
	 * @return True if the task did run during the execution of the job
	 */
	public boolean didRun() {
		return didRun;
	}

	// lists the base class properties explicitly
	@Override
	public String toString() {
		// Lists base properties through getters, so a new ManifestFile field needs adding here
		// too.
		return "ManifestTask [getResource()=" + getResource() + ", getWasSynced()=" + getWasSynced() + ", getSyncMessage()=" + getSyncMessage()
				+ ", getFileValidity()=" + getFileValidity() + ", getSyncVersion()=" + getSyncVersion() + ", sasSYSCC=" + sasSYSCC + ", failed=" + failed
				+ ", didRun=" + didRun + ", info=" + info + "]";
	}

	

}
