package com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client;

import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockNotFoundException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.UnlockException;

/**
 * This interface exposes internal batch operations on analysis display metadata.
 */
public interface InternalAnalysisResultsMetadataService {
	
	/**
     * Handle Dissociation of a Standard from Study
     *
     * @param studyId
     * @param modelId         
     * @param standardName
	 */
	void internalHandleStandardBaseStandardModelDisassociation(String studyId,String modelId, String standardName) throws LockException, StudyNotFoundException, UnlockException, LockNotFoundException;

}
