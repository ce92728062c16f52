package com.ralnoro.lsaf.macro.workflow;

import com.ralnoro.lsaf.core.type.AttributeDefinition;
import com.ralnoro.lsaf.execution.job.ParameterValue;
import com.ralnoro.lsaf.macro.common.SasObjectProperties;
import com.ralnoro.lsaf.macro.common.SasObjectProperty;
import com.ralnoro.lsaf.macro.common.utils.PropertyUtils;
import com.ralnoro.lsaf.macro.workflow.setup.SasProcessFlowElementPrincipal;
import com.ralnoro.lsaf.macro.workflow.setup.SasProcessFlowElementsParametersResult;
import com.ralnoro.lsaf.macro.workflow.setup.SasProcessFlowElementsParametersResult.SasProcessFlowParameterValue;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.processflow.setup.JobTaskSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.NotificationTaskSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.TaskSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.UserTaskSetup;
import com.ralnoro.lsaf.workflow.task.CompletedJobTask;
import com.ralnoro.lsaf.workflow.task.CompletedNotificationTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Helper class to assist with Process Flow Element functions.
 */

public class ProcessFlowElementHelper {

    /**
     * Only "JOB" expands to several platform types in getValidElementTypes. The other two values
     * are also repeated as literal case labels in toSasObjectPropertyFromSetup, so a change here
     * must be made there too.
     */
    public static final String TYPE_JOB_GENERIC = "JOB";
    public static final String TYPE_USERTASK = "USER_TASK";
    public static final String TYPE_NOTIFICATIONTASK = "SYSTEM_NOTIFICATION";

    /**
     * Wait & No-wait job elements are considered duplicates so they are restricted when using the
     * same name.
     */
    public static final List<String> VALID_JOBELEMENT_TYPES = Arrays.asList(Element.ElementType.SYSTEM_JOB_EXEC.name(), Element.ElementType.SYSTEM_JOB_EXEC_NO_WAIT.name());

    /**
     * Convenience method to create a list of all applicable Principals.
     * @param elementId the identifier of the element the principals belong to.
     * @param principals the unique set of principals.
     * @return the list of {@link SasProcessFlowElementPrincipal} instances, one per principal
     * for the specified element.
     */
    private static List<SasProcessFlowElementPrincipal> doGetSasPfPrincipals(String elementId,
                                                                             Set<Principal> principals) {
        // Always returns a list, never null. A null principal set gives an empty list.
        List<SasProcessFlowElementPrincipal> sasElementPrincipals = new ArrayList<>();

        if (principals != null) {
            for (Principal p: principals) {
                sasElementPrincipals.add(new SasProcessFlowElementPrincipal(elementId, p));
            }
        }
        return sasElementPrincipals;
    }

    /**
     * Returns a list of all applicable {@link SasProcessFlowParameterValue} instances created
     * from the specified list of {@link ParameterValue}s.
     *
     * @param elementId individual element unique identifier
     * @param jobPath path where job definition resides
     * @param jobVersion version of job to execute
     * @param parameters list of parameters to perform call
     * @return the list of {@link SasProcessFlowParameterValue} instances, one per parameter.
     */
    private static List<SasProcessFlowParameterValue> doGetSasPfParameters(String elementId,
                                                                           String jobPath,
                                                                           String jobVersion,
                                                                           List<ParameterValue> parameters) {

        List<SasProcessFlowParameterValue> sasPfParameters = new ArrayList<>();

        // The parameters list must be non-null. There is no null check here, unlike the principals
        // variant, so a null list throws NullPointerException.
        for (ParameterValue p : parameters) {
            sasPfParameters.add(new SasProcessFlowParameterValue(elementId, jobPath, jobVersion, p));
        }
        return sasPfParameters;
    }

    /**
     * Returns list containing all the acceptable element types defined by the SAS side for the specified type.
     * @param elementType the SAS side element type.
     * @return list of all valid element types for comparison.
     */
    public static List<String> getValidElementTypes(String elementType) {
        // elementType must be non-null. For "JOB" this returns the shared fixed-size constant
        // list, so callers cannot add or remove entries, and setting an entry would change it for
        // every caller. Any other type gets a new one-entry list, e.g. "USER_TASK" gives
        // ["USER_TASK"].
        if (elementType.equals(TYPE_JOB_GENERIC)) return ProcessFlowElementHelper.VALID_JOBELEMENT_TYPES;
        List<String> validTypes = new ArrayList<>();
        validTypes.add(elementType);
        return validTypes;
    }

    /**
     * Creates a list of {@link SasProcessFlowElementPrincipal} from a list of Process Flow elements. The list
     * will be comprised of elements that have candidate principals associated, such as notification tasks.
     *
     * @param pfElements the list of elements to convert.
     * @return the list of principals.
     */
    public static List<SasProcessFlowElementPrincipal> toSasPrincipalsFromElements(
            List<? extends Object> pfElements) {

        List<SasProcessFlowElementPrincipal> sasElementPrincipals = new ArrayList<>();

        // Output follows input order, and an element with several principals adds several entries.
        // Objects of any other type are skipped silently.
        for (Object obj : pfElements) {
            if (obj instanceof CompletedNotificationTask) {
                CompletedNotificationTask cnt = (CompletedNotificationTask) obj;
                sasElementPrincipals.addAll(doGetSasPfPrincipals(cnt.getElementId(), cnt.getRecipients()));
            } else if (obj instanceof UserTaskSetup) {
                UserTaskSetup uts = (UserTaskSetup) obj;
                sasElementPrincipals.addAll(doGetSasPfPrincipals(uts.getElementId(), uts.getCandidates()));
            } else if (obj instanceof NotificationTaskSetup) {
                NotificationTaskSetup nts = (NotificationTaskSetup) obj;
                sasElementPrincipals.addAll(doGetSasPfPrincipals(nts.getElementId(), nts.getRecipients()));
            }
        }
        return sasElementPrincipals;
    }

    /**
     * Creates a list of {@link SasProcessFlowElementsParametersResult.SasProcessFlowParameterValue} from a list of Process Flow elements. The list
     * will be comprised of elements that have parameters associated (job definitions).
     *
     * @param pfElements the list of elements to convert.
     * @return the list of parameter values.
     */
    public static List<SasProcessFlowParameterValue> toSasPfParameterValues(
            List<? extends Object> pfElements) {

        List<SasProcessFlowParameterValue> sasPfParameters = new ArrayList<>();

        for (Object obj : pfElements) {
            // Only completed job tasks and job setups add entries. Every other element is skipped
            // without error.
            if (obj instanceof CompletedJobTask) {
                CompletedJobTask cjt = (CompletedJobTask) obj;
                sasPfParameters.addAll(doGetSasPfParameters(cjt.getElementId(), cjt.getJobPath(), cjt.getJobVersion(), cjt.getParameterValues()));
            } else if (obj instanceof JobTaskSetup) {
                JobTaskSetup jts = (JobTaskSetup) obj;
                sasPfParameters.addAll(doGetSasPfParameters(jts.getElementId(), jts.getJobPath(), jts.getJobVersion(), jts.getParameterValues()));
            }
        }
        return sasPfParameters;
    }

    /**
     * Converts a {@link TaskSetup} object to a list of {@link SasObjectProperty} instances to
     * represent all properties for the given {@link TaskSetup} instance.
     *
     * @param elementType the string representation of an element type.
     * @param element the {@link TaskSetup} instance to convert to a list of properties
     * @return the list of {@link SasObjectProperty}s.
     */
    @SuppressWarnings("squid:S3776")
    public static List<SasObjectProperty> toSasObjectPropertyFromSetup(String elementType, TaskSetup element) {
        // element must be non-null.
        String elementId = element.getElementId();

        SasObjectProperties spfProps = new SasObjectProperties();

        String stringPropType = AttributeDefinition.AttributeType.STRING.name();

        // These four common properties are added for every type, before the type-specific ones.
        spfProps.addReadonlyRequiredProperty(elementId, "elementType", stringPropType, element.getType());
        spfProps.addReadonlyRequiredProperty(elementId, "id", stringPropType, element.getElementId());

        spfProps.addEditableRequiredProperty(elementId, "name", stringPropType, element.getName());
        spfProps.addEditableProperty(elementId, "description", stringPropType, element.getDescription());

        // elementType must be non-null, since a switch on a null String throws
        // NullPointerException. Each case casts element, so elementType must match its real class
        // or a ClassCastException follows. Unknown types get only the common properties and the
        // extended attributes.
        switch (elementType) {
            case TYPE_JOB_GENERIC:
                JobTaskSetup jobDef = (JobTaskSetup) element;

                spfProps.addEditableProperty(elementId, "jobPath", stringPropType,
                                     jobDef.getJobPath());
                spfProps.addEditableProperty(elementId, "jobVersion", stringPropType,
                                     jobDef.getJobVersion());
                break;
            // Literal values equal TYPE_USERTASK and TYPE_NOTIFICATIONTASK and must be kept in
            // step with them.
            case "USER_TASK":
                UserTaskSetup userDef = (UserTaskSetup) element;
                // Enum values are passed as their names. A missing value stays null and is still
                // added as a property.
                String taskPriority = userDef.getPriority() == null ? null : userDef.getPriority().name();
                String taskComplexity = userDef.getComplexity() == null ? null : userDef.getComplexity().name();

                spfProps.addEditableProperty(elementId, "dueDate", AttributeDefinition.AttributeType.DATE.name(),
                                     userDef.getDueDate());

                spfProps.addEditableProperty(elementId, "priority", stringPropType, taskPriority);
                spfProps.addEditableProperty(elementId, "complexity", stringPropType, taskComplexity);
                spfProps.addEditableProperty(elementId, "assigneeID", stringPropType, userDef.getAssignee());
                break;
            case "SYSTEM_NOTIFICATION":
                NotificationTaskSetup notiDef = (NotificationTaskSetup) element;

                String priority = notiDef.getPriority() == null ? null : notiDef.getPriority().name();
                // For notifications, priority and subject are required, whereas a user task's
                // priority is optional.
                spfProps.addEditableRequiredProperty(elementId, "priority", stringPropType, priority);
                spfProps.addEditableRequiredProperty(elementId, "subject", stringPropType, notiDef.getSubject());
                spfProps.addEditableProperty(elementId, "message", stringPropType, notiDef.getMessage());
                break;
            default:
                break;
        }

        // Extended attributes are appended after all typed properties, under the "sas:task"
        // prefix.
        PropertyUtils.addObjectExtAttrsToProperties(spfProps, element.getAttributes(),
                elementId, "sas:task");

        return spfProps.getProperties();
    }
}
