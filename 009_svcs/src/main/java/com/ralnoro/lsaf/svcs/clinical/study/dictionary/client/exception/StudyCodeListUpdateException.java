package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception;

/* Signals that update of code list/term operation failed.
 */
public class StudyCodeListUpdateException extends StudyDictionaryException {
    private static final long serialVersionUID = 1L;
                                    
    /**
     * Constructor for StudyCodeListUpdateException.
     * 
     * @param errorCode the error code specifying the exception
     * @param message   Error description message
     */
    public StudyCodeListUpdateException(String errorCode, String message) {
        // Passes both values unchanged to StudyDictionaryException, so a handler for that type
        // also catches this one.
        super(errorCode, message);
    }

}
