/*
 * Declares the operations on supporting document groups: create one from an identifier and
 * description, check existence, list all, fetch, update and delete by id. Creation and update may
 * throw the exists exception. Fetch, delete and update may throw the not-found exception, and both
 * exceptions share one base class.
 */
package com.ralnoro.lsaf.svcs.clinical.supportingdocumentgroup.client;

import com.ralnoro.lsaf.svcs.clinical.supportingdocumentgroup.client.exception.SupportingDocumentGroupExistsException;
import com.ralnoro.lsaf.svcs.clinical.supportingdocumentgroup.client.exception.SupportingDocumentGroupNotFoundException;

import java.util.Set;

public interface SupportingDocumentGroupService {

	SupportingDocumentGroup createSupportingDocumentGroup(String identifier, String description) throws SupportingDocumentGroupExistsException;

	boolean supportingDocumentGroupExists(String sdgId);

	Set<SupportingDocumentGroup> getSupportingDocumentGroups();

	SupportingDocumentGroup getSupportingDocumentGroupById(String sdgId) throws SupportingDocumentGroupNotFoundException;

	void deleteSupportingDocumentGroup(String sdgId) throws SupportingDocumentGroupNotFoundException;

	/**
	 * Takes the whole group object rather than an id and returns the group as updated; either of
	 * the two exceptions may result.
	 */
	SupportingDocumentGroup updateSupportingDocumentGroup(SupportingDocumentGroup sdg) throws SupportingDocumentGroupNotFoundException, SupportingDocumentGroupExistsException;

}
