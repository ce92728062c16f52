/*
 * Turns one user task into the list of named properties built up in a SasObjectProperties. Each
 * property is tagged with the task id, an attribute type name and an editable or read-only,
 * required or optional kind. The common task fields are added first, then the fields specific to
 * user tasks. Last come the task's extended attributes, whose names and types are looked up on the
 * task's type definition. The properties are added in a fixed order, and getProperties returns
 * whatever the builder has gathered.
 */
package com.ralnoro.lsaf.macro.workflow.task;

import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.core.type.AttributeDefinition;
import com.ralnoro.lsaf.core.type.Type;
import com.ralnoro.lsaf.macro.common.SasObjectProperties;
import com.ralnoro.lsaf.macro.common.SasObjectProperty;
import com.ralnoro.lsaf.macro.common.utils.PropertyUtils;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.workflow.task.UserTask;

import java.util.List;

public class UserTaskHelper {

	public static List<SasObjectProperty> toSasObjectProperties(UserTask task) {

		// The three attribute type names are taken once from the enum and reused as the type label
		// for every property.
		String STRING = AttributeDefinition.AttributeType.STRING.name();
		String DATE = AttributeDefinition.AttributeType.DATE.name();
		String LONG = AttributeDefinition.AttributeType.LONG.name();
		// The task id is passed as the first argument of every add call, so each property is keyed
		// to this task.
		String tId = task.getId();

		SasObjectProperties p = new SasObjectProperties();
		p.addReadonlyRequiredProperty(tId, "type", STRING, task.getType());
		p.addReadonlyRequiredProperty(tId, "elementId", STRING,
				task.getElementId());
		p.addEditableRequiredProperty(tId, "name", STRING, task.getName());
		p.addEditableProperty(tId, "description", STRING,
				task.getDescription());
		p.addReadonlyRequiredProperty(tId, "created", DATE,
				SasUtils.toSasString(task.getCreated()));
		p.addReadonlyRequiredProperty(tId, "processFlowId", STRING,
				task.getProcessFlowId());
		p.addReadonlyRequiredProperty(tId, "processFlowStatus", STRING,
				task.getFlowStatus());
		p.addReadonlyProperty(tId, "dateStarted", DATE,
				SasUtils.toSasString(task.getStarted()));
		p.addReadonlyRequiredProperty(tId, "status", STRING,
				task.getTaskStatus());

		// User Task properties
		p.addEditableRequiredProperty(tId, "complexity", STRING,
				SasUtils.toSasString(task.getComplexity()));
		p.addEditableRequiredProperty(tId, "priority", STRING,
				SasUtils.toSasString(task.getPriority()));
		p.addEditableProperty(tId, "assigneeID", STRING,
				SasUtils.toSasString(task.getAssignee()));
		p.addReadonlyProperty(tId, "dateAssigned", DATE,
				SasUtils.toSasString(task.getAssigned()));
		// The due date goes through toSasDatetimeFormat, while the other dates here use
		// toSasString.
		p.addEditableProperty(tId, "dueDate", DATE,
				SasUtils.toSasDatetimeFormat(task.getDueDate()));
		// Actual hours are labelled LONG and passed as a string from toSasString.
		p.addEditableProperty(tId, "actualHours", LONG,
				SasUtils.toSasString(task.getActualHours()));

		// User Task Extended attributes
		List<Attribute> attributes = task.getAttributes();
		// The type is looked up only when there are extended attributes, so tasks without any skip
		// that lookup.
		if (attributes.size() > 0) {
			Type type = PropertyUtils.getTypeById(task.getTypeId());
			for (Attribute attribute : attributes) {
				// Each attribute's display name and attribute type come from the definition that
				// matches its id on the task's type, while its value comes from the attribute
				// itself.
				AttributeDefinition aDef = type
						.getAttributeDefinitionById(attribute.getId());
				p.addExtendedAttribute(tId, attribute.getId(), aDef.getName(),
						aDef.getAttributeType().name(),
						SasUtils.toSasString(attribute.getValue()));
			}
		}

		// The result holds every property added above, in the order the add calls ran.
		return p.getProperties();
	}
}
