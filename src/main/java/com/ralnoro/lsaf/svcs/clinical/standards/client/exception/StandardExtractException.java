/*
 * Couples a message built from a caller-chosen error code with the id of the standard version the
 * failure concerns.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

public class StandardExtractException extends StandardException
{
    private static final long serialVersionUID = 1L;
    private String standardVersionId;

    public StandardExtractException(String standardVersionId, String errorCode, Object[] messageArgs)
    {
        super(errorCode, messageArgs);
        setStandardVersionId(standardVersionId);
    }

    public String getStandardVersionId()
    {
        return standardVersionId;
    }

    /**
     * Private setter, called only from the constructor, so the version id cannot change after
     * construction.
     */
    private void setStandardVersionId(String standardVersionId)
    {
        this.standardVersionId = standardVersionId;
    }

}
