/*
 * Keeps access control lists in two concurrent maps, one by primary key and one by object
 * identity. Every put, evict and clear updates both, so a list found one way can be found the
 * other. Putting a list also puts each of its parents up the chain.
 */
package com.ralnoro.lsaf.svcs.security.acl.impl.springframework;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.security.acls.model.AclCache;
import org.springframework.security.acls.model.MutableAcl;
import org.springframework.security.acls.model.ObjectIdentity;
import org.springframework.util.Assert;

/**
 * The access control lists read by the ACL services, kept in this server's memory by their primary key and by
 * their object identity. A list is cached with its parents, as the lookup strategy reads them together.
 */
public class MapAclCache implements AclCache {

	/**
	 * Both maps hold the same lists; ConcurrentHashMap rejects null keys and values, and the
	 * assertions below catch those first.
	 */
	private final Map<Serializable, MutableAcl> byId = new ConcurrentHashMap<Serializable, MutableAcl>();
	private final Map<ObjectIdentity, MutableAcl> byObjectIdentity = new ConcurrentHashMap<ObjectIdentity, MutableAcl>();

	/**
	 * Removes by key, then uses the removed list's identity to drop it from the other map; an
	 * unknown key does nothing.
	 */
	@Override
	public void evictFromCache(Serializable pk) {
		Assert.notNull(pk, "Primary key (identifier) required");
		MutableAcl acl = byId.remove(pk);
		if (acl != null) {
			byObjectIdentity.remove(acl.getObjectIdentity());
		}
	}

	@Override
	public void evictFromCache(ObjectIdentity objectIdentity) {
		Assert.notNull(objectIdentity, "ObjectIdentity required");
		MutableAcl acl = byObjectIdentity.remove(objectIdentity);
		if (acl != null) {
			byId.remove(acl.getId());
		}
	}

	@Override
	public MutableAcl getFromCache(ObjectIdentity objectIdentity) {
		Assert.notNull(objectIdentity, "ObjectIdentity required");
		return byObjectIdentity.get(objectIdentity);
	}

	@Override
	public MutableAcl getFromCache(Serializable pk) {
		Assert.notNull(pk, "Primary key (identifier) required");
		return byId.get(pk);
	}

	@Override
	public void putInCache(MutableAcl acl) {
		Assert.notNull(acl, "Acl required");
		Assert.notNull(acl.getObjectIdentity(), "ObjectIdentity required");
		Assert.notNull(acl.getId(), "ID required");
		// Parents are stored first, by recursion, so a list read with three ancestors leaves four
		// lists cached; a parent that is not a MutableAcl is not cached.
		if (acl.getParentAcl() instanceof MutableAcl) {
			putInCache((MutableAcl) acl.getParentAcl());
		}
		byId.put(acl.getId(), acl);
		byObjectIdentity.put(acl.getObjectIdentity(), acl);
	}

	@Override
	public void clearCache() {
		byId.clear();
		byObjectIdentity.clear();
	}
}
