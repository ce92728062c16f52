/*
 * Holds the outcome of one validation run: every record with its notes, the selected columns, the
 * ordered sorts, the constraints grouped by column key, the logical operator and the count of
 * invalid records. The helper fills the query parts through updateQueryData and sets the invalid
 * count separately.
 */
package com.ralnoro.lsaf.macro.query;

import com.ralnoro.lsaf.query.Column;
import com.ralnoro.lsaf.query.Condition;
import com.ralnoro.lsaf.query.Constraint;
import com.ralnoro.lsaf.query.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Contains all the query data validated and converted into expected query classes.
 */
public class SasValidatedQueryData {
    
    /**
     * Starts as an empty list, so a holder that has not been filled still returns a non-null list.
     * The other collections stay null until they are set.
     */
    private List<SasQueryValidatedRecord> validatedRecords = new ArrayList<>();
    private List<Column> querySelects;
    private List<Order> queryOrders;
    private HashMap<String, List<Constraint>> queryConstraintsMap;
    private Condition.Operator queryLogicalOperator;
    private int invalidRecordsCount = 0;
    
    /**
     * Replaces the stored references with the lists and map passed in, without copying them. It
     * leaves invalidRecordsCount unchanged, so that count has to be set through its own setter.
     */
    public void updateQueryData(
            List<SasQueryValidatedRecord> recordData, List<Column> selects, List<Order> orders,
            HashMap<String, List<Constraint>> constraints, Condition.Operator logicalOperator) {
        this.validatedRecords = recordData;
        this.querySelects = selects;
        this.queryOrders = orders;
        this.queryConstraintsMap = constraints;
        this.queryLogicalOperator = logicalOperator;
    }
    
    public void setValidatedRecords(List<SasQueryValidatedRecord> values) {
        this.validatedRecords = values;
    }

    public void setQuerySelects(List<Column> values) {
        this.querySelects = values;
    }

    public void setQueryOrders(List<Order> values) {
        this.queryOrders = values;
    }

    public void setQueryConstraints(HashMap<String, List<Constraint>> values) {
        this.queryConstraintsMap = values;
    }

    public void setInvalidRecordsCount(int value) {
        this.invalidRecordsCount = value;
    }
    
    public void setQueryLogicalOperator(Condition.Operator value) {
        this.queryLogicalOperator = value;
    }


    public List<SasQueryValidatedRecord> getValidatedRecords() {
        return validatedRecords;
    }

    public List<Column> getQuerySelects() {
        return querySelects;
    }

    public List<Order> getQueryOrders() {
        return queryOrders;
    }

    /**
     * Keys are the column class and column name joined by "__".
     */
    public HashMap<String, List<Constraint>> getQueryConstraints() {
        return queryConstraintsMap;
    }

    public int getInvalidRecordsCount() {
        return invalidRecordsCount;
    }

    public Condition.Operator getQueryLogicalOperator() {
        return queryLogicalOperator;
    }
    
}
