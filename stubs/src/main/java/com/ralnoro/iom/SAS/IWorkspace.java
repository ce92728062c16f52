// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): a workspace (one server session).
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

/**
 * A session on the statistics server. Once closed, every call fails with OBJECT_NOT_EXIST.
 */
public interface IWorkspace extends org.omg.CORBA.Object {

    IDataService DataService();

    IFileService FileService();

    ILanguageService LanguageService();

    IUtilities Utilities();

    void Close() throws GenericError;
}
