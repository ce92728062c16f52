package com.ralnoro.lsaf.svcs.core.common.client;

/**
 * An object that can be referenced by its type and identifier, and that has a name and a path.
 */
public interface Referenceable extends Identifiable {

	@Override
	public String getIdentifier();

	public void setIdentifier(String identifier);

	@Override
	public String getObjectType();

	public String getName();

	public void setName(String name);

	public String getPath();

	public void setPath(String path);

	@Override
	public default String getId() {
		return getIdentifier();
	}

	@Override
	public default String getTypeId() {
		return getObjectType();
	}
}
