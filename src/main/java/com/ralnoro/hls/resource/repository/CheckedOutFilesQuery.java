package com.ralnoro.hls.resource.repository;

import java.io.Serializable;

/**
 * Criteria of a checked-out files query. A user id of "*" asks for the files of all users; unset criteria do not restrict the result.
 */
public class CheckedOutFilesQuery implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String location;
	private String name;

	public CheckedOutFilesQuery() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
