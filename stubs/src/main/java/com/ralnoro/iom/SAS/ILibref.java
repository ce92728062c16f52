// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): an assigned library.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;

/**
 * An assigned library.
 */
public interface ILibref extends org.omg.CORBA.Object {

    String Name();

    boolean IsReadOnly();

    boolean IsTemp();

    /** The number of levels (folders) of the library. */
    int Levels();

    /** Fills the holders with one entry per level; fieldInclusionMask is not needed, all are filled. */
    void LevelInfo(boolean[] fieldInclusionMask, StringSeqHolder engineName, VariableArray2dOfLongHolder engineAttrs,
            LongSeqHolder libraryAttrs, StringSeqHolder physicalName, VariableArray2dOfStringHolder infoPropertyNames,
            VariableArray2dOfStringHolder infoPropertyValues) throws GenericError;
}
