package com.ralnoro.lsaf.svcs.content.search.client.query;

import java.io.Serializable;

/**
 * The path a query searches below and how deep: the item itself (ZERO), its children (ONE) or
 * the whole subtree (INFINITY, the default).
 */
public class Scope implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Depth {
		ZERO,
		ONE,
		INFINITY
	}

	private final String path;
	private final Depth depth;

	public Scope(String path) {
		this(path, Depth.INFINITY);
	}

	public Scope(String path, Depth depth) {
		this.path = path;
		this.depth = depth;
	}

	public String getPath() {
		return path;
	}

	public Depth getDepth() {
		return depth;
	}

	@Override
	public String toString() {
		return "Scope [path=" + path + ", depth=" + depth + "]";
	}
}
