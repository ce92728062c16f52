package com.ralnoro.lsaf.svcs.execution.dataview.client;

/**
 * This class is used to provide a description of analysis measures to be returned when column details are requested from the
 * data frame viewer service.
 *
 */
public class DataFrameAnalysisSpecification extends DataAnalysisSpecification {
	private static final long serialVersionUID = 1L;

	/**
	 * Both fields stay null until set, and the setters store the given values without checks.
	 */
	private RDataEntity dataEntity;
	private String dataFileUri;

	/**
	 * @return the dataEntity
	 */
	public RDataEntity getDataEntity() {
		return dataEntity;
	}

	/**
	 * @param dataEntity the dataEntity to set
	 */
	public void setDataEntity(RDataEntity dataEntity) {
		this.dataEntity = dataEntity;
	}

	public String getDataFileUri() {
		return dataFileUri;
	}

	public void setDataFileUri(String dataFileUri) {
		this.dataFileUri = dataFileUri;
	}
}
