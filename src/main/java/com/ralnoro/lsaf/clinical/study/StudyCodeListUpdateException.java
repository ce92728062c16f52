/*
 * Checked exception declared by StudyService.importStudyCodeLists; it carries only the message
 * passed to AbstractCheckedException.
 */
package com.ralnoro.lsaf.clinical.study;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class StudyCodeListUpdateException extends AbstractCheckedException {

    private static final long serialVersionUID = -5884700561392854080L;
    

    public StudyCodeListUpdateException (String message) {
        super(message);    
    }


}
