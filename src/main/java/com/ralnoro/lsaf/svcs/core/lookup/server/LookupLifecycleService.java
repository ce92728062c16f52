package com.ralnoro.lsaf.svcs.core.lookup.server;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;

/**
 * The LookupLifecycleService allows resources to lookup a resource descriptor,
 * optionally including deleted resources.
 * 
 */
public interface LookupLifecycleService {
	
	/**
	 * Returns a descriptor instance for the object instance specified.
	 * 
	 * @param i
	 * 		The object to lookup using its type and identifier
	 * @param includeDeleted
	 * 		Whether deleted objects are included in the lookup.
	 * 
	 * @return
	 * 		An identifiable descriptor for the object.
	 *         
	 * @throws ObjectNotFoundException
	 * 		If the object specified does not exist.
	 */
	public Identifiable lookupDescriptor(Identifiable i, boolean includeDeleted) throws ObjectNotFoundException;
}
