/*
 * Event definition for a signal. The constructor fixes the signal name, while the location set is
 * assigned only through setLocations, so it stays null until that is called.
 */
package com.ralnoro.hls.work.processflow;

import java.util.Set;

public class SignalEventDefinition extends EventDefinition {
	
	private Set<String> locations;
	private String signalName;  
	
	private static final long serialVersionUID = -2816381135420654613L;

	public SignalEventDefinition(String name, String description, String elementId, Element.ElementType type, String processFlowIdentifier, long revision, String signalName) {
		super(name, description, elementId, type, processFlowIdentifier, revision);
		this.signalName = signalName;
	}

	public Set<String> getLocations() {
		return locations;
	}

	public void setLocations(Set<String> locations) {
		this.locations = locations;
	}
 
	public String getSignalName() {
		return signalName;
	}
}
