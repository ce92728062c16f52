package com.ralnoro.lsaf.svcs.work.processflow.impl;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessJobSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessNotificationSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessUserTaskSetup;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.ProcessFlowSetupDao;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowMessages;
import com.ralnoro.lsaf.svcs.work.processflow.server.ServerProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.server.events.ProcessFlowEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.impl.TaskAttributeFormatter;
import com.ralnoro.lsaf.svcs.work.workflow.impl.TaskAuditHelper;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Service that keeps a process flow's task setups in step with the task definitions, recording
 * audit details and sending update events for each change.
 */
public class ProcessFlowServiceImpl implements ProcessFlowService, InitializingBean, ServerProcessFlowService {

  private ProcessFlowSetupDao processFlowSetupDao;
  private EventSender eventSender;
  private TypeService typeService;
  private final MessageSourceAccessor messageSource = ProcessFlowMessages.getAccessor();

  // Creates or updates the task setup in the process flow and records audit details of the changes.
  // Returns true when any audit detail was recorded.
  private boolean updateProcessFlowTaskSetup(ProcessTaskSetup taskSetup, ProcessFlow pf)
      throws ProcessFlowNotFoundException, ProcessDefinitionNotFoundException, ProcessTaskDefinitionNotFound {

    boolean rval = false;
    String processFlowId = pf.getIdentifier();

    String taskId = taskSetup.getTaskId();
    ProcessTaskSetup existing =
        this.processFlowSetupDao.findTaskSetup(processFlowId, taskSetup.getTaskId(), taskSetup.getActivityType(), false);

    // A single audit record collects the details from every branch below. Whether it ends up empty
    // decides the event and the return value.
    AuditInfo ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(), "updated");
    // Definitions of the task type's extended attributes, keyed by attribute name. Used to decide
    // which changed attributes are audited and under what label.
    Map<String, AttributeDefinition> attrDefMap = TaskAuditHelper.getExtendedAttributeDefinitions(typeService, "sas:task");

    // No stored setup for this task and activity type means this is a create. Otherwise it is an
    // update.
    if (existing == null) {
      ProcessTaskSetup created = this.processFlowSetupDao.createTaskSetup(processFlowId, taskSetup);
      // If the DAO returns null, nothing is audited and the content update is skipped, so the
      // method returns false.
      if (created != null) {
        // The initial task definition provides the "old" side of every create-time audit detail.
        // The audit therefore shows defaults changed to the created values.
        ProcessTaskSetup initial = this.getInitialTaskDefinition(taskId, processFlowId, pf.getProcessDefinition().getIdentifier());
        this.handleContentUpdate(pf.getIdentifier());
        AuditUtils.addAuditDetail(ai, "string", "Name", this.getTaskAttributeName(taskId, "Name"), initial.getName(), created.getName());
        AuditUtils.addAuditDetail(ai, "string", "Description", this.getTaskAttributeName(taskId, "Description"), initial.getDescription(), created.getDescription());

        List<Attribute> attrs = created.getAttributes();
        this.addAuditDetailsOfCreateTaskAttributes(taskId, attrs, attrDefMap, ai);

        // A subtype's details are audited only when both the initial and the created setup have
        // that subtype.
        if (initial instanceof ProcessUserTaskSetup && (created instanceof ProcessUserTaskSetup)) {
          String dueDateAttrName = this.getTaskAttributeName(taskId, "Due date");
          AuditUtils.addAuditDetail(ai, "date", "Due date", dueDateAttrName, ((ProcessUserTaskSetup) initial).getDueDate(), ((ProcessUserTaskSetup) created).getDueDate());
          AuditUtils.addAuditDetail(ai, "string", "Assignee", this.getTaskAttributeName(taskId, "Assignee"), ((ProcessUserTaskSetup) initial).getAssignee(), TaskAuditHelper.getAssigneeNameForAuditDetail(((ProcessUserTaskSetup) created).getAssignee()));
          AuditUtils.addAuditDetail(ai, "string", "Complexity", this.getTaskAttributeName(taskId, "Complexity"), TaskAttributeFormatter.format(((ProcessUserTaskSetup) initial).getComplexity()), TaskAttributeFormatter.format(((ProcessUserTaskSetup) created).getComplexity()));
          AuditUtils.addAuditDetail(ai, "string", "Priority", this.getTaskAttributeName(taskId, "Priority"), TaskAttributeFormatter.format(((ProcessUserTaskSetup) initial).getPriority()), TaskAttributeFormatter.format(((ProcessUserTaskSetup) created).getPriority()));
          // On create, candidates are audited only as additions, without comparing against the
          // initial definition.
          TaskAuditHelper.addPrincipalCollectionAuditDetails(typeService, "Candidate", this.getTaskAttributeName(taskId, "Candidate"), ((ProcessUserTaskSetup) created).getCandidates(), ai, true);

        } else if (initial instanceof ProcessJobSetup && (created instanceof ProcessJobSetup)) {
          String jobUri = ((ProcessJobSetup) created).getJobUri();
          // A null or blank job URI skips the permission check and the job and parameter audit.
          if (jobUri != null && (jobUri.trim().length() > 0)) {
            // The permission check runs before any job audit detail is added.
            this.checkCanChangeJobInProcessFlow(pf.getOwner(), pf.getContext());
            TaskAuditHelper.addJobAuditDetails(ai, taskId, jobUri, this.messageSource, true);

            List<ParameterValue> parmValues = ((ProcessJobSetup) created).getParameters();
            if (parmValues != null) {
              for (ParameterValue pv : parmValues) {
                TaskAuditHelper.addParameterValueAuditDetails(ai, taskId, pv, this.messageSource, true, true);
              }
            }
          }

        } else if (initial instanceof ProcessNotificationSetup && (created instanceof ProcessNotificationSetup)) {

          ProcessNotificationSetup setup = (ProcessNotificationSetup) created;
          TaskAuditHelper.addNotificationAuditDetails(typeService, ai, taskId, setup, this.messageSource, true);
        }
      }
    } else {
      Set<Attribute> attrsToUpdate = new HashSet<Attribute>(0);

      String updatedName = taskSetup.getName();
      // The name is required only when updating. The create path above does not check it.
      if (updatedName == null || updatedName.isEmpty()) {
        throw new ValidationException("Task name cannot be null or an empty value.");
      } else {
        if (!EqualsUtils.equals(taskSetup.getName(), existing.getName())) {
          attrsToUpdate.add(new Attribute("Name", taskSetup.getName()));
          AuditUtils.addAuditDetail(ai, "string", "Name", this.getTaskAttributeName(taskId, "Name"), existing.getName(), taskSetup.getName());
        }
      }

      if (!EqualsUtils.equals(taskSetup.getDescription(), existing.getDescription())) {
        attrsToUpdate.add(new Attribute("Description", taskSetup.getDescription()));
        AuditUtils.addAuditDetail(ai, "string", "Description", this.getTaskAttributeName(taskId, "Description"), existing.getDescription(), taskSetup.getDescription());
      }

      // Convert existing list of attributes to map for efficient lookup.
      // Needed because passed in list may not have all attributes in it.
      List<Attribute> existingAttrs = existing.getAttributes();
      // Maps attribute name to value. If names repeat, the last one wins.
      Map<String, Serializable> existingMap = new HashMap<String, Serializable>(0);
      if (existingAttrs != null) {
        for (Attribute a : existingAttrs) {
          existingMap.put(a.getName(), a.getValue());
        }
      }

      List<Attribute> attrs = taskSetup.getAttributes();
      if (attrs != null) {
        for (Attribute a : attrs) {
          // An attribute missing from the existing setup compares against null. A new attribute
          // whose value is null is therefore not treated as a change.
          Serializable existingValue = existingMap.get(a.getName());
          if (!EqualsUtils.equals(a.getValue(), existingValue)) {
            attrsToUpdate.add(a);

            // Only audit auditable attributes.
            String name = a.getName();
            // The definition is looked up by the raw attribute name. Unknown or non-auditable
            // attributes are still persisted but leave no audit detail. Extended attributes are
            // labelled with their display name, not their internal name.
            AttributeDefinition ad = attrDefMap.get(a.getName());
            if (ad != null && ad.isAuditable()) {
              name = ad.getName();
              if (ad.isExtended()) {
                name = ad.getDisplayName();
              }
              // The audit type string is the attribute type in lower case.
              AuditUtils.addAuditDetail(ai, ad.getAttributeType().toString().toLowerCase(), ad.getName(), TaskAuditHelper.getTaskAttributeNameForAuditDetail(taskId, name), existingValue, a.getValue());
            }
          }
        }
      }

      Collection<Principal> candidatesToAdd = null;
      Collection<Principal> candidatesToRemove = null;
      // Name, description and attribute changes gathered above are saved only through one of the
      // three subtype-specific DAO calls. They are audited before this point either way.
      if (existing instanceof ProcessUserTaskSetup && taskSetup instanceof ProcessUserTaskSetup) {
        if (!EqualsUtils.equals(((ProcessUserTaskSetup) taskSetup).getDueDate(), ((ProcessUserTaskSetup) existing).getDueDate())) {
          attrsToUpdate.add(new Attribute("DueDate", ((ProcessUserTaskSetup) taskSetup).getDueDate()));
          String dueDateAttrName = this.getTaskAttributeName(taskId, "Due date");
          AuditUtils.addAuditDetail(ai, "date", "Due date", dueDateAttrName, ((ProcessUserTaskSetup) existing).getDueDate(), ((ProcessUserTaskSetup) taskSetup).getDueDate());
        }

        String assignee = null;
        String existingAssignee = null;
        // Assignees are compared by principal id, so two Principal objects with the same id count
        // as unchanged.
        if (((ProcessUserTaskSetup) taskSetup).getAssignee() != null) {
          assignee = ((ProcessUserTaskSetup) taskSetup).getAssignee().getPrincipalId();
        }

        if (((ProcessUserTaskSetup) existing).getAssignee() != null) {
          existingAssignee = ((ProcessUserTaskSetup) existing).getAssignee().getPrincipalId();
        }

        if (!EqualsUtils.equals(assignee, existingAssignee)) {
          attrsToUpdate.add(new Attribute("Assignee", assignee));
          AuditUtils.addAuditDetail(ai, "string", "Assignee", this.getTaskAttributeName(taskId, "Assignee"), TaskAuditHelper.getAssigneeNameForAuditDetail(((ProcessUserTaskSetup) existing).getAssignee()), TaskAuditHelper.getAssigneeNameForAuditDetail(((ProcessUserTaskSetup) taskSetup).getAssignee()));
        }

        if (!EqualsUtils.equals(((ProcessUserTaskSetup) taskSetup).getComplexity(), ((ProcessUserTaskSetup) existing).getComplexity())) {
          // The enum constant name is stored, while the audit records the formatted text.
          attrsToUpdate.add(new Attribute("Complexity", ((ProcessUserTaskSetup) taskSetup).getComplexity().name()));
          AuditUtils.addAuditDetail(ai, "string", "Complexity", this.getTaskAttributeName(taskId, "Complexity"), TaskAttributeFormatter.format(((ProcessUserTaskSetup) existing).getComplexity()), TaskAttributeFormatter.format(((ProcessUserTaskSetup) taskSetup).getComplexity()));
        }

        if (!EqualsUtils.equals(((ProcessUserTaskSetup) taskSetup).getPriority(), ((ProcessUserTaskSetup) existing).getPriority())) {
          attrsToUpdate.add(new Attribute("Priority", ((ProcessUserTaskSetup) taskSetup).getPriority().name()));
          AuditUtils.addAuditDetail(ai, "string", "Priority", this.getTaskAttributeName(taskId, "Priority"), TaskAttributeFormatter.format(((ProcessUserTaskSetup) existing).getPriority()), TaskAttributeFormatter.format(((ProcessUserTaskSetup) taskSetup).getPriority()));
        }

        // The add and remove collections stay null unless the candidate set actually changed.
        CollectionDiff<Principal> candidatesDiff = new CollectionDiff<Principal>(((ProcessUserTaskSetup) existing).getCandidates(), ((ProcessUserTaskSetup) taskSetup).getCandidates());
        if (candidatesDiff.hasChanges()) {
          candidatesToAdd = candidatesDiff.getAdditions();
          candidatesToRemove = candidatesDiff.getRemovals();

          String candidateAttrName = this.getTaskAttributeName(taskId, "Candidate");
          TaskAuditHelper.addPrincipalCollectionAuditDetails(typeService, "Candidate", candidateAttrName, candidatesToAdd, ai, true);
          TaskAuditHelper.addPrincipalCollectionAuditDetails(typeService, "Candidate", candidateAttrName, candidatesToRemove, ai, false);
        }

        // Called even when nothing changed. In that case attrsToUpdate is empty and the candidate
        // collections are null.
        this.processFlowSetupDao.updateTaskSetupAttrs(processFlowId, taskSetup.getActivityType().name(), taskSetup.getTaskId(), attrsToUpdate, candidatesToAdd, candidatesToRemove);

      } else if (existing instanceof ProcessJobSetup && taskSetup instanceof ProcessJobSetup) {
        String oldJobUri = ((ProcessJobSetup) existing).getJobUri();
        String newJobUri = ((ProcessJobSetup) taskSetup).getJobUri();

        List<ParameterValue> oldParmValues = ((ProcessJobSetup) existing).getParameters();
        List<ParameterValue> newParmValues = ((ProcessJobSetup) taskSetup).getParameters();

        Collection<ParameterValue> parmsToAdd = null;
        Collection<ParameterValue> parmsToRemove = null;

        // A new job URI replaces the whole parameter list. Every new value is added and every old
        // value removed, with no per-parameter diff.
        if (!EqualsUtils.equals(oldJobUri, newJobUri)) {
          this.checkCanChangeJobInProcessFlow(pf.getOwner(), pf.getContext());

          String oldJobVersion = null;
          String oldJobLocation = null;
          String oldJobName = null;
          if (oldJobUri != null) {
            oldJobVersion = URIUtility.getVersion(oldJobUri);
            oldJobLocation = URIUtility.getParentPath(oldJobUri, true);
            oldJobName = URIUtility.getName(oldJobUri);
          }
          String jobVersion = null;
          String jobLocation = null;
          String jobName = null;
          if (newJobUri != null) {
            jobVersion = URIUtility.getVersion(newJobUri);
            jobLocation = URIUtility.getParentPath(newJobUri, true);
            jobName = URIUtility.getName(newJobUri);
          }

          // URI changed.
          attrsToUpdate.add(new Attribute("JobUri", newJobUri));
          if (!EqualsUtils.equals(oldJobName, jobName)) {
            AuditUtils.addAuditDetail(ai, this.getTaskAttributeName(taskId, "Job name"), oldJobName, jobName);
          }
          if (!EqualsUtils.equals(oldJobLocation, jobLocation)) {
            AuditUtils.addAuditDetail(ai, this.getTaskAttributeName(taskId, "Job location"), oldJobLocation, jobLocation);
          }
          if (!EqualsUtils.equals(oldJobVersion, jobVersion)) {
            // A null version is audited as the localized "latest" name, not as an empty value.
            AuditUtils.addAuditDetail(ai, this.getTaskAttributeName(taskId, "Job version"), oldJobVersion == null ? this.messageSource.getMessage("latest.name") : oldJobVersion, jobVersion == null ? this.messageSource.getMessage("latest.name") : jobVersion);
          }

          if (newParmValues != null) {
            parmsToAdd = newParmValues;

            // Only the new values are audited here, all as additions. The removed old values get
            // no audit detail.
            for (ParameterValue pv : newParmValues) {
              TaskAuditHelper.addParameterValueAuditDetails(ai, taskId, pv, this.messageSource, true, true);
            }
          }

          if (oldParmValues != null) {
            parmsToRemove = oldParmValues;
          }

        } else {
          // The job URI has not changed; compare the parameter values.
          // Set the masked parameters to the existing values if they have not changed.
          Map<String, String> existingMaskedParams = new HashMap<String, String>(0);
          // Collects the stored masked values by parameter name so the placeholders below can be
          // resolved.
          if (oldParmValues.size() > 0) {
            for (ParameterValue pv : oldParmValues) {
              if (pv.getType() == JobParameter.ParameterType.CHARACTER_MASKED) {
                String val = null;
                if (pv.getValue() != null) {
                  val = pv.getValue().toString();
                }
                existingMaskedParams.put(pv.getName(), val);
              }
            }
          }

          for (ParameterValue pv : newParmValues) {
            // Set the new masked parameters value with the old values if they are not updated
            if (pv.getType() == JobParameter.ParameterType.CHARACTER_MASKED) {
              if (pv.getValue() != null) {
                String newVal = pv.getValue().toString();
                // A masked value of "*****" is the placeholder for "unchanged". The stored value
                // for the same parameter name is put back, so the diff below sees no change and
                // the stored secret is not overwritten. If no masked parameter of that name
                // existed, the value becomes null.
                if (newVal.equals("*****")) {
                  // This changes the ParameterValue objects in the caller's taskSetup, not a copy.
                  pv.setValue(existingMaskedParams.get(pv.getName()));
                }
              }
            } else if (pv.getType().equals(JobParameter.ParameterType.FILE) || pv.getType().equals(JobParameter.ParameterType.FOLDER)) {
              if (pv.getValue() != null) {
                TypedVersionSpecification fileSpecParm = (TypedVersionSpecification) pv.getValue();
                String version = fileSpecParm.getVersion();
                // A version of "*" is turned into null, the same form that is shown as the
                // "latest" version in the audit. Without this a file or folder parameter set to
                // "*" would count as changed against a stored null version.
                if (version != null && (version.equals("*"))) { // if * then set it to null
                  fileSpecParm.setVersion(null);
                  pv.setValue(fileSpecParm);
                }
              }
            }
          }

          // The diff must run after the masked and version normalisation above. Otherwise
          // placeholder values would show up as removals plus additions.
          CollectionDiff<ParameterValue> diff = new CollectionDiff<ParameterValue>(oldParmValues, newParmValues);
          if (diff.hasChanges()) {
            parmsToAdd = diff.getAdditions();
            parmsToRemove = diff.getRemovals();

            TaskAuditHelper.addParameterValueAuditDetailsOnChange(ai, taskId, diff, this.messageSource);
          }
        }

        this.processFlowSetupDao.updateJobTaskSetupAttrs(processFlowId, taskSetup.getActivityType().name(), taskId, attrsToUpdate, parmsToAdd, parmsToRemove);

      } else if (existing instanceof ProcessNotificationSetup && (taskSetup instanceof ProcessNotificationSetup)) {

        ProcessNotificationSetup existingNotificationSetup = (ProcessNotificationSetup) existing;
        ProcessNotificationSetup newNotificationSetup = (ProcessNotificationSetup) taskSetup;

        if (!EqualsUtils.equals(newNotificationSetup.getSubject(), existingNotificationSetup.getSubject())) {
          attrsToUpdate.add(new Attribute("Subject", newNotificationSetup.getSubject()));
          AuditUtils.addAuditDetail(ai, this.getTaskAttributeName(taskId, "Subject"), existingNotificationSetup.getSubject(), newNotificationSetup.getSubject());
        }

        if (!EqualsUtils.equals(newNotificationSetup.getMessage(), existingNotificationSetup.getMessage())) {
          // A change to Message is saved but not audited. The audit entry labelled "Message"
          // reflects MessageText.
          attrsToUpdate.add(new Attribute("Message", newNotificationSetup.getMessage()));
        }

        if (!EqualsUtils.equals(newNotificationSetup.getMessageText(), existingNotificationSetup.getMessageText())) {
          attrsToUpdate.add(new Attribute("MessageText", newNotificationSetup.getMessageText()));
          if(!EqualsUtils.equals(newNotificationSetup.getMessageText(), existingNotificationSetup.getMessageText())){
            AuditUtils.addAuditDetail(ai, this.getTaskAttributeName(taskId, "Message"), existingNotificationSetup.getMessageText(), newNotificationSetup.getMessageText());
          }
        }

        if (!EqualsUtils.equals(newNotificationSetup.getMessagePriority(), existingNotificationSetup.getMessagePriority())) {
          attrsToUpdate.add(new Attribute("MessagePriority", newNotificationSetup.getMessagePriority()));
          AuditUtils.addAuditDetail(ai, this.getTaskAttributeName(taskId, "Message priority"), TaskAttributeFormatter.format(existingNotificationSetup.getMessagePriority()), TaskAttributeFormatter.format(newNotificationSetup.getMessagePriority()));
        }

        // Recipients are diffed like candidates. Null collections are sent to the DAO when there
        // is no change.
        CollectionDiff<Principal> diff = new CollectionDiff<Principal>(existingNotificationSetup.getRecipients(), newNotificationSetup.getRecipients());
        Collection<Principal> recipientsToAdd = null;
        Collection<Principal> recipientsToRemove = null;
        if (diff.hasChanges()) {
          recipientsToAdd = diff.getAdditions();
          recipientsToRemove = diff.getRemovals();

          String recipientAttrName = this.getTaskAttributeName(taskId, "Recipient");
          TaskAuditHelper.addPrincipalCollectionAuditDetails(typeService, "Recipient", recipientAttrName, recipientsToAdd, ai, true);
          TaskAuditHelper.addPrincipalCollectionAuditDetails(typeService, "Recipient", recipientAttrName, recipientsToRemove, ai, false);
        }

        this.processFlowSetupDao.updateNotificationTaskSetupAttrs(processFlowId, taskSetup.getActivityType().name(), taskId, attrsToUpdate, recipientsToAdd, recipientsToRemove);
      }

      // Runs on every update-path call, whether or not anything changed.
      this.handleContentUpdate(pf.getIdentifier());
    }

    // The event goes out only when an audit detail exists. Saved changes that are not audited,
    // such as Message or non-auditable attributes, produce no event and return false.
    if (ai.getDetails().size() > 0) {
      rval = true;
      // The same ProcessFlow instance is passed as both old and new flow. The audit details carry
      // the actual changes.
      this.eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowUpdateEvent(pf, pf, Arrays.asList(ai)), new ProcessFlowEvent.ProcessFlowUpdatePostEvent(pf, pf, Arrays.asList(ai))));
    }
    return rval;
  }
}
