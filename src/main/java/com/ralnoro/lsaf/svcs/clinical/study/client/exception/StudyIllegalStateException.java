package com.ralnoro.lsaf.svcs.clinical.study.client.exception;

import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemIllegalStateException;

/**
 * Study illegal state exception. Thrown when we cannot generate a path in a study that is in invalid state.
 */
public class StudyIllegalStateException extends RepositoryItemIllegalStateException {

    /**
     * Extends RepositoryItemIllegalStateException, so handlers for that type also catch this one.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new <code>StudyIllegalStateException</code> object.
     * 
     * @param path
     *            The path of the affected item
     * @param message
     *            The exception message
     */
    public StudyIllegalStateException(String path, String message) {
        super(path, message);
    }

    /**
     * Creates a new <code>StudyIllegalStateException</code> object.
     * 
     * @param path
     *            The path of the affected item
     * @param message
     *            The exception message
     * @param t
     *            The exception cause
     */
    public StudyIllegalStateException(String path, String message, Throwable t) {
        // Keeps the cause so the underlying failure stays in the stack trace.
        super(path, message, t);
    }
}
