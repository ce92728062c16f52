/*
 * Client interface for reading, clearing and cancelling tracked actions, looked up by action id.
 * It returns full statuses, summaries or per-item details, and offers each list in a current and
 * an all variant.
 */
package com.ralnoro.lsaf.svcs.core.action.client;

import java.util.List;

public interface ActionStatusService {

  /**
   * Shared public component name, "actions", visible to every implementer and caller.
   */
  public static final String POLLING_COMPONENT = "actions";

  ActionStatus getActionStatusById(String actionId);

  ActionStatusSummary getActionStatusSummaryById(String actionId);

  List<ActionStatus> getCurrentActionStatuses();

  List<ActionStatus> getAllActionStatuses();

  List<ActionStatusSummary> getCurrentActionStatusSummaries();

  List<ActionStatusSummary> getAllActionStatusSummaries();

  List<ActionStatusDetail> getActionStatusDetailsById(String actionId);

  void clearById(String actionId);

  void clearByIds(List<String> actionIds);

  void clearAll();

  void cancel(String actionId);

  int getUnreadActionStatusSummaryCount();
}
