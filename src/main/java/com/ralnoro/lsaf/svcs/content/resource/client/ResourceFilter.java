package com.ralnoro.lsaf.svcs.content.resource.client;

import java.io.Serializable;

/**
 * Selects which resources a listing returns: all, only files or only containers.
 */
public class ResourceFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Type {
		ALL,
		FILE,
		CONTAINER
	}

	private final Type type;

	/** A filter that lets all resources through. */
	public ResourceFilter() {
		this(Type.ALL);
	}

	public ResourceFilter(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
