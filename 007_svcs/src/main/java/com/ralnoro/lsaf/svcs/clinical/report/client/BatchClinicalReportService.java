/*
 * Declares the same nineteen report requests as ClinicalReportService, with matching names and
 * parameter lists. Here each request returns an ActionStatusToken and declares no checked
 * exceptions, so failures such as a missing study or dictionary do not appear in the caller's
 * signature. Every request takes an ExportFileCreateInfo as its last argument. The @Service
 * annotation gives the name batchClinicalReportService.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyComponent;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

import org.springframework.stereotype.Service;

@Service("batchClinicalReportService")
public interface BatchClinicalReportService {

	/**
	 * There are three ways to pick the two dictionary versions: the latest of two named
	 * dictionaries, a pair of version ids, or two version base names within one dictionary. The
	 * standard requests that follow use the same three forms.
	 */
	ActionStatusToken createComparisonReportOfLatestVersionOfDictionaries(String dictionaryBase, String dictionaryToCompare, ExportFileCreateInfo exportFileCreateInfo);
	
	ActionStatusToken createComparisonReportOfDictionaryVersionsByVersionId(String dictionaryVersionId1, String dictionaryVersionId2, ExportFileCreateInfo exportFileCreateInfo);

	ActionStatusToken createComparisonReportOfDictionaryVersions(String dictionaryName, String versionBaseName, String versionToCompareBaseName, ExportFileCreateInfo exportFileCreateInfo);
	
	ActionStatusToken createComparisonReportOfLatestVersionOfStandards(String standardBase, String standardToCompare, ExportFileCreateInfo exportFileCreateInfo);
	
	ActionStatusToken createComparisonReportOfStandardVersionsByVersionId(String standardVersionId1, String standardVersionId2, ExportFileCreateInfo exportFileCreateInfo);

	ActionStatusToken createComparisonReportOfStandardVersions(String standardName, String versionBaseName, String versionToCompareBaseName, ExportFileCreateInfo exportFileCreateInfo);
	
	/**
	 * Impact requests on standards, like those on dictionaries below, come in three forms: two
	 * named versions of one standard, a pair of version ids, or an explicit set of study names.
	 */
	ActionStatusToken createImpactAnalysisReportOfStandardChangesToAssociatedStudies(String standardName, 
																					 String standardOldVersionBaseName, String standardNewVersionBaseName, 
																					 ExportFileCreateInfo exportFileCreateInfo);

	ActionStatusToken createImpactAnalysisReportOfStandardChangesToAssociatedStudiesByVersionIds(String standardOldVersionId, 
																								 String standardNewVersionId, 
																								 ExportFileCreateInfo exportFileCreateInfo);

	/**
	 * Besides the standard name, this takes only the new version base name, with the studies given
	 * by name.
	 */
	ActionStatusToken createImpactAnalysisReportOfStandardChangesToStudies(String standardName, String standardNewVersionBaseName, 
																		   Set<String> studyNames, ExportFileCreateInfo exportFileCreateInfo);

	ActionStatusToken createImpactAnalysisReportOfDictionaryChangesToAssociatedStudies(String dictionaryName, 
																					   String dictionaryOldVersionBaseName, String dictionaryNewVersionBaseName, 
																					   ExportFileCreateInfo exportFileCreateInfo);

	ActionStatusToken createImpactAnalysisReportOfDictionaryChangesToAssociatedStudiesByVersionIds(String dictionaryOldVersionId, 
																								   String dictionaryNewVersionId, 
																								   ExportFileCreateInfo exportFileCreateInfo);

	/**
	 * Unlike the standard form above, this takes the old version base name rather than the new
	 * one.
	 */
	ActionStatusToken createImpactAnalysisReportOfDictionaryChangesToStudies(String dictionaryName, String dictionaryOldVersionBaseName, 
																			 Set<String> studyNames, ExportFileCreateInfo exportFileCreateInfo);

	/**
	 * The All and Active code-list requests take the same two arguments and differ only by name.
	 */
	ActionStatusToken createAdherenceReportForAllStudyCodeListsToAssociatedGlobalDictionaries(String studyName, ExportFileCreateInfo exportFileCreateInfo);

	ActionStatusToken createAdherenceReportForActiveStudyCodeListsToAssociatedGlobalDictionaries(String studyName, ExportFileCreateInfo exportFileCreateInfo);

	/**
	 * Takes a standard name, a version base name and a set of table names, whereas the next
	 * request takes only the standard name.
	 */
	ActionStatusToken createAdherenceReportForStudyTablesToLatestVersionOfAssociatedStandards(String studyName, 
																							  String standardName, String standardVersionBaseName, 
																							  Set<String> tableNames, ExportFileCreateInfo exportFileCreateInfo);
	
	ActionStatusToken createAdherenceReportForStudyTablesToLatestVersionOfStandard(String studyName, String standardName, ExportFileCreateInfo exportFileCreateInfo);

	/**
	 * Takes one versionName for both studies, plus the table names and study components.
	 */
	ActionStatusToken createComparisonReportOfStudies(String studyName, String studyToCompare, String versionName,
			Set<String> tableNames, Set<StudyComponent> studyComponents, ExportFileCreateInfo exportFileCreateInfo);

	/**
	 * Both table names refer to tables within the single study named by studyName.
	 */
	ActionStatusToken createDatasetTableComparisonReport(String datasetTableName, String datasetTableToCompare, String studyName,
			Set<String> excludedItems, ExportFileCreateInfo exportFileCreateInfo);

	ActionStatusToken createAdherenceReportForColumnReferences(String studyName, ExportFileCreateInfo exportFileCreateInfo);

	
}
