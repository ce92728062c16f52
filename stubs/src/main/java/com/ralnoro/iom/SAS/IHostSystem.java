// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the host a workspace runs on.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;

/**
 * The host of a workspace.
 */
public interface IHostSystem extends org.omg.CORBA.Object {

    /**
     * Fills info with: 0 product, 1 version, 2 OS family, 3 OS name ("WIN" on Windows), 4 OS version,
     * 5 process id, 6 OS user id; properties stays empty.
     */
    void GetInfo(StringSeqHolder info, VariableArray2dOfStringHolder properties);

    String DNSName();
}
