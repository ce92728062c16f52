package com.ralnoro.lsaf.macro.content.repository;

import com.ralnoro.lsaf.content.repository.VersionDeleteInfo;
import com.ralnoro.lsaf.macro.common.ResultException;

/**
 * Thrown when deleting a file version via the macro and the operation is not successful.
 */
@SuppressWarnings("unused")
public class SasDeleteVersionException extends ResultException
{
    private static final long serialVersionUID = 1L;
    public static final String VERSION_NOTFOUND_MESSAGE = "Version does not exist for the file: ";
    public static final String LAST_VERSION_MESSAGE = "The last version of the a file cannot be deleted.";
    public static final String UNEXPECTEDSTATUS_MESSAGE = "The version was not deleted with this macro.";

    /**
     * Construct the exception with the specified parameters and a message based on the
     * DeleteStatus.
     * @param status the status.
     * @param nameOrPath the name of the file
     */
    public SasDeleteVersionException(VersionDeleteInfo.DeleteStatus status, String nameOrPath)
    {
        // The message has to be computed in the argument to super, so it comes from a static
        // helper.
        super(doGetMessage(status, nameOrPath));
    }

    /** Gets the message to return for the caught exception */
    private static String doGetMessage(VersionDeleteInfo.DeleteStatus status, String nameOrPath)
    {
        // Only the not-found message includes nameOrPath. Any status other than the two listed
        // gets UNEXPECTEDSTATUS_MESSAGE. A null status throws NullPointerException at the switch.
        switch (status) {
            case NOT_DELETED_VERSION_NOT_FOUND:
                return VERSION_NOTFOUND_MESSAGE + nameOrPath;
            case NOT_DELETED_LAST_VERSION:
                return LAST_VERSION_MESSAGE;
            default:
                return UNEXPECTEDSTATUS_MESSAGE;
        }
    }
}
