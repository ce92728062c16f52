/*
 * Checked exception declared by StudyService.disassociateExternalDictionaries; its only state is
 * the message handed through its constructor to AbstractCheckedException.
 */
package com.ralnoro.lsaf.clinical.study;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class ExternalDictionaryAssociationNotFoundException extends AbstractCheckedException {
    
    private static final long serialVersionUID = 2910718602314360456L;

    public ExternalDictionaryAssociationNotFoundException(String message) {
        super(message);    
    }


}
