package com.ralnoro.lsaf.svcs.core.lookup.server;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;

import java.util.Set;

/**
 * Hierarchy plugins for the LookupService resolve the children of
 * parent objects. Plugins are registered with the lookup service
 * as Spring beans.
 * 
 */
public interface HierarchyPlugin {
	/** 
	 * Returns the set of object types registered as parents
	 * of a containment hierarchy.
	 * 
	 * @return
	 * 		The registered parent object types.
	 */	
	public Set<String> getRegisteredParentObjectTypes();
	
	/** 
	 * Looks up the instances of the children of the specified 
	 * parent.  The parent should not be changed by the
	 * implementation of this method.
	 * 
	 * @param parent 
	 * 		The parent for which to retrieve children.
	 * 
	 * @return
	 * 		The instances of the children under the specified parent.
	 * 
	 * @throws ObjectNotFoundException
	 * 		If the parent does not exist.
	 */
	public Set<? extends Referenceable> lookupChildren(Referenceable parent) throws ObjectNotFoundException;
	
	/** 
	 * Looks up descriptors for the children of the specified 
	 * parent.  The parent should not be changed by the
	 * implementation of this method.
	 * 
	 * @param parent 
	 * 		The parent for which to retrieve children.
	 * 
	 * @return
	 * 		The descriptors of the children under the specified parent.
	 * 
	 * @throws ObjectNotFoundException
	 * 		If the parent does not exist.
	 */
	public Set<? extends Referenceable> lookupChildDescriptors(Referenceable parent) throws ObjectNotFoundException;
}
