package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception;

/**
 * Signals that code lists have not been found in the study.
 */
public class StudyCodeListsNotFoundException extends StudyDictionaryException
{
    private static final long serialVersionUID = 1L;
    
    /** The Study object identifier */
    private final String studyId;
    
    /**
     * Constructor for StudyCodeListsNotFoundException.
     * @param studyId The Study identifier
     * @param errorCode The error code specifying the exception
     * @param message  Error description message
     */
    public StudyCodeListsNotFoundException(String studyId, String errorCode, String message)
    {
        super(errorCode, message);
        // The study identifier is stored as given, without a null check, and cannot change after
        // construction.
        this.studyId = studyId;
    }
    /**
     * Get study identifier.
     */
    public String getStudyId()
    {
        // Returns null if the constructor received null.
        return studyId;
    }
}
