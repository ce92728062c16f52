package com.ralnoro.lsaf.workflow.processflow.setup;

import com.ralnoro.lsaf.workflow.element.Element;

/**
 * Setup of an event a process flow waits for.
 */
public abstract class EventSetup extends ElementSetup {

	private static final long serialVersionUID = -975838271594644519L;

	public EventSetup(String name, String description, String elementId, Element.ElementType type, String processFlowId) {
		super(name, description, elementId, type, processFlowId);
	}
}
