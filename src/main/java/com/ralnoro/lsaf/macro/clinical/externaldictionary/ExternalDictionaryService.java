/*
 * Static bridge between SAS callers and the platform external dictionary service. Each method
 * validates its inputs, calls the service fetched from ServiceManagerFactory, and records the
 * outcome in the caller's Result rather than throwing. Lookups return the id or an empty string.
 * Listing fills a SasExternalDictionariesResult for row-by-row reading, and export returns the
 * path the service reports. Exceptions from validation or from the service all go to
 * ExceptionHandler together with the Result.
 */
package com.ralnoro.lsaf.macro.clinical.externaldictionary;

import com.ralnoro.lsaf.clinical.common.ExportFileCreateInfo;
import com.ralnoro.lsaf.clinical.dictionary.ExternalDictionary;
import com.ralnoro.lsaf.core.DataType;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.ContentCreationParametersHelper;
import com.ralnoro.lsaf.macro.content.SasFileCreateParameters;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides the API operations for external dictionary services.
 *
 */
public final class ExternalDictionaryService {

    private final static Log LOG = LogFactory.getLog(ExternalDictionaryService.class);

    private static ExternalDictionaryService FOR_COVERAGE = new ExternalDictionaryService();
    
    private ExternalDictionaryService() {
    }
    
    /**
     * Looked up from the factory on each call and never stored.
     */
    private static com.ralnoro.lsaf.clinical.dictionary.ExternalDictionaryService doGetService() {
        return ServiceManagerFactory.getApiExternalDictionaryService();
    }    

    /**
     * Returns the id of the external dictionary matching name, version and type, or an empty
     * string after any failure, in which case the Result describes the failure.
     */
    public static String getExternalDictionaryId(String dictionary, String dictionaryVersion, String type, Result result) {
        if (LOG.isDebugEnabled()) {
            String msg = "Getting id for " + dictionary + ", " + dictionaryVersion + ", " + type;
            LOG.debug(msg);
        }
        try {
            // Dictionary, then version, then type are checked in that order, so the first bad
            // input is the one reported.
            ValidationUtils.validateRequiredParameter(dictionary, "Dictionary");
            ValidationUtils.validateRequiredParameter(dictionaryVersion, "Version");
            // ValidationUtils converts the type text into a DataType constant; an unknown value
            // throws before the service is called.
            DataType dt = ValidationUtils.validateUpcasedEnum(type, "Type", DataType.class);
            // The service takes the type before the version, unlike this method's own parameter
            // order.
            ExternalDictionary ed = doGetService().getExternalDictionary(dictionary, dt, dictionaryVersion);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return ed.getId();
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
        return "";
    }

    public static void getExternalDictionaries(SasExternalDictionariesResult result) {
        if (LOG.isDebugEnabled()) {
            String msg = "Getting external dictionaries";
            LOG.debug(msg);
        }
        try {
            // There is no filtering here: every external dictionary the service returns is copied
            // into the result.
            Set<ExternalDictionary> dictionaries = doGetService().getExternalDictionaries();

            result.setDictionaries(dictionaries);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Exports all external dictionaries using file settings converted from the SAS parameters, and
     * returns the path given by the service, or an empty string on failure.
     */
    public static String exportExtDictionariesToDataSet(SasFileCreateParameters fileCreateParms, Result result){
        if (LOG.isDebugEnabled()) {
            String msg = "Exporting external dictionaries to Repository.";
            LOG.debug(msg);
        }
        try {

            ExportFileCreateInfo info = ContentCreationParametersHelper.toExportFileCreateInfo(fileCreateParms);

            String dsPath = doGetService().exportExternalDictionariesToDataSet(info);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return dsPath;
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
        return "";
    }
}
