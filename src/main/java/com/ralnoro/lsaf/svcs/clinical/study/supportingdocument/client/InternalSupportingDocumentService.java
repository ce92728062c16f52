package com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client;

import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockNotFoundException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.UnlockException;

/**
 * Kept apart from SupportingDocumentService, whose methods declare no lock exceptions. The single
 * method here acquires and releases the study lock, as its LockException, UnlockException and
 * LockNotFoundException show. It removes only documents whose catalog IDs match the base
 * standard's. The base standard's own documents are left unchanged.
 */
public interface InternalSupportingDocumentService
{
    /**
     * May never be called by the client!<br/>
     * If a standard is disassociated from its base standard, then the
     * supporting documents that are added to this standard by the base standard
     * need to be removed.<br/>
     * To determine that, it is necessary to compare the catalog IDs of the
     * supporting documents of this standard with the catalog IDs of the
     * supporting documents of the base standard. The ones that have the same
     * catalog IDs are copies of the base standard supporting documents. That is
     * they were added to this standard by the disassociation from base standard
     * to standard. When they are removed from this standard the base standard
     * supporting documents are not touched.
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
     * @throws UnlockException
     *             could not release study lock
     * @throws LockNotFoundException
     *             study lock could not be found
     * @throws ModelNotFoundException
     *             model could not be found
     */
    void internalHandleStandardBaseStandardModelDisassociation(String studyId, String baseStandard,
            String baseStandardModel) throws StudyNotFoundException, LockException, UnlockException,
            LockNotFoundException, ModelNotFoundException;
}
