/*
 * Represents a context as a RepositoryContainer subtype that adds no state; every constructor
 * argument, including the default version limits, goes straight to the superclass.
 */
package com.ralnoro.lsaf.content.repository;

import com.ralnoro.lsaf.core.Attribute;
import java.util.Date;
import java.util.List;

/**
 * A context in the content repository: a top-level or nested container whose type defines membership.
 */
public class RepositoryContext extends RepositoryContainer {

	private static final long serialVersionUID = 533880043410401165L;

	public RepositoryContext(String typeId, String id, String name, String path, long revision, State state, String createdBy, Date created, String lastModifiedBy, Date lastModified, String propertiesLastModifiedBy, Date propertiesLastModified, String description, Syncable syncable, List<Attribute> attributes, VersionLimits defaultVersionLimits) {
		super(typeId, id, name, path, revision, state, createdBy, created, lastModifiedBy, lastModified, propertiesLastModifiedBy, propertiesLastModified, description, syncable, attributes, defaultVersionLimits);
	}

	@Override
	public String toString() {
		// Reads id, type id and path through inherited getters, because this class holds no fields
		// of its own; the class-name prefix tells its output apart from a RepositoryFolder's.
		return "RepositoryContext [id=" + getId() + ", type=" + getTypeId() + ", path=" + getPath() + "]";
	}
}
