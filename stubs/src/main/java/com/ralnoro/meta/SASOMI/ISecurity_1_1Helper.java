// Stand-in for the statistics server client SDK (metadata server interfaces, not served by any registry): the narrowing of objects to the security interface.
package com.ralnoro.meta.SASOMI;

import org.omg.CORBA.BAD_PARAM;

/**
 * Narrows an object reference to an ISecurity_1_1.
 */
public final class ISecurity_1_1Helper {

    private ISecurity_1_1Helper() {
    }

    public static ISecurity_1_1 narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof ISecurity_1_1) {
            return (ISecurity_1_1) obj;
        }
        throw new BAD_PARAM("Not an ISecurity_1_1: " + obj);
    }
}
