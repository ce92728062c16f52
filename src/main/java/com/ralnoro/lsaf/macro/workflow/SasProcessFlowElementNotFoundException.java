/*
 * Unchecked exception that records the id, and optionally the type, of a process flow element that
 * could not be found; its message is built from those fields only when it is read.
 */
package com.ralnoro.lsaf.macro.workflow;

/**
 * Stub to capture exceptions for the case when a workflow process element cannot be
 * found.
 */

public class SasProcessFlowElementNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    public static final String PFELEMENT_NOTFOUND_BYTYPE_MESSAGE = "Element id not found for type ";
    public static final String PFELEMENT_NOTFOUND_EXCEPTION_MESSAGE = "Element id not found  ";

    /**
     * Both fields start empty, so the id-only constructor leaves the type as "" and
     * getLocalizedMessage then chooses the message without type.
     */
    private String elementType = "";
    private String elementId = "";

    public SasProcessFlowElementNotFoundException(String type, String id) {
        elementType = type;
        elementId = id;
    }

    public SasProcessFlowElementNotFoundException(String id) {
        elementId = id;
    }

    @Override
    public String getLocalizedMessage() {
        // An empty type selects the plain message; any other type selects the by-type one, and in
        // both cases ": " and the id follow.
        StringBuffer sb = new StringBuffer("".equals(elementType) ?
                PFELEMENT_NOTFOUND_EXCEPTION_MESSAGE : PFELEMENT_NOTFOUND_BYTYPE_MESSAGE);

        sb.append(": " + elementId);
        return sb.toString();
    }

    public final String getElementType() {
        return elementType;
    }

    public final String getElementId() {
        return elementId;
    }

}
