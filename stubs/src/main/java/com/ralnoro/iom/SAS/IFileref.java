// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): an assigned file.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

/**
 * An assigned file.
 */
public interface IFileref extends org.omg.CORBA.Object {

    IBinaryStream OpenBinaryStream(StreamOpenMode mode) throws GenericError;
}
