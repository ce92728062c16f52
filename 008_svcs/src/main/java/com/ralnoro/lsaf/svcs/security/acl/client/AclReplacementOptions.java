package com.ralnoro.lsaf.svcs.security.acl.client;

import com.ralnoro.lsaf.svcs.core.utils.client.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A model object to define how {@link Acl} replacement is applied to child nodes.
 * 
 */
public class AclReplacementOptions implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private boolean includeParent;
	private boolean addToMembership;
	private List<AclEntry> aces = new ArrayList<AclEntry>();


	public boolean isIncludeParent() {
		return includeParent;
	}
	
	public void setIncludeParent(boolean includeParent) {
		this.includeParent = includeParent;
	}
	
	public boolean isAddToMembership() {
		return addToMembership;
	}
	
	public void setAddToMembership(boolean addToMembership) {
		this.addToMembership = addToMembership;
	}
	
	/**
	 * Returns the stored list itself, so a caller's edits change these options.
	 */
	public List<AclEntry> getAces() {
		return aces;
	}
	
	public void setAces(List<AclEntry> aces) {
		this.aces = aces;
	}
	
	public void addAce(AclEntry ace) {
		this.aces.add(ace);
	}

	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("\r\nAclReplacementOptions [");
		sb.append(	 "includeParent=" + includeParent + ", ");
		sb.append(	 "addToMembership=" + addToMembership + ", ");
		
		if ((aces == null) || (aces.isEmpty()))
			sb.append(	 "aces=<none>");
		else			
			sb.append(	 "aces=" + StringUtils.collectionToCommaDelimitedString(aces));
		
		sb.append("\r\n]");
		
		return sb.toString();
	}	
	
}
