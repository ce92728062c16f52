package com.ralnoro.lsaf.svcs.clinical.standards.client;

import java.util.Date;

/**
 * 
 * Standard object contains minimal information about a standard.
 * 
 */
public class StandardDescriptor extends StandardInfo {

	private static final long serialVersionUID = 1L;

	private Date lastModified;

	private String lastModifiedBy;
	private boolean inProgress;
	private StandardVersionInfo versionInfo;

	/**
	 * 
	 * @param id
	 * @param name
	 * @param baseStandardType
	 */
	public StandardDescriptor(String id, String name, BaseStandardTypeInfo baseStandardType, String metadataId) {
		super(id, name, baseStandardType, metadataId);
		// equals reads the version id, so version info is created up front here.
		versionInfo = new StandardVersionInfo();
	}

	/**
	 * 
	 * @param name
	 * @param baseStandardType
	 */
	public StandardDescriptor(String name, BaseStandardTypeInfo baseStandardType, String metadataId) {
		super(name, baseStandardType, metadataId);
		versionInfo = new StandardVersionInfo();
	}

	/**
	 * Copy constructor. Creates a new StandardDescriptor object from another
	 * StandardDescriptor object.
	 * 
	 * @param standardDescriptor
	 */
	public StandardDescriptor(StandardDescriptor standardDescriptor) {
		super(standardDescriptor);

		// The date and version info are taken by reference, so the copy shares them with the
		// source. Changing one changes the other.
		setLastModified(standardDescriptor.getLastModified());
		setLastModifiedBy(standardDescriptor.getLastModifiedBy());
		setVersionInfo(standardDescriptor.getVersionInfo());
		setInProgress(standardDescriptor.isInProgress());
	}
	
	/**
	 * 
	 * @param id
	 * @param name
	 */
	public StandardDescriptor(String id, String name) {
		super(id, name);
		versionInfo = new StandardVersionInfo();
	}

	/**
	 * @return the lastModifiedBy
	 */
	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	/**
	 * @param lastModifiedBy
	 * 		the lastModifiedBy to set
	 */
	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	/**
	 * @return the lastModified
	 */
	public Date getLastModified() {
		return lastModified;
	}

	/**
	 * @param lastModified
	 * 		the lastModified to set
	 */
	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null){
			return false;
		}
		// Any StandardDescriptor passes this check, including a different subclass. A Standard can
		// therefore equal a plain descriptor with the same id and version id.
		if (!getClass().equals(obj.getClass()) && !(obj instanceof StandardDescriptor)) {
			return false;
		}

		StandardDescriptor other = (StandardDescriptor) obj;

		String id = getId();
		String oid = other.getId();
		if (id == null) {
			if (oid != null) {
				return false;
			}
		} else {
			if (!id.equals(oid)) {
				return false;
			}
		}

		// Two descriptors are equal only when both the id and the version id match, with null
		// matching only null.
		String versionId = getVersionInfo().getVersionId();
		String otherVersionId = other.getVersionInfo().getVersionId();
		if (versionId == null) {
			if (otherVersionId != null) {
				return false;
			}
		} else {
			if (!versionId.equals(otherVersionId)) {
				return false;
			}
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hash uses the id alone. Equal objects share the id, so different versions of one
		// standard share a hash.
		String id = getId();
		return id == null ? 0 : id.hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "StandardDescriptor [versionInfo=" + versionInfo + ", getName()=" + getName() + "]";
	}

	/**
	 * @return the versionInfo
	 */
	public StandardVersionInfo getVersionInfo() {
		return versionInfo;
	}

	/**
	 * @param versionInfo
	 * 		the versionInfo to set
	 */
	public void setVersionInfo(StandardVersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

	/**
	 * @return the inProgress
	 */
	public boolean isInProgress() {
		return inProgress;
	}

	/**
	 * @param inProgress
	 * 		the inProgress to set
	 */
	public void setInProgress(boolean inProgress) {
		this.inProgress = inProgress;
	}

}
