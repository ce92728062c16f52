package com.ralnoro.lsaf.svcs.clinical.study.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;

import java.io.Serializable;

/**
 * Class used for retrieving information from source files for a study using the study properties connection file
 * 
 */
public class StudyUpdateInfo implements Serializable {

    /**
     * Instances are serialized, so changing this value breaks reading of instances written with
     * the old one.
     */
    private static final long serialVersionUID = 1L;
    private String studyId;
    private String srcPath;
    private String srcVersion;
    private ClinicalConstants.SourceLocation srcLocation;

    /**
     * Creates a new <code>StudyUpdateInfo</code> object
     * 
     * @param studyId
     *            the study identifier
     * @param srcPath
     *            the source location path
     * @param srcLocation
     *            the source file location
     */
    public StudyUpdateInfo(String studyId, String srcPath, ClinicalConstants.SourceLocation srcLocation) {
        // Delegates with a null source version, meaning no specific version is requested.
        this(studyId, srcPath, null, srcLocation);
    }
    
    /**
     * Creates a new <code>StudyUpdateInfo</code> object
     * 
     * @param studyId
     * 			the study identifier
     * @param srcPath
     *            the source location path
     * @param srcVersion
     * 			  the source version to be used in case of content management centralized repositories
     * @param srcLocation
     *            the source file location
     */
    public StudyUpdateInfo(String studyId, String srcPath, String srcVersion, ClinicalConstants.SourceLocation srcLocation) {
        // No argument is validated here or in the setters, so any field may be null.
        this.studyId = studyId;
        this.srcPath = srcPath;
        // Per the constructor doc, only meaningful for content management centralized
        // repositories; null otherwise.
        this.srcVersion = srcVersion;
        this.srcLocation = srcLocation;
    }

    /**
     * Returns the study identifier that the properties will be applied to
     * 
     * @return studyId
     */
    public String getStudyId() {
        return studyId;
    }
    
    /**
     * Sets the study identifier that the properties will be applied to
     * 
     * @param studyId
     */
    public void setStudyId(String studyId) {
        // Setters make the object mutable, so a caller sharing an instance sees changes made by
        // others.
        this.studyId = studyId;
    }

    /**
     * Returns the location from where the properties file can be retrieved
     * 
     * @return srcPath
     */
    public String getSrcPath() {
        return srcPath;
    }

    /**
     * Sets the location from where the properties file can be retrieved
     * 
     * @param srcPath
     */
    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }
    
    /**
     * Returns the version of the spreadsheet to be updated
     * 
     * @return srcVersion
     */
    public String getSrcVersion() {
        return srcVersion;
    }

    /**
     * Sets the version of the spreadsheet to be updated
     * 
     * @param srcVersion
     */
    public void setSrcVersion(String srcVersion) {
        this.srcVersion = srcVersion;
    }

    /**
     * Returns the location type where the properties file can be retrieved
     * 
     * @return srcLocation
     */
    public ClinicalConstants.SourceLocation getSrcLocation() {
        return srcLocation;
    }

    /**
     * Sets the location type where the properties file can be retrieved
     * 
     * @param srcLocation
     */
    public void setSrcLocation(ClinicalConstants.SourceLocation srcLocation) {
        this.srcLocation = srcLocation;
    }

}
