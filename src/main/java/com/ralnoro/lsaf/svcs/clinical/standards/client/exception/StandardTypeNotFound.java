/*
 * Uses the same code as StandardNameNotFoundException, standard.get.error.name.not.found, with no
 * arguments, so only the class and getName tell the two apart.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

/**
 * Exception thrown when standard type is not found.
 */
public class StandardTypeNotFound extends StandardNotFoundException
{

    private static final long serialVersionUID = 1L;

    private final String name;

    public StandardTypeNotFound(String name)
    {
        super("standard.get.error.name.not.found", null);
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

}
