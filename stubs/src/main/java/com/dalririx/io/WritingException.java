// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a failure writing the target of a copy.
package com.dalririx.io;

import java.io.IOException;

/**
 * Writing the output side of a stream copy failed.
 */
public class WritingException extends Exception {

    private static final long serialVersionUID = 1L;

    public WritingException(IOException cause) {
        super(cause);
    }
}
