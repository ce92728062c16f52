/*
 * Lists the value kinds a flow mapping attribute can hold; each constant pairs an id matching its
 * own name with a capitalised display label returned by getName.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

public enum FlowAttributeType {

	USER("USER", "User"), PRINCIPAL("PRINCIPAL", "Principal"), FILE("FILE", "File"), FOLDER("FOLDER", "Folder"), 
	DATE("DATE", "Date"), TEXT("TEXT", "Text"), NUMERIC("NUMERIC", "Numeric"), BOOLEAN("BOOLEAN", "Boolean");

	private final String id;
	private final String displayName;

	private FlowAttributeType(String id, String name) {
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
