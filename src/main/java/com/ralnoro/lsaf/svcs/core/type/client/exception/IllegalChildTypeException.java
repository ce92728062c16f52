package com.ralnoro.lsaf.svcs.core.type.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedRuntimeException;
import com.ralnoro.lsaf.svcs.core.type.client.TypeDescriptor;

/**
 * Represents an invalid child-parent relationship based on type capabilities.
 */
public class IllegalChildTypeException extends AbstractCodedRuntimeException {
    private static final long serialVersionUID = 1L;
    /**
     * Both descriptors are stored as passed, with no null check. A handler can read them to tell
     * which parent and child pairing was refused.
     */
    private final TypeDescriptor parentType;
    private final TypeDescriptor childType;

    /**
     * Constructor.
     * 
     * @param parentType TypeDescriptor for the intended parent type.
     * @param childType TypeDescriptor for the intended child type.
     * @param errorCode Error code.
     * @param message Message.
     * @param localizedMessage Localized message.
     */
    public IllegalChildTypeException(TypeDescriptor parentType, TypeDescriptor childType, String errorCode, String message, String localizedMessage) {
        // Unchecked, so callers need not declare it. The error code and both messages go to the
        // coded base class; this class adds only the two descriptors.
        super(errorCode, message, localizedMessage);
        this.parentType = parentType;
        this.childType = childType;
    }

    /**
     * Returns TypeDescriptor for the intended parent type.
     * 
     * @return TypeDescriptor for the intended parent type.
     */
    public TypeDescriptor getParentType() {
        return parentType;
    }

    /**
     * Returns TypeDescriptor for the intended child type.
     * 
     * @return TypeDescriptor for the intended child type.
     */
    public TypeDescriptor getChildType() {
        return childType;
    }

}
