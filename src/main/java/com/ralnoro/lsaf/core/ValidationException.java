package com.ralnoro.lsaf.core;

/**     
 * Validation exception 
 */
public class ValidationException extends AbstractRuntimeException {

    private static final long serialVersionUID = 546643391408080787L;
    
    /**
     * Creates a new instance of ValidationException.
     * 
     * @param message the exception message.
     */
    public ValidationException(String message) {
        // Carries only a message, with no cause or ValidationResult attached.
        super(message);
    }

}
