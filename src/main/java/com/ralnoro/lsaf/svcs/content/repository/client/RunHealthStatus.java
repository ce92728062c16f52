/*
 * Three run health states, each with an id matching its constant name and a display label; getName
 * returns the label, not the constant name.
 */
package com.ralnoro.lsaf.svcs.content.repository.client;

public enum RunHealthStatus {
	
	UNKNOWN("UNKNOWN","Unknown"),
	UP_TO_DATE("UP_TO_DATE","Up to date"),
	STALE("STALE","Stale");
	
	private final String id;
	private final String displayName;
	
	private RunHealthStatus(final String id, final String name) {
		this.id=id;
		this.displayName=name;
	}
	
	public String getName() {
		return displayName;
	}
	
	public String getId() {
		return id;
	}


}
