package com.ralnoro.lsaf.svcs.clinical.vlm.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.UpdateFromFileInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

/**
 * Each call only starts a background action and returns at once with a token for following that
 * action's status. No checked exceptions are declared, unlike the matching VlmService methods, so
 * failures are reported through the action's status instead.
 */
public interface BatchVlmService {
  
  /**
   * Launch a background process to export the VLM from a VLMGroup identified by its Id to a SAS data set.
   * Each row contains, amongst others, the model element for that row, as well as values for each attribute
   * defined in the model.
   * 
   * @param vlmGroupId the VLM for which data should be exported. 
   * @param fileInfo contains all information to create the output data set
   * @return the status of the action
   */
  ActionStatusToken exportVlmToDataSet(String vlmGroupId, ExportFileCreateInfo fileInfo);
  
  /**
   * Launch a background process to update all VLM of a VLM Group identified by its Id according to an import file. 
   * Each row in the file contains, amongst others, the model element for that row, as well as values for each attribute
   * defined in the model.
   * 
   * @param updateInfo contains all information to read the data from the import file
   * @param reportInfo contains all information to create an optional report
   * @return the status of the action
   */
  ActionStatusToken updateVlmFromFile(UpdateFromFileInfo updateInfo, ExportFileCreateInfo reportInfo);

}
