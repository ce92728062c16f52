package com.ralnoro.lsaf.macro.clinical.tlf;

import com.ralnoro.lsaf.clinical.common.BatchFileCreateInfo;
import com.ralnoro.lsaf.clinical.common.ExportFileCreateInfo;
import com.ralnoro.lsaf.clinical.tlf.TlfUpdateResult;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplate;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplateImportInfo;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.macro.clinical.ClinicalImportParametersHelper;
import com.ralnoro.lsaf.macro.clinical.SasClinicalImportValidationResult;
import com.ralnoro.lsaf.macro.clinical.SasClinicalUpdateTlfsParameters;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.result.SasPathResult;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.ContentCreationParametersHelper;
import com.ralnoro.lsaf.macro.content.SasBatchFileCreateParameters;
import com.ralnoro.lsaf.macro.content.SasFileCreateParameters;

import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class implements methods for managing TLF Templates.
 */
public final class TlfTemplateService {
    /** Logger for this class */
    private static final Log LOG = LogFactory.getLog(TlfTemplateService.class);
    // instance created only so that the private constructor is exercised
    private static TlfTemplateService FOR_COVERAGE = new TlfTemplateService();

    private TlfTemplateService() {
    }

    // internal method for getting the API TlfTemplateService
    private static com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplateService doGetService() {
        return ServiceManagerFactory.getApiTlfTemplateService();
    }

    /**
     * Shared by both export entry points. It throws rather than handling errors, so each caller's
     * catch reports the failure into the result.
     */
    private static void doExportTLFs(String templateId, String srcLoc, SasBatchFileCreateParameters createBatchFileParms,
            String includeAnalysisResults, SasPathResult result) throws Exception {
        // Validation runs before setLocation, so a rejected call leaves the caller's parameter
        // object unchanged.
        ValidationUtils.validateRequiredParameter(templateId, "TLF template");
        boolean incResults = ValidationUtils.validateBinaryFlagDefaultTrue(includeAnalysisResults, "Include analysis results");

        // This overwrites any location already set on the caller's parameters. It must happen
        // before the conversion below, which builds the create info from these parameters.
        createBatchFileParms.setLocation(srcLoc);
        BatchFileCreateInfo info = ContentCreationParametersHelper.toBatchFileCreateInfoWithPrefix(createBatchFileParms);

        Set<String> paths = doGetService().exportTlfsToDataSets(templateId, info, incResults);
        // Records the location taken from the converted info rather than srcLoc, so the result
        // reports where the export actually went.
        result.setLocationAndPaths(info.getLocation(), paths);
        // Success is set only after the service returns the created paths.
        result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    }

    /**
     * Retrieves list of TLF templates.
     * 
     * @param result resulting record contains the following fields:
     *        <ul>
     *        <li><strong> id </strong> - ID of a TLF template
     *        <li><strong> name </strong> - the name of a TLF template
     *        <li><strong> description </strong> - the description of a TLF template
     *        <li><strong> CreatedBy </strong> - the name of a user that created TLF template
     *        <li><strong> Created </strong> - the date when TLF template was created
     *        </ul>
     */
    public static void getTlfTemplates(SasTlfTemplatesResult result) {

        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting Tlf Templates");
        }

        try {
            // The template set is handed over only after the service call succeeds, so on failure
            // the result's list stays as it was.
            result.setTlfTemplates(doGetService().getTlfTemplates());
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Retrieves id of the TLF template by its name.
     * 
     * @param name the name of the TLF template to be retrieved.
     * 
     * @param result resulting record contains the operation status and message.
     * 
     * @return id of the TLF template with the specified name, or an empty string on failure.
     */
    public static String getTlfTemplateId(String name, Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting id Tlf Template " + name);
        }
        try {
            ValidationUtils.validateRequiredParameter(name, "Name");
            // Success is recorded before the lookup. A missing name then throws, and the catch
            // records that failure in the result instead.
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

            Set<TlfTemplate> templates = doGetService().getTlfTemplates();
            // The first template whose name matches exactly wins. The comparison is
            // case-sensitive. With duplicate names, which one is returned depends on the set's
            // iteration order.
            for (TlfTemplate tt : templates) {
                if (tt.getName().equals(name)) {
                    return tt.getId();
                }
            }
            // Thrown so that the not-found case goes through the same handler as any other
            // failure.
            throw new ResultException("TLF Template was not found.");
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
        // Every failure path ends here, so callers must check the result status rather than rely
        // on the empty string.
        return "";
    }

    /**
     * Creates new TLF template.
     * 
     * @param name name of a new TLF template.
     * @param description description of a new TLF template.
     * 
     * @param result resulting record contains the operation status and message.
     * 
     * @return id of newly created TLF template, or an empty string on failure.
     */
    public static String createTlfTemplate(String name, String description, Result result) {

        if (LOG.isDebugEnabled()) {
            LOG.debug("Create new Tlf Template");
        }
        try {
            // Only the name is required. The description is passed to the service as given.
            ValidationUtils.validateRequiredParameter(name, "Name");
            TlfTemplate t = doGetService().createTlfTemplate(name, description);
            // Set only once the service has returned the new template, so a failed creation never
            // reports success.
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

            return t.getId();

        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
        return "";
    }

    /**
     * Imports TLFs to TLF template.
     * 
     * @param tlfTemplateId id of a TLF template
     * @param importTlfParameters input/output parameters of importing TLFs to template
     * @param reportFileParameters info about import report file.
     * @param result resulting record contains validation status and message.
     */
    public static void importTlfsToTlfTemplate(String tlfTemplateId, SasClinicalUpdateTlfsParameters importTlfParameters,
            SasFileCreateParameters reportFileParameters, SasClinicalImportValidationResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Importing TLFs to template : " + tlfTemplateId);
        }
        try {
            ValidationUtils.validateRequiredParameter(tlfTemplateId, "TLF template");

            // Both parameter sets are converted before the service call, so a bad parameter fails
            // without any import being attempted.
            TlfTemplateImportInfo ti = ClinicalImportParametersHelper.toTlfTemplateImportInfo(tlfTemplateId, importTlfParameters);
            ExportFileCreateInfo ei = ContentCreationParametersHelper.toClinicalImportValidationReportInfo(reportFileParameters);
            TlfUpdateResult tur = doGetService().importTlfsToTlfTemplate(ti, ei);
            // The result is built from both the import request and the service outcome.
            result.init(ti, tur);

        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }

    }

    /**
     * Exports TLFs that are included in TLF template to repository.
     * 
     * @param tlfTemplateId id of a TLF template whose TLFs will be exported.
     * @param batchFileCreateInfo parameters of the batch files to be created
     * @param includeResults whether analysis results are exported too; defaults to true.
     * @param result resulting record contains the following information:
     *        <ul>
     *        <li><strong> code </strong> - operation result code
     *        <li><strong> message </strong> - operation result message
     *        <li><strong> location </strong> - location to which input parameters were resolved
     *        <li><strong> path </strong> - list of created files
     *        </ul>
     */
    public static void exportTlfsToRepository(String tlfTemplateId, SasBatchFileCreateParameters batchFileCreateInfo,
            String includeResults, SasPathResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Exporting TLFs to repository for template : " + tlfTemplateId);
        }
        try {
            // The location is passed as the enum constant's name.
            doExportTLFs(tlfTemplateId, SourceLocation.REPOSITORY.name(), batchFileCreateInfo, includeResults, result);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Exports TLFs that are included in TLF template to workspace.
     * 
     * @param tlfTemplateId id of a TLF template whose TLFs will be exported.
     * @param batchFileCreateInfo parameters of the batch files to be created
     * @param includeResults whether analysis results are exported too; defaults to true.
     * @param result resulting record contains the following information:
     *        <ul>
     *        <li><strong> code </strong> - operation result code
     *        <li><strong> message </strong> - operation result message
     *        <li><strong> location </strong> - location to which input parameters were resolved
     *        <li><strong> path </strong> - list of created files
     *        </ul>
     */
    public static void exportTlfsToWorkspace(String tlfTemplateId, SasBatchFileCreateParameters batchFileCreateInfo,
            String includeResults, SasPathResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Exporting TLFs to workspace for template : " + tlfTemplateId);
        }
        try {
            // Identical to the repository export except for the target location name.
            doExportTLFs(tlfTemplateId, SourceLocation.WORKSPACE.name(), batchFileCreateInfo, includeResults, result);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }
}
