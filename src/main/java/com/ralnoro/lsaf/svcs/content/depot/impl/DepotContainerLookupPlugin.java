/*
 * Resolves folder identifiers to depot containers and lists the children of a depot or folder for
 * the lookup and hierarchy framework. Single lookups go through the lifecycle service. Batch
 * lookups loop over single ones and skip failures, and child listing goes through the depot
 * service.
 */
package com.ralnoro.lsaf.svcs.content.depot.impl;

import com.ralnoro.lsaf.svcs.content.depot.client.Depot;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotContainer;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotNode;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotService;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotLifecycleService;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.lookup.server.HierarchyPlugin;
import com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

public class DepotContainerLookupPlugin implements LookupPlugin, HierarchyPlugin {
	
	private static final Log log = LogFactory.getLog(DepotContainerLookupPlugin.class.getName());
	
	private DepotLifecycleService depotLifecycleService;
	private DepotService depotService;
	
	@Required
	public void setDepotLifecycleService(DepotLifecycleService depotLifecycleService) {
		this.depotLifecycleService = depotLifecycleService;
	}
	
	@Required
	public void setDepotService(DepotService depotService) {
		this.depotService = depotService;
	}
	
	@Override
	public Set<String> getRegisteredObjectTypes() {
		return CollectionUtils.asSet("sas:folder");
	}

	/**
	 * Returns null when the lifecycle service returns null. An identifier that resolves to a file
	 * fails the Spring assertion with IllegalArgumentException, which the catch below does not
	 * convert.
	 */
	@Override
	public Identifiable lookupObject(String id, boolean includeDeleted) throws ObjectNotFoundException {
		try {
			DepotNode dn = depotLifecycleService.getByIdentifier(id, includeDeleted);
			if (null != dn) {
				Assert.isInstanceOf(DepotContainer.class, dn, "Identifier maps to file not a folder");
			}
			return dn;
		} catch (ObjectNotFoundException e) {
			// Rewraps not-found with a folder-specific message and keeps the cause.
			throw new ObjectNotFoundException("Folder was not found", e);
		}
	}

	@Override
	public Identifiable lookupObjectDescriptor(String id, boolean includeDeleted) throws ObjectNotFoundException {
		return lookupObject(id, includeDeleted);
	}

	/**
	 * Each identifier is looked up alone. Not-found ones are logged and left out and null results
	 * are dropped, so the set can be smaller than ids. An IllegalArgumentException from a file
	 * identifier is not caught and ends the whole batch.
	 */
	@Override
	public Set<? extends Identifiable> lookupObjectDescriptors(Set<String> ids, boolean includeDeleted) {
		Set<DepotContainer> ret = new HashSet<DepotContainer>(ids.size());
		
		for (String id : ids) {
			try {
				Identifiable i = lookupObjectDescriptor(id, includeDeleted);
				if (null != i) {
					ret.add((DepotContainer) i);
				}
			} catch (ObjectNotFoundException e) {
				log.error("Error looking up folder - continuing", e);
			}
		}
		return ret;
	}

	@Override
	public Set<? extends Identifiable> lookupObjects(Set<String> ids, boolean includeDeleted) {
		return lookupObjectDescriptors(ids, includeDeleted);
	}

	@Override
	public Set<String> getRegisteredParentObjectTypes() {
		return CollectionUtils.asSet("sas:depot", "sas:folder");
	}

	/**
	 * A depot is replaced by its root container, so both registered parent types reach getChildren
	 * with a container. Any other Referenceable is cast and throws ClassCastException if it is not
	 * a DepotContainer.
	 */
	@Override
	public Set<? extends Referenceable> lookupChildren(Referenceable r) throws ObjectNotFoundException {
		DepotContainer dc = null;
		if (r instanceof Depot) {
			dc = ((Depot) r).getRootContainer();
		} else {
			dc = (DepotContainer) r;
		}
		try {
			// Copies the children into a new set. The rethrow keeps the message and cause, but the
			// new exception's stack trace starts in this plugin.
			return new HashSet<Referenceable>(depotService.getChildren(dc));
		} catch (ObjectNotFoundException e) {
			throw new ObjectNotFoundException(e.getMessage(), e);
		}
	}

	@Override
	public Set<? extends Referenceable> lookupChildDescriptors(Referenceable r) throws ObjectNotFoundException {
		return lookupChildren(r);
	}

}
