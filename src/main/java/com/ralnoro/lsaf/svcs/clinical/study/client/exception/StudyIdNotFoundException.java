package com.ralnoro.lsaf.svcs.clinical.study.client.exception;

/**
 * Exception thrown when referencing a non existing study id
 */
public class StudyIdNotFoundException extends StudyNotFoundException {
    private static final long serialVersionUID = 1L;

    /**
     * Identifier that matched no study. Because this class extends StudyNotFoundException, methods
     * declaring that type may throw this one.
     */
    private final String id;

    /**
     * Instantiates a new study not found exception.
     * 
     * @param id
     *            The id of the study that was not found.
     * @param errorCode
     *            The error code. This is used to look up the localized error message.
     * @param message
     *            The non-localized exception message.
     * @param localizedMessage
     *            The localized exception message.
     */
    public StudyIdNotFoundException(String id, String errorCode, String message, String localizedMessage) {
        // The parent takes no id, so it is kept here.
        super(errorCode, message, localizedMessage);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
