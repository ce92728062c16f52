package com.ralnoro.lsaf.content.repository;

import com.ralnoro.lsaf.core.Attribute;
import java.util.Date;
import java.util.List;

/**
 * A repository file that can run as a job or program.
 */
public class RepositoryExecutableFile extends RepositoryFile {

	private static final long serialVersionUID = -4607401618184794145L;

	private boolean runAsOwner;
	private final Date lastRunDate;
	private final RunHealthStatus healthStatus;

	/**
	 * Positional like RepositoryFile, with run-as-owner after the signing status and the last run
	 * date and health status at the end.
	 */
	public RepositoryExecutableFile(String typeId, String id, String name, String path, long revision, State state, String createdBy, Date created, String lastModifiedBy, Date lastModified, String propertiesLastModifiedBy, Date propertiesLastModified, String description, Syncable syncable, List<Attribute> attributes, long size, boolean checkedOut, String checkedOutBy, Date checkedOutDate, boolean versioned, String version, String comment, boolean locked, SigningStatus signingStatus, boolean runAsOwner, VersionLimits versionLimits, String digest, Date lastRunDate, RunHealthStatus healthStatus) {
		super(typeId, id, name, path, revision, state, createdBy, created, lastModifiedBy, lastModified, propertiesLastModifiedBy, propertiesLastModified, description, syncable, attributes, size, checkedOut, checkedOutBy, checkedOutDate, versioned, version, comment, locked, signingStatus, versionLimits, digest);
		this.runAsOwner = runAsOwner;
		this.lastRunDate = lastRunDate;
		this.healthStatus = healthStatus;
	}

	/**
	 * @return whether the file runs with its owner's identity rather than the submitter's.
	 */
	public boolean isRunAsOwner() {
		return runAsOwner;
	}

	public void setRunAsOwner(boolean runAsOwner) {
		this.runAsOwner = runAsOwner;
	}

	/**
	 * @return the date the file last ran, or null if it never ran.
	 */
	public Date getLastRunDate() {
		return lastRunDate;
	}

	public RunHealthStatus getHealthStatus() {
		return healthStatus;
	}

	@Override
	public String toString() {
		return "RepositoryExecutableFile [id=" + getId() + ", type=" + getTypeId() + ", path=" + getPath() + ", version=" + getVersion() + "]";
	}
}
