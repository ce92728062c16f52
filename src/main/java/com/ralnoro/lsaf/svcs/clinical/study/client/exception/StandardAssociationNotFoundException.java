package com.ralnoro.lsaf.svcs.clinical.study.client.exception;

import java.util.Set;

/**
 * Exception thrown when an association between a study and a standard does not exist
 * <p>
 * This exception is thrown when a remove request fails because the specified association does not exist
 */
public class StandardAssociationNotFoundException extends StudyException {
    private static final long serialVersionUID = 1L;

    /**
     * Stored by reference, not copied. Serializing the exception needs the supplied set
     * implementation to be serializable.
     */
    private final Set<String> standardIds;

    /**
     * Instantiates a new StandardAssociationNotFound exception.
     * 
     * @param standardIds
     *            The standards whose association failed to be removed
     * @param errorCode
     *            The error code. This is used to look up the localized error message.
     * @param message
     *            The non-localized exception message.
     * @param localizedMessage
     *            The localized exception message.
     */
    public StandardAssociationNotFoundException(Set<String> standardIds, String errorCode, String message, String localizedMessage) {
        super(errorCode, message, localizedMessage);
        this.standardIds = standardIds;
    }

    /**
     * Returns the set of ID(s) of standards whose association could not be found for a study
     */
    public Set<String> getStandardIds() {
        // Returns the held set itself, so callers can change the exception's contents. It may be
        // null, since the constructor does not check it.
        return standardIds;
    }
}
