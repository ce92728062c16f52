package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Root of the exception hierarchy for study dictionary errors.
 */
public class StudyDictionaryException extends AbstractCodedCheckedException
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructor for StudyDictionaryException.
     * 
     * @param errorCode the error code specifying the exception
     * @param message  Error description message
     */
    public StudyDictionaryException(String errorCode, String message)
    {
        // Every exception in this package passes its error code and message through here, so a
        // change here reaches them all.
        super( errorCode, message);
    
    }

}
