/*
 * Checked exception declared by StudyService.importStudySupportingDocuments; its constructor
 * passes the given message unchanged to AbstractCheckedException.
 */
package com.ralnoro.lsaf.clinical.study;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class StudySupportingDocumentUpdateException extends AbstractCheckedException {

    private static final long serialVersionUID = -1527630155174538331L;
    

    public StudySupportingDocumentUpdateException (String message) {
        super(message);    
    }


}
