/*
 * Reads and writes analysis results and their datasets through a TLF store, checked against a TLF
 * template. Each read first looks up the template, then returns the template's own id and TLF
 * revision with the stored data. Each write, including the file import, first calls doRevise,
 * which checks the manage standards privilege, checks the template exists and counts the revision
 * up only when the caller's revision still matches. Only after that does the write reach the
 * store. Writes run in transactions that roll back on any exception, so a failed store write also
 * undoes the revision step. A separate lookup flattens the attribute metadata of standard models
 * into one list.
 */
package com.ralnoro.lsaf.svcs.clinical.arm.impl;

import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisDatasetInfo;
import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisDatasetUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResultInfo;
import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResultUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResultsAttributeMetadata;
import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResultsService;
import com.ralnoro.lsaf.svcs.clinical.arm.client.TlfTemplateUpdateFromFileInfo;
import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultsUpdateException;
import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalPrivileges;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.common.impl.ExportHelper;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelConstants;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelDescriptor;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelService;
import com.ralnoro.lsaf.svcs.clinical.model.client.AttributeMetadata;
import com.ralnoro.lsaf.svcs.clinical.model.client.DatasetMetadata;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfDataSet;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfImportException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfUpdateException;
import com.ralnoro.lsaf.svcs.clinical.tlf.impl.TlfStore;
import com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.TlfTemplate;
import com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.TlfTemplateService;
import com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.exception.TlfTemplateNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlftemplate.impl.dao.TlfTemplateDao;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Analysis results and their data sets of the TLFs of TLF templates. A change must carry the TLF revision of the
 * template it was read at, and counts it up; changing needs the manage standards privilege.
 */
public class AnalysisResultsServiceImpl implements AnalysisResultsService {

	private TlfTemplateService tlfTemplateService;
	/**
	 * Used only by doRevise, for the conditional update of the template's TLF revision.
	 */
	private TlfTemplateDao tlfTemplateDao;
	/**
	 * Every read, write, export and import of results and datasets goes through this store.
	 */
	private TlfStore tlfStore;
	private AccessDecisionManager accessDecisionManager;
	private ExportHelper exportHelper;
	private ModelService modelService;

	/**
	 * Marked required, like all six setters, so the Spring configuration must supply every
	 * collaborator.
	 */
	@Required
	public void setExportHelper(ExportHelper exportHelper) {
		this.exportHelper = exportHelper;
	}

	@Required
	public void setModelService(ModelService modelService) {
		this.modelService = modelService;
	}

	@Required
	public void setTlfTemplateService(TlfTemplateService tlfTemplateService) {
		this.tlfTemplateService = tlfTemplateService;
	}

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

	/**
	 * The attribute metadata of the data sets of the models of the standard type (such as Analysis), each with the
	 * data set it describes as its component.
	 */
	@Override
	@Transactional(readOnly = true)
	public List<AnalysisResultsAttributeMetadata> getAnalysisMetadataByType(String modelTypeName) {
		// Stays empty when no standard model has a matching type.
		List<AnalysisResultsAttributeMetadata> l = new ArrayList<>();
		// Only models whose clinical entity is Standard are considered.
		for (ModelDescriptor d : modelService.getModelDescriptorsByClinicalEntity(ModelConstants.ClinicalEntity.Standard.name())) {
			// Models with a null standard type are skipped. The match ignores case, so "analysis"
			// matches "Analysis". A null type name matches nothing and returns an empty list.
			if (d.getStandardType() != null && d.getStandardType().equalsIgnoreCase(modelTypeName)) {
				try {
					// A descriptor only supplies the id, so the full model is loaded to reach its
					// datasets.
					for (DatasetMetadata dm : modelService.getModelById(d.getId()).getModelDatasets()) {
						for (AttributeMetadata a : dm.getAttributes()) {
							AnalysisResultsAttributeMetadata m = new AnalysisResultsAttributeMetadata();
							// BeanUtils copies only JavaBean getter/setter pairs.
							// contributesToDefine() and mustBeUnique() are not getter-named, so
							// they are copied by hand on the next lines.
							BeanUtils.copyProperties(a, m);
							m.setContributesToDefine(a.contributesToDefine());
							m.setMustBeUnique(a.mustBeUnique());
							// The component is the dataset name, so an attribute name found in two
							// datasets gives two entries that differ by component.
							m.setComponent(dm.getName());
							l.add(m);
						}
					}
				} catch (ModelNotFoundException e) {
					// a model deleted meanwhile has no metadata
				}
			}
		}
		return l;
	}

	@Override
	@Transactional(readOnly = true)
	public AnalysisResultInfo getAnalysisResultsByTlfIds(String tlfTemplateIdentifier, Set<String> tlfIdentifiers)
			throws TlfTemplateNotFoundException, TlfNotFoundException {
		// Resolves the identifier, or throws TlfTemplateNotFoundException. The store is then
		// queried with the resolved template's id, not the identifier that was passed in.
		TlfTemplate t = tlfTemplateService.getTlfTemplateById(tlfTemplateIdentifier);
		AnalysisResultInfo info = new AnalysisResultInfo();
		info.setTlfTemplateId(t.getId());
		// A later setAnalysisResults must send this revision back. For example, read at 7 and
		// written with 7, the write succeeds; if another write came first, it fails.
		info.setRevision(t.getTlfRevision());
		info.setResults(tlfStore.getResults(t.getId(), tlfIdentifiers));
		return info;
	}

	/** Counts the TLF revision of the template up, when the change was read at the current one. */
	private void doRevise(String templateId, long revision) throws TlfTemplateNotFoundException, AnalysisResultsUpdateException {
		// The privilege is checked before the template is looked up or its revision touched.
		accessDecisionManager.checkPrivilege(ClinicalPrivileges.PRIVILEGE_MANAGE_STANDARDS);
		// The returned template is discarded; the call is made only so an unknown id raises
		// TlfTemplateNotFoundException.
		tlfTemplateService.getTlfTemplateById(templateId);
		// A false return stops the change before any store write. The same text is used as both
		// message and localized message under the key revisionChanged.
		if (!tlfTemplateDao.updateTlfRevision(templateId, revision, ServerSecurityContext.getCurrentUserId())) {
			String text = "The TLFs of the template were changed by another user; read them again.";
			throw new AnalysisResultsUpdateException("AnalysisResults.revisionChanged", text, text);
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void setAnalysisResults(AnalysisResultUpdateInfo resultsInfo)
			throws AnalysisResultsUpdateException, TlfTemplateNotFoundException, TlfNotFoundException {
		// A null argument fails here, before any privilege or revision work.
		Assert.notNull(resultsInfo, "Analysis result information is required.");
		// The revision is counted up before the store write. A store failure rolls back both
		// steps, because the transaction rolls back on any exception.
		doRevise(resultsInfo.getTlfTemplateId(), resultsInfo.getRevision());
		// Results to keep or change and results to remove are applied in one store call.
		tlfStore.setResults(resultsInfo.getTlfTemplateId(), resultsInfo.getResults(), resultsInfo.getRemovedResults());
	}

	@Override
	@Transactional(readOnly = true)
	public AnalysisDatasetInfo getAnalysisDatasetsByResultIds(String tlfTemplateIdentifier, Set<String> analysisResultIdentifiers)
			throws TlfTemplateNotFoundException, AnalysisResultNotFoundException {
		TlfTemplate t = tlfTemplateService.getTlfTemplateById(tlfTemplateIdentifier);
		AnalysisDatasetInfo info = new AnalysisDatasetInfo();
		info.setTlfTemplateId(t.getId());
		info.setRevision(t.getTlfRevision());
		// As with results, the store is asked with the resolved template id and the caller's
		// result identifiers.
		info.setDatasets(tlfStore.getDatasets(t.getId(), analysisResultIdentifiers));
		return info;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void setAnalysisDatasets(AnalysisDatasetUpdateInfo datasetInfo)
			throws AnalysisResultsUpdateException, TlfTemplateNotFoundException {
		Assert.notNull(datasetInfo, "Analysis data set information is required.");
		// Same order as for results: privilege, existence and revision first, then the store
		// write.
		doRevise(datasetInfo.getTlfTemplateId(), datasetInfo.getRevision());
		tlfStore.setDatasets(datasetInfo.getTlfTemplateId(), datasetInfo.getDatasets(), datasetInfo.getRemovedDatasets());
	}

	@Override
	@Transactional(readOnly = true)
	public Set<TlfDataSet> exportTlfsToDataSets(String tlfTemplateId, BatchFileCreateInfo infoObject, boolean datasetsAsRows)
			throws TlfTemplateNotFoundException, RepositoryException, ExportException, WorkspaceException {
		// Only checks that the template exists. The export then uses the id exactly as given,
		// without revision or privilege checks.
		tlfTemplateService.getTlfTemplateById(tlfTemplateId);
		return tlfStore.export(tlfTemplateId, infoObject, datasetsAsRows);
	}

	/**
	 * Imports sections, TLFs, results and data sets from data sets (see {@link TlfStore#importDataSets}) into the TLF
	 * template. The validation report (when a file is named) holds no findings.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public TlfUpdateResult updateTlfsFromFile(TlfTemplateUpdateFromFileInfo fileInfo, ExportFileCreateInfo exportFileInfo)
			throws TlfTemplateNotFoundException, WorkspaceException, RepositoryException, TlfImportException,
			ModelNotFoundException, ClinicalParseException, SectionNotFoundException, TlfNotFoundException, TlfUpdateException,
			AnalysisResultsUpdateException, ValidationReportException, AnalysisResultNotFoundException {
		Assert.notNull(fileInfo, "TLF import information is required.");
		// The import counts the revision up before reading any file, so a failed import rolls that
		// back too.
		doRevise(fileInfo.getTlfTemplateId(), fileInfo.getTlfRevision());
		TlfUpdateResult result;
		try {
			// The import result is paired with a validation result that has no findings.
			result = new TlfUpdateResult(tlfStore.importDataSets(fileInfo.getTlfTemplateId(), fileInfo), ExportHelper.noFindings());
		} catch (IOException e) {
			// The IOException is rethrown as a TlfImportException with only its localized message,
			// which also makes the transaction roll back.
			throw new TlfImportException(e.getLocalizedMessage());
		}
		// The report is written only after the import has succeeded, and its path is stored on the
		// returned result.
		result.setValidationReportPath(exportHelper.writeValidationReport(result.getValidationResult(), exportFileInfo));
		return result;
	}
}
