package com.ralnoro.lsaf.svcs.clinical.study.vlm.client;

import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockNotFoundException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.UnlockException;

/**
 * Holds an internal cleanup operation for a study. It is kept apart from StudyVlmService and
 * BatchStudyVlmService.
 */
public interface InternalStudyVlmService {

    /**
     * Internal method to remove any references to the supplied standard-base standard-model triplet within the study.
     * 
     * @param studyId
     * @param baseStandardName 
     * @param modelId
     * @throws LockException
     * @throws StudyNotFoundException
     * @throws UnlockException
     * @throws LockNotFoundException
     * @throws ModelNotFoundException
     */
    void internalHandleStandardBaseStandardModelDisassociation(String studyId, String baseStandardName, String modelId) throws LockException,
            StudyNotFoundException, UnlockException, LockNotFoundException, ModelNotFoundException;
}
