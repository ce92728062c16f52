// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): an object with event sources.
package com.ralnoro.iom.SASIOMDefs;

/**
 * An object whose events can be listened to, one connection point per event interface.
 */
public interface ConnectionPointContainer extends org.omg.CORBA.Object {

    /** Sets the holder to the connection point of the event interface; BAD_PARAM when there is none. */
    void FindConnectionPoint(CP_ID id, ConnectionPointHolder holder);
}
