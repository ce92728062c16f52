// Stand-in for the statistics server client SDK (metadata object API, not served by any registry): the tracing settings of the metadata API.
package com.ralnoro.metadata.remote;

import java.io.PrintStream;

/**
 * Where the metadata API writes its trace and log, when the factory has them switched on.
 */
public class MdUtil {

    private PrintStream outputStream;
    private PrintStream logStream;

    public void setOutputStream(PrintStream outputStream) {
        this.outputStream = outputStream;
    }

    public void setLogStream(PrintStream logStream) {
        this.logStream = logStream;
    }

    void trace(boolean debug, boolean logging, String message) {
        if (debug && outputStream != null) {
            outputStream.println(message);
        }
        if (logging && logStream != null) {
            logStream.println(message);
        }
    }
}
