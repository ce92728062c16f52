// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the error of a libref that is not assigned.
package com.ralnoro.iom.SAS;

import org.omg.CORBA.UserException;

/**
 * The libref is not assigned.
 */
public class LNameNoAssign extends UserException {

    private static final long serialVersionUID = 1L;

    public LNameNoAssign(String message) {
        super(message);
    }
}
