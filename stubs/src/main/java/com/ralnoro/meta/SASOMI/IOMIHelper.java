// Stand-in for the statistics server client SDK (metadata server interfaces, not served by any registry): the narrowing of objects to the metadata interface.
package com.ralnoro.meta.SASOMI;

import org.omg.CORBA.BAD_PARAM;

/**
 * Narrows an object reference to an IOMI.
 */
public final class IOMIHelper {

    private IOMIHelper() {
    }

    public static IOMI narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof IOMI) {
            return (IOMI) obj;
        }
        throw new BAD_PARAM("Not an IOMI: " + obj);
    }
}
