/*
 * Holds the metadata of a TLF import: a path and a version for each of four input files (sections,
 * TLFs, results, data sets), the source location of the import file and the update action to
 * apply. Every field has a plain getter and setter, and any of them may be null, since nothing
 * here validates or links the values. Because it is Serializable and no field is transient, all
 * ten fields travel with a serialized instance.
 */
package com.ralnoro.lsaf.clinical.tlf;

import com.ralnoro.lsaf.clinical.common.UpdateAction;
import com.ralnoro.lsaf.core.SourceLocation;

import java.io.Serializable;

/**
 * Class describing the TLF import metadata information (file path, update action...)
 */
public class TlfImportInfo implements Serializable {

    /**
     * Explicit serial version; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 3011688418200412249L;

    /**
     * Each input file is described by a path field followed by its version field; the two are set
     * independently, so a path can exist without a version.
     */
    private String sectionsFilePath;
    private String sectionsFileVersion;
    private String tlfsFilePath;
    private String tlfsFileVersion;
    private String resultsFilePath;
    private String resultsFileVersion;
    private String dataSetsFilePath;
    private String dataSetsFileVersion;
    private SourceLocation importFileSourceLocation;
    private UpdateAction updateAction;

    /**
     * Leaves every field null; callers fill it in through the setters.
     */
    public TlfImportInfo() {
    }

    /**
     * Sets only the sections and TLFs file pairs plus the location and action; the results and
     * data-sets fields stay null until their setters are called.
     */
    public TlfImportInfo(String sectionsFilePath, String sectionsFileVersion, String tlfsFilePath, String tlfsFileVersion,
        SourceLocation importFileSourceLocation, UpdateAction updateAction) {
        super();
        this.sectionsFilePath = sectionsFilePath;
        this.sectionsFileVersion = sectionsFileVersion;
        this.tlfsFilePath = tlfsFilePath;
        this.tlfsFileVersion = tlfsFileVersion;
        this.importFileSourceLocation = importFileSourceLocation;
        this.updateAction = updateAction;
    }

    public String getSectionsFilePath() {
        return sectionsFilePath;
    }

    public void setSectionsFilePath(String sectionsFilePath) {
        this.sectionsFilePath = sectionsFilePath;
    }

    public String getSectionsFileVersion() {
        return sectionsFileVersion;
    }

    public void setSectionsFileVersion(String sectionsFileVersion) {
        this.sectionsFileVersion = sectionsFileVersion;
    }

    public String getTlfsFilePath() {
        return tlfsFilePath;
    }

    public void setTlfsFilePath(String tlfsFilePath) {
        this.tlfsFilePath = tlfsFilePath;
    }

    public String getTlfsFileVersion() {
        return tlfsFileVersion;
    }

    public void setTlfsFileVersion(String tlfsFileVersion) {
        this.tlfsFileVersion = tlfsFileVersion;
    }

    public String getResultsFilePath() {
        return resultsFilePath;
    }

    public void setResultsFilePath(String resultsFilePath) {
        this.resultsFilePath = resultsFilePath;
    }

    public String getResultsFileVersion() {
        return resultsFileVersion;
    }

    public void setResultsFileVersion(String resultsFileVersion) {
        this.resultsFileVersion = resultsFileVersion;
    }

    public String getDataSetsFilePath() {
        return dataSetsFilePath;
    }

    public void setDataSetsFilePath(String dataSetsFilePath) {
        this.dataSetsFilePath = dataSetsFilePath;
    }

    public String getDataSetsFileVersion() {
        return dataSetsFileVersion;
    }

    public void setDataSetsFileVersion(String dataSetsFileVersion) {
        this.dataSetsFileVersion = dataSetsFileVersion;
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

    /**
     * Replaces the action without any check, so null is accepted.
     */
    public void setUpdateAction(UpdateAction updateAction) {
        this.updateAction = updateAction;
    }
}
