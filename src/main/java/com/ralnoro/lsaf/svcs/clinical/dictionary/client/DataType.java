/*
 * Three data types, each with an upper-case id and a lower-case display name that getName returns.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

public enum DataType {
	TEXT("TEXT", "text"),
	FLOAT("FLOAT", "float"),
	INTEGER("INTEGER", "integer");
	
	private final String id;
	private final String displayName;
	
	DataType(String id, String name) {
		this.id = id;
		this.displayName = name;
	}
	
	public String getName() {
		return displayName;
	}
	
	public String getId() {
		return id;
	}
}
