package com.ralnoro.lsaf.svcs.execution.server;

import com.ralnoro.iom.SASEvents._ILanguageEvents_1_1ImplBase;

/**
 * Receives SAS language events. Every callback here is empty, so events are accepted and
 * discarded; the class only carries the SAS process id set through setHandle.
 */
public class LanguageEventsHandler extends _ILanguageEvents_1_1ImplBase {

    //sas process ID
    private int handle;                     

    /** Setter method for the sas process id handle **/
    public void setHandle(int h) {
            this.handle = h;
    }

    public int getHandle() {
            return this.handle;
    }

    @Override
    public void DatastepComplete() {
    }

    @Override
    public void DatastepStart() {
    }

    @Override
    public void ProcComplete(String arg0) {
    }

    /** This method is invoked whenever a PROC starts within the SAS Session **/
    @Override
    public void ProcStart(String arg0) {
    }

    @Override
    public void StepError() {
    }

    public void SubmitComplete(int rc) {
    }

    @Override
    public void GlobalstmtComplete(String arg0) {
    }

    @Override
    public void GlobalstmtError(String arg0) {
    }
}
