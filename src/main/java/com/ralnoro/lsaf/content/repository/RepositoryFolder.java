/*
 * Represents a repository folder as a RepositoryContainer subtype with no state of its own; it
 * matches RepositoryContext field for field and differs only in type and in its toString prefix.
 */
package com.ralnoro.lsaf.content.repository;

import com.ralnoro.lsaf.core.Attribute;
import java.util.Date;
import java.util.List;

/**
 * A folder in the content repository.
 */
public class RepositoryFolder extends RepositoryContainer {

	private static final long serialVersionUID = 245487118585216559L;

	public RepositoryFolder(String typeId, String id, String name, String path, long revision, State state, String createdBy, Date created, String lastModifiedBy, Date lastModified, String propertiesLastModifiedBy, Date propertiesLastModified, String description, Syncable syncable, List<Attribute> attributes, VersionLimits defaultVersionLimits) {
		// Passes all sixteen arguments in the same order to RepositoryContainer, including the
		// default version limits for new files beneath the folder.
		super(typeId, id, name, path, revision, state, createdBy, created, lastModifiedBy, lastModified, propertiesLastModifiedBy, propertiesLastModified, description, syncable, attributes, defaultVersionLimits);
	}

	@Override
	public String toString() {
		return "RepositoryFolder [id=" + getId() + ", type=" + getTypeId() + ", path=" + getPath() + "]";
	}
}
