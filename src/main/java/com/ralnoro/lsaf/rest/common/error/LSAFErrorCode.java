/*
 * Error codes 501 through 526, each with a numeric value for response bodies and an HTTP status
 * chosen by getHttpStatus.
 */
package com.ralnoro.lsaf.rest.common.error;

import org.springframework.http.HttpStatus;

public enum LSAFErrorCode {

	SUCCESS( 501 ),
	UNEXPECTED_EXCEPTION( 502 ),
	DUPLICATE_KEY( 503 ),
	SAS_CONNECTION_FAILURE( 504 ),
	SAS_SESSION_UNAVAILABLE( 505 ),
	TABLE_READ_ERROR( 506 ),
	DEST_FOLDER_NOT_EXISTS( 507 ),
	TABLE_LOC_ALREADY_EXISTS( 508 ),
	FILE_ALREADY_EXISTS( 509 ),
	LOG_FILE_CANNOT_BE_COPIED( 510 ),
	LOG_FILE_IO_EXCEPTION( 511 ),	
	LOG_ACCESS_ERROR( 512 ),
	SAS_CODE_RUNTIME_ERROR( 513 ),
	ILLEGAL_PATH( 514 ),
	INVALID_IDENTIFIER( 515 ),
	CONSTRAINT_VIOLATIONS( 516 ),
	JOB_RUNTIME_ERROR( 517 ),
	INVALID_OPTION( 518 ),
	RESOURCE_NOT_FOUND( 519 ),
	PROJECT_NOT_FOUND( 520 ),
	ANALYSIS_NOT_FOUND( 521 ),
	ORGANIZATION_NOT_FOUND( 522 ),
	FOLDER_ALREADY_EXISTS( 523 ),
	SESSION_CREATION( 524 ),
	SESSION_ALREADY_EXISTS( 525 ),
	ENCODING_FAILURE( 526 ),
	;

	private int errorCode;
	
	LSAFErrorCode( int errorCode ) { 
		
		this.errorCode = errorCode; 
	}
	
	public int getIntErrorCode() { 
		
		return this.errorCode; 
	}

	/**
	 * SUCCESS gives 200, RESOURCE_NOT_FOUND and FOLDER_ALREADY_EXISTS give 404, and every other
	 * constant falls to 500. For example, CONSTRAINT_VIOLATIONS (516) answers 500, so a new
	 * constant needs a case here to get any other status.
	 */
	public HttpStatus getHttpStatus() {

		HttpStatus status;
		
		switch( this ) {
			
			case SUCCESS:
				
				status = HttpStatus.OK;
				break;
				
			case RESOURCE_NOT_FOUND:
			case FOLDER_ALREADY_EXISTS:
				
				status = HttpStatus.NOT_FOUND;
				break;
				
			default:
				
				status = HttpStatus.INTERNAL_SERVER_ERROR;
				break;
		}
		
		return status;
	}
}
