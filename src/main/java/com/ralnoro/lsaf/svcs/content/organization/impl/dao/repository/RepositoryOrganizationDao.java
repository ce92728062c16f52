/*
 * Keeps the single organization as a repository container of type "sas:organization", created at
 * the path "/" plus its name, and turns repository exceptions into organization exceptions.
 * Create, update and rename write through the repository service and pass the node they get back
 * to toOrganization. Find and findDescriptor both locate the node through doFind. The lead is a
 * separate property on Organization but is stored as a "lead" attribute: each write copies it into
 * the attribute map and each read copies it back out and drops the attribute.
 */
package com.ralnoro.lsaf.svcs.content.organization.impl.dao.repository;

import com.ralnoro.lsaf.svcs.content.organization.client.Organization;
import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationExistsException;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationNotFoundException;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationRenameException;
import com.ralnoro.lsaf.svcs.content.organization.impl.dao.OrganizationDao;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.server.AbstractRepositoryDao;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryTypeHelper;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;

import java.util.List;

/**
 * Repository specific implementation of OrganizationDao.
 */
public class RepositoryOrganizationDao extends AbstractRepositoryDao implements OrganizationDao {
    /**
     * The same type string goes to the superclass constructor, selects children in doFind and
     * types new containers in create, so changing it affects all three.
     */
    private static String DEFAULT_ORGANIZATION_TYPE = "sas:organization";

    /**
     * Default constructor.
     */
    public RepositoryOrganizationDao() {
        super(DEFAULT_ORGANIZATION_TYPE);
    }

    /**
     * Lists children of this type under the container that findParent("/") returns. No match gives
     * OrganizationPathNotFoundException with a null path, more than one gives
     * IllegalStateException, and a missing parent becomes ConfigurationException.
     */
    private RepositoryNode doFind() throws OrganizationNotFoundException {
        try {
            RepositoryContainer container = findParent("/");
            List<RepositoryNode> nodes = getRepositoryService().getChildrenByType(container.getPath(),
                    DEFAULT_ORGANIZATION_TYPE, false);
            if (nodes == null || nodes.isEmpty()) {
                throw new OrganizationPathNotFoundException(null, "Organization was not found.");
            } else if (nodes.size() > 1) {
                /* Should never happen */
                throw new IllegalStateException("Multiple organizations found");
            }

            return nodes.get(0);
        } catch (RepositoryItemNotFoundException e) {
            throw new ConfigurationException("Organization parent was not found");
        }
    }

    /**
     * Builds a descriptor from the node's attributes and does none of the lead handling done in
     * toOrganization.
     */
    private OrganizationDescriptor toOrganizationDescriptor(RepositoryNode node) {
        return RepositoryTypeHelper.dehydrateDescriptorAttributes(getType(), node, new OrganizationDescriptor());
    }

    /**
     * Copies the node's attributes into a new Organization and then moves "lead" from the
     * attribute map into the lead property.
     */
    private Organization toOrganization(RepositoryNode node) {
        Organization organization = RepositoryTypeHelper.dehydrateAttributes(getType(), node, new Organization());
        Attribute lead = organization.getAttribute("lead");
        // A missing attribute and an attribute with a null value both leave the lead null; any
        // other value is stored through toString.
        if ((lead != null) && (lead.getValue() != null)) {
            organization.setLead(lead.getValue().toString());
        } else {
            organization.setLead(null);
        }

        // Keeps lead out of the attribute map, so it appears only as the property; update and
        // create add it back before they write.
        organization.removeAttribute("lead");
        return organization;
    }

    @Override
    public Organization create(Organization organization) throws OrganizationExistsException {
        // A name of "org1" gives the path "/org1", a direct child of the root.
        String path = "/" + organization.getName();
        try {
            // This changes the caller's object: its attribute map gets the lead before the map is
            // handed to createContainer.
            organization.setAttribute("lead", organization.getLead());

            RepositoryContainer container = getRepositoryService().createContainer(path, DEFAULT_ORGANIZATION_TYPE,
                    null, organization.getAttributes());

            return this.toOrganization(container);
        } catch (RepositoryItemNotFoundException e) {
            // Reaching this means the parent of the new path, "/" in the example above, does not
            // exist.
            throw new ConfigurationException("Parent container was not found: " + PathUtils.getParentPath(path), e);
        } catch (RepositoryItemExistsException e) {
            throw new OrganizationExistsException("Repository item already exists: " + path, e);
        }
    }

    @Override
    public Organization rename(Organization organization, String name)
            throws OrganizationNotFoundException, OrganizationRenameException {
        try {
            // Looking the node up first means a stale path fails here as
            // RepositoryItemNotFoundException; the rename then works on the path the repository
            // reports.
            RepositoryNode node = getRepositoryService().getByPath(organization.getPath());
            node = getRepositoryService().rename(node.getPath(), name);
            return this.toOrganization(node);
        } catch (RepositoryItemNotFoundException e) {
            throw new OrganizationPathNotFoundException(organization.getPath(),
                    "Organization path was not found: " + organization.getPath(), e);
        } catch (RepositoryItemExistsException e) {
            // A sibling that already has the target name surfaces as
            // RepositoryItemExistsException.
            throw new OrganizationRenameException("Organization exists with name " + name, e);
        }
    }

    @Override
    public Organization update(Organization organization) throws OrganizationNotFoundException {
        try {
            RepositoryNode node = getRepositoryService().getByPath(organization.getPath());
            // Only the attributes, including lead, and the syncable flag are copied onto the
            // stored node; renaming goes through rename.
            organization.setAttribute("lead", organization.getLead());
            node.setAttributes(organization.getAttributes());
            node.setSyncable(organization.getSyncable());
            node = getRepositoryService().update(node);
            return this.toOrganization(node);
        } catch (RepositoryItemNotFoundException e) {
            throw new OrganizationPathNotFoundException(organization.getPath(),
                    "Organization path was not found: " + organization.getPath(), e);
        }
    }

    /**
     * Returns the full Organization, with the lead moved into its property.
     */
    @Override
    public Organization find() throws OrganizationNotFoundException {
        return this.toOrganization(doFind());
    }

    /**
     * Uses the same lookup as find, including its exceptions, but returns only a descriptor.
     */
    @Override
    public OrganizationDescriptor findDescriptor() throws OrganizationNotFoundException {
        return this.toOrganizationDescriptor(doFind());
    }
}
