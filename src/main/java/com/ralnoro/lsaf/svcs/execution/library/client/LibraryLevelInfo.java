package com.ralnoro.lsaf.svcs.execution.library.client;

import java.io.Serializable;

/**
 * One level of a library: its physical location and the engine that reads it.
 */
public class LibraryLevelInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String physicalName;
	private String engineName;

	public LibraryLevelInfo(String physicalName, String engineName) {
		this.physicalName = physicalName;
		this.engineName = engineName;
	}

	public String getPhysicalName() {
		return physicalName;
	}

	public String getEngineName() {
		return engineName;
	}
}
