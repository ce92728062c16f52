/*
 * Holds the outcome of one validation run: who ran it, when, and its messages in three lists by
 * severity, all set through the constructor.
 */
package com.ralnoro.lsaf.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ValidationResult implements Serializable {

    private static final long serialVersionUID = -9079219427594486855L;

    private String runBy;
    private Date runDate;

    /**
     * The constructor replaces these empty lists, so passing null makes the matching getter return
     * null rather than an empty list.
     */
    private List<ValidationMessage> errors = new ArrayList<ValidationMessage>();
    private List<ValidationMessage> warnings = new ArrayList<ValidationMessage>();
    private List<ValidationMessage> notes = new ArrayList<ValidationMessage>();

    public ValidationResult(List<ValidationMessage> errors, List<ValidationMessage> warnings, List<ValidationMessage> notes, String runBy,
            Date runDate) {
        // Lists are stored by reference, not copied, so later changes made by the caller or
        // through the getters show up in this result.
        this.errors = errors;
        this.warnings = warnings;
        this.notes = notes;
        this.runBy = runBy;
        this.runDate = runDate;
    }

    public Date getRunDate() {
        return runDate;
    }

    public String getRunBy() {
        return runBy;
    }

    public List<ValidationMessage> getErrors() {
        return errors;
    }

    public List<ValidationMessage> getWarnings() {
        return warnings;
    }

    public List<ValidationMessage> getNotes() {
        return notes;
    }

    @Override
    public String toString() {
        // Leaves out runBy and runDate.
        return "ValidationResult [errors=" + errors + ", warnings=" + warnings + ", notes=" + notes + "]";
    }

}
