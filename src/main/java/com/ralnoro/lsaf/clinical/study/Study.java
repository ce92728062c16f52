/*
 * Immutable study record: the type id and id go to AbstractIdentifiable, and the name and path are
 * stored here.
 */
package com.ralnoro.lsaf.clinical.study;

import com.ralnoro.lsaf.core.AbstractIdentifiable;

/**
 * A clinical study: its identity, name and repository path.
 */
public class Study extends AbstractIdentifiable {

	private static final long serialVersionUID = -4174028487400772746L;

	private final String name;
	private final String path;

	public Study(String typeId, String id, String name, String path) {
		super(typeId, id);
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	/**
	 * The type id is left out of this string.
	 */
	@Override
	public String toString() {
		return "Study [id=" + getId() + ", name=" + name + ", path=" + path + "]";
	}
}
