package com.ralnoro.lsaf.svcs.work.workflow.client;

/**
 * An event gateway that has completed, with the event that triggered it.
 */
public class CompletedEventGateway extends CompletedEvent {

	private static final long serialVersionUID = 1L;

	private CompletedEvent triggeredEvent;

	public CompletedEventGateway() {
		super();
	}

	public CompletedEvent getTriggeredEvent() {
		return triggeredEvent;
	}

	public void setTriggeredEvent(CompletedEvent triggeredEvent) {
		this.triggeredEvent = triggeredEvent;
	}
}
