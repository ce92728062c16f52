// Stand-in for the statistics server client SDK (metadata object API, not served by any registry): a failure of a metadata operation.
package com.ralnoro.metadata.remote;

/**
 * A metadata operation failed.
 */
public class MdException extends Exception {

    private static final long serialVersionUID = 1L;

    public MdException(String message) {
        super(message);
    }
}
