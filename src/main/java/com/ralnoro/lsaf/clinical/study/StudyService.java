package com.ralnoro.lsaf.clinical.study;

import com.ralnoro.lsaf.clinical.common.BatchFileCreateInfo;
import com.ralnoro.lsaf.clinical.common.ExportException;
import com.ralnoro.lsaf.clinical.common.ExportFileCreateInfo;
import com.ralnoro.lsaf.clinical.common.ImportException;
import com.ralnoro.lsaf.clinical.common.UpdateAction;
import com.ralnoro.lsaf.clinical.common.ValidationReportException;
import com.ralnoro.lsaf.clinical.dictionary.DictionaryDescriptor;
import com.ralnoro.lsaf.clinical.dictionary.DictionaryNotFoundException;
import com.ralnoro.lsaf.clinical.dictionary.ExternalDictionary;
import com.ralnoro.lsaf.clinical.standards.StandardDescriptor;
import com.ralnoro.lsaf.clinical.standards.StandardNotFoundException;
import com.ralnoro.lsaf.clinical.tlf.TlfImportInfo;
import com.ralnoro.lsaf.clinical.tlf.TlfUpdateException;
import com.ralnoro.lsaf.core.SourceLocation;

import java.util.List;
import java.util.Set;

/**
 * Interface encapsulating Study service operations e.g. search for a study and maintenance of study's components.
 */
public interface StudyService {

    /**
     * Gets a set of studies associated with standardName
     * 
     * @param standardName the name of the standard
     * @return a set of studies associated with a standard
     * @throws StandardNotFoundException if the standard cannot be found
     */
    Set<Study> getStudiesAssociatedWithStandard(String standardName) throws StandardNotFoundException;

    /**
     * Gets a set of studies associated with dictionaryName
     * 
     * @param dictionaryName the name of the dictionary
     * @return a set of studies associated with a dictionary
     * @throws DictionaryNotFoundException
     */
    Set<Study> getStudiesAssociatedWithDictionary(String dictionaryName) throws DictionaryNotFoundException;

    /**
     * Gets a set of studies associated with externalDictionaryName (e.g. WHODRUG)
     * 
     * @param externalDictionaryName the name of external dictionary
     * @return a set of studies associated with an external dictionary
     * @throws DictionaryNotFoundException
     */
    Set<Study> getStudiesAssociatedWithExternalDictionary(String externalDictionaryName)
            throws DictionaryNotFoundException;

    /**
     * Associates standards names with a study.
     * 
     * @param studyId       the id of a study
     * @param standardNames a set of standard names
     * @throws StudyNotFoundException
     * @throws StandardNotFoundException
     * @throws StandardAssociationExistsException
     */
    void associateStandards(String studyId, Set<String> standardNames) throws StudyNotFoundException,
            StandardNotFoundException, StandardAssociationExistsException;

    /**
     * Disassociates standards names from a study.
     * 
     * @param studyId       the id of a study
     * @param standardNames a set of standard names
     * @throws StudyNotFoundException
     * @throws StandardAssociationNotFoundException
     */
    void disassociateStandards(String studyId, Set<String> standardNames)
            throws StudyNotFoundException, StandardAssociationNotFoundException;

    /**
     * Disassociates external dictionary names from a study.
     * 
     * @param studyId                 the id of a study
     * @param externalDictionaryNames a set of external dictionary names
     * @throws StudyNotFoundException
     * @throws ExternalDictionaryAssociationNotFoundException
     */
    void disassociateExternalDictionaries(String studyId, Set<String> externalDictionaryNames)
            throws StudyNotFoundException, ExternalDictionaryAssociationNotFoundException;

    /**
     * Associates external dictionary names with a study.
     * 
     * @param studyId                 the id of a study
     * @param externalDictionaryNames a set of external dictionary names
     * @throws StudyNotFoundException
     * @throws DictionaryNotFoundException
     * @throws ExternalDictionaryAssociationExistsException
     */
    void associateExternalDictionaries(String studyId, Set<String> externalDictionaryNames)
            throws StudyNotFoundException, DictionaryNotFoundException, ExternalDictionaryAssociationExistsException;
    /**
     * Associates the list of study dictionaries with a study.
     * 
     * @param studyId                  the id of a study
     * @param studyDictionariesSummary list of dictionary names and their associated verison labels
     * @throws StudyNotFoundException
     * @throws DictionaryNotFoundException
     * @throws StudyDictionaryException
     */
    void associateDictionaries(String studyId, List<String> studyDictionariesSummary) throws StudyNotFoundException,
            DictionaryNotFoundException, StudyDictionaryException;

    /**
     * Gets standard descriptors associated with a study.
     * 
     * @param studyId the id of a study.
     * @return a set of standards associated with a study.
     * @throws StudyNotFoundException
     */
    Set<StandardDescriptor> getStandardsAssociatedWithStudy(String studyId) throws StudyNotFoundException;

    /**
     * Gets dictionary descriptors associated with a study.
     * 
     * @param studyId the id of a study.
     * @return a list of dictionaries associated with a study.
     * @throws StudyNotFoundException
     */
    List<DictionaryDescriptor> getDictionariesAssociatedWithStudy(String studyId) throws StudyNotFoundException;

    /**
     * Gets external dictionaries associated with a study.
     * 
     * @param studyId the id of a study.
     * @return a set of external dictionaries associated with a study.
     * @throws StudyNotFoundException
     */
    Set<ExternalDictionary> getExternalDictionariesAssociatedWithStudy(String studyId) throws StudyNotFoundException;

    /**
     * Gets information whether a given study component is being edited.
     * 
     * @param studyId   the id of a study
     * @param component a study component
     * @return A descriptor containing a study component editable status
     * @throws StudyNotFoundException
     */
    StudyComponentEditableStatus getStudyComponentEditableStatus(String studyId, StudyComponent component)
            throws StudyNotFoundException;

    /**
     * Marks a study component as being edited. The method should be invoked prior to editing a component.
     * 
     * @param studyId   the id of a study
     * @param component a study component
     * @return A descriptor with information about editable component status
     * @throws StudyNotFoundException
     * @throws StudyComponentEditException if a component is already being edited by another user and is cannot be updated.
     */
    StudyComponentEditableStatus setStudyComponentEditableByCurrentUser(String studyId, StudyComponent component)
            throws StudyNotFoundException, StudyComponentEditException;

    /**
     * Removes the indication of a study component being edited. The method should be invoked after editing a component has completed.
     * 
     * @param studyId   the id of a study
     * @param component a study component
     * @return A descriptor with information about editable component status
     * @throws StudyNotFoundException
     * @throws StudyComponentEditException if a component cannot be updated.
     */
    StudyComponentEditableStatus setStudyComponentAsNotEditable(String studyId, StudyComponent component)
            throws StudyNotFoundException, StudyComponentEditException;
            
    /**
     * Export Study properties to a dataset.
     * 
     * @param studyID the id of a study.
     * @param exportInfo export parameters file path + name, export options, source location (e.g. domain), etc
    
    * @return the name of the Study Details dataset that has been created..
     * @throws StudyNotFoundException a study has not been found in the content repository (SASHome/studiesPath). 
     * @throws ExportException an export has failed
     */
    String exportStudyDetailsToDataSet(String studyID, ExportFileCreateInfo exportInfo) 
                    throws StudyNotFoundException, ExportException;
   
    /**
     * Export Study standards list to a dataset. In the exported file, each standard is described in a separate record.
     * 
     * @param studyID the id of a study.
     * @param exportInfo export parameters file path + name, export options, source location (e.g. domain), etc
    
     * @return the name of the dataset that has been created. 
     * @throws StudyNotFoundException a study has not been found in the content repository (SASHome/studiesPath). 
     * @throws ExportException an export has failed
     */   
    String exportStudyStandardsToDataSet(String studyID, ExportFileCreateInfo exportInfo) 
                    throws StudyNotFoundException, ExportException;

    /**
     * Import Study properties from importInfo.getImportFilePath().
     * 
     * @param studyID the id of a study.
     * @param importInfo specific study import info including file metadata, update action, etc
    
     * @throws StudyNotFoundException a study has not been found in the content repository (SASHome/studiesPath). 
     * @throws StudyUpdateException an import has failed
     * @throws ImportException an import has failed
     */   
    void importStudyDetails(String studyID, StudyComponentImportInfo importInfo)
                    throws StudyNotFoundException, StudyUpdateException, ImportException;
   
    /**
     * Exports study-association information, consisting of a study's external-dictionary information for a specified study.
     * 
     * @param studyID the id of a study.
     * @param exportInfo the details of the export, including target path.
    
     * @return the name of the new dictionary association context data set.
     * @throws StudyNotFoundException a study has not been found in the content repository (SASHome/studiesPath). 
     * @throws ExportException an export has failed
     */   
    
    String exportStudyExternalDictionariesToDataSet(String studyID,
            ExportFileCreateInfo exportInfo) throws StudyNotFoundException,
            ExportException;

    /**
     * Exports study-association information, consisting of a study's directionary information for a specified study.
     * 
     * @param studyID the id of a study.
     * @param exportInfo the details of the export, including target path.
    
     * @return the name of the new dictionary association context data set.
     * @throws StudyNotFoundException a study has not been found in the content repository (SASHome/studiesPath). 
     * @throws ExportException an export has failed
     */
    String exportStudyDictionariesToDataSet(String studyID,
            ExportFileCreateInfo exportInfo) throws StudyNotFoundException,
            ExportException;
    
    /**
     * Export a study's code lists into a data set.
     * 
     * @param studyID
     * @param exportInfo
     * @return the name of the generated export file.
     * @throws StudyNotFoundException
     * @throws ExportException
     */
    
    String exportStudyCodeListsToDataSet(String studyID,
            ExportFileCreateInfo exportInfo) throws StudyNotFoundException,
            ExportException;

    /**
     * Import Study code lists from importInfo.getImportFilePath(). In the exported file, each code list is described by a separate record.
     * 
     * @param studyID the id of a study.
     * @param importInfo specific code list import info including file metadata, update action, etc
     * @param validationReportOptions if not null, will export study validation report after import.
     * @return the result of the update, including the validation report details.
     * @throws StudyNotFoundException a study has not been found  
     * @throws StudyCodeListUpdateException an import has failed
     * @throws ImportException an import has failed
     * @throws ValidationReportException validation report exception
     */   
    StudyUpdateResult importStudyCodeLists(String studyID, StudyComponentImportInfo importInfo,
                    ExportFileCreateInfo validationReportOptions)
            throws StudyNotFoundException, StudyCodeListUpdateException, ImportException, ValidationReportException;
    
    /**
     * Import tables for a study and standard from importInfo.getTablesImportFilePath() and importInfo.getColumnsImportFilePath(). Table columns are imported
     * from importInfo.getColumnsImportFilePath() and tables referencing them (via PROGRAM_ID) are imported from importInfo.getTablesImportFilePath()
     * 
     * @param studyID the id of a study.
     * @param standardName the name of a standard
     * @param importInfo specific tables import info including file metadata, update action, etc
     * @param validationReportOptions if not null, will export study validation report after import.
     * @return the result of the update, including the validation report details.
     * @throws StandardNotFoundException a standard with standardName has not been found
     * @throws StudyNotFoundException a study has not been found  
     * @throws StudyTableUpdateException an import has failed
     * @throws ImportException an import has failed
     * @throws ValidationReportException validation report exception
     */   
    StudyUpdateResult importStudyTables(String studyID, String standardName, StudyTablesImportInfo importInfo,
                    ExportFileCreateInfo validationReportOptions)
            throws StudyNotFoundException, StandardNotFoundException,  StudyTableUpdateException, ImportException, ValidationReportException;
    
    /**
     * Export a studies association with a standard's supporting documents into a data set.
     * @param studyId study id
     * @param standardName standard name
     * @param standardVersion standard version
     * @param exportInfo export info
     * @return the name of the dataset that has been created.
     * @throws StudyNotFoundException study not found
     * @throws ExportException
     */
    String exportSupportingDocumentsToDataSet(String studyId, String standardName, String standardVersion,
            ExportFileCreateInfo exportInfo) throws StudyNotFoundException, ExportException;

    /**
     * Import study tables' supporting documents association from importInfo.getImportFilePath(). In the exported file, each
     * article is described by a separate record.
     * 
     * @param studyId study id.
     * @param standardName standard name.
     * @param standardVersion standard version.
     * @param importInfo specific tables import info including file metadata, update action, etc
     * @param validationReportOptions if not null, will export study validation report after import.
     * @return the result of the update, including the validation report details.
     * @throws StudyNotFoundException a study has not been found 
     * @throws StudySupportingDocumentUpdateException an import has failed
     * @throws ImportException an import has failed
     * @throws ValidationReportException validation report exception
     */
    StudyUpdateResult importStudySupportingDocuments(String studyId, String standardName, String standardVersion,
            StudyComponentImportInfo importInfo, ExportFileCreateInfo validationReportOptions)
            throws StudyNotFoundException, StudySupportingDocumentUpdateException, ImportException,
            ValidationReportException;
    
    /**
     * Export Study Value-Level Metadata dataset
     * 
     * @param studyId study id.
     * @param standardName standard name.
     * @param standardVersion standard version.
     * @param exportInfo specific Value-Level Metadata export info 
     * @return the name of the exported study value level metadata dataset.
     * @throws StudyNotFoundException a study has not been found 
     * @throws ExportException an export has failed
     */
    String exportValueLevelMetadataToDataSet(String studyId, String standardName, String standardVersion,
            ExportFileCreateInfo exportInfo) throws StudyNotFoundException,
            ExportException;
    
    /**
     * Import Study Value-Level Metadata dataset
     * 
     * @param studyId			study id.
     * @param standardName		standard name.
     * @param standardVersion	standard version.
     * @param importInfo		specific tables import info including file metadata, update action, etc
     * @param validationReportOptions	input import file validation report options. 
     * @return the result of the update, including the validation report details.
     * @throws StudyNotFoundException a study has not been found 
     * @throws StudyValueLevelMetadataUpdateException an import has failed
     * @throws ImportException an import has failed
     * @throws ValidationReportException validation report exception
     */
    StudyUpdateResult importStudyValueLevelMetadata(String studyId, String standardName, String standardVersion,
            StudyComponentImportInfo importInfo, ExportFileCreateInfo validationReportOptions)
            throws StudyNotFoundException, StudyValueLevelMetadataUpdateException, ImportException,
            ValidationReportException;


    /**
     * Export a studies tables associated with a standard as separate data sets of External Metadata format.
     * 
     * @param studyId study id
     * @param standardName standard name
     * @param standardVersion standard version
     * @param exportInfo export info and parameters
     * @return the list of datasets that have been created.
     * @throws ExportException
     */
    Set<String> exportStudyTablesToDataSets(String studyId, String standardName, String standardVersion,
            BatchFileCreateInfo exportInfo) throws StudyNotFoundException, ExportException;

    /**
     * Export tables content as a data set of a given standard and study.
     * 
     * @param studyId the id of a study
     * @param standardName standard name.
     * @param standardVersion standard version.
     * @param exportInfo export parameters and information
     * @param exportTlfsWithoutDetails if true, only the tables list will be exported; if false, the exported data set will contain the table details as
     *        well.
     * @return a list of data set names that have been created.
     * @throws StudyNotFoundException
     * @throws ExportException export has failed.
     */
    Set<String> exportTlfsToDataSets(String studyId, String standardName, String standardVersion,
            BatchFileCreateInfo exportInfo, boolean exportTlfsWithoutDetails)
            throws StudyNotFoundException, ExportException;

    
    /**
     * Import TLFs for a study and standard based on ExternalMetadata for TLF imports. 
     * 
     * @param studyID 				the id of a study.
     * @param standardName 			the name of a standard
     * @param standardVersion 		the version of a standard
     * @param importInfo 			specific TLFs import info including file metadata, update action, etc
     * @param validationReportOptions if not null, will export study validation report after import.
     * @return the result of the update, including the validation report details.
     * @throws StudyNotFoundException a study has not been found  
     * @throws TlfUpdateException an import has failed
     * @throws ImportException an import has failed
     * @throws ValidationReportException validation report exception
     */   
    public StudyUpdateResult importStudyTlfs(String studyID, String standardName, String standardVersion, TlfImportInfo importInfo,
                    ExportFileCreateInfo validationReportOptions)
            throws StudyNotFoundException, TlfUpdateException, ImportException, ValidationReportException;
    
    /**
     * Exports zero observations data sets for the tables of a study defined in a specific Standard.
     * 
     * @param studyId the id of a study.
     * @param standardName standard name.
     * @param standardVersion standard version.
     * @param exportInfo export parameters file path + name, file version, source locaiton, etc
     * @return the name of the export that has been created. 
     * @throws StudyNotFoundException a study has not been found in content repository (SASHome/studiesPath). 
     * @throws ExportException an export has failed
     */       
    String exportZeroObservationDataSetsForStudyTables(String studyId, String standardName, String standardVersion,
            BatchFileCreateInfo exportInfo) throws StudyNotFoundException, ExportException;

    /**
     * Import a study from a standard define.xml and optionally export the validation report for this operation. 
     *  DEFINE IMPORT IS EXPERIMENTAL
     * 
     * @param studyID target study id.
     * @param standardName standard name.
     * @param standardVersion standard version.
     * @param defineFilePath path and name of the file to be imported.
     * @param defineFileSourceLocation source location of the to be imported file (content server, local FS, etc.).
     * @param updateAction action to take when updating the study in an import operation.
     * @param validationReportOptions detailed export info for the validation report. If null will not export a validation report. 
     * @return an object describing the result of this operation, including the name and path of the validation report.
     * @throws StudyNotFoundException study has not been found under content repository (SASHome/studiesPath).
     * @throws StandardNotFoundException standard has not been found under content repository (SASHome/standardPath).
     * @throws StudyUpdateException unspecified study update error.
     * @throws ImportException study import has failed.
     * @throws ValidationReportException validation report export failed.
     */
    StudyUpdateResult importStudyFromDefine(String studyID,
            String standardName, String standardVersion, String defineFilePath,
            SourceLocation defineFileSourceLocation, UpdateAction updateAction,
            ExportFileCreateInfo validationReportOptions)
            throws StudyNotFoundException, StandardNotFoundException,
            StudyUpdateException, ImportException, ValidationReportException;



}
