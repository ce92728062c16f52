/*
 * Holds the settings a batch propagation call reads: three flags, a list of principals whose
 * entries are to be removed, and a list of entries to update. Both lists start as empty
 * ArrayLists, so the add methods work on a fresh object. A setter can replace a list with null;
 * toString still copes with that, but the matching add method would then throw
 * NullPointerException. toString writes the flags and the removals on one line and the updates on
 * CRLF-separated lines.
 */
package com.ralnoro.lsaf.svcs.security.acl.client;

import com.ralnoro.lsaf.svcs.core.utils.client.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A model object to define how {@link Acl} permission propagation is applied to child nodes.
 * 
 */
public class AclPropagationOptions implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private boolean includeParent;
	private boolean addToAcl;
	private boolean addToMembership;
	/**
	 * Removals are given by principal alone, so no permission values are kept for them.
	 */
	private List<AclPrincipal> aceRemovals = new ArrayList<AclPrincipal>();
	private List<AclEntry> aceUpdates = new ArrayList<AclEntry>();


	public boolean isIncludeParent() {
		return includeParent;
	}
	
	public void setIncludeParent(boolean includeParent) {
		this.includeParent = includeParent;
	}
	
	public boolean isAddToAcl() {
		return addToAcl;
	}
	
	public void setAddToAcl(boolean addToAcl) {
		this.addToAcl = addToAcl;
	}
	
	public boolean isAddToMembership() {
		return addToMembership;
	}
	
	public void setAddToMembership(boolean addToMembership) {
		this.addToMembership = addToMembership;
	}
	
	/**
	 * Returns the stored list itself rather than a copy, so a caller's changes alter these
	 * options.
	 */
	public List<AclPrincipal> getAceRemovals() {
		return aceRemovals;
	}
	
	public void setAceRemovals(List<AclPrincipal> aceRemovals) {
		this.aceRemovals = aceRemovals;
	}
	
	public void addAceRemoval(AclPrincipal aceRemoval) {
		this.aceRemovals.add(aceRemoval);
	}
	
	public List<AclEntry> getAceUpdates() {
		return aceUpdates;
	}
	
	public void setAceUpdates(List<AclEntry> aceUpdates) {
		this.aceUpdates = aceUpdates;
	}
	
	public void addAceUpdate(AclEntry aceUpdate) {
		this.aceUpdates.add(aceUpdate);
	}

	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("\r\nAclPropagationOptions [");
		sb.append(	 "includeParent=" + includeParent + ", ");
		sb.append(	 "addToAcl=" + addToAcl + ", ");
		sb.append(	 "addToMembership=" + addToMembership + ", ");
		
		// Removals are joined into one comma-delimited string through StringUtils, while the
		// updates below get one line each.
		if ((aceRemovals == null) || (aceRemovals.isEmpty()))
			sb.append(	 "aceRemovals=<none>");
		else			
			sb.append(	 "aceRemovals=" + StringUtils.collectionToCommaDelimitedString(aceRemovals));
		
		if ((aceUpdates==null) || (aceUpdates.isEmpty()))
			sb.append("\r\n  no ACEs to update");
		else {
			sb.append("\r\n  aceUpdates");
			for (AclEntry ace : aceUpdates) {
				sb.append("\r\n  ").append(ace);
			}
		}
		sb.append("\r\n]");
		
		return sb.toString();
	}	
	
}
