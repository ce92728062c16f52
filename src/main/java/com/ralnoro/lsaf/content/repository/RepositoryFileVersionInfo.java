/*
 * Describes one stored version of a repository file as a fixed value: id, version name, check-in
 * comment, author, creation time, size, digest, and flags for whether it is the latest and whether
 * it is signed. Equality is object identity, since equals and hashCode are not overridden.
 */
package com.ralnoro.lsaf.content.repository;

import java.io.Serializable;
import java.util.Date;

/**
 * One version of a repository file; its name is the version number, such as 1.2.
 */
public class RepositoryFileVersionInfo implements Serializable {

	private static final long serialVersionUID = -4023797382825141664L;

	private final String id;
	private final String name;
	private final String comment;
	private final String createdBy;
	private final Date created;
	private final long size;
	/**
	 * Taken as given from the caller; nothing here ensures that only one version in a list has it
	 * set.
	 */
	private final boolean latest;
	private final boolean signed;
	private final String digest;

	public RepositoryFileVersionInfo(String id, String name, String comment, String createdBy, Date created, long size, boolean latest, boolean signed, String digest) {
		this.id = id;
		this.name = name;
		this.comment = comment;
		this.createdBy = createdBy;
		this.created = created;
		this.size = size;
		this.latest = latest;
		this.signed = signed;
		this.digest = digest;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public Date getCreated() {
		return created;
	}

	public long getSize() {
		return size;
	}

	public boolean isLatest() {
		return latest;
	}

	public boolean isSigned() {
		return signed;
	}

	public String getDigest() {
		return digest;
	}

	@Override
	public String toString() {
		// Shows only id, name and latest, and leaves out comment, size and digest.
		return "RepositoryFileVersionInfo [id=" + id + ", name=" + name + ", latest=" + latest + "]";
	}
}
