// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the out-parameter holder of a sequence of strings.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Out parameter holding a sequence of strings.
 */
public final class StringSeqHolder {

    public String[] value;

    public StringSeqHolder() {
    }

    public StringSeqHolder(String[] value) {
        this.value = value;
    }
}
