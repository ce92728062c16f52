/*
 * Serializable description of a signal: a reference id, a conceptual name, an asynchronous flag
 * and a scope that is either global or per process instance.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;

public class SignalDefinition implements Serializable {

    private static final long serialVersionUID = -2816381135420654613L;

    public static enum SignalScope { global, processInstance };

    private String signalId; //reference id
    private boolean async;

    private String signalName; //conceptual name

    /**
     * Set to global both here and in the constructor, so a new definition is global until setScope
     * is called; async starts false.
     */
    private SignalScope scope = SignalScope.global;

    public SignalDefinition() {
        scope = SignalScope.global;
    }

    public String getSignalId () {
        return signalId;
    }

    public void setSignalId (String signalId) {
        this.signalId = signalId;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public String getSignalName() {
        return signalName;
    }

    public void setSignalName(String signalName) {
        this.signalName = signalName;
    }

    public SignalScope getScope() {
        return scope;
    }

    /**
     * Accepts null, which replaces the global default.
     */
    public void setScope(SignalScope scope) {
        this.scope = scope;
    }
}
