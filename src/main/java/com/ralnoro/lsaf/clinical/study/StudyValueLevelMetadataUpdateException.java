/*
 * Checked exception declared by StudyService.importStudyValueLevelMetadata; its constructor
 * forwards the given message unchanged to AbstractCheckedException.
 */
package com.ralnoro.lsaf.clinical.study;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class StudyValueLevelMetadataUpdateException extends AbstractCheckedException {

    private static final long serialVersionUID = 3523189202585645892L;
    

    public StudyValueLevelMetadataUpdateException (String message) {
        super(message);    
    }


}
