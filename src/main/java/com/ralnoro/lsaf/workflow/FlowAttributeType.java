/*
 * Value kinds a flow attribute can take; AttributeMapping initializes its type field to TEXT.
 */
package com.ralnoro.lsaf.workflow;

public enum FlowAttributeType {
	USER, PRINCIPAL, FILE, FOLDER, DATE, TEXT, NUMERIC, BOOLEAN
}
