// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the out-parameter holder of a connection point.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Out parameter holding a connection point.
 */
public final class ConnectionPointHolder {

    public ConnectionPoint value;

    public ConnectionPointHolder() {
    }

    public ConnectionPointHolder(ConnectionPoint value) {
        this.value = value;
    }
}
