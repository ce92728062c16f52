/*
 * Checks the rows of a query sent from SAS, one at a time, and turns the valid ones into query
 * objects: selected columns, sort orders, comparison constraints and one logical operator.
 * validateSasQueryData drives the loop, and the private helpers work on static per-record fields
 * (current record, type, column, column type, invalid flag) that the loop sets before calling
 * them. Every record, valid or not, is appended once to the shared result list, and invalid ones
 * carry a note. Once a helper marks a record invalid, the caller stops work on it.
 */
package com.ralnoro.lsaf.macro.query;

import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.SasDataTypeException;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.query.Column;
import com.ralnoro.lsaf.query.Comparison;
import com.ralnoro.lsaf.query.Condition;
import com.ralnoro.lsaf.query.Constraint;
import com.ralnoro.lsaf.query.Order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Validates SAS query data records passed from the SAS side.
 */
public final class SasQueryValidationHelper {

    private static SasQueryValidationHelper FOR_COVERAGE = new SasQueryValidationHelper();

    /**
     * Range records accept only these column type names, since both ends must be compared as
     * Integer or Long.
     */
    public static final List<String> VALID_CONSTRAINTRANGE_TYPES = 
            Arrays.asList(new String[]{"LONG","INTEGER","DATE"});
    
    public static final String VALMSG_REQUIRED = "Required value not specified for ";
    public static final String VALMSG_INVALID = "Invalid value specified for ";
    public static final String VALMSG_VALUE_TYPE_MISMATCH = "Invalid value specified when column type is ";
    public static final String VALMSG_CONSTRAINTRANGE_VALUEFORMAT = "Expecting two comma-separated values of same type";
    public static final String VALMSG_CONSTRAINTRANGE_VALUERANGE = "Start value does not precede end value.";
    public static final String VALMSG_CONSTRAINTRANGE_COLUMNTYPE = "Records of type " 
            + QueryRecordType.CONSTRAINT_RANGE + " are only applicable to types: "
                + SasUtils.toSasCommaDelimitedString(VALID_CONSTRAINTRANGE_TYPES);
    public static final String VALMSG_MULTIPLE_OPERATOR_RECORDS = "More than one record of type " 
            + QueryRecordType.LOGICAL_OPERATOR.name() + " is not allowed.";
    public static final String VALMSG_ORDER_DUPLICATE = "Duplicate value for order record type: ";
    public static final String VALMSG_ORDER_INTEGER = "Value must be an integer."; 
    /**
     * The per-record state below is static and shared by every helper. validateSasQueryData resets
     * currentRecordItem and recordIsInvalid for each record, and validatedRecordData and
     * invalidRecordsCount for each call, so it holds the class lock: one run finishes before
     * another starts.
     */
    private static SasQueryValidatedRecord currentRecordItem;

    /**
     * enum that contains all the defined Record Types.
     */
    public static enum QueryRecordType {
        SELECT, ORDER_ASCENDING, ORDER_DESCENDING, 
        CONSTRAINT, CONSTRAINT_RANGE, LOGICAL_OPERATOR;
    }

    private static QueryRecordType currentRecordType = null; 
    private static Column.Type currentColumnType = null; 
    private static boolean recordIsInvalid = false;
    private static Column lsafColumn = null;
    private static Set<String> allowableColumnClasses = new HashSet<>();
    private static List<SasQueryValidatedRecord> validatedRecordData;
    private static int invalidRecordsCount = 0;
    
    /**
     * The record-type tests read currentRecordType, so they are only meaningful after the loop has
     * parsed that record's type.
     */
    private static boolean isSelectRecord() {
    	return QueryRecordType.SELECT.equals(currentRecordType);
    }

    private static boolean isLogicalOperatorRecord() {
    	return QueryRecordType.LOGICAL_OPERATOR.equals(currentRecordType);
    }

    /**
     * Matches by name prefix, so it is true for both ORDER_ASCENDING and ORDER_DESCENDING;
     * renaming either constant would change the result.
     */
    private static boolean isAnyOrderRecord() {
    	return currentRecordType.name().startsWith("ORDER");
    }
    
    /**
     * Exact name match, so CONSTRAINT_RANGE is not treated as a plain constraint.
     */
    private static boolean isConstraintRecord() {
    	return currentRecordType.name().equals("CONSTRAINT");
    }
    
    /**
     * Only CONSTRAINT_RANGE contains "RANGE" among the current constants.
     */
    private static boolean isRangeConstraintRecord() {
    	return currentRecordType.name().indexOf("RANGE") > -1;
    }
    
    private static boolean isTypeBoolean() {
    	return Column.Type.BOOLEAN.equals(currentColumnType);
    }
    
    private static boolean isTypeLong() {
    	return Column.Type.LONG.equals(currentColumnType);
    }
    
    private static boolean isTypeInteger() {
    	return Column.Type.INTEGER.equals(currentColumnType);
    }
    
    private static boolean isTypeDate() {
    	return Column.Type.DATE.equals(currentColumnType);
    }
        
    private static void doAddRecordToResult() {
        validatedRecordData.add(currentRecordItem);
    }

    /**
     * Stores the note, appends the record and sets recordIsInvalid. Callers must then stop
     * processing the record so that it is not appended a second time by doAddRecordToResult.
     */
    private static void doAddInvalidRecordToResult(String validationNote) {
        currentRecordItem.setValidationNote(validationNote);
        doAddRecordToResult();
        recordIsInvalid = true;
        invalidRecordsCount++;
    }

    /**
     * Returns the record's invalid flag, which is only set here when the value is missing. It
     * relies on the flag being false on entry, because the loop resets it for each record.
     */
    private static boolean handledRequiredValueMissing(String valueType, String value) {
        if (ValidationUtils.valueIsMissing(value)) {
            doAddInvalidRecordToResult(VALMSG_REQUIRED + valueType);
        }
        return recordIsInvalid;
    }

    private static String doGetInvalidValueMessage(String parameterType) {
        return VALMSG_INVALID + parameterType + ".";
    }

    /**
     * Returns null and marks the record invalid when the class is missing or unknown, or when no
     * column matches. The class is checked against the uppercased class set built per call, and
     * the name is compared without regard to case. The first matching column is returned.
     */
    private static Column doValidateColumnData(List<Column> allowableColumns) {

        Column lsafColumn = null;
        
        String parmType = "Column Class";
        String columnClass = currentRecordItem.getColumnClass();
        if (handledRequiredValueMissing(parmType, columnClass)) return null;
        columnClass = columnClass.trim().toUpperCase();
        if (!allowableColumnClasses.contains(columnClass)) {
            doAddInvalidRecordToResult(doGetInvalidValueMessage(parmType));
            return null;
        }

        parmType = "Column Name";
        String columnName = currentRecordItem.getColumnName();
        if (handledRequiredValueMissing(parmType, columnName)) return null;
        columnName = columnName.trim();
        
        for (Column col : allowableColumns) {
            if (col.getQueryClass().equalsIgnoreCase(columnClass) && (col.getName().equalsIgnoreCase(columnName))) {
                lsafColumn = col;
                break;
            }
        }

        if (lsafColumn == null) doAddInvalidRecordToResult(doGetInvalidValueMessage(parmType));

        return lsafColumn;
    }

    private static boolean doValidateCaseSensitive() {
        
        // Absence of a value arrives as Integer.MIN_VALUE, so that sentinel is turned into "" and
        // takes the validator's default of true.
        int iscs = currentRecordItem.getIsCaseSensitive();  // null comes over as Integer.MIN_VALUE
        try {
            // replace integer MIN_VALUE representation of null with empty string so validation works
            String csString = iscs == Integer.MIN_VALUE ? "" : Integer.valueOf(iscs).toString();
            return ValidationUtils.validateBinaryFlagDefaultTrue(csString, "Case-sensitive");
        } catch (Exception ex) {
            doAddInvalidRecordToResult(ex.getLocalizedMessage());
            // The true returned here is not used, because the record is now invalid and callers
            // check recordIsInvalid first.
            return true;
        }
    }

    private static Comparison doValidateConstraintData(Column lsafColumn) {

        // get and validate the comparator
        String parmValue = currentRecordItem.getComparator();
        Comparison.Operator comparator = null;
        try {
            comparator = ValidationUtils.validateUpcasedEnum(parmValue, "Constraint comparator", Comparison.Operator.class);
        } catch (Exception ex) {
            doAddInvalidRecordToResult(ex.getLocalizedMessage());
            return null;
        }
        
        // get and validate the case-sensitive flag
        boolean isCaseSensitive = doValidateCaseSensitive();
        if (recordIsInvalid) return null;
        
        // get and validate the value
        String itemValue = currentRecordItem.getValue();
        Serializable queryValue = null;
        // EQUAL and NOT_EQUAL allow a missing value and compare against null. Every other
        // comparator needs a value.
        if (Comparison.Operator.EQUAL.equals(comparator) || Comparison.Operator.NOT_EQUAL.equals(comparator)) {
            queryValue = ValidationUtils.valueIsMissing(itemValue) ? null : doValidateValueByType(itemValue.trim());
        } else {
            if (handledRequiredValueMissing("When comparator is " + comparator.name() + ", value", itemValue)) {
                return null;
            }
            queryValue = doValidateValueByType(itemValue);
        }
            
        // doValidateValueByType returns null both for a failure and for no value, so the invalid
        // flag is what tells the two apart.
        if (recordIsInvalid) return null;    
        
        doAddRecordToResult();
        Comparison comp =  new Comparison(lsafColumn, comparator, queryValue, isCaseSensitive);
        return comp;
    }

    /**
     * Creates a Comparison condition for the start value and a Comparison condition for the end value,
     * and returns an AND condition that contains both.
     */
    private static Condition doValidateConstraintRangeData(Column lsafColumn) {

        // range type values are only applicable to these data types
        String lsafColumnType = lsafColumn.getType().name();
        // A type check is done first, e.g. a BOOLEAN column's range record is rejected here before
        // its value is read.
        if (!VALID_CONSTRAINTRANGE_TYPES.contains(lsafColumnType)) {
            doAddInvalidRecordToResult(VALMSG_CONSTRAINTRANGE_COLUMNTYPE);
            return null;
        }
        
        // the value is 2 parts of same type separated by comma... spaces allowed but trimmed
        String itemValue = currentRecordItem.getValue().trim();
        String[] values = SasUtils.getArrayFromSasCommaDelimitedString(itemValue);
        // The value must split into exactly two parts: "5,10" gives two values, while "5" or
        // "5,10,15" is rejected.
        if ((values == null) || (values.length != 2)) {
            doAddInvalidRecordToResult(VALMSG_CONSTRAINTRANGE_VALUEFORMAT);
            return null;
        }
                
        // the 2 values should be of the type (LONG or INTEGER) or of the DATE long timestamp values
        Serializable fromValue = doValidateValueByType(values[0]);
        if (recordIsInvalid) return null;
        Serializable toValue = doValidateValueByType(values[1]);
        if (recordIsInvalid) return null;
        
        // "from" must be less than or equal to "to" when comparing
        boolean isValidRange = true;
        // DATE values are already epoch milliseconds as Long from doValidateValueByType, so they
        // share the Long comparison. For example, on an INTEGER column "10,5" fails because 10 is
        // greater than 5, and "5,5" is accepted.
        if (isTypeInteger()) {
        	Integer intStart = (Integer)fromValue;
        	Integer intEnd = (Integer)toValue;
        	if (intStart.compareTo(intEnd) > 0) isValidRange = false;
        } else if (isTypeLong() || isTypeDate()) {
        	Long longStart = (Long)fromValue;
        	Long longEnd = (Long)toValue;
        	if (longStart.compareTo(longEnd) > 0) isValidRange = false;        	
        } 
        if (!isValidRange) {
        	doAddInvalidRecordToResult(VALMSG_CONSTRAINTRANGE_VALUERANGE);
        	return null;
        }
        
        doAddRecordToResult();
        List<Constraint> constraints = new ArrayList<>();
        // The range is inclusive at both ends: value >= from AND value <= to.
        constraints.add(new Comparison(lsafColumn, Comparison.Operator.GREATER_THAN_OR_EQUAL, fromValue));
        constraints.add(new Comparison(lsafColumn, Comparison.Operator.LESS_THAN_OR_EQUAL, toValue));
        return new Condition(Condition.Operator.AND, constraints);
    }

    /**
     * Converts the text to the current column's Java type: Boolean, Long, Integer,
     * epoch-millisecond Long for DATE, or the unchanged string for any other type. On failure it
     * marks the record invalid and returns null.
     */
    private static Serializable doValidateValueByType(String itemValue) {

        String valType = null;
        try {
            Serializable queryValue = null;
            if (isTypeBoolean()) {
                queryValue = ValidationUtils.validateBooleanProperty("Value", itemValue);
            } else if (isTypeLong()) {
                // valType is only set for LONG and INTEGER, so the mismatch message names those
                // types directly and otherwise falls back to the type reported by the exception.
                valType = "LONG";
                queryValue = ValidationUtils.validateLongValue("Value", itemValue);
            } else if (isTypeInteger()) {
                valType = "INTEGER";
                queryValue = ValidationUtils.validateRequiredIntegerValue("Value", itemValue);
            } else if (isTypeDate()) {
                Date valueAsDate = ValidationUtils.validateDateString("Value", itemValue);
                queryValue = valueAsDate.getTime();
            } else {
                queryValue = itemValue;
            }
            return queryValue;
            
        } catch (SasDataTypeException ex) {
            doAddInvalidRecordToResult(VALMSG_VALUE_TYPE_MISMATCH 
                    + (valType == null ? ex.getType() : valType));
        } catch (Exception ex) {
            doAddInvalidRecordToResult(ex.getLocalizedMessage());
        }
        return null;

    }

    /**
     * Validate query data and construct classes that can be used to create an LSAF query
     */
    public static synchronized SasValidatedQueryData validateSasQueryData(SasQueryRecords sasQueryData, List<Column> validQueryColumns) {
        
        // ---------
        // Set up invoking scope such as properties shared across related calls, output returned from multiple calls, etc.
        // ---------
        SasValidatedQueryData allValidatedQueryData = new SasValidatedQueryData();
        // These assignments reset the shared static state, so results from an earlier call cannot
        // leak into this one.
        validatedRecordData = new ArrayList<>();
        invalidRecordsCount = 0;
        allowableColumnClasses.clear();
        for (Column col : validQueryColumns) allowableColumnClasses.add(col.getQueryClass().toUpperCase());
        
        // pieces of the query
        List<Column> lsafQuerySelects = new ArrayList<>();
        List<Order> lsafQueryOrders = new ArrayList<>();
        HashMap<String, List<Constraint>> lsafConstraintsMap = new HashMap<>(); // constraint key is column-class + "__" + column-name
        Condition.Operator queryLogicalOperator = null;
        HashMap<String, Order> tempOrderMap = new HashMap<>();
        
        // ---------
        // Process the query data
        // ---------
        List<SasQueryRecord> queryRecords = sasQueryData.getQueryRecords();
        for (SasQueryRecord item : queryRecords) {
            
            // each iteration handles a single record --- reset the static record-scoped properties
            currentRecordItem = new SasQueryValidatedRecord(item);
            recordIsInvalid = false;

            // validate the record type
            String parmType = "Record Type";
            String parmValue = currentRecordItem.getRecordType();
            try {
                currentRecordType = ValidationUtils.validateUpcasedEnum(parmValue, "Record type", QueryRecordType.class);
            } catch (Exception ex) {
                doAddInvalidRecordToResult(ex.getLocalizedMessage());
            }
            if (recordIsInvalid) continue;
            
            // for all records except the logical operator, get the column and add the select if this is one
            if (!isLogicalOperatorRecord()) {
                // Logical-operator records skip this step, so lsafColumn and currentColumnType
                // keep the previous record's values, and the operator branch does not read them.
                lsafColumn = doValidateColumnData(validQueryColumns); // finds the column matching column name and column class in valid set
                if (recordIsInvalid) continue;
                currentColumnType = lsafColumn.getType();
                currentRecordItem.setColumnType(currentColumnType.name()); // set column type if consumer wants it
                
                if (isSelectRecord()) {
                    lsafQuerySelects.add(lsafColumn); // only if everything is totally valid at this point
                    doAddRecordToResult();
                    continue;
                }
            }
            
            // get the value
            String itemValue = null;
            // Plain constraint records skip this generic required-value check, because
            // doValidateConstraintData decides by comparator whether a value is needed. Range,
            // order and operator records must have one.
            if (!isConstraintRecord()) {
                parmType = "Value";
                itemValue = currentRecordItem.getValue();
                if (handledRequiredValueMissing(parmType, itemValue)) continue;
                itemValue = itemValue.trim();  // will use this value in instances below        	
            }
            
            // check for multiple logical operator records
            if (isLogicalOperatorRecord()) {
                // Only the first valid operator record counts. Later operator records are marked
                // invalid, even when their text is valid.
                if (queryLogicalOperator != null) {
                    doAddInvalidRecordToResult(VALMSG_MULTIPLE_OPERATOR_RECORDS);
                    continue;
                }
                try {
                    queryLogicalOperator = ValidationUtils.validateUpcasedEnum(itemValue, "Logical operator", Condition.Operator.class);
                    doAddRecordToResult();
                } catch (Exception ex) {
                    doAddInvalidRecordToResult(ex.getLocalizedMessage());
                }
                continue;
            }
            
            // process orders
            if (isAnyOrderRecord()) {
                boolean isAscending = QueryRecordType.ORDER_ASCENDING.equals(currentRecordType);
                // Orders are keyed by their trimmed value text. Any failure, including a
                // non-integer value, is reported with VALMSG_ORDER_INTEGER, and the duplicate
                // check continues straight out of the try.
                boolean isCaseSensitive = doValidateCaseSensitive();
                if (recordIsInvalid) continue;
                try {
                    parmType = "Order";
                    ValidationUtils.validateRequiredIntegerValue(parmType, itemValue);
                    if (tempOrderMap.containsKey(itemValue)) {
                        doAddInvalidRecordToResult(VALMSG_ORDER_DUPLICATE + itemValue);
                        continue;
                    }
                    Order order = new Order(lsafColumn, isAscending, isCaseSensitive);
                    tempOrderMap.put(itemValue, order);
                    doAddRecordToResult();
                } catch (Exception ex) {
                    doAddInvalidRecordToResult(VALMSG_ORDER_INTEGER);
                }
                continue;
            }
            
            // process Comparison data
            Object o = null;
            if (isRangeConstraintRecord()) {
            	o = doValidateConstraintRangeData(lsafColumn);
			} else {
			    o = doValidateConstraintData(lsafColumn);
			}
			// A constraint helper has already appended the record when it succeeded, so only the
			// grouping is left.
			if (recordIsInvalid) continue;
			// Constraints are grouped by the column class and name as entered in the record, not
			// the trimmed and uppercased forms used for the lookup, so several constraints on one
			// column share a list.
			String key = currentRecordItem.getColumnClass() + "__" + currentRecordItem.getColumnName();
			List<Constraint> cList = lsafConstraintsMap.get(key);
			if (cList == null) cList = new ArrayList<>();
			cList.add((Constraint) o);
			lsafConstraintsMap.put(key, cList);
        }
        allValidatedQueryData.setInvalidRecordsCount(invalidRecordsCount);

        // at this point, validated query selects, orders and constraints is returned for use by consumer
        if (lsafQuerySelects.size() == 0) lsafQuerySelects.addAll(validQueryColumns);  // if no selects specified, ALL columns are used
        
        // get the orders
        if (!tempOrderMap.isEmpty()) { // sort order by numeric i/p value
            List<String> keys = new ArrayList<>();
            keys.addAll(tempOrderMap.keySet());
            // Keys are sorted numerically, not as text: keys "10", "2" and "1" give the order 1,
            // 2, 10.
            Collections.sort(keys, Comparator.comparingInt(Integer::parseInt));
            for (String k : keys) lsafQueryOrders.add(tempOrderMap.get(k));
        }

        // update the return object
        allValidatedQueryData.updateQueryData(validatedRecordData, lsafQuerySelects, lsafQueryOrders, lsafConstraintsMap, queryLogicalOperator);
        return allValidatedQueryData;
    }

}
