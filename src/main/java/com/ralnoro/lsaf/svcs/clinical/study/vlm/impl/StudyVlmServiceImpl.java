/*
 * Keeps the value level metadata of a study as one whole list per base standard and model, stored
 * through StudyDao as a study metadata component. getVlm is the read path that the other methods
 * build on. setVlm validates the list, assigns missing ids and saves it over the stored one. The
 * file import merges data set rows with the stored entries by a case-insensitive key and hands the
 * result to setVlm. The export writes the same columns the import reads, with the attributes
 * flattened into one name=value text.
 */
package com.ralnoro.lsaf.svcs.clinical.study.vlm.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.StudyMetadataSourceType;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.UpdateAction;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.StudyMetadataUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.common.server.ClinicalMessages;
import com.ralnoro.lsaf.svcs.clinical.common.impl.ExportHelper;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelService;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.study.client.Study;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyComponent;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.impl.StudyAccess;
import com.ralnoro.lsaf.svcs.clinical.study.impl.dao.StudyDao;
import com.ralnoro.lsaf.svcs.clinical.study.vlm.client.StudyVlmInfo;
import com.ralnoro.lsaf.svcs.clinical.study.vlm.client.StudyVlmService;
import com.ralnoro.lsaf.svcs.clinical.study.vlm.client.StudyVlmUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.vlm.client.Vlm;
import com.ralnoro.lsaf.svcs.clinical.vlm.client.exception.VlmUpdateException;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * The value level metadata of studies, kept whole per study, base standard and model. Reading needs read permission
 * on the study, setting the manage studies privilege.
 */
public class StudyVlmServiceImpl implements StudyVlmService {

	/**
	 * exportHelper reads and writes data sets and validation reports. modelService may stay null,
	 * and then setVlm skips its model check.
	 */
	private StudyAccess studyAccess;
	private StudyDao studyDao;
	private ExportHelper exportHelper;
	private ModelService modelService;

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

	/** The models that metadata is set for are checked with it, when given. */
	public void setModelService(ModelService modelService) {
		this.modelService = modelService;
	}

	@Override
	@Transactional(readOnly = true)
	@SuppressWarnings("unchecked")
	public StudyVlmInfo getVlm(String studyId, String baseStandardName, String modelId) throws StudyNotFoundException {
		studyAccess.getStudyContext(studyId);
		// The DAO returns untyped metadata. A null means nothing is stored yet and becomes an
		// empty list.
		List<Vlm> vlms = (List<Vlm>) studyDao.findMetadata(studyId, StudyComponent.VALUE_LEVEL_METADATA, baseStandardName, modelId);
		return new StudyVlmInfo(studyId, baseStandardName, modelId, vlms == null ? new ArrayList<Vlm>() : vlms);
	}

	@Override
	@Transactional(readOnly = true)
	public StudyVlmInfo getVlmByTableNames(String studyId, String baseStandardName, String modelId, Set<String> tableNames)
			throws StudyNotFoundException {
		StudyVlmInfo info = getVlm(studyId, baseStandardName, modelId);
		// Filters the list inside the returned info. Table names must match exactly, and
		// tableNames must not be null.
		info.getVlms().removeIf(v -> !tableNames.contains(v.getTableName()));
		return info;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public StudyVlmInfo setVlm(StudyVlmInfo studyVlmInfo) throws VlmUpdateException, StudyNotFoundException, ModelNotFoundException {
		Assert.notNull(studyVlmInfo, "Value level metadata information is required.");
		String studyId = studyVlmInfo.getStudyId();
		studyAccess.getStudyContextForUpdate(studyId);
		if (modelService != null) {
			// Checked before anything is saved; the returned descriptor itself is not used.
			modelService.getModelDescriptorById(studyVlmInfo.getModelId());
		}
		List<Vlm> vlms = new ArrayList<>();
		for (Vlm v : studyVlmInfo.getVlms()) {
			// A where clause is optional, but table and column are not. A single bad entry rejects
			// the whole list.
			if (v.getTableName() == null || v.getColumnName() == null) {
				throw new VlmUpdateException("Value level metadata requires a table and a column.");
			}
			if (v.getId() == null) {
				// Missing ids are filled in on the caller's own objects, with random UUIDs.
				v.setId(UUID.randomUUID().toString());
			}
			vlms.add(v);
		}
		// The revision passed to the save is the one read just before in this transaction, not one
		// the caller sent.
		long revision = studyDao.findMetadataRevision(studyId, StudyComponent.VALUE_LEVEL_METADATA,
				studyVlmInfo.getBaseStandardName(), studyVlmInfo.getModelId());
		studyDao.saveMetadata(studyId, StudyComponent.VALUE_LEVEL_METADATA, studyVlmInfo.getBaseStandardName(),
				studyVlmInfo.getModelId(), revision, new ArrayList<>(vlms));
		// Reads again, so the result reflects what was stored.
		return getVlm(studyId, studyVlmInfo.getBaseStandardName(), studyVlmInfo.getModelId());
	}

	/**
	 * Reads value level metadata from a data set as {@link #exportVlmToDataSet} writes it, matched by table, column and
	 * where clause: REPLACE makes them all the study has, UPDATE writes them over the matching ones and adds the
	 * others, ADD_NEW adds only new ones. The validation report (when a file is named) holds no findings.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public StudyVlmUpdateResult updateVlmFromFile(String studyId, String baseStandardName, String modelId,
			StudyMetadataUpdateInfo updateInfo, ExportFileCreateInfo importFileInfo) throws StudyNotFoundException,
			ClinicalParseException, RepositoryException, ModelNotFoundException, VlmUpdateException, WorkspaceException,
			IOException, ValidationReportException {
		Assert.notNull(updateInfo, "Update information is required.");
		RepositoryContext c = studyAccess.getStudyContextForUpdate(studyId);
		// A missing source type is treated as a data set. Any other type fails with the parse
		// error, which names that type.
		if (updateInfo.getSourceType() != null && updateInfo.getSourceType() != StudyMetadataSourceType.DATASET) {
			throw new ClinicalParseException("StudyService.parseFailed", ClinicalMessages.getAccessor().getMessage(
					"StudyService.parseFailed", new Object[] { updateInfo.getSourceType().getName() }));
		}
		// Insertion order is kept: stored entries come first in their stored order, then new rows
		// in file order. With REPLACE the stored entries are never loaded, so the file alone makes
		// up the result.
		Map<String, Vlm> byKey = new LinkedHashMap<>();
		if (updateInfo.getUpdateAction() != UpdateAction.REPLACE) {
			for (Vlm v : getVlm(studyId, baseStandardName, modelId).getVlms()) {
				byKey.put(key(v), v);
			}
		}
		for (Map<String, String> o : exportHelper.readObservations(updateInfo.getSrcPath(), updateInfo.getSrcVersion(),
				updateInfo.getSourceLocation(), "table", "column")) {
			Vlm v = new Vlm(null, o.get("table"), o.get("column"), o.get("whereclause"));
			if (o.containsKey("attributes")) {
				// Each part splits at its first '='. LENGTH=8;ORIGIN=CRF gives two values, A=b=c
				// gives name A with value b=c, and parts with no '=' or starting with one are
				// dropped.
				for (String a : o.get("attributes").split(";")) {
					int eq = a.indexOf('=');
					if (eq > 0) {
						v.getAttributes().add(new StandardAttributeValue(a.substring(0, eq), a.substring(eq + 1)));
					}
				}
			}
			Vlm old = byKey.get(key(v));
			// With ADD_NEW, a matching entry is left untouched. Otherwise the row replaces the
			// match and keeps its id, and because putting an existing key again keeps its place,
			// the order stays the same. Rows with no match get a null id, which setVlm fills. For
			// duplicate rows in the file, the first wins with ADD_NEW; otherwise the last wins and
			// takes the earlier row's id.
			if (old == null || updateInfo.getUpdateAction() != UpdateAction.ADD_NEW) {
				v.setId(old == null ? null : old.getId());
				byKey.put(key(v), v);
			}
		}
		// Saves through setVlm, so the validation, the id filling and the update access check all
		// apply to the merged list.
		StudyVlmInfo info = setVlm(new StudyVlmInfo(studyId, baseStandardName, modelId, new ArrayList<>(byKey.values())));
		// The study in the result is built from the update context and completed by the DAO.
		Study study = new Study(c.getId(), c.getName(), c.getPath());
		studyDao.loadDetails(study);
		// The validation result is always the empty one from ExportHelper, and the report is
		// written from it.
		StudyVlmUpdateResult result = new StudyVlmUpdateResult(study, info.getVlms(), ExportHelper.noFindings());
		result.setValidationReportPath(exportHelper.writeValidationReport(result.getValidationResult(), importFileInfo));
		return result;
	}

	private static String key(Vlm v) {
		// Upper-casing makes the matching case-insensitive, and a null where clause gives the same
		// key as an empty one. Example: AE, AETERM and null give AE|AETERM|.
		return (v.getTableName() + "|" + v.getColumnName() + "|" + (v.getWhereClause() == null ? "" : v.getWhereClause())).toUpperCase();
	}

	/** One observation per value level metadata: table, column, where clause and its attributes as name=value. */
	@Override
	@Transactional(readOnly = true)
	public String exportVlmToDataSet(String studyId, String baseStandardName, String modelId, ExportFileCreateInfo exportFileInfo)
			throws ExportException, RepositoryException, StudyNotFoundException, WorkspaceException {
		List<String[]> rows = new ArrayList<>();
		for (Vlm v : getVlm(studyId, baseStandardName, modelId).getVlms()) {
			StringBuilder attributes = new StringBuilder();
			for (StandardAttributeValue a : v.getAttributes()) {
				// Attributes are joined as name=value with ';' between them, and a null value is
				// written as empty text, which is the form the import parses.
				attributes.append(attributes.length() > 0 ? ";" : "").append(a.getName()).append('=').append(a.getValue() == null ? "" : a.getValue());
			}
			rows.add(new String[] { v.getTableName(), v.getColumnName(), v.getWhereClause(), attributes.toString() });
		}
		try {
			// The column names follow the same order as each row's cells. An IO failure is
			// rethrown as an ExportException.
			return exportHelper.createDataSet(Arrays.asList("table", "column", "whereclause", "attributes"), rows, exportFileInfo);
		} catch (IOException e) {
			throw new ExportException(e.getLocalizedMessage(), e);
		}
	}
}
