package com.ralnoro.lsaf.svcs.content.repository.server;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItemState;

/**
 * A state of repository items: its identifier and name, and whether the contents and metadata of an item in
 * the state may be changed and the item deleted.
 */
public class RepositoryItemStateImpl implements RepositoryItemState {

	private static final long serialVersionUID = 1L;

	private final String identifier;
	private final String name;
	private final boolean contentWriteable;
	private final boolean metadataWriteable;
	private final boolean deleteable;

	/**
	 * A state in which items may be changed and deleted.
	 */
	public RepositoryItemStateImpl(String identifier, String name) {
		this(identifier, name, true, true, true);
	}

	public RepositoryItemStateImpl(String identifier, String name, boolean contentWriteable, boolean metadataWriteable,
			boolean deleteable) {
		this.identifier = identifier;
		this.name = name;
		this.contentWriteable = contentWriteable;
		this.metadataWriteable = metadataWriteable;
		this.deleteable = deleteable;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isContentWriteable() {
		return contentWriteable;
	}

	@Override
	public boolean isMetadataWriteable() {
		return metadataWriteable;
	}

	@Override
	public boolean isDeleteable() {
		return deleteable;
	}

	@Override
	public String toString() {
		return "RepositoryItemStateImpl [identifier=" + identifier + ", name=" + name + ", contentWriteable="
				+ contentWriteable + ", metadataWriteable=" + metadataWriteable + ", deleteable=" + deleteable + "]";
	}
}
