package com.ralnoro.lsaf.macro.security.acl;

import com.ralnoro.lsaf.macro.common.result.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of ACLs, and result metadata.
 * 
 */
public class SasAclsResult extends Result {
	/**
	 * The indexed accessors below take SAS numeric doubles and truncate them to int, so index 1.9
	 * reads element 1. An index outside the list throws IndexOutOfBoundsException.
	 */
	private List<SasAcl> acls = new ArrayList<SasAcl>();
	private int size = 0;

	/**
	 * Constructor
	 */
	public SasAclsResult() {

	}

	/**
	 * Set the ACL list and add its ACE counts to the total size
	 * 
	 * @param acls
	 */
	public void setAcls(final List<SasAcl> acls) {
		// Keeps the given list itself, not a copy.
		this.acls = acls;

		// size grows only here: ACEs added to these ACLs later are not counted, and a second call
		// adds to the earlier total. For ACLs with 2 and 3 ACEs, one call adds 5.
		for (SasAcl sasAcl : acls) {
			size += sasAcl.getAces().size();
		}
	}

	/**
	 * Get list of SasAcl objects - used internally for updating ACLs
	 */
	public List<SasAcl> getSasAcls() {
		return acls;
	}

	/**
	 * Get path
	 * 
	 * @param aclIndex
	 *            0-based index
	 * @return path
	 */
	public String getPath(double aclIndex) {
		return this.acls.get((int) aclIndex).getPath();
	}

	/**
	 * Get name
	 * 
	 * @param aclIndex
	 *            0-based index
	 * @return name
	 */
	public String getName(double aclIndex) {
		return this.acls.get((int) aclIndex).getName();
	}

	/**
	 * Get item type
	 * 
	 * @param aclIndex
	 *            0-based index
	 * @return item type
	 */
	public String getItemType(double aclIndex) {
		return this.acls.get((int) aclIndex).getItemType();
	}

	/**
	 * Is container?
	 * 
	 * @param aclIndex
	 *            0-based index
	 * @return 1 if object is a container, 0 if not
	 */
	public int getIsContainer(double aclIndex) {
		return acls.get((int) aclIndex).getIsContainer();
	}

	/**
	 * Get owner
	 * 
	 * @param aclIndex
	 *            0-based index
	 */
	public String getOwner(double aclIndex) {
		return this.acls.get((int) aclIndex).getOwner();
	}

	/**
	 * Get owner propagation
	 * 
	 * @param aclIndex
	 *            0-based index
	 * @return the string representation of the OwnerPropagation value: CREATOR or
	 *         USER; null if the ACL is not a DefaultAcl
	 */
	public String getOwnerPropagation(double aclIndex) {
		return this.acls.get((int) aclIndex).getOwnerPropagation();
	}

	/**
	 * Get aclType
	 * 
	 * @param aclIndex
	 *            0-based index
	 */
	public String getAclType(double aclIndex) {
		return this.acls.get((int) aclIndex).getAclType();
	}

	/**
	 * Get number of aces; sum of number of aces for all acls
	 */
	public int getSize() {
		// Total computed in setAcls, not a live count. getAcesSize reads one ACL's current count.
		return size;
	}

	/**
	 * Get number of ACL elements in acls list
	 */
	public int getAclsSize() {
		return acls.size();
	}

	/**
	 * Get number of ACE elements in aces list for specified ACL
	 * 
	 * @param aclIndex
	 *            0-based index
	 */
	public int getAcesSize(double aclIndex) {
		return acls.get((int) aclIndex).getAces().size();
	}

	/**
	 * Get principal type for ACE at aceIndex from Acl at aclIndex
	 * 
	 * @param aclIndex
	 *            0-based Acl index
	 * @param aceIndex
	 *            0-based Ace index
	 * @return principal type string
	 */
	public String getAclPrincipalType(double aclIndex, double aceIndex) {
		// Two-level lookup: the ACL by aclIndex, then the ACE in that ACL's list by aceIndex. Each
		// index is truncated separately.
		return this.acls.get((int) aclIndex).getAces().get((int) aceIndex).getAclPrincipalType();
	}

	/**
	 * Get principal name for ACE at aceIndex from Acl at aclIndex
	 * 
	 * @param aclIndex
	 *            0-based Acl index
	 * @param aceIndex
	 *            0-based Ace index
	 * @return principal name string
	 */
	public String getAclPrincipalName(double aclIndex, double aceIndex) {
		return this.acls.get((int) aclIndex).getAces().get((int) aceIndex).getAclPrincipalName();
	}

	/**
	 * Get group context path for ACE at aceIndex from Acl at aclIndex
	 * 
	 * @param aclIndex
	 *            0-based Acl index
	 * @param aceIndex
	 *            0-based Ace index
	 * @return group context path string
	 */
	public String getGroupContextPath(double aclIndex, double aceIndex) {
		return this.acls.get((int) aclIndex).getAces().get((int) aceIndex).getGroupContextPath();
	}

	/**
	 * Get read permission value for ACE at aceIndex from Acl at aclIndex
	 * 
	 * @param aclIndex
	 *            0-based Acl index
	 * @param aceIndex
	 *            0-based Ace index
	 * @return read permission for this ACE
	 */
	public int getReadPermission(double aclIndex, double aceIndex) {
		return this.acls.get((int) aclIndex).getAces().get((int) aceIndex).getReadPermission();
	}

	/**
	 * Get writeProps permission value for ACE at aceIndex from Acl at aclIndex
	 * 
	 * @param aclIndex
	 *            0-based Acl index
	 * @param aceIndex
	 *            0-based Ace index
	 * @return writeProperties permission for this ACE
	 */
	public int getWritePropertiesPermission(double aclIndex, double aceIndex) {
		return this.acls.get((int) aclIndex).getAces().get((int) aceIndex)
				.getWritePropertiesPermission();
	}

	/**
	 * Get writeContent permission value for ACE at aceIndex from Acl at aclIndex
	 * 
	 * @param aclIndex
	 *            0-based Acl index
	 * @param aceIndex
	 *            0-based Ace index
	 * @return writeContent permission for this ACE
	 */
	public int getWriteContentPermission(double aclIndex, double aceIndex) {
		return this.acls.get((int) aclIndex).getAces().get((int) aceIndex)
				.getWriteContentPermission();
	}

	/**
	 * Get delete permission value for ACE at aceIndex from Acl at aclIndex
	 * 
	 * @param aclIndex
	 *            0-based Acl index
	 * @param aceIndex
	 *            0-based Ace index
	 * @return delete permission for this ACE
	 */
	public int getDeletePermission(double aclIndex, double aceIndex) {
		return this.acls.get((int) aclIndex).getAces().get((int) aceIndex).getDeletePermission();
	}

	/**
	 * Get admin permission value for ACE at aceIndex from Acl at aclIndex
	 * 
	 * @param aclIndex
	 *            0-based Acl index
	 * @param aceIndex
	 *            0-based Ace index
	 * @return admin permission for this ACE
	 */
	public int getAdminPermission(double aclIndex, double aceIndex) {
		return this.acls.get((int) aclIndex).getAces().get((int) aceIndex).getAdminPermission();
	}

}
