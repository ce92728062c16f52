// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the out-parameter holder of a sequence of bytes.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Out parameter holding a sequence of bytes.
 */
public final class OctetSeqHolder {

    public byte[] value;

    public OctetSeqHolder() {
    }

    public OctetSeqHolder(byte[] value) {
        this.value = value;
    }
}
