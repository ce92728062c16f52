package com.ralnoro.lsaf.svcs.clinical.study.client.exception;

import java.util.Set;

/**
 * Exception thrown when an association already exists between the study and one or more external dictionaries
 */
public class ExternalDictionaryAssociationExistsException extends StudyException {
    private static final long serialVersionUID = 1L;

    /**
     * The set is stored by reference and not copied, so later changes by the thrower show through
     * the getter. It may hold several ids.
     */
    private final Set<String> externalDictionaryIds;

    /**
     * Instantiates a new ExternalDictionaryAssociationExistsException.
     * 
     * @param externalDictionaryIds
     *            The ids of the external dictionaries whose association failed to be added
     * @param errorCode
     *            The error code. This is used to look up the localized error message.
     * @param message
     *            The non-localized exception message.
     * @param localizedMessage
     *            The localized exception message.
     */
    public ExternalDictionaryAssociationExistsException(Set<String> externalDictionaryIds, String errorCode, String message,
            String localizedMessage) {
        super(errorCode, message, localizedMessage);
        this.externalDictionaryIds = externalDictionaryIds;
    }

    /**
     * Returns the same set instance held by the exception, not a copy.
     */
    public Set<String> getExternalDictionaryIds() {
        return externalDictionaryIds;
    }
}
