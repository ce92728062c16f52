// Stand-in for the statistics server client SDK (metadata server interfaces, not served by any registry): the metadata server's security interface.
package com.ralnoro.meta.SASOMI;

import com.ralnoro.iom.SASIOMDefs.GenericError;

/**
 * The accounts the metadata server itself keeps.
 */
public interface ISecurity_1_1 extends org.omg.CORBA.Object {

    void SetInternalPassword(String userId, String password) throws GenericError;
}
