package com.ralnoro.lsaf.svcs.clinical.common.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.ImportSourceType;

/**
 *
 * Describes a source file used for an update
 *
 *
 */
public  class UpdateFromFileInfo  implements java.io.Serializable   {

	/**
	 * Only the implicit no-argument constructor exists, so every reference field starts null and
	 * revision starts at 0 until the setters fill them.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * source location of file
	 */
	private com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.SourceLocation  srcLocation;

	/**
	 * source path to file
	 */
	private String  srcPath;

	/**
	 * Version of file in repository
	 */
	private String  srcVersion;
	
	/**
	 * Source type 
	 */
	private ImportSourceType sourceType;
	
	/**
	 * the update action
	 */
	private com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.UpdateAction updateAction;

	/**
	 * The revision number
	 */
	private long revision;
	/**
	 * Not documented or set anywhere here; it is null unless setGroupId is called.
	 */
	private String groupId;
	
	/**
	 * @return the srcLocation
	 */
	public com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.SourceLocation getSrcLocation() {
		return srcLocation;
	}

	/**
	 * @param srcLocation the srcLocation to set
	 */
	public void setSrcLocation(
			com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.SourceLocation srcLocation) {
		this.srcLocation = srcLocation;
	}

	/**
	 * @return the srcPath
	 */
	public String getSrcPath() {
		return srcPath;
	}

	/**
	 * @param srcPath the srcPath to set
	 */
	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	/**
	 * @return the srcVersion
	 */
	public String getSrcVersion() {
		// Version of the file in the repository, held as text rather than a number.
		return srcVersion;
	}

	/**
	 * @param srcVersion the srcVersion to set
	 */
	public void setSrcVersion(String srcVersion) {
		this.srcVersion = srcVersion;
	}

	/**
	 * @return the sourceType
	 */
	public ImportSourceType getSourceType() {
		return sourceType;
	}

	/**
	 * @param sourceType the sourceType to set
	 */
	public void setSourceType(ImportSourceType sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * @return the updateAction
	 */
	public ClinicalConstants.UpdateAction getUpdateAction() {
		return updateAction;
	}

	/**
	 * @param updateAction the updateAction to set
	 */
	public void setUpdateAction(ClinicalConstants.UpdateAction updateAction) {
		this.updateAction = updateAction;
	}

	/**
	 * @return the revision
	 */
	public long getRevision() {
		// Returns 0 when never set, which cannot be told apart from an explicit 0.
		return revision;
	}

	/**
	 * @param revision the revision to set
	 */
	public void setRevision(long revision) {
		this.revision = revision;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
		
}
