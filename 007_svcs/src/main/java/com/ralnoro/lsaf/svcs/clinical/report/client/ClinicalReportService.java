/*
 * Declares the report operations: comparisons of dictionary, standard, study and table versions,
 * impact analyses of standard or dictionary changes on studies, and adherence checks of study
 * content. They are void calls that signal failure through checked exceptions. Every method
 * declares RepositoryException, WorkspaceException, IOException and ReportException; the remaining
 * exceptions depend on what the request looks up, which tells a caller which lookups can fail.
 * BatchClinicalReportService repeats each of these nineteen methods with the same parameters,
 * returning an ActionStatusToken and declaring no exceptions.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryVersionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.report.client.exception.ReportException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyComponent;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.execution.dataview.client.DataViewException;

import java.io.IOException;
import java.util.Set;

public interface ClinicalReportService {
	
	/**
	 * The three dictionary comparisons declare DictionaryNotFoundException besides the four shared
	 * exceptions; none of them declares a version-not-found exception.
	 */
	void createComparisonReportOfLatestVersionOfDictionaries(String dictionaryBase, String dictionaryToCompare, ExportFileCreateInfo exportFileCreateInfo) throws DictionaryNotFoundException, RepositoryException, WorkspaceException, IOException, ReportException;
	
	void createComparisonReportOfDictionaryVersionsByVersionId(String dictionaryVersionId1, String dictionaryVersionId2, ExportFileCreateInfo exportFileCreateInfo) throws DictionaryNotFoundException, RepositoryException, WorkspaceException, IOException, ReportException;

	void createComparisonReportOfDictionaryVersions(String dictionaryName, String versionBaseName, String versionToCompareBaseName, ExportFileCreateInfo exportFileCreateInfo) throws DictionaryNotFoundException, RepositoryException, WorkspaceException, IOException, ReportException;
	
	/**
	 * The standard comparisons mirror the dictionary ones, with StandardNotFoundException in place
	 * of DictionaryNotFoundException.
	 */
	void createComparisonReportOfLatestVersionOfStandards(String standardBase, String standardToCompare, ExportFileCreateInfo exportFileCreateInfo) throws StandardNotFoundException, RepositoryException, WorkspaceException, IOException, ReportException;
	
	void createComparisonReportOfStandardVersionsByVersionId(String standardVersionId1, String standardVersionId2, ExportFileCreateInfo exportFileCreateInfo) throws StandardNotFoundException, RepositoryException, WorkspaceException, IOException, ReportException;

	void createComparisonReportOfStandardVersions(String standardName, String versionBaseName, String versionToCompareBaseName, ExportFileCreateInfo exportFileCreateInfo) throws StandardNotFoundException, RepositoryException, WorkspaceException, IOException, ReportException;
	
	/**
	 * Every impact analysis on standards, the by-version-id form included, declares only
	 * StandardNotFoundException on top of the shared four.
	 */
	void createImpactAnalysisReportOfStandardChangesToAssociatedStudies(String standardName, String standardOldVersionBaseName, 
			String standardNewVersionBaseName, ExportFileCreateInfo exportFileCreateInfo)
					throws StandardNotFoundException, ReportException, IOException, WorkspaceException, RepositoryException;
	
	void createImpactAnalysisReportOfStandardChangesToAssociatedStudiesByVersionIds(String standardOldVersionId, String standardNewVersionId,
			ExportFileCreateInfo exportFileCreateInfo)
					throws StandardNotFoundException, ReportException, IOException, WorkspaceException, RepositoryException;
	
	void createImpactAnalysisReportOfStandardChangesToStudies(String standardName, String standardNewVersionBaseName, 
			Set<String> studyNames, ExportFileCreateInfo exportFileCreateInfo)
					throws StandardNotFoundException, ReportException, IOException, WorkspaceException, RepositoryException;

	/**
	 * Dictionary impact analyses declare DictionaryNotFoundException and match the three standard
	 * forms above one for one.
	 */
	void createImpactAnalysisReportOfDictionaryChangesToAssociatedStudies(String dictionaryName, String dictionaryOldVersionBaseName, 
			String dictionaryNewVersionBaseName, ExportFileCreateInfo exportFileCreateInfo) 
					throws DictionaryNotFoundException, ReportException, IOException, WorkspaceException, RepositoryException;

	void createImpactAnalysisReportOfDictionaryChangesToAssociatedStudiesByVersionIds(String dictionaryOldVersionId, String dictionaryNewVersionId,
			ExportFileCreateInfo exportFileCreateInfo)
					throws DictionaryNotFoundException, ReportException, IOException, WorkspaceException, RepositoryException;

	void createImpactAnalysisReportOfDictionaryChangesToStudies(String dictionaryName, String dictionaryOldVersionBaseName, 
			Set<String> studyNames, ExportFileCreateInfo exportFileCreateInfo)
					throws DictionaryNotFoundException, ReportException, IOException, WorkspaceException, RepositoryException;

	/**
	 * Code-list adherence declares StudyNotFoundException and DictionaryVersionNotFoundException
	 * but not DictionaryNotFoundException; the All variant near the end declares the same set.
	 */
	void createAdherenceReportForActiveStudyCodeListsToAssociatedGlobalDictionaries(String studyName, ExportFileCreateInfo exportFileCreateInfo) throws ReportException, StudyNotFoundException, RepositoryException, WorkspaceException, IOException, DictionaryVersionNotFoundException;

	/**
	 * Checking against associated standards declares ModelNotFoundException and no
	 * StandardNotFoundException. The next method, which checks against the latest version of one
	 * standard, declares StandardNotFoundException and no ModelNotFoundException.
	 */
	void createAdherenceReportForStudyTablesToLatestVersionOfAssociatedStandards(String studyName, String standardName,
			String standardVersionBaseName, Set<String> tableNames, ExportFileCreateInfo exportFileCreateInfo) throws ReportException, RepositoryException, WorkspaceException, IOException, StudyNotFoundException, ModelNotFoundException;

	void createAdherenceReportForStudyTablesToLatestVersionOfStandard(String studyName, String standardName, ExportFileCreateInfo exportFileCreateInfo) throws ReportException, StandardNotFoundException, RepositoryException, WorkspaceException, IOException, StudyNotFoundException;

	/**
	 * Declares ten checked exceptions, the most in this interface, adding model, standard,
	 * section, TLF and analysis-result lookups to the study lookup.
	 */
	void createComparisonReportOfStudies(String studyName, String studyToCompare, String versionName, Set<String> tableNames,
			Set<StudyComponent> studyComponents, ExportFileCreateInfo exportFileCreateInfo) throws ReportException, StudyNotFoundException, IOException, RepositoryException, WorkspaceException, ModelNotFoundException, StandardNotFoundException, SectionNotFoundException, TlfNotFoundException, AnalysisResultNotFoundException;

	/**
	 * The only request that declares DataViewException and ResourceNotFoundException, alongside
	 * StudyNotFoundException and ModelNotFoundException.
	 */
	void createDatasetTableComparisonReport(String datasetTableName, String datasetTableToCompare, String studyName,
			Set<String> excludedItems, ExportFileCreateInfo exportFileCreateInfo) throws ReportException, StudyNotFoundException, IOException, ModelNotFoundException, RepositoryException, WorkspaceException, DataViewException, ResourceNotFoundException;

	/**
	 * Same parameters and exceptions as the Active code-list request above.
	 */
	void createAdherenceReportForAllStudyCodeListsToAssociatedGlobalDictionaries(String studyName, ExportFileCreateInfo exportFileCreateInfo) throws ReportException, StudyNotFoundException, RepositoryException, WorkspaceException, IOException, DictionaryVersionNotFoundException;

	/**
	 * Column reference adherence declares StudyNotFoundException and ModelNotFoundException on top
	 * of the shared four.
	 */
	void createAdherenceReportForColumnReferences(String studyName, ExportFileCreateInfo exportFileCreateInfo) throws StudyNotFoundException, ReportException, RepositoryException, WorkspaceException, IOException, ModelNotFoundException;
}
