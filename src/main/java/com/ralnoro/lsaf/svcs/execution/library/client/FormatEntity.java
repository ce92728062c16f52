package com.ralnoro.lsaf.svcs.execution.library.client;

import java.io.Serializable;

/**
 * The contents of a format in a format catalog.
 */
public class FormatEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public FormatEntity() {
	}
}
