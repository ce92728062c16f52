package com.ralnoro.lsaf.svcs.content.repository.client;

/**
 * Represents all enumeration values of all possible Run Health Status types.
 * 
 */
public enum RunHealthStatus {

	UNKNOWN("UNKNOWN", "Unknown"),
	UP_TO_DATE("UP_TO_DATE", "Up to date"),
	STALE("STALE", "Stale");

	private final String id;
	private final String displayName;
	
	private RunHealthStatus(String id, String name) {
		this.id = id;
		this.displayName = name;
	}

	/**
	 * Returns the display text, for example "Up to date"; getId returns the upper-case key such as
	 * "UP_TO_DATE".
	 */
	public String getName() {
		return displayName;
	}

	public String getId() {
		return id;
	}
}
