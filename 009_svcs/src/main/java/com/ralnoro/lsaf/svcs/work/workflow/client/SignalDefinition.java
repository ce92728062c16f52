/*
 * Holds one signal's settings as a serializable bean: an id, a name, an async flag that starts
 * false, and a scope, each stored and returned as given with no checks.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;

public class SignalDefinition implements Serializable {
    private static final long serialVersionUID = -2816381135420654613L;
    private String signalId;
    private boolean async;
    private String signalName;

    public enum SignalScope {
        global,
        processInstance;
    }

    /**
     * Scope starts as global, so a definition whose setScope is never called reports global;
     * setScope can still store null.
     */
    private SignalScope scope = SignalScope.global;

    public String getSignalId() {
        return signalId;
    }

    public void setSignalId(String signalId) {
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

    public void setScope(SignalScope scope) {
        this.scope = scope;
    }

}
