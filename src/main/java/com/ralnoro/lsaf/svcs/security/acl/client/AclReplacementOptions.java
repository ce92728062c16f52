package com.ralnoro.lsaf.svcs.security.acl.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Options defining the ACL replacement behavior.
 */
public class AclReplacementOptions implements Serializable {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/** Whether to include parent */
	private boolean includeParent;
	/** Whether to add to membership */
	private boolean addToMembership;
	/** Added and updated entries */
	private List<AclEntry> aces = new ArrayList<AclEntry>();

	/**
	 * @return the includeParent
	 */
	public boolean isIncludeParent() {
		return this.includeParent;
	}

	/**
	 * Indicate whether or not the application should apply to parent securable.
	 * 
	 * @param includeParent
	 *            the includeParent to set
	 */
	public void setIncludeParent(final boolean includeParent) {
		this.includeParent = includeParent;
	}

	/**
	 * @return the addToMembership
	 */
	public boolean isAddToMembership() {
		return this.addToMembership;
	}

	/**
	 * Indicate whether or not the application should add the entries to the
	 * group membership. The provided list of ACE contain only group principals.
	 * 
	 * @param addToMembership
	 *            the addToMembership to set
	 */
	public void setAddToMembership(final boolean addToMembership) {
		this.addToMembership = addToMembership;
	}

	/**
	 * @return the aces
	 */
	public List<AclEntry> getAces() {
		// Returns the live list, not a copy.
		return this.aces;
	}

	/**
	 * Sets the list of entries to be added as ACEs.
	 * 
	 * @param aces
	 *            the aces to set
	 */
	public void setAces(final List<AclEntry> aces) {
		// Keeps the caller's list reference. After a null is set, addAce throws
		// NullPointerException.
		this.aces = aces;
	}

	/**
	 * Add an entry to be added as an ACE.
	 * 
	 * @param ace
	 *            the ACE to add
	 */
	public void addAce(final AclEntry ace) {
		// Appends without checking for duplicates or null.
		this.aces.add(ace);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("AclReplacementOptions [");
		sb.append("includeParent=").append(this.includeParent).append(", ");
		sb.append("addToMembership=").append(this.addToMembership).append(", ");
		if (this.aces != null && !this.aces.isEmpty()) {
			sb.append("aces=").append(this.aces.size()).append(']');
		} else {
			sb.append("aces=<none>]");
		}
		return sb.toString();
	}
}
