package com.ralnoro.lsaf.svcs.work.processflow.impl;

import com.ralnoro.lsaf.svcs.content.attachment.client.AttachmentContext;
import com.ralnoro.lsaf.svcs.content.attachment.server.event.AttachmentContextEvent;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.LogicalDeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.RenamePostEvent;
import com.ralnoro.lsaf.svcs.core.type.server.event.TypeEvent;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.membership.server.event.MembershipEvent;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.work.processflow.client.ContextType;
import com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowStateException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContextNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.server.ServerProcessFlowService;
import com.ralnoro.lsaf.svcs.work.task.server.ServerTaskService;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionReferencedException;
import com.ralnoro.lsaf.svcs.work.workflow.impl.ProcessDefinitionMessages;
import com.ralnoro.lsaf.svcs.work.workflow.server.event.ActivitiWorkflowEvent;
import com.ralnoro.lsaf.svcs.work.workflow.server.event.ProcessDefinitionEvent;

import java.util.Collection;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * This is the ProcessFlow Event Listener.
 * It rejects the deletion of process definitions still used by process flows,
 * handles deletes, renames, attachment updates and membership removals of process flow contexts
 * and reacts to the completion of workflow process instances.
 */
public class ProcessFlowEventListener implements EventListener {

	private static final Log log = LogFactory.getLog(ProcessFlowEventListener.class.getName());	
	private ProcessFlowService processFlowService;
	private RunAsManager runAsManager;
	/**
	 * Used only for the in-use message when a process definition is deleted.
	 */
	private final MessageSourceAccessor messageSource = ProcessDefinitionMessages.getAccessor();
	private ServerProcessFlowService serverProcessFlowService;
	private ServerTaskService serverTaskService;
	private AccessDecisionManager accessDecisionManager;

	/**
	 * @param serverProcessFlowService the serverProcessFlowService to set
	 */
	@Required
	public void setServerProcessFlowService(ServerProcessFlowService serverProcessFlowService) {
		this.serverProcessFlowService = serverProcessFlowService;
	}
	
	/**
	 * @param processFlowService the ProcessFlow service to set
	 */
	@Required
	public void setProcessFlowService(ProcessFlowService processFlowService) {
		this.processFlowService = processFlowService;
	}

	/**
	 * @param serverTaskService the serverTaskService to set
	 */
	@Required
	public void setServerTaskService(ServerTaskService serverTaskService) {
		this.serverTaskService = serverTaskService;
	}
	
	/**
	 * @param runAsManager the run as manager to set
	 */
	@Required
	public void setRunAsManager(RunAsManager runAsManager) {
		this.runAsManager = runAsManager;
	}
	
	/**
	 * @param accessDecisionManager the accessDecisionManager to set
	 */
	@Required
	public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
		this.accessDecisionManager = accessDecisionManager;
	}

	/**
	 * Branches are tested in order and only the first match runs, so an event fitting several
	 * branches is handled once; events matching none are ignored.
	 */
	@Override
	public void onEvent(Event<?> event) {
		//nothing to handle without an event source
		if (event.getSource() == null) {
			return;
		}
		//a process definition is being deleted: refuse if a ProcessFlow still uses it
		if (ProcessDefinitionEvent.ProcessDefinitionDeleteEvent.class.isAssignableFrom(event.getClass())) {
			ProcessDefinitionEvent.ProcessDefinitionDeleteEvent pde = (ProcessDefinitionEvent.ProcessDefinitionDeleteEvent) event;
			ProcessDefinition pd = pde.getSource();
			// The check runs under the system context; the finally block resets it even when the
			// delete is refused.
			RunAsContext rac = runAsManager.buildRunAsSystemContext();
			try {
				rac.run();
				//check if it is used in a ProcessFlow
				if (serverProcessFlowService.hasProcessFlowsForDefinition(pd)){
					// Throwing from the listener is how the delete of a definition still used by a
					// process flow is rejected.
					throw new ProcessDefinitionReferencedException(messageSource.getMessage("ProcessDefinitionService.processDefinitionInUse.msg", new Object[] {pd.getKey()}));
				}
			} finally {
				if (rac != null) {
					rac.reset();
				}
			}
		} else if (LogicalDeleteEvent.class.isAssignableFrom(event.getClass())) {
		// logical delete of a process flow context: handle the process flows in it and the context itself
			if (event.getSource() instanceof ProcessFlowContext) {
				ProcessFlowContext context = (ProcessFlowContext) event.getSource();
				RunAsContext rac = runAsManager.buildRunAsSystemContext();
				try {
					rac.run();
					//get the process flows directly in the context
					Set<ProcessFlowDescriptor> processFlowDescriptors = processFlowService.getAllProcessFlowDescriptorsByContext(context,  ContextType.CONTEXT_ONLY);
					// A null result also skips handleContextLogicalDelete, not just the loop;
					// finally still resets the run-as context.
					if (processFlowDescriptors == null)	return;
					for (ProcessFlowDescriptor pf: processFlowDescriptors) {
						try{
							serverProcessFlowService.handleLogicalDeleteOfContext(pf);
						} catch (Exception e) {
							log.error("Error handling process flow in response to context delete event, name="+ pf.getName() + ", cause =" + e.getCause());
							// The first failing process flow stops the loop and the context
							// delete; only the message is kept, so the original exception and
							// stack are dropped.
							throw new RuntimeException(e.getMessage());
						}
					}
					//handle context delete
					serverProcessFlowService.handleContextLogicalDelete(context);
				} catch (ProcessFlowContextNotFoundException e) {
					// A context that cannot be found is logged and the event is otherwise ignored.
					log.error("Failed to find object while handling logical delete event of possible processflow context " + context.getName());
				} finally {
					if (rac != null) {
						rac.reset();
					}
				}
			}
		} else if (DeleteEvent.class.isAssignableFrom(event.getClass())) {
		// permanent delete of a process flow context
			if (event.getSource() instanceof ProcessFlowContext) {
				//cast the event source to a ProcessFlowContext
				ProcessFlowContext context = (ProcessFlowContext) event.getSource();
				// Unlike the logical delete, this runs without switching to the system context.
				try {
					//handle the process flows associated with the context
					serverProcessFlowService.handleContextDelete(context);
				} catch (HlsWorkflowException e) {
					// The checked workflow exception is turned into an unchecked one carrying only
					// its message.
					throw new RuntimeException(e.getMessage());
				}
			}
		} else if (AttachmentContextEvent.AttachmentUpdateEvent.class.isAssignableFrom(event.getClass())) {
			AttachmentContext attachmentContext = ((AttachmentContextEvent.AttachmentUpdateEvent)event).getSource();
			if (attachmentContext!=null && attachmentContext instanceof ProcessFlowDescriptor) {
				ProcessFlowDescriptor pf = (ProcessFlowDescriptor)attachmentContext;
				ProcessFlowContext context = pf.getContext();
				// The read check on the owning context comes before the object type check, so it
				// applies to every ProcessFlowDescriptor source.
				if(!accessDecisionManager.hasReadPermission(context)) {
					throw new PermissionRequiredAccessDeniedException("User does not have authorization to update attachments of this process flow.");
				}
				if (attachmentContext.getObjectType().equals("sas:processFlow")) {
					//The attachments of the process flow changed
					try {
						serverProcessFlowService.handleContentUpdate(pf.getIdentifier());
					} catch (ProcessFlowNotFoundException e) {
						throw new IllegalStateException("Attachment update failed because process flow " + pf.getName() + " was not found.");
					}
				}
			}
		} else if (TypeEvent.AttributeDefinitionCreateEvent.class.isAssignableFrom(event.getClass())) {
			TypeEvent.AttributeDefinitionCreateEvent adce = (TypeEvent.AttributeDefinitionCreateEvent) event;
			// Only attribute definitions added to the process flow type trigger a refresh.
			if (adce.getType().getName().equals("sas:processFlow")) {
				//An attribute definition was added to the process flow type.
				serverProcessFlowService.handleAttributeDefinitionChange();
			}
		} else if (event instanceof RenamePostEvent) {
		// renaming of a process flow context
			if (event.getSource() instanceof ProcessFlowContext) {
				ProcessFlowContext pfc = (ProcessFlowContext) event.getSource();
				String prevName = ((RenamePostEvent) event).getPreviousName();
				// The rename has already taken place, so the old name is taken from the event.
				serverProcessFlowService.handleContextRename(pfc, prevName);
			}
		} else if (event instanceof ActivitiWorkflowEvent.ActivitiProcessInstanceCompletePostEvent) {
		// a workflow process instance has completed
			ActivitiWorkflowEvent.ActivitiProcessInstanceCompletePostEvent completeEvent = (ActivitiWorkflowEvent.ActivitiProcessInstanceCompletePostEvent)event;
			String processInstanceId = completeEvent.getSource();
			String parentInstanceId = completeEvent.getParentSourceId();
			// A non-null parent id marks a sub process, whose completion finishes a system task
			// instead of a process flow.
			if (parentInstanceId != null) {
				//The instance is a sub process: let the task service complete the system task.
				serverTaskService.handleSystemTaskCompletion(processInstanceId,parentInstanceId);
			} else {
				//The instance is a top level process: complete the process flow.
				try {
					serverProcessFlowService.handleProcessFlowCompletion(processInstanceId);
				}  catch (InvalidProcessFlowStateException e) {
					// The checked state exception is turned into an unchecked one carrying only
					// its message.
					throw new IllegalStateException(e.getMessage());
				}
			}
		} else if (event instanceof MembershipEvent.MembershipRemovedEvent) {
			//for principals removal, need to update the task assignments
			MembershipEvent.MembershipRemovedEvent mEvent = (MembershipEvent.MembershipRemovedEvent) event;
			MembershipContext mc = mEvent.getSource();
			// Only explicit removals are handled; other removals are ignored.
			if (mEvent.isExplicit()) {
				Collection<? extends Principal> principals = mEvent.getRemovals();
				try {
					serverProcessFlowService.handlePrincipalsRemovedFromContext(mc, principals);
				} catch (Exception e) {
					// Unlike the other branches, a failure here is logged and not rethrown, so it
					// does not stop the membership removal.
					log.error("Failed to update membership change on task assignments, Message caught", e);
				}
			}
		}
	}
}
