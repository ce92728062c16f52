/*
 * Reads and changes the analysis results and analysis data sets held under a study's TLF root for
 * one base standard and model, and exports or imports that root's content as data sets. Each
 * public method first asks studyAccess for the study's repository context, then looks up the root
 * through studyDao and passes the root id to tlfStore, which does the reading and writing. Reads
 * return the root's revision with the data. Writes go through revise, which fails when
 * studyDao.updateTlfRootRevision rejects the revision the caller sent, so a client must read first
 * and send that revision back. Only the file import may create a missing root.
 */
package com.ralnoro.lsaf.svcs.clinical.study.arm.impl;

import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultsUpdateException;
import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.common.impl.ExportHelper;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.arm.client.StudyAnalysisDatasetInfo;
import com.ralnoro.lsaf.svcs.clinical.study.arm.client.StudyAnalysisDatasetUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.study.arm.client.StudyAnalysisResultInfo;
import com.ralnoro.lsaf.svcs.clinical.study.arm.client.StudyAnalysisResultUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.study.arm.client.StudyAnalysisResultsService;
import com.ralnoro.lsaf.svcs.clinical.study.arm.client.StudyTlfUpdateFromFileInfo;
import com.ralnoro.lsaf.svcs.clinical.study.client.Study;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.impl.StudyAccess;
import com.ralnoro.lsaf.svcs.clinical.study.impl.dao.StudyDao;
import com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfRoot;
import com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfDataSet;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionUpdateException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfImportException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfUpdateException;
import com.ralnoro.lsaf.svcs.clinical.tlf.impl.TlfStore;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Analysis results and their data sets of the TLFs of studies, kept under the study TLF root of the base standard and
 * model. A change must carry the revision of the root it was read at, and counts it up.
 */
public class StudyAnalysisResultsServiceImpl implements StudyAnalysisResultsService {

	private StudyAccess studyAccess;
	private StudyDao studyDao;
	private TlfStore tlfStore;
	private ExportHelper exportHelper;

	@Required
	public void setExportHelper(ExportHelper exportHelper) {
		this.exportHelper = exportHelper;
	}

	@Required
	public void setStudyAccess(StudyAccess studyAccess) {
		this.studyAccess = studyAccess;
	}

	@Required
	public void setStudyDao(StudyDao studyDao) {
		this.studyDao = studyDao;
	}

	@Required
	public void setTlfStore(TlfStore tlfStore) {
		this.tlfStore = tlfStore;
	}

	/**
	 * Returns the root, or null when the study has none for this standard and model. The context
	 * call's result is dropped; any exception it raises ends the call before the lookup.
	 */
	private StudyTlfRoot root(String studyId, String standardId, String modelId) throws StudyIdNotFoundException {
		studyAccess.getStudyContext(studyId);
		return studyDao.findTlfRoot(studyId, standardId, modelId);
	}

	@Override
	@Transactional(readOnly = true)
	public StudyAnalysisResultInfo getAnalysisResultsByTlfIds(String studyId, String standardId, String modelId, Set<String> tlfIds)
			throws StudyNotFoundException, TlfNotFoundException {
		StudyTlfRoot root = root(studyId, standardId, modelId);
		StudyAnalysisResultInfo info = new StudyAnalysisResultInfo();
		info.setStudyId(studyId);
		info.setBaseStandardName(standardId);
		info.setModelId(modelId);
		// With a root, the revision and results come from it. Without one, a null or empty id set
		// returns the info with revision 0 and no results, while any named id fails: no root and
		// tlfIds {T1} throws with the text The TLFs [T1] do not exist in the study.
		if (root != null) {
			info.setRevision(root.getRevision());
			info.setResults(tlfStore.getResults(root.getId(), tlfIds));
		} else if (tlfIds != null && !tlfIds.isEmpty()) {
			throw new TlfNotFoundException("The TLFs " + tlfIds + " do not exist in the study.");
		}
		return info;
	}

	@Override
	@Transactional(readOnly = true)
	public StudyAnalysisResultInfo getAnalysisResultsByTlfIdentifier(String studyId, String standardId, String modelId,
			String identifier) throws StudyNotFoundException, TlfNotFoundException {
		// A null identifier still makes a one-element set, so with no root this throws instead of
		// returning an empty result.
		return getAnalysisResultsByTlfIds(studyId, standardId, modelId, Collections.singleton(identifier));
	}

	/** The root of the change after checking the study may be changed and counting its revision up. */
	private StudyTlfRoot revise(String studyId, String standardId, String modelId, long revision)
			throws StudyIdNotFoundException, AnalysisResultsUpdateException {
		studyAccess.getStudyContextForUpdate(studyId);
		StudyTlfRoot root = studyDao.findTlfRoot(studyId, standardId, modelId);
		// A missing root and a rejected revision throw the same message key, with texts that tell
		// the two cases apart; the lookup follows getStudyContextForUpdate, so any exception from
		// that call comes first.
		if (root == null || !studyDao.updateTlfRootRevision(root.getId(), revision)) {
			String text = root == null ? "The study has no TLFs for the base standard and model."
					: "The TLFs of the study were changed by another user; read them again.";
			throw new AnalysisResultsUpdateException("AnalysisResults.revisionChanged", text, text);
		}
		return root;
	}

	/**
	 * rollbackFor Exception makes checked exceptions from tlfStore roll back as well, undoing the
	 * revision change made in revise; Spring's default rolls back only on unchecked exceptions.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public void setAnalysisResults(StudyAnalysisResultUpdateInfo updateInfo)
			throws AnalysisResultsUpdateException, StudyNotFoundException, TlfNotFoundException {
		// A null argument fails here with IllegalArgumentException, before any lookup.
		Assert.notNull(updateInfo, "Analysis result information is required.");
		StudyTlfRoot root = revise(updateInfo.getStudyId(), updateInfo.getBaseStandardName(), updateInfo.getModelId(),
				updateInfo.getRevision());
		// Reached only after revise has returned a root.
		tlfStore.setResults(root.getId(), updateInfo.getResults(), updateInfo.getRemovedResults());
	}

	@Override
	@Transactional(readOnly = true)
	public StudyAnalysisDatasetInfo getAnalysisDatasetsByResultIds(String studyId, String standardId, String modelId,
			Set<String> resultIds) throws StudyNotFoundException, AnalysisResultNotFoundException {
		StudyTlfRoot root = root(studyId, standardId, modelId);
		StudyAnalysisDatasetInfo info = new StudyAnalysisDatasetInfo();
		info.setStudyId(studyId);
		info.setBaseStandardName(standardId);
		info.setModelId(modelId);
		// Same pattern as the TLF read: the revision and data sets come from the root, or, with no
		// root, the info is returned as built when no result ids are asked for, and otherwise
		// AnalysisResultNotFoundException is thrown.
		if (root != null) {
			info.setRevision(root.getRevision());
			info.setDatasets(tlfStore.getDatasets(root.getId(), resultIds));
		} else if (resultIds != null && !resultIds.isEmpty()) {
			throw new AnalysisResultNotFoundException("AnalysisResults.resultNotFound",
					"The analysis results " + resultIds + " do not exist in the study.");
		}
		return info;
	}

	@Override
	@Transactional(readOnly = true)
	public StudyAnalysisDatasetInfo getAnalysisDatasetsByResultIdentifier(String studyId, String standardId, String modelId,
			String resultIdentifier, String version) throws StudyNotFoundException, AnalysisResultNotFoundException {
		return getAnalysisDatasetsByResultIds(studyId, standardId, modelId, new LinkedHashSet<>(Collections.singleton(resultIdentifier)));
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void setAnalysisDatasets(StudyAnalysisDatasetUpdateInfo updateInfo)
			throws AnalysisResultsUpdateException, StudyNotFoundException {
		Assert.notNull(updateInfo, "Analysis data set information is required.");
		// Uses the same revision check as setAnalysisResults; the data set changes and removals
		// are applied only after it passes, and the transaction rolls both back on any exception.
		StudyTlfRoot root = revise(updateInfo.getStudyId(), updateInfo.getBaseStandardName(), updateInfo.getModelId(),
				updateInfo.getRevision());
		tlfStore.setDatasets(root.getId(), updateInfo.getDatasets(), updateInfo.getRemovedDatasets());
	}

	/** Writes the sections and TLFs (with results and data sets when includeResults) of the study as data sets. */
	@Override
	@Transactional(readOnly = true)
	public Set<TlfDataSet> exportTlfsAsDataSets(String studyId, String standardId, String modelId, BatchFileCreateInfo batchFileInfo,
			boolean includeResults) throws ExportException, RepositoryException, StudyNotFoundException, WorkspaceException {
		// The read goes through root and not revise, so an export does not change the revision; a
		// missing root is an ExportException, not an empty export.
		StudyTlfRoot root = root(studyId, standardId, modelId);
		if (root == null) {
			throw new ExportException("The study has no TLFs for the base standard and model.");
		}
		return tlfStore.export(root.getId(), batchFileInfo, includeResults);
	}

	/**
	 * Imports sections, TLFs, results and data sets from data sets (see {@link TlfStore#importDataSets}) into the study
	 * TLF root of the base standard and model, created when the study has none (the info then carries revision -1).
	 * The validation report (when a file is named) holds no findings.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public StudyTlfUpdateResult updateTlfsFromFile(StudyTlfUpdateFromFileInfo inputPathInfo, ExportFileCreateInfo batchFileInfo)
			throws WorkspaceException, RepositoryException, TlfImportException, ModelNotFoundException, ClinicalParseException,
			SectionNotFoundException, TlfNotFoundException, TlfUpdateException, AnalysisResultsUpdateException,
			StudyNotFoundException, SectionUpdateException, ValidationReportException, AnalysisResultNotFoundException {
		Assert.notNull(inputPathInfo, "TLF import information is required.");
		String studyId = inputPathInfo.getStudyId();
		RepositoryContext c = studyAccess.getStudyContextForUpdate(studyId);
		StudyTlfRoot root = studyDao.findTlfRoot(studyId, inputPathInfo.getBaseStandardName(), inputPathInfo.getModelId());
		long revision = inputPathInfo.getRevision();
		// A negative revision with no root asks for a new root, whose own revision then replaces
		// the caller's value: revision -1 and no root creates the root and checks it with its
		// fresh revision. When a root already exists, a negative revision goes to the check
		// unchanged.
		if (root == null && revision < 0) {
			root = studyDao.createTlfRoot(studyId, inputPathInfo.getBaseStandardName(), inputPathInfo.getModelId());
			revision = root.getRevision();
		}
		// Fails when there is still no root (a non-negative revision with none stored) or when the
		// revision is rejected; both cases use the same text.
		if (root == null || !studyDao.updateTlfRootRevision(root.getId(), revision)) {
			throw new TlfUpdateException("The TLFs of the study were changed by another user; read them again.");
		}
		StudyTlfUpdateResult result;
		try {
			// The Study in the result is built from the repository context obtained above and then
			// passed to studyDao.loadDetails.
			Study study = new Study(c.getId(), c.getName(), c.getPath());
			studyDao.loadDetails(study);
			result = new StudyTlfUpdateResult(study, tlfStore.importDataSets(root.getId(), inputPathInfo), ExportHelper.noFindings());
		} catch (IOException e) {
			throw new TlfImportException(e.getLocalizedMessage());
		}
		// Written after the import, from the result's validation result and to the location in
		// batchFileInfo; the returned path is stored on the result.
		result.setValidationReportPath(exportHelper.writeValidationReport(result.getValidationResult(), batchFileInfo));
		return result;
	}
}
