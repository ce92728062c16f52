/*
 * Abstract layer between ElementDefinition and the event definitions; it adds no state and passes
 * every constructor argument straight to the superclass.
 */
package com.ralnoro.hls.work.processflow;

public abstract class EventDefinition extends ElementDefinition {
	
	private static final long serialVersionUID = 1L;

	public EventDefinition(String name, String description, String elementId, Element.ElementType type, String processFlowIdentifier, long revision) {
		super(name, description, elementId, type, processFlowIdentifier, revision);
	}
}
