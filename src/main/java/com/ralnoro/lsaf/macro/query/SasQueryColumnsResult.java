package com.ralnoro.lsaf.macro.query;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.query.Column;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides information to the calling application in the form of a
 * list of query classes, names and types for all valid columns for a specified query type. 
 *  
 * Column data is provided in the form of three getXXXX methods
 * (getColumnQueryClass, getColumnName and getColumnType) that each take a
 * double argument that is an index into the list of columns.  (for example,
 * <code>getColumnName(n)</code>, where n>=getSize() will cause an
 * <code>IndexOutOfBoundsException</code> to be thrown).
 *
 * The getSize() method determines the number of items in the list.
 * The getQueryType() method provides the query type that was used.
 * 
 * @see Column
 */
public class SasQueryColumnsResult extends Result {
	
	/**
	 * This field holds all of the valid columns
	 */
	private List<Column> columns = new ArrayList<Column>(); 

	/**
	 * This field holds the query type specified in the parameter to getQueryColumns.
	 */
	private String queryType;
	

	/**
	 * This method sets the query type and replaces the columns with the given columns.
	 * 
	 * @param queryType The query type.
	 * @param cols The columns to store.
	 */
	public void setColumns(String queryType, List<Column> cols) {
		// The list is replaced, not appended to, so repeated calls keep only the last column set.
		this.queryType = queryType;
		columns.clear();
		columns.addAll(cols);
	}

	
	/**
	 * Returns all columns.
	 * @return the columns
	 */
	public List<Column> getColumns() {
		// The internal list itself is returned, so changes made by callers change this result.
		return columns;
	}


	/**
	 * This method returns the number of columns present in the list.
	 * 
	 * @return the number of columns
	 */
	public int getSize() {
		// Valid indexes for the getColumnXXX methods are 0 to getSize() - 1.
		return columns.size();
	}
	
	/**
	 * This method returns the query type that was passed in to the getQueryColumns method.
	 * 
	 * @return the querytype
	 */
	public String getQueryType() {
		return queryType;
	}


	/**
	 * Returns the column query class.
	 * <p>
	 * @param index index of the column.
	 * @return the column query class.
	 * @throws IndexOutOfBoundsException if index value is not
	 *			less than the number of columns.
	 */
	public String getColumnQueryClass(double index){
		// The index is a double because SAS numeric values are doubles. The cast truncates toward
		// zero, so 1.9 reads column 1 and -0.5 reads column 0.
		return (columns.get((int)index).getQueryClass());
	}
	
	/**
	 * Returns the column name. 
	 * <p>
	 * @param index index of the column.
	 * @return the column name.
	 * @throws IndexOutOfBoundsException if index value is not
	 *			less than the number of columns.
	 */
	public String getColumnName(double index){
		return (columns.get((int) index).getName());
		
	}

	/**
	 * Returns the column type. 
	 * <p>
	 * @param index an index into the list of columns.
	 * @return the column type.
	 * @throws IndexOutOfBoundsException if index value is not
	 *			less than the size of the list.
	 */
	public String getColumnType(double index){
		// Returns the column type enum's name passed through SasUtils.toSasString, not the enum
		// itself.
		return SasUtils.toSasString(columns.get((int) index).getType().name());
	}
}
