package com.ralnoro.lsaf.svcs.clinical.study.valuelevelmetadata.client;

import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockNotFoundException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.UnlockException;

/**
 * Separate from ValueLevelMetadataService so the method stays off the client API. It acquires and
 * releases the study lock, per its lock exceptions. It removes only entries whose catalog IDs
 * match the base standard's, leaving the base standard's own value level metadata untouched.
 */
public interface InternalValueLevelMetadataService
{
    /**
     * May never be called by the client!<br/>
     * If a standard is disassociated from its base standard, then the value
     * level metadata that is added to this standard by the base standard needs
     * to be removed.<br/>
     * To determine that, it is necessary to compare the catalog IDs of the
     * value level metadata of this standard with the catalog IDs of the value
     * level metadata of the base standard. The ones that have the same catalog
     * IDs are copies of the base standard value level metadata. That is they
     * were added to this standard by the disassociation from base standard to
     * standard. When they are removed from this standard the base standard
     * value level metadata are not touched.
     * 
     * @param studyId
     *            ID of study where disassociation happened
     * @param baseStandard
     *            standard that is disassociated from its base
     * @param baseStandardModel
     *            model for the {@code baseStandard}
     * @throws StudyNotFoundException
     *             study for given study ID could not be found
     * @throws LockException
     *             could not acquire study lock
     * @throws ModelNotFoundException
     *             model could not be found
     * @throws LockNotFoundException
     *             study lock could not be found
     * @throws UnlockException
     *             could not release study lock
     */
    void internalHandleStandardBaseStandardModelDisassociation(String studyId, String baseStandard,
            String baseStandardModel) throws LockException, StudyNotFoundException, UnlockException, LockNotFoundException, ModelNotFoundException;
}
