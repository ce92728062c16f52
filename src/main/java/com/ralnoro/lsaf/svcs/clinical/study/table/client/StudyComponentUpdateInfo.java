package com.ralnoro.lsaf.svcs.clinical.study.table.client;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class to hold study table or study column data for updating tables and columns.
 *
 * @param <T>
 */
public class StudyComponentUpdateInfo<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String studyId;
	private final String baseStandardName;
	private final String modelId;

	private List<T> components;
	/**
	 * Starts as an empty set, so it is never null unless setParentIds(null) is called. components,
	 * by contrast, stays null after the three-argument constructor.
	 */
	private Set<String> parentIds = new HashSet<String>();

	/**
	 * Constructor
	 * 
	 * @param studyId
	 * @param baseStandardName
	 * @param modelId
	 */
	public StudyComponentUpdateInfo(String studyId, String baseStandardName, String modelId) {
		this.studyId = studyId;
		this.baseStandardName = baseStandardName;
		this.modelId = modelId;
	}
	
	/**
	 * Constructor allows a model id
	 * 
	 * @param studyId
	 * @param baseStandardName
	 * @param modelId 
	 * @param components
	 */
	public StudyComponentUpdateInfo(String studyId, String baseStandardName, String modelId, List<T> components) {
		// Chains to the three-argument constructor so the final identity fields are assigned in
		// one place. The list is kept as given, not copied.
		this(studyId, baseStandardName, modelId);
		this.components = components;
	}
	
	public List<T> getComponents() {
		return components;
	}

	public void setComponents(List<T> components) {
		this.components = components;
	}

	public String getStudyId() {
		return studyId;
	}

	public String getBaseStandardName() {
		return baseStandardName;
	}

	/**
	 * Get the model id for this StudyComponentUpdateInfo
	 * 
	 * @return
	 */
	public String getModelId() {
		return modelId;
	}
	
	public Set<String> getParentIds() {
		return parentIds;
	}

	public void setParentIds(Set<String> parentIds) {
		this.parentIds = parentIds;
	}
}
