package com.ralnoro.lsaf.svcs.clinical.tlftemplate.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

/**
 * Batch Tlf Template Service provides batch operation for tlf templates. 
 * It does NOT supposed to be used 
 * for control logic (to perform several different actions in one transaction).
 *
 */
public interface BatchTlfTemplateService {
	
	
	/**
	 * Delete tlf templates with provided IDs. Any non-existing tlf template will be just ignored.
	 * @param paths ids of tlf templates
	 * @return status token
	 */
	public ActionStatusToken batchDeleteTlfTemplates(Set<String> paths);
	
}
