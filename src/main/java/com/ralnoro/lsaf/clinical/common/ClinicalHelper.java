package com.ralnoro.lsaf.clinical.common;

import com.ralnoro.lsaf.clinical.study.StudyUpdateResult;
import com.ralnoro.lsaf.clinical.study.impl.StudyHelper;
import com.ralnoro.lsaf.content.repository.impl.RepositoryHelper;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.DataType;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;

/**
 * Helper class for mapping between the API and server representations of data types and
 * objects that are common to the clinical modules.
 *
 */
public abstract class ClinicalHelper {

    /**
     * Converts an API-level information object for creating a batch file to the corresponding server-level information object.
     *
     * @param apiItem an API-level batch create file information
     * @return an equivalent server batch create file information
     */
    public static com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo toServerBatchFileCreateInfo(BatchFileCreateInfo apiItem) {
        // A null input gives a null result, so callers can pass optional values through unchanged.
        if (apiItem == null)
            return null;

        // The path is passed to the constructor. Every other field is copied by a setter.
        com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo info = new com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo(apiItem.getPath());
        // A null location stays null. A location with no mapping throws SystemException instead.
        info.setLocation(toServerSourceLocation(apiItem.getLocation()));
        info.setEnableVersioning(apiItem.isEnableVersioning());
        info.setOverwrite(apiItem.isOverwrite());
        info.setComment(apiItem.getComment());
        info.setDescription(apiItem.getDescription());
        // Version types for new and existing files are mapped separately, so each can differ. The
        // matching custom versions are copied as given.
        info.setVersionTypeForNewFiles(RepositoryHelper.toServerVersionType(apiItem.getVersionTypeForNewFiles()));
        info.setVersionTypeForExistingFiles(RepositoryHelper.toServerVersionType(apiItem.getVersionTypeForExistingFiles()));
        info.setCustomVersionForNewFiles(apiItem.getCustomVersionForNewFiles());
        info.setCustomVersionForExistingFiles(apiItem.getCustomVersionForExistingFiles());

        return info;
    }

    /**
     * Converts an API-level information object for creating a data set export file to the corresponding 
     * server-level information object
     *
     * @param apiItem an API-level export file create information
     * @return an equivalent server export file create information
     */
    public static com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo toServerExportFileCreateInfo(ExportFileCreateInfo apiItem) {
        if (apiItem == null)
            return null;

        // Here the location is a constructor argument, not a setter as in the batch info. A null
        // location still reaches it as null.
        com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo info = new com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo(apiItem.getPath(), toServerSourceLocation(apiItem.getLocation()));
        info.setEnableVersioning(apiItem.isEnableVersioning());
        info.setOverwrite(apiItem.isOverwrite());
        info.setComment(apiItem.getComment());
        info.setVersionType(RepositoryHelper.toServerVersionType(apiItem.getVersionType()));
        info.setCustomVersion(apiItem.getCustomVersion());
        info.setDescription(apiItem.getDescription());
        return info;
    }

    /**
     * Converts an API-level source location to a server-level source location.
     *
     * @param apiItem an API-level source location item
     * @return an equivalent server source location item
     */
    public static ClinicalConstants.SourceLocation toServerSourceLocation(SourceLocation apiItem) {
        // This check is required because a switch on a null enum throws NullPointerException.
        if (apiItem == null)
            return null;

        // Only REPOSITORY and WORKSPACE are mapped. Any other constant reaches the default branch
        // and throws, never returning null.
        switch (apiItem) {
        case REPOSITORY:
            return ClinicalConstants.SourceLocation.REPOSITORY;
        case WORKSPACE:
            return ClinicalConstants.SourceLocation.WORKSPACE;
        default:
            throw new SystemException("Unmapped api source location: " + apiItem.name());
        }
    }

    /**
     * Returns the API-level data type for a server-level data type.
     *
     * @param serverItem a server-level data type
     * @return the equivalent API-level data type
     */
    public static DataType toApiDataType(com.ralnoro.lsaf.svcs.clinical.dictionary.client.DataType serverItem) {
        if (serverItem == null)
            return null;

        // Constants map by matching name. Keep this in step with toServerDataType so a round trip
        // returns the same value.
        switch (serverItem) {
        case FLOAT:
            return DataType.FLOAT;
        case INTEGER:
            return DataType.INTEGER;
        case TEXT:
            return DataType.TEXT;
        default:
            throw new SystemException("Unmapped server data type: " + serverItem.name());
        }
    }

    /**
     * Returns the server-level data type for an API-level data type.
     *
     * @param apiItem an API-level data type
     * @return the equivalent server-level data type
     */
    public static com.ralnoro.lsaf.svcs.clinical.dictionary.client.DataType toServerDataType(DataType apiItem) {
        if (apiItem == null)
            return null;

        // This is the inverse of toApiDataType. A data type added to one side must be added to
        // both.
        switch (apiItem) {
        case FLOAT:
            return com.ralnoro.lsaf.svcs.clinical.dictionary.client.DataType.FLOAT;
        case INTEGER:
            return com.ralnoro.lsaf.svcs.clinical.dictionary.client.DataType.INTEGER;
        case TEXT:
            return com.ralnoro.lsaf.svcs.clinical.dictionary.client.DataType.TEXT;
        default:
            throw new SystemException("Unmapped api data type: " + apiItem.name());
        }
    }

    /**
     * Returns the API-level result item of a clinical update operation for a server-level result item.
     *
     * @param serverItem a server-level clinical update result item
     * @param sourceLocation the location where the data is coming from
     * @return the equivalent API-level result of a clinical update operation
     */
    public static ClinicalUpdateResult toApiClinicalUpdateResult(com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalUpdateResult serverItem, SourceLocation sourceLocation) {
        if (serverItem == null)
            return null;

        // The source location comes from the caller, not from the server result, and is passed
        // through unchanged.
        return new ClinicalUpdateResult(CoreHelper.toApiValidationResult(serverItem.getValidationResult()), serverItem.getValidationReportPath(), sourceLocation);
    }

    /**
     * Returns the API-level result item of a study update operation for a server-level result item.
     *
     * @param serverItem a server-level study update result item
     * @param sourceLocation the location where the data is coming from
     * @return the equivalent API-level result of a study update operation
     */
    public static StudyUpdateResult toApiStudyUpdateResult(com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateResult serverItem, SourceLocation sourceLocation) {
        if (serverItem == null)
            return null;

        // The nested study and validation result are converted by their own helpers. The report
        // path is copied as is.
        return new StudyUpdateResult(StudyHelper.toApiStudy(serverItem.getStudy()), CoreHelper.toApiValidationResult(serverItem.getValidationResult()), serverItem.getValidationReportPath(), sourceLocation);
    }

}
