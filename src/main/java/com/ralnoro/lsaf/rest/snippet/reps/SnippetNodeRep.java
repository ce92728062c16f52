/*
 * Bean for one snippet of the snippet tree, filled by copying values out of a Snippet and then
 * read through its getters. Values pass one at a time through the setters, so the bean keeps the
 * strings and holds no reference to the Snippet itself.
 */
package com.ralnoro.lsaf.rest.snippet.reps;

import com.ralnoro.lsaf.svcs.core.prefs.client.Snippet;

public class SnippetNodeRep {

	private String _identifier;
	private String _category;
	private String _name;
	private String _description;
	private String _code;
	/**
	 * False by default, and toSnippetNodeRep never changes it, so callers set it themselves.
	 */
	private boolean _container;

	public SnippetNodeRep() {
	}

	/**
	 * Copies the snippet's identifier, category, name, description and code.
	 */
	public void toSnippetNodeRep(Snippet snippet) {
		// Calling this again overwrites all five copied fields but leaves the container flag as it
		// was.
		setIdentifier(snippet.getIdentifier());
		setCategory(snippet.getCategory());
		setName(snippet.getName());
		setDescription(snippet.getDescription());
		setCode(snippet.getCode());
	}

	public String getIdentifier() {
		return _identifier;
	}

	public void setIdentifier(String identifier) {
		_identifier = identifier;
	}

	public String getCategory() {
		return _category;
	}

	public void setCategory(String category) {
		_category = category;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public String getCode() {
		return _code;
	}

	public void setCode(String code) {
		_code = code;
	}

	public boolean isContainer() {
		return _container;
	}

	public void setContainer(boolean container) {
		_container = container;
	}
}
