/*
 * Stores projects as repository containers of type "sas:project" directly under an organization's
 * container, and maps repository nodes back to Project and ProjectDescriptor objects. Before
 * writing, create and update copy the typed lead, state and stateComment fields into plain
 * attributes. After reading, toProject and doSetDescriptorProperties move those attributes, plus
 * "context", back into typed fields and strip them from the attribute map. The class also listens
 * for repository container logical-delete, delete and restore events on project containers and
 * re-sends them as transactional project events carrying audit entries. organizationService and
 * eventSender are injected through setters and must be set before use.
 */
package com.ralnoro.lsaf.svcs.content.project.impl.dao.repository;

import com.ralnoro.lsaf.svcs.content.organization.client.Organization;
import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor;
import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationService;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationNotFoundException;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.project.client.Project;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectDescriptor;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectExistsException;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectIdentifierNotFoundException;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectNotFoundException;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectRenameException;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectStateException;
import com.ralnoro.lsaf.svcs.content.project.impl.dao.ProjectDao;
import com.ralnoro.lsaf.svcs.content.project.server.event.ProjectEvent;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItemState;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemDeleteException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemStateException;
import com.ralnoro.lsaf.svcs.content.repository.server.AbstractRepositoryDao;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryItemStateProvider;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryTypeHelper;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryContainerEvent;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.Stateable;
import com.ralnoro.lsaf.svcs.core.common.server.LeadEvent;
import com.ralnoro.lsaf.svcs.core.common.server.States;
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

/**
 * Implementation of the {@link ProjectDao} using the repository service.
 *
 */
public class RepositoryProjectDao extends AbstractRepositoryDao implements ProjectDao, RepositoryItemStateProvider, EventListener 
{
	private static final Log log = LogFactory.getLog(RepositoryProjectDao.class);

	/**
	 * One value serves as the type passed to the base class, the type of created containers, the
	 * child-type filter for organization listings and the filter for incoming container events.
	 */
	private static String DEFAULT_PROJECT_TYPE = "sas:project";

	/**
	 * Read only by getContext, which supplies the context of every Project built by toProject.
	 */
	private OrganizationService organizationService;
	/**
	 * Used only by onEvent to publish the project and lead events it derives from repository
	 * events.
	 */
	private EventSender eventSender;

	public RepositoryProjectDao()
	{
		super(DEFAULT_PROJECT_TYPE);
	}

	/**
	 * Keeps the input order and size; an empty node list yields an empty list.
	 */
	private List<ProjectDescriptor> toProjectDescriptors(List<RepositoryNode> nodes)
	{
		List<ProjectDescriptor> pds = new ArrayList<ProjectDescriptor>(nodes.size());
		for (RepositoryNode node : nodes) {
			pds.add(toProjectDescriptor(node));
		}
		return pds;
	}

	/**
	 * Fills only descriptor-level attributes for this DAO's type, then converts the state
	 * attributes into typed fields.
	 */
	private ProjectDescriptor toProjectDescriptor(RepositoryNode node)
	{
		ProjectDescriptor p = RepositoryTypeHelper.dehydrateDescriptorAttributes(getType(), node, new ProjectDescriptor());
		doSetDescriptorProperties(p);
		return p;
	}

	/**
	 * Converts the raw "state" and "stateComment" attributes into typed fields and removes them,
	 * so they do not also appear in the attribute map. A missing or null state defaults to DEV; a
	 * stored "PROD" becomes State.PROD. A stored text that matches no State constant makes valueOf
	 * throw IllegalArgumentException. A missing comment leaves the comment null.
	 */
	private void doSetDescriptorProperties(ProjectDescriptor p)
	{
		Attribute state = p.getAttribute("state");
		if (state == null || state.getValue() == null) {
			p.setState(Stateable.State.DEV);
		}else {
			p.setState(Stateable.State.valueOf(state.getValue().toString()));
		}
		p.removeAttribute("state");

		Attribute stateComment = p.getAttribute("stateComment");
		if(stateComment != null && stateComment.getValue() != null){
			p.setStateComment(stateComment.getValue().toString());
		}else {
			p.setStateComment(null);
		}
		p.removeAttribute("stateComment");
	}

	/**
	 * Returns the organization reported by the organization service, not one looked up from the
	 * node's stored value. If that organization is not found or access is denied, the error is
	 * logged and null is returned, so callers must accept a null context.
	 */
	private OrganizationDescriptor getContext()
	{
		Organization organization = null;
		try {
			organization = organizationService.getOrganization();
		} catch (OrganizationNotFoundException e) {
			log.error("Organization context was not found", e);
		} catch (AccessDeniedException e) {
			log.error("Organization context was not found", e);
		}
		return organization;
	}

	private List<Project> toProjects(List<RepositoryNode> nodes)
	{
		List<Project> projects = new ArrayList<Project>(nodes.size());
		for (RepositoryNode node : nodes) {
			projects.add(toProject(node));
		}
		return projects;
	}

	/**
	 * Builds a full Project from all of the node's attributes, then pulls out state, stateComment,
	 * context and lead in turn. Any other attributes, for example deletedPath on deleted nodes,
	 * stay readable on the result.
	 */
	private Project toProject(RepositoryNode node)
	{
		Project p = RepositoryTypeHelper.dehydrateAttributes(getType(), node, new Project());

		doSetDescriptorProperties(p);

		Attribute context = p.getAttribute("context");
		// A non-null stored context only decides whether a context is set; the value set is
		// whatever getContext returns, which can itself be null.
		if(context != null && context.getValue() != null){
			p.setContext(getContext());
		}else {
			p.setContext(null);
		}
		p.removeAttribute("context");

		Attribute lead = p.getAttribute("lead");
		if(lead != null && lead.getValue() != null){
			p.setLead(lead.getValue().toString());
		}else {
			p.setLead(null);
		}
		p.removeAttribute("lead");

		return p;
	}

	/**
	 * getContext dereferences this service, so it must be injected before any node is converted.
	 */
	@Required
	public void setOrganizationService(OrganizationService organizationService) 
	{
		this.organizationService = organizationService;
	}

	/**
	 * onEvent dereferences this sender, so it must be injected before events arrive.
	 */
	@Required
	public void setEventSender(EventSender eventSender)
	{
		this.eventSender = eventSender;
	}

	@Override
	public Project create(OrganizationDescriptor od, Project p) throws OrganizationNotFoundException, ProjectExistsException
	{
		try {
			// Looks up the organization's container by path. The project path is that container's
			// path plus the name, so "/Org" and "Alpha" give "/Org/Alpha".
			RepositoryContainer parent = findParent(od.getPath());

			String path = parent.getPath() + "/" + p.getName();
			// The typed fields are written into p's own attributes so that they are stored with
			// the container. toProject then moves them back out of the attribute map. getState
			// must not be null here, or toString throws.
			p.setAttribute("context", od.getIdentifier());
			p.setAttribute("lead", p.getLead());
			p.setAttribute("state", p.getState().toString());
			p.setAttribute("stateComment", p.getStateComment());

			RepositoryContainer created = getRepositoryService().createContainer(path, DEFAULT_PROJECT_TYPE, null, p.getAttributes());

			return toProject(created);
		} catch (RepositoryItemNotFoundException e) {
			// A missing organization container and a clash with an existing item at the project
			// path are translated into the DAO's own exceptions.
			throw new OrganizationPathNotFoundException(od.getPath(), "Organization was not found with path " + od.getPath() + ".", e);
		} catch (RepositoryItemExistsException e) {
			throw new ProjectExistsException(e.getMessage(), e);
		}
	}

	@Override
	public Project update(Project p) throws ProjectNotFoundException
	{
		try {
			// The node is located by identifier, so a project renamed in the meantime is still
			// found. Its attributes are then replaced with p's attributes after the typed fields
			// have been copied back into them, and the syncable flag is copied as well.
			RepositoryNode node = getRepositoryService().getByIdentifier(p.getIdentifier());
			p.setAttribute("lead", p.getLead());
			p.setAttribute("state", p.getState().toString());
			p.setAttribute("stateComment", p.getStateComment());
			node.setAttributes(p.getAttributes());
			node.setSyncable(p.getSyncable());

			node = getRepositoryService().update(node);

			return toProject(node);
		} catch (RepositoryItemNotFoundException e) {
			throw new ProjectIdentifierNotFoundException(p.getIdentifier(), "Project does not exist.", e);
		}
	}

	@Override
	public Project rename(Project p, String newName) throws ProjectNotFoundException, ProjectRenameException
	{
		try {
			// The current path is read from the stored node rather than from p, so a stale path on
			// p does not matter. A name already used in the same parent surfaces as
			// ProjectRenameException.
			RepositoryNode node = getRepositoryService().getByIdentifier(p.getIdentifier());
			node = getRepositoryService().rename(node.getPath(), newName);

			return toProject(node);
		} catch (RepositoryItemNotFoundException e) {
			throw new ProjectIdentifierNotFoundException(p.getIdentifier(), "Project does not exist.", e);
		} catch (RepositoryItemExistsException e) {
			throw new ProjectRenameException("Project exists with name " + newName, e);
		}
	}

	@Override
	public Project updateState(Project p, Stateable.State oldState, Stateable.State newState, String comment)
			throws ProjectNotFoundException, ProjectStateException
	{
		try {
			// The project node's state is set first, and that node is what gets returned. oldState
			// is the caller's value; it is not read back from the repository.
			RepositoryNode node = getRepositoryService().setState(p.getPath(), newState.name(), comment, false);
			// The "Files" child is touched only when entering or leaving CLOSED. DEV to CLOSED
			// sets the depot to CLOSED with the same comment. CLOSED to PROD clears the depot's
			// state. DEV to PROD leaves the depot unchanged.
			if(oldState == Stateable.State.CLOSED || newState == Stateable.State.CLOSED) {
				String depotPath = p.getPath() + "/" + "Files";

				//Since these files are actually within the project, if the path doesn't exist something is corrupt
				if(getRepositoryService().existsByPath(depotPath)) {
					if(oldState == Stateable.State.CLOSED) {
						getRepositoryService().setState(depotPath, (String) null, null, true);
					}else {
						getRepositoryService().setState(depotPath, newState.name(), comment, true);
					}
				}else {
					// A missing depot is only logged; the project's own state change has already
					// been made and is still returned.
					log.error("Project depot does not exist " + depotPath);
				}
			}

			return toProject(node);
		} catch (RepositoryItemNotFoundException e) {
			throw new ProjectIdentifierNotFoundException(p.getIdentifier(), "Project does not exist.", e);
		} catch (RepositoryItemStateException e) {
			throw new ProjectStateException(e.getMessage(), e);
		}
	}

	@Override
	public List<String> delete(Project p) throws ProjectNotFoundException
	{
		try {
			// Returns whatever list the repository reports for the deletion. A delete failure
			// other than not-found is rethrown as an unchecked IllegalStateException.
			return getRepositoryService().deleteByPath(p.getPath());
		} catch (RepositoryItemNotFoundException e) {
			throw new ProjectPathNotFoundException(p.getPath(), "Project was not found with path " + p.getPath() + ".", e);
		} catch (RepositoryItemDeleteException e) {
			throw new IllegalStateException("Unexpected error deleting project", e);
		}
	}

	@Override
	public Project findByIdentifier(String id, boolean includeDeleted) throws ProjectNotFoundException
	{
		try {
			// includeDeleted is passed straight to the repository lookup, so logically deleted
			// projects are returned only when it is true.
			RepositoryNode node = getRepositoryService().getByIdentifier(id, includeDeleted);
			return toProject(node);
		} catch (RepositoryItemNotFoundException e) {
			throw new ProjectIdentifierNotFoundException(id, "Project does not exist.", e);
		}
	}

	@Override
	public ProjectDescriptor findDescriptorByIdentifier(String id, boolean includeDeleted) throws ProjectNotFoundException
	{
		try {
			RepositoryNode node = getRepositoryService().getByIdentifier(id, includeDeleted);
			return toProjectDescriptor(node);
		} catch (RepositoryItemNotFoundException e) {
			throw new ProjectIdentifierNotFoundException(id, "Project does not exist.", e);
		}
	}

	@Override
	public Project findByName(OrganizationDescriptor od, String name) throws ProjectNotFoundException
	{
		// Unlike create, the path is built from the organization's path directly without resolving
		// its container: "/Org" and "Alpha" give "/Org/Alpha".
		String path = od.getPath() + "/" + name;
		try {
			return toProject(getRepositoryService().getByPath(path));
		} catch (RepositoryItemNotFoundException e) {
			throw new ProjectPathNotFoundException(path, "Project was not found with path " + path + ".", e);
		}
	}

	@Override
	public ProjectDescriptor findDescriptorByName(OrganizationDescriptor od, String name) throws ProjectPathNotFoundException
	{
		String path = od.getPath() + "/" + name;
		try {
			return toProjectDescriptor(getRepositoryService().getByPath(path));
		} catch (RepositoryItemNotFoundException e) {
			throw new ProjectPathNotFoundException(path, "Project was not found with path " + path + ".", e);
		}
	}

	@Override
	public List<Project> findByOrganization(OrganizationDescriptor od) throws OrganizationNotFoundException
	{
		try {
			RepositoryContainer parent = findParent(od.getPath());
			// Lists the organization container's children of the project type and converts each
			// one. Each converted project takes its context from getContext.
			List<RepositoryNode> nodes = getRepositoryService().getChildrenByType(parent.getPath(), DEFAULT_PROJECT_TYPE, false);

			return toProjects(nodes);
		} catch (RepositoryItemNotFoundException e) {
			throw new OrganizationPathNotFoundException(od.getPath(), "Organization was not found with path " + od.getPath() + ".", e);
		}
	}

	@Override
	public List<ProjectDescriptor> findDescriptorsByOrganization(OrganizationDescriptor od) throws OrganizationNotFoundException
	{
		try {
			RepositoryContainer parent = findParent(od.getPath());
			List<RepositoryNode> nodes = getRepositoryService().getChildrenByType(parent.getPath(), DEFAULT_PROJECT_TYPE, false);

			return toProjectDescriptors(nodes);
		} catch (RepositoryItemNotFoundException e) {
			throw new OrganizationPathNotFoundException(od.getPath(), "Organization was not found with path " + od.getPath() + ".", e);
		}
	}

	@Override
	public String findParentIdentifier(Project p) throws ProjectNotFoundException
	{
		try {
			// Reloads the project without deleted items, so a logically deleted project raises
			// ProjectIdentifierNotFoundException. The parent of "/Org/Alpha" is "/Org", whose
			// container identifier is returned; a missing parent container is reported as the
			// project not existing.
			Project project = findByIdentifier(p.getIdentifier(), false);
			String parentPath = PathUtils.getParentPath(project.getPath());
			RepositoryContainer parent = findParent(parentPath);
			return parent.getIdentifier();
		} catch (RepositoryItemNotFoundException e) {
			throw new ProjectIdentifierNotFoundException(p.getIdentifier(), "Project does not exist.", e);
		}
	}

	@Override
	public void onEvent(Event<?> e)
	{
		if(e instanceof RepositoryContainerEvent.RepositoryContainerLogicalDeleteEvent){
			if(log.isDebugEnabled()){
				log.debug("Handling repository container logical delete event " + e);
			}

			RepositoryContainerEvent.RepositoryContainerLogicalDeleteEvent rcde = (RepositoryContainerEvent.RepositoryContainerLogicalDeleteEvent)e;

			if(rcde.getSource().getObjectType().equals(DEFAULT_PROJECT_TYPE)){
				Project p = toProject(rcde.getSource());

				// Up to three audit entries are made: the project deleted, the project
				// disassociated from its organization, and the organization recording the project
				// removed.
				AuditInfo deleted = AuditUtils.generateAuditInfo(p, "deleted");

				List<AuditInfo> audits = new ArrayList<AuditInfo>(Arrays.asList(deleted));
				// The context comes from getContext, so the two organization-side audits are added
				// only when that call returns an organization.
				if (p.getContext() != null) {
					AuditInfo disassociated = AuditUtils.generateAuditInfo(p, "disassociated");
					// The organization name goes in the slot before the trailing null; the restore
					// branch's association detail reverses this order.
					AuditUtils.addAuditDetail(disassociated, p.getContext().getObjectType(), p.getContext().getIdentifier(), TypeUtils.getTypeDisplayName(getTypeService(), p.getContext().getObjectType()), p.getContext().getName(), null);

					AuditInfo removed = AuditUtils.generateAuditInfo(p.getContext(), "projectRemoved");
					AuditUtils.addAuditDetail(removed, p.getObjectType(), p.getIdentifier(), TypeUtils.getTypeDisplayName(getTypeService(), p.getObjectType()), p.getName(), null);
					audits.add(disassociated);
					audits.add(removed);
				}

				eventSender.send(new TransactionalEvent(new ProjectEvent.ProjectLogicalDeleteEvent(p.getContext(), p, audits), new ProjectEvent.ProjectLogicalDeletePostEvent(p.getContext(), p, audits)));
			}
		}else if(e instanceof RepositoryContainerEvent.RepositoryContainerDeleteEvent){
			if(log.isDebugEnabled()){
				log.debug("Handling repository container delete event " + e);
			}

			RepositoryContainerEvent.RepositoryContainerDeleteEvent rcde = (RepositoryContainerEvent.RepositoryContainerDeleteEvent)e;

			if(rcde.getSource().getObjectType().equals(DEFAULT_PROJECT_TYPE)){
				Project p = toProject(rcde.getSource());
				// Deleted containers carry their former path and name as attributes, which
				// toProject leaves in place. Their parent gives the audit location: a deletedPath
				// of "/Org/Alpha" yields "/Org".
				String originalPath = p.getAttributeAsString("deletedPath");
				String originalName = p.getAttributeAsString("deletedName");
				String originalLocation = PathUtils.getParentPath(originalPath);

				AuditInfo lai = AuditUtils.generateAuditInfo(p, originalLocation, originalName, "leadChanged");
				AuditUtils.addAuditDetail(lai, "string", "lead", "Lead", p.getLead(), null);

				// Two events are sent in order: first a lead assignment from the current lead to
				// null, then the permanent-delete event, which carries whether the deletion was
				// explicit.
				eventSender.send(new TransactionalEvent(new LeadEvent.LeadAssignmentEvent(p, p.getLead(), null, Arrays.asList(lai)), new LeadEvent.LeadAssignmentPostEvent(p, p.getLead(), null, Arrays.asList(lai))));

				AuditInfo ai = AuditUtils.generateAuditInfo(p, originalLocation, originalName, "permanentlyDeleted");
				eventSender.send(new TransactionalEvent(new ProjectEvent.ProjectDeleteEvent(p.getContext(), p, Arrays.asList(ai), rcde.isExplicit()), new ProjectEvent.ProjectDeletePostEvent(p.getContext(), p, Arrays.asList(ai), rcde.isExplicit())));

			}
		}else if(e instanceof RepositoryContainerEvent.RepositoryContainerRestoreEvent){
			if(log.isDebugEnabled()){
				log.debug("Handling repository container restore event " + e);
			}

			RepositoryContainerEvent.RepositoryContainerRestoreEvent rcre = (RepositoryContainerEvent.RepositoryContainerRestoreEvent)e;

			if(rcre.getSource().getObjectType().equals(DEFAULT_PROJECT_TYPE)){
				Project p = toProject(rcre.getSource());

				AuditInfo restored = AuditUtils.generateAuditInfo(p, "restored");

				// As in the logical-delete branch, the organization-side audits depend on
				// getContext returning an organization; the "associated" and "projectAdded"
				// entries follow the "restored" entry.
				OrganizationDescriptor parent = p.getContext();

				List<AuditInfo> audits = new ArrayList<AuditInfo>(Arrays.asList(restored));
				if (parent != null) {
					AuditInfo associated = AuditUtils.generateAuditInfo(p, "associated");
					AuditUtils.addAuditDetail(associated, parent.getObjectType(), parent.getIdentifier(), TypeUtils.getTypeDisplayName(getTypeService(), parent.getObjectType()), null, parent.getName());

					AuditInfo added = AuditUtils.generateAuditInfo(parent, "projectAdded");
					AuditUtils.addAuditDetail(added, p.getObjectType(), p.getIdentifier(), TypeUtils.getTypeDisplayName(getTypeService(), p.getObjectType()), null, p.getName());
					audits.add(associated);
					audits.add(added);
				}

				eventSender.send(new TransactionalEvent(new ProjectEvent.ProjectRestoreEvent(p.getContext(), p, rcre.isExplicit(), audits), new ProjectEvent.ProjectRestorePostEvent(p.getContext(), p, rcre.isExplicit(), audits)));
			}
		}
	}

	@Override
	public List<RepositoryItemState> registerRepositoryItemStates()
	{
		// A new list is built on every call, holding DEV, PROD and CLOSED in that order.
		List<RepositoryItemState> riss = new ArrayList<RepositoryItemState>();

		riss.add(States.DEV);
		riss.add(States.PROD);
		riss.add(States.CLOSED);
		return riss;
	}
}
