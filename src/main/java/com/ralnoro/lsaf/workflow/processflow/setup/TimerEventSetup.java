package com.ralnoro.lsaf.workflow.processflow.setup;

import com.ralnoro.lsaf.workflow.element.Element;

import java.io.Serializable;

/**
 * Specific event setup which has a value. Represented by a timer type used to set the supplied value
 * @see ElementSetup
 */
public class TimerEventSetup extends EventSetup
{
    private static final long serialVersionUID = 6432023446300390169L;

    public static enum TimerType
    {
        DATE, DURATION
    }

    /**
     * Null until setTimerValue is called. Nothing here checks that the value suits timerType.
     */
    private Serializable timerValue;
    /**
     * Set only by the constructor. Like timerValue, it plays no part in equality, so setups
     * differing only in timer settings are equal.
     */
    private TimerType timerType;

    /**
     * Constructor
     * @param name
     * @param description
     * @param elementId
     * @param type
     * @param processFlowId
     * @param timerType
     */
    public TimerEventSetup(String name, String description, String elementId, Element.ElementType type, String processFlowId, TimerType timerType)
    {
        super(name, description, elementId, type, processFlowId);
        this.timerType = timerType;
    }

    /**
     * @return the timerValue
     */
    public Serializable getTimerValue()
    {
        return timerValue;
    }

    /**
     * @param timerValue the timerValue to set
     */
    public void setTimerValue(Serializable timerValue)
    {
        this.timerValue = timerValue;
    }

    /**
     * Returns the timer type
     * @return timer type
     */
    public TimerType getTimerType()
    {
        return this.timerType;
    }

}
