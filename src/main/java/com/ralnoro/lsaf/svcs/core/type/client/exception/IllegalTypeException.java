package com.ralnoro.lsaf.svcs.core.type.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedRuntimeException;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeDescriptor;

/**
 * Represents a TypeDescriptor that does not have the required capability.
 */
public class IllegalTypeException extends AbstractCodedRuntimeException {

    private static final long serialVersionUID = 1L;
    /**
     * The descriptor that lacked requiredCapability. Both are stored as passed, with no null
     * check.
     */
    private final TypeDescriptor type;
    private final Type.Capability requiredCapability;

    /**
     * Constructor.
     * 
     * @param type TypeDescriptor.
     * @param requiredCapability Capability.
     * @param errorCode Error code.
     * @param message Message.
     * @param localizedMessage Localized message.
     */
    public IllegalTypeException(TypeDescriptor type, Type.Capability requiredCapability, String errorCode, String message, String localizedMessage) {
        // Unchecked like IllegalChildTypeException. The error code and both messages go to the
        // coded base class; this class adds only the type and the capability.
        super(errorCode, message, localizedMessage);
        this.type = type;
        this.requiredCapability = requiredCapability;
    }

    /**
     * Returns TypeDescriptor.
     * 
     * @return TypeDescriptor.
     */
    public TypeDescriptor getType() {
        return type;
    }

    /**
     * Returns required capability.
     * 
     * @return Required capability.
     */
    public Type.Capability getRequiredCapability() {
        return requiredCapability;
    }

}
