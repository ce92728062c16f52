// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the narrowing of objects to language services 1.1.
package com.ralnoro.iom.SAS;

import org.omg.CORBA.BAD_PARAM;

/**
 * Narrows an object reference to an ILanguageService_1_1.
 */
public final class ILanguageService_1_1Helper {

    private ILanguageService_1_1Helper() {
    }

    public static ILanguageService_1_1 narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof ILanguageService_1_1) {
            return (ILanguageService_1_1) obj;
        }
        throw new BAD_PARAM("Not an ILanguageService_1_1: " + obj);
    }
}
