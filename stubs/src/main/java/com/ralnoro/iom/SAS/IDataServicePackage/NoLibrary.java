// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the error of a library that does not exist.
package com.ralnoro.iom.SAS.IDataServicePackage;

import org.omg.CORBA.UserException;

/**
 * The library of the libref does not exist (any more).
 */
public class NoLibrary extends UserException {

    private static final long serialVersionUID = 1L;

    public NoLibrary(String message) {
        super(message);
    }
}
