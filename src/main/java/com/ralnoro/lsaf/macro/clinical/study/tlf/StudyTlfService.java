/*
 * Exposes the clinical API's study TLF operations as static methods that report their outcome
 * through a Result the caller supplies instead of throwing. Each method checks the study id, base
 * standard name and model id, then gets the API service from ServiceManagerFactory, and marks the
 * result successful only as its last step. Any exception goes to ExceptionHandler, and methods
 * that return a value then return an empty string or false. Methods that change TLFs read the
 * study's whole StudyTlfInfo, edit or extend its list in memory and write it back with setTlfs, so
 * a missing identifier aborts the call before anything is written.
 */
package com.ralnoro.lsaf.macro.clinical.study.tlf;

import com.ralnoro.lsaf.clinical.model.AttributeMetadata;
import com.ralnoro.lsaf.clinical.study.tlf.StudyTlfInfo;
import com.ralnoro.lsaf.clinical.tlf.Tlf;
import com.ralnoro.lsaf.macro.clinical.SasClinicalPropertiesUpdateRecordsResult;
import com.ralnoro.lsaf.macro.clinical.SasClinicalTlfNotFoundException;
import com.ralnoro.lsaf.macro.clinical.tlf.SasTlfAnalysesResult;
import com.ralnoro.lsaf.macro.clinical.tlf.SasTlfAnalysisDatasetsResult;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static wrapper around the clinical API StudyTlfService.
 */
public final class StudyTlfService {
    private static final Log LOG = LogFactory.getLog(StudyTlfService.class);
    private static StudyTlfService FOR_COVERAGE = new StudyTlfService();

    /**
     * Private so the class is used only through its static methods.
     */
    private StudyTlfService() {}

    /**
     * Looked up on every call; this class keeps no service reference.
     */
    private static com.ralnoro.lsaf.clinical.study.tlf.StudyTlfService doGetService() {
        return ServiceManagerFactory.getApiStudyTlfService();
    }

    public static void getTlfSections(String studyId, String baseStandardName, String modelId, SasStudyTlfSectionsResult result) {
        // The guard skips building the message string when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting the Tlf Sections for study id " + studyId);
        }
        try {
            ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
            result.setStudyTlfSections(doGetService().getStudySections(studyId, baseStandardName, modelId));
            // Success is recorded only after the sections are stored, so a failed lookup leaves
            // the result to ExceptionHandler.
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    public static void getTlfsInfo(String studyId, String baseStandardName, String modelId, String sectionId, String recurse,
                                   SasStudyTlfsInfoResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting the TLFs for study id " + studyId);
        }
        try {
            ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
            List<Tlf> tlfs = new ArrayList<Tlf>();
            // A missing section id is sent to the service as null; otherwise surrounding blanks
            // are trimmed, so " S1 " becomes "S1".
            String sId = ValidationUtils.valueIsMissing(sectionId) ? null : sectionId.trim();
            // The recurse text is parsed into a boolean by validateBinaryFlagDefaultTrue, with
            // Recursive as its label in messages.
            boolean r = ValidationUtils.validateBinaryFlagDefaultTrue(recurse, "Recursive");
            // The service's list is copied into a fresh list before being appended to the result.
            tlfs.addAll(doGetService().getStudyTlfsBySectionId(studyId, baseStandardName, modelId, sId, r));
            result.setStudyTlfInfo(tlfs);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Returns the service id of the TLF with the given identifier, or an empty string after any
     * failure.
     */
    public static String getStudyTlfId(String studyId, String baseStandardName, String modelId, String tlfIdentifier, Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting the id for TLF " + tlfIdentifier);
        }

        try {
            ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
            ValidationUtils.validateRequiredParameter(tlfIdentifier, "TLF identifier");
            // If the lookup yields null, getId throws, so the catch path records the error and the
            // method returns an empty string.
            String id = doGetService().getStudyTlfByTlfIdentifier(studyId, baseStandardName, modelId, tlfIdentifier).getId();
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return id;
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
            // Callers must check the result code, because an empty string is also what any failure
            // returns.
            return "";
        }

    }

    public static void deleteTlf(String studyId, String baseStandardName, String modelId, String tlfIdentifier, Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Deleting study Tlf " + tlfIdentifier);
        }
        try {
            ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
            ValidationUtils.validateRequiredParameter(tlfIdentifier, "TLF identifier");
            com.ralnoro.lsaf.clinical.study.tlf.StudyTlfService srv = doGetService();
            // The study's whole TLF list is read so it can be written back without the deleted
            // entry.
            StudyTlfInfo info = srv.getTlfs(studyId, baseStandardName, modelId);
            List<Tlf> tlfs = info.getTlfs();
            boolean found = false;
            // Matching is exact and case-sensitive on identifier, and only the first match is
            // removed; breaking right after remove avoids reading indices that the removal has
            // shifted.
            for (int index = 0; index < tlfs.size(); index++) {
                if (tlfs.get(index).getIdentifier().equals(tlfIdentifier)) {
                    tlfs.remove(index);
                    found = true;
                    break;
                }
            }
            // Throwing here skips setTlfs, so the stored list is left as it was when the
            // identifier is unknown.
            if (!found) {
                throw new SasClinicalTlfNotFoundException(tlfIdentifier);
            }
            info.setTlfs(tlfs);
            // The deletion reaches the service only through this write of the full, shortened
            // list.
            srv.setTlfs(info);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    public static boolean tlfExists(String studyId, String baseStandardName, String modelId, String tlfIdentifier, Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Checking if study Tlf exists: " + tlfIdentifier);
        }
        try {
            ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
            ValidationUtils.validateRequiredParameter(tlfIdentifier, "TLF identifier");
            Tlf t = doGetService().getStudyTlfByTlfIdentifier(studyId, baseStandardName, modelId, tlfIdentifier);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            // True only when the lookup returned a TLF; a null lookup gives false with a success
            // code.
            return (t != null);
        } catch (Exception e) {
            // On failure the result carries the error and false is returned, so false alone does
            // not mean the TLF is absent.
            ExceptionHandler.handleBooleanMethodException(e, result);
            return false;
        }
    }

    public static void getTlfProperties(String studyId, String baseStandardName, String modelId, String tlfIdentifier,
                                        SasStudyTlfPropertiesResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting the properties for study Tlf " + tlfIdentifier);
        }
        try {
            ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
            ValidationUtils.validateRequiredParameter(tlfIdentifier, "TLF identifier");
            Tlf t = doGetService().getStudyTlfByTlfIdentifier(studyId, baseStandardName, modelId, tlfIdentifier);
            // The second argument is false here, while getTlfTitlesAndFootnotes passes true for
            // the same conversion.
            result.setProperties(SasStudyTlfMetadataHelper.toSasStudyTlfProperties(t, false));
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    public static void updateTlfProperties(String studyId, String baseStandardName, String modelId, String tlfIdentifier,
                                           SasQualifiedProperties properties, Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Setting the properties for study Tlf " + tlfIdentifier);
        }

        try {
            ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
            ValidationUtils.validateRequiredParameter(tlfIdentifier, "TLF identifier");
            // The property input is validated before the service is contacted.
            ValidationUtils.assertRequiredSasInputDataList("Update properties", properties);
            com.ralnoro.lsaf.clinical.study.tlf.StudyTlfService srv = doGetService();
            boolean found = false;
            StudyTlfInfo info = srv.getTlfs(studyId, baseStandardName, modelId);
            // The matching Tlf inside info is changed in place, which is why writing info back
            // with setTlfs keeps the change; only the first identifier match is updated.
            for (Tlf tlf : info.getTlfs()) {
                if (tlf.getIdentifier().equals(tlfIdentifier)) {
                    found = true;
                    SasStudyTlfMetadataHelper.updateTlfProperties(tlf, properties);
                    break;
                }
            }
            if (!found) {
                throw new SasClinicalTlfNotFoundException(tlfIdentifier);
            }
            srv.setTlfs(info);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Returns the TLF's autoflow flag; the result code tells a real false from a failure.
     */
    public static boolean tlfAutoflowEnabled(String studyId, String baseStandardName, String modelId, String tlfIdentifier,
                                             Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Checking if Tlf is Autoflow enabled: " + tlfIdentifier);
        }

        try {
            ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
            ValidationUtils.validateRequiredParameter(tlfIdentifier, "TLF identifier");
            Tlf t = doGetService().getStudyTlfByTlfIdentifier(studyId, baseStandardName, modelId, tlfIdentifier);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            // A null lookup makes isEnableAutoFlow throw, which lands in the catch and returns
            // false with the error recorded.
            return t.isEnableAutoFlow();
        } catch (Exception e) {
            ExceptionHandler.handleBooleanMethodException(e, result);
            return false;
        }
    }

    public static void updateTlfProperty(String studyId, String baseStandardName, String modelId, String tlfIdentifier,
                                         String propSasName, String propertyValue, String propertyValueQualifier, Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Setting property " + propSasName + " to " + propertyValue + " for study Tlf " + tlfIdentifier);
        }
        try {
            ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
            ValidationUtils.validateRequiredParameter(tlfIdentifier, "TLF identifier");
            ValidationUtils.validateRequiredParameter(propSasName, "Property SASName");
            com.ralnoro.lsaf.clinical.study.tlf.StudyTlfService srv = doGetService();
            // The metadata map is keyed by upper-case SAS name, so propSasName is upper-cased for
            // the lookup and abc finds the ABC entry; the helper below still receives the name as
            // given.
            AttributeMetadata meta =
                    SasStudyTlfMetadataHelper.getMetadataMap().get(propSasName.toUpperCase());
            // Unknown and derived properties are rejected before the TLF list is read, so neither
            // case reads or writes study data.
            if (meta == null) {
                throw new ResultException("Property with sasName " + propSasName + " not found for TLF " + tlfIdentifier);
            }
            if (meta.isDerived()) {
                throw new ResultException("Derived property " + propSasName + " cannot be updated");
            }
            boolean found_tlf = false;
            // Same read-modify-write as updateTlfProperties: the matching Tlf is changed in place
            // inside info and the whole list is written back.
            StudyTlfInfo info = srv.getTlfs(studyId, baseStandardName, modelId);
            for (Tlf tlf : info.getTlfs()) {
                if (tlf.getIdentifier().equals(tlfIdentifier)) {
                    found_tlf = true;
                    SasStudyTlfMetadataHelper.updateTlfProperty(tlf, propSasName, propertyValue, propertyValueQualifier);
                    break;
                }
            }
            if (!found_tlf) {
                throw new SasClinicalTlfNotFoundException(tlfIdentifier);
            }
            srv.setTlfs(info);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    public static void getTlfTitlesAndFootnotes(String studyId, String baseStandardName, String modelId, String tlfIdentifier,
                                                SasStudyTlfPropertiesResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting the titles and footnotes for study Tlf " + tlfIdentifier);
        }
        try {
            ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
            // With no identifier, the properties of every TLF in the study go to setProperties one
            // TLF at a time in list order; an empty study makes no calls and still reports
            // success.
            if (ValidationUtils.valueIsMissing(tlfIdentifier)) {
                List<Tlf> tlfs = doGetService().getTlfs(studyId, baseStandardName, modelId).getTlfs();
                for (Tlf tlf : tlfs) {
                    result.setProperties(SasStudyTlfMetadataHelper.toSasStudyTlfProperties(tlf, true));
                }
            } else {
                Tlf t = doGetService().getStudyTlfByTlfIdentifier(studyId, baseStandardName, modelId, tlfIdentifier);
                result.setProperties(SasStudyTlfMetadataHelper.toSasStudyTlfProperties(t, true));
            }
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Applies title and footnote updates to one TLF and returns the update records through result.
     */
    public static void updateTlfTitlesAndFootnotes(String studyId, String baseStandardName, String modelId, String tlfIdentifier,
                                                   SasQualifiedProperties properties, SasClinicalPropertiesUpdateRecordsResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Updating the titles and footers for study Tlf " + tlfIdentifier);
        }

        try {
            ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
            // The identifier is required here, unlike getTlfTitlesAndFootnotes, where a missing
            // one means all TLFs.
            ValidationUtils.validateRequiredParameter(tlfIdentifier, "TLF identifier");
            ValidationUtils.assertRequiredSasInputDataList("Update properties", properties);
            com.ralnoro.lsaf.clinical.study.tlf.StudyTlfService srv = doGetService();
            boolean found = false;
            StudyTlfInfo info = srv.getTlfs(studyId, baseStandardName, modelId);
            for (Tlf tlf : info.getTlfs()) {
                if (tlf.getIdentifier().equals(tlfIdentifier)) {
                    found = true;
                    // The records returned by the helper are stored on the result before the
                    // write, so they are still there if setTlfs then fails and the handler sets an
                    // error code.
                    result.setRecords(SasStudyTlfMetadataHelper.updateTlfTitlesAndFooters(tlf, properties));
                    break;
                }
            }
            if (!found) {
                throw new SasClinicalTlfNotFoundException(tlfIdentifier);
            }
            srv.setTlfs(info);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    public static void createTlf(String studyId, String baseStandardName, String modelId, String tlfName, String tlfIdentifier,
                                 String enableAutoFlow, Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Creating new Tlf " + tlfName);
        }
        try {
            ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
            ValidationUtils.validateRequiredParameter(tlfName, "Name");
            ValidationUtils.validateRequiredParameter(tlfIdentifier, "Identifier");
            // The autoflow text is parsed by validateBinaryFlagDefaultFalse, labelled Enable
            // autoflow in its messages.
            boolean af = ValidationUtils.validateBinaryFlagDefaultFalse(enableAutoFlow, "Enable autoflow");
            Tlf newTlf = new Tlf(tlfName, tlfIdentifier, af);
            // Required attributes are set on the new TLF before it joins the list that is written
            // back.
            SasStudyTlfMetadataHelper.setTlfRequiredAttributes(newTlf);
            com.ralnoro.lsaf.clinical.study.tlf.StudyTlfService srv = doGetService();
            StudyTlfInfo info = srv.getTlfs(studyId, baseStandardName, modelId);
            // The new TLF goes at the end of the study's list, and the full list, old entries
            // included, is then written with setTlfs.
            info.getTlfs().add(newTlf);
            srv.setTlfs(info);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    public static void getTlfAnalysisResults(String studyId, String baseStandardName, String modelId, String tlfIdentifier,
                                             SasTlfAnalysesResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting Analysis Results for tlf " + tlfIdentifier);
        }

        try {
            ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
            ValidationUtils.validateRequiredParameter(tlfIdentifier, "TLF identifier");
            // Analysis results are looked up by the TLF identifier and handed to the result object
            // as returned.
            result.setAnalysisResults(
                    doGetService().getAnalysisResultsByStudyTlfIdentifier(studyId, baseStandardName, modelId, tlfIdentifier));
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    public static void getTlfAnalysisDatasets(String studyId, String baseStandardName, String modelId, String resultIdentifier,
                                              SasTlfAnalysisDatasetsResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting Analysis Result Datasets for result " + resultIdentifier);
        }
        try {
            ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
            ValidationUtils.validateRequiredParameter(resultIdentifier, "TLF result identifier");
            // Unlike the other lookups, this one is keyed by an analysis result identifier rather
            // than a TLF identifier.
            result.setAnalysisDatasets(
                    doGetService().getAnalysisDatasetsByResultIdentifier(studyId, baseStandardName, modelId, resultIdentifier));
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

}
