// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the out-parameter holder of a sequence of (IDL long) integers.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Out parameter holding a sequence of (IDL long) integers.
 */
public final class LongSeqHolder {

    public int[] value;

    public LongSeqHolder() {
    }

    public LongSeqHolder(int[] value) {
        this.value = value;
    }
}
