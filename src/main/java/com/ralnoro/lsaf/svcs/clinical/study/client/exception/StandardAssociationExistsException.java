package com.ralnoro.lsaf.svcs.clinical.study.client.exception;

import java.util.Set;

/**
 * Exception thrown when an association already exists between the study and one or more standards
 */
public class StandardAssociationExistsException extends StudyException {
    private static final long serialVersionUID = 1L;

    /**
     * Stored by reference, not copied. It lists every standard whose association already existed,
     * not only the first one.
     */
    private final Set<String> standardIds;

    /**
     * Instantiates a new StandardAssociationExists exception.
     * 
     * @param standardIds
     *            The ids of the standards whose association failed to be added
     * @param errorCode
     *            The error code. This is used to look up the localized error message.
     * @param message
     *            The non-localized exception message.
     * @param localizedMessage
     *            The localized exception message.
     */
    public StandardAssociationExistsException(Set<String> standardIds, String errorCode, String message, String localizedMessage) {
        super(errorCode, message, localizedMessage);
        this.standardIds = standardIds;
    }

    /**
     * Returns the held set itself, not a copy.
     */
    public Set<String> getStandardIds() {
        return standardIds;
    }
}
