// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): an event source listeners subscribe to.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.IntHolder;

/**
 * The source of one kind of events; Advise subscribes a listener and gives back its cookie.
 */
public interface ConnectionPoint extends org.omg.CORBA.Object {

    void Advise(org.omg.CORBA.Object sink, IntHolder cookie);

    void Unadvise(int cookie);
}
