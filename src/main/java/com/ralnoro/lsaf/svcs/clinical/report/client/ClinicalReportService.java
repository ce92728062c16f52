package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryVersionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.report.client.exception.ReportException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;

import java.io.IOException;
import java.util.Set;

/**
 * The clinical report service
 *
 */
public interface ClinicalReportService
{
    /**
     * Create a comparison report for two controlled terminology dictionaries and their respective latest versions
     * 
     * @param referenceDictionaryName
     *            the reference controlled terminology dictionary name
     * @param compareDictionaryName
     *            the compare controlled terminology dictionary name
     * @param exportFileCreateInfo
     *            the output file create info
     * @throws ReportException
     *             if there is an exception while generating the report
     * @throws DictionaryNotFoundException
     *             if the dictionary was not found
     * @throws RepositoryException
     *             if there is an exception while accessing the repository for a Study, Data Standard, or Controlled
     *             Terminolgoy Dictionary
     * @throws IOException
     *             if there was an issue with the input or output stream
     */
    public void createComparisonReportOfLatestVersionOfDictionaries(String referenceDictionaryName,
            String compareDictionaryName, ExportFileCreateInfo exportFileCreateInfo)
            throws DictionaryNotFoundException, RepositoryException, WorkspaceException, IOException, ReportException;

    /**
     * Create a comparison report for two controlled terminology dictionaries by two dictionary version id's.
     * 
     * @param referenceVersionId
     *            the reference controlled terminology dictionary version id
     * @param compareVersionId
     *            the compare controlled terminology dictionary version id
     * @param exportFileCreateInfo
     *            the output file create info
     * @throws ReportException
     *             if there is an exception while generating the report
     * @throws DictionaryNotFoundException
     *             if the dictionary was not found
     * @throws RepositoryException
     *             if there is an exception while accessing the repository for a Study, Data Standard, or Controlled
     *             Terminolgoy Dictionary
     * @throws IOException
     *             if there was an issue with the input or output stream
     */
    public void createComparisonReportOfDictionaryVersionsByVersionId(String referenceVersionId, String compareVersionId,
            ExportFileCreateInfo exportFileCreateInfo)
            throws DictionaryNotFoundException, RepositoryException, WorkspaceException, IOException, ReportException;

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
     * @throws ReportException
     *             if there is an exception while generating the report
     * @throws DictionaryNotFoundException
     *             if the dictionary was not found
     * @throws RepositoryException
     *             if there is an exception while accessing the repository for a Study, Data Standard, or Controlled
     *             Terminolgoy Dictionary
     * @throws IOException
     *             if there was an issue with the input or output stream.
     */
    public void createComparisonReportOfDictionaryVersions(String dictionaryName, String referenceVersion,
            String compareVersion, ExportFileCreateInfo exportFileCreateInfo)
            throws DictionaryNotFoundException, RepositoryException, WorkspaceException, IOException, ReportException;

    /**
     * Create a comparison report of the latest version of two standard datasets by two standard names.
     * 
     * @param referenceStandardName
     *            the reference Standard dataset name
     * @param compareStandardName
     *            the compare standard dataset name
     * @param exportFileCreateInfo
     *            the output file create info
     * @throws ReportException
     *             if there is an exception while generating the report
     * @throws StandardNotFoundException
     *             if the standard was not found
     * @throws RepositoryException
     *             if there is an exception while accessing the repository for a Study, Data Standard, or Controlled
     *             Terminolgoy Dictionary
     * @throws IOException
     *             if there was an issue with the input or output stream.
     */
    public void createComparisonReportOfLatestVersionOfStandards(String referenceStandardName,
            String compareStandardName, ExportFileCreateInfo exportFileCreateInfo)
            throws StandardNotFoundException, RepositoryException, WorkspaceException, IOException, ReportException;

    /**
     * Create a comparison report for two standard datasets by two standard version id's.
     * 
     * @param referenceVersionId
     *            the reference standard version id
     * @param compareVersionId
     *            the compare standard version id
     * @param exportFileCreateInfo
     *            the output file create info
     * @throws ReportException
     *             if there is an exception while generating the report
     * @throws StandardNotFoundException
     *             if the standard was not found
     * @throws RepositoryException
     *             if there is an exception while accessing the repository for a Study, Data Standard, or Controlled
     *             Terminolgoy Dictionary
     * @throws IOException
     *             if there was an issue with the input or output stream.
     */
    public void createComparisonReportOfStandardVersionsByVersionId(String referenceVersionId, String compareVersionId,
            ExportFileCreateInfo exportFileCreateInfo)
            throws StandardNotFoundException, RepositoryException, WorkspaceException, IOException, ReportException;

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
     * @throws ReportException
     *             if there is an exception while generating the report
     * @throws StandardNotFoundException
     *             if the standard was not found
     * @throws RepositoryException
     *             if there is an exception while accessing the repository for a Study, Data Standard, or Controlled
     *             Terminolgoy Dictionary
     * @throws IOException
     *             if there was an issue with the input or output stream.
     */
    public void createComparisonReportOfStandardVersions(String standardName, String referenceVersion,
            String compareVersion, ExportFileCreateInfo exportFileCreateInfo)
            throws StandardNotFoundException, RepositoryException, WorkspaceException, IOException, ReportException;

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
     * @throws StandardNotFoundException
     *             if the standard was not found
     * @throws ReportException
     *             if there is an exception while generating the report
     * @throws IOException
     *             if there was an issue with the input or output stream
     * @throws RepositoryException
     *             if there is an exception while accessing the repository for a Study, Data Standard, or Controlled
     *             Terminolgoy Dictionary
     * @throws WorkspaceException
     *             if there is an exception while accessing the workspace
     */
    public void createImpactAnalysisReportOfStandardChangesToAssociatedStudies(String standardName,
            String referenceVersion, String compareVersion, ExportFileCreateInfo exportFileCreateInfo)
            throws StandardNotFoundException, ReportException, IOException, WorkspaceException, RepositoryException;

    /**
     * Create an impact analysis report of all {@link StandardVersion} changes to associated studies.
     * 
     * @param referenceVersionId
     *            the reference version id
     * @param compareVersionId
     *            the compare version id
     * @param exportFileCreateInfo
     *            the output file create info
     * @throws StandardNotFoundException
     *             if the standard was not found
     * @throws ReportException
     *             if there is an exception while generating the report
     * @throws IOException
     *             if there was an issue with the input or output stream
     * @throws RepositoryException
     *             if there is an exception while accessing the repository for a Study, Data Standard, or Controlled
     *             Terminolgoy Dictionary
     * @throws WorkspaceException
     *             if there is an exception while accessing the workspace
     */
    public void createImpactAnalysisReportOfStandardChangesToAssociatedStudiesByVersionIds(String referenceVersionId,
            String compareVersionId, ExportFileCreateInfo exportFileCreateInfo)
            throws StandardNotFoundException, ReportException, IOException, WorkspaceException, RepositoryException;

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
     * @throws StandardNotFoundException
     *             if the standard was not found
     * @throws ReportException
     *             if there is an exception while generating the report
     * @throws IOException
     *             if there was an issue with the input or output stream
     * @throws RepositoryException
     *             if there is an exception while accessing the repository for a Study, Data Standard, or Controlled
     *             Terminolgoy Dictionary
     * @throws WorkspaceException
     *             if there is an exception while accessing the workspace
     */
    public void createImpactAnalysisReportOfStandardChangesToStudies(String standardName, String referenceVersion,
            String compareVersion, Set<String> studyNames,
            ExportFileCreateInfo exportFileCreateInfo) throws StandardNotFoundException, ReportException,
            IOException, WorkspaceException, RepositoryException;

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
     * @throws DictionaryNotFoundException
     *             if the dictionary was not found
     * @throws ReportException
     *             if there is an exception while generating the report
     * @throws IOException
     *             if there was an issue with the input or output stream
     * @throws RepositoryException
     *             if there is an exception while accessing the repository for a Study, Data Standard, or Controlled
     *             Terminolgoy Dictionary
     * @throws WorkspaceException
     *             if there is an exception while accessing the workspace
     */
    public void createImpactAnalysisReportOfDictionaryChangesToAssociatedStudies(String dictionaryName,
            String referenceVersion, String compareVersion, ExportFileCreateInfo exportFileCreateInfo)
            throws DictionaryNotFoundException, ReportException, IOException, WorkspaceException, RepositoryException;

    /**
     * Create an impact analysis report of all {@link DictionaryVersion} changes to associated studies.
     * 
     * @param referenceVersionId
     *            the reference version id
     * @param compareVersionId
     *            the compare version id
     * @param exportFileCreateInfo
     *            the output file create info
     * @throws DictionaryNotFoundException
     *             if the dictionary was not found
     * @throws ReportException
     *             if there is an exception while generating the report
     * @throws IOException
     *             if there was an issue with the input or output stream
     * @throws RepositoryException
     *             if there is an exception while accessing the repository for a Study, Data Standard, or Controlled
     *             Terminolgoy Dictionary
     * @throws WorkspaceException
     *             if there is an exception while accessing the workspace
     */
    public void createImpactAnalysisReportOfDictionaryChangesToAssociatedStudiesByVersionIds(String referenceVersionId,
            String compareVersionId, ExportFileCreateInfo exportFileCreateInfo)
            throws DictionaryNotFoundException, ReportException, IOException, WorkspaceException, RepositoryException;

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
     * @throws DictionaryNotFoundException
     *             if the dictionary was not found
     * @throws ReportException
     *             if there is an exception while generating the report
     * @throws IOException
     *             if there was an issue with the input or output stream
     * @throws RepositoryException
     *             if there is an exception while accessing the repository for a Study, Data Standard, or Controlled
     *             Terminolgoy Dictionary
     * @throws WorkspaceException
     *             if there is an exception while accessing the workspace
     */
    public void createImpactAnalysisReportOfDictionaryChangesToStudies(String dictionaryName, String referenceVersion,
            String compareVersion, Set<String> studyNames,
            ExportFileCreateInfo exportFileCreateInfo) throws DictionaryNotFoundException, ReportException,
            IOException, WorkspaceException, RepositoryException;

    /**
     * Create an adherence report of all Active Study code lists to all associated GLOBAL dictionaries
     * 
     * @param studyName
     *            the study name
     * @param exportFileCreateInfo
     *            the output file create info
     * @throws ReportException
     *             if there is an exception while generating the report
     * @throws StudyNotFoundException
     *             if the study was not found
     * @throws IOException
     *             if there was an issue with the input or output stream
     * @throws RepositoryException
     *             if there is an exception while accessing the repository for a Study, Data Standard, or Controlled
     *             Terminolgoy Dictionary
     * @throws WorkspaceException
     *             if there is an exception while accessing the workspace
     * @throws DictionaryVersionNotFoundException
     *             if the dictionary version was not found
     */
    public void createAdherenceReportForActiveStudyCodeListsToAssociatedGlobalDictionaries(String studyName,
            ExportFileCreateInfo exportFileCreateInfo) throws ReportException, StudyNotFoundException,
            RepositoryException, WorkspaceException, IOException, DictionaryVersionNotFoundException;

    /**
     * Create an adherence report of all Study tables to their respective associated standards.
     * 
     * @param studyName
     *            the study name
     * @param exportFileCreateInfo
     *            the output file create info
     * @throws ReportException
     *             if there is an exception while generating the report
     * @throws StudyNotFoundException
     *             if the study was not found
     * @throws IOException
     *             if there was an issue with the input or output stream
     * @throws RepositoryException
     *             if there is an exception while accessing the repository for a Study, Data Standard, or Controlled
     *             Terminolgoy Dictionary
     * @throws WorkspaceException
     *             if there is an exception while accessing the workspace
     */
    public void createAdherenceReportForStudyTablesToLatestVersionOfAssociatedStandards(String studyName,
            ExportFileCreateInfo exportFileCreateInfo)
            throws ReportException, RepositoryException, WorkspaceException, IOException, StudyNotFoundException;

    /**
     * Create an adherence report of all Study tables to the latest version of a specific Standard
     * 
     * @param studyName
     *            the study name
     * @param standardName
     *            the standard name
     * @param exportFileCreateInfo
     *            the output file create info
     * @throws ReportException
     *             if there is an exception while generating the report
     * @throws StudyNotFoundException
     *             if the study was not found
     * @throws StandardNotFoundException
     *             if the standard was not found
     * @throws IOException
     *             if there was an issue with the input or output stream
     * @throws RepositoryException
     *             if there is an exception while accessing the repository for a Study, Data Standard, or Controlled
     *             Terminolgoy Dictionary
     * @throws WorkspaceException
     *             if there is an exception while accessing the workspace
     */
    public void createAdherenceReportForStudyTablesToLatestVersionOfStandard(String studyName, String standardName,
            ExportFileCreateInfo exportFileCreateInfo) throws ReportException, StandardNotFoundException,
            RepositoryException, WorkspaceException, IOException, StudyNotFoundException;
}
