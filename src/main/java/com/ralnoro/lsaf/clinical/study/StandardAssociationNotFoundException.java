/*
 * Checked exception declared by StudyService.disassociateStandards; its single constructor
 * forwards the given message unchanged to AbstractCheckedException.
 */
package com.ralnoro.lsaf.clinical.study;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class StandardAssociationNotFoundException extends AbstractCheckedException {

    private static final long serialVersionUID = -1778407445379881532L;
    

    public StandardAssociationNotFoundException (String message) {
        super(message);    
    }


}
