package com.ralnoro.lsaf.svcs.content.repository.impl.xythos;

import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryPropertyDefinitionManager;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.xythos.storageServer.properties.api.PropertyDefinition;

/**
 * Extension of {@code RepositoryPropertyDefinitionManager} that provides a
 * means of creating/finding a Xythos property definition based on an
 * attribute definition.
 * 
 */
public interface XythosPropertyDefinitionManager extends RepositoryPropertyDefinitionManager {

    /**
     * Creates a repository Xythos property definition for the given
     * AttributeDefinition.
     * 
     * @param ad item attribute definition
     * @return constructed Xythos PropertyDefinition
     */
    PropertyDefinition createPropertyDefinition(AttributeDefinition ad);

    /**
     * Finds or creates a repository Xythos property definition for the given
     * AttributeDefinition.
     * 
     * @param ad item attribute definition
     * @return constructed Xythos PropertyDefinition
     */
    PropertyDefinition getPropertyDefinition(AttributeDefinition ad);

    /**
     * Finds a repository Xythos property definition for the given attribute name.
     * 
     * @param propertyName item attribute name
     * @return the Xythos PropertyDefinition found
     */
    PropertyDefinition getPropertyDefinition(String propertyName);

}
