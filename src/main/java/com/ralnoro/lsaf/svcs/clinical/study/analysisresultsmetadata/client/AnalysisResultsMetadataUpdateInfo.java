/*
 * Serializable request for updating display and result metadata. It names the study, base standard
 * and model it applies to. It carries a list of displays to write and a set of displays to remove.
 */
package com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class used to update metadata fields for a display or result.
 * 
 *
 */

public class AnalysisResultsMetadataUpdateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
    private String studyId;
	private String baseStandardName;
	private String modelId;
	/**
	 * Starts as an empty list, so a request with no displays never returns null unless a caller
	 * passes null to setDisplays.
	 */
	private List<ResultDisplayInfo> displays = new ArrayList<ResultDisplayInfo>();

	/**
	 * Starts as an empty set; entries are strings, not display objects. Duplicates collapse
	 * because it is a HashSet.
	 */
	private Set<String> removedDisplays = new HashSet<String>();

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getBaseStandardName() {
        return baseStandardName;
    }

    public void setBaseStandardName(String baseStandardName) {
        this.baseStandardName = baseStandardName;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public List<ResultDisplayInfo> getDisplays() {
        return displays;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through this object.
     */
    public void setDisplays(List<ResultDisplayInfo> displays) {
        this.displays = displays;
    }

    public Set<String> getRemovedDisplays() {
        return removedDisplays;
    }

    public void setRemovedDisplays(Set<String> removedDisplays) {
        this.removedDisplays = removedDisplays;
    }
}
