package com.ralnoro.lsaf.svcs.clinical.supportingdocument.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.UpdateFromFileInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.model.client.AttributeMetadata;
import com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.exception.SupportingDocumentUpdateException;
import com.ralnoro.lsaf.svcs.clinical.supportingdocumentgroup.client.exception.SupportingDocumentGroupNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;

import java.util.List;

/**
 * The {@link SupportingDocumentService} is dedicated to the management of clinical supporting document and supporting
 * document group
 */
public interface SupportingDocumentService {

	/**
	 * @return The list of all supporting document model metadata
	 */
	public List<AttributeMetadata> getSupportingDocumentAttributeMetadata();

	/**
	 * Create or update supporting documents from a set of attributes to the supporting documents of the provided group.
	 * If an error occurs, this will be reported in an exception.
	 * 
	 * @param documentInfo the info containing how to import the supporting documents
	 * @return A simplified view of all documents associated with the specified group (updated or not).
	 * @throws SupportingDocumentGroupNotFoundException if the supporting document group to import the supporting
	 *             document to was not found
	 * @throws SupportingDocumentUpdateException if a technical error occurs while updating supporting documents
	 */
	public SupportingDocumentInfo setSupportingDocuments(SupportingDocumentInfo documentInfo)
			throws SupportingDocumentGroupNotFoundException, SupportingDocumentUpdateException;

	/**
	 * Return a summary information of all supporting documents associated with a specific group.
	 * 
	 * @param supportingDocumentGroupId the supporting document group id
	 * @return A simplified view of all documents associated with the specified group
	 * @throws SupportingDocumentGroupNotFoundException if no supporting document group could be found with the
	 *             provided identifiers
	 */
	public SupportingDocumentInfo getSupportingDocumentsByGroup(String supportingDocumentGroupId)
			throws SupportingDocumentGroupNotFoundException;

	/**
	 * Write a supporting document to a DFS file
	 * 
	 * @param supportingDocumentGroupId the supporting document group id
	 * @param exportInfo The file to export information. If a path is provided, on a multi-site DFS environment this can
	 *            differ from the local output, depending on where the call occurred.
	 * @return The reference to export result.
	 * @throws ExportException for any error to complete the export
	 * @throws WorkspaceException if the specified path of the exportInfo file is not found
	 * @throws RepositoryException if an error occurs while working with a Repository
	 * @throws SupportingDocumentGroupNotFoundException if no supporting document group was found
	 */
	public String exportSupportingDocumentsToDataSet(String supportingDocumentGroupId, ExportFileCreateInfo exportInfo)
			throws ExportException, RepositoryException, WorkspaceException,
			SupportingDocumentGroupNotFoundException;

	/**
	 * Update all supporting document associated with a group based on the content in a file.
	 * 
	 * @param updateInfo details of how to parse the file
	 * @param reportInfo details of the validation file
	 * @return the result of the import
	 * @throws SupportingDocumentGroupNotFoundException if the supporting document group to import the supporting
	 *             document to was not found
	 * @throws ClinicalParseException if any parsing error occurs outside the row or cell level
	 * @throws RepositoryItemNotFoundException if the {@link UpdateFromFileInfo} defines a position which could not
	 *             be found
	 * @throws WorkspaceItemNotFoundException if the {@link UpdateFromFileInfo} defines a position which could not be
	 *             found
	 * @throws SupportingDocumentUpdateException if an error or a mandatory metadata is missing, occurs in a supporting
	 *             document
	 * @throws ValidationReportException if the validation report could not be created
	 */
    SupportingDocumentUpdateResult updateSupportingDocumentsFromFile(UpdateFromFileInfo updateInfo, ExportFileCreateInfo reportInfo)
            throws SupportingDocumentGroupNotFoundException, ValidationReportException, WorkspaceItemNotFoundException, RepositoryItemNotFoundException,
            ClinicalParseException, SupportingDocumentUpdateException;
}
