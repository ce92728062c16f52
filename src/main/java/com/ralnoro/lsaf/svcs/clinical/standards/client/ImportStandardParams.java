package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;

import java.io.Serializable;

/**
 * Parameters for importing standard
 */
public class ImportStandardParams implements Serializable {

	/**
	 * The serial version is pinned, so adding a field keeps older serialized forms readable, with
	 * the new field left null. Renaming a field or changing its type needs a new value.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is null until its setter runs. This class does no validation or defaulting, so
	 * callers must check the values they need.
	 */
	private String standardName;
	private String standardDesc;
	private String metadataModelId;
	private String baseStandardVersion;
	private String baseStandardName;
	private String srcPath;
	private String srcVersion;
	/**
	 * srcLocation and sourceType are stored and set separately, and nothing here keeps them
	 * consistent with each other.
	 */
	private ClinicalConstants.SourceLocation srcLocation;
	private String sheetName;
	/**
	 * Each path below pairs with a version field for the same source: reference tables, reference
	 * columns, class groups and class columns. Accessors follow the field names exactly, including
	 * the singular classGroupVersion.
	 */
	private String referenceTablesPath;
	private String referenceTablesVersion;
	private String referenceColumnsPath;
	private String referenceColumnsVersion;
	private String classGroupsPath;
	private String classGroupVersion;
	private String classColumnsPath;
	private String classColumnsVersion;
	private ImportSourceType sourceType;

	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public String getStandardDesc() {
		return standardDesc;
	}

	public void setStandardDesc(String standardDesc) {
		this.standardDesc = standardDesc;
	}

	public String getMetadataModelId() {
		return metadataModelId;
	}

	public void setMetadataModelId(String metadataModelId) {
		this.metadataModelId = metadataModelId;
	}

	/**
	 * @return the baseStandardVersion
	 */
	public String getBaseStandardVersion() {
		return baseStandardVersion;
	}

	/**
	 * @param baseStandardVersion the baseStandardVersion to set
	 */
	public void setBaseStandardVersion(String baseStandardVersion) {
		this.baseStandardVersion = baseStandardVersion;
	}

	/**
	 * @return the baseStandardName
	 */
	public String getBaseStandardName() {
		return baseStandardName;
	}

	/**
	 * @param baseStandardName the baseStandardName to set
	 */
	public void setBaseStandardName(String baseStandardName) {
		this.baseStandardName = baseStandardName;
	}

	/**
	 * @return the srcPath
	 */
	public String getSrcPath() {
		return srcPath;
	}
	
	public ImportSourceType getSourceType() {
		return sourceType;
	}

	public void setSourceType(ImportSourceType sourceType){
		this.sourceType = sourceType;
	}

	/**
	 * @param srcPath the srcPath to set
	 */
	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	/**
	 * @return the srcVersion
	 */
	public String getSrcVersion() {
		return srcVersion;
	}

	/**
	 * @param srcVersion the srcVersion to set
	 */
	public void setSrcVersion(String srcVersion) {
		this.srcVersion = srcVersion;
	}

	/**
	 * @return the sheetName
	 */
	public String getSheetName() {
		return sheetName;
	}

	/**
	 * @param sheetName the sheetName to set
	 */
	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Logs label baseStandardName as baseType and sourceType as importSourceType, so search
		// logs by those labels. Every field is printed, and a null field shows as the text null.
		return "ImportStandardParams [standardName=" + standardName + ", baseType=" + baseStandardName
				+ ", baseStandardVersion =" + baseStandardVersion + ", standardDesc=" + standardDesc
				+ ", metadataModelId=" + metadataModelId + 
				", srcPath=" + srcPath + ", srcVersion=" + srcVersion 
				+ ", srcLocation=" + srcLocation + ", sheetName=" + sheetName + ", referenceTablesPath=" + referenceTablesPath
				+ ", referenceTablesVersion=" + referenceTablesVersion + ", referenceColumnsPath="
				+ referenceColumnsPath + ", referenceColumnsVersion=" + referenceColumnsVersion + ", classGroupsPath="
				+ classGroupsPath + ", classGroupVersion=" + classGroupVersion + ", classColumnsPath="
				+ classColumnsPath + ", classColumnsVersion=" + classColumnsVersion + ", importSourceType="+sourceType+ "]";
	}

	/**
	 * @return the srcLocation
	 */
	public ClinicalConstants.SourceLocation getSrcLocation() {
		return srcLocation;
	}

	/**
	 * @param srcLocation the srcLocation to set
	 */
	public void setSrcLocation(ClinicalConstants.SourceLocation srcLocation) {
		this.srcLocation = srcLocation;
	}

	
	/**
	 * @return the referenceTablesVersion
	 */
	public String getReferenceTablesVersion() {
		return referenceTablesVersion;
	}

	/**
	 * @param referenceTablesVersion the referenceTablesVersion to set
	 */
	public void setReferenceTablesVersion(String referenceTablesVersion) {
		this.referenceTablesVersion = referenceTablesVersion;
	}

	/**
	 * @return the referenceColumnsVersion
	 */
	public String getReferenceColumnsVersion() {
		return referenceColumnsVersion;
	}

	/**
	 * @param referenceColumnsVersion the referenceColumnsVersion to set
	 */
	public void setReferenceColumnsVersion(String referenceColumnsVersion) {
		this.referenceColumnsVersion = referenceColumnsVersion;
	}

	/**
	 * @return the classGroupVersion
	 */
	public String getClassGroupVersion() {
		return classGroupVersion;
	}

	/**
	 * @param classGroupVersion the classGroupVersion to set
	 */
	public void setClassGroupVersion(String classGroupVersion) {
		this.classGroupVersion = classGroupVersion;
	}

	/**
	 * @return the classColumnsVersion
	 */
	public String getClassColumnsVersion() {
		return classColumnsVersion;
	}

	/**
	 * @param classColumnsVersion the classColumnsVersion to set
	 */
	public void setClassColumnsVersion(String classColumnsVersion) {
		this.classColumnsVersion = classColumnsVersion;
	}

	/**
	 * @return the referenceTablesPath
	 */
	public String getReferenceTablesPath() {
		return referenceTablesPath;
	}

	/**
	 * @param referenceTablesPath the referenceTablesPath to set
	 */
	public void setReferenceTablesPath(String referenceTablesPath) {
		this.referenceTablesPath = referenceTablesPath;
	}

	/**
	 * @return the referenceColumnsPath
	 */
	public String getReferenceColumnsPath() {
		return referenceColumnsPath;
	}

	/**
	 * @param referenceColumnsPath the referenceColumnsPath to set
	 */
	public void setReferenceColumnsPath(String referenceColumnsPath) {
		this.referenceColumnsPath = referenceColumnsPath;
	}

	/**
	 * @return the classGroupsPath
	 */
	public String getClassGroupsPath() {
		return classGroupsPath;
	}

	/**
	 * @param classGroupsPath the classGroupsPath to set
	 */
	public void setClassGroupsPath(String classGroupsPath) {
		this.classGroupsPath = classGroupsPath;
	}

	/**
	 * @return the classColumnsPath
	 */
	public String getClassColumnsPath() {
		return classColumnsPath;
	}

	/**
	 * @param classColumnsPath the classColumnsPath to set
	 */
	public void setClassColumnsPath(String classColumnsPath) {
		this.classColumnsPath = classColumnsPath;
	}
}
