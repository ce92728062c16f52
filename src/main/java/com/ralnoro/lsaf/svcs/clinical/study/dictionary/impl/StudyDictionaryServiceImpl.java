/*
 * Serves reads and changes of a study's code lists by loading the whole list from StudyDao,
 * working on it in memory and saving it back whole. Every change follows the same order: check
 * update access to the study, read the stored revision, load the list, change it, then hand list
 * and revision to store, which reports a conflict when saveMetadata refuses the save. Reads check
 * study access first and return new sets over the loaded list. Data set import builds code lists
 * from table rows in fromRows and merges them the way updateStudyCodeLists does. Export writes one
 * row per term through ClinicalDataSetHelper.
 */
package com.ralnoro.lsaf.svcs.clinical.study.dictionary.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.StudyMetadataUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.common.impl.ClinicalDataSetHelper;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.CodeList;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.CodeListUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.Dictionary;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryMessages;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryService;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryServiceConstants;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryVersionInfo.DictionaryVersionType;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.Term;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.CodeListIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.CodeListNameNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.CodeListNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryImportException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.study.client.Study;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyComponent;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyCodeList;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyCodeListDescriptor;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyCodeListUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyDictionaryConstants;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyDictionaryService;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyDictionaryUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyTerm;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception.StudyCodeListsNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception.StudyDictionaryException;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.server.StudyDictionaryMessages;
import com.ralnoro.lsaf.svcs.clinical.study.impl.StudyAccess;
import com.ralnoro.lsaf.svcs.clinical.study.impl.dao.StudyDao;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyComponentUpdateInfo;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationMessage;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * The dictionary of a study: its code lists with their terms, kept whole with the study's other component metadata
 * ({@link StudyDao#saveMetadata}, component CONTROLLED_TERMINOLOGY). A code list is taken from one of the dictionaries
 * associated with the study (origin INHERITED, priority: the place of the dictionary in the study's list, from 1) or
 * made in the study (origin LOCAL, priority 0); study code lists and terms have identifiers of their own. Short names
 * identify the code lists of a study (ignoring case).
 * <p>
 * Data sets (import and export) have the variables of the dictionary data sets (DictionaryServiceConstants DS_*),
 * a row per term, plus origin and priority on export. On import, a code list that an associated dictionary has (the
 * one named in the row, else the first by priority) is taken from it: with all its terms when the data set gives
 * none, else with the terms of the coded values given; any other code list is a local one with the terms of its rows.
 */
public class StudyDictionaryServiceImpl implements StudyDictionaryService {

	/**
	 * Together with the study and the component CONTROLLED_TERMINOLOGY, these two keys address the
	 * single metadata entry that load, revision and store all read and write.
	 */
	private static final String KEY = "dictionary";
	private static final String KEY2 = "codelists";

	/** The code list variables of the data sets and the attribute names they are stored under. */
	private static final String[][] CODELIST_ATTRIBUTES = {
			{ DictionaryServiceConstants.DS_CODELIST_CODE, DictionaryServiceConstants.CODELIST_CODE },
			{ DictionaryServiceConstants.DS_CODELIST_DESCRIPTION, DictionaryServiceConstants.CODELIST_DESCRIPTION },
			{ DictionaryServiceConstants.DS_CODELIST_EXTENSIBLE, DictionaryServiceConstants.CODELIST_CANEXTEND },
			{ DictionaryServiceConstants.DS_CODELIST_DATATYPE, DictionaryServiceConstants.CODELIST_DATATYPE } };

	/**
	 * The term variables in the order export writes them. The values added per term in
	 * exportStudyDictionaryToDataSet, and the blank padding for code lists without terms, follow
	 * this order and size, so a change here must be matched there.
	 */
	private static final List<String> TERM_VARIABLES = Arrays.asList(DictionaryServiceConstants.DS_TERM_CODEDVALUE,
			DictionaryServiceConstants.DS_TERM_CODE, DictionaryServiceConstants.DS_TERM_DECODEDVALUE,
			DictionaryServiceConstants.DS_TERM_DEFINITION, DictionaryServiceConstants.DS_TERM_PREFERREDTERM,
			DictionaryServiceConstants.DS_TERM_SYNONYMS, DictionaryServiceConstants.DS_TERM_ORDER,
			DictionaryServiceConstants.DS_TERM_RANK, DictionaryServiceConstants.DS_TERM_EXTENDED);

	private StudyAccess studyAccess;
	private StudyDao studyDao;
	private DictionaryService dictionaryService;
	private ClinicalDataSetHelper clinicalDataSetHelper;

	@Required
	public void setStudyAccess(StudyAccess studyAccess) {
		this.studyAccess = studyAccess;
	}

	@Required
	public void setStudyDao(StudyDao studyDao) {
		this.studyDao = studyDao;
	}

	@Required
	public void setDictionaryService(DictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	@Required
	public void setClinicalDataSetHelper(ClinicalDataSetHelper clinicalDataSetHelper) {
		this.clinicalDataSetHelper = clinicalDataSetHelper;
	}

	// ------------------------------------------------------------------ store

	@SuppressWarnings("unchecked")
	private List<StudyCodeList> load(String studyId) {
		// The stored entry comes back untyped and is cast. A study with no entry yet yields a new
		// empty list, so callers can add to the result and store it as the study's first
		// dictionary.
		List<StudyCodeList> l = (List<StudyCodeList>) studyDao.findMetadata(studyId, StudyComponent.CONTROLLED_TERMINOLOGY, KEY, KEY2);
		return l == null ? new ArrayList<StudyCodeList>() : l;
	}

	/**
	 * The revision of the same metadata entry; each change reads it before loading and passes it
	 * to store unchanged.
	 */
	private long revision(String studyId) {
		return studyDao.findMetadataRevision(studyId, StudyComponent.CONTROLLED_TERMINOLOGY, KEY, KEY2);
	}

	/** Stores the code lists when nobody changed them since revision was read; short names must be unique. */
	private void store(String studyId, long revision, List<StudyCodeList> codeLists) throws StudyDictionaryException {
		// Short names are compared upper-cased, so 'AGE' and 'age' collide. A null short name is
		// rejected as well. The check runs before saveMetadata, so a duplicate leaves the stored
		// list as it was.
		Set<String> names = new HashSet<String>();
		for (StudyCodeList c : codeLists) {
			if (c.getShortName() == null || !names.add(c.getShortName().toUpperCase())) {
				throw new StudyDictionaryException("StudyDictionary.duplicateCodeList", new Object[] { c.getShortName() });
			}
		}
		// A false result from saveMetadata means the revision no longer fits and is reported as an
		// update conflict on the study.
		if (!studyDao.saveMetadata(studyId, StudyComponent.CONTROLLED_TERMINOLOGY, KEY, KEY2, revision,
				new ArrayList<StudyCodeList>(codeLists))) {
			throw new StudyDictionaryException("StudyDictionary.updateConflict", new Object[] { studyId });
		}
	}

	/** The code list as one of the study: its own identifier, the study, terms that name it. */
	private static StudyCodeList adopt(String studyId, StudyCodeList c) {
		// Built from the descriptor part of c, then given a new random UUID, so every adoption
		// yields a fresh identifier, even for a code list taken from the study itself. The terms
		// are rebuilt below so that each one points at the new identifier.
		StudyCodeList s = new StudyCodeList((StudyCodeListDescriptor) c);
		s.setId(UUID.randomUUID().toString());
		s.setStudyId(studyId);
		List<StudyTerm> terms = new ArrayList<StudyTerm>();
		// A null term list is treated as empty and gives a code list with termCount 0.
		for (StudyTerm t : c.getTerms() == null ? new ArrayList<StudyTerm>() : c.getTerms()) {
			terms.add(term(studyId, s, t));
		}
		s.setTerms(terms);
		// termCount is taken from the rebuilt list, so the stored count matches the terms actually
		// stored.
		s.setTermCount(terms.size());
		return s;
	}

	/**
	 * Each term takes priority and origin from its code list, gets its own random identifier and
	 * carries the code list's identifier and dictionary identifier. The code list must therefore
	 * already have its final identifier when this is called.
	 */
	private static StudyTerm term(String studyId, StudyCodeList c, Term t) {
		StudyTerm st = new StudyTerm(studyId, t, c.getPriority(), c.getOrigin());
		st.setId(UUID.randomUUID().toString());
		st.setCodeListId(c.getId());
		st.setDictionaryId(c.getDictionaryId());
		return st;
	}

	/**
	 * A code list without a short name never matches, even when shortName is null.
	 */
	private static boolean sameName(StudyCodeListDescriptor c, String shortName) {
		return c.getShortName() != null && c.getShortName().equalsIgnoreCase(shortName);
	}

	/**
	 * Linear scan that returns the index of the first match, or -1 when nothing matches. Callers
	 * use the index to replace in place, which keeps the order of the list.
	 */
	private static int indexOf(List<StudyCodeList> codeLists, Predicate<StudyCodeList> p) {
		for (int i = 0; i < codeLists.size(); i++) {
			if (p.test(codeLists.get(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Merges the code lists into the stored ones: REPLACE replaces them all, ADD_NEW adds those whose short name the
	 * study does not have, UPDATE also replaces those it has.
	 */
	private List<StudyCodeList> merge(String studyId, List<StudyCodeList> stored, Collection<StudyCodeList> codeLists,
			ClinicalConstants.UpdateAction action) {
		// REPLACE starts from an empty list, so stored code lists that are not given are dropped;
		// any other action starts from a copy of the stored list. Example: with AGE and SEX stored
		// and sex and RACE given, ADD_NEW gives AGE, the stored SEX and RACE. UPDATE gives AGE,
		// the given sex and RACE. REPLACE gives sex and RACE.
		List<StudyCodeList> result = action == ClinicalConstants.UpdateAction.REPLACE ? new ArrayList<StudyCodeList>()
				: new ArrayList<StudyCodeList>(stored);
		for (StudyCodeList c : codeLists) {
			// Matching is done against result, not stored. If two given code lists share a short
			// name, the second replaces the first under REPLACE and UPDATE and is dropped under
			// ADD_NEW.
			int i = indexOf(result, s -> sameName(s, c.getShortName()));
			if (i < 0) {
				result.add(adopt(studyId, c));
			} else if (action != ClinicalConstants.UpdateAction.ADD_NEW) {
				result.set(i, adopt(studyId, c));
			}
		}
		return result;
	}

	// ------------------------------------------------------------------ reading

	@Override
	@Transactional(readOnly = true)
	public Set<StudyCodeListDescriptor> getCodeListDescriptorsForStudy(String studyId) throws StudyIdNotFoundException {
		return descriptors(getCodeListsForStudy(studyId));
	}

	/**
	 * The descriptors keep the order of the code lists through a LinkedHashSet.
	 */
	private static Set<StudyCodeListDescriptor> descriptors(Collection<StudyCodeList> codeLists) {
		Set<StudyCodeListDescriptor> s = new LinkedHashSet<StudyCodeListDescriptor>();
		for (StudyCodeList c : codeLists) {
			s.add(new StudyCodeListDescriptor(c));
		}
		return s;
	}

	@Override
	@Transactional(readOnly = true)
	public StudyCodeListDescriptor getCodeListDescriptorForStudy(String studyId, String itemName)
			throws StudyIdNotFoundException, CodeListNotFoundException {
		return new StudyCodeListDescriptor(getCodeListForStudy(studyId, itemName));
	}

	@Override
	@Transactional(readOnly = true)
	public StudyCodeListDescriptor getCodeListDescriptorByIdForStudy(String studyId, String id)
			throws StudyIdNotFoundException, CodeListNotFoundException {
		return new StudyCodeListDescriptor(getCodeListByIdForStudy(studyId, id));
	}

	/** The code list of the short name (ignoring case), else of the name. */
	@Override
	@Transactional(readOnly = true)
	public StudyCodeList getCodeListForStudy(String studyId, String itemName)
			throws StudyIdNotFoundException, CodeListNotFoundException {
		// Two passes, so a short-name match anywhere wins over a name match earlier in the list.
		// Short names compare ignoring case and names compare exactly. Example: with (name 'Sex',
		// short 'X') followed by (name 'N', short 'sex'), itemName 'SEX' returns the second code
		// list.
		Set<StudyCodeList> all = getCodeListsForStudy(studyId);
		for (StudyCodeList c : all) {
			if (sameName(c, itemName)) {
				return c;
			}
		}
		for (StudyCodeList c : all) {
			if (c.getName() != null && c.getName().equals(itemName)) {
				return c;
			}
		}
		throw new CodeListNameNotFoundException(itemName);
	}

	@Override
	@Transactional(readOnly = true)
	public StudyCodeList getCodeListByIdForStudy(String studyId, String id)
			throws StudyIdNotFoundException, CodeListNotFoundException {
		for (StudyCodeList c : getCodeListsForStudy(studyId)) {
			// Each stored code list is expected to carry an identifier here, as adopt gives one.
			// An id that matches no code list ends in CodeListIdNotFoundException.
			if (c.getId().equals(id)) {
				return c;
			}
		}
		throw new CodeListIdNotFoundException(id);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<StudyCodeList> getCodeListsForStudy(String studyId) throws StudyIdNotFoundException {
		// Called for its access check on the study, which is declared to throw
		// StudyIdNotFoundException; its return value is not used.
		studyAccess.getStudyContext(studyId);
		// A new set over the loaded list, so the filtering methods below can remove entries from
		// it without touching the list that load returned.
		return new LinkedHashSet<StudyCodeList>(load(studyId));
	}

	@Override
	@Transactional(readOnly = true)
	public Set<StudyTerm> getCodeListItems(String studyId, String shortName)
			throws StudyIdNotFoundException, CodeListNotFoundException {
		for (StudyCodeList c : getCodeListsForStudy(studyId)) {
			if (sameName(c, shortName)) {
				// Returns a new set over the stored terms of the first code list whose short name
				// matches.
				return new LinkedHashSet<StudyTerm>(c.getTerms());
			}
		}
		throw new CodeListNameNotFoundException(shortName);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<StudyCodeList> getCodeListsUsingShortNamesForStudy(String studyId, Set<String> codelistNames)
			throws StudyIdNotFoundException {
		// The wanted names are upper-cased once so that each code list can be tested by a set
		// lookup that ignores case; every name passed in must be non-null.
		Set<String> names = new HashSet<String>();
		for (String n : codelistNames) {
			names.add(n.toUpperCase());
		}
		Set<StudyCodeList> s = getCodeListsForStudy(studyId);
		// Code lists without a short name are always dropped.
		s.removeIf(c -> c.getShortName() == null || !names.contains(c.getShortName().toUpperCase()));
		return s;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<StudyCodeListDescriptor> getCodeListDescriptorsUsingShortNamesForStudy(String studyId, Set<String> codelistNames)
			throws StudyIdNotFoundException {
		return descriptors(getCodeListsUsingShortNamesForStudy(studyId, codelistNames));
	}

	@Override
	@Transactional(readOnly = true)
	public Set<StudyCodeListDescriptor> getCodeListDescriptorsUsingIdsForStudy(String studyId, Set<String> codeListids)
			throws StudyIdNotFoundException {
		return descriptors(getCodeListsUsingIdsForStudy(studyId, codeListids));
	}

	@Override
	@Transactional(readOnly = true)
	public Set<StudyCodeList> getCodeListsUsingIdsForStudy(String studyId, Collection<String> codeListids)
			throws StudyIdNotFoundException {
		Set<StudyCodeList> s = getCodeListsForStudy(studyId);
		// Ids are matched exactly, and ids the study lacks are ignored here, unlike in
		// getTermsForStudy.
		s.removeIf(c -> !codeListids.contains(c.getId()));
		return s;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<StudyTerm> getTermsForStudy(String studyId, Collection<String> codeListIds)
			throws StudyIdNotFoundException, StudyCodeListsNotFoundException {
		Set<StudyCodeList> lists = getCodeListsUsingIdsForStudy(studyId, codeListIds);
		// Starts from every requested id and strikes out each one found, so what remains are the
		// ids the study lacks. All of them are reported together in request order, and in that
		// case no terms are returned.
		Set<String> missing = new LinkedHashSet<String>(codeListIds);
		Set<StudyTerm> terms = new LinkedHashSet<StudyTerm>();
		for (StudyCodeList c : lists) {
			missing.remove(c.getId());
			terms.addAll(c.getTerms());
		}
		if (!missing.isEmpty()) {
			throw new StudyCodeListsNotFoundException(studyId, "StudyDictionary.codeListsNotFound", new Object[] { missing, studyId });
		}
		return terms;
	}

	// ------------------------------------------------------------------ changes

	@Override
	@Transactional
	public void updateStudyDictionary(StudyDictionaryUpdateInfo updateInfo)
			throws StudyIdNotFoundException, StudyDictionaryException {
		// The whole dictionary is replaced: code lists not in updateInfo are removed, and each
		// given one gets new identifiers through merge.
		Assert.notNull(updateInfo, "Study dictionary update information is required.");
		updateStudyCodeLists(updateInfo.getStudyId(), updateInfo.getCodeLists(), ClinicalConstants.UpdateAction.REPLACE);
	}

	@Override
	@Transactional
	public void updateStudyCodeLists(String studyId, Set<StudyCodeList> codeLists, ClinicalConstants.UpdateAction action)
			throws StudyIdNotFoundException, StudyDictionaryException {
		Assert.notNull(codeLists, "Study code lists are required.");
		Assert.notNull(action, "Update action is required.");
		// The update check on the study comes before the revision is read, and the revision is
		// read before load, so the revision passed to store is never newer than the data being
		// changed.
		studyAccess.getStudyContextForUpdate(studyId);
		long revision = revision(studyId);
		store(studyId, revision, merge(studyId, load(studyId), codeLists, action));
	}

	/**
	 * Changes the descriptors of code lists of the study (known identifiers) and adds new ones; a new code list takes
	 * the terms of the study code list that termSource names.
	 */
	@Override
	@Transactional
	public Set<StudyCodeListDescriptor> updateStudyCodeListDescriptors(
			StudyComponentUpdateInfo<CodeListUpdateInfo<StudyCodeListDescriptor>> studyCodeListDescUpdateInfo)
			throws StudyDictionaryException, StudyIdNotFoundException {
		Assert.notNull(studyCodeListDescUpdateInfo, "Study code list update information is required.");
		String studyId = studyCodeListDescUpdateInfo.getStudyId();
		studyAccess.getStudyContextForUpdate(studyId);
		long revision = revision(studyId);
		List<StudyCodeList> stored = load(studyId);
		Set<StudyCodeListDescriptor> changed = new LinkedHashSet<StudyCodeListDescriptor>();
		for (CodeListUpdateInfo<StudyCodeListDescriptor> u : studyCodeListDescUpdateInfo.getComponents()) {
			StudyCodeListDescriptor d = u.getCodeList();
			// A descriptor with no id, or with an id the study lacks, is treated as a new code
			// list. A known one keeps its place in the list and its stored terms.
			int i = d.getId() == null ? -1 : indexOf(stored, c -> c.getId().equals(d.getId()));
			StudyCodeList c = new StudyCodeList(d);
			if (i >= 0) {
				// For a known code list only the descriptor fields change; the stored term objects
				// are carried over unchanged.
				c.setTerms(stored.get(i).getTerms());
				stored.set(i, c);
			} else {
				// termSource names a stored code list by identifier. adopt then copies its terms
				// with fresh identifiers pointing at the new code list, so the source keeps its
				// own terms. adopt also replaces any id the descriptor carried.
				int source = u.getTermSource() == null ? -1 : indexOf(stored, s -> s.getId().equals(u.getTermSource()));
				if (source >= 0) {
					c.setTerms(stored.get(source).getTerms());
				}
				c = adopt(studyId, c);
				stored.add(c);
			}
			// Set after either branch, so a descriptor naming another study still lands in this
			// one. termCount is recomputed from the terms actually attached.
			c.setStudyId(studyId);
			c.setTermCount(c.getTerms().size());
			// The returned descriptors carry the identifiers assigned here, including those of new
			// code lists, but only reach the caller if store succeeds.
			changed.add(new StudyCodeListDescriptor(c));
		}
		// Nothing is saved until every descriptor has been applied, and a duplicate short name
		// anywhere fails the whole call.
		store(studyId, revision, stored);
		return changed;
	}

	/**
	 * Changes terms of the study (known identifiers) and adds new ones to the code list they name; the terms of the
	 * code lists named as parents that are not among the given ones are removed.
	 */
	@Override
	@Transactional
	public Set<StudyTerm> updateStudyTerms(StudyComponentUpdateInfo<StudyTerm> studyTermUpdateInfo)
			throws StudyIdNotFoundException, StudyDictionaryException {
		Assert.notNull(studyTermUpdateInfo, "Study term update information is required.");
		String studyId = studyTermUpdateInfo.getStudyId();
		studyAccess.getStudyContextForUpdate(studyId);
		long revision = revision(studyId);
		List<StudyCodeList> stored = load(studyId);
		// A null component list counts as empty. When parent ids are given, this removes all terms
		// of those code lists.
		List<StudyTerm> components = studyTermUpdateInfo.getComponents() == null ? new ArrayList<StudyTerm>()
				: studyTermUpdateInfo.getComponents();
		// These are the ids of all given terms across all code lists. New terms add null here,
		// which matches no stored term that has an id.
		Set<String> kept = new HashSet<String>();
		for (StudyTerm t : components) {
			kept.add(t.getId());
		}
		for (StudyCodeList c : stored) {
			if (studyTermUpdateInfo.getParentIds() != null && studyTermUpdateInfo.getParentIds().contains(c.getId())) {
				// Removal happens before the given terms are applied, so a parent code list ends
				// up with exactly its kept terms plus the new ones. Example: parent L holds t1, t2
				// and t3, and t1 and one new term for L are given. t2 and t3 are removed, t1 is
				// replaced in place and the new term is appended.
				c.getTerms().removeIf(t -> !kept.contains(t.getId()));
			}
		}
		Set<StudyTerm> changed = new LinkedHashSet<StudyTerm>();
		for (StudyTerm t : components) {
			// A missing or blank coded value fails the whole call before anything is stored.
			if (t.getCodedValue() == null || t.getCodedValue().trim().isEmpty()) {
				throw new StudyDictionaryException("StudyDictionary.termValueMissing", new Object[] { t.getCodeListId() });
			}
			StudyCodeList owner = null;
			int at = -1;
			for (StudyCodeList c : stored) {
				// Every code list is searched for the term's id, stopping at the first one that
				// holds it; that code list becomes the owner even over the one the term names, so
				// an existing term stays where it is. Without a match, the first code list whose
				// id equals codeListId is the owner, and at ends at -1.
				at = t.getId() == null ? -1 : indexOfTerm(c.getTerms(), t.getId());
				if (at >= 0 || (owner == null && c.getId().equals(t.getCodeListId()))) {
					owner = c;
				}
				if (at >= 0) {
					break;
				}
			}
			if (owner == null) {
				throw new StudyDictionaryException("StudyDictionary.codeListNotFound", new Object[] { t.getCodeListId() });
			}
			// The stored term is rebuilt from the given one with the owner's priority and origin
			// and the owner's identifier. Only new terms get a generated identifier below.
			StudyTerm st = new StudyTerm(studyId, t, owner.getPriority(), owner.getOrigin());
			st.setCodeListId(owner.getId());
			if (at >= 0) {
				owner.getTerms().set(at, st);
			} else {
				st.setId(UUID.randomUUID().toString());
				owner.getTerms().add(st);
			}
			// termCount is refreshed after every change, so the stored count follows the list.
			owner.setTermCount(owner.getTerms().size());
			changed.add(st);
		}
		store(studyId, revision, stored);
		return changed;
	}

	/**
	 * id is the non-null id of a given term, so stored terms without an id never match.
	 */
	private static int indexOfTerm(List<StudyTerm> terms, String id) {
		for (int i = 0; i < terms.size(); i++) {
			if (id.equals(terms.get(i).getId())) {
				return i;
			}
		}
		return -1;
	}

	// ------------------------------------------------------------------ data sets

	@Override
	@Transactional
	public StudyCodeListUpdateResult updateStudyCodeListsFromFile(String studyId, StudyMetadataUpdateInfo dictInfo,
			ExportFileCreateInfo fileInfo) throws StudyIdNotFoundException, DictionaryImportException, RepositoryException,
			ClinicalParseException, StudyDictionaryException, WorkspaceException, ValidationReportException {
		Assert.notNull(dictInfo, "Study metadata update information is required.");
		// Update access to the study is checked before the file is read. The returned context
		// supplies the id, name and path of the study placed in the result.
		RepositoryContext c = studyAccess.getStudyContextForUpdate(studyId);
		ClinicalDataSetHelper.Table t;
		try {
			// An IOException while reading becomes a ClinicalParseException carrying its message;
			// other failures from read pass through unchanged.
			t = clinicalDataSetHelper.read(dictInfo.getSrcPath(), dictInfo.getSrcVersion(), dictInfo.getSourceLocation());
		} catch (IOException e) {
			throw new ClinicalParseException("StudyDictionary.parseFailed", e.getLocalizedMessage());
		}
		// At least one of the short name and name columns is required; the error names the short
		// name column in either case.
		if (t.indexOf(DictionaryServiceConstants.DS_CODELIST_SHORTNAME) < 0 && t.indexOf(DictionaryServiceConstants.DS_CODELIST_NAME) < 0) {
			throw new DictionaryImportException(DictionaryMessages.IMPORT_MISSING_REQUIRED_COLUMNS,
					new Object[] { DictionaryServiceConstants.DS_CODELIST_SHORTNAME });
		}
		if (t.rows.isEmpty()) {
			throw new DictionaryImportException(DictionaryMessages.IMPORT_CONTAINS_NO_DATA, new Object[] { dictInfo.getSrcPath() });
		}
		List<ValidationMessage> errors = new ArrayList<ValidationMessage>();
		// Rows with problems add messages to errors instead of throwing, and the code lists that
		// could be built come back either way.
		List<StudyCodeList> codeLists = fromRows(studyId, t, errors);
		ValidationResult validation = new ValidationResult(errors, new ArrayList<ValidationMessage>(),
				new ArrayList<ValidationMessage>(), ServerSecurityContext.getCurrentUserId(), new Date());
		// Any error leaves the study dictionary untouched: nothing is merged or stored, yet a
		// result and a validation report are still produced.
		if (errors.isEmpty()) {
			long revision = revision(studyId);
			// Without an action, the import replaces the whole dictionary.
			ClinicalConstants.UpdateAction action = dictInfo.getUpdateAction() == null ? ClinicalConstants.UpdateAction.REPLACE
					: dictInfo.getUpdateAction();
			store(studyId, revision, merge(studyId, load(studyId), codeLists, action));
		}
		// The study and the code lists in the result are read after the store, so they show this
		// import when it succeeded and the unchanged dictionary otherwise.
		Study study = new Study(c.getId(), c.getName(), c.getPath());
		studyDao.loadDetails(study);
		StudyCodeListUpdateResult result = new StudyCodeListUpdateResult(study, new LinkedHashSet<StudyCodeList>(load(studyId)), validation);
		// The report is written even when errors is empty, and its path goes into the result.
		result.setValidationReportPath(clinicalDataSetHelper.writeReport(errors, fileInfo));
		return result;
	}

	/** The code lists of the rows (see the class comment); what cannot be taken is reported in errors. */
	private List<StudyCodeList> fromRows(String studyId, ClinicalDataSetHelper.Table t, List<ValidationMessage> errors) {
		// ids holds the study's dictionaries in priority order; a dictionary's priority is its
		// index in ids plus 1, so the first one has priority 1.
		List<String> ids = studyDao.findDictionaryIds(studyId);
		List<Dictionary> dictionaries = new ArrayList<Dictionary>();
		for (String id : ids) {
			try {
				dictionaries.add(dictionaryService.getDictionaryByIdAndVersionType(id, DictionaryVersionType.PUBLISHED));
			} catch (DictionaryNotFoundException e) {
				// a deleted or unpublished dictionary provides no code lists
			}
		}
		Map<String, List<String[]>> rowsByList = new LinkedHashMap<String, List<String[]>>();
		for (String[] row : t.rows) {
			// Rows are grouped by short name, or by name when the short name is null, upper-cased,
			// so rows for 'Sex' and 'SEX' form one code list. A row with neither adds one error
			// and is skipped.
			String name = t.value(row, DictionaryServiceConstants.DS_CODELIST_SHORTNAME);
			name = name != null ? name : t.value(row, DictionaryServiceConstants.DS_CODELIST_NAME);
			if (name == null) {
				errors.add(error("StudyDictionary.validation.codeListNameMissing"));
			} else {
				rowsByList.computeIfAbsent(name.toUpperCase(), k -> new ArrayList<String[]>()).add(row);
			}
		}
		List<StudyCodeList> codeLists = new ArrayList<StudyCodeList>();
		for (List<String[]> rows : rowsByList.values()) {
			// The short name, name and dictionary name of a group come from its first row only;
			// later rows contribute only coded values and terms.
			String[] first = rows.get(0);
			String shortName = t.value(first, DictionaryServiceConstants.DS_CODELIST_SHORTNAME);
			String name = t.value(first, DictionaryServiceConstants.DS_CODELIST_NAME);
			String dictionaryName = t.value(first, DictionaryServiceConstants.DS_DICTIONARY_NAME);
			// The coded values given for the group, in order and without duplicates; the set is
			// empty when no row has one.
			Set<String> values = new LinkedHashSet<String>();
			for (String[] row : rows) {
				if (t.value(row, DictionaryServiceConstants.DS_TERM_CODEDVALUE) != null) {
					values.add(t.value(row, DictionaryServiceConstants.DS_TERM_CODEDVALUE));
				}
			}
			StudyCodeList found = null;
			// Dictionaries are tried in priority order, and the search stops after the first
			// dictionary that yields a match. A dictionary name in the row limits the search to
			// dictionaries of exactly that name. Within one dictionary the last matching code list
			// is taken.
			for (int p = 0; p < dictionaries.size() && found == null; p++) {
				Dictionary d = dictionaries.get(p);
				if (dictionaryName != null && !dictionaryName.equals(d.getName())) {
					continue;
				}
				for (CodeList cl : d.getCodelists()) {
					// The dictionary code list is matched by short name, ignoring case, against
					// the row's short name, or against its name when the short name is null.
					if (cl.getShortName() != null && cl.getShortName().equalsIgnoreCase(shortName != null ? shortName : name)) {
						// The priority uses the position in ids, not in dictionaries, so a skipped
						// dictionary still counts. Example: with ids D1, D2 and D3 and D2 not
						// published, a match in D3 gets priority 3.
						found = new StudyCodeList(studyId, cl, ids.indexOf(d.getId()) + 1, StudyDictionaryConstants.ORIGIN_INHERITED);
					}
				}
			}
			// Cases in order: a found code list with coded values keeps only the terms whose coded
			// value is given, compared exactly, and given values it lacks are dropped without a
			// message. A found code list without values keeps all its terms. A missing code list
			// is an error when the row names a dictionary or gives no coded values. Otherwise it
			// becomes a local code list built from the rows.
			if (found != null && !values.isEmpty()) {
				found.getTerms().removeIf(term -> !values.contains(term.getCodedValue()));
			} else if (found == null && dictionaryName != null) {
				errors.add(error("StudyDictionary.validation.codeListNotInDictionary", shortName != null ? shortName : name, dictionaryName));
			} else if (found == null && values.isEmpty()) {
				errors.add(error("StudyDictionary.validation.codeListNotInDictionaries", shortName != null ? shortName : name));
			} else if (found == null) {
				try {
					found = localCodeList(studyId, t, rows, shortName != null ? shortName : name, name != null ? name : shortName);
				} catch (NumberFormatException e) {
					ValidationMessage m = new ValidationMessage();
					m.setSeverity(ValidationMessage.Severity.ERROR);
					m.setProblem((shortName != null ? shortName : name) + ": " + e.getLocalizedMessage());
					errors.add(m);
				}
			}
			if (found != null) {
				codeLists.add(found);
			}
		}
		return codeLists;
	}

	private static StudyCodeList localCodeList(String studyId, ClinicalDataSetHelper.Table t, List<String[]> rows,
			String shortName, String name) {
		// No identifier is set here; adopt assigns the code list and term identifiers when merge
		// takes the code list in.
		StudyCodeList c = new StudyCodeList();
		c.setStudyId(studyId);
		c.setName(name);
		c.setShortName(shortName);
		c.setOrigin(StudyDictionaryConstants.ORIGIN_LOCAL);
		for (String[] a : CODELIST_ATTRIBUTES) {
			// Code list attributes come from the first row of the group only, and a null variable
			// adds no attribute.
			if (t.value(rows.get(0), a[0]) != null) {
				c.getAttributes().add(new StandardAttributeValue(a[1], t.value(rows.get(0), a[0])));
			}
		}
		for (String[] row : rows) {
			Term term = new Term(null, t.value(row, DictionaryServiceConstants.DS_TERM_CODEDVALUE));
			term.setCode(t.value(row, DictionaryServiceConstants.DS_TERM_CODE));
			term.setDecodedValue(t.value(row, DictionaryServiceConstants.DS_TERM_DECODEDVALUE));
			term.setDefinition(t.value(row, DictionaryServiceConstants.DS_TERM_DEFINITION));
			term.setPreferredTerm(t.value(row, DictionaryServiceConstants.DS_TERM_PREFERREDTERM));
			term.setSynonyms(t.value(row, DictionaryServiceConstants.DS_TERM_SYNONYMS));
			String order = t.value(row, DictionaryServiceConstants.DS_TERM_ORDER);
			// The order is parsed as a double and truncated, so '3.0' and '3.9' both give 3, while
			// the rank keeps its fraction as a Float.
			term.setDisplayOrder(order == null ? null : (int) Double.parseDouble(order));
			String rank = t.value(row, DictionaryServiceConstants.DS_TERM_RANK);
			term.setRankOrder(rank == null ? null : Float.valueOf(rank));
			term.setExtension(t.value(row, DictionaryServiceConstants.DS_TERM_EXTENDED));
			// Every local term gets priority 0 and origin LOCAL.
			c.getTerms().add(new StudyTerm(studyId, term, 0, StudyDictionaryConstants.ORIGIN_LOCAL));
		}
		return c;
	}

	private static ValidationMessage error(String code, Object... args) {
		ValidationMessage m = new ValidationMessage();
		m.setSeverity(ValidationMessage.Severity.ERROR);
		// The message text is resolved from the study dictionary messages with its arguments when
		// the error is created.
		m.setProblem(StudyDictionaryMessages.getAccessor().getMessage(code, args));
		return m;
	}

	/** A row per term (a code list without terms: one row), sorted by code list short name. */
	@Override
	@Transactional(readOnly = true)
	public String exportStudyDictionaryToDataSet(String studyId, ExportFileCreateInfo exportFileInfo)
			throws RepositoryException, ExportException, StudyIdNotFoundException, WorkspaceException {
		Assert.notNull(exportFileInfo, "Export file details are required.");
		List<StudyCodeList> codeLists = new ArrayList<StudyCodeList>(getCodeListsForStudy(studyId));
		// Sorted by short name case-sensitively; a null short name sorts as the text 'null'.
		codeLists.sort((a, b) -> String.valueOf(a.getShortName()).compareTo(String.valueOf(b.getShortName())));
		// Columns are the dictionary name, the code list name and short name, the code list
		// attributes, the term variables, then origin and priority. Every row below fills them in
		// this order.
		List<String> names = new ArrayList<String>(Arrays.asList(DictionaryServiceConstants.DS_DICTIONARY_NAME,
				DictionaryServiceConstants.DS_CODELIST_NAME, DictionaryServiceConstants.DS_CODELIST_SHORTNAME));
		for (String[] a : CODELIST_ATTRIBUTES) {
			names.add(a[0]);
		}
		names.addAll(TERM_VARIABLES);
		names.add(StudyDictionaryConstants.COL_ORIGIN);
		names.add(StudyDictionaryConstants.COL_PRIORITY);
		ClinicalDataSetHelper.Table t = new ClinicalDataSetHelper.Table(names.toArray(new String[0]));
		for (StudyCodeList c : codeLists) {
			String dictionaryName = null;
			if (c.getDictionaryId() != null) {
				try {
					// Looked up for each code list; a code list without a dictionary id gets an
					// empty dictionary name.
					dictionaryName = dictionaryService.getDictionaryNameById(c.getDictionaryId());
				} catch (DictionaryNotFoundException e) {
					// the dictionary was deleted: the code list is exported without its name
				}
			}
			List<Object> head = new ArrayList<Object>(Arrays.asList(dictionaryName, c.getName(), c.getShortName()));
			for (String[] a : CODELIST_ATTRIBUTES) {
				Object value = null;
				for (StandardAttributeValue av : c.getAttributes()) {
					// If an attribute name occurs more than once, the last value wins, and a
					// missing attribute gives an empty cell.
					value = av.getName().equals(a[1]) ? av.getValue() : value;
				}
				head.add(value);
			}
			// A code list without terms still gets one row with all term cells empty, so it
			// appears in the data set.
			List<StudyTerm> terms = c.getTerms().isEmpty() ? Arrays.asList((StudyTerm) null) : c.getTerms();
			for (StudyTerm term : terms) {
				List<Object> v = new ArrayList<Object>(head);
				if (term == null) {
					v.addAll(Arrays.asList(new Object[TERM_VARIABLES.size()]));
				} else {
					v.addAll(Arrays.asList(term.getCodedValue(), term.getCode(), term.getDecodedValue(), term.getDefinition(),
							term.getPreferredTerm(), term.getSynonyms(), term.getDisplayOrder(), term.getRankOrder(),
							term.getExtension()));
				}
				v.add(c.getOrigin());
				v.add(c.getPriority());
				String[] row = new String[v.size()];
				for (int i = 0; i < row.length; i++) {
					// Each value is written as its toString, and nulls as empty cells. Example:
					// order 3 is written as '3' and rank 1.5 as '1.5'.
					row[i] = v.get(i) == null ? null : v.get(i).toString();
				}
				t.rows.add(row);
			}
		}
		try {
			// A write failure becomes an ExportException that keeps the cause; otherwise the
			// helper's write result is returned.
			return clinicalDataSetHelper.write(t, exportFileInfo);
		} catch (IOException e) {
			throw new ExportException(e.getLocalizedMessage(), e);
		}
	}
}
