/*
 * Resolves depot identifiers to depots for the lookup framework through the depot service. Single
 * lookups rewrap not-found with a depot message, and batch lookups call them one by one, logging
 * and skipping failures.
 */
package com.ralnoro.lsaf.svcs.content.depot.impl;

import com.ralnoro.lsaf.svcs.content.depot.client.Depot;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotService;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DepotLookupPlugin implements LookupPlugin {
	
	private static final Log log = LogFactory.getLog(DepotLookupPlugin.class.getName());
	
	private DepotService depotService;

	public void setDepotService(final DepotService depotService) {
		this.depotService = depotService;
	}

	@Override
	public Set<String> getRegisteredObjectTypes() {
		return CollectionUtils.asSet("sas:depot");
	}

	/**
	 * includeDeleted is accepted but not passed on, because getDepotByIdentifier takes only the
	 * identifier. There is no type assertion, unlike the file and folder plugins.
	 */
	@Override
	public Identifiable lookupObject(final String id, final boolean includeDeleted) throws ObjectNotFoundException {
		try {
			return depotService.getDepotByIdentifier(id);
		} catch (ObjectNotFoundException e) {
			throw new ObjectNotFoundException("Depot was not found", e);
		}
	}

	@Override
	public Identifiable lookupObjectDescriptor(final String id, final boolean includeDeleted) throws ObjectNotFoundException {
		return lookupObject(id, includeDeleted);
	}

	/**
	 * Null results and not-found identifiers are left out, so the set can be smaller than ids; a
	 * result that is not a Depot would fail the cast.
	 */
	@Override
	public Set<? extends Identifiable> lookupObjectDescriptors(final Set<String> ids, final boolean includeDeleted) {
		Set<Depot> ret = new HashSet<Depot>(ids.size());
		
		for (String id : ids) {
			try {
				Identifiable i = lookupObjectDescriptor(id, includeDeleted);
				if (null != i) {
					ret.add((Depot) i);
				}
			} catch (ObjectNotFoundException e) {
				log.error("Error looking up depot - continuing", e);
			}
		}
		return ret;
	}

	@Override
	public Set<? extends Identifiable> lookupObjects(final Set<String> ids, final boolean includeDeleted) {
		return lookupObjectDescriptors(ids, includeDeleted);
	}

}
