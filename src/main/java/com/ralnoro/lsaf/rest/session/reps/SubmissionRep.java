package com.ralnoro.lsaf.rest.session.reps;

import com.ralnoro.lsaf.svcs.execution.submission.client.Submission;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * REST representation of one Submission. toSubmissionRep fills most fields and puts placeholders
 * where the source gives null, except for the dates. setup, code, submissionLabel and the result
 * lists are only set through their own setters.
 */
public class SubmissionRep {

    /**
     * The REST Content Type corresponding to the Submission representation
     */
    public static final String CONTENT_TYPE = "submission";

    private String identifier = null;

    private String sessionIdentifier = null;

    private String setup = null;

    private String state = null;

    private String code = null;

    private String jobSubmissionId = null;

    private String path = null;

    private String submissionLabel = null;

    /**
     * Starts true and toSubmissionRep leaves it as is.
     */
    private boolean matchSpecialChars = true;

    private String name;

    private int sasSYSCC;

    private String info;

    private Date completed;

    private Date submitted;

    private Date queued;

    private String canceledBy;

    private List<SubmissionInputRep> inputResults;

    private List<SubmissionOutputRep> outputResults;

    /**
     * submissionObj must not be null. Afterwards identifier, sessionIdentifier, canceledBy, info,
     * path, name and jobSubmissionId hold a value or a placeholder, never null; the three dates
     * are copied as they are.
     * Fields it does not touch keep their earlier values, so calling it twice on the same rep
     * overwrites only these.
     */
    public void toSubmissionRep(Submission submissionObj) {
        setIdentifier(submissionObj.getIdentifier() != null ? submissionObj.getIdentifier() : "unavailable");
        setSessionIdentifier(submissionObj.getSessionIdentifier() != null ? submissionObj.getSessionIdentifier() : "");
        // The state is stored as its toString text, not as the enum or object.
        setState(submissionObj.getState().toString() != null ? submissionObj.getState().toString() : "");
        // A null date stays null. For example, a submission that is still running has no
        // completed time.
        setQueued(submissionObj.getQueued());
        setSubmitted(submissionObj.getSubmitted());
        setCompleted(submissionObj.getCompleted());
        setCanceledBy(submissionObj.getCanceledBy() != null ? submissionObj.getCanceledBy() : "unknown");
        setInfo(submissionObj.getInfo() != null ? submissionObj.getInfo() : "no info");
        // A primitive int, so it is copied as is with no placeholder.
        setSasSYSCC(submissionObj.getSasSYSCC());
        setPath(submissionObj.getPath() != null ? submissionObj.getPath() : "no path");
        setName(submissionObj.getName() != null ? submissionObj.getName() : "no name");
        setJobSubmissionId(submissionObj.getJobSubmissionId() != null ? submissionObj.getJobSubmissionId() : "no job id");

    }

    public SubmissionRep() {

    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;

    }

    /**
     * These setters are private, so name, state, sasSYSCC, info, the dates and canceledBy change
     * only through toSubmissionRep.
     */
    private void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return this.state;
    }

    private void setSasSYSCC(int sasSYSCC) {
        this.sasSYSCC = sasSYSCC;
    }

    public int getSasSYSCC() {
        return this.sasSYSCC;
    }

    private void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return this.info;
    }
    
    private void setCompleted(Date completed) {
        this.completed = completed;
    }

    public Date getCompleted() {
        return this.completed;
    }

    private void setSubmitted(Date submitted) {
        this.submitted = submitted;
    }

    public Date getSubmitted() {
        return this.submitted;
    }
    
    private void setQueued(Date queued) {
        this.queued = queued;
    }

    public Date getQueued() {
        return this.queued;
    }

    private void setCanceledBy(String canceledBy) {
        this.canceledBy = canceledBy;
    }

    public String getCanceledBy() {
        return this.canceledBy;
    }

    
    /**
     * Gets the identifier of the session
     * 
     * @return the identifier of the session this submission belongs to
     */
    public String getSessionIdentifier() {
        return sessionIdentifier;
    }

    /**
     * Sets the identifier of the session
     * 
     * @param sessionIdentifier
     *            the identifier of the session this submission belongs to
     */
    public void setSessionIdentifier(String sessionIdentifier) {
        this.sessionIdentifier = sessionIdentifier;
    }

    /**
     * Gets the name of the setup associated with this submission
     * 
     * @return the name of the setup
     */
    public String getSetup() {
        return setup;
    }

    /**
     * Sets the name of the setup associated with this submission
     * 
     * @param setup
     *            the name of the setup
     */
    public void setSetup(String setup) {
        this.setup = setup;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getJobSubmissionId() {
        return jobSubmissionId;
    }

    public void setJobSubmissionId(String jobSubmissionId) {
        this.jobSubmissionId = jobSubmissionId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSubmissionLabel() {
        return submissionLabel;
    }

    public void setSubmissionLabel(String submissionLabel) {
        this.submissionLabel = submissionLabel;
    }

    public void setMatchSpecialChars(boolean matchSpecialChars) {
        this.matchSpecialChars = matchSpecialChars;
    }

    public boolean getMatchSpecialChars() {
        return matchSpecialChars;
    }

    /**
     * Stores the given reference, so later addInputResult calls add into the caller's list.
     */
    public void setInputResults(List<SubmissionInputRep> list) {
        this.inputResults = list;
    }

    public List<SubmissionInputRep> getInputResults() {
        return this.inputResults;
    }

    /**
     * The list is created on the first add. Until then, or after setInputResults(null),
     * getInputResults returns null rather than an empty list.
     */
    public void addInputResult(SubmissionInputRep inputRep) {
        if(this.inputResults == null){
            this.inputResults = new ArrayList<SubmissionInputRep>();
        }
        this.inputResults.add(inputRep);
    }

    public void setOutputResults(List<SubmissionOutputRep> list) {
        this.outputResults = list;
    }

    public List<SubmissionOutputRep> getOutputResults() {
        return this.outputResults;
    }

    /**
     * Same lazy creation as addInputResult, for the output list.
     */
    public void addOutputResult(SubmissionOutputRep inputRep) {
        if(this.outputResults == null){
            this.outputResults = new ArrayList<SubmissionOutputRep>();
        }
        this.outputResults.add(inputRep);
    }
}
