package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.content.common.client.FileCreateInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowSearchResultItem;

import java.util.List;
import java.util.Set;

/**
 * Service to perform batch updates on process flows.
 * 
 */
public interface BatchProcessFlowService {

  /**
   * This set an action to change the current Owner of process flows. The {@link ProcessFlowSearchResultItem}s params are used because of ProcessFlow Owner constraints.
   * 
   * @param newOwnerUserId the user id of the new owner.
   * @param owner the user Descriptor of the new owner, passed as informative data only.
   */
  public ActionStatusToken batchUpdateProcessFlowOwners(Set<ProcessFlowSearchResultItem> processFlows, String newOwnerUserId, UserDescriptor owner, boolean notifyOwner);

  /**
   * Activates in batch a set of process flows provided by their identifiers.
   * 
   * @param processFlowIds the set of Process Flow IDs
   * @return The Action Status Token.
   */
  public ActionStatusToken batchActivateProcessFlows(Set<String> processFlowIds);

  /**
   * Suspends in batch a set of process flows provided by their identifiers.
   * 
   * @param processFlowIds the set of Process Flow IDs
   * @return The Action Status Token.
   */
  public ActionStatusToken batchSuspendProcessFlows(Set<String> processFlowIds);

  /**
   * Deletes in batch a set of process flows provided by their identifiers.
   * 
   * @param processFlowIds the set of Process Flow IDs
   * @return The action status token.
   */
  public ActionStatusToken batchDeleteProcessFlows(Set<String> processFlowIds);

  /**
   * Creates a manifest file with details about a process flow, for the processFlowId. The process flow will contain details about the task, about the relatives of these tasks, about the flow status,
   * and list of files contained with details.
   * 
   * @param flowProcessId the flow process identifier.
   * @param fileCreateInfo the file create info: parent container Id, file name, file description and flag to notify the receiver of file when generation completes.
   * @return the action status token.
   */
  public ActionStatusToken createProcessFlowManifest(String flowProcessId, FileCreateInfo fileCreateInfo);

  /**
   * Updates elements of one process flow in a single action. Because this takes a List rather than
   * a Set like the other batch methods, it keeps the caller's order and may contain the same
   * element twice.
   */
  public ActionStatusToken batchUpdateProcessFlowElementDefinitions(final String flowProcessID, final List<FlowElementSetup> elemToSetupList);

  /**
   * Copies each listed flow into the context toContextId. Each boolean decides whether that part
   * is copied along: work tasks, documents, participants, notifications and schedules. Like the
   * other batch methods, it returns only an ActionStatusToken, not the new flows.
   */
  public ActionStatusToken batchCopyProcessFlows(Set<String> processFlowIDs, String toContextId, boolean copyWorkTasks, boolean copyDocuments, boolean copyParticipants, boolean copyNotifications,
      boolean copySchedules);

}
