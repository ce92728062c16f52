package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

/**
 * Administration Mode change error exception thrown after failing an operation because current selected users exceed the administrator limit.
 * 
 */
public class AdministrativeModeUserLimitExceededException 
			extends AdministrativeModeException {


	private static final long serialVersionUID = 1L;

	/**
	 * The administrator limit the selection went over, so callers can report the number without
	 * parsing the message.
	 */
	private final int limit;
	
    public AdministrativeModeUserLimitExceededException(int limit, String message) {
    	super(message);
    	this.limit = limit;
    }

    public int getLimit(){
    	return limit;
    }
}
