package com.ralnoro.lsaf.svcs.content.repository.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

import java.util.ArrayList;
import java.util.List;

/**
 * This exception is thrown when the path points out to an entity already checked out.
 */
public class CheckedoutException extends AbstractRuntimeException {
    private static final long serialVersionUID = 1L;
    private final List<String> checkedOutPaths;
    private final String path;

    /**
     * Construct with a string path pointing to an entity that is already checked-out
     *
     * @param path    the path to the file that is already checked out
     * @param message message
     */
    public CheckedoutException(String path, String message) {
        super(message);
        this.path = path;
        // Sized for the one entry added next, so getCheckedOutPaths always contains getPath here.
        this.checkedOutPaths = new ArrayList<>(1);
        checkedOutPaths.add(path);
    }

    /**
     * Used when several paths are already checked out.
     *
     * @param path             general path, like the parent folder
     * @param checkedOutPaths  list of paths already checked out
     * @param message          message
     */
    public CheckedoutException(String path, List<String> checkedOutPaths, String message) {
        super(message);
        this.path = path;
        // The list is kept as passed, not copied, so later changes by the caller show through
        // getCheckedOutPaths, and a null list stays null.
        this.checkedOutPaths = checkedOutPaths;
    }

    /**
     * Used when several paths are already checked out.
     *
     * @param path             general path, like the parent folder
     * @param checkedOutPaths list of paths already checked out
     * @param message         message
     * @param cause           cause
     */
    public CheckedoutException(String path, List<String> checkedOutPaths, String message, Throwable cause) {
        super(message, cause);
        this.path = path;
        this.checkedOutPaths = checkedOutPaths;
    }

    public String getPath() {
        return path;
    }

    public List<String> getCheckedOutPaths() {
        // Returns the stored list itself, so changes made by the caller alter this exception's
        // state.
        return checkedOutPaths;
    }
}
