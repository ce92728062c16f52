// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the out-parameter holder of a two-dimensional array of (IDL long) integers.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Out parameter holding a two-dimensional array of (IDL long) integers.
 */
public final class VariableArray2dOfLongHolder {

    public int[][] value;

    public VariableArray2dOfLongHolder() {
    }

    public VariableArray2dOfLongHolder(int[][] value) {
        this.value = value;
    }
}
