/*
 * Declared by StudyTlfService TLF and analysis-result lookups; adds only a message constructor.
 */
package com.ralnoro.lsaf.clinical.tlf;

public class TlfNotFoundException extends TlfException {

    private static final long serialVersionUID = 960051999244964419L;

    public TlfNotFoundException(String message) {
        super(message);
    }

}
