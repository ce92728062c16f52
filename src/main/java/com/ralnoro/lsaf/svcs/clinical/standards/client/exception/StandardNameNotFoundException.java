/*
 * Reports a missing standard name; the fixed code gets no message arguments, so the name reaches
 * callers only through getName.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

/**
 * Exception thrown when standard name cannot be found.
 */
public class StandardNameNotFoundException extends StandardNotFoundException
{

    private static final long serialVersionUID = 1L;

    private final String name;

    public StandardNameNotFoundException(String name)
    {
        super("standard.get.error.name.not.found", null);
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

}
