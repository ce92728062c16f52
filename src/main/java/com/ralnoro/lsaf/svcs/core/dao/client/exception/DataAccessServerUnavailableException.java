/*
 * Instantiable subclass of DataAccessServerException whose constructors both need an explicit
 * error code, since unlike some sibling exceptions it defines no default code.
 */
package com.ralnoro.lsaf.svcs.core.dao.client.exception;

public class DataAccessServerUnavailableException extends DataAccessServerException {


	private static final long serialVersionUID = 1L;

	public DataAccessServerUnavailableException(String errorCode, String message) {
        super(errorCode, message);
    }

    public DataAccessServerUnavailableException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

}
