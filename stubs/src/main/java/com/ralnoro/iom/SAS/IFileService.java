// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the files (filerefs) of a workspace.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.StringHolder;

/**
 * The files of the server host: filerefs name files, and folders can be made.
 */
public interface IFileService extends org.omg.CORBA.Object {

    /** Assigns the fileref to the file (which need not exist yet); fullName receives its full path. */
    IFileref AssignFileref(String name, String engine, String physicalName, String options, StringHolder fullName)
            throws GenericError;

    void DeassignFileref(String name) throws GenericError;

    void MakeDirectory(String parentPath, String name) throws GenericError;
}
