package com.ralnoro.lsaf.svcs.work.processflow.client;

import java.util.Set;

/**
 * The setup of a signal catch event of a process flow: the signal and the locations it is sent from.
 */
public class IntermediateSignalCatchEventSetup extends FlowElementSetup {

	private static final long serialVersionUID = 1L;

	private String signalName;
	private Set<String> locations;

	public IntermediateSignalCatchEventSetup() {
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
