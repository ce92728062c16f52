/*
 * Fallback exception handlers for controllers that extend this class. Spring routes an
 * AccessDeniedException to the first handler, which logs the path and user and answers 403. Every
 * other Exception goes to the second, which logs with the stack trace and answers 500. Both reply
 * through ErrorResponseFactory with numeric code 0.
 */
package com.ralnoro.lsaf.rest.common;

import com.ralnoro.commons.rest.spring.ErrorResponseFactory;

import java.text.MessageFormat;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * This class can be used to log and handle exceptions within the calls.
 */
public class ExceptionHandlers {

	private static final Logger LOG = Logger.getLogger(ExceptionHandlers.class);
	public ExceptionHandlers(){
	}
	
	@ExceptionHandler(AccessDeniedException.class)
	public ResponseEntity<?> handleAccessDeniedException(Exception e, HttpServletRequest request){
		LOG.error(String.format("Access is denied for resource %s for user %s.", request.getPathInfo(), request.getRemoteUser()));
		// The MessageFormat patterns hold no placeholders, so the path and user arguments are
		// ignored and the texts come out unchanged. The details list carries the exception's
		// localized message and "Access Denied".
		return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, new MessageFormat("Access Denied").format(new Object[] {request.getPathInfo()}), Arrays.asList(e.getLocalizedMessage(), new MessageFormat("Access Denied").format(new Object[] {request.getRemoteUser()})), null, null, null);
	}
	
	@ExceptionHandler(Exception.class)
	public ResponseEntity<?> handleUncaughtException(Exception e, HttpServletRequest request){
		LOG.error(String.format("Server exception occurred while trying to access resource %s.", request.getPathInfo()),e);
		return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, new MessageFormat("The server has encountered an error.\n\nPlease check the server error logs or contact your system administrator for assistance.").format(new Object[] {request.getPathInfo()}), Arrays.asList(e.getLocalizedMessage()), null, null, null);							 
	}
}
