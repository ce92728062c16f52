package com.ralnoro.lsaf.workflow.processflow.setup;

import com.ralnoro.lsaf.workflow.element.Element;
import java.util.Set;

/**
 * Setup of a signal event: the signal it waits for and the locations a signal must come from.
 */
public class SignalEventSetup extends EventSetup {

	private static final long serialVersionUID = 2215778572602403960L;

	private final String signalName;
	private Set<String> locations;

	public SignalEventSetup(String name, String description, String elementId, Element.ElementType type, String processFlowId, String signalName, Set<String> locations) {
		super(name, description, elementId, type, processFlowId);
		this.signalName = signalName;
		this.locations = locations;
	}

	public String getSignalName() {
		return signalName;
	}

	public Set<String> getLocations() {
		return locations;
	}

	public void setLocations(Set<String> locations) {
		this.locations = locations;
	}
}
