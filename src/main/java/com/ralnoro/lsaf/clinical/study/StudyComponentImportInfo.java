/*
 * Import parameters for one study component: the file path, version and source location that
 * FileImportInfo holds, plus an UpdateAction. StudyService takes it in importStudyDetails,
 * importStudyCodeLists, importStudySupportingDocuments and importStudyValueLevelMetadata.
 */
package com.ralnoro.lsaf.clinical.study;

import com.ralnoro.lsaf.clinical.common.UpdateAction;
import com.ralnoro.lsaf.content.common.FileImportInfo;
import com.ralnoro.lsaf.core.SourceLocation;

public class StudyComponentImportInfo extends FileImportInfo {
    
    private static final long serialVersionUID = -4360613103221340745L;
    
    // How study components are updated during an import
    private UpdateAction updateAction;
    
    /**
     * The no-argument form leaves updateAction null until setUpdateAction is called.
     */
    public StudyComponentImportInfo() {
        super();        
    }
    

    public StudyComponentImportInfo(String importFilePath, String importFileVersion,
            SourceLocation importFileSourceLocation, UpdateAction updateAction) {
        super(importFilePath, importFileVersion, importFileSourceLocation);
        this.updateAction = updateAction;
    }


    public UpdateAction getUpdateAction() {
        return updateAction;
    }

    public void setUpdateAction(UpdateAction updateAction) {
        this.updateAction = updateAction;
    }
    


}
