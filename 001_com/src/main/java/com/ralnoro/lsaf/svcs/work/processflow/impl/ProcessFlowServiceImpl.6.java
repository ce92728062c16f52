package com.ralnoro.lsaf.svcs.work.processflow.impl;

import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.security.acl.client.AclPrincipal;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.authorization.server.AuthorizationPrivileges;
import com.ralnoro.lsaf.svcs.security.authorization.server.event.AbstractSystemOwnershipEvent;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipService;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MembershipException;
import com.ralnoro.lsaf.svcs.security.membership.server.InternalMembershipService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalUtils;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowOwnerException;
import com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowStateException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowAlreadyOwnedByUserException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowOwnerChangedException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowOwnerNotMemberOfContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowPrivileges;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowSearchResultItem;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.AttributeDetail;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.ProcessFlowDao;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.ProcessFlowSetupDao;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.TaskSetupAttribute;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowMessages;
import com.ralnoro.lsaf.svcs.work.processflow.server.ServerProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.server.events.ProcessFlowEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.WorkflowService;
import com.ralnoro.lsaf.svcs.work.workflow.impl.TaskAuditHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Process flow service: owner changes, single and batch, plus cleanup when principals leave a
 * context or a context is renamed or logically deleted.
 */
public class ProcessFlowServiceImpl implements ProcessFlowService, InitializingBean, ServerProcessFlowService {

	private static final Log log = LogFactory.getLog(ProcessFlowServiceImpl.class.getName());

	private AccessDecisionManager accessDecisionManager;
	private ProcessFlowDao processFlowDao;
	private ProcessFlowSetupDao processFlowSetupDao;
	private EventSender eventSender;
	private TypeService typeService;
	private ProcessFlowService processFlowService;
	private WorkflowService workflowService;
	private final MessageSourceAccessor messageSource = ProcessFlowMessages.getAccessor();
	private RunAsManager runAsManager;

	private MembershipService membershipService;

	private InternalMembershipService internalMembershipService;

	/**
	 * Changes the owner of many flows and reports each one in the returned status. One item
	 * failing never stops the others, because every exception, including Throwable, is caught per
	 * item.
	 */
	@Override
	public ActionStatus batchUpdateProcessFlowOwners(Set<ProcessFlowSearchResultItem> processFlowItems,
			String previousOwner, UserDescriptor newOwner, boolean ensureMembership) {
		// An empty or null set fails here with IllegalArgumentException, before any status is
		// built.
		Assert.notEmpty(processFlowItems, "Process flows are required.");
		Assert.notNull(newOwner,"Process flow owner required.");
		ActionStatusHelper helper = new ActionStatusHelper(messageSource, new ActionStatus("ProcessFlowService.updateOwner.status"));

		List<String> successful = new ArrayList<String>(processFlowItems.size());

		for (ProcessFlowSearchResultItem pfs : processFlowItems) {
			ProcessFlow pf = null;
			// This fallback name is used in error entries only until the flow loads; after that
			// the stored path replaces it.
			String pfName = pfs.getLocation() + "/" +pfs.getName();
			try {
				// Calls go through the injected processFlowService rather than this. A direct
				// this-call would bypass Spring's @Transactional proxy on updateProcessFlowOwner.
				pf = processFlowService.getProcessFlowByIdentifier(pfs.getIdentifier());
				// A null lookup result adds no status entry, so that item is left out of the
				// report.
				if (pf != null) {
					pfName = pf.getPath();
					processFlowService.updateProcessFlowOwner(pf, previousOwner, newOwner, ensureMembership);
					helper.addActionStatusEntry(pf.getPath(), "info.ok");
					successful.add(pf.getPath());
				}
			} catch (ProcessFlowNotFoundException e) {
				helper.addActionStatusEntry(pfName, "error.processFlowMissing");
			} catch (PrivilegeRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(pfName, "error.privilegeAccessDenied");
			} catch (PermissionRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(pfName, "error.permissionAccessDenied");
			} catch (AccessDeniedException sade) {
				helper.addActionStatusEntry(pfName, "error.accessDenied");
			} catch (ProcessFlowAlreadyOwnedByUserException oe) {
				helper.addActionStatusEntry(pfName, "warn.new.owner.invalid.isCurrent");
			} catch (ProcessFlowOwnerNotMemberOfContext oe) {
				helper.addActionStatusEntry(pfName, "error.new.owner.invalid.notMember");
			} catch (ProcessFlowOwnerChangedException oe) {
				helper.addActionStatusEntry(pfName, "error.new.owner.invalid.ownerHasChanged");
			} catch (InvalidProcessFlowOwnerException oe) {
				helper.addActionStatusEntry(pfName, "error.new.owner.invalid");
			} catch (InvalidProcessFlowStateException oe) {
				helper.addActionStatusEntry(pfName, "error.invalid.processFlow.state");
			} catch (MembershipException oe) {
				helper.addActionStatusEntry(pfName, "error.new.owner.invalid.notMember");
			} catch (HlsWorkflowException e) {
				helper.addActionStatusEntry(pfName, "error.workFlowSvcError");
			} catch (Throwable t) {
				log.error("An unexpected error occurred activating process flow: " + pfs.getLocation() + "/" +pfs.getName(), t);
				helper.addActionStatusEntry(pfName, "error.unexpectedError", t.getMessage());
			}
		}
		return helper.endAndGetActionStatus();
	}


	/**
	 * Checks run in a fixed order, and the first one that fails throws. Administrative mode skips
	 * both privilege checks but not the owner, membership or read checks. HlsWorkflowException is
	 * checked, so rollbackFor is needed to roll back on a workflow failure.
	 */
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void updateProcessFlowOwner(ProcessFlow pf, String previousOwner, UserDescriptor newOwner, boolean ensureMembership)
			throws InvalidProcessFlowOwnerException, InvalidProcessFlowStateException, ProcessFlowNotFoundException,
			MembershipException, HlsWorkflowException {

		boolean isAdminMode = accessDecisionManager.hasPrivilege(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE);

		// test for general manage pf privilege
		if (!isAdminMode && !canManageProcessFlow(pf.getContext(), pf)) {
			throw new PrivilegeRequiredAccessDeniedException(ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS,
					messageSource.getMessage("ProcessFlowService.updateOwnerFailedPrivilegeAccessDenied.msg"));
		}

		String currentOwnerId = pf.getOwner();
		String newOwnerId = newOwner.getUserId();
		// A null or empty user id is rejected before any owner comparison.
		if (newOwnerId == null || "".equals(newOwnerId)) {
			throw new InvalidProcessFlowOwnerException(
					"User specified for process flow owner is not valid, user id = " + newOwnerId);
		}
		// fail if the owner has changed since the caller read it
		if ( !currentOwnerId.equals(previousOwner) ) {
			throw new ProcessFlowOwnerChangedException("Process flow current owner has changed.");
		}

		if ( currentOwnerId.equals(newOwnerId) ) {
			throw new ProcessFlowAlreadyOwnedByUserException("New owner specified is the current owner of the process flow");
		}

		// add the new owner to the pf context as a member, if needed
		MembershipContext mContext = pf.getContext();
		// With ensureMembership the new owner is added to the context instead of being rejected.
		// This happens before the read-permission check below.
		if (!membershipService.isMember(mContext, newOwner, true)) {
			if (ensureMembership) {
				internalMembershipService.internalAddMember(mContext, newOwner, true);
			} else {
				throw new ProcessFlowOwnerNotMemberOfContext(
						"User specified for process flow owner is not a member of context.");
			}
		}

		if (!accessDecisionManager.hasReadPermission(pf.getContext(), newOwner)) {
			throw new PermissionRequiredAccessDeniedException(
					"User specified for process flow owner does not have read access to  context  "
							+ pf.getContext().getName());
		}

		if (! isAdminMode && !canAdministerProcessFlow(pf)) {
			throw new AccessDeniedException(messageSource.getMessage("ProcessFlowService.updateOwnerFailedAccessDenied.msg",
					new Object[]{pf.getName()}));
		}

		ProcessFlowDescriptor.Status status = pf.getStatus();
		if (status == null) {
			// bad process flow state so throw exception
			throw new InvalidProcessFlowStateException("Invalid process flow state");
		}

		// Only active flows have a running process instance whose sas_owner variable must match.
		// If that update throws, doUpdateOwnerAndCutAuditRecord is never reached.
		if (status == ProcessFlowDescriptor.Status.ACTIVE) {
			List<ProcessVariable> params = new ArrayList<ProcessVariable>(0);
			params.add(new ProcessVariable("sas_owner", newOwnerId));
			workflowService.setProcessInstanceVariables(pf.getProcessInstanceIdentifier(), params);
		}
		doUpdateOwnerAndCutAuditRecord(pf, newOwnerId);
	}

	/**
	 * Runs as system whatever the caller's identity is. Contexts that are not ProcessFlowContext
	 * are ignored. Owner and assignee resets apply only to principals of type sas:user. Candidate
	 * and recipient entries are removed for every principal type.
	 */
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void handlePrincipalsRemovedFromContext(MembershipContext memberContext,
			Collection<? extends Principal> removedMembers) throws ProcessFlowNotFoundException, HlsWorkflowException {
		// Stays null if building the run-as context throws, so finally does not reset a context
		// that never ran.
		RunAsContext rac = null;
		try {
			// Doesn't matter if there is an ambient authentication or not... just
			// put system as active authentication for following operations
			rac = runAsManager.buildRunAsSystemContext();
			rac.run();
			// Owned flows are handed to this placeholder owner, not to another user.
			String newOwner = "<system>";
			if (memberContext != null && memberContext instanceof ProcessFlowContext) {
				ProcessFlowContext context = (ProcessFlowContext) memberContext;
				// The map caches flows by identifier across all removed principals, so each flow
				// is usually loaded from the DAO once.
				Map<String, ProcessFlow> processFlowMap = new HashMap<String, ProcessFlow>();
				// Holds one AuditInfo per process flow. Details from every principal and attribute
				// kind collect in it, so each flow gets a single update event at the end.
				Map<String, AuditInfo> auditInfoMap = new HashMap<String, AuditInfo>();
				for (Principal p : removedMembers) {
					if (p.getObjectType().equals("sas:user")) {
						// Reset owner to system
						Set<ProcessFlow> pfs = processFlowDao.findByContextInclChildrenByOwner(context,
								p.getPrincipalId());
						for (ProcessFlow pf : pfs) {
							processFlowMap.put(pf.getIdentifier(), pf);
							ProcessFlowDescriptor.Status status = pf.getStatus();
							if (status == ProcessFlowDescriptor.Status.ACTIVE) {
								List<ProcessVariable> params = new ArrayList<ProcessVariable>(0);
								params.add(new ProcessVariable("sas_owner", newOwner));
								try {
									workflowService.setProcessInstanceVariables(pf.getProcessInstanceIdentifier(),
											params);
								} catch (HlsWorkflowException e) {
									log.warn("Failed to update process flow owner query attribute on process instance of - "
											+ pf.getPath());
									// Rethrown so the transaction rolls back, through rollbackFor,
									// instead of leaving the instance variable and the stored
									// owner out of step.
									throw e;
								}
							}
							doUpdateOwnerAndCutAuditRecord(pf, newOwner);
						}
						{
							if (p instanceof AclPrincipal && memberContext instanceof AclSecurable) {
								AclPrincipal ap = (AclPrincipal) p;
								// The ownership event is sent only when this user owned at least
								// one flow. It carries the number of flows reset, for example 3
								// flows gives the detail "3".
								if (!pfs.isEmpty()) {
									AuditInfo ai = AuditUtils.generateAuditInfo(memberContext,
											"systemOwnership");
									Integer count = pfs.size();
									if (count != null) {
										ai.addDetail("Process Flow items affected", null, count.toString());
									}
									eventSender.send(new TransactionalEvent(
											new AbstractSystemOwnershipEvent.SystemOwnershipEvent((AclSecurable) memberContext, ap, ai),
											new AbstractSystemOwnershipEvent.SystemOwnershipPostEvent((AclSecurable) memberContext, ap, ai)));
								}
							}

						}

						Set<TaskSetupAttribute> pfas = processFlowSetupDao.findTaskSetupByContextAndAssignee(p.getPrincipalId(), context);
						Set<TaskSetupAttribute> toUpdate = new HashSet<TaskSetupAttribute>(0);
						for (TaskSetupAttribute s : pfas) {
							AuditInfo ai = null;
							// The first entry for a flow creates its AuditInfo. Entries whose flow
							// is missing or has no context are not reset and get no audit detail.
							if (! auditInfoMap.containsKey(s.getProcessFlowId())) {
								ProcessFlow pf = processFlowMap.get(s.getProcessFlowId());
								if (pf == null) {
									pf = processFlowDao.findByIdentifier(s.getProcessFlowId());
									processFlowMap.put(s.getProcessFlowId(), pf);
								}
								if (pf != null && pf.getContext() != null) {
									toUpdate.add(s);
									ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(),
										"updated");
									auditInfoMap.put(s.getProcessFlowId(), ai);
								}
							} else {
								toUpdate.add(s);
								ai = auditInfoMap.get(s.getProcessFlowId());
							}
							if (ai != null) {
								AuditUtils.addAuditDetail(ai, getTaskAttributeName(s.getTaskId(), "Assignee"),
										TaskAuditHelper.getAssigneeNameForAuditDetail(p), null);
							}
						}

						processFlowSetupDao.resetTaskSetupAssigneeAttribute(toUpdate);

					}

					// Candidate and recipient entries are gathered into one set and removed
					// together for this principal.
					Set<AttributeDetail> toUpdateCandidates = new HashSet<AttributeDetail>(0);
					Set<AttributeDetail> ads = processFlowSetupDao.findTaskSetupByContextAndCandidate(p.getPrincipalId(), context);
					for (AttributeDetail a : ads) {
						AuditInfo ai = null;
						if (! auditInfoMap.containsKey(a.getProcessFlowId())) {
							ProcessFlow pf = processFlowMap.get(a.getProcessFlowId());
							if (pf == null) {
								pf = processFlowDao.findByIdentifier(a.getProcessFlowId());
								processFlowMap.put(a.getProcessFlowId(), pf);
							}
							if (pf != null && pf.getContext() != null) {
								toUpdateCandidates.add(a);
								ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(),
										"updated");
								auditInfoMap.put(a.getProcessFlowId(), ai);
							}
						} else {
							ai = auditInfoMap.get(a.getProcessFlowId());
							toUpdateCandidates.add(a);
						}
						if (ai != null) {
							String candidateAttrName = getTaskAttributeName(a.getTaskId(), "Candidate");
							AuditUtils.addAuditDetail(ai, "string",
									"Candidate", candidateAttrName, PrincipalUtils.getMemberNameWithContext(typeService, p), null);
						}
					}
					Set<AttributeDetail> recipientAttrDetails = processFlowSetupDao.findTaskSetupByContextAndRecipient(p.getPrincipalId(), context);
					for (AttributeDetail a : recipientAttrDetails) {
						AuditInfo ai = null;
						if (! auditInfoMap.containsKey(a.getProcessFlowId())) {
							ProcessFlow pf = processFlowMap.get(a.getProcessFlowId());
							if (pf == null) {
								pf = processFlowDao.findByIdentifier(a.getProcessFlowId());
								processFlowMap.put(a.getProcessFlowId(), pf);
							}
							if (pf != null && pf.getContext() != null) {
								toUpdateCandidates.add(a);
								ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(),
										"updated");
								auditInfoMap.put(a.getProcessFlowId(), ai);
							}
						} else {
							ai = auditInfoMap.get(a.getProcessFlowId());
							toUpdateCandidates.add(a);
						}
						if (ai != null) {
							String recipientAttrName = getTaskAttributeName(a.getTaskId(), "Recipient");
							AuditUtils.addAuditDetail(ai, "string",
									"Recipient", recipientAttrName,
									PrincipalUtils.getMemberNameWithContext(typeService, p), null);
						}
					}

					processFlowSetupDao.removeAttributeDetails(toUpdateCandidates);

				}
				// Broadcast events
				Collection<AuditInfo> auditInfos = auditInfoMap.values();
				// Events are sent only after all principals are handled. An AuditInfo whose
				// identifier has no flow in processFlowMap sends no event.
				for (AuditInfo ai : auditInfos) {
					ProcessFlow pf = processFlowMap.get(ai.getIdentifier());
					if (pf != null) {
						eventSender.send(new TransactionalEvent(
								new ProcessFlowEvent.ProcessFlowUpdateEvent(pf, pf, Arrays.asList(ai)),
								new ProcessFlowEvent.ProcessFlowUpdatePostEvent(pf, pf, Arrays.asList(ai))));
					}
				}
			}
		} finally {
			// Always restores the previous authentication, including when a workflow or DAO call
			// throws.
			if (rac != null) {
				rac.reset();

			}
		}

	}

	/**
	 * Evicts every cached process flow, not only the flows of the renamed context. A null context
	 * or a blank previousName fails with IllegalArgumentException.
	 */
	@Override
	@Transactional
	public void handleContextRename(ProcessFlowContext context, String previousName) {
		Assert.notNull(context, " Null context specified for handling context name change.");
		Assert.hasText(previousName);

		RunAsContext rac = runAsManager.buildRunAsSystemContext();

		try {
			rac.run();
			processFlowDao.evictAllProcessFlowsFromCache();
		} finally {
			if (rac != null)
				rac.reset();
		}

	}

	/**
	 * Like rename handling, this clears the whole process flow cache under the system identity.
	 */
	@Override
	@Transactional
	public void handleContextLogicalDelete(ProcessFlowContext context) {
		Assert.notNull(context, " Null context specified for handling context name change.");

		RunAsContext rac = runAsManager.buildRunAsSystemContext();

		try {
			rac.run();
			processFlowDao.evictAllProcessFlowsFromCache();
		} finally {
			if (rac != null)
				rac.reset();
		}

	}

}
