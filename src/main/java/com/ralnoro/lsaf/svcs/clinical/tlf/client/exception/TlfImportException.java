/*
 * Concrete TLF exception with only a message, catchable apart from other TlfException types.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client.exception;

public class TlfImportException extends TlfException {

    private static final long serialVersionUID = 1L;

    public TlfImportException(String message) {
        super(message);
    }
}
