/*
 * Checked exception declared by StudyService.associateExternalDictionaries; its one constructor
 * passes the given message unchanged to AbstractCheckedException.
 */
package com.ralnoro.lsaf.clinical.study;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class ExternalDictionaryAssociationExistsException extends AbstractCheckedException {

    private static final long serialVersionUID = -4453309284966203486L;
    

    public ExternalDictionaryAssociationExistsException (String message) {
        super(message);    
    }


}
