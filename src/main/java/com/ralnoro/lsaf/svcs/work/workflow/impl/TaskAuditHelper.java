/*
 * Builds audit detail entries for process flow tasks, events, job parameters, notifications and
 * process data, and appends them to an AuditInfo through AuditUtils or AuditInfo.addDetail,
 * usually by pairing an old value with a new one. The public task update method first audits the
 * fields every task shares and the task type's auditable attributes. It then audits user-task
 * fields, but only when both tasks are user tasks. Naming helpers build labels such as
 * "Task::<name>::<attribute>", which the job-parameter, notification and signal methods reuse. The
 * only mutable shared state is one static DecimalFormat, guarded by synchronization.
 */
package com.ralnoro.lsaf.svcs.work.workflow.impl;

import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalUtils;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessNotificationSetup;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.FormAttributeDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessNotificationTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessUserTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskFormAttribute;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * Helper for creating audit details for process flow tasks
 * 
 */
public class TaskAuditHelper {
	
	/**
	 * DecimalFormat is not thread-safe, so its one use below sits in a synchronized block on this
	 * shared instance. The pattern always gives two decimals: 3.456 becomes "3.46" and 2 becomes
	 * "2.00".
	 */
	private static DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/**
	 * These prefixes start the composite labels built by getAttributeNameForAuditDetail, e.g.
	 * "Task::Approve::Subject" or "SignalEvent::start::Location".
	 */
	private static final String TASK_PREFIX_AUDIT_DETAIL = "Task";
	private static final String TIMER_EVENT_PREFIX_AUDIT_DETAIL = "TimerEvent";
	private static final String SIGNAL_EVENT_PREFIX_AUDIT_DETAIL = "SignalEvent";
	/**
	 * formatPrincipalsAuditDetail(TypeService, Set) places this between names only, never after
	 * the last one.
	 */
	private static final Object PRINCIPAL_LIST_SEPARATOR = "; ";
	/**
	 * This is a message key, not display text. It is resolved through the MessageSourceAccessor
	 * wherever a job or file version is absent (null, and in the parameter methods also "*").
	 */
	public static final String LATEST_VERSION_NAME = "latest.name";
	
	
	/**
	 * Details appear in a fixed sequence: common fields and typed attributes first, then user-task
	 * fields. If either task is not a ProcessUserTask, the user-specific comparison is skipped
	 * entirely. taskType supplies the attribute definitions and must not be null.
	 */
	public static void setAuditEntryDetailsForTaskUpdate(AuditInfo ai, ProcessTask oldTask, ProcessTask newTask, Type taskType, MessageSourceAccessor messageSource){

		setCommonAuditEntryDetailsForTaskUpdate(ai, oldTask, newTask, taskType, messageSource);
		if( (oldTask instanceof ProcessUserTask) && (newTask instanceof ProcessUserTask)){
			//specific task type updates
			setAuditEntryDetailsForUserTaskUpdate(ai, (ProcessUserTask)oldTask, (ProcessUserTask)newTask, taskType, messageSource);
		}			
		
	}
	

	/**
	 * Compares complexity, priority, actual hours and due date, and appends a detail only for
	 * those that differ. Complexity and priority are compared with != and rendered as text by
	 * TaskAttributeFormatter before auditing.
	 */
	private static void setAuditEntryDetailsForUserTaskUpdate(AuditInfo ai,	ProcessUserTask oldTask, ProcessUserTask newTask, Type taskType,  MessageSourceAccessor messageSource) {

		//complexity			
		if(oldTask.getComplexity() != newTask.getComplexity()){
			String oldComplexity = TaskAttributeFormatter.format(oldTask.getComplexity());
			String newComplexity = TaskAttributeFormatter.format(newTask.getComplexity());
			AuditUtils.addAuditDetail(ai, "string", "Complexity", "Complexity", oldComplexity, newComplexity);
		}

		//Priority			
		if(oldTask.getPriority() != newTask.getPriority()){
			String oldPriority = TaskAttributeFormatter.format(oldTask.getPriority());
			String newPriority = TaskAttributeFormatter.format(newTask.getPriority());
			AuditUtils.addAuditDetail(ai, "string", "Priority", "Priority", oldPriority, newPriority);
		}

		// actual hours
		if(oldTask.getActualHours() != newTask.getActualHours()){
			String oldHours, newHours;
			// Both values are formatted under one lock so the shared formatter is never used by
			// two threads at once. For example, hours 1.5 and 2.25 audit as "1.50" and "2.25".
			synchronized(decimalFormat){
				oldHours = decimalFormat.format(oldTask.getActualHours());
				newHours = decimalFormat.format(newTask.getActualHours());
			}
			AuditUtils.addAuditDetail(ai, "string", "Actual hours", "Actual hours",
					oldHours, newHours);
		}

		Date oldDate = oldTask.getDueDate();
		Date newDate = newTask.getDueDate();
		String dueDateAttrName = "Due date";
		// Due dates are passed as Date objects with audit type "date", not pre-formatted to
		// strings as getAttributeValue does for typed attributes.
		if(EqualsUtils.notEquals(oldDate, newDate)){
			AuditUtils.addAuditDetail(ai, "date", "DueDate", "Due date", oldDate, newDate);
		}
		
		
	}
	
	/**
	 * Audits description and name with hasStringValueChanged. It then walks every attribute
	 * definition of taskType and, for each one marked auditable, compares the string forms taken
	 * from each task's attribute list. Attributes present on the tasks but not defined on the type
	 * are never audited.
	 */
	private static void setCommonAuditEntryDetailsForTaskUpdate(AuditInfo ai,	ProcessTask oldTask, ProcessTask newTask, Type taskType, MessageSourceAccessor messageSource) {
			
		if(hasStringValueChanged(oldTask.getDescription(), newTask.getDescription())){
			AuditUtils.addAuditDetail(ai, "string", "description", "Description", oldTask.getDescription(), newTask.getDescription());
		}
		
		if(hasStringValueChanged(oldTask.getName(), newTask.getName())){
			AuditUtils.addAuditDetail(ai, "string", "name", "Name", oldTask.getName(), newTask.getName());						
		}
					
		String oldValue, newValue;
		// Each detail's type is the definition's attribute type in lower case, and its id and
		// label come from the definition's name and display name. Because string forms are
		// compared, a Date attribute counts as changed only when its formatted text differs.
		for(AttributeDefinition ad : taskType.getAttributeDefinitions()){
			if(ad.isAuditable()){
				oldValue = getAttributeValue(oldTask.getAttributes(), ad.getName());
				newValue = getAttributeValue(newTask.getAttributes(), ad.getName());
 				if(EqualsUtils.notEquals(oldValue, newValue)){
					ai.addDetail(ad.getAttributeType().toString().toLowerCase(), ad.getName(), ad.getDisplayName(), oldValue, newValue);
				}	
			}		
		}
	}	
	

	/**
	 * Null-aware inequality: true when exactly one side is null, or both are non-null and differ
	 * by equals. Examples: (null, null) is false, (null, "") is true, and ("a", "A") is true
	 * because the check is case-sensitive.
	 */
	public static boolean hasStringValueChanged(String o1, String o2){
		boolean rval = false;

		if( (o1 == null && o2 != null) || (o1 != null && o2 == null) || (o1 != null && o2 != null && !o1.equals(o2))){
			rval = true;
		}

		return rval;
	}	

		
	/**
	 * Returns the value of the first attribute whose name matches, as a string; later attributes
	 * with the same name are ignored. The result is null when the list is null, nothing matches or
	 * the value is null. A Date goes through DateUtils.formatUTCISO8601, and anything else uses
	 * toString.
	 */
	private static String getAttributeValue(List<Attribute> attributes, String name){
		if(attributes != null){
			for(Attribute a : attributes){
				if(a.getName().equals(name)){
					if(null== a.getValue()){
						return null;
					}
					else
						if(a.getValue() instanceof Date){
							return DateUtils.formatUTCISO8601((Date)a.getValue());
						}
						else{
							return a.getValue().toString();
						}
				}
			}
		}
		return null;	
	}

	/**
	 * Only a UserDescriptor yields a name, its user id. Groups, other principal kinds and null all
	 * produce null.
	 */
	public static String getAssigneeNameForAuditDetail(Principal assignee) {

		String assigneeName = null;
		if(assignee != null){
			if(assignee instanceof UserDescriptor){
				assigneeName = ((UserDescriptor)assignee).getUserId();
			}
		}
		return assigneeName;
	}

	/**
	 * Emits one audit detail per principal rather than one joined string. When added is true, old
	 * is null and new is the name; when false, the reverse. Names come from
	 * PrincipalUtils.getMemberNameWithContext and are sorted case-insensitively, so {"bob",
	 * "Alice"} gives Alice then bob. A null collection adds nothing.
	 */
	public static void addPrincipalCollectionAuditDetails(TypeService typeService, String attrId, String principalAttrName, Collection<Principal> principals, AuditInfo ai, boolean added){

		if(principals != null){
			List<String> principalNames = new ArrayList<String>(0);
			for(Principal p : principals){

				String principalName = PrincipalUtils.getMemberNameWithContext(typeService, p);			
				principalNames.add(principalName);

			}
			//sort the list of names to ensure repeatable order
			String [] sortedArray = principalNames.toArray(new String[principalNames.size()]);
			Arrays.sort(sortedArray, String.CASE_INSENSITIVE_ORDER);

			for(String pName : sortedArray){

				if(added){
					AuditUtils.addAuditDetail(ai, "string", attrId, principalAttrName, null, pName);
				}
				else{
					AuditUtils.addAuditDetail(ai, "string", attrId, principalAttrName, pName, null);
				}

			}

		}
	}

	/**
	 * Uses the same added/removed pattern as addPrincipalCollectionAuditDetails, applied to signal
	 * event locations. Each location becomes its own detail, sorted case-insensitively, with id
	 * "Location" and label "SignalEvent::<eventId>::Location". A null collection adds nothing.
	 */
	public static void addSignalLocationsAuditDetails(String eventId, Collection<String> locations, AuditInfo ai, boolean added){

		if(locations != null){
			
			// Sorting a copied array leaves the caller's collection untouched.
			String [] sortedArray = locations.toArray(new String[locations.size()]);
			Arrays.sort(sortedArray, String.CASE_INSENSITIVE_ORDER);

			String attrName = getSignalEventAttributeNameForAuditDetail(eventId,"Location");
			String attrId = "Location";
			for(String location : sortedArray){
				
				if(added){
					AuditUtils.addAuditDetail(ai, "string", attrId, attrName, null, location);
				}
				else{
					AuditUtils.addAuditDetail(ai, "string", attrId, attrName, location, null);
				}

			}

		}
	}

	
    /**
     * Joins the principals' member names into one line, sorted case-insensitively and separated by
     * "; ". For example, {"bob", "Alice"} gives "Alice; bob". Names that resolve to null are
     * dropped before sorting, and a null or empty set gives the empty string.
     */
    public static String formatPrincipalsAuditDetail(TypeService typeService, Set<Principal> principals){
        
        
        StringBuffer buf = new StringBuffer();
        boolean addSeparator = false;
        if((principals != null) && (!principals.isEmpty())){
            List<String> principalNames = new ArrayList<String>(0);
            for(Principal p : principals){

                String principalName = PrincipalUtils.getMemberNameWithContext(typeService, p);			
                if(principalName != null){
                    principalNames.add(principalName);
                }

            }
            //sort the list of names to ensure repeatable order
            String [] sortedArray = principalNames.toArray(new String[principalNames.size()]);
            Arrays.sort(sortedArray, String.CASE_INSENSITIVE_ORDER);

            for(String pName : sortedArray){
                if(pName != null){

                    // The flag puts the separator before every name except the first, so there is
                    // never a trailing separator to strip.
                    if(addSeparator){
                        buf.append(PRINCIPAL_LIST_SEPARATOR);
                    }
                    buf.append(pName);
                    addSeparator = true;
                }
            }            
        }
        
        String rval = buf.toString();
        return rval == null ? null : rval.trim(); 
        
    }

    
	/**
	 * A missing type surfaces as a ConfigurationException that names the type and keeps the
	 * ObjectNotFoundException as its cause. Other failures from getTypeByName propagate unchanged.
	 */
	public static Type doLoadTaskType(TypeService typeService, String name){  
		try{
			return typeService.getTypeByName(name);
		}
		catch(ObjectNotFoundException ex){
			throw new ConfigurationException("Type is not defined '" + name + "'", ex);
		}
	}
	
	
	/**
	 * Loads the named type (ConfigurationException if absent) and keeps only definitions flagged
	 * extended, keyed by name. If two extended definitions share a name, the later one in the
	 * type's list wins.
	 */
	public static Map<String, AttributeDefinition> getExtendedAttributeDefinitions(TypeService typeService, String typeName){
		Type pfType = TaskAuditHelper.doLoadTaskType(typeService, typeName);
		
		List<AttributeDefinition> attrDefs = pfType.getAttributeDefinitions();
		Map<String, AttributeDefinition> attrDefMap = new HashMap<String, AttributeDefinition>(0);
		
		for(AttributeDefinition ad : attrDefs){
			if(ad.isExtended()){
				attrDefMap.put(ad.getName(), ad);
			}
		}
		return attrDefMap;
		
	}

	/**
	 * Same filter as getExtendedAttributeDefinitions, returned as a HashSet. Membership therefore
	 * follows AttributeDefinition equality, and no order is kept.
	 */
	public static Set<AttributeDefinition> getExtendedAttributeDefinitionsAsSet(TypeService typeService, String typeName){
		Type pfType = TaskAuditHelper.doLoadTaskType(typeService, typeName);
		
		List<AttributeDefinition> attrDefs = pfType.getAttributeDefinitions();
		
		Set<AttributeDefinition> rval = new HashSet<AttributeDefinition>(0);
		
		for(AttributeDefinition ad : attrDefs){
			if(ad.isExtended()){
				rval.add(ad);
			}
		}
		return rval;
		
	}


	
	/**
	 * ("Approve", "Due date") gives "Task::Approve::Due date". The signal and timer variants below
	 * differ only in the prefix.
	 */
	public static String getTaskAttributeNameForAuditDetail(String taskName, String attributeDisplayName){ 
		return getAttributeNameForAuditDetail(TASK_PREFIX_AUDIT_DETAIL, taskName, attributeDisplayName);
	}

	public static String getSignalEventAttributeNameForAuditDetail(String eventName, String attributeDisplayName){ 
		return getAttributeNameForAuditDetail(SIGNAL_EVENT_PREFIX_AUDIT_DETAIL, eventName, attributeDisplayName);
	}

	public static String getTimerEventAttributeNameForAuditDetail(String eventName, String attributeDisplayName){ 
		return getAttributeNameForAuditDetail(TIMER_EVENT_PREFIX_AUDIT_DETAIL, eventName, attributeDisplayName);
	}

	/**
	 * Nulls are not rejected: StringBuffer appends them as the text "null", so a null element name
	 * gives "Task::null::Subject".
	 */
	private static String getAttributeNameForAuditDetail(String elementTypePrefix, String elementName, String attributeDisplayName){ 
		StringBuffer buf = new StringBuffer();
		buf.append(elementTypePrefix).append("::").append(elementName);
		buf.append("::").append(attributeDisplayName);
		return buf.toString();
	}	
	
	
	/**
	 * Unlike getAttributeValue, this skips null entries but needs the list itself to be non-null.
	 * The first entry whose name matches decides the result, formatted by doFormatAttributeValue.
	 */
	public static String getFormattedAttributeValueAsString(List<Attribute> attributes, String name){
		
		for(Attribute a : attributes){
			
			if(a != null){
				if(a.getName().equals(name)){
					return doFormatAttributeValue(a.getValue());
				}
			}
			
		}	
		return null;    	
	}
	
	/**
	 * Null stays null, a Date becomes DateUtils.formatUTCISO8601 output, and any other value uses
	 * toString; for example, Long 42 gives "42".
	 */
	public static String doFormatAttributeValue(Serializable attrValue){

		if(null== attrValue){
			return null;
		}
		else
			if(attrValue instanceof Date){
				return DateUtils.formatUTCISO8601((Date)attrValue);
			}
			else{
				return attrValue.toString();
			}	
	}	
	
	/**
	 * Delegates to getNameWithIdForAuditRecord, so a task lacking a name or id yields null.
	 */
	public static String getTaskNameForAuditRecord(ProcessTask pt){
		
		return getNameWithIdForAuditRecord(pt.getName(), pt.getTaskId());
		
	}	
	
	/**
	 * Combines a name and id as "name (id)": ("Approve", "t7") gives "Approve (t7)". If either
	 * part is null or empty, the result is null rather than a partial label.
	 */
	public static String getNameWithIdForAuditRecord(String name, String id){
		
		if(name == null || id == null){
			return null;
		}
		
		if(name.isEmpty() || id.isEmpty()){
			return null;
		}
		
		String formattedNAme = new StringBuffer().append(
				name).append(
						" (").append(id).append(")").toString();		
		
		return formattedNAme;

	}	
	
	
	/**
	 * Builds a job parameter label. With a non-null task name and the flag true, ("t1", "input")
	 * gives "Task::t1::Job parameter::input". Otherwise the task part is omitted, giving "Job
	 * parameter::input".
	 */
	private static String getJobParameterTaskAttributeNameForAuditDetail(String taskName, String jobParameterName, boolean useTaskNameInAttrName){
		
	       StringBuffer buf = new StringBuffer();
	       if( (taskName != null) && useTaskNameInAttrName){
	    	   buf.append(TASK_PREFIX_AUDIT_DETAIL).append("::").append(taskName).append("::");
	       }
	       buf.append("Job parameter");
	       buf.append("::").append(jobParameterName);
	       return buf.toString();
		
	}
	
	/**
	 * Appends a sub-field to a parameter label: "Job parameter::input" plus "Path" gives "Job
	 * parameter::input::Path".
	 */
	private static String formatJobParameterDetailName(String baseAttrName, String detailAttrName){
		
		return baseAttrName + "::" + detailAttrName;
	}
	
	/**
	 * Audits one parameter value as newly set, dispatching on its type. FOLDER and FILE values
	 * must hold a TypedVersionSpecification or null and are split into path and version details.
	 * CHARACTER_MASKED values are hidden, DATE values go in as "date", and every other type goes
	 * in as "string". The old value is "<default>" when showDefault is true, otherwise null.
	 */
	public static void addParameterValueAuditDetails(AuditInfo ai, String taskId,ParameterValue pv, MessageSourceAccessor messageSource, boolean showDefault, boolean useTaskInAttrName){
		

		
		if(pv.getType() == JobParameter.ParameterType.FOLDER || pv.getType() == JobParameter.ParameterType.FILE){
			
			TypedVersionSpecification tv = (TypedVersionSpecification)pv.getValue();
			addTypedVersionSpecParameterValueAuditDetails(ai, taskId,pv.getName(), pv.getType(), tv,messageSource,showDefault,useTaskInAttrName);
			
		}
		else
		{
			if(pv.getType() == JobParameter.ParameterType.CHARACTER_MASKED){
				
				String pval = null;
				
				// A masked value is recorded as "*****" only when non-empty, so an empty or null
				// value audits as null. The record shows whether a value was set without revealing
				// it. The value must be a String for the cast.
				if((pv.getValue() != null)  && (! ((String)pv.getValue()).isEmpty())){
					pval = "*****";		
				}
				
				AuditUtils.addAuditDetail(ai, "string", 
						"Job parameter", 
						TaskAuditHelper.getJobParameterTaskAttributeNameForAuditDetail(taskId,pv.getName(),useTaskInAttrName),
						showDefault ? "<default>" : null, 
						pval);
				
			}
			else{
				if(pv.getType() == JobParameter.ParameterType.DATE){
					
					AuditUtils.addAuditDetail(ai, "date", 
							"Job parameter", 
							TaskAuditHelper.getJobParameterTaskAttributeNameForAuditDetail(taskId,pv.getName(),useTaskInAttrName),
							showDefault ? "<default>" : null, 
							pv.getValue());
					
				}
				else{
					
					AuditUtils.addAuditDetail(ai, "string", 
							"Job parameter", 
							TaskAuditHelper.getJobParameterTaskAttributeNameForAuditDetail(taskId,pv.getName(),useTaskInAttrName),
							showDefault ? "<default>" : null, 
							pv.getValue());
				}
			}
		}
		
		
	}
	
	/**
	 * Splits the job URI with URIUtility into name, parent path and version, and records each one
	 * as a new value. When putTaskInAttrName is true, the labels become "Task::<taskId>::Job name"
	 * and so on. A URI without a version records the localized LATEST_VERSION_NAME text, and a
	 * null URI adds nothing.
	 */
	public static void addJobAuditDetails(AuditInfo ai, String taskId, String jobUri, MessageSourceAccessor messageSource, boolean putTaskInAttrName){
		
		if(jobUri != null){
			
			String jobVersion = URIUtility.getVersion(jobUri);		
			String jobLocation = URIUtility.getParentPath(jobUri,true);
			String jobName = URIUtility.getName(jobUri);
			

			
			AuditUtils.addAuditDetail(ai, putTaskInAttrName ? TaskAuditHelper.getTaskAttributeNameForAuditDetail(taskId,"Job name") : "Job name", null, jobName);
			AuditUtils.addAuditDetail(ai, putTaskInAttrName ? TaskAuditHelper.getTaskAttributeNameForAuditDetail(taskId,"Job location") : "Job location", null, jobLocation);
			AuditUtils.addAuditDetail(ai, putTaskInAttrName ? TaskAuditHelper.getTaskAttributeNameForAuditDetail(taskId,"Job version") : "Job version", null, jobVersion == null ? messageSource.getMessage(LATEST_VERSION_NAME ) : jobVersion);
			
		}
		
	}
	
	/**
	 * Records the subject, message text, priority and recipients of a notification setup. The
	 * subject's old value is the fixed text "Process Flow Notification", while the others have
	 * null old values. Recipients are added one detail per principal, marked as added.
	 */
	public static void addNotificationAuditDetails(TypeService typeService, AuditInfo ai, String taskId, ProcessNotificationSetup setup,MessageSourceAccessor messageSource, boolean onCreate){
		
		AuditUtils.addAuditDetail(ai, "string", "Subject", TaskAuditHelper.getTaskAttributeNameForAuditDetail(taskId,"Subject"), "Process Flow Notification", setup.getSubject());
				
		AuditUtils.addAuditDetail(ai, "string", "Message", TaskAuditHelper.getTaskAttributeNameForAuditDetail(taskId,"Message"), null, setup.getMessageText());
		
		if( (!onCreate) || (!ProcessNotificationTask.DEFAULT_PROCESSFLOW_MESSAGE_PRIORITY.equals(setup.getMessagePriority())) ){
			//only add this if we are on an update or the priority differs from the default
			AuditUtils.addAuditDetail(ai, "string", "MessagePriority", TaskAuditHelper.getTaskAttributeNameForAuditDetail(taskId,"Message priority"), null, TaskAttributeFormatter.format(setup.getMessagePriority()));
		}
		
		addPrincipalCollectionAuditDetails(typeService, "Recipient", TaskAuditHelper.getTaskAttributeNameForAuditDetail(taskId,"Recipient"), setup.getRecipients(), ai, true);
		
	}
	
	
	/**
	 * Records the path of a FOLDER or FILE parameter, plus the version for FILE only; a FOLDER
	 * never gets a version detail. A null or "*" version becomes the localized latest-version
	 * text. A null spec records a null path and, for FILE, the latest-version text.
	 */
	private static void addTypedVersionSpecParameterValueAuditDetails(AuditInfo ai, String taskName, String baseParamName,JobParameter.ParameterType type, TypedVersionSpecification tv, MessageSourceAccessor messageSource, boolean showDefault, boolean useTaskInAttrName){
		

		String baseAttrName = getJobParameterTaskAttributeNameForAuditDetail(taskName,baseParamName, useTaskInAttrName);
		
		
		
		AuditUtils.addAuditDetail(ai, "string", 
				"Job parameter", 
				formatJobParameterDetailName(baseAttrName, "Path"),
				showDefault ? "<default>" : null, 
				tv != null ? tv.getPath(): null);
		
		String versionValue = tv != null ? tv.getVersion() : null;
		
		if(type == JobParameter.ParameterType.FILE){
			if(versionValue == null || versionValue.equals("*")){

				versionValue = messageSource.getMessage(LATEST_VERSION_NAME );
			}
			AuditUtils.addAuditDetail(ai, "string", 
					"Job parameter", 
					formatJobParameterDetailName(baseAttrName, "Version"),
					showDefault ? "<default>" : null, 
					versionValue);
		}		
		

	}
	
    /**
     * This variant needs no TypeService. A principal whose object type is "sas:user" contributes
     * its user id; any other is cast to GroupDescriptor and contributes its name. Names keep the
     * set's iteration order, unsorted and space-separated. The trailing space is trimmed, and a
     * null set gives the empty string.
     */
    public static String formatPrincipalsAuditDetail(Set<Principal> recipients){
        
        
        StringBuffer buf = new StringBuffer();
        if(recipients != null){
            for(Principal p : recipients){
                String principalName = null;
                if(p.getObjectType().equals("sas:user")){
                    principalName = ((UserDescriptor)p).getUserId();
                }
                else{
                    principalName = ((GroupDescriptor)p).getName();
                }
                if(principalName != null)                {
                    buf.append(principalName);
                    buf.append(" ");
                }
            }            
        }
        
        String rval = buf.toString();
        return rval == null ? null : rval.trim(); 
        
    }	
		
	/**
	 * Turns a CollectionDiff of parameter values into audit details, indexed by parameter name. An
	 * addition whose name also appears among the removals is reported as a change from the removed
	 * value. An addition with no match is reported as a change from "<default>". A removal with no
	 * matching addition is reported as a change back to "<default>". All labels include the task
	 * name, and for a repeated name the map keeps the last entry.
	 */
	static public void addParameterValueAuditDetailsOnChange(AuditInfo ai, String taskName, CollectionDiff<ParameterValue> diff, MessageSourceAccessor messageSource){

		// The raw casts assume the diff holds Lists of ParameterValue.
		List<ParameterValue> additions = (List) diff.getAdditions();
		List<ParameterValue> removals = (List) diff.getRemovals();
		
		
		Map<String, ParameterValue> addMap = new HashMap<String, ParameterValue>();
		
		for(ParameterValue pv : additions){
			addMap.put(pv.getName(), pv);
		}
		
		Map<String, ParameterValue> removedMap = new HashMap<String, ParameterValue>();
		
		for(ParameterValue pv : removals){
			removedMap.put(pv.getName(), pv);
		}
		
		
		for(ParameterValue pv : additions){
			
			String pvName = pv.getName();
			String baseAttrName = getJobParameterTaskAttributeNameForAuditDetail(taskName,pvName,true);
			ParameterValue oldPv = removedMap.get(pv.getName());
			
			if(pv.getType() == JobParameter.ParameterType.FOLDER || pv.getType() == JobParameter.ParameterType.FILE){
				
				TypedVersionSpecification oldTv =  oldPv == null ? null : (TypedVersionSpecification)oldPv.getValue();				
				TypedVersionSpecification newTv =  (TypedVersionSpecification)pv.getValue(); 

				String oldPathValue = null;
				String oldVersionValue = null;
				
				// No old entry means the parameter was at its default. An old entry with a null
				// spec leaves the old path and version null instead.
				if( oldPv == null){
					oldPathValue = "<default>";
					oldVersionValue = "<default>";
				}
				else
					if(oldTv != null){
						oldPathValue = oldTv.getPath();
						oldVersionValue = oldTv.getVersion();
					}	
				
				AuditUtils.addAuditDetail(ai, "string", 
						"Job parameter", 
						formatJobParameterDetailName(baseAttrName, "Path"),
						oldPathValue, 
						newTv != null ? newTv.getPath() : null);
				
				
				if(pv.getType() == JobParameter.ParameterType.FILE){
					
			
					// Both versions are normalized so that null and "*" become null. The call
					// below then replaces null with the localized latest-version text: old "*" and
					// new "3" audit as the latest text to "3". An old "<default>" version passes
					// through unchanged.
					String latest = null;
					if(oldVersionValue == null || oldVersionValue.equals("*")){
						oldVersionValue = latest;
					}

					String newVersionValue = null;
					if(newTv != null){
						newVersionValue = newTv.getVersion(); 
						if(newVersionValue == null || newVersionValue.equals("*")){
							newVersionValue = latest;
						}						
					}					
					
					
					AuditUtils.addAuditDetail(ai, "string", 
							"Job parameter", 
							formatJobParameterDetailName(baseAttrName, "Version"),
							oldVersionValue == null ? messageSource.getMessage(LATEST_VERSION_NAME ):oldVersionValue, 
							newVersionValue == null ? messageSource.getMessage(LATEST_VERSION_NAME ): newVersionValue);
				}
				
			}
			else
			{
				
				if(pv.getType() == JobParameter.ParameterType.CHARACTER_MASKED){
					
					// With an old entry, the masked change is audited only when the raw values
					// differ. Each side is then shown as "*****", or null when empty.
					if(oldPv != null){
						Object oldValueObj = oldPv.getValue();
						if(EqualsUtils.notEquals(oldValueObj, pv.getValue())){

							String oldVal = null;
							String pval = null;
							
							if((oldValueObj != null)  && (! oldValueObj.toString().isEmpty())){
								oldVal = "*****";		
							}
							
							if((pv.getValue() != null)  && (! (pv.getValue()).toString().isEmpty())){
								pval = "*****";		
							}
							
							
							AuditUtils.addAuditDetail(ai, "string", 
									"Job parameter", 
									baseAttrName, 
									oldVal,
									pval,
									false);
						}
					}
					else{
						// A newly set masked parameter audits as "<default>" to "*****", or
						// "<default>" to null when its value is empty.
						String pval = null;
						
						if((pv.getValue() != null)  && (! pv.getValue().toString().isEmpty())){
							pval = "*****";		
						}						
						AuditUtils.addAuditDetail(ai, "string", 
								"Job parameter", 
								baseAttrName, 
								"<default>",
								pval);
						
					}
					
				}
				else{	
					// DATE and other scalar types record the raw old and new values. Without an
					// old entry, the old value is the text "<default>", even for the date type.
					if(pv.getType() == JobParameter.ParameterType.DATE){
						
						AuditUtils.addAuditDetail(ai, "date", 
								"Job parameter", 
								baseAttrName,
								oldPv == null ? "<default>" : oldPv.getValue(), 
								pv.getValue());

						
					}
					else{						
						AuditUtils.addAuditDetail(ai, "string", 
								"Job parameter", 
								baseAttrName,
								oldPv == null ? "<default>" : oldPv.getValue(), 
								pv.getValue());
					}
				}
			
				
				
			}
		}	
		
		// Removals whose name was re-added were already reported as changes above, so only pure
		// removals are handled here.
		for(ParameterValue rpv : removals){
			
			if(addMap.get(rpv.getName()) == null){
			
			String pvName = rpv.getName();
			String baseAttrName = getJobParameterTaskAttributeNameForAuditDetail(taskName,pvName,true);
			
			
				if(rpv.getType() == JobParameter.ParameterType.FOLDER || rpv.getType() == JobParameter.ParameterType.FILE){
					
					TypedVersionSpecification tv =  (TypedVersionSpecification)rpv.getValue(); 
					
					AuditUtils.addAuditDetail(ai, "string", 
							"Job parameter", 
							formatJobParameterDetailName(baseAttrName, "Path"),
							 tv != null ?  tv.getPath() : null, 
							"<default>");
	
					
					// For a removed FILE spec, a null or "*" version is recorded as a null old
					// value, not the latest-version text used above.
					if(rpv.getType() == JobParameter.ParameterType.FILE){
						
						String versionValue = null;
						if(tv != null){
							versionValue = tv.getVersion();
							if(versionValue == null || versionValue.equals("*")){

								versionValue = null;
							}	
						}
						
						
						AuditUtils.addAuditDetail(ai, "string", 
								"Job parameter", 
								formatJobParameterDetailName(baseAttrName, "Version"),
								versionValue, 
								"<default>");
					}
					
				}
				else
				{
					if(rpv.getType() == JobParameter.ParameterType.CHARACTER_MASKED){
						
						// The raw value is kept when null or empty and replaced by "*****"
						// otherwise, so a non-empty masked value never reaches the audit record.
						String pval =  (String)rpv.getValue();
						
						if((rpv.getValue() != null)  && (! (rpv.getValue()).toString().isEmpty())){
							pval = "*****";		
						}
						
						AuditUtils.addAuditDetail(ai, "string", 
								"Job parameter", 
								getJobParameterTaskAttributeNameForAuditDetail(taskName,rpv.getName(),true),		
								pval,
								"<default>",
								false);
						
					}
					else{
						if(rpv.getType() == JobParameter.ParameterType.DATE){
							
							AuditUtils.addAuditDetail(ai, "date", 
									"Job parameter", 
									getJobParameterTaskAttributeNameForAuditDetail(taskName,pvName,true), 
									rpv.getValue(),
									"<default>");
						}
						else{							
							AuditUtils.addAuditDetail(ai, "string", 
									"Job parameter", 
									getJobParameterTaskAttributeNameForAuditDetail(taskName,pvName,true), 
									rpv.getValue(),
									"<default>");
						}
					}
				}
			
			}
		}

		
	}

	
	
	/**
	 * Audits completion form data. Old values are indexed by identifier, and each new attribute is
	 * paired with the old value of the same identifier. Pairs where both values are null are
	 * skipped; otherwise a "Completion Data::<identifier>" detail is added without an equality
	 * check. Attributes only in oldAttrs are not reported, and a null newAttrs adds nothing.
	 */
	public static void setAuditEntryDetailsForTaskCompletion(AuditInfo ai, Set<TaskFormAttribute> oldAttrs, Set<TaskFormAttribute> newAttrs){

		if(newAttrs != null){
			
			Map<String, Serializable> oldAttrMap = new HashMap<String, Serializable>(0);
			if(oldAttrs != null){
				for(TaskFormAttribute tfa : oldAttrs){
					oldAttrMap.put(tfa.getIdentifier(),tfa.getValue());
				}
			}
			
			for(TaskFormAttribute tfa : newAttrs){
				
				Serializable value = tfa.getValue();
				Serializable oldVal = oldAttrMap.get(tfa.getIdentifier());
				
				if(value == null && oldVal == null){
					continue;
				}
				
				String name = "Completion Data" + "::" + tfa.getIdentifier();
				//set up attribute in audit record
				FormAttributeDefinition.FormAttributeType type = tfa.getType();
				String auditType = "string";
				if(type == FormAttributeDefinition.FormAttributeType.DATE){
					auditType = "date";
				}
				else if(type == FormAttributeDefinition.FormAttributeType.BOOLEAN){
					auditType = "boolean";
				}
				else if(type == FormAttributeDefinition.FormAttributeType.LONG){
					auditType = "long";
				}					
				
				AuditUtils.addAuditDetail(ai, auditType, tfa.getIdentifier(), name, oldVal, value);

			}
		}
		
	}

	/**
	 * Same algorithm as setAuditEntryDetailsForTaskCompletion, applied to process variables with
	 * labels "Process Data::<identifier>". For example, a BOOLEAN variable "approved" going from
	 * null to true adds a "boolean" detail labelled "Process Data::approved".
	 */
	public static void setAuditEntryDetailsForProcessData(AuditInfo ai, Set<ProcessVariable> oldAttrs, Set<ProcessVariable> newAttrs){

		if(newAttrs != null){
			
			Map<String, Serializable> oldAttrMap = new HashMap<String, Serializable>(0);
			if(oldAttrs != null){
				for(ProcessVariable tfa : oldAttrs){
					oldAttrMap.put(tfa.getIdentifier(),tfa.getValue());
				}
			}
			
			for(ProcessVariable tfa : newAttrs){
				
				Serializable value = tfa.getValue();
				Serializable oldVal = oldAttrMap.get(tfa.getIdentifier());
				
				if(value == null && oldVal == null){
					continue;
				}
				
				String name = "Process Data" + "::" + tfa.getIdentifier();
				//set up attribute in audit record
				FormAttributeDefinition.FormAttributeType type = tfa.getType();
				String auditType = "string";
				if(type == FormAttributeDefinition.FormAttributeType.DATE){
					auditType = "date";
				}
				else if(type == FormAttributeDefinition.FormAttributeType.BOOLEAN){
					auditType = "boolean";
				}
				else if(type == FormAttributeDefinition.FormAttributeType.LONG){
					auditType = "long";
				}					
				
				AuditUtils.addAuditDetail(ai, auditType, tfa.getIdentifier(), name, oldVal, value);

			}
		}
		
	}

	
	/**
	 * Single-variable form of setAuditEntryDetailsForProcessData. Both variables must be non-null,
	 * otherwise nothing is added. The label and type come from the new variable, and a detail is
	 * added whenever at least one value is non-null, even if the two are equal.
	 */
	public static void setAuditEntryDetailsForProcessDataVariable(AuditInfo ai, ProcessVariable oldAttr, ProcessVariable newAttr){

		
		if(newAttr != null && oldAttr != null){
		
				Serializable value = newAttr.getValue();
				Serializable oldVal = oldAttr.getValue();
								
								
				if(value == null && oldVal == null){
					return;
				}
				
				String name = "Process Data" + "::" + newAttr.getIdentifier();
				//set up attribute in audit record
				FormAttributeDefinition.FormAttributeType type = newAttr.getType();
				String auditType = "string";
				if(type == FormAttributeDefinition.FormAttributeType.DATE){
					auditType = "date";
				}
				else if(type == FormAttributeDefinition.FormAttributeType.BOOLEAN){
					auditType = "boolean";
				}
				else if(type == FormAttributeDefinition.FormAttributeType.LONG){
					auditType = "long";
				}					
				
				AuditUtils.addAuditDetail(ai, auditType, newAttr.getIdentifier(), name, oldVal, value);


		}
		
	}
	
    /**
     * Maps a numeric completion status to a TaskCompletedState according to the activity type. Job
     * execution activities, waiting or not, use codes 0 through 9. Notification activities use
     * only 0, 6, 8 and 9, where 8 means NO_VALID_RECIPIENTS instead of SETUP_NOT_ENTERED. Any
     * other code or activity type yields UNKNOWN; status 3 for a notification is one example.
     * activityType must not be null.
     */
    public static CompletedTask.TaskCompletedState getCompletedState(int status, ActivityType activityType)
    {
        CompletedTask.TaskCompletedState completedStatus = CompletedTask.TaskCompletedState.UNKNOWN;
        if( activityType.equals( ActivityType.SYSTEM_JOB_EXEC )
         || activityType.equals( ActivityType.SYSTEM_JOB_EXEC_NO_WAIT ) )
        {
            switch (status)
            {
                case 0:
                    completedStatus = CompletedTask.TaskCompletedState.COMPLETED_SUCCESSFUL;
                    break;
                case 1:
                    completedStatus = CompletedTask.TaskCompletedState.COMPLETED_SASWARNINGS;
                    break;
                case 2:
                    completedStatus = CompletedTask.TaskCompletedState.COMPLETED_SASERRORS;
                    break;
                case 3:
                    completedStatus = CompletedTask.TaskCompletedState.COMPLETED_CHECKIN_ERROR;
                    break;
                case 4:
                    completedStatus = CompletedTask.TaskCompletedState.COMPLETED_SASWARNINGS_CHECKIN_ERROR;
                    break;
                case 5:
                    completedStatus = CompletedTask.TaskCompletedState.COMPLETED_SASERRORS_CHECKIN_ERROR;
                    break;
                case 6:
                    completedStatus = CompletedTask.TaskCompletedState.COMPLETED_FAILED;
                    break;
                case 7:
                    completedStatus = CompletedTask.TaskCompletedState.COMPLETED_CANCELED;
                    break;
                case 8:
                    completedStatus = CompletedTask.TaskCompletedState.SETUP_NOT_ENTERED;
                    break;
                case 9:
                    completedStatus = CompletedTask.TaskCompletedState.PROCESS_FLOW_OWNER_ACCOUNT_ERROR;
                    break;
                default:
                    break;
            }
        }
        else if ( activityType.equals( ActivityType.SYSTEM_NOTIFICATION ) )
        {
            switch (status)
            {
                case 0:
                    completedStatus = CompletedTask.TaskCompletedState.COMPLETED_SUCCESSFUL;
                    break;
                case 6:
                    completedStatus = CompletedTask.TaskCompletedState.COMPLETED_FAILED;
                    break;
                case 8:
                    completedStatus = CompletedTask.TaskCompletedState.NO_VALID_RECIPIENTS;
                    break;
                case 9:
                    completedStatus = CompletedTask.TaskCompletedState.PROCESS_FLOW_OWNER_ACCOUNT_ERROR;
                    break;
                default:
                    break;
            }
        }
        return completedStatus;
    }	
		
}
