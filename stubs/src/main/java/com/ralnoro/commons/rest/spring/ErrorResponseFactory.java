// Stand-in for the maker's REST error response factory (com.ralnoro.commons.rest.spring), not served by any registry.
package com.ralnoro.commons.rest.spring;

import com.ralnoro.commons.rest.util.Error;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Builds the JSON error responses of the REST controllers.
 */
public final class ErrorResponseFactory {

    private ErrorResponseFactory() {
    }

    public static ResponseEntity<Error> newResponseEntity(HttpStatus status, int errorCode, String message) {
        return newResponseEntity(status, errorCode, message, null, null, null, null);
    }

    public static ResponseEntity<Error> newResponseEntity(HttpStatus status, int errorCode, String message,
            List<String> details, String remediation, String errorId, String helpUrl) {
        Error error = new Error(status.value(), errorCode, message);
        error.setDetails(details);
        error.setRemediation(remediation);
        error.setErrorId(errorId);
        error.setHelpUrl(helpUrl);
        return ResponseEntity.status(status).contentType(MediaType.APPLICATION_JSON).body(error);
    }
}
