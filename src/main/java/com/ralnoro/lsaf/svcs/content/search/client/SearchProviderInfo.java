package com.ralnoro.lsaf.svcs.content.search.client;

import java.io.Serializable;

/**
 * Describes a search provider: the identifier searches are sent to, a name and a description.
 */
public class SearchProviderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String identifier;
	private final String name;
	private final String description;

	public SearchProviderInfo(String identifier, String name, String description) {
		this.identifier = identifier;
		this.name = name;
		this.description = description;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "SearchProviderInfo [identifier=" + identifier + ", name=" + name + ", description=" + description + "]";
	}
}
