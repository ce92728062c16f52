// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): a byte stream of a file.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;

/**
 * The bytes of a file, read or written in chunks.
 */
public interface IBinaryStream extends org.omg.CORBA.Object {

    /** Reads up to numBytes; an empty array means the end of the file. */
    void Read(int numBytes, OctetSeqHolder buffer) throws GenericError;

    void Write(byte[] buffer) throws GenericError;

    void Close() throws GenericError;
}
