/*
 * Checked exception carrying an LSAFErrorCode, plus an optional list of details and a remediation
 * text, for REST handlers to turn into error responses. The four constructors differ only in
 * whether details, remediation and a cause are given. Fields left out stay null, and the setters
 * can fill them later.
 */
package com.ralnoro.lsaf.rest.common.error;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractCheckedException;

import java.util.List;

public class LSAFException 
	extends AbstractCheckedException {

    private static final long serialVersionUID = 1L;
	
	private LSAFErrorCode errorCode;
	private List<String> details;
	private String remediation;
	
	public LSAFException( String message, 
						  LSAFErrorCode errorCode ) {
		
		super( message );
		
		// BaseController reads this code for the status and numeric value, so a null here makes
		// its handler throw.
		this.errorCode = errorCode;
	}
	
	public LSAFException( String message, 
						  LSAFErrorCode errorCode, 
						  Throwable t ) {
		
		super( message, t );
		
		this.errorCode = errorCode;
	}
	
	public LSAFException( String message, 
						  LSAFErrorCode errorCode,
						  List<String> details,
						  String remediation ) {
		
		super( message );
		
		this.errorCode = errorCode;
		this.details = details;
		this.remediation = remediation;
	}
	
	public LSAFException( String message, 
						  LSAFErrorCode errorCode,
						  List<String> details,
						  String remediation,
						  Throwable t ) {
		
		super( message, t );
		
		this.errorCode = errorCode;
		this.details = details;
		this.remediation = remediation;
	}
	
	public LSAFErrorCode getErrorCode() {
		
		return this.errorCode;
	}
	
	public String getRemediation() {
		
		return this.remediation;
	}
	
	public void setRemediation( String remediation ) {

		this.remediation = remediation;
	}

	public List<String> getDetails() {
		
		return this.details;
	}
	
	public void setDetails( List<String> details ) {

		this.details = details;
	}
}
