package com.ralnoro.lsaf.svcs.clinical.study.client.exception;

/**
 * Exception thrown when a study with the same identifier already exists.
 */
public class StudyExistsException extends StudyException {

    private static final long serialVersionUID = 1L;

    /**
     * Identifier of the study that already exists, so callers can report it without parsing the
     * message.
     */
    private final String id;

    /**
     * Instantiates a new study exists exception.
     * 
     * @param id
     *            The id of the study that already exists.
     * @param errorCode
     *            The error code. This is used to look up the localized error message.
     * @param message
     *            The non-localized exception message.
     * @param localizedMessage
     *            The localized exception message.
     */
    public StudyExistsException(String id, String errorCode, String message, String localizedMessage) {
        // The error code is used to look up the localized message.
        super(errorCode, message, localizedMessage);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
