/*
 * Flattens a completed workflow task into a serializable bean whose getters and annotated setters
 * shape its XML form. Each of the three typed constructors first copies the fields shared by all
 * completed tasks through doSetGeneralAttributes, then calls exactly one filler for job,
 * notification or user-task data. Fields that belong to the other task kinds are never touched, so
 * they keep their defaults: null, or zero for totalActualHours. The collection setters carry JAXB
 * wrapper annotations, so each collection is written as a named outer element holding one child
 * element per entry.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.JobInput;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.execution.job.impl.JobUtils;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.work.task.client.UserTaskAssignment;
import com.ralnoro.lsaf.svcs.work.task.client.UserTaskAssignmentForXml;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedJobTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedNotificationTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedUserTaskDetails;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.impl.ActivitiWorkflowServiceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class CompletedTaskDetailsForXML implements Serializable {

	private static final long serialVersionUID = 1L;

	
	private UserDescriptor completedBy;
	/**
	 * Stays 0 unless the bean is built from a user task, which copies the task's total actual
	 * hours.
	 */
	private float totalActualHours;
	/**
	 * Written to XML under the name attributes, not extendedAttributes, because of the annotations
	 * on its setter.
	 */
	private Set<AttributeValue> extendedAttributes;
	private List<CompletedTaskFormAttributeValue> completionAttributes;
	private Set<UserTaskAssignmentForXml> assignments;
	private String name;
	/**
	 * Taken from the task's id, while taskId holds the task's element id.
	 */
	private String identifier;
	private String description;
	private ProcessTask.WorkflowStatus status;
	private Date created;
	private Date started;
	private Date completed;
	private ActivityType activityType;
	private String taskId;
	/**
	 * Set only by the job and notification fillers, so user tasks leave it null.
	 */
	private String completedStatus;
	private CompletedTask.TaskCompletedState completedState;
	private ProcessTask.Complexity complexity;
	private ProcessTask.Priority priority;
	private Date dueDate;
	private Date assigned;
	private UserDescriptor assignee;
	private String completionComment;
	private String jobUri;
	/**
	 * Holds copies of the job parameters in which JobInput and Date values are replaced by
	 * strings; it stays null when the job task has no parameter list.
	 */
	private List<ParameterValue> parameters;
	/**
	 * After the notification constructor, userRecipients and groupRecipients are either both null
	 * or both non-null, because the filler creates them together.
	 */
	private Set<UserDescriptor> userRecipients;
	private Set<GroupDescriptor> groupRecipients;
	private String subject;
	private String messagePriority;
	private String messageText;
	private UserDescriptor runAsOwner;
	private String jobDetails;
	private String jobVersion;

	/**
	 * Leaves every field unset; JAXB needs a no-argument constructor to create the bean when
	 * reading XML.
	 */
	public CompletedTaskDetailsForXML() {
		
	}

	public CompletedTaskDetailsForXML(CompletedJobTask t) {
		doSetGeneralAttributes(t);
		doSetJobTaskAttributes(t);
	}

	public CompletedTaskDetailsForXML(CompletedNotificationTask t) {
		// The notification filler sets completedState again from the same task, so running it
		// after the general step leaves that value unchanged.
		doSetGeneralAttributes(t);
		doSetNotificationAttributes(t);
	}

	public CompletedTaskDetailsForXML(CompletedUserTaskDetails t) {
		doSetGeneralAttributes(t);
		doSetUserTaskAttributes(t);
	}

	/**
	 * Splits the recipient principals into user and group sets by runtime type, and principals of
	 * any other type are dropped. When the task has no recipient set, both sets stay null instead
	 * of empty. getMessagePriority must not return null, because its enum name is stored as the
	 * message priority string.
	 */
	private void doSetNotificationAttributes(CompletedNotificationTask t) {
		Set<Principal> recipients = t.getRecipients();
		if (recipients != null) {
			this.userRecipients = new HashSet<UserDescriptor>(0);
			this.groupRecipients = new HashSet<GroupDescriptor>(0);
			for (Principal p : recipients) {
				if (p instanceof UserDescriptor) {
					userRecipients.add((UserDescriptor) p);
				} else if (p instanceof GroupDescriptor) {
					groupRecipients.add((GroupDescriptor) p);
				}
			}
		}
		this.setCompletedStatus(t.getCompletedStatus());
		this.setCompletedState(t.getCompletedState());
		this.setMessagePriority(t.getMessagePriority().name());
		this.setMessageText(t.getMessageText());
		this.setSubject(t.getSubject());
	}

	/**
	 * Copies the fields shared by every completed task kind, and the task's attributes are
	 * converted into AttributeValue entries by ActivitiWorkflowServiceUtil.
	 */
	private void doSetGeneralAttributes(CompletedTask t) {
		this.setActivityType(t.getActivityType());
		this.setCompleted(t.getCompleted());
		this.setCompletedBy(t.getCompletedBy());
		this.setCompletedState(t.getCompletedState());
		this.setCreated(t.getCreated());
		this.setDescription(t.getDescription());
		this.setExtendedAttributes(ActivitiWorkflowServiceUtil.toAttributeValues(t.getAttributes()));
		this.setIdentifier(t.getId());
		this.setName(t.getName());
		this.setStarted(t.getStarted());
		this.setStatus(t.getStatus());
		this.setTaskId(t.getElementId());
	}

	/**
	 * Copies user-task details, converting the completion attributes through
	 * ActivitiWorkflowServiceUtil and each assignment-history entry into its XML form.
	 */
	private void doSetUserTaskAttributes(CompletedUserTaskDetails t) {
		this.setAssigned(t.getAssigned());
		this.setAssignee(t.getAssignee());
		this.setCompletionAttributes(ActivitiWorkflowServiceUtil.toCompletionAttributeValues(t.getCompletionAttributes()));
		this.setCompletionComment(t.getCompletionComment());
		this.setComplexity(t.getComplexity());
		this.setDueDate(t.getDueDate());
		this.setPriority(t.getPriority());
		this.setTotalActualHours(t.getTotalActualHours());
		this.setAssignments(toUserTaskAssignmentsForXml(t.getTaskAssignmentHistory()));
	}

	/**
	 * Wraps each history entry in a UserTaskAssignmentForXml. The LinkedHashSet keeps the source's
	 * iteration order, and a null history yields an empty set, so assignments is never null for a
	 * user task.
	 */
	private Set<UserTaskAssignmentForXml> toUserTaskAssignmentsForXml(Set<UserTaskAssignment> taskAssignmentHistory) {
		Set<UserTaskAssignmentForXml> rval = new LinkedHashSet<UserTaskAssignmentForXml>();
		if (taskAssignmentHistory!=null) {
			for (UserTaskAssignment ua : taskAssignmentHistory) {
				rval.add(new UserTaskAssignmentForXml(ua));
			}				
		}
		return rval;
	}

	/**
	 * Copies job data. Each parameter is rebuilt instead of shared, so replacing a value on a copy
	 * leaves the task's own ParameterValue objects alone.
	 */
	private void doSetJobTaskAttributes(CompletedJobTask t) {
		this.setCompletedStatus(t.getCompletedStatus());
		this.setJobUri(t.getJobUri());
		this.setJobDetails(t.getJobDetails());
		if (t.getParameters() != null) {
			final List<ParameterValue> parms = new ArrayList<ParameterValue>(0);
			for (ParameterValue pv : t.getParameters()) {
				// Starts as a field-for-field copy, and only the value is replaced afterwards when
				// it needs a text form.
				ParameterValue parm = new ParameterValue(pv.getName(), pv.getLabel(), pv.getValue(), pv.getType());
				// Null values, and values that are neither JobInput nor Date, are kept as they
				// are.
				if (pv.getValue() != null) {
					if (pv.getValue() instanceof JobInput) {
						// A JobInput value is replaced by the string from
						// JobUtils.getJobInputAsFormattedString, so the XML carries text instead
						// of the input object.
						parm.setValue(JobUtils.getJobInputAsFormattedString((JobInput) pv.getValue()));
					} else if (pv.getValue() instanceof Date) {
						Date dateVal = (Date) pv.getValue();
						// A Date value becomes UTC ISO 8601 text through DateUtils, so the written
						// value does not depend on the server's time zone.
						parm.setValue(DateUtils.formatUTCISO8601(dateVal));
					}
				}
				parms.add(parm);
			}
			// Reached only when the task has a parameter list; otherwise parameters stays null.
			this.setParameters(parms);
		}
		this.setJobVersion(t.getJobVersion());
		this.setRunAsOwner(t.getRunAsOwner());
	}

	public UserDescriptor getCompletedBy() {
		return completedBy;
	}

	public void setCompletedBy(UserDescriptor completedBy) {
		this.completedBy = completedBy;
	}

	public float getTotalActualHours() {
		return totalActualHours;
	}

	public void setTotalActualHours(float totalActualHours) {
		this.totalActualHours = totalActualHours;
	}

	public Set<AttributeValue> getExtendedAttributes() {
		return extendedAttributes;
	}

	/**
	 * Written as an attributes element holding one attribute element per value.
	 */
	@XmlElementWrapper(name = "attributes")
	@XmlElement(name = "attribute")
	public void setExtendedAttributes(Set<AttributeValue> extendedAttributes) {
		this.extendedAttributes = extendedAttributes;
	}

	public List<CompletedTaskFormAttributeValue> getCompletionAttributes() {
		return completionAttributes;
	}

	/**
	 * Written as a completionAttributes element holding one completionAttribute child per value,
	 * in list order.
	 */
	@XmlElementWrapper(name = "completionAttributes")
	@XmlElement(name = "completionAttribute")
	public void setCompletionAttributes(List<CompletedTaskFormAttributeValue> completionAttributes) {
		this.completionAttributes = completionAttributes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ProcessTask.WorkflowStatus getStatus() {
		return status;
	}

	public void setStatus(ProcessTask.WorkflowStatus status) {
		this.status = status;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getStarted() {
		return started;
	}

	public void setStarted(Date started) {
		this.started = started;
	}

	public Date getCompleted() {
		return completed;
	}

	public void setCompleted(Date completed) {
		this.completed = completed;
	}

	public ActivityType getActivityType() {
		return activityType;
	}

	public void setActivityType(ActivityType activityType) {
		this.activityType = activityType;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getCompletedStatus() {
		return completedStatus;
	}

	public void setCompletedStatus(String completedStatus) {
		this.completedStatus = completedStatus;
	}

	public CompletedTask.TaskCompletedState getCompletedState() {
		return completedState;
	}

	public void setCompletedState(CompletedTask.TaskCompletedState completedState) {
		this.completedState = completedState;
	}

	public ProcessTask.Complexity getComplexity() {
		return complexity;
	}

	public void setComplexity(ProcessTask.Complexity complexity) {
		this.complexity = complexity;
	}

	public ProcessTask.Priority getPriority() {
		return priority;
	}

	public void setPriority(ProcessTask.Priority priority) {
		this.priority = priority;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public Date getAssigned() {
		return assigned;
	}

	public void setAssigned(Date assigned) {
		this.assigned = assigned;
	}

	public UserDescriptor getAssignee() {
		return assignee;
	}

	public void setAssignee(UserDescriptor assignee) {
		this.assignee = assignee;
	}

	public String getCompletionComment() {
		return completionComment;
	}

	public void setCompletionComment(String completionComment) {
		this.completionComment = completionComment;
	}

	public String getJobUri() {
		return jobUri;
	}

	public void setJobUri(String jobUri) {
		this.jobUri = jobUri;
	}

	public List<ParameterValue> getParameters() {
		return parameters;
	}

	/**
	 * Written as a parameters element holding one parameter child per entry, in list order.
	 */
	@XmlElementWrapper(name = "parameters")
	@XmlElement(name = "parameter")
	public void setParameters(List<ParameterValue> parameters) {
		this.parameters = parameters;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Holds the name of the message priority enum constant, not the enum itself, as set by the
	 * notification filler.
	 */
	public String getMessagePriority() {
		return messagePriority;
	}

	public void setMessagePriority(String messagePriority) {
		this.messagePriority = messagePriority;
	}

	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public UserDescriptor getRunAsOwner() {
		return runAsOwner;
	}

	public void setRunAsOwner(UserDescriptor runAsOwner) {
		this.runAsOwner = runAsOwner;
	}

	public String getJobDetails() {
		return jobDetails;
	}

	public void setJobDetails(String jobDetails) {
		this.jobDetails = jobDetails;
	}

	public String getJobVersion() {
		return jobVersion;
	}

	public void setJobVersion(String jobVersion) {
		this.jobVersion = jobVersion;
	}
	
	public Set<UserTaskAssignmentForXml> getAssignments() {
		return assignments;
	}

	/**
	 * Written as an assignments element holding one assignment child per entry, in the set's
	 * iteration order, which follows the task history when the set was built by this class.
	 */
	@XmlElementWrapper(name="assignments")
	@XmlElement(name="assignment")
	public void setAssignments(Set<UserTaskAssignmentForXml> assignments) {
		this.assignments = assignments;
	}

	public Set<UserDescriptor> getUserRecipients() {
		return userRecipients;
	}

	/**
	 * Written as a userRecipients element holding one userRecipient child per user. Because the
	 * filler builds a HashSet, the child order is not fixed.
	 */
	@XmlElementWrapper(name="userRecipients")
	@XmlElement(name="userRecipient")
	public void setUserRecipients(Set<UserDescriptor> userRecipients) {
		this.userRecipients = userRecipients;
	}

	public Set<GroupDescriptor> getGroupRecipients() {
		return groupRecipients;
	}

	/**
	 * Written as a groupRecipients element holding one groupRecipient child per group. As with the
	 * user recipients, the HashSet built by the filler gives no fixed order.
	 */
	@XmlElementWrapper(name="groupRecipients")
	@XmlElement(name="groupRecipient")
	public void setGroupRecipients(Set<GroupDescriptor> groupRecipients) {
		this.groupRecipients = groupRecipients;
	}
}
