/*
 * Holds a fixed snapshot of a TLF template: its identity, name, its own revision, audit fields and
 * a separate TLF revision, all set by the constructor and read through getters. Hashing and
 * equality rest on the id alone, so the revision and other fields never tell two instances apart.
 */
package com.ralnoro.lsaf.clinical.tlftemplate;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * A TLF template and the revision of the TLFs it holds.
 */
public class TlfTemplate implements Serializable {

	private static final long serialVersionUID = -1371292795081011272L;

	private final String id;
	private final String name;
	private final long revision;
	private final String description;
	private final String createdBy;
	private final Date created;
	private final String lastModifiedBy;
	private final Date lastModified;
	/**
	 * Kept apart from revision; the constructor takes it last, and nothing here ties the two
	 * values together.
	 */
	private final long tlfRevision;

	public TlfTemplate(String id, String name, long revision, String description, String createdBy, Date created, String lastModifiedBy, Date lastModified, long tlfRevision) {
		this.id = id;
		this.name = name;
		this.revision = revision;
		this.description = description;
		this.createdBy = createdBy;
		this.created = created;
		this.lastModifiedBy = lastModifiedBy;
		this.lastModified = lastModified;
		this.tlfRevision = tlfRevision;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getRevision() {
		return revision;
	}

	public String getDescription() {
		return description;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public Date getCreated() {
		return created;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public long getTlfRevision() {
		return tlfRevision;
	}

	@Override
	public int hashCode() {
		// Hashes only the id so it agrees with equals; a null id hashes to 31 through
		// Objects.hash.
		return Objects.hash(id);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Comparing exact classes means an instance of a subclass never equals a plain
		// TlfTemplate, even when the ids match.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		TlfTemplate other = (TlfTemplate) obj;
		// Templates with id "A" at revisions 1 and 2 compare equal, and so do two templates whose
		// ids are both null.
		return Objects.equals(id, other.id);
	}

	@Override
	public String toString() {
		return "TlfTemplate [id=" + id + ", name=" + name + ", revision=" + revision + "]";
	}
}
