/*
 * Value object naming one cached synchronization search by a string identifier; equality and hash
 * code depend only on that identifier, so two tokens built from the same string match as map or
 * set keys.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.client.query;

import java.io.Serializable;

/**
 * Identifies the cached results of one synchronization search. Tokens with the same identifier
 * are equal.
 */
public class SynchronizationSearchToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String identifier;

    public SynchronizationSearchToken(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public int hashCode() {
        // A null identifier hashes to 0, consistent with equals treating two null identifiers as
        // equal.
        return identifier == null ? 0 : identifier.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also accepts subclasses and rejects null.
        if (!(obj instanceof SynchronizationSearchToken)) {
            return false;
        }
        SynchronizationSearchToken other = (SynchronizationSearchToken) obj;
        return identifier == null ? other.identifier == null : identifier.equals(other.identifier);
    }

    @Override
    public String toString() {
        return "SynchronizationSearchToken [identifier=" + identifier + "]";
    }
}
