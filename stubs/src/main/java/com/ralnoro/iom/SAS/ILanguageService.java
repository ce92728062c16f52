// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the running of submitted code.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

/**
 * Runs submitted code and keeps its log and listing until they are flushed. In asynchronous mode Submit
 * returns at once and the events tell when the code has run.
 */
public interface ILanguageService extends org.omg.CORBA.Object {

    void Async(boolean async);

    void Submit(String code) throws GenericError;

    void Cancel();

    /** Returns and removes up to numBytes of the log. */
    String FlushLog(int numBytes) throws GenericError;

    /** Returns and removes up to numBytes of the listing. */
    String FlushList(int numBytes) throws GenericError;
}
