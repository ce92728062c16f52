/*
 * Runtime element for a signal event. Besides the Element state set by the constructor, it holds a
 * signal name and a set of location strings. Both are filled only through setters, so each stays
 * null until set. toString includes the type and the locations but not the signal name, and prints
 * "null" when no flow is attached.
 */
package com.ralnoro.hls.work.processflow;

import java.util.Date;
import java.util.Set;

public class SignalEvent extends Element {

	private static final long serialVersionUID = 1L;

	private String signalName;
	private Set<String> locations;
	
	public SignalEvent(String identifier, String elementId, String name, String description, ElementType activityType,
			ProcessFlowDescriptor.FlowStatus status, ProcessFlowDescriptor processFlow, Date created) {
		super(identifier, elementId, name, description, activityType, status, processFlow, created);
	}

	public String getSignalName() {
		return signalName;
	}

	public void setSignalName(String signalName) {
		this.signalName = signalName;
	}

	public Set<String> getLocations() {
		return locations;
	}

	public void setLocations(Set<String> locations) {
		this.locations = locations;
	}

	@Override
	public String toString() {
		return "SignalEvent [id=" + this.getElementId() 
			+ ", name=" + this.getName() 
			+ ", processFlow=" + (this.getProcessFlow() != null ? this.getProcessFlow().getName()  : "null")
			+ ", type=" + this.getType() 
			+ ", locations=" + this.locations
			+ "]";
	}
}
