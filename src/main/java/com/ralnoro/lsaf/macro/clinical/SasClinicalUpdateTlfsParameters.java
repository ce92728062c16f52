package com.ralnoro.lsaf.macro.clinical;

/**
 * Raw macro input for a TLF import, with no validation here. ClinicalImportParametersHelper later
 * requires the source location, action, sections path and TLF path. Results and datasets values,
 * and every version, may be left empty.
 */
public class SasClinicalUpdateTlfsParameters {
		
	/**
	 * Name of the source location 
	 */
	private String sourceLocation;

	/**
	 * The action methods to apply for the update. 
	 */
	private String action;
		
	/**
	 * The path in the source location to the Sections file
	 */
	private String sectionsFilePath;

	/**
	 * The version, if applicable, of the Sections file
	 */
	private String sectionsFileVersion;

	/**
	 * The path in the source location to tlfs file
	 */
	private String tlfsFilePath;

	/**
	 * The version, if applicable, of the Tlfs file
	 */
	private String tlfsFileVersion;

	/**
	 * The path in the source location to the Results file
	 */
	private String resultsFilePath;

	/**
	 * The version, if applicable, of the Results file
	 */
	private String resultsFileVersion;

	/**
	 * The path in the source location to the DataSets file
	 */
	private String dataSetsFilePath;
	
	/**
	 * The version, if applicable, of the DataSets file
	 */
	private String dataSetsFileVersion;

	/**
	 * Lets the holder be filled one field at a time through setters.
	 */
	public SasClinicalUpdateTlfsParameters() {
		// no-arg constructor
	}

	/**
	 * Versions go through their setters while other fields are assigned directly. Each setter
	 * shown only assigns, so the result is the same either way.
	 */
	public SasClinicalUpdateTlfsParameters(String srcLocation, String action,
			String sectionsFilePath, String sectionsFileVersion,
			String tlfsFilePath, String tlfsFileVersion,
			String resultsFilePath, String resultsFileVersion,
			String dataSetsFilePath, String dataSetsFileVersion) {
		super();
		this.sourceLocation = srcLocation;
		this.action = action;
		
		this.sectionsFilePath = sectionsFilePath;
		setSectionsFileVersion(sectionsFileVersion);

		this.tlfsFilePath = tlfsFilePath;
		setTlfsFileVersion(tlfsFileVersion);

		this.resultsFilePath = resultsFilePath;
		setResultsFileVersion(resultsFileVersion);
		
		this.dataSetsFilePath = dataSetsFilePath;
		setDataSetsFileVersion(dataSetsFileVersion);
	}

	public String getSourceLocation() {
		return sourceLocation;
	}
	public String getAction() {
		return action;
	}
	public String getSectionsFilePath() {
		return sectionsFilePath;
	}
	public String getSectionsFileVersion() {
		return sectionsFileVersion;
	}
	public String getTlfsFilePath() {
		return tlfsFilePath;
	}
	public String getTlfsFileVersion() {
		return tlfsFileVersion;
	}
	public String getResultsFilePath() {
		return resultsFilePath;
	}
	public String getResultsFileVersion() {
		return resultsFileVersion;
	}
	public String getDataSetsFilePath() {
		return dataSetsFilePath;
	}
	public String getDataSetsFileVersion() {
		return dataSetsFileVersion;
	}
	
	public void setSourceLocation(String value) {
		sourceLocation = value;
	}
	public void setAction(String value) {
		action = value;
	}
	public void setSectionsFilePath(String value) {
		sectionsFilePath = value;
	}
	public void setSectionsFileVersion(String value) {
		this.sectionsFileVersion = value;
	}
	public void setTlfsFilePath(String value) {
		this.tlfsFilePath = value;
	}
	public void setTlfsFileVersion(String value) {
		this.tlfsFileVersion = value;
	}
	public void setResultsFilePath(String value) {
		this.resultsFilePath = value;
	}
	public void setResultsFileVersion(String value) {
		this.resultsFileVersion = value;
	}
	public void setDataSetsFilePath(String value) {
		this.dataSetsFilePath = value;
	}
	public void setDataSetsFileVersion(String value) {
		this.dataSetsFileVersion = value;
	}
	
}
