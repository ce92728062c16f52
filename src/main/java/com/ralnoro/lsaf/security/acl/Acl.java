package com.ralnoro.lsaf.security.acl;

import com.ralnoro.lsaf.core.ObjectIdentity;

/**
 * The access control list of an object: its owner and its entries.
 */
public class Acl extends AbstractAcl {

	private static final long serialVersionUID = 3459685601322717240L;

	public Acl(ObjectIdentity owningObjectIdentity) {
		super(owningObjectIdentity);
	}

	@Override
	public String toString() {
		return "Acl [owner=" + getOwner() + ", owningObjectIdentity=" + getOwningObjectIdentity() + ", entries=" + getEntries() + "]";
	}
}
