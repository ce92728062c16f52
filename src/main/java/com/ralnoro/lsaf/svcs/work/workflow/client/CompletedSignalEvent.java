/*
 * A completed signal catch event that adds the caught signal's name and a signaledBy string to
 * what CompletedEvent holds. Both start null until set.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

/**
 * A signal catch event that has completed.
 */
public class CompletedSignalEvent extends CompletedEvent {

	private static final long serialVersionUID = 1L;

	private String signalName;
	private String signaledBy;

	public CompletedSignalEvent() {
		super();
	}

	public String getSignalName() {
		return signalName;
	}

	public void setSignalName(String signalName) {
		this.signalName = signalName;
	}

	public String getSignaledBy() {
		return signaledBy;
	}

	public void setSignaledBy(String signaledBy) {
		this.signaledBy = signaledBy;
	}
}
