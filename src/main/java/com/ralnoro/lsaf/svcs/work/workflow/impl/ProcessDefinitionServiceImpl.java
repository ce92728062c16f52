package com.ralnoro.lsaf.svcs.work.workflow.impl;

import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotNode;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotService;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotVersioningService;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotFileService;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotFileVersioningService;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceFileService;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.dao.client.exception.OptimisticLockException;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.ComparableUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.StringUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.Auditor;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;
import com.ralnoro.lsaf.svcs.work.task.impl.TaskValidationHelper;
import com.ralnoro.lsaf.svcs.work.workflow.client.DeploymentContextType;
import com.ralnoro.lsaf.svcs.work.workflow.client.FlowElementDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.InvalidProcessDefinitionStateException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMapping;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMappingMetadata;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMappingUpdateException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionReferencedException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionService;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessFlowDefinitionPrivileges;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessFlowDeploymentException;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ValidationMessage;
import com.ralnoro.lsaf.svcs.work.workflow.client.ValidationResult;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.ProcessDefinitionDiagram;
import com.ralnoro.lsaf.svcs.work.workflow.impl.dao.ProcessDefinitionDao;
import com.ralnoro.lsaf.svcs.work.workflow.impl.dao.ProcessDefinitionMappingDao;
import com.ralnoro.lsaf.svcs.work.workflow.server.ServerProcessDefinitionService;
import com.ralnoro.lsaf.svcs.work.workflow.server.event.ProcessDefinitionEvent;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.activiti.bpmn.converter.BpmnXMLConverter;
import org.activiti.bpmn.converter.util.InputStreamProvider;
import org.activiti.bpmn.model.ActivitiListener;
import org.activiti.bpmn.model.BpmnModel;
import org.activiti.bpmn.model.CallActivity;
import org.activiti.bpmn.model.EndEvent;
import org.activiti.bpmn.model.EventDefinition;
import org.activiti.bpmn.model.EventGateway;
import org.activiti.bpmn.model.FlowElement;
import org.activiti.bpmn.model.FormProperty;
import org.activiti.bpmn.model.FormValue;
import org.activiti.bpmn.model.Gateway;
import org.activiti.bpmn.model.IntermediateCatchEvent;
import org.activiti.bpmn.model.Pool;
import org.activiti.bpmn.model.Process;
import org.activiti.bpmn.model.SequenceFlow;
import org.activiti.bpmn.model.Signal;
import org.activiti.bpmn.model.SignalEventDefinition;
import org.activiti.bpmn.model.StartEvent;
import org.activiti.bpmn.model.StringDataObject;
import org.activiti.bpmn.model.TimerEventDefinition;
import org.activiti.bpmn.model.UserTask;
import org.activiti.engine.ActivitiException;
import org.activiti.engine.ActivitiObjectNotFoundException;
import org.activiti.engine.ManagementService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.impl.RepositoryServiceImpl;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.impl.util.io.InputStreamSource;
import org.activiti.engine.repository.Deployment;
import org.activiti.engine.repository.DeploymentBuilder;
import org.activiti.engine.repository.ProcessDefinition;
import org.activiti.engine.repository.ProcessDefinitionQuery;
import org.activiti.engine.runtime.Job;
import org.activiti.engine.runtime.JobQuery;
import org.activiti.validation.ValidationError;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.xml.sax.SAXParseException;

/**
 * The server-side implementation of the ProcessDefinitionService service.
 */
public class ProcessDefinitionServiceImpl implements ProcessDefinitionService,ServerProcessDefinitionService {
	private static final Log log = LogFactory.getLog(ProcessDefinitionServiceImpl.class.getName());

	private RepositoryService repositoryService = null;
	private WorkspaceFileService workspaceFileService;
	private UserResourceService userResourceService;
	private DepotFileService depotFileService;
	private DepotVersioningService depotVersioningService;
	private DepotFileVersioningService depotFileVersioningService;
	private ManagementService managementService;
	private AccessDecisionManager accessDecisionManager;
	private Auditor auditor;
	private EventSender eventSender;
	private DepotService depotService;
	private ProcessDefinitionService processDefinitionService;
	private ProcessDefinitionDao processDefinitionDao;

	private static final int MAX_NUMBER_OF_VALIDATION_MESSAGES= 100;
	private static final int MAX_NUMBER_CHARACTERS_FOR_SOURCE_NAME = 190;
	private final MessageSourceAccessor messageSource = ProcessDefinitionMessages
			.getAccessor();  // Not null, internationalizable
	private List<String> allowedBPMNTypes;
	private List<String> allowedSignals;

	@Required
	public void setDepotFileVersioningService(
			DepotFileVersioningService depotFileVersioningService) {
		this.depotFileVersioningService = depotFileVersioningService;
	}

	@Required
	public void setProcessDefinitionDao(ProcessDefinitionDao processDefinitionDao) {
		this.processDefinitionDao = processDefinitionDao;
	}

	@Required
	public void setProcessDefinitionService(
			ProcessDefinitionService processDefinitionService) {
		this.processDefinitionService = processDefinitionService;
	}

	@Required
	public void setAllowedBPMNTypes(String allowedBPMNTypesString) {
		allowedBPMNTypes = StringUtils.getListFromString(allowedBPMNTypesString, ",");

	}

	@Required
	public void setAllowedSignals(String allowedSignalsString) {
		allowedSignals = StringUtils.getListFromString(allowedSignalsString, ",");

	}

	@Required
	public void setDepotService(DepotService depotService) {
		this.depotService = depotService;
	}

	@Required
	public void setEventSender(EventSender eventSender) {
		this.eventSender = eventSender;
	}

	@Required
	public void setAuditor(Auditor auditor) {
		this.auditor = auditor;
	}

	@Required
	public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
		this.accessDecisionManager = accessDecisionManager;
	}

	@Required
	public void setWorkspaceFileService(WorkspaceFileService workspaceFileService) {
		this.workspaceFileService = workspaceFileService;
	}

	@Required
	public void setDepotFileService(DepotFileService depotFileService) {
		this.depotFileService = depotFileService;
	}

	@Required
	public void setDepotVersioningService(DepotVersioningService depotVersioningService) {
		this.depotVersioningService = depotVersioningService;
	}

	@Required
	public void setUserResourceService(UserResourceService userResourceService) {
		this.userResourceService = userResourceService;
	}

	@Required
	public void setActivitiRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	@Required
	public void setActivitiManagementService(ManagementService managementService) {
		this.managementService = managementService;
	}

	private ProcessDefinition getActivitiProcessDefinitionByDeploymentId(String deploymentId) throws HlsWorkflowException {

		ProcessDefinitionQuery query = repositoryService.createProcessDefinitionQuery();
		ProcessDefinition apd = null;
		try {
			List<ProcessDefinition> processDefs = query.deploymentId(deploymentId).list();
			if(processDefs.size() > 0) {
				apd = processDefs.get(0);
			}
		} catch (ActivitiException e) {
			ActivitiWorkflowServiceUtil.handleActivitiException(e);
		}
		return apd;
	}

	private void addTaskDefsOfActivity(ActivityImpl activity, List<TaskDefinition> defs) {
		String activityType = (String)activity.getProperty("type");
		if(activityType.endsWith("Task") || activityType.equals("callActivity")) {
			defs.add(ActivitiWorkflowServiceUtil.toTaskDefinition(activity));
		}
		//TODO:  revisit to get task definitions for other types of activities also
	}

	private void addFlowElementDefsOfActivity(ActivityImpl activity, List<FlowElementDefinition> defs, BpmnModel model) {
		String activityType = (String)activity.getProperty("type");
		if(activityType.endsWith("Task") || activityType.equals("callActivity")) {
			defs.add(ActivitiWorkflowServiceUtil.toTaskDefinition(activity));
		}
		else if(activityType.equals("eventBasedGateway")) {
			ActivitiWorkflowServiceUtil.addEventDefinitionsOfEventGateway(activity, defs, model);
		}
		else if(activityType.equals("intermediateTimer")) {
			defs.add(ActivitiWorkflowServiceUtil.toIntermediateTimerCatchEventDefinition(activity, model.getFlowElement(activity.getId()), model));
		}
		else if(activityType.equals("intermediateSignalCatch")) {
			defs.add(ActivitiWorkflowServiceUtil.toIntermediateSignalCatchEventDefinition(activity));
		}
		//TODO:  revisit to get all flow element definitions for other types of activities also
	}


	private List<ValidationMessage> doSortByLineNumber (List<ValidationMessage> vms){
		List<ValidationMessage> sortedResults=  new ArrayList<ValidationMessage>(vms);
		Collections.sort(sortedResults, new Comparator<ValidationMessage>() {
			@Override
			public int compare(ValidationMessage s1,ValidationMessage s2) {
				return ComparableUtils.nullSafeCompareToIgnoreCase(s1.getXmlLineNumber(), s2.getXmlLineNumber(), true);
			}
		});
		return sortedResults;
	}


	private ValidationResult doValidateProcessDefinition(InputStream inputStream) throws ValidationException {
		ValidationResult valResult = null;
		BpmnModel bpmnModel = null;
		List<ValidationMessage> errors = null;

		try {
			InputStreamProvider isp =new InputStreamSource(inputStream);
			boolean validateSchema = true;
			boolean enableSafeBpmnXml = true;
			bpmnModel = (new BpmnXMLConverter()).convertToBpmnModel(isp, validateSchema, enableSafeBpmnXml);

			if (bpmnModel != null && bpmnModel.getMainProcess() != null) {
				Process process = bpmnModel.getMainProcess();
				Collection<FlowElement> flowElements = process.getFlowElements();

				valResult = new ValidationResult(process.getId(), process.getName(),  process.getDocumentation());
				// Do SDD specific validation first.  If there are errors, do not do activiti validation:

				errors = checkForSDDUnsupportedBPMNTypes(bpmnModel, flowElements);
				if (!errors.isEmpty()) {
					valResult.setErrors(errors);
					valResult.setErrorCount(errors.size());
					return valResult;
				}
				//Otherwise, do activiti validation first

				valResult = getValidationResult(bpmnModel, valResult);

				//Now, do SDD specific validation
				valResult = doSDDValidation(bpmnModel, flowElements, valResult);

			}
		}
		catch (RuntimeException e) {
			String message = messageSource.getMessage("ProcessDefinitionService.invalidXml.msg");
			Throwable ex = e.getCause();
			if (ex != null && ex instanceof SAXParseException) {
				SAXParseException se = (SAXParseException)ex;
				String causeMsg = se.getMessage();
				if (causeMsg != null && !causeMsg.isEmpty()) {
					int indexOfEol = causeMsg.indexOf(". ");
					if (indexOfEol > -1) {
						causeMsg = causeMsg.substring(0, indexOfEol);
					} else if (causeMsg.endsWith(".")) {
						causeMsg = causeMsg.substring(0, causeMsg.length() - 1);
					}
					message += " Cause = " + causeMsg + "  at line " + se.getLineNumber() + ", column " + se.getColumnNumber();
				}
			}

			throw new ValidationException(message);
		} catch (Exception e) {
			throw new ValidationException(e.getMessage());
		}

		if (valResult == null) {
			String validationMsg = "Process ID is not specified for the process flow definition.";
			throw new ValidationException(validationMsg);
		}

		valResult.setErrorCount(valResult.getErrorCount());
		valResult.setWarningCount(valResult.getWarningCount());

		valResult.setErrors(doSortByLineNumber(valResult.getErrors()));
		return valResult;
	}


	private ValidationResult getValidationResult(BpmnModel bpmnModel, ValidationResult valResult) {

		List<ValidationError> validationMsgs = repositoryService.validateProcess(bpmnModel);

		if (valResult != null && validationMsgs != null) {
			int errorCount =  valResult.getErrorCount();
			int warningCount = valResult.getWarningCount();
			List<ValidationMessage> errors = valResult.getErrors();
			List<ValidationMessage> warnings = valResult.getWarnings();

			for (ValidationError ve : validationMsgs) {
				if (!ve.isWarning()) {    //error
					if (errors.size() < MAX_NUMBER_OF_VALIDATION_MESSAGES) {
						errors.add(ActivitiWorkflowServiceUtil.getValidationMessage(ve));
					}
					errorCount++;
				}
				else {
					if (warnings.size() < MAX_NUMBER_OF_VALIDATION_MESSAGES) {
						warnings.add(ActivitiWorkflowServiceUtil.getValidationMessage(ve));
					}
					warningCount++;

				}
			}
			valResult.setErrors(errors);
			valResult.setWarnings(warnings);
			valResult.setErrorCount(errorCount);
			valResult.setWarningCount(warningCount);
		}
		return valResult;
	}

	private void validateBpmnResourceRepositoryPath(String repositoryPath) {
		ValidationUtils.validateRepositoryPath(repositoryPath);
		ValidationUtils.validateIsBpmnResourceExtension(repositoryPath);
		ValidationUtils.validateRepositoryName(PathUtils.getName(repositoryPath));
	}

	private void validateBpmnResourceWorkspacePath(String workspacePath) {
		ValidationUtils.validateRepositoryPath(workspacePath);
		ValidationUtils.validateRepositoryName(PathUtils.getName(workspacePath));
		ValidationUtils.validateIsBpmnResourceExtension(workspacePath);
	}


	@SuppressWarnings("deprecation")
	private ValidationResult doSDDValidation(BpmnModel bpmnModel, Collection<FlowElement> flowElements, ValidationResult valResult) {

		ValidationResult valRes = valResult;
		Process process = bpmnModel.getMainProcess();

		String activityId = process.getId();
		String activityName = process.getName();
		String errorMsg = null;
		ValidationMessage vm = null;
		int errorCount = valResult.getErrorCount();
		int warningCount = valResult.getWarningCount();
		List<ValidationMessage> sddErrors = valResult.getErrors();
		List<ValidationMessage> sddWarnings = valResult.getWarnings();

		List<FormProperty> startEventProps = null;
		List<FormProperty> userTaskProps = null;
		List<FormProperty> allUserTaskProps = new ArrayList<FormProperty>(0);

		List<SequenceFlow> seqFlowsWithExpressions = new ArrayList<SequenceFlow> (0);
		List<String> callActivityIds = new ArrayList<String> (0);
		List<StringDataObject> dataObjects= new ArrayList<StringDataObject> (0);
		Map<TimerEventDefinition, String> timerDefs = new HashMap<TimerEventDefinition, String>(0);
		Collection<Signal> signals = bpmnModel.getSignals();
		Map<String, List<SignalEventDefinition>> signalDefsByGateway =
				new HashMap<String, List<SignalEventDefinition>>(0);

		if (process.getId() != null && !isValidId(process.getId())) {
			errorMsg = messageSource.getMessage("ProcessDefinitionService.idIsInvalid.msg");
			vm =  new ValidationMessage(errorMsg, activityId, activityName, false,
					process.getXmlColumnNumber(), process.getXmlRowNumber());
			errorCount = addValidationError(vm, sddErrors, errorCount);
		}
		else if (process.getId() != null && process.getId().startsWith("_SAS")) {
			errorMsg = messageSource.getMessage("ProcessDefinitionService.processIdIsReserved.msg");
			vm =  new ValidationMessage(errorMsg, activityId, activityName, false,
					process.getXmlColumnNumber(), process.getXmlRowNumber());
			errorCount = addValidationError(vm, sddErrors, errorCount);
		}
		try {
			ValidationUtils.validateString("Process Flow Definition ID", process.getId(), 0, 255 , true);
		}
		catch (ValidationException ve) {
			vm =  new ValidationMessage(ve.getMessage(), activityId, activityName, false,
					process.getXmlColumnNumber(), process.getXmlRowNumber());
			errorCount = addValidationError(vm, sddErrors, errorCount);
		}
		try {
			ValidationUtils.validateMultiLineString("Process Flow Definition Description", process.getDocumentation(),
					0, 1024, false, false);
		} catch (ValidationException ve) {
			vm =  new ValidationMessage(ve.getMessage(), activityId, activityName, false,
					process.getXmlColumnNumber(), process.getXmlRowNumber());
			errorCount = addValidationError(vm, sddErrors, errorCount);
		}
		String processName = process.getName();
		try {
			ValidationUtils.validateLeadingAndTrailingSpaces("Process Flow Definition Name", processName);
		}
		catch (ValidationException ve) {
			vm =  new ValidationMessage(ve.getMessage(), activityId, activityName, false,
					process.getXmlColumnNumber(), process.getXmlRowNumber());
			errorCount = addValidationError(vm, sddErrors, errorCount);
		}
		try {
			String regex = "[^\\u0000-\\u001F\\u180E\\u002f\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2008\\u2009\\u200A\\u200B\\u2028\\u2029\\u205F\\u3000]*";
			ValidationUtils.validateString("Process Flow Definition Name", processName, 0, 255 , false, regex, true);
		}
		catch (ValidationException ve) {
			vm =  new ValidationMessage(ve.getMessage(), activityId, activityName, false,
					process.getXmlColumnNumber(), process.getXmlRowNumber());
			errorCount = addValidationError(vm, sddErrors, errorCount);
		}

		boolean startEventFound = false;
		Set<String> infiniteLoopIds = new HashSet<String>(0);

		if (flowElements != null && !flowElements.isEmpty()) {
			boolean tasksFound = false;

			for (FlowElement fe : flowElements) {
				String flowElemId = fe.getId();
				String flowElemName = fe.getName();

				if (fe.getId() != null && !isValidId(fe.getId())) {
					errorMsg = messageSource.getMessage("ProcessDefinitionService.idIsInvalid.msg");
					vm =  new ValidationMessage(errorMsg, flowElemId, flowElemName, false,
							fe.getXmlColumnNumber(), fe.getXmlRowNumber());
					errorCount = addValidationError(vm, sddErrors, errorCount);
				}
				try {
					ValidationUtils.validateLeadingAndTrailingSpaces("Process Flow Element Name", flowElemName);
				}
				catch (ValidationException ve) {
					vm =  new ValidationMessage(ve.getMessage(), flowElemId, flowElemName, false,
							fe.getXmlColumnNumber(), fe.getXmlRowNumber());
					errorCount = addValidationError(vm, sddErrors, errorCount);
				}
				try {
					String regex = "[^\\u0000-\\u001F\\u180E\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2008\\u2009\\u200A\\u200B\\u2028\\u2029\\u205F\\u3000]*";
					if ((fe instanceof UserTask || fe instanceof CallActivity)) {
						regex = "[^\\u0000-\\u001F\\u180E\\u002f\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2008\\u2009\\u200A\\u200B\\u2028\\u2029\\u205F\\u3000]*";
					}
					ValidationUtils.validateString("Process Flow Element Name", flowElemName, 0, 255, false, regex, true);
				}
				catch (ValidationException ve) {
					vm =  new ValidationMessage(ve.getMessage(), flowElemId, flowElemName, false,
							fe.getXmlColumnNumber(), fe.getXmlRowNumber());
					errorCount = addValidationError(vm, sddErrors, errorCount);
				}
				try {
					ValidationUtils.validateString("Process Flow Element ID", flowElemId, 0, 255 , true);
				} catch (ValidationException ve) {
					vm =  new ValidationMessage(ve.getMessage(), flowElemId, flowElemName, false,
							fe.getXmlColumnNumber(), fe.getXmlRowNumber());
					errorCount = addValidationError(vm, sddErrors, errorCount);
				}
				try {
					ValidationUtils.validateMultiLineString("Process Flow Element Description", fe.getDocumentation(),
							0, 1024, false, false);
				}
				catch (ValidationException ve) {
					vm =  new ValidationMessage(ve.getMessage(), flowElemId, flowElemName, false,
							fe.getXmlColumnNumber(), fe.getXmlRowNumber());
					errorCount = addValidationError(vm, sddErrors, errorCount);
				}
				if (fe instanceof UserTask) {
					tasksFound = true;

					if ((((UserTask) fe).getCandidateUsers() != null && !((UserTask) fe).getCandidateUsers().isEmpty())) {
						errorMsg = messageSource.getMessage("ProcessDefinitionService.userTaskCandidatesNotSupported.msg");
						vm =  new ValidationMessage(errorMsg, flowElemId, flowElemName, false,
								fe.getXmlColumnNumber(), fe.getXmlRowNumber());
						errorCount = addValidationError(vm, sddErrors, errorCount);
					}
					if ((((UserTask) fe).getCandidateGroups() != null && !((UserTask) fe).getCandidateGroups().isEmpty())) {
						errorMsg = messageSource.getMessage("ProcessDefinitionService.userTaskGroupsNotSupported.msg");
						vm =  new ValidationMessage(errorMsg, flowElemId, flowElemName, false,
								fe.getXmlColumnNumber(), fe.getXmlRowNumber());
						errorCount = addValidationError(vm, sddErrors, errorCount);
					}
					if ((((UserTask) fe).getAssignee() != null && !((UserTask) fe).getAssignee().isEmpty())) {
						errorMsg = messageSource.getMessage("ProcessDefinitionService.userTaskAssigneesNotSupported.msg");
						vm =  new ValidationMessage(errorMsg, flowElemId, flowElemName, false,
								fe.getXmlColumnNumber(), fe.getXmlRowNumber());
						errorCount = addValidationError(vm, sddErrors, errorCount);
					}


					//validate user form props & save off props for other tasks to use:
					userTaskProps = ((UserTask)fe).getFormProperties();

					if (userTaskProps != null) {
						allUserTaskProps.addAll(userTaskProps);
					}

					errorCount = validateFormProps(fe, sddErrors, errorCount, startEventProps, userTaskProps, false);

				} else if (fe instanceof CallActivity) {
					tasksFound = true;
					CallActivity ca = (CallActivity)fe;
					callActivityIds.add(ca.getId());

					String calledElement = ca.getCalledElement();
					if(!ActivitiWorkflowServiceUtil.SYSTEM_TASK_SUBPROCESSES.contains(calledElement)) {
						errorMsg = messageSource.getMessage("ProcessDefinitionService.invalidCallActivityCalledElement.msg");
						vm =  new ValidationMessage(errorMsg, flowElemId, flowElemName, false,
								fe.getXmlColumnNumber(), fe.getXmlRowNumber());
						errorCount = addValidationError(vm, sddErrors, errorCount);
					}
					List<SequenceFlow> outgoingFlows = ca.getOutgoingFlows();

					warningCount = validateConditionExpressionAfterCallActivity(sddWarnings, warningCount, ca, outgoingFlows);

					CallActivity ca2 = null;

					for (SequenceFlow oflow : outgoingFlows) {
						String targetRef = oflow.getTargetRef();
						if (targetRef != null) {
							FlowElement targetElement = process.getFlowElement(targetRef);

							//check for gateway after call activity,
							// and that each outgoing condition expressions includes the call activity id:
							if (targetElement instanceof Gateway) {
								List<SequenceFlow> gatewayOutgoingFlows = ((Gateway)targetElement).getOutgoingFlows();
								warningCount = validateConditionExpressionAfterCallActivity(sddWarnings,
										warningCount, ca, gatewayOutgoingFlows);

							}
							else if (targetElement instanceof CallActivity) {
								ca2 = (CallActivity) targetElement;
								if (ca.getId().equals(ca2.getId())) {
									if (!infiniteLoopIds.contains(ca.getId())) {
										errorMsg = messageSource.getMessage("ProcessDefinitionService.infiniteLoop.msg", new Object[] {ca.getId() });
										vm =  new ValidationMessage(errorMsg, oflow.getId(), oflow.getName(), false,
												oflow.getXmlColumnNumber(), oflow.getXmlRowNumber());
										errorCount = addValidationError(vm, sddErrors, errorCount);
										infiniteLoopIds.add(ca.getId());
									}

								}

								if (!ca.getId().equals(ca2.getId())) {
									//check for call activity followed by call activity where target of 2nd is source of 1st
									List<SequenceFlow> outFlows2 = ca2.getOutgoingFlows();
									for (SequenceFlow oflow2 : outFlows2) {
										if (oflow2.getTargetRef().equals(ca.getId())) {
											if (!infiniteLoopIds.contains(ca2.getId())) {
												errorMsg = messageSource.getMessage("ProcessDefinitionService.infiniteLoopIndirect.msg", new Object[] {ca2.getId() });
												vm =  new ValidationMessage(errorMsg, oflow2.getId(), oflow2.getName(), false,
														oflow2.getXmlColumnNumber(), oflow2.getXmlRowNumber());
												errorCount = addValidationError(vm, sddErrors, errorCount);
												infiniteLoopIds.add(ca.getId());
												infiniteLoopIds.add(ca2.getId());
												break;
											}
										}
									}
								}
							}
						}
					}
				} else if (fe instanceof SequenceFlow) {
					SequenceFlow sf = (SequenceFlow)fe;
					String conditionExpression = sf.getConditionExpression();
					if (conditionExpression != null && !conditionExpression.isEmpty()) {
						seqFlowsWithExpressions.add(sf);
					}
				} else if (fe instanceof StartEvent) {
					startEventFound = true;

					//validate start event form props:
					startEventProps = ((StartEvent) fe).getFormProperties();
					errorCount = validateFormProps(fe, sddErrors, errorCount, startEventProps, userTaskProps, true);
				} else if (fe instanceof StringDataObject) {
					StringDataObject sdo = (StringDataObject)fe;
					dataObjects.add(sdo);

					if (sdo.getItemSubjectRef() != null) {
						if (sdo.getItemSubjectRef().getStructureRef() != null &&
								!(sdo.getItemSubjectRef().getStructureRef().equals("xsd:string")) ) {
							errorMsg = messageSource.getMessage("ProcessDefinitionService.dataObjectNonStringNotSupported.msg");
							vm =  new ValidationMessage(errorMsg, flowElemId, flowElemName, false,
									fe.getXmlColumnNumber(), fe.getXmlRowNumber());
							errorCount = addValidationError(vm, sddErrors, errorCount);
						}
					}
					else {
						errorMsg = messageSource.getMessage("ProcessDefinitionService.dataObjectStringNoValue.msg");
						vm =  new ValidationMessage(errorMsg, flowElemId, flowElemName, false,
								fe.getXmlColumnNumber(), fe.getXmlRowNumber());
						errorCount = addValidationError(vm, sddErrors, errorCount);
					}

				} else if (fe instanceof IntermediateCatchEvent) {
					IntermediateCatchEvent ice = (IntermediateCatchEvent)fe;
					int idMaxLen = 64;
					if (ice.getId() != null && ice.getId().length() > idMaxLen) {
						errorMsg = messageSource.getMessage("ProcessDefinitionService.intermediateCatchEventIdCannotExceed.msg", new Object[] {idMaxLen });
						vm =  new ValidationMessage(errorMsg, ice.getId(), ice.getName(), false,
								ice.getXmlColumnNumber(), ice.getXmlRowNumber());
						errorCount = addValidationError(vm, sddErrors, errorCount);
					}

					for (EventDefinition eventDef : ice.getEventDefinitions()) {
						if (eventDef instanceof TimerEventDefinition) {
							TimerEventDefinition timerDef = (TimerEventDefinition)eventDef;
							errorCount = checkForInfiniteLoops(ice, process, errorCount, sddErrors);

							String timerDefId = (timerDef.getId() == null) ?
									eventDef.getClass().getSimpleName() : timerDef.getId();

							if (timerDef.getTimeCycle() != null) {
								errorMsg = messageSource.getMessage("ProcessDefinitionService.timeCycleNotAllowedForTimerDef.msg");
								vm =  new ValidationMessage(errorMsg, timerDefId, null, false,
										timerDef.getXmlColumnNumber(), timerDef.getXmlRowNumber());
								errorCount = addValidationError(vm, sddErrors, errorCount);
								continue;
							}
							String timerExpression = null;

							if (timerDef.getTimeDuration() != null) {
								timerExpression = timerDef.getTimeDuration();
							}
							else if (timerDef.getTimeDate() != null) {
								timerExpression = timerDef.getTimeDate();
							}
							if (timerExpression != null && !timerExpression.isEmpty()) {
								try {
									String timerVar = ActivitiWorkflowServiceUtil.getVariableName(timerExpression);
									if (!timerDefs.values().contains(timerVar)) {
										if (timerVar != null) {
											timerDefs.put(timerDef, timerVar);
										}
										TaskValidationHelper.validateTimerExpression(timerExpression);
									}
									else {
										errorMsg = messageSource.getMessage("ProcessDefinitionService.dataObjectReferencedTwiceByTimer.msg", new Object[] {timerVar });
										vm =  new ValidationMessage(errorMsg, timerDefId, null, false,
												timerDef.getXmlColumnNumber(), timerDef.getXmlRowNumber());
										errorCount = addValidationError(vm, sddErrors, errorCount);
									}

								} catch (ValidationException ve) {
									vm =  new ValidationMessage(ve.getMessage(), timerDefId, null, false,
											timerDef.getXmlColumnNumber(), timerDef.getXmlRowNumber());
									errorCount = addValidationError(vm, sddErrors, errorCount);
								}
							}
						} else if (eventDef instanceof SignalEventDefinition) {
							errorCount = checkForInfiniteLoops(ice, process, errorCount, sddErrors);
							List<SequenceFlow> inFlows = ice.getIncomingFlows();
							List<SignalEventDefinition> signalDefs = null;

							for (SequenceFlow sf : inFlows) {
								String sourceRef = sf.getSourceRef();
								FlowElement sourceElement = process.getFlowElement(sourceRef);

								if (sourceElement instanceof EventGateway) {
									if (signalDefsByGateway.get(sourceElement.getId()) == null) {
										signalDefs = new ArrayList<SignalEventDefinition>();
									}
									else {
										signalDefs = signalDefsByGateway.get(sourceElement.getId());
									}
									if (signalDefs != null) {
										signalDefs.add((SignalEventDefinition) eventDef);
										signalDefsByGateway.put(sourceElement.getId(), signalDefs);
									}
								}
							}
						} else {
							errorMsg = messageSource.getMessage("ProcessDefinitionService.intermediateCatchEventNotSupported.msg", new Object[] {eventDef.getClass().getSimpleName() });
							vm =  new ValidationMessage(errorMsg, ice.getId(), ice.getName(), false,
									ice.getXmlColumnNumber(), ice.getXmlRowNumber());
							errorCount = addValidationError(vm, sddErrors, errorCount);
							continue;
						}
					}
				}
				else if (fe instanceof Gateway) {
					Gateway eg = (Gateway)fe;
					errorCount = checkForInfiniteLoops(eg, process, errorCount, sddErrors);

					if (eg instanceof EventGateway) {
						errorCount = checkForMultipleTimers((EventGateway)eg, process, errorCount, sddErrors);
					}
				}
			} //end flow elem loop
			if (!startEventFound) {
				errorMsg = messageSource.getMessage("ProcessDefinitionService.startEventRequired.msg");
				vm =  new ValidationMessage(errorMsg, activityId, activityName, false, 0, 0);
				errorCount = addValidationError(vm, sddErrors, errorCount);
			}
			if (!tasksFound) {
				errorMsg = messageSource.getMessage("ProcessDefinitionService.noTasks.msg");
				vm =  new ValidationMessage(errorMsg, activityId, activityName, false,
						process.getXmlColumnNumber(), process.getXmlRowNumber());
				errorCount = addValidationError(vm, sddErrors, errorCount);
			}

			if (!signalDefsByGateway.isEmpty()) {
				Set<String> signalsReferenced = null;

				boolean signalDefUnique = true;
				List<SignalEventDefinition> signalDefs = null;
				for (String gatewayId : signalDefsByGateway.keySet()) {
					signalDefs = signalDefsByGateway.get(gatewayId);
					signalsReferenced = new HashSet<String>(0);

					for (SignalEventDefinition signalDef : signalDefs) {
						signalDefUnique = signalsReferenced.add(signalDef.getSignalRef());
						if (!signalDefUnique) {
							String signalDefId = (signalDef.getId() == null) ?
									signalDef.getClass().getSimpleName() : signalDef.getId();
							errorMsg = messageSource.getMessage("ProcessDefinitionService.multipleSignalEventsWithSameSignal.msg");
							vm =  new ValidationMessage(errorMsg, signalDefId, signalDefId, false,
									signalDef.getXmlColumnNumber(), signalDef.getXmlRowNumber());
							errorCount = addValidationError(vm, sddErrors, errorCount);
						}
					}
				}
			}
			if (!timerDefs.isEmpty()) {
				for (TimerEventDefinition ted : timerDefs.keySet()) {
					String timerVar = timerDefs.get(ted);
					boolean dataObjForTimerFound = false;

					for (StringDataObject dataObj : dataObjects) {

						if (dataObj.getId().equals(timerVar)) {
							dataObjForTimerFound = true;
							if (ted.getTimeDate() != null) {
								if (dataObj.getValue() != null) {
									errorMsg = messageSource.getMessage("ProcessDefinitionService.dateDataObjectStringNoValue.msg");
									vm =  new ValidationMessage(errorMsg, dataObj.getId(), dataObj.getName(), false,
											dataObj.getXmlColumnNumber(), dataObj.getXmlRowNumber());
									errorCount = addValidationError(vm, sddErrors, errorCount);
								}
							}
							else if (ted.getTimeDuration() != null) {
								if (dataObj.getValue() == null) {
									errorMsg = messageSource.getMessage("ProcessDefinitionService.dataObjectStringNoValue.msg");
									vm =  new ValidationMessage(errorMsg, dataObj.getId(), dataObj.getName(), false,
											dataObj.getXmlColumnNumber(), dataObj.getXmlRowNumber());
									errorCount = addValidationError(vm, sddErrors, errorCount);
								}
								else {
									try {
										TaskValidationHelper.validateTimeDurationValue(dataObj.getValue().toString());

									} catch (ValidationException ve) {
										vm =  new ValidationMessage(ve.getMessage(), dataObj.getId(), dataObj.getName(), false,
												dataObj.getXmlColumnNumber(), dataObj.getXmlRowNumber());
										errorCount = addValidationError(vm, sddErrors, errorCount);
									}
								}
							}
						}

					}
					if (!dataObjForTimerFound) {
						String timerDefId = (ted.getId() == null) ?
								ted.getClass().getSimpleName() : ted.getId();
						errorMsg = messageSource.getMessage("ProcessDefinitionService.timerEventDefVarDoesNotExist.msg");
						vm =  new ValidationMessage(errorMsg, timerDefId, timerDefId, false,
								ted.getXmlColumnNumber(), ted.getXmlRowNumber());
						errorCount = addValidationError(vm, sddErrors, errorCount);
					}
				}
			}
			if (!dataObjects.isEmpty()) {
				List<StringDataObject> nonReferencedDataObjs = new ArrayList<StringDataObject>(0);
				String dataObjId = null;
				List<FormProperty> allProps = new ArrayList<FormProperty> ();
				if (startEventProps != null) {
					allProps.addAll(startEventProps);
				}
				if (userTaskProps != null) {
					allProps.addAll(allUserTaskProps);
				}
				for (StringDataObject dataObj : dataObjects) {
					 dataObjId = dataObj.getId();
					 errorCount = validateDataObjectsWithFormProps(dataObj, errorCount, sddErrors, allProps);

					if (!timerDefs.values().contains(dataObjId)) {
						nonReferencedDataObjs.add(dataObj);
					}
				}
				for (StringDataObject nonReferencedDataObj : nonReferencedDataObjs) {
					errorMsg = messageSource.getMessage("ProcessDefinitionService.dataObjectNotReferencedByTimer.msg", new Object[] {nonReferencedDataObj.getId() });
					vm =  new ValidationMessage(errorMsg, nonReferencedDataObj.getId(), nonReferencedDataObj.getName(), false,
							nonReferencedDataObj.getXmlColumnNumber(), nonReferencedDataObj.getXmlRowNumber());
					errorCount = addValidationError(vm, sddErrors, errorCount);
				}
			}

			List<Signal> signalsNotAllowed = new ArrayList<Signal>(0);

			Set<String> uniqueSignals = new HashSet<String>();

			for (Signal signal : signals) {

				updateSignalErrorMessageWithProperId(sddErrors, signal);
				if (signal.getName() != null && !signal.getName().isEmpty()) {

					int maxLen = 255;

					if (signal.getName().length() > maxLen || !isValidId(signal.getName())) {
						errorMsg = messageSource.getMessage("ProcessDefinitionService.signalNameInvalid.msg", new Object[] {maxLen });
						vm =  new ValidationMessage(errorMsg, signal.getId(), signal.getName(), false,
								signal.getXmlColumnNumber(), signal.getXmlRowNumber());
						errorCount = addValidationError(vm, sddErrors, errorCount);
					}

					boolean signalAllowed = false;
					for (String allowedSignal : allowedSignals) {
						if (signal.getName().startsWith(allowedSignal)) {
							signalAllowed = true;
							break;
						}
					}
					if (!signalAllowed) {
						signalsNotAllowed.add(signal);
					}
					else {
						uniqueSignals.add(signal.getName());
					}
				}
			}

			for (Signal signal : signalsNotAllowed) {
				errorMsg = messageSource.getMessage("ProcessDefinitionService.signalDefWithInvalidSignal.msg", new Object[] {signal.getName()});
				vm =  new ValidationMessage(errorMsg, signal.getId(), signal.getName(), false,
						signal.getXmlColumnNumber(), signal.getXmlRowNumber());
				errorCount = addValidationError(vm, sddErrors, errorCount);
			}

		} else {
			errorMsg = messageSource.getMessage("ProcessDefinitionService.noTasks.msg");
			vm =  new ValidationMessage(errorMsg, activityId, activityName, false,
					process.getXmlColumnNumber(), process.getXmlRowNumber());
			errorCount = addValidationError(vm, sddErrors, errorCount);
		}

		if (!seqFlowsWithExpressions.isEmpty()) {
			Set<FormProperty> allPropNames = new HashSet<FormProperty>();
			String propId = null;
			String variable = null;

			if (startEventProps != null) {
				if (!startEventProps.isEmpty()) {
					allPropNames.addAll(startEventProps);
				}
			}
			if (!allUserTaskProps.isEmpty()) {
				allPropNames.addAll(allUserTaskProps);
			}

			String expr = null;
			boolean usesExistingVariable = false;
			boolean usesCallActivityId = false;
			boolean warningAlreadyExists = false;
			for (SequenceFlow sf : seqFlowsWithExpressions) {
				usesExistingVariable = false; usesCallActivityId= false; warningAlreadyExists = false;
				expr = sf.getConditionExpression();
				Set<String> vars = getVariablesFromExpression (expr);

				for (FormProperty prop : allPropNames) {
					propId = prop.getId();
					variable = prop.getVariable();
					if (vars.contains(propId) || (variable != null && !variable.isEmpty()
							&& vars.contains(variable))) {

						if ("date".equals(prop.getType())) {
							String warningMsg = messageSource.getMessage("ProcessDefinitionService.warningForSeqFlowWithDateVar.msg");
							vm = new ValidationMessage(warningMsg, sf.getId(), sf.getName(), true,
									sf.getXmlColumnNumber(), sf.getXmlRowNumber());
							warningCount = addValidationWarning(vm, sddWarnings, warningCount);
						}
						usesExistingVariable = true;
					}
				}
				if (!usesExistingVariable) {
					for (String callActivityId : callActivityIds) {
						if (expr.contains(callActivityId)) {
							usesCallActivityId = true;
							break;
						}
					}
					for (ValidationMessage warning : sddWarnings) {
						if (sf.getId().equals(warning.getActivityId()))   {
							warningAlreadyExists = true;
							break;
						}
					}
					if (!warningAlreadyExists && !usesCallActivityId) {
						String warningMsg = messageSource.getMessage("ProcessDefinitionService.warningForSeqFlowWithUndefinedVar.msg");
						vm = new ValidationMessage(warningMsg, sf.getId(), sf.getName(), true,
								sf.getXmlColumnNumber(), sf.getXmlRowNumber());
						warningCount = addValidationWarning(vm, sddWarnings, warningCount);
					}
				}
			}
		}

		valRes.setErrors(sddErrors);
		valRes.setWarnings(sddWarnings);
		valRes.setErrorCount(errorCount);
		valRes.setWarningCount(warningCount);
		return valRes;
	}

private Set<String> getVariablesFromExpression (String expr) {
	Set<String> ret = new HashSet<String> ();

	String[] operators = { "!=", "==", ">=", "<=", ">", "<", "||", "&&", "*", "/", "+", "-", "^" };
	List<String> operatorList = Arrays.asList(operators);

	String exprMinusBraces = expr;
	exprMinusBraces = expr.substring(2, exprMinusBraces.length()-1).trim();

	StringTokenizer st = new StringTokenizer (exprMinusBraces);

	String token = null;
	while (st.hasMoreTokens()) {
		token = st.nextToken();
		if (!operatorList.contains(token)) {
			ret.add(token);
		}
	}
	return ret;
}

private int addValidationError(ValidationMessage vm,
							   List<ValidationMessage> errors, int errorCount) {
	int ret = errorCount;

	if (errors.size() < MAX_NUMBER_OF_VALIDATION_MESSAGES) {
		errors.add(vm);
	}
	ret++;
	return ret;
}

private int addValidationWarning(ValidationMessage vm,
								 List<ValidationMessage> warnings, int warningCount) {
	int ret = warningCount;

	if (warnings.size() < MAX_NUMBER_OF_VALIDATION_MESSAGES) {
		warnings.add(vm);
	}
	ret++;
	return ret;
}


private boolean isValidId(String id) {
	Pattern idRegEx = Pattern.compile("[a-zA-Z0-9\\_]*");

	return idRegEx.matcher(id).matches();
}

private void updateSignalErrorMessageWithProperId(List<ValidationMessage> errors, Signal signal) {
	// errors reported on the signal's line without an activity id get the signal id
	if (errors != null) {
		for (ValidationMessage vm : errors) {
			if (vm.getXmlLineNumber() == signal.getXmlRowNumber()) {
				if (vm.getActivityId() == null || vm.getActivityId().isEmpty()) {
					vm.setActivityId(signal.getId());
				}
			}
		}
	}
}


private List<ValidationMessage> checkForSDDUnsupportedBPMNTypes(BpmnModel bpmnModel, Collection<FlowElement> flowElements) {
	List <ValidationMessage> errors= new ArrayList<ValidationMessage>(0);
	Process process = bpmnModel.getMainProcess();

	String activityId = process.getId();
	String activityName = process.getName();
	String errorMsg = null;
	ValidationMessage vm = null;

	if (bpmnModel.getPools() != null && !bpmnModel.getPools().isEmpty()) {
		Pool pool = bpmnModel.getPools().iterator().next();
		errorMsg = messageSource.getMessage("ProcessDefinitionService.poolAndLanesNotSupported.msg");
		vm = new ValidationMessage(errorMsg, activityId, activityName, false, pool.getXmlColumnNumber(), pool.getXmlRowNumber());
		errors.add(vm);
	}

	for (Process p : bpmnModel.getProcesses()) {
		if ((p.getExecutionListeners() != null && !p.getExecutionListeners().isEmpty())) {
			ActivitiListener el = p.getExecutionListeners().get(0);
			errorMsg = messageSource.getMessage("ProcessDefinitionService.executionListenersNotSupported.msg");
			vm = new ValidationMessage(errorMsg, p.getId(), p.getName(), false, el.getXmlColumnNumber(), el.getXmlRowNumber());
			errors.add(vm);
		}
	}

	for (FlowElement fe : flowElements) {
		//check for element type:
		String flowElemId = fe.getId();
		String flowElemName = fe.getName();
		String feName = fe.getClass().getSimpleName();

		if (!allowedBPMNTypes.contains(feName)) {
			errorMsg = messageSource.getMessage("ProcessDefinitionService.invalidType.msg", new Object[] {feName});
			vm = new ValidationMessage(errorMsg, flowElemId, flowElemName, false, fe.getXmlColumnNumber(), fe.getXmlRowNumber());
			errors.add(vm);
			continue;
		}

		//check for execution listeners:
		if ((fe.getExecutionListeners() != null && !fe.getExecutionListeners().isEmpty())) {
			ActivitiListener el = fe.getExecutionListeners().get(0);
			errorMsg = messageSource.getMessage("ProcessDefinitionService.executionListenersNotSupported.msg");
			vm = new ValidationMessage(errorMsg, fe.getId(), fe.getName(), false,
					el.getXmlColumnNumber(), el.getXmlRowNumber());
			errors.add(vm);
		}

		if (fe instanceof EndEvent) {

			if (!((EndEvent)fe).getEventDefinitions().isEmpty()) {
				errorMsg = messageSource.getMessage("ProcessDefinitionService.endEventDefinitionsNotSupported.msg");
				vm = new ValidationMessage(errorMsg, flowElemId, flowElemName, false, fe.getXmlColumnNumber(), fe.getXmlRowNumber());
				errors.add(vm);
			}
		}
		else if (fe instanceof StartEvent) {

			if (!((StartEvent)fe).getEventDefinitions().isEmpty()) {
				errorMsg = messageSource.getMessage("ProcessDefinitionService.startEventDefinitionsNotSupported.msg");
				vm = new ValidationMessage(errorMsg, flowElemId, flowElemName, false, fe.getXmlColumnNumber(), fe.getXmlRowNumber());
				errors.add(vm);
			}
		}

		else if (fe instanceof UserTask) {
			if (!((UserTask)fe).getTaskListeners().isEmpty()) {
				ActivitiListener el = ((UserTask)fe).getTaskListeners().get(0);
				errorMsg = messageSource.getMessage("ProcessDefinitionService.taskListenersNotSupported.msg");
				vm = new ValidationMessage(errorMsg, fe.getId(), fe.getName(), false,
						el.getXmlColumnNumber(), el.getXmlRowNumber());
				errors.add(vm);
			}
		}
	}
	return errors;
}


private int validateFormProps(FlowElement fe, List<ValidationMessage> errors,
							  int errorCount, List <FormProperty> startEventProps,
							  List <FormProperty> userTaskProps, boolean isStartEvent) {

	if (fe == null) {
		return 0;
	}
	int errCount = errorCount;

	List<FormProperty> formProps = isStartEvent ?  startEventProps :  userTaskProps;
	String errorMsg = null;
	ValidationMessage vm = null;

	Set<String> formPropIds = new HashSet<String>();
	Set<String> formPropNames = new HashSet<String>();

	for (FormProperty fp : formProps) {
		String id = fp.getId();
		String name = fp.getName();
		String type = fp.getType();

		boolean isWriteable = fp.isWriteable();
		boolean isReadable = fp.isReadable();
		boolean isRequired = fp.isRequired();

		String defaultValue = fp.getDefaultExpression();
		String variable = fp.getVariable();
		String expression = fp.getExpression();

		String datePattern = fp.getDatePattern();
		List<FormValue> values = fp.getFormValues();

		if (expression != null) {
			errorMsg = messageSource.getMessage("ProcessDefinitionService.expressionsAreNotSupported.msg");
			vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
			errCount = addValidationError(vm, errors, errCount);
		}

		if (id != null && !isValidId(id)) {   //also checks for spaces & invalid chars
			errorMsg = messageSource.getMessage("ProcessDefinitionService.idIsInvalid.msg");
			vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
			errCount = addValidationError(vm, errors, errCount);
		}
		else if (id != null && id.startsWith("sas_")) {
			errorMsg = messageSource.getMessage("ProcessDefinitionService.invalidFormPropAttr.msg", new Object[] {"id"});
			vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
			errCount = addValidationError(vm, errors, errCount);
		}

		if (variable != null && !variable.isEmpty() && !isValidId(variable)) {  //also checks for spaces & invalid chars
			errorMsg = messageSource.getMessage("ProcessDefinitionService.formVariableIsInvalid.msg");
			vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
			errCount = addValidationError(vm, errors, errCount);
		}

		boolean  idAdded  =  formPropIds.add(id);
		if (!idAdded) {
			errorMsg = messageSource.getMessage("ProcessDefinitionService.formPropMustHaveUniqueIdsWithinElement.msg", new Object[] {id, fe.getClass().getSimpleName()});
			vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
			errCount = addValidationError(vm, errors, errCount);
		}
		if (name != null && name.length() > 0) {
			boolean nameAdded = formPropNames.add(name);

			if (!nameAdded) {
				errorMsg = messageSource.getMessage("ProcessDefinitionService.formPropMustHaveUniqueNamesWithinElement.msg", new Object[] {name, fe.getClass().getSimpleName()});
				vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
				errCount = addValidationError(vm, errors, errCount);
			}
			if (name.startsWith("sas_")) {
				errorMsg = messageSource.getMessage("ProcessDefinitionService.invalidFormPropAttr.msg", new Object[] {"name"});
				vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
				errCount = addValidationError(vm, errors, errCount);
			}
		}

		if (variable != null && variable.startsWith("sas_")) {
			errorMsg = messageSource.getMessage("ProcessDefinitionService.invalidFormPropAttr.msg", new Object[] {"variable"});
			vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
			errCount = addValidationError(vm, errors, errCount);
		}

		try {
			ValidationUtils.validateLeadingAndTrailingSpaces("Form property name", fp.getName());
		}
		catch (ValidationException ve) {
			vm =  new ValidationMessage(ve.getMessage(), fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
			errCount = addValidationError(vm, errors, errCount);
		}
		try {
			ValidationUtils.validateString("Form property name", fp.getName(), 0, 255 , false);
		}
		catch (ValidationException ve) {
			vm =  new ValidationMessage(ve.getMessage(), fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
			errCount = addValidationError(vm, errors, errCount);
		}
		try {
			ValidationUtils.validateString("form property id", fp.getId(), 0, 255 , true);
		} catch (ValidationException ve) {
			vm =  new ValidationMessage(ve.getMessage(), fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
			errCount = addValidationError(vm, errors, errCount);
		}

		if (isStartEvent) {
			//1) start event props can't be tied to variables
			if (variable != null && !variable.isEmpty() ) {
				errorMsg = messageSource.getMessage("ProcessDefinitionService.startEventPropWithVariable.msg",new Object[] {id });
				vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
				errCount = addValidationError(vm, errors, errCount);
			}

			//2) start event props can't be required
			if (isRequired) {
				errorMsg = messageSource.getMessage("ProcessDefinitionService.startEventPropCannotBeRequired.msg");
				vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
				errCount = addValidationError(vm, errors, errCount);
			}
			if (!isReadable) {
				errorMsg = messageSource.getMessage("ProcessDefinitionService.startEventPropMustBeReadable.msg");
				vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
				errCount = addValidationError(vm, errors, errCount);
			}
			if (!isWriteable) {
				errorMsg = messageSource.getMessage("ProcessDefinitionService.startEventPropMustBeWritable.msg");
				vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
				errCount = addValidationError(vm, errors, errCount);
			}
		}
		else {
			if (isRequired) {
				// required user task props must be readable and writeable
				if (!isWriteable || !isReadable) {
					errorMsg = messageSource.getMessage("ProcessDefinitionService.requiredFormPropRuleBreak.msg",new Object[] {id });
					vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
					errCount = addValidationError(vm, errors, errCount);
				}
			}

			// user task props must not reuse a start event prop id
			if (startEventProps != null) {
				String startPropId = null;
				for (FormProperty startProp : startEventProps) {
					startPropId = startProp.getId();
					if (startPropId.equals(fp.getId())) {
						errorMsg = messageSource.getMessage("ProcessDefinitionService.startEventPropDuplicateIdWithUserProp.msg",new Object[] {fe.getId(), startProp.getId() });
						vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
						errCount = addValidationError(vm, errors, errCount);
						break;
					}
				}
			}
		}

		if ("date".equals(type)) {
			if (datePattern != null) {
				if (!datePattern.equals("yyyy-MM-dd'T'HH:mm:ssZ")) {
					errorMsg = messageSource.getMessage("ProcessDefinitionService.unsupportedDatePatternForDate.msg",new Object[] {id });
					vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
					errCount = addValidationError(vm, errors, errCount);
					continue;
				}

				if (defaultValue != null && !defaultValue.isEmpty()) {
					if (!defaultValue.contains("${"))   {
						//validate default date value against pattern
						SimpleDateFormat parser = new SimpleDateFormat(datePattern);
						try {
							parser.parse(defaultValue);
						} catch (ParseException e) {
							errorMsg = messageSource.getMessage("ProcessDefinitionService.defaultDateValueCouldNotBeParsed.msg",new Object[] {id });
							vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
							errCount = addValidationError(vm, errors, errCount);
						}
					}
					else {
						if (!isReadable || !isWriteable) {
							errorMsg = messageSource.getMessage("ProcessDefinitionService.dateWithDefaultExprAndRorWFalse.msg",new Object[] {id });
							vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
							errCount = addValidationError(vm, errors, errCount);
						}
					}
				}
			}
			else {
				errorMsg = messageSource.getMessage("ProcessDefinitionService.noDatePatternForDate.msg",new Object[] {id });
				vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
				errCount = addValidationError(vm, errors, errCount);
			}
		}
		else if ("enum".equals(type)) {
			if (values != null) {
				boolean defaultFound = false;

				for(FormValue v :  values) {

					if (v.getId() != null && !isValidId(v.getId())) {
						errorMsg = messageSource.getMessage("ProcessDefinitionService.enumChoiceIdIsInvalid.msg");
						vm = new ValidationMessage(errorMsg, v.getId(), v.getName(), false, v.getXmlColumnNumber(), v.getXmlRowNumber());
						errCount = addValidationError(vm, errors, errCount);
					}
					try {
						ValidationUtils.validateString("Enum property value id", v.getId(), 0, 255 , true, null, false);
					} catch (ValidationException ve) {
						vm =  new ValidationMessage(ve.getMessage(), v.getId(), v.getName(), false, v.getXmlColumnNumber(), v.getXmlRowNumber());
						errCount = addValidationError(vm, errors, errCount);
					}
					try {
						ValidationUtils.validateLeadingAndTrailingSpaces("Enum property value name", v.getName());
					}
					catch (ValidationException ve) {
						vm =  new ValidationMessage(ve.getMessage(), v.getId(), v.getName(), false, v.getXmlColumnNumber(), v.getXmlRowNumber());
						errCount = addValidationError(vm, errors, errCount);
					}
					String regex ="[^\\u0000-\\u001F\\u180E\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2008\\u2009\\u200A\\u200B\\u2028\\u2029\\u205F\\u3000]*";
					try {
						ValidationUtils.validateString("Enum property value name", v.getName(), 0, 1024 , false, regex, false);
					}
					catch (ValidationException ve) {
						vm =  new ValidationMessage(ve.getMessage(), v.getId(), v.getName(), false, v.getXmlColumnNumber(), v.getXmlRowNumber());
						errCount = addValidationError(vm, errors, errCount);
					}
					if (v.getId() != null && v.getId().equals(defaultValue)) {
						defaultFound = true;
					}
				}

				if (defaultValue != null && !defaultValue.isEmpty()
						&& !defaultValue.contains("${") && !defaultFound) {
					errorMsg = messageSource.getMessage("ProcessDefinitionService.defaultEnumValueInvalid.msg",new Object[] {id });
					vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
					errCount = addValidationError(vm, errors, errCount);
				}
			}
		}

		else if ("string".equals(type)) {
			if (defaultValue != null && !defaultValue.isEmpty() && !defaultValue.contains("${")) {
				try {
					ValidationUtils.validateString("String property value", defaultValue, 0, 1024 , false, null, false);
				} catch (ValidationException ve) {
					vm =  new ValidationMessage(ve.getMessage(), fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
					errCount = addValidationError(vm, errors, errCount);
				}
			}
		}
		else if ("boolean".equals(type)) {

			if (defaultValue != null && !defaultValue.isEmpty() && !defaultValue.contains("${")) {

				if (!(defaultValue.equals("true")) && !(defaultValue.equals("false"))) {
					errorMsg = messageSource.getMessage("ProcessDefinitionService.invalidBooleanValue.msg");
					vm = new ValidationMessage(errorMsg, fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
					errCount = addValidationError(vm, errors, errCount);
				}
			}
		}
		else if ("long".equals(type)) {
			if (defaultValue != null && !defaultValue.isEmpty() && !defaultValue.contains("${")) {
				try {
					ValidationUtils.validNumericAttributeValue(fp.getName(),defaultValue);
				} catch (ValidationException ve) {
					vm =  new ValidationMessage(ve.getMessage(), fp.getId(), fp.getName(), false, fp.getXmlColumnNumber(), fp.getXmlRowNumber());
					errCount = addValidationError(vm, errors, errCount);
				}
			}
		}
	} //end formprop loop
	return errCount;
}

private int validateDataObjectsWithFormProps (StringDataObject dataObj, int errorCount, List<ValidationMessage> errors, List<FormProperty> allProps) {
	if (dataObj == null) {
		return 0;
	}
	String dataObjId = dataObj.getId();
	String errorMsg = null;
	ValidationMessage vm = null;
	int errCount = errorCount;

	if (dataObjId != null) {
		if (!isValidId(dataObjId) ) {   //checks for spaces & invalid chars
			errorMsg = messageSource.getMessage("ProcessDefinitionService.idIsInvalid.msg");   // reuse idIsInvalid msg
			vm =  new ValidationMessage(errorMsg, dataObj.getId(), dataObj.getName(), false, dataObj.getXmlColumnNumber(), dataObj.getXmlRowNumber());
			errCount = addValidationError(vm, errors, errCount);
		}

		else if (dataObjId.startsWith("sas_")) {
			errorMsg = messageSource.getMessage("ProcessDefinitionService.invalidDataObjId.msg");
			vm =  new ValidationMessage(errorMsg, dataObj.getId(), dataObj.getName(), false, dataObj.getXmlColumnNumber(), dataObj.getXmlRowNumber());
			errCount = addValidationError(vm, errors, errCount);
		}
		for (FormProperty fp : allProps) {
			String id = fp.getId();
			String variable = fp.getVariable();

			if (dataObjId.equals(id) || dataObjId.equals(variable)) {
				errorMsg = messageSource.getMessage("ProcessDefinitionService.dataObjIdSameAsFormPropId.msg");
				vm =  new ValidationMessage(errorMsg, dataObj.getId(), dataObj.getName(), false, dataObj.getXmlColumnNumber(), dataObj.getXmlRowNumber());
				errCount = addValidationError(vm, errors, errCount);
				break;
			}
		}
	}
	return errCount;
}

private int checkForInfiniteLoops (FlowElement fe, Process process,
								   int errorCount, List<ValidationMessage> sddErrors) {

	FlowElement targetElement;
	List<SequenceFlow> outgoingFlows = null;
	String sourceId = fe.getId();
	int errCount = errorCount;

	if (fe instanceof IntermediateCatchEvent) {
		IntermediateCatchEvent ice = (IntermediateCatchEvent)fe;
		outgoingFlows = ice.getOutgoingFlows();
	}
	else if (fe instanceof  Gateway) {
		Gateway g = (Gateway)fe;
		outgoingFlows = g.getOutgoingFlows();
	}
	Set<String> infiniteLoopIds = new HashSet<String>(0);
	String errorMsg = null;
	ValidationMessage vm = null;

	if (outgoingFlows != null) {
		for (SequenceFlow oflow : outgoingFlows) {
			String targetRef = oflow.getTargetRef();
			if (targetRef != null) {
				targetElement = process.getFlowElement(targetRef);
				String target1Id = targetElement.getId();

				if (sourceId.equals(target1Id)) {
					if (!infiniteLoopIds.contains(sourceId)) {
						errorMsg = messageSource.getMessage(
								"ProcessDefinitionService.infiniteLoop.msg",
								new Object[] { sourceId });
						vm = new ValidationMessage(errorMsg, oflow.getId(),
								oflow.getName(), false,
								oflow.getXmlColumnNumber(), oflow.getXmlRowNumber());
						errCount = addValidationError(vm, sddErrors,
								errorCount);
						infiniteLoopIds.add(sourceId);
					}
				}

				if (!sourceId.equals(target1Id)) {
					boolean isTrigger = false;

					if (targetElement instanceof IntermediateCatchEvent) {
						IntermediateCatchEvent ice = (IntermediateCatchEvent) targetElement;
						if (!ice.getEventDefinitions().isEmpty() &&
								(ice.getEventDefinitions().get(0) instanceof TimerEventDefinition ||
								ice.getEventDefinitions().get(0) instanceof SignalEventDefinition)) {
							isTrigger = true;
						}
						List<SequenceFlow> outFlows2 = ice.getOutgoingFlows();
						for (SequenceFlow oflow2 : outFlows2) {
							String target2Id = oflow2.getTargetRef();
							if (target2Id.equals(sourceId) && isTrigger) {
								if (!infiniteLoopIds.contains(sourceId)) {
									errorMsg = messageSource
											.getMessage(
													"ProcessDefinitionService.infiniteLoopIndirect.msg",
													new Object[] { sourceId });
									vm = new ValidationMessage(
											errorMsg, oflow2.getId(),
											oflow2.getName(), false,
											oflow2.getXmlColumnNumber(),
											oflow2.getXmlRowNumber());
									errCount = addValidationError(vm,
											sddErrors, errorCount);
									infiniteLoopIds.add(sourceId);
									infiniteLoopIds.add(target2Id);
									break;
								}
							}
						}
					}
				}
			}
		}
	}
	return errCount;
}

private int checkForMultipleTimers (EventGateway eg, Process process, int errorCount, List<ValidationMessage> sddErrors) {
	int errCount = errorCount;
	String errorMsg = null;
	FlowElement targetElement;
	int numTimerDefs = 0;

	if (eg != null) {
		List<SequenceFlow> outgoingFlows = eg.getOutgoingFlows();

		for (SequenceFlow oflow : outgoingFlows) {
			String targetRef = oflow.getTargetRef();
			if (targetRef != null) {
				targetElement = process.getFlowElement(targetRef);

				if (targetElement instanceof IntermediateCatchEvent) {
					IntermediateCatchEvent ice = (IntermediateCatchEvent) targetElement;
					if (!ice.getEventDefinitions().isEmpty()) {
						EventDefinition eventDef = ice.getEventDefinitions().iterator().next();
						if (eventDef instanceof TimerEventDefinition) {
							numTimerDefs++;
						}
					}
				}
			}
		}
		if (numTimerDefs > 1) {
			errorMsg = messageSource.getMessage("ProcessDefinitionService.eventGatewayHasMultipleTimers.msg");
			ValidationMessage vm = new ValidationMessage(errorMsg, eg.getId(), eg.getName(), true, eg.getXmlColumnNumber(), eg.getXmlRowNumber());
			errCount = addValidationError (vm, sddErrors, errCount);
		}
	}
	return errCount;
}



private int validateConditionExpressionAfterCallActivity(List<ValidationMessage> warnings, int warningCount, CallActivity ca, List<SequenceFlow> gatewayOutgoingFlows) {
	int warnCount = warningCount;

	for(SequenceFlow goflow : gatewayOutgoingFlows) {
		String gConditionExpression = goflow.getConditionExpression();
		if (gConditionExpression != null && !gConditionExpression.isEmpty()) {
			if (!gConditionExpression.contains(ca.getId())) {
				String warningMsg = messageSource.getMessage("ProcessDefinitionService.warningForOutgoingFlowWithoutCallActivityId.msg", new Object[] { ca.getId() });
				ValidationMessage vm = new ValidationMessage(warningMsg, goflow.getId(), goflow.getName(), true,
						goflow.getXmlColumnNumber(), goflow.getXmlRowNumber());
				warnCount = addValidationWarning(vm, warnings, warnCount);
			}
			if (ValidationUtils.hasUnbalancedBraces(gConditionExpression)) {
				String warningMsg = messageSource.getMessage("ProcessDefinitionService.warningForSeqFlowWithExprAndUnbalancedBraces.msg");
				ValidationMessage vm = new ValidationMessage(warningMsg, goflow.getId(), goflow.getName(), true,
						goflow.getXmlColumnNumber(), goflow.getXmlRowNumber());
				warnCount = addValidationWarning(vm, warnings, warnCount);

			}
		}
	}
	return warnCount;
}

private InputStream getDepotFileStream(String repositoryPath, String version)
		throws ObjectNotFoundException, IOException {

	DepotFile file = getDepotFile(repositoryPath, version);
	InputStream is = null;

	if(version == null) {
		is = depotFileService.getStream(file);
	} else {
		is = depotFileVersioningService.getStreamByVersion(file, version);
	}
	return is;
}

private DepotFile getDepotFile(String repositoryPath, String version)
		throws ObjectNotFoundException {

	DepotNode depotNode = null;

	if(version == null || version.isEmpty()) {
		depotNode = depotService.getByPath(repositoryPath);
	} else {
		depotNode = depotVersioningService.getVersionByPath(repositoryPath, version);
	}
	if(depotNode != null && depotNode instanceof DepotFile){
		return (DepotFile) depotNode;
	}

	throw new ObjectNotFoundException("Specified path is not a valid file path in the repository");
}


private void doSuspendProcessDefinition(String processDefinitionId, boolean includeInstances)
		throws InvalidProcessDefinitionStateException, ProcessDefinitionNotFoundException {
	ProcessDefinition processDef = doGetActivitiProcessDefinitionById(processDefinitionId);

	if (processDef.isSuspended()) {
		String msg = "Specified process definition is already in suspended state";
		throw new InvalidProcessDefinitionStateException(msg, msg, processDefinitionId);
	}

	clearAllFutureActivationOrSuspensionByProcessDefinition(processDefinitionId);
	repositoryService.suspendProcessDefinitionById(processDefinitionId, includeInstances, null);
}

private void doSuspendProcessDefinitionByKey(String key, boolean includeInstances, boolean throwExceptionIfAlreadyActive)
		throws InvalidProcessDefinitionStateException {

	List<ProcessDefinition> processDefs = getActiveProcessDefinitionsByKey(key);
	if (throwExceptionIfAlreadyActive && (processDefs == null || processDefs.isEmpty())) {
		String msg = "Specified process definition is already in suspended state";
		throw new InvalidProcessDefinitionStateException(msg, msg, key);
	}

	for (ProcessDefinition processDef : processDefs) {
		repositoryService.suspendProcessDefinitionById(processDef.getId(), includeInstances, null);
	}
}

private void doActivateProcessDefinition(String processDefinitionId, boolean includeInstances)
		throws InvalidProcessDefinitionStateException, ProcessDefinitionNotFoundException {
	ProcessDefinition processDef = doGetActivitiProcessDefinitionById(processDefinitionId);

	if (!processDef.isSuspended()) {
		String msg = "Specified process definition is already in activated state";
		throw new InvalidProcessDefinitionStateException(msg, msg, processDefinitionId);
	}

	clearAllFutureActivationOrSuspensionByProcessDefinition(processDefinitionId);
	repositoryService.activateProcessDefinitionById(processDefinitionId, includeInstances, null);
}

private void doActivateProcessDefinitionByKey(String key, boolean includeInstances, boolean throwExceptionIfAlreadyActive)
		throws InvalidProcessDefinitionStateException {

	List<ProcessDefinition> processDefs = getSuspendedProcessDefinitionsByKey(key);

	if (throwExceptionIfAlreadyActive && (processDefs == null || processDefs.isEmpty())) {
		String msg = "Specified process definition is already in activated state";
		throw new InvalidProcessDefinitionStateException(msg, msg, key);
	}

	for (ProcessDefinition processDef : processDefs) {
		repositoryService.activateProcessDefinitionById(processDef.getId(), includeInstances, null);
	}
}

private ProcessDefinition doGetActivitiProcessDefinitionById(String identifier)
		throws ProcessDefinitionNotFoundException {
	ProcessDefinition apd = null;
	try {
		apd = repositoryService.getProcessDefinition(identifier);
	} catch (ActivitiObjectNotFoundException e) {
		// the process definition could not be found
		throw new ProcessDefinitionNotFoundException(
				"The process definition could not be found: " + ActivitiWorkflowServiceUtil.getProcessNameFromId(identifier));
	}
	return apd;
}

/**
 * Post deploy steps to store additional process related information
 */
private com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition doPostDeployActions(Deployment deployment,
																					  Set<DeploymentContextType> contextTypes, String comments,
																					  String repositorySourcePath, String repositorySourceVersion)
		throws HlsWorkflowException, ProcessDefinitionNotFoundException {

	ProcessDefinition apd = getActivitiProcessDefinitionByDeploymentId(deployment.getId());

	if (apd == null) {
		String message = messageSource.getMessage("ProcessDefinitionService.deploy.status.error.invalidSourceResource.msg");
		throw new ProcessFlowDeploymentException(message);
	}

	com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDef = processDefinitionDao.create(apd.getId(),
			ClientSecurityContext.getCurrentUserId(), deployment.getDeploymentTime(), contextTypes, comments,
			repositorySourcePath, repositorySourceVersion);

	// Audit deployment action:
	AuditInfo aiDeployed = auditor.generateAuditInfoWithDetails("deployed", null,
			TaskAuditHelper.getNameWithIdForAuditRecord(processDef.getName(), processDef.getKey()), null, processDef);

	AuditInfo aiActivated = auditor.generateAuditInfoWithDetails("activated", null,
			TaskAuditHelper.getNameWithIdForAuditRecord(processDef.getName(), processDef.getKey()), null, processDef);



	String stringType = AttributeDefinition.AttributeType.STRING.name();

	if (processDef.getName() != null && !processDef.getName().isEmpty()) {
		aiDeployed.addDetail(stringType, "name", "Name", null, processDef.getName());
	}
	aiDeployed.addDetail(stringType, "XMLFile.Name", "XMLFile.Name", null, PathUtils.getName(processDef.getSourcePath()));
	String sourceVersion = processDef.getSourceVersion();
	if (sourceVersion == null) {
		sourceVersion = "-";
	}
	aiDeployed.addDetail(stringType, "XMLFile.Version", "XMLFile.Version", null, sourceVersion);
	aiDeployed.addDetail(stringType, "XMLFile.Location", "XMLFile.Location", null, PathUtils.getParentPath(processDef.getSourcePath()));

	String deployComment = processDef.getComments();
	if (deployComment != null && !deployComment.isEmpty()) {
		aiDeployed.addDetail(stringType, "Comment", "Comment", null, deployComment);
	}
	int version = Integer.valueOf(processDef.getVersion()).intValue();
	String previousVersionNum = null;
	String oldContexts = null;

	if (version > 1) {
		previousVersionNum = Integer.toString(version - 1);
		com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition previousVersion = getProcessDefinitionByKeyAndVersion(processDef.getKey(), previousVersionNum);
		if (previousVersion != null) {
			oldContexts = ActivitiWorkflowServiceUtil.getContextsFromContextTypes(
					CollectionUtils.asSortedList(previousVersion.getContexts()));
		}
	}

	String newContexts = ActivitiWorkflowServiceUtil.getContextsFromContextTypes(
			CollectionUtils.asSortedList(processDef.getContexts()));

	if (oldContexts == null || (!oldContexts.equals(newContexts))) {
		aiDeployed.addDetail(stringType, "Contexts", "Contexts", oldContexts, newContexts);
	}

	aiDeployed.addDetail(stringType, "Deployed Version", "Deployed Version", previousVersionNum, processDef.getVersion());

	eventSender.send(new TransactionalEvent(
			new ProcessDefinitionEvent.ProcessDefinitionDeployEvent(processDef, Arrays.asList(aiDeployed, aiActivated)),
			new ProcessDefinitionEvent.ProcessDefinitionDeployPostEvent(processDef, Arrays.asList(aiDeployed, aiActivated))));

	return processDef;
}


@Transactional(readOnly = true)
public com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition getProcessDefinitionByKeyAndVersion(String key, String version)
			throws ProcessDefinitionNotFoundException {
	Assert.hasLength(key, "Process Definition ID is required for getting process definition by ID and version");
	Assert.hasLength(version, "Process Definition Version is required for getting process definition by ID and version");

	com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition rval = null;

	ProcessDefinition apd = repositoryService.createProcessDefinitionQuery().processDefinitionKey(key)
			.processDefinitionVersion(Integer.valueOf(version)).singleResult();
	rval = getProcessDefinitionByIdentifier(apd.getId());

	return rval;
}

@Transactional(rollbackFor = HlsWorkflowException.class)
public void deleteProcessDefinitionDeployment(com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDefinition)
		throws ProcessDefinitionNotFoundException, HlsWorkflowException {

	Assert.notNull(processDefinition, "Process definition is required for delete.");
	Assert.hasText(processDefinition.getIdentifier(), "Process definition must have a valid identifier for delete.");

	accessDecisionManager.checkPrivilege(ProcessFlowDefinitionPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS );

	try {
		repositoryService.deleteDeployment(processDefinition.getDeploymentId());
		processDefinitionDao.delete(processDefinition.getIdentifier());
	} catch (Exception e) {
		throw new HlsWorkflowException("An error occurred while deleting process flow definition, cause="
				+ e.getMessage());
	}
}


@Override
@Transactional(rollbackFor = HlsWorkflowException.class,
		noRollbackFor = ProcessDefinitionNotFoundException.class)
public void deleteProcessDefinitionDeploymentsByKey(String key)throws ProcessDefinitionNotFoundException, HlsWorkflowException {
	Assert.hasText(key, "Process Definition ID is required for deleting process definition deployment by ID and version");

	accessDecisionManager.checkPrivilege(ProcessFlowDefinitionPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS );

	List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> processDefs = getProcessDefinitionsByKey(key);

	if (processDefs.isEmpty()) {
		throw new ProcessDefinitionNotFoundException(
				"The process definition could not be found: " + key);
	}




	com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDef = processDefs.get(0);
	AuditInfo ai = AuditUtils.generateAuditInfo(processDef, null,
			TaskAuditHelper.getNameWithIdForAuditRecord(processDef.getName(), processDef.getKey()),
			"deleted");

	eventSender.send(new TransactionalEvent(new ProcessDefinitionEvent.ProcessDefinitionDeleteEvent(processDef, Arrays.asList(ai)),
			new ProcessDefinitionEvent.ProcessDefinitionDeletePostEvent(processDef, Arrays.asList(ai))));

	for (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition def : processDefs) {
		try {
			repositoryService.deleteDeployment(def.getDeploymentId());
			processDefinitionDao.delete(def.getIdentifier());
		} catch (ProcessDefinitionReferencedException e) {
			throw new HlsWorkflowException(e.getMessage());

		} catch (Exception e) {
			throw new HlsWorkflowException("An error occurred while deleting process flow definition, cause="
							+ e.getMessage());
		}
	}
}

@Transactional(rollbackFor = ProcessFlowDeploymentException.class)
public com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition deployProcessDefinitionFromRepository(String repositoryPath,
																									   String version, Set<DeploymentContextType> contextTypes, String comments)
		throws ProcessFlowDeploymentException, ObjectNotFoundException, IOException, ValidationException {

	accessDecisionManager.checkPrivilege(ProcessFlowDefinitionPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS );
	Assert.notEmpty(contextTypes, "Context is required for deploying process definition flow");
	if (comments != null){
		ValidationUtils.validateMultiLineString("Comment",comments, 0, 256 , false);
	}
	com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDef = null;
	try {
		ValidationResult result = validateProcessDefinitionInRepository(repositoryPath, version);
		if (result.getErrorCount() > 0) {
			throw new ValidationException(
					"Resource specified for process definition flow deployment contains validation errors");
		}
		// Reactivate suspended versions of the key and deploy the new process definition
		String key = result.getProcessDefinitionId();
		doActivateProcessDefinitionByKey(key, false, false);
		processDef = doDeployProcessDefinition(repositoryPath, version, contextTypes, comments, repositoryPath, version);

	} catch (ValidationException e) {
		throw new ProcessFlowDeploymentException("Failed to deploy process flow definition due to a validation error. "+
			"cause=" + e.getLocalizedMessage());
	} catch (ObjectNotFoundException e) {
		throw new ProcessFlowDeploymentException(
				"Failed to deploy process flow definition because the specified source resource does not exist");
	} catch (Exception e) {
		throw new ProcessFlowDeploymentException("An error occurred while deploying process flow definition, cause="
				+ e.getMessage());
	}
	return processDef;
}

@Transactional(readOnly = true)
public List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> getAllProcessDefinitions() {
	ProcessDefinitionQuery query = repositoryService
			.createProcessDefinitionQuery().orderByProcessDefinitionKey().asc().latestVersion();

	List<ProcessDefinition> definitions = query.list();
	List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> processDefinitions = new ArrayList<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition>();
	for (ProcessDefinition apd : definitions) {
		com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDef = doFindProcessDefinition(apd.getId());
		if (processDef != null) {
			processDefinitions.add(processDef);
		}
	}
	return processDefinitions;
}


@Transactional
public com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition updateProcessDefinitionCategory(
		String processDefinitionIdentifier, Set<DeploymentContextType> contextTypes)
		throws ProcessDefinitionNotFoundException {
	Assert.hasText(processDefinitionIdentifier,
			"Process definition identifier is required for getting task definitions");

	Assert.notEmpty(contextTypes, "Context is required for updating a process definition flow");

	accessDecisionManager.checkPrivilege(ProcessFlowDefinitionPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS );


	com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition updatedDef = null;
	com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition origDef = getProcessDefinitionByIdentifier(processDefinitionIdentifier);

	Set<DeploymentContextType> oldContexts = origDef.getContexts();

	// new set of distinct contexts passed, and if contexts are different, upate
	if (oldContexts != null && (!oldContexts.equals(contextTypes))) {
		updatedDef = processDefinitionDao.updateContexts(processDefinitionIdentifier, contextTypes,
				ClientSecurityContext.getCurrentUserId(), new Date(), origDef.getRevision());

		AuditInfo aiUpdateded = auditor.generateAuditInfoWithDetails("updated", null,
				TaskAuditHelper.getNameWithIdForAuditRecord(updatedDef.getName(), updatedDef.getKey()), null,
				updatedDef);

		aiUpdateded.addDetail(AttributeDefinition.AttributeType.STRING.name(), "Contexts", "Contexts",
				ActivitiWorkflowServiceUtil.getContextsFromContextTypes(oldContexts),
				ActivitiWorkflowServiceUtil.getContextsFromContextTypes(contextTypes));

		eventSender.send(new TransactionalEvent(
				new ProcessDefinitionEvent.ProcessDefinitionUpdateEvent(updatedDef, origDef, Arrays.asList(aiUpdateded)),
				new ProcessDefinitionEvent.ProcessDefinitionUpdatePostEvent(updatedDef, origDef, Arrays.asList(aiUpdateded))));
		return updatedDef;
	}
	return origDef;
}

@Transactional(readOnly = true)

public List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> getAllSuspendedProcessDefinitions() {
	ProcessDefinitionQuery query = repositoryService
			.createProcessDefinitionQuery().orderByProcessDefinitionName().asc().suspended().latestVersion();
	List<ProcessDefinition> definitions = query.list();
	List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> processDefinitions = new ArrayList<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition>();
	for (ProcessDefinition apd : definitions) {
		com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDef = doFindProcessDefinition(apd.getId());
		if (processDef != null) {
			processDefinitions.add(processDef);
		}
	}
	return processDefinitions;
}

@Transactional(readOnly = true)

public List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> getAllActiveProcessDefinitions() {
	ProcessDefinitionQuery query = repositoryService
			.createProcessDefinitionQuery().orderByProcessDefinitionName().asc().active().latestVersion();
	List<ProcessDefinition> definitions = query.list();
	List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> processDefinitions = new ArrayList<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition>();
	for (ProcessDefinition apd : definitions) {
		com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDef = doFindProcessDefinition(apd.getId());
		if (processDef != null) {
			processDefinitions.add(processDef);
		}
	}
	return processDefinitions;
}

@Transactional(readOnly = true)

public List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> getProcessDefinitionsByKey(String key) {
	Assert.hasText(key, "Valid ID value is required for getting process definitions");
	ProcessDefinitionQuery query = repositoryService
			.createProcessDefinitionQuery();

	List<ProcessDefinition> activitiProcessDefs = query.processDefinitionKey(key).list();
	List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> processDefinitions =
			ActivitiWorkflowServiceUtil.toProcessDefinitions(processDefinitionDao, activitiProcessDefs);

	return processDefinitions;
}

@Transactional(rollbackFor = ProcessDefinitionNotFoundException.class)
public void suspendProcessDefinition(com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDefinition)
		throws InvalidProcessDefinitionStateException, ProcessDefinitionNotFoundException {
	Assert.notNull(processDefinition, "Process definition is required for suspend");

	accessDecisionManager.checkPrivilege(ProcessFlowDefinitionPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS );

	doSuspendProcessDefinition(processDefinition.getIdentifier(), false);

	processDefinitionDao.updateModificationDetails(processDefinition.getIdentifier(),
			ClientSecurityContext.getCurrentUserId(), new Date(), processDefinition.getRevision());

	AuditInfo aiSuspended = auditor.generateAuditInfoWithDetails("suspended", null,
			TaskAuditHelper.getNameWithIdForAuditRecord(processDefinition.getName(), processDefinition.getKey()),
			null, processDefinition);

	eventSender.send(new TransactionalEvent(
			new ProcessDefinitionEvent.ProcessDefinitionSuspendEvent(processDefinition, Arrays.asList(aiSuspended)),
			new ProcessDefinitionEvent.ProcessDefinitionSuspendPostEvent(processDefinition, Arrays.asList(aiSuspended))));

}

@Transactional(rollbackFor = ProcessDefinitionNotFoundException.class)
public void suspendProcessDefinitionAndInstances(com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDefinition)
		throws InvalidProcessDefinitionStateException, ProcessDefinitionNotFoundException {
	Assert.notNull(processDefinition, "Process definition is required for suspend");

	accessDecisionManager.checkPrivilege(ProcessFlowDefinitionPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS );
	doSuspendProcessDefinition(processDefinition.getIdentifier(), true);
}

@Transactional(rollbackFor = ProcessDefinitionNotFoundException.class)
public void suspendProcessDefinitionByKey(String key)
		throws InvalidProcessDefinitionStateException, ProcessDefinitionNotFoundException {
	Assert.hasText(key, "Process definition ID is required for suspend");

	accessDecisionManager.checkPrivilege(ProcessFlowDefinitionPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS );

	com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDefinition = getLatestVersionOfProcessDefinitionByKey(key);
			if (processDefinition != null) {
				doSuspendProcessDefinitionByKey(key,  false, true);
				processDefinitionDao.updateModificationDetails(processDefinition.getIdentifier(),
						ClientSecurityContext.getCurrentUserId(), new Date(), processDefinition.getRevision());
				AuditInfo aiSuspended = auditor.generateAuditInfoWithDetails("suspended", null,
						TaskAuditHelper.getNameWithIdForAuditRecord(processDefinition.getName(), processDefinition.getKey()),
						null, processDefinition);

				eventSender.send(new TransactionalEvent(
						new ProcessDefinitionEvent.ProcessDefinitionSuspendEvent(processDefinition, Arrays.asList(aiSuspended)),
						new ProcessDefinitionEvent.ProcessDefinitionSuspendPostEvent(processDefinition, Arrays.asList(aiSuspended))));
				return;
			}
			throw new ProcessDefinitionNotFoundException(
					"The process definition could not be found: " + key);
}

@Transactional(rollbackFor = ProcessDefinitionNotFoundException.class)
public void activateProcessDefinition(com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDefinition)
		throws InvalidProcessDefinitionStateException, ProcessDefinitionNotFoundException {
	Assert.notNull(processDefinition, "Process definition is required for activate");
	accessDecisionManager.checkPrivilege(ProcessFlowDefinitionPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS );
	doActivateProcessDefinition(processDefinition.getIdentifier(), false);

	processDefinitionDao.updateModificationDetails(processDefinition.getIdentifier(),
			ClientSecurityContext.getCurrentUserId(), new Date(), processDefinition.getRevision());

	AuditInfo aiActivated = auditor.generateAuditInfoWithDetails("activated", null,
			TaskAuditHelper.getNameWithIdForAuditRecord(processDefinition.getName(), processDefinition.getKey()),
			null, processDefinition);


	eventSender.send(new TransactionalEvent(
			new ProcessDefinitionEvent.ProcessDefinitionActivateEvent(processDefinition, Arrays.asList(aiActivated)),
			new ProcessDefinitionEvent.ProcessDefinitionActivatePostEvent(processDefinition, Arrays.asList(aiActivated))));

}

@Transactional(rollbackFor = ProcessDefinitionNotFoundException.class)
public void activateProcessDefinitionByKey(String key)
		throws InvalidProcessDefinitionStateException, ProcessDefinitionNotFoundException {
	Assert.hasText(key, "Process definition ID is required for activate");

	accessDecisionManager.checkPrivilege(ProcessFlowDefinitionPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS );

	com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDefinition = getLatestVersionOfProcessDefinitionByKey(key);
	if (processDefinition != null) {
		doActivateProcessDefinitionByKey(key, false, true);

		processDefinitionDao.updateModificationDetails(processDefinition.getIdentifier(),
				ClientSecurityContext.getCurrentUserId(), new Date(), processDefinition.getRevision());

		AuditInfo aiActivated = auditor.generateAuditInfoWithDetails("activated", null,
				TaskAuditHelper.getNameWithIdForAuditRecord(processDefinition.getName(), processDefinition.getKey()),
				null, processDefinition);

		eventSender.send(new TransactionalEvent(
				new ProcessDefinitionEvent.ProcessDefinitionActivateEvent(processDefinition, Arrays.asList(aiActivated)),
				new ProcessDefinitionEvent.ProcessDefinitionActivatePostEvent(processDefinition, Arrays.asList(aiActivated))));
		return;
	}

	throw new ProcessDefinitionNotFoundException(
			"The process definition could not be found: " + key);
}

@Transactional(rollbackFor = ProcessDefinitionNotFoundException.class)
public void activateProcessDefinitionAndInstances(com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDefinition)
		throws InvalidProcessDefinitionStateException, ProcessDefinitionNotFoundException {
	Assert.notNull(processDefinition, "Process definition is required for activate");
	accessDecisionManager.checkPrivilege(ProcessFlowDefinitionPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS );
	doActivateProcessDefinition(processDefinition.getIdentifier(), true);
}

@Transactional(readOnly = true)
public List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> getProcessDefinitionsByType(DeploymentContextType type)
		throws HlsWorkflowException, ProcessDefinitionNotFoundException {
	Assert.notNull(type, "Process definition type is required for getting process definitions by type");

	List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> rval = new ArrayList<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition>(0);
	List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> allDefs = getAllActiveProcessDefinitions();

	for (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition pd : allDefs) {
		if(pd.getContexts().contains(type)) {
			rval.add(pd);
		}
	}
	return rval;
}


@Override
@Transactional(readOnly = true)
public com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition getProcessDefinitionByIdentifier(String identifier)
		throws ProcessDefinitionNotFoundException {
	Assert.hasText(identifier, "Process definition identifier is required for getting process definition by identifier");
	com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition pd = processDefinitionDao.findByIdentifier(identifier);
	if (pd == null) {
		throw new ProcessDefinitionNotFoundException("The process definition could not be found: "
				+ ActivitiWorkflowServiceUtil.getProcessNameFromId(identifier));
	}
	return pd;
}

@Transactional(readOnly = true)
public com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition getLatestVersionOfProcessDefinitionByKey(String key)
		throws ProcessDefinitionNotFoundException {
	Assert.hasText(key, "Process definition ID is required for getting process definition by key");

	com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition rval = null;
	ProcessDefinition apd = repositoryService
			.createProcessDefinitionQuery().processDefinitionKey(key).latestVersion().singleResult();
	if (apd != null) {
		rval = getProcessDefinitionByIdentifier(apd.getId());
	} else {
		throw new ProcessDefinitionNotFoundException(
				"The process definition could not be found: " + key);
	}
	return rval;
}

@Override
@Transactional(readOnly = true)
public com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition getLatestVersionOfProcessDefinitionByKeyByState(String key, ProcessDefinitionDescriptor.WorkflowStatus state)
		throws ProcessDefinitionNotFoundException {
	Assert.hasText(key, "Process definition ID is required for getting process definition");

	ProcessDefinition apd = null;
	com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition rval = null;
	if (state == ProcessDefinitionDescriptor.WorkflowStatus.ACTIVE) {
		apd = repositoryService.createProcessDefinitionQuery()
				.processDefinitionKey(key).active().latestVersion().singleResult();
	} else {
		apd = repositoryService.createProcessDefinitionQuery()
				.processDefinitionKey(key).suspended().latestVersion().singleResult();
	}
	if (apd != null) {
		rval = getProcessDefinitionByIdentifier(apd.getId());
	}
	return rval;
}

/**
 * @param workspacePath the path to the bpmn xml file in a user's workspace
 */
@Transactional(readOnly = true)

public ValidationResult validateProcessDefinitionInWorkspace(String workspacePath) throws WorkspaceItemNotFoundException, IOException {
	Assert.hasText(workspacePath, "Workspace path is required for validating process definition in workspace");
	ValidationResult validationResult = null;
	validateBpmnResourceWorkspacePath(workspacePath);

	Workspace userWorkspace = userResourceService.getUserWorkspace(
			new UserDescriptor(ClientSecurityContext.getCurrentUserId()));

	try (InputStream is = workspaceFileService.getStreamByPath(userWorkspace, workspacePath)) {
		validationResult = doValidateProcessDefinition(is);
	}

	return validationResult;
}

@Transactional(readOnly = true)

public ValidationResult validateProcessDefinitionInRepository(String repositoryPath, String version)
		throws IOException, ObjectNotFoundException {
	validateBpmnResourceRepositoryPath(repositoryPath);
	ValidationResult validationResult = null;
	try (InputStream is = getDepotFileStream(repositoryPath, version)) {
		validationResult = doValidateProcessDefinition(is);
	}
	return validationResult;
}

@Transactional(readOnly = true)

public boolean isValidBPMN20XMLInRepository(String repositoryPath, String version) throws ObjectNotFoundException {
	boolean rval = false;
	try {
		try (InputStream is = getDepotFileStream(repositoryPath, version)) {
			ValidationResult validationResult = doValidateProcessDefinition(is);
			if (validationResult != null && (validationResult.getErrorCount() == 0)) {
				return true;
			}
		}
	} catch (ValidationException e) {
		return false;
	} catch (IOException e) {
		return false;
	}
	return rval;
}

@Override
@Transactional(readOnly = true, rollbackFor = ProcessDefinitionNotFoundException.class)

public List<TaskDefinition> getTaskDefinitions(String processDefinitionId) throws ProcessDefinitionNotFoundException {
	Assert.hasText(processDefinitionId, "Process definition identifier is required for getting task definitions");
	List<TaskDefinition> taskDefs = new ArrayList<TaskDefinition>();
	ProcessDefinitionEntity processDefinition = null;
	try {
		processDefinition = (ProcessDefinitionEntity)
				((RepositoryServiceImpl) repositoryService).getDeployedProcessDefinition(processDefinitionId);
	} catch (ActivitiObjectNotFoundException e) {
		// the process definition could not be found
		throw new ProcessDefinitionNotFoundException(
				"The process definition could not be found: " + ActivitiWorkflowServiceUtil.getProcessNameFromId(processDefinitionId));
	}
	if (processDefinition != null) {
		for (ActivityImpl activity : processDefinition.getActivities()) {
			addTaskDefsOfActivity(activity, taskDefs);
		}
	}
	return taskDefs;
}

@Override
@Transactional(readOnly = true, rollbackFor = ProcessDefinitionNotFoundException.class)
public List<FlowElementDefinition> getFlowElementDefinitions(String processDefinitionId)
		throws ProcessDefinitionNotFoundException {
	Assert.hasText(processDefinitionId, "Process definition identifier is required for getting task definitions");
	List<FlowElementDefinition> defs = new ArrayList<FlowElementDefinition>();
	ProcessDefinitionEntity processDefinition = null;
	try {
		processDefinition = (ProcessDefinitionEntity)
				((RepositoryServiceImpl)repositoryService).getDeployedProcessDefinition(processDefinitionId);
	} catch (ActivitiObjectNotFoundException e) {
		// the process definition could not be found
		throw new ProcessDefinitionNotFoundException(
				"The process definition could not be found: " + ActivitiWorkflowServiceUtil.getProcessNameFromId(processDefinitionId));
	}

	if (processDefinition != null) {
		BpmnModel model = repositoryService.getBpmnModel(processDefinitionId);
		if (processDefinition.getActivities() != null) {
			for (ActivityImpl activity : processDefinition.getActivities()) {
				addFlowElementDefsOfActivity(activity, defs, model);
			}
		}
	}
	return defs;
}


@Override
@Transactional(readOnly = true, rollbackFor = ProcessDefinitionNotFoundException.class)
public TaskDefinition getTaskDefinition(String processDefinitionId, String taskKey)
		throws ProcessDefinitionNotFoundException {
	Assert.hasText(processDefinitionId, "Process definition identifier is required for getting task definition");
	Assert.hasText(taskKey, "Task ID is required for getting task definition");

	TaskDefinition rval = null;
	try {
		ProcessDefinitionEntity processDefinition = (ProcessDefinitionEntity)
				((RepositoryServiceImpl)repositoryService).getDeployedProcessDefinition(processDefinitionId);

		if (processDefinition != null) {
			for (ActivityImpl activity : processDefinition.getActivities()) {
				if (activity.getId().equals(taskKey)) {
					String activityType = (String)activity.getProperty("type");
					if(activityType.endsWith("Task") || activityType.equals("callActivity")) {
						rval = ActivitiWorkflowServiceUtil.toTaskDefinition(activity);
					}
					break;
				}
			}
		}
	} catch (ActivitiObjectNotFoundException e) {
		// the process definition could not be found
		throw new ProcessDefinitionNotFoundException(
				"The process definition could not be found: " + ActivitiWorkflowServiceUtil.getProcessNameFromId(processDefinitionId));
	}
	return rval;
}

@Override
@Transactional(readOnly = true, rollbackFor = ProcessDefinitionNotFoundException.class)
public FlowElementDefinition getFlowElementDefinition(String processDefinitionId,  String elementID)
		throws ProcessDefinitionNotFoundException {
	Assert.hasText(processDefinitionId, "Process definition identifier is required for getting task definition");
	Assert.hasText(elementID, "Element ID is required for getting flow element definition");

	FlowElementDefinition rval = null;

	try {
		ProcessDefinitionEntity processDefinition = (ProcessDefinitionEntity)
				((RepositoryServiceImpl)repositoryService).getDeployedProcessDefinition(processDefinitionId);

		if (processDefinition != null) {
			BpmnModel model = repositoryService.getBpmnModel(processDefinition.getId());
			if (model != null) {
				FlowElement fe = model.getFlowElement(elementID);
				if (fe != null) {
					for (ActivityImpl activity : processDefinition.getActivities()) {
						String activityType = (String)activity.getProperty("type");

						if (activity.getId().equals(elementID)) {
							if(activityType.endsWith("Task") || activityType.equals("callActivity")) {
								rval = ActivitiWorkflowServiceUtil.toTaskDefinition(activity);
							}
							else if (activityType.equals("intermediateTimer")) {
								rval = ActivitiWorkflowServiceUtil.toIntermediateTimerCatchEventDefinition(activity, fe, model);
							}
							else if (activityType.equals("intermediateSignalCatch")) {
								rval = ActivitiWorkflowServiceUtil.toIntermediateSignalCatchEventDefinition(activity);
							}
							break;
						}
						else if (activityType.equals("eventBasedGateway")) {

							List<FlowElementDefinition> eventGatewayDefs = new ArrayList<FlowElementDefinition>(0);
							ActivitiWorkflowServiceUtil.addEventDefinitionsOfEventGateway(activity, eventGatewayDefs, model);

							for (FlowElementDefinition fed : eventGatewayDefs) {
								if (fed.getIdentifier().equals(elementID)) {
									rval = fed;
									break;
								}
							}
							if (rval != null) {
								break;
							}
						}
					}
				}
			}
		}
	} catch (ActivitiObjectNotFoundException e) {
		// the process definition could not be found
		throw new ProcessDefinitionNotFoundException(
				"The process definition could not be found: " + ActivitiWorkflowServiceUtil.getProcessNameFromId(processDefinitionId));
	}
	return rval;
}

@Transactional(readOnly = true, rollbackFor = ProcessDefinitionNotFoundException.class)
public List<TaskDefinition> getLatestTaskDefinitionsByKey(
		String key) throws ProcessDefinitionNotFoundException {
	Assert.hasText(key, "Process definition ID is required for getting task definitions");

	List<TaskDefinition> taskDefs = new ArrayList<TaskDefinition>();
	ProcessDefinitionEntity processDefinition = null;
	com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition pd = null;
	try {
		pd = getLatestVersionOfProcessDefinitionByKey(key);
		processDefinition = (ProcessDefinitionEntity)
				((RepositoryServiceImpl)repositoryService).getDeployedProcessDefinition(pd.getIdentifier());
	} catch (ActivitiObjectNotFoundException e) {
		// the process definition could not be found
		throw new ProcessDefinitionNotFoundException(
				"The process definition could not be found: " + key);
	}
	if (processDefinition != null) {
		for (ActivityImpl activity : processDefinition.getActivities()) {
			addTaskDefsOfActivity(activity, taskDefs);
		}
	}
	return taskDefs;
}

@Transactional(readOnly = true, rollbackFor = ProcessDefinitionNotFoundException.class)

public List<FlowElementDefinition> getLatestFlowElementDefinitionsByKey(
		String key) throws ProcessDefinitionNotFoundException {
	Assert.hasText(key, "Process definition ID is required for getting task definitions");

	List<FlowElementDefinition> defs = new ArrayList<FlowElementDefinition>();
	ProcessDefinitionEntity processDefinition = null;
	com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition pd = null;
	try {
		pd = getLatestVersionOfProcessDefinitionByKey(key);
		processDefinition = (ProcessDefinitionEntity)
				((RepositoryServiceImpl)repositoryService).getDeployedProcessDefinition(pd.getIdentifier());
	} catch (ActivitiObjectNotFoundException e) {
		// the process definition could not be found
		throw new ProcessDefinitionNotFoundException(
				"The process definition could not be found: " + key);

	}
	if (processDefinition != null) {
		BpmnModel model = repositoryService.getBpmnModel(processDefinition.getId());

		for (ActivityImpl activity : processDefinition.getActivities()) {
			addFlowElementDefsOfActivity(activity, defs, model);
		}
	}
	return defs;
}

@Transactional
public void deleteProcessDefinitionDeploymentIncludeInstances(com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDefinition)
		throws ProcessDefinitionNotFoundException {
	Assert.notNull(processDefinition, "Process Definition is required for delete");

	repositoryService.deleteDeployment(processDefinition.getDeploymentId(), true /*cascade*/);
	processDefinitionDao.delete(processDefinition.getIdentifier());
}

@Override
@Transactional(readOnly = true, rollbackFor = ProcessDefinitionNotFoundException.class)
public ProcessDefinitionDiagram getProcessDefinitionDiagram(String key, String version)
		throws ProcessDefinitionNotFoundException {
	Assert.hasText(key, "Process definition is required for getting diagram information");
	BpmnModel model = null;
	com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition pd = null;
	try {
		Integer versionI = null;
		try {
			versionI = (version == null) ? null : Integer.valueOf(version);
		} catch (NumberFormatException e) {
			throw new ProcessDefinitionNotFoundException(
					"The process definition version " + version + " could not be found: " + key);
		}
		ProcessDefinition apd = null;
		if (versionI == null) {
			apd = repositoryService
					.createProcessDefinitionQuery().processDefinitionKey(key).latestVersion().singleResult();
		} else {
			apd = repositoryService
					.createProcessDefinitionQuery().processDefinitionKey(key)
					.processDefinitionVersion(versionI.intValue()).singleResult();
		}
		if (apd == null) {
			throw new ProcessDefinitionNotFoundException(
					"The process definition could not be found: " + key + ", version=" + version);
		} else {
			pd = getProcessDefinitionByIdentifier(apd.getId());
		}
		model = repositoryService.getBpmnModel(pd.getIdentifier());
	} catch (ActivitiObjectNotFoundException e) {
		// the version could not be found
		throw new ProcessDefinitionNotFoundException(
				"The process definition version could not be found");
	}
	if (model.getFlowLocationMap() == null || model.getFlowLocationMap().isEmpty()) {
		return null;
	}
	return ActivitiWorkflowServiceUtil.toProcessDefinitionDiagram(pd.getIdentifier(), model);
}

@Transactional(readOnly = true, rollbackFor = ProcessDefinitionNotFoundException.class)
public ProcessDefinitionDiagram getLatestProcessDefinitionDiagramByKey(String key)
		throws ProcessDefinitionNotFoundException {
	Assert.hasText(key, "Process definition ID is required for getting diagram information");
	BpmnModel model = null;
	com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition pd = null;
	try {
		pd = getLatestVersionOfProcessDefinitionByKey(key);
		model = repositoryService.getBpmnModel(pd.getIdentifier());
	} catch (ActivitiObjectNotFoundException e) {
		// the process definition could not be found
		throw new ProcessDefinitionNotFoundException(
				"The process definition could not be found: " + key);
	}
	if (model.getFlowLocationMap() == null || model.getFlowLocationMap().isEmpty()) {
		return null;
	}
	return ActivitiWorkflowServiceUtil.toProcessDefinitionDiagram(pd.getIdentifier(), model);
}

@Transactional
public void clearAllFutureActivationOrSuspensionByProcessDefinition(String processDefinitionId) {

	JobQuery jobsQuery  = managementService.createJobQuery().processDefinitionId(processDefinitionId).timers();

	List<Job> jobs = jobsQuery.list();
	for (Job j: jobs) {
		managementService.deleteJob(j.getId());
	}
}

@Override
@Transactional
public boolean existsByKey(String key) {
	Assert.hasText(key, "ID value is required to check existence of process flow definition by ID");
	boolean rval = false;
	if (key != null && !key.isEmpty()) {
		ProcessDefinition apd = repositoryService
				.createProcessDefinitionQuery().processDefinitionKey(key).latestVersion().singleResult();
		if (apd != null) {
			return true;
		}
	}
	return rval;
}

/**
 * Deploy a process definition without triggering any of the validation already done at a more granular level
 */
private com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition doDeployProcessDefinition(String repositoryPath, String version,
																					Set<DeploymentContextType> contextTypes,
																					String comments,
																					String repositorySourcePath, String repositorySourceVersion)
		throws HlsWorkflowException, ObjectNotFoundException, IOException, ProcessDefinitionNotFoundException {
	DeploymentBuilder deploymentBuilder = repositoryService.createDeployment();
	String sourceName = getSourceNameForDeploy(repositoryPath);
	Deployment deployment = null;
	try (InputStream is = getDepotFileStream(repositoryPath, version)) {
		deploymentBuilder.addInputStream(sourceName , is);
		deployment = deploymentBuilder.deploy();
	}
	com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDef = null;
	if (deployment != null) {
		processDef = doPostDeployActions(deployment, contextTypes, comments,
				repositorySourcePath, repositorySourceVersion);
	} else {
		throw new ProcessFlowDeploymentException(
				"A failure occured while deploying process flow definition");
	}
	return processDef;
}


private String getSourceNameForDeploy(String repositoryPath){

	String rval =PathUtils.getName(repositoryPath);

	// keep only the last MAX_NUMBER_CHARACTERS_FOR_SOURCE_NAME characters of the resource name
	if (rval.length()>MAX_NUMBER_CHARACTERS_FOR_SOURCE_NAME) {
		int index = rval.length()-MAX_NUMBER_CHARACTERS_FOR_SOURCE_NAME;
		rval = rval.substring(index);
	}

	return rval;
}

/**
 * Deletes the deployments of the given process definitions and reports the status of each.
 */
public ActionStatus deleteProcessDefinitionDeployments(
		List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> processDefs) {

	Assert.notNull(processDefs, "Process definitions are required");

	ActionStatusHelper helper =
			new ActionStatusHelper(messageSource, new ActionStatus(
					"ProcessDefinitionService.delete.status"));

	List<String> successful = new ArrayList<String>(processDefs.size());

	for (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDef: processDefs) {

		try {
			processDefinitionService.deleteProcessDefinitionDeploymentsByKey(processDef.getKey());
			helper.addActionStatusEntry(processDef.getKey(), "info.ok");
			successful.add(processDef.getKey());
		} catch (ProcessDefinitionReferencedException e) {
			helper.addActionStatusEntry(processDef.getKey(), "error.processDefInUse");
		} catch (ProcessDefinitionNotFoundException e) {
			helper.addActionStatusEntry(processDef.getKey(), "error.processDefMissing");
		} catch (HlsWorkflowException e) {
			helper.addActionStatusEntry(processDef.getKey(),
					"error.deleteError", e.getMessage());
		} catch (Throwable t) {
			log.error("An unexpected error occurred deleting process def: "
					+ processDef.getKey(), t);
			helper.addActionStatusEntry(processDef.getKey(),
					"error.unexpectedError", t.getMessage());
		}
	}

	return helper.endAndGetActionStatus();
}


private List<ProcessDefinition> getSuspendedProcessDefinitionsByKey(String key) {
	Assert.hasText(key, "Valid ID value is required for getting process definitions");
	ProcessDefinitionQuery query = repositoryService
			.createProcessDefinitionQuery();

	List<ProcessDefinition> activitiProcessDefs = query.processDefinitionKey(key).suspended().list();
	return activitiProcessDefs;
}


private List<ProcessDefinition> getActiveProcessDefinitionsByKey(String key) {
	Assert.hasText(key, "Valid ID value is required for getting process definitions");
	ProcessDefinitionQuery query = repositoryService
			.createProcessDefinitionQuery();

	List<ProcessDefinition> activitiProcessDefs = query.processDefinitionKey(key).active().list();
	return activitiProcessDefs;
}

@Override
@Transactional
public void deployProcessDefinitionFromClassPath(String path)
		throws ProcessFlowDeploymentException {
	log.info("Deploying resource from classpath " + path);
	Assert.hasLength(path, "Source classpath resource is required for deploying process definition");
	DeploymentBuilder deploymentBuilder = repositoryService.createDeployment();
	deploymentBuilder = deploymentBuilder.addClasspathResource(path);
	Deployment deployment = deploymentBuilder.deploy();

	if (deployment == null) {
		throw new ProcessFlowDeploymentException(
				"A failure occured while deploying process flow definition: "+path);
	}
}

// A definition that disappears while a list is built is left out of the list.
private com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition doFindProcessDefinition(String identifier) {
	try {
		return processDefinitionDao.findByIdentifier(identifier);
	} catch (ProcessDefinitionNotFoundException e) {
		return null;
	}
}

// The client interface names deployment contexts by the object type of their contexts (or by their type names).
private Set<DeploymentContextType> toDeploymentContextTypes(Set<String> contextTypeIds) {
	Set<DeploymentContextType> rval = new HashSet<DeploymentContextType>();
	if (contextTypeIds != null) {
		for (String id : contextTypeIds) {
			rval.add(DeploymentContextType.valueOf(toDeploymentContextTypeName(id)));
		}
	}
	return rval;
}

/**
 * Deploys the definition for the given context types; unless activate is set, the deployed
 * definition is suspended.
 */
@Override
@Transactional
public com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition deployProcessDefinitionFromRepository(String repositoryPath,
		String version, Set<String> contextTypeIds, String comments, boolean activate)
		throws ProcessFlowDeploymentException, IOException {
	try {
		com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDef = deployProcessDefinitionFromRepository(
				repositoryPath, version, toDeploymentContextTypes(contextTypeIds), comments);
		if (!activate && processDef != null) {
			suspendProcessDefinition(processDef);
			processDef = getProcessDefinitionByIdentifier(processDef.getIdentifier());
		}
		return processDef;
	} catch (ObjectNotFoundException e) {
		throw new ProcessFlowDeploymentException(
				"Failed to deploy process flow definition because the specified source resource does not exist");
	} catch (ProcessDefinitionNotFoundException | InvalidProcessDefinitionStateException e) {
		throw new ProcessFlowDeploymentException("The deployed process flow definition could not be suspended, cause="
				+ e.getMessage());
	}
}

@Override
@Transactional(readOnly = true)
public List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> getActiveProcessDefinitionsByType(String category) {
	return doFilterByContextType(getAllActiveProcessDefinitions(), category);
}

@Override
@Transactional(readOnly = true)
public List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> getProcessDefinitionsByType(String category) {
	return doFilterByContextType(getAllProcessDefinitions(), category);
}

private List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> doFilterByContextType(
		List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> defs, String category) {
	Assert.hasText(category, "Process definition type is required for getting process definitions by type");
	DeploymentContextType type = DeploymentContextType.valueOf(category);
	List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> rval = new ArrayList<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition>();
	for (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition pd : defs) {
		if (pd.getContexts() != null && pd.getContexts().contains(type)) {
			rval.add(pd);
		}
	}
	return rval;
}

@Override
@Transactional(readOnly = true)
public ProcessDefinitionDiagram getProcessDefinitionDiagramById(String processFlowId) throws ProcessDefinitionNotFoundException {
	com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition pd = getProcessDefinitionByIdentifier(processFlowId);
	return getProcessDefinitionDiagram(pd.getKey(), pd.getVersion());
}

// Autoflow mappings of process definitions, stored per autoflow type and definition key. Each update must name the
// revision it read; a stored mapping gets the next one.
private ProcessDefinitionMappingDao processDefinitionMappingDao;

@Required
public void setProcessDefinitionMappingDao(ProcessDefinitionMappingDao processDefinitionMappingDao) {
	this.processDefinitionMappingDao = processDefinitionMappingDao;
}

/**
 * The stored mapping, or a new one (revision -1) when none was stored yet.
 */
@Override
@Transactional(readOnly = true)
public ProcessDefinitionMapping getProcessDefinitionMappingByType(ProcessDefinitionMapping.AutoFlowType type, String processDefinitionKey) {
	Assert.notNull(type, "Autoflow type is required");
	Assert.hasText(processDefinitionKey, "Process definition key is required");
	ProcessDefinitionMapping mapping = processDefinitionMappingDao.findByTypeAndKey(type, processDefinitionKey);
	return mapping != null ? mapping : new ProcessDefinitionMapping(processDefinitionKey, type);
}

@Override
@Transactional
public ProcessDefinitionMapping updateProcessDefinitionMapping(ProcessDefinitionMapping mapping) throws ProcessDefinitionMappingUpdateException,
		ProcessDefinitionNotFoundException {
	Assert.notNull(mapping, "Process definition mapping is required");
	Assert.notNull(mapping.getType(), "Autoflow type is required");
	Assert.hasText(mapping.getProcessDefinitionKey(), "Process definition key is required");
	accessDecisionManager.checkPrivilege(ProcessFlowDefinitionPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS);
	if (!existsByKey(mapping.getProcessDefinitionKey())) {
		throw new ProcessDefinitionNotFoundException("No process definition exists with key " + mapping.getProcessDefinitionKey());
	}
	try {
		return processDefinitionMappingDao.update(mapping);
	} catch (OptimisticLockException e) {
		throw new ProcessDefinitionMappingUpdateException("The mapping of process definition " + mapping.getProcessDefinitionKey()
				+ " was changed by another update");
	}
}

/**
 * One entry per autoflow type. This server defines no flow attributes that map to autoflow
 * attributes, so the attribute metadata of each entry is empty.
 */
@Override
@Transactional(readOnly = true)
public List<ProcessDefinitionMappingMetadata> getProcessDefinitionMappingMetadata() {
	List<ProcessDefinitionMappingMetadata> rval = new ArrayList<ProcessDefinitionMappingMetadata>();
	for (ProcessDefinitionMapping.AutoFlowType type : ProcessDefinitionMapping.AutoFlowType.values()) {
		ProcessDefinitionMappingMetadata metadata = new ProcessDefinitionMappingMetadata();
		metadata.setType(type);
		rval.add(metadata);
	}
	return rval;
}

// The API names the context type by the object type of its contexts (a deployment context type name passes as is).
private static String toDeploymentContextTypeName(String contextType) {
	if ("sas:organization".equals(contextType)) {
		return DeploymentContextType.Organization.name();
	} else if ("sas:project".equals(contextType)) {
		return DeploymentContextType.Projects.name();
	} else if ("sas:analysis".equals(contextType)) {
		return DeploymentContextType.Analyses.name();
	}
	return contextType;
}

/**
 * The latest definitions for the context type whose mapping of the given autoflow type is enabled.
 */
@Override
@Transactional(readOnly = true)
public List<ProcessDefinitionDescriptor> getMappedProcessDefinitionDescriptorsByAutoflowType(String autoFlowType,
		ProcessDefinitionMapping.AutoFlowType flowType, boolean activeOnly) {
	Assert.notNull(flowType, "Autoflow type is required");
	List<ProcessDefinitionDescriptor> rval = new ArrayList<ProcessDefinitionDescriptor>();
	List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> defs = activeOnly ? getAllActiveProcessDefinitions()
			: getAllProcessDefinitions();
	if (autoFlowType != null) {
		defs = doFilterByContextType(defs, toDeploymentContextTypeName(autoFlowType));
	}
	Set<String> enabledKeys = processDefinitionMappingDao.findEnabledKeys(flowType);
	for (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition pd : defs) {
		if (enabledKeys.contains(pd.getKey())) {
			rval.add(pd);
		}
	}
	return rval;
}

}
