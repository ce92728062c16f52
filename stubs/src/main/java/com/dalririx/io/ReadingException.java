// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a failure reading the source of a copy.
package com.dalririx.io;

import java.io.IOException;

/**
 * Reading the input side of a stream copy failed.
 */
public class ReadingException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReadingException(IOException cause) {
        super(cause);
    }
}
