package com.ralnoro.lsaf.svcs.clinical.study.submission.client;

import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ValidationReportResult;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateException;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.submission.client.exception.DefineXmlException;
import com.ralnoro.lsaf.svcs.clinical.study.submission.server.define.StudyMetadataFromDefine;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.exception.StudyTableNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.execution.submission.client.SystemSubmissionResult;

import java.io.IOException;
import java.util.Set;

/**
 * Service for manipulating Study submission operations
 */
public interface StudySubmissionService
{
    /**
     * Service method for creating study archive file
     * 
     * @param studyId the study identifier
     * @param folderTargetPaths the container target paths
     * @param archiveName the archive name at target path
     * @param batchSubmissionFileInfo the batch submission info that produce SAS job files
     * @param zipFileInfo can upload additional info
     * @exception StudyNotFoundException if the study is not found
     * @exception IOException if the archive is not created
     * @exception RepositoryException if process in repository fails
     * @exception WorkspaceException if process in workspace fails
     * @exception ValidationReportException if validation report is not found
     */
    public SystemSubmissionResult createArchiveFiles(String studyId, Set<String> folderTargetPaths,
        String archiveName, BatchFileCreateInfo batchSubmissionFileInfo, ExportFileCreateInfo zipFileInfo)
        throws StudyNotFoundException, RepositoryException, WorkspaceException, IOException, ValidationReportException;

        
    /**
     * Create define xml file of the study provided by the input study id
     * 
     * @param studyId
     * @param info the definition submission info for creating define.xml
     * @param definePathList the studyBuilder paths
     * @param defineXmlFileInfo the define xml file info
     * @param specFileInfo the define specification file info
     * @return the paths of the generated define xml file and the log file
     * @exception StudyNotFoundException if the study is not found
     * @exception DefineXmlException if the define xml is not found
     * @exception RepositoryException if process in repository fails
     * @exception WorkspaceException if process in workspace fails
     * @exception ValidationReportException if validation report is not found
     */
    DefineCreateResult createDefineXmlFile(String studyId, DefineSubmissionInfo info,
        Set<String> definePathList, ExportFileCreateInfo defineXmlFileInfo, ExportFileCreateInfo specFileInfo,
        ExportFileCreateInfo logFileInfo) throws StudyNotFoundException, DefineXmlException,
        ModelNotFoundException, RepositoryException, WorkspaceException, ValidationReportException, IOException,
        SectionNotFoundException, AnalysisResultNotFoundException, TlfNotFoundException, StudyTableNotFoundException;

        
    /**
     * Read metadata from define.xml and return metadata objects
     * 
     * @param studyId
     * @param sourcePath
     * @param sourceVersion
     * @throws ModelNotFoundException if model is not found
     */
    public StudyMetadataFromDefine getStudyMetadataFromDefine(String studyId, String sourcePath, ClinicalConstants.SourceLocation sourceLocation,
        String sourceType, String sourceVersion) throws ClinicalParseException, ModelNotFoundException, IOException;

        
    /**
     * Load define.xml and update study metadata information. This will also update clinical information based on metadata.
     * 
     * @param studyId the study identifier
     * @param sourceType the oid type of the source define.xml file
     * @param sourceVersion the oid version of the source define.xml file
     * @param defineAbsolutePath the absolute path of the define.xml
     * @param sourceLocation put the update study metadata information at the current location or create records based on study metadata
     * @param updateAction append, remove, replace all
     * @param exportFileInfo export additional files related with studybuilder action
     * @return the result includes the IDs of the created reference document folder,
     *         the log message, and the location of the 'Supporting Document tree
     * @exception StudyNotFoundException if the study is not found
     * @exception StandardNotFoundException if the standard is not found
     * @exception StudyUpdateException if the study is not updated
     * @exception RepositoryException if process in repository fails
     * @exception WorkspaceException if process in workspace fails
     * @exception ValidationReportException if validation report is not found
     */
    StudyUpdateResult updateStudyFromDefine(String studyId, String sourceType, String sourceVersion,
        String defineAbsolutePath, ClinicalConstants.SourceLocation sourceLocation, ClinicalConstants.UpdateAction updateAction, ExportFileCreateInfo exportFileInfo) 
        throws StudyNotFoundException, StandardNotFoundException, StudyUpdateException, ModelNotFoundException, RepositoryException, WorkspaceException, ValidationReportException;

        
    /**
     * Service method for validate study when creating or study builder
     * 
     * @param studyId the study identifier
     * @param targetVersion the models version
     * @param definePathList the define folder path list
     * @return the study objects not found in the definePathList
     * @exception StudyNotFoundException if the study is not found
     * @exception ModelNotFoundException if the model is not found
     * @exception ValidationReportException if validation report is not found
     * @exception SectionNotFoundException if section is not found
     * @exception DefineXmlException if the define xml is not found
     * @exception AnalysisResultNotFoundException if the analysis result is not found
     * @exception TlfNotFoundException if the tlf is not found
     */
    ValidationReportResult validateStudyMetadataForDefine(String studyId, String targetVersion, String comment,
        Set<String> definePathList, ExportFileCreateInfo validationReportFileInfo) 
        throws StudyNotFoundException, ModelNotFoundException, ValidationReportException, SectionNotFoundException, DefineXmlException, AnalysisResultNotFoundException, TlfNotFoundException;   
}
