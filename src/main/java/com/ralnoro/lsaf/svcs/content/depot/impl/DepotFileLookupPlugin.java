/*
 * Resolves file identifiers to depot files for the lookup framework, registering itself for every
 * type that the type service marks as a file type. Lookups follow the same path as the folder
 * plugin: single lookups go through the lifecycle service with a type assertion, and batch lookups
 * loop over them, logging and skipping not-found identifiers.
 */
package com.ralnoro.lsaf.svcs.content.depot.impl;

import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotNode;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotLifecycleService;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

public class DepotFileLookupPlugin implements LookupPlugin {
	
	private static final Log log = LogFactory.getLog(DepotFileLookupPlugin.class.getName());
	
	private DepotLifecycleService depotLifecycleService;
	private TypeService typeService;

	@Required
	public void setDepotLifecycleService(DepotLifecycleService depotLifecycleService) {
		this.depotLifecycleService = depotLifecycleService;
	}
	
	@Required
	public void setTypeService(TypeService typeService) {
		this.typeService = typeService;
	}

	/**
	 * Recomputed on every call from the type service, so the registered names follow type changes;
	 * the result is empty when no file types exist.
	 */
	@Override
	public Set<String> getRegisteredObjectTypes() {
		List<Type> types = typeService.getTypes();
		Set<String> fileTypeNames = new HashSet<String>();
		
		for (Type t : types) {
			if (t.isFileType()) {
				fileTypeNames.add(t.getName());
			}
		}
		
		return fileTypeNames;
	}

	/**
	 * A folder identifier fails the assertion with IllegalArgumentException rather than
	 * ObjectNotFoundException; a null result is returned as is.
	 */
	@Override
	public Identifiable lookupObject(String id, boolean includeDeleted) throws ObjectNotFoundException {
		try {
			DepotNode dn = depotLifecycleService.getByIdentifier(id, includeDeleted);
			if (null != dn) {
				Assert.isInstanceOf(DepotFile.class, dn, "Identifier maps to folder not a file");
			}
			return dn;
		} catch (ObjectNotFoundException e) {
			throw new ObjectNotFoundException("File was not found", e);
		}
	}

	@Override
	public Identifiable lookupObjectDescriptor(String id, boolean includeDeleted) throws ObjectNotFoundException {
		return lookupObject(id, includeDeleted);
	}

	/**
	 * Skips nulls and logged not-found identifiers, so the result may be smaller than ids; an
	 * assertion failure is not caught and aborts the batch.
	 */
	@Override
	public Set<? extends Identifiable> lookupObjectDescriptors(Set<String> ids, boolean includeDeleted) {
		Set<DepotFile> ret = new HashSet<DepotFile>(ids.size());
		
		for (String id : ids) {
			try {
				Identifiable i = lookupObjectDescriptor(id, includeDeleted);
				if (null != i) {
					ret.add((DepotFile) i);
				}
			} catch (ObjectNotFoundException e) {
				log.error("Error looking up file - continuing", e);
			}
		}
		return ret;
	}

	/**
	 * Full objects and descriptors are the same lookup here.
	 */
	@Override
	public Set<? extends Identifiable> lookupObjects(Set<String> ids, boolean includeDeleted) {
		return lookupObjectDescriptors(ids, includeDeleted);
	}

}
