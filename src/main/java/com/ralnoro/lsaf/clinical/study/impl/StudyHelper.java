/*
 * Converts study objects between the public API types and the server client types, in both
 * directions, through stateless static methods. The API-to-server builders cover component
 * imports, table imports and TLF imports. Each of them passes the update action through
 * toServerUpdateAction and the source location through ClinicalHelper, and sets a dataset source
 * type itself. The server-to-API methods wrap studies, locks and table data sets into API values.
 * Most methods return null for null input, but the table-path and TLF-update conversions do not
 * check their argument.
 */
package com.ralnoro.lsaf.clinical.study.impl;

import com.ralnoro.lsaf.clinical.common.ClinicalHelper;
import com.ralnoro.lsaf.clinical.common.UpdateAction;
import com.ralnoro.lsaf.clinical.study.Study;
import com.ralnoro.lsaf.clinical.study.StudyComponentEditableStatus;
import com.ralnoro.lsaf.clinical.study.StudyComponentImportInfo;
import com.ralnoro.lsaf.clinical.study.StudyTablesImportInfo;
import com.ralnoro.lsaf.clinical.tlf.TlfImportInfo;
import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.StudyMetadataUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ImportSourceType;
import com.ralnoro.lsaf.svcs.clinical.study.arm.client.StudyTlfUpdateFromFileInfo;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyComponent;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableDataSet;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTablesFileInfo;
import com.ralnoro.lsaf.svcs.core.lock.client.Lock;

import java.util.HashSet;
import java.util.Set;

/**
 * Declared abstract and holding only static methods, so it is used without creating instances.
 */
public abstract class StudyHelper {

    //========================================
    // API TO SERVER
    //========================================	
    public static StudyComponent toServerStudyComponent(final com.ralnoro.lsaf.clinical.study.StudyComponent apiItem) {

        if (apiItem == null) {
            return null;
        }

        // Most constants map to a server constant of the same name. A constant with no case here
        // falls to the default and throws SystemException instead of returning null.
        switch (apiItem) {

            case TABLES_ANALYSIS:
                return StudyComponent.TABLES_ANALYSIS;

            case TABLES_TABULATION:
                return StudyComponent.TABLES_TABULATION;

            // The names differ across the boundary: dictionaries are sent to the server as
            // controlled terminology.
            case DICTIONARIES:
                return StudyComponent.CONTROLLED_TERMINOLOGY;

            // Supporting documents likewise go under the shorter server name SUPPORTING_DOCS.
            case SUPPORTING_DOCUMENTS:
                return StudyComponent.SUPPORTING_DOCS;

            case VALUE_LEVEL_METADATA:
                return StudyComponent.VALUE_LEVEL_METADATA;

            case TLFS:
                return StudyComponent.TLFS;

            default:
                throw new SystemException("Unmapped api study component: " + apiItem.name());
        }
    }

    public static StudyMetadataUpdateInfo toServerStudyMetadataUpdateInfo(final StudyComponentImportInfo apiItem) {

        if (apiItem == null) {
            return null;
        }

        final StudyMetadataUpdateInfo studyMetadataUpdateInfo = new StudyMetadataUpdateInfo();

        studyMetadataUpdateInfo.setSourceLocation(ClinicalHelper.toServerSourceLocation(apiItem.getImportFileSourceLocation()));
        // The source type is fixed to DATASET here, whatever the API object holds.
        studyMetadataUpdateInfo.setSourceType(ClinicalConstants.StudyMetadataSourceType.DATASET);
        studyMetadataUpdateInfo.setSrcPath(apiItem.getImportFilePath());
        studyMetadataUpdateInfo.setSrcVersion(apiItem.getImportFileVersion());
        // A null update action reaches the server object as null, because toServerUpdateAction
        // returns null for null.
        studyMetadataUpdateInfo.setUpdateAction(toServerUpdateAction(apiItem.getUpdateAction()));

        return studyMetadataUpdateInfo;
    }

    public static ClinicalConstants.UpdateAction toServerUpdateAction(final UpdateAction apiItem) {

        if (apiItem == null) {
            return null;
        }

        // Only ADD_NEW and REPLACE are mapped. Any other constant throws SystemException, so an
        // import using a new action value fails at this point.
        switch (apiItem) {

            case ADD_NEW:
                return ClinicalConstants.UpdateAction.ADD_NEW;

            case REPLACE:
                return ClinicalConstants.UpdateAction.REPLACE;

            default:
                throw new SystemException("Unmapped api study import update action: " + apiItem.name());
        }

    }

    //========================================
    // SERVER TO API
    //========================================	
    public static Study toApiStudy(final com.ralnoro.lsaf.svcs.clinical.study.client.Study serverItem) {

        if (serverItem == null) {
            return null;
        }

        // Arguments are passed in the order type id, id, name, path.
        return new Study(serverItem.getTypeId(), serverItem.getId(), serverItem.getName(), serverItem.getPath());
    }

    public static Set<Study> toApiStudies(final Set<com.ralnoro.lsaf.svcs.clinical.study.client.Study> serverItems) {

        if (serverItems == null) {
            return null;
        }

        // The set is pre-sized to the input count. Null entries yield null from toApiStudy and are
        // skipped, so the result can be smaller than the input.
        final Set<Study> apiItems = new HashSet<Study>(serverItems.size());

        for (final com.ralnoro.lsaf.svcs.clinical.study.client.Study serverItem : serverItems) {
            final Study apiItem = StudyHelper.toApiStudy(serverItem);
            if (apiItem != null) {
                apiItems.add(apiItem);
            }
        }

        return apiItems;
    }

    public static StudyComponentEditableStatus toApiStudyComponentLock(final Lock serverItem) {

        // No lock is reported as status (false, null, null). A present lock gives true together
        // with the lock's getLockedBy and getLocked values.
        if (serverItem == null) {
            return new StudyComponentEditableStatus(false, null, null);
        }

        return new StudyComponentEditableStatus(true, serverItem.getLockedBy(), serverItem.getLocked());
    }

    public static Set<String> toApiStudyTablePaths(final Set<StudyTableDataSet> serverItems) {

        // There is no null check, so a null set throws NullPointerException. Paths are gathered
        // into a set, so two data sets with the same path give one entry.
        final Set<String> apiItems = new HashSet<String>();
        for (final StudyTableDataSet serverItem : serverItems) {
            apiItems.add(serverItem.getPath());
        }

        return apiItems;
    }

    public static StudyTablesFileInfo toServerStudyTablesFileInfo(final StudyTablesImportInfo apiItem) {
        if (apiItem == null) {
            return null;
        }
        // Tables and columns are separate import files, and each carries its own path and version.
        final StudyTablesFileInfo serverInfo = new StudyTablesFileInfo();
        serverInfo.setTablesPath(apiItem.getTablesImportFilePath());
        serverInfo.setTablesVersion(apiItem.getTablesImportFileVersion());
        serverInfo.setColumnsPath(apiItem.getColumnsImportFilePath());
        serverInfo.setColumnsVersion(apiItem.getColumnsImportFileVersion());

        serverInfo.setSourceLocation(ClinicalHelper.toServerSourceLocation(apiItem.getImportFileSourceLocation()));
        serverInfo.setSourceType(ClinicalConstants.StudyMetadataSourceType.DATASET);
        serverInfo.setUpdateAction(StudyHelper.toServerUpdateAction(apiItem.getUpdateAction()));

        return serverInfo;
    }

    /**
     * The study id, standard name, model id and revision come from the caller, not from apiItem.
     * apiItem is not checked, so null fails with NullPointerException at its first getter.
     */
    public static StudyTlfUpdateFromFileInfo toServerStudyTlfUpdateInfo(String studyId,
                                                                        String baseStandardName,
                                                                        String modelId, long revision,
                                                                        TlfImportInfo apiItem) {
        final StudyTlfUpdateFromFileInfo serverInfo = new StudyTlfUpdateFromFileInfo();
        serverInfo.setStudyId(studyId);
        serverInfo.setBaseStandardName(baseStandardName);
        serverInfo.setModelId(modelId);
        // Four file pairs are copied (sections, TLFs, results, result data sets), each as a path
        // plus a version.
        serverInfo.setSectionTablePath(apiItem.getSectionsFilePath());
        serverInfo.setSectionTableVersion(apiItem.getSectionsFileVersion());
        serverInfo.setTlfTablePath(apiItem.getTlfsFilePath());
        serverInfo.setTlfTableVersion(apiItem.getTlfsFileVersion());
        serverInfo.setResultTablePath(apiItem.getResultsFilePath());
        serverInfo.setResultTableVersion(apiItem.getResultsFileVersion());
        serverInfo.setResultDataSetTablePath(apiItem.getDataSetsFilePath());
        serverInfo.setResultDataSetTableVersion(apiItem.getDataSetsFileVersion());
        serverInfo.setSrcLocation(ClinicalHelper.toServerSourceLocation(apiItem.getImportFileSourceLocation()));
        // This builder uses ImportSourceType.DATASET, unlike the two other builders, which use
        // StudyMetadataSourceType.DATASET.
        serverInfo.setSourceType(ImportSourceType.DATASET);
        serverInfo.setUpdateAction(StudyHelper.toServerUpdateAction(apiItem.getUpdateAction()));
        serverInfo.setRevision(revision);
        return serverInfo;
    }

}
