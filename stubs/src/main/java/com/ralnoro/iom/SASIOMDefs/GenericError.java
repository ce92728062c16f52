// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the error a server call reports.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.UserException;

/**
 * A server call failed; the message says why.
 */
public class GenericError extends UserException {

    private static final long serialVersionUID = 1L;

    public GenericError(String message) {
        super(message);
    }
}
