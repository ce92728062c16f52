// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the session options of a workspace.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.IOptionServicePackage.SetErrorSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

/**
 * The session options of a workspace.
 */
public interface IOptionService extends org.omg.CORBA.Object {

    /**
     * Sets the options; errorIndexes receives the indexes of the options that failed, errors their error
     * codes and messages their messages (all empty when every option was set).
     */
    void SetOptions(String[] names, String[] values, LongSeqHolder errorIndexes, SetErrorSeqHolder errors,
            StringSeqHolder messages) throws GenericError;
}
