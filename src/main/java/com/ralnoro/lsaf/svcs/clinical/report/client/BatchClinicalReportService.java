package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

import org.springframework.stereotype.Service;

@Service("batchClinicalReportService")
public interface BatchClinicalReportService
{
    /**
     * Create a comparison report for two controlled terminology dictionaries and their respective latest versions
     * 
     * @param referenceDictionaryName
     *            the reference dictionary name
     * @param compareDictionaryName
     *            the compare dictionary name
     * @param exportFileCreateInfo
     *            the output file create info
     * @return ActionStatusToken token for job status
     */
    public ActionStatusToken createComparisonReportOfLatestVersionOfDictionaries(String referenceDictionaryName,
            String compareDictionaryName, ExportFileCreateInfo exportFileCreateInfo);

    /**
     * Create a comparison report for two controlled terminology dictionaries by two dictionary version id's.
     * 
     * @param referenceVersionId
     *            the reference dictionary version id
     * @param compareVersionId
     *            the compare dictionary version id
     * @param exportFileCreateInfo
     *            the output file create info
     * @return ActionStatusToken token for job status
     */
    public ActionStatusToken createComparisonReportOfDictionaryVersionsByVersionId(String referenceVersionId,
            String compareVersionId, ExportFileCreateInfo exportFileCreateInfo);

    /**
     * Create a comparison report for two controlled terminology dictionaries and their respective versions
     * 
     * @param dictionaryName
     *            the dictionary name
     * @param referenceVersion
     *            the reference dictionary version
     * @param compareVersion
     *            the compare dictionary version
     * @param exportFileCreateInfo
     *            the output file create info
     * @return ActionStatusToken token for job status
     */
    public ActionStatusToken createComparisonReportOfDictionaryVersions(String dictionaryName, String referenceVersion,
            String compareVersion, ExportFileCreateInfo exportFileCreateInfo);

    /**
     * Create a comparison report of the latest version of two standard datasets by two standard names.
     * 
     * @param referenceStandardName
     *            the reference standard name
     * @param compareStandardName
     *            the compare standard name
     * @param exportFileCreateInfo
     *            the output file create info
     * @return ActionStatusToken token for job status
     */
    public ActionStatusToken createComparisonReportOfLatestVersionOfStandards(String referenceStandardName,
            String compareStandardName, ExportFileCreateInfo exportFileCreateInfo);

    /**
     * Create a comparison report for two standard datasets by two standard version id's.
     * 
     * @param referenceVersionId
     *            the reference standard version id
     * @param compareVersionId
     *            the compare standard version id
     * @param exportFileCreateInfo
     *            the output file create info
     * @return ActionStatusToken token for job status
     */
    public ActionStatusToken createComparisonReportOfStandardVersionsByVersionId(String referenceVersionId,
            String compareVersionId, ExportFileCreateInfo exportFileCreateInfo);

    /**
     * Create a comparison report for two standard datasets by standard name and version names.
     * 
     * @param standardName
     *            the standard name
     * @param referenceVersion
     *            the reference standard version name
     * @param compareVersion
     *            the compare standard version name
     * @param exportFileCreateInfo
     *            the output file create info
     * @return ActionStatusToken token for job status
     */
    public ActionStatusToken createComparisonReportOfStandardVersions(String standardName, String referenceVersion,
            String compareVersion, ExportFileCreateInfo exportFileCreateInfo);

    /**
     * Create an impact analysis report of all {@link StandardVersion} changes to associated studies.
     * 
     * @param standardName
     *            the standard name
     * @param referenceVersion
     *            the reference version
     * @param compareVersion
     *            the compare version
     * @param exportFileCreateInfo
     *            the output file create info
     * @return ActionStatusToken token for job status
     */
    public ActionStatusToken createImpactAnalysisReportOfStandardChangesToAssociatedStudies(String standardName,
            String referenceVersion, String compareVersion, ExportFileCreateInfo exportFileCreateInfo);

    /**
     * Create an impact analysis report of all {@link StandardVersion} changes to associated studies.
     * 
     * @param referenceVersionId
     *            the reference version id
     * @param compareVersionId
     *            the compare version id
     * @param exportFileCreateInfo
     *            the output file create info
     * @return ActionStatusToken token for job status
     */
    public ActionStatusToken createImpactAnalysisReportOfStandardChangesToAssociatedStudiesByVersionIds(
            String referenceVersionId, String compareVersionId, ExportFileCreateInfo exportFileCreateInfo);

    /**
     * Create an impact analysis report of all {@link StandardVersion} changes to specific studies.
     * 
     * @param standardName
     *            the standard name
     * @param referenceVersion
     *            the reference version
     * @param compareVersion
     *            the compare version
     * @param studyNames
     *            the study names
     * @param exportFileCreateInfo
     *            the output file create info
     * @return ActionStatusToken token for job status
     */
    public ActionStatusToken createImpactAnalysisReportOfStandardChangesToStudies(String standardName,
            String referenceVersion, String compareVersion, Set<String> studyNames,
            ExportFileCreateInfo exportFileCreateInfo);

    /**
     * Create an impact analysis report of all {@link DictionaryVersion} changes to associated studies.
     * 
     * @param dictionaryName
     *            the dictionary name
     * @param referenceVersion
     *            the reference version
     * @param compareVersion
     *            the compare version
     * @param exportFileCreateInfo
     *            the output file create info
     * @return ActionStatusToken token for job status
     */
    public ActionStatusToken createImpactAnalysisReportOfDictionaryChangesToAssociatedStudies(String dictionaryName,
            String referenceVersion, String compareVersion, ExportFileCreateInfo exportFileCreateInfo);

    /**
     * Create an impact analysis report of all {@link DictionaryVersion} changes to associated studies.
     * 
     * @param referenceVersionId
     *            the reference version id
     * @param compareVersionId
     *            the compare version id
     * @param exportFileCreateInfo
     *            the output file create info
     * @return ActionStatusToken token for job status
     */
    public ActionStatusToken createImpactAnalysisReportOfDictionaryChangesToAssociatedStudiesByVersionIds(
            String referenceVersionId, String compareVersionId, ExportFileCreateInfo exportFileCreateInfo);

    /**
     * Create an impact analysis report of all {@link DictionaryVersion} changes to specific studies.
     * 
     * @param dictionaryName
     *            the dictionary name
     * @param referenceVersion
     *            the reference version
     * @param compareVersion
     *            the compare version
     * @param studyNames
     *            the study names
     * @param exportFileCreateInfo
     *            the output file create info
     * @return ActionStatusToken token for job status
     */
    public ActionStatusToken createImpactAnalysisReportOfDictionaryChangesToStudies(String dictionaryName,
            String referenceVersion, String compareVersion, Set<String> studyNames,
            ExportFileCreateInfo exportFileCreateInfo);

    /**
     * Create an adherence report of all Active Study code lists to all associated GLOBAL dictionaries
     * 
     * @param studyName
     *            the study name
     * @param exportFileCreateInfo
     *            the output file create info
     * @return ActionStatusToken token for job status
     */
    public ActionStatusToken createAdherenceReportForActiveStudyCodeListsToAssociatedGlobalDictionaries(
            String studyName, ExportFileCreateInfo exportFileCreateInfo);

    /**
     * Create an adherence report of all Study tables to their respective associated standards.
     * 
     * @param studyName
     *            the study name
     * @param exportFileCreateInfo
     *            the output file create info
     * @return ActionStatusToken token for job status
     */

    public ActionStatusToken createAdherenceReportForStudyTablesToLatestVersionOfAssociatedStandards(String studyName,
            ExportFileCreateInfo exportFileCreateInfo);

    /**
     * Create an adherence report of all Study tables to the latest version of a specific Standard
     * 
     * @param studyName
     *            the study name
     * @param standardName
     *            the standard name
     * @param exportFileCreateInfo
     *            the output file create info
     * @return ActionStatusToken token for job status
     */
    public ActionStatusToken createAdherenceReportForStudyTablesToLatestVersionOfStandard(String studyName,
            String standardName, ExportFileCreateInfo exportFileCreateInfo);

}
