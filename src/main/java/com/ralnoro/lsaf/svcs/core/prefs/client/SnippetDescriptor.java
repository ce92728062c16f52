/*
 * Serializable descriptor of a user's code snippet: its identifier, category, name, description
 * and owner, without the code, which Snippet adds. Equality and hashing rely on the identifier
 * alone.
 */
package com.ralnoro.lsaf.svcs.core.prefs.client;

import java.io.Serializable;

/**
 * Reference object for a {@link Snippet}: a named code snippet of a user, in a category.
 */
public class SnippetDescriptor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;

	private String category;

	private String name;

	private String description;

	private String owner;

	public SnippetDescriptor() {
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(final String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(final String owner) {
		this.owner = owner;
	}

	@Override
	public int hashCode() {
		// A null identifier hashes to 31; otherwise the hash is 31 plus the identifier's hash.
		return 31 + ((identifier == null) ? 0 : identifier.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		// Because exact classes are compared, a Snippet and a SnippetDescriptor with the same
		// identifier are not equal, even though their hash codes match.
		if (obj == null || getClass() != obj.getClass())
			return false;
		final SnippetDescriptor other = (SnippetDescriptor) obj;
		return identifier == null ? other.identifier == null : identifier.equals(other.identifier);
	}
}
