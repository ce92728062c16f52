/*
 * Keeps external dictionary records in a store reached through a DAO. Each write checks input with
 * Spring Assert, then the manage-standards privilege, and maps store results to the service's
 * not-found and name-exists exceptions; reads run in read-only transactions. Single creates and
 * updates stamp user and time, write, then re-read the record by id. Export turns every stored
 * dictionary into a table that ClinicalDataSetHelper writes. Import reads such a table and
 * validates every row before any write, then reuses the single-record create and update methods,
 * so their checks and stamps apply to each row.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalPrivileges;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.common.impl.ClinicalDataSetHelper;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DataType;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryMessages;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionary;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionaryConstants;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionaryService;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionaryUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.UpdateDictionaryFromFileParams;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNameNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNotCreatedException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.ExternalDictionaryDeleteException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.ExternalDictionaryImportException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.ExternalDictionaryNameExistsException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.impl.dao.ExternalDictionaryDao;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationMessage;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * The external dictionaries (such as MedDRA or WHODrug versions) that studies refer to. Reading is open to every
 * user; creating, changing and deleting need the privilege to manage standards.
 */
@Transactional
public class ExternalDictionaryServiceImpl implements ExternalDictionaryService {

	private ExternalDictionaryDao externalDictionaryDao;
	private AccessDecisionManager accessDecisionManager;
	private ClinicalDataSetHelper clinicalDataSetHelper;

	@Required
	public void setExternalDictionaryDao(ExternalDictionaryDao externalDictionaryDao) {
		this.externalDictionaryDao = externalDictionaryDao;
	}

	@Required
	public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
		this.accessDecisionManager = accessDecisionManager;
	}

	@Required
	public void setClinicalDataSetHelper(ClinicalDataSetHelper clinicalDataSetHelper) {
		this.clinicalDataSetHelper = clinicalDataSetHelper;
	}

	/**
	 * Shared by create and update, so both reject the same incomplete records; hasText fails on
	 * null, empty or whitespace-only text, while the data type only has to be non-null.
	 */
	private static void checkFields(ExternalDictionary d) {
		Assert.notNull(d, "External dictionary is required.");
		Assert.hasText(d.getShortName(), "Short name is required.");
		Assert.hasText(d.getReferenceName(), "Name is required.");
		Assert.notNull(d.getDataType(), "Data type is required.");
		Assert.hasText(d.getDictionaryName(), "Dictionary is required.");
		Assert.hasText(d.getDictionaryVersion(), "Dictionary version is required.");
	}

	@Override
	public ExternalDictionary createExternalDictionary(ExternalDictionary dictionary)
			throws ExternalDictionaryNameExistsException, DictionaryNotCreatedException {
		// Fields are checked before the privilege, so a malformed request fails with
		// IllegalArgumentException even for a caller without the privilege.
		checkFields(dictionary);
		accessDecisionManager.checkPrivilege(ClinicalPrivileges.PRIVILEGE_MANAGE_STANDARDS);
		// Reference names must be unique, so a second create with a taken name fails here before
		// anything is written.
		if (externalDictionaryDao.findByReferenceName(dictionary.getReferenceName()) != null) {
			throw new ExternalDictionaryNameExistsException(dictionary.getReferenceName());
		}
		// Works on a copy, so stamping the audit fields leaves the caller's object as it was.
		ExternalDictionary d = new ExternalDictionary(dictionary);
		Date now = new Date();
		String user = ServerSecurityContext.getCurrentUserId();
		d.setCreated(now);
		d.setCreatedBy(user);
		d.setLastModified(now);
		d.setLastModifiedBy(user);
		try {
			externalDictionaryDao.insert(d);
		} catch (DataAccessException e) {
			// Only store failures during the insert are turned into the service's exception; the
			// name check above has already handled the usual duplicate case.
			throw new DictionaryNotCreatedException(d.getReferenceName(), new Object[] { d.getReferenceName() });
		}
		// Returns the stored row read back by id rather than the local copy, so the caller sees
		// what the store holds.
		return externalDictionaryDao.findById(d.getId());
	}

	@Override
	public ExternalDictionary updateExternalDictionary(ExternalDictionary dictionary)
			throws DictionaryIdNotFoundException, ExternalDictionaryNameExistsException {
		checkFields(dictionary);
		Assert.hasText(dictionary.getId(), "External dictionary id is required.");
		accessDecisionManager.checkPrivilege(ClinicalPrivileges.PRIVILEGE_MANAGE_STANDARDS);
		// An unknown id fails before the name check, so a bad id is reported as not-found rather
		// than as a name clash.
		ExternalDictionary existing = externalDictionaryDao.findById(dictionary.getId());
		if (existing == null) {
			throw new DictionaryIdNotFoundException(dictionary.getId());
		}
		ExternalDictionary named = externalDictionaryDao.findByReferenceName(dictionary.getReferenceName());
		// A name clash only counts when the name belongs to another record: updating record A
		// while keeping A's own name passes, but giving A the name B already uses throws.
		if (named != null && !named.getId().equals(dictionary.getId())) {
			throw new ExternalDictionaryNameExistsException(dictionary.getReferenceName());
		}
		// Only the modification stamps are set here; the creation fields stay as they are on the
		// passed record.
		ExternalDictionary d = new ExternalDictionary(dictionary);
		d.setLastModified(new Date());
		d.setLastModifiedBy(ServerSecurityContext.getCurrentUserId());
		externalDictionaryDao.update(d);
		return externalDictionaryDao.findById(d.getId());
	}

	@Override
	@Transactional(readOnly = true)
	public ExternalDictionary getExternalDictionaryById(String id) throws DictionaryNotFoundException {
		Assert.hasText(id, "External dictionary id is required.");
		ExternalDictionary d = externalDictionaryDao.findById(id);
		if (d == null) {
			throw new DictionaryIdNotFoundException(id);
		}
		return d;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<ExternalDictionary> getAllExternalDictionaries() {
		return new LinkedHashSet<ExternalDictionary>(externalDictionaryDao.findAll());
	}

	@Override
	public Set<DataType> getSupportedDataTypes() {
		return EnumSet.allOf(DataType.class);
	}

	/** The latest created of the dictionaries with the short name. */
	@Override
	@Transactional(readOnly = true)
	public ExternalDictionary getExternalDictionaryByShortName(String shortName) throws DictionaryNotFoundException {
		Assert.hasText(shortName, "Short name is required.");
		ExternalDictionary latest = null;
		for (ExternalDictionary d : externalDictionaryDao.findByShortName(shortName)) {
			if (latest == null || d.getCreated().after(latest.getCreated())) {
				latest = d;
			}
		}
		if (latest == null) {
			// Thrown both when the DAO returns nothing and, through the same path, when the short
			// name is unknown.
			throw new DictionaryNameNotFoundException(shortName);
		}
		return latest;
	}

	@Override
	public void deleteExternalDictionary(String id) throws DictionaryIdNotFoundException, ExternalDictionaryDeleteException {
		Assert.hasText(id, "External dictionary id is required.");
		accessDecisionManager.checkPrivilege(ClinicalPrivileges.PRIVILEGE_MANAGE_STANDARDS);
		// Checked first so an unknown id raises DictionaryIdNotFoundException instead of a delete
		// that silently removes nothing.
		if (externalDictionaryDao.findById(id) == null) {
			throw new DictionaryIdNotFoundException(id);
		}
		externalDictionaryDao.delete(id);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean existsById(String id) {
		// Unlike the getters, no argument check is made; the id is passed to the DAO as given.
		return externalDictionaryDao.findById(id) != null;
	}

	@Override
	@Transactional(readOnly = true)
	public boolean existsByShortName(String shortName) {
		return !externalDictionaryDao.findByShortName(shortName).isEmpty();
	}

	@Override
	@Transactional(readOnly = true)
	public String exportExternalDictionariesToDataSet(ExportFileCreateInfo exportInfo)
			throws RepositoryException, ExportException, WorkspaceException {
		Assert.notNull(exportInfo, "Export file details are required.");
		// The table is keyed on the short name column; the store's row order is used as is,
		// without re-sorting.
		ClinicalDataSetHelper.Table t = new ClinicalDataSetHelper.Table(ExternalDictionaryConstants.COL_SHORTNAME);
		t.names.addAll(ExternalDictionaryConstants.getOrderedDataSetColumns().values());
		// the store's order is the sort order of the data set (shortname dictionary dictionaryversion datatype)
		for (ExternalDictionary d : externalDictionaryDao.findAll()) {
			// The array positions must line up with the order of getOrderedDataSetColumns, since
			// each value is written under the column name at the same index.
			t.rows.add(new String[] { d.getShortName(), d.getReferenceName(), d.getDataType().name(), d.getDescription(),
					d.getDictionaryName(), d.getDictionaryVersion(), d.getDictionaryHref() });
		}
		try {
			return clinicalDataSetHelper.write(t, exportInfo);
		} catch (IOException e) {
			throw new ExportException(e.getLocalizedMessage(), e);
		}
	}

	@Override
	@Transactional(readOnly = true)
	public ExternalDictionary getExternalDictionary(String shortName, DataType dataType, String version)
			throws DictionaryNotFoundException {
		Assert.hasText(shortName, "Short name is required.");
		Assert.notNull(dataType, "Data type is required.");
		Assert.hasText(version, "Version is required.");
		for (ExternalDictionary d : externalDictionaryDao.findByShortName(shortName)) {
			// Returns the first match in the DAO's order; when the short name exists but no record
			// has this type and version, the same name-not-found exception is thrown as for an
			// unknown short name.
			if (d.getDataType() == dataType && version.equals(d.getDictionaryVersion())) {
				return d;
			}
		}
		throw new DictionaryNameNotFoundException(shortName);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<ExternalDictionary> getExternalDictionariesByShortName(String shortName) {
		return new LinkedHashSet<ExternalDictionary>(externalDictionaryDao.findByShortName(shortName));
	}

	/**
	 * Reads the external dictionaries from a data set with the variables of ExternalDictionaryConstants. REPLACE
	 * deletes the dictionaries that the data set does not name; ADD_NEW only adds dictionaries with new names;
	 * UPDATE (and REPLACE) also change the named ones.
	 */
	@Override
	public ExternalDictionaryUpdateResult updateExternalDictionariesFromFile(UpdateDictionaryFromFileParams params,
			ExportFileCreateInfo exportFileCreateInfo) throws ClinicalParseException, RepositoryException,
			WorkspaceException, ValidationReportException, ExternalDictionaryImportException {
		Assert.notNull(params, "Update parameters are required.");
		Assert.hasText(params.getSrcPath(), "Source file path is required.");
		accessDecisionManager.checkPrivilege(ClinicalPrivileges.PRIVILEGE_MANAGE_STANDARDS);
		// A missing update action means UPDATE, so existing names are changed and nothing is
		// deleted.
		ClinicalConstants.UpdateAction action = params.getUpdateAction() == null ? ClinicalConstants.UpdateAction.UPDATE
				: params.getUpdateAction();
		ClinicalDataSetHelper.Table t;
		try {
			t = clinicalDataSetHelper.read(params.getSrcPath(), params.getSrcVersion(), params.getSrcLocation());
		} catch (IOException e) {
			throw new ExternalDictionaryImportException(DictionaryMessages.IMPORT_UNABLE_TO_PROCESS_FILE,
					new Object[] { params.getSrcPath() });
		}
		// The whole file is rejected on the first absent required column, before any row is
		// examined.
		for (String column : ExternalDictionaryConstants.getRequiredDataSetColumns()) {
			if (t.indexOf(column) < 0) {
				throw new ExternalDictionaryImportException(DictionaryMessages.IMPORT_MISSING_REQUIRED_COLUMNS,
						new Object[] { column });
			}
		}
		List<ValidationMessage> errors = new ArrayList<ValidationMessage>();
		List<ExternalDictionary> read = new ArrayList<ExternalDictionary>();
		// Row numbers count from 1 in table order, so an error on the third data row reports row
		// 3.
		int rowNumber = 0;
		for (String[] row : t.rows) {
			rowNumber++;
			ExternalDictionary d = new ExternalDictionary();
			d.setShortName(t.value(row, ExternalDictionaryConstants.COL_SHORTNAME));
			d.setReferenceName(t.value(row, ExternalDictionaryConstants.COL_REFERENCENAME));
			d.setDescription(t.value(row, ExternalDictionaryConstants.COL_DESCRIPTION));
			d.setDictionaryName(t.value(row, ExternalDictionaryConstants.COL_DICTIONARYNAME));
			d.setDictionaryVersion(t.value(row, ExternalDictionaryConstants.COL_DICTIONARYVERSION));
			d.setDictionaryHref(t.value(row, ExternalDictionaryConstants.COL_DICTIONARYHREF));
			String type = t.value(row, ExternalDictionaryConstants.COL_DATATYPE);
			// Matching ignores case, so a lower-case cell still finds the constant; when nothing
			// matches, the data type stays null and is reported just below.
			for (DataType dt : DataType.values()) {
				if (dt.name().equalsIgnoreCase(type)) {
					d.setDatatype(dt);
				}
			}
			for (String column : ExternalDictionaryConstants.getRequiredDataSetColumns()) {
				// A null cell counts as missing. For the data type column, text that matched no
				// constant also counts, so each required column gives at most one message per row.
				if (t.value(row, column) == null || (column.equals(ExternalDictionaryConstants.COL_DATATYPE) && d.getDataType() == null)) {
					ValidationMessage m = new ValidationMessage();
					m.setSeverity(ValidationMessage.Severity.ERROR);
					m.setColumnName(column);
					m.setRowNumber(rowNumber);
					m.setProblem("Invalid or missing value of " + column);
					errors.add(m);
				}
			}
			// Rows with errors are still collected; the check below decides whether any of them is
			// used.
			read.add(d);
		}
		ValidationResult validation = new ValidationResult(errors, new ArrayList<ValidationMessage>(),
				new ArrayList<ValidationMessage>(), ServerSecurityContext.getCurrentUserId(), new Date());
		// Any single error stops the import before the first write, returning an empty change set
		// with the messages, so a file is applied fully or not at all.
		if (!errors.isEmpty()) {
			return new ExternalDictionaryUpdateResult(new LinkedHashSet<ExternalDictionary>(), validation);
		}
		Set<ExternalDictionary> changed = new LinkedHashSet<ExternalDictionary>();
		Set<String> named = new LinkedHashSet<String>();
		try {
			for (ExternalDictionary d : read) {
				ExternalDictionary existing = externalDictionaryDao.findByReferenceName(d.getReferenceName());
				// Names are collected in upper case so that REPLACE keeps a stored record whose
				// name differs from the file's only in letter case.
				named.add(d.getReferenceName().toUpperCase());
				if (existing == null) {
					// Going through createExternalDictionary repeats the privilege and field
					// checks and sets the audit stamps for each imported row.
					changed.add(createExternalDictionary(d));
				} else if (action != ClinicalConstants.UpdateAction.ADD_NEW) {
					// The stored id is copied in so updateExternalDictionary finds the record and
					// its name check treats the record's own name as allowed.
					d.setId(existing.getId());
					changed.add(updateExternalDictionary(d));
				}
			}
			if (action == ClinicalConstants.UpdateAction.REPLACE) {
				// Runs only after all rows are written, so records created or updated from this
				// file are found by name in the collected set and kept.
				for (ExternalDictionary existing : externalDictionaryDao.findAll()) {
					if (!named.contains(existing.getReferenceName().toUpperCase())) {
						externalDictionaryDao.delete(existing.getId());
					}
				}
			}
		} catch (ExternalDictionaryNameExistsException | DictionaryNotCreatedException | DictionaryIdNotFoundException e) {
			// All three single-record failures are reported as one import exception carrying the
			// original message; rows handled before the failure are not undone here.
			throw new ExternalDictionaryImportException(DictionaryMessages.CREATE_ERROR_EXTERNAL_DICTIONARY_DUPLICATE,
					new Object[] { e.getLocalizedMessage() });
		}
		return new ExternalDictionaryUpdateResult(changed, validation);
	}
}
