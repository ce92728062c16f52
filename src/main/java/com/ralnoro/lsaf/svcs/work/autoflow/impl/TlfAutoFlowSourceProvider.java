package com.ralnoro.lsaf.svcs.work.autoflow.impl;

import com.ralnoro.lsaf.svcs.clinical.study.client.StudyComponent;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyService;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfService;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.work.autoflow.client.AutoFlowLaunchable;
import com.ralnoro.lsaf.svcs.work.autoflow.server.AutoFlowSourceProvider;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowPrivileges;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * The sources of TLF auto process flows: the TLFs of the study that is the launch context.
 */
public class TlfAutoFlowSourceProvider implements AutoFlowSourceProvider {

	private StudyTlfService studyTlfService;

	private StudyService studyService;

	private RepositoryService repositoryService;

	private AccessDecisionManager accessDecisionManager;

	@Required
	public void setStudyTlfService(StudyTlfService studyTlfService) {
		this.studyTlfService = studyTlfService;
	}

	@Required
	public void setStudyService(StudyService studyService) {
		this.studyService = studyService;
	}

	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	@Required
	public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
		this.accessDecisionManager = accessDecisionManager;
	}

	/**
	 * The user must read the study and hold a privilege there to create process flows, and the TLFs of the study must
	 * not be locked by another user.
	 */
	@Override
	public boolean canLaunchAutoFlowAtContext(String contextId) {
		RepositoryContext context;
		try {
			context = repositoryService.getContextById(contextId);
		} catch (RepositoryItemNotFoundException e) {
			return false;
		}
		if (!accessDecisionManager.hasReadPermission(context)
				|| !(accessDecisionManager.hasPrivilege(context, ProcessFlowPrivileges.PRIVILEGE_CREATE_PROCESS_FLOWS)
						|| accessDecisionManager.hasPrivilege(context, ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS)
						|| accessDecisionManager.hasPrivilege(context, ProcessFlowPrivileges.PRIVILEGE_PROCESS_FLOW_ADMINISTRATION))) {
			return false;
		}
		try {
			return !studyService.lockExists(contextId, StudyComponent.TLFS) || studyService.hasLock(contextId, StudyComponent.TLFS);
		} catch (StudyIdNotFoundException e) {
			return false;
		}
	}

	/**
	 * The TLFs of the study with the identifiers; identifiers of no TLF of the study are left out.
	 */
	@Override
	public List<AutoFlowLaunchable> getSourceByIds(String contextId, Set<String> sourceIds) {
		List<AutoFlowLaunchable> rval = new ArrayList<AutoFlowLaunchable>();
		for (String id : sourceIds) {
			try {
				rval.add(studyTlfService.getTlfById(contextId, id));
			} catch (TlfNotFoundException | StudyNotFoundException e) {
				// not a TLF of the study
			}
		}
		return rval;
	}
}
