/*
 * Unchecked exception, unlike the checked ones beside it, so callers need not declare it; it
 * carries only a message.
 */
package com.ralnoro.lsaf.clinical.study;

import com.ralnoro.lsaf.core.AbstractRuntimeException;

public class StudyStandardReferencedException extends AbstractRuntimeException {

    private static final long serialVersionUID = -5993208083416505684L;
    

    public StudyStandardReferencedException (String message) {
        super(message);    
    }


}
