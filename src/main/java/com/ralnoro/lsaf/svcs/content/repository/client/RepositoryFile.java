/*
 * Client-side data holder for one repository file. It records whether the file is versioned, its
 * current VersionInfo, who checked it out and when, the lock flag, the signing status, and content
 * metadata (type, digest, size in bytes), plus working-version info and per-file version limits.
 * The derived getters read through versionInfo and versionLimits and return null when those are
 * unset. setSigningStatus is the only setter that checks its argument.
 */
package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.core.utils.client.Assert;

import java.util.Date;

/**
 * A repository file represents a file in the repository.  The file contents and version history
 * are managed by the RepositoryService.
 *
 */
public class RepositoryFile extends RepositoryItem {

	private static final long serialVersionUID = 1L;
	
	/**
	 * isSigned treats every value except NONE as signed, so PREVIOUS, CURRENT and BOTH all make it
	 * return true.
	 */
	public enum SigningStatus {
		NONE,
		PREVIOUS,
		CURRENT,
		BOTH;
	}
	
	/**
	 * isVersioned reads only this flag, which is set apart from versionInfo. The flag can
	 * therefore be false while getVersion still returns a name, or true while it returns null.
	 */
	private boolean versioned = false;
	private VersionInfo versionInfo;
	/**
	 * Set on its own, separately from checkedOutBy and checkedOutDate, so a caller that changes
	 * the checkout state must update all three fields together.
	 */
	private boolean checkedOut = false;
	private String checkedOutBy;
	private Date checkedOutDate;
	private String currentComment;
	private String contentType;	
	private String digest;	
	/** File size in bytes. */
	private long size;
	/**
	 * Starts as NONE, and setSigningStatus passes every new value to Assert.notNull before storing
	 * it.
	 */
	private SigningStatus signingStatus = SigningStatus.NONE;
	private boolean locked = false;
	private RepositoryWorkingVersionInfo repositoryWorkingVersionInfo;	
	private VersionLimits versionLimits;
	
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public VersionInfo getVersionInfo() {
		return versionInfo;
	}
	public void setVersionInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}
	public void setVersioned(boolean versioned) {
		this.versioned = versioned;
	}
	public boolean isVersioned() {
		return versioned;
	}
	public void setCheckedOut(boolean checkedOut) {
		this.checkedOut = checkedOut;
	}
	public boolean isCheckedOut() {
		return checkedOut;
	}
	public String getCheckedOutBy() {
		return checkedOutBy;
	}
	public void setCheckedOutBy(String checkedOutBy) {
		this.checkedOutBy = checkedOutBy;
	}
	public Date getCheckedOutDate() {
		return checkedOutDate;
	}
	public void setCheckedOutDate(Date checkedOutDate) {
		this.checkedOutDate = checkedOutDate;
	}
	public String getCurrentComment() {
		return currentComment;
	}
	public void setCurrentComment(String currentComment) {
		this.currentComment = currentComment;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	public RepositoryWorkingVersionInfo getRepositoryWorkingVersionInfo() {
		return repositoryWorkingVersionInfo;
	}
	
	public void setWorkingVersionInfo(RepositoryWorkingVersionInfo repositoryWorkingVersionInfo) {
		this.repositoryWorkingVersionInfo = repositoryWorkingVersionInfo;
	}
	
	public SigningStatus getSigningStatus() {
		return signingStatus;
	}
	
	public boolean isSigned() {
		return signingStatus != SigningStatus.NONE;
	}	
	
	public void setSigningStatus(SigningStatus signingStatus) {
		Assert.notNull(signingStatus, "Signing status is required.");
		this.signingStatus = signingStatus;
	}
	public boolean isLocked() {
		return locked;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	/** Use getVersionInfo().getName() */
	public String getVersion() {
		// With no VersionInfo attached, this returns null instead of throwing a
		// NullPointerException from versionInfo.getName().
		if (versionInfo == null) {
			return null;
		}
		return versionInfo.getName();
	}

	public VersionLimits getVersionLimits() {
		return versionLimits;
	}

	public void setVersionLimits(VersionLimits versionLimits) {
		this.versionLimits = versionLimits;
	}
	
	/**
	 * Reads the file's own limits, not a container's defaults; returns null when versionLimits is
	 * unset, so unbox only after a null check.
	 */
	public Integer getMajorLimit() {
		return versionLimits == null ? null : versionLimits.getMajorVersionLimit();
	}
	
	public Integer getMinorLimit() {
		return versionLimits == null ? null : versionLimits.getMinorVersionLimit();
	}
		
	public String getDigest() {
		return digest;
	}
	public void setDigest(String digest) {
		this.digest = digest;
	}		
	
	/**
	 * Gives the same result as getVersion: null without a VersionInfo, otherwise its name.
	 */
	public String getCurrentVersion() {
		if (versionInfo == null) {
			return null;
		}
		return versionInfo.getName();
	}
	
	@Override
	public String toString() {
		return "RepositoryFile [id=" + getId() + ", type=" + getTypeId() + ", path=" + getPath() + "]";
	}
}
