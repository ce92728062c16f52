package com.ralnoro.lsaf.svcs.clinical.standards.client;

import java.io.Serializable;

/**
 * The base standard a data standard is built on: the standard type of its model, the name of the base standard
 * (e.g. SDTM) and its version.
 */
public class BaseStandardTypeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String type;
	private final String name;
	private final String version;

	public BaseStandardTypeInfo(String type, String name, String version) {
		this.type = type;
		this.name = name;
		this.version = version;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}
}
