package com.ralnoro.hls.common;

import java.util.List;

/**
 * Base of the repository objects: identity, path, name, attributes and synchronization setting.
 * The name defaults to the last segment of the path until one is set.
 */
public abstract class AbstractSynchronizable extends AbstractIdentifiable implements Synchronizable, Attributable {

	private static final long serialVersionUID = 1L;

	private String path;
	private String name;
	private List<Attribute> attributes;
	private Syncable syncable;

	public AbstractSynchronizable() {
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		if (name == null && path != null) {
			return path.substring(path.lastIndexOf('/') + 1);
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public List<Attribute> getAttributes() {
		return attributes;
	}

	@Override
	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	@Override
	public Syncable getSyncable() {
		return syncable;
	}

	@Override
	public void setSyncable(Syncable syncable) {
		this.syncable = syncable;
	}
}
