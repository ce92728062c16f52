/*
 * Static entry points that let SAS code look up, list and export clinical standards through the
 * platform standards service obtained from ServiceManagerFactory. Every method validates its
 * string inputs, converts the status into an EntityStatus, calls the service and then marks the
 * caller's Result as successful. Any exception is handed, together with that Result, to
 * ExceptionHandler. The two export entry points differ only in the location they write into the
 * batch parameters before sharing one private export routine. That routine stores the returned
 * paths, together with the location, in a SasPathResult.
 */
package com.ralnoro.lsaf.macro.clinical.standards;

import com.ralnoro.lsaf.clinical.common.BatchFileCreateInfo;
import com.ralnoro.lsaf.clinical.standards.StandardDescriptor;
import com.ralnoro.lsaf.core.EntityStatus;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.result.SasPathResult;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.ContentCreationParametersHelper;
import com.ralnoro.lsaf.macro.content.SasBatchFileCreateParameters;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 *  <H4>Summary</H4>
 *  <P>Encapsulates operations related to accessing standards
 * 
 *  
 */
public final class StandardsService {

    private final static Log LOG = LogFactory.getLog(StandardsService.class);

    private static StandardsService FOR_COVERAGE = new StandardsService();

    private StandardsService() {
    }
    
    /**
     * Fetched from the factory on every call rather than held in a field.
     */
    private static com.ralnoro.lsaf.clinical.standards.StandardsService doGetService() {
        return ServiceManagerFactory.getApiStandardsService();
    }    


    /**
     * Shared export body. It needs a location already set on the batch parameters, passes a
     * version only for published standards, and records the location and paths in the result it
     * returns. The public callers ignore the return value because they already hold the same
     * result object.
     */
    private static SasPathResult doExportStandardToDataSets(String standardId, String status,
            String standardVersion, SasBatchFileCreateParameters batchFileCreateParameters,
            SasPathResult result) {

        try {
            ValidationUtils.validateRequiredParameter(standardId, "Standard");
            EntityStatus es = ValidationUtils.validateEntityStatus(status);

            // For example, status PUBLISHED passes standardVersion on, while any other status
            // sends null, so a version given with it is ignored.
            String sv = es.equals(EntityStatus.PUBLISHED) ? standardVersion : null;

            // The conversion uses the prefix-aware helper, and the info it builds supplies the
            // location that is later saved in the result.
            BatchFileCreateInfo info = ContentCreationParametersHelper.toBatchFileCreateInfoWithPrefix(batchFileCreateParameters);

            Set<String> paths = doGetService().exportStandardToDataSets(standardId, es, sv, info);
            // Location and paths are stored before success is recorded, so success is only marked
            // once both are in place.
            result.setLocationAndPaths(info.getLocation(), paths);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
        return result;
    }

    /**
     * Returns the id of the standard with this name in the given status, or an empty string when
     * validation or lookup fails.
     */
    public static String getStandardIdByNameAndStatus(String name, String status, Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting id for " + status + " standard " + name);
        }
        try {
            // The name is checked before the status, so a missing name is reported first.
            ValidationUtils.validateRequiredParameter(name, "Standard");
            EntityStatus es = ValidationUtils.validateEntityStatus(status);
            StandardDescriptor sd = doGetService().getStandardDescriptorByNameAndStatus(name, es);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return sd.getId();
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
        return "";
    }

    /**
     * Fills the result with every standard the service returns for the given status; a failure
     * during validation or lookup leaves the result's rows untouched.
     */
    public static void getStandardsByStatus(String status, SasStandardsResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting standards for state " + status);
        }
        try {
            EntityStatus es = ValidationUtils.validateEntityStatus(status);
            Set<StandardDescriptor> standards = doGetService().getStandardDescriptorsByStatus(es);
            result.setStandards(standards);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    public static void exportStandardToDataSetsInRepository(String standardId, String status,
            String standardVersion, SasBatchFileCreateParameters batchFileCreateParms, SasPathResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Exporting standards to Repository: " + standardId + ", status="
                    + status);
        }
        // The caller's parameter object is changed in place, so its location remains REPOSITORY
        // after this call.
        batchFileCreateParms.setLocation(SourceLocation.REPOSITORY.name());
        doExportStandardToDataSets(standardId, status, standardVersion, batchFileCreateParms, result);
    }

    public static void exportStandardToDataSetsInWorkspace(String standardId, String status,
            String standardVersion, SasBatchFileCreateParameters batchFileCreateParms, SasPathResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Exporting standards to Workspace: " + standardId + ", status="
                    + status);
        }
        // Same as the repository variant, except that the location written into the caller's
        // parameters is WORKSPACE.
        batchFileCreateParms.setLocation(SourceLocation.WORKSPACE.name());
        doExportStandardToDataSets(standardId, status, standardVersion, batchFileCreateParms, result);
    }
}
