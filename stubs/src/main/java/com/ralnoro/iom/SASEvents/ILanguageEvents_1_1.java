// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the events of the language service.
package com.ralnoro.iom.SASEvents;

/**
 * The events of running submitted code.
 */
public interface ILanguageEvents_1_1 extends org.omg.CORBA.Object {

    void ProcStart(String procName);

    void ProcComplete(String procName);

    void DatastepStart();

    void DatastepComplete();

    void StepError();

    /** The submitted code has run; rc is its return code (0 ok, 4 warnings, higher errors). */
    void SubmitComplete(int rc);

    void GlobalstmtComplete(String statement);

    void GlobalstmtError(String statement);
}
