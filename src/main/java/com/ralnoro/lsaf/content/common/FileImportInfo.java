package com.ralnoro.lsaf.content.common;

import com.ralnoro.lsaf.core.SourceLocation;

import java.io.Serializable;

/**
 * Import info for a single file import operation.
 */
public class FileImportInfo implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = -4360613103221340745L;

    private String importFilePath;
    private String importFileVersion;
    private SourceLocation importFileSourceLocation;

    /**
     * Leaves path, version and source location null until the setters are called.
     */
    public FileImportInfo() {}

    /**
     * Parameter names differ from the field names but map in order: path, version, source
     * location.
     */
    public FileImportInfo(String importFilePath, String importSourceVersion, SourceLocation importSourceLocation) {
        this.importFilePath = importFilePath;
        importFileVersion = importSourceVersion;
        importFileSourceLocation = importSourceLocation;
    }

    /**
     * The path of the input file.
     * @return the import file path
     */
    public String getImportFilePath() {
        return importFilePath;
    }

    /**
     * Set the path of the input file.
     * @param importSourcePath the import file path.
     */
    public void setImportFilePath(String importSourcePath) {
        importFilePath = importSourcePath;
    }

    /**
     * The source version to import.
     * @return the import source version
     */
    public String getImportFileVersion() {
        return importFileVersion;
    }

    /**
     * Set the desired source version to import
     * @param importSourceVersion the import source version
     */
    public void setImportSourceVersion(String importSourceVersion) {
        // Sets the value returned by getImportFileVersion.
        importFileVersion = importSourceVersion;
    }

    /**
     * Get the source location of the import file
     * @return the source location
     */
    public SourceLocation getImportFileSourceLocation() {
        return importFileSourceLocation;
    }

    /**
     * Set the source location of the import file
     * @param sourceLocation the source location
     */
    public void setImportFileSourceLocation(SourceLocation sourceLocation) {
        importFileSourceLocation = sourceLocation;
    }
}
