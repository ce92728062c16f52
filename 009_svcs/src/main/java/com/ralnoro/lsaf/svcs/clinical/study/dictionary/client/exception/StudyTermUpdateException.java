package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception;

/* Signals that the update of the study dictionary term info failed.
 */
public class StudyTermUpdateException extends StudyDictionaryException {
    private static final long serialVersionUID = 1L;
                                    
    /**
     * Constructor for StudyTermUpdateException.
     * 
     * @param errorCode the error code specifying the exception
     * @param message   Error description message
     */
    public StudyTermUpdateException(String errorCode, String message) {
        // Catching StudyDictionaryException also catches this. The error code and message pass
        // through unchanged.
        super(errorCode, message);
    }

}
