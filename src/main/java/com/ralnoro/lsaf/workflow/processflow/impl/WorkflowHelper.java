/*
 * Translates workflow objects in both directions between the public API types and the server
 * client types: flows and descriptors, definitions and their elements, element setups, active and
 * completed tasks and events, auto-flow mappings and search queries. Enum conversions are private
 * switches in which null maps to null and a constant without a case throws SystemException, so
 * enum changes surface at run time. Collection converters return a new, non-null collection for
 * null input. Some drop null entries and others keep them as null elements. Three of them sort and
 * copy into a LinkedHashSet so that their order survives. The instance methods read the two
 * injected services, so they work only on a configured bean.
 */
package com.ralnoro.lsaf.workflow.processflow.impl;

import com.ralnoro.lsaf.content.repository.impl.RepositoryHelper;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.execution.job.impl.JobHelper;
import com.ralnoro.lsaf.security.principal.impl.PrincipalHelper;
import com.ralnoro.lsaf.svcs.content.common.client.FileCreateInfo;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.core.ResourceUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.ComparableUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessage;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.work.autoflow.client.AutoFlowProcessDefinitionInfo;
import com.ralnoro.lsaf.svcs.work.processflow.client.FlowElementSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateSignalCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateTimerCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowCopyInfo;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessJobSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessNotificationSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessUserTaskSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowQuery;
import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowSearchResultItem;
import com.ralnoro.lsaf.svcs.work.task.client.TaskService;
import com.ralnoro.lsaf.svcs.work.task.client.UserTaskUpdateInfo;
import com.ralnoro.lsaf.svcs.work.task.client.query.TaskQuery;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.AttributeMapping;
import com.ralnoro.lsaf.svcs.work.workflow.client.AutoFlowMappingMetadata;
import com.ralnoro.lsaf.svcs.work.workflow.client.AutoFlowMappingValidationInfo;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEventGateway;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedJobTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedNotificationTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedSignalEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedTaskFormAttribute;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedUserTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedUserTaskDetails;
import com.ralnoro.lsaf.svcs.work.workflow.client.FlowElementMapping;
import com.ralnoro.lsaf.svcs.work.workflow.client.FormAttributeDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.MappingAttributeMetadata;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMapping;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMappingMetadata;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionService;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessJobTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessNotificationTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessSignalEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTimerEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessUserTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.SignalEventDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskFormAttribute;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.TimerEventDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.TimerType;
import com.ralnoro.lsaf.workflow.AutoFlowType;
import com.ralnoro.lsaf.workflow.FlowAttributeType;
import com.ralnoro.lsaf.workflow.element.CompletedElement;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.element.SignalEvent;
import com.ralnoro.lsaf.workflow.element.TimerEvent;
import com.ralnoro.lsaf.workflow.processdefinition.FlowElementDefinition;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionInfo;
import com.ralnoro.lsaf.workflow.processdefinition.SignalDefinition;
import com.ralnoro.lsaf.workflow.processflow.CreationMethod;
import com.ralnoro.lsaf.workflow.processflow.DataProperty;
import com.ralnoro.lsaf.workflow.processflow.InvalidTaskAssigneeException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlow;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowDescriptor;
import com.ralnoro.lsaf.workflow.processflow.setup.ElementSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.JobTaskSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.NotificationTaskSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.SignalEventSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.TimerEventSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.UserTaskSetup;
import com.ralnoro.lsaf.workflow.task.JobTask;
import com.ralnoro.lsaf.workflow.task.NotificationTask;
import com.ralnoro.lsaf.workflow.task.Task;
import com.ralnoro.lsaf.workflow.task.TaskSearchResults;
import com.ralnoro.lsaf.workflow.task.UserTask;
import com.ralnoro.lsaf.workflow.task.UserTaskAssignment;
import com.ralnoro.lsaf.workflow.task.UserTaskDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * Converts between the public workflow types and the server client types. Most conversions are
 * static. The instance methods need the process definition and user services that Spring injects
 * through the required setters below.
 */
public final class WorkflowHelper {

    /**
     * Stays null until Spring calls the setter; an instance method that reaches it earlier fails
     * with NullPointerException.
     */
    private ProcessDefinitionService processDefinitionService = null;
    /**
     * Read by both toServerProcessFlowElementDefinition and toServerUserTaskDetails, each time a
     * non-blank assignee must be resolved to a user descriptor.
     */
    private UserService userService;

    /**
     * Spring must inject this before any instance method runs. toApiProcessFlowDescriptor and the
     * TLF mapping lookup both call it.
     */
    @Required
    public void setProcessDefinitionService(ProcessDefinitionService processDefinitionService) {
        this.processDefinitionService = processDefinitionService;
    }

    /**
     * This is needed only by toServerUserTaskDetails, to resolve assignee IDs to user descriptors.
     */
    @Required
    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    /**
     * Returns null for null input. Otherwise it makes one definition lookup per call, so
     * converting a set of n descriptors through toApiProcessFlowDescriptors makes n service calls.
     * The definition info comes from the service, and the server descriptor supplies only the key
     * for that lookup.
     */
    public ProcessFlowDescriptor toApiProcessFlowDescriptor(com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor serverProcessFlowDescriptor) {
        if (serverProcessFlowDescriptor == null) {
            return null;
        }

        // The deployed process definition may be missing; the info then stays null
        ProcessDefinitionInfo pdi = null;
        try {
            // The process definition is looked up by key and its latest version is taken. The
            // definition the flow started with is not used here. This is why this method is an
            // instance method: it needs the injected processDefinitionService.
            ProcessDefinition pd = processDefinitionService.getLatestVersionOfProcessDefinitionByKey(serverProcessFlowDescriptor.getProcessDefinitionKey());
            // Reached only when the lookup returns. A ProcessDefinitionNotFoundException skips
            // this line and leaves pdi null, while any other exception from the service propagates
            // to the caller.
            pdi = toApiProcessDefinitionInfo(pd);
        } catch (ProcessDefinitionNotFoundException ex) {
            // ProcessDefinitionInfo already null
        }
        // The context must be non-null, because both its id and its path are read directly.
        ProcessFlowDescriptor apiProcessFlow = new ProcessFlowDescriptor(serverProcessFlowDescriptor.getId(),
                serverProcessFlowDescriptor.getContext().getId(),
                serverProcessFlowDescriptor.getContext().getPath(),
                serverProcessFlowDescriptor.getName(),
                serverProcessFlowDescriptor.getDescription(),
                toApiFlowStatus(serverProcessFlowDescriptor.getStatus()),
                serverProcessFlowDescriptor.getOwner(),
                pdi,
                serverProcessFlowDescriptor.getCreatedBy(),
                serverProcessFlowDescriptor.getCreated(),
                serverProcessFlowDescriptor.getLastModifiedBy(),
                serverProcessFlowDescriptor.getLastModified(),
                serverProcessFlowDescriptor.getRevision(),
                toApiAutoFlowType(serverProcessFlowDescriptor.getAutoFlowType())
              );
        return apiProcessFlow;
    }

    /**
     * Static, unlike the descriptor conversion, because the server flow already carries its
     * process definition and no lookup is needed. Returns null for null input. The context is read
     * without a null check, and the auto-flow source is passed straight through.
     */
    public static ProcessFlow toApiProcessFlow(com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow serverProcessFlow) {
        if (serverProcessFlow == null) {
            return null;
        }
        ProcessFlow apiProcessFlow = new ProcessFlow(serverProcessFlow.getId(),
                serverProcessFlow.getContext().getId(),
                serverProcessFlow.getContext().getPath(),
                serverProcessFlow.getName(),
                serverProcessFlow.getDescription(),
                toApiFlowStatus(serverProcessFlow.getStatus()),
                serverProcessFlow.getOwner(),
                toApiProcessDefinitionInfo(serverProcessFlow.getProcessDefinition()),
                serverProcessFlow.getCreatedBy(),
                serverProcessFlow.getCreated(),
                serverProcessFlow.getLastModifiedBy(),
                serverProcessFlow.getLastModified(),
                serverProcessFlow.getRevision(),
                serverProcessFlow.getAutoFlowSource(),
                toApiAutoFlowType(serverProcessFlow.getAutoFlowType()));
        // Attributes and process data are not constructor arguments, so they are set afterwards.
        // toApiDataProperties returns an empty set for null data and skips null variables.
        apiProcessFlow.setAttributes(CoreHelper.toApiAttributes(serverProcessFlow.getAttributes()));
        apiProcessFlow.setProcessData(toApiDataProperties(serverProcessFlow.getProcessData()));
        return apiProcessFlow;
    }

    /**
     * Builds a fresh server flow from the API flow, using the repository context the caller has
     * already resolved; the API flow's own context id and path are not read. Returns null for null
     * input.
     */
    public static com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow toServerProcessFlow(ProcessFlow apiProcessFlow, RepositoryContext serverContext) {
        if (apiProcessFlow == null) {
            return null;
        }
        com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow serverProcessFlow = new com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow();
        serverProcessFlow.setId(apiProcessFlow.getId());
        serverProcessFlow.setName(apiProcessFlow.getName());
        serverProcessFlow.setContext(serverContext);
        serverProcessFlow.setDescription(apiProcessFlow.getDescription());
        // Surrounding whitespace is trimmed from the owner, so " user1 " is sent as "user1". A
        // null owner stays null.
        serverProcessFlow.setOwner(apiProcessFlow.getOwner() != null ? apiProcessFlow.getOwner().trim() : null);
        // The revision goes back unchanged, so the server receives exactly the revision the API
        // object was built with.
        serverProcessFlow.setRevision(apiProcessFlow.getRevision());

        // Only an empty ProcessDefinition object is attached. The definition is identified by the
        // key set on the next line.
        serverProcessFlow.setProcessDefinition(new ProcessDefinition());
        // getProcessDefinitionInfo() is dereferenced directly, so an API process flow passed here
        // must have a process definition info. The descriptor conversion below tolerates a missing
        // one.
        serverProcessFlow.setProcessDefinitionKey(apiProcessFlow.getProcessDefinitionInfo().getId());
        // Status uses the full four-constant flow mapping, so NOT_STARTED is accepted here; null
        // stays null.
        serverProcessFlow.setStatus(toServerFlowStatus(apiProcessFlow.getStatus()));
        serverProcessFlow.setAttributes(CoreHelper.toServerAttributes(apiProcessFlow.getAttributes()));
        // toServerDataProperties keeps null entries as null elements rather than dropping them.
        serverProcessFlow.setProcessData(toServerDataProperties(apiProcessFlow.getProcessData()));

        return serverProcessFlow;
    }

    /**
     * Same field mapping as toServerProcessFlow, but without attributes, process data or the empty
     * ProcessDefinition object. Returns null for null input.
     */
    public static com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor toServerProcessFlowDescriptor(ProcessFlowDescriptor apiProcessFlowDescriptor, RepositoryContext serverContext) {
        if (apiProcessFlowDescriptor == null) {
            return null;
        }

        com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor serverProcessFlow = new com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor();
        serverProcessFlow.setId(apiProcessFlowDescriptor.getId());
        serverProcessFlow.setName(apiProcessFlowDescriptor.getName());
        serverProcessFlow.setContext(serverContext);
        serverProcessFlow.setDescription(apiProcessFlowDescriptor.getDescription());
        // Owner trimming matches toServerProcessFlow: " user1 " is sent as "user1", and null stays
        // null.
        serverProcessFlow.setOwner(apiProcessFlowDescriptor.getOwner() != null ? apiProcessFlowDescriptor.getOwner().trim() : null);
        serverProcessFlow.setRevision(apiProcessFlowDescriptor.getRevision());

        // A descriptor without process definition info leaves the server key unset instead of
        // failing.
        if (apiProcessFlowDescriptor.getProcessDefinitionInfo() != null) {
            serverProcessFlow.setProcessDefinitionKey(apiProcessFlowDescriptor.getProcessDefinitionInfo().getId());
        }
        // Flow status maps all four constants, NOT_STARTED included.
        serverProcessFlow.setStatus(toServerFlowStatus(apiProcessFlowDescriptor.getStatus()));
        return serverProcessFlow;
    }

    /**
     * Uses the six-argument DataProperty constructor, so ENUM value lists and the date pattern
     * survive along with id, name, type and value. Returns null for null input.
     */
    private static DataProperty toApiDataProperty(ProcessVariable serverDataProperty) {
        if (serverDataProperty == null) {
            return null;
        }
        return new DataProperty(serverDataProperty.getId(),
                serverDataProperty.getName(),
                toApiDataPropertyType(serverDataProperty.getType()),
                serverDataProperty.getValue(),
                serverDataProperty.getValues(),
                serverDataProperty.getDatePattern());
    }

    private static UserTaskAssignment toApiUserTaskAssignment(com.ralnoro.lsaf.svcs.work.task.client.UserTaskAssignment serverUserTaskAssignment) {
        if (serverUserTaskAssignment == null) {
            return null;
        }
        // Hours worked are parsed from their string form, so a value printing as "2.5" becomes
        // 2.5f, and a null value becomes 0. The assignee is converted only when present.
        return new UserTaskAssignment(serverUserTaskAssignment.getId(),
                serverUserTaskAssignment.getTaskIdentifier(),
                serverUserTaskAssignment.getTaskId(),
                serverUserTaskAssignment.getDateStarted(),
                serverUserTaskAssignment.getDateAssigned(),
                serverUserTaskAssignment.getAssignee() != null ? PrincipalHelper.toApiPrincipal(serverUserTaskAssignment.getAssignee()) : null,
                serverUserTaskAssignment.getHoursWorked() != null ? Float.valueOf(serverUserTaskAssignment.getHoursWorked().toString()) : 0);
    }

    /**
     * Same field set as toApiDataProperty, read from a task form attribute instead of a process
     * variable; value list and date pattern are kept.
     */
    private static DataProperty toApiCompletionProperty(TaskFormAttribute serverAttr) {
        if (serverAttr == null) {
            return null;
        }
        return new DataProperty(serverAttr.getId(),
                serverAttr.getName(),
                toApiDataPropertyType(serverAttr.getType()),
                serverAttr.getValue(),
                serverAttr.getValues(),
                serverAttr.getDatePattern());
    }

    /**
     * Only id, name, type and value are carried over. Completed properties get no value list or
     * date pattern, unlike toApiCompletionProperty.
     */
    public static Set<DataProperty> toApiCompletedProperties(Set<CompletedTaskFormAttribute> serverCompletionProperties) {
        Set<DataProperty> rval = new HashSet<>();
        if (serverCompletionProperties != null) {
            for (CompletedTaskFormAttribute prop : serverCompletionProperties) {
                if (prop != null) {
                    // The result is a HashSet and DataProperty equality uses only id, so two
                    // completed attributes with the same id leave a single entry.
                    rval.add(toApiCompletedProperty(prop.getId(), prop.getName(), prop.getType(), prop.getValue()));
                }
            }
        }
        return rval;
    }

    private static DataProperty toApiCompletedProperty(String id, String name, FormAttributeDefinition.FormAttributeType type, Serializable value) {
        // This uses the four-argument DataProperty constructor, so the enum values and the date
        // pattern are left at that constructor's defaults.
        return new DataProperty(id, name, toApiDataPropertyType(type), value);
    }

    /**
     * Null input gives an empty set; null attributes are skipped, and attributes sharing an id
     * collapse into one DataProperty because equality is by id.
     */
    public static Set<DataProperty> toApiUserTaskCompletionProperties(Set<TaskFormAttribute> serverCompletionProperties) {
        Set<DataProperty> rval = new HashSet<>();
        if (serverCompletionProperties != null) {
            for (TaskFormAttribute prop : serverCompletionProperties) {
                if (prop != null) {
                    rval.add(toApiCompletionProperty(prop));
                }
            }
        }
        return rval;
    }
    /**
     * The argument must be non-null, because there is no guard. The process definition id and key
     * become separate fields of the info.
     */
    public static ProcessDefinitionInfo toApiProcessDefinitionInfo(ProcessDefinition serverProcessDefinition) {
        // The server version becomes deployedVersion, the source path and version become the
        // definition file path and version, and comments become the comment; status goes through
        // the two-constant definition status mapping.
        return new ProcessDefinitionInfo(serverProcessDefinition.getId(),
                serverProcessDefinition.getKey(),
                serverProcessDefinition.getName(),
                serverProcessDefinition.getDescription(),
                serverProcessDefinition.getVersion(),
                serverProcessDefinition.getSourcePath(),
                serverProcessDefinition.getSourceVersion(),
                serverProcessDefinition.getContextTypes(),
                toApiProcessDefinitionStatus(serverProcessDefinition.getStatus()),
                serverProcessDefinition.getComments()
        );
    }

    /**
     * This is the same mapping as toApiProcessDefinitionInfo, but it reads a descriptor instead of
     * a full definition.
     */
    public static ProcessDefinitionInfo toApiProcessDefinitionInfoFromDescriptor(ProcessDefinitionDescriptor serverProcessDefinition) {
        return new ProcessDefinitionInfo(serverProcessDefinition.getId(),
                serverProcessDefinition.getKey(),
                serverProcessDefinition.getName(),
                serverProcessDefinition.getDescription(),
                serverProcessDefinition.getVersion(),
                serverProcessDefinition.getSourcePath(),
                serverProcessDefinition.getSourceVersion(),
                serverProcessDefinition.getContextTypes(),
                toApiProcessDefinitionStatus(serverProcessDefinition.getStatus()),
                serverProcessDefinition.getComments()
        );
    }

    /**
     * Only id, key and deployed version are carried over. Name, description, status and the other
     * fields are not sent.
     */
    public static ProcessDefinitionDescriptor toServerProcessDefinitionDescriptor(ProcessDefinitionInfo apiProcessDefinition) {
        // There is no null check, so a null info fails at the first getter.
        // toServerAutoFlowProcessDefinitionInfo checks for null before calling this.
        ProcessDefinitionDescriptor serverItem = new ProcessDefinitionDescriptor();
        serverItem.setId(apiProcessDefinition.getId());
        serverItem.setKey(apiProcessDefinition.getProcessDefinitionKey());
        serverItem.setVersion(apiProcessDefinition.getDeployedVersion());
        return serverItem;
    }

    /**
     * Null list gives an empty list; null definitions are skipped and the input order is kept.
     */
    public static List<ProcessDefinitionInfo> toApiProcessDefinitionInfos(List<ProcessDefinition> serverProcessDefinitions) {
        List<ProcessDefinitionInfo> rval = new ArrayList<>();
        if (serverProcessDefinitions != null) {
            for (ProcessDefinition pd : serverProcessDefinitions) {
                if (pd != null) {
                    rval.add(toApiProcessDefinitionInfo(pd));
                }
            }
        }
        return rval;
    }

    /**
     * Descriptor counterpart of toApiProcessDefinitionInfos, with the same null handling and
     * order.
     */
    public static List<ProcessDefinitionInfo> toApiProcessDefinitionInfosFromDescriptors(List<ProcessDefinitionDescriptor> serverProcessDefinitions) {
        List<ProcessDefinitionInfo> rval = new ArrayList<>();
        if (serverProcessDefinitions != null) {
            for (ProcessDefinitionDescriptor pd : serverProcessDefinitions) {
                if (pd != null) {
                    rval.add(toApiProcessDefinitionInfoFromDescriptor(pd));
                }
            }
        }
        return rval;
    }

    /**
     * An instance method because each element goes through toApiProcessFlowDescriptor and its
     * definition lookup; null input gives an empty set.
     */
    public Set<ProcessFlowDescriptor> toApiProcessFlowDescriptors(Set<com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor> serverProcessFlowDescriptors) {
        Set<ProcessFlowDescriptor> rval = new HashSet<>();
        if (serverProcessFlowDescriptors != null) {
            for (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor pfd : serverProcessFlowDescriptors) {
                // Null entries are not skipped. A null descriptor maps to null and adds a null
                // element to the set.
                rval.add(toApiProcessFlowDescriptor(pfd));
            }
        }
        return rval;
    }

    /**
     * Every enum mapping in this class follows the same rule: null maps to null, and any constant
     * without a case throws SystemException. A constant added to either enum needs a case here, or
     * the conversion fails at run time.
     */
    private static ProcessFlowDescriptor.FlowStatus toApiFlowStatus(com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor.Status serverStatus) {
        if (serverStatus == null) {
            return null;
        }

        switch (serverStatus) {
            case ACTIVE:
                return ProcessFlowDescriptor.FlowStatus.ACTIVE;
            case COMPLETED:
                return ProcessFlowDescriptor.FlowStatus.COMPLETED;
            case NOT_STARTED:
                return ProcessFlowDescriptor.FlowStatus.NOT_STARTED;
            case SUSPENDED:
                return ProcessFlowDescriptor.FlowStatus.SUSPENDED;
            default:
                throw new SystemException("Unmapped process flow status: " + serverStatus.name());
        }
    }
    
    /**
     * TLF is the only auto-flow type with a case; any other server constant throws
     * SystemException, and null stays null.
     */
    private static AutoFlowType toApiAutoFlowType(ProcessDefinitionMapping.AutoFlowType serverItem) {
        if (serverItem == null) {
            return null;
        }

        switch (serverItem) {
            case TLF:
                return AutoFlowType.TLF;
            default:
                throw new SystemException("Unmapped server autoflow type: " + serverItem.name());
        }

    }
    
    /**
     * Unlike toApiAutoFlowType, a null server type does not map to null. It yields MANUAL, and
     * only TLF maps to CreationMethod.TLF.
     */
    private static CreationMethod toApiCreationMethod(ProcessDefinitionMapping.AutoFlowType serverItem) {
        // Unlike the switch-based mappings, an unknown constant never throws here: the value
        // starts as MANUAL and changes only for TLF.
        CreationMethod rval = CreationMethod.MANUAL;
        if (serverItem != null) {
            if (serverItem == ProcessDefinitionMapping.AutoFlowType.TLF) {
                rval = CreationMethod.TLF;
            }
        }
        return rval;
    }

    /**
     * Inverse of toApiAutoFlowType, used when a definition mapping is sent back to the server;
     * only TLF converts.
     */
    public static ProcessDefinitionMapping.AutoFlowType toServerAutoFlowType(AutoFlowType apiItem) {
        if (apiItem == null) {
            return null;
        }

        switch (apiItem) {
            case TLF:
                return ProcessDefinitionMapping.AutoFlowType.TLF;
            default:
                throw new SystemException("Unmapped api autoflow type: " + apiItem.name());
        }

    }

    /**
     * Only ACTIVE, COMPLETED and SUSPENDED exist on the task side. The API FlowStatus.NOT_STARTED
     * is never produced here.
     */
    private static ProcessFlowDescriptor.FlowStatus toApiTaskFlowStatus(ProcessTask.WorkflowStatus serverStatus) {
        if (serverStatus == null) {
            return null;
        }
        switch (serverStatus) {
            case ACTIVE:
                return ProcessFlowDescriptor.FlowStatus.ACTIVE;
            case COMPLETED:
                return ProcessFlowDescriptor.FlowStatus.COMPLETED;
            case SUSPENDED:
                return ProcessFlowDescriptor.FlowStatus.SUSPENDED;
            default:
                throw new SystemException("Unmapped workflow status: " + serverStatus.name());
        }
    }

    /**
     * The three task states map by name; toServerTaskStatus below is the exact inverse over the
     * same three constants.
     */
    private static Task.TaskStatus toApiTaskStatus(ProcessTask.TaskStatus serverTaskStatus) {
        if (serverTaskStatus == null) {
            return null;
        }
        switch (serverTaskStatus) {
            case ASSIGNED:
                return Task.TaskStatus.ASSIGNED;
            case STARTED:
                return Task.TaskStatus.STARTED;
            case UNASSIGNED:
                return Task.TaskStatus.UNASSIGNED;
            default:
                throw new SystemException("Unmapped task status: " + serverTaskStatus.name());
        }
    }

    private static ProcessTask.TaskStatus toServerTaskStatus(Task.TaskStatus apiTaskStatus) {
        if (apiTaskStatus == null) {
            return null;
        }
        switch (apiTaskStatus) {
            case ASSIGNED:
                return ProcessTask.TaskStatus.ASSIGNED;
            case STARTED:
                return ProcessTask.TaskStatus.STARTED;
            case UNASSIGNED:
                return ProcessTask.TaskStatus.UNASSIGNED;
            default:
                throw new SystemException("Unmapped task status: " + apiTaskStatus.name());
        }
    }

    /**
     * Inverse of toApiFlowStatus over all four constants. It is used for flows, descriptors and
     * search queries, while task updates use toServerWorkflowStatus.
     */
    private static com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor.Status toServerFlowStatus(ProcessFlowDescriptor.FlowStatus apiStatus) {
        if (apiStatus == null) {
            return null;
        }
        switch (apiStatus) {
            case ACTIVE:
                return com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor.Status.ACTIVE;
            case COMPLETED:
                return com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor.Status.COMPLETED;
            case NOT_STARTED:
                return com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor.Status.NOT_STARTED;
            case SUSPENDED:
                return com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor.Status.SUSPENDED;
            default:
                throw new SystemException("Unmapped process flow status: " + apiStatus.name());
        }
    }

    /**
     * Server task workflow status has no NOT_STARTED. An API status of NOT_STARTED reaches the
     * default branch and throws SystemException.
     */
    private static ProcessTask.WorkflowStatus toServerWorkflowStatus(ProcessFlowDescriptor.FlowStatus apiStatus) {
        if (apiStatus == null) {
            return null;
        }
        switch (apiStatus) {
            case ACTIVE:
                return ProcessTask.WorkflowStatus.ACTIVE;
            case COMPLETED:
                return ProcessTask.WorkflowStatus.COMPLETED;
            case SUSPENDED:
                return ProcessTask.WorkflowStatus.SUSPENDED;
            default:
                throw new SystemException("Unmapped workflow status: " + apiStatus.name());
        }
    }

    /**
     * The result goes into every completed task and event built below. A server state without a
     * case makes the whole completed-element conversion throw.
     */
    private static CompletedElement.TaskCompletedState toApiTaskCompletedState(CompletedFlowElement.FlowElementCompletedState serverTaskCompletedState) {
        if (serverTaskCompletedState == null) {
            return null;
        }
        switch (serverTaskCompletedState) {
            case COMPLETED_CANCELED:
                return CompletedElement.TaskCompletedState.COMPLETED_CANCELED;
            case COMPLETED_CHECKIN_ERROR:
                return CompletedElement.TaskCompletedState.COMPLETED_CHECKIN_ERROR;
            case COMPLETED_FAILED:
                return CompletedElement.TaskCompletedState.COMPLETED_FAILED;
            case COMPLETED_PROGRAM_ERRORS:
                // The server's PROGRAM_* states map to API names with SAS in them. For example,
                // COMPLETED_PROGRAM_WARNINGS becomes COMPLETED_SASWARNINGS. These pairs must stay
                // aligned when either enum changes.
                return CompletedElement.TaskCompletedState.COMPLETED_SASERRORS;
            case COMPLETED_PROGRAM_ERRORS_CHECKIN_ERROR:
                return CompletedElement.TaskCompletedState.COMPLETED_SASERRORS_CHECKIN_ERROR;
            case COMPLETED_PROGRAM_WARNINGS:
                return CompletedElement.TaskCompletedState.COMPLETED_SASWARNINGS;
            case COMPLETED_PROGRAM_WARNINGS_CHECKIN_ERROR:
                return CompletedElement.TaskCompletedState.COMPLETED_SASWARNINGS_CHECKIN_ERROR;
            case COMPLETED_SUCCESSFUL:
                return CompletedElement.TaskCompletedState.COMPLETED_SUCCESSFUL;
            case NO_VALID_RECIPIENTS:
                return CompletedElement.TaskCompletedState.NO_VALID_RECIPIENTS;
            case PROCESS_FLOW_OWNER_ACCOUNT_ERROR:
                return CompletedElement.TaskCompletedState.PROCESS_FLOW_OWNER_ACCOUNT_ERROR;
            case SETUP_NOT_ENTERED:
                return CompletedElement.TaskCompletedState.SETUP_NOT_ENTERED;
            case TERMINATED:
                return CompletedElement.TaskCompletedState.TERMINATED;
            case UNKNOWN:
                return CompletedElement.TaskCompletedState.UNKNOWN;
            default:
                throw new SystemException("Unmapped task completed state: " + serverTaskCompletedState.name());
        }
    }

    /**
     * All ten element types map by name, including START, END and TERMINATE_END, which only this
     * direction handles.
     */
    private static Element.ElementType toApiActivityType(ActivityType serverActivityType) {
        if (serverActivityType == null) {
            return null;
        }
        switch (serverActivityType) {
            case EVENT_GATEWAY:
                return Element.ElementType.EVENT_GATEWAY;
            case INTERMEDIATE_CATCH_SIGNAL_EVENT:
                return Element.ElementType.INTERMEDIATE_CATCH_SIGNAL_EVENT;
            case INTERMEDIATE_CATCH_TIMER_EVENT:
                return Element.ElementType.INTERMEDIATE_CATCH_TIMER_EVENT;
            case SYSTEM_JOB_EXEC:
                return Element.ElementType.SYSTEM_JOB_EXEC;
            case SYSTEM_JOB_EXEC_NO_WAIT:
                return Element.ElementType.SYSTEM_JOB_EXEC_NO_WAIT;
            case SYSTEM_NOTIFICATION:
                return Element.ElementType.SYSTEM_NOTIFICATION;
            case USER_TASK:
                return Element.ElementType.USER_TASK;
            case TERMINATE_END:
                return Element.ElementType.TERMINATE_END;
            case START:
                return Element.ElementType.START;
            case END:
                return Element.ElementType.END;
            default:
                throw new SystemException("Unmapped activity type: " + serverActivityType.name());
        }
    }

    /**
     * Used by setups, user task updates and flow element mappings; each of those callers throws
     * SystemException for the three types listed below without a case.
     */
    private static ActivityType toServerActivityType(Element.ElementType apiActivityType) {
        if (apiActivityType == null) {
            return null;
        }
        switch (apiActivityType) {
            case EVENT_GATEWAY:
                return ActivityType.EVENT_GATEWAY;
            case INTERMEDIATE_CATCH_SIGNAL_EVENT:
                return ActivityType.INTERMEDIATE_CATCH_SIGNAL_EVENT;
            case INTERMEDIATE_CATCH_TIMER_EVENT:
                return ActivityType.INTERMEDIATE_CATCH_TIMER_EVENT;
            case SYSTEM_JOB_EXEC:
                return ActivityType.SYSTEM_JOB_EXEC;
            case SYSTEM_JOB_EXEC_NO_WAIT:
                return ActivityType.SYSTEM_JOB_EXEC_NO_WAIT;
            case SYSTEM_NOTIFICATION:
                return ActivityType.SYSTEM_NOTIFICATION;
            case USER_TASK:
                return ActivityType.USER_TASK;
            default:
                throw new SystemException("Unmapped activity type: " + apiActivityType.name());
        }
    }

    /**
     * HIGH, MEDIUM and LOW map by name; toServerComplexity below is the mirror mapping.
     */
    private static Task.Complexity toApiComplexity(ProcessTask.Complexity serverComplexity) {
        if (serverComplexity == null) {
            return null;
        }
        switch (serverComplexity) {
            case HIGH:
                return Task.Complexity.HIGH;
            case MEDIUM:
                return Task.Complexity.MEDIUM;
            case LOW:
                return Task.Complexity.LOW;
            default:
                throw new SystemException("Unmapped complexity: " + serverComplexity.name());
        }
    }

    private static ProcessTask.Complexity toServerComplexity(Task.Complexity apiComplexity) {
        if (apiComplexity == null) {
            return null;
        }
        switch (apiComplexity) {
            case HIGH:
                return ProcessTask.Complexity.HIGH;
            case MEDIUM:
                return ProcessTask.Complexity.MEDIUM;
            case LOW:
                return ProcessTask.Complexity.LOW;
            default:
                throw new SystemException("Unmapped complexity: " + apiComplexity.name());
        }
    }

    /**
     * DATE and DURATION map by name; toServerTimerType below is the inverse, and both are used for
     * timer setups and timer definitions.
     */
    private static TimerEventSetup.TimerType toApiTimerType(TimerType serverTimerType) {
        if (serverTimerType == null) {
            return null;
        }
        switch (serverTimerType) {
            case DATE:
                return TimerEventSetup.TimerType.DATE;
            case DURATION:
                return TimerEventSetup.TimerType.DURATION;
            default:
                throw new SystemException("Unmapped timer type: " + serverTimerType.name());
        }
    }

    private static TimerType toServerTimerType(TimerEventSetup.TimerType apiTimerType) {
        if (apiTimerType == null) {
            return null;
        }
        switch (apiTimerType) {
            case DATE:
                return TimerType.DATE;
            case DURATION:
                return TimerType.DURATION;
            default:
                throw new SystemException("Unmapped timer type: " + apiTimerType.name());
        }
    }

    /**
     * The four task priorities ALERT, HIGH, MEDIUM and LOW map by name. Notification messages use
     * a separate three-level mapping that has no ALERT.
     */
    private static Task.Priority toApiTaskPriority(ProcessTask.Priority serverPriority) {
        if (serverPriority == null) {
            return null;
        }
        switch (serverPriority) {
            case ALERT:
                return Task.Priority.ALERT;
            case HIGH:
                return Task.Priority.HIGH;
            case MEDIUM:
                return Task.Priority.MEDIUM;
            case LOW:
                return Task.Priority.LOW;
            default:
                throw new SystemException("Unmapped task priority: " + serverPriority.name());
        }
    }

    /**
     * Mirror of toApiTaskPriority, used for user task setups, task updates and task queries.
     */
    private static ProcessTask.Priority toServerPriority(Task.Priority apiPriority) {
        if (apiPriority == null) {
            return null;
        }
        switch (apiPriority) {
            case ALERT:
                return ProcessTask.Priority.ALERT;
            case HIGH:
                return ProcessTask.Priority.HIGH;
            case MEDIUM:
                return ProcessTask.Priority.MEDIUM;
            case LOW:
                return ProcessTask.Priority.LOW;
            default:
                throw new SystemException("Unmapped task priority: " + apiPriority.name());
        }
    }

    /**
     * Converts the messaging priority of notifications; HIGH, MEDIUM and LOW are the only
     * constants handled in either direction.
     */
    private static NotificationTaskSetup.MessagePriority toApiNotificationTaskPriority(InternalMessage.Priority serverMessagePriority) {
        if (serverMessagePriority == null) {
            return null;
        }
        switch (serverMessagePriority) {
            case HIGH:
                return NotificationTaskSetup.MessagePriority.HIGH;
            case MEDIUM:
                return NotificationTaskSetup.MessagePriority.MEDIUM;
            case LOW:
                return NotificationTaskSetup.MessagePriority.LOW;
            default:
                throw new SystemException("Unmapped task message priority: " + serverMessagePriority.name());
        }
    }

    private static InternalMessage.Priority toServerNotificationTaskPriority(NotificationTaskSetup.MessagePriority apiMessagePriority) {
        if (apiMessagePriority == null) {
            return null;
        }
        switch (apiMessagePriority) {
            case HIGH:
                return InternalMessage.Priority.HIGH;
            case MEDIUM:
                return InternalMessage.Priority.MEDIUM;
            case LOW:
                return InternalMessage.Priority.LOW;
            default:
                throw new SystemException("Unmapped task message priority: " + apiMessagePriority.name());
        }
    }

    /**
     * The five data types map by name. The same mapping serves process variables, task form
     * attributes, completed attributes and definition completion attributes.
     */
    private static DataProperty.Type toApiDataPropertyType(FormAttributeDefinition.FormAttributeType serverType) {
        if (serverType == null) {
            return null;
        }
        switch (serverType) {
            case BOOLEAN:
                return DataProperty.Type.BOOLEAN;
            case DATE:
                return DataProperty.Type.DATE;
            case ENUM:
                return DataProperty.Type.ENUM;
            case LONG:
                return DataProperty.Type.LONG;
            case STRING:
                return DataProperty.Type.STRING;
            default:
                throw new SystemException("Unmapped data property type: " + serverType.name());
        }
    }

    /**
     * Inverse of toApiDataPropertyType, used for process variables and task form attributes sent
     * to the server.
     */
    private static FormAttributeDefinition.FormAttributeType toServerDataPropertyType(DataProperty.Type apiType) {
        if (apiType == null) {
            return null;
        }
        switch (apiType) {
            case BOOLEAN:
                return FormAttributeDefinition.FormAttributeType.BOOLEAN;
            case DATE:
                return FormAttributeDefinition.FormAttributeType.DATE;
            case ENUM:
                return FormAttributeDefinition.FormAttributeType.ENUM;
            case LONG:
                return FormAttributeDefinition.FormAttributeType.LONG;
            case STRING:
                return FormAttributeDefinition.FormAttributeType.STRING;
            default:
                throw new SystemException("Unmapped data property type: " + apiType.name());
        }
    }

    /**
     * A list becomes a HashSet, so order is lost and setups equal under equals() merge. Null
     * entries are skipped.
     */
    public static Set<ElementSetup> toApiProcessFlowElementDefinitions(List<FlowElementSetup> processFlowElementDefinitions) {
        Set<ElementSetup> rval = new HashSet<>();
        if (processFlowElementDefinitions != null) {
            for (FlowElementSetup setup : processFlowElementDefinitions) {
                if (setup != null) {
                    // A setup of a kind toApiProcessFlowElementDefinition does not handle converts
                    // to null and adds a single null element.
                    rval.add(toApiProcessFlowElementDefinition(setup));
                }
            }
        }
        return rval;
    }

    /**
     * Null input gives an empty set. Null assignments are skipped before sorting, so the
     * comparator only sees converted entries.
     */
    public static Set<UserTaskAssignment> toApiUserTaskAssignments(Set<com.ralnoro.lsaf.svcs.work.task.client.UserTaskAssignment> serverUTAssignments) {
        List<UserTaskAssignment> rval = new ArrayList<>();
        if (serverUTAssignments != null) {
            for (com.ralnoro.lsaf.svcs.work.task.client.UserTaskAssignment uta : serverUTAssignments) {
                if (uta != null) {
                    rval.add(toApiUserTaskAssignment(uta));
                }
            }
            // Assignments are sorted oldest first by assignment date. They are then copied into a
            // LinkedHashSet so that order survives. A plain HashSet would drop the order, and
            // entries equal under equals() collapse into one.
            rval.sort(new Comparator<UserTaskAssignment>(){
                @Override
                public int compare(UserTaskAssignment s1, UserTaskAssignment s2) {
                    // DateUtils.compareTo decides where null assignment dates fall. List.sort is
                    // stable, so assignments with equal dates keep the order in which the input
                    // set yielded them.
                    return DateUtils.compareTo(s1.getDateAssigned(), s2.getDateAssigned());
                }
            });
        }
        // Reached also for null input, when the list is empty and an empty set is returned.
        Set<UserTaskAssignment> rvalSet = new LinkedHashSet<>();
        for(UserTaskAssignment e: rval) {
           rvalSet.add(e); 
        }
        return rvalSet;
    }

    /**
     * Null input gives an empty set. Null variables are skipped, and variables sharing an id
     * collapse into one DataProperty because its equality is by id.
     */
    public static Set<DataProperty> toApiDataProperties(Set<ProcessVariable> serverDataProperties) {
        Set<DataProperty> rval = new HashSet<>();
        if (serverDataProperties != null) {
            for (ProcessVariable pv : serverDataProperties) {
                if (pv != null) {
                    rval.add(toApiDataProperty(pv));
                }
            }
        }
        return rval;
    }

    /**
     * Null input gives an empty set. The API set already holds at most one property per id,
     * because DataProperty equality is by id.
     */
    public static Set<ProcessVariable> toServerDataProperties(Set<DataProperty> apiDataProperties) {
        Set<ProcessVariable> rval = new HashSet<>();
        if (apiDataProperties != null) {
            for (DataProperty pv : apiDataProperties) {
                // Null entries are not skipped. Each one becomes a null element in the result set.
                rval.add(toServerDataProperty(pv));
            }  
        }
        return rval;
    }

    /**
     * Each non-null property becomes a task form attribute tagged with taskId. Null input gives an
     * empty set.
     */
    public static Set<TaskFormAttribute> toServerCompletionProperties(Set<DataProperty> apiDataProperties, String taskId) {
        Set<TaskFormAttribute> rval = new HashSet<>();
        if (apiDataProperties != null) {
            for (DataProperty prop : apiDataProperties) {
                if (prop != null) {
                    rval.add(toServerTaskFormAttribute(prop, taskId));
                }
            }
        }
        return rval;
    }

    /**
     * A null property gives null. The caller filters those out first, so none reach the result
     * set.
     */
    private static TaskFormAttribute toServerTaskFormAttribute(DataProperty pv, String taskId) {
        if (pv != null) {
            TaskFormAttribute attr = new TaskFormAttribute();
            // All six DataProperty fields are copied along with the task id. Only the type is
            // converted, through toServerDataPropertyType.
            attr.setId(pv.getId());
            attr.setTaskIdentifier(taskId);
            attr.setName(pv.getName());
            attr.setDatePattern(pv.getDatePattern());
            attr.setType(toServerDataPropertyType(pv.getType()));
            attr.setValue(pv.getValue());
            attr.setValues(pv.getValues());
            return attr;
        }
        return null;
    }

    private static ProcessVariable toServerDataProperty(DataProperty apiDataProp) {
        if (apiDataProp == null) {
            return null;
        }
        // The date pattern is not a constructor argument, so it is set separately.
        ProcessVariable prop = new ProcessVariable(apiDataProp.getId(), apiDataProp.getName(), apiDataProp.getValue(), toServerDataPropertyType(apiDataProp.getType()),apiDataProp.getValues());
        // A null date pattern is set as null, matching the API property.
        prop.setDatePattern(apiDataProp.getDatePattern());
        return prop;
    }

    /**
     * The concrete server subtype decides which API definition class is created. Signal, timer and
     * task definitions each keep their extra fields. Any other definition becomes a plain
     * FlowElementDefinition. A null argument reaches the fallback line and fails there; the list
     * overload filters nulls first.
     */
    public static FlowElementDefinition toApiProcessDefinitionElement(com.ralnoro.lsaf.svcs.work.workflow.client.FlowElementDefinition serverItem) {
        // determine the type since we need to know what to instantiate
        if (serverItem instanceof SignalEventDefinition) {
            // Signal events keep their referenced signal, reduced to an id and name pair. Each
            // branch returns at once, so later checks never see a signal definition.
            SignalEventDefinition signalDef = (SignalEventDefinition) serverItem;
            return new com.ralnoro.lsaf.workflow.processdefinition.SignalEventDefinition(signalDef.getId(), 
                    signalDef.getName(), 
                    signalDef.getDescription(),
                    toApiActivityType(signalDef.getActivityType()),
                    signalDef.getParentId(),
                    toApiSignalDefinition(signalDef.getSignal()));
            }      
        if (serverItem instanceof TimerEventDefinition) {
            TimerEventDefinition timerDef = (TimerEventDefinition) serverItem;
            // The timer type goes through toApiTimerType, while the timer value is passed through
            // unconverted.
            return new com.ralnoro.lsaf.workflow.processdefinition.TimerEventDefinition(timerDef.getId(), 
                    timerDef.getName(), 
                    timerDef.getDescription(),
                    toApiActivityType(timerDef.getActivityType()),
                    timerDef.getParentId(),
                    toApiTimerType(timerDef.getTimerType()),
                    ((TimerEventDefinition) serverItem).getTimerValue());
        }
        if (serverItem instanceof TaskDefinition) {
            // Task definitions keep their completion attribute definitions, converted by
            // toApiTaskDefinitionCompletionProperties.
            TaskDefinition timerDef = (TaskDefinition) serverItem;
            return new com.ralnoro.lsaf.workflow.processdefinition.TaskDefinition(timerDef.getId(), 
                    timerDef.getName(), 
                    timerDef.getDescription(),
                    toApiActivityType(timerDef.getActivityType()),
                    timerDef.getParentId(),
                    toApiTaskDefinitionCompletionProperties(timerDef.getCompletionAttributes()));
        }
        // Fallback for definitions without extra fields. Only the base properties are mapped.
        return new FlowElementDefinition(serverItem.getId(), serverItem.getName(), serverItem.getDescription(), toApiActivityType(serverItem.getActivityType()), serverItem.getParentId());
    }
 
    /**
     * Server completion definitions become a HashSet of API definitions, with null entries
     * skipped.
     */
    private static Set<com.ralnoro.lsaf.workflow.processdefinition.FormAttributeDefinition> toApiTaskDefinitionCompletionProperties(Set<FormAttributeDefinition> serverItems) {
      Set<com.ralnoro.lsaf.workflow.processdefinition.FormAttributeDefinition> rval = new HashSet<>();
      if (serverItems != null) {
          for (FormAttributeDefinition serverItem : serverItems) {
              if (serverItem != null) {
                  rval.add(toApiTaskDefinitionCompletionProperty(serverItem));
              }
          }
      }
      return rval;
    }
    
    private static com.ralnoro.lsaf.workflow.processdefinition.FormAttributeDefinition toApiTaskDefinitionCompletionProperty(FormAttributeDefinition serverItem) {
    if (serverItem == null) {
        return null;
    }
    // Every field of the server definition is copied, including defaults, flags, value lists,
    // variable name and expression; only the type is converted.
    return new com.ralnoro.lsaf.workflow.processdefinition.FormAttributeDefinition(
            serverItem.getId(),
            toApiDataPropertyType(serverItem.getType()),
            serverItem.getName(),
            serverItem.getDefaultValue(),
            serverItem.isRequired(),
            serverItem.isEditable(),
            serverItem.isReadable(),
            serverItem.getValues(),
            serverItem.getValueIds(),
            serverItem.getDatePattern(),
            serverItem.getVariableName(),
            serverItem.getExpression());
    }
    
    /**
     * Only the signal id and name are carried over.
     */
    private static SignalDefinition toApiSignalDefinition(com.ralnoro.lsaf.svcs.work.workflow.client.SignalDefinition signal) {
        if (signal == null) {
            return null;
        }
        return new SignalDefinition(signal.getSignalId(),signal.getSignalName());
    }

    /**
     * The null checks here mean toApiProcessDefinitionElement never receives null from this path.
     * Plain FlowElementDefinition objects compare only class and element id, so two with the same
     * element id leave one entry in the HashSet.
     */
    public static Set<FlowElementDefinition> toApiProcessDefinitionElements(List<com.ralnoro.lsaf.svcs.work.workflow.client.FlowElementDefinition> serverItems) {
        Set<FlowElementDefinition> rval = new HashSet<>();
        if (serverItems != null) {
            for (com.ralnoro.lsaf.svcs.work.workflow.client.FlowElementDefinition serverItem : serverItems) {
                if (serverItem != null) {
                    rval.add(toApiProcessDefinitionElement(serverItem));
                }
            }
        }
        return rval;
    }

    /**
     * A setup of a kind not listed below yields null. The caller gets no error.
     */
    public static ElementSetup toApiProcessFlowElementDefinition(FlowElementSetup serverSetup) {
        if (serverSetup == null) {
            return null;
        }
        
        // Stays null when no branch matches; each branch assigns it exactly once.
        ElementSetup apiSetup = null;
        
        if (serverSetup instanceof ProcessUserTaskSetup) {
            ProcessUserTaskSetup serverUT = (ProcessUserTaskSetup) serverSetup;
            // In every branch the constructor receives name, description, element id, converted
            // activity type and process flow identifier, and the kind-specific fields are set
            // afterwards.
            UserTaskSetup apiUT = new UserTaskSetup(serverUT.getName(), serverUT.getDescription(), serverUT.getElementId(), toApiActivityType(serverUT.getActivityType()), serverUT.getProcessFlowIdentifier());
            // The assignee is copied only when present, so the API setup keeps its own default
            // otherwise.
            if (serverUT.getAssignee() != null) {
                apiUT.setAssignee(serverUT.getAssignee().getUserId());
            }
            apiUT.setAttributes(CoreHelper.toApiAttributes(serverUT.getAttributes()));
            // Candidates go through PrincipalHelper, and complexity and priority through the enum
            // mappings, where null stays null.
            apiUT.setCandidates(PrincipalHelper.toApiPrincipals(serverUT.getCandidates()));
            apiUT.setComplexity(toApiComplexity(serverUT.getComplexity()));
            apiUT.setPriority(toApiTaskPriority(serverUT.getPriority()));
            apiUT.setDueDate(serverUT.getDueDate());
            apiSetup = apiUT;
        } else if (serverSetup instanceof ProcessJobSetup) {
            ProcessJobSetup serverJT = (ProcessJobSetup) serverSetup;
            JobTaskSetup apiJT = new JobTaskSetup(serverJT.getName(), serverJT.getDescription(), serverJT.getElementId(), toApiActivityType(serverJT.getActivityType()), serverJT.getProcessFlowIdentifier());
            apiJT.setAttributes(CoreHelper.toApiAttributes(serverJT.getAttributes()));
            // The stored job URI is split back into a repository path and a version. Without a URI
            // both stay unset.
            if (serverJT.getJobUri() != null) {
                apiJT.setJobPath(ResourceUtils.getPath(serverJT.getJobUri()));
                apiJT.setJobVersion(ResourceUtils.getVersion(serverJT.getJobUri()));
            }
            // Parameter values are converted whether or not a job URI was present.
            apiJT.setParameterValues(JobHelper.toApiParameterValues(serverJT.getParameters()));
            apiSetup = apiJT;
        } else if (serverSetup instanceof ProcessNotificationSetup) {
            ProcessNotificationSetup serverNT = (ProcessNotificationSetup) serverSetup;
            NotificationTaskSetup apiNT = new NotificationTaskSetup(serverNT.getName(), serverNT.getDescription(), serverNT.getElementId(), toApiActivityType(serverNT.getActivityType()), serverNT.getProcessFlowIdentifier());
            apiNT.setAttributes(CoreHelper.toApiAttributes(serverNT.getAttributes()));
            // The API message is read from the message text. The reverse conversion writes one
            // value to both message and message text.
            apiNT.setMessage(serverNT.getMessageText());
            apiNT.setPriority(toApiNotificationTaskPriority(serverNT.getMessagePriority()));
            apiNT.setSubject(serverNT.getSubject());
            // Recipients are converted to API principals by PrincipalHelper.
            apiNT.setRecipients(PrincipalHelper.toApiPrincipals(serverNT.getRecipients()));
            apiSetup = apiNT;
        } else if (serverSetup instanceof IntermediateSignalCatchEventSetup) {
            IntermediateSignalCatchEventSetup serverSignal = (IntermediateSignalCatchEventSetup) serverSetup;
            // Locations are passed to the constructor and also set again afterwards. Both carry
            // the same value.
            SignalEventSetup apiSignal = new SignalEventSetup(serverSignal.getName(), serverSignal.getDescription(), serverSignal.getElementId(), toApiActivityType(serverSignal.getActivityType()), serverSignal.getProcessFlowIdentifier(), serverSignal.getSignalName(), serverSignal.getLocations());
            apiSignal.setLocations(serverSignal.getLocations());
            apiSetup = apiSignal;
        } else if (serverSetup instanceof IntermediateTimerCatchEventSetup) {
            IntermediateTimerCatchEventSetup serverTimer = (IntermediateTimerCatchEventSetup) serverSetup;
            TimerEventSetup apiTimer = new TimerEventSetup(serverTimer.getName(), serverTimer.getDescription(), serverTimer.getElementId(), toApiActivityType(serverTimer.getActivityType()), serverTimer.getProcessFlowIdentifier(), toApiTimerType(serverTimer.getTimerType()));
            // The timer value is set after construction because the constructor takes only the
            // timer type among the timer fields.
            apiTimer.setTimerValue(serverTimer.getTimerValue());
            apiSetup = apiTimer;
        }  
        return apiSetup;
    }

    /**
     * This is an instance method: the user service resolves the assignee. Kind-specific fields are
     * set in the branches, and shared fields at the end.
     */
    public FlowElementSetup toServerProcessFlowElementDefinition(ElementSetup apiSetup)
            throws com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskAssigneeException {
        if (apiSetup == null) {
            return null;
        }
        
        // Stays null for a setup of any kind not listed, and the shared block below is then
        // skipped.
        FlowElementSetup serverSetup = null;
        
        if (apiSetup instanceof UserTaskSetup) {
            UserTaskSetup apiUT = (UserTaskSetup) apiSetup;
            ProcessUserTaskSetup serverUT = new ProcessUserTaskSetup();
            // A blank assignee such as "   " leaves the server assignee unset. A non-blank
            // assignee is resolved untrimmed to the user's descriptor (the server checks its identifier).
            if (apiUT.getAssignee() != null && !apiUT.getAssignee().trim().isEmpty()) {
                try {
                    // A UserNotFoundException is rethrown as the server
                    // InvalidTaskAssigneeException with the lookup's localized message, so callers
                    // see only the declared exception.
                    serverUT.setAssignee(userService.getUserDescriptorByUserId(apiUT.getAssignee()));
                } catch (UserNotFoundException e) {
                    throw new com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskAssigneeException(e.getLocalizedMessage());
                }
            }
            serverUT.setAttributes(CoreHelper.toServerAttributes(apiUT.getAttributes()));
            serverUT.setCandidates(PrincipalHelper.toServerPrincipals(apiUT.getCandidates()));
            serverUT.setComplexity(toServerComplexity(apiUT.getComplexity()));
            serverUT.setPriority(toServerPriority(apiUT.getPriority()));
            // The due date is copied as is, and complexity and priority go through the
            // API-to-server enum mappings.
            serverUT.setDueDate(apiUT.getDueDate());
            serverUT.setElementId(apiUT.getElementId());
            serverSetup = serverUT;
        } else if (apiSetup instanceof JobTaskSetup) {
            JobTaskSetup apiJT = (JobTaskSetup) apiSetup;
            ProcessJobSetup serverJT = new ProcessJobSetup();
            // A null or blank job path produces no job URI at all, so the job version is ignored
            // in that case. Otherwise path and version are combined into one repository URI, with
            // null as the second argument.
            if (apiJT.getJobPath() != null && !apiJT.getJobPath().trim().isEmpty()) {
                serverJT.setJobUri(ResourceUtils.toRepositoryUri(apiJT.getJobPath(), null, apiJT.getJobVersion()));
            }
            // Parameter values are converted even when no job path was given.
            serverJT.setParameters(JobHelper.toServerParameterValues(apiJT.getParameterValues()));
            serverJT.setElementId(apiJT.getElementId());
            serverJT.setAttributes(CoreHelper.toServerAttributes(apiJT.getAttributes()));
            serverSetup = serverJT;
        } else if (apiSetup instanceof NotificationTaskSetup) {
            NotificationTaskSetup apiNT = (NotificationTaskSetup) apiSetup;
            ProcessNotificationSetup serverNT = new ProcessNotificationSetup();
            // The message goes into both message and message text
            serverNT.setMessage(apiNT.getMessage());
            serverNT.setMessageText(apiNT.getMessage());
            
            // Priority goes through the messaging priority mapping, and null stays null.
            serverNT.setMessagePriority(toServerNotificationTaskPriority(apiNT.getPriority()));
            // The subject is trimmed, and null stays null. The message body is not trimmed.
            serverNT.setSubject(apiNT.getSubject() != null ? apiNT.getSubject().trim() : null);
            // Recipients are converted to server principals by PrincipalHelper.
            serverNT.setRecipients(PrincipalHelper.toServerPrincipals(apiNT.getRecipients()));
            serverNT.setElementId(apiNT.getElementId());
            serverNT.setAttributes(CoreHelper.toServerAttributes(apiNT.getAttributes()));
            serverSetup = serverNT;
        } else if (apiSetup instanceof SignalEventSetup) {
            SignalEventSetup apiSignal = (SignalEventSetup) apiSetup;
            IntermediateSignalCatchEventSetup serverSignal = new IntermediateSignalCatchEventSetup();
            // The signal's description is set here and again in the shared block below, with the
            // same value.
            serverSignal.setLocations(apiSignal.getLocations());
            // Signal name and locations are copied unchanged.
            serverSignal.setSignalName(apiSignal.getSignalName());
            serverSignal.setDescription(apiSignal.getDescription());
            serverSignal.setElementId(apiSignal.getElementId());
            serverSetup = serverSignal;
        } else if (apiSetup instanceof TimerEventSetup) {
            TimerEventSetup apiTimer = (TimerEventSetup) apiSetup;
            IntermediateTimerCatchEventSetup serverTimer = new IntermediateTimerCatchEventSetup();
            // Timer type goes through toServerTimerType, and the timer value is copied as is.
            serverTimer.setTimerType(toServerTimerType(apiTimer.getTimerType()));
            serverTimer.setTimerValue(apiTimer.getTimerValue());
            serverTimer.setElementId(apiTimer.getElementId());
            serverSetup = serverTimer;
        }  
        // Fields common to every setup kind are set here, after the kind-specific branch. Any
        // element id set inside a branch is overwritten with the same value. When no branch
        // matched, nothing is set and null is returned.
        if(serverSetup != null) {
            // toServerActivityType maps only seven element types. An API setup whose type is
            // START, END or TERMINATE_END makes it throw SystemException, even though
            // toApiActivityType produces those types.
            serverSetup.setActivityType(toServerActivityType(apiSetup.getType()));
            serverSetup.setElementId(apiSetup.getElementId());
            // Name, description and process flow identifier come from the shared API setup fields
            // for every kind.
            serverSetup.setName(apiSetup.getName());
            serverSetup.setDescription(apiSetup.getDescription());
            serverSetup.setProcessFlowIdentifier(apiSetup.getProcessFlowIdentifier());
        }
        return serverSetup;
    }

    /**
     * Null input gives an empty set. The HashSet collapses tasks that are equal under Task.equals.
     */
    public static Set<Task> toApiTasks(Set<ProcessTask> serverTasks) {
        Set<Task> rval = new HashSet<>();
        if (serverTasks != null) {
            for (ProcessTask t : serverTasks) {
                // Null tasks are not filtered out. A null task, or one that is not a user, job or
                // notification task, adds a single null element to the result.
                rval.add(toApiTask(t));
            }
        }
        return rval;
    }

    /**
     * Null input gives an empty set; the list order is not kept because the result is a HashSet.
     */
    public static Set<Task> toApiTasks(List<ProcessTask> serverTasks) {
        Set<Task> rval = new HashSet<>();
        if (serverTasks != null) {
            for (ProcessTask t : serverTasks) {
                // Same behavior as the Set overload. A list with repeated tasks collapses them
                // according to Task.equals().
                rval.add(toApiTask(t));
            }
        }
        return rval;
    }

    /**
     * Only user, job and notification tasks are mapped. Signal and timer events, and any other
     * subtype, give null; toApiCurrentElement covers events.
     */
    public static Task toApiTask(ProcessTask serverTask) {
        if (serverTask == null) {
            return null;
        }

        Task task = null;
        // Each kind has its own converter; the else-if chain means the first matching type wins.
        if (serverTask instanceof ProcessUserTask) {
            task = toApiUserTask((ProcessUserTask) serverTask);
        } else if (serverTask instanceof ProcessJobTask) {
            task = toApiJobTask((ProcessJobTask) serverTask);
        } else if (serverTask instanceof ProcessNotificationTask) {
            task = toApiNotificationTask((ProcessNotificationTask) serverTask);
        }
        return task;
    }

    public static Set<UserTask> toApiUserTasks(Set<ProcessUserTask> serverTasks) {
        Set<UserTask> rval = new HashSet<>();
        if (serverTasks != null) {
            for (ProcessTask serverTask : serverTasks) {
                // The instanceof test also drops null entries, so only user tasks are converted.
                if (serverTask instanceof ProcessUserTask) {
                    // The loop variable is declared as ProcessTask, and the instanceof test
                    // narrows it back, so the result holds only converted user tasks and no nulls.
                    UserTask userTask = toApiUserTask((ProcessUserTask) serverTask);
                    rval.add(userTask);
                }
            }
        }
        return rval;
    }

    /**
     * Null elements are skipped. Element kinds that toApiCurrentElement does not handle still add
     * a null.
     */
    public static Set<Element> toApiCurrentElements(Set<ProcessFlowElement> currentElements) {
        Set<Element> rval = new HashSet<>();
        if (currentElements != null) {
            for (ProcessFlowElement e : currentElements) {
                if (e != null) {
                    rval.add(toApiCurrentElement(e));
                }
            }
        }
        return rval;
    }

    /**
     * Current elements can be tasks or catch events. Any other element kind yields null.
     */
    public static Element toApiCurrentElement(ProcessFlowElement e) {
        if (e == null) {
            return null;
        }
        // The task branches reuse the converters of toApiTask; the signal and timer branches exist
        // only here.
        Element apiElement = null;
        if (e instanceof ProcessUserTask) {
            apiElement = toApiUserTask((ProcessUserTask) e);
        } else if (e instanceof ProcessJobTask) {
            apiElement = toApiJobTask((ProcessJobTask) e);
        } else if (e instanceof ProcessNotificationTask) {
            apiElement = toApiNotificationTask((ProcessNotificationTask) e);
        } else if (e instanceof ProcessSignalEvent) {
            apiElement = toApiProcessSignalEvent((ProcessSignalEvent) e);
        } else if (e instanceof ProcessTimerEvent) {
            apiElement = toApiProcessTimerEvent((ProcessTimerEvent) e);
        }
        return apiElement;
    }

    private static Element toApiProcessTimerEvent(ProcessTimerEvent serverEvent) {
        if (serverEvent == null) {
            return null;
        }
        // The owning process flow id is null when the event has no process flow.
        TimerEvent rval = new TimerEvent(serverEvent.getTypeId(), 
                serverEvent.getId(), 
                serverEvent.getElementId(), 
                serverEvent.getName(), 
                serverEvent.getDescription(), 
                toApiActivityType(serverEvent.getActivityType()), 
                toApiTaskFlowStatus(serverEvent.getStatus()),
                serverEvent.getProcessFlow() != null ? serverEvent.getProcessFlow().getId() : null,
                serverEvent.getCreated());
        // The due date is not a constructor argument, so it is set after construction.
        rval.setDueDate(serverEvent.getDueDate());
        return rval;
    }

    private static Element toApiProcessSignalEvent(ProcessSignalEvent serverEvent) {
        if (serverEvent == null) {
            return null;
        }
        // Signal name and locations pass straight to the constructor. The owning flow id is null
        // when the event has no process flow.
        return new SignalEvent(serverEvent.getTypeId(), 
                serverEvent.getId(), 
                serverEvent.getElementId(), 
                serverEvent.getName(), 
                serverEvent.getDescription(), 
                toApiActivityType(serverEvent.getActivityType()), 
                toApiTaskFlowStatus(serverEvent.getStatus()),
                serverEvent.getProcessFlow() != null ? serverEvent.getProcessFlow().getId() : null,
                serverEvent.getCreated(),
                serverEvent.getSignalName(),
                serverEvent.getLocations());
    }

    private static Task toApiJobTask(ProcessJobTask serverTask) {
        if (serverTask == null) {
            return null;
        }
        String jobPath = null;
        String jobVersion = null;
        // A job task without a job URI yields a null path and a null version.
        if (serverTask.getJobUri() != null) {
            jobPath = ResourceUtils.getPath(serverTask.getJobUri());
            jobVersion = ResourceUtils.getVersion(serverTask.getJobUri());
        }

        // A job task without a job URI is still mapped, with a null job path and version.
        return new JobTask(serverTask.getTypeId(), 
			serverTask.getId(), 
			serverTask.getElementId(), 
			serverTask.getName(), 
			serverTask.getDescription(), 
			toApiActivityType(serverTask.getActivityType()), 
			toApiTaskFlowStatus(serverTask.getStatus()),
                        serverTask.getProcessFlow() != null ? serverTask.getProcessFlow().getId() : null,
                        serverTask.getCreated(), 
			serverTask.getStarted(), 
			toApiTaskStatus(serverTask.getTaskStatus()),
                        CoreHelper.toApiAttributes(serverTask.getAttributes()),
                        jobPath,
                        jobVersion,
                        JobHelper.toApiParameterValues(serverTask.getParameters()));
    }

    /**
     * Returns null for null input. Hours worked are parsed from their string form into a Float,
     * and null gives 0. Priority, complexity and task status go through the enum mappings.
     */
    public static UserTask toApiUserTask(ProcessUserTask serverTask) {
        if (serverTask == null) {
            return null;
        }
        // The assignee is reduced to its user ID, and it is null when unassigned.
        UserTask task = new UserTask(serverTask.getTypeId(), 
		serverTask.getId(), 
		serverTask.getElementId(), 
		serverTask.getName(), 
		serverTask.getDescription(), 
		toApiActivityType(serverTask.getActivityType()), 
		toApiTaskFlowStatus(serverTask.getStatus()),
                serverTask.getProcessFlow() != null ? serverTask.getProcessFlow().getId() : null,
                serverTask.getCreated(), 
		serverTask.getStarted(), 
		toApiTaskStatus(serverTask.getTaskStatus()),
                CoreHelper.toApiAttributes(serverTask.getAttributes()),
                serverTask.getAssignee() != null ? serverTask.getAssignee().getUserId() : null,
                serverTask.getAssigned(),
                toApiTaskPriority(serverTask.getPriority()),
                toApiComplexity(serverTask.getComplexity()),
                serverTask.getDueDate(),
                serverTask.getHoursWorked() != null ? Float.valueOf(serverTask.getHoursWorked().toString()) : 0);
        return task;
    }

    /**
     * Builds the server update object from an API update. The hours-worked value is set twice,
     * both times from getActualHours.
     */
    public UserTaskUpdateInfo toServerUserTaskDetails(com.ralnoro.lsaf.workflow.task.UserTaskUpdateInfo apiTask) throws InvalidTaskAssigneeException  {
        if (apiTask == null) {
            return null;
        }
        UserTaskUpdateInfo serverTask = new UserTaskUpdateInfo();
        
        // The activity type is converted first, so a START, END or TERMINATE_END type fails with
        // SystemException before any user lookup runs.
        serverTask.setActivityType(toServerActivityType(apiTask.getType()));
        // Float hours are widened to double. For example, 1.5f becomes 1.5.
        serverTask.setHoursWorked((double) apiTask.getActualHours());
        // Assigned date, created, due date and started are copied unchanged.
        serverTask.setAssigned(apiTask.getAssigned());
        // A non-blank assignee is resolved to a user descriptor. An unknown user ID is reported to
        // the caller as InvalidTaskAssigneeException, carrying the lookup's localized message. A
        // blank assignee leaves the server assignee unset.
        if (apiTask.getAssignee() != null && !apiTask.getAssignee().trim().isEmpty()) {
            try {
                serverTask.setAssignee(userService.getUserDescriptorByUserId(apiTask.getAssignee()));
            } catch (UserNotFoundException e) {
                throw new InvalidTaskAssigneeException(e.getLocalizedMessage());
            }
        }
        serverTask.setAttributes(CoreHelper.toServerAttributes(apiTask.getAttributes()));
        serverTask.setComplexity(toServerComplexity(apiTask.getComplexity()));
        serverTask.setCreated(apiTask.getCreated());
        serverTask.setDescription(apiTask.getDescription());
        serverTask.setDueDate(apiTask.getDueDate());
        serverTask.setElementId(apiTask.getElementId());
        serverTask.setId(apiTask.getId());
        serverTask.setName(apiTask.getName());
        // Priority and complexity use the same API-to-server mappings as user task setups.
        serverTask.setPriority(toServerPriority(apiTask.getPriority()));
        // The server task is linked to its process flow through a descriptor that carries only the
        // id.
        serverTask.setProcessFlow(toServerProcessFlowDescriptor(apiTask.getProcessFlowId()));
        serverTask.setStarted(apiTask.getStarted());
        // The flow status uses the task-side mapping rather than toServerFlowStatus, so it accepts
        // only ACTIVE, COMPLETED and SUSPENDED.
        serverTask.setStatus(toServerWorkflowStatus(apiTask.getFlowStatus()));
        serverTask.setTaskStatus(toServerTaskStatus(apiTask.getTaskStatus()));
        serverTask.setTypeId(apiTask.getTypeId());
        serverTask.setHoursWorked((double) apiTask.getActualHours());
        // Candidates are converted to server principals by PrincipalHelper.
        serverTask.setCandidates(PrincipalHelper.toServerPrincipals(apiTask.getCandidates()));
        // Each completion property is tagged with this task's id as its task identifier.
        serverTask.setCompletionAttributes(toServerCompletionProperties(apiTask.getCompletionProperties(), apiTask.getId()));

        return serverTask;
    }

    /**
     * Minimal descriptor holding only the id. A null id gives a descriptor with a null id.
     */
    private static com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor toServerProcessFlowDescriptor(String processFlowId) {
        com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor pf = new com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor();
        pf.setId(processFlowId);
        return pf;
    }

    private static Task toApiNotificationTask(ProcessNotificationTask serverTask) {
        if (serverTask == null) {
            return null;
        }

        // Recipients are converted to API principals. The message body comes from getMessage, not
        // from the message text.
        return new NotificationTask(serverTask.getTypeId(), serverTask.getId(), 
                serverTask.getElementId(), serverTask.getName(), 
                serverTask.getDescription(), toApiActivityType(serverTask.getActivityType()), 
                toApiTaskFlowStatus(serverTask.getStatus()),
                serverTask.getProcessFlow() != null ? serverTask.getProcessFlow().getId() : null,
                serverTask.getCreated(), 
                serverTask.getStarted(), 
                toApiTaskStatus(serverTask.getTaskStatus()),
                CoreHelper.toApiAttributes(serverTask.getAttributes()),
                PrincipalHelper.toApiPrincipals(serverTask.getRecipients()),
                serverTask.getSubject(),
                toApiNotificationTaskPriority(serverTask.getMessagePriority()),
                serverTask.getMessage());
    }

    /**
     * Returns an ordered set, newest completion first. Task lookups for user tasks can throw the
     * declared exceptions.
     */
    public static Set<CompletedElement> toApiCompletedElements(Set<CompletedFlowElement> completedElements, TaskService taskService) throws HlsWorkflowException, TaskNotFoundException, ProcessDefinitionNotFoundException {
        // The list collects converted elements so that they can be sorted before the ordered set
        // is built; null input leaves it empty.
        List<CompletedElement> rval = new ArrayList<>();
        if (completedElements != null) {
            for (CompletedFlowElement e : completedElements) {
                    // Each element is converted before sorting. The comparator then reads the
                    // completed date from every converted element.
                    rval.add(toApiCompletedElement(e, taskService));
            }
            // The arguments are swapped (s2 before s1), so completed elements come out newest
            // first. Changing the order here changes what callers see at the head of the set.
            rval.sort(new Comparator<CompletedElement>(){
                @Override
                public int compare(CompletedElement s1, CompletedElement s2) {
                    return DateUtils.compareTo(s2.getCompleted(), s1.getCompleted());
                }
            });
        }
        // A LinkedHashSet keeps the sorted order from the list. When the input is null the list
        // stays empty and an empty set is returned.
        Set<CompletedElement> rvalSet = new LinkedHashSet<>();
        for(CompletedElement e: rval) {
           rvalSet.add(e); 
        }
        return rvalSet;
    }

    /**
     * Dispatches on the server subtype. Only user tasks need the task service, because they are
     * looked up again; the other kinds are mapped from the element alone. Returns null for null
     * input and for kinds with no branch.
     */
    public static CompletedElement toApiCompletedElement(CompletedFlowElement serverCompletedElement, TaskService taskService) throws HlsWorkflowException, TaskNotFoundException, ProcessDefinitionNotFoundException {
        if (serverCompletedElement == null) {
            return null;
        }
        CompletedElement element = null;
        if (serverCompletedElement instanceof CompletedUserTask) {
            // A completed user task is looked up again for its full details, including completion
            // properties and assignment history. If the service returns null, only the summary
            // fields from the element itself are mapped. Exceptions from the lookup propagate to
            // the caller.
            CompletedUserTaskDetails cutd = taskService.getCompletedUserTaskDetailsByIdentifier(serverCompletedElement.getId());
            if (cutd != null) {
                element = toApiCompletedUserTaskDetails(cutd);
            } else {
                element = toApiCompletedUserTask((CompletedUserTask) serverCompletedElement);

            }
        } else if (serverCompletedElement instanceof CompletedJobTask) {
            element = toApiCompletedJobTask((CompletedJobTask) serverCompletedElement);
        } else if (serverCompletedElement instanceof CompletedNotificationTask) {
            element = toApiCompletedNotificationTask((CompletedNotificationTask) serverCompletedElement);
        } else if (serverCompletedElement instanceof CompletedEventGateway) {
            // Gateways and signal events are tested before the general CompletedEvent check, as in
            // toApiCompletedEvent, so they keep their specific API type.
            element = toApiCompletedEventGateway((CompletedEventGateway) serverCompletedElement);
        } else if (serverCompletedElement instanceof CompletedSignalEvent) {
            element = toApiCompletedSignalEvent((CompletedSignalEvent) serverCompletedElement);
        } else if (serverCompletedElement instanceof CompletedEvent) {
            // Any completed kind not matched above leaves element null, and that null is what the
            // caller receives.
            element = toApiCompletedEvent((CompletedEvent) serverCompletedElement);
        }
        return element;
    }

    /**
     * The assignment history comes out oldest first by assignment date, through
     * toApiUserTaskAssignments.
     */
    private static com.ralnoro.lsaf.workflow.task.CompletedUserTaskDetails toApiCompletedUserTaskDetails(CompletedUserTaskDetails serverTask) {
        // The completing user is reduced to a user id, which is null when none is recorded, and
        // the completed state goes through toApiTaskCompletedState.
        return new com.ralnoro.lsaf.workflow.task.CompletedUserTaskDetails(
                serverTask.getTypeId(), 
                serverTask.getId(), 
                serverTask.getElementId(), 
                serverTask.getProcessFlow() != null ? serverTask.getProcessFlow().getId() : null,
                serverTask.getName(),
                serverTask.getDescription(), 
                toApiActivityType(serverTask.getActivityType()), 
                serverTask.getCreated(), 
                CoreHelper.toApiAttributes(serverTask.getAttributes()),
                serverTask.getCompletedBy() != null ? serverTask.getCompletedBy().getUserId() : null,
                serverTask.getCompleted(), 
                toApiTaskCompletedState(serverTask.getCompletedState()),
                toApiComplexity(serverTask.getComplexity()),
                toApiTaskPriority(serverTask.getPriority()),
                serverTask.getDueDate(),
                serverTask.getCompletionComment(),
                serverTask.getHoursWorked() != null ? Float.valueOf(serverTask.getTotalHoursWorked().toString()) : 0,
                toApiCompletedProperties(serverTask.getCompletionAttributes()),
                toApiUserTaskAssignments(serverTask.getTaskAssignmentHistory())
                );
    }

    /**
     * This is the fallback used when no detailed record is available. It has no completion
     * properties and no assignment history.
     */
    private static com.ralnoro.lsaf.workflow.task.CompletedUserTask toApiCompletedUserTask(CompletedUserTask serverTask) {
        if (serverTask == null) {
            return null;
        }
        // Same fields as the detailed conversion, minus completion properties and assignment
        // history; returns null for null input.
        return new com.ralnoro.lsaf.workflow.task.CompletedUserTask(
                 serverTask.getTypeId(), 
                serverTask.getId(), 
                serverTask.getElementId(), 
                serverTask.getProcessFlow() != null ? serverTask.getProcessFlow().getId() : null,
                serverTask.getName(),
                serverTask.getDescription(), 
                toApiActivityType(serverTask.getActivityType()), 
                serverTask.getCreated(), 
                CoreHelper.toApiAttributes(serverTask.getAttributes()),
                serverTask.getCompletedBy() != null ? serverTask.getCompletedBy().getUserId() : null,
                serverTask.getCompleted(), 
                toApiTaskCompletedState(serverTask.getCompletedState()),
                toApiComplexity(serverTask.getComplexity()),
                toApiTaskPriority(serverTask.getPriority()),
                serverTask.getDueDate(),
                serverTask.getCompletionComment(),
                serverTask.getHoursWorked() != null ? Float.valueOf(serverTask.getTotalHoursWorked().toString()) : 0
                );
    }

    /**
     * The run-as owner and the completing user are each reduced to a user id. The completed status
     * passes through next to the mapped completed state.
     */
    private static com.ralnoro.lsaf.workflow.task.CompletedJobTask toApiCompletedJobTask(CompletedJobTask serverTask) {
        if (serverTask == null) {
            return null;
        }
        // The job path is derived from the job URI, while the job version comes from its own
        // field.
        return new com.ralnoro.lsaf.workflow.task.CompletedJobTask(
                 serverTask.getTypeId(), 
                serverTask.getId(), 
                serverTask.getElementId(), 
                serverTask.getProcessFlow() != null ? serverTask.getProcessFlow().getId() : null,
                serverTask.getName(),
                serverTask.getDescription(), 
                toApiActivityType(serverTask.getActivityType()), 
                serverTask.getCreated(), 
                CoreHelper.toApiAttributes(serverTask.getAttributes()),
                serverTask.getCompletedBy() != null ? serverTask.getCompletedBy().getUserId() : null,
                serverTask.getCompleted(), 
                serverTask.getCompletedStatus(),
                toApiTaskCompletedState(serverTask.getCompletedState()),
                serverTask.getRunAsOwner() != null ? serverTask.getRunAsOwner().getUserId() : null,
                ResourceUtils.getPath(serverTask.getJobUri()),
                serverTask.getJobDetails(),
                serverTask.getJobVersion(),
                JobHelper.toApiParameterValues(serverTask.getParameters())
                );
    }

    /**
     * The completed status is passed through as the server gives it, alongside the mapped
     * completed state, and recipients become API principals.
     */
    private static com.ralnoro.lsaf.workflow.task.CompletedNotificationTask toApiCompletedNotificationTask(CompletedNotificationTask serverTask) {
        if (serverTask == null) {
            return null;
        }
        // A completed notification reports its message text, unlike the active task, which reports
        // the message.
        return new com.ralnoro.lsaf.workflow.task.CompletedNotificationTask(
                 serverTask.getTypeId(), 
                serverTask.getId(), 
                serverTask.getElementId(), 
                serverTask.getProcessFlow() != null ? serverTask.getProcessFlow().getId() : null,
                serverTask.getName(),
                serverTask.getDescription(), 
                toApiActivityType(serverTask.getActivityType()), 
                serverTask.getCreated(), 
                CoreHelper.toApiAttributes(serverTask.getAttributes()),
                serverTask.getCompletedBy() != null ? serverTask.getCompletedBy().getUserId() : null,
                serverTask.getCompleted(), 
                serverTask.getCompletedStatus(),
                toApiTaskCompletedState(serverTask.getCompletedState()),
                PrincipalHelper.toApiPrincipals(serverTask.getRecipients()),
                serverTask.getSubject(),
                toApiNotificationTaskPriority(serverTask.getMessagePriority()),
                serverTask.getMessageText()
                );
    }

    /**
     * The triggered event is mapped through the completed-event dispatch, and it is null when none
     * is recorded.
     */
    private static com.ralnoro.lsaf.workflow.element.CompletedEventGateway toApiCompletedEventGateway(CompletedEventGateway serverEvent) {
        if (serverEvent == null) {
            return null;
        }
        // The gateway's triggered event can itself be a gateway or a signal event, and the
        // dispatch picks the matching API type for it.
        return new com.ralnoro.lsaf.workflow.element.CompletedEventGateway(
                 serverEvent.getTypeId(), 
                serverEvent.getId(), 
                serverEvent.getElementId(), 
                serverEvent.getProcessFlow() != null ? serverEvent.getProcessFlow().getId() : null,
                serverEvent.getName(),
                serverEvent.getDescription(), 
                toApiActivityType(serverEvent.getActivityType()), 
                serverEvent.getCreated(), 
                serverEvent.getCompletedBy() != null ? serverEvent.getCompletedBy().getUserId() : null,
                serverEvent.getCompleted(), 
                toApiTaskCompletedState(serverEvent.getCompletedState()),
                toApiCompletedEvent(serverEvent.getTriggeredEvent())
                );
    }

    /**
     * Signal events additionally carry the signal name and who signaled it.
     */
    private static com.ralnoro.lsaf.workflow.element.CompletedSignalEvent toApiCompletedSignalEvent(CompletedSignalEvent serverEvent) {
        if (serverEvent == null) {
            return null;
        }
        // Signaled-by is passed through unconverted, while the completing user becomes a user id.
        return new com.ralnoro.lsaf.workflow.element.CompletedSignalEvent(
                 serverEvent.getTypeId(), 
                serverEvent.getId(), 
                serverEvent.getElementId(), 
                serverEvent.getProcessFlow() != null ? serverEvent.getProcessFlow().getId() : null,
                serverEvent.getName(),
                serverEvent.getDescription(), 
                toApiActivityType(serverEvent.getActivityType()), 
                serverEvent.getCreated(), 
                serverEvent.getCompletedBy() != null ? serverEvent.getCompletedBy().getUserId() : null,
                serverEvent.getCompleted(), 
                serverEvent.getSignalName(), 
                serverEvent.getSignaledBy(), 
                toApiTaskCompletedState(serverEvent.getCompletedState())
                );
    }

    private static com.ralnoro.lsaf.workflow.element.CompletedEvent toApiCompletedEvent(CompletedEvent serverCompletedEvent) {
        if (serverCompletedEvent == null) {
            return null;
        }

        // Nested triggered events go through this dispatch too, so a gateway's triggered event
        // keeps its specific API type.
        if (serverCompletedEvent instanceof CompletedEventGateway) {
            return toApiCompletedEventGateway((CompletedEventGateway)serverCompletedEvent);
        }
        if (serverCompletedEvent instanceof CompletedSignalEvent) {
            return toApiCompletedSignalEvent((CompletedSignalEvent)serverCompletedEvent);
        }

        // Only plain events reach this constructor, which takes no kind-specific fields.
        return new com.ralnoro.lsaf.workflow.element.CompletedEvent(
                 serverCompletedEvent.getTypeId(), 
                serverCompletedEvent.getId(), 
                serverCompletedEvent.getElementId(), 
                serverCompletedEvent.getProcessFlow() != null ? serverCompletedEvent.getProcessFlow().getId() : null,
                serverCompletedEvent.getName(),
                serverCompletedEvent.getDescription(), 
                toApiActivityType(serverCompletedEvent.getActivityType()), 
                serverCompletedEvent.getCreated(), 
                serverCompletedEvent.getCompletedBy() != null ? serverCompletedEvent.getCompletedBy().getUserId() : null,
                serverCompletedEvent.getCompleted(), 
                toApiTaskCompletedState(serverCompletedEvent.getCompletedState())
                );

    }

    /**
     * Returns null for null input. The version type goes through the repository helper's own enum
     * mapping.
     */
    public static FileCreateInfo toServerFileCreateInfo(com.ralnoro.lsaf.content.common.FileCreateInfo apiFileCreateInfo) {
        if (apiFileCreateInfo != null) {
            // The path goes to the constructor, and the other six settings are copied with
            // setters.
            FileCreateInfo serverFileCreateInfo = new FileCreateInfo(apiFileCreateInfo.getPath());
            serverFileCreateInfo.setOverwrite(apiFileCreateInfo.isOverwrite());
            serverFileCreateInfo.setEnableVersioning(apiFileCreateInfo.isEnableVersioning());
            serverFileCreateInfo.setCustomVersion(apiFileCreateInfo.getCustomVersion());
            serverFileCreateInfo.setVersionType(RepositoryHelper.toServerVersionType(apiFileCreateInfo.getVersionType()));
            serverFileCreateInfo.setComment(apiFileCreateInfo.getComment());
            serverFileCreateInfo.setDescription(apiFileCreateInfo.getDescription());
            return serverFileCreateInfo;
        }
        return null;
    }

    public static UserTaskDetails toApiUserTaskDetails(com.ralnoro.lsaf.svcs.work.task.client.UserTaskDetails serverTaskDetails) {
        if (serverTaskDetails == null) {
            return null;
        }
        // The wrapped UserTask is built from the same fields as toApiUserTask. The candidates,
        // completion properties and sorted assignment history are added alongside it.
        return new UserTaskDetails(new UserTask(
                serverTaskDetails.getTypeId(), 
                serverTaskDetails.getId(), 
                serverTaskDetails.getElementId(), 
                serverTaskDetails.getName(), 
                serverTaskDetails.getDescription(), 
                toApiActivityType(serverTaskDetails.getActivityType()), 
                toApiTaskFlowStatus(serverTaskDetails.getStatus()),
                serverTaskDetails.getProcessFlow() != null ? serverTaskDetails.getProcessFlow().getId() : null,
                serverTaskDetails.getCreated(), 
                serverTaskDetails.getStarted(), 
                toApiTaskStatus(serverTaskDetails.getTaskStatus()),
                CoreHelper.toApiAttributes(serverTaskDetails.getAttributes()),
                serverTaskDetails.getAssignee() != null ? serverTaskDetails.getAssignee().getUserId() : null,
                serverTaskDetails.getAssigned(),
                toApiTaskPriority(serverTaskDetails.getPriority()),
                toApiComplexity(serverTaskDetails.getComplexity()),
                serverTaskDetails.getDueDate(),
                serverTaskDetails.getHoursWorked() != null ? Float.valueOf(serverTaskDetails.getHoursWorked().toString()) : 0
                ),
                PrincipalHelper.toApiPrincipals(serverTaskDetails.getCandidates()),
                toApiUserTaskCompletionProperties(serverTaskDetails.getCompletionAttributes()),
                toApiUserTaskAssignments(serverTaskDetails.getTaskAssignmentHistory())
                );
    }

    /**
     * Only ACTIVE and SUSPENDED definition statuses exist here. Anything else throws.
     */
    private static ProcessDefinitionInfo.ProcessDefinitionStatus toApiProcessDefinitionStatus(ProcessDefinitionDescriptor.WorkflowStatus serverItem) {
       if (serverItem == null) {
           return null;
       }
       switch (serverItem) {
           case ACTIVE:
               return ProcessDefinitionInfo.ProcessDefinitionStatus.ACTIVE;
           case SUSPENDED:
               return ProcessDefinitionInfo.ProcessDefinitionStatus.SUSPENDED;
           default:
               throw new SystemException("Unmapped server workflow status type: " + serverItem.name());
       }
    }

    /**
     * Returns null for null input; otherwise every copy option of the API object is carried over.
     */
    public static ProcessFlowCopyInfo toServerCopyProcessFlowInfo(com.ralnoro.lsaf.workflow.processflow.ProcessFlowCopyInfo apiItem) {
        if (apiItem == null) {
            return null;
        }
        // The name and source flow id are passed to the constructor. The four copy options are
        // copied as flags.
        ProcessFlowCopyInfo copyInfo = new ProcessFlowCopyInfo(apiItem.getName(), apiItem.getSourceProcessFlowId());
        copyInfo.setActivate(apiItem.isActivate());
        copyInfo.setIncludeAttachments(apiItem.isIncludeAttachments());
        copyInfo.setIncludeProcessData(apiItem.isIncludeProcessData());
        copyInfo.setUseSourceOwner(apiItem.isUseSourceOwner());
        return copyInfo;
    }

    /**
     * Null input gives an empty list.
     */
    public static List<com.ralnoro.lsaf.workflow.processflow.ProcessFlowSearchResultItem> toApiProcessFlowSearchResultItems(List<ProcessFlowSearchResultItem> serverItems) {
        List<com.ralnoro.lsaf.workflow.processflow.ProcessFlowSearchResultItem> rval = new ArrayList<>();
        if (serverItems != null) {
            for (ProcessFlowSearchResultItem serverItem : serverItems) {
                // Null search items are kept, so the result list has exactly as many entries as
                // the input, in the same order.
                rval.add(toApiProcessFlowSearchResultItem(serverItem));
            }
        }
        return rval;
    }

    /**
     * The creation method is derived from the auto-flow type. Flows without one report MANUAL.
     */
    private static com.ralnoro.lsaf.workflow.processflow.ProcessFlowSearchResultItem toApiProcessFlowSearchResultItem(ProcessFlowSearchResultItem serverItem) {
        if (serverItem == null) {
            return null;
        }
        // The context is passed through as the server returns it, without conversion, and the
        // owner is not trimmed.
        return new com.ralnoro.lsaf.workflow.processflow.ProcessFlowSearchResultItem(
                serverItem.getId(),
                serverItem.getName(),
                toApiFlowStatus(serverItem.getStatus()),
                serverItem.getOwner(),
                serverItem.getProcessDefinitionKey(),
                serverItem.getLastModifiedBy(),
                serverItem.getLastModifiedDate(),
                serverItem.getContext(),
                toApiCreationMethod(serverItem.getAutoFlowType())
        );
    }

    /**
     * Returns null for null input. Each criterion is copied or mapped with null passing through,
     * so criteria left null in the API query stay null in the server query.
     */
    public static ProcessFlowQuery toServerProcessFlowQuery(com.ralnoro.lsaf.workflow.processflow.ProcessFlowQuery apiItem, String queryToken) {
        if (apiItem == null) {
            return null;
        }
        ProcessFlowQuery serverQuery = new ProcessFlowQuery();
        // The query token comes from the caller, not from the API query.
        serverQuery.setToken(queryToken);
        // The API context path becomes the server's context criterion.
        serverQuery.setContext(apiItem.getContextPath());
        serverQuery.setName(apiItem.getName());
        serverQuery.setOwner(apiItem.getOwner());
        serverQuery.setProcessDefinitionKey(apiItem.getProcessDefinitionKey());
        // lastModifiedBy becomes the server's modified-by criterion, and the from and to
        // last-modified dates become its date-modified range.
        serverQuery.setModifiedBy(apiItem.getLastModifiedBy());
        serverQuery.setFromDateModified(apiItem.getFromLastModified());
        serverQuery.setToDateModified(apiItem.getToLastModified());
        serverQuery.setCreationMethod(toServerCreationMethod(apiItem.getCreationMethod()));
        // Status uses the four-constant flow mapping, so NOT_STARTED is a valid search criterion.
        serverQuery.setStatus(toServerFlowStatus(apiItem.getStatus()));
        return serverQuery;
    }

    /**
     * Inverse of toApiCreationMethod for MANUAL and TLF. Unlike that method, null stays null here,
     * and an unknown constant throws.
     */
    private static ProcessFlowQuery.CreationMethod toServerCreationMethod(CreationMethod apiItem) {
        if (apiItem == null) {
            return null;
        }
        switch (apiItem) {
            case MANUAL:
                return ProcessFlowQuery.CreationMethod.MANUAL;
            case TLF:
                return ProcessFlowQuery.CreationMethod.TLF;
            default:
                throw new SystemException("Unmapped api process flow query creation method: " + apiItem.name());
        }
    }

    /**
     * Element mappings are converted as an ordered list, with null entries dropped.
     */
    public static com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionMapping toApiProcessDefinitionMapping(ProcessDefinitionMapping serverItem) {
       if (serverItem == null) {
           return null;
       }
       // Key, auto-flow type, completion flag and mapping revision go to the constructor.
       com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionMapping apiItem = 
               new com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionMapping(
                       serverItem.getProcessDefinitionKey(), 
                       toApiAutoFlowType(serverItem.getType()), 
                       serverItem.isMappingComplete(), 
                       serverItem.getMappingRevision()
               );
       // The enable flag is not a constructor argument, so it is set afterwards.
       apiItem.setElementMapping(toApiFlowElementMappings(serverItem.getElementMapping()));
       apiItem.setEnableAutoFlowMapping(serverItem.isEnableAutoFlowMapping());
       return apiItem;
    }

    /**
     * Keeps list order; a null list gives an empty list and null mappings are skipped.
     */
    private static List<com.ralnoro.lsaf.workflow.FlowElementMapping> toApiFlowElementMappings(List<FlowElementMapping> serverItems) {
        List<com.ralnoro.lsaf.workflow.FlowElementMapping> rval = new ArrayList<>();
        if (serverItems != null) {
            for (FlowElementMapping serverItem : serverItems) {
                if (serverItem != null) {
                    rval.add(toApiFlowElementMapping(serverItem));
                }
            }
        }
        return rval;
    }

    /**
     * The element type goes through toApiActivityType, and the attribute mappings go through the
     * list converter below.
     */
    private static com.ralnoro.lsaf.workflow.FlowElementMapping toApiFlowElementMapping(FlowElementMapping serverItem) {
        if (serverItem == null) {
            return null;
        }
        com.ralnoro.lsaf.workflow.FlowElementMapping apiItem = 
                new com.ralnoro.lsaf.workflow.FlowElementMapping(
                        serverItem.getElementId(),
                        toApiActivityType(serverItem.getElementType())
                );
        apiItem.setAttributeMapping(toApiFlowAttributeMapping(serverItem.getAttributeMapping()));
        return apiItem;
    }

    /**
     * Same null skipping and order as the element mapping list.
     */
    private static List<com.ralnoro.lsaf.workflow.AttributeMapping> toApiFlowAttributeMapping(List<AttributeMapping> serverItems) {
        List<com.ralnoro.lsaf.workflow.AttributeMapping> rval = new ArrayList<>();
        if (serverItems != null) {
            for (AttributeMapping serverItem : serverItems) {
                if (serverItem != null) {
                    rval.add(toApiFlowAttributeMapping(serverItem));
                }
            }
        }
        return rval;
    }

    /**
     * Attribute name and mapped attribute name are copied unchanged; only the type is converted.
     */
    private static com.ralnoro.lsaf.workflow.AttributeMapping toApiFlowAttributeMapping(AttributeMapping serverItem) {
       if (serverItem == null) {
           return null;
       }
       return new com.ralnoro.lsaf.workflow.AttributeMapping(
               serverItem.getAttrName(),
               serverItem.getMapAttrName(),
               toApiFlowAttributeType(serverItem.getType()));
    }

    /**
     * The eight attribute types map by name; toServerFlowAttributeType is the exact inverse.
     */
    private static FlowAttributeType toApiFlowAttributeType(com.ralnoro.lsaf.svcs.work.workflow.client.FlowAttributeType serverType) {
        if (serverType == null) {
            return null;
        }

        switch (serverType) {
        case BOOLEAN:
            return FlowAttributeType.BOOLEAN;
        case DATE:
            return FlowAttributeType.DATE;
        case USER:
            return FlowAttributeType.USER;
        case PRINCIPAL:
            return FlowAttributeType.PRINCIPAL;
        case FILE:
            return FlowAttributeType.FILE;
        case FOLDER:
            return FlowAttributeType.FOLDER;
        case NUMERIC:
            return FlowAttributeType.NUMERIC;
        case TEXT:
            return FlowAttributeType.TEXT;
        default:
            throw new SystemException("Unmapped server flow attribute type: " + serverType.name());
        }
    }

    /**
     * This is the mirror of toApiProcessDefinitionMapping. Null element and attribute mappings are
     * dropped, not carried as nulls.
     */
    public static ProcessDefinitionMapping toServerProcessDefinitionMapping(com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionMapping apiItem) {
       if (apiItem == null) {
           return null;
       } 
       ProcessDefinitionMapping serverItem = new ProcessDefinitionMapping();
       serverItem.setProcessDefinitionKey(apiItem.getProcessDefinitionKey());
       serverItem.setMappingRevision(apiItem.getMappingRevision());
       serverItem.setEnableAutoFlowMapping(apiItem.isEnableAutoFlowMapping());
       serverItem.setMappingComplete(apiItem.isMappingComplete());
       // The auto-flow type goes through toServerAutoFlowType, so only TLF or null is accepted.
       serverItem.setType(toServerAutoFlowType(apiItem.getType()));
       serverItem.setElementMapping(toServerFlowElementMappings(apiItem.getElementMapping()));
       return serverItem;
    }

    /**
     * Keeps list order; a null list gives an empty list.
     */
    private static List<FlowElementMapping> toServerFlowElementMappings(List<com.ralnoro.lsaf.workflow.FlowElementMapping> apiItems) {
        List<FlowElementMapping> rval = new ArrayList<>();
        if (apiItems != null) {
            for (com.ralnoro.lsaf.workflow.FlowElementMapping apiItem : apiItems) {
                if (apiItem != null) {
                    rval.add(toServerFlowElementMapping(apiItem));
                }
            }
        }
        return rval;
    }

    private static FlowElementMapping toServerFlowElementMapping(com.ralnoro.lsaf.workflow.FlowElementMapping apiItem) {
        if (apiItem == null) {
            return null;
        }
        FlowElementMapping serverItem = new FlowElementMapping();
        serverItem.setElementId(apiItem.getElementId());
        // Element types outside the seven handled by toServerActivityType throw SystemException
        // here.
        serverItem.setElementType(toServerActivityType(apiItem.getElementType()));
        // Attribute mappings are converted as a list with nulls dropped and order kept.
        serverItem.setAttributeMapping(toServerFlowAttributeMappings(apiItem.getAttributeMapping()));
        return serverItem;
    }

    private static List<AttributeMapping> toServerFlowAttributeMappings(List<com.ralnoro.lsaf.workflow.AttributeMapping> apiItems) {
        List<AttributeMapping> rval = new ArrayList<>();
        if (apiItems != null) {
            for (com.ralnoro.lsaf.workflow.AttributeMapping apiItem : apiItems) {
                if (apiItem != null) {
                    rval.add(toServerFlowAttributeMapping(apiItem));
                }
            }
        }
        return rval;
    }

    private static AttributeMapping toServerFlowAttributeMapping(com.ralnoro.lsaf.workflow.AttributeMapping apiItem) {
       if (apiItem == null) {
           return null;
       }
       return new AttributeMapping(
               apiItem.getAttrName(),
               apiItem.getMapAttrName(),
               toServerFlowAttributeType(apiItem.getType()));
    }
    
    private static com.ralnoro.lsaf.svcs.work.workflow.client.FlowAttributeType toServerFlowAttributeType(FlowAttributeType apiItem) {
    if (apiItem == null) {
        return null;
    }

    switch (apiItem) {
    case BOOLEAN:
        return com.ralnoro.lsaf.svcs.work.workflow.client.FlowAttributeType.BOOLEAN;
    case DATE:
        return com.ralnoro.lsaf.svcs.work.workflow.client.FlowAttributeType.DATE;
    case USER:
        return com.ralnoro.lsaf.svcs.work.workflow.client.FlowAttributeType.USER;
    case PRINCIPAL:
        return com.ralnoro.lsaf.svcs.work.workflow.client.FlowAttributeType.PRINCIPAL;
    case FILE:
        return com.ralnoro.lsaf.svcs.work.workflow.client.FlowAttributeType.FILE;
    case FOLDER:
        return com.ralnoro.lsaf.svcs.work.workflow.client.FlowAttributeType.FOLDER;
    case NUMERIC:
        return com.ralnoro.lsaf.svcs.work.workflow.client.FlowAttributeType.NUMERIC;
    case TEXT:
        return com.ralnoro.lsaf.svcs.work.workflow.client.FlowAttributeType.TEXT;
    default:
        throw new SystemException("Unmapped api flow attribute type: " + apiItem.name());
    }
}

    /**
     * This needs the injected processDefinitionService to load the TLF mapping for the definition.
     */
    public AutoFlowProcessDefinitionInfo toServerAutoFlowProcessDefinitionInfo(ProcessDefinitionInfo pdInfo) {
      if (pdInfo == null) {
          return null;
      }
      AutoFlowProcessDefinitionInfo serverItem =  new AutoFlowProcessDefinitionInfo();
      // The descriptor carries only id, key and deployed version. The validation info then fetches
      // the mapping through the service.
      serverItem.setProcessDefinition(toServerProcessDefinitionDescriptor(pdInfo));
      serverItem.setMappingValidationInfo(toServerAutoFlowMappingValidationInfo(pdInfo));
      return serverItem;
    }

    private AutoFlowMappingValidationInfo toServerAutoFlowMappingValidationInfo(ProcessDefinitionInfo apiProcessDefinitionInfo) {
       AutoFlowMappingValidationInfo mapping = new AutoFlowMappingValidationInfo();
       // The mapping is always fetched for the TLF auto-flow type, the only type mapped in this
       // class. It is looked up by the process definition info's id.
       mapping.setProcessDefinitionMapping(processDefinitionService.getProcessDefinitionMappingByType(ProcessDefinitionMapping.AutoFlowType.TLF, apiProcessDefinitionInfo.getId()));
       return mapping;
    }

    /**
     * Null list gives an empty list; null entries are skipped and order is kept.
     */
    public static List<com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionMappingMetadata> toApiProcessFlowMappingMetadatas(List<ProcessDefinitionMappingMetadata> serverItems) {
        List<com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionMappingMetadata> apiItems = new ArrayList<>();
        if (serverItems != null) {
            for (ProcessDefinitionMappingMetadata serverItem: serverItems) {
                if (serverItem != null) {
                    apiItems.add(toApiProcessFlowMappingMetadata(serverItem));
                }
            }
        }
        return apiItems;
    }

    /**
     * The auto-flow type must be TLF or null, and the per-element attribute metadata map goes
     * through the map converter.
     */
    public static com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionMappingMetadata toApiProcessFlowMappingMetadata(ProcessDefinitionMappingMetadata serverItem) {
        if (serverItem == null) {
            return null;
        }
        return new com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionMappingMetadata(
                toApiAutoFlowType(serverItem.getType()), 
                toApiMappingMetadata(serverItem.getAttrMetadata())
        );
    }

    private static Map<Element.ElementType, List<com.ralnoro.lsaf.workflow.MappingAttributeMetadata>> toApiMappingMetadata(Map<ActivityType, List<MappingAttributeMetadata>> serverItems) {
       if (serverItems == null) {
           return null;
       }
       // Keys are converted one to one from server activity types. A server key without a case
       // throws SystemException. A null map yields null, while the list overload returns an empty
       // list for null.
       Map<Element.ElementType, List<com.ralnoro.lsaf.workflow.MappingAttributeMetadata>> apiItems = new HashMap<>();
       for(Map.Entry<ActivityType, List<MappingAttributeMetadata>> entry : serverItems.entrySet()) {
           // The key mapping is one to one, so no two entries overwrite each other. A null key
           // becomes a null key in the HashMap.
           apiItems.put(toApiActivityType(entry.getKey()), toApiMappingMetadata(entry.getValue()));
       }
       return apiItems;
    }

    /**
     * Null list gives an empty list; null entries are skipped and order is kept.
     */
    public static List<com.ralnoro.lsaf.workflow.MappingAttributeMetadata> toApiMappingMetadata(List<MappingAttributeMetadata> serverItems) {
        List<com.ralnoro.lsaf.workflow.MappingAttributeMetadata> apiItems = new ArrayList<>();
        if (serverItems != null) {
            for (MappingAttributeMetadata serverItem: serverItems) {
                if (serverItem != null) {
                    apiItems.add(toApiMappingMetadata(serverItem));
                }
            }
        }
        return apiItems;
    }

    /**
     * Attribute metadata carries its mapped attributes as a name-sorted set. The multi-valued flag
     * and display name are passed through.
     */
    public static com.ralnoro.lsaf.workflow.MappingAttributeMetadata toApiMappingMetadata(MappingAttributeMetadata serverItem) {
        if (serverItem == null) {
           return null;
        }
        // The type goes through toApiFlowAttributeType, and the mapped attributes through the
        // sorting converter below.
        return new com.ralnoro.lsaf.workflow.MappingAttributeMetadata(
           serverItem.getAttrName(), 
           toApiFlowAttributeType(serverItem.getAttrType()), 
           toApiAutoFlowMappingMetadatas(serverItem.getMapAttrs()),
           serverItem.isMultiValued(),
           serverItem.getAttrDisplayName()
        );
    }

    private static Set<com.ralnoro.lsaf.workflow.AutoFlowMappingMetadata> toApiAutoFlowMappingMetadatas(Set<AutoFlowMappingMetadata> serverItems) {
        // Entries are converted before sorting, so the comparator reads names from API objects.
        List<com.ralnoro.lsaf.workflow.AutoFlowMappingMetadata> apiItems = new ArrayList<>();
        if (serverItems != null) {
            for (AutoFlowMappingMetadata serverItem : serverItems) {
                if (serverItem != null) {
                    apiItems.add(toApiAutoFlowMappingMetadata(serverItem));
                }
            }
            
            // Entries are sorted case-insensitively by mapped attribute name, with nulls handled
            // by nullSafeCompareToIgnoreCase. The LinkedHashSet below keeps this order, so "alpha"
            // precedes "Beta".
            apiItems.sort(new Comparator<com.ralnoro.lsaf.workflow.AutoFlowMappingMetadata>() {
            @Override
            public int compare(com.ralnoro.lsaf.workflow.AutoFlowMappingMetadata s1, com.ralnoro.lsaf.workflow.AutoFlowMappingMetadata s2) {
                return ComparableUtils.nullSafeCompareToIgnoreCase(s1.getMapAttrName(), s2.getMapAttrName(), true);
            }});
        }
        // Null input leaves the list empty, giving an empty set. Entries equal under their class's
        // equals keep only the first one in sorted order.
        Set<com.ralnoro.lsaf.workflow.AutoFlowMappingMetadata> rvalSet = new LinkedHashSet<>();
        for(com.ralnoro.lsaf.workflow.AutoFlowMappingMetadata e: apiItems) {
           rvalSet.add(e); 
        }
        return rvalSet;
    }

    private static com.ralnoro.lsaf.workflow.AutoFlowMappingMetadata toApiAutoFlowMappingMetadata(AutoFlowMappingMetadata serverItem) {
       if (serverItem == null) {
           return null;
       }
       // Only the mapped attribute name, the converted type and the derived flag are carried over.
       return new com.ralnoro.lsaf.workflow.AutoFlowMappingMetadata(
               serverItem.getMapAttrName(),
               toApiFlowAttributeType(serverItem.getType()),
               serverItem.isDerived());

    }

    /**
     * Returns null for null input. Otherwise it fills a fresh server task query, and criteria left
     * null stay null.
     */
    public static final TaskQuery toServerTaskQuery(com.ralnoro.lsaf.workflow.task.TaskQuery apiItem) {
        if (apiItem == null) {
            return null;
        }

        TaskQuery serverItem = new TaskQuery();
        // Assignees and context paths are passed on as given, without conversion.
        serverItem.setAssignees(apiItem.getAssignees());
        serverItem.setContexts(apiItem.getContextPaths());
        // Only CURRENT_USER, SPECIFIC_ASSIGNEE and ALL are mapped, and null stays null.
        serverItem.setAssigneeType(toServerAssigneeType(apiItem.getAssigneeType()));
        serverItem.setFromDueDate(apiItem.getFromDueDate());
        serverItem.setToDueDate(apiItem.getToDueDate());
        // The API element id is sent as the server query id.
        serverItem.setId(apiItem.getElementId());
        serverItem.setName(apiItem.getName());
        // The limit passes through unchanged. The server decides what happens when it is reached.
        serverItem.setLimit(apiItem.getLimit());
        // Priority and status use the same API-to-server mappings as task conversions, so an
        // unknown constant throws SystemException.
        serverItem.setPriority(toServerPriority(apiItem.getPriority()));
        serverItem.setProcessFlowName(apiItem.getProcessFlowName());
        serverItem.setStatus(toServerTaskStatus(apiItem.getStatus()));

        return serverItem;
    }

    /**
     * The three assignee types map by name.
     */
    private static TaskQuery.AssigneeType toServerAssigneeType(com.ralnoro.lsaf.workflow.task.TaskQuery.AssigneeType apiItem) {
        if (apiItem == null) {
            return null;
        }
        
        switch (apiItem) { 
            case CURRENT_USER: {
                return TaskQuery.AssigneeType.CURRENT_USER;
            }
            case SPECIFIC_ASSIGNEE: {
                return TaskQuery.AssigneeType.SPECIFIC_ASSIGNEE;
            }
            case ALL:{
                return TaskQuery.AssigneeType.ALL;
            }
            default:
                throw new SystemException("Unmapped task query assignee type: " + apiItem.name());
        }
        
    }

    /**
     * Returns null for null input. Tasks go through toApiTasks, so tasks of kinds it does not
     * handle add a null element to the result.
     */
    public static TaskSearchResults toApiTaskSearchResults(com.ralnoro.lsaf.svcs.work.task.client.query.TaskSearchResults serverItem) {
        if (serverItem == null) {
            return null;
        }
        // The limit-reached flag passes through unchanged, so callers can tell when the task list
        // was cut off.
        return new TaskSearchResults(toApiTasks(serverItem.getTasks()), serverItem.isLimitReached());
    }
}
