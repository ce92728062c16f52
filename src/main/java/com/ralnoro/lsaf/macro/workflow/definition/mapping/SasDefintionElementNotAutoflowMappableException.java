/*
 * Builds a failure-coded result exception for an element whose type cannot be autoflow mapped. The
 * message names the element id and type, the requested autoflow type, and the element types that
 * can be mapped for it, joined by SasUtils.
 */
package com.ralnoro.lsaf.macro.workflow.definition.mapping;

import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.workflow.AutoFlowType;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.processdefinition.FlowElementDefinition;

import java.util.Set;

/**
 * 
 * An exception thrown when a user has specified a
 * process definition element id, which does not support autoflow
 * mapping
 * 
 */
public class SasDefintionElementNotAutoflowMappableException extends ResultException {

	private static final long serialVersionUID = 1L;
	
	public SasDefintionElementNotAutoflowMappableException(FlowElementDefinition element, AutoFlowType autoflowType, Set<Element.ElementType> mappableTypes)
	{
		// The message comes from a static helper because the super call must be the first
		// statement, so no instance code can run before it.
		super(Result.FAILURE_CODE, doGetMessage(element, autoflowType, mappableTypes));
	}

	
	private static String doGetMessage(FlowElementDefinition element, AutoFlowType autoflowType, Set<Element.ElementType> mappableTypes){
		StringBuffer buf = new StringBuffer("Specified element ");
		buf.append(element.getElementId());
		buf.append(" of type ");
		buf.append(element.getType());
		buf.append(" does not support autoflow mapping.");
		buf.append(" Valid types for ").append(autoflowType).append(" autoflow mapping: ");
		// The helper passes the key set of the metadata map for the autoflow type, so this lists
		// every element type that has mapping metadata.
		buf.append(SasUtils.toSasCommaDelimitedString(mappableTypes));
		return buf.toString();
	}
}
