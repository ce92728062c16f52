package com.ralnoro.lsaf.svcs.content.search.client.query;

/**
 * Full text constraint: the content of a file contains the text.
 */
public class Contains implements Constraint {

	private static final long serialVersionUID = 1L;

	private final String text;

	public Contains(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return "Contains [text=" + text + "]";
	}
}
