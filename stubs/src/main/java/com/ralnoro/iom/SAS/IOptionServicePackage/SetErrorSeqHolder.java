// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the out-parameter holder of option errors.
package com.ralnoro.iom.SAS.IOptionServicePackage;

/**
 * Out parameter holding the error codes of the options that could not be set.
 */
public final class SetErrorSeqHolder {

    public int[] value;

    public SetErrorSeqHolder() {
    }

    public SetErrorSeqHolder(int[] value) {
        this.value = value;
    }
}
