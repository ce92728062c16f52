package com.ralnoro.lsaf.core;

/**
 * An optimistic locking exception occurs when a client attempts to modify data in the content store where its locally held
 * copy of the affected object is out of date with the current persistent version.
 */
public class OptimisticLockException extends DataAccessException {

    private static final long serialVersionUID = 398924356293470275L;

    /**
     * Creates a new instance of OptimisticLockException.
     * 
     * @param message the exception message.
     */
    public OptimisticLockException(String message) {
        // A catch of DataAccessException cannot tell this apart from PessimisticLockException
        // without checking the concrete type.
        super(message);
    }
}
