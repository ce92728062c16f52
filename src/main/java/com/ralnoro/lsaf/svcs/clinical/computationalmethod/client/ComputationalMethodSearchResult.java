package com.ralnoro.lsaf.svcs.clinical.computationalmethod.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A result object that encapsulates a search result for Table, Column and Method (TCM). The result is returned from a
 * TCM search, it contains a list of tables and column names that represent the search filter applied and a list of
 * TCMDetails that represent the result data.
 *
 */
public class ComputationalMethodSearchResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private Set<String> tableNames;
    private Set<String> columnNames;
    private List<ComputationalMethod> results;
    /**
     * Both flags stay false until a search sets them.
     */
    private boolean columnNamesReduced;
    private boolean containsAll;

    /**
     * All three collections start empty rather than null, so a fresh result can be iterated
     * without checks. The setters can still replace them with null.
     */
    public ComputationalMethodSearchResult() {
        super();
        this.tableNames = new HashSet<String>();
        this.columnNames = new HashSet<String>();
        this.results = new ArrayList<ComputationalMethod>();
    }

    /**
     * Gets the tableNames.
     *
     * @return tableNames
     */
    public Set<String> getTableNames() {
        return tableNames;
    }

    /**
     * Sets the tableNames.
     *
     * @param tableNames
     *            tableNames to set
     */
    public void setTableNames(Set<String> tableNames) {
        // Stores the given set itself, so the caller and this result share later changes. The same
        // holds for setColumnNames and setResults.
        this.tableNames = tableNames;
    }

    /**
     * Gets the columnNames.
     *
     * @return columnNames
     */
    public Set<String> getColumnNames() {
        return columnNames;
    }

    /**
     * Sets the columnNames.
     *
     * @param columnNames
     *            columnNames to set
     */
    public void setColumnNames(Set<String> columnNames) {
        this.columnNames = columnNames;
    }

    /**
     * Method to get the columnNamesReduced.
     *
     * @return true if columnNames does not contain all requested columnNames
     */
    public boolean getColumnNamesReduced() {
        return columnNamesReduced;
    }

    /**
     * Sets the columnNamesReduced.
     *
     * @param columnNamesReduced
     *            true if columnNames does not contain all requested columnNames
     */
    public void setColumnNamesReduced(boolean columnNamesReduced) {
        this.columnNamesReduced = columnNamesReduced;
    }

    /**
     * Returns only what setContainsAll stored. Nothing in this class derives it from the results.
     */
    public boolean getContainsAll() {
        return containsAll;
    }

    public void setContainsAll(boolean containsAll) {
        this.containsAll = containsAll;
    }

    /**
     * Gets the results.
     *
     * @return results
     */
    public List<ComputationalMethod> getResults() {
        return results;
    }

    /**
     * Sets the results.
     *
     * @param results
     *            results to set
     */
    public void setResults(List<ComputationalMethod> results) {
        this.results = results;
    }

}
