package com.ralnoro.lsaf.svcs.clinical.study.tlf.server;

import com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfRoot;

/**
 * Provide study TLF related methods needed internally. Implements privileged service method calls.
 */
public interface InternalStudyTlfService {

    /**
     * Retrieves the TLF root of a study for a base standard and model, without checking privileges.
     * 
     * @param studyId the study identifier
     * @param baseStandardName the name of the base standard
     * @param modelId the model identifier
     * @return the study TLF root (its identifier and revision), null if the study has none for the model
     */
    StudyTlfRoot internalGetStudyTlfRoot(String studyId, String baseStandardName, String modelId);
}
