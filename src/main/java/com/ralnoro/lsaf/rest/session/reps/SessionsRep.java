/*
 * Wraps a collection of SessionRep objects for JSON output. toSessionsRep converts each service
 * Session and adds it to whatever collection is currently held, which starts as an empty HashSet.
 */
package com.ralnoro.lsaf.rest.session.reps;

import com.ralnoro.lsaf.svcs.execution.session.client.Session;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class SessionsRep {

    // data members
    private Collection<SessionRep> sessions = new HashSet<SessionRep>(1);

    public SessionsRep() {
    }

    public Collection<SessionRep> getSessions() {
        return sessions;
    }

    public void setSessions(Collection<SessionRep> sessions) {
        this.sessions = sessions;
    }
           
    /**
     * Appends rather than replaces, so a second call adds a second set of entries. SessionRep
     * keeps Object identity equality, so the HashSet never merges two reps, and its iteration
     * order need not follow the list. A null list throws.
     */
    public void toSessionsRep(List<Session> sessions) {
        for (Session s : sessions){
            SessionRep rep = new SessionRep();
            rep.toSessionRep(s);
            this.sessions.add(rep);
        }
    }

}
