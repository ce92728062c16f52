/*
 * Extends a process flow element with the name of the signal it waits on and a set of location
 * strings, and keeps the id-based equality it inherits from ProcessFlowElement.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.util.Set;

/**
 * A signal catch event that a process flow waits on.
 */
public class ProcessSignalEvent extends ProcessFlowElement {

	private static final long serialVersionUID = 1L;

	private String signalName;
	private Set<String> locations;

	public ProcessSignalEvent() {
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
}
