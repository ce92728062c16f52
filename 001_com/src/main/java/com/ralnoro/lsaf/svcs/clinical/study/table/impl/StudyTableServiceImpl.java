package com.ralnoro.lsaf.svcs.clinical.study.table.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.TableUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.Column;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyComponentUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTable;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableDataSet;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableDescriptor;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableInfo;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableService;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTablesFileInfo;
import java.io.IOException;
import java.util.Set;

/**
 * The study tables: not available here; each method reports so.
 */
public class StudyTableServiceImpl implements StudyTableService {

	@Override
	public StudyTable create(StudyTableCreateInfo infoAdds, String studyId) {
		throw new UnsupportedOperationException("create is not available.");
	}

	@Override
	public Set<StudyTableDataSet> exportZeroObsDataSetsForStudyTablesByBaseStandardAndModel(String studyId, String standardId, String modelId, Set<String> studyTableNames, BatchFileCreateInfo exportInfo) {
		throw new UnsupportedOperationException("exportZeroObsDataSetsForStudyTablesByBaseStandardAndModel is not available.");
	}

	@Override
	public Set<StudyTableDataSet> exportZeroObsDataSetsForAllStudyTablesByBaseStandardAndModel(String studyId, String standardId, String modelId, BatchFileCreateInfo exportInfo) {
		throw new UnsupportedOperationException("exportZeroObsDataSetsForAllStudyTablesByBaseStandardAndModel is not available.");
	}

	@Override
	public void associateWithStandard(String studyId, Set<String> tableIds, String standardId) {
		throw new UnsupportedOperationException("associateWithStandard is not available.");
	}

	@Override
	public Set<StudyTableDataSet> exportTablesByBaseStandardAndModelToDataSets( String studyId, String standardId, String modelId, BatchFileCreateInfo exportInfo) {
		throw new UnsupportedOperationException("exportTablesByBaseStandardAndModelToDataSets is not available.");
	}

	@Override
	public StudyTable getStudyTableById(String tableId) {
		throw new UnsupportedOperationException("getStudyTableById is not available.");
	}

	@Override
	public StudyTableDescriptor getStudyTableDescriptorById(String tableId) {
		throw new UnsupportedOperationException("getStudyTableDescriptorById is not available.");
	}

	@Override
	public Set<StudyTableDescriptor> getStudyTableDescriptorsByStudyAndBaseStandard(String studyId, String standardId, String modelId) {
		throw new UnsupportedOperationException("getStudyTableDescriptorsByStudyAndBaseStandard is not available.");
	}

	@Override
	public Set<StudyTable> getStudyTablesByStudyAndBaseStandard(String studyId, String standardId, String modelId) {
		throw new UnsupportedOperationException("getStudyTablesByStudyAndBaseStandard is not available.");
	}

	@Override
	public Set<StudyTable> getStudyTablesByStudyAndBaseStandardAndNames(String studyId, String standardId, String modelId, Set<String> tableNames) {
		throw new UnsupportedOperationException("getStudyTablesByStudyAndBaseStandardAndNames is not available.");
	}

	@Override
	public Set<StudyTableInfo> getStudyTableInfoByStudyAndBaseStandard(String studyId, String standardId, String modelId) {
		throw new UnsupportedOperationException("getStudyTableInfoByStudyAndBaseStandard is not available.");
	}

	@Override
	public Set<StudyTable> getStudyTablesByIds(String studyId, String standardId, String modelId, Set<String> tableIds) {
		throw new UnsupportedOperationException("getStudyTablesByIds is not available.");
	}

	@Override
	public Set<StudyTable> getStudyTablesByStudyId(String studyId) {
		throw new UnsupportedOperationException("getStudyTablesByStudyId is not available.");
	}

	@Override
	public Set<StudyTableDescriptor> getStudyTableDescriptorsByIds(String studyId, String standardId, String modelId, Set<String> tableIds) {
		throw new UnsupportedOperationException("getStudyTableDescriptorsByIds is not available.");
	}

	@Override
	public Set<Column> getColumnsByStudyTable(String tableId) {
		throw new UnsupportedOperationException("getColumnsByStudyTable is not available.");
	}

	@Override
	public Set<TableUpdateInfo<StudyTableDescriptor>> getStudyTablesFromTableTemplates(String studyId, Set<String> tableTemplateIds) {
		throw new UnsupportedOperationException("getStudyTablesFromTableTemplates is not available.");
	}

	@Override
	public Set<TableUpdateInfo<StudyTableInfo>> getStudyTableInfoFromTableTemplates(String studyId, Set<String> tableTemplateIds) {
		throw new UnsupportedOperationException("getStudyTableInfoFromTableTemplates is not available.");
	}

	@Override
	public StudyTable getStudyTableByName(String studyId, String standardId, String name) {
		throw new UnsupportedOperationException("getStudyTableByName is not available.");
	}

	@Override
	public Set<Column> getColumnsByTableIds(String studyId, String standardId, String modelId, Set<String> tableIds) {
		throw new UnsupportedOperationException("getColumnsByTableIds is not available.");
	}

	@Override
	public boolean studyTableExistsByName(String studyId, String standardID, String modelId, String tableName) {
		throw new UnsupportedOperationException("studyTableExistsByName is not available.");
	}

	@Override
	public boolean studyTableExistsById(String tableId) {
		throw new UnsupportedOperationException("studyTableExistsById is not available.");
	}

	@Override
	public StudyTableUpdateResult updateTablesFromFile( String studyId, String standardId, StudyTablesFileInfo fileInfo, ExportFileCreateInfo exportInfo) {
		throw new UnsupportedOperationException("updateTablesFromFile is not available.");
	}

	@Override
	public void updateStudyTables(StudyTableUpdateInfo updInfo) {
		throw new UnsupportedOperationException("updateStudyTables is not available.");
	}

	@Override
	public void updateStudyTables(String studyId, String standardId, String modelId, String studyName, Set<StudyTable> externalTables, ClinicalConstants.UpdateAction action) {
		throw new UnsupportedOperationException("updateStudyTables is not available.");
	}

	@Override
	public Set<StudyTableInfo> updateStudyTableDescriptors( StudyComponentUpdateInfo<TableUpdateInfo<StudyTableDescriptor>> tablesInfo) {
		throw new UnsupportedOperationException("updateStudyTableDescriptors is not available.");
	}

	@Override
	public Set<Column> updateColumns(StudyComponentUpdateInfo<Column> cmu) {
		throw new UnsupportedOperationException("updateColumns is not available.");
	}
}
