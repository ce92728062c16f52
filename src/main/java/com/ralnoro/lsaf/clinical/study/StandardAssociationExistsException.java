/*
 * Checked exception declared by StudyService.associateStandards; it holds only the message passed
 * through its constructor to AbstractCheckedException.
 */
package com.ralnoro.lsaf.clinical.study;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class StandardAssociationExistsException extends AbstractCheckedException {

    private static final long serialVersionUID = 4117051659406917630L;
    

    public StandardAssociationExistsException (String message) {
        super(message);    
    }


}
