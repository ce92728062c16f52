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

/**
 * The Class CompletedTaskDetailsForXML.
 */
public class CompletedTaskDetailsForXML implements Serializable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The completed by. */
    private UserDescriptor completedBy;

    /** The total actual hours. */
    private float totalActualHours;

    /** The extended attributes. */
    private Set<AttributeValue> extendedAttributes;

    /** The completion attributes. */
    private List<CompletedTaskFormAttributeValue> completionAttributes;

    /** The assignments. */
    private Set<UserTaskAssignmentForXml> assignments;

    /** The name. */
    private String name;

    /** The identifier. */
    private String identifier;

    /** The description. */
    private String description;

    /** The status. */
    private ProcessTask.WorkflowStatus status;

    /** The created. */
    private Date created;

    /** The started. */
    private Date started;

    /** The completed. */
    private Date completed;

    /** The activity type. */
    private ActivityType activityType;

    /** The task id. */
    private String taskId;

    /** The completed status. */
    private String completedStatus;

    /** The completed state. */
    private String completedState;

    /** The complexity. */
    private ProcessTask.Complexity complexity;

    /** The priority. */
    private ProcessTask.Priority priority;

    /** The due date. */
    private Date dueDate;

    /** The assigned. */
    private Date assigned;

    /** The assignee. */
    private UserDescriptor assignee;

    /** The completion comment. */
    private String completionComment;

    /** The job uri. */
    private String jobUri;

    /** The parameters. */
    private List<ParameterValue> parameters;

    /** The user recipients. */
    private Set<UserDescriptor> userRecipients;

    /** The group recipients. */
    private Set<GroupDescriptor> groupRecipients;

    /** The subject. */
    private String subject;

    /** The message priority. */
    private String messagePriority;

    /** The message text. */
    private String messageText;

    /** The run as owner. */
    private UserDescriptor runAsOwner;

    /** The job details as a single string rendition. */
    private String jobDetails;

    /** The job version. */
    private String jobVersion;

    /**
     * Instantiates a new completed task details for xml.
     */
    public CompletedTaskDetailsForXML() {
        // Leaves every field null and totalActualHours 0. JAXB needs this no-argument constructor
        // to build the object when reading XML.
        super();
    }

    /**
     * Constructor to consume a CompletedJobTask and build up the object data.
     * 
     * @param t
     *            the completed job task
     */
    public CompletedTaskDetailsForXML(CompletedJobTask t) {
        // The general fields are set first and the task-type fields second, so a field set by both
        // steps keeps the task-type value. Only job fields are filled here, so user-task and
        // notification fields stay null or 0.
        super();
        doSetGeneralAttributes(t);
        doSetJobTaskAttributes(t);
    }

    /**
     * Constructor to consume a CompletedNotificationTask and build up the
     * object data.
     * 
     * @param t
     *            the completed notification task
     */
    public CompletedTaskDetailsForXML(CompletedNotificationTask t) {
        // Notification fields follow the general ones. completedState is set by both steps, and
        // the second step overwrites it only when the notification's state is not null.
        super();
        doSetGeneralAttributes(t);
        doSetNotificationAttributes(t);
    }

    /**
     * Constructor to consume a CompletedUserTaskDetails and build up the object
     * data.
     * 
     * @param t
     *            the completed user task details
     */
    public CompletedTaskDetailsForXML(CompletedUserTaskDetails t) {
        // After this, completedStatus, the job fields and the recipient fields stay null.
        // assignments is always a set, and it is empty when there is no history.
        super();
        doSetGeneralAttributes(t);
        doSetUserTaskAttributes(t);
    }

    /**
     * Do set notification attributes.
     * 
     * @param t
     *            the completed notification task
     */
    private void doSetNotificationAttributes(CompletedNotificationTask t) {
        // set the notification recipients
        Set<Principal> recipients = t.getRecipients();
        // A null recipient set leaves both recipient fields null. A non-null one, even if empty,
        // gives two sets. Principals that are neither users nor groups are dropped, and duplicates
        // collapse under the descriptors' equals and hashCode.
        if (recipients != null) {
            userRecipients = new HashSet<UserDescriptor>(0);
            groupRecipients = new HashSet<GroupDescriptor>(0);
            for (Principal p : recipients) {
                if (p instanceof UserDescriptor) {
                    userRecipients.add((UserDescriptor) p);
                } else if (p instanceof GroupDescriptor) {
                    groupRecipients.add((GroupDescriptor) p);
                }
            }
        }
        // set the notification specific atts
        setCompletedStatus(t.getCompletedStatus());
        // Enums are stored by constant name. A null state or priority leaves the field as it was,
        // so the state from the general step stands.
        if (t.getCompletedState() != null) {
            setCompletedState(t.getCompletedState().name());
        }
        if (t.getMessagePriority() != null) {
            setMessagePriority(t.getMessagePriority().name());
        }
        setMessageText(t.getMessageText());
        setSubject(t.getSubject());
    }

    /**
     * Do set general attributes.
     * 
     * @param t
     *            the completed task
     */
    private void doSetGeneralAttributes(CompletedTask t) {
        // Shared by all three constructors and always run before the task-type step. taskId takes
        // the element id, not the value of getId.
        setActivityType(t.getActivityType());
        setCompleted(t.getCompleted());
        setCompletedBy(t.getCompletedBy());
        // Stored as the enum constant's name, or null when the task has no state.
        setCompletedState(t.getCompletedState() == null ? null : t.getCompletedState().name());
        setCreated(t.getCreated());
        setDescription(t.getDescription());
        setExtendedAttributes(ActivitiWorkflowServiceUtil.toAttributeValues(t.getAttributes()));
        setIdentifier(t.getId());
        setName(t.getName());
        setStarted(t.getStarted());
        setStatus(t.getStatus());
        setTaskId(t.getElementId());
    }

    /**
     * Do set user task attributes.
     * 
     * @param t
     *            the completed user task details
     */
    private void doSetUserTaskAttributes(CompletedUserTaskDetails t) {
        setAssigned(t.getAssigned());
        setAssignee(t.getAssignee());
        setCompletionAttributes(ActivitiWorkflowServiceUtil.toCompletionAttributeValues(t.getCompletionAttributes()));
        setCompletionComment(t.getCompletionComment());
        setComplexity(t.getComplexity());
        setDueDate(t.getDueDate());
        setPriority(t.getPriority());
        setTotalActualHours(t.getTotalActualHours());
        // Never leaves assignments null, because toUserTaskAssignmentsForXml returns an empty set
        // for a null history.
        setAssignments(toUserTaskAssignmentsForXml(t.getTaskAssignmentHistory()));
    }

    /**
     * To user task assignments for xml.
     * 
     * @param taskAssignmentHistory
     *            the task assignment history
     * @return the assignments for xml, empty if there is no history
     */
    private Set<UserTaskAssignmentForXml> toUserTaskAssignmentsForXml(
            Set<UserTaskAssignment> taskAssignmentHistory) {
        // LinkedHashSet keeps the iteration order of the history set, so the XML output follows
        // it. Entries that wrap to equal objects are kept once.
        Set<UserTaskAssignmentForXml> rval = new LinkedHashSet<UserTaskAssignmentForXml>();
        if (taskAssignmentHistory != null) {
            for (UserTaskAssignment ua : taskAssignmentHistory) {
                rval.add(new UserTaskAssignmentForXml(ua));
            }
        }
        return rval;
    }

    /**
     * Do set job task attributes.
     * 
     * @param t
     *            the completed job task
     */
    private void doSetJobTaskAttributes(CompletedJobTask t) {
        setCompletedStatus(t.getCompletedStatus());
        setJobUri(t.getJobUri());
        setJobDetails(t.getJobDetails());
        // A null parameter list leaves the field null rather than empty. An empty list gives an
        // empty list.
        if (t.getParameters() != null) {
            List<ParameterValue> parms = new ArrayList<ParameterValue>(0);
            // normalized all input parameters for external consumption
            for (ParameterValue pv : t.getParameters()) {
                // Each parameter is copied into a new ParameterValue, so replacing its value below
                // does not change the source task's parameter.
                ParameterValue parm = new ParameterValue(pv.getName(), pv.getLabel(),
                        pv.getValue(), pv.getType());
                // Null values and values of other types pass through unchanged. Only JobInput and
                // Date values are turned into strings.
                if (pv.getValue() != null) {
                    if (pv.getValue() instanceof JobInput) {
                        parm.setValue(JobUtils.getJobInputAsFormattedString((JobInput) pv.getValue()));
                    } else if (pv.getValue() instanceof Date) {
                        // force Date-type atts to UTC Date string
                        Date dateVal = (Date) pv.getValue();
                        parm.setValue(DateUtils.formatUTCISO8601(dateVal));
                    }
                }
                parms.add(parm);
            }
            setParameters(parms);
        }
        // Set whether or not the task has parameters.
        setJobVersion(t.getJobVersion());
        setRunAsOwner(t.getRunAsOwner());
    }

    /**
     * Gets the completed by.
     * 
     * @return the completed by
     */
    public UserDescriptor getCompletedBy() {
        return completedBy;
    }

    /**
     * Sets the completed by.
     * 
     * @param completedBy
     *            the new completed by
     */
    public void setCompletedBy(UserDescriptor completedBy) {
        this.completedBy = completedBy;
    }

    /**
     * Gets the total actual hours.
     * 
     * @return the total actual hours
     */
    public float getTotalActualHours() {
        // Stays 0 for job and notification tasks, because only the user-task constructor sets it.
        return totalActualHours;
    }

    /**
     * Sets the total actual hours.
     * 
     * @param totalActualHours
     *            the new total actual hours
     */
    public void setTotalActualHours(float totalActualHours) {
        this.totalActualHours = totalActualHours;
    }

    /**
     * Gets the extended attributes.
     * 
     * @return the extended attributes
     */
    public Set<AttributeValue> getExtendedAttributes() {
        return extendedAttributes;
    }

    /**
     * Sets the extended attributes.
     * 
     * @param extendedAttributes
     *            the new extended attributes
     */
    @XmlElementWrapper(name = "attributes")
    @XmlElement(name = "attribute")
    public void setExtendedAttributes(Set<AttributeValue> extendedAttributes) {
        this.extendedAttributes = extendedAttributes;
    }

    /**
     * Gets the completion attributes.
     * 
     * @return the completion attributes
     */
    public List<CompletedTaskFormAttributeValue> getCompletionAttributes() {
        return completionAttributes;
    }

    /**
     * Sets the completion attributes.
     * 
     * @param completionAttributes
     *            the new completion attributes
     */
    @XmlElementWrapper(name = "completionAttributes")
    @XmlElement(name = "completionAttribute")
    public void setCompletionAttributes(List<CompletedTaskFormAttributeValue> completionAttributes) {
        this.completionAttributes = completionAttributes;
    }

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     * 
     * @param name
     *            the new name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the identifier.
     * 
     * @return the identifier
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Sets the identifier.
     * 
     * @param identifier
     *            the new identifier
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Gets the description.
     * 
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description.
     * 
     * @param description
     *            the new description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the status.
     * 
     * @return the status
     */
    public ProcessTask.WorkflowStatus getStatus() {
        return status;
    }

    /**
     * Sets the status.
     * 
     * @param status
     *            the new status
     */
    public void setStatus(ProcessTask.WorkflowStatus status) {
        this.status = status;
    }

    /**
     * Gets the created.
     * 
     * @return the created
     */
    public Date getCreated() {
        return created;
    }

    /**
     * Sets the created.
     * 
     * @param created
     *            the new created
     */
    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * Gets the started.
     * 
     * @return the started
     */
    public Date getStarted() {
        return started;
    }

    /**
     * Sets the started.
     * 
     * @param started
     *            the new started
     */
    public void setStarted(Date started) {
        this.started = started;
    }

    /**
     * Gets the completed.
     * 
     * @return the completed
     */
    public Date getCompleted() {
        return completed;
    }

    /**
     * Sets the completed.
     * 
     * @param completed
     *            the new completed
     */
    public void setCompleted(Date completed) {
        this.completed = completed;
    }

    /**
     * Gets the activity type.
     * 
     * @return the activity type
     */
    public ActivityType getActivityType() {
        return activityType;
    }

    /**
     * Sets the activity type.
     * 
     * @param activityType
     *            the new activity type
     */
    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    /**
     * Gets the task id.
     * 
     * @return the task id
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Sets the task id.
     * 
     * @param taskId
     *            the new task id
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Gets the completed status.
     * 
     * @return the completed status
     */
    public String getCompletedStatus() {
        // Null for objects built from a user task, which never set it.
        return completedStatus;
    }

    /**
     * Sets the completed status.
     * 
     * @param completedStatus
     *            the new completed status
     */
    public void setCompletedStatus(String completedStatus) {
        this.completedStatus = completedStatus;
    }

    /**
     * Gets the completed state.
     * 
     * @return the completed state
     */
    public String getCompletedState() {
        return completedState;
    }

    /**
     * Sets the completed state.
     * 
     * @param completedState
     *            the new completed state
     */
    public void setCompletedState(String completedState) {
        this.completedState = completedState;
    }

    /**
     * Gets the complexity.
     * 
     * @return the complexity
     */
    public ProcessTask.Complexity getComplexity() {
        return complexity;
    }

    /**
     * Sets the complexity.
     * 
     * @param complexity
     *            the new complexity
     */
    public void setComplexity(ProcessTask.Complexity complexity) {
        this.complexity = complexity;
    }

    /**
     * Gets the priority.
     * 
     * @return the priority
     */
    public ProcessTask.Priority getPriority() {
        return priority;
    }

    /**
     * Sets the priority.
     * 
     * @param priority
     *            the new priority
     */
    public void setPriority(ProcessTask.Priority priority) {
        this.priority = priority;
    }

    /**
     * Gets the due date.
     * 
     * @return the due date
     */
    public Date getDueDate() {
        return dueDate;
    }

    /**
     * Sets the due date.
     * 
     * @param dueDate
     *            the new due date
     */
    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * Gets the assigned.
     * 
     * @return the assigned
     */
    public Date getAssigned() {
        return assigned;
    }

    /**
     * Sets the assigned.
     * 
     * @param assigned
     *            the new assigned
     */
    public void setAssigned(Date assigned) {
        this.assigned = assigned;
    }

    /**
     * Gets the assignee.
     * 
     * @return the assignee
     */
    public UserDescriptor getAssignee() {
        return assignee;
    }

    /**
     * Sets the assignee.
     * 
     * @param assignee
     *            the new assignee
     */
    public void setAssignee(UserDescriptor assignee) {
        this.assignee = assignee;
    }

    /**
     * Gets the completion comment.
     * 
     * @return the completion comment
     */
    public String getCompletionComment() {
        return completionComment;
    }

    /**
     * Sets the completion comment.
     * 
     * @param completionComment
     *            the new completion comment
     */
    public void setCompletionComment(String completionComment) {
        this.completionComment = completionComment;
    }

    /**
     * Gets the job uri.
     * 
     * @return the job uri
     */
    public String getJobUri() {
        return jobUri;
    }

    /**
     * Sets the job uri.
     * 
     * @param jobUri
     *            the new job uri
     */
    public void setJobUri(String jobUri) {
        this.jobUri = jobUri;
    }

    /**
     * Gets the parameters.
     * 
     * @return the parameters
     */
    public List<ParameterValue> getParameters() {
        return parameters;
    }

    /**
     * Sets the parameters.
     * 
     * @param parameters
     *            the new parameters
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
        // Returns the stored set itself rather than a copy, so changes the caller makes show in
        // this object.
        return assignments;
    }

    /**
     * Written as an assignments element holding one assignment element per entry.
     */
    @XmlElementWrapper(name = "assignments")
    @XmlElement(name = "assignment")
    public void setAssignments(Set<UserTaskAssignmentForXml> assignments) {
        this.assignments = assignments;
    }

    public Set<UserDescriptor> getUserRecipients() {
        // Null unless the object was built from a notification whose recipient set was not null.
        return userRecipients;
    }

    /**
     * Written as a userRecipients element holding one userRecipient element per user.
     */
    @XmlElementWrapper(name = "userRecipients")
    @XmlElement(name = "userRecipient")
    public void setUserRecipients(Set<UserDescriptor> userRecipients) {
        this.userRecipients = userRecipients;
    }

    public Set<GroupDescriptor> getGroupRecipients() {
        return groupRecipients;
    }

    /**
     * Written as a groupRecipients element holding one groupRecipient element per group.
     */
    @XmlElementWrapper(name = "groupRecipients")
    @XmlElement(name = "groupRecipient")
    public void setGroupRecipients(Set<GroupDescriptor> groupRecipients) {
        this.groupRecipients = groupRecipients;
    }

}
