/*
 * Subclass of StandardNotFoundException with the code standard.get.error.name.exists, so any catch
 * of StandardNotFoundException also catches this type.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

/**
 * Exception thrown when standard name exists.
 */
public class StandardNameExistsException extends StandardNotFoundException
{

    private static final long serialVersionUID = 1L;

    private final String name;

    public StandardNameExistsException(String name)
    {
        // The name is passed as the single message argument, whereas StandardNameNotFoundException
        // passes none.
        super("standard.get.error.name.exists", new Object[]
        { name });
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

}
