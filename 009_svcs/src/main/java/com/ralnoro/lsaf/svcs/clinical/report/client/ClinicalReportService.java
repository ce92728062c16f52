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
import com.ralnoro.lsaf.svcs.clinical.study.table.client.exception.StudyTableNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.execution.dataview.client.DataViewException;

import java.io.IOException;
import java.util.Set;

/**
 * Functional capability for creating reports.
 */
public interface ClinicalReportService {

  /**
   * <p>Creates a comparison report of the latest version of the two supplied dictionaries.
   * Results of report creation will be stored in file specified by exportFileInfo.</p>
   * 
   * <p>The Report will include the following workbooks:</p>
   * Details (Overview of the 2 dictionaries being compared)<br/>
   * Code Lists (Provides a comparison output for each code list)
   * 
   * @param referenceDictionaryName - the reference dictionary or study dictionary
   * @param compareDictionaryName - the dictionary to compare against
   * @param exportFileInfo - where to store the results of the export
   * @throws DictionaryNotFoundException - in case there is no dictionary by the specified name
   * @throws RepositoryException - in case there is a repository issue
   * @throws WorkspaceException - in case there is a workspace issue
   * @throws IOException - in case there is an IO issue such as failing to write the result
   * @throws ReportException - in case an error occurred creating the report
   */
  void createComparisonReportOfLatestVersionOfDictionaries(String referenceDictionaryName, String compareDictionaryName, final ExportFileCreateInfo exportFileInfo) 
   throws DictionaryNotFoundException, RepositoryException,WorkspaceException, IOException, ReportException;
  
  /**
   * <p>Creates a comparison report of two dictionaries based on the provided versionIds.
   * Results of report creation will be stored in file specified by exportFileInfo.</p>
   * 
   * <p>The Report will include the following workbooks:</p>
   * Details (Overview of the 2 dictionaries being compared)<br/>
   * Code Lists (Provides a comparison output for each code list)
   * 
   * @param referenceVersionId - the reference dictionary version or study dictionary version
   * @param compareVersionId - the dictionary version to compare against
   * @param exportFileInfo - where to store the results of the export
   * @throws DictionaryNotFoundException - in case there is no dictionary by the specified name
   * @throws RepositoryException - in case there is a repository issue
   * @throws WorkspaceException - in case there is a workspace issue
   * @throws IOException - in case there is an IO issue such as failing to write the result
   * @throws ReportException - in case an error occurred creating the report
   */
  void createComparisonReportOfDictionaryVersionsByVersionId(String referenceVersionId, String compareVersionId, final ExportFileCreateInfo exportFileInfo) 
   throws DictionaryNotFoundException, RepositoryException,WorkspaceException, IOException, ReportException;
  
  /**
   * <p>Creates a comparison report between two versions of a single dictionary.
   * Results of report creation will be stored in file specified by exportFileInfo.</p>
   * 
   * <p>The Report will include the following workbooks:</p>
   * Details (Overview of the 2 dictionary versions being compared)<br/>
   * Code Lists (Provides a comparison output for each code list)
   * 
   * @param dictionaryName - the name of the dictionary
   * @param referenceVersion - the reference dictionary version
   * @param compareVersion - the dictionary version to compare against
   * @param exportFileInfo - where to store the results of the export
   * @throws DictionaryNotFoundException - in case there is no dictionary by the specified name or versions with given name don't exist
   * @throws RepositoryException - in case there is a repository issue
   * @throws WorkspaceException - in case there is a workspace issue
   * @throws IOException - in case there is an IO issue such as failing to write the result
   * @throws ReportException - in case an error occurred creating the report
   */
  void createComparisonReportOfDictionaryVersions(String dictionaryName, String referenceVersion, String compareVersion, final ExportFileCreateInfo exportFileInfo) 
   throws DictionaryNotFoundException, RepositoryException,WorkspaceException, IOException, ReportException;
  
  /**
   * <p>Creates a comparison report of the latest version of the two named standards and
   * stores the result in the specified file.</p>
   * 
   * <p>The Report will include the following workbooks:</p>
   * Details (Overview of the 2 standards being compared)<br/>
   * Standards (Provides a comparison output for the standard tables)<br/>
   * Tables (Provides a comparison output for the table columns)<br/>
   * Dictionaries Added (Lists all controlled terminology dictionaries that were added)<br/>
   * Dictionaries Removed (Lists all controlled terminology dictionaries that were removed)<br/>
   * Code List Changes (Lists all code list changes for those dictionaries common to both standards)
   * 
   * @param referenceStandardName - the reference standard we are comparing
   * @param compareStandardName - the standard we are comparing to
   * @param exportFileInfo - where to store the results of the export
   * @throws StandardNotFoundException - in case there is no standard by the specified name
   * @throws RepositoryException - in case there is a repository issue
   * @throws WorkspaceException - in case there is a workspace issue
   * @throws IOException - in case there is an IO issue such as failing to write the result
   * @throws ReportException - in case an error occurred creating the report
   */
  void createComparisonReportOfLatestVersionOfStandards(String referenceStandardName, String compareStandardName, final ExportFileCreateInfo exportFileInfo) 
   throws StandardNotFoundException, RepositoryException,WorkspaceException, IOException, ReportException;
  
  /**
   * <p>Creates a comparison report of two standards based on the provided versionIds.
   * Results of report creation will be stored in file specified by exportFileInfo.</p>
   * 
   * @param referenceVersionId - the reference standard version
   * @param compareVersionId - the standard version to compare against
   * @param exportFileInfo - where to store the results of the export
   * @throws StandardNotFoundException - in case there is no standard for the specified versions
   * @throws RepositoryException - in case there is a repository issue
   * @throws WorkspaceException - in case there is a workspace issue
   * @throws IOException - in case there is an IO issue such as failing to write the result
   * @throws ReportException - in case an error occurred creating the report
   */
  void createComparisonReportOfStandardVersionsByVersionId(String referenceVersionId, String compareVersionId, final ExportFileCreateInfo exportFileInfo) 
   throws StandardNotFoundException, RepositoryException,WorkspaceException, IOException, ReportException;
  
  /**
   * <p>Creates a comparison report between two versions of a single standard.
   * Results of report creation will be stored in file specified by exportFileInfo.</p>
   * 
   * @param standardName - the name of the standard
   * @param referenceVersion - the reference standard version
   * @param compareVersion - the standard version to compare against
   * @param exportFileInfo - where to store the results of the export
   * @throws StandardNotFoundException - in case there is no standard by the specified name or versions with given name don't exist
   * @throws RepositoryException - in case there is a repository issue
   * @throws WorkspaceException - in case there is a workspace issue
   * @throws IOException - in case there is an IO issue such as failing to write the result
   * @throws ReportException - in case an error occurred creating the report
   */
  void createComparisonReportOfStandardVersions(String standardName, String referenceVersion, String compareVersion, final ExportFileCreateInfo exportFileInfo) 
   throws StandardNotFoundException, RepositoryException,WorkspaceException, IOException, ReportException;
  
  
  /**
   * 
   * <p>Creates an impact analysis report containing the impact that the difference from
   * the first version of a standard to the second one will have on all studies associated
   * with the standard.  Results of report creation will be stored in file specified by exportFileInfo.</p>
   * 
   * <p>The Report will include the following workbooks:</p>
   * Details (Overview of the 2 standards being compared)<br/>
   * Table Changes (Provides a comparison output for the standard tables)<br/>
   * Dictionaries Added (Lists all controlled terminology dictionaries that were added)<br/>
   * Dictionaries Removed (Lists all controlled terminology dictionaries that were removed)<br/>
   * Variable Changes (Lists all changes to the variables based on dictionary changes)<br/>
   * <br/>
   * Repeat the following worksheets for each study:<br/>
   * Study Impact - Details (Overview of the standard change impact on the study)<br/>
   * Study Impact - Variable Or Code List Changes (Provides detailed changes for any variable or code list changes based on dictionary updates)
   * 
   * 
   * @param standardName - the name of the standard
   * @param referenceVersion - the reference version of the standard
   * @param compareVersion - the version to compare the referenceVersion to
   * @param exportFileInfo - where to store the results of the export
   * @throws StandardNotFoundException - in case the standard cannot be found in the specified spaces
   * @throws ReportException - in case an error occurred creating the report
   * @throws IOException - in case there is an IO issue such as failing to write the result
   * @throws WorkspaceException - in case the workspaces cannot be accessed or do not exist
   * @throws RepositoryException - in case there is a repository access issue
   */
  void createImpactAnalysisReportOfStandardChangesToAssociatedStudies(String standardName, String referenceVersion, String compareVersion, final ExportFileCreateInfo exportFileInfo) 
    throws StandardNotFoundException, ReportException, IOException, WorkspaceException, RepositoryException;
  
  /**
   * <p>Creates an impact analysis report containing the impact that the difference from
   * the first version of a standard to the second one will have on all studies associated
   * with the standard.  Results of report creation will be stored in file specified by exportFileInfo.</p>
   * 
   * <p>The Report will include the following workbooks:</p>
   * Details (Overview of the 2 standards being compared)<br/>
   * Table Changes (Provides a comparison output for the standard tables)<br/>
   * Dictionaries Added (Lists all controlled terminology dictionaries that were added)<br/>
   * Dictionaries Removed (Lists all controlled terminology dictionaries that were removed)<br/>
   * Variable Changes (Lists all changes to the variables based on dictionary changes)<br/>
   * <br/>
   * Repeat the following worksheets for each study:<br/>
   * Study Impact - Details (Overview of the standard change impact on the study)<br/>
   * Study Impact - Variable Or Code List Changes (Provides detailed changes for any variable or code list changes based on dictionary updates)
   * 
   * 
   * @param referenceVersionId - the reference version of the standard
   * @param compareVersionId - the version to compare the referenceVersionId to
   * @param exportFileInfo - where to store the results of the export
   * @throws StandardNotFoundException - in case the standard cannot be found in the specified spaces
   * @throws ReportException - in case an error occurred creating the report
   * @throws IOException - in case there is an IO issue such as failing to write the result
   * @throws WorkspaceException - in case the workspaces cannot be accessed or do not exist
   * @throws RepositoryException - in case there is a repository access issue
   */
  void createImpactAnalysisReportOfStandardChangesToAssociatedStudiesByVersionIds(String referenceVersionId, String compareVersionId, final ExportFileCreateInfo exportFileInfo) 
    throws StandardNotFoundException, ReportException, IOException, WorkspaceException, RepositoryException;
  
  /**
   * 
   * <p>Creates an impact analysis report containing the impact that changes to a standard
   * will have on a subset of studies, specified in the studyNames set.  Results of report
   * creation will be stored in the specified file.</p>
   * 
   * <p>The Report will include the following workbooks:</p>
   * Details (Overview of the 2 standards being compared)<br/>
   * Table Changes (Provides a comparison output for the standard tables)<br/>
   * Dictionaries Added (Lists all controlled terminology dictionaries that were added)<br/>
   * Dictionaries Removed (Lists all controlled terminology dictionaries that were removed)<br/>
   * Variable Changes (Lists all changes to the variables based on dictionary changes)<br/>
   * <br/>
   * Repeat the following worksheets for each study:<br/>
   * Study Impact - Details (Overview of the standard change impact on the study)<br/>
   * Study Impact - Variable Or Code List Changes (Provides detailed changes for any variable or code list changes based on dictionary updates)
   * 
   * 
   * @param standardName - the name of the standard to check impact for
   * @param standardVersion - the standard version
   * @param studyNames - the studies in which to report on the impact
   * @param exportFileInfo - the file in which to store the result
   * 
   * @throws StandardNotFoundException - in case standard and/or version not found
   * @throws ReportException - in case an error occurred creating the report
   * @throws IOException - in case there is an IO issue such as failing to write the result
   * @throws WorkspaceException - in case the workspaces cannot be accessed or do not exist
   * @throws RepositoryException - in case there is a repository access issue
   */
  void createImpactAnalysisReportOfStandardChangesToStudies(String standardName, String standardVersion, Set<String> studyNames, final ExportFileCreateInfo exportFileInfo) 
    throws StandardNotFoundException, ReportException, IOException, WorkspaceException, RepositoryException;
  
  
  /**
   * 
   * <p>Creates an impact analysis report containing the impact that the difference from
   * the first version of a dictionary to the second one will have on all studies associated.</p>
   * 
   * <p>The Report will include the following workbooks:</p>
   * Details (Overview of the 2 dictionaries being compared)<br/>
   * Code List Changes (Provides a comparison output for the code list that have changed between versions)<br/>
   * Variable Changes (Lists all changes to the variables based on dictionary changes)<br/>
   * <br/>
   * Repeat the following worksheets for each study:<br/>
   * Study Impact - Details (Overview of the dictionary change impact on the study)<br/>
   * Study Impact - Variable Changes (Provides detailed changes for any variable that has been changed based on dictionary updates)
   * 
   * 
   * @param dictionaryName - the name of the dictionary
   * @param referenceVersion - the reference version of the dictionary
   * @param compareVersion - the version to compare the referenceVersion to
   * @param exportFileInfo - where to store the results of the export
   * @throws DictionaryNotFoundException - in case the dictionary cannot be found
   * @throws ReportException - in case an error occurred creating the report
   * @throws IOException - in case there is an IO issue such as failing to write the result
   * @throws WorkspaceException - in case the workspaces cannot be accessed or do not exist
   * @throws RepositoryException - in case there is a repository access issue
   */
  void createImpactAnalysisReportOfDictionaryChangesToAssociatedStudies(String dictionaryName, String referenceVersion, String compareVersion, final ExportFileCreateInfo exportFileInfo) 
    throws DictionaryNotFoundException, ReportException, IOException, WorkspaceException, RepositoryException;
  
  /**
   * 
   * <p>Creates an impact analysis report containing the impact that the difference from
   * the first version of a dictionary to the second one will have on all studies associated.</p>
   * 
   * <p>The Report will include the following workbooks:</p>
   * Details (Overview of the 2 dictionaries being compared)<br/>
   * Code List Changes (Provides a comparison output for the code list that have changed between versions)<br/>
   * Variable Changes (Lists all changes to the variables based on dictionary changes)<br/>
   * <br/>
   * Repeat the following worksheets for each study:<br/>
   * Study Impact - Details (Overview of the dictionary change impact on the study)<br/>
   * Study Impact - Variable Changes (Provides detailed changes for any variable that has been changed based on dictionary updates)
   * 
   * 
   * @param referenceVersionId - the reference version Id of a dictionary
   * @param compareVersionId - the version to compare the referenceVersionId to
   * @param exportFileInfo - where to store the results of the export
   * @throws DictionaryNotFoundException - in case the dictionary cannot be found
   * @throws ReportException - in case an error occurred creating the report
   * @throws IOException - in case there is an IO issue such as failing to write the result
   * @throws WorkspaceException - in case the workspaces cannot be accessed or do not exist
   * @throws RepositoryException - in case there is a repository access issue
   */
  void createImpactAnalysisReportOfDictionaryChangesToAssociatedStudiesByVersionIds(String referenceVersionId, String compareVersionId, final ExportFileCreateInfo exportFileInfo) 
    throws DictionaryNotFoundException, ReportException, IOException, WorkspaceException, RepositoryException;
  
  /**
   * 
   * <p>Creates an impact analysis report containing the impact that changes to a dictionary
   * would have on a subset of studies, specified in the studyNames set.</p>
   * 
   * <p>The Report will include the following workbooks:</p>
   * Details (Overview of the 2 dictionaries being compared)<br/>
   * Code List Changes (Provides a comparison output for the code list that have changed between versions)<br/>
   * Variable Changes (Lists all changes to the variables based on dictionary changes)<br/>
   * <br/>
   * Repeat the following worksheets for each study:<br/>
   * Study Impact - Details (Overview of the dictionary change impact on the study)<br/>
   * Study Impact - Variable Changes (Provides detailed changes for any variable that has been changed based on dictionary updates)
   * 
   * 
   * @param dictionaryName - the name of the dictionary
   * @param dictionaryVersion - the reference version of the dictionary
   * @param studyNames - the studies in which to report on the impact
   * @param exportFileInfo - the file in which to store the result
   * @throws DictionaryNotFoundException - in case dictionary and/or version not found
   * @throws ReportException - in case an error occurred creating the report
   * @throws IOException - in case there is an IO issue such as failing to write the result
   * @throws WorkspaceException - in case the workspaces cannot be accessed or do not exist
   * @throws RepositoryException - in case there is a repository access issue
   */
  void createImpactAnalysisReportOfDictionaryChangesToStudies(String dictionaryName, String dictionaryVersion, Set<String> studyNames, final ExportFileCreateInfo exportFileInfo) 
    throws DictionaryNotFoundException, ReportException, IOException, WorkspaceException, RepositoryException;


  /**
   * Creates a report showing the adherence of the active study code lists to the associated 
   * global dictionary versions.  If multiple versions of a global dictionary are associated with the study,
   * then the latest version will be used for the check.
   * 
   * The resulted report will show:
   * Global Dictionary Name (See if different dictionaries are being used)
   * Dictionary Version Name (See if code lists from different versions are being used)
   * Global Dictionary Source Attribute
   * Local Code List Short name
   * Local Code List External Id
   * CTCompliance (See if code list has CT Compliance)
   * Applied Term Coding Compliance (See if Applied Term Coding Compliance Indicator is set.  This will exempt the code list from being checked)
   * Code List Reference Status
   * 
   * 
   * @param studyName - the name of the study
   * @param exportFileInfo - the local file in which to store the result
   * 
   * @throws ReportException - if errors occur in generating the actual report
   * @throws StudyNotFoundException - if no study could be found
   * @throws RepositoryException - if there are errors accessing the repository
   * @throws WorkspaceException - if there are errors accessing the workspace
   * @throws IOException - if there are errors writing to the output file
   * @throws DictionaryVersionNotFoundException - if a dictionary version could not be found
   */
  void  createAdherenceReportForActiveStudyCodeListsToAssociatedGlobalDictionaries(String studyName, ExportFileCreateInfo exportFileInfo)
    throws ReportException, StudyNotFoundException, RepositoryException, WorkspaceException, IOException, DictionaryVersionNotFoundException;
  
  /**
   * Creates a report showing the adherence between all study table columns referencing 
   * a global dictionary code list and the associated global dictionary versions.  If multiple 
   * versions of a global dictionary are associated with the study, then the latest version 
   * will be used for the check.
   * 
   * The resulted report will show:
   * Table Name 
   * Table Label
   * Column Name
   * Column Label
   * Column Source
   * Column Code List Source Dictionary
   * Column Code List Source Dictionary Version
   * Code List Short Name
   * Code List Name Id
   * Dictionary Code List Source Attribute
   * CT Compliance
   * Dictionary Compliance (See if the code list version matches the latest version for the study
   * Dictionary Latest Version (Provides the latest version no matter if the study is up to date or not)
   * 
   * Table and variable names can be suppressed by filling in the tableName and columnName args
   * with the exclusion names.  If null or empty variables are provided, then all tables and
   * code lists will be checked.
   * 
   * @param studyName - the name of the study
   * @param tableName - the name of the table to exclude
   * @param columnName - the name of the column to exclude
   * @param tableList - the tables to report on
   * @param exportFileInfo - the location and name of the output file
   * 
   * @throws ReportException - if errors occur in generating the actual report
   * @throws RepositoryException - if there are errors accessing the repository
   * @throws WorkspaceException - if there are errors accessing the workspace
   * @throws IOException - if errors occur with writing to the output file
   * @throws StudyNotFoundException - if the study could not be found
   * @throws ModelNotFoundException - if there are no model tables defined
   * @throws StudyTableNotFoundException - if a study table could not be found
   */
  void createAdherenceReportForStudyTablesToLatestVersionOfAssociatedStandards(String studyName, String tableName, String columnName,
      Set<String> tableList, ExportFileCreateInfo exportFileInfo)
          throws ReportException, RepositoryException, WorkspaceException, IOException, StudyNotFoundException, ModelNotFoundException, StudyTableNotFoundException;
  
  
  /**
   * Creates a report showing the adherence of the study tables to the latest
   * version of the named standard.
   * 
   * @param studyName - the name of the study
   * @param standardName - the name of the standard
   * @param exportFileInfo - the location and name of the output file
   * 
   * @throws ReportException - if errors occur in generating the actual report
   * @throws StandardNotFoundException - if the standard could not be found
   * @throws RepositoryException - if there are errors accessing the repository
   * @throws WorkspaceException - if there are errors accessing the workspace
   * @throws IOException - if errors occur with writing to the output file
   * @throws StudyNotFoundException - if the study could not be found
   */
  void createAdherenceReportForStudyTablesToLatestVersionOfStandard(String studyName, String standardName, ExportFileCreateInfo exportFileInfo) 
      throws ReportException, StandardNotFoundException, RepositoryException, WorkspaceException, IOException, StudyNotFoundException;
 
  /**
   * Creates a comparison report of the two named studies and stores results in the specified file.
   * 
   * If there is an associated model, then the attributes defined in the model 
   * will be taken into account
   * 
   * The Report will include the following workbooks based on selected study components
   * 
   * Study Details
   * Standards
   * Standard Tables
   * Dictionaries
   * Dictionary Code Lists
   * External Dictionaries
   * Value Level Metadata
   * Supplemental Document
   * TLFS
   * 
   *
   * @param studyName - the name of the study
   * @param referenceStudyName - the reference study
   * @param compareStudyName - the study to compare against
   * @param componentsToCompare - the selected components to compare
   * @param studyComponentsToCompare - the selected study components to compare
   * @param exportFileInfo - where to store the results of the export
   * 
   * @throws ReportException - if there are errors creating the report
   * @throws StudyNotFoundException - if no study can be found 
   * @throws IOException - if there is an error writing to the file, whenever the file doesn't have write permissions for instance
   * @throws RepositoryException - if there are errors accessing the repository
   * @throws WorkspaceException - if there are errors accessing the workspace
   * @throws ModelNotFoundException - if model can not be found
   * @throws StandardNotFoundException - if an element from standard cannot be found
   * @throws SectionNotFoundException - if a section can not be found
   * @throws TlfNotFoundException - if TLFs can not be found under selected TLF collection
   * @throws AnalysisResultNotFoundException - if an analysis result can not be found
   */
  void createComparisonReportOfStudies(String studyName, String referenceStudyName, String compareStudyName,
      Set<String> componentsToCompare, Set<StudyComponent> studyComponentsToCompare,  ExportFileCreateInfo exportFileInfo)
          throws ReportException, StudyNotFoundException, IOException, RepositoryException, WorkspaceException, 
          ModelNotFoundException, StandardNotFoundException, SectionNotFoundException, TlfNotFoundException, AnalysisResultNotFoundException;

  /**
   * Show dataset/table differences between two studies/folders 
   * as a tabular comparison of key table metadata and data
   * 
   * The output of the report will be an Excel workbook containing the
   * following worksheets:
   * 
   *  Compare Similar Tables Summary
   *  Dataset folder/table (Name) - One for each table selected to report on
   *  Dataset folder/table (Name) - One for each table selected to report on
   *    ...
   *  
   *  
   * The following are included in this report:
   * -------------------------------------------
   * 
   * 1) Key metadata from model/table if it exists is added to worksheet<br/>
   *    Internal model id<br/>
   *    Model Name<br/>
   *    Domain<br/>
   *    Description<br/>
   *    Class<br/>
   * 
   *    <br/>
   *    Class folder/table(Name) - if it is a table (not folder)<br/>
   *      Folder is named with the the 'target' study (right column)<br/>
   * 
   * 
   * 
   * 2) All Model/Table level attributes<br/>
   *    Attribute name/value pairs<br/>
   *    Value is folder/table name (source/target) if model-based<br/>
   * 
   * 3) Column level differences for the user-selected columns (by id)<br/>
   *    List of columns and the any attributes selected by use <br/>
   *    Attribute values or lack thereof are shown<br/>
   *    Column name and label displayed separately<br/>
   * 
   * 4) Table entries if tabular data is selected by the user<br/>
   *    List of differences columns horizontally<br/>
   *    User-selected attributes vertically<br/>
   *    Each row is folder/table name<br/>
   * 
   * 
   * @param studyName - the name of the study
   * @param sourceAssetId - the asset_id of the source(left) object to compare
   * @param targetAssetId - the asset_id of the target(right) object to compare
   * @param datasetsToCompare - strings that uniquely identify which datasets were selected for comparison <br/>
   * 		For models/standards, this is in the format of modelName#tableName. <br/>
   * 	        For studies this would be in the format criteria/folderName#tableName
   * @param exportFileInfo - the location and name of the output file
   * @throws ReportException - if there are errors creating the report
   * @throws StudyNotFoundException - in case there is a problem with the selected source or target
   * @throws IOException - whenever there is an error associated with writing the output to a file
   * @throws ModelNotFoundException - if the model cannot be found for metadata output
   * @throws RepositoryException - if there are errors accessing the repository
   * @throws WorkspaceException - if there are errors accessing the workspace
   * @throws DataViewException - when there is an error retrieving the tabular data
   * @throws ResourceNotFoundException - when a resource cannot be found
   */
 void createDatasetTableComparisonReport(String studyName, String sourceAssetId,
     String targetAssetId, Set<String> datasetsToCompare, ExportFileCreateInfo exportFileInfo) 
         throws ReportException, StudyNotFoundException, IOException, ModelNotFoundException, RepositoryException, WorkspaceException, DataViewException, ResourceNotFoundException; 
  


  /**
   * Creates a report showing the adherence of the all study code lists to the associated 
   * global dictionary versions. If multiple versions of a global dictionary are associated with 
   * the study, then the latest version will be used for the check.
   * 
   * The resulted report will show:
   * Global Dictionary Name (See if different dictionaries are being used)
   * Local Code List Short name
   * Local Code List External Id
   * Global Dictionary Source
   * Global Dictionary Source Version
   * Global Dictionary Source Version Number
   * Global Dictionary Source Version Date Published
   * Global Dictionary Source Version Source
   * Global Dictionary Status
   * CT Compliance (See if code list has CT Compliance)
   * Applied Term Coding Compliance (See if Applied Term Coding Compliance Indicator is set. 
   * 	This will exempt the code list from being checked)
   * Code List Reference Status
   * 
   * 
   * @param studyName - the name of the study
   * @param exportFileInfo - the local file in which to store the result
   * 
   * @throws ReportException - if errors occur in generating the actual report
   * @throws StudyNotFoundException - if no study could be found
   * @throws RepositoryException - if there are errors accessing the repository
   * @throws WorkspaceException - if there are errors accessing the workspace
   * @throws IOException - if there are errors writing to the output file
   * @throws DictionaryVersionNotFoundException - if a dictionary version could not be found
   */
  void  createAdherenceReportForAllStudyCodeListsToAssociatedGlobalDictionaries(String studyName, ExportFileCreateInfo exportFileInfo)
    throws ReportException, StudyNotFoundException, RepositoryException, WorkspaceException, IOException, DictionaryVersionNotFoundException; 
  
  
  /**
   * Creates a report showing the adherence on model columns for all
   * table collections in the study
   * 
   * This report includes specific columns being stated
   * such as all required columns in table being used
   * 
   * @param studyName - the name of the study
   * @param exportFileInfo - the local file in which to store the result
   * 
   * @throws StudyNotFoundException - if no study could be found
   * @throws ReportException - if errors occur in generating the actual report
   * @throws RepositoryException - if there are errors accessing the repository
   * @throws WorkspaceException - if there are errors accessing the workspace
   * @throws IOException - if there are errors writing to the output file
   * @throws ModelNotFoundException - if the model cannot be found
   */
  void createAdherenceReportForColumnReferences(String studyName, ExportFileCreateInfo exportFileInfo) throws StudyNotFoundException, ReportException, RepositoryException, WorkspaceException, IOException, ModelNotFoundException;
   
}
