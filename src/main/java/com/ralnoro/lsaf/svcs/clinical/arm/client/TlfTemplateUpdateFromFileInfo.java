package com.ralnoro.lsaf.svcs.clinical.arm.client;

/**
 * Identifies the tlf template to update from a file.
 * 
 * The template id is used to identify TLF template to update and the revision is used
 * to identify the version of the template.
 */
public class TlfTemplateUpdateFromFileInfo extends TlfUpdateFromFileInfo {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set. Nothing here checks it.
	 */
	private String tlfTemplateId;
	/**
	 * A primitive long, so the revision reads 0 until set.
	 */
	private long tlfRevision;
	
	/**
	 * Gets the tlf template id to update
	 * @return tlf template id
	 */
	public String getTlfTemplateId() {
		return tlfTemplateId;
	}
	
	/**
	 * Sets the tlf template id to update
	 * @param tlfTemplateId tlf template id
	 */
	public void setTlfTemplateId(String tlfTemplateId) {
		this.tlfTemplateId = tlfTemplateId;
	}
	
	/**
	 * Gets the tlf template revision associated with the file
	 * @return revision
	 */
	public long getTlfRevision() {
		return tlfRevision;
	}
	
	public void setTlfRevision(long tlfRevision) {
		this.tlfRevision = tlfRevision;
	}
}
