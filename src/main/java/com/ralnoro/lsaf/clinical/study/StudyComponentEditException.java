/*
 * Checked exception declared by the StudyService methods that mark a study component editable or
 * not editable.
 */
package com.ralnoro.lsaf.clinical.study;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class StudyComponentEditException extends AbstractCheckedException {

    private static final long serialVersionUID = -57507927211184113L;
    

    public StudyComponentEditException (String message) {
        super(message);    
    }


}
