// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the repository id of the language events.
package com.ralnoro.iom.SASEvents;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The repository id of the language events interface: "IDL:" followed by the GUID of the interface and
 * ":1.0". The GUID names the connection point of the events.
 */
public final class ILanguageEvents_1_1Helper {

    private static final String ID = "IDL:"
            + UUID.nameUUIDFromBytes("ILanguageEvents_1_1".getBytes(StandardCharsets.UTF_8)).toString().toUpperCase()
            + ":1.0";

    private ILanguageEvents_1_1Helper() {
    }

    public static String id() {
        return ID;
    }
}
