/*
 * Implements the API TLF template service by checking arguments, delegating to a server template
 * service or an analysis results service, and converting replies with TlfTemplateHelper and
 * TlfHelper. Each public method wraps its server call in a try block that maps specific server
 * exceptions to API checked exceptions, keeping only the localized message. Any other Throwable is
 * passed to CoreHelper.handleThrowable. Both services are injected through setters before use.
 * Import runs the update first and then reads the template back by id, so the result carries the
 * template's state after the update.
 */
package com.ralnoro.lsaf.clinical.tlftemplate.impl;

import com.ralnoro.lsaf.clinical.common.BatchFileCreateInfo;
import com.ralnoro.lsaf.clinical.common.ClinicalHelper;
import com.ralnoro.lsaf.clinical.common.ExportException;
import com.ralnoro.lsaf.clinical.common.ExportFileCreateInfo;
import com.ralnoro.lsaf.clinical.common.ImportException;
import com.ralnoro.lsaf.clinical.common.ValidationReportException;
import com.ralnoro.lsaf.clinical.tlf.TlfUpdateException;
import com.ralnoro.lsaf.clinical.tlf.TlfUpdateResult;
import com.ralnoro.lsaf.clinical.tlf.impl.TlfHelper;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplate;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplateExistsException;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplateImportInfo;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplateNotFoundException;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplateService;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResultsService;
import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultsUpdateException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfImportException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;
import com.ralnoro.lsaf.svcs.core.utils.client.Assert;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * A {@link TlfTemplateService} implementation that wraps its {@link com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.TlfTemplateService} and
 * {@link AnalysisResultsService} dependencies.
 */
public final class TlfTemplateServiceImpl implements TlfTemplateService
{
	// Services
	private com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.TlfTemplateService tlfTemplateService;
	/**
	 * Used only by export and import; template creation and listing go through tlfTemplateService.
	 */
	private AnalysisResultsService analysisResultsService;


	// Property injection
	@Required
	public void setTlfTemplateService(com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.TlfTemplateService service) {
		this.tlfTemplateService = service;
	}

	/**
	 * createTlfTemplate and getTlfTemplates need only the template service, but
	 * exportTlfsToDataSets and importTlfsToTlfTemplate call this one.
	 */
	@Required
	public void setAnalysisResultsService(AnalysisResultsService service) {
		this.analysisResultsService = service;
	}


	// TlfTemplateService
	public TlfTemplate createTlfTemplate(String name, String description) throws TlfTemplateExistsException {

		// Validate arguments
		Assert.hasText(name, "Name is required.");

		// The name check sits outside the try, so a failing check is not routed through
		// handleThrowable; description may be null.
		try {
			return TlfTemplateHelper.toApiTlfTemplate(tlfTemplateService.createTlfTemplate(name, description));
		} catch (com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.exception.TlfTemplateExistsException e) {
			// The new exception carries only the message, not the server exception as its cause.
			throw new TlfTemplateExistsException(e.getLocalizedMessage());
		} catch (Throwable t) {
			// Reached only by failures other than the exists case above; the returned value is
			// thrown directly.
			throw CoreHelper.handleThrowable(t);
		}
	}

	public Set<TlfTemplate> getTlfTemplates() {
		try {
			// A null set from the server becomes an empty set.
			return TlfTemplateHelper.toApiTlfTemplates(tlfTemplateService.getTlfTemplates());
		} catch (Throwable t) {
			// getTlfTemplates declares no checked exceptions, so what handleThrowable returns must
			// be unchecked.
			throw CoreHelper.handleThrowable(t);
		}
	}

	public Set<String> exportTlfsToDataSets(String tlfTemplateId, BatchFileCreateInfo info, boolean includeAnalysisResults) throws TlfTemplateNotFoundException, ExportException {

		// Validate arguments
		Assert.hasText(tlfTemplateId, "TLF Template id is required for update.");
		// The null check on info comes before the two checks that call its getters.
		Assert.notNull(info, "Export file details are required.");
		Assert.notNull(info.getLocation(), "Export file source location is required.");
		Assert.hasText(info.getPath(), "Export file path is required.");

		try {
			// The API batch info is converted to the server form before the call, and the returned
			// data set paths are converted back through TlfHelper.
			return TlfHelper.toApiTlfDataSets(analysisResultsService.exportTlfsToDataSets(tlfTemplateId, ClinicalHelper.toServerBatchFileCreateInfo(info), includeAnalysisResults));
		} catch (ModelNotFoundException | AnalysisResultNotFoundException | SectionNotFoundException | TlfNotFoundException | RepositoryException | WorkspaceException | com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException e) {
			// Seven unrelated server failures, from missing models to repository errors, are
			// merged into one ExportException with the same message.
			throw new ExportException(e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.exception.TlfTemplateNotFoundException e) {
			// A missing template is kept apart from the other export failures so callers can tell
			// the two cases apart.
			throw new TlfTemplateNotFoundException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	public TlfUpdateResult importTlfsToTlfTemplate(TlfTemplateImportInfo importInfo, ExportFileCreateInfo validationInfo) throws TlfTemplateNotFoundException, TlfUpdateException, ImportException, ValidationReportException {
		// Validate arguments
		Assert.notNull(importInfo, "Import information is required.");
		// The template id and the update action are mandatory, and both are checked before any
		// server call.
		Assert.hasText(importInfo.getTlfTemplateId(), "TLF Template id is required for update.");
		Assert.notNull(importInfo.getUpdateAction(), "Replace action is required.");
		// The sections and TLF paths must always point to data sets.
		Assert.isTrue(ValidationUtils.isSasDatasetFileResource(importInfo.getSectionsFilePath()), "Import file path for sections must be to a data set.");
		Assert.isTrue(ValidationUtils.isSasDatasetFileResource(importInfo.getTlfsFilePath()), "Import file path for TLFs must be to a data set.");

		// The results path is optional: null or "" skips the check, while a non-empty path must
		// point to a data set.
		if (importInfo.getResultsFilePath() != null && !importInfo.getResultsFilePath().isEmpty()) {
			Assert.isTrue(ValidationUtils.isSasDatasetFileResource(importInfo.getResultsFilePath()), "Import file path for study analysis results must be to a data set.");
		}
		// The data sets path follows the same rule: it is checked only when it is non-empty.
		if (importInfo.getDataSetsFilePath() != null && !importInfo.getDataSetsFilePath().isEmpty()) {
			Assert.isTrue(ValidationUtils.isSasDatasetFileResource(importInfo.getDataSetsFilePath()), "Import file path for study analysis result data sets must be to a data set.");
		}

		try {
			// The update must run before the template lookup on the next line, so the returned
			// template reflects the imported changes.
			com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfUpdateResult serverResult = analysisResultsService.updateTlfsFromFile(TlfHelper.toServerTlfImportInfo(importInfo), ClinicalHelper.toServerExportFileCreateInfo(validationInfo));
			// If this lookup fails with not-found, the update has already run, yet the caller
			// receives TlfTemplateNotFoundException.
			com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.TlfTemplate serverTlfTemplate = tlfTemplateService.getTlfTemplateById(importInfo.getTlfTemplateId());
			// With no validation info, the report location passed on is null.
			return TlfTemplateHelper.toApiTlfUpdateResult(serverResult, serverTlfTemplate, validationInfo != null ? validationInfo.getLocation() : null);
		} catch (SectionNotFoundException | TlfNotFoundException | AnalysisResultNotFoundException|
				ModelNotFoundException | AnalysisResultsUpdateException | com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfUpdateException e) {
			// Missing sections, TLFs, results or models and update failures all surface as
			// TlfUpdateException.
			throw new TlfUpdateException(e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.exception.TlfTemplateNotFoundException e) {
			throw new TlfTemplateNotFoundException(e.getLocalizedMessage());
		} catch (TlfImportException | ClinicalParseException | RepositoryException | WorkspaceException e) {
			// Parse, import, repository and workspace errors are reported as problems with the
			// input files.
			throw new ImportException(e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException e) {
			// A failure to produce the validation report is mapped to its own API exception.
			throw new ValidationReportException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

}
