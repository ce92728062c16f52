/*
 * Turns completed process flow elements into a flat list of SasCompletedElement rows, one row per
 * name/value pair. toSasCompletedElements copies each element's common fields into static state
 * and adds a description row. It then adds attribute rows and type-specific rows for job,
 * notification and user tasks or for signal events. doAdd stamps every row with the copied fields
 * and the current recordType, so recordType must be set before each group of adds. Only the
 * synchronized entry point drives this shared static state.
 */
package com.ralnoro.lsaf.macro.workflow.task;

import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.core.type.AttributeDefinition;
import com.ralnoro.lsaf.core.type.Type;
import com.ralnoro.lsaf.execution.job.JobInputFile;
import com.ralnoro.lsaf.execution.job.JobInputFolder;
import com.ralnoro.lsaf.execution.job.ParameterValue;
import com.ralnoro.lsaf.macro.common.utils.PropertyUtils;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.workflow.ProcessFlowElementHelper;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.workflow.element.CompletedElement;
import com.ralnoro.lsaf.workflow.element.CompletedSignalEvent;
import com.ralnoro.lsaf.workflow.processflow.DataProperty;
import com.ralnoro.lsaf.workflow.task.CompletedJobTask;
import com.ralnoro.lsaf.workflow.task.CompletedNotificationTask;
import com.ralnoro.lsaf.workflow.task.CompletedTask;
import com.ralnoro.lsaf.workflow.task.CompletedUserTask;
import com.ralnoro.lsaf.workflow.task.CompletedUserTaskDetails;
import com.ralnoro.lsaf.workflow.task.UserTaskAssignment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class CompletedTaskHelper extends ProcessFlowElementHelper {
	
	public enum RecordType {
	    ATTRIBUTE, PROPERTY, RECIPIENT, ASSIGNMENT, COMPLETIONDATA, PARAMETER
	};
	
	/**
	 * A fresh list is assigned at the start of each conversion, so later calls do not clear a list
	 * returned by an earlier call.
	 */
	private static List<SasCompletedElement> elementProperties = new ArrayList<>();
	
	/**
	 * The element being converted. The doSet methods read it, so setCompletedElement must run
	 * first.
	 */
	private static CompletedElement element;
	private static String elementId;
	private static String elementName;
	private static String elementType;
	private static String instanceId;
	private static Date created;
	private static Date completed;
	private static String completedBy;
	private static CompletedElement.TaskCompletedState completedState;
	private static RecordType recordType = RecordType.PROPERTY;
	
	private static void setCompletedElement(CompletedElement e) {
		element = e;
		
		elementId = e.getElementId();
		elementName = e.getName();
		elementType = e.getType().name();
		instanceId = e.getId();
		created = e.getCreated();
		completed = e.getCompleted();
		completedBy = e.getCompletedBy();
		completedState = e.getCompletedState();
		// Resetting the record type makes the first rows of each element, such as description,
		// PROPERTY rows.
		recordType = RecordType.PROPERTY;
	}
	
	private static void doAdd(String id, String name, String value) {
		elementProperties.add(new SasCompletedElement(
        		elementId, 
        		elementName, 
        		elementType, 
        		instanceId, 
        		created, 
        		completed, 
        		completedBy,
        		completedState,
        		recordType,
        		id,
        		name, 
        		value));
	}
	
	/**
	 * Rows that have no id of their own get an empty id.
	 */
	private static void doAdd(String name, String value) {
		doAdd("", name, value);
	}
	
	private static void doSetJobTaskProperties() {
		CompletedJobTask jt = (CompletedJobTask) element;
		
    	recordType = RecordType.PROPERTY;
		doAdd("completedStatus", jt.getCompletedStatus());
		doAdd("runAsOwner", SasUtils.toSasString(jt.getRunAsOwner()));
		doAdd("jobPath", SasUtils.toSasString(jt.getJobPath()));
		doAdd("jobVersion", SasUtils.toSasString(jt.getJobVersion()));
		doAdd("jobDetails", SasUtils.toSasString(jt.getJobDetails()));
		
    	recordType = RecordType.PARAMETER;
		// Each job parameter becomes one PARAMETER row named after the parameter, with its value
		// formatted by getParameterValue.
		for (ParameterValue pv : jt.getParameterValues()) {
			
			String name = pv.getName();
			Serializable value = pv.getValue();
			doAdd(name, CompletedTaskHelper.getParameterValue(value));
		}
	}
	
	private static void doSetNotificationTaskProperties() {
		CompletedNotificationTask nt = (CompletedNotificationTask) element;
		
    	recordType = RecordType.PROPERTY;
		doAdd("completedStatus", nt.getCompletedStatus());
		doAdd("subject", nt.getSubject());
		doAdd("message", nt.getMessage() == null ? "" : nt.getMessage().trim());
		doAdd("priority", nt.getPriority().name());
		
    	recordType = RecordType.RECIPIENT;
    	Set<Principal> recipts = nt.getRecipients();
    	// A null recipient set adds no RECIPIENT rows. Each recipient row uses the principal name
    	// as its name and the principal id as its value.
    	if (recipts != null) {
			for (Principal p : nt.getRecipients()) {
				doAdd(p.getPrincipalName(), p.getPrincipalId());
			}
		}
	}
	
	private static void doSetUserTaskProperties() {
		CompletedUserTaskDetails ut = (CompletedUserTaskDetails) element;
		
    	recordType = RecordType.PROPERTY;
		doAdd("complexity", ut.getComplexity().name());
		doAdd("priority", ut.getPriority().name());
		doAdd("dueDate", SasUtils.toSasString(ut.getDueDate()));
		doAdd("totalActualHours", SasUtils.toSasString(ut.getTotalActualHours()));
		doAdd("completionComment", ut.getCompletionComment());
		
    	recordType = RecordType.COMPLETIONDATA;
    	// COMPLETIONDATA rows carry both the property id and its name.
    	for (DataProperty dp : ut.getCompletionProperties()) {
    		doAdd(dp.getId(), dp.getName(), SasUtils.toSasString(dp.getValue()));
    	}
    	
   		recordType = RecordType.ASSIGNMENT;
   		int counter = 0;
    	for (UserTaskAssignment ta : ut.getTaskAssignmentHistory()) {
    		counter++;
    		// The counter starts at 1 and is zero-padded to three digits, so the second assignment
    		// with id abc gives 002-abc. The four rows written for one assignment share that id.
    		String taId = String.format("%03d", Integer.valueOf(counter)) + "-" + ta.getId();
    		
    		doAdd(taId, "dateAssigned", SasUtils.toSasString(ta.getDateAssigned()));
    		Principal p = ta.getAssignee();
    		// When there is no assignee, the row holds the literal text <unassigned>.
    		String assignee = p == null ? "<unassigned>" : p.getPrincipalId();
    		doAdd(taId, "assignee", assignee);
    		doAdd(taId, "dateStarted", SasUtils.toSasString(ta.getDateStarted()));
    		doAdd(taId, "actualHours", SasUtils.toSasString(ta.getActualHours()));
    	}
	}
	
    /**
     * A job input file becomes its path followed by its version in brackets, e.g. /data/a.sas
     * [1.0]. A folder becomes its path followed by whether subfolders are included, e.g. /data
     * [true]. Any other value goes through SasUtils.toSasString.
     */
    public static String getParameterValue(Serializable parmValue) {
		String value;
		
		if (parmValue instanceof JobInputFile) {
			JobInputFile jFile = (JobInputFile) parmValue;
			value = jFile.getPath() + " [" + jFile.getVersion() + "]";
		} else if (parmValue instanceof JobInputFolder) {
			JobInputFolder jFolder = (JobInputFolder) parmValue;
			value = jFolder.getPath() + " [" + jFolder.isIncludeSubfolders() + "]";
		} else {
			value = SasUtils.toSasString(parmValue);
		}
		
		return value;
	}
	
	public static synchronized List<SasCompletedElement> toSasCompletedElements(List<CompletedElement> elements) {
		elementProperties = new ArrayList<>();
		
		for (CompletedElement ce : elements) {
			setCompletedElement(ce);
			doAdd("description", SasUtils.toSasString(ce.getDescription()));
			
			if (ce instanceof CompletedTask) {
				CompletedTask ct = (CompletedTask) element;
				List<Attribute> attributes = ct.getAttributes();
				
				// The task's type is looked up once per task, and each attribute is matched to its
				// definition by id to get its display name.
				if (attributes.size() > 0) {
					recordType = RecordType.ATTRIBUTE;
					
					Type type = PropertyUtils.getTypeById(ct.getTypeId());
					for (Attribute a : attributes) {
						AttributeDefinition aDef = type.getAttributeDefinitionById(a.getId());
						doAdd(a.getId(), aDef.getName(), SasUtils.toSasString(a.getValue()));
					}
				}
				
				// Job, notification and user tasks add their own rows, while other task kinds stop
				// after their attributes.
				if (ct instanceof CompletedJobTask) {
					doSetJobTaskProperties();
				} else if (ct instanceof CompletedNotificationTask) {
					doSetNotificationTaskProperties();
				} else if (ct instanceof CompletedUserTask) {
					doSetUserTaskProperties();
				}
			} else if (ce instanceof CompletedSignalEvent) {
				// Signal events are not tasks, so they get no attribute rows. Their signal name
				// and sender are still PROPERTY rows, because setCompletedElement reset the type.
				CompletedSignalEvent cse = (CompletedSignalEvent) ce;
				doAdd("signalName", SasUtils.toSasString(cse.getSignalName()));
				doAdd("signaledBy", SasUtils.toSasString(cse.getSignaledBy()));
			}
		}

		return elementProperties;
	}
	
}
