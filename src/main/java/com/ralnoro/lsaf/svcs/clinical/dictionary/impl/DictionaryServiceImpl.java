/*
 * Stores each dictionary through ClinicalEntityDao as rows of kind KIND: every version is a
 * ClinicalEntityRow that shares the dictionary id and has its own versionId. The code lists and
 * terms of a version are ClinicalItemRow items under that versionId, and each term points to its
 * code list through parentId. Read methods load the version rows of one dictionary, pick one of
 * them (the working one, the latest of a type, a label or a version id) and turn it into a
 * descriptor through fill; a full Dictionary also gets its code lists and terms through codeLists.
 * Changing methods call checkManage first, and content changes end with touch. Imports run
 * readDataSet, then validate, and write only when no error was found; exports flatten a Dictionary
 * into one sorted Table.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.impl;

import static com.ralnoro.lsaf.svcs.clinical.common.impl.dao.ClinicalEntityRow.isWorking;
import static com.ralnoro.lsaf.svcs.clinical.common.impl.dao.ClinicalEntityRow.latestOfType;
import static com.ralnoro.lsaf.svcs.clinical.common.impl.dao.ClinicalEntityRow.working;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalComponentUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalPrivileges;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.common.impl.ClinicalDataSetHelper;
import com.ralnoro.lsaf.svcs.clinical.common.impl.dao.ClinicalEntityDao;
import com.ralnoro.lsaf.svcs.clinical.common.impl.dao.ClinicalEntityRow;
import com.ralnoro.lsaf.svcs.clinical.common.impl.dao.ClinicalItemRow;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.CodeList;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.CodeListDescriptor;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.CodeListUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.Dictionary;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryAttributeMetadata;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryDescriptor;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryDescriptorCreateResult;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryDescriptorUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryInfo;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryMessages;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryService;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryServiceConstants;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryState;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryState.DictionaryStateId;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryUpdateStateInfo;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryVersionInfo;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryVersionInfo.DictionaryVersionType;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ImportDictionaryParams;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ImportSourceType;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.Term;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.UpdateDictionaryFromFileParams;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.CodeListIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.CodeListNameNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.CodeListNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryCheckinException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryCheckoutException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryDeleteException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryExistsException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryImportException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNameExistsException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNameNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryStateException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryUndoCheckoutException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryUpdateException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryVersionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.OdmParsingException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardImportParsingException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationMessage;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * The controlled terminology dictionaries: a dictionary has code lists, each with its terms. It is created by an
 * import (in progress until its first check-in), published by check-in (versions 1.0, 2.0 ...), and changed in a
 * checked-out copy of its latest published version. Reading is open to every user; every change needs the privilege
 * to manage standards.
 * <p>
 * Imports and exports use one data set (CSV text in a .sas7bdat file) with a row per term and the variables of
 * DictionaryServiceConstants (DS_*): the dictionary's, the code list's (codelist_code identifies a code list) and
 * the term's.
 */
@Transactional
public class DictionaryServiceImpl implements DictionaryService {

	/**
	 * Every DAO lookup here and the insertEntity in createDictionary pass this kind, which keeps
	 * dictionary rows apart from rows of other kinds the DAO holds.
	 */
	static final String KIND = "DICTIONARY";

	/** The code list variables of the data sets and the attribute names they are stored under. */
	private static final String[][] CODELIST_ATTRIBUTES = {
			{ DictionaryServiceConstants.DS_CODELIST_CODE, DictionaryServiceConstants.CODELIST_CODE },
			{ DictionaryServiceConstants.DS_CODELIST_DESCRIPTION, DictionaryServiceConstants.CODELIST_DESCRIPTION },
			{ DictionaryServiceConstants.DS_CODELIST_EXTENSIBLE, DictionaryServiceConstants.CODELIST_CANEXTEND },
			{ DictionaryServiceConstants.DS_CODELIST_EXTENSIBLE_STUDY, DictionaryServiceConstants.CODELIST_CANEXTENDSTUDY },
			{ DictionaryServiceConstants.DS_CODELIST_SUBSETTABLE, DictionaryServiceConstants.CODELIST_CANSUBSET },
			{ DictionaryServiceConstants.DS_CODELIST_DATATYPE, DictionaryServiceConstants.CODELIST_DATATYPE },
			{ DictionaryServiceConstants.DS_CODELIST_SASFORMATNAME, DictionaryServiceConstants.CODELIST_SASFORMATNAME },
			{ DictionaryServiceConstants.DS_CODELIST_PREFERREDTERM, DictionaryServiceConstants.CODELIST_PREFERREDTERM },
			{ DictionaryServiceConstants.DS_CODELIST_SOURCE_DICTIONARY_NAME, DictionaryServiceConstants.CODELIST_SOURCE_DICTIONARY_NAME } };

	/** The term variables of the data sets (stored as attributes of the term under these names). */
	private static final String[] TERM_VARIABLES = { DictionaryServiceConstants.DS_TERM_CODE,
			DictionaryServiceConstants.DS_TERM_DECODEDVALUE, DictionaryServiceConstants.DS_TERM_DEFINITION,
			DictionaryServiceConstants.DS_TERM_PREFERREDTERM, DictionaryServiceConstants.DS_TERM_SYNONYMS,
			DictionaryServiceConstants.DS_TERM_ORDER, DictionaryServiceConstants.DS_TERM_RANK,
			DictionaryServiceConstants.DS_TERM_EXTENDED };

	/**
	 * All reads and writes of version rows and items go through this DAO; it is injected through
	 * the setter below, as are the other two collaborators.
	 */
	private ClinicalEntityDao clinicalEntityDao;
	/**
	 * Used only by checkManage.
	 */
	private AccessDecisionManager accessDecisionManager;
	/**
	 * Reads import data sets, writes export data sets and writes the validation reports of
	 * imports.
	 */
	private ClinicalDataSetHelper clinicalDataSetHelper;

	@Required
	public void setClinicalEntityDao(ClinicalEntityDao clinicalEntityDao) {
		this.clinicalEntityDao = clinicalEntityDao;
	}

	@Required
	public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
		this.accessDecisionManager = accessDecisionManager;
	}

	@Required
	public void setClinicalDataSetHelper(ClinicalDataSetHelper clinicalDataSetHelper) {
		this.clinicalDataSetHelper = clinicalDataSetHelper;
	}

	// ------------------------------------------------------------------ versions

	private void checkManage() {
		// Every method that changes data calls this before touching any row; none of the read
		// methods call it.
		accessDecisionManager.checkPrivilege(ClinicalPrivileges.PRIVILEGE_MANAGE_STANDARDS);
	}

	/**
	 * With no id, version id or name filter the DAO returns every dictionary version row; a
	 * LinkedHashMap keeps dictionaries in the order of their first returned row, so
	 * getAllDictionaryDescriptors lists them in that order.
	 */
	private Map<String, List<ClinicalEntityRow>> allByDictionary() {
		Map<String, List<ClinicalEntityRow>> m = new LinkedHashMap<String, List<ClinicalEntityRow>>();
		for (ClinicalEntityRow r : clinicalEntityDao.findVersions(KIND, null, null, null)) {
			List<ClinicalEntityRow> l = m.get(r.id);
			if (l == null) {
				l = new ArrayList<ClinicalEntityRow>();
				m.put(r.id, l);
			}
			l.add(r);
		}
		return m;
	}

	private List<ClinicalEntityRow> versionsOf(String dictionaryId) throws DictionaryIdNotFoundException {
		// Assert.hasText throws IllegalArgumentException for a null, empty or whitespace-only id
		// before the DAO is queried.
		Assert.hasText(dictionaryId, "Dictionary id is required.");
		List<ClinicalEntityRow> l = clinicalEntityDao.findVersions(KIND, dictionaryId, null, null);
		// An unknown id yields an empty list, turned here into the checked exception; callers rely
		// on a non-empty result, for example v.get(0).name in their error messages.
		if (l.isEmpty()) {
			throw new DictionaryIdNotFoundException(dictionaryId);
		}
		return l;
	}

	private List<ClinicalEntityRow> versionsByName(String name) throws DictionaryNameNotFoundException {
		Assert.hasText(name, "Dictionary name is required.");
		// The name filter is the fourth argument; an unknown name ends in
		// DictionaryNameNotFoundException, not in an empty list.
		List<ClinicalEntityRow> l = clinicalEntityDao.findVersions(KIND, null, null, name);
		if (l.isEmpty()) {
			throw new DictionaryNameNotFoundException(name);
		}
		return l;
	}

	/** The working version of a dictionary when there is one, else its latest published version. */
	private static ClinicalEntityRow current(List<ClinicalEntityRow> versions) {
		// Returns null when the list holds neither a working nor a published version.
		ClinicalEntityRow w = working(versions);
		return w != null ? w : latestOfType(versions, DictionaryVersionType.PUBLISHED);
	}

	private ClinicalEntityRow versionRow(String versionId) throws DictionaryVersionNotFoundException {
		Assert.hasText(versionId, "Dictionary version id is required.");
		// The lookup passes the version id in the third slot, so at most the first matching row is
		// used; an unknown id throws the checked exception instead of returning null.
		List<ClinicalEntityRow> l = clinicalEntityDao.findVersions(KIND, null, versionId, null);
		if (l.isEmpty()) {
			throw new DictionaryVersionNotFoundException(versionId);
		}
		return l.get(0);
	}

	private static ClinicalEntityRow ofType(List<ClinicalEntityRow> versions, DictionaryVersionType type)
			throws DictionaryVersionNotFoundException {
		Assert.notNull(type, "Dictionary version type is required.");
		// Picks the latest version of the type; a missing one is reported with the dictionary id
		// taken from the first row, so versions must not be empty, which versionsOf guarantees.
		ClinicalEntityRow r = latestOfType(versions, type);
		if (r == null) {
			throw new DictionaryVersionNotFoundException(versions.get(0).id, null, type);
		}
		return r;
	}

	private static ClinicalEntityRow ofVersion(List<ClinicalEntityRow> versions, String version)
			throws DictionaryVersionNotFoundException {
		Assert.hasText(version, "Dictionary version is required.");
		// Compares labels such as "2.0" exactly and case-sensitively; a checked-out version has a
		// null label (checkoutDictionary clears it), so it never matches.
		for (ClinicalEntityRow r : versions) {
			if (version.equals(r.version)) {
				return r;
			}
		}
		throw new DictionaryVersionNotFoundException(versions.get(0).id, version);
	}

	/** The working version, which must be checked out to the current user. */
	private ClinicalEntityRow editable(List<ClinicalEntityRow> versions) throws DictionaryUpdateException {
		// Two checks in order: a working version must exist, and it must be held by the caller.
		// Example: if user a holds it and user b calls, the second check throws with the name and
		// a.
		ClinicalEntityRow w = working(versions);
		if (w == null) {
			throw new DictionaryUpdateException(DictionaryMessages.UPDATE_ERROR_NOT_CHECKED_OUT, new Object[] { versions.get(0).name });
		}
		if (!ServerSecurityContext.getCurrentUserId().equals(w.checkedOutBy)) {
			throw new DictionaryUpdateException(DictionaryMessages.UPDATE_ERROR_NOT_CHECKED_OUT_BY_USER,
					new Object[] { w.name, w.checkedOutBy });
		}
		return w;
	}

	/** The working version with the id (a dictionary version id), checked out to the current user. */
	private ClinicalEntityRow editableVersion(String dictionaryVersionId)
			throws DictionaryVersionNotFoundException, DictionaryUpdateException, DictionaryIdNotFoundException {
		// Resolves the version id to its dictionary, then requires that this exact version is the
		// caller's working one; passing the published version's id of a dictionary the caller has
		// checked out still fails with UPDATE_ERROR_NOT_CHECKED_OUT.
		ClinicalEntityRow r = versionRow(dictionaryVersionId);
		ClinicalEntityRow w = editable(versionsOf(r.id));
		if (!w.versionId.equals(r.versionId)) {
			throw new DictionaryUpdateException(DictionaryMessages.UPDATE_ERROR_NOT_CHECKED_OUT, new Object[] { r.name });
		}
		return w;
	}

	private void touch(ClinicalEntityRow r) {
		// Stamps time and user and raises the revision by one before writing the version row, so
		// the revision counts the writes made through touch: a new dictionary starts at 1 and its
		// first term update leaves 2.
		r.lastModified = new Date();
		r.lastModifiedBy = ServerSecurityContext.getCurrentUserId();
		r.revision++;
		clinicalEntityDao.updateVersion(r);
	}

	// ------------------------------------------------------------------ mapping

	private static String stateName(DictionaryStateId id) {
		// DEV and PROD get their own names and every other value falls to "Retired", which among
		// the three values is only RETIRED; a null id throws NullPointerException at the switch.
		switch (id) {
		case DEV:
			return "Development";
		case PROD:
			return "Production";
		default:
			return "Retired";
		}
	}

	/**
	 * Copies the entity and version fields of r, but the published flag, published state, its
	 * comment and currentVersion come from the latest PUBLISHED row in versions. Example: with 1.0
	 * and 2.0 published and a checked-out copy as r, currentVersion is "2.0" while versionInfo
	 * holds a null label and type CHECKEDOUT.
	 */
	private static <T extends DictionaryDescriptor> T fill(T d, ClinicalEntityRow r, List<ClinicalEntityRow> versions) {
		d.setId(r.id);
		d.setName(r.name);
		d.setDescription(r.description);
		d.setStandard(r.standard);
		d.setSource(r.source);
		d.setSourceVersion(r.sourceVersion);
		d.setReleaseDate(r.releaseDate);
		d.setCreated(r.created);
		d.setCreatedBy(r.createdBy);
		// The checked-out flag comes from a non-null holder, not from the version type.
		d.setCheckedOut(r.checkedOutBy != null);
		d.setCheckedOutBy(r.checkedOutBy);
		d.setCheckedOutDate(r.checkedOutDate);
		d.setCurrentComment(r.currentComment);
		d.setRevision(r.revision);
		// valueOf throws IllegalArgumentException for a stored state outside DEV, PROD and
		// RETIRED, and NullPointerException for a null one.
		d.setState(DictionaryStateId.valueOf(r.state));
		d.setStateName(stateName(DictionaryStateId.valueOf(r.state)));
		d.setStateComment(r.stateComment);
		ClinicalEntityRow published = latestOfType(versions, DictionaryVersionType.PUBLISHED);
		d.setPublished(published != null);
		if (published != null) {
			d.setPublishedState(DictionaryStateId.valueOf(published.state));
			d.setPublishedStateName(stateName(DictionaryStateId.valueOf(published.state)));
			d.setPublishedStateComment(published.stateComment);
			d.setCurrentVersion(published.version);
		}
		d.setLastModified(r.lastModified);
		d.setLastModifiedBy(r.lastModifiedBy);
		// True only for a dictionary created by import and not yet checked in.
		d.setInProgress(DictionaryVersionType.INPROGRESS.name().equals(r.type));
		DictionaryVersionInfo vi = new DictionaryVersionInfo();
		vi.setVersionId(r.versionId);
		vi.setVersion(r.version);
		// The stored type must be one of the enum names, or valueOf throws
		// IllegalArgumentException.
		vi.setType(DictionaryVersionType.valueOf(r.type));
		d.setVersionInfo(vi);
		return d;
	}

	private static DictionaryDescriptor toDescriptor(ClinicalEntityRow r, List<ClinicalEntityRow> versions) {
		// The generic fill lets both this method and toDictionary share the mapping while keeping
		// their own return types.
		return fill(new DictionaryDescriptor(r.id, r.name), r, versions);
	}

	private Dictionary toDictionary(ClinicalEntityRow r, List<ClinicalEntityRow> versions) {
		Dictionary d = fill(new Dictionary(r.id, r.name), r, versions);
		// Loads every code list of r's version with all of its terms, so the cost grows with the
		// size of the version.
		d.setCodelists(new ArrayList<CodeList>(codeLists(r, null)));
		return d;
	}

	/**
	 * Finds the first attribute whose name matches exactly; a missing attribute and an attribute
	 * with a null value both give null.
	 */
	private static String text(ClinicalItemRow i, String name) {
		for (StandardAttributeValue a : i.attributes) {
			if (a.getName().equals(name)) {
				return a.getValue() == null ? null : a.getValue().toString();
			}
		}
		return null;
	}

	private static Term toTerm(ClinicalItemRow i, String dictionaryId) {
		// The item's name holds the coded value, as readDataSet and toTermItem store it there.
		Term t = new Term(i.id, i.name);
		t.setDictionaryId(dictionaryId);
		t.setCodeListId(i.parentId);
		t.setName(i.name);
		t.setShortName(i.shortName);
		t.setCode(text(i, DictionaryServiceConstants.DS_TERM_CODE));
		t.setDecodedValue(text(i, DictionaryServiceConstants.DS_TERM_DECODEDVALUE));
		t.setDefinition(text(i, DictionaryServiceConstants.DS_TERM_DEFINITION));
		t.setPreferredTerm(text(i, DictionaryServiceConstants.DS_TERM_PREFERREDTERM));
		t.setSynonyms(text(i, DictionaryServiceConstants.DS_TERM_SYNONYMS));
		String order = text(i, DictionaryServiceConstants.DS_TERM_ORDER);
		// Order is stored as text, parsed as a double and truncated toward zero: "3", "3.0" and
		// "3.9" all give 3, and "-2.5" gives -2. Non-numeric text throws NumberFormatException,
		// which validate catches to report the row.
		t.setDisplayOrder(order == null ? null : (int) Double.parseDouble(order));
		String rank = text(i, DictionaryServiceConstants.DS_TERM_RANK);
		// Float.valueOf accepts forms such as "1.5" or "1e2"; other text throws
		// NumberFormatException, reported by validate in the same way.
		t.setRankOrder(rank == null ? null : Float.valueOf(rank));
		t.setExtension(text(i, DictionaryServiceConstants.DS_TERM_EXTENDED));
		return t;
	}

	private static ClinicalItemRow toTermItem(Term t, String codeListId, int ordering) {
		// The coded value becomes the item's name and ordering is supplied by the caller; the id
		// is copied so that updateItem can find an existing row.
		ClinicalItemRow i = new ClinicalItemRow(ClinicalItemRow.TERM, codeListId, t.getCodedValue(), ordering);
		i.id = t.getId();
		i.shortName = t.getShortName();
		// The order of these values must match TERM_VARIABLES (code, decoded value, definition,
		// preferred term, synonyms, order, rank, extended); a change to either one alone stores
		// values under the wrong names.
		Object[] values = { t.getCode(), t.getDecodedValue(), t.getDefinition(), t.getPreferredTerm(), t.getSynonyms(),
				t.getDisplayOrder(), t.getRankOrder(), t.getExtension() };
		for (int n = 0; n < TERM_VARIABLES.length; n++) {
			// Null values create no attribute, so text returns null for them on read; an order of
			// 3 is stored as "3" and a rank of 1.5f as "1.5", both of which toTerm parses back.
			if (values[n] != null) {
				i.attributes.add(new StandardAttributeValue(TERM_VARIABLES[n], values[n].toString()));
			}
		}
		return i;
	}

	/** The code lists of a version with their terms; all of them when ids is null. */
	private List<CodeList> codeLists(ClinicalEntityRow r, Collection<String> ids) {
		// Two passes over the items: the first collects the selected code lists, the second
		// attaches each term to its parent, so terms listed before their code list are still
		// placed and terms of unselected code lists are dropped.
		List<ClinicalItemRow> items = clinicalEntityDao.findItems(r.versionId);
		Map<String, CodeList> lists = new LinkedHashMap<String, CodeList>();
		for (ClinicalItemRow i : items) {
			// A null ids collection selects every code list; an empty one selects none.
			if (ClinicalItemRow.CODELIST.equals(i.kind) && (ids == null || ids.contains(i.id))) {
				CodeList c = new CodeList(i.id, i.name, i.shortName);
				c.setDictionaryId(r.id);
				// A new list is built, so changes to the CodeList's attributes do not alter the
				// item's list.
				c.setAttributes(new ArrayList<StandardAttributeValue>(i.attributes));
				lists.put(i.id, c);
			}
		}
		for (ClinicalItemRow i : items) {
			CodeList c = ClinicalItemRow.TERM.equals(i.kind) ? lists.get(i.parentId) : null;
			if (c != null) {
				c.getTerms().add(toTerm(i, r.id));
			}
		}
		for (CodeList c : lists.values()) {
			// The term count is taken from the terms just loaded, not from a stored value.
			c.setTermCount(c.getTerms().size());
		}
		return new ArrayList<CodeList>(lists.values());
	}

	private static CodeListDescriptor toCodeListDescriptor(CodeList c) {
		CodeListDescriptor d = new CodeListDescriptor(c.getId(), c.getName());
		d.setDictionaryId(c.getDictionaryId());
		d.setShortName(c.getShortName());
		d.setTermCount(c.getTermCount());
		// The descriptor gets the same list object as the CodeList, not a copy.
		d.setAttributes(c.getAttributes());
		return d;
	}

	// ------------------------------------------------------------------ reading

	@Override
	@Transactional(readOnly = true)
	public Set<CodeListDescriptor> getCodeListDescriptorsByDictionaryVersionId(String dictionaryVersionId)
			throws DictionaryNotFoundException {
		// A LinkedHashSet keeps the code lists in the order codeLists returns them.
		Set<CodeListDescriptor> s = new LinkedHashSet<CodeListDescriptor>();
		for (CodeList c : codeLists(versionRow(dictionaryVersionId), null)) {
			s.add(toCodeListDescriptor(c));
		}
		return s;
	}

	@Override
	@Transactional(readOnly = true)
	public List<Term> getTermsByCodeListInDictionaryVersionId(String dictionaryVersionId, String codeListId)
			throws CodeListNotFoundException, DictionaryVersionNotFoundException {
		// Uses getCodeListInDictionaryVersion, so a code list id that is not in the version raises
		// CodeListIdNotFoundException instead of giving an empty list.
		return getCodeListInDictionaryVersion(dictionaryVersionId, codeListId).getTerms();
	}

	@Override
	@Transactional(readOnly = true)
	public Dictionary getDictionaryById(String dictionaryId) throws DictionaryNotFoundException {
		List<ClinicalEntityRow> v = versionsOf(dictionaryId);
		// Builds the working version when there is one, else the latest published one.
		return toDictionary(current(v), v);
	}

	@Override
	@Transactional(readOnly = true)
	public Dictionary getDictionaryByName(String dictionaryName) throws DictionaryNotFoundException {
		List<ClinicalEntityRow> v = versionsByName(dictionaryName);
		return toDictionary(current(v), v);
	}

	@Override
	@Transactional(readOnly = true)
	public Dictionary getDictionaryByVersionId(String versionId) throws DictionaryNotFoundException {
		ClinicalEntityRow r = versionRow(versionId);
		// The sibling versions are loaded so that fill can add the published data to the requested
		// version.
		return toDictionary(r, versionsOf(r.id));
	}

	@Override
	@Transactional(readOnly = true)
	public Dictionary getDictionaryWithVersionStateByVersionId(String dictionaryVersionId)
			throws DictionaryVersionNotFoundException {
		ClinicalEntityRow r = versionRow(dictionaryVersionId);
		// Reads the siblings straight from the DAO instead of through versionsOf, so the only
		// checked exception this method can raise is DictionaryVersionNotFoundException.
		return toDictionary(r, clinicalEntityDao.findVersions(KIND, r.id, null, null));
	}

	@Override
	@Transactional(readOnly = true)
	public boolean dictionaryExists(String name) {
		// A null name returns false without a query; an empty name is passed to the DAO unchecked.
		return name != null && !clinicalEntityDao.findVersions(KIND, null, null, name).isEmpty();
	}

	@Override
	@Transactional(readOnly = true)
	public boolean dictionaryVersionExists(String version) {
		// The argument goes in the version-id slot, the same slot versionRow uses.
		return version != null && !clinicalEntityDao.findVersions(KIND, null, version, null).isEmpty();
	}

	@Override
	@Transactional(readOnly = true)
	public List<DictionaryDescriptor> getAllDictionaryDescriptors() {
		List<DictionaryDescriptor> l = new ArrayList<DictionaryDescriptor>();
		for (List<ClinicalEntityRow> v : allByDictionary().values()) {
			// One descriptor per dictionary, built from its current version.
			l.add(toDescriptor(current(v), v));
		}
		return l;
	}

	@Override
	@Transactional(readOnly = true)
	public DictionaryDescriptor getDictionaryDescriptorById(String dictionaryId) throws DictionaryNotFoundException {
		List<ClinicalEntityRow> v = versionsOf(dictionaryId);
		return toDescriptor(current(v), v);
	}

	@Override
	@Transactional(readOnly = true)
	public DictionaryInfo getDictionaryInfoById(String dictionaryId) throws DictionaryNotFoundException {
		// The descriptor is returned as the DictionaryInfo, so the same lookup and errors apply.
		return getDictionaryDescriptorById(dictionaryId);
	}

	@Override
	@Transactional(readOnly = true)
	public String getDictionaryNameById(String dictionaryId) throws DictionaryIdNotFoundException {
		// Takes the name from whichever version row the DAO returns first.
		return versionsOf(dictionaryId).get(0).name;
	}

	@Override
	@Transactional(readOnly = true)
	public DictionaryDescriptor getDictionaryDescriptorByIdAndVersionType(String dictionaryId, DictionaryVersionType versionType)
			throws DictionaryVersionNotFoundException {
		List<ClinicalEntityRow> v;
		try {
			v = versionsOf(dictionaryId);
		} catch (DictionaryIdNotFoundException e) {
			throw new DictionaryVersionNotFoundException(dictionaryId, null, versionType);
		}
		return toDescriptor(ofType(v, versionType), v);
	}

	@Override
	@Transactional(readOnly = true)
	public DictionaryDescriptor getDictionaryDescriptorByVersionId(String dictionaryVersionId) throws DictionaryNotFoundException {
		ClinicalEntityRow r = versionRow(dictionaryVersionId);
		return toDescriptor(r, versionsOf(r.id));
	}

	@Override
	@Transactional(readOnly = true)
	public DictionaryDescriptor getDictionaryDescriptorByName(String dictionaryName) throws DictionaryNotFoundException {
		List<ClinicalEntityRow> v = versionsByName(dictionaryName);
		return toDescriptor(current(v), v);
	}

	@Override
	@Transactional(readOnly = true)
	public DictionaryDescriptor getDictionaryDescriptorByNameAndVersionType(String dictionaryName, DictionaryVersionType versionType)
			throws DictionaryNotFoundException {
		List<ClinicalEntityRow> v = versionsByName(dictionaryName);
		// ofType throws DictionaryVersionNotFoundException when the dictionary has no version of
		// that type.
		return toDescriptor(ofType(v, versionType), v);
	}

	@Override
	@Transactional(readOnly = true)
	public List<DictionaryDescriptor> getVersionsByDictionaryId(String dictionaryId) throws DictionaryIdNotFoundException {
		List<ClinicalEntityRow> v = versionsOf(dictionaryId);
		List<DictionaryDescriptor> l = new ArrayList<DictionaryDescriptor>();
		// Each version is filled against the whole list, so every descriptor carries the same
		// published state and currentVersion.
		for (ClinicalEntityRow r : v) {
			l.add(toDescriptor(r, v));
		}
		return l;
	}

	@Override
	@Transactional(readOnly = true)
	public DictionaryDescriptor getDictionaryDescriptorByIdAndVersion(String dictionaryId, String version)
			throws DictionaryNotFoundException {
		List<ClinicalEntityRow> v = versionsOf(dictionaryId);
		// version is a label such as "1.0", matched exactly by ofVersion.
		return toDescriptor(ofVersion(v, version), v);
	}

	@Override
	@Transactional(readOnly = true)
	public Dictionary getDictionaryByIdAndVersion(String dictionaryId, String dictionaryVersion) throws DictionaryNotFoundException {
		List<ClinicalEntityRow> v = versionsOf(dictionaryId);
		return toDictionary(ofVersion(v, dictionaryVersion), v);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<CodeList> getCodeListsByDictionaryVersionId(String dictionaryVersionId) throws DictionaryNotFoundException {
		return new LinkedHashSet<CodeList>(codeLists(versionRow(dictionaryVersionId), null));
	}

	@Override
	@Transactional(readOnly = true)
	public Set<CodeList> getCodeListsByDictionaryVersionId(String dicVersionId, Set<String> codeListsToRetrieve)
			throws DictionaryVersionNotFoundException {
		// A null set selects every code list, an empty set none.
		return new LinkedHashSet<CodeList>(codeLists(versionRow(dicVersionId), codeListsToRetrieve));
	}

	@Override
	@Transactional(readOnly = true)
	public Dictionary getDictionaryByIdAndVersionType(String dictionaryId, DictionaryVersionType versionType)
			throws DictionaryNotFoundException {
		List<ClinicalEntityRow> v = versionsOf(dictionaryId);
		return toDictionary(ofType(v, versionType), v);
	}

	@Override
	@Transactional(readOnly = true)
	public List<DictionaryDescriptor> getLatestVersionOfDictionaryDescriptorsByType(DictionaryVersionType versionType) {
		// A null type fails with IllegalArgumentException before any query.
		Assert.notNull(versionType, "Dictionary version type is required.");
		List<DictionaryDescriptor> l = new ArrayList<DictionaryDescriptor>();
		for (List<ClinicalEntityRow> v : allByDictionary().values()) {
			// Dictionaries without a version of the type are skipped, not reported.
			ClinicalEntityRow r = latestOfType(v, versionType);
			if (r != null) {
				l.add(toDescriptor(r, v));
			}
		}
		return l;
	}

	@Override
	@Transactional(readOnly = true)
	public List<DictionaryDescriptor> getLatestPublishedVersionOfDictionaryDescriptorsByStandardType(String standardType) {
		List<DictionaryDescriptor> l = new ArrayList<DictionaryDescriptor>();
		for (DictionaryDescriptor d : getLatestVersionOfDictionaryDescriptorsByType(DictionaryVersionType.PUBLISHED)) {
			// The standard is matched ignoring case; a dictionary with no standard, or a null
			// standardType, never matches.
			if (d.getStandard() != null && d.getStandard().equalsIgnoreCase(standardType)) {
				l.add(d);
			}
		}
		return l;
	}

	@Override
	@Transactional(readOnly = true)
	public List<DictionaryDescriptor> getDictionaryDescriptorsOfAllVersionTypesByStandardType(String standardType) {
		List<DictionaryDescriptor> l = new ArrayList<DictionaryDescriptor>();
		for (List<ClinicalEntityRow> v : allByDictionary().values()) {
			for (ClinicalEntityRow r : v) {
				// Every version is checked, not only the latest, so a dictionary appears once for
				// each of its versions whose standard matches.
				if (r.standard != null && r.standard.equalsIgnoreCase(standardType)) {
					l.add(toDescriptor(r, v));
				}
			}
		}
		return l;
	}

	/** The latest published version of each dictionary that is not retired. */
	@Override
	@Transactional(readOnly = true)
	public List<DictionaryDescriptor> getLatestVersionOfStudyAssociableDictionaryDescriptors() {
		List<DictionaryDescriptor> l = new ArrayList<DictionaryDescriptor>();
		for (DictionaryDescriptor d : getLatestVersionOfDictionaryDescriptorsByType(DictionaryVersionType.PUBLISHED)) {
			// The state here is that of the latest published row itself, since each descriptor was
			// filled from that row.
			if (d.getState() != DictionaryStateId.RETIRED) {
				l.add(d);
			}
		}
		return l;
	}

	@Override
	@Transactional(readOnly = true)
	public CodeListDescriptor getCodeListDescriptorByNameInDictionaryVersion(String dictionaryVersionId, String codeListName)
			throws CodeListNotFoundException, DictionaryVersionNotFoundException {
		return toCodeListDescriptor(getCodeListByNameInDictionaryVersion(dictionaryVersionId, codeListName));
	}

	@Override
	@Transactional(readOnly = true)
	public CodeList getCodeListByNameInDictionaryVersion(String dictionaryVersionId, String codeListName)
			throws CodeListNotFoundException, DictionaryVersionNotFoundException {
		for (CodeList c : codeLists(versionRow(dictionaryVersionId), null)) {
			// The first code list whose name matches ignoring case is returned; a null
			// codeListName never matches and ends in CodeListNameNotFoundException.
			if (c.getName().equalsIgnoreCase(codeListName)) {
				return c;
			}
		}
		throw new CodeListNameNotFoundException(codeListName);
	}

	@Override
	@Transactional(readOnly = true)
	public CodeList getCodeListInDictionaryVersion(String dicVersionId, String codeListId)
			throws CodeListIdNotFoundException, DictionaryVersionNotFoundException {
		// Filtering by the single id gives an empty list when the version has no code list with
		// that id.
		List<CodeList> l = codeLists(versionRow(dicVersionId), Collections.singleton(codeListId));
		if (l.isEmpty()) {
			throw new CodeListIdNotFoundException(codeListId);
		}
		return l.get(0);
	}

	/** Whether the version has a code list with the name, short name or id. */
	@Override
	@Transactional(readOnly = true)
	public boolean codelistExists(String dicVersionId, String nameOrIds) {
		// Items are read without checking that the version exists, so an unknown version id gives
		// false rather than an exception. The id is compared exactly, the name and short name
		// ignoring case; a null nameOrIds throws NullPointerException at the first code list.
		for (ClinicalItemRow i : clinicalEntityDao.findItems(dicVersionId)) {
			if (ClinicalItemRow.CODELIST.equals(i.kind) && (nameOrIds.equals(i.id) || nameOrIds.equalsIgnoreCase(i.name)
					|| nameOrIds.equalsIgnoreCase(i.shortName))) {
				return true;
			}
		}
		return false;
	}

	@Override
	@Transactional(readOnly = true)
	public List<Term> getTermsForCodeListsInDictionaryVersionId(String dictionaryVersionId, Collection<String> codeListIds)
			throws DictionaryVersionNotFoundException {
		// The terms come grouped by code list, in code-list order.
		List<Term> l = new ArrayList<Term>();
		for (CodeList c : codeLists(versionRow(dictionaryVersionId), codeListIds)) {
			l.addAll(c.getTerms());
		}
		return l;
	}

	/** The attributes that the dictionary data sets hold for the terms of a version. */
	@Override
	@Transactional(readOnly = true)
	public List<DictionaryAttributeMetadata> getModelVariableAttributes(String dictionaryVersionId) {
		// The result does not depend on dictionaryVersionId: the coded value comes first, then
		// each term variable, giving nine entries, with order and rank typed "Float" and all
		// others "String".
		List<DictionaryAttributeMetadata> l = new ArrayList<DictionaryAttributeMetadata>();
		l.add(new DictionaryAttributeMetadata(DictionaryServiceConstants.DS_TERM_CODEDVALUE,
				DictionaryServiceConstants.TERM_CODEDVALUE, "String"));
		for (String v : TERM_VARIABLES) {
			l.add(new DictionaryAttributeMetadata(v, v, DictionaryServiceConstants.DS_TERM_ORDER.equals(v)
					|| DictionaryServiceConstants.DS_TERM_RANK.equals(v) ? "Float" : "String"));
		}
		return l;
	}

	// ------------------------------------------------------------------ states

	@Override
	public List<com.ralnoro.lsaf.svcs.clinical.dictionary.client.ImportSourceType> getSupportedImportSourceTypes() {
		// readDataSet rejects every other source type.
		return Collections.singletonList(ImportSourceType.DATASET);
	}

	@Override
	public Set<DictionaryState> getDictionaryStates() {
		return getAllDictionaryStates();
	}

	@Override
	public Set<DictionaryState> getAllDictionaryStates() {
		Set<DictionaryState> s = new LinkedHashSet<DictionaryState>();
		// One state per enum value, in declaration order DEV, PROD, RETIRED.
		for (DictionaryStateId id : DictionaryStateId.values()) {
			s.add(new DictionaryState(id, stateName(id)));
		}
		return s;
	}

	@Override
	public DictionaryState getDictionaryState(DictionaryStateId dictionaryStateId) {
		// A null id gives null instead of an exception.
		return dictionaryStateId == null ? null : new DictionaryState(dictionaryStateId, stateName(dictionaryStateId));
	}

	@Override
	public DictionaryStateId getInitialState() {
		// createDictionary stores this state on each new dictionary.
		return DictionaryStateId.DEV;
	}

	@Override
	public void setDictionaryState(DictionaryUpdateStateInfo info) throws DictionaryIdNotFoundException, DictionaryStateException {
		Assert.notNull(info, "State information is required.");
		// A missing state is reported before the privilege is checked and before the dictionary is
		// looked up.
		if (info.getStateId() == null) {
			throw new DictionaryStateException(DictionaryMessages.SET_DICTIONARY_STATE_MISSING_STATE, null);
		}
		checkManage();
		List<ClinicalEntityRow> v = versionsOf(info.getDictionaryId());
		// Refused while a CHECKEDOUT version exists; an in-progress dictionary passes this test
		// but fails the next one, as it has no published version.
		if (latestOfType(v, DictionaryVersionType.CHECKEDOUT) != null) {
			throw new DictionaryStateException(DictionaryMessages.SET_DICTIONARY_STATE_ERROR_CHECKED_OUT, new Object[] { v.get(0).name });
		}
		ClinicalEntityRow p = latestOfType(v, DictionaryVersionType.PUBLISHED);
		if (p == null) {
			throw new DictionaryStateException(DictionaryMessages.REVERT_STATE_ERROR_NOT_PUBLISHED, new Object[] { v.get(0).name });
		}
		// The state is stored on the latest published row only; a later check-out copies that row,
		// so the working copy starts with the same state.
		p.state = info.getStateId().name();
		// The comment is replaced as given, so null, as revertDictionaryState passes, clears it.
		p.stateComment = info.getComment();
		touch(p);
	}

	@Override
	public void revertDictionaryState(String dictionaryId, String dictionaryStateId)
			throws DictionaryStateException, DictionaryNotFoundException, DictionaryCheckoutException {
		// The state arrives as an enum name; a name that is not DEV, PROD or RETIRED makes valueOf
		// below throw IllegalArgumentException, after any checkout has already been discarded.
		Assert.hasText(dictionaryStateId, "Dictionary state is required.");
		checkManage();
		// Any checkout is discarded first, whoever holds it, because setDictionaryState refuses to
		// run while a CHECKEDOUT version exists.
		ClinicalEntityRow w = latestOfType(versionsOf(dictionaryId), DictionaryVersionType.CHECKEDOUT);
		if (w != null) {
			discardCheckout(w);
		}
		setDictionaryState(new DictionaryUpdateStateInfo(dictionaryId, DictionaryStateId.valueOf(dictionaryStateId), null));
	}

	// ------------------------------------------------------------------ changes

	@Override
	public void deleteDictionary(String dictionaryId) throws DictionaryNotFoundException, DictionaryDeleteException {
		checkManage();
		List<ClinicalEntityRow> v = versionsOf(dictionaryId);
		// Only a CHECKEDOUT version blocks deletion; an in-progress dictionary is not of that
		// type, so it can be deleted.
		if (latestOfType(v, DictionaryVersionType.CHECKEDOUT) != null) {
			throw new DictionaryDeleteException(dictionaryId, DictionaryMessages.DELETE_DICTIONARY_ERROR_CHECKED_OUT,
					new Object[] { v.get(0).name });
		}
		// The whole entity is removed by dictionary id in one call, not version by version.
		clinicalEntityDao.deleteEntity(dictionaryId);
	}

	private void rename(ClinicalEntityRow r, String name) throws DictionaryNameExistsException {
		// A null or unchanged name skips the check and leaves the row alone.
		if (name != null && !name.equals(r.name)) {
			List<ClinicalEntityRow> named = clinicalEntityDao.findVersions(KIND, null, null, name);
			// The name counts as taken only when its rows belong to another dictionary, so a name
			// already held by this dictionary never conflicts with itself.
			if (!named.isEmpty() && !named.get(0).id.equals(r.id)) {
				throw new DictionaryNameExistsException(name);
			}
			r.name = name;
		}
	}

	@Override
	public DictionaryDescriptor updateDictionary(DictionaryUpdateInfo info)
			throws DictionaryNotFoundException, DictionaryUpdateException, DictionaryNameExistsException {
		Assert.notNull(info, "Dictionary update information is required.");
		checkManage();
		// No checkout is needed: the change lands on the working version if there is one,
		// otherwise on the latest published row.
		ClinicalEntityRow r = current(versionsOf(info.getDictionaryId()));
		rename(r, info.getName());
		// The description is written even when null, which clears it.
		r.description = info.getDescription();
		// Entity fields are written first, then touch writes the version row with its new stamp
		// and revision.
		clinicalEntityDao.updateEntity(r);
		touch(r);
		// Re-read, so the result shows what was stored.
		return getDictionaryDescriptorById(r.id);
	}

	@Override
	public DictionaryDescriptor updateDictionaryProperties(DictionaryDescriptor descriptor)
			throws DictionaryNotFoundException, DictionaryNameExistsException {
		Assert.notNull(descriptor, "Dictionary is required.");
		checkManage();
		ClinicalEntityRow r = current(versionsOf(descriptor.getId()));
		rename(r, descriptor.getName());
		// All five properties are copied unconditionally, so a null in the descriptor overwrites
		// the stored value.
		r.description = descriptor.getDescription();
		r.standard = descriptor.getStandard();
		r.source = descriptor.getSource();
		r.sourceVersion = descriptor.getSourceVersion();
		r.releaseDate = descriptor.getReleaseDate();
		clinicalEntityDao.updateEntity(r);
		touch(r);
		return getDictionaryDescriptorById(r.id);
	}

	@Override
	public DictionaryDescriptor checkoutDictionary(String dictionaryId) throws DictionaryNotFoundException, DictionaryCheckoutException {
		checkManage();
		List<ClinicalEntityRow> v = versionsOf(dictionaryId);
		String user = ServerSecurityContext.getCurrentUserId();
		ClinicalEntityRow w = working(v);
		if (w != null) {
			// Checking out again as the same user returns the existing working version instead of
			// failing; an in-progress dictionary is already checked out to its creator.
			if (user.equals(w.checkedOutBy)) {
				return toDescriptor(w, v);
			}
			throw new DictionaryCheckoutException(DictionaryMessages.CHECKOUT_ERROR_CHECKEDOUT_TO_ANOTHER_USER,
					new Object[] { w.name, w.checkedOutBy });
		}
		ClinicalEntityRow p = latestOfType(v, DictionaryVersionType.PUBLISHED);
		// A retired dictionary cannot be checked out.
		if (DictionaryStateId.RETIRED.name().equals(p.state)) {
			throw new DictionaryCheckoutException(DictionaryMessages.CHECKOUT_ERROR_NOT_EDITABLE, new Object[] { p.name });
		}
		// copyItems below takes p.versionId as the target once the row has been inserted as a new
		// version, so the source version id is kept here first.
		String fromVersion = p.versionId;
		Date now = new Date();
		// The holder is written at entity level before the row is reused, so both the published
		// row and the new working row report the checkout.
		p.checkedOutBy = user;
		p.checkedOutDate = now;
		clinicalEntityDao.updateEntity(p);
		// The label stays empty until check-in assigns the next number; the revision is carried
		// over from the published row unchanged.
		p.version = null;
		p.type = DictionaryVersionType.CHECKEDOUT.name();
		p.versionComment = null;
		p.versionCreated = now;
		p.versionCreatedBy = user;
		p.lastModified = now;
		p.lastModifiedBy = user;
		clinicalEntityDao.insertVersion(p);
		// The working copy starts with the same code lists and terms as the published version it
		// was cloned from.
		clinicalEntityDao.copyItems(fromVersion, p.versionId);
		return getDictionaryDescriptorById(dictionaryId);
	}

	@Override
	public DictionaryDescriptor checkinDictionary(String dictionaryId, String checkinComment)
			throws DictionaryNotFoundException, DictionaryCheckinException {
		checkManage();
		List<ClinicalEntityRow> v = versionsOf(dictionaryId);
		ClinicalEntityRow w = working(v);
		// Check-in needs a working version held by the caller; an in-progress dictionary qualifies
		// as well as a checked-out one.
		if (w == null) {
			throw new DictionaryCheckinException(DictionaryMessages.CHECKIN_ERROR_NOT_IN_CHECKEDOUT_STATE, new Object[] { v.get(0).name });
		}
		if (!ServerSecurityContext.getCurrentUserId().equals(w.checkedOutBy)) {
			throw new DictionaryCheckinException(DictionaryMessages.CHECKIN_ERROR_NOT_CHECKEDOUT_TO_USER,
					new Object[] { w.name, w.checkedOutBy });
		}
		// The new label is the count of non-working versions plus one: with 1.0 and 2.0 published
		// the working copy becomes "3.0", and a dictionary checked in for the first time becomes
		// "1.0".
		int published = 0;
		for (ClinicalEntityRow r : v) {
			if (!isWorking(r)) {
				published++;
			}
		}
		w.version = (published + 1) + ".0";
		// An in-progress version becomes PUBLISHED in the same way as a checked-out one.
		w.type = DictionaryVersionType.PUBLISHED.name();
		w.versionComment = checkinComment;
		// touch writes the version row with the label, type and comment; the checkout fields and
		// current comment are entity fields and are written next by updateEntity.
		touch(w);
		w.checkedOutBy = null;
		w.checkedOutDate = null;
		// The check-in comment becomes both the version comment and the dictionary's current
		// comment.
		w.currentComment = checkinComment;
		clinicalEntityDao.updateEntity(w);
		return getDictionaryDescriptorById(dictionaryId);
	}

	private void discardCheckout(ClinicalEntityRow w) {
		// The version row is deleted first; the row object still carries the dictionary id, so it
		// can then clear the holder at entity level.
		clinicalEntityDao.deleteVersion(w.versionId);
		w.checkedOutBy = null;
		w.checkedOutDate = null;
		clinicalEntityDao.updateEntity(w);
	}

	@Override
	public DictionaryDescriptor undoCheckoutDictionary(String dictionaryId)
			throws DictionaryNotFoundException, DictionaryUndoCheckoutException {
		checkManage();
		List<ClinicalEntityRow> v = versionsOf(dictionaryId);
		// Only a CHECKEDOUT version is discarded, so an in-progress dictionary cannot be undone
		// this way; any user with the privilege can discard, not only the holder.
		ClinicalEntityRow w = latestOfType(v, DictionaryVersionType.CHECKEDOUT);
		if (w == null) {
			throw new DictionaryUndoCheckoutException(DictionaryMessages.UNDO_CHECKOUT_ERROR_NOT_CHECKED_OUT,
					new Object[] { v.get(0).name });
		}
		discardCheckout(w);
		return getDictionaryDescriptorById(dictionaryId);
	}

	// ------------------------------------------------------------------ import from a data set

	/** The code lists (with ids) and terms of the data set, in the order of its rows. */
	private List<ClinicalItemRow> readDataSet(ImportSourceType type, String path, String version,
			ClinicalConstants.SourceLocation location) throws DictionaryImportException, IOException,
			RepositoryItemNotFoundException, WorkspaceItemNotFoundException {
		Assert.hasText(path, "Source file path is required.");
		// Only DATASET is accepted; a null type is reported with a null name in the message.
		if (type != ImportSourceType.DATASET) {
			throw new DictionaryImportException(DictionaryMessages.IMPORT_INVALID_FILE_FORMAT,
					new Object[] { type == null ? null : type.getName() });
		}
		ClinicalDataSetHelper.Table t = clinicalDataSetHelper.read(path, version, location);
		// Both the code list name and coded value columns must exist; the first one missing is
		// reported.
		for (String required : new String[] { DictionaryServiceConstants.DS_CODELIST_NAME,
				DictionaryServiceConstants.DS_TERM_CODEDVALUE }) {
			if (t.indexOf(required) < 0) {
				throw new DictionaryImportException(DictionaryMessages.IMPORT_MISSING_REQUIRED_COLUMNS, new Object[] { required });
			}
		}
		// A data set with columns but no rows is rejected.
		if (t.rows.isEmpty()) {
			throw new DictionaryImportException(DictionaryMessages.IMPORT_CONTAINS_NO_DATA, new Object[] { path });
		}
		Map<String, ClinicalItemRow> lists = new LinkedHashMap<String, ClinicalItemRow>();
		List<ClinicalItemRow> terms = new ArrayList<ClinicalItemRow>();
		for (String[] row : t.rows) {
			String name = t.value(row, DictionaryServiceConstants.DS_CODELIST_NAME);
			String code = t.value(row, DictionaryServiceConstants.DS_CODELIST_CODE);
			// Rows are grouped by code list code when present, else by name, else by "", all
			// upper-cased: codes "c1" and "C1" share one code list, as do rows without a code
			// named "Sex" and "SEX".
			String key = (code != null ? code : name == null ? "" : name).toUpperCase();
			ClinicalItemRow list = lists.get(key);
			if (list == null) {
				// A code list is built from the first row of its group; the code list values of
				// later rows in the group are ignored, and ordering counts code lists from 1.
				list = new ClinicalItemRow(ClinicalItemRow.CODELIST, null, name, lists.size() + 1);
				// A fresh UUID is needed now so that terms can point to their code list through
				// parentId before anything is stored.
				list.id = java.util.UUID.randomUUID().toString();
				list.shortName = t.value(row, DictionaryServiceConstants.DS_CODELIST_SHORTNAME);
				for (String[] a : CODELIST_ATTRIBUTES) {
					String value = t.value(row, a[0]);
					if (value != null) {
						list.attributes.add(new StandardAttributeValue(a[1], value));
					}
				}
				lists.put(key, list);
			}
			// Term ordering counts across all rows, not per code list: the third row gets 3 even
			// if it is the first term of its code list.
			ClinicalItemRow term = new ClinicalItemRow(ClinicalItemRow.TERM, list.id,
					t.value(row, DictionaryServiceConstants.DS_TERM_CODEDVALUE), terms.size() + 1);
			for (String v : TERM_VARIABLES) {
				String value = t.value(row, v);
				if (value != null) {
					term.attributes.add(new StandardAttributeValue(v, value));
				}
			}
			terms.add(term);
		}
		// Code lists come first, then terms; validate and the update paths take both kinds from
		// this one list.
		List<ClinicalItemRow> items = new ArrayList<ClinicalItemRow>(lists.values());
		items.addAll(terms);
		return items;
	}

	/** The errors of the content: code lists without name or terms, terms without coded value, duplicates, non-numeric order or rank. */
	private ValidationResult validate(List<ClinicalItemRow> items) {
		List<ValidationMessage> errors = new ArrayList<ValidationMessage>();
		Map<String, String> listNames = new HashMap<String, String>();
		Set<String> names = new HashSet<String>();
		Map<String, Set<String>> values = new HashMap<String, Set<String>>();
		for (ClinicalItemRow i : items) {
			if (ClinicalItemRow.CODELIST.equals(i.kind)) {
				listNames.put(i.id, i.name);
				values.put(i.id, new HashSet<String>());
				// A missing code list name is an error; names that repeat ignoring case are
				// reported once per repeat, as when codes C1 and C2 are both named "Sex".
				if (i.name == null) {
					errors.add(error(DictionaryMessages.VALIDATION_CODELIST_NAME_MISSING));
				} else if (!names.add(i.name.toUpperCase())) {
					errors.add(error(DictionaryMessages.VALIDATION_DUPLICATE_CODELIST, i.name));
				}
			}
		}
		for (ClinicalItemRow i : items) {
			if (ClinicalItemRow.TERM.equals(i.kind)) {
				if (i.name == null) {
					errors.add(error(DictionaryMessages.VALIDATION_TERM_NAME_MISSING, listNames.get(i.parentId)));
				} else if (!values.get(i.parentId).add(i.name)) {
					errors.add(error(DictionaryMessages.VALIDATION_DUPLICATE_TERM, i.name, listNames.get(i.parentId)));
				}
				try {
					// toTerm is called only to check that order and rank parse; its result is
					// discarded.
					toTerm(i, null);
				} catch (NumberFormatException e) {
					ValidationMessage m = new ValidationMessage();
					m.setSeverity(ValidationMessage.Severity.ERROR);
					// This message is not looked up in the bundle: it is the code list name joined
					// to the parse error text.
					m.setProblem(listNames.get(i.parentId) + ": " + e.getLocalizedMessage());
					errors.add(m);
				}
			}
		}
		// Code lists without any counted term are reported; they come from a HashMap, so their
		// order in the report is unspecified.
		for (Map.Entry<String, Set<String>> e : values.entrySet()) {
			if (e.getValue().isEmpty()) {
				errors.add(error(DictionaryMessages.VALIDATION_CODELIST_EMPTY, listNames.get(e.getKey())));
			}
		}
		// Only the error list is filled; the other two lists stay empty, and the result is stamped
		// with the caller and the current time.
		return new ValidationResult(errors, new ArrayList<ValidationMessage>(), new ArrayList<ValidationMessage>(),
				ServerSecurityContext.getCurrentUserId(), new Date());
	}

	private static ValidationMessage error(String code, Object... args) {
		ValidationMessage m = new ValidationMessage();
		m.setSeverity(ValidationMessage.Severity.ERROR);
		// The message is looked up in the dictionary bundle with args filling its placeholders.
		m.setProblem(DictionaryMessages.getAccessor().getMessage(code, args));
		return m;
	}

	/**
	 * Creates the dictionary (in progress, checked out to its creator) from the data set of the params; when the
	 * content has errors, nothing is created and the result holds them.
	 */
	@Override
	public DictionaryDescriptorCreateResult createDictionary(ImportDictionaryParams params, ExportFileCreateInfo exportInfo)
			throws OdmParsingException, RepositoryItemNotFoundException, IOException, DictionaryImportException,
			WorkspaceItemNotFoundException, DictionaryNotFoundException, ClinicalParseException, ValidationReportException,
			DictionaryNameExistsException, StandardImportParsingException {
		Assert.notNull(params, "Import parameters are required.");
		Assert.hasText(params.getName(), "Dictionary name is required.");
		checkManage();
		// The name is checked for uniqueness before the data set is read.
		if (dictionaryExists(params.getName())) {
			throw new DictionaryNameExistsException(params.getName());
		}
		List<ClinicalItemRow> items = readDataSet(params.getImportSourceType(), params.getSrcPath(), params.getSrcVersion(),
				params.getSourceLocation());
		ValidationResult validation = validate(items);
		// With any error nothing is stored and the result holds no descriptor, only the validation
		// and its report path.
		if (validation.getErrorCount() > 0) {
			DictionaryDescriptorCreateResult result = new DictionaryDescriptorCreateResult(null, validation);
			result.setValidationReportPath(clinicalDataSetHelper.writeReport(validation.getErrors(), exportInfo));
			return result;
		}
		Date now = new Date();
		String user = ServerSecurityContext.getCurrentUserId();
		ClinicalEntityRow r = new ClinicalEntityRow();
		r.kind = KIND;
		r.name = params.getName();
		r.description = params.getDescription();
		r.standard = params.getStandard();
		r.created = now;
		r.createdBy = user;
		// The creator holds the new dictionary checked out from the start, which is what lets
		// content changes and check-in run on it.
		r.checkedOutBy = user;
		r.checkedOutDate = now;
		// The entity is inserted first; r.id is never set here, so the id read at the end is the
		// one the insert left on r.
		clinicalEntityDao.insertEntity(r);
		// The version starts as INPROGRESS with no label, revision 1 and the initial state.
		r.type = DictionaryVersionType.INPROGRESS.name();
		r.revision = 1;
		r.state = getInitialState().name();
		r.versionCreated = now;
		r.versionCreatedBy = user;
		r.lastModified = now;
		r.lastModifiedBy = user;
		clinicalEntityDao.insertVersion(r);
		// The items keep the UUIDs and parent links that readDataSet gave them.
		clinicalEntityDao.insertItems(r.versionId, items);
		DictionaryDescriptorCreateResult result = new DictionaryDescriptorCreateResult(getDictionaryDescriptorById(r.id), validation);
		// A report is written on success too, with an empty error list.
		result.setValidationReportPath(clinicalDataSetHelper.writeReport(validation.getErrors(), exportInfo));
		return result;
	}

	/**
	 * Changes the working version from the data set: REPLACE replaces the content, ADD_NEW adds the code lists that
	 * the dictionary does not have, UPDATE also replaces the terms of the code lists it has.
	 */
	@Override
	public DictionaryDescriptorUpdateResult updateDictionaryFromFile(String dictionaryId, UpdateDictionaryFromFileParams params,
			ExportFileCreateInfo exportInfo) throws IOException, RepositoryItemNotFoundException, DictionaryUpdateException,
			DictionaryNotFoundException, OdmParsingException, DictionaryExistsException, DictionaryImportException,
			WorkspaceItemNotFoundException, ClinicalParseException, ValidationReportException, StandardImportParsingException {
		Assert.notNull(params, "Update parameters are required.");
		checkManage();
		// The caller must hold the working version before the file is even read.
		ClinicalEntityRow w = editable(versionsOf(dictionaryId));
		List<ClinicalItemRow> items = readDataSet(params.getSourceType(), params.getSrcPath(), params.getSrcVersion(),
				params.getSrcLocation());
		ValidationResult validation = validate(items);
		// With errors nothing is changed, but the result still carries the current descriptor and
		// the report path.
		if (validation.getErrorCount() == 0) {
			// A null action means REPLACE.
			ClinicalConstants.UpdateAction action = params.getUpdateAction() == null ? ClinicalConstants.UpdateAction.REPLACE
					: params.getUpdateAction();
			Map<String, ClinicalItemRow> existing = new HashMap<String, ClinicalItemRow>();
			List<String> all = new ArrayList<String>();
			// Stored code lists are matched by upper-cased name, not by code as in readDataSet;
			// every item id is kept for REPLACE.
			for (ClinicalItemRow i : clinicalEntityDao.findItems(w.versionId)) {
				all.add(i.id);
				if (ClinicalItemRow.CODELIST.equals(i.kind)) {
					existing.put(i.name.toUpperCase(), i);
				}
			}
			if (action == ClinicalConstants.UpdateAction.REPLACE) {
				// REPLACE deletes every item of the version and inserts all items of the file.
				clinicalEntityDao.deleteItems(all);
				clinicalEntityDao.insertItems(w.versionId, items);
			} else {
				// Example with stored code lists A and B and a file holding B and C: ADD_NEW adds
				// only C, while UPDATE deletes the stored B and adds the file's B and C; A stays
				// in both cases.
				Set<String> take = new HashSet<String>();
				List<String> replaced = new ArrayList<String>();
				for (ClinicalItemRow i : items) {
					if (ClinicalItemRow.CODELIST.equals(i.kind)) {
						ClinicalItemRow old = existing.get(i.name.toUpperCase());
						if (old == null || action == ClinicalConstants.UpdateAction.UPDATE) {
							take.add(i.id);
							if (old != null) {
								replaced.add(old.id);
							}
						}
					}
				}
				// Only the ids of replaced code lists are passed, not those of their terms.
				clinicalEntityDao.deleteItems(replaced);
				List<ClinicalItemRow> toAdd = new ArrayList<ClinicalItemRow>();
				for (ClinicalItemRow i : items) {
					// A file item is taken when it is a chosen code list or a term whose parent is
					// one.
					if (take.contains(i.id) || take.contains(i.parentId)) {
						toAdd.add(i);
					}
				}
				clinicalEntityDao.insertItems(w.versionId, toAdd);
			}
			// The version is stamped only when something was written.
			touch(w);
		}
		DictionaryDescriptorUpdateResult result = new DictionaryDescriptorUpdateResult(getDictionaryDescriptorById(dictionaryId), validation);
		result.setValidationReportPath(clinicalDataSetHelper.writeReport(validation.getErrors(), exportInfo));
		return result;
	}

	// ------------------------------------------------------------------ content changes

	@Override
	public Set<CodeListDescriptor> updateCodeListDescriptors(String dictionaryVersionId,
			Set<CodeListUpdateInfo<CodeListDescriptor>> codeListUpdateInfos)
			throws DictionaryIdNotFoundException, DictionaryUpdateException, DictionaryVersionNotFoundException {
		checkManage();
		// The caller must hold the working version that this id names.
		ClinicalEntityRow w = editableVersion(dictionaryVersionId);
		List<ClinicalItemRow> items = clinicalEntityDao.findItems(w.versionId);
		Map<String, ClinicalItemRow> byId = new HashMap<String, ClinicalItemRow>();
		for (ClinicalItemRow i : items) {
			byId.put(i.id, i);
		}
		Set<String> changed = new HashSet<String>();
		for (CodeListUpdateInfo<CodeListDescriptor> u : codeListUpdateInfos) {
			CodeListDescriptor c = u.getCodeList();
			// A blank or null name stops the call at that entry.
			if (c.getName() == null || c.getName().trim().isEmpty()) {
				throw new DictionaryUpdateException(DictionaryMessages.UPDATE_ERROR_INVALID_CODELIST_NAME, new Object[] { c.getName() });
			}
			// A descriptor whose id is null or not in the version is inserted as a new code list;
			// otherwise the stored one is updated in place.
			ClinicalItemRow old = c.getId() == null ? null : byId.get(c.getId());
			ClinicalItemRow item = new ClinicalItemRow(ClinicalItemRow.CODELIST, null, c.getName(),
					old != null ? old.ordering : items.size() + 1);
			// The id stays null for a new code list; changed.add(item.id) below reads the id left
			// on item after insertItems.
			item.id = old != null ? old.id : null;
			item.shortName = c.getShortName();
			// The descriptor's attributes replace the stored ones wholesale; nothing is merged.
			item.attributes.addAll(c.getAttributes());
			if (old != null) {
				clinicalEntityDao.updateItem(item);
			} else {
				clinicalEntityDao.insertItems(w.versionId, Collections.singletonList(item));
				items.add(item);
				// a new code list takes the terms of the code list that termSource names
				if (u.getTermSource() != null && byId.containsKey(u.getTermSource())) {
					// Each term of the source code list is copied with its name, ordering, short
					// name and attributes under the new code list, without an id, so it is stored
					// as a new item.
					List<ClinicalItemRow> terms = new ArrayList<ClinicalItemRow>();
					for (ClinicalItemRow i : items) {
						if (u.getTermSource().equals(i.parentId)) {
							ClinicalItemRow t = new ClinicalItemRow(ClinicalItemRow.TERM, item.id, i.name, i.ordering);
							t.shortName = i.shortName;
							t.attributes.addAll(i.attributes);
							terms.add(t);
						}
					}
					clinicalEntityDao.insertItems(w.versionId, terms);
				}
			}
			changed.add(item.id);
		}
		// One touch per call, however many code lists changed.
		touch(w);
		Set<CodeListDescriptor> s = new LinkedHashSet<CodeListDescriptor>();
		// The changed code lists are re-read with their terms.
		for (CodeList c : codeLists(w, changed)) {
			s.add(toCodeListDescriptor(c));
		}
		return s;
	}

	/** Adds, changes and removes terms of the working version of the dictionary (entity id: a dictionary version id). */
	@Override
	public Set<Term> updateTerms(ClinicalComponentUpdateInfo<Term> update)
			throws DictionaryIdNotFoundException, DictionaryUpdateException, DictionaryVersionNotFoundException {
		Assert.notNull(update, "Update information is required.");
		checkManage();
		// The entity id is a dictionary version id, which must be the caller's working version.
		ClinicalEntityRow w = editableVersion(update.getEntityId());
		List<ClinicalItemRow> items = clinicalEntityDao.findItems(w.versionId);
		Map<String, ClinicalItemRow> byId = new HashMap<String, ClinicalItemRow>();
		for (ClinicalItemRow i : items) {
			byId.put(i.id, i);
		}
		if (update.getRemovedIds() != null) {
			// Every removed id is checked before any delete, so one unknown id fails the call with
			// nothing removed.
			for (String id : update.getRemovedIds()) {
				if (!byId.containsKey(id)) {
					throw new DictionaryUpdateException(DictionaryMessages.UPDATE_ERROR_INVALID_REMOVE_IDS, new Object[] { id });
				}
			}
			clinicalEntityDao.deleteItems(update.getRemovedIds());
		}
		Set<String> changed = new HashSet<String>();
		if (update.getComponents() != null) {
			for (Term t : update.getComponents()) {
				// A term needs a non-blank coded value.
				if (t.getCodedValue() == null || t.getCodedValue().trim().isEmpty()) {
					throw new DictionaryUpdateException(DictionaryMessages.UPDATE_ERROR_INVALID_TERM_NAME, new Object[] { t.getCodedValue() });
				}
				ClinicalItemRow old = t.getId() == null ? null : byId.get(t.getId());
				// An existing term keeps its stored parent whatever code list id the caller sends;
				// a new term takes the caller's code list id, which must name a code list of this
				// version.
				String listId = old != null ? old.parentId : t.getCodeListId();
				ClinicalItemRow list = listId == null ? null : byId.get(listId);
				if (list == null || !ClinicalItemRow.CODELIST.equals(list.kind)) {
					throw new DictionaryUpdateException(DictionaryMessages.UPDATE_ERROR_PARENT_ID_MISSING, new Object[] { t.getCodedValue() });
				}
				// An existing term keeps its ordering; a new one is numbered after all current
				// items.
				ClinicalItemRow item = toTermItem(t, listId, old != null ? old.ordering : items.size() + 1);
				if (old != null) {
					clinicalEntityDao.updateItem(item);
				} else {
					// The id is cleared, so a term sent with an id the version does not have is
					// inserted as a new term.
					item.id = null;
					clinicalEntityDao.insertItems(w.versionId, Collections.singletonList(item));
					items.add(item);
				}
				changed.add(item.id);
			}
		}
		touch(w);
		Set<Term> s = new LinkedHashSet<Term>();
		// The changed terms are read back by id, so the result reflects what was stored.
		for (ClinicalItemRow i : clinicalEntityDao.findItemsByIds(changed)) {
			s.add(toTerm(i, w.id));
		}
		return s;
	}

	// ------------------------------------------------------------------ export to a data set

	private String export(Dictionary d, ExportFileCreateInfo exportInfo)
			throws RepositoryException, WorkspaceException, ExportException {
		Assert.notNull(exportInfo, "Export file details are required.");
		// The header has 26 columns: six of the dictionary, the code list name and short name,
		// nine code list attributes, the coded value and the eight term variables; each row below
		// is built in the same order.
		List<String> names = new ArrayList<String>(Arrays.asList(DictionaryServiceConstants.DS_DICTIONARY_NAME,
				DictionaryServiceConstants.DS_DICTIONARY_DESCRIPTION, DictionaryServiceConstants.DS_DICTIONARY_SOURCE,
				DictionaryServiceConstants.DS_DICTIONARY_SOURCE_VERSION, DictionaryServiceConstants.DS_DICTIONARY_STANDARD,
				DictionaryServiceConstants.DS_DICTIONARY_RELEASEDATE, DictionaryServiceConstants.DS_CODELIST_NAME,
				DictionaryServiceConstants.DS_CODELIST_SHORTNAME));
		for (String[] a : CODELIST_ATTRIBUTES) {
			names.add(a[0]);
		}
		names.add(DictionaryServiceConstants.DS_TERM_CODEDVALUE);
		names.addAll(Arrays.asList(TERM_VARIABLES));
		ClinicalDataSetHelper.Table t = new ClinicalDataSetHelper.Table(names.toArray(new String[0]));
		// sorted by DICTIONARY_EXPORT_SORT: code list short name, coded value
		List<Object[]> rows = new ArrayList<Object[]>();
		// Only code lists that have terms produce rows, so an empty code list is left out of the
		// file.
		for (CodeList c : d.getCodelists()) {
			for (Term term : c.getTerms()) {
				rows.add(new Object[] { c, term });
			}
		}
		// Sorted by short name, then coded value, with nulls first; List.sort is stable, so ties
		// keep the code list and term order.
		rows.sort((a, b) -> {
			int n = compare(((CodeList) a[0]).getShortName(), ((CodeList) b[0]).getShortName());
			return n != 0 ? n : compare(((Term) a[1]).getCodedValue(), ((Term) b[1]).getCodedValue());
		});
		for (Object[] r : rows) {
			CodeList c = (CodeList) r[0];
			Term term = (Term) r[1];
			List<Object> v = new ArrayList<Object>(Arrays.asList(d.getName(), d.getDescription(), d.getSource(),
					d.getSourceVersion(), d.getStandard(), d.getReleaseDate(), c.getName(), c.getShortName()));
			for (String[] a : CODELIST_ATTRIBUTES) {
				Serializable value = null;
				// If several attributes share a name, the last one wins.
				for (StandardAttributeValue av : c.getAttributes()) {
					if (av.getName().equals(a[1])) {
						value = av.getValue();
					}
				}
				v.add(value);
			}
			// These values follow the coded value and the order of TERM_VARIABLES, matching the
			// header.
			v.addAll(Arrays.asList(term.getCodedValue(), term.getCode(), term.getDecodedValue(), term.getDefinition(),
					term.getPreferredTerm(), term.getSynonyms(), term.getDisplayOrder(), term.getRankOrder(), term.getExtension()));
			String[] row = new String[v.size()];
			for (int i = 0; i < row.length; i++) {
				// Each value becomes its toString text and nulls stay null: an order of 3 is
				// written as "3" and a rank of 1.5 as "1.5", which an import parses back.
				row[i] = v.get(i) == null ? null : v.get(i).toString();
			}
			t.rows.add(row);
		}
		try {
			return clinicalDataSetHelper.write(t, exportInfo);
		} catch (IOException e) {
			// An I/O failure is wrapped in ExportException with its message.
			throw new ExportException(e.getLocalizedMessage(), e);
		}
	}

	private static int compare(String a, String b) {
		// Null sorts before any string, and strings compare case-sensitively, so null comes before
		// "AE" and "AE" before "ae".
		return a == null ? (b == null ? 0 : -1) : b == null ? 1 : a.compareTo(b);
	}

	@Override
	@Transactional(readOnly = true)
	public String exportDictionaryToDataSet(String dictionaryId, ExportFileCreateInfo exportInfo)
			throws DictionaryNotFoundException, RepositoryException, WorkspaceException, ExportException {
		// Exports the current version, which is the working one when it exists.
		return export(getDictionaryById(dictionaryId), exportInfo);
	}

	@Override
	@Transactional(readOnly = true)
	public String exportDictionaryToDataSet(String dictionaryId, String dictionaryVersionId, ExportFileCreateInfo exportInfo)
			throws DictionaryNotFoundException, RepositoryException, WorkspaceException, ExportException {
		// the Java API passes the version (1.0, 2.0 ...) of the dictionary; a version id is taken as well
		List<ClinicalEntityRow> v = versionsOf(dictionaryId);
		// Version ids are tried before labels; if none matches, ofVersion looks the argument up as
		// a label and throws when neither matches.
		for (ClinicalEntityRow r : v) {
			if (r.versionId.equals(dictionaryVersionId)) {
				return export(toDictionary(r, v), exportInfo);
			}
		}
		return export(toDictionary(ofVersion(v, dictionaryVersionId), v), exportInfo);
	}

	@Override
	@Transactional(readOnly = true)
	public String exportDictionaryToDataSet(String dictionaryId, DictionaryVersionType dictionaryVersionType,
			ExportFileCreateInfo exportInfo) throws DictionaryNotFoundException, RepositoryException, WorkspaceException,
			ExportException {
		// Fails with DictionaryVersionNotFoundException when the dictionary has no version of that
		// type.
		return export(getDictionaryByIdAndVersionType(dictionaryId, dictionaryVersionType), exportInfo);
	}
}
