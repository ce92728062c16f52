/*
 * Static wrappers that let a SAS session reach the platform dictionary service. Each public method
 * validates its string arguments, calls the service obtained from ServiceManagerFactory, and
 * reports the outcome through a caller-supplied Result instead of throwing. On success the Result
 * gets the success code and message. Any exception is passed with the Result to ExceptionHandler,
 * and an empty string is returned where a value is expected. The listing method fills a
 * SasDictionariesResult, whose row getters the caller reads afterwards.
 */
package com.ralnoro.lsaf.macro.clinical.dictionary;

import com.ralnoro.lsaf.clinical.common.ExportFileCreateInfo;
import com.ralnoro.lsaf.clinical.dictionary.DictionaryDescriptor;
import com.ralnoro.lsaf.core.EntityStatus;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.ContentCreationParametersHelper;
import com.ralnoro.lsaf.macro.content.SasFileCreateParameters;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class DictionaryService {

    private final static Log LOG = LogFactory.getLog(DictionaryService.class);

    private static DictionaryService FOR_COVERAGE = new DictionaryService();

    /**
     * Private, so outside code cannot create instances and works through the static methods.
     */
    private DictionaryService() {
    }
    
    /**
     * Fetched from ServiceManagerFactory on each call rather than cached, so every operation uses
     * whatever service the factory supplies at that moment.
     */
    private static com.ralnoro.lsaf.clinical.dictionary.DictionaryService doGetService() {
        return ServiceManagerFactory.getApiDictionaryService();
    }    


    /**
     * Returns the id of the dictionary with this name in the given status, or an empty string
     * after any failure; the Result then describes the failure and the empty id must not be used.
     */
    public static String getDictionaryIdByNameAndStatus(String name, String status, Result result) {
        // The guard avoids building the message string when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting id for " + status + " dictionary " + name);
        }
        try {
            // The name is checked before the status, so a missing name is reported even when the
            // status is also invalid.
            ValidationUtils.validateRequiredParameter(name, "Dictionary");
            EntityStatus es = ValidationUtils.validateEntityStatus(status);
            DictionaryDescriptor dd = doGetService().getDictionaryDescriptorByNameAndStatus(name, es);
            // Success is recorded before the id is read, so an exception from getId still ends in
            // the catch block below.
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return dd.getId();
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
        return "";
    }

    public static void getDictionariesByStatus(String status, SasDictionariesResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting dictionaries for state " + status);
        }
        try {
            // ValidationUtils turns the status text into an EntityStatus; an unknown value throws
            // here and leaves the result's list unchanged.
            EntityStatus es = ValidationUtils.validateEntityStatus(status);
            Set<DictionaryDescriptor> dictionaries = doGetService().getDictionaryDescriptorsByStatus(es);
            // The set is copied into the result's list, so rows follow the set's iteration order.
            result.setDictionaries(dictionaries);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Exports one dictionary through the service and returns the path string it gives back, or an
     * empty string on failure.
     */
    public static String exportDictionaryToDataSet(String dictionaryId, String dictStatus,
            String dictionaryVersion, SasFileCreateParameters fileCreateParms, Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Exporting dictionary to Repository: " + dictionaryId + ", status=" + dictStatus);
        }
        try {
            ValidationUtils.validateRequiredParameter(dictionaryId, "Dictionary");

            EntityStatus es = ValidationUtils.validateEntityStatus(dictStatus);
            // A version is only passed for a PUBLISHED status; any other status sends null, so a
            // version given with it is ignored.
            String dv = es.equals(EntityStatus.PUBLISHED) ? dictionaryVersion : null;

            ExportFileCreateInfo info = ContentCreationParametersHelper.toExportFileCreateInfo(fileCreateParms);

            String dsPath = doGetService().exportDictionaryToDataSet(dictionaryId, es, dv, info);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return dsPath;
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
        return "";
    }

}
