// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the libraries (librefs) of a workspace.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.IDataServicePackage.NoLibrary;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

/**
 * The libraries of a workspace: each libref names a folder of data sets.
 */
public interface IDataService extends org.omg.CORBA.Object {

    void ListLibrefs(StringSeqHolder librefs) throws GenericError;

    ILibref UseLibref(String name) throws GenericError, NoLibrary, LNameNoAssign;

    ILibref AssignLibref(String name, String engine, String physicalName, String options) throws GenericError;

    void DeassignLibref(String name) throws GenericError;
}
