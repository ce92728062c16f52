package com.ralnoro.lsaf.macro.workflow.task;

import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.SasProperties;
import com.ralnoro.lsaf.macro.common.SasProperty;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.result.SasObjectPropertiesResult;
import com.ralnoro.lsaf.macro.common.utils.PropertyUtils;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.security.PrincipalUtils;
import com.ralnoro.lsaf.macro.security.SasPrincipalDescriptors;
import com.ralnoro.lsaf.macro.security.SasPrincipalsResult;
import com.ralnoro.lsaf.macro.workflow.SasDataPropertyResult;
import com.ralnoro.lsaf.macro.workflow.SasProcessFlowElementNotFoundException;
import com.ralnoro.lsaf.macro.workflow.processflow.ProcessFlowUtils;
import com.ralnoro.lsaf.workflow.element.CompletedElement;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.processflow.DataProperty;
import com.ralnoro.lsaf.workflow.task.Task;
import com.ralnoro.lsaf.workflow.task.TaskQuery;
import com.ralnoro.lsaf.workflow.task.TaskSearchResults;
import com.ralnoro.lsaf.workflow.task.TaskService;
import com.ralnoro.lsaf.workflow.task.UserTask;
import com.ralnoro.lsaf.workflow.task.UserTaskDetails;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Service for process flow tasks and other elements.
 */
public final class ProcessFlowTaskService {
	private static Log LOG = LogFactory.getLog(ProcessFlowTaskService.class);
	
	private static ProcessFlowTaskService FOR_COVERAGE = new ProcessFlowTaskService();
	/**
	 * Private constructor, since every member is static and an instance has no use.
	 */
	private ProcessFlowTaskService()
	{
		// Nothing to do
	}

	/**
	 * Every operation gets the task service here at call time, so no service reference is held by
	 * this class.
	 */
	private static TaskService doGetService() {
		return ServiceManagerFactory.getApiTaskService();
	}

	/**
	 * Get flows current elements
	 * @param contextPath the context path
	 * @param pfName the process flow name
	 * @param result the result with the list of elements and status
	 */
	public static void getProcessCurrentElements(String contextPath, String pfName, SasProcessFlowCurrentElementsResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Get process flow active tasks for " + pfName + " in " + contextPath);
		}
		
		// Errors are not thrown to the caller. ExceptionHandler records them in the result, so
		// status 0 is set only after the lookup and setTasks have both succeeded.
		try {
			// The flow is found by name within its context path, and the service queries below
			// take only the resulting id.
			String flowId = ProcessFlowUtils.getProcessFlowId(contextPath, pfName);
			Set<Element> tasks = doGetService().getCurrentElementsByProcessFlow(flowId);
			result.setTasks(contextPath, pfName, tasks);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {			
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Get completed flow elements
	 * @param contextPath the context path
	 * @param pfName the process flow name
	 * @param result the result with the list of elements and status
	 */
	public static void getProcessCompletedElements(String contextPath, String pfName, SasProcessFlowCompletedElementsResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Get process flow completed tasks for " + pfName + " in " + contextPath);
		}
		
		try {
			String flowId = ProcessFlowUtils.getProcessFlowId(contextPath, pfName);
			Set<CompletedElement> tasks = doGetService().getCompletedElementsByProcessFlow(flowId);
			result.setTasks(contextPath, pfName, tasks);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}
	/**
	 * Get the properties of an completed element from the completed elements of a process flow
	 * @param contextPath the context path
	 * @param pfName the process flow name
	 * @param elementId the element id - optional which will return all completed elements for process flow
	 * @param result the result with the properties
	 */
	public static void getProcessCompletedElementDetails(String contextPath, String pfName, String elementId, SasCompletedElementResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Get process flow completed tasks for " + pfName + " in " + contextPath);
		}
		
		try {
			String flowId = ProcessFlowUtils.getProcessFlowId(contextPath, pfName);
			Set<CompletedElement> elements = doGetService().getCompletedElementsByProcessFlow(flowId);
			
			List<CompletedElement> allInstances = new ArrayList<CompletedElement>();
			// With no element id, every completed element of the flow is returned. With an id,
			// every completed instance having that id is kept, so an element that ran twice gives
			// two entries.
			if (ValidationUtils.valueIsMissing(elementId)) {
				allInstances.addAll(elements);
			}
			else {
				for (CompletedElement e : elements) {
					if (e.getElementId().equals(elementId)) {
						allInstances.add(e);
					}
				}
				// An id that matches nothing is reported as not found, not as an empty success.
				if (allInstances.isEmpty()) {
					throw new SasProcessFlowElementNotFoundException(elementId);
				}
			}
			
			result.setProperties(contextPath, pfName, CompletedTaskHelper.toSasCompletedElements(allInstances));
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}


	/**
	 * Search for tasks
	 * @param status the status
	 * @param elementId the element id
	 * @param elementName the element name
	 * @param processFlowName the process flow name
	 * @param contextPath the context path
	 * @param assigneeType the assignee type
	 * @param assignees the assignees
	 * @param fromDueDate the from due date
	 * @param toDueDate the to due date
	 * @param priority the task priority
	 * @param limit the result limit
	 * @param result the TaskSearchResult result
	 * @return whether the search limit was reached
	 */
	public static boolean getTasksByQuery(String status, String elementId, String elementName, String processFlowName,
			String contextPath, String assigneeType, String assignees, String fromDueDate, String toDueDate, String priority,
			String limit, SasTasksResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Get tasks by query.");
		}
		
		try {
			TaskQuery query = new TaskQuery();
			
			// Each optional filter is validated before the search. An invalid status, assignee
			// type, date, priority or limit stops the search and is reported through the result.
			query.setStatus(ValidationUtils.validateNotRequiredEnum(status, "Status", Task.TaskStatus.class, true));			
			query.setElementId(ValidationUtils.toJavaString(elementId));
			query.setName(ValidationUtils.toJavaString(elementName));
			query.setProcessFlowName(ValidationUtils.toJavaString(processFlowName));
			// A single context path becomes a one-element set. When it is missing, no context
			// filter is set.
			if (!ValidationUtils.valueIsMissing(contextPath)) {
				HashSet<String> contexts = new HashSet<String>();
				contexts.add(contextPath);
				query.setContextPaths(contexts);
			}
			
			TaskQuery.AssigneeType aType = ValidationUtils.validateNotRequiredEnum(assigneeType, "Assignee type",
					TaskQuery.AssigneeType.class, true);
			// Without an assignee type, the search covers only the current user's tasks.
			query.setAssigneeType((aType == null) ? TaskQuery.AssigneeType.CURRENT_USER : aType);
			if(!ValidationUtils.valueIsMissing(assignees)) {
				// Assignees arrive as one SAS comma-delimited string. Duplicate names collapse
				// into one entry of the set.
				query.setAssignees(new HashSet<>(SasUtils.getListFromSasCommaDelimitedString(assignees)));
			}
			
			query.setFromDueDate(ValidationUtils.validateDateString("From date", fromDueDate));
			query.setToDueDate(ValidationUtils.validateDateString("To date", toDueDate));
			query.setPriority(ValidationUtils.validateNotRequiredEnum(priority, "Priority", Task.Priority.class, true));
			// The limit is set on the query only when one is supplied.
			if (!ValidationUtils.valueIsMissing(limit)) {
				query.setLimit(ValidationUtils.validateIntegerValue("Limit", limit));
			}
			
			TaskSearchResults searchResults = doGetService().search(query);
			result.setTasks(searchResults.getTasks());
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			
			// This value is returned only when the search succeeds.
			return searchResults.isLimitReached();
		}
		catch (Exception e) {			
			ExceptionHandler.handleException(e, result);
		}
		
		// Failure also returns false, so callers must read the result status to tell an error from
		// a search that stayed under the limit.
		return false;
	}		
	
	/**
	 * Claim a task
	 * @param taskId the task id
	 * @param result the result
	 */
	public static void claimTask(String taskId, Result result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Claiming task " + taskId);
		}
		
		try {
			// The id is checked before the service is called, so a missing id fails with a
			// parameter message and not a service error.
			ValidationUtils.validateRequiredParameter(taskId, "Task id");			
			doGetService().claimTask(taskId);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} 
		catch (Exception e) {			
			ExceptionHandler.handleException(e, result);
		}
	}
		
	/** Assign a task to a user
	 * @param taskId the task id
	 * @param userId the user id to assign the task to
	 * @param result the result
	 */
	public static void assignTask(String taskId, String userId, Result result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Assigning task " + taskId + " to " + userId);
		}
		
		try  {
			ValidationUtils.validateRequiredParameter(taskId, "Task id");		
			doGetService().assignTask(taskId, ValidationUtils.toJavaString(userId));
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} 
		catch (Exception e) {			
			ExceptionHandler.handleException(e, result);
		}
	}
	
	/**
	 * Start a task
	 * @param taskId the task id
	 * @param result the result
	 */
	public static void startTask(String taskId, Result result) {		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Starting task " + taskId);
		}
		
		try {
			ValidationUtils.validateRequiredParameter(taskId, "Task id");			
			doGetService().startTask(taskId);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} 
		catch (Exception e) {			
			ExceptionHandler.handleException(e, result);
		}
		
	}
	
	/**
	 * Get the task status
	 * @param taskId the task id
	 * @param result the result
	 * @return the status all upper case
	 */
	public static String getUserTaskStatus(String taskId, Result result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting status for task " + taskId);
		}
		
		try  {
			ValidationUtils.validateRequiredParameter(taskId, "Task id");
			UserTask task = doGetService().getCurrentUserTask(taskId);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			// Returns the enum constant name, which is upper case.
			return task.getTaskStatus().name();
		} 
		catch (Exception e) {			
			ExceptionHandler.handleException(e, result);
		}
		
		// Any failure returns an empty string, and the error itself is in the result.
		return "";
	}

	
	/**
	 * Get the task properties
	 * @param taskId the task id
	 * @param result the result
	 */
	public static void getUserTaskProperties(String taskId, SasObjectPropertiesResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting properties for user  task " + taskId);
		}
		
		try {
			ValidationUtils.validateRequiredParameter(taskId, "Task id");
			UserTask task = doGetService().getCurrentUserTask(taskId);
			result.setProperties(UserTaskHelper.toSasObjectProperties(task));
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} 
		catch (Exception e) {				
			ExceptionHandler.handleException(e, result);
		}
	}
	
	/**
	 * Update task properties
	 * @param taskId the task id
	 * @param props the properties
	 * @param result the result
	 */
	public static void updateUserTaskProperties(String taskId, SasProperties props, Result result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Updating properties for " + taskId);
		}
		
		try {
			ValidationUtils.validateRequiredParameter(taskId, "Task id");
			ValidationUtils.assertRequiredSasProperties(props);
		
			// Read-modify-write: the details are fetched, their attributes are updated from props
			// by type, and the whole task is written back.
			TaskService srv = doGetService();
			UserTaskDetails task = srv.getUserTaskDetails(taskId);
			PropertyUtils.updateIdentifiablePropertiesByType(task, task.getAttributes(), props);
			srv.updateUserTask(task);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} 
		catch (Exception e) {		
			ExceptionHandler.handleException(e, result);
		}
	}
	
	/**
	 * Get the completion data
	 * @param taskId the task id
	 * @param result the result
	 */
	public static void getUserTaskCompletionData(String taskId, SasDataPropertyResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting completion data for " + taskId);
		}
		
		try {
			ValidationUtils.validateRequiredParameter(taskId, "Task id");
			result.setDataProperties(doGetService().getUserTaskDetails(taskId).getCompletionProperties());
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} 
		catch (Exception e) {	
			ExceptionHandler.handleException(e, result);
		}
	}
	
	/**
	 * Sets the completion data
	 * @param taskId the task id
	 * @param completionData the completion data
	 * @param result the result
	 */
	public static void setUserTaskCompletionData(String taskId, SasProperties completionData, Result result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Setting completion data for " + taskId);
		}
		
		try {
			ValidationUtils.validateRequiredParameter(taskId, "Task id");			
			ValidationUtils.assertRequiredSasInputDataList("Completion data", completionData);
			
			TaskService srv = doGetService();
			UserTaskDetails task = srv.getUserTaskDetails(taskId);			
			
			// Every supplied name must be present. A name that matches no completion property of
			// the task is ignored without error.
			for (SasProperty sasProp : completionData.getList()) {
				String propName = sasProp.getName();
				ValidationUtils.validateRequiredParameter(propName, "Completion data id");
				
				for (DataProperty dataProp : task.getCompletionProperties()) {
					if (dataProp.getId().equals(propName)) {
						// The value is converted to the property's declared type. If a name is
						// supplied twice, the later value wins.
						dataProp.setValue(ValidationUtils.toJavaSerializable(propName, sasProp.getValue(),
								dataProp.getType().name()));
					}
				}
			}
			
			// Nothing is saved until every value has converted, so one bad value leaves the task
			// unchanged.
			srv.updateUserTask(task);
			
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} 
		catch (Exception e) {			
			ExceptionHandler.handleException(e, result);
		}
	}
	
	/**
	 * Complete the task
	 * @param taskId the task id
	 * @param actualHours the actual hours
	 * @param completionData the completion data
	 * @param comment the completion comment
	 * @param result the result
	 */
	public static void completeTask(String taskId, String actualHours, 
			SasProperties completionData, String comment, Result result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Completing task " + taskId);
		}
		
		try {
			ValidationUtils.validateRequiredParameter(taskId, "Task id");
			// Actual hours are required and must parse as a float before the task is read.
			float actHours = ValidationUtils.validateRequiredFloat("Actual hours", actualHours);
		
			TaskService srv = doGetService();
			UserTaskDetails task = srv.getUserTaskDetails(taskId);			
			
			// This stays null when no completion data is supplied, so the service receives null
			// and not an empty set.
			Set<DataProperty> compData = null;
			if(completionData.getSize() > 0) {
				compData = new HashSet<DataProperty>();
				for (DataProperty dataProp : task.getCompletionProperties()) {
					String dpName = dataProp.getId();
					
					for(SasProperty sasProp  : completionData.getList()) {
						ValidationUtils.validateRequiredParameter(sasProp.getName(), "Completion data id"); 
						if(sasProp.getName().equals(dpName)) {
							dataProp.setValue(ValidationUtils.toJavaSerializable(sasProp.getName(), sasProp.getValue(),
									dataProp.getType().name()));
						}
					}
					// Every completion property of the task is sent, including ones not named in
					// completionData, which keep their fetched values.
					compData.add(dataProp);
				}
			}
			
			srv.completeTask(taskId, actHours, compData, comment);
			
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} 
		catch (Exception e) {							
			ExceptionHandler.handleException(e, result);
		}
	}
	
	/**
	 * Get the task assignment history
	 * @param taskId the task id
	 * @param result the result
	 */
	public static void getUserTaskAssignmentHistory(String taskId, SasTaskAssignmentHistoryResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting task history for " + taskId);
		}
		
		try {
			ValidationUtils.validateRequiredParameter(taskId, "Task id");
			result.setAssignments(doGetService().getUserTaskDetails(taskId).getTaskAssignmentHistory());
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} 
		catch (Exception e) {			
			ExceptionHandler.handleException(e, result);
		}
	}	

	/*
	 * User task candidate support
	 */
	
	public static void getUserTaskCandidates(String taskId, SasPrincipalsResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting candidates for task " + taskId);
		}
		
		try {
			ValidationUtils.validateRequiredParameter(taskId, "Task id");
			result.setPrincipals(doGetService().getUserTaskDetails(taskId).getCandidates());
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} 
		catch (Exception e) {	
			ExceptionHandler.handleException(e, result);
		}
	}
	
	public static void updateUserTaskCandidates(String taskId, SasPrincipalDescriptors candidates, Result result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Updating candidates for task " + taskId);
		}
		
		try {
			ValidationUtils.validateRequiredParameter(taskId, "Task id");			
			ValidationUtils.assertRequiredSasInputDataList("Task candidates", candidates);
			
			TaskService srv = doGetService();
			UserTaskDetails task = srv.getUserTaskDetails(taskId);
			// The supplied principals replace the whole candidate list. They are not merged with
			// the existing one.
			task.setCandidates(PrincipalUtils.convertSasPrincipalsToApiPrincipals("Candidate id", candidates));
			srv.updateUserTask(task);
			
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} 
		catch (Exception e) {	
			ExceptionHandler.handleException(e, result);
		}
	}
	
	public static void clearUserTaskCandidates(String taskId, Result result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Clearing all candidates for task " + taskId);
		}
		
		try {
			ValidationUtils.validateRequiredParameter(taskId, "Task id");
			TaskService srv = doGetService();
			UserTaskDetails task = srv.getUserTaskDetails(taskId);
			// Empties the candidates of the fetched details before the task is written back.
			task.getCandidates().clear();
			srv.updateUserTask(task);			
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} 
		catch (Exception e) {	
			ExceptionHandler.handleException(e, result);
		}
	}
}
