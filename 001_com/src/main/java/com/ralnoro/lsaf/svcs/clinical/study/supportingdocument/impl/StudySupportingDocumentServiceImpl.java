package com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.StudyMetadataUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.impl.ExportHelper;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyComponent;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.impl.StudyAccess;
import com.ralnoro.lsaf.svcs.clinical.study.impl.dao.StudyDao;
import com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.StudySupportingDocumentInfo;
import com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.StudySupportingDocumentService;
import com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.StudySupportingDocumentUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.SupportingDocument;
import com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.exception.SupportingDocumentUpdateException;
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
 * The supporting documents of studies, kept whole per study, source type and source (base standard and model). A
 * change must carry the revision it was read at. Reading needs read permission on the study, setting the manage
 * studies privilege.
 */
public class StudySupportingDocumentServiceImpl implements StudySupportingDocumentService {

	private StudyAccess studyAccess;
	private StudyDao studyDao;
	private ExportHelper exportHelper;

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

	@Override
	@Transactional(readOnly = true)
	@SuppressWarnings("unchecked")
	public StudySupportingDocumentInfo getSupportingDocuments(String studyId, String sourceType, String sourceId)
			throws StudyNotFoundException {
		studyAccess.getStudyContext(studyId);
		List<SupportingDocument> documents = (List<SupportingDocument>) studyDao.findMetadata(studyId, StudyComponent.SUPPORTING_DOCS,
				sourceType, sourceId);
		StudySupportingDocumentInfo info = new StudySupportingDocumentInfo();
		info.setStudyId(studyId);
		info.setSourceType(sourceType);
		info.setSourceId(sourceId);
		info.setRevision(studyDao.findMetadataRevision(studyId, StudyComponent.SUPPORTING_DOCS, sourceType, sourceId));
		info.setDocuments(documents == null ? new ArrayList<SupportingDocument>() : documents);
		return info;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public StudySupportingDocumentInfo setSupportingDocuments(StudySupportingDocumentInfo sdsInfo)
			throws StudyNotFoundException, SupportingDocumentUpdateException {
		Assert.notNull(sdsInfo, "Supporting document information is required.");
		studyAccess.getStudyContextForUpdate(sdsInfo.getStudyId());
		for (SupportingDocument d : sdsInfo.getDocuments()) {
			if (d.getId() == null) {
				d.setId(UUID.randomUUID().toString());
			}
		}
		if (!studyDao.saveMetadata(sdsInfo.getStudyId(), StudyComponent.SUPPORTING_DOCS, sdsInfo.getSourceType(),
				sdsInfo.getSourceId(), sdsInfo.getRevision(), new ArrayList<>(sdsInfo.getDocuments()))) {
			throw new SupportingDocumentUpdateException("StudySupportingDocumentService.revisionChanged",
					new Object[] { sdsInfo.getSourceType(), sdsInfo.getSourceId() });
		}
		return getSupportingDocuments(sdsInfo.getStudyId(), sdsInfo.getSourceType(), sdsInfo.getSourceId());
	}

	@Override
	@Transactional(readOnly = true)
	public StudySupportingDocumentInfo getSupportingDocumentsByTables(String studyId, String sourceType, String sourceId,
			Set<String> tableNames) throws StudyNotFoundException {
		StudySupportingDocumentInfo info = getSupportingDocuments(studyId, sourceType, sourceId);
		info.getDocuments().removeIf(d -> !tableNames.contains(d.getTableName()));
		return info;
	}

	@Override
	public StudySupportingDocumentUpdateResult updateSupportingDocumentsFromFile(String studyId, String sourceType,
			String sourceId, StudyMetadataUpdateInfo updateInfo, ExportFileCreateInfo exportInfo) {
		throw new UnsupportedOperationException("Importing the supporting documents of a study from a data set is not available.");
	}

	@Override
	@Transactional(readOnly = true)
	public String exportSupportingDocumentsToDataSet(String studyId, String sourceType, String sourceId,
			ExportFileCreateInfo exportFileInfo) throws ExportException, RepositoryException, StudyNotFoundException, WorkspaceException {
		List<String[]> rows = new ArrayList<>();
		for (SupportingDocument d : getSupportingDocuments(studyId, sourceType, sourceId).getDocuments()) {
			rows.add(new String[] { d.getDocumentType(), d.getTitle(), d.getHref(), d.getPageReferenceType(), d.getPageReferences(),
					d.getTableName(), d.getColumnName(), d.getWhereClause() });
		}
		try {
			return exportHelper.createDataSet(Arrays.asList("documenttype", "title", "href", "pagereftype", "pagerefs", "table",
					"column", "whereclause"), rows, exportFileInfo);
		} catch (IOException e) {
			throw new ExportException(e.getLocalizedMessage(), e);
		}
	}
}
