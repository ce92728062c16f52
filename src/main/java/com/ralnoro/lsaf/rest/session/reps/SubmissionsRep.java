/*
 * Converts a list of Submission objects into SubmissionRep objects collected in a set, and each
 * toSubmissionsRep call appends to it.
 */
package com.ralnoro.lsaf.rest.session.reps;

import com.ralnoro.lsaf.svcs.execution.submission.client.Submission;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class SubmissionsRep {
    
    private Collection<SubmissionRep> submissions;

    public SubmissionsRep() {
        // SubmissionRep has no equals or hashCode, so every converted rep is kept, in no
        // particular order.
        submissions = new HashSet<SubmissionRep>(1);
    }

    public Collection<SubmissionRep> getSubmissions() {
        return submissions;
    }

    public void setSessions(Collection<SubmissionRep> submissions) {
        this.submissions = submissions;
    }

    public void toSubmissionsRep(List<Submission> submissions) {
        SubmissionRep s = null;
        for (Submission o : submissions) {
            s = new SubmissionRep();
            s.toSubmissionRep(o);
            this.submissions.add(s);
        }
    }
}
