/*
 * Collects the field-level constraints a request broke, for use in ConstraintViolationException.
 * Null constraints are single field names, and unique constraints are groups of field names, each
 * group stored as its own list. The add methods append to the current lists and the getters return
 * those same lists, so changes made through either are shared.
 */
package com.ralnoro.lsaf.rest.common.error;

import java.util.ArrayList;
import java.util.List;

public class ConstraintViolations {

	/**
	 * Defaults to CONSTRAINT_VIOLATIONS; ConstraintViolationsError does not read this field.
	 */
	private LSAFErrorCode code = LSAFErrorCode.CONSTRAINT_VIOLATIONS;
	private List<String> nullConstraints = new ArrayList<String>();
	private List<List<String>> uniqueConstraints = new ArrayList<List<String>>();

	public LSAFErrorCode getCode() {
		
		return code;
	}
	
	public void setCode( LSAFErrorCode c ) {
		
		this.code = c;
	}
	
	public List<String> getNullConstraints() {
		
		return nullConstraints;
	}
	
	/**
	 * Replaces the list rather than copying it; a null list makes later addNullConstraint calls
	 * throw.
	 */
	public void setNullConstraints( List<String> nulls ) {
		
		this.nullConstraints = nulls;
	}
	
	public List<List<String>> getUniqueConstraints() {

		return uniqueConstraints;
	}

	public void setUniqueConstraints(
			List<List<String>> uniqueConstraints) {
		
		this.uniqueConstraints = uniqueConstraints;
	}
	
	public void addNullConstraint( String nc ) {
		
		this.nullConstraints.add( nc );
	}

	public void addUniqueConstraint( List<String> uconstr ) {
		
		this.uniqueConstraints.add( uconstr );
	}
	
	/**
	 * The one- to four-field overloads each wrap their arguments in a new list. For example,
	 * addUniqueConstraint("a", "b") appends ["a", "b"] as one group.
	 */
	public void addUniqueConstraint( String fld ) {
		
		List<String> uconstr = new ArrayList<String>();
		uconstr.add( fld );
		
		this.uniqueConstraints.add( uconstr );
	}

	public void addUniqueConstraint( String fld1, String fld2 ) {
		
		List<String> uconstr = new ArrayList<String>();
		uconstr.add( fld1 );
		uconstr.add( fld2 );
		
		this.uniqueConstraints.add( uconstr );
	}

	public void addUniqueConstraint( String fld1, String fld2, String fld3 ) {
		
		List<String> uconstr = new ArrayList<String>();
		uconstr.add( fld1 );
		uconstr.add( fld2 );
		uconstr.add( fld3 );
		
		this.uniqueConstraints.add( uconstr );
	}

	public void addUniqueConstraint( String fld1, String fld2, String fld3, String fld4 ) {
		
		List<String> uconstr = new ArrayList<String>();
		uconstr.add( fld1 );
		uconstr.add( fld2 );
		uconstr.add( fld3 );
		uconstr.add( fld4 );
		
		this.uniqueConstraints.add( uconstr );
	}
}
