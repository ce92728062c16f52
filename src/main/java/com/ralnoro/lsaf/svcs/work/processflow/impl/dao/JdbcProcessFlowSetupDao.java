/*
 * Stores and reads the setup of process flow elements in two tables. A setup table holds one row
 * per flow, element and attribute name, with a type code and one filled value column. A details
 * table holds multi-valued entries such as candidates, recipients, job parameter values and signal
 * locations, each row under a random UUID. Create methods insert rows through createTaskAttribute
 * and createTaskAttributeDetail, update methods test each attribute for existence first, and find
 * methods map rows back into setup objects by element type. Principals are resolved through static
 * user and group services, and masked job parameters pass through the injected encryptor on write
 * and read.
 */
package com.ralnoro.lsaf.svcs.work.processflow.impl.dao;

import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryPropertyDefinitionManager;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.execution.job.impl.JobUtils;
import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessage;
import com.ralnoro.lsaf.svcs.security.crypto.server.Encryptor;
import com.ralnoro.lsaf.svcs.security.group.client.GroupService;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.FlowElementSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateSignalCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateTimerCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessJobSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessNotificationSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetupNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessUserTaskSetup;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.TimerType;
import com.ralnoro.lsaf.svcs.work.workflow.impl.TaskAuditHelper;

import java.io.Serializable;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.Assert;

/**
 * Every row written here carries the flow id, so deleteProcessFlowSetup can clear a whole flow
 * from both tables with two statements.
 */
public class JdbcProcessFlowSetupDao extends AbstractJdbcDao implements ProcessFlowSetupDao {

	/**
	 * One row per (process flow, element, attribute name); the attribute type column says which of
	 * the value columns holds the value.
	 */
	private static final String PROCESS_FLOW_SETUP_TABLE = "sas_process_flow_setup";

	/**
	 * Only joined in the context queries, to reach each flow's context id.
	 */
	private static final String PROCESS_FLOW_TABLE = "sas_process_flows";

	/**
	 * Column order here fixes the parameter indexes in createTaskAttribute: 1 flow id, 2 revision,
	 * 3 object type, 4 object id, 5 name, 6 type code, 7 to 11 the value columns.
	 */
	private static final String PROCESS_FLOW_SETUP_COLUMNS = "PROCESSFLOWID, REVISION, OBJECTTYPE, OBJECTID, ATTRIBUTENAME, ATTRIBUTETYPE, BOOLEANVALUE, DATEVALUE, LONGVALUE, STRINGVALUE, CLOBVALUE";

	/**
	 * Eleven placeholders, matching PROCESS_FLOW_SETUP_COLUMNS one for one.
	 */
	private static final String PROCESS_FLOW_ELEMENT_SETUP_SQL_INSERT = "insert into " + PROCESS_FLOW_SETUP_TABLE + " ("
			+ PROCESS_FLOW_SETUP_COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Matches on flow, element and attribute name but not object type, so an attribute counts as
	 * present whatever type wrote it.
	 */
	private static final String PROCESS_FLOW_ELEMENT_SETUP_SQL_ATTR_EXISTS = "select attributename from " + PROCESS_FLOW_SETUP_TABLE + " where processflowid = ? and objectid = ? and attributename = ?";

	/**
	 * Used only to test whether any row exists, so the selected column does not matter.
	 */
	private static final String PROCESS_SETUP_SQL_FLOW_ELEMENT_EXISTS = "select attributename from " + PROCESS_FLOW_SETUP_TABLE + " where processflowid = ? and objectid = ?";

	/**
	 * Any row of the flow makes existsProcessFlowSetup return true.
	 */
	private static final String PROCESS_FLOW_ELEMENT_SETUP_SQL_FLOW_EXISTS = "select attributename from " + PROCESS_FLOW_SETUP_TABLE + " where processflowid = ?";

	/**
	 * The object type filter makes a lookup return no rows when the element was stored under a
	 * different activity type.
	 */
	private static final String PROCESS_FLOW_ELEMENT_SETUP_SQL_SELECT_BY_PROCESS_FLOW_AND_ELEMENT = "select "
			+ PROCESS_FLOW_SETUP_COLUMNS + " from " + PROCESS_FLOW_SETUP_TABLE + " where processflowid = ? and objectid= ? and objecttype=?";

	/**
	 * Distinct, because an element has one row per attribute and should be listed once.
	 */
	private static final String PROCESS_FLOW_ELEMENT_ID_SQL_SELECT_BY_PROCESS_FLOW_AND_TYPE = "select distinct  OBJECTID  from "
			+ PROCESS_FLOW_SETUP_TABLE + " where processflowid = ? and objecttype=?";

	/**
	 * Not distinct; findTaskIdsOfProcessFlow collapses the repeats into a set.
	 */
	private static final String PROCESS_FLOW_ELEMENT_SQL_SELECT_BY_PROCESS_FLOW = "select OBJECTID from "
			+ PROCESS_FLOW_SETUP_TABLE + " where processflowid = ?";

	/**
	 * Clears the setup table only; deleteProcessFlowSetup runs the details delete after it.
	 */
	private static final String PROCESS_FLOW_ELEMENT_SETUP_SQL_DELETE_BY_PROCESS_FLOW = "delete from " + PROCESS_FLOW_SETUP_TABLE + " where processflowid = ?";

	/**
	 * Removes every attribute of one element but leaves its rows in the details table.
	 */
	private static final String PROCESS_FLOW_SETUP_SQL_DELETE_BY_PROCESS_FLOW_AND_ELEMENT = "delete from " + PROCESS_FLOW_SETUP_TABLE + " where processflowid = ? and objectid=?";

	/**
	 * Parameter indexes: 1 type code, 2 to 6 the value columns, 7 to 9 the key; the object type is
	 * neither set nor matched.
	 */
	private static final String PROCESS_FLOW_ELEMENT_SETUP_SQL_UPDATE = "update "
			+ PROCESS_FLOW_SETUP_TABLE + " set "
			+ " attributeType=?, booleanvalue = ?, datevalue = ?,  longvalue = ?, stringvalue = ?, clobvalue = ?"
			+ " where processflowid = ? and objectid=? and attributename=?";

	/**
	 * Holds repeated values of one attribute, each row keyed by its own ID so a single value can
	 * be deleted.
	 */
	private static final String PROCESS_FLOW_SETUP_DETAILS_TABLE = "sas_process_flow_setup_details";

	/**
	 * Column order fixes the indexes in createTaskAttributeDetail: 1 ID, 2 flow, 3 object, 4 name,
	 * 5 value type, 6 to 10 the value columns.
	 */
	private static final String PROCESS_FLOW_SETUP_DETAILS_COLUMNS = "ID, PROCESSFLOWID, OBJECTID, ATTRIBUTENAME, VALUETYPE, BOOLEANVALUE, DATEVALUE, LONGVALUE, STRINGVALUE, CLOBVALUE";

	private static final String PROCESS_FLOW_ELEMENT_SETUP_DETAILS_SQL_INSERT = "insert into " + PROCESS_FLOW_SETUP_DETAILS_TABLE + " ("
			+ PROCESS_FLOW_SETUP_DETAILS_COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Deletes exactly one detail value by its UUID.
	 */
	private static final String PROCESS_FLOW_ELEMENT_SETUP_DETAILS_SQL_DELETE_ATTRIBUTE_VALUE = "delete from " + PROCESS_FLOW_SETUP_DETAILS_TABLE + " where id=?";

	private static final String PROCESS_FLOW_ELEMENT_SETUP_DETAILS_SQL_DELETE_BY_PROCESS_FLOW = "delete from " + PROCESS_FLOW_SETUP_DETAILS_TABLE + " where processflowid=?";

	/**
	 * Returns every value of one attribute of one element, for example all "Candidate" rows of a
	 * user task.
	 */
	private static final String PROCESS_FLOW_ELEMENT_SETUP_DETAILS_SQL_SELECT_BY_ATTRIBUTE_NAME = "select "
			+ PROCESS_FLOW_SETUP_DETAILS_COLUMNS + " from " + PROCESS_FLOW_SETUP_DETAILS_TABLE + " where processflowid = ? and objectid=? and attributename=?";

	/**
	 * Returns all detail rows of an element whatever their name; job parameter reads filter them
	 * by the "_SDDJobParam_" prefix.
	 */
	private static final String PROCESS_FLOW_ELEMENT_SETUP_DETAILS_SQL_SELECT_BY_PROCESS_FLOW = "select "
			+ PROCESS_FLOW_SETUP_DETAILS_COLUMNS + " from " + PROCESS_FLOW_SETUP_DETAILS_TABLE + " where processflowid = ? and objectid=?";

	/**
	 * Finds Assignee rows whose string value equals the given principal id, in flows whose context
	 * is the given one or whose path starts with the given prefix; the last parameter restricts
	 * rows of the context path view to one property definition.
	 */
	private static final String PROCESS_FLOW_ELEMENT_SETUP_SQL_SELECT_BY_CONTEXT_AND_ASSIGNEE = "select "
			+ "PROCESSFLOWID, OBJECTID, ATTRIBUTENAME, ATTRIBUTETYPE, BOOLEANVALUE, DATEVALUE, LONGVALUE, STRINGVALUE, CLOBVALUE "
			+ "from " + PROCESS_FLOW_SETUP_TABLE
			+ " inner join " + PROCESS_FLOW_TABLE + " on " + PROCESS_FLOW_SETUP_TABLE + ".processflowid = " + PROCESS_FLOW_TABLE + ".id "
			+ "inner join sas_v_context_paths cpv on " + PROCESS_FLOW_TABLE + ".contextid=cpv.identifier "
			+ "  where " + PROCESS_FLOW_SETUP_TABLE + ".attributename='Assignee' "
			+ "and " + PROCESS_FLOW_SETUP_TABLE + ".stringvalue= ? "
			+ "and (" + PROCESS_FLOW_TABLE + ".contextId=? or cpv.path like ?) "
			+ "and cpv.property_definition_id = ?";

	/**
	 * Same context filter as the assignee query, but over "Candidate" detail rows, returning the
	 * full detail row so toAttributeDetail can map it.
	 */
	private static final String PROCESS_FLOW_ELEMENT_SETUP_DETAILS_SQL_SELECT_BY_CONTEXT_AND_CANDIDATE = "select "
			+ PROCESS_FLOW_SETUP_DETAILS_TABLE + ".* "
			+ "from " + PROCESS_FLOW_SETUP_DETAILS_TABLE
			+ " inner join " + PROCESS_FLOW_TABLE + " on " + PROCESS_FLOW_SETUP_DETAILS_TABLE + ".processflowid = " + PROCESS_FLOW_TABLE + ".id "
			+ "inner join sas_v_context_paths cpv on " + PROCESS_FLOW_TABLE + ".contextid=cpv.identifier "
			+ "  where " + PROCESS_FLOW_SETUP_DETAILS_TABLE + ".attributename='Candidate' "
			+ "and " + PROCESS_FLOW_SETUP_DETAILS_TABLE + ".stringvalue= ? "
			+ "and (" + PROCESS_FLOW_TABLE + ".contextId=? or cpv.path like ?) "
			+ "and cpv.property_definition_id = ?";

	/**
	 * Same as the candidate query, for "Recipient" detail rows of notification tasks.
	 */
	private static final String PROCESS_FLOW_ELEMENT_SETUP_DETAILS_SQL_SELECT_BY_CONTEXT_AND_RECIPIENT = "select "
			+ PROCESS_FLOW_SETUP_DETAILS_TABLE + ".* "
			+ "from " + PROCESS_FLOW_SETUP_DETAILS_TABLE
			+ " inner join " + PROCESS_FLOW_TABLE + " on " + PROCESS_FLOW_SETUP_DETAILS_TABLE + ".processflowid = " + PROCESS_FLOW_TABLE + ".id "
			+ "inner join sas_v_context_paths cpv on " + PROCESS_FLOW_TABLE + ".contextid=cpv.identifier "
			+ "  where " + PROCESS_FLOW_SETUP_DETAILS_TABLE + ".attributename='Recipient' "
			+ "and " + PROCESS_FLOW_SETUP_DETAILS_TABLE + ".stringvalue= ? "
			+ "and (" + PROCESS_FLOW_TABLE + ".contextId=? or cpv.path like ?) "
			+ "and cpv.property_definition_id = ?";

	/**
	 * Static, because the static toTaskCandidate, reached from the static row mapping in
	 * toAttributeDetail, resolves principals through these services; the setters write the shared
	 * fields.
	 */
	private static GroupService groupService;

	private static UserService userService;

	private static TypeService typeService;

	/**
	 * Encrypts masked job parameter values before they are stored and decrypts them on unmasked
	 * reads.
	 */
	private Encryptor encryptor;

	/**
	 * Supplies the property definition id that the context queries pass as their last parameter.
	 */
	private RepositoryPropertyDefinitionManager repositoryPropertyDefinitionManager;

	/**
	 * Used when set; otherwise the getters below fall back to a new mapper on each call.
	 */
	private RowMapper<Attribute> processTaskAttributeMapper;

	private RowMapper<AttributeDetail> processTaskAttributeDetailMapper;

	private RowMapper<String> taskIdMapper;

	private RowMapper<TaskSetupAttribute> taskSetupAttributeMapper;

	private static final Log log = LogFactory.getLog(JdbcProcessFlowSetupDao.class.getName());

	/**
	 * Builds the empty signal setup that findSignalCatchEventSetup fills; the empty location set
	 * gives callers a non-null set even when the element has no rows.
	 */
	private IntermediateSignalCatchEventSetup toSignalEventSetup(String elementId, String processFlowId) {
		IntermediateSignalCatchEventSetup isce = new IntermediateSignalCatchEventSetup();
		setFlowElementAttributes(ActivityType.INTERMEDIATE_CATCH_SIGNAL_EVENT, elementId, processFlowId, isce);
		isce.setLocations(new HashSet<String>(0));
		return isce;
	}

	private IntermediateTimerCatchEventSetup toTimerEventSetup(String elementId, String processFlowId) {
		IntermediateTimerCatchEventSetup itce = new IntermediateTimerCatchEventSetup();
		setFlowElementAttributes(ActivityType.INTERMEDIATE_CATCH_TIMER_EVENT, elementId, processFlowId, itce);
		return itce;
	}

	/**
	 * Fills the identity fields shared by the event setups; revision is always 1, as
	 * createTaskAttribute also writes.
	 */
	private void setFlowElementAttributes(ActivityType activityType, String elementId, String processFlowId, FlowElementSetup fes) {
		fes.setActivityType(activityType);
		fes.setElementId(elementId);
		fes.setProcessFlowIdentifier(processFlowId);
		fes.setRevision(1L);
	}

	/**
	 * Loads the element's attribute rows into a map by name, then copies the known ones and the
	 * "Location" detail values onto the setup; with no rows the setup is left untouched.
	 */
	private void setSignalEventSetupAttrsFromDb(String processFlowId, IntermediateSignalCatchEventSetup signaleventSetup) {
		String objType = ActivityType.INTERMEDIATE_CATCH_SIGNAL_EVENT.name();
		String eventId = signaleventSetup.getElementId();
		// The lookup includes the signal activity type, so rows stored for this element id under
		// another type are not read.
		List<Attribute> attrs = findProcessTaskAttributesByQuery(PROCESS_FLOW_ELEMENT_SETUP_SQL_SELECT_BY_PROCESS_FLOW_AND_ELEMENT,
				new Object[] { processFlowId, eventId, objType });
		Map<String, Attribute> attrMap = new HashMap<String, Attribute>(0);
		if (attrs != null && attrs.size() > 0) {
			for (Attribute pta : attrs) {
				attrMap.put(pta.getName(), pta);
			}
			// now check for the various known attributes
			Attribute name = attrMap.get("Name");
			if (name != null && name.getValue() != null) {
				signaleventSetup.setName((String) name.getValue());
			}
			Attribute description = attrMap.get("Description");
			if (description != null && description.getValue() != null) {
				signaleventSetup.setDescription((String) description.getValue());
			}

			Attribute signalName = attrMap.get("Signal Name");
			if (signalName != null && signalName.getValue() != null) {
				signaleventSetup.setSignalName((String) signalName.getValue());
			}

			// Locations come from the details table because an event can have many of them.
			List<AttributeDetail> locationValues = findProcessTaskAttributeDetailsByQuery(PROCESS_FLOW_ELEMENT_SETUP_DETAILS_SQL_SELECT_BY_ATTRIBUTE_NAME,
					new Object[] { processFlowId, eventId, "Location" });
			List<String> locations = new ArrayList<String>(0);
			if (locationValues != null) {
				for (AttributeDetail l : locationValues) {
					if (l != null && l.getValue() instanceof String) {
						locations.add((String) l.getValue());
					}
				}
			}
			// The list is sorted first and then copied into a LinkedHashSet, which keeps that
			// order and drops duplicates; for example stored "b", "a", "b" becomes [a, b].
			Set<String> sortedLocations = new LinkedHashSet<String>(0); // we want to keep things sorted

			sortedLocations.addAll(CollectionUtils.asAlphabeticalOrderSortedList(locations));
			signaleventSetup.setLocations(sortedLocations);
		}
	}

	/**
	 * Like the signal loader, it maps rows by name and then fills the timer fields; when neither
	 * "Duration" nor "Date" is present the timer type and value are not set.
	 */
	private void setTimerEventSetupAttrsFromDb(String processFlowId, IntermediateTimerCatchEventSetup timerEventSetup) {
		String objType = ActivityType.INTERMEDIATE_CATCH_TIMER_EVENT.name();
		List<Attribute> attrs = findProcessTaskAttributesByQuery(PROCESS_FLOW_ELEMENT_SETUP_SQL_SELECT_BY_PROCESS_FLOW_AND_ELEMENT, new Object[] { processFlowId, timerEventSetup.getElementId(), objType });
		Map<String, Attribute> attrMap = new HashMap<String, Attribute>(0);
		if (attrs != null && attrs.size() > 0) {
			for (Attribute pta : attrs) {
				attrMap.put(pta.getName(), pta);
			}
			// now check for the various known attributes
			Attribute name = attrMap.get("Name");
			if (name != null && name.getValue() != null) {
				timerEventSetup.setName((String) name.getValue());
			}
			Attribute description = attrMap.get("Description");
			if (description != null && description.getValue() != null) {
				timerEventSetup.setDescription((String) description.getValue());
			}

			// Duration is tested first, so an element holding both a Duration and a Date row is
			// read as a duration timer.
			if (attrMap.containsKey("Duration")) {
				timerEventSetup.setTimerType(TimerType.DURATION);
				Attribute duration = attrMap.get("Duration");
				if (duration != null && duration.getValue() != null) {
					timerEventSetup.setTimerValue(duration.getValue());
				} else {
					timerEventSetup.setTimerValue(null);
				}
			} else if (attrMap.containsKey("Date")) {
				timerEventSetup.setTimerType(TimerType.DATE);
				Attribute dateVal = attrMap.get("Date");
				if (dateVal != null && dateVal.getValue() != null) {
					timerEventSetup.setTimerValue(dateVal.getValue());
				} else {
					timerEventSetup.setTimerValue(null);
				}
			}

			// Copied independently of the timer type.
			Attribute variableName = attrMap.get("Variable Name");
			if (variableName != null && variableName.getValue() != null) {
				timerEventSetup.setVariableName((String) variableName.getValue());
			}

		}
	}

	/**
	 * The instance setter writes the static field, so every instance shares the last service
	 * injected.
	 */
	@Required
	public void setUserService(UserService userService) {
		JdbcProcessFlowSetupDao.userService = userService;
	}

	@Required
	public void setGroupService(GroupService groupService) {
		JdbcProcessFlowSetupDao.groupService = groupService;
	}

	@Required
	public static void setTypeService(TypeService typeService) {
		JdbcProcessFlowSetupDao.typeService = typeService;
	}

	/**
	 * Needed by the three context queries to bind their property definition parameter.
	 */
	@Required
	public void setRepositoryPropertyDefinitionManager(RepositoryPropertyDefinitionManager repositoryPropertyDefinitionManager) {
		this.repositoryPropertyDefinitionManager = repositoryPropertyDefinitionManager;
	}

	/**
	 * Inserts the common attributes, then the rows specific to the concrete setup class, then
	 * reads the task back with masking on, so masked job parameters come back as "*****" and not
	 * as given.
	 */
	@Override
	public ProcessTaskSetup createTaskSetup(final String processFlowId, ProcessTaskSetup task) {
		Assert.hasText(processFlowId, " Process flow id is required for saving task setup");
		Assert.notNull(task, " Task is required for saving task setup");
		Assert.hasText(task.getTaskId(), " Task id is required for saving task setup");
		String taskId = task.getTaskId();
		final String taskType = task.getActivityType().name();
		// Name and Description are inserted even when null, stored as type "S" with no value.
		createTaskAttribute(processFlowId, taskType, taskId, "Name", task.getName());
		createTaskAttribute(processFlowId, taskType, taskId, "Description", task.getDescription());

		// Each extra attribute becomes its own row under its own name; an attribute named like a
		// fixed one would give a second row with that name.
		List<Attribute> attrs = task.getAttributes();
		if (attrs != null) {
			for (Attribute a : attrs) {
				createTaskAttribute(processFlowId, taskType, taskId, a.getName(), a.getValue());
			}
		}
		// Only these three setup classes add rows of their own; any other ProcessTaskSetup stores
		// just the common attributes.
		if (task instanceof ProcessUserTaskSetup) {
			ProcessUserTaskSetup userTaskSetup = (ProcessUserTaskSetup) task;
			createTaskAttribute(processFlowId, taskType, taskId, "DueDate", userTaskSetup.getDueDate());
			// The assignee is stored as its principal id string; a null assignee still writes an
			// Assignee row with no value.
			String assignee = null;
			if (userTaskSetup.getAssignee() != null) {
				assignee = userTaskSetup.getAssignee().getPrincipalId();
			}
			createTaskAttribute(processFlowId, taskType, taskId, "Assignee", assignee);
			if (userTaskSetup.getComplexity() != null) {
				createTaskAttribute(processFlowId, taskType, taskId, "Complexity", userTaskSetup.getComplexity().name());
			}
			if (userTaskSetup.getPriority() != null) {
				createTaskAttribute(processFlowId, taskType, taskId, "Priority", userTaskSetup.getPriority().name());
			}
			// Candidates go to the details table, one row per principal.
			if (userTaskSetup.getCandidates() != null && userTaskSetup.getCandidates().size() > 0) {
				addCandidatesForTask(processFlowId, taskId, userTaskSetup.getCandidates());
			}
		} else if (task instanceof ProcessJobSetup) {
			// addParmValuesForTask encrypts masked values in place, so the caller's ParameterValue
			// objects hold encrypted text afterwards.
			addJobForTask(processFlowId, taskId, taskType, ((ProcessJobSetup) task).getJobUri());
			addParmValuesForTask(processFlowId, taskId, ((ProcessJobSetup) task).getParameters());
		} else if (task instanceof ProcessNotificationSetup) {
			addNotificationInfoForTask(processFlowId, taskId, taskType, (ProcessNotificationSetup) task);
		}
		// Read back the task details from the DB and return that
		ProcessTaskSetup ret = findTaskByIdentifierFromDb(processFlowId, taskId, task.getActivityType(), true);
		return ret;
	}

	/**
	 * Upserts each given attribute, then adds candidate rows before removing others, so a
	 * principal in both collections is added and then deleted.
	 */
	@Override
	public void updateTaskSetupAttrs(final String processFlowId, final String taskType, final String taskId, Set<Attribute> attrsToUpdate, final Collection<Principal> candidatesToAdd,
			final Collection<Principal> candidatesToRemove) {
		Assert.hasText(taskId, " Task id is required for saving task setup");
		Assert.hasText(processFlowId, " Process flow id is required for saving task setup");
		updateOrCreateTaskSetupAttributes(processFlowId, taskType, taskId, attrsToUpdate);
		if (candidatesToAdd != null && candidatesToAdd.size() > 0) {
			addCandidatesForTask(processFlowId, taskId, candidatesToAdd);
		}
		if (candidatesToRemove != null && candidatesToRemove.size() > 0) {
			removeCandidatesForTask(processFlowId, taskId, candidatesToRemove);
		}
	}

	/**
	 * Removes parameter rows before adding, so passing the old value in parmsToRemove and the new
	 * one in parmsToAdd leaves only the new row.
	 */
	@Override
	public void updateJobTaskSetupAttrs(String processFlowId, String taskType, String taskId, Set<Attribute> attrsToUpdate, Collection<ParameterValue> parmsToAdd,
			Collection<ParameterValue> parmsToRemove) {
		Assert.hasText(taskId, " Task id is required for saving task setup");
		Assert.hasText(processFlowId, " Process flow id is required for saving task setup");
		// JobUri is decoded before storing, matching addJobForTask; the caller's Attribute is
		// changed in place.
		for (Attribute attrToUpdate : attrsToUpdate) {
			if (attrToUpdate.getName().equals("JobUri")) {
				String jobUri = (String) attrToUpdate.getValue();
				attrToUpdate.setValue(UriUtils.decode(jobUri));
			}
		}
		updateOrCreateTaskSetupAttributes(processFlowId, taskType, taskId, attrsToUpdate);
		if (parmsToRemove != null && parmsToRemove.size() > 0) {
			removeParmValuesForTask(processFlowId, taskId, parmsToRemove);
		}
		if (parmsToAdd != null && parmsToAdd.size() > 0) {
			addParmValuesForTask(processFlowId, taskId, parmsToAdd);
		}

	}

	/**
	 * Same shape as updateTaskSetupAttrs, but for "Recipient" detail rows of notification tasks.
	 */
	@Override
	public void updateNotificationTaskSetupAttrs(String processFlowId, String taskType, String taskId, Set<Attribute> attrsToUpdate, Collection<Principal> recipientsToAdd,
			Collection<Principal> recipientsToRemove) {

		Assert.hasText(taskId, " Task id is required for saving task setup");
		Assert.hasText(processFlowId, " Process flow id is required for saving task setup");
		updateOrCreateTaskSetupAttributes(processFlowId, taskType, taskId, attrsToUpdate);
		if (recipientsToAdd != null && recipientsToAdd.size() > 0) {
			addRecipientsForNotificationTask(processFlowId, taskId, recipientsToAdd);
		}
		if (recipientsToRemove != null && recipientsToRemove.size() > 0) {
			removeRecipientsForNotificationTask(processFlowId, taskId, recipientsToRemove);
		}

	}

	/**
	 * For each attribute, an UPDATE when a row with that name exists for the element, else an
	 * INSERT typed with taskType; a null set does nothing.
	 */
	private void updateOrCreateTaskSetupAttributes(String processFlowId, String taskType, String taskId, Set<Attribute> attrsToUpdate) {
		if (attrsToUpdate != null) {
			for (Attribute a : attrsToUpdate) {
				if (existsProcessFlowTaskAttribute(processFlowId, taskId, a.getName())) {
					updateTaskAttribute(processFlowId, taskId, a.getName(), a.getValue());
				} else {
					createTaskAttribute(processFlowId, taskType, taskId, a.getName(), a.getValue());
				}
			}
		}
	}

	/**
	 * Each principal removes at most one matching Candidate row, see deleteTaskAttributeDetail.
	 */
	private void removeCandidatesForTask(String processFlowId, String taskId, Collection<Principal> candidatesToRemove) {
		for (Principal p : candidatesToRemove) {
			deleteTaskAttributeDetail(processFlowId, taskId, "Candidate", p);
		}
	}

	private void addCandidatesForTask(String processFlowId, String taskId, Collection<Principal> candidatesToAdd) {
		for (Principal p : candidatesToAdd) {
			createTaskAttributeDetail(processFlowId, taskId, "Candidate", p);
		}
	}

	private void addRecipientsForNotificationTask(String processFlowId, String taskId, Collection<Principal> recipientsToAdd) {
		for (Principal p : recipientsToAdd) {
			createTaskAttributeDetail(processFlowId, taskId, "Recipient", p);
		}
	}

	private void removeRecipientsForNotificationTask(String processFlowId, String taskId, Collection<Principal> recipientsToRemove) {
		for (Principal p : recipientsToRemove) {
			deleteTaskAttributeDetail(processFlowId, taskId, "Recipient", p);
		}
	}

	/**
	 * Parameter values are stored as their formatted string, so removal builds that same string
	 * and deletes the detail row whose value equals it.
	 */
	private void removeParmValuesForTask(String processFlowId, String taskId, Collection<ParameterValue> parmsToRemove) {
		for (ParameterValue pv : parmsToRemove) {

			// Since, the passwords are encrypted in order to delete/remove we need to have encrypted value
			if ((pv.getType().equals(JobParameter.ParameterType.CHARACTER_MASKED)) && (pv.getValue() != null) && (!pv.getValue().toString().isEmpty())) {
				// Masked values are stored encrypted, so the plain value must be encrypted first
				// for the formatted string to match the stored one; pv is changed in place.
				pv.setValue(encryptor.encrypt(pv.getValue().toString()));
			}

			// CHARACTER and CHARACTER_MASKED values were written to the NCLOB column and others to
			// the string column, but both read back as String, so equals against this string works
			// for either.
			String pvs = JobUtils.getParameterValueAsFormattedString(pv);
			String pName = "_SDDJobParam_" + pv.getName();
			deleteTaskAttributeDetail(processFlowId, taskId, pName, pvs);
		}
	}

	/**
	 * Each parameter becomes one detail row named "_SDDJobParam_" plus the parameter name, which
	 * is how reads tell parameter rows from other details.
	 */
	private void addParmValuesForTask(String processFlowId, String taskId, Collection<ParameterValue> parmsToAdd) {
		if (parmsToAdd != null && !parmsToAdd.isEmpty()) {
			for (ParameterValue pv : parmsToAdd) {
				// Encrypt Character Masked Param
				if ((pv.getType().equals(JobParameter.ParameterType.CHARACTER_MASKED)) && (pv.getValue() != null) && (!pv.getValue().toString().isEmpty())) {
					pv.setValue(encryptor.encrypt(pv.getValue().toString()));
				}

				String pName = "_SDDJobParam_" + pv.getName();
				createTaskAttributeDetail(processFlowId, taskId, pName, pv);
			}
		}
	}

	/**
	 * Stored decoded; findTaskByIdentifierFromDb encodes it again on read, and a null URI writes
	 * no row.
	 */
	private void addJobForTask(String processFlowId, String taskId, String taskType, String jobUri) {
		if (jobUri != null) {
			createTaskAttribute(processFlowId, taskType, taskId, "JobUri", UriUtils.decode(jobUri));
		}
	}

	/**
	 * Only non-null notification fields get rows; read back, a missing MessagePriority defaults to
	 * MEDIUM.
	 */
	private void addNotificationInfoForTask(String processFlowId, String taskId, String taskType, ProcessNotificationSetup notificationSetup) {
		if (notificationSetup != null) {
			if (notificationSetup.getSubject() != null) {
				createTaskAttribute(processFlowId, taskType, taskId, "Subject", notificationSetup.getSubject());
			}
			if (notificationSetup.getMessage() != null) {
				createTaskAttribute(processFlowId, taskType, taskId, "Message", notificationSetup.getMessage());
			}

			if (notificationSetup.getMessageText() != null) {
				createTaskAttribute(processFlowId, taskType, taskId, "MessageText", notificationSetup.getMessageText());
			}
			if (notificationSetup.getMessagePriority() != null) {
				createTaskAttribute(processFlowId, taskType, taskId, "MessagePriority", notificationSetup.getMessagePriority());
			}

			// Only principals of object type "sas:user" or "sas:group" are stored; any other type
			// is skipped.
			Set<Principal> recipients = notificationSetup.getRecipients();
			if (recipients != null) {
				for (Principal p : recipients) {
					if (p.getObjectType().equals("sas:user")) {
						createTaskAttributeDetail(processFlowId, taskId, "Recipient", p);
					} else if (p.getObjectType().equals("sas:group")) {
						createTaskAttributeDetail(processFlowId, taskId, "Recipient", p);
					}
				}
			}
		}
	}

	/**
	 * Loads all values of the attribute and deletes the first whose value equals s; with duplicate
	 * values only one row goes, and with no match nothing is deleted.
	 */
	private void deleteTaskAttributeDetail(final String processFlowId, final String taskId, final String attributeName, final Serializable s) {
		List<AttributeDetail> values = findProcessTaskAttributeDetailsByQuery(PROCESS_FLOW_ELEMENT_SETUP_DETAILS_SQL_SELECT_BY_ATTRIBUTE_NAME, new Object[] { processFlowId, taskId, attributeName });
		String id = null;
		// For Principal values, the stored row is first resolved through the user or group
		// service, so equality is between Principal objects, not ids.
		for (AttributeDetail ad : values) {
			if (ad.getValue() != null && ad.getValue().equals(s)) {
				id = ad.getIdentifier();
				break;
			}
		}
		if (id != null) {
			jdbcTemplate.update(PROCESS_FLOW_ELEMENT_SETUP_DETAILS_SQL_DELETE_ATTRIBUTE_VALUE, new Object[] { id });
		}
	}

	/**
	 * Clears every detail row of the flow, whatever element it belongs to.
	 */
	private void deleteTaskAttributeDetailsByProcessFlow(final String processFlowId) {
		jdbcTemplate.update(PROCESS_FLOW_ELEMENT_SETUP_DETAILS_SQL_DELETE_BY_PROCESS_FLOW, new Object[] { processFlowId });
	}

	/**
	 * Returns an empty list and not null when the template reports an empty result, so callers can
	 * loop without a null check.
	 */
	private List<AttributeDetail> findProcessTaskAttributeDetailsByQuery(String queryName, Object[] objects) {
		try {
			List<AttributeDetail> values = jdbcTemplate.query(queryName, objects, getProcessTaskAttributeDetailMapper());
			return values;
		} catch (EmptyResultDataAccessException e) {
			return new ArrayList<AttributeDetail>(0);
		}
	}

	/**
	 * Sets the named attribute of each given row to null through updateTaskAttribute, which writes
	 * type "S" and clears every value column.
	 */
	private void resetTaskSetupAttributes(Set<TaskSetupAttribute> attributes, final String attrName) {
		for (TaskSetupAttribute a : attributes) {
			if (a.getName().equals(attrName)) {
				updateTaskAttribute(a.getProcessFlowId(), a.getTaskId(), attrName, null);
			}
		}
	}

	/**
	 * With maskParameters true, masked job parameters come back as "*****"; false decrypts them.
	 */
	@Override
	public ProcessTaskSetup findTaskSetup(String processFlowId, String taskId, ActivityType taskType, boolean maskParameters) {
		ProcessTaskSetup pf = null;
		try {
			pf = findTaskByIdentifierFromDb(processFlowId, taskId, taskType, maskParameters);
			return pf;
		} catch (EmptyResultDataAccessException e) {
			return null;
		}
	}

	/**
	 * Returns decrypted masked parameter values, the same as findTaskSetup with maskParameters
	 * false.
	 */
	@Override
	public ProcessTaskSetup findUnmaskedTaskSetup(String processFlowId, String taskId, ActivityType taskType) {
		ProcessTaskSetup pf = null;
		try {
			pf = findTaskByIdentifierFromDb(processFlowId, taskId, taskType, false);
			return pf;
		} catch (EmptyResultDataAccessException e) {
			return null;
		}
	}

	/**
	 * Details rows of the task stay behind; deleteProcessFlowSetup is what clears them.
	 */
	@Override
	public void deleteTaskSetup(String processFlowId, String taskId) {
		jdbcTemplate.update(PROCESS_FLOW_SETUP_SQL_DELETE_BY_PROCESS_FLOW_AND_ELEMENT, new Object[] { processFlowId, taskId });
	}

	/**
	 * Setup rows are removed first, then the details table, both by flow id.
	 */
	@Override
	public void deleteProcessFlowSetup(String processFlowId) {
		jdbcTemplate.update(PROCESS_FLOW_ELEMENT_SETUP_SQL_DELETE_BY_PROCESS_FLOW, new Object[] { processFlowId });
		deleteTaskAttributeDetailsByProcessFlow(processFlowId);
	}

	/**
	 * Returns only user tasks, see findProcessTaskSetupByQuery.
	 */
	@Override
	public Set<ProcessTaskSetup> findTasksByProcessFlow(String processFlowId) throws ProcessFlowNotFoundException {
		Set<ProcessTaskSetup> rval = findProcessTaskSetupByQuery(processFlowId);
		return rval;
	}

	@Override
	public void resetTaskSetupAssigneeAttribute(Set<TaskSetupAttribute> attributes) {
		resetTaskSetupAttributes(attributes, "Assignee");
	}

	/**
	 * Deletes each detail row by its own identifier.
	 */
	@Override
	public void removeAttributeDetails(Set<AttributeDetail> attributes) {
		for (AttributeDetail a : attributes) {
			jdbcTemplate.update(PROCESS_FLOW_ELEMENT_SETUP_DETAILS_SQL_DELETE_ATTRIBUTE_VALUE, new Object[] { a.getIdentifier() });
		}
	}

	/**
	 * Returns each matching Assignee row as a TaskSetupAttribute carrying its flow and task ids,
	 * so callers can pass the set to resetTaskSetupAssigneeAttribute.
	 */
	@Override
	public Set<TaskSetupAttribute> findTaskSetupByContextAndAssignee(String assigneeId, ProcessFlowContext context) throws ProcessFlowNotFoundException {
		Set<TaskSetupAttribute> rval = new HashSet<TaskSetupAttribute>(0);
		try {
			// The path parameter gets a "%" suffix, so a context path "/a/b" matches "/a/b/c" and
			// also "/a/bc".
			List<TaskSetupAttribute> attributes = jdbcTemplate.query(PROCESS_FLOW_ELEMENT_SETUP_SQL_SELECT_BY_CONTEXT_AND_ASSIGNEE, new Object[] { assigneeId, context.getIdentifier(),
					context.getPath() + "%",
					repositoryPropertyDefinitionManager.getPropertyDefinitionIdentifier("identifier") }, getTaskSetupAttributeMapper());
			rval.addAll(attributes);
		} catch (EmptyResultDataAccessException e) {
			// ignore it, so that we will return a zero length set of attributes.
		}
		return rval;
	}

	/**
	 * Returns detail rows with the ids and identifiers needed to delete them later through
	 * removeAttributeDetails.
	 */
	@Override
	public Set<AttributeDetail> findTaskSetupByContextAndCandidate(String candidateId, ProcessFlowContext context) throws ProcessFlowNotFoundException {
		Set<AttributeDetail> rval = new HashSet<AttributeDetail>(0);
		try {
			List<AttributeDetail> attributes = jdbcTemplate.query(PROCESS_FLOW_ELEMENT_SETUP_DETAILS_SQL_SELECT_BY_CONTEXT_AND_CANDIDATE, new Object[] { candidateId, context.getIdentifier(),
					context.getPath() + "%",
					repositoryPropertyDefinitionManager.getPropertyDefinitionIdentifier("identifier") }, getProcessTaskAttributeDetailMapper());
			rval.addAll(attributes);
		} catch (EmptyResultDataAccessException e) {
			// ignore it, so that we will return a zero length set of attributes.
		}
		return rval;
	}

	/**
	 * Same as the candidate lookup, for notification recipients.
	 */
	@Override
	public Set<AttributeDetail> findTaskSetupByContextAndRecipient(String recipientId, ProcessFlowContext context) throws ProcessFlowNotFoundException {
		Set<AttributeDetail> rval = new HashSet<AttributeDetail>(0);
		try {
			List<AttributeDetail> attributes = jdbcTemplate.query(PROCESS_FLOW_ELEMENT_SETUP_DETAILS_SQL_SELECT_BY_CONTEXT_AND_RECIPIENT, new Object[] { recipientId, context.getIdentifier(),
					context.getPath() + "%",
					repositoryPropertyDefinitionManager.getPropertyDefinitionIdentifier("identifier") }, getProcessTaskAttributeDetailMapper());
			rval.addAll(attributes);
		} catch (EmptyResultDataAccessException e) {
			// ignore it, so that we will return a zero length set of attributes.
		}
		return rval;
	}

	/**
	 * Returns whether the first row exists, without reading any further rows.
	 */
	@Override
	public boolean existsProcessFlowIdandTaskId(String processFlowId, String taskId) {
		return jdbcTemplate.query(PROCESS_SETUP_SQL_FLOW_ELEMENT_EXISTS, new Object[] { processFlowId, taskId }, new ResultSetExtractor<Boolean>() {
			@Override
			public Boolean extractData(ResultSet rs) throws SQLException {
				return rs.next();
			}
		});
	}

	@Override
	public boolean existsProcessFlowSetup(String processFlowId) {
		return jdbcTemplate.query(PROCESS_FLOW_ELEMENT_SETUP_SQL_FLOW_EXISTS, new Object[] { processFlowId }, new ResultSetExtractor<Boolean>() {
			@Override
			public Boolean extractData(ResultSet rs) throws SQLException {
				return rs.next();
			}
		});
	}

	/**
	 * Drives the update-or-insert choice in updateOrCreateTaskSetupAttributes and
	 * updateProcessDataSetup.
	 */
	@Override
	public boolean existsProcessFlowTaskAttribute(String processFlowId, String taskId, String attributeName) {
		return jdbcTemplate.query(PROCESS_FLOW_ELEMENT_SETUP_SQL_ATTR_EXISTS, new Object[] { processFlowId, taskId, attributeName }, new ResultSetExtractor<Boolean>() {
			@Override
			public Boolean extractData(ResultSet rs) throws SQLException {
				return rs.next();
			}
		});
	}

	/**
	 * Sets all ten parameters to defaults first, then overwrites the value type and one value
	 * column by the runtime class of the value; a null value leaves type "S" with every value
	 * column null.
	 */
	private void createTaskAttributeDetail(final String processFlowId, final String taskId, final String attributeDetailName, final Serializable attrDetailValue) {
		jdbcTemplate.update(PROCESS_FLOW_ELEMENT_SETUP_DETAILS_SQL_INSERT, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				// Each detail row gets a new random UUID, which deleteTaskAttributeDetail and
				// removeAttributeDetails use to delete single values.
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, UUID.randomUUID().toString());
				JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, processFlowId);
				JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, taskId);
				JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, attributeDetailName);
				JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, "S");
				JdbcUtils.setParameterValue(ps, 6, Types.NUMERIC, null);
				JdbcUtils.setParameterValue(ps, 7, Types.NUMERIC, null);
				JdbcUtils.setParameterValue(ps, 8, Types.NUMERIC, null);
				JdbcUtils.setParameterValue(ps, 9, Types.VARCHAR, null);
				JdbcUtils.setParameterValue(ps, 10, Types.NCLOB, null);
				// Example: a group principal with id "g1" is stored as type "G" with STRINGVALUE
				// "g1"; a user principal as type "U"; a Long 5 as type "L" with LONGVALUE 5.
				if (attrDetailValue != null) {
					if (attrDetailValue instanceof Principal) {
						Principal val = (Principal) attrDetailValue;
						if (val.getObjectType().equals("sas:group")) {
							JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, "G");
						} else {
							JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, "U");
						}
						JdbcUtils.setParameterValue(ps, 9, Types.VARCHAR, val.getPrincipalId());
					} else if (attrDetailValue instanceof Boolean) {
						JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, "B");
						JdbcUtils.setParameterValue(ps, 6, Types.NUMERIC, ((Boolean) attrDetailValue).booleanValue());
					} else if (attrDetailValue instanceof Date) {
						JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, "D");
						JdbcUtils.setParameterValue(ps, 7, Types.NUMERIC, DateUtils.getNullSafeTime((Date) attrDetailValue));
					} else if (attrDetailValue instanceof Long) {
						JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, "L");
						JdbcUtils.setParameterValue(ps, 8, Types.NUMERIC, attrDetailValue);
					} else if (attrDetailValue instanceof ParameterValue) {
						// We need to handle the Parameter Value seperately
						ParameterValue pv = (ParameterValue) attrDetailValue;
						// The formatted string is what removeParmValuesForTask rebuilds to match
						// this row, and what findTaskByIdentifierFromDb parses back.
						String pvs = JobUtils.getParameterValueAsFormattedString(pv);
						// Character parameters go to the NCLOB column under type "C", other
						// parameter types to the string column under "S".
						if (pv.getType().equals(JobParameter.ParameterType.CHARACTER) || pv.getType().equals(JobParameter.ParameterType.CHARACTER_MASKED)) {
							JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, "C");
							JdbcUtils.setParameterValue(ps, 10, Types.NCLOB, pvs);
						} else {
							JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, "S");
							JdbcUtils.setParameterValue(ps, 9, Types.VARCHAR, pvs);
						}
					} else {
						JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, "S");
						// assume any other value can be toString'ed and saved as the string value.
						JdbcUtils.setParameterValue(ps, 9, Types.VARCHAR, attrDetailValue);
					}
				}
			}
		});
	}

	/**
	 * Binds the key columns, nulls all value columns, then sets the type code and one value column
	 * by the runtime class of the value; revision is always 1.
	 */
	private void createTaskAttribute(final String processFlowId, final String taskType, final String taskId, final String attributeName, final Serializable attrValue) {
		jdbcTemplate.update(PROCESS_FLOW_ELEMENT_SETUP_SQL_INSERT, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, processFlowId);
				// Revision is fixed at 1; setFlowElementAttributes gives the setup objects the
				// same value.
				JdbcUtils.setParameterValue(ps, 2, Types.NUMERIC, 1);
				JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, taskType);
				JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, taskId);
				JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, attributeName);

				// Set the defaults
				// BOOLEANVALUE
				JdbcUtils.setParameterValue(ps, 7, Types.NUMERIC, null);
				// DATEVALUE
				JdbcUtils.setParameterValue(ps, 8, Types.NUMERIC, null);

				// LONGVALUE
				JdbcUtils.setParameterValue(ps, 9, Types.NUMERIC, null);

				// STRINGVALUE
				JdbcUtils.setParameterValue(ps, 10, Types.VARCHAR, null);

				// CLOBVALUE
				JdbcUtils.setParameterValue(ps, 11, Types.NCLOB, null);

				// Type "S" is the default, so a null value is stored as a string attribute with no
				// value, which every reader treats as absent.
				JdbcUtils.setParameterValue(ps, 6, Types.VARCHAR, "S");
				// Example: Boolean true gives "B" with BOOLEANVALUE true; a Date gives "D" with
				// its time in DATEVALUE; only an attribute named "Message" goes to the NCLOB
				// column as "C"; any other value is bound to STRINGVALUE as "S".
				if (attrValue != null) {
					if (attrValue instanceof Boolean) {
						JdbcUtils.setParameterValue(ps, 6, Types.VARCHAR, "B");
						JdbcUtils.setParameterValue(ps, 7, Types.NUMERIC, ((Boolean) attrValue).booleanValue());
					} else if (attrValue instanceof Date) {
						JdbcUtils.setParameterValue(ps, 6, Types.VARCHAR, "D");
						JdbcUtils.setParameterValue(ps, 8, Types.NUMERIC, DateUtils.getNullSafeTime((Date) attrValue));
					} else if (attrValue instanceof Long) {
						JdbcUtils.setParameterValue(ps, 6, Types.VARCHAR, "L");
						JdbcUtils.setParameterValue(ps, 9, Types.NUMERIC, attrValue);
					} else if (attributeName.equals("Message")) { // for all other attribute names we are going
																	// to assume this can be string
																	// attributes
						JdbcUtils.setParameterValue(ps, 6, Types.VARCHAR, "C");
						JdbcUtils.setParameterValue(ps, 11, Types.NCLOB, attrValue);
					} else {
						JdbcUtils.setParameterValue(ps, 6, Types.VARCHAR, "S");
						// assume any other value can be toString'ed and saved as the string value.
						JdbcUtils.setParameterValue(ps, 10, Types.VARCHAR, attrValue);
					}
				}
			}
		});
	}

	/**
	 * Mirrors createTaskAttribute's type rules with the UPDATE's parameter order, clearing every
	 * value column before setting the one for the new type, so changing the type leaves no stale
	 * value.
	 */
	private void updateTaskAttribute(final String processFlowId, final String taskId, final String attributeName, final Object attrValue) {
		jdbcTemplate.update(PROCESS_FLOW_ELEMENT_SETUP_SQL_UPDATE, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				// BOOLEANVALUE
				JdbcUtils.setParameterValue(ps, 2, Types.NUMERIC, null);
				// DATEVALUE
				JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, null);

				// LONGVALUE
				JdbcUtils.setParameterValue(ps, 4, Types.NUMERIC, null);

				// STRINGVALUE
				JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, null);

				JdbcUtils.setParameterValue(ps, 7, Types.VARCHAR, processFlowId);
				JdbcUtils.setParameterValue(ps, 8, Types.VARCHAR, taskId);
				JdbcUtils.setParameterValue(ps, 9, Types.VARCHAR, attributeName);

				// Type "S" is the default when the value is null.
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, "S");

				// CLOBVALUE
				JdbcUtils.setParameterValue(ps, 6, Types.NCLOB, null);
				// Example: updating "DueDate" with a Date rewrites type "D" and DATEVALUE and
				// nulls the boolean, long, string and clob columns.
				if (attrValue != null) {
					if (attrValue instanceof Boolean) {
						JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, "B");
						JdbcUtils.setParameterValue(ps, 2, Types.NUMERIC, ((Boolean) attrValue).booleanValue());
					} else if (attrValue instanceof Date) {
						JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, "D");
						JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, DateUtils.getNullSafeTime((Date) attrValue));
					} else if (attrValue instanceof Long) {
						JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, "L");
						JdbcUtils.setParameterValue(ps, 4, Types.NUMERIC, attrValue);
					} else if (attributeName.equals("Message")) { // for all other attribute names we are going
																	// to assume this can be string
																	// attributes
						JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, "C");
						JdbcUtils.setParameterValue(ps, 6, Types.NCLOB, attrValue);
					} else {
						JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, "S");
						// assume any other value can be toString'ed and saved as the string value.
						JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, attrValue);
					}
				}
			}
		});
	}

	/**
	 * Reads the element's rows under the given activity type and builds the matching setup class;
	 * returns null when there are no rows or the type is not a user task, job or notification
	 * task.
	 */
	private ProcessTaskSetup findTaskByIdentifierFromDb(String processFlowId, String taskId, ActivityType activityType, boolean maskParameters) {
		Object o = null;
		String taskType = activityType.name();
		// The lookup includes activityType, so asking for the wrong type yields no rows and a null
		// result.
		List<Attribute> taskAttrs = findProcessTaskAttributesByQuery(PROCESS_FLOW_ELEMENT_SETUP_SQL_SELECT_BY_PROCESS_FLOW_AND_ELEMENT, new Object[] { processFlowId, taskId, taskType });
		Map<String, Attribute> taskAttrMap = new HashMap<String, Attribute>(0);
		if (taskAttrs != null && taskAttrs.size() > 0) {
			for (Attribute pta : taskAttrs) {
				taskAttrMap.put(pta.getName(), pta);
			}
			// now check for the various known attributes
			if (activityType == ActivityType.USER_TASK) {
				// Priority and complexity default to MEDIUM when missing, and valueOf fails if the
				// stored name is not a constant of the enum.
				ProcessUserTaskSetup userTaskSetup = new ProcessUserTaskSetup();
				userTaskSetup.setActivityType(ActivityType.USER_TASK);
				Attribute dueDate = taskAttrMap.get("DueDate");
				if (dueDate != null && dueDate.getValue() != null) {
					userTaskSetup.setDueDate((Date) dueDate.getValue());
				}
				Attribute priority = taskAttrMap.get("Priority");
				if (priority != null && priority.getValue() != null) {
					userTaskSetup.setPriority(ProcessTask.Priority.valueOf((String) priority.getValue()));
				} else {
					userTaskSetup.setPriority(ProcessTask.Priority.MEDIUM);
				}
				Attribute complexity = taskAttrMap.get("Complexity");
				if (complexity != null && complexity.getValue() != null) {
					userTaskSetup.setComplexity(ProcessTask.Complexity.valueOf((String) complexity.getValue()));
				} else {
					userTaskSetup.setComplexity(ProcessTask.Complexity.MEDIUM);
				}
				// A stored assignee id that no longer resolves leaves the assignee null rather
				// than failing the read.
				Attribute asssigneeAttr = taskAttrMap.get("Assignee");
				UserDescriptor assignee = null;
				if (asssigneeAttr != null && asssigneeAttr.getValue() != null) {
					try {
						assignee = userService.getUserDescriptorByUserId((String) asssigneeAttr.getValue());
					} catch (UserNotFoundException e) {
						// The user may have been removed or we may be passing in inconsistent data.
						// If the user corresponding to the assignee has been removed then we would
						// like to allow this scenario to be handled automatically.
					}
				}
				userTaskSetup.setAssignee(assignee);

				// Only detail values that resolved to a Principal are kept; rows whose principal
				// was not found map to a null value and are skipped.
				Set<Principal> candidates = new HashSet<Principal>(0);
				List<AttributeDetail> candidatesDetails = findProcessTaskAttributeDetailsByQuery(PROCESS_FLOW_ELEMENT_SETUP_DETAILS_SQL_SELECT_BY_ATTRIBUTE_NAME, new Object[] { processFlowId, taskId,
						"Candidate" });

				if (candidatesDetails != null) {
					for (AttributeDetail c : candidatesDetails) {
						if (c.getValue() instanceof Principal) {
							candidates.add((Principal) c.getValue());
						}
					}
				}
				userTaskSetup.setCandidates(candidates);
				o = userTaskSetup;
			} else if (activityType == ActivityType.SYSTEM_JOB_EXEC || activityType == ActivityType.SYSTEM_JOB_EXEC_NO_WAIT) {
				// handle process job tasks.
				ProcessJobSetup processJobSetup = new ProcessJobSetup();
				// Stored decoded by addJobForTask, so it is encoded again here.
				Attribute jobUri = taskAttrMap.get("JobUri");
				if (jobUri != null && jobUri.getValue() != null) {
					processJobSetup.setJobUri(UriUtils.encodeUri((String) jobUri.getValue()));
				}
				List<ParameterValue> parameterValues = new ArrayList<ParameterValue>();
				// Reads every detail row of the task and keeps those named with the
				// "_SDDJobParam_" prefix.
				List<AttributeDetail> parmAttrs = findProcessTaskAttributeDetailsByQuery(PROCESS_FLOW_ELEMENT_SETUP_DETAILS_SQL_SELECT_BY_PROCESS_FLOW, new Object[] { processFlowId, taskId });
				for (AttributeDetail attr : parmAttrs) {
					if (attr.getAttributeName().startsWith("_SDDJobParam_")) {
						// Parses the formatted string written by createTaskAttributeDetail back
						// into a ParameterValue.
						ParameterValue pv = JobUtils.getParameterValueFromFormattedString(attr.getValue().toString());
						if ((pv.getType().equals(JobParameter.ParameterType.CHARACTER_MASKED)) && (pv.getValue() != null) && (!pv.getValue().toString().isEmpty())) {
							// Masking replaces any non-empty masked value with "*****"; otherwise
							// the stored ciphertext is decrypted.
							if (maskParameters) {
								pv.setValue("*****");
							} else {
								pv.setValue(encryptor.decrypt(pv.getValue().toString()));
							}
						}
						parameterValues.add(pv);
					}
				}
				processJobSetup.setParameters(parameterValues);
				o = processJobSetup;

			} else if (activityType == ActivityType.SYSTEM_NOTIFICATION) {
				// handle process notification tasks.
				ProcessNotificationSetup processNotificationSetup = new ProcessNotificationSetup();
				// The notification fields map one-to-one from the attributes written by
				// addNotificationInfoForTask.
				processNotificationSetup.setActivityType(ActivityType.SYSTEM_NOTIFICATION);

				Attribute subject = taskAttrMap.get("Subject");
				if (subject != null && subject.getValue() != null) {
					processNotificationSetup.setSubject((String) subject.getValue());
				}

				Attribute message = taskAttrMap.get("Message");
				if (message != null && message.getValue() != null) {
					processNotificationSetup.setMessage((String) message.getValue());
				}

				Attribute messageText = taskAttrMap.get("MessageText");
				if (messageText != null && messageText.getValue() != null) {
					processNotificationSetup.setMessageText((String) messageText.getValue());
				}

				Attribute priority = taskAttrMap.get("MessagePriority");
				if (priority != null && priority.getValue() != null) {
					processNotificationSetup.setMessagePriority(InternalMessage.Priority.valueOf((String) priority.getValue()));
				} else {
					processNotificationSetup.setMessagePriority(InternalMessage.Priority.MEDIUM);
				}

				// Recipients are read from detail rows and filtered to resolved principals, as
				// candidates are.
				Set<Principal> recipients = new HashSet<Principal>(0);
				List<AttributeDetail> principalRecipients = findProcessTaskAttributeDetailsByQuery(PROCESS_FLOW_ELEMENT_SETUP_DETAILS_SQL_SELECT_BY_ATTRIBUTE_NAME, new Object[] { processFlowId, taskId,
						"Recipient" });

				if (principalRecipients != null) {
					for (AttributeDetail c : principalRecipients) {
						if (c.getValue() instanceof Principal) {
							recipients.add((Principal) c.getValue());
						}
					}
				}
				processNotificationSetup.setRecipients(recipients);
				o = processNotificationSetup;
			}
			// Common fields are set on whichever setup was built, so they are not repeated in each
			// branch.
			if (o != null) {
				((ProcessTaskSetup) o).setActivityType(activityType);
				((ProcessTaskSetup) o).setProcessFlowIdentifier(processFlowId);
				((ProcessTaskSetup) o).setTaskId(taskId);
				Attribute name = taskAttrMap.get("Name");
				if (name != null && name.getValue() != null) {
					((ProcessTaskSetup) o).setName((String) name.getValue());
				}
				Attribute desc = taskAttrMap.get("Description");
				if (desc != null && desc.getValue() != null) {
					((ProcessTaskSetup) o).setDescription((String) desc.getValue());
				}

				// The extended attributes come from the "sas:task" type definitions, not from the
				// rows, so rows not defined there are not returned.
				Map<String, AttributeDefinition> attrDefMap = TaskAuditHelper.getExtendedAttributeDefinitions(typeService, "sas:task");
				List<Attribute> attrs = new ArrayList<Attribute>(0);
				// Every defined attribute is present in the result: a stored row is used as is,
				// otherwise an editable attribute with a null value stands in.
				for (String ad : attrDefMap.keySet()) {
					Attribute a = taskAttrMap.get(ad);
					if (a == null) {
						a = new Attribute(ad, null, true);
					}
					attrs.add(a);
				}
				((ProcessTaskSetup) o).setAttributes(attrs);
			}
		}
		return (ProcessTaskSetup) o;
	}

	/**
	 * Resolves a stored principal id into a descriptor; a not-found user or group is logged and
	 * yields null, as does any object type other than "sas:group" or "sas:user".
	 */
	private static Principal toTaskCandidate(String objectType, String principalId) {
		Principal p = null;
		try {
			if (objectType != null && principalId != null) {
				if (objectType.equals("sas:group")) {
					p = groupService.getGroupDescriptorByIdentifier(principalId);
				} else if (objectType.equals("sas:user")) {
					p = userService.getUserDescriptorByUserId(principalId);
				}
			}
		} catch (UserNotFoundException e) {
			log.error("Exception caught", e);
		} catch (GroupNotFoundException e) {
			log.error("Exception caught", e);
		}
		return p;
	}

	/**
	 * Returns an empty list and not null on an empty result, so callers can loop without a null
	 * check.
	 */
	private List<Attribute> findProcessTaskAttributesByQuery(String queryName, Object[] args) {
		try {
			List<Attribute> attributes = jdbcTemplate.query(queryName, args, getProcessTaskAttributeMapper());
			return attributes;
		} catch (EmptyResultDataAccessException e) {
			return new ArrayList<Attribute>(0);
		}
	}

	/**
	 * Loads every element id of the flow and keeps only those that resolve as user tasks; timers,
	 * signals, job tasks and process data rows give null and are dropped.
	 */
	private Set<ProcessTaskSetup> findProcessTaskSetupByQuery(String processFlowId) {
		Set<String> taskIds = findTaskIdsOfProcessFlow(processFlowId);
		Set<ProcessTaskSetup> tasks = new HashSet<ProcessTaskSetup>(0);
		for (String taskId : taskIds) {
			// We are only interested in retrieving user tasks with
			// this query.
			ProcessTaskSetup pt = findTaskByIdentifierFromDb(processFlowId, taskId, ActivityType.USER_TASK, true);
			if (pt != null) {
				tasks.add(pt);
			}
		}
		return tasks;
	}

	/**
	 * Collects object ids into a set, which removes the repeats from having one row per attribute.
	 */
	private Set<String> findTaskIdsOfProcessFlow(String processFlowId) {
		Set<String> taskIds = new HashSet<String>(0);
		try {
			List<String> ids = jdbcTemplate.query(PROCESS_FLOW_ELEMENT_SQL_SELECT_BY_PROCESS_FLOW, new Object[] { processFlowId }, getTaskIdMapper());
			taskIds.addAll(ids);
		} catch (EmptyResultDataAccessException e) {
			// continue, so that we will get back a zero length set
		}
		return taskIds;
	}

	/**
	 * Uses the field when it is set, else a new stateless mapper for this call.
	 */
	private RowMapper<Attribute> getProcessTaskAttributeMapper() {
		RowMapper<Attribute> rval = processTaskAttributeMapper;
		if (processTaskAttributeMapper == null) {
			rval = new ProcessTaskAttributeMapper();
		}
		return rval;
	}

	private RowMapper<AttributeDetail> getProcessTaskAttributeDetailMapper() {
		RowMapper<AttributeDetail> rval = processTaskAttributeDetailMapper;
		if (processTaskAttributeMapper == null) {
			rval = new ProcessTaskAttributeDetailMapper();
		}
		return rval;
	}

	/**
	 * Falls back to a new TaskIdMapper when no mapper field is set.
	 */
	private RowMapper<String> getTaskIdMapper() {
		RowMapper<String> rval = taskIdMapper;
		if (taskIdMapper == null) {
			rval = new TaskIdMapper();
		}
		return rval;
	}

	/**
	 * Falls back to a new TaskSetupAttributeMapper when no mapper field is set.
	 */
	private RowMapper<TaskSetupAttribute> getTaskSetupAttributeMapper() {
		RowMapper<TaskSetupAttribute> rval = taskSetupAttributeMapper;
		if (taskSetupAttributeMapper == null) {
			rval = new TaskSetupAttributeMapper();
		}
		return rval;
	}

	/**
	 * Delegates to toAttribute so the same mapping can be reached statically.
	 */
	static final class ProcessTaskAttributeMapper implements RowMapper<Attribute> {
		public ProcessTaskAttributeMapper() {

		}

		@Override
		public Attribute mapRow(ResultSet rs, int rowNum) throws SQLException {
			return toAttribute(rs);
		}
	}

	/**
	 * Reads only the object id column, which is all
	 * PROCESS_FLOW_ELEMENT_SQL_SELECT_BY_PROCESS_FLOW selects.
	 */
	static final class TaskIdMapper implements RowMapper<String> {
		@Override
		public String mapRow(ResultSet rs, int rowNum) throws SQLException {
			return rs.getString("objectid");
		}
	}

	/**
	 * Maps a setup row with its flow and task ids, which toAttribute omits, so
	 * resetTaskSetupAttributes knows which row to update.
	 */
	static final class TaskSetupAttributeMapper implements RowMapper<TaskSetupAttribute> {
		@Override
		public TaskSetupAttribute mapRow(ResultSet rs, int rowNum) throws SQLException {
			TaskSetupAttribute a = new TaskSetupAttribute();
			a.setTaskId(rs.getString("objectid"));
			a.setProcessFlowId(rs.getString("processflowid"));
			a.setName(rs.getString("attributename"));
			// Type codes match the writers: "B", "D", "L" and "C" pick their column and any other
			// code reads STRINGVALUE.
			String type = rs.getString("attributetype");
			if (type.equals("B")) {
				a.setValue(rs.getBoolean("booleanvalue"));
			} else if (type.equals("D")) {
				a.setValue(DateUtils.getNullSafeDate(rs, "datevalue"));
			} else if (type.equals("L")) {
				a.setValue(rs.getLong("longvalue"));
			} else if (type.equals("C")) {
				// Reads at most the first 32768 characters of the clob.
				a.setValue(rs.getNClob("clobvalue").getSubString(1L, 32768));
			} else {
				// the default type.
				a.setValue(rs.getString("stringvalue"));
			}
			return a;
		}
	}

	/**
	 * Maps one setup row into an editable Attribute by its type code; a clob value is read for at
	 * most 32768 characters.
	 */
	protected static Attribute toAttribute(ResultSet rs) throws SQLException {
		Attribute a = new Attribute();
		a.setEditable(true);
		a.setName(rs.getString("attributename"));
		String type = rs.getString("attributetype");
		if (type.equals("B")) {
			a.setValue(rs.getBoolean("booleanvalue"));
		} else if (type.equals("D")) {
			a.setValue(DateUtils.getNullSafeDate(rs, "datevalue"));
		} else if (type.equals("L")) {
			a.setValue(rs.getLong("longvalue"));
		} else if (type.equals("C")) {
			a.setValue(JdbcUtils.getNullSafeString(rs.getNClob("clobvalue"), 1, 32768));
		} else {
			// the default type.
			a.setValue(rs.getString("stringvalue"));
		}
		return a;
	}

	/**
	 * Delegates to toAttributeDetail so the same mapping can be reached statically.
	 */
	static final class ProcessTaskAttributeDetailMapper implements RowMapper<AttributeDetail> {
		public ProcessTaskAttributeDetailMapper() {

		}

		@Override
		public AttributeDetail mapRow(ResultSet rs, int rowNum) throws SQLException {
			return toAttributeDetail(rs);
		}
	}

	/**
	 * Maps a detail row by its value type; "G" and "U" rows are resolved into principals through
	 * toTaskCandidate, and a null type leaves the value unset.
	 */
	protected static AttributeDetail toAttributeDetail(ResultSet rs) throws SQLException {
		AttributeDetail ad = new AttributeDetail();
		ad.setAttributeName(rs.getString("attributename"));
		ad.setIdentifier(rs.getString("id"));
		ad.setTaskId(rs.getString("objectid"));
		ad.setProcessFlowId(rs.getString("processflowid"));
		String type = rs.getString("valuetype");
		if (type != null) {
			if (type.equals("B")) {
				ad.setValue(rs.getBoolean("booleanvalue"));
			} else if (type.equals("D")) {
				ad.setValue(DateUtils.getNullSafeDate(rs, "datevalue"));
			} else if (type.equals("L")) {
				ad.setValue(rs.getLong("longvalue"));
			} else if (type.equals("C")) {
				// Reads the whole clob, unlike the setup-row mappers which stop at 32768
				// characters; a null clob leaves the value unset.
				NClob nclob = rs.getNClob("clobvalue");
				if (nclob != null) {
					ad.setValue(nclob.getSubString(1L, (int) nclob.length()));
				}
			} else {

				String val = rs.getString("stringvalue");

				if (val != null) {
					// For example a "U" row holding "u1" becomes the user descriptor for "u1", or
					// null when that user is not found.
					if (type.equals("G")) {
						ad.setValue(toTaskCandidate("sas:group", val));
					} else if (type.equals("U")) {
						ad.setValue(toTaskCandidate("sas:user", val));
					} else {
						// the default type.
						ad.setValue(rs.getString("stringvalue"));
					}
				}
			}
		}
		return ad;
	}

	/**
	 * Sets the password and salt on the injected encryptor; later encrypt and decrypt calls use
	 * them, so stored masked values only decrypt with the same settings.
	 */
	@Required
	public void setEncryptor(Encryptor encryptor) {
		this.encryptor = encryptor;
		this.encryptor.setPassword("ENCRYPTOR_PASSWORD_PLACEHOLDER".toCharArray());
		this.encryptor.setSalt("ENCRYPTOR_SALT_PLACEHOLDER".getBytes());
	}

	/**
	 * Process data rows use the flow id as their object id, hence the flow id is passed twice.
	 */
	@Override
	public void deleteProcessDataSetup(String processFlowId) throws ProcessTaskSetupNotFoundException {
		deleteTaskSetup(processFlowId, processFlowId);
	}

	/**
	 * Stores each variable as an attribute of the object whose id is the flow id, with type
	 * "ProcessData"; existing rows are updated and new ones inserted.
	 */
	@Override
	public void updateProcessDataSetup(String processFlowId, Set<ProcessVariable> vars) {
		Assert.hasText(processFlowId, " Process flow id is required for saving process data setup");
		String objectId = processFlowId;
		final String objectType = "ProcessData";
		if (vars != null) {
			for (ProcessVariable pv : vars) {
				// The existence test ignores the object type, so a variable whose identifier
				// matches a row of that object under another type is updated, not inserted.
				if (existsProcessFlowTaskAttribute(processFlowId, objectId, pv.getIdentifier())) {
					updateTaskAttribute(processFlowId, objectId, pv.getIdentifier(), pv.getValue());
				} else {
					createTaskAttribute(processFlowId, objectType, objectId, pv.getIdentifier(), pv.getValue());
				}
			}
		}
	}

	/**
	 * Returns variable identifier to value; variables are read back with the types their rows were
	 * stored with.
	 */
	@Override
	public Map<String, Serializable> findProcessDataSetup(String processFlowId) {
		String objectId = processFlowId;
		String objectType = "ProcessData";
		List<Attribute> attributes = findProcessTaskAttributesByQuery(PROCESS_FLOW_ELEMENT_SETUP_SQL_SELECT_BY_PROCESS_FLOW_AND_ELEMENT, new Object[] { processFlowId, objectId, objectType });
		Map<String, Serializable> rval = new HashMap<String, Serializable>(attributes.size());
		for (Attribute a : attributes) {
			rval.put(a.getName(), a.getValue());
		}
		return rval;
	}

	/**
	 * Inserts without checking for existing rows, then returns the process data as read from the
	 * table.
	 */
	@Override
	public Map<String, Serializable> createProcessDataSetup(String processFlowId, Set<ProcessVariable> vars) {
		Assert.hasText(processFlowId, " Process flow id is required for saving process data setup");
		if (vars != null) {
			String objectId = processFlowId;
			final String objectType = "ProcessData";
			for (ProcessVariable pv : vars) {
				createTaskAttribute(processFlowId, objectType, objectId, pv.getIdentifier(), pv.getValue());
			}
		}
		// Read back the process data details from the DB and return that
		Map<String, Serializable> ret = findProcessDataSetup(processFlowId);
		return ret;
	}

	/**
	 * Locations are added before removal, so a location in both collections ends up removed once.
	 */
	@Override
	public void updateSignalCatchEventSetup(String processFlowId, String elementId, Collection<String> locationsToAdd, Collection<String> locationsToRemove) {
		Assert.hasText(processFlowId, " Process flow id is required for saving signal setup");
		Assert.hasText(elementId, " Signal event id is required for saving setup details");
		if (locationsToAdd != null && locationsToAdd.size() > 0) {
			for (String location : locationsToAdd) {
				createTaskAttributeDetail(processFlowId, elementId, "Location", location);
			}
		}
		if (locationsToRemove != null && locationsToRemove.size() > 0) {
			for (String location : locationsToRemove) {
				deleteTaskAttributeDetail(processFlowId, elementId, "Location", location);
			}
		}
	}

	/**
	 * Returns null when no Name value was read, which also covers an element with no rows at all.
	 */
	@Override
	public IntermediateSignalCatchEventSetup findSignalCatchEventSetup(String processFlowId, String eventId) {
		Assert.hasText(processFlowId, " Process flow id is required for getting signal event setup");
		Assert.hasText(eventId, " Event id is required for getting signal event setup");
		IntermediateSignalCatchEventSetup signalSetup = toSignalEventSetup(eventId, processFlowId);
		setSignalEventSetupAttrsFromDb(processFlowId, signalSetup);
		IntermediateSignalCatchEventSetup rval = null;
		// A setup saved with a null name is stored with no value and so also reads back as null
		// here.
		if (signalSetup.getName() != null) {
			rval = signalSetup;
		}
		return rval;
	}

	/**
	 * Name, Description and Signal Name are inserted even when null; locations go to the details
	 * table, one row each.
	 */
	@Override
	public void createSignalCatchEventSetup(final String processFlowId, IntermediateSignalCatchEventSetup signalSetup) {
		Assert.hasText(processFlowId, " Process flow id is required for saving signal event setup");
		Assert.notNull(signalSetup, " Timer details are required for saving signal event setup");
		Assert.hasText(signalSetup.getElementId(), " Timer event id is required for saving signal event setup");
		String eventId = signalSetup.getElementId();
		final String type = signalSetup.getActivityType().name();
		final String locationsName = "Location";
		// The object type comes from the setup's own activity type, so it must be
		// INTERMEDIATE_CATCH_SIGNAL_EVENT for findSignalCatchEventSetup to read these rows back.
		createTaskAttribute(processFlowId, type, eventId, "Name", signalSetup.getName());
		createTaskAttribute(processFlowId, type, eventId, "Description", signalSetup.getDescription());

		createTaskAttribute(processFlowId, type, eventId, "Signal Name", signalSetup.getSignalName());

		Set<String> locations = signalSetup.getLocations();
		if (locations != null) {
			for (String l : locations) {
				createTaskAttributeDetail(processFlowId, eventId, locationsName, l);
			}
		}

	}

	/**
	 * Returns null when no Name value was read.
	 */
	@Override
	public IntermediateTimerCatchEventSetup findTimerCatchEventSetup(String processFlowId, String eventId) {
		Assert.hasText(processFlowId, " Process flow id is required for getting timer event setup");
		Assert.hasText(eventId, " Event id is required for getting timer event setup");
		IntermediateTimerCatchEventSetup timerSetup = toTimerEventSetup(eventId, processFlowId);
		setTimerEventSetupAttrsFromDb(processFlowId, timerSetup);
		IntermediateTimerCatchEventSetup rval = null;
		if (timerSetup.getName() != null) {
			rval = timerSetup;
		}
		return rval;
	}

	/**
	 * The timer value is stored under "Duration" or "Date" by timer type; with neither set, no
	 * timer value row is written.
	 */
	@Override
	public void createTimerCatchEventSetup(final String processFlowId, IntermediateTimerCatchEventSetup timerEventSetup) {
		Assert.hasText(processFlowId, " Process flow id is required for saving timer event setup");
		Assert.notNull(timerEventSetup, " Timer details are required for saving timer event setup");
		Assert.hasText(timerEventSetup.getElementId(), " Timer event id is required for saving timer event setup");
		String eventId = timerEventSetup.getElementId();
		final String type = timerEventSetup.getActivityType().name();
		createTaskAttribute(processFlowId, type, eventId, "Name", timerEventSetup.getName());
		createTaskAttribute(processFlowId, type, eventId, "Description", timerEventSetup.getDescription());
		// createTaskAttribute types the value by class, so a Date is stored as "D" and any other
		// value as "S".
		if (timerEventSetup.getTimerType() == TimerType.DURATION) {
			createTaskAttribute(processFlowId, type, eventId, "Duration", timerEventSetup.getTimerValue());
		} else if (timerEventSetup.getTimerType() == TimerType.DATE) {
			createTaskAttribute(processFlowId, type, eventId, "Date", timerEventSetup.getTimerValue());
		}
		createTaskAttribute(processFlowId, type, eventId, "Variable Name", timerEventSetup.getVariableName());
	}

	/**
	 * Only rewrites the timer value attribute, and only when the event can be found and a timer
	 * type is set; name, description and variable name are not changed.
	 */
	@Override
	public void updateTimerCatchEventSetup(final String processFlowId, IntermediateTimerCatchEventSetup timerEventSetup) {
		Assert.hasText(processFlowId, " Process flow id is required for saving timer event setup");
		Assert.notNull(timerEventSetup, " Timer details are required for saving timer event setup");
		Assert.hasText(timerEventSetup.getElementId(), " Timer event id is required for saving timer event setup");
		String elementId = timerEventSetup.getElementId();
		final String type = timerEventSetup.getActivityType().name();
		String name = null;
		if (timerEventSetup.getTimerType() == TimerType.DURATION) {
			name = "Duration";
		} else if (timerEventSetup.getTimerType() == TimerType.DATE) {
			name = "Date";
		}
		// Existence is judged by findTimerCatchEventSetup, which needs a stored Name value.
		IntermediateTimerCatchEventSetup existing = findTimerCatchEventSetup(processFlowId, elementId);
		if (existing != null && name != null) {
			Set<Attribute> attrsToUpdate = new HashSet<Attribute>();
			attrsToUpdate.add(new Attribute(name, timerEventSetup.getTimerValue()));
			updateOrCreateTaskSetupAttributes(processFlowId, type, elementId, attrsToUpdate);
		}
	}

	/**
	 * Loads each distinct timer element id of the flow and keeps the setups that have a Name.
	 */
	@Override
	public Set<IntermediateTimerCatchEventSetup> findTimerCatchEventSetupByProcessFlow(String processFlowId) {
		Assert.hasText(processFlowId, " Process flow id is required for getting timer event setup by process flow");
		String objType = ActivityType.INTERMEDIATE_CATCH_TIMER_EVENT.name();
		// Filtering by object type keeps other element kinds out of the id list.
		List<String> eventIds = jdbcTemplate.queryForList(PROCESS_FLOW_ELEMENT_ID_SQL_SELECT_BY_PROCESS_FLOW_AND_TYPE, new Object[] { processFlowId, objType }, String.class);
		Set<IntermediateTimerCatchEventSetup> rval = new HashSet<IntermediateTimerCatchEventSetup>(0);
		if (eventIds != null && eventIds.size() > 0) {
			for (String eventId : eventIds) {
				IntermediateTimerCatchEventSetup setup = findTimerCatchEventSetup(processFlowId, eventId);
				if (setup != null) {
					rval.add(setup);
				}
			}
		}
		return rval;
	}

	/**
	 * Same as the timer version, for signal catch events.
	 */
	@Override
	public Set<IntermediateSignalCatchEventSetup> findSignalCatchEventSetupByProcessFlow(String processFlowId) {
		Assert.hasText(processFlowId, " Process flow id is required for getting signal event setup by process flow");
		String objType = ActivityType.INTERMEDIATE_CATCH_SIGNAL_EVENT.name();
		List<String> eventIds = jdbcTemplate.queryForList(PROCESS_FLOW_ELEMENT_ID_SQL_SELECT_BY_PROCESS_FLOW_AND_TYPE, new Object[] { processFlowId, objType }, String.class);
		Set<IntermediateSignalCatchEventSetup> rval = new HashSet<IntermediateSignalCatchEventSetup>(0);
		if (eventIds != null && eventIds.size() > 0) {
			for (String eventId : eventIds) {
				IntermediateSignalCatchEventSetup setup = findSignalCatchEventSetup(processFlowId, eventId);
				if (setup != null) {
					rval.add(setup);
				}
			}
		}
		return rval;
	}
}
