/*
 * Describes a timer event in a flow, holding the timer type, a fixed timer value, a variable name
 * and expression, and an isExpression flag. Equality and hashing go straight to
 * FlowElementDefinition, so none of the timer fields take part in them.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;

public class TimerEventDefinition extends FlowElementDefinition implements IntermediateEventDefinition {

    private static final long serialVersionUID = 1L;

    private Serializable timerValue;

    /**
     * No code here ties this flag to the other fields; setting it neither clears timerValue nor
     * the variable fields.
     */
    private boolean isExpression;
    private String variableName;
    private String variableExpression;
    private TimerType timerType;

    public boolean isExpression() {
        return isExpression;
    }

    /**
     * Paired with isExpression, this setter forms a JavaBeans boolean property named expression.
     */
    public void setExpression(boolean isExpression) {
        this.isExpression = isExpression;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String name) {
        this.variableName = name;
    }

    public String getVariableExpression() {
        return variableExpression;
    }

    public void setVariableExpression(String expression) {
        this.variableExpression = expression;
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

    /**
     * With plain super calls, two timers are equal whenever the parent judges them equal, even if
     * their timer values or types differ.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

}
