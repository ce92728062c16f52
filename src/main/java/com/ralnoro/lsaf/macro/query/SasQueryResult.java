/*
 * Holds the outcome of validating a query: the per-field validated records, plus the selects,
 * orders, constraints and logical operator taken from validated query data. Every getter takes a
 * double index and truncates it to int. setQueryFromValidatedData turns the constraint map into
 * one display string per map key, with each key's constraints joined by OR. Nested conditions are
 * shown in square brackets, joined by their own operator, and date values are shown in a SAS
 * datetime format. Until the setters run, the lists are empty and the logical operator is null.
 */
package com.ralnoro.lsaf.macro.query;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.query.Column;
import com.ralnoro.lsaf.query.Comparison;
import com.ralnoro.lsaf.query.Condition;
import com.ralnoro.lsaf.query.Constraint;
import com.ralnoro.lsaf.query.Order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SasQueryResult extends Result {

	// The validated query data
	private List<SasQueryValidatedRecord> validatedRecords = new ArrayList<SasQueryValidatedRecord>();

	// The validated query
	private List<Column> querySelects = new ArrayList<Column>();;

	private List<Order> queryOrders = new ArrayList<Order>();;

	private List<String> queryConstraints = new ArrayList<>();

	private String queryLogicalOperator;

	/**
	 * Builds one string per map key, in the HashMap's iteration order, which has no fixed
	 * sequence. Each constraint must be a Comparison or a Condition, because anything that is not
	 * a Comparison is cast to Condition.
	 */
	private static List<String> doGetConstraintsAsStrings(HashMap<String, List<Constraint>> queryConstraints) {
		List<String> constraintStrings = new ArrayList<>();
		for(String key : queryConstraints.keySet()) {
			List<Constraint> constraintKeys = queryConstraints.get(key);
			List<String> orList = new ArrayList<>();
			for(Constraint con : constraintKeys) {
				if(con instanceof Comparison) {
					orList.add(doGetConstraintTextFromComparison((Comparison) con));
				}
				else {
					orList.add(doGetConstraintTextFromCondition((Condition) con));
				}
			}
			// Every part is followed by a space, and every part but the last is also followed by
			// OR. The trim then drops the trailing space, so parts A and B give "A OR B", and an
			// empty list gives "".
			StringBuffer orText = new StringBuffer();
			for(int indx=0;indx<orList.size();indx++) {
				orText.append(orList.get(indx) + " ");
				if(indx < orList.size()-1) {
					orText.append(Condition.Operator.OR.name() + " ");
				}
			}
			constraintStrings.add(orText.toString().trim());
		}
		return constraintStrings;
	}

	private static String doGetConstraintTextFromComparison(Comparison comp) {
		Column column = comp.getColumn();
		com.ralnoro.lsaf.query.Comparison.Operator operator = comp.getOperator();
		Serializable value = comp.getValue();
		boolean isCaseSensitive = comp.isCaseSensitive();
		return doGetConstraintText(column,operator,value,isCaseSensitive);
	}

	/**
	 * Each inner constraint is cast to Comparison, so this renders one level only. For example,
	 * two comparisons A and B under operator op become "[A op B]".
	 */
	private static String doGetConstraintTextFromCondition(Condition condition) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		List<Constraint> condConstraints = condition.getConstraints();
		String condOperator = condition.getOperator().name();
		for(int indx=0;indx<condConstraints.size();indx++) {
			Comparison cc = (Comparison) condConstraints.get(indx);
			buffer.append(doGetConstraintTextFromComparison(cc));
			if(indx<condConstraints.size()-1) {
				buffer.append(" " + condOperator + " ");
			}	
		}
		buffer.append("]");
		return buffer.toString();
	}

	private static String doGetConstraintText(Column col, com.ralnoro.lsaf.query.Comparison.Operator operator,
			Serializable value, boolean isCaseSensitive) {
		// A null value stays null and prints as "null". For DATE columns the value must be a Long
		// of epoch milliseconds, which is wrapped in a Date and formatted by SasUtils. Values of
		// other types are printed as they are.
		Serializable readableValue = value == null ? null :	col.getType().equals(Column.Type.DATE) ? SasUtils.toSasDatetimeFormat(new Date((Long) value)) : value;
		String caseSensitiveText = "";
		if(isCaseSensitive) {
			Column.Type t = col.getType();
			// The case-sensitive marker is added only for ENUM and STRING columns, even when the
			// flag is set on other types.
			if(t.equals(Column.Type.ENUM) || t.equals(Column.Type.STRING)) {
				caseSensitiveText = " (case-sensitive)";
			}
		}
		// Produces text such as "name OP (case-sensitive) value".
		return col.getName() + " " + operator.name() + caseSensitiveText + " " + readableValue;
	}

	public void setValidatedRecords(List<SasQueryValidatedRecord> records) {
		this.validatedRecords = records;
	}

	/**
	 * Selects and orders keep the lists held by validatedQueryData. Constraints are converted to
	 * strings here, so later changes to that map are not seen. A null operator is stored as an
	 * empty string.
	 */
	public void setQueryFromValidatedData(SasValidatedQueryData validatedQueryData) {
		this.querySelects = validatedQueryData.getQuerySelects();
		this.queryOrders = validatedQueryData.getQueryOrders();
		this.queryConstraints = doGetConstraintsAsStrings(validatedQueryData.getQueryConstraints());
		Condition.Operator o = validatedQueryData.getQueryLogicalOperator();
		this.queryLogicalOperator = o==null? "" : o.name();
	}

	public List<SasQueryValidatedRecord> getValidatedRecords() {
		return this.validatedRecords;
	}
	
	public int getSize() {
		return this.validatedRecords.size();
	}
	
	/**
	 * Index getters truncate the double to int, and an index outside 0 to getSize()-1 throws
	 * IndexOutOfBoundsException.
	 */
	public String getRecordType(double index) {
		return this.validatedRecords.get((int) index).getRecordType();
	}

	public String getColumnClass(double index) {
		return this.validatedRecords.get((int) index).getColumnClass();
	}

	public String getColumnName(double index) {
		return this.validatedRecords.get((int) index).getColumnName();
	}

	public String getValue(double index) {
		return this.validatedRecords.get((int) index).getValue();
	}

	public String getComparator(double index) {
		return this.validatedRecords.get((int) index).getComparator();
	}

	public int getIsCaseSensitive(double index) {
		return this.validatedRecords.get((int) index).getIsCaseSensitive();
	}

	public String getColumnType(double index) {
		return this.validatedRecords.get((int) index).getColumnType();
	}

	public String getNote(double index) {
		return this.validatedRecords.get((int) index).getValidationNote();
	}

	public String getQueryLogicalOperator() {
		return SasUtils.toSasString(this.queryLogicalOperator);
	}

	public int getSelectsSize() {
		return this.querySelects.size();
	}

	/**
	 * Indexes querySelects, whose range is 0 to getSelectsSize()-1.
	 */
	public String getSelectColumnClass(double index) {
		return this.querySelects.get((int) index).getQueryClass();
	}

	public String getSelectColumnName(double index) {
		return this.querySelects.get((int) index).getName();
	}

	public String getSelectColumnType(double index) {
		return this.querySelects.get((int) index).getType().name();
	}

	public int getOrdersSize() {
		return this.queryOrders.size();
	}

	/**
	 * Indexes queryOrders, whose range is 0 to getOrdersSize()-1, and reads each order's column.
	 */
	public String getOrderColumnClass(double index) {
		return this.queryOrders.get((int)index).getColumn().getQueryClass();
	}

	public String getOrderColumnName(double index) {
		return this.queryOrders.get((int)index).getColumn().getName();	
	}

	public String getOrderColumnType(double index) {
		return this.queryOrders.get((int)index).getColumn().getType().name();	
	}

	public boolean getOrderIsAscending(double index) {
		return this.queryOrders.get((int)index).isAscending();
	}
	
	public boolean getOrderIsCaseSensitive(double index) {
		return this.queryOrders.get((int)index).isCaseSensitive();
	}

	public int getConstraintsSize() {
		return this.queryConstraints.size();
	}

	/**
	 * Returns one of the strings built in setQueryFromValidatedData, one per constraint-map key.
	 */
	public String getConstraint(double index) {
		return this.queryConstraints.get((int) index);
	}
}
