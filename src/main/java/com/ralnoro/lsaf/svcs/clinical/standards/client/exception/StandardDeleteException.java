/*
 * Pairs the message built from a caller-chosen error code with the id of the standard the failure
 * concerns.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

public class StandardDeleteException extends StandardException
{
    private static final long serialVersionUID = 1L;
    private String standardId;

    public StandardDeleteException(String id, String errorCode, Object[] messageArgs)
    {
        super(errorCode, messageArgs);
        setStandardId(id);
    }

    public String getStandardId()
    {
        return standardId;
    }

    /**
     * Private and called only by the constructor, so the id is fixed once built.
     */
    private void setStandardId(String standardId)
    {
        this.standardId = standardId;
    }
}
