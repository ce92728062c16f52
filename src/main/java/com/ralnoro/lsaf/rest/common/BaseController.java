/*
 * Maps exceptions to error responses for REST controllers that extend it, and also holds the
 * Spring ApplicationContext and a URL-encoding helper. Spring picks the handler whose parameter
 * type matches most specifically. A ConstraintViolationException goes to the handler that lists
 * the failing fields, and any other LSAFException goes to one that uses its own error code.
 * Anything else goes to the Throwable handler. Status and numeric code both come from
 * LSAFErrorCode, and the message text passes through unchanged.
 */
package com.ralnoro.lsaf.rest.common;

import com.ralnoro.commons.rest.spring.ErrorResponseFactory;
import com.ralnoro.lsaf.rest.common.error.ConstraintViolationException;
import com.ralnoro.lsaf.rest.common.error.ConstraintViolationsError;
import com.ralnoro.lsaf.rest.common.error.LSAFErrorCode;
import com.ralnoro.lsaf.rest.common.error.LSAFException;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * This is a base class for all RESTful controllers. The primary purpose
 * of this class is to handle unexpected exceptions and convert them to
 * a well-structured JSON object. 
 */
public class BaseController 
	implements ApplicationContextAware {

	private ApplicationContext appContext;
	
	@Override
	public void setApplicationContext( ApplicationContext ctx ) {

		this.appContext = ctx;
	}

	public ApplicationContext getApplicationContext() {

		return this.appContext;
	}
	
    /**
     * The code is read from the exception, so a null error code throws here. The status comes from
     * getHttpStatus; for example, RESOURCE_NOT_FOUND gives 404 with code 519.
     */
    @ExceptionHandler
    public ResponseEntity<com.ralnoro.commons.rest.util.Error> handleException( LSAFException cse ) {
    	
    	LSAFErrorCode code = cse.getErrorCode();
    	String msg = cse.getMessage(); 
    	StringBuilder buf = new StringBuilder( "LSAF Error Code " );
    	buf.append( code.getIntErrorCode() );
    	buf.append( ": " );
    	buf.append( msg );

    	return ErrorResponseFactory.newResponseEntity( code.getHttpStatus(), 
    												   code.getIntErrorCode(), 
    												   cse.getMessage() );
    }

    @ExceptionHandler
    public ResponseEntity<ConstraintViolationsError> handleException( ConstraintViolationException cve ) {
    	
    	return new ResponseEntity<ConstraintViolationsError>(
								new ConstraintViolationsError( cve ),
								LSAFErrorCode.CONSTRAINT_VIOLATIONS.getHttpStatus() );
    }

    @ExceptionHandler
    public ResponseEntity<com.ralnoro.commons.rest.util.Error> handleException( Throwable t ) {
    	
    	LSAFErrorCode code = LSAFErrorCode.UNEXPECTED_EXCEPTION;

    	// A DuplicateKeyException reports code 503 instead of 502, and both map to HTTP 500.
    	if( t instanceof DuplicateKeyException ) {
    		
    		code = LSAFErrorCode.DUPLICATE_KEY;
    	}

    	String msg = t.getMessage(); 
    	StringBuilder buf = new StringBuilder( "LSAF Error Code " );
    	buf.append( code.getIntErrorCode() );
    	buf.append( ": " );
    	buf.append( msg );
    	
    	return ErrorResponseFactory.newResponseEntity( code.getHttpStatus(),
    												   code.getIntErrorCode(),
    												   msg );
	}
    
    /**
     * Escapes each percent sign not followed by two hex digits, then every plus sign. For example,
     * "50%+x" becomes "50%25%2bx", while an existing escape such as "%20" stays as it is.
     */
    protected String encodingPatch( String input ) {

    	String output = input;
    	
    	output = output.replaceAll( "%(?![0-9a-fA-F]{2})", "%25" );
    	output = output.replace( "+", "%2b" );
    	
    	return output;
    }
}
