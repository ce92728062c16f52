/*
 * Checked exception declared by StudyService.importStudyDetails and importStudyFromDefine; it
 * carries only a message.
 */
package com.ralnoro.lsaf.clinical.study;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class StudyUpdateException extends AbstractCheckedException {

    private static final long serialVersionUID = -3572762352824315203L;
    

    public StudyUpdateException (String message) {
        super(message);    
    }


}
