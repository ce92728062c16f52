package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

/**
 * Thrown when a column template with an id cannot be found.
 */
public class ColumnTemplateIdNotFoundException extends StandardException
{

    private static final long serialVersionUID = 1L;

    private final String id;

    public ColumnTemplateIdNotFoundException(String id)
    {
        // The message is resolved from the key with no arguments, so the id appears only through
        // getId.
        super("standard.get.error.col.template.id.not.found", null);
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

}
