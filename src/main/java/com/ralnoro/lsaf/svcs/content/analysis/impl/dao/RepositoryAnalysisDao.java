/*
 * Stores and loads analyses as repository containers of type "sas:analysis", turning each
 * repository node into an Analysis or AnalysisDescriptor. Loading copies the node's attributes,
 * then lifts the state, stateComment and (for full analyses) context and lead attributes into
 * typed properties and removes them from the attribute map. Writes go the other way: lead, context
 * and state are packed back into attributes before the repository service call, and repository
 * not-found or already-exists errors become analysis or project exceptions. As an event listener
 * it turns logical delete, permanent delete and restore of analysis containers into audit records
 * and paired analysis events, sent through the injected event sender.
 */
package com.ralnoro.lsaf.svcs.content.analysis.impl.dao;

import com.ralnoro.lsaf.svcs.content.analysis.client.Analysis;
import com.ralnoro.lsaf.svcs.content.analysis.client.AnalysisDescriptor;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisExistsException;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisIdentifierNotFoundException;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisNotFoundException;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisRenameException;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisStateException;
import com.ralnoro.lsaf.svcs.content.analysis.server.event.AnalysisEvent;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectDescriptor;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectNotFoundException;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemDeleteException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemStateException;
import com.ralnoro.lsaf.svcs.content.repository.server.AbstractRepositoryDao;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryTypeHelper;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryContainerEvent;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Stateable;
import com.ralnoro.lsaf.svcs.core.common.server.LeadEvent;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.type.server.TypeUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Reuses the repository plumbing of the base class, which is given the analysis type name at
 * construction; getType() and findParent come from there.
 */
public class RepositoryAnalysisDao extends AbstractRepositoryDao implements AnalysisDao, EventListener {

    private static final Log log = LogFactory.getLog(RepositoryAnalysisDao.class);

    /**
     * Only the constructor reads this value. create, findByProject, findDescriptorsByProject and
     * onEvent repeat the "sas:analysis" literal, so changing this field alone would not change
     * them.
     */
    private static String DEFAULT_PROJECT_TYPE = "sas:analysis";

    /**
     * Must be injected before any event reaches onEvent, which calls it unguarded for every
     * analysis delete or restore.
     */
    private EventSender eventSender;

    public RepositoryAnalysisDao() {
        super(DEFAULT_PROJECT_TYPE);
    }

    /**
     * Keeps the node order and yields one descriptor per node; an empty node list gives an empty
     * list.
     */
    private List<AnalysisDescriptor> toAnalysisDescriptors(List<RepositoryNode> nodes) {
        List<AnalysisDescriptor> pds = new ArrayList<AnalysisDescriptor>(nodes.size());
        for(RepositoryNode node : nodes) {
           pds.add(toAnalysisDescriptor(node));
        }
        return pds;
    }

    /**
     * Lighter conversion than toAnalysis: only state and stateComment are lifted, so context and
     * lead are neither resolved nor removed.
     */
    private AnalysisDescriptor toAnalysisDescriptor(RepositoryNode node) {
        AnalysisDescriptor a = RepositoryTypeHelper.dehydrateDescriptorAttributes(getType(), node, new AnalysisDescriptor());
        doSetDescriptorProperties(a);
        return a;
    }

    /**
     * Reads each special attribute and then removes it, so calling this twice on the same object
     * would see no state the second time and fall back to DEV.
     */
    private void doSetDescriptorProperties(AnalysisDescriptor a) {
        Attribute state = a.getAttribute("state");
        // A missing attribute and an attribute holding null are treated alike: the analysis counts
        // as DEV.
        if(state == null || state.getValue() == null) {
            a.setState(Stateable.State.DEV);
        } else {
            // valueOf matches the exact enum name, e.g. "CLOSED" gives State.CLOSED. A stored
            // value with other casing or an unknown name throws IllegalArgumentException out of
            // every load path.
            a.setState(Stateable.State.valueOf(state.getValue().toString()));
        }
        a.removeAttribute("state");

        Attribute stateComment = a.getAttribute("stateComment");
        // Any non-null value is stored through toString(); a missing or null comment is set
        // explicitly to null.
        if(stateComment != null && stateComment.getValue() != null) {
            a.setStateComment(stateComment.getValue().toString());
        } else {
            a.setStateComment(null);
        }
        a.removeAttribute("stateComment");
    }

    @Required
    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }

    /**
     * Looks the project up by the stored identifier, passing true for the flag that
     * findByIdentifier names includeDeleted. contextPath only feeds the log text. Each failure is
     * logged and null is returned, so a broken context gives an Analysis with a null context
     * instead of an exception.
     */
    private ProjectDescriptor doGetContext(String contextPath, String contextId) {
        try {
            RepositoryNode node = getRepositoryService().getByIdentifier(contextId, true);
            // The project type is fetched by name on every call; a missing "sas:project" type ends
            // in the ObjectNotFoundException branch.
            return RepositoryTypeHelper.dehydrateAttributes(getTypeService().getTypeByName("sas:project"), node, new ProjectDescriptor());
        } catch (RepositoryItemNotFoundException e) {
            log.error("Analysis context was not found with path " + contextPath, e);
        } catch (ObjectNotFoundException e) {
            log.error("Project type was not found", e);
        } catch (AccessDeniedException e) {
            log.error("Project was not found", e);
        }
        return null;
    }

    /**
     * Calls toAnalysis per node, so each node with a context costs one extra repository lookup for
     * its project.
     */
    private List<Analysis> toAnalyses(List<RepositoryNode> nodes) {
        List<Analysis> analyses = new ArrayList<Analysis>(nodes.size());
        for(RepositoryNode node : nodes) {
           analyses.add(toAnalysis(node));
        }
        return analyses;
    }

    /**
     * Full conversion used by every write method and by onEvent. State handling is shared with
     * descriptors; context and lead are handled only here.
     */
    private Analysis toAnalysis(RepositoryNode node) {
        Analysis a = RepositoryTypeHelper.dehydrateAttributes(getType(), node, new Analysis());
        doSetDescriptorProperties(a);
        // The parent path is used only for the error message; the project itself is found by the
        // identifier in the context attribute.
        String contextPath = PathUtils.getParentPath(node.getPath());
        Attribute context = a.getAttribute("context");
        if(context != null && context.getValue() != null) {
            // The cast expects the identifier to be stored as a String, as create writes it; any
            // other stored type throws ClassCastException.
            a.setContext(doGetContext(contextPath, (String) context.getValue()));
        } else {
            a.setContext(null);
        }
        a.removeAttribute("context");
        Attribute lead = a.getAttribute("lead");
        if(lead != null && lead.getValue() != null) {
            a.setLead(lead.getValue().toString());
        } else {
            a.setLead(null);
        }
        a.removeAttribute("lead");
        return a;
    }

    @Override
    public Analysis create(ProjectDescriptor pd, Analysis a) throws ProjectNotFoundException, AnalysisExistsException {
        try {
            RepositoryContainer parent = findParent(pd.getPath());
            // The new path hangs off the container that findParent returns for the project, e.g.
            // parent "/P1" and name "Study" give "/P1/Study".
            String path = parent.getPath() + "/" + a.getName();
            a.setAttribute("lead", a.getLead());
            a.setAttribute("context", pd.getIdentifier());
            String projectState = parent.getAttributeAsString("state");
            // A new analysis takes its project's state attribute; a project without one gives
            // "DEV".
            a.setAttribute("state", projectState == null ? Stateable.State.DEV.name() : projectState);
            // The caller's whole attribute map, now including lead, context and state, becomes the
            // container's attributes.
            RepositoryContainer created = getRepositoryService().createContainer(path, "sas:analysis", null, a.getAttributes());
            return toAnalysis(created);
        } catch (RepositoryItemNotFoundException e) {
            throw new ProjectPathNotFoundException(pd.getPath(), "Project was not found with path " + pd.getPath() + ".", e);
        } catch (RepositoryItemExistsException e) {
            throw new AnalysisExistsException(e.getMessage(), e);
        }
    }

    @Override
    public Analysis update(Analysis a) throws AnalysisNotFoundException {
        try {
            RepositoryNode node = getRepositoryService().getByIdentifier(a.getIdentifier());
            a.setAttribute("lead", a.getLead());
            a.setAttribute("state", a.getState().toString());
            a.setAttribute("stateComment", a.getStateComment());
            node.setAttributes(a.getAttributes());
            node.setSyncable(a.getSyncable());
            node = getRepositoryService().update(node);
            // Returns a freshly converted copy of the saved node, not the object that was passed
            // in.
            return toAnalysis(node);
        } catch (RepositoryItemNotFoundException e) {
            throw new AnalysisIdentifierNotFoundException(a.getIdentifier(), "Analysis does not exist.", e);
        }
    }

    @Override
    public Analysis rename(Analysis a, String newName) throws AnalysisNotFoundException, AnalysisRenameException {
        try {
            RepositoryNode node = getRepositoryService().getByIdentifier(a.getIdentifier());
            node = getRepositoryService().rename(node.getPath(), newName);
            return toAnalysis(node);
        } catch (RepositoryItemNotFoundException e) {
            throw new AnalysisIdentifierNotFoundException(a.getIdentifier(), "Analysis does not exist.", e);
        } catch (RepositoryItemExistsException e) {
            throw new AnalysisRenameException("Analysis exists with name " + newName + ".", e);
        }
    }

    @Override
    public Analysis updateState(Analysis a, Stateable.State oldState, Stateable.State newState, String comment) throws AnalysisNotFoundException, AnalysisStateException {
        try {
            RepositoryNode node = getRepositoryService().setState(a.getPath(), newState.name(), comment, false);

            // Only transitions into or out of CLOSED touch the depot; e.g. DEV to DEV leaves
            // "Files" alone.
            if(oldState == Stateable.State.CLOSED || newState == Stateable.State.CLOSED) {
                // Propagate the closed state to the analysis depot as well.
                String depotPath = a.getPath() + "/" + "Files";
                // DEV to CLOSED copies CLOSED and the comment onto the "Files" child; CLOSED to
                // DEV clears the depot state with a null name and null comment.
                if(getRepositoryService().existsByPath(depotPath)) {
                    if(oldState == Stateable.State.CLOSED) {
                        getRepositoryService().setState(depotPath, (String) null, null, true);
                    } else {
                        getRepositoryService().setState(depotPath, newState.name(), comment, true);
                    }
                } else {
                    // A missing depot is only logged, so the analysis state change still goes
                    // through and is returned.
                    log.error("Analysis depot does not exist " + depotPath);
                }
            }

            // Converts the node returned by the first setState call, so the returned analysis
            // shows the new state.
            return toAnalysis(node);
        } catch (RepositoryItemNotFoundException e) {
            throw new AnalysisIdentifierNotFoundException(a.getIdentifier(), "Analysis does not exist.", e);
        } catch(RepositoryItemStateException e) {
            throw new AnalysisStateException(e.getMessage(), e);
        }
    }

    @Override
    public List<String> delete(Analysis a) throws AnalysisNotFoundException {
        try {
            return getRepositoryService().deleteByPath(a.getPath());
        } catch (RepositoryItemNotFoundException e) {
            throw new AnalysisPathNotFoundException(a.getPath(), "Analysis was not found with path " + a.getPath() + ".", e);
        } catch (RepositoryItemDeleteException e) {
            throw new IllegalStateException("Unexpected error deleting analysis", e);
        }
    }

    @Override
    public Analysis findByIdentifier(String id, boolean includeDeleted) throws AnalysisNotFoundException {
        try {
            RepositoryNode node = getRepositoryService().getByIdentifier(id, includeDeleted);
            return toAnalysis(node);
        } catch (RepositoryItemNotFoundException e) {
            throw new AnalysisIdentifierNotFoundException(id, "Analysis does not exist.", e);
        }
    }

    @Override
    public AnalysisDescriptor findDescriptorByIdentifier(String id, boolean includeDeleted) throws AnalysisNotFoundException {
        try {
            RepositoryNode node = getRepositoryService().getByIdentifier(id, includeDeleted);
            return toAnalysisDescriptor(node);
        } catch (RepositoryItemNotFoundException e) {
            throw new AnalysisIdentifierNotFoundException(id, "Analysis does not exist.", e);
        }
    }

    @Override
    public Analysis findByName(ProjectDescriptor pd, String name) throws AnalysisNotFoundException {
        // Builds the path straight from the project path without findParent, e.g. "/P1" and
        // "Study" give "/P1/Study"; the same path is reported if nothing is found there.
        String path= pd.getPath() + "/" + name;
        try {
            return toAnalysis(getRepositoryService().getByPath(path));
        } catch (RepositoryItemNotFoundException e) {
            throw new AnalysisPathNotFoundException(path, "Analysis was not found with path " + path + ".", e);
        }
    }

    @Override
    public AnalysisDescriptor findDescriptorByName(ProjectDescriptor pd, String name) throws AnalysisNotFoundException {
        // Same path rule as findByName, but returns the lighter descriptor form.
        String path= pd.getPath() + "/" + name;
        try {
            return toAnalysisDescriptor(getRepositoryService().getByPath(path));
        } catch (RepositoryItemNotFoundException e) {
            throw new AnalysisPathNotFoundException(path, "Analysis was not found with path " + path + ".", e);
        }
    }

    @Override
    public List<Analysis> findByProject(ProjectDescriptor pd) throws ProjectNotFoundException {
        try {
            RepositoryContainer parent = findParent(pd.getPath());
            List<RepositoryNode> nodes = getRepositoryService().getChildrenByType(parent.getPath(), "sas:analysis", false);
            return toAnalyses(nodes);
        } catch (RepositoryItemNotFoundException e) {
            throw new ProjectPathNotFoundException(pd.getPath(), "Project was not found with path " + pd.getPath() + ".", e);
        }
    }

    @Override
    public List<AnalysisDescriptor> findDescriptorsByProject(ProjectDescriptor pd) throws ProjectNotFoundException {
        try {
            RepositoryContainer parent = findParent(pd.getPath());
            // Same lookup as findByProject, converting to descriptors so no project lookups happen
            // per child.
            List<RepositoryNode> nodes = getRepositoryService().getChildrenByType(parent.getPath(), "sas:analysis", false);
            return toAnalysisDescriptors(nodes);
        } catch (RepositoryItemNotFoundException e) {
            throw new ProjectPathNotFoundException(pd.getPath(), "Project was not found with path " + pd.getPath() + ".", e);
        }
    }

    @Override
    @Transactional(readOnly = true)
    public String findParentIdentifier(Analysis a) throws AnalysisNotFoundException {
        try {
            Analysis analysis = findByIdentifier(a.getIdentifier(), false);
            String parentPath = PathUtils.getParentPath(analysis.getPath());
            RepositoryContainer parent = findParent(parentPath);
            return parent.getIdentifier();
        } catch (RepositoryItemNotFoundException e) {
            throw new AnalysisIdentifierNotFoundException(a.getIdentifier(), "Analysis does not exist.", e);
        }
    }

    @Override
    public void onEvent(Event<?> e) {
        if (e instanceof RepositoryContainerEvent.RepositoryContainerLogicalDeleteEvent) {
            if (log.isDebugEnabled()) {
                log.debug("Handling repository container logical delete event " + e);
            }
            RepositoryContainerEvent.RepositoryContainerLogicalDeleteEvent rcde = (RepositoryContainerEvent.RepositoryContainerLogicalDeleteEvent) e;
            if (rcde.getSource().getObjectType().equals("sas:analysis")) {
                // Converting the source also resolves its project, which decides whether the
                // project-side audit records are written.
                Analysis a = toAnalysis(rcde.getSource());
                // Create audit info for "deleted", "disassociated" and "removed"
                AuditInfo ai = AuditUtils.generateAuditInfo(a, "deleted");

                ProjectDescriptor parent = a.getContext();
                // Wrapped in an ArrayList because Arrays.asList alone has a fixed size and the two
                // project records are added below.
                List<AuditInfo> deleteAudits = new ArrayList<AuditInfo>(Arrays.asList(ai));
                // The context is null when the attribute was missing or doGetContext failed; then
                // only the single "deleted" record goes out.
                if (parent != null) {
                AuditInfo disassociated = AuditUtils.generateAuditInfo(a, "disassociated");
                // The detail names the project by type, identifier, type display name and name.
                AuditUtils.addAuditDetail(disassociated, parent.getObjectType(), parent.getIdentifier(), TypeUtils.getTypeDisplayName(getTypeService(), parent.getObjectType()), parent.getName(), null);
                AuditInfo removed = AuditUtils.generateAuditInfo(parent, "analysisRemoved");
                AuditUtils.addAuditDetail(removed, a.getObjectType(), a.getIdentifier(), TypeUtils.getTypeDisplayName(getTypeService(), a.getObjectType()), a.getName(), null);
                deleteAudits.add(disassociated);
                deleteAudits.add(removed);
                }
                // Up to three audit records share one list on both events: analysis deleted,
                // analysis disassociated from its project, and the project's analysisRemoved. The
                // removed name goes in the old-value slot with null as the new value.
                eventSender.send(
                        new TransactionalEvent(new AnalysisEvent.AnalysisLogicalDeleteEvent(a.getContext(), a, deleteAudits),
                                               new AnalysisEvent.AnalysisLogicalDeletePostEvent(a.getContext(), a, deleteAudits)
                ));
            }
        } else if (e instanceof RepositoryContainerEvent.RepositoryContainerDeleteEvent) {
            if (log.isDebugEnabled()) {
                log.debug("Handling repository container delete event " + e);
            }
            RepositoryContainerEvent.RepositoryContainerDeleteEvent rcde = (RepositoryContainerEvent.RepositoryContainerDeleteEvent) e;
            if (rcde.getSource().getObjectType().equals("sas:analysis")) {
                Analysis a = toAnalysis(rcde.getSource());
                // These attributes describe where the analysis was before it was removed, so the
                // audit records name its original location and name rather than its current path.
                String originalPath = a.getAttributeAsString("deletedPath");
                String originalName = a.getAttributeAsString("deletedName");
                String originalLocation = PathUtils.getParentPath(originalPath);

                // Lead might have been set, so need to audit
                AuditInfo lai = AuditUtils.generateAuditInfo(a, originalLocation, originalName, "leadChanged");
                // Recorded as a change from the current lead to null. It is sent every time, even
                // when the lead is already null, and always before the permanent-delete event.
                AuditUtils.addAuditDetail(lai, "string", "lead", "Lead", a.getLead(), null);
                eventSender.send(
                        new TransactionalEvent(new LeadEvent.LeadAssignmentEvent(a, a.getLead(), null, Arrays.asList(lai)),
                                               new LeadEvent.LeadAssignmentPostEvent(a, a.getLead(), null, Arrays.asList(lai)) ));

                // Permanently deleted
                AuditInfo ai = AuditUtils.generateAuditInfo(a, originalLocation, originalName, "permanentlyDeleted");
                // The explicit flag from the repository event is passed on unchanged to both
                // analysis delete events.
                eventSender.send(
                        new TransactionalEvent(new AnalysisEvent.AnalysisDeleteEvent(a.getContext(), a, Arrays.asList(ai), rcde.isExplicit()),
                                               new AnalysisEvent.AnalysisDeletePostEvent(a.getContext(), a, Arrays.asList(ai), rcde.isExplicit())
                ));
            }
        } else if (e instanceof RepositoryContainerEvent.RepositoryContainerRestoreEvent) {
            if (log.isDebugEnabled()) {
                log.debug("Handling repository container restore event " + e);
            }
            RepositoryContainerEvent.RepositoryContainerRestoreEvent rcre = (RepositoryContainerEvent.RepositoryContainerRestoreEvent) e;
            if (rcre.getSource().getObjectType().equals("sas:analysis")) {
                Analysis a = toAnalysis(rcre.getSource());
                // Create audit info for "restored", "associated" and "added"
                AuditInfo ai = AuditUtils.generateAuditInfo(a, "restored");

                ProjectDescriptor parent = a.getContext();
                // Mutable for the same reason as on logical delete: the associated and added
                // records may be appended.
                List<AuditInfo> restoreAudits = new ArrayList<AuditInfo>(Arrays.asList(ai));
                if (parent != null) {
                AuditInfo associated = AuditUtils.generateAuditInfo(a, "associated");
                // Mirrors the delete case: the old value is null and the project name goes in the
                // new-value slot.
                AuditUtils.addAuditDetail(associated, parent.getObjectType(), parent.getIdentifier(), TypeUtils.getTypeDisplayName(getTypeService(), parent.getObjectType()), null, parent.getName());
                AuditInfo added = AuditUtils.generateAuditInfo(parent, "analysisAdded");
                // The project's "analysisAdded" record names the analysis in the new-value slot,
                // matching "analysisRemoved" on delete.
                AuditUtils.addAuditDetail(added, a.getObjectType(), a.getIdentifier(), TypeUtils.getTypeDisplayName(getTypeService(), a.getObjectType()), null, a.getName());
                restoreAudits.add(associated);
                restoreAudits.add(added);
                }
                // Unlike the delete events, the restore events take the explicit flag before the
                // audit list.
                eventSender.send(
                        new TransactionalEvent(new AnalysisEvent.AnalysisRestoreEvent(a.getContext(), a, rcre.isExplicit(), restoreAudits),
                                               new AnalysisEvent.AnalysisRestorePostEvent(a.getContext(), a, rcre.isExplicit(), restoreAudits)
                ));
            }
        }
    }

}
