package com.ralnoro.lsaf.svcs.security.acl.impl.springframework;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;

import org.springframework.security.acls.domain.ObjectIdentityImpl;
import org.springframework.security.acls.model.ObjectIdentity;
import org.springframework.security.acls.model.ObjectIdentityRetrievalStrategy;

/**
 * Finds the access control list of a securable the way the ACL service stores it: by the securable's object type
 * (acl_class) and identifier (object_id_identity), read when the permission is checked.
 */
public class SecurableObjectIdentityRetrievalStrategy implements ObjectIdentityRetrievalStrategy {

	@Override
	public ObjectIdentity getObjectIdentity(Object domainObject) {
		if (domainObject instanceof Identifiable) {
			Identifiable i = (Identifiable) domainObject;
			return new ObjectIdentityImpl(i.getObjectType(), i.getIdentifier());
		}
		return new ObjectIdentityImpl(domainObject);
	}
}
