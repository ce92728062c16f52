/*
 * Concrete TLF exception with only a message; TlfService declares it on setTlfs and
 * setSectionsAndTlfs.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client.exception;

public class TlfUpdateException extends TlfException {

    private static final long serialVersionUID = 1L;

    public TlfUpdateException(String message) {
        super(message);
    }
}
