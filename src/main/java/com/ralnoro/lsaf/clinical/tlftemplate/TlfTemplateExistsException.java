package com.ralnoro.lsaf.clinical.tlftemplate;

/**
 * Checked exception thrown when a TLF template with the same name already exists.
 */
public class TlfTemplateExistsException extends TlfTemplateException {

    private static final long serialVersionUID = 1919987179891681712L;

    /**
     * Raised by createTlfTemplate when the requested template name is already taken.
     */
    public TlfTemplateExistsException(String message) {
        super(message);
    }
}
