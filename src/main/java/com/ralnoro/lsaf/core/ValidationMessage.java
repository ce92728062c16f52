/*
 * Records one finding from a validation run, tying a problem text and severity to a column and
 * row; the constructor sets every field and no setters exist.
 */
package com.ralnoro.lsaf.core;

import java.io.Serializable;

public class ValidationMessage implements Serializable {

    private static final long serialVersionUID = -4599488580094557945L;

    /**
     * Three levels, matching the errors, warnings and notes lists that ValidationResult keeps.
     */
    public static enum Severity {
        ERROR, WARNING, NOTE
    }

    private String problem;
    private Severity severity;
    private String columnName;
    /**
     * Stored as given with no range check, so zero or a negative value is accepted.
     */
    private int rowNumber;

    public ValidationMessage(String problem, Severity severity, String columnName, int rowNumber) {
        this.problem = problem;
        this.severity = severity;
        this.columnName = columnName;
        this.rowNumber = rowNumber;
    }

    public String getProblem() {
        return problem;
    }

    public Severity getSeverity() {
        return severity;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    @Override
    public String toString() {
        return "ValidationMessage [rowNumber=" + rowNumber + ", problem=" + problem + ", columnName=" + columnName + ", severity=" + severity
                + "]";
    }
}
