package com.ralnoro.lsaf.svcs.work.task.impl;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.InvalidObjectReferenceException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationService;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalIdentity;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalLookupHelper;
import com.ralnoro.lsaf.svcs.work.processflow.client.FlowElementSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateSignalCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateTimerCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessJobSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessNotificationSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessUserTaskSetup;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidRecipientException;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskAssigneeException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessJobTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessNotificationTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessUserTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.TimerType;
import com.ralnoro.lsaf.svcs.work.workflow.impl.ActivitiWorkflowServiceUtil;
import com.ralnoro.lsaf.svcs.work.workflow.impl.TaskAuditHelper;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.Duration;

import org.activiti.engine.impl.calendar.DurationHelper;
import org.activiti.engine.impl.util.DefaultClockImpl;
import org.activiti.engine.runtime.ClockReader;
import org.springframework.util.Assert;

/**
 * TaskValidationHelper is a helper class for validating tasks in order to ensure data is valid prior to making a Task
 * Service call. See associated service client methods for top-level definition of validation requirements.
 */
public class TaskValidationHelper {


    public static final int MESSAGE_MAX_SIZE = 32768;
    public static final String DEFAULT_NOTIFICATION_SUBJECT = "Process Flow Notification";
    private static final Float MAX_ACTUAL_HOURS = 1000000.0f;
    private static final int MAX_DURATION_YEARS_VALUE = 10;
    private static final int MAX_DURATION_MONTHS_VALUE = 12;
    private static final int MAX_DURATION_DAYS_VALUE = 31;
    private static final int MAX_DURATION_HOURS_VALUE = 24;
    private static final int MAX_DURATION_MINUTES_VALUE = 60;
    private static final int MAX_DURATION_SECONDS_VALUE = 60;
    private static final int MAX_SIGNAL_LOCATIONS_VALUE = 20;

    private TaskValidationHelper() {

    }

    /**
     * Common validation of the user task setup details validation
     * 
     * @param task
     *            ProcessUserTask to be validated.
     * @param typeService
     *            TypeService
     * @param validationService
     *            ValidationService
     * @throws ValidationException
     *             if any attributes of the task contain invalid values or exceed maximum sizes.
     */
    public static void validateUserTask(ProcessUserTask task, TypeService typeService,
        ValidationService validationService) {

        validateCommonTaskProperties(task, typeService, validationService);

        validateActualHours(task.getActualHours());

        ValidationUtils.validateDateAttributeValue("Due date", task.getDueDate());

    }

    /**
     * Common validation of the job task setup details validation
     * 
     * @param task
     *            ProcessJobSetup to be validated.
     * @throws ValidationException
     *             if any attributes of the task contain invalid values or exceed maximum sizes.
     */
    public static void validateJobTask(ProcessJobSetup task, JobService jobService) {

        /* Get the job */
        Job j = null;
        try {
            String jUri = task.getJobUri();
            if (jUri != null) {
                j = jobService.loadJob(new Resource(jUri));
            }
        } catch (Exception e) {
            // Job could not be loaded.. proceed without validation
        }

        if (j != null) {
            /* validate the job parameter values include required job parameters */
            jobService.validateJobParameterValues(task.getParameters(), j);
        }
    }

    /**
     * Common validation of the notification task setup details validation
     * 
     * @param task
     *            ProcessNotificationTask to be validated.
     * @throws ValidationException
     *             if any attributes of the task contain invalid values or exceed maximum sizes.
     */
    private static void validateNotificationTask(ProcessNotificationTask task, TypeService typeService,
        ValidationService validationService) {

        validateCommonTaskProperties(task, typeService, validationService);

        /* message may not be specified if not required, but cannot exceed max size if it is provided */
        String message = task.getMessageText();
        if (message != null && !message.isEmpty()) {
            if (message.toString().length() > 2000) {
                throw new ValidationException("Message value exceeds 2000 characters.");
            }
            /* check that notification message does not have unbalanced curly braces */
            if (ValidationUtils.hasUnbalancedBraces(message)) {
                throw new ValidationException(
                    "Notification message has unbalanced braces.  Message must have balanced braces in order to be sent.");
            }
            /* check that notification message does not have incorrectly formatted variables */
            if (!isValidForNotification(message)) {
                throw new ValidationException("Notification message contains an invalid formatted variable.");
            }
        }
        String subject = task.getSubject();
        if (subject != null && !subject.isEmpty()) {
            ValidationUtils.validateString("Subject", subject, 1, 256, false);
            /* check that notification subject does not have unbalanced curly braces */
            if (ValidationUtils.hasUnbalancedBraces(subject)) {
                throw new ValidationException(
                    "Notification subject has unbalanced braces.  Subject must have balanced braces in order to be sent.");
            }

            /* check that notification subject does not have incorrectly formatted variables */
            if (!isValidForNotification(subject)) {
                throw new ValidationException("Notification subject contains an invalid formatted variable.");
            }

        } else {
            throw new ValidationException("Subject value is required.");
        }
    }

    private static boolean isValidForNotification(String message) {
        boolean isValid = true;
        Pattern pattern = Pattern.compile("\\$\\{(.*?)\\}");
        Matcher m = pattern.matcher(message);

        /*
         * Regex used for matching variable names, primarily looking for any character other than space, letters,
         * digits, underscore or period.
         */
        Pattern invalidPattern = Pattern.compile("\\$\\{(.*[^ A-Za-z0-9_.].*)\\}");

        String g = null;
        while (m.find()) {
            g = m.group(0);
            Matcher invalidMatcher = invalidPattern.matcher(g);
            if (invalidMatcher.matches()) {
                isValid = false;
                // invalid variable found, break
                break;
            }
        }
        return isValid;
    }

    /**
     * Common validation of the task setup details validation
     * 
     * @param task
     *            ProcessTask to be validated.
     * @throws ValidationException
     *             if any attributes of the task contain invalid values or exceed maximum sizes.
     */
    public static void validateCommonTaskProperties(ProcessTask task, TypeService typeService,
        ValidationService validationService) {

        /* description is optional, but cannot exceed max size if it is provided */
        String description = task.getDescription();
        if (description != null) {
            ValidationUtils.validateMultiLineString("description", description, 0, 1024, false);
        }

        String name = task.getName();
        ValidationUtils.validateLeadingAndTrailingSpaces("name", name);
        ValidationUtils.validateString("name", name, 0, 255, false,
            "[^\\u0000-\\u001F\\u180E\\u002f\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2008\\u2009\\u200A\\u200B\\u2028\\u2029\\u205F\\u3000]*",
            true);

        /* If present, validate attribute is of the correct type and size for the expected value */
        List<Attribute> attrs = task.getAttributes();
        Map<String, AttributeDefinition> attrDefs = TaskAuditHelper.getExtendedAttributeDefinitions(typeService,
            "sas:task");

        if (attrs != null) {
            for (Attribute attribute : attrs) {
                Serializable value = attribute.getValue();
                if (value != null) {
                    AttributeDefinition ad = attrDefs.get(attribute.getName());
                    if (ad != null) {
                        /* Use the display name of extended attributes in messages */
                        String name2 = attribute.getName();
                        if (ad.isExtended()) {
                            name2 = ad.getDisplayName();
                        }

                        if (ad.getAttributeType() == AttributeDefinition.AttributeType.STRING) {
                            /* if string type, validate the maximum size is not exceeded */
                            if (value.toString().length() > 1024) {
                                throw new ValidationException(name2 + ": Value exceeds 1024 characters.");
                            }

                        } else if (ad.getAttributeType() == AttributeDefinition.AttributeType.LONG) {
                            /* if numeric type, validate and store the normalized numeric value */
                            value = ValidationUtils.getValidNumericAttributeValue(ad.getDisplayName(), value);
                            attribute.setValue(value);
                        } else if (ad.getAttributeType() == AttributeDefinition.AttributeType.DATE) {
                            /* if a date type, validate date values */
                            if (value instanceof Date) {
                                ValidationUtils.validateDateAttributeValue(name2, (Date) value);
                            } else {
                                throw new ValidationException(name2 + ": Invalid Date Value specified.");
                            }
                        } else if (ad.getAttributeType() == AttributeDefinition.AttributeType.BOOLEAN) {
                            /* if a boolean type, validate boolean values */
                            if (!(value instanceof Boolean)) {
                                throw new ValidationException(name2 + ": Invalid Boolean Value specified.");
                            }
                        }
                    }
                }
            }
        }

        /* validate per the validation service rules */
        ValidationUtils.validate(validationService, task);

    }

    /**
     * Validates the actual hours specified are within valid range.
     * 
     * @param actualHours
     *            Actual hours value to be validated if specified.
     * @throws ValidationException
     *             if a value is specified that is not numeric, is a negative value or exceeds the maximum value
     *             allowed.
     */
    public static void validateActualHours(Float actualHours) {

        /* actual hours is optional */
        if (actualHours != null) {
            if (Float.isNaN(actualHours)) {
                /* value specified is not numeric */
                throw new ValidationException("Value specified for actual hours is not a valid numeric value.");
            } else if (actualHours < 0.0f) {
                /* value specified is negative */
                throw new ValidationException("Actual hours cannot be a negative value.");
            } else if (MAX_ACTUAL_HOURS < actualHours) {
                /* value specified is a valid number but exceeds maximum value allowed */
                throw new ValidationException("Actual hours exceeds maximum value that can be specified for a task.");
            }
        }
    }

    /**
     * Validates that a candidate or assignee principal exists and is a member of the process flow context.
     */
    private static void doValidate(Principal p, boolean isAssignee, Referenceable context,
        PrincipalLookupHelper principalLookupHelper, MembershipService membershipService)
        throws InvalidTaskAssigneeException {

        Assert.notNull(p, "Principal required");
        if (null == p.getIdentifier() || p.getIdentifier().equals("")) {
            throw new InvalidObjectReferenceException("Process flow context specified is invalid.");
        }

        /* Look up the Principal Descriptor to verify the principal exists. */
        if (principalLookupHelper.lookupPrincipalDescriptor(new PrincipalIdentity(p), false) == null) {
            throw new InvalidTaskAssigneeException("Invalid candidate specified");
        }

        /* verify the assignee principal has access to the process flow context */
        if (!membershipService.isMember((MembershipContext) context, p, true)) {
            if (!isAssignee) {
                throw new InvalidTaskAssigneeException("Candidate specified is not a member of process flow context.");
            } else {
                throw new InvalidTaskAssigneeException("Task assignee specified is not a member of process flow context.");

            }
        }
    }

    /**
     * Validate the list of Principals representing candidates for the task exists and are members of the process
     * flow context.
     * 
     * @param candidates
     *            List of Principals identifying potential assignees.
     * @param context
     *            Process flow context the candidates must be members of.
     * @throws InvalidTaskAssigneeException
     *             if a candidate is invalid or is not a member of the process flow context.
     */
    public static void validateCandidates(Set<Principal> candidates, Referenceable context,
        PrincipalLookupHelper principalLookupHelper, MembershipService membershipService)
        throws InvalidTaskAssigneeException {

        /* verify candidates specified are valid and do have access to the process flow context */
        if (candidates != null) {
            for (Principal p : candidates) {

                doValidate(p, false, context, principalLookupHelper, membershipService);

            }
        }
    }

    /**
     * Validate the list of Principals representing recipients for the notification exists and are members of the
     * process flow context.
     * 
     * @param recipients
     *            List of Principals identifying potential notification recipients.
     * @param context
     *            Process flow context the recipients must be members of.
     * @throws InvalidRecipientException
     *             if a recipient is invalid or is not a member of the process flow context.
     */
    public static void validateRecipients(Set<Principal> recipients, Referenceable context,
        PrincipalLookupHelper principalLookupHelper, MembershipService membershipService)
        throws InvalidRecipientException {

        /* verify recipients specified are valid and do have access to the process flow context */
        if (recipients != null) {
            for (Principal p : recipients) {

                doValidateRecipient(p, context, principalLookupHelper, membershipService);
            }
        }
    }

    /**
     * same as doValidate(), except it throws InvalidRecipientException
     */
    private static void doValidateRecipient(Principal p, Referenceable context,
        PrincipalLookupHelper principalLookupHelper, MembershipService membershipService)
        throws InvalidRecipientException {

        Assert.notNull(p, "Principal required");

        if (null == p.getIdentifier() || p.getIdentifier().equals("")
            || principalLookupHelper.lookupPrincipalDescriptor(new PrincipalIdentity(p), false) == null) {
            throw new InvalidRecipientException("Invalid recipient specified.");
        }

        if (!membershipService.isMember((MembershipContext) context, p, true)) {
            throw new InvalidRecipientException("Recipient specified is not a member of process flow context.");
        }
    }

    public static String getTaskLocation(String processFlowPath, String taskId) {
        // rval will contain process flow path for process flow referenced in task + taskId
        String rval = "";
        if (processFlowPath != null && taskId != null) {
            rval = processFlowPath + "/" + taskId;
        }
        return rval;
    }

    /**
     * Validate the setup details of a flow element according to its type.
     * 
     * @throws InvalidRecipientException
     *             if a notification recipient is invalid.
     */
    public static void validateFlowElementSetup(FlowElementSetup flowElementSetup, Referenceable context,
        TypeService typeService, ValidationService validationService,
        PrincipalLookupHelper principalLookupHelper, MembershipService membershipService, JobService jobService)
        throws InvalidTaskAssigneeException, InvalidRecipientException {

        ProcessTask pt = null;

        if (flowElementSetup instanceof ProcessUserTaskSetup) {
            ProcessUserTaskSetup uTaskSetup = (ProcessUserTaskSetup) flowElementSetup;
            pt = new ProcessUserTask();
            pt.setTaskId(uTaskSetup.getTaskId());
            pt.setElementId(flowElementSetup.getElementId());
            pt.setName(uTaskSetup.getName());
            pt.setDescription(uTaskSetup.getDescription());
            pt.setAttributes(uTaskSetup.getAttributes());
            ((ProcessUserTask)pt).setAssignee(uTaskSetup.getAssignee());
            ((ProcessUserTask)pt).setComplexity(uTaskSetup.getComplexity());
            ((ProcessUserTask)pt).setPriority(uTaskSetup.getPriority());
            ((ProcessUserTask)pt).setDueDate(uTaskSetup.getDueDate());

            // validate
            TaskValidationHelper.validateUserTask((ProcessUserTask)pt, typeService, validationService);

            // check assignee and candidates
            Set<Principal> taskIdentities = uTaskSetup.getCandidates();
            TaskValidationHelper.validateCandidates(taskIdentities, context, principalLookupHelper, membershipService);
            if (uTaskSetup.getAssignee() != null) {
                doValidate(uTaskSetup.getAssignee(), true, context, principalLookupHelper, membershipService);
            }
        } else if (flowElementSetup instanceof ProcessJobSetup) {
            ProcessJobSetup jobTaskSetup = (ProcessJobSetup) flowElementSetup;
            pt = new ProcessJobTask();
            pt.setTaskId(jobTaskSetup.getTaskId());
            pt.setElementId(flowElementSetup.getElementId());
            pt.setName(jobTaskSetup.getName());
            pt.setDescription(jobTaskSetup.getDescription());
            pt.setAttributes(jobTaskSetup.getAttributes());

            // validate common task props
            TaskValidationHelper.validateCommonTaskProperties(pt, typeService, validationService);
            // validate job task add'l props
            TaskValidationHelper.validateJobTask(jobTaskSetup, jobService);
        } else if (flowElementSetup instanceof ProcessNotificationSetup) {
            ProcessNotificationSetup notifSetup = (ProcessNotificationSetup) flowElementSetup;
            pt = new ProcessNotificationTask();
            pt.setTaskId(notifSetup.getTaskId());
            pt.setElementId(flowElementSetup.getElementId());
            pt.setName(notifSetup.getName());
            pt.setDescription(notifSetup.getDescription());
            pt.setAttributes(notifSetup.getAttributes());
            ((ProcessNotificationTask)pt).setSubject(notifSetup.getSubject());
            ((ProcessNotificationTask)pt).setMessage(notifSetup.getMessage());
            ((ProcessNotificationTask)pt).setMessageText(notifSetup.getMessageText());

            // validate
            TaskValidationHelper.validateNotificationTask((ProcessNotificationTask)pt, typeService, validationService);

            // check recipients
            Set<Principal> taskIdentities = notifSetup.getRecipients();
            TaskValidationHelper.validateRecipients(taskIdentities, context, principalLookupHelper, membershipService);

        } else if (flowElementSetup instanceof IntermediateTimerCatchEventSetup) {
            IntermediateTimerCatchEventSetup itce = (IntermediateTimerCatchEventSetup) flowElementSetup;
            Serializable value = itce.getTimerValue();
            if (itce.getTimerType() == TimerType.DURATION) {
                if (value == null) {
                    throw new ValidationException("Timer value for event " + itce.getName()
                        + " is a null or invalid value.");
                }

                validateTimeDurationValue((itce.getTimerValue()).toString());
            } else if (itce.getTimerType() == TimerType.DATE) {
                validateTimeDateValue(itce.getName(), itce.getTimerValue());
            }
        } else if (flowElementSetup instanceof IntermediateSignalCatchEventSetup) {
            IntermediateSignalCatchEventSetup isce = (IntermediateSignalCatchEventSetup) flowElementSetup;
            /* extract org path if available... this is used for validation of repo location */
            String cPath = context.getPath();
            String orgPath = null;
            if (cPath != null) {
                String[] pathComponents = cPath.split("/");
                if (pathComponents.length > 1) {
                    orgPath = "/" + pathComponents[1] + "/";
                }
            }
            validateSignalSetupDetails(isce, orgPath);

        }
    }

    private static void validateTimeDateValue(String name, Serializable timerValue) {
        if (timerValue != null) {
            if (!(timerValue instanceof Date)) {
                throw new ValidationException("Date value is required for timer event " + name + ".");
            }
            ValidationUtils.validateDateAttributeValue(name, (Date) timerValue);

            Date now = new Date();
            if (!((Date) timerValue).after(now)) {
                throw new ValidationException("Date value must be a time in the future for timer event  " + name + ".");
            }
        }

    }

    private static void validateSignalSetupDetails(IntermediateSignalCatchEventSetup isce, String orgPath) {
        Set<String> locations = isce.getLocations();
        if (locations != null && locations.size() > 0) {
            if (locations.size() > MAX_SIGNAL_LOCATIONS_VALUE) {
                String validatonMsg =
                    "Locations specified for signal event " + isce.getName() + " exceeds  maximum of "
                        + MAX_SIGNAL_LOCATIONS_VALUE + " allowed.";
                throw new ValidationException(validatonMsg);
            }
            for (String l : locations) {
                if (!l.startsWith("/")) {
                    String validatonMsg = "Location value must start with a '/', value =" + l + ".";
                    throw new ValidationException(validatonMsg);
                }
                if (orgPath != null && !l.startsWith(orgPath)) {
                    String validatonMsg = "Location value must be a valid repository path, value =" + l + ".";
                    throw new ValidationException(validatonMsg);
                }
                if (l.endsWith("/")) {
                    String validatonMsg =
                        "Location value must be a valid repository file specification, value =" + l + ".";
                    throw new ValidationException(validatonMsg);
                }
                if (l.startsWith("/Users")) {
                    String validatonMsg =
                        "Location under /Users may not be specified for signal events, value =" + l + ".";
                    throw new ValidationException(validatonMsg);
                }
                ValidationUtils.validateString("Location", l, 3, 944, true);
                /* check for characters not allowed in a repository path */
                if (l.equals("/*")
                    || !l.matches("([\\/](\\.*[^\\u0000-\\u001F\\u0022\\u002F\\u003A\\u003C\\u003E\\u003F\\u005C\\u007C\\u1680\\u180E\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2008\\u2009\\u200A\\u200B\\u2028\\u2029\\u205F\\u3000.]+)+)+")) {
                    String validatonMsg =
                        "Location value contains characters that are not allowed in respository path, value =" + l
                            + ".";
                    throw new ValidationException(validatonMsg);
                }
            }
        }
    }

    public static void validateTimeDurationValue(String value) {
        ValidationUtils.validateString("Duration", value, 3, 255, true);
        String validatonMsg = "Time duration value must be a valid ISO8601 format time duration value.";
        if (value.equals("-")) {
            throw new ValidationException("Negative values not supported in time duration specification.");
        }
        if (value.contains("W")) {
            throw new ValidationException("Weeks is not supported in time duration specification.");
        }
        /*
         * Accept only ISO8601 durations of the form [PnYnMnDTnHnMnS]; weeks are not supported.
         */
        if (!value
            .matches("^P(?=\\w*\\d)(?:\\d+Y|Y)?(?:\\d+M|M)?(?:\\d+D|D)?(?:T(?:\\d+H|H)?(?:\\d+M|M)?(?:\\d+(?:\\.\\d{1,2})?S|S)?)?$")) {
            throw new ValidationException(validatonMsg);
        }
        /*
         * Call activiti code to ensure parseable by ISO 8601, use the default clock which is used for timer event
         * processing
         */
        ClockReader clockReader = new DefaultClockImpl();
        try {
            DurationHelper dh = new DurationHelper(value, clockReader);
            /* get the filled in Duration object & validate max values */
            Duration d = dh.getPeriod();
            if (d.getYears() == 0 && d.getMonths() == 0 && d.getDays() == 0 && d.getHours() == 0
                && d.getMinutes() == 0 && d.getSeconds() == 0) {
                throw new ValidationException("Zero is not a valid duration.");
            }
            ValidationUtils
                .validateNumericValue("Time duration - Years", d.getYears(), 0, MAX_DURATION_YEARS_VALUE);
            ValidationUtils.validateNumericValue("Time duration - Months", d.getMonths(), 0,
                MAX_DURATION_MONTHS_VALUE);
            ValidationUtils.validateNumericValue("Time duration - Days", d.getDays(), 0,
                MAX_DURATION_DAYS_VALUE);
            ValidationUtils.validateNumericValue("Time duration - Hours", d.getHours(), 0,
                MAX_DURATION_HOURS_VALUE);
            ValidationUtils.validateNumericValue("Time duration - Minutes", d.getMinutes(), 0,
                MAX_DURATION_MINUTES_VALUE);
            ValidationUtils.validateNumericValue("Time duration - Seconds", d.getSeconds(), 0,
                MAX_DURATION_SECONDS_VALUE);
        } catch (Exception e) {
            /* pass any validation exceptions through, others throw as IAE */
            if (e instanceof ValidationException) {
                throw (ValidationException) e;
            }
            throw new IllegalArgumentException("Error validating process flow time duration. " + e.getMessage());
        }

    }

    public static void validateTimerExpression(String timerValExpression) {
        if (!ActivitiWorkflowServiceUtil.isTimerExpression(timerValExpression)) {
            throw new ValidationException(
                "The variable expression specified for the time of the timer event definition is not in a valid format");
        }

        /* reject expressions that are too long */
        ValidationUtils.validateString("Time duration expression", timerValExpression, 4, 258, true);
        String variable = ActivitiWorkflowServiceUtil.getVariableName(timerValExpression);
        if (variable.toString().length() > 255) {
            throw new ValidationException(
                "Variable name in expression specified for timer value exceeds 255 characters.");
        }
    }

}
