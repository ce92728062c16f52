package com.ralnoro.lsaf.svcs.clinical.computationalmethod.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.UpdateFromFileInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.computationalmethod.client.exception.ComputationalMethodUpdateException;
import com.ralnoro.lsaf.svcs.clinical.computationalmethodgroup.client.exception.ComputationalMethodGroupNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.model.client.AttributeMetadata;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;

import java.util.List;
import java.util.Set;

/**
 * Defines actions that can manipulate computational methods.
 */
public interface ComputationalMethodService {

    /**
     * Get metadata for attributes that describe a computational method.
     *
     * @return list of attribute metadata
     */
    List<AttributeMetadata> getAttributeMetadata();

    /**
     * Persists the computational methods carried by the given computational method information object.
     *
     * @param methodInfo
     *            computational method information for a group
     * @return computational method information relevant for an update operation
     * @throws ComputationalMethodGroupNotFoundException
     * @throws ComputationalMethodUpdateException
     *             Thrown if there is an issue updating computational methods.
     */
    ComputationalMethodInfo setComputationalMethods(ComputationalMethodInfo methodInfo)
            throws ComputationalMethodGroupNotFoundException, ComputationalMethodUpdateException;

    /**
     * Retrieves computational methods defined for the specified computational method group.
     *
     * @param groupId
     *            computational method group identifier
     * @return computational method information
     * @throws ComputationalMethodGroupNotFoundException
     */
    ComputationalMethodInfo getComputationalMethodsByGroup(String groupId) throws ComputationalMethodGroupNotFoundException;

    /**
     * Retrieves all computational methods.
     *
     * @return computational methods
     */
    List<ComputationalMethod> getAllComputationalMethods();

    /**
     * Search for Table, Column and Method Details (TCM) by the provided filter values.
     *
     * @param tableNames
     *            filter by a table name.
     * @param columnNames
     *            filter by a column name.
     *
     * @return TCM results that match the specified filter
     */
    ComputationalMethodSearchResult search(Set<String> tableNames, Set<String> columnNames);

    /**
     * Exports computational methods to a file.
     *
     * @param fullFileName
     *            full path where computational methods will be exported, e.g. /RawData/compmethods.txt
     * @param exportInfo
     *            information about file generation
     * @return Message summary
     * @throws ExportException
     *             Thrown if error occurs during export.
     * @throws RepositoryException
     * @throws ComputationalMethodGroupNotFoundException
     * @throws WorkspaceException
     */
    String exportComputationalMethodsToDataSet(String fullFileName, ExportFileCreateInfo exportInfo)
            throws ExportException, RepositoryException, WorkspaceException, ComputationalMethodGroupNotFoundException;

    /**
     * Updates computational methods from a file.
     *
     * @param uploadInfo
     *            information about file to be uploaded
     * @param exportInfo
     *            information about file generation
     * @return summary of the result of the update action represented as {@link ComputationalMethodUpdateResult}.
     * @throws ComputationalMethodUpdateException
     * @throws ComputationalMethodGroupNotFoundException
     * @throws WorkspaceItemNotFoundException
     * @throws ClinicalParseException
     * @throws RepositoryItemNotFoundException
     * @throws ValidationReportException
     */
    ComputationalMethodUpdateResult updateComputationalMethodsFromFile(UpdateFromFileInfo uploadInfo,
            ExportFileCreateInfo exportInfo) throws ComputationalMethodUpdateException, ComputationalMethodGroupNotFoundException,
            WorkspaceItemNotFoundException, ClinicalParseException, RepositoryItemNotFoundException, ValidationReportException;

}
