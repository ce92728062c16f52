/*
 * Checked exception declared by StudyService.importStudyTables; it carries only the message passed
 * to AbstractCheckedException.
 */
package com.ralnoro.lsaf.clinical.study;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class StudyTableUpdateException extends AbstractCheckedException {

    private static final long serialVersionUID = 5032987981098064243L;
    

    public StudyTableUpdateException (String message) {
        super(message);    
    }


}
