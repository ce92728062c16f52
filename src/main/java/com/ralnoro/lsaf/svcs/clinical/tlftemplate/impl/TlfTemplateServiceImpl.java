/*
 * Creates, renames, lists and deletes TLF templates through the template DAO. On delete, it also
 * clears the template's TLF items through the TLF store's DAO. Write methods check the manage
 * standards privilege inside a transaction, while reads run in read-only transactions without a
 * privilege check. Names are kept unique by looking the name up before each insert or update.
 */
package com.ralnoro.lsaf.svcs.clinical.tlftemplate.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalPrivileges;
import com.ralnoro.lsaf.svcs.clinical.tlf.impl.TlfStore;
import com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.TlfTemplate;
import com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.TlfTemplateService;
import com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.exception.TlfTemplateExistsException;
import com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.exception.TlfTemplateNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlftemplate.impl.dao.TlfTemplateDao;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * TLF templates: named sets of sections, TLFs and analysis results that studies start from. Changing them needs the
 * manage standards privilege.
 */
public class TlfTemplateServiceImpl implements TlfTemplateService {

	private TlfTemplateDao tlfTemplateDao;
	private TlfStore tlfStore;
	private AccessDecisionManager accessDecisionManager;

	@Required
	public void setTlfTemplateDao(TlfTemplateDao tlfTemplateDao) {
		this.tlfTemplateDao = tlfTemplateDao;
	}

	@Required
	public void setTlfStore(TlfStore tlfStore) {
		this.tlfStore = tlfStore;
	}

	@Required
	public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
		this.accessDecisionManager = accessDecisionManager;
	}

	@Override
	@Transactional
	public TlfTemplate createTlfTemplate(String name, String description) throws TlfTemplateExistsException {
		// The name is checked before the privilege, so a blank name fails with
		// IllegalArgumentException even for a caller without the privilege.
		Assert.hasText(name, "Name is required.");
		accessDecisionManager.checkPrivilege(ClinicalPrivileges.PRIVILEGE_MANAGE_STANDARDS);
		if (tlfTemplateDao.findByName(name) != null) {
			throw new TlfTemplateExistsException("A TLF template with the name " + name + " already exists.");
		}
		TlfTemplate t = new TlfTemplate();
		t.setName(name);
		t.setDescription(description);
		t.setCreatedBy(ServerSecurityContext.getCurrentUserId());
		t.setCreated(new Date());
		// Creator and first modifier are the same user and time, so a new template has
		// lastModified equal to created.
		t.setLastModifiedBy(t.getCreatedBy());
		t.setLastModified(t.getCreated());
		tlfTemplateDao.insert(t);
		// Re-reading after the insert returns the stored values, including the id the DAO set.
		return tlfTemplateDao.findById(t.getId());
	}

	@Override
	@Transactional
	public TlfTemplate updateTlfTemplate(TlfTemplate tlfTemplate) throws TlfTemplateNotFoundException, TlfTemplateExistsException {
		Assert.notNull(tlfTemplate, "TLF template is required.");
		Assert.hasText(tlfTemplate.getName(), "Name is required.");
		accessDecisionManager.checkPrivilege(ClinicalPrivileges.PRIVILEGE_MANAGE_STANDARDS);
		// Loads the stored template and copies only name and description onto it; audit fields and
		// revisions on the passed object are ignored.
		TlfTemplate t = getTlfTemplateById(tlfTemplate.getId());
		TlfTemplate named = tlfTemplateDao.findByName(tlfTemplate.getName());
		// A name already held by this same template is allowed, so saving without renaming passes.
		if (named != null && !named.getId().equals(t.getId())) {
			throw new TlfTemplateExistsException("A TLF template with the name " + tlfTemplate.getName() + " already exists.");
		}
		t.setName(tlfTemplate.getName());
		t.setDescription(tlfTemplate.getDescription());
		// Example: a stored revision of 3 is written as 4.
		t.setRevision(t.getRevision() + 1);
		t.setLastModifiedBy(ServerSecurityContext.getCurrentUserId());
		t.setLastModified(new Date());
		tlfTemplateDao.update(t);
		return tlfTemplateDao.findById(t.getId());
	}

	@Override
	@Transactional(readOnly = true)
	public TlfTemplate getTlfTemplateById(String id) throws TlfTemplateNotFoundException {
		Assert.hasText(id, "TLF template identifier is required.");
		TlfTemplate t = tlfTemplateDao.findById(id);
		if (t == null) {
			throw new TlfTemplateNotFoundException("The TLF template with identifier " + id + " does not exist.");
		}
		return t;
	}

	@Override
	@Transactional(readOnly = true)
	public boolean tlfTemplateExists(String id) {
		// Unlike getTlfTemplateById, a null or blank id is not rejected; it is handed to the DAO
		// as is.
		return tlfTemplateDao.findById(id) != null;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<TlfTemplate> getTlfTemplates() {
		// LinkedHashSet keeps the name order returned by findAll.
		return new LinkedHashSet<>(tlfTemplateDao.findAll());
	}

	@Override
	@Transactional
	public void deleteTlfTemplate(String id) throws TlfTemplateNotFoundException {
		accessDecisionManager.checkPrivilege(ClinicalPrivileges.PRIVILEGE_MANAGE_STANDARDS);
		// An unknown id throws TlfTemplateNotFoundException before anything is deleted.
		getTlfTemplateById(id);
		// The template's sections, TLFs, results and data sets are stored with the template id as
		// owner, so they are removed before the template row.
		tlfStore.getTlfDao().deleteAll(id);
		tlfTemplateDao.delete(id);
	}
}
