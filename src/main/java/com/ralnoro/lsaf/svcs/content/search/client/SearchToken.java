package com.ralnoro.lsaf.svcs.content.search.client;

import java.io.Serializable;

/**
 * Identifies the cached results of one search and the provider that ran it. Tokens with the same
 * provider and identifier are equal.
 */
public class SearchToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String provider;
	private final String identifier;

	public SearchToken(String provider, String identifier) {
		this.provider = provider;
		this.identifier = identifier;
	}

	/** The identifier of the search provider. */
	public String getProvider() {
		return provider;
	}

	public String getIdentifier() {
		return identifier;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
		result = prime * result + ((provider == null) ? 0 : provider.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SearchToken))
			return false;
		SearchToken other = (SearchToken) obj;
		if (identifier == null ? other.identifier != null : !identifier.equals(other.identifier))
			return false;
		return provider == null ? other.provider == null : provider.equals(other.provider);
	}

	@Override
	public String toString() {
		return "SearchToken [provider=" + provider + ", identifier=" + identifier + "]";
	}
}
