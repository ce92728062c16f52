/*
 * Carries the client-side state of one repository file: versioning, check-out user and date,
 * content type, digest, signing status, lock flag, working version details and version limits.
 * Setters store values without cross-checks, except setSigningStatus, which checks for null.
 * getVersion and getCurrentVersion both return the name from versionInfo. getMajorLimit and
 * getMinorLimit read from versionLimits. Each of these returns null when its source object is
 * absent.
 */
package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.core.utils.client.Assert;

import java.util.Date;

/**
 * 
 * Represents a file and all of the information related to the file.
 * 
 * @see com.ralnoro.lsaf.svcs.content.repository.client.RepositoryWorkingVersionInfo
 * @see com.ralnoro.lsaf.svcs.content.repository.client.VersionLimits
 */
public class RepositoryFile extends RepositoryItem
{
	private static final long serialVersionUID = 1L;

	/**
	 * isSigned treats only NONE as unsigned, so PREVIOUS, CURRENT and BOTH all make it return
	 * true.
	 */
	public enum SigningStatus
	{
		// The default signing state of files.
		NONE,
		PREVIOUS,
		CURRENT,
		BOTH
	};
	
	/**
	 * Kept apart from versionInfo, and nothing here ties the two together. A file can be marked
	 * versioned while versionInfo is null, and getVersion then returns null.
	 */
	private boolean versioned;
	private VersionInfo versionInfo;
	private boolean checkedOut;
	private String checkedOutBy;
	private Date checkedOutDate;
	private String currentComment;
	private String contentType;
	private String digest;
	/**
	 * Starts as NONE, so a new object reports isSigned() as false.
	 */
	private SigningStatus signingStatus = SigningStatus.NONE;
	private boolean locked;

	/* Repository specific data */
	private RepositoryWorkingVersionInfo repositoryWorkingVersionInfo;	//working version information (repository specific impl)
	
	/* Version limits */
	private VersionLimits versionLimits;
	
	public VersionInfo getVersionInfo()
	{
		return this.versionInfo;
	}

	public void setVersionInfo(VersionInfo versionInfo)
	{
		this.versionInfo = versionInfo;
	}

	public void setVersioned(boolean versioned)
	{
		this.versioned = versioned;
	}

	public boolean isVersioned()
	{
		return this.versioned;
	}

	public void setCheckedOut(boolean checkedOut)
	{
		this.checkedOut = checkedOut;
	}

	public boolean isCheckedOut()
	{
		return this.checkedOut;
	}

	public String getCheckedOutBy()
	{
		return this.checkedOutBy;
	}

	public void setCheckedOutBy(String checkedOutby)
	{
		this.checkedOutBy = checkedOutby;
	}

	public Date getCheckedOutDate()
	{
		return this.checkedOutDate;
	}

	public void setCheckedOutDate(Date checkedOutDate)
	{
		this.checkedOutDate = checkedOutDate;
	}

	public String getCurrentComment()
	{
		return this.currentComment;
	}

	public void setCurrentComment(String currentComment)
	{
		this.currentComment = currentComment;
	}

	public String getContentType()
	{
		return this.contentType;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	public RepositoryWorkingVersionInfo getRepositoryWorkingVersionInfo()
	{
		return this.repositoryWorkingVersionInfo;
	}

	/**
	 * Writes repositoryWorkingVersionInfo, even though this setter's name is shorter than the
	 * getter's.
	 */
	public void setWorkingVersionInfo(RepositoryWorkingVersionInfo workingVersionInfo)
	{
		this.repositoryWorkingVersionInfo = workingVersionInfo;
	}

	public SigningStatus getSigningStatus()
	{
		return this.signingStatus;
	}
	
	public boolean isSigned()
	{
		return this.signingStatus != SigningStatus.NONE;
	}

	public void setSigningStatus(SigningStatus signingStatus)
	{
		// The null check runs before the assignment. This keeps the comparison in isSigned working
		// on a real status.
		Assert.notNull(signingStatus, "Signing status is required.");
		this.signingStatus = signingStatus;
	}

	public boolean isLocked()
	{
		return this.locked;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}
	
	/**
	 * Returns null when no versionInfo is set, otherwise its name. getCurrentVersion gives the
	 * same result.
	 */
	public String getVersion()
	{
		if (this.versionInfo == null) return null;
		return this.versionInfo.getName();
	}
	
	public VersionLimits getVersionLimits()
	{
		return this.versionLimits;
	}
	
	public void setVersionLimits(VersionLimits versionLimits)
	{
		this.versionLimits = versionLimits;
	}
	
	/*
	 * Helper method to return version limits configuration for major versions
	 */
	public Integer getMajorLimit()
	{
		// Returns an Integer so that a missing VersionLimits object comes back as null. Callers
		// must check for null before unboxing to int.
		return this.versionLimits == null ? null : this.versionLimits.getMajorVersionLimit();
	}

	/*
	 * Helper method to return version limits configuration for minor versions
	 */
	public Integer getMinorLimit()
	{
		return this.versionLimits == null ? null : this.versionLimits.getMinorVersionLimit();
	}
	
	public String getDigest()
	{
		return digest;
	}

	public void setDigest(String digest)
	{
		this.digest = digest;
	}

	public String getCurrentVersion()
	{
		if (this.versionInfo == null) return null;
		return this.versionInfo.getName();
	}

	@Override
	public String toString()
	{
		// Shows only id, type and path, with no version, lock or check-out details.
		return "RepositoryFile [id=" + getId() + ", type=" + getTypeId() + ", path=" + getPath() + "]";
	}
	
}
