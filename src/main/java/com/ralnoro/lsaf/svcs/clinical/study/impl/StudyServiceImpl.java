/*
 * Serves study details, standard, dictionary and external dictionary associations, data set
 * exports and component edit locks. Each public method reaches the study through one of the two
 * StudyAccess delegates, or, for the study listings, through getStudyContext for each stored study
 * id. Read methods use the plain lookup; changing methods use the update lookup, which also checks
 * the manage privilege before any DAO write. Association reads resolve stored ids through the
 * standards, dictionary, external dictionary and model services, and silently drop targets that no
 * longer exist. Add and remove calls compare the whole requested set with the stored ids and
 * reject it in one exception before writing any row. Exports build a header list and positional
 * string rows and pass them to ExportHelper through createDataSet.
 */
package com.ralnoro.lsaf.svcs.clinical.study.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.impl.ExportHelper;
import com.ralnoro.lsaf.svcs.clinical.common.server.ClinicalMessages;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryDescriptor;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryService;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionary;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionaryService;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelService;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardDescriptor;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardInfo;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardsService;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.ModelInfo;
import com.ralnoro.lsaf.svcs.clinical.study.client.StandardStudyComponentInfo;
import com.ralnoro.lsaf.svcs.clinical.study.client.StandardTypeModelInfo;
import com.ralnoro.lsaf.svcs.clinical.study.client.Study;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyComponent;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyComponentLock;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyConstants;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyService;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyStandardsConstants;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateException;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.ExternalDictionaryAssociationExistsException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.ExternalDictionaryAssociationNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StandardAssociationExistsException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StandardAssociationNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception.StudyDictionaryException;
import com.ralnoro.lsaf.svcs.clinical.study.impl.dao.StudyDao;
import com.ralnoro.lsaf.svcs.clinical.study.table.impl.dao.StudyTableDao;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.core.lock.client.Lock;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockNotFoundException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.UnlockException;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * The studies: a study is a repository context of type sas:analysis (its identifier is the repository identifier);
 * its details, associations and component edit locks are kept by the {@link StudyDao}. {@link StudyAccess} checks
 * reading and changing.
 */
public class StudyServiceImpl implements StudyService {

	/**
	 * Obtained once for the service instance; text() resolves every message code through it.
	 */
	private final MessageSourceAccessor messages = ClinicalMessages.getAccessor();

	private StudyAccess studyAccess;
	private StudyDao studyDao;
	private ExportHelper exportHelper;
	private StandardsService standardsService;
	private DictionaryService dictionaryService;
	private ExternalDictionaryService externalDictionaryService;
	private ModelService modelService;
	private StudyTableDao studyTableDao;

	@Required
	public void setStudyAccess(StudyAccess studyAccess) {
		this.studyAccess = studyAccess;
	}

	@Required
	public void setStudyDao(StudyDao studyDao) {
		this.studyDao = studyDao;
	}

	@Required
	public void setExportHelper(ExportHelper exportHelper) {
		this.exportHelper = exportHelper;
	}

	public void setStandardsService(StandardsService standardsService) {
		this.standardsService = standardsService;
	}

	public void setDictionaryService(DictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	public void setExternalDictionaryService(ExternalDictionaryService externalDictionaryService) {
		this.externalDictionaryService = externalDictionaryService;
	}

	public void setModelService(ModelService modelService) {
		this.modelService = modelService;
	}

	public void setStudyTableDao(StudyTableDao studyTableDao) {
		this.studyTableDao = studyTableDao;
	}

	/**
	 * Read paths use this lookup; changing paths use the update variant below, which adds the
	 * manage privilege check on top of it.
	 */
	RepositoryContext getStudyContext(String studyId) throws StudyIdNotFoundException {
		return studyAccess.getStudyContext(studyId);
	}

	RepositoryContext getStudyContextForUpdate(String studyId) throws StudyIdNotFoundException {
		return studyAccess.getStudyContextForUpdate(studyId);
	}

	/**
	 * Combines the repository context's id, name and path with the stored details that the DAO
	 * loads into the new Study.
	 */
	private Study toStudy(RepositoryContext c) {
		Study s = new Study(c.getId(), c.getName(), c.getPath());
		studyDao.loadDetails(s);
		return s;
	}

	/**
	 * Looks up each id on its own. An id whose context is missing or not of the study type is
	 * skipped. The result is a HashSet, so the order of the given ids is not kept.
	 */
	private Set<Study> toStudies(Set<String> studyIds) {
		Set<Study> studies = new HashSet<>();
		for (String id : studyIds) {
			try {
				studies.add(toStudy(getStudyContext(id)));
			} catch (StudyIdNotFoundException e) {
				// a deleted study keeps its rows; it is not listed
			}
		}
		return studies;
	}

	/**
	 * The varargs become the message arguments. A Set argument, as in the association errors, is
	 * rendered by its toString, for example "[s1, s2]".
	 */
	private String text(String code, Object... args) {
		return messages.getMessage(code, args);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean studyExists(String studyId) {
		// Both a missing context and one of another type end as false. A null or blank id still
		// makes Assert.hasText in StudyAccess throw IllegalArgumentException, which is not caught
		// here.
		try {
			getStudyContext(studyId);
			return true;
		} catch (StudyIdNotFoundException e) {
			return false;
		}
	}

	@Override
	@Transactional(readOnly = true)
	public Study getStudyById(String studyId) throws StudyNotFoundException {
		return toStudy(getStudyContext(studyId));
	}

	@Override
	@Transactional
	public Study updateStudy(Study study) throws StudyIdNotFoundException, StudyUpdateException {
		Assert.notNull(study, "Study is required.");
		// The privilege check comes first, so a caller without the manage privilege writes
		// nothing. The details are then saved from the argument and read back, so the returned
		// Study shows the stored state, with name and path from the repository rather than from
		// the argument.
		RepositoryContext c = getStudyContextForUpdate(study.getId());
		studyDao.saveDetails(study);
		return toStudy(c);
	}

	@Override
	@Transactional(readOnly = true)
	public String exportStudyDetailsToDataSet(String studyId, ExportFileCreateInfo exportInfo)
			throws RepositoryException, ExportException, StudyIdNotFoundException, WorkspaceException {
		Study s = toStudy(getStudyContext(studyId));
		List<String[]> rows = new ArrayList<>();
		// One data row holds the five details. Its cells are matched to the header names by
		// position, so their order must follow the iteration order of getOrderedDataSetColumns().
		rows.add(new String[] { s.getStudyName(), s.getStudyDescription(), s.getProtocolName(), s.getStudyIdentifier(),
				s.getFileIdentifier() });
		return createDataSet(new ArrayList<>(StudyConstants.getOrderedDataSetColumns().values()), rows, exportInfo);
	}

	private String createDataSet(List<String> columns, List<String[]> rows, ExportFileCreateInfo exportInfo)
			throws RepositoryException, WorkspaceException, ExportException {
		// Only IOException is wrapped, into ExportException with its localized message. Repository
		// and workspace exceptions from the helper pass through unchanged.
		try {
			return exportHelper.createDataSet(columns, rows, exportInfo);
		} catch (IOException e) {
			throw new ExportException(e.getLocalizedMessage(), e);
		}
	}

	@Override
	@Transactional
	public void updateStudyFromFile(StudyUpdateInfo studyUpdate) throws ClinicalParseException, RepositoryException,
			WorkspaceException, StudyIdNotFoundException, StudyUpdateException {
		Assert.notNull(studyUpdate, "Study update information is required.");
		// The study lookup and privilege check run before the source is read, so an unknown study
		// or a missing privilege fails without opening the data set.
		RepositoryContext c = getStudyContextForUpdate(studyUpdate.getStudyId());
		List<String[]> rows;
		try {
			// Reads the given version of the source at the given location. Any IOException becomes
			// ClinicalParseException with the code StudyService.parseFailed.
			rows = exportHelper.readDataSet(studyUpdate.getSrcPath(), studyUpdate.getSrcVersion(), studyUpdate.getSrcLocation());
		} catch (IOException e) {
			throw new ClinicalParseException("StudyService.parseFailed", e.getLocalizedMessage());
		}
		// Row 0 holds the column names and row 1 the values. An empty file or a header-only file
		// gives the noDetails error, and rows after the second are ignored.
		if (rows.size() < 2) {
			String t = text("StudyService.noDetails", studyUpdate.getSrcPath());
			throw new StudyUpdateException(c.getId(), "StudyService.noDetails", t, t);
		}
		List<String> names = Arrays.asList(rows.get(0));
		String[] row = rows.get(1);
		// A fresh Study is filled from the file alone; the stored details are not loaded to fill
		// gaps. A column that is absent or empty in the file is therefore passed to saveDetails as
		// null.
		Study s = new Study(c.getId(), c.getName(), c.getPath());
		s.setStudyName(value(names, row, StudyConstants.COL_STUDY_NAME));
		s.setStudyDescription(value(names, row, StudyConstants.COL_STUDY_DESCRIPTION));
		s.setProtocolName(value(names, row, StudyConstants.COL_PROTOCOL_NAME));
		s.setFileIdentifier(value(names, row, StudyConstants.COL_FILE_IDENTIFIER));
		s.setStudyIdentifier(value(names, row, StudyConstants.COL_STUDY_IDENTIFIER));
		studyDao.saveDetails(s);
	}

	/**
	 * Finds the column by exact, case-sensitive name in the header row. For example, with headers
	 * [A, B] and row ["x"], B has index 1, which is not below the row length of 1, so it gives
	 * null. An absent column gives index -1, and an empty cell also gives null.
	 */
	private static String value(List<String> names, String[] row, String column) {
		int i = names.indexOf(column);
		return (i < 0 || i >= row.length || row[i].isEmpty()) ? null : row[i];
	}

	@Override
	@Transactional(readOnly = true)
	public Set<StandardDescriptor> getStandardsAssociatedWithStudy(String studyId) throws StudyIdNotFoundException {
		// Called only for its study check before the DAO is asked for ids. The LinkedHashSet keeps
		// the DAO's id order and merges descriptors that are equal.
		getStudyContext(studyId);
		Set<StandardDescriptor> standards = new LinkedHashSet<>();
		for (String id : studyDao.findStandardIds(studyId)) {
			try {
				// Each stored id is looked up separately, so the result can hold fewer standards
				// than the stored associations.
				standards.add(standardsService.getStandardDescriptorById(id));
			} catch (StandardNotFoundException e) {
				// a deleted standard is not listed
			}
		}
		return standards;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<StandardDescriptor> getStandardsForStudyByBaseStandardAndModel(String studyId, String baseStandard,
			String modelIdentifier) throws StudyIdNotFoundException {
		Set<StandardDescriptor> standards = new LinkedHashSet<>();
		for (StandardDescriptor sd : getStandardsAssociatedWithStudy(studyId)) {
			// Standards without base standard type info never match, and the base standard name
			// must be equal exactly. A null modelIdentifier accepts any model: (studyId, "X",
			// null) returns every associated standard whose base standard is named X.
			if (sd.getBaseStandardTypeInfo() != null && sd.getBaseStandardTypeInfo().getName().equals(baseStandard)
					&& (modelIdentifier == null || modelIdentifier.equals(sd.getMetadataId()))) {
				standards.add(sd);
			}
		}
		return standards;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<StandardInfo> getStandardInfoForStudy(String studyId) throws StudyIdNotFoundException {
		// The copy keeps the order of the associated standards; the set accepts the descriptors as
		// StandardInfo values.
		return new LinkedHashSet<StandardInfo>(getStandardsAssociatedWithStudy(studyId));
	}

	@Override
	@Transactional
	public void addStandards(String studyId, Set<String> standardIds)
			throws StudyNotFoundException, StandardNotFoundException, StandardAssociationExistsException {
		// Runs three passes before writing: overlap with stored ids, existence of every standard,
		// then the inserts. A rejected set therefore adds no association.
		Assert.notEmpty(standardIds, "Standard identifiers are required.");
		getStudyContextForUpdate(studyId);
		// The requested ids that are already stored. For example, requested {a, b} with stored {b,
		// c} leaves {b}, and the single exception reports that set.
		Set<String> existing = new HashSet<>(standardIds);
		existing.retainAll(studyDao.findStandardIds(studyId));
		if (!existing.isEmpty()) {
			String t = text("StudyService.standardAssociationExists", existing);
			throw new StandardAssociationExistsException(existing, "StudyService.standardAssociationExists", t, t);
		}
		for (String id : standardIds) {
			// Called only so that an unknown id throws StandardNotFoundException; the returned
			// descriptor is discarded.
			standardsService.getStandardDescriptorById(id);
		}
		for (String id : standardIds) {
			studyDao.addStandard(studyId, id);
		}
	}

	@Override
	@Transactional
	public void removeStandard(String studyId, String standardId)
			throws StudyNotFoundException, StandardAssociationNotFoundException, StandardNotFoundException {
		// The standard is looked up before the study, so an unknown standard id fails with
		// StandardNotFoundException before the study, the privilege or the association is checked.
		standardsService.getStandardDescriptorById(standardId);
		removeStandards(studyId, new HashSet<>(Arrays.asList(standardId)));
	}

	@Override
	@Transactional
	public void removeStandards(String studyId, Set<String> standardIds)
			throws StudyNotFoundException, StandardAssociationNotFoundException {
		Assert.notEmpty(standardIds, "Standard identifiers are required.");
		getStudyContextForUpdate(studyId);
		// The requested ids that are not stored. For example, removing {a, b} when only {a} is
		// stored leaves {b}, and nothing is removed. The standards themselves are not looked up
		// here, unlike in addStandards.
		Set<String> missing = new HashSet<>(standardIds);
		missing.removeAll(studyDao.findStandardIds(studyId));
		if (!missing.isEmpty()) {
			String t = text("StudyService.standardAssociationNotFound", missing);
			throw new StandardAssociationNotFoundException(missing, "StudyService.standardAssociationNotFound", t, t);
		}
		for (String id : standardIds) {
			studyDao.removeStandard(studyId, id);
		}
	}

	@Override
	@Transactional(readOnly = true)
	public Set<Study> getStudiesAssociatedWithStandard(String standardId) throws StandardNotFoundException {
		// An unknown standard fails here. Studies that no longer resolve are dropped by toStudies.
		standardsService.getStandardDescriptorById(standardId);
		return toStudies(studyDao.findStudyIdsByStandard(standardId));
	}

	@Override
	@Transactional(readOnly = true)
	public Set<String> getBaseStandardNamesForStudy(String studyId) throws StudyIdNotFoundException {
		// Keeps the order of the associated standards, and two standards with the same base
		// standard name give one entry.
		Set<String> names = new LinkedHashSet<>();
		for (StandardDescriptor sd : getStandardsAssociatedWithStudy(studyId)) {
			if (sd.getBaseStandardTypeInfo() != null) {
				names.add(sd.getBaseStandardTypeInfo().getName());
			}
		}
		return names;
	}

	@Override
	@Transactional(readOnly = true)
	public String exportStandardsAsDataSet(String studyId, ExportFileCreateInfo exportInfo)
			throws RepositoryException, ExportException, StudyIdNotFoundException, WorkspaceException {
		List<String[]> rows = new ArrayList<>();
		for (StandardDescriptor sd : getStandardsAssociatedWithStudy(studyId)) {
			// Values are keyed by column name and placed by row(). A standard without base
			// standard type info leaves the standard and type cells null, and one without version
			// info leaves the version cell null.
			Map<String, String> v = new HashMap<>();
			v.put(StudyStandardsConstants.COL_STANDARD_NAME, sd.getName());
			if (sd.getBaseStandardTypeInfo() != null) {
				v.put(StudyStandardsConstants.COL_STANDARD, sd.getBaseStandardTypeInfo().getName());
				v.put(StudyStandardsConstants.COL_STANDARD_TYPE, sd.getBaseStandardTypeInfo().getType());
			}
			v.put(StudyStandardsConstants.COL_STANDARD_VERSION, sd.getVersionInfo() != null ? sd.getVersionInfo().getVersion() : null);
			v.put(StudyStandardsConstants.COL_DESCRIPTION, sd.getDescription());
			rows.add(row(StudyStandardsConstants.getRequiredDataSetColumns(), v));
		}
		return createDataSet(StudyStandardsConstants.getRequiredDataSetColumns(), rows, exportInfo);
	}

	/**
	 * Builds a row in the order of the given columns. A column with no entry in the map gets null,
	 * and map keys that are not columns are ignored.
	 */
	private static String[] row(List<String> columns, Map<String, String> values) {
		String[] row = new String[columns.size()];
		for (int i = 0; i < row.length; i++) {
			row[i] = values.get(columns.get(i));
		}
		return row;
	}

	@Override
	@Transactional(readOnly = true)
	public List<DictionaryDescriptor> getDictionariesAssociatedWithStudy(String studyId) throws StudyIdNotFoundException {
		getStudyContext(studyId);
		List<DictionaryDescriptor> dictionaries = new ArrayList<>();
		// Keeps the order of the DAO's list and skips dictionaries that no longer exist.
		// getDictionaryIdentifiersForStudy, by contrast, returns every stored id.
		for (String id : studyDao.findDictionaryIds(studyId)) {
			try {
				dictionaries.add(dictionaryService.getDictionaryDescriptorById(id));
			} catch (DictionaryNotFoundException e) {
				// a deleted dictionary is not listed
			}
		}
		return dictionaries;
	}

	@Override
	@Transactional(readOnly = true)
	public List<String> getDictionaryIdentifiersForStudy(String studyId) throws StudyIdNotFoundException {
		getStudyContext(studyId);
		return studyDao.findDictionaryIds(studyId);
	}

	@Override
	@Transactional
	public List<DictionaryDescriptor> setDictionariesForStudy(String studyId, List<String> dictIds)
			throws DictionaryNotFoundException, StudyNotFoundException, StudyDictionaryException {
		// An empty list passes this check and is handed to setDictionaries as an empty list.
		Assert.notNull(dictIds, "Dictionary identifiers are required.");
		getStudyContextForUpdate(studyId);
		// Every id is looked up before the write, so one unknown id stores nothing.
		for (String id : dictIds) {
			dictionaryService.getDictionaryDescriptorById(id);
		}
		// The LinkedHashSet drops repeats but keeps first positions. For example, [d2, d1, d2] is
		// stored as [d2, d1].
		studyDao.setDictionaries(studyId, new ArrayList<>(new LinkedHashSet<>(dictIds)));
		// Returns the descriptors read back through the DAO, not the input list.
		return getDictionariesAssociatedWithStudy(studyId);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<Study> getStudiesAssociatedWithDictionary(String dictionaryId) throws DictionaryNotFoundException {
		dictionaryService.getDictionaryDescriptorById(dictionaryId);
		return toStudies(studyDao.findStudyIdsByDictionary(dictionaryId));
	}

	@Override
	@Transactional(readOnly = true)
	public Set<Study> getStudiesAssociatedWithExternalDictionary(String externalDictionaryId) {
		// The external dictionary itself is not looked up; only the study ids the DAO returns are
		// resolved.
		return toStudies(studyDao.findStudyIdsByExternalDictionary(externalDictionaryId));
	}

	@Override
	@Transactional(readOnly = true)
	public Set<ExternalDictionary> getExternalDictionariesForStudy(String studyId) throws StudyIdNotFoundException {
		getStudyContext(studyId);
		Set<ExternalDictionary> dictionaries = new LinkedHashSet<>();
		for (String id : studyDao.findExternalDictionaryIds(studyId)) {
			try {
				dictionaries.add(externalDictionaryService.getExternalDictionaryById(id));
			} catch (DictionaryNotFoundException e) {
				// a deleted external dictionary is not listed
			}
		}
		return dictionaries;
	}

	@Override
	@Transactional(readOnly = true)
	public int getCountOfStudiesAssociatedWithDictionary(String dictionaryId) {
		// Counts only the study ids that still resolve to a study context. The dictionary itself
		// is not looked up, unlike in getStudiesAssociatedWithDictionary.
		return toStudies(studyDao.findStudyIdsByDictionary(dictionaryId)).size();
	}

	@Override
	@Transactional(readOnly = true)
	public Set<ModelInfo> getModelsForStudy(String studyId) throws StudyIdNotFoundException, ModelNotFoundException {
		Set<ModelInfo> models = new LinkedHashSet<>();
		for (StandardDescriptor sd : getStandardsAssociatedWithStudy(studyId)) {
			// Standards without a model id are skipped. A model id that the model service cannot
			// find ends the whole call with ModelNotFoundException instead of being skipped.
			if (sd.getMetadataId() != null) {
				models.add(new ModelInfo(sd.getMetadataId(), modelService.getModelDescriptorById(sd.getMetadataId()).getName()));
			}
		}
		return models;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<StandardTypeModelInfo> getModelsByStandardTypeForStudy(String studyId)
			throws StudyIdNotFoundException, ModelNotFoundException {
		Map<String, StandardTypeModelInfo> byType = new HashMap<>();
		for (StandardDescriptor sd : getStandardsAssociatedWithStudy(studyId)) {
			if (sd.getMetadataId() == null || sd.getBaseStandardTypeInfo() == null) {
				continue;
			}
			String type = sd.getBaseStandardTypeInfo().getType();
			// Groups models by base standard type. The first standard of a type creates its
			// StandardTypeModelInfo from the type string, and later ones add to it. For example,
			// standards of types T, T and A give two entries, and the T entry receives two
			// addModelInfo calls.
			byType.computeIfAbsent(type, StandardTypeModelInfo::new).addModelInfo(
					new ModelInfo(sd.getMetadataId(), modelService.getModelDescriptorById(sd.getMetadataId()).getName()));
		}
		// The values come from a HashMap, so the order of the types is not kept.
		return new HashSet<>(byType.values());
	}

	@Override
	@Transactional(readOnly = true)
	public String exportExternalDictionariesAsDataSet(String studyId, ExportFileCreateInfo exportInfo)
			throws RepositoryException, ExportException, StudyIdNotFoundException, WorkspaceException {
		// The header names and the cells of each row are matched by position, so both lists must
		// keep the same order.
		List<String> columns = Arrays.asList("shortname", "referencename", "description", "dictionaryname",
				"dictionaryversion", "dictionaryhref");
		List<String[]> rows = new ArrayList<>();
		for (ExternalDictionary d : getExternalDictionariesForStudy(studyId)) {
			rows.add(new String[] { d.getShortName(), d.getReferenceName(), d.getDescription(), d.getDictionaryName(),
					d.getDictionaryVersion(), d.getDictionaryHref() });
		}
		return createDataSet(columns, rows, exportInfo);
	}

	@Override
	@Transactional
	public void removeExternalDictionariesForStudy(String studyId, Set<String> externalDictionaryIds)
			throws StudyNotFoundException, DictionaryNotFoundException, ExternalDictionaryAssociationNotFoundException {
		Assert.notEmpty(externalDictionaryIds, "External dictionary identifiers are required.");
		getStudyContextForUpdate(studyId);
		Set<String> missing = new HashSet<>(externalDictionaryIds);
		missing.removeAll(studyDao.findExternalDictionaryIds(studyId));
		if (!missing.isEmpty()) {
			String t = text("StudyService.externalDictionaryAssociationNotFound", missing);
			throw new ExternalDictionaryAssociationNotFoundException(missing,
					"StudyService.externalDictionaryAssociationNotFound", t, t);
		}
		for (String id : externalDictionaryIds) {
			studyDao.removeExternalDictionary(studyId, id);
		}
	}

	@Override
	@Transactional
	public void addExternalDictionariesForStudy(String studyId, Set<String> externalDictionaryIds)
			throws StudyNotFoundException, DictionaryNotFoundException, ExternalDictionaryAssociationExistsException {
		Assert.notEmpty(externalDictionaryIds, "External dictionary identifiers are required.");
		getStudyContextForUpdate(studyId);
		Set<String> existing = new HashSet<>(externalDictionaryIds);
		existing.retainAll(studyDao.findExternalDictionaryIds(studyId));
		if (!existing.isEmpty()) {
			String t = text("StudyService.externalDictionaryAssociationExists", existing);
			throw new ExternalDictionaryAssociationExistsException(existing,
					"StudyService.externalDictionaryAssociationExists", t, t);
		}
		for (String id : externalDictionaryIds) {
			externalDictionaryService.getExternalDictionaryById(id);
		}
		for (String id : externalDictionaryIds) {
			studyDao.addExternalDictionary(studyId, id);
		}
	}

	@Override
	@Transactional(readOnly = true)
	public String exportControlTerminologiesAsDataSet(String studyId, ExportFileCreateInfo exportInfo)
			throws RepositoryException, ExportException, StudyIdNotFoundException, WorkspaceException {
		List<String> columns = Arrays.asList("order", "dictionaryname", "dictionaryversion", "description");
		List<String[]> rows = new ArrayList<>();
		// The order is 1-based and follows the resolved dictionary list, so a dictionary that no
		// longer exists leaves no gap. For example, stored [d1, gone, d3] exports orders 1 and 2.
		int order = 1;
		for (DictionaryDescriptor d : getDictionariesAssociatedWithStudy(studyId)) {
			rows.add(new String[] { String.valueOf(order++), d.getName(),
					d.getVersionInfo() != null ? d.getVersionInfo().getVersion() : null, d.getDescription() });
		}
		return createDataSet(columns, rows, exportInfo);
	}

	@Override
	@Transactional
	public Lock lockStudyComponent(String studyId, StudyComponent component) throws StudyIdNotFoundException, LockException {
		Assert.notNull(component, "Study component is required.");
		// Locking needs the manage privilege as well as an existing study.
		getStudyContextForUpdate(studyId);
		String user = ServerSecurityContext.getCurrentUserId();
		StudyComponentLock lock = studyDao.findLock(studyId, component);
		// A lock already held by the current user is returned as stored, with its id and date, so
		// repeated calls by the owner return the same lock. A lock held by another user fails with
		// a LockException naming that user.
		if (lock != null) {
			if (!user.equals(lock.getLockedBy())) {
				throw new LockException("StudyService.componentLocked",
						text("StudyService.componentLocked", component.getName(), lock.getLockedBy()));
			}
			return lock;
		}
		// A new lock gets a random UUID string as its id and the current time as its date.
		lock = new StudyComponentLock(UUID.randomUUID().toString(), user, new Date(), component);
		studyDao.saveLock(studyId, lock);
		return lock;
	}

	@Override
	@Transactional
	public void unlockStudyComponent(String studyId, StudyComponent component)
			throws StudyIdNotFoundException, UnlockException, LockNotFoundException {
		Assert.notNull(component, "Study component is required.");
		getStudyContextForUpdate(studyId);
		// A component with no lock fails in doGetLock with LockNotFoundException. Only the user
		// who holds the lock passes the check below.
		StudyComponentLock lock = doGetLock(studyId, component);
		if (!ServerSecurityContext.getCurrentUserId().equals(lock.getLockedBy())) {
			throw new UnlockException("StudyService.componentLockedByOther",
					text("StudyService.componentLockedByOther", component.getName(), lock.getLockedBy()));
		}
		studyDao.deleteLock(studyId, component);
	}

	private StudyComponentLock doGetLock(String studyId, StudyComponent component) throws LockNotFoundException {
		StudyComponentLock lock = studyDao.findLock(studyId, component);
		if (lock == null) {
			throw new LockNotFoundException("StudyService.componentNotLocked",
					text("StudyService.componentNotLocked", component.getName()));
		}
		return lock;
	}

	@Override
	@Transactional
	public Lock claimStudyComponentLock(String studyId, StudyComponent component)
			throws StudyIdNotFoundException, LockException, UnlockException, LockNotFoundException {
		Assert.notNull(component, "Study component is required.");
		getStudyContextForUpdate(studyId);
		// Called only so that a component with no lock fails with LockNotFoundException. The
		// holder is not compared, and a new lock owned by the current user, with a new id and
		// time, is saved for the component.
		doGetLock(studyId, component);
		StudyComponentLock lock = new StudyComponentLock(UUID.randomUUID().toString(),
				ServerSecurityContext.getCurrentUserId(), new Date(), component);
		studyDao.saveLock(studyId, lock);
		return lock;
	}

	@Override
	@Transactional(readOnly = true)
	public boolean hasLock(String studyId, StudyComponent component) throws StudyIdNotFoundException {
		getStudyContext(studyId);
		StudyComponentLock lock = studyDao.findLock(studyId, component);
		// True only when a lock exists and the current user holds it; lockExists reports whether
		// anyone holds one.
		return lock != null && ServerSecurityContext.getCurrentUserId().equals(lock.getLockedBy());
	}

	@Override
	@Transactional(readOnly = true)
	public boolean hasLockByLockId(String studyId, String lockId) throws StudyIdNotFoundException {
		// Scans every lock of the study for the id. An unknown id gives false, and a match tells
		// whether the current user holds that lock.
		for (StudyComponentLock lock : getStudyComponentLocks(studyId)) {
			if (lock.getLockId().equals(lockId)) {
				return ServerSecurityContext.getCurrentUserId().equals(lock.getLockedBy());
			}
		}
		return false;
	}

	@Override
	@Transactional(readOnly = true)
	public boolean lockExists(String studyId, StudyComponent component) throws StudyIdNotFoundException {
		getStudyContext(studyId);
		return studyDao.findLock(studyId, component) != null;
	}

	@Override
	@Transactional(readOnly = true)
	public Lock getStudyComponentLock(String studyId, StudyComponent component)
			throws StudyIdNotFoundException, LockNotFoundException {
		getStudyContext(studyId);
		return doGetLock(studyId, component);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean lockExistsById(String studyId, String lockId) throws StudyIdNotFoundException {
		for (StudyComponentLock lock : getStudyComponentLocks(studyId)) {
			if (lock.getLockId().equals(lockId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	@Transactional
	public Set<StudyComponentLock> lockStudyComponents(String studyId, Set<StudyComponent> components)
			throws StudyIdNotFoundException, LockException {
		// Each component is locked in turn. If a later one is held by another user, the
		// LockException ends the loop after the earlier components were already locked by this
		// call. The cast holds because lockStudyComponent returns either the DAO's
		// StudyComponentLock or a new one.
		Set<StudyComponentLock> locks = new HashSet<>();
		for (StudyComponent c : components) {
			locks.add((StudyComponentLock) lockStudyComponent(studyId, c));
		}
		return locks;
	}

	@Override
	@Transactional
	public void unlockStudyComponents(String studyId, Set<StudyComponent> components)
			throws StudyIdNotFoundException, LockNotFoundException, UnlockException {
		// Stops at the first component that has no lock or is locked by another user.
		for (StudyComponent c : components) {
			unlockStudyComponent(studyId, c);
		}
	}

	@Override
	@Transactional
	public void claimStudyComponentLocks(String studyId, Set<StudyComponent> components)
			throws StudyIdNotFoundException, LockException {
		// An existing lock is claimed whoever holds it. A component with no lock makes the claim
		// throw LockNotFoundException, and the catch then locks it for the current user.
		for (StudyComponent c : components) {
			try {
				claimStudyComponentLock(studyId, c);
			} catch (UnlockException | LockNotFoundException e) {
				// a component that nobody edits is locked for the current user
				lockStudyComponent(studyId, c);
			}
		}
	}

	@Override
	@Transactional(readOnly = true)
	public Set<StudyComponentLock> getStudyComponentLocks(String studyId) throws StudyIdNotFoundException {
		getStudyContext(studyId);
		// Returns the DAO's set as it comes, after the study check.
		return studyDao.findLocks(studyId);
	}

	/**
	 * For each of the given standards that the study uses, the components of the study that hold metadata of it (the
	 * study tables of the standard, the TLFs of its base standard and model).
	 */
	@Override
	@Transactional(readOnly = true)
	public Set<StandardStudyComponentInfo> getDissociatingStandardsWithStudyMetadataByBaseStandardAndModel(String studyId,
			Set<String> standardIds) throws StudyIdNotFoundException {
		Set<StandardStudyComponentInfo> infos = new HashSet<>();
		for (StandardDescriptor sd : getStandardsAssociatedWithStudy(studyId)) {
			// Only standards that are both associated with the study and named in standardIds are
			// examined. Requested ids that are not associated are ignored, and standards without
			// base standard type info are skipped.
			if (!standardIds.contains(sd.getId()) || sd.getBaseStandardTypeInfo() == null) {
				continue;
			}
			Set<StudyComponent> components = new HashSet<>();
			// The TLF root is found by study, base standard name and model id, so it marks TLFs
			// for every examined standard that shares that base standard and model.
			if (studyDao.findTlfRoot(studyId, sd.getBaseStandardTypeInfo().getName(), sd.getMetadataId()) != null) {
				components.add(StudyComponent.TLFS);
			}
			// Tables are listed by base standard and model, but they count only if one of them was
			// made from this very standard. Without a StudyTableDao, table components are never
			// reported.
			if (studyTableDao != null && studyTableDao.findTables(studyId, sd.getBaseStandardTypeInfo().getName(), sd.getMetadataId())
					.stream().anyMatch(t -> sd.getId().equals(t.getStandardId()))) {
				// The base standard type is compared case-insensitively with the analysis type
				// name; any other type is taken as tabulation.
				components.add(ClinicalConstants.STANDARD_TYPE_ANALYSIS_NAME.equalsIgnoreCase(sd.getBaseStandardTypeInfo().getType())
						? StudyComponent.TABLES_ANALYSIS : StudyComponent.TABLES_TABULATION);
			}
			// Standards with neither TLFs nor tables are left out, so an empty result means no
			// examined standard holds study metadata.
			if (!components.isEmpty()) {
				infos.add(new StandardStudyComponentInfo(sd, components));
			}
		}
		return infos;
	}
}
