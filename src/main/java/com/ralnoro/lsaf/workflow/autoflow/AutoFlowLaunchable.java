/*
 * Read-only contract exposing a name, an identifier, attribute values, an AutoFlowType and an
 * enabled check, on top of whatever Identifiable requires.
 */
package com.ralnoro.lsaf.workflow.autoflow;

import com.ralnoro.lsaf.clinical.common.AttributeValue;
import com.ralnoro.lsaf.core.Identifiable;
import com.ralnoro.lsaf.workflow.AutoFlowType;

import java.util.List;

public interface AutoFlowLaunchable extends Identifiable {
	String getName();
	String getIdentifier();
	List<AttributeValue> getAttributes();
	AutoFlowType getAutoFlowType();
	boolean autoFlowEnabled();
}
