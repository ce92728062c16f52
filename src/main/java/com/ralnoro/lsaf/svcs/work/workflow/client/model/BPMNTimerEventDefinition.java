/*
 * Holds the timer a timer catch event waits for: the raw timer value as a string and the TimerType
 * that says whether it is read as a date or a duration. Nothing is parsed here.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client.model;

import com.ralnoro.lsaf.svcs.work.workflow.client.TimerType;

/**
 * The timer a timer catch event waits for.
 */
public class BPMNTimerEventDefinition implements BPMNEventDefinition {

	private static final long serialVersionUID = 1L;

	private TimerType timerType;
	private String timerValue;

	public BPMNTimerEventDefinition() {
	}

	public TimerType getTimerType() {
		return timerType;
	}

	public void setTimerType(TimerType timerType) {
		this.timerType = timerType;
	}

	public String getTimerValue() {
		return timerValue;
	}

	public void setTimerValue(String timerValue) {
		this.timerValue = timerValue;
	}
}
