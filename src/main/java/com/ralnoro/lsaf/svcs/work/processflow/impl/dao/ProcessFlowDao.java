/*
 * Declares the persistence operations for process flows: creation, deletion, lookups by
 * identifier, context and name, location, process instance or definition, query-based searches,
 * and targeted updates. Lookups of a single flow report an absent flow with
 * ProcessFlowNotFoundException, while the exists methods answer with a boolean. Several update
 * methods take the modification time from the caller and return the updated flow.
 */
package com.ralnoro.lsaf.svcs.work.processflow.impl.dao;

import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowCriteria;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowQuery;
import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowSearchResultItem;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;

import java.util.List;
import java.util.Set;

/**
 * This is the Process Flow DAO interface
 */
public interface ProcessFlowDao {
  /**
   * Unlike the other single-flow methods, create declares no checked exception.
   */
  ProcessFlow create(String identifier, ProcessFlowContext context, String name, String owner);

  void delete(String identifier) throws ProcessFlowNotFoundException;

  /**
   * This lookup alone may also throw HlsWorkflowException, in addition to the not-found case.
   */
  ProcessFlow findByIdentifier(String identifier) throws ProcessFlowNotFoundException, HlsWorkflowException;

  ProcessFlow findByContextAndName(String context, String name) throws ProcessFlowNotFoundException;

  /**
   * Boolean counterpart of findByContextAndName, for checking a name without catching
   * ProcessFlowNotFoundException.
   */
  boolean existsByContextAndName(String context, String name);

  /**
   * Returns only a descriptor, not a full ProcessFlow, for the flow that owns the given process
   * instance.
   */
  ProcessFlowDescriptor findByProcessInstanceIdentifier(String processInstanceId) throws ProcessFlowNotFoundException;

  boolean existsByProcessFlowDefinition(String definitionResourceIdentifier);

  /**
   * Clears every cached process flow, so later finds have to reload them.
   */
  void evictAllProcessFlowsFromCache();

  ProcessFlow updateExtendedAttributes(ProcessFlow processFlow) throws ProcessFlowNotFoundException;

  ProcessFlow updateOwner(String identifier, String owner, long modified) throws ProcessFlowNotFoundException;

  ProcessFlow updateState(String identifier, ProcessFlowDescriptor.Status status, long modified) throws ProcessFlowNotFoundException;

  /**
   * Sets status and process instance identifier in a single call rather than through two separate
   * updates.
   */
  ProcessFlow updateStateAndProcessInstance(String identifier, ProcessFlowDescriptor.Status status, String processInstanceIdentifier, long modified)
      throws ProcessFlowNotFoundException;

  ProcessFlow update(String identifier, String context, String name, String description, long modified)
      throws ProcessFlowNotFoundException;

  /**
   * Caller supplies the modification time; the one-argument overload below leaves that value to
   * the implementation.
   */
  void updateModified(String identifier, long modified) throws ProcessFlowNotFoundException;

  ProcessFlow findByLocation(String context, String path) throws ProcessFlowNotFoundException;

  ProcessFlowDescriptor findDescriptorByIdentifier(String identifier) throws ProcessFlowNotFoundException;

  /**
   * maxResultsCount bounds how many search result items are returned.
   */
  List<ProcessFlowSearchResultItem> findSearchResultItemsByQuery(ProcessFlowQuery query, int maxResultsCount);

  Set<ProcessFlow> findByContextInclChildrenByOwner(ProcessFlowContext context, final String owner);

  Set<ProcessFlowDescriptor> findDescriptorsByQuery(ProcessFlowCriteria query, ProcessFlowContext context);

  /**
   * inclDeleted chooses whether flows marked as deleted are included in the returned set.
   */
  Set<ProcessFlow> findByContext(ProcessFlowContext context, boolean inclDeleted);

  void updateModified(String identifier) throws ProcessFlowNotFoundException;
}
