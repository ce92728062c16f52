/*
 * Declared by StudyTlfService section lookups; adds only a message constructor.
 */
package com.ralnoro.lsaf.clinical.tlf;

public class SectionNotFoundException extends SectionException {

    private static final long serialVersionUID = -8858598408609945108L;

    public SectionNotFoundException(String message) {
        super(message);
    }

}
