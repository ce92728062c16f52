package com.ralnoro.lsaf.svcs.core.lookup.server;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;

import java.util.Set;

/**
 * Plugins for the LookupService allow loose coupling between the lookup
 * service and application resources. Plugins are registered with the
 * lookup service as Spring beans.
 * 
 */
public interface LookupPlugin {
	/** 
	 * Returns the set of object types registered by this plugin.
	 * 
	 * @return
	 * 		The registered object types.
	 */	
	public Set<String> getRegisteredObjectTypes();
	
	/**
	 * Returns an object instance for the specified identifier.
	 * 
	 * @param identifier
	 * @param includeDeleted
	 * @return
	 * 		The object associated with the specified identifier.
	 *         
	 * @throws ObjectNotFoundException
	 * 		If unable to locate the object.
	 */
	public Identifiable lookupObject(String identifier, boolean includeDeleted) throws ObjectNotFoundException;

	/**
	 * Returns an object descriptor for the specified identifier.
	 * 
	 * @param identifier
	 * @param includeDeleted
	 * @return
	 * 		The object descriptor associated with the specified identifier.
	 *         
	 * @throws ObjectNotFoundException
	 * 		If unable to locate the object.
	 */
	public Identifiable lookupObjectDescriptor(String identifier, boolean includeDeleted) throws ObjectNotFoundException;
	
	/**
	 * Returns a set of object instances for the specified set of identifiers.
	 * 
	 * @param identifiers
	 * 		The set of identifiers for which to return objects.
	 * @param includeDeleted
	 * 
	 * @return
	 * 		The set of identifiable object instances for the specified identifiers.
	 */
	public Set<? extends Identifiable> lookupObjects(Set<String> identifiers, boolean includeDeleted);

	/**
	 * Returns a set of object instance descriptors for the specified set of identifiers.
	 * 
	 * @param identifiers
	 * 		The set of identifiers for which to return descriptors.
	 * @param includeDeleted
	 * 
	 * @return
	 * 		The set of identifiable object descriptors for the specified identifiers.
	 */
	public Set<? extends Identifiable> lookupObjectDescriptors(Set<String> identifiers, boolean includeDeleted);
}
