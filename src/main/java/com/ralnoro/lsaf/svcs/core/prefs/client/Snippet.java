/*
 * A snippet descriptor extended with the snippet's code text; equality is inherited, so only the
 * identifier counts.
 */
package com.ralnoro.lsaf.svcs.core.prefs.client;

/**
 * A code snippet of a user.
 */
public class Snippet extends SnippetDescriptor {

	private static final long serialVersionUID = 1L;

	private String code;

	public Snippet() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(final String code) {
		this.code = code;
	}
}
