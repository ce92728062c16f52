package com.ralnoro.lsaf.svcs.core.type.client.exception;

import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;

/**
 * Represents an attempt to create an AttributeDefinition that already exists.
 */
public class AttributeDefinitionExistsException extends TypeException {
    private static final long serialVersionUID = 1L;
    /**
     * Holds the definition passed to the constructor as is, with no null check. Unlike the coded
     * runtime exceptions, this one is checked and carries no error code.
     */
    private final AttributeDefinition attributeDefinition;

    /**
     * Constructor.
     * 
     * @param message Error message.
     * @param attributeDefinition AttributeDefinition.
     */
    public AttributeDefinitionExistsException(AttributeDefinition attributeDefinition, String message) {
        super(message);
        this.attributeDefinition = attributeDefinition;
    }

    /**
     * Returns AttributeDefinition.
     * 
     * @return AttributeDefinition.
     */
    public AttributeDefinition getAttributeDefinition() {
        return attributeDefinition;
    }
}
