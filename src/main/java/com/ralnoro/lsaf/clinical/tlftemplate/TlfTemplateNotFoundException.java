package com.ralnoro.lsaf.clinical.tlftemplate;

/**
 * Checked exception when a TLF template cannot be found.
 *
 */
public class TlfTemplateNotFoundException extends TlfTemplateException {

    private static final long serialVersionUID = 2850713482492633781L;

    /**
     * Raised when a template id passed to the service doesn't exist.
     */
    public TlfTemplateNotFoundException(String message) {
        super(message);
    }
}
