package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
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

/**
 * Represents information about a completed task. Provides a way to convert the
 * information to a set of data suitable for a format such as XML.
 * 
 **/
public class CompletedTaskDetailsForXML implements Serializable {

	/**
	 * Fixed value. Changing it stops serialized instances written with this value from being read
	 * back.
	 */
	private static final long serialVersionUID = 1L;
	private UserDescriptor completedBy;
	/**
	 * Primitive, so tasks built from job or notification details report 0 rather than null.
	 */
	private float totalActualHours;
	private Set<AttributeValue> extendedAttributes;
	private List<CompletedTaskFormAttributeValue> completionAttributes;
	/**
	 * Always non-null for user tasks, even with no assignment history. It stays null for job and
	 * notification tasks.
	 */
	private Set<UserTaskAssignmentForXml> assignments;

	private String name;
	private String identifier;
	private String description;
	private ProcessTask.WorkflowStatus status;
	private Date created;
	private Date started;
	private Date completed;
	private ActivityType activityType;
	private String taskId;
	private String completedStatus;
	/**
	 * Set by doSetGeneralAttributes for every task type, and set again from the same task for
	 * notification tasks.
	 */
	private CompletedTask.TaskCompletedState completedState;
	//user task attributes
	private ProcessTask.Complexity complexity;
	private ProcessTask.Priority priority;
	private Date dueDate;
	private Date assigned;
	private UserDescriptor assignee;
	private String completionComment;
	//job task attributes
	private String jobUri;
	/**
	 * Stays null when the job task has no parameter list. An empty list stays empty.
	 */
	private List<ParameterValue> parameters;
	//notification task attributes
	private Set<UserDescriptor> userRecipients;
	private Set<GroupDescriptor> groupRecipients;
	private String subject;
	private String messagePriority;
	private String messageText;
	//job task attributes
	private UserDescriptor runAsOwner;
	private String jobDetails;
	private String jobVersion;

	
	/**
	 * Leaves every field null or zero. Callers fill the object through the setters.
	 */
	public CompletedTaskDetailsForXML() {
	}

	/**
	 * General attributes go first, then the job-specific ones. User-task and notification fields
	 * stay unset.
	 */
	public CompletedTaskDetailsForXML(CompletedJobTask t) {
		doSetGeneralAttributes(t);
		doSetJobTaskAttributes(t);
	}
	
	/**
	 * General attributes go first, then recipients and message fields. Job and user-task fields
	 * stay unset.
	 */
	public CompletedTaskDetailsForXML(CompletedNotificationTask t) {
		doSetGeneralAttributes(t);
		doSetNotificationAttributes(t);
	}

	/**
	 * Constructor that copies details from the CompletedUserTaskDetails item.
	 * 
	 * @param t the completed user task details
	 */
	public CompletedTaskDetailsForXML(CompletedUserTaskDetails t) {
		// General attributes go first, then the user-task fields, including the assignment
		// history.
		doSetGeneralAttributes(t);
		doSetUserTaskAttributes(t);
	}

	
	/**
	 * If the task has no recipient set, both recipient fields stay null. Otherwise both are
	 * created, even when one ends up empty.
	 */
	private void doSetNotificationAttributes(CompletedNotificationTask t) {

		Set<Principal> recipients = t.getRecipients();
		if(recipients != null){
			// Both sets are created together, so a task with only user recipients still gets an
			// empty group set.
			userRecipients = new HashSet<UserDescriptor>(0);
			groupRecipients = new HashSet<GroupDescriptor>(0);

			// Principals that are neither users nor groups are dropped from the copy.
			for(Principal p : recipients){
				if(p instanceof UserDescriptor){
					userRecipients.add((UserDescriptor)p);
				}
				else if(p instanceof GroupDescriptor){
					groupRecipients.add((GroupDescriptor)p);
				}
			}		
		}
		
		this.setCompletedStatus(t.getCompletedStatus());
		this.setCompletedState(t.getCompletedState());
		// Stores the enum constant name as text. A null message priority throws a
		// NullPointerException here.
		this.setMessagePriority(t.getMessagePriority().name());
		this.setMessageText(t.getMessageText());
		this.setSubject(t.getSubject());		
	}
	
	/**
	 * Shared by all three constructors. A null task fails on the first call with a
	 * NullPointerException.
	 */
	private void doSetGeneralAttributes(CompletedTask t){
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
		this.setTaskId(t.getTaskId());
	}
	
	private void doSetUserTaskAttributes(CompletedUserTaskDetails t){
		this.setAssigned(t.getAssigned());
		this.setAssignee(t.getAssignee());
		this.setCompletionAttributes(ActivitiWorkflowServiceUtil.toCompletionAttributeValues(t.getCompletionAttributes()));
		this.setCompletionComment(t.getCompletionComment());
		this.setComplexity(t.getComplexity());
		this.setDueDate(t.getDueDate());
		this.setPriority(t.getPriority());
		this.setTotalActualHours(t.getTotalActualHours());		
		// The helper never returns null, so a user task always gets an assignments set.
		this.setAssignments(toUserTaskAssignmentsForXml(t.getTaskAssignmentHistory()));
	}
	
	private Set<UserTaskAssignmentForXml> toUserTaskAssignmentsForXml(
			Set<UserTaskAssignment> set) {

		// A LinkedHashSet keeps the order in which the source set iterates its assignments.
		Set<UserTaskAssignmentForXml> rval = new LinkedHashSet<UserTaskAssignmentForXml>();
		// A null history yields an empty set rather than null.
		if(set != null){
			for(UserTaskAssignment ua: set){
				rval.add(new UserTaskAssignmentForXml(ua));
			}
		}
		return rval;

	}

	private void doSetJobTaskAttributes(CompletedJobTask t){
		this.setCompletedStatus(t.getCompletedStatus());
		this.setJobUri(t.getJobUri());
		this.setJobDetails(t.getJobDetails());
		
		// Parameters are copied, not shared. Value rewrites below change only the copy and leave
		// the task's own ParameterValue objects untouched.
		if(t.getParameters()!=null){
			List<ParameterValue> parms = new ArrayList<ParameterValue>(0);
			for(ParameterValue pv: t.getParameters()){				
				// Starts from the original value. Only version specifications and dates are
				// replaced below; other values and nulls are kept as they are.
				ParameterValue parm = new ParameterValue(pv.getName(), pv.getLabel(), pv.getValue(), pv.getType());
				if(pv.getValue()!=null){
					if (pv.getValue() instanceof TypedVersionSpecification) {
						// Version specifications are turned into their formatted string, so the
						// output holds text instead of the object.
						parm.setValue(JobUtils.getTypedVersionSpecificationAsFormattedString((TypedVersionSpecification)pv.getValue()));
					}
					
					else if (pv.getValue() instanceof Date) {
						Date dateVal = (Date)pv.getValue();
						// Dates are written as UTC ISO 8601 text, so the output does not depend on
						// the server's time zone.
						parm.setValue(DateUtils.formatUTCISO8601(dateVal));
					}
					
				}
				parms.add(parm);
			}
			this.setParameters(parms);	
		}
		
		this.setJobVersion(t.getJobVersion());
		this.setRunAsOwner(t.getRunAsOwner());
	}

	/**
	 * @return the completedBy
	 */
	public UserDescriptor getCompletedBy() {
		return completedBy;
	}

	/**
	 * @param completedBy
	 *            the completedBy to set
	 */
	public void setCompletedBy(UserDescriptor completedBy) {
		this.completedBy = completedBy;
	}

	/**
	 * @return the totalActualHours
	 */
	public float getTotalActualHours() {
		return totalActualHours;
	}

	/**
	 * @param totalActualHours
	 *            the totalActualHours to set
	 */
	public void setTotalActualHours(float totalActualHours) {
		this.totalActualHours = totalActualHours;
	}

	/**
	 * @return the attributes
	 */
	public Set<AttributeValue> getExtendedAttributes() {
		return extendedAttributes;
	}

	/**
	 * @param attributes
	 *            the attributes to set
	 */
	@XmlElementWrapper(name = "attributes")
	@XmlElement(name = "attribute")
	public void setExtendedAttributes(Set<AttributeValue> attributes) {
		// The annotations on this setter name the wrapper element attributes and each entry
		// attribute, so the XML names differ from the property name.
		this.extendedAttributes = attributes;
	}

	/**
	 * @return the completionAttributes
	 */
	public List<CompletedTaskFormAttributeValue> getCompletionAttributes() {
		return completionAttributes;
	}

	/**
	 * @param completionAttributes
	 *            the completionAttributes to set
	 */
	@XmlElementWrapper(name = "completionAttributes")
	@XmlElement(name = "completionAttribute")
	public void setCompletionAttributes(
			List<CompletedTaskFormAttributeValue> completionAttributes) {
		this.completionAttributes = completionAttributes;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the identifier
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * @param identifier
	 *            the identifier to set
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the status
	 */
	public ProcessTask.WorkflowStatus getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(ProcessTask.WorkflowStatus status) {
		this.status = status;
	}

	/**
	 * @return the created
	 */
	public Date getCreated() {
		return created;
	}

	/**
	 * @param created
	 *            the created to set
	 */
	public void setCreated(Date created) {
		this.created = created;
	}

	/**
	 * @return the started
	 */
	public Date getStarted() {
		return started;
	}

	/**
	 * @param started
	 *            the started to set
	 */
	public void setStarted(Date started) {
		this.started = started;
	}

	/**
	 * @return the completed
	 */
	public Date getCompleted() {
		return completed;
	}

	/**
	 * @param completed
	 *            the completed to set
	 */
	public void setCompleted(Date completed) {
		this.completed = completed;
	}

	/**
	 * @return the activityType
	 */
	public ActivityType getActivityType() {
		return activityType;
	}

	/**
	 * @param activityType
	 *            the activityType to set
	 */
	public void setActivityType(ActivityType activityType) {
		this.activityType = activityType;
	}

	/**
	 * @return the taskId
	 */
	public String getTaskId() {
		return taskId;
	}

	/**
	 * @param taskId
	 *            the taskId to set
	 */
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * @return the completedStatus
	 */
	public String getCompletedStatus() {
		return completedStatus;
	}

	/**
	 * @param completedStatus
	 *            the completedStatus to set
	 */
	public void setCompletedStatus(String completedStatus) {
		this.completedStatus = completedStatus;
	}

	/**
	 * @return the completedState
	 */
	public CompletedTask.TaskCompletedState getCompletedState() {
		return completedState;
	}

	/**
	 * @param completedState
	 *            the completedState to set
	 */
	public void setCompletedState(CompletedTask.TaskCompletedState completedState) {
		this.completedState = completedState;
	}

	/**
	 * @return the complexity
	 */
	public ProcessTask.Complexity getComplexity() {
		return complexity;
	}

	/**
	 * @param complexity
	 *            the complexity to set
	 */
	public void setComplexity(ProcessTask.Complexity complexity) {
		this.complexity = complexity;
	}

	/**
	 * @return the priority
	 */
	public ProcessTask.Priority getPriority() {
		return priority;
	}

	/**
	 * @param priority
	 *            the priority to set
	 */
	public void setPriority(ProcessTask.Priority priority) {
		this.priority = priority;
	}

	/**
	 * @return the dueDate
	 */
	public Date getDueDate() {
		return dueDate;
	}

	/**
	 * @param dueDate
	 *            the dueDate to set
	 */
	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	/**
	 * @return the assigned
	 */
	public Date getAssigned() {
		return assigned;
	}

	/**
	 * @param assigned
	 *            the assigned to set
	 */
	public void setAssigned(Date assigned) {
		this.assigned = assigned;
	}

	/**
	 * @return the assignee
	 */
	public UserDescriptor getAssignee() {
		return assignee;
	}

	/**
	 * @param assignee
	 *            the assignee to set
	 */
	public void setAssignee(UserDescriptor assignee) {
		this.assignee = assignee;
	}

	/**
	 * @return the completionComment
	 */
	public String getCompletionComment() {
		return completionComment;
	}

	/**
	 * @param completionComment
	 *            the completionComment to set
	 */
	public void setCompletionComment(String completionComment) {
		this.completionComment = completionComment;
	}

	/**
	 * @return the jobUri
	 */
	public String getJobUri() {
		return jobUri;
	}

	/**
	 * @param jobUri
	 *            the jobUri to set
	 */
	public void setJobUri(String jobUri) {
		this.jobUri = jobUri;
	}

	/**
	 * @return the parameters
	 */
	public List<ParameterValue> getParameters() {
		return parameters;
	}

	/**
	 * @param parameters
	 *            the parameters to set
	 */
	@XmlElementWrapper(name = "parameters")
	@XmlElement(name = "parameter")
	public void setParameters(List<ParameterValue> parameters) {
		// Each parameter is written as a parameter element inside a parameters wrapper. Dates and
		// version specifications are already strings by this point.
		this.parameters = parameters;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @return the messagePriority
	 */
	public String getMessagePriority() {
		return messagePriority;
	}

	/**
	 * @param messagePriority the messagePriority to set
	 */
	public void setMessagePriority(String messagePriority) {
		this.messagePriority = messagePriority;
	}

	/**
	 * @return the messageText
	 */
	public String getMessageText() {
		return messageText;
	}

	/**
	 * @param messageText the messageText to set
	 */
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	
	/**
	 * @return the runAsOwner
	 */
	public UserDescriptor getRunAsOwner() {
		return runAsOwner;
	}

	/**
	 * @param runAsOwner the runAsOwner to set
	 */
	public void setRunAsOwner(UserDescriptor runAsOwner) {
		this.runAsOwner = runAsOwner;
	}

	/**
	 * @return the jobDetails
	 */
	public String getJobDetails() {
		return jobDetails;
	}

	/**
	 * @param jobDetails the jobDetails to set
	 */
	public void setJobDetails(String jobDetails) {
		this.jobDetails = jobDetails;
	}

	  
	/**
	 * @return the jobVersion
	 */
	public String getJobVersion() {
		return jobVersion;
	}

	/**
	 * @param jobVersion the jobVersion to set
	 */
	public void setJobVersion(String jobVersion) {
		this.jobVersion = jobVersion;
	}

	/**
	 * @return the assignments
	 */
	public Set<UserTaskAssignmentForXml> getAssignments() {
		return assignments;
	}

	/**
	 * @param assignments the assignments to set
	 */
	@XmlElementWrapper(name = "assignments")
	@XmlElement(name="assignment")
	public void setAssignments(Set<UserTaskAssignmentForXml> assignments) {
		// Each assignment is written as an assignment element inside an assignments wrapper, in
		// the order kept by the LinkedHashSet built for user tasks.
		this.assignments = assignments;
	}

	/**
	 * @return the userRecipients
	 */
	public Set<UserDescriptor> getUserRecipients() {
		return userRecipients;
	}

	/**
	 * @param userRecipients the userRecipients to set
	 */
	@XmlElementWrapper(name = "userRecipients")
	@XmlElement(name = "userRecipient")		
	public void setUserRecipients(Set<UserDescriptor> userRecipients) {
		// Null unless the object was built from a notification task with a recipient set. In that
		// case it may be empty but is never null.
		this.userRecipients = userRecipients;
	}

	/**
	 * @return the groupRecipients
	 */
	public Set<GroupDescriptor> getGroupRecipients() {
		return groupRecipients;
	}

	/**
	 * @param groupRecipients the groupRecipients to set
	 */
	@XmlElementWrapper(name = "groupRecipients")
	@XmlElement(name = "groupRecipient")	
	public void setGroupRecipients(Set<GroupDescriptor> groupRecipients) {
		// Null unless the object was built from a notification task with a recipient set. In that
		// case it may be empty but is never null.
		this.groupRecipients = groupRecipients;
	}


}
