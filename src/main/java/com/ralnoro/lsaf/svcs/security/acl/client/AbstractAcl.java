/*
 * Common state for ACL types: the entries, the identity of the object the ACL belongs to, and an
 * owner, with the type id fixed by each subclass constructor. setAce inserts or replaces entries
 * and relies on AclEntry equality, which compares principals only.
 */
package com.ralnoro.lsaf.svcs.security.acl.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscribable;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for Acl objects.
 *
 */
public abstract class AbstractAcl extends AbstractIdentifiable implements Subscribable {

	private static final long serialVersionUID = 1L;
	
	private List<AclEntry> entries = new ArrayList<AclEntry>();
	private ObjectIdentity owningObjectIdentity;
	private AclUser owner;

	public AbstractAcl(String typeId) {
		super(typeId);
	}

	public AclUser getOwner() {
		return owner;
	}

	public void setOwner(AclUser owner) {
		this.owner = owner;
	}

	public List<AclEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<AclEntry> entries) {
		this.entries = entries;
	}

	public ObjectIdentity getOwningObjectIdentity() {
		return owningObjectIdentity;
	}

	public void setOwningObjectIdentity(ObjectIdentity owningObjectIdentity) {
		this.owningObjectIdentity = owningObjectIdentity;
	}
	
	/**
	 * Builds a fresh entry and hands it to setAce, so any existing entry for the same principal is
	 * replaced whole, and its protected flag falls back to false.
	 */
	public void setAce(AclPrincipal principal, AclEntry.PermissionValue read, AclEntry.PermissionValue writeMetadata, AclEntry.PermissionValue writeContent, AclEntry.PermissionValue delete, AclEntry.PermissionValue manage) {

		AclEntry ace = new AclEntry();
		ace.setPrincipal(principal);
		ace.setReadPermission(read);
		ace.setWriteMetadataPermission(writeMetadata);
		ace.setWriteContentPermission(writeContent);
		ace.setDeletePermission(delete);
		ace.setAdminPermission(manage);
		
		setAce(ace);
	}
	
	public void setAce(AclEntry ace) {
		
		// Because equals matches on the principal alone, this keeps one entry per principal when
		// every addition goes through setAce. A replacement takes the old entry's position rather
		// than moving to the end.
		if (entries.contains(ace))
			entries.set(entries.indexOf(ace), ace);
		else
			entries.add(ace);
	}
	
}
