/*
 * Declared by StudyTlfService.setTlfs; adds nothing beyond a message constructor.
 */
package com.ralnoro.lsaf.clinical.tlf;

public class TlfUpdateException extends TlfException {

    private static final long serialVersionUID = -3459893214132493596L;

    public TlfUpdateException(String message) {
        super(message);
    }

}
