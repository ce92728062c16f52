package com.ralnoro.lsaf.content.repository;

import com.ralnoro.lsaf.core.Attribute;
import java.util.Date;
import java.util.List;

/**
 * A repository item that holds other items: a folder or a context.
 */
public abstract class RepositoryContainer extends RepositoryItem {

	private static final long serialVersionUID = -57227225980198474L;

	/**
	 * May be null, when the container sets no default limits.
	 */
	private VersionLimits defaultVersionLimits;

	public RepositoryContainer(String typeId, String id, String name, String path, long revision, State state, String createdBy, Date created, String lastModifiedBy, Date lastModified, String propertiesLastModifiedBy, Date propertiesLastModified, String description, Syncable syncable, List<Attribute> attributes, VersionLimits defaultVersionLimits) {
		super(typeId, id, name, path, revision, state, createdBy, created, lastModifiedBy, lastModified, propertiesLastModifiedBy, propertiesLastModified, description, syncable, attributes);
		this.defaultVersionLimits = defaultVersionLimits;
	}

	/**
	 * @return the version limits that new files under this container get.
	 */
	public VersionLimits getDefaultVersionLimits() {
		return defaultVersionLimits;
	}

	public void setDefaultVersionLimits(VersionLimits defaultVersionLimits) {
		this.defaultVersionLimits = defaultVersionLimits;
	}
}
