/*
 * Declares the TLF template operations: create from a name and description, update, fetch by id,
 * an existence check, listing all templates, and delete by id. Lookups, updates and deletes by id
 * can report a missing template through TlfTemplateNotFoundException, and create and update can
 * report TlfTemplateExistsException.
 */
package com.ralnoro.lsaf.svcs.clinical.tlftemplate.client;

import com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.exception.TlfTemplateExistsException;
import com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.exception.TlfTemplateNotFoundException;

import java.util.Set;

/**
 * Tlf Template Service provides tlf template management APIs.
 *
 */
public interface TlfTemplateService {

	TlfTemplate createTlfTemplate(String name, String description)
			throws TlfTemplateExistsException;

	TlfTemplate updateTlfTemplate(TlfTemplate tlfTemplate)
			throws TlfTemplateNotFoundException, TlfTemplateExistsException;

	TlfTemplate getTlfTemplateById(String id)
			throws TlfTemplateNotFoundException;

	boolean tlfTemplateExists(String userId);

	Set<TlfTemplate> getTlfTemplates();

	void deleteTlfTemplate(String id) throws TlfTemplateNotFoundException;

}
