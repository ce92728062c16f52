package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;

/**
 * A validation message for a BPMN 2.0 model file.
 */
public final class ValidationMessage implements Serializable {

    private static final long serialVersionUID = -359166899175880111L;

    /**
     * The class is final, so these fields change only through this constructor and the setters.
     */
    private String problem;
    private String activityId;
    private String activityName;
    /**
     * Both numbers stay 0 when the no-argument constructor is used.
     */
    private int xmlColNumber;
    private int xmlLineNumber;
    /**
     * Distinguishes warnings from other problems and defaults to false.
     */
    private boolean warning;


    /**
     * Default constructor
     */
    public ValidationMessage() {

    }

    /**
     * Constructor for validation message.
     *
     * @param problem problem text
     * @param activityId activity Id (can be null)
     * @param activityName activity name (can be null)
     * @param warning warning flag
     * @param xmlColNumber column number
     * @param xmlLineNumber line number
     */
    public ValidationMessage(String problem, String activityId, String activityName, boolean warning, int xmlColNumber, int xmlLineNumber) {
        // Note the parameter order: warning comes before column, and column before line, so two
        // ints are easy to swap.
        this.problem = problem;
        this.activityId = activityId;
        this.activityName = activityName;
        this.xmlColNumber = xmlColNumber;
        this.xmlLineNumber = xmlLineNumber;
        setWarning(warning);
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getXmlColNumber() {
        return xmlColNumber;
    }

    public void setXmlColNumber(int xmlColNumber) {
        this.xmlColNumber = xmlColNumber;
    }

    public int getXmlLineNumber() {
        return xmlLineNumber;
    }

    public void setXmlLineNumber(int xmlLineNumber) {
        this.xmlLineNumber = xmlLineNumber;
    }

    public boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }
}
