package com.ralnoro.lsaf.content.repository;

import java.io.Serializable;

/**
 * Criteria of a search for checked out files: who checked them out, a name pattern and the location to search under.
 */
public class CheckedOutFilesQuery implements Serializable {

	private static final long serialVersionUID = -897248243253723523L;

	private final String userId;
	private final String name;
	private final String location;

	public CheckedOutFilesQuery(String userId, String name, String location) {
		this.userId = userId;
		this.name = name;
		this.location = location;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	@Override
	public String toString() {
		return "CheckedOutFilesQuery [userId=" + userId + ", name=" + name + ", location=" + location + "]";
	}
}
