package com.ralnoro.lsaf.macro.security.acl;

import com.ralnoro.lsaf.content.repository.RepositoryContainer;
import com.ralnoro.lsaf.content.repository.RepositoryItem;
import com.ralnoro.lsaf.macro.common.utils.PathUtils;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.security.acl.AbstractAcl;
import com.ralnoro.lsaf.security.acl.DefaultAcl;

import java.util.ArrayList;
import java.util.List;

/**
 * An ACL, containing information about the ACL and its ACEs.
 * 
 */
public class SasAcl {
	/**
	 * Stored as its name string in aclType.
	 */
	public enum AclType {CURRENT, DEFAULT}

	private String path;
	private String name;
	private String itemType;
	private boolean isContainer;
	private String owner;
	private String ownerPropagation;

	private String aclType;
	private List<SasAce> aces;

	/**
	 * Default constructor
	 */
	public SasAcl() {

	}

	/**
	 * Constructor
	 * 
	 * @param path
	 * @param aclType
	 */
	public SasAcl(String path, String aclType) {
		// Form for building an ACL from SAS input: item metadata stays unset and ACEs are added
		// through addAce or setAces.
		this.path = path;
		this.name = PathUtils.getName(path);
		this.itemType = null;
		this.isContainer = false;
		this.owner = null;
		this.ownerPropagation = null;
		this.aclType = aclType;
		aces = new ArrayList<SasAce>();
	}

	/**
	 * Primary constructor
	 * 
	 * @param item
	 * @param acl
	 * @param aclType
	 */
	public SasAcl(final RepositoryItem item, final AbstractAcl acl, final AclType aclType) {
		this.path = SasUtils.toSasString(item.getPath());
		this.name = SasUtils.toSasString(item.getName());
		this.itemType = SasUtils.toSasString(item.getTypeId());
		this.isContainer = item instanceof RepositoryContainer;
		// A null owner is shown as "<creator>". setOwnerPropagation relies on that marker, so the
		// owner must be set before it runs.
		this.owner = SasUtils.toSasString(acl.getOwner() == null ? "<creator>" : acl.getOwner().getPrincipalId());

		setOwnerPropagation(acl);

		this.aclType = aclType.name();
		aces = SasAce.toSasAces(acl.getEntries());
	}

	/**
	 * If we have a DefaultAcl, set the ownerPropagation field
	 * 
	 * @param acl
	 */
	private void setOwnerPropagation(final AbstractAcl acl) {
		if (acl instanceof DefaultAcl) {
			// Derived from the owner marker: no owner gives CREATOR, any owner ID gives USER. Only
			// a DefaultAcl gets a propagation value.
			this.ownerPropagation = "<creator>".equals(this.owner) 
								? DefaultAcl.OwnerPropagation.CREATOR.name()
								: DefaultAcl.OwnerPropagation.USER.name();
		} else {
			this.ownerPropagation = null;
		}
	}

	/**
	 * Set ACE list
	 * 
	 * @param aces
	 *            list of aces
	 */
	public void setAces(final List<SasAce> aces) {
		// Copies into the existing list, so the list passed in is not kept. Needs the list created
		// by one of the other constructors or by resetAcl.
		this.aces.clear();
		this.aces.addAll(aces);
	}

	/**
	 * Get ACE list
	 * 
	 * @return list of ACEs
	 */
	public List<SasAce> getAces() {
		// Returns the live list; changes made through it alter this ACL.
		return aces;
	}

	/**
	 * Get number of ACEs
	 * 
	 * @return number of ACEs
	 */
	public int getSize() {
		return aces.size();
	}

	/**
	 * Get path
	 * 
	 * @return path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Get name
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get item type
	 * 
	 * @return item type
	 */
	public String getItemType() {
		return itemType;
	}

	/**
	 * Is container?
	 * 
	 * @return 1 if object is a container, 0 if not
	 */
	public int getIsContainer() {
		// Transform boolean to int value because SAS doesn't support booleans
		return (this.isContainer ? 1 : 0);
	}

	/**
	 * Get owner
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * Get owner propagation
	 * 
	 * @return the string representation of the OwnerPropagation value: CREATOR or
	 *         USER; null if the ACL is not a DefaultAcl
	 */
	public String getOwnerPropagation() {
		return ownerPropagation;
	}

	/**
	 * Get aclType
	 */
	public String getAclType() {
		return aclType;
	}

	/**
	 * Reset the ACL.
	 * 
	 * @param path
	 * @param aclType
	 */
	public void resetAcl(String path, String aclType) {
		this.path = path;
		this.aclType = aclType;
		this.name = PathUtils.getName(path);
		this.itemType = null;
		this.isContainer = false;
		this.owner = null;
		this.ownerPropagation = null;
		// Replaces the ACE list with a new empty one, so a list returned earlier by getAces is no
		// longer linked to this ACL.
		this.aces = new ArrayList<SasAce>();
	}

	/**
	 * Add an ACE to the ACL
	 * 
	 * @param aclPrincipalType
	 * @param principalName
	 * @param groupContextPath
	 * @param adminPermission
	 * @param readPermission
	 * @param writePropertiesPermission
	 * @param writeContentPermission
	 * @param deletePermission
	 */
	public void addAce(final String aclPrincipalType, final String principalName, final String groupContextPath,
			double adminPermission, double readPermission, double writePropertiesPermission,
			double writeContentPermission, double deletePermission) {
		// Permissions arrive from SAS as doubles and are truncated by the setters. They are
		// validated only when converted by SasAce.toAclEntry.
		SasAce ace = new SasAce();
		ace.setAclPrincipalType(aclPrincipalType);
		ace.setAclPrincipalName(principalName);
		ace.setGroupContextPath(groupContextPath);
		ace.setAdminPermission(adminPermission);
		ace.setReadPermission(readPermission);
		ace.setWritePropertiesPermission(writePropertiesPermission);
		ace.setWriteContentPermission(writeContentPermission);
		ace.setDeletePermission(deletePermission);
		this.aces.add(ace);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("SasAcl[");
		sb.append("path: " + this.path);
		sb.append(", isContainer: " + this.isContainer);
		sb.append(", aclType: " + this.aclType);
		sb.append(", itemType: " + this.itemType);
		sb.append(", owner: " + this.owner);
		sb.append(", ownerPropagation: " + this.ownerPropagation);

		int count = 0;
		for (SasAce ace : this.aces) {
			count++;
			// CRLF breaks put each ACE on its own indented line, with the first one starting on a
			// new line after the header.
			if (count == 1)
				sb.append("\r\n");
			sb.append("   " + ace).append("\r\n");
		}
		if (count == 0)
			sb.append("no ACEs; ");

		sb.append("]");

		return sb.toString();
	}

	public void setAclType(String aclType) {
		this.aclType = aclType;
	}
}
