/*
 * Represents an active signal event element: it passes the common element data and flow status to
 * Element and keeps the registered signal name and a set of locations.
 */
package com.ralnoro.lsaf.workflow.element;

import com.ralnoro.lsaf.workflow.processflow.ProcessFlowDescriptor;

import java.util.Date;
import java.util.Set;

public class SignalEvent extends Element {
	private static final long serialVersionUID = 6916129280785902616L;
	/**
	 * Name of the signal registered by this event
	 */
	private String signalName;
	/**
	 * The caller's Set is stored and returned as the same object, so changes made through either
	 * side are seen by both.
	 */
	private Set<String> locations;
	
	public SignalEvent(String typeId, String id, String elementId, String name, String description, Element.ElementType type,
			ProcessFlowDescriptor.FlowStatus flowStatus, String processFlowId, Date created, String signalName, Set<String> locations) {
		super(typeId, id, elementId, name, description, type, flowStatus, processFlowId, created);
		this.signalName = signalName;
		this.locations = locations;
	}

	public String getSignalName() {
		return signalName;
	}
	
	public Set<String> getLocations() {
		return locations;
	}

}
