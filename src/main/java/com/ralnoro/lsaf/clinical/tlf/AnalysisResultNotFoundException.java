/*
 * Exception declared by the StudyTlfService analysis-dataset lookups; it adds only a message
 * constructor.
 */
package com.ralnoro.lsaf.clinical.tlf;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class AnalysisResultNotFoundException extends AbstractCheckedException {

    private static final long serialVersionUID = 5729932978874074670L;

    public AnalysisResultNotFoundException(String message) {
        super(message);
    }

}
