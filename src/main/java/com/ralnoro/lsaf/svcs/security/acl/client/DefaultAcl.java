/*
 * ACL subtype that passes "sas:defaultAcl" to its superclass constructor and adds an owner
 * propagation setting. Its toString follows Acl's layout, adds that setting, and prints a "no
 * Default ACEs" marker for a null or empty entry list.
 */
package com.ralnoro.lsaf.svcs.security.acl.client;

/**
 * A Default ACL.
 *
 */
public class DefaultAcl extends Acl {

	private static final long serialVersionUID = 1L;
	
	public enum OwnerPropagation { CREATOR, USER };
	
	/**
	 * CREATOR is what a DefaultAcl reports until setOwnerPropagation sets USER or null.
	 */
	private OwnerPropagation ownerPropagation = OwnerPropagation.CREATOR;
	
	public DefaultAcl() {
		super("sas:defaultAcl");
	}

	public OwnerPropagation getOwnerPropagation() {
		return ownerPropagation;
	}

	public void setOwnerPropagation(OwnerPropagation ownerPropagation) {
		this.ownerPropagation = ownerPropagation;
	}

	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("\r\nDefaultAcl[");
		sb.append(	 "objectIdentity: " + getOwningObjectIdentity() + "; ");
		sb.append(	 "owner: " + getOwner() + "; ");
		sb.append(	 "ownerPropagation: " + ownerPropagation + "; ");
		
		if ((getEntries() == null) || (getEntries().isEmpty()))
			sb.append("\r\n  no Default ACEs; ");
		else {
			for (AclEntry ace : getEntries()) {
				sb.append("\r\n  ").append(ace);
			}
		}
		sb.append("\r\n]");
		
		return sb.toString();
	}
	
}
