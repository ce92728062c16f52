/*
 * Holds a container's type identifier, name, path and size, all fixed in the constructor and only
 * read back through getters, so an instance cannot change after it is built.
 */
package com.ralnoro.lsaf.content.utilization;

import java.io.Serializable;

/**
 * Space used by one container and everything under it.
 */
public class ResourceUtilizationContainerInfo implements Serializable {

	private static final long serialVersionUID = -4165288118239291328L;

	private final String typeId;
	private final String name;
	private final String path;
	private final long size;

	public ResourceUtilizationContainerInfo(String typeId, String name, String path, long size) {
		this.typeId = typeId;
		this.name = name;
		this.path = path;
		this.size = size;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}

	@Override
	public String toString() {
		// Equality is not overridden, so two instances holding the same four values still compare
		// unequal, and this text is the only value-based view of one.
		return "ResourceUtilizationContainerInfo [typeId=" + typeId + ", name=" + name + ", path=" + path + ", size=" + size + "]";
	}
}
