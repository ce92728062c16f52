// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the narrowing of objects to connection point containers.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.BAD_PARAM;

/**
 * Narrows an object reference to a ConnectionPointContainer.
 */
public final class ConnectionPointContainerHelper {

    private ConnectionPointContainerHelper() {
    }

    public static ConnectionPointContainer narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof ConnectionPointContainer) {
            return (ConnectionPointContainer) obj;
        }
        throw new BAD_PARAM("Not a ConnectionPointContainer: " + obj);
    }
}
