package com.ralnoro.lsaf.svcs.clinical.vlm.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.UpdateFromFileInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.model.client.AttributeMetadata;
import com.ralnoro.lsaf.svcs.clinical.vlm.client.exception.VlmImportException;
import com.ralnoro.lsaf.svcs.clinical.vlm.client.exception.VlmUpdateException;
import com.ralnoro.lsaf.svcs.clinical.vlmgroup.client.exception.VlmGroupNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;

import java.util.List;

/**
 * Synchronous VLM operations. Export and import also exist in BatchVlmService, which runs them as
 * background actions and returns a status token.
 */
public interface VlmService {
  
  /**
   * Get the complete list of {@link AttributeMetadata} of the Model
   * 
   * @return the list of all the {@link AttributeMetadata} defined.
   */
  List<AttributeMetadata> getVlmAttributeMetadata();

  /**
   * Set or replace all VLM Objects defined for a VLM group with the specified VLM Objects.
   * 
   * @param vlmInfo the VLM group identifier, revision and the list of VLM objects to set for this VLM group.
   * @return the updated list of the VLM objects within this VLM group.
   * @throws VlmUpdateException
   * @throws VlmGroupNotFoundException
   */
  VlmInfo setVlm(VlmInfo vlmInfo) throws VlmGroupNotFoundException, VlmUpdateException;

  /**
   * Retrieve all VLM Objects for a specified VLM group.
   * 
   * @param vlmGroupId the identifier of the VLM group for which to retrieve VLM Objects.
   * @return the list of all the VLM Objects for the VLM group.
   * @throws VlmGroupNotFoundException 
   */
  VlmInfo getVlmByVlmGroup(String vlmGroupId) throws VlmGroupNotFoundException;

  /**
   * Synchronous form of BatchVlmService.exportVlmToDataSet. It returns a String rather than a
   * status token, and failures arrive as the checked exceptions declared here.
   */
  String exportVlmToDataSet(String vlmGroupId, ExportFileCreateInfo fileInfo) throws ExportException, RepositoryException, WorkspaceException,
      VlmGroupNotFoundException;

  /**
   * No separate group id is passed, so updateInfo has to identify the group, or
   * VlmGroupNotFoundException is thrown. reportInfo describes an optional report file. The result
   * carries the VLM list together with the validation result.
   */
  VlmUpdateResult updateVlmFromFile(UpdateFromFileInfo updateInfo, ExportFileCreateInfo reportInfo) throws VlmGroupNotFoundException,
      VlmImportException, ValidationReportException, WorkspaceItemNotFoundException, RepositoryItemNotFoundException, ClinicalParseException, VlmUpdateException;

}
