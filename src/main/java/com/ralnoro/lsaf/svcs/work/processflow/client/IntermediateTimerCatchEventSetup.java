/*
 * Mutable bean, extending FlowElementSetup, that holds the timer type, timer value and variable
 * name of a timer catch event.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.work.workflow.client.TimerType;
import java.io.Serializable;

/**
 * The setup of a timer catch event of a process flow.
 */
public class IntermediateTimerCatchEventSetup extends FlowElementSetup {

	private static final long serialVersionUID = 1L;

	private TimerType timerType;
	/**
	 * Typed only as Serializable; nothing in this class ties its content to the timer type, since
	 * both are set independently.
	 */
	private Serializable timerValue;
	private String variableName;

	public IntermediateTimerCatchEventSetup() {
	}

	public TimerType getTimerType() {
		return timerType;
	}

	public void setTimerType(TimerType timerType) {
		this.timerType = timerType;
	}

	public Serializable getTimerValue() {
		return timerValue;
	}

	public void setTimerValue(Serializable timerValue) {
		this.timerValue = timerValue;
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}
}
