/*
 * Value object naming one cached trashcan search; equals and hashCode depend only on the
 * identifier, so a token rebuilt from the same string finds the same results.
 */
package com.ralnoro.lsaf.svcs.content.trashcan.client;

import java.io.Serializable;

/**
 * Identifies the cached results of one trashcan search. Tokens with the same identifier are
 * equal.
 */
public class TrashcanToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String identifier;

    public TrashcanToken(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public int hashCode() {
        // Two tokens with null identifiers are equal and both hash to 0.
        return identifier == null ? 0 : identifier.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Rejects null and other types; subclasses can still be equal.
        if (!(obj instanceof TrashcanToken)) {
            return false;
        }
        TrashcanToken other = (TrashcanToken) obj;
        return identifier == null ? other.identifier == null : identifier.equals(other.identifier);
    }

    @Override
    public String toString() {
        return "TrashcanToken [identifier=" + identifier + "]";
    }
}
