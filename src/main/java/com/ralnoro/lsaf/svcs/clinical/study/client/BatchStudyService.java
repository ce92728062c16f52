package com.ralnoro.lsaf.svcs.clinical.study.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

import org.springframework.stereotype.Service;

/**
 * Services for use with studies where the intended implementations of the service will run in the background.
 *
 */
@Service("batchStudyService")
public interface BatchStudyService {
  /**
   * Exports the standard associations of a study to a SAS data set and returns a status token containing the actionId.
   * 
   * @param studyId
   *          the study to which the standard associations belong
   * @param exportFile
   *          the file resource where the standard associations will be exported to
   * @return a status token containing the actionId
   */
  ActionStatusToken exportStandardAssociationsAsDataSet(String studyId, ExportFileCreateInfo exportFile);

  /**
   * Removes multiple standard associations from a study. On successful response, the caller can assume all associations were
   * removed.
   * 
   * @param studyId
   *          the study to which the standard association belongs
   * @param standardAssociationIds
   *          the standard associations to remove. Are in format id_version where id is the id of the standard association, version
   *          the version of the standard association
   * @return a status token containing the actionId
   */
  ActionStatusToken removeStandardAssociations(String studyId, Set<String> standardAssociationIds);

  /**
   * Creates an export of the study details to a single-row SAS data set and returns an status token containing the actionId.
   *
   * @param studyId
   *          the unique id of the study to which the details belong
   * @param file
   *          the file node to which to export the study details
   * @return a status token containing the action id
   */
  ActionStatusToken exportStudyDetailsAsDataSet(String studyId, ExportFileCreateInfo file);


  /**
   * Update of the study details from a SAS data set and returns a status token containing the actionId.
   *
   * @param studyUpdate
   *          the update definition
   * @return a status token containing the action id
   */
  ActionStatusToken updateStudyDetailsFromFile(StudyUpdateInfo studyUpdate);

}
