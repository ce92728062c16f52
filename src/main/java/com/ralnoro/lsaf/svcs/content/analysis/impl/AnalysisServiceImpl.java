/*
 * Creates, renames, updates, changes the state of, looks up and deletes analyses that belong to
 * projects. Storage goes through the DAO, and each change is announced as a TransactionalEvent
 * that pairs an in-transaction event with a post event, both carrying the same AuditInfo list.
 * Writers follow one order: assert the arguments, load or prepare the analysis, validate it,
 * persist it, then build audit records and send events. Batch methods loop over the single-item
 * methods under the outer transaction. Lookups run in read-only transactions that do not roll back
 * on AccessDeniedException, and the nested formatter turns state and syncable values into audit
 * display strings.
 */
package com.ralnoro.lsaf.svcs.content.analysis.impl;

import com.ralnoro.lsaf.svcs.content.analysis.client.Analysis;
import com.ralnoro.lsaf.svcs.content.analysis.client.AnalysisDescriptor;
import com.ralnoro.lsaf.svcs.content.analysis.client.AnalysisService;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisExistsException;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisNotFoundException;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisRenameException;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisStateException;
import com.ralnoro.lsaf.svcs.content.analysis.impl.dao.AnalysisDao;
import com.ralnoro.lsaf.svcs.content.analysis.server.InternalAnalysisService;
import com.ralnoro.lsaf.svcs.content.analysis.server.event.AnalysisEvent;
import com.ralnoro.lsaf.svcs.content.project.client.Project;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectDescriptor;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectService;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectNotFoundException;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectStateException;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryTypeHelper;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractSynchronizable;
import com.ralnoro.lsaf.svcs.core.common.client.StatePrivileges;
import com.ralnoro.lsaf.svcs.core.common.client.Stateable;
import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;
import com.ralnoro.lsaf.svcs.core.common.server.LeadEvent;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.type.server.TypeAttributeFormatter;
import com.ralnoro.lsaf.svcs.core.type.server.TypeUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationService;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainer;
import com.ralnoro.lsaf.svcs.security.acl.client.AclEntry;
import com.ralnoro.lsaf.svcs.security.acl.client.AclService;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclUpdateException;
import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.Auditor;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.ReadPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Serves both the client interface and the internal one, whose lookups take an includeDeleted
 * flag; the client lookups pass false.
 */
public class AnalysisServiceImpl implements AnalysisService, InternalAnalysisService {
    private static final Log log = LogFactory.getLog(AnalysisServiceImpl.class);
    private AnalysisDao analysisDao;
    private ProjectService projectService;
    private EventSender eventSender;
    private ValidationService validationService;
    private AccessDecisionManager accessDecisionManager;
    private AclService aclService;
    private RunAsManager runAsManager;
    private Auditor auditor;
    private TypeService typeService;
    /**
     * Stateless, so one instance is shared by every method that writes audit details for created,
     * updated or state-changed analyses.
     */
    private final AnalysisTypeAttributeFormatter formatter = new AnalysisTypeAttributeFormatter();
    /**
     * Defaults to true, so doCreate adds the extra access entry unless configuration turns it off
     * through the setter.
     */
    private boolean addExplicitNonOwnerAce = true;

    /**
     * Shared by createAnalysis, which passes the current user as owner, and createAnalysisByName,
     * which passes an explicit owner. Three events are sent in order (create, lead assignment from
     * null to owner, state change from null), and the ACL step runs only after all of them are
     * queued.
     */
    private Analysis doCreate(final ProjectDescriptor p, final Analysis a, final String owner)
            throws ProjectNotFoundException, AnalysisExistsException {
        // Created attributes and the lead are set before validation, so the validator sees a
        // complete object.
        RepositoryTypeHelper.setCreatedAttributes(a);
        a.setLead(owner);

        // A caller that leaves the state unset gets DEV, so a name-only analysis from
        // createAnalysisByName starts in development.
        if (a.getState() == null) {
            a.setState(Stateable.State.DEV);
        }

        // A validation failure throws here, before the DAO is called or any event is sent.
        ValidationUtils.validate(validationService, a);

        Analysis created = analysisDao.create(p, a);

        // Three records describe one creation: "created" on the analysis (diffed against null),
        // "associated" on the analysis pointing at the project, and "analysisAdded" on the project
        // pointing at the new analysis.
        AuditInfo ai = auditor.generateAuditInfoWithDetails("created", null, created, formatter);
        AuditInfo associated = AuditUtils.generateAuditInfo(created, "associated");
        AuditUtils.addAuditDetail(associated, p.getObjectType(), p.getIdentifier(),
            TypeUtils.getTypeDisplayName(typeService, p.getObjectType()), null, p.getName());
        AuditInfo added = AuditUtils.generateAuditInfo(p, "analysisAdded");
        AuditUtils.addAuditDetail(added, created.getObjectType(), created.getIdentifier(),
            TypeUtils.getTypeDisplayName(typeService, created.getObjectType()), null, created.getName());

        eventSender.send(new TransactionalEvent(new AnalysisEvent.AnalysisCreateEvent(p, created, owner,
            Arrays.asList(ai, associated, added)), new AnalysisEvent.AnalysisCreatePostEvent(p, created, owner,
            Arrays.asList(ai, associated, added))));

        // The initial lead is reported as an assignment from null, so lead listeners handle
        // creation the same way as a later lead change.
        AuditInfo lai = AuditUtils.generateAuditInfo(created, "leadChanged");
        AuditUtils.addAuditDetail(lai, "string", "lead", "Lead", null, created.getLead());
        eventSender.send(new TransactionalEvent(new LeadEvent.LeadAssignmentEvent(created, null, created.getLead(),
            Arrays.asList(lai)), new LeadEvent.LeadAssignmentPostEvent(created, null, created.getLead(),
            Arrays.asList(lai))));

        // The state detail uses the formatter's display text, for example "Development" for the
        // DEV default; the comment detail may be null on a new analysis.
        AuditInfo sai = AuditUtils.generateAuditInfo(created, "stateChanged");
        AuditUtils.addAuditDetail(sai, "string", "state", "State", null, formatter.format(created.getState()));
        AuditUtils.addAuditDetail(sai, "string", "stateComment", "Comment", null, created.getStateComment());
        eventSender.send(new TransactionalEvent(new AnalysisEvent.AnalysisStateChangedEvent(created, null,
            Arrays.asList(sai)), new AnalysisEvent.AnalysisStateChangedPostEvent(created, null, Arrays.asList(sai))));

        // The owner is compared with the current user id. With owner A and current user B, B gets
        // an entry; when they are equal, nothing is added. The owner is non-null here because both
        // callers supply or assert it.
        if (addExplicitNonOwnerAce && !owner.equals(ServerSecurityContext.getCurrentUserId())) {
            log.info("Owner is not the current user, inserting explicit ace for current user");
            // Runs with ACL super-user authority so that a current user who is not the owner can
            // still read and rewrite the new analysis's ACL; reset in the finally block drops that
            // authority even if the ACL calls throw.
            RunAsContext rac = runAsManager.buildRunWithAuthorityContext(
                AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());

            try {
                rac.run();

                AclContainer acl = aclService.getAclContainer(created);
                // Grants read and both write permissions but explicitly denies delete and admin.
                AclEntry ace = new AclEntry();

                ace.setPrincipal(ServerSecurityContext.getCurrentUser());
                ace.setReadPermission(AclEntry.PermissionValue.TRUE);
                ace.setWriteMetadataPermission(AclEntry.PermissionValue.TRUE);
                ace.setWriteContentPermission(AclEntry.PermissionValue.TRUE);
                ace.setDeletePermission(AclEntry.PermissionValue.FALSE);
                ace.setAdminPermission(AclEntry.PermissionValue.FALSE);

                // An existing entry for the same principal is replaced in place instead of adding
                // a second one; the loop stops at the first match.
                List<AclEntry> aces = acl.getEntries();
                boolean found = false;

                for (int i = 0; i < aces.size(); i++) {
                    if (aces.get(i).getPrincipal().equals(ace.getPrincipal())) {
                        aces.set(i, ace);
                        found = true;
                        break;
                    }
                }

                // Appended only when no entry for this principal was present.
                if (!found) {
                    aces.add(ace);
                }
                acl.setEntries(aces);

                try {
                    aclService.updateAclContainer(created, acl);
                } catch (AclUpdateException e) {
                    log.error("Error updating acl - logging exception but continuing", e);
                }
            } finally {
                rac.reset();
            }
        }

        return created;
    }

    @Required
    public void setAnalysisDao(AnalysisDao analysisDao) {
        this.analysisDao = analysisDao;
    }

    @Required
    public void setProjectService(ProjectService projectService) {
        this.projectService = projectService;
    }

    @Required
    public void setAclService(AclService aclService) {
        this.aclService = aclService;
    }

    @Required
    public void setRunAsManager(RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }

    @Required
    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }

    @Required
    public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }

    @Required
    public void setValidationService(ValidationService validationService) {
        this.validationService = validationService;
    }

    @Required
    public void setAuditor(Auditor auditor) {
        this.auditor = auditor;
    }

    @Required
    public void setTypeService(TypeService typeService) {
        this.typeService = typeService;
    }

    /**
     * @param addExplicitNonOwnerAce if the owner of the analysis is different that the current user, an aces entry for
     *        the current user with all permissions (except admin, delete) will be added to the acl
     */
    public void setAddExplicitNonOwnerAce(boolean addExplicitNonOwnerAce) {
        this.addExplicitNonOwnerAce = addExplicitNonOwnerAce;
    }

    /**
     * The owner is the current user, so doCreate's extra-entry branch is skipped for this path.
     */
    @Transactional
    public Analysis createAnalysis(final ProjectDescriptor p, final Analysis a) throws ProjectNotFoundException,
            AnalysisExistsException {
        Assert.notNull(p, "Project is required");
        Assert.notNull(a, "Analysis is required");

        Analysis created = doCreate(p, a, ServerSecurityContext.getCurrentUserId());

        return created;
    }

    /**
     * Builds an analysis from the name alone; its state becomes DEV in doCreate, and a different
     * owner triggers the extra entry for the caller.
     */
    @Transactional
    public Analysis createAnalysisByName(final ProjectDescriptor p, final String name, final String owner)
            throws ProjectNotFoundException, AnalysisExistsException {
        Assert.notNull(p, "Project is required");
        Assert.hasText(name, "Analysis name is required");
        Assert.hasText(owner, "Owner is required");

        Analysis created = doCreate(p, new Analysis(name), owner);

        return created;
    }

    /**
     * An empty or null list is rejected. Results keep the input order, and the first failing item
     * throws, ending the loop.
     */
    @Transactional
    public List<Analysis> createAnalyses(final ProjectDescriptor project, final List<Analysis> analyses)
            throws ProjectNotFoundException, AnalysisExistsException {
        Assert.notEmpty(analyses, "Analyses required");

        List<Analysis> ret = new ArrayList<Analysis>(analyses.size());

        for (Analysis a : analyses) {
            ret.add(createAnalysis(project, a));
        }

        return ret;
    }

    /**
     * Reloads the stored analysis by identifier, so fields of the descriptor other than its
     * identifier are ignored.
     */
    @Transactional
    public Analysis renameAnalysis(final AnalysisDescriptor ad, final String newName) throws AnalysisNotFoundException,
            AnalysisRenameException {
        Assert.notNull(ad, "Analysis descriptor is required");
        Assert.hasText(newName, "Name is required");

        Analysis toUpdate = getAnalysisByIdentifier(ad.getIdentifier());
        String oldName = toUpdate.getName();

        // The comparison is exact and case-sensitive, so "Study" to "study" passes, while "Study"
        // to "Study" throws.
        if (oldName.equals(newName)) {
            throw new AnalysisRenameException("New name equals existing name");
        }

        // Validates the stored analysis as it is before the rename; the new name goes only to the
        // DAO.
        ValidationUtils.validate(validationService, toUpdate);

        Analysis updated = analysisDao.rename(toUpdate, newName);

        // One record is filed under the old name and the parent path of the renamed analysis, so
        // history kept under the old name shows the rename. The other is generated from the
        // renamed analysis. Both carry the same old and new name detail.
        AuditInfo oldAi = new AuditInfo("renamed", updated.getObjectType(), updated.getIdentifier(), oldName,
            PathUtils.getParentPath(updated.getPath()));
        AuditUtils.addAuditDetail(oldAi, "string", "name", "Name", oldName, newName);

        AuditInfo newAi = AuditUtils.generateAuditInfo(updated, "renamed");
        AuditUtils.addAuditDetail(newAi, "string", "name", "Name", oldName, newName);

        eventSender.send(new TransactionalEvent(new AnalysisEvent.AnalysisRenameEvent(updated, oldName, Arrays.asList(
            oldAi, newAi)), new AnalysisEvent.AnalysisRenamePostEvent(updated, oldName, Arrays.asList(oldAi, newAi))));

        return updated;
    }

    /**
     * Loads the stored analysis by the identifier of the one passed in, and edits a clone so that
     * the original stays untouched for the audit diff and for the events.
     */
    @Transactional
    public Analysis updateAnalysis(final Analysis a) throws AnalysisNotFoundException {
        Assert.notNull(a, "Analysis required");

        boolean updated = false;
        boolean leadUpdated = false;

        Analysis original = getAnalysisByIdentifier(a.getIdentifier());
        Analysis toUpdate;

        try {
            toUpdate = original.clone();
        } catch (CloneNotSupportedException e) {
            // this should never happen
            throw new IllegalStateException(e);
        }

        // A null lead in the input means keep the current lead; a non-null lead that differs
        // replaces it and marks the lead change.
        if (a.getLead() != null && !toUpdate.getLead().equals(a.getLead())) {
            toUpdate.setLead(a.getLead());
            leadUpdated = true;
        }

        // The audit diff between the stored analysis and the input decides whether attributes
        // changed. Any detail at all causes every attribute of the input to be copied, for example
        // one differing attribute gives one detail and a full attribute replacement.
        AuditInfo ai = auditor.generateAuditInfoWithDetails("updated", original, a, formatter);

        if (ai.getDetails().size() > 0) {
            updated = true;
            toUpdate.setAttributes(a.getAttributes());
        }

        if (a.getSyncable() != toUpdate.getSyncable()) {
            toUpdate.setSyncable(a.getSyncable());
        }

        // Persists only when attributes or the lead changed. The last-modified stamp is set before
        // validation, and the DAO result replaces the working copy.
        if (updated || leadUpdated) {
            RepositoryTypeHelper.setLastModifiedAttributes(toUpdate);
            ValidationUtils.validate(validationService, toUpdate);
            toUpdate = analysisDao.update(toUpdate);

            // The two events are independent: an attribute change sends an update event, a lead
            // change sends a lead event, and a call that changes both sends both, update first.
            if (updated) {
                eventSender.send(new TransactionalEvent(new AnalysisEvent.AnalysisUpdateEvent(toUpdate, original,
                    Arrays.asList(ai)), new AnalysisEvent.AnalysisUpdatePostEvent(toUpdate, original, Arrays.asList(ai))));
            }

            if (leadUpdated) {
                AuditInfo lai = AuditUtils.generateAuditInfo(toUpdate, "leadChanged");
                AuditUtils.addAuditDetail(lai, "string", "lead", "Lead", original.getLead(), toUpdate.getLead());
                eventSender.send(new TransactionalEvent(new LeadEvent.LeadAssignmentEvent(toUpdate, original.getLead(),
                    toUpdate.getLead(), Arrays.asList(lai)), new LeadEvent.LeadAssignmentPostEvent(toUpdate,
                    original.getLead(), toUpdate.getLead(), Arrays.asList(lai))));
            }
        }

        // When nothing changed, this is the unsaved clone of the stored analysis.
        return toUpdate;
    }

    @Override
    @Transactional
    public Analysis setAnalysisState(final AnalysisDescriptor ad, final Stateable.State newState, final String comment,
            final boolean includeProject) throws AnalysisNotFoundException, AnalysisStateException {
        Assert.notNull(ad, "Analysis descriptor is required");
        Assert.notNull(newState, "Analysis state is required");

        // The comment may be null or empty and is limited to 1024 characters; this check runs
        // before the privilege check and before any lookup.
        ValidationUtils.validateMultiLineString("Comment".toLowerCase(), comment, 0, 1024, false);

        // The privilege is checked on the descriptor before loading, so a caller without it fails
        // before the analysis is read.
        accessDecisionManager.checkPrivilege(ad, StatePrivileges.PRIVILEGE_MANAGE_STATE);

        Analysis a = getAnalysis(ad);

        // Setting the current state again skips every update, check and event, and only the fresh
        // read at the end runs.
        if (a.getState() != newState) {
            Stateable.State previousState = a.getState();
            Project p;

            try {
                // The parent project is resolved through the identifier the DAO reports for the
                // analysis.
                p = projectService.getProjectByIdentifier(analysisDao.findParentIdentifier(a));
            } catch (ProjectNotFoundException e) {
                // this should never occur since we've already called getAnalysis which would have failed if the
                // analysis didn't exist
                throw new AnalysisStateException("Could not set analysis state", e);
            }

            // When the project is not being changed too, the project's state limits the analysis.
            // DEV is refused if the project is PROD or CLOSED, PROD is refused if it is CLOSED,
            // and CLOSED is always allowed. For example, a project in PROD blocks DEV but permits
            // CLOSED.
            if (!includeProject) {
                switch (newState) {
                case DEV:
                    if (p.getState() == Stateable.State.PROD || p.getState() == Stateable.State.CLOSED) {
                        throw new AnalysisStateException("Project is currently in " + p.getState()
                            + " which prevents the analysis from being set to " + newState);
                    }
                    break;
                case PROD:
                    if (p.getState() == Stateable.State.CLOSED) {
                        throw new AnalysisStateException("Project is currently in " + p.getState()
                            + " which prevents the analysis from being set to " + newState);
                    }
                    break;
                default:
                    break;
                }
            }
            // The analysis is updated before the project, so a project failure below surfaces as
            // an AnalysisStateException raised after the analysis update.
            Analysis updated = analysisDao.updateState(a, previousState, newState, comment);

            if (includeProject) {
                try {
                    // With includeProject the project is moved to the same state with the same
                    // comment, which is why the restriction check above is skipped.
                    projectService.setProjectState(p, newState, comment, false);
                } catch (ProjectNotFoundException e) {
                    // this should never occur since we've already called getAnalysis which would have failed if the
                    // analysis didn't exist
                    throw new AnalysisStateException("Analysis state could not be changed because the project could "
                            + "not be retrieved", e);
                } catch (ProjectStateException e) {
                    throw new AnalysisStateException(
                        "Analysis state could not be changed because there was an error setting the project state", e);
                }
            }

            // Built from the analysis as loaded, so the comment detail records the old comment
            // against the new one.
            AuditInfo ai = AuditUtils.generateAuditInfo(a, "stateChanged");
            AuditUtils.addAuditDetail(ai, "string", "state", "State", formatter.format(previousState),
                formatter.format(updated.getState()));
            AuditUtils.addAuditDetail(ai, "string", "stateComment", "Comment", a.getStateComment(),
                updated.getStateComment());
            eventSender.send(new TransactionalEvent(new AnalysisEvent.AnalysisStateChangedEvent(updated, previousState,
                Arrays.asList(ai)), new AnalysisEvent.AnalysisStateChangedPostEvent(updated, previousState, Arrays
                .asList(ai))));
        }

        // Returns a fresh read rather than the DAO result, so the caller sees stored values both
        // after a change and when the state was unchanged.
        return getAnalysis(ad);
    }

    /**
     * Each item goes through updateAnalysis on its own; results keep the input order, and a
     * missing analysis stops the loop.
     */
    @Transactional
    public List<Analysis> updateAnalyses(final List<Analysis> as) throws AnalysisNotFoundException {
        Assert.notEmpty(as, "Analyses required");
        List<Analysis> ret = new ArrayList<Analysis>(as.size());

        for (Analysis a : as) {
            ret.add(updateAnalysis(a));
        }

        return ret;
    }

    /**
     * Returns false both when no analysis has that name in the project and when the caller is
     * denied access to it.
     */
    @Transactional(readOnly = true)
    public boolean analysisExists(final ProjectDescriptor p, final String name) {
        Assert.notNull(p, "Project required");
        Assert.hasText(name, "Name required");

        Analysis a = null;

        try {
            a = getAnalysisByName(p, name);
        } catch (AccessDeniedException e) {
            // an analysis the caller cannot read is reported as not existing
        } catch (AnalysisNotFoundException e) {
        }

        return a != null;
    }

    /**
     * Only the descriptor's identifier is used, and deleted analyses are excluded.
     */
    @Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
    public Analysis getAnalysis(final AnalysisDescriptor ad) throws AnalysisNotFoundException {
        Assert.notNull(ad, "Analysis required");
        Analysis a = analysisDao.findByIdentifier(ad.getIdentifier(), false);
        return a;
    }

    /**
     * Same lookup as the internal variant, with deleted analyses excluded.
     */
    @Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
    public Analysis getAnalysisByIdentifier(final String id) throws AnalysisNotFoundException {
        return internalGetAnalysisByIdentifier(id, false);
    }

    @Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
    public Analysis getAnalysisByName(final ProjectDescriptor p, final String name) throws AnalysisNotFoundException {
        Assert.notNull(p, "Project required");
        Assert.hasText(name, "Name required");

        Analysis a = analysisDao.findByName(p, name);
        return a;
    }

    @Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
    public AnalysisDescriptor getAnalysisDescriptorByIdentifier(final String id) throws AnalysisNotFoundException {
        Assert.hasText(id, "Identifier required");
        AnalysisDescriptor ad = analysisDao.findDescriptorByIdentifier(id, false);
        return ad;
    }

    @Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
    public AnalysisDescriptor getAnalysisDescriptorByName(final ProjectDescriptor p, final String name)
            throws AnalysisNotFoundException {
        Assert.notNull(p, "Project required");
        Assert.hasText(name, "Name required");

        AnalysisDescriptor ad = analysisDao.findDescriptorByName(p, name);
        return ad;
    }

    @Override
    @Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
    public List<Analysis> getAnalysesByProject(final ProjectDescriptor p) throws ProjectNotFoundException {
        Assert.notNull(p, "Project required");
        List<Analysis> as = analysisDao.findByProject(p);
        return as;
    }

    @Override
    @Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
    public List<AnalysisDescriptor> getAnalysisDescriptorsByProject(final ProjectDescriptor p)
            throws ProjectNotFoundException {
        Assert.notNull(p, "Project required");
        List<AnalysisDescriptor> ads = analysisDao.findDescriptorsByProject(p);
        return ads;
    }

    /**
     * Identifiers that are not found or are denied are skipped silently, so the result can be
     * shorter than the input. For example, ["x", "y", "z"] with "y" missing gives descriptors for
     * x and z, in that order.
     */
    @Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
    public List<AnalysisDescriptor> getAnalysisDescriptorsByIdentifiers(final List<String> ids) {
        Assert.notNull(ids, "Identifiers required");

        List<AnalysisDescriptor> ads = new ArrayList<AnalysisDescriptor>(ids.size());

        for (String id : ids) {
            try {
                AnalysisDescriptor ad = analysisDao.findDescriptorByIdentifier(id, false);
                ads.add(ad);
            } catch (AnalysisNotFoundException e) {
            } catch (AccessDeniedException e) {
            }
        }

        return ads;
    }

    /**
     * Delegates with deleted analyses excluded, so it skips the same failures the internal list
     * lookup skips.
     */
    @Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
    public List<Analysis> getAnalysesByIdentifiers(final List<String> ids) {
        return internalGetAnalysesByIdentifiers(ids, false);
    }

    /**
     * Resolves the full analysis first, so an unknown identifier throws before the DAO delete
     * runs; the DAO's list of strings is returned unchanged.
     */
    @Override
    @Transactional
    public List<String> deleteAnalysis(final AnalysisDescriptor a) throws AnalysisNotFoundException {
        Assert.notNull(a, "Analysis required");
        Analysis realAnalysis = getAnalysisByIdentifier(a.getIdentifier());
        return analysisDao.delete(realAnalysis);
    }

    /**
     * Concatenates the lists returned for each analysis in input order; the first missing analysis
     * throws and stops the loop.
     */
    @Transactional
    public List<String> deleteAnalyses(final List<? extends AnalysisDescriptor> ads) throws AnalysisNotFoundException {
        Assert.notEmpty(ads, "Analysis descriptors are required");

        List<String> paths = new ArrayList<String>();

        for (AnalysisDescriptor ad : ads) {
            paths.addAll(deleteAnalysis(ad));
        }

        return paths;
    }

    /**
     * The includeDeleted flag is passed straight to the DAO; the client method
     * getAnalysisByIdentifier fixes it to false.
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
    public Analysis internalGetAnalysisByIdentifier(final String id, final boolean includeDeleted)
            throws AnalysisNotFoundException {
        Assert.hasText(id, "Identifier required");
        Analysis a = analysisDao.findByIdentifier(id, includeDeleted);
        return a;
    }

    @Override
    @Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
    public AnalysisDescriptor internalGetAnalysisDescriptorByIdentifier(final String id, final boolean includeDeleted)
            throws AnalysisNotFoundException {
        Assert.hasText(id, "Identifier required");
        AnalysisDescriptor ad = analysisDao.findDescriptorByIdentifier(id, includeDeleted);
        return ad;
    }

    /**
     * Only not-found identifiers are skipped here; an AccessDeniedException propagates, unlike in
     * the client variant.
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
    public List<AnalysisDescriptor> internalGetAnalysisDescriptorsByIdentifiers(final List<String> ids,
            final boolean includeDeleted) {
        Assert.notNull(ids, "Identifiers required");

        List<AnalysisDescriptor> ads = new ArrayList<AnalysisDescriptor>(ids.size());

        for (String id : ids) {
            try {
                AnalysisDescriptor ad = analysisDao.findDescriptorByIdentifier(id, includeDeleted);
                ads.add(ad);
            } catch (AnalysisNotFoundException e) {
            }
        }

        return ads;
    }

    /**
     * Skips not-found identifiers and read-permission denials; other access failures propagate to
     * the caller.
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
    public List<Analysis> internalGetAnalysesByIdentifiers(final List<String> ids, final boolean includeDeleted) {
        Assert.notNull(ids, "Identifiers required");

        List<Analysis> as = new ArrayList<Analysis>(ids.size());

        for (String id : ids) {
            try {
                Analysis a = analysisDao.findByIdentifier(id, includeDeleted);
                as.add(a);
            } catch (AnalysisNotFoundException e) {
            } catch (ReadPermissionRequiredAccessDeniedException e) {
            }
        }

        return as;
    }

    /**
     * Turns attribute values into the display strings that go into audit details.
     */
    protected static class AnalysisTypeAttributeFormatter implements TypeAttributeFormatter {
        /**
         * Null maps to null so that audit details for an unset state stay empty; any constant not
         * listed below yields "<Unknown>".
         */
        public String format(final Stateable.State s) {
            if (s == null) {
                return null;
            }

            switch (s) {
            case DEV:
                return "Development";
            case PROD:
                return "Production";
            case CLOSED:
                return "Closed";
            default:
                return "<Unknown>";
            }
        }

        @Override
        public String format(final AttributeDefinition ad, final Object value) {
            // Dispatches on the attribute name and casts the value, so a "state" attribute must
            // hold a State and a "syncable" one a Syncable. Any other attribute falls through to
            // toString, which requires a non-null value.
            if (ad.getName().equals("state")) {
                Stateable.State s = (Stateable.State) value;
                return format(s);
            } else if (ad.getName().equals("syncable")) {
                Synchronizable.Syncable s = (Synchronizable.Syncable) value;
                return AbstractSynchronizable.toDisplayValue(s);
            }

            return value.toString();
        }
    }
}
