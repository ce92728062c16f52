/*
 * Event definition for a timer. The constructor fixes the timer type, DATE or DURATION, and a
 * variable name, while the timer value is set separately. The timer value can be any Serializable.
 */
package com.ralnoro.hls.work.processflow;

import java.io.Serializable;

public class TimerEventDefinition extends EventDefinition {
	private static final long serialVersionUID = 1L;

	/**
	 * Nothing here checks its concrete type against timerType, and it stays null until
	 * setTimerValue is called.
	 */
	private Serializable timerValue; 
	private TimerType timerType; 
	private String variableName;


	public enum TimerType {
		DATE,
		DURATION
	}


	public TimerEventDefinition(String name, String description, String elementId, Element.ElementType type, 
			String processFlowIdentifier, long revision, TimerType timerType, String variableName) {

		super(name, description, elementId, type, processFlowIdentifier,revision);
		this.timerType = timerType;
		this.variableName = variableName;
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

	public TimerType getTimerType() {
		return timerType;
	}
}
