/*
 * Serializable holder that ties a list of Vlm objects to a study id, a base standard name and a
 * model id.
 */
package com.ralnoro.lsaf.svcs.clinical.study.vlm.client;

import com.ralnoro.lsaf.svcs.clinical.vlm.client.Vlm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudyVlmInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String studyId;
    private String baseStandardName;
    private String modelId;

    /**
     * Starts as an empty list, but setVlms replaces it with the given reference, so it can become
     * null.
     */
    private List<Vlm> vlms = new ArrayList<Vlm>();

    /**
     * Default constructor.
     */
    public StudyVlmInfo() {
    }

    /**
     * Constructor.
     * 
     * @param studyId study id
     * @param baseStandardName base standard name
     * @param modelId model id
     * @param vlms List with vlms
     */
    public StudyVlmInfo(String studyId, String baseStandardName, String modelId, List<Vlm> vlms) {
        // Calling this() first keeps the default-constructor path, and the setters then overwrite
        // each field, including the vlms list.
        this();
        setStudyId(studyId);
        setBaseStandardName(baseStandardName);
        setModelId(modelId);
        setVlms(vlms);
    }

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

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public List<Vlm> getVlms() {
        return vlms;
    }

    public void setVlms(List<Vlm> vlms) {
        this.vlms = vlms;
    }
}
