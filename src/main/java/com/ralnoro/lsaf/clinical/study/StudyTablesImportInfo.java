/*
 * Mutable, serializable parameter holder for StudyService.importStudyTables that names two input
 * files, a tables file and a columns file, each with its own path and version. A single source
 * location and a single UpdateAction apply to both files. Unlike StudyComponentImportInfo it does
 * not extend FileImportInfo and keeps all of its fields itself. The getters and setters do no
 * checks, so any field may be null when the holder reaches an import.
 */
package com.ralnoro.lsaf.clinical.study;

import com.ralnoro.lsaf.clinical.common.UpdateAction;
import com.ralnoro.lsaf.core.SourceLocation;

import java.io.Serializable;

public class StudyTablesImportInfo implements Serializable {


    private static final long serialVersionUID = 5886796975350272529L;
    
    /**
     * Path and version of the tables file; they are paired with columnsImportFilePath and
     * columnsImportFileVersion, which name the second input.
     */
    private String tablesImportFilePath;
    private String tablesImportFileVersion;
    private String columnsImportFilePath;
    private String columnsImportFileVersion;
    /**
     * One location shared by the tables file and the columns file, so both must come from the same
     * place.
     */
    private SourceLocation importFileSourceLocation;
    // How study tables are updated during an import
    private UpdateAction updateAction;
    
    /**
     * Leaves every field null; callers fill it through the setters before passing it to an import.
     */
    public StudyTablesImportInfo() {}

    /**
     * Creates a StudyTablesImportInfo instance
     */
    public StudyTablesImportInfo(String tablesImportFilePath, String tablesImportFileVersion,
            String columnsImportFilePath, String columnsImportFileVersion, SourceLocation importFileSourceLocation,
            UpdateAction updateAction) {
        // Assigns all six arguments as given, with no null check and no check that the tables and
        // columns paths differ.
        this.tablesImportFilePath = tablesImportFilePath;
        this.tablesImportFileVersion = tablesImportFileVersion;
        this.columnsImportFilePath = columnsImportFilePath;
        this.columnsImportFileVersion = columnsImportFileVersion;
        this.importFileSourceLocation = importFileSourceLocation;
        this.updateAction = updateAction;
    }

    public String getTablesImportFilePath() {
        return tablesImportFilePath;
    }

    public void setTablesImportFilePath(String tablesImportFilePath) {
        this.tablesImportFilePath = tablesImportFilePath;
    }

    public String getTablesImportFileVersion() {
        return tablesImportFileVersion;
    }

    public void setTablesImportFileVersion(String tablesImportFileVersion) {
        this.tablesImportFileVersion = tablesImportFileVersion;
    }

    public String getColumnsImportFilePath() {
        return columnsImportFilePath;
    }

    public void setColumnsImportFilePath(String columnsImportFilePath) {
        this.columnsImportFilePath = columnsImportFilePath;
    }

    public String getColumnsImportFileVersion() {
        return columnsImportFileVersion;
    }

    public void setColumnsImportFileVersion(String columnsImportFileVersion) {
        this.columnsImportFileVersion = columnsImportFileVersion;
    }

    public SourceLocation getImportFileSourceLocation() {
        return importFileSourceLocation;
    }

    public void setImportFileSourceLocation(SourceLocation importFileSourceLocation) {
        this.importFileSourceLocation = importFileSourceLocation;
    }

    public UpdateAction getUpdateAction() {
        return updateAction;
    }

    public void setUpdateAction(UpdateAction updateAction) {
        this.updateAction = updateAction;
    }
    
    

}
