/*
 * Checked exception declared by the StudyService methods that take a study id; it carries only a
 * message.
 */
package com.ralnoro.lsaf.clinical.study;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class StudyNotFoundException extends AbstractCheckedException {

    private static final long serialVersionUID = 4117051659406917630L;
    

    public StudyNotFoundException (String message) {
        super(message);    
    }


}
