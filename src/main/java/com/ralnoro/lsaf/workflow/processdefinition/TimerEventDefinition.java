/*
 * Defines a timer event element from a TimerType and a timer value, and is tagged with the
 * IntermediateEventDefinition marker. Both timer fields are fixed in the constructor and only
 * readable afterwards. equals and hashCode defer to FlowElementDefinition, so two definitions that
 * differ only in their timer settings compare as equal. toString combines the timer fields with
 * the element id, name and type read from the parent.
 */
package com.ralnoro.lsaf.workflow.processdefinition;

import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.processflow.setup.TimerEventSetup;

import java.io.Serializable;

/**
 * The definition of a timer event.
 *
 */
public class TimerEventDefinition extends FlowElementDefinition implements IntermediateEventDefinition {
	private static final long serialVersionUID = -8290392538358292201L;
	/**
	 * Stored only as Serializable, so callers must cast it to the type that matches timerType.
	 */
	private Serializable timerValue;
	private TimerEventSetup.TimerType timerType;

	public TimerEventDefinition(String elementId, String name, String description, Element.ElementType type, String parentId, TimerEventSetup.TimerType timerType, Serializable timerValue) {
		super(elementId, name, description, type, parentId);
		this.timerType = timerType;
		this.timerValue = timerValue;
	}

	public TimerEventSetup.TimerType getTimerType() {
		return timerType;
	}

	/**
	 * Getter for the value of the timer. Type depends on the timerType.
	 * @return the value of the timer
	 */
	public Serializable getTimerValue() {
		return timerValue;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * The timer type and value take no part in equality; only the parent's fields count.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public String toString() {
		// Leaves out the description and parentId that the parent also holds.
		return "TimerEventDefinition [id="+getElementId()+", name="+getName()+", timerType=" + timerType + ", timerValue=" + timerValue +", getType()="+getType()+"]";
	}
}
