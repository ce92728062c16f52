/*
 * Reports a failed copy, keeping the source standard id and the requested new standard name next
 * to the message built from the error code.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

public class StandardCopyException extends StandardException
{

    private static final long serialVersionUID = 1L;
    private String sourceStandardId;
    private String newStandardName;

    /**
     * Both values are stored through the public setters, so callers can replace them after
     * construction; neither is checked, so either may be null.
     */
    public StandardCopyException(String sourceId, String newStandardName, String errorCode, Object[] messageArgs)
    {
        super(errorCode, messageArgs);
        setSourceStandardId(sourceId);
        setNewStandardName(newStandardName);
    }

    public String getSourceStandardId()
    {
        return sourceStandardId;
    }

    public void setSourceStandardId(String sourceStandardId)
    {
        this.sourceStandardId = sourceStandardId;
    }

    public String getNewStandardName()
    {
        return newStandardName;
    }

    public void setNewStandardName(String newStandardName)
    {
        this.newStandardName = newStandardName;
    }

}
