package com.ralnoro.lsaf.svcs.core.lookup.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;

import java.util.Set;

/**
 * Finds any object, or its descriptor, from its object type and identifier.
 */
public interface LookupService {

	public Identifiable lookupObject(ObjectIdentity oi) throws ObjectNotFoundException;

	public Identifiable lookupObjectDescriptor(ObjectIdentity oi) throws ObjectNotFoundException;

	public Set<Identifiable> lookupObjectDescriptors(Set<? extends ObjectIdentity> ois);

	/**
	 * @return the descriptor of the object identified like the given one
	 */
	public Identifiable lookupDescriptor(Identifiable i) throws ObjectNotFoundException;

	/**
	 * @return the descriptors of the children of the object (depth 1)
	 */
	public Set<? extends Referenceable> lookupChildDescriptors(Referenceable parent) throws ObjectNotFoundException;
}
