package com.ralnoro.lsaf.svcs.clinical.standards.client;

import java.util.Date;

/**
 * Represents a Standard Descriptor
 *
 */
public class StandardDescriptor extends StandardInfo {

	private static final long serialVersionUID = 1L;

	private Date			lastModified;
	private String 			lastModifiedBy;	
	private boolean 		inProgress;
	private StandardVersionInfo  versionInfo;
	
	/**
	 * Defines constructor
	 * @param id standard identifier
	 * @param name standard name
	 * @param baseStandardType base standard Type
	 * @param metadataId standard metadata identifier
	 */
	public StandardDescriptor(String id, String name, BaseStandardTypeInfo baseStandardType, String metadataId) {
		super(id, name, baseStandardType, metadataId);
		// Each standard built this way gets its own empty version info, which
		// Standard.getDiff reads without null checks.
		versionInfo = new StandardVersionInfo();
	}

	/**
	 * Defines constructor
	 * @param name standard name
	 * @param baseStandardType base standard Type
	 * @param metadataId standard metadata identifier
	 */
	public StandardDescriptor(  String name, BaseStandardTypeInfo baseStandardType, String metadataId) {
		super(name, baseStandardType, metadataId);
		versionInfo = new StandardVersionInfo();
	}

	/**
	 * Creates a copy of a {@link StandardDescriptor} object
	 * @param standardDescriptor standard descriptor object to copy
	 */
	public StandardDescriptor(StandardDescriptor standardDescriptor) {
		super(standardDescriptor);

		setLastModified(standardDescriptor.getLastModified());
		setLastModifiedBy(standardDescriptor.getLastModifiedBy());
		// The copy holds the same StandardVersionInfo object as the source, not a copy of it.
		setVersionInfo(standardDescriptor.getVersionInfo());
		setInProgress(standardDescriptor.isInProgress());

	}

	/**
	 * Unlike the other constructors, this one leaves versionInfo null. Until it is set, equals
	 * treats the version id as null.
	 */
	public StandardDescriptor(String id, String name) {
		super(id, name);

	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String s) {
		this.lastModifiedBy = s;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date d) {
		this.lastModified = d;
	}
	
    @Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)){
			return false;
		}

		if (!(obj instanceof StandardDescriptor)) {
			return false;
		}
		StandardDescriptor other = (StandardDescriptor) obj;

		// Beyond the id check in StandardInfo, descriptors are equal only if their version ids
		// match. Two null version ids count as equal.
		String versionId = this.getVersionInfo() == null ? null : this.getVersionInfo().getVersionId();
		String otherVersionId = other.getVersionInfo() == null ? null : other.getVersionInfo().getVersionId();
		
		if (versionId == null) {
			if (otherVersionId != null)
				return false;
		} else if ( !versionId.equals(otherVersionId))
			return false;


		return true;
	}
	

    @Override
	public int hashCode() {
		
		// Hashes on the id alone, which stays consistent with equals because equal descriptors
		// always share an id.
		String id = this.getId();
		return id == null ? 0 : id.hashCode();
		
	}
    
	@Override
	public String toString(){
		return "StandardDescriptor [versionInfo=" + versionInfo + ", getName()=" + getName() + "]";
	}

	public StandardVersionInfo getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(StandardVersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

	public boolean isInProgress() {
		return inProgress;
	}

	public void setInProgress(boolean inProgress) {
		this.inProgress = inProgress;
	}

}
