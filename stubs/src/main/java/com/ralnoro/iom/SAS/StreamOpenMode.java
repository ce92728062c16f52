// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the mode a file stream opens in.
package com.ralnoro.iom.SAS;

/**
 * How a binary stream opens its file.
 */
public enum StreamOpenMode {
    StreamOpenModeForReading,
    StreamOpenModeForWriting
}
