package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;

import java.io.Serializable;

/**
 * Parameters for importing a dictionary from a source file
 * 
 */
public class ImportDictionaryParams implements Serializable {

	/**
	 * Plain carrier for import options. No setter checks its input, so any field may be null and
	 * callers must validate before use.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String description;
	private String standard;
	/**
	 * Stored as given; the path is not checked or normalized here.
	 */
	private String srcPath;
	private String srcVersion;
	private String sheetName;
	/**
	 * Held as the enum itself. To build it from text, use the ImportSourceType lookups, which give
	 * null for unknown input.
	 */
	private ImportSourceType importSourceType;
	private ClinicalConstants.SourceLocation sourceLocation;
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the standard
	 */
	public String getStandard() {
		return standard;
	}

	/**
	 * @param standard
	 *            the standard to set
	 */
	public void setStandard(String standard) {
		this.standard = standard;
	}

	/**
	 * @return the srcPath
	 */
	public String getSrcPath() {
		return srcPath;
	}

	/**
	 * @param srcPath
	 *            the srcPath to set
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
	 * @param srcVersion
	 *            the srcVersion to set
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
	 * @param sheetName
	 *            the sheetName to set
	 */
	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}
	
	/**
	 * @return the importSourceType
	 */
	public ImportSourceType getImportSourceType() {
		return importSourceType;
	}

	/**
	 * @param importSourceType the importSourceType to set
	 */
	public void setImportSourceType(ImportSourceType importSourceType) {
		this.importSourceType = importSourceType;
	}
	
	public ClinicalConstants.SourceLocation getSourceLocation() {
		return sourceLocation;
	}

	/**
	 * The argument named location is stored as sourceLocation. UpdateDictionaryFromFileParams
	 * names the same kind of value srcLocation.
	 */
	public void setSourceLocation(ClinicalConstants.SourceLocation location) {
		this.sourceLocation = location;
	}

}
