package com.ralnoro.lsaf.svcs.clinical.study.vlm.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.StudyMetadataUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.impl.ExportHelper;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelService;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyComponent;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.impl.StudyAccess;
import com.ralnoro.lsaf.svcs.clinical.study.impl.dao.StudyDao;
import com.ralnoro.lsaf.svcs.clinical.study.vlm.client.StudyVlmInfo;
import com.ralnoro.lsaf.svcs.clinical.study.vlm.client.StudyVlmService;
import com.ralnoro.lsaf.svcs.clinical.study.vlm.client.StudyVlmUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.vlm.client.Vlm;
import com.ralnoro.lsaf.svcs.clinical.vlm.client.exception.VlmUpdateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
		List<Vlm> vlms = (List<Vlm>) studyDao.findMetadata(studyId, StudyComponent.VALUE_LEVEL_METADATA, baseStandardName, modelId);
		return new StudyVlmInfo(studyId, baseStandardName, modelId, vlms == null ? new ArrayList<Vlm>() : vlms);
	}

	@Override
	@Transactional(readOnly = true)
	public StudyVlmInfo getVlmByTableNames(String studyId, String baseStandardName, String modelId, Set<String> tableNames)
			throws StudyNotFoundException {
		StudyVlmInfo info = getVlm(studyId, baseStandardName, modelId);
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
			modelService.getModelDescriptorById(studyVlmInfo.getModelId());
		}
		List<Vlm> vlms = new ArrayList<>();
		for (Vlm v : studyVlmInfo.getVlms()) {
			if (v.getTableName() == null || v.getColumnName() == null) {
				throw new VlmUpdateException("Value level metadata requires a table and a column.");
			}
			if (v.getId() == null) {
				v.setId(UUID.randomUUID().toString());
			}
			vlms.add(v);
		}
		long revision = studyDao.findMetadataRevision(studyId, StudyComponent.VALUE_LEVEL_METADATA,
				studyVlmInfo.getBaseStandardName(), studyVlmInfo.getModelId());
		studyDao.saveMetadata(studyId, StudyComponent.VALUE_LEVEL_METADATA, studyVlmInfo.getBaseStandardName(),
				studyVlmInfo.getModelId(), revision, new ArrayList<>(vlms));
		return getVlm(studyId, studyVlmInfo.getBaseStandardName(), studyVlmInfo.getModelId());
	}

	@Override
	public StudyVlmUpdateResult updateVlmFromFile(String studyId, String baseStandardName, String modelId,
			StudyMetadataUpdateInfo updateInfo, ExportFileCreateInfo importFileInfo) {
		throw new UnsupportedOperationException("Importing the value level metadata of a study from a data set is not available.");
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
				attributes.append(attributes.length() > 0 ? ";" : "").append(a.getName()).append('=').append(a.getValue() == null ? "" : a.getValue());
			}
			rows.add(new String[] { v.getTableName(), v.getColumnName(), v.getWhereClause(), attributes.toString() });
		}
		try {
			return exportHelper.createDataSet(Arrays.asList("table", "column", "whereclause", "attributes"), rows, exportFileInfo);
		} catch (IOException e) {
			throw new ExportException(e.getLocalizedMessage(), e);
		}
	}
}
