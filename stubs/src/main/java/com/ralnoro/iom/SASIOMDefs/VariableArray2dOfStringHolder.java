// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the out-parameter holder of a two-dimensional array of strings.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Out parameter holding a two-dimensional array of strings.
 */
public final class VariableArray2dOfStringHolder {

    public String[][] value;

    public VariableArray2dOfStringHolder() {
    }

    public VariableArray2dOfStringHolder(String[][] value) {
        this.value = value;
    }
}
