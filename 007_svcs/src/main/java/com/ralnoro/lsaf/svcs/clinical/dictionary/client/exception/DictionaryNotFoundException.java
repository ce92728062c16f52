/*
 * A DictionaryException subtype that passes an error code and message arguments unchanged to its
 * parent constructor.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class DictionaryNotFoundException extends DictionaryException
{
    private static final long serialVersionUID = 1L;

    public DictionaryNotFoundException(final String errorCode, final Object[] messageArgs)
    {
        super(errorCode, messageArgs);
    }
}
