package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.Set;

/**
 * Administration Mode change error exception thrown after failing an operation because current session users contains an invalid administrator for adminstration mode to be set to enable.
 * 
 */
public class AdministrativeModeInvalidUserException 
			extends AdministrativeModeException {

    
	private static final long serialVersionUID = 1L;

	/**
	 * Stores the caller's set as given, not a copy. Later changes to that set show through
	 * getInvalidUsers, and a null argument makes it return null.
	 */
	private final Set<UserDescriptor> invalidUsers;
	
    public AdministrativeModeInvalidUserException(Set<UserDescriptor> invalidUsers, String message) {
    	super(message);
    	this.invalidUsers = invalidUsers;
    }

    public Set<UserDescriptor> getInvalidUsers(){
    	return invalidUsers;
    }
    
}
