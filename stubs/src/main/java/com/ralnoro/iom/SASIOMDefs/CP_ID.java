// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the id of a connection point (a GUID).
package com.ralnoro.iom.SASIOMDefs;

import java.util.Arrays;

/**
 * The GUID of an event interface, naming a connection point: Data1 (32 bits), Data2 and Data3 (16 bits)
 * and Data4 (8 bytes).
 */
public final class CP_ID {

    public int Data1;
    public short Data2;
    public short Data3;
    public byte[] Data4;

    public CP_ID(int data1, short data2, short data3, byte[] data4) {
        this.Data1 = data1;
        this.Data2 = data2;
        this.Data3 = data3;
        this.Data4 = data4;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CP_ID)) {
            return false;
        }
        CP_ID c = (CP_ID) o;
        return Data1 == c.Data1 && Data2 == c.Data2 && Data3 == c.Data3 && Arrays.equals(Data4, c.Data4);
    }

    @Override
    public int hashCode() {
        return Data1 ^ (Data2 << 16) ^ Data3 ^ Arrays.hashCode(Data4);
    }
}
