package com.ralnoro.lsaf.macro.content;

import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.result.Result;

/**
 * This exception should be thrown when an operation is attempted on an element
 * of the incorrect type.
 */
public class ItemTypeException extends ResultException {

    /**
     * Serialization version kept fixed for this exception.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Message constants for callers to pass to the constructor.
     */
    public static final String FILE_ONLY_MESSAGE = "This operation cannot be performed on a container.";
    public static final String CONTAINER_ONLY_MESSAGE = "This operation can only be performed on a container.";
    public static final String JOB_ONLY_MESSAGE = "This operation can only be performed on a job file.";

    public ItemTypeException(String msg){
        // Every instance carries result code -1.
        super(Result.FAILURE_CODE, msg);
    }
}
