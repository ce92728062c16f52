/*
 * Not-found case for a lookup by id; the fixed code gets no message arguments, so the id reaches
 * callers only through getId.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

public class StandardIdNotFoundException extends StandardNotFoundException
{

    private static final long serialVersionUID = 1L;

    private final String id;

    public StandardIdNotFoundException(String id)
    {
        super("standard.get.error.id.not.found", null);
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

}
