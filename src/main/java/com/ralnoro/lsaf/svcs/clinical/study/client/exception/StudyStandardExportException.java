/*
 * Reports a failed export of a study's standards, built from an error code and message arguments
 * rather than finished messages, plus the study id.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client.exception;

import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardException;

/**
 * Exception thrown when the publication of study standards data does not complete successfully
 */
public class StudyStandardExportException extends StandardException {

    private static final long serialVersionUID = 1L;
    private String studyId;

    public StudyStandardExportException(String studyId, String errorCode, Object[] messageArgs) {
        super(errorCode, messageArgs);
        setStudyId(studyId);
    }

    public String getStudyId() {
        return studyId;
    }

    /**
     * Private, so the id is set only from the constructor and no caller can change it.
     */
    private void setStudyId(String studyId) {
        this.studyId = studyId;
    }

}
