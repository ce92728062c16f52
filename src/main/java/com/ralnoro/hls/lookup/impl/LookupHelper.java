package com.ralnoro.hls.lookup.impl;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.lookup.client.LookupService;

import org.springframework.beans.factory.annotation.Required;

/**
 * Finds the SVCS client object that a com.ralnoro.hls object stands for.
 */
public class LookupHelper {

	private LookupService lookupService;

	@Required
	public void setLookupService(final LookupService lookupService) {
		this.lookupService = lookupService;
	}

	/**
	 * @param identifiable an API object
	 * @return the client object of the same object type and identifier
	 * @throws ObjectNotFoundException if there is no such object
	 */
	public Identifiable toSDDIdentifiable(final com.ralnoro.hls.common.Identifiable identifiable) throws ObjectNotFoundException {
		return lookupService.lookupObject(new ObjectIdentity(identifiable.getObjectType(), identifiable.getIdentifier()));
	}
}
