/*
 * Error body for a ConstraintViolationException. It holds the common Error fields (HTTP 500 and
 * code 516 from CONSTRAINT_VIOLATIONS, plus the exception message) and the violated fields. The
 * constructor takes the null-constraint list as it is and wraps each unique-constraint group in a
 * FieldNames holder.
 */
package com.ralnoro.lsaf.rest.common.error;

import java.util.ArrayList;
import java.util.List;

public class ConstraintViolationsError
	extends com.ralnoro.commons.rest.util.Error {

	private List<String> nullConstraints;
	private List<FieldNames> uniqueConstraints;
	
	public ConstraintViolationsError( ConstraintViolationException cve ) {

		super( LSAFErrorCode.CONSTRAINT_VIOLATIONS.getHttpStatus().value(),
			   LSAFErrorCode.CONSTRAINT_VIOLATIONS.getIntErrorCode(),
				cve.getMessage() );
		
		// The exception must carry violations; a null value throws at the next line.
		ConstraintViolations cv = cve.getConstraintViolations();
		
		this.nullConstraints = cv.getNullConstraints();
		
		List<List<String>> uniques = cv.getUniqueConstraints();
		this.uniqueConstraints = new ArrayList<FieldNames>();

		for( List<String> list : uniques ) {
			
			// FieldNames keeps the same inner list, not a copy.
			FieldNames fnames = new FieldNames( list );
			this.uniqueConstraints.add( fnames );
		}
	}

	public List<String> getNullConstraints() {
		
		return nullConstraints;
	}

	public void setNullConstraints(List<String> nulls) {
		
		this.nullConstraints = nulls;
	}

	public List<FieldNames> getUniqueConstraints() {
		
		return uniqueConstraints;
	}

	public void setUniqueConstraints(List<FieldNames> uniqueConstraints) {
		
		this.uniqueConstraints = uniqueConstraints;
	}

	protected class FieldNames {
		
		private List<String> names;

		public FieldNames() { this.names = new ArrayList<String>(); }
		
		public FieldNames( List<String> n ) { this.names = n; }
		
		public List<String> getNames() { return this.names; }
		
		public void setNames( List<String> n ) { this.names = n; }
	}
}
