package com.ralnoro.lsaf.svcs.core.type.server;

import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;

/**
 * Formats the value of an attribute of a type for an audit record, where a service shows some attributes
 * other than by their toString form.
 */
public interface TypeAttributeFormatter {

	/**
	 * @param ad the definition of the attribute
	 * @param value the value, not null
	 * @return the value as the audit record shows it
	 */
	String format(AttributeDefinition ad, Object value);
}
