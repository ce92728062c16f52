package com.ralnoro.lsaf.svcs.clinical.study.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalPrivileges;
import com.ralnoro.lsaf.svcs.clinical.common.server.ClinicalMessages;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyIdNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Finds the repository context of a study for the study services: reading it needs read permission on the context
 * (the repository checks it), changing the study also the manage studies privilege on it.
 */
public class StudyAccess {

	private RepositoryService repositoryService;
	private AccessDecisionManager accessDecisionManager;

	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	@Required
	public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
		this.accessDecisionManager = accessDecisionManager;
	}

	/**
	 * The repository context of the study; a missing item, or one of another type, is a missing study.
	 */
	public RepositoryContext getStudyContext(String studyId) throws StudyIdNotFoundException {
		Assert.hasText(studyId, "Study identifier is required.");
		try {
			RepositoryContext c = repositoryService.getContextById(studyId);
			if (TypeConstants.TYPE_ANALYSIS.equals(c.getTypeId())) {
				return c;
			}
		} catch (RepositoryItemNotFoundException e) {
			// reported below
		}
		String text = ClinicalMessages.getAccessor().getMessage("StudyService.studyNotFound", new Object[] { studyId });
		throw new StudyIdNotFoundException(studyId, "StudyService.studyNotFound", text, text);
	}

	/** The study context, after checking that the current user may manage the study. */
	public RepositoryContext getStudyContextForUpdate(String studyId) throws StudyIdNotFoundException {
		RepositoryContext c = getStudyContext(studyId);
		accessDecisionManager.checkPrivilege(c, ClinicalPrivileges.PRIVILEGE_MANAGE_STUDY);
		return c;
	}
}
