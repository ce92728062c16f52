package com.ralnoro.lsaf.svcs.core.common.client.exception;

/**
 * Defines whether an exception is loggable/unloggable
 */
public interface Loggable {

    /**
     * Sets whether the exception has already been logged. This should also ensure that any throwables within
     * a set of checked exception are also marked as logged appropriately.
     * 
     * @param logged
     */
    public void setLogged(boolean logged);
    
    /**
     * Indicates whether the exception has been logged for auditing purposes. 
     * 
     * @return true if it has been logged, false otherwise
     */
    public boolean isLogged();
    

    /**
     * Indicates if the stack trace of the exception should be included in logs/e-mails
     * 
     * @param includeStack
     */
    public void setIncludeStack(boolean includeStack);
    
    /**
     * Returns if the stack trace of the exception should be included in logs/e-mails
     * 
     * @return
     */
    public boolean isIncludeStack();
}
