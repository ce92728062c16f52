package com.ralnoro.svcs.job.client;

import java.io.Serializable;

/**
 * A job parameter of the former client API; holds the kinds of parameter. Kept to read job data stored by
 * that version.
 */
public class JobParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	public static enum ParameterType {
		CHARACTER, CHARACTER_MASKED, NUMERIC, DATE, FILE, FOLDER
	}
}
