package com.ralnoro.lsaf.svcs.content.repository.server;

/**
 * Knows the definitions of the properties the repository stores for its items, so that queries on the
 * repository's tables can name a property by its definition's identifier.
 */
public interface RepositoryPropertyDefinitionManager {

	/**
	 * @param propertyName the name of the property, such as identifier
	 * @return the identifier of the property's definition
	 */
	int getPropertyDefinitionIdentifier(String propertyName);
}
