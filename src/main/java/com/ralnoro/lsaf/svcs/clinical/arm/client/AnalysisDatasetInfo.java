package com.ralnoro.lsaf.svcs.clinical.arm.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class used to provide background information about an analysis dataset
 *
 */
public class AnalysisDatasetInfo implements Serializable {
	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * ID (version) of the original analysis template used as the base for the study's analysis data
	 */
	private String tlfTemplateId;
	/**
	 * Timestamp of the original analysis template used as the base for the study's analysis data, long form
	 */
	private long revision;
	/**
	 * list of analysis datasets
	 */
	private List<AnalysisDataset> datasets = new ArrayList<>();
	
	/**
	 * @return ID (version) of the original analysis template used as the base for the study's analysis data
	 */
	public String getTlfTemplateId() 
	{
		return tlfTemplateId;
	}
	
	/**
	 * @param tlfTemplateId ID (version) of the original analysis template used as the base for the study's analysis data
	 */
	public void setTlfTemplateId(String tlfTemplateId) 
	{
		this.tlfTemplateId = tlfTemplateId;
	}
	
	/**
	 * @return Timestamp of the original analysis template used as the base for the study's analysis data
	 */
	public long getRevision() 
	{
		return revision;
	}
	
	/**
	 * @param revision Timestamp of the original analysis template used as the base for the study's analysis data
	 */
	public void setRevision(long revision) 
	{
		this.revision = revision;
	}

	/**
	 * @return list of analysis datasets
	 */
	public List<AnalysisDataset> getDatasets() 
	{
		// Returns the stored list itself, so changes made by the caller change this object.
		return datasets;
	}

	/**
	 * @param datasets list of analysis datasets
	 */
	public void setDatasets(List<AnalysisDataset> datasets) 
	{
		// Stores the given reference. Passing null makes getDatasets return null instead of the
		// default empty list.
		this.datasets = datasets;
	}

	@Override
	public String toString() 
	{
		// Each field appears twice, once read directly and once through its getter. The trailing
		// super.toString() is Object's class-name@hash form.
		return "AnalysisDatasetInfo [tlfTemplateId=" + tlfTemplateId + ", revision=" + revision + ", datasets=" + datasets + ", getTlfTemplateId()=" + getTlfTemplateId() + ", getRevision()=" + getRevision() + ", getDatasets()=" + getDatasets() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()=" + super.toString() + "]";
	}
	
}
