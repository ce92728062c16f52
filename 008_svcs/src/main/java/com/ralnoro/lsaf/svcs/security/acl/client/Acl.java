/*
 * Concrete ACL built on AbstractAcl with the type id "sas:acl". Its toString lists the owning
 * object identity and the owner, then one line per entry, or a "no ACEs" marker when the entry
 * list is null or empty.
 */
package com.ralnoro.lsaf.svcs.security.acl.client;

/**
 * An ACL.
 *
 */
public class Acl extends AbstractAcl {

	private static final long serialVersionUID = 1L;
	
	public Acl() {
		super("sas:acl");
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("\r\nAcl[");
		sb.append(	 "objectIdentity: " + getOwningObjectIdentity() + "; ");
		sb.append(	 "owner: " + getOwner() + "; ");
		if ((getEntries() == null) || (getEntries().isEmpty()))
			sb.append("\r\n  no ACEs; ");
		else {
			for (AclEntry ace : getEntries()) {
				sb.append("\r\n  ").append(ace);
			}
		}
		sb.append("\r\n]");
		
		return sb.toString();
	}
	
}
