package com.ralnoro.lsaf.svcs.security.acl.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Options defining the ACL propagation behavior.
 */
public class AclPropagationOptions implements Serializable {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;
	/** Whether to include parent */
	private boolean includeParent;
	/** Whether to add to ACL */
	private boolean addToAcl;
	/** Whether to add entries to membership */
	private boolean addToMembership;
	/** Removed entries */
	private List<AclPrincipal> aceRemovals = new ArrayList<AclPrincipal>();
	/** Added or updated entries */
	private List<AclEntry> aceUpdates = new ArrayList<AclEntry>();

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
	 * @return the addToAcl
	 */
	public boolean isAddToAcl() {
		return this.addToAcl;
	}

	/**
	 * Indicate whether or not the application should add the entries to the
	 * ACL.
	 * 
	 * @param addToAcl
	 *            the addToAcl to set
	 */
	public void setAddToAcl(final boolean addToAcl) {
		this.addToAcl = addToAcl;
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
	 * @return the aceRemovals
	 */
	public List<AclPrincipal> getAceRemovals() {
		// Returns the live list, not a copy; changes made through it change these options.
		return this.aceRemovals;
	}

	/**
	 * Sets the list of entries to be removed.
	 * 
	 * @param aceRemovals
	 *            the aceRemovals to set
	 */
	public void setAceRemovals(final List<AclPrincipal> aceRemovals) {
		// Keeps the caller's list reference, so later changes to that list show up here. After a
		// null is set, addAceRemoval throws NullPointerException.
		this.aceRemovals = aceRemovals;
	}

	/**
	 * Add an entry to be removed.
	 * 
	 * @param aceRemoval
	 *            the ACE to remove
	 */
	public void addAceRemoval(final AclPrincipal aceRemoval) {
		// Nothing is checked; the same principal can be added more than once, and so can null.
		this.aceRemovals.add(aceRemoval);
	}

	/**
	 * @return the aceUpdates
	 */
	public List<AclEntry> getAceUpdates() {
		// Returns the live list; callers can modify it directly.
		return this.aceUpdates;
	}

	/**
	 * Sets the list of entries to be updated or added.
	 * 
	 * @param aceUpdates
	 *            the aceUpdates to set
	 */
	public void setAceUpdates(final List<AclEntry> aceUpdates) {
		// Keeps the caller's list reference. After a null is set, addAceUpdate throws
		// NullPointerException.
		this.aceUpdates = aceUpdates;
	}

	/**
	 * Add an entry to be updated or added.
	 * 
	 * @param aceUpdate
	 *            the ACE to update or add
	 */
	public void addAceUpdate(final AclEntry aceUpdate) {
		// Appends without checking for an existing entry, even though AclEntry equality looks only
		// at the principal.
		this.aceUpdates.add(aceUpdate);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("AclPropagationOptions [");
		sb.append("includeParent=").append(this.includeParent).append(", ");
		sb.append("addToAcl=").append(this.addToAcl).append(", ");
		sb.append("addToMembership=").append(this.addToMembership).append(", ");
		if (this.aceRemovals != null && !this.aceRemovals.isEmpty()) {
			sb.append("aceRemovals=").append(this.aceRemovals.size()).append(", ");
		} else {
			sb.append("aceRemovals=<none>, ");
		}
		if (this.aceUpdates != null && !this.aceUpdates.isEmpty()) {
			sb.append("aceUpdates=").append(this.aceUpdates.size()).append(']');
		} else {
			sb.append("aceUpdates=<none>]");
		}
		return sb.toString();
	}
}
