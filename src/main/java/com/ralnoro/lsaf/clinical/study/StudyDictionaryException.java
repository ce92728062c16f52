/*
 * Checked exception declared by StudyService.associateDictionaries; its one constructor forwards
 * the given message to AbstractCheckedException.
 */
package com.ralnoro.lsaf.clinical.study;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class StudyDictionaryException extends AbstractCheckedException {

    private static final long serialVersionUID = 3672377021339859324L;
    

    public StudyDictionaryException (String message) {
        super(message);    
    }
    
}
