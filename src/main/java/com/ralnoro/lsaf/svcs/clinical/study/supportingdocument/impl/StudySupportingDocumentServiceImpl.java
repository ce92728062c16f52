/*
 * Reads and stores the supporting documents of a study as one list per study, source type and
 * source id, kept in StudyDao metadata under the SUPPORTING_DOCS component. Each public path first
 * asks StudyAccess for the study context, for reading or for update. Writes carry the revision the
 * caller read, and a false result from the save becomes a revision-changed error. The file import
 * and the data set export both go through the get and set methods here, with ExportHelper reading
 * and writing the files.
 */
package com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.StudyMetadataSourceType;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.UpdateAction;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.StudyMetadataUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.common.server.ClinicalMessages;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.common.impl.ExportHelper;
import com.ralnoro.lsaf.svcs.clinical.study.client.Study;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyComponent;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.impl.StudyAccess;
import com.ralnoro.lsaf.svcs.clinical.study.impl.dao.StudyDao;
import com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.StudySupportingDocumentInfo;
import com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.StudySupportingDocumentService;
import com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.StudySupportingDocumentUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.SupportingDocument;
import com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.exception.SupportingDocumentUpdateException;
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
 * The supporting documents of studies, kept whole per study, source type and source (base standard and model). A
 * change must carry the revision it was read at. Reading needs read permission on the study, setting the manage
 * studies privilege.
 */
public class StudySupportingDocumentServiceImpl implements StudySupportingDocumentService {

	/**
	 * Called first on every public path. Only the import uses the returned context, taking the
	 * study's id, name and path from it.
	 */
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
		// Called only for its effect before the read; the returned context is not used.
		studyAccess.getStudyContext(studyId);
		// The DAO returns untyped metadata, which is cast unchecked to a document list. A null
		// result means nothing is stored yet and becomes an empty list below.
		List<SupportingDocument> documents = (List<SupportingDocument>) studyDao.findMetadata(studyId, StudyComponent.SUPPORTING_DOCS,
				sourceType, sourceId);
		StudySupportingDocumentInfo info = new StudySupportingDocumentInfo();
		info.setStudyId(studyId);
		info.setSourceType(sourceType);
		info.setSourceId(sourceId);
		// The revision read here is the one the caller must send back to setSupportingDocuments.
		info.setRevision(studyDao.findMetadataRevision(studyId, StudyComponent.SUPPORTING_DOCS, sourceType, sourceId));
		info.setDocuments(documents == null ? new ArrayList<SupportingDocument>() : documents);
		return info;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public StudySupportingDocumentInfo setSupportingDocuments(StudySupportingDocumentInfo sdsInfo)
			throws StudyNotFoundException, SupportingDocumentUpdateException {
		// The precondition fails fast before any study lookup.
		Assert.notNull(sdsInfo, "Supporting document information is required.");
		studyAccess.getStudyContextForUpdate(sdsInfo.getStudyId());
		// Gives each new entry a random UUID before saving, so every stored document has an id.
		// Equality and the import's id carry-over depend on these ids. The ids are set on the
		// caller's own objects.
		for (SupportingDocument d : sdsInfo.getDocuments()) {
			if (d.getId() == null) {
				d.setId(UUID.randomUUID().toString());
			}
		}
		// Saves a copy of the list together with the revision the caller read. A false return
		// means the save did not take, and throwing under rollbackFor Exception.class rolls back
		// the transaction.
		if (!studyDao.saveMetadata(sdsInfo.getStudyId(), StudyComponent.SUPPORTING_DOCS, sdsInfo.getSourceType(),
				sdsInfo.getSourceId(), sdsInfo.getRevision(), new ArrayList<>(sdsInfo.getDocuments()))) {
			throw new SupportingDocumentUpdateException("StudySupportingDocumentService.revisionChanged",
					new Object[] { sdsInfo.getSourceType(), sdsInfo.getSourceId() });
		}
		// Reads again after saving, so the caller gets the new revision and the stored documents,
		// ready for the next set call.
		return getSupportingDocuments(sdsInfo.getStudyId(), sdsInfo.getSourceType(), sdsInfo.getSourceId());
	}

	@Override
	@Transactional(readOnly = true)
	public StudySupportingDocumentInfo getSupportingDocumentsByTables(String studyId, String sourceType, String sourceId,
			Set<String> tableNames) throws StudyNotFoundException {
		StudySupportingDocumentInfo info = getSupportingDocuments(studyId, sourceType, sourceId);
		// Keeps only the documents whose table name is in tableNames. A null tableNames makes this
		// line throw NullPointerException.
		info.getDocuments().removeIf(d -> !tableNames.contains(d.getTableName()));
		return info;
	}

	/**
	 * Reads supporting documents from a data set as {@link #exportSupportingDocumentsToDataSet} writes it, matched by
	 * reference, table, column and where clause: REPLACE makes them all the source has, UPDATE writes them over the
	 * matching ones and adds the others, ADD_NEW adds only new ones. The validation report (when a file is named)
	 * holds no findings.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public StudySupportingDocumentUpdateResult updateSupportingDocumentsFromFile(String studyId, String sourceType,
			String sourceId, StudyMetadataUpdateInfo updateInfo, ExportFileCreateInfo exportInfo) throws StudyNotFoundException,
			ClinicalParseException, RepositoryException, SupportingDocumentUpdateException, WorkspaceException, IOException,
			ModelNotFoundException, ValidationReportException {
		Assert.notNull(updateInfo, "Update information is required.");
		RepositoryContext c = studyAccess.getStudyContextForUpdate(studyId);
		// Accepts only a data set source, or no source type at all. Any other type fails as a
		// parse error that names the type.
		if (updateInfo.getSourceType() != null && updateInfo.getSourceType() != StudyMetadataSourceType.DATASET) {
			throw new ClinicalParseException("StudyService.parseFailed", ClinicalMessages.getAccessor().getMessage(
					"StudyService.parseFailed", new Object[] { updateInfo.getSourceType().getName() }));
		}
		StudySupportingDocumentInfo info = getSupportingDocuments(studyId, sourceType, sourceId);
		Map<String, SupportingDocument> byKey = new LinkedHashMap<>();
		// With REPLACE the map starts empty, so stored documents missing from the file are
		// dropped. Otherwise it starts with every stored document under its key, in stored order.
		if (updateInfo.getUpdateAction() != UpdateAction.REPLACE) {
			for (SupportingDocument d : info.getDocuments()) {
				byKey.put(key(d), d);
			}
		}
		// Each observation is one row, given as a map from column name to value. The column names
		// are the ones the export writes.
		for (Map<String, String> o : exportHelper.readObservations(updateInfo.getSrcPath(), updateInfo.getSrcVersion(),
				updateInfo.getSourceLocation(), "href")) {
			SupportingDocument d = new SupportingDocument();
			d.setDocumentType(o.get("documenttype"));
			d.setTitle(o.get("title"));
			d.setHref(o.get("href"));
			d.setPageReferenceType(o.get("pagereftype"));
			d.setPageReferences(o.get("pagerefs"));
			d.setTableName(o.get("table"));
			d.setColumnName(o.get("column"));
			d.setWhereClause(o.get("whereclause"));
			// Example: a row with href doc.pdf, table AE and no column or where clause gives the
			// key DOC.PDF|AE|NULL|NULL. If a stored document has that key, ADD_NEW keeps the
			// stored one, while UPDATE puts the new row in its place. A key repeated within the
			// file is handled the same way, with the earlier row taking the stored entry's part.
			SupportingDocument old = byKey.get(key(d));
			if (old == null || updateInfo.getUpdateAction() != UpdateAction.ADD_NEW) {
				// A replacing document takes over the old id, so it stays the same entry. A new
				// one gets null and receives a UUID when saved.
				d.setId(old == null ? null : old.getId());
				// Putting an existing key into a LinkedHashMap keeps its first position, so
				// updated documents stay where they were and new ones are appended.
				byKey.put(key(d), d);
			}
		}
		info.setDocuments(new ArrayList<>(byKey.values()));
		// Saves with the revision read at the start of this method. A change stored in between
		// raises the revision-changed error and rolls back.
		info = setSupportingDocuments(info);
		// Built from the update context fetched at the start, then filled in by the DAO.
		Study study = new Study(c.getId(), c.getName(), c.getPath());
		studyDao.loadDetails(study);
		StudySupportingDocumentUpdateResult result = new StudySupportingDocumentUpdateResult(study, info.getDocuments(),
				ExportHelper.noFindings());
		// The report is written from the empty validation result, using exportInfo, and its path
		// is stored on the result.
		result.setValidationReportPath(exportHelper.writeValidationReport(result.getValidationResult(), exportInfo));
		return result;
	}

	/**
	 * Joins reference, table, column and where clause with a bar and upper-cases the result, so
	 * matching ignores case. A null part appears as NULL, so a missing value also matches the
	 * literal text null in any case.
	 */
	private static String key(SupportingDocument d) {
		return (d.getHref() + "|" + d.getTableName() + "|" + d.getColumnName() + "|" + d.getWhereClause()).toUpperCase();
	}

	@Override
	@Transactional(readOnly = true)
	public String exportSupportingDocumentsToDataSet(String studyId, String sourceType, String sourceId,
			ExportFileCreateInfo exportFileInfo) throws ExportException, RepositoryException, StudyNotFoundException, WorkspaceException {
		// Each row holds its values in the same order as the column names passed below, which are
		// the names the import reads back.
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
