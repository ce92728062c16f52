/*
 * Records, runs and tracks SAS code submissions for sessions, and cancels them. Depot and
 * repository files are first fetched into the user's workspace, workspace files are read as text,
 * and everything ends in submitCodeString. That method accepts only an IDLE session, stores a
 * SUBMITTED record, registers a result package, wraps the code in generated SAS statements and
 * passes it to sasSubmissionHandler. Cancels reload the stored record and either cancel a local
 * SAS session, first writing CANCELING through serverSubmissionService, or ask a remote server to
 * do it. Session events and identifier-based client methods reuse these paths, and the client
 * methods can poll until a submission settles.
 */
package com.ralnoro.lsaf.svcs.execution.submission.impl;

import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.RemoteServerConnectionException;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.utils.client.UnicodeBOMInputStream;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationService;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.execution.results.client.ResultPackage;
import com.ralnoro.lsaf.svcs.execution.results.client.ResultsManagementService;
import com.ralnoro.lsaf.svcs.execution.server.SASSession;
import com.ralnoro.lsaf.svcs.execution.server.SASSessionHelper;
import com.ralnoro.lsaf.svcs.execution.server.SASWorkspaceHelper;
import com.ralnoro.lsaf.svcs.execution.server.ServerSubmissionService;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteSessionEvent;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteSessionEvent.ExecuteSessionCleanupEvent;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteSessionEvent.ExecuteSessionEndEvent;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteSessionEvent.ExecuteSessionEndingEvent;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteSessionEvent.ExecuteSessionInvalidEvent;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionState;
import com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionType;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.execution.session.server.SessionCleanupService;
import com.ralnoro.lsaf.svcs.execution.session.server.SessionWorkspaceHelper;
import com.ralnoro.lsaf.svcs.execution.submission.client.CancelExecutionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.ExecutionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.InvalidSasSessionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.Submission;
import com.ralnoro.lsaf.svcs.execution.submission.client.Submission.SubmissionState;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionDescriptor;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionCancelException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionExecutionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionService;
import com.ralnoro.lsaf.svcs.execution.submission.impl.dao.SubmissionDao;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * This class implements the SubmissionService which manages and keeps track of submissions.
 * The submitCodeString method creates a Submission entity, wraps the code to execute with
 * the generated setup code and hands it to the SAS submission handler.
 */
public class SasSubmissionServiceImpl implements SubmissionService, ServerSubmissionService, EventListener {
    private static final String CLASS_NAME = SasSubmissionServiceImpl.class.getName();

    protected final static Log logger = LogFactory.getLog(CLASS_NAME);

    /* Used to cancel a submission running in a SAS session */ 
    private final SASWorkspaceHelper sasWorkspaceHelper;

    /**
     * Supplies the session path and the user workspace path used to build the SCAPROC results file
     * name, and the SAS code that sets the submitted SDD path.
     */
    private SessionWorkspaceHelper sessionWorkspaceHelper;

    /**
     * Read only by submitDepotFile, to find the current user whose workspace receives the depot
     * file.
     */
    private UserService userService = null;
    
    /**
     * Resolves the workspace a file is fetched into and read from, either for a named user or for
     * the current user.
     */
    private UserResourceService userResourceService = null;

    /**
     * Reads a workspace file's contents as a string and looks up workspace nodes by path.
     */
    private WorkspaceService workspaceService = null;
    
    /**
     * Copies the latest repository or depot version of a file into a workspace before that file is
     * submitted.
     */
    private SynchronizationService synchronizationService;

    /**
     * Reloads sessions by identifier so state checks see the stored state, and records the
     * submission name on a session.
     */
    private SessionService sessionService = null; 
    
    /**
     * State changes made while canceling go through this reference rather than a call on this. A
     * direct self-call would bypass any Spring transactional proxy, so REQUIRES_NEW on
     * updateSubmissionAsync would not apply.
     */
    private ServerSubmissionService serverSubmissionService = null;
    
    /**
     * Called only when a remote cancel cannot reach its server, to clean up the session left
     * behind.
     */
    private SessionCleanupService sessionCleanupService = null;
    
    /**
     * Persistence for Submission records; every lookup, create, update and delete in this class
     * ends here.
     */
    private SubmissionDao submissionDao = null; 

    /**
     * Receives one ResultPackage per submission, holding the descriptor and the SCAPROC file path,
     * before the code is handed off.
     */
    private ResultsManagementService resultsManagementService = null;

    /**
     * Sends ExecuteSessionInvalidEvent when a cancel finds that the SAS session is no longer
     * valid.
     */
    private EventSender eventSender;

    /**
     * Decides whether a submission's session is local or remote, resolves the SASSession for a
     * local cancel and performs remote cancels.
     */
    private SASSessionHelper sasSessionHelper;

    /**
     * Used by createSubmission and updateSubmission to validate a record before it reaches the
     * DAO.
     */
    private ValidationService validationService;

    /**
     * Final receiver of the fully wrapped SAS code built in submitCodeString.
     */
    private SASSubmissionHandler sasSubmissionHandler;
    
    /**
     * Built by setMessageSource from the injected MessageSource; all localized error texts come
     * from it.
     */
    private MessageSourceAccessor messageSource;
    
	/**
	 * The BOM stripping in submitCodeString runs only while this equals "UTF-8" exactly; any other
	 * value submits the code unchanged.
	 */
	private String encoding = "UTF-8";

    public void setServerSubmissionService(ServerSubmissionService serverSubmissionService) {
        this.serverSubmissionService = serverSubmissionService;
    }

    public void setSasSubmissionHandler(SASSubmissionHandler sasSubmissionHandler) {
        this.sasSubmissionHandler = sasSubmissionHandler;
    }

    @Required
    public void setMessageSource(MessageSource messageSource) {
        // Wrapping the source in an accessor lets lookups use the default locale without a locale
        // argument at each call.
        this.messageSource = new MessageSourceAccessor(messageSource);
    }

    @Required
    public void setValidationService(ValidationService validationService) {
        this.validationService = validationService;
    }

    public SasSubmissionServiceImpl() {
        // Created here, not injected, which is why the field is final and has no setter; doCancel
        // reaches it through getSasWorkspaceHelper.
        this.sasWorkspaceHelper = new SASWorkspaceHelper();
    } 		    

    /**
     * Setter injection method.
     * @param sessionWorkspaceHelper the sessionWorkspaceHelper to set.
     */
    @Required
	public void setSessionWorkspaceHelper(SessionWorkspaceHelper sessionWorkspaceHelper) {
		this.sessionWorkspaceHelper = sessionWorkspaceHelper;
	}
    
        
    public void setEncoding(String encoding) {
        // A null argument is ignored, so the previous encoding, UTF-8 by default, stays in effect.
        if (encoding != null) {
        	this.encoding = encoding;
        }
    }

    /**
     * Cancels the running submission of the given session.
     * @param session session for which the running submission should be canceled.
     * @return the result of the cancel
     */
    @Transactional(noRollbackFor = {RemoteServerConnectionException.class})
    public Submission cancelSubmissionBySession(Session session) throws ExecutionException, CancelExecutionException, SubmissionNotFoundException, ObjectNotFoundException {
        Assert.notNull(session, "Session required to get running submission");
        // Only the first RUNNING record the DAO returns is used; when there is none an
        // IllegalStateException is thrown, unlike cancelSubmissionBySessionId, which throws
        // SubmissionNotFoundException.
        Submission submission = getRunningSubmission(session);
        if (submission == null) {
            throw new IllegalStateException(messageSource.getMessage("SubmissionService.noRunningSubmissionForCancel.msg"));
        }
        // The Submission is passed as a descriptor; cancelSubmission reloads it by identifier
        // before deciding anything.
        return cancelSubmission(submission);
    }
    
    @Override
    @Transactional(noRollbackFor = {RemoteServerConnectionException.class})
    public Submission cancelSubmission(SubmissionDescriptor submissionDesc) throws ExecutionException, CancelExecutionException, SubmissionNotFoundException, ObjectNotFoundException {
        Assert.notNull(submissionDesc, "Submission is required for cancel");
        // The record is reloaded so the RUNNING check uses the stored state, not the state held by
        // the caller's object.
        Submission submission = submissionDao.findByIdentifier(submissionDesc.getIdentifier());
        // rval stays null for a local cancel and for a stored submission that is not RUNNING; only
        // the remote path or a missing record set it, so cancelSubmissionById reloads when it
        // receives null.
        Submission rval = null;
        // A lookup returning null yields a placeholder Submission in ENDED state instead of an
        // exception.
        if (submission != null) {
	        if (submission.getState() == SubmissionState.RUNNING) {
	        	// A local session is canceled in this process by doCancel; any other session goes
	        	// to the remote cancel call.
	        	if(sasSessionHelper.isLocalSession(submission.getSession())){
	        			doCancel(submission);
	        	}else{
	        		try {
						rval = sasSessionHelper.remoteExecuteCancelExecution(submission);
					} catch(RemoteServerConnectionException e) {
						// set the submission and session state to something failed, and allow the client to continue
						submission.setCompleted(new Date());
						submission.setState(SubmissionState.COMPLETED_FAILED);
						// The write runs in its own transaction, and the returned copy supplies
						// the session that is then cleaned up.
						submission = this.serverSubmissionService.updateSubmissionAsync(submission);
						sessionCleanupService.cleanUpSession(submission.getSession());
					}
	        	}
	        }
        } else {
        	rval = new Submission();
        	rval.setState(SubmissionState.ENDED);
        }
        return rval;
    }
    
    /**
     * Cancel the running submissions of the specified sessions.
     * 
     * @param sessions A list of sessions for which their associated submissions will be canceled.
     */
    @Transactional(noRollbackFor = {RemoteServerConnectionException.class})
    public void cancelSubmissionsBySession(List<Session> sessions) throws ExecutionException, CancelExecutionException, ObjectNotFoundException, SubmissionNotFoundException {
        // A null list fails here; a failure for one session propagates and stops the loop, so
        // later sessions in the list are not canceled.
        Assert.notNull(sessions);
        
        for (Session s : sessions) {
            cancelSubmissionBySession(s);
        }
    }
    
	private Submission doCancel(Submission submissionToCancel) throws ExecutionException, CancelExecutionException {
		// The caller's object is reassigned below to the copies returned by each update, and
		// finally to a fresh reload.
		Submission submission =  submissionToCancel ;
		Session session = submission.getSession();
	    try {
		    try {
				// The session is reloaded for its current state; an access denial is given a
				// clearer message and rethrown unchanged in type.
				session = sessionService.getSession(session.getIdentifier());
			} catch (AccessDeniedException e) {
                String message = "Failed to cancel the submission because user is not authorized to manage the associated SAS Session";
                e.setLocalizedMessage(message);
                throw e;
			}
		    SessionState sessionState = session.getState();
	        // A cancel is refused when the session has ENDED or is BROKEN, or when this submission
	        // is already CANCELING, which stops a second cancel from overlapping the first.
	        if (sessionState == SessionState.ENDED || sessionState == SessionState.BROKEN || submission.getState() == SubmissionState.CANCELING) {
	            throw new CancelExecutionException(messageSource.getMessage("SubmissionService.invalidStateForCancel.msg", new Object[] {submission.getState().name()}));
	        }
	        logger.info("Canceling submission of session, identifier = " + session.getIdentifier() + ", PID = " + session.getSasPid());
		    // The SASSession is resolved before any state change; if this throws
		    // InvalidSasSessionException, the outer handler sends an invalid-session event and the
		    // submission state is left untouched.
		    SASSession sasSession = sasSessionHelper.getSASSession(session);
		    Session sessionForCancel = session;
		    // Mark the submission as canceling before asking SAS to cancel it.
		    submission.setState(SubmissionState.CANCELING);
		    // The canceling user is recorded now; a failed cancel below clears it back to an empty
		    // string.
		    submission.setCanceledBy(ServerSecurityContext.getCurrentUserIdQuietly());
	        // CANCELING is written in a separate transaction before SAS is asked to cancel, so it
	        // is committed even while this method's transaction is still open and pollers can see
	        // it.
	        submission = this.serverSubmissionService.updateSubmissionAsync(submission);
	        try {
	        	// Asks the SAS workspace to stop the code running in this session.
	        	getSasWorkspaceHelper().cancelSubmission(sasSession);
	        } catch (InvalidSasSessionException srex) {
	            logger.debug("Cancel Submission Failed - Invalid SAS Session." + srex.getLocalizedMessage());
	            // An invalid SAS session ends the submission as failed and sends an
	            // invalid-session event; no exception reaches the caller on this path.
	            submission.setState(SubmissionState.COMPLETED_FAILED);
	            submission.setCompleted(new Date());
	            submission = this.serverSubmissionService.updateSubmissionAsync(submission);
	            handleInvalidSasSession(sessionForCancel, "Error canceling submission");
	        } catch (Exception ex) {
	            logger.info("Error canceling submission. Reason=" + ex.getMessage());
	            // The cancel failed; put the submission back to RUNNING so the cancel can be attempted again.
	            submission.setState(SubmissionState.RUNNING);
	            submission.setCanceledBy("");
	            submission = this.serverSubmissionService.updateSubmissionAsync(submission);
	            logger.warn("Unable to cancel execution" + sasSession.getPid());
	            throw new CancelExecutionException(messageSource.getMessage("SubmissionService.cancelFailed.msg"));
	        }
		    if (submission != null) {
		        // The record is reloaded after the cancel so the returned object holds whatever
		        // state has been stored since.
		        submission = submissionDao.findByIdentifier(submission.getIdentifier());
		    }
	    } catch (SubmissionNotFoundException e) {
		    logger.debug("Error updating Submission Status, Message=" + e.getMessage());
		    // A record missing during an update or the reload becomes an ExecutionException
		    // carrying the lookup message.
		    throw new ExecutionException(messageSource.getMessage("SubmissionService.errorUpdatingSubmissionStatus.msg", new Object[] {e.getMessage()}));
	    } catch (InvalidSasSessionException e) {
		    logger.debug("Error updating log/lst file");
            // An invalid session reported outside the inner cancel call is handled by sending the
            // invalid-session event; the method then returns without throwing.
            handleInvalidSasSession(session, messageSource.getMessage("SubmissionService.failureUpdatingLogListing.msg"));
	    }
		return submission;
	}
    
	/**
	 * Submit a string of code.
	 *
	 * @param session: Session to submit the code to
	 *
	 * @param setup: setup code.  will be inserted before the actual code to execute
	 *
	 * @param code: the actual code to execute.
	 *
	 * @param path: Path of the code file.
	 *
	 * @param jobSubmissionId: The unique id of the job submission 
	 * 
	 * @param submissionLabel: The name of the job submission 
	 *
	 * @param matchSpecialChars: whether to append statements that close open quotes, comments and steps
	 *
	 * @return: A SubmissionDescriptor with the executed code submission. 
	 */
    @Override
    @Transactional
    public SubmissionDescriptor submitCodeString(Session session, String setup, String code, String path, String jobSubmissionId, String submissionLabel, boolean matchSpecialChars) throws ExecutionException {
    	Assert.notNull(session, "Session to which Executable is being submitted cannot be null.");
    	logger.debug("SubmitCodeString invoked for session="+ session.getIdentifier());
    	SubmissionDescriptor rval = null;
    	
	    // The session is reloaded so its state check uses stored data rather than the caller's
	    // copy.
	    Session execSession = this.sessionService.getSession(session.getIdentifier());
	    // Only an IDLE session proceeds; null, ACTIVE, ENDED and BROKEN throw
	    // InvalidSasSessionException, and any state not named here matches no branch, so the
	    // method returns null without submitting.
	    if (execSession == null) {
	    	throw new InvalidSasSessionException(messageSource.getMessage("SubmissionService.invalidSession.msg"));
        } else if (execSession.getState() == SessionState.ACTIVE) {
        	throw new InvalidSasSessionException(messageSource.getMessage("SubmissionService.failedSubmissionSessionActive.msg"));
        } else if (execSession.getState() == SessionState.ENDED || execSession.getState() == SessionState.BROKEN) {
        	throw new InvalidSasSessionException(messageSource.getMessage("SubmissionService.failedSubmissionSessionTerminated.msg")); 
	    } else if (execSession.getState() == SessionState.IDLE) { 
	    	logger.debug("SubmitCodeString, submitting code; session state is IDLE for session="+ session.getIdentifier());
	        // The submission record is stored before any code is built, so the SCAPROC file name
	        // below can use its identifier.
	        Submission submission = setupSubmissionForExecution(session, path, jobSubmissionId, submissionLabel);  

	        /* Create a default processing instruction string for results */
	        ResultPackage result = new ResultPackage();  

	        // The result package is keyed to the new submission through its descriptor.
	        result.setSubmissionDescriptor(submission.toDescriptor()); 
	        String scaprocResultsFile = null;
	        // The file sits in the session folder and is named after the submission, e.g. session
	        // path "/s1" and identifier "42" give "/s1/sca_42.txt".
	        scaprocResultsFile = sessionWorkspaceHelper.getSessionPath(execSession) + "/" +
	            "sca_" + submission.getIdentifier() +".txt"; 
	        // On Windows the user workspace path is prefixed, giving an absolute path; if the
	        // workspace is not found, the error is logged and the relative path is kept.
	        if(System.getProperty("os.name").startsWith("Win")){
		    	try {
		    		scaprocResultsFile = sessionWorkspaceHelper.getUserWorkspacePath(execSession) + scaprocResultsFile;
		    		logger.debug("sca file path = " + scaprocResultsFile);
		    	} catch (WorkspaceNotFoundException e) {
			        logger.error("Workspace not found while trying to user's workspace, Message="+ e.getMessage());
		    	}	        
		    }else {
		        // Elsewhere the path is prefixed with the SAS macro variable reference &_SASWS_,
		        // which SAS resolves when the code runs, e.g. "&_SASWS_/s1/sca_42.txt".
		        scaprocResultsFile = "&_SASWS_" + scaprocResultsFile;
	         }
	        // The SCAPROC path is stored and the package registered before the code is handed off,
	        // so the package exists before the code starts.
	        result.setScaFile(scaprocResultsFile); 
	        resultsManagementService.setResultPackage(result);  

	        /* Generate Proc SCAPROC setup */ 
	        StringBuffer genCode = new StringBuffer();
	        // The generated code starts with an OPTIONS statement; the rest follows in this order:
	        // optional closing characters, syscc reset, SDD path code, SCAPROC statements, setup,
	        // the submitted code, closing characters, a final SCAPROC write and nonotes.
	        genCode.append("\noptions nosyntaxcheck errorcheck=strict notes;\n");
	        
	        /* Append the closing characters after the above option statement and before the SAS statements so they do not affect the existing code */
	        if(matchSpecialChars)
	        	genCode.append("\n\n;*';*\";*/;*);run;quit;");
	        
	        /* need to reset the SYSCC macro variable to 0 to make sure the last submitted code doesn't have any syntax errors*/
	        genCode.append("\n*reset syscc macro variable;");
	        // Resetting syscc to 0 stops an error code left by earlier code in the same SAS
	        // session from being counted against this submission.
	        genCode.append("\n%let syscc=0;");
	        
	        /* Sets the submitted SDD path to be the executing file path */
	        genCode.append("\n" + sessionWorkspaceHelper.getCodeForSetSubmittedSddPath(path));
	        
	        // The banner lines only separate the generated parts in the SAS log.
	        genCode.append("\n/********************************************************************************************************************/\n");
	        
	        // This if has no braces, so only the write statement on the next line is conditional;
	        // the RECORD statement below is added for every session type.
	        if(session.getType() == SessionType.INTERACTIVE)
	        genCode.append("\nproc scaproc; write; run;");
	        
	        // Starts SCAPROC recording into the file registered with the result package, with
	        // macros expanded.
	        genCode.append("proc scaproc; record \"" + scaprocResultsFile + 
	                            "\" EXPANDMACROS; run;"+"\n");
	        
	        // Turns off MPRINT before the setup and submitted code.
	        genCode.append("\noptions nomprint;\n");
	        // A null or empty setup adds nothing, not even its banner; the client methods pass
	        // their OPTIONS statement through this parameter.
	        if (setup != null && setup.length() > 0) { 
	            genCode.append("/********************************************************************************************************************/\n\n");
	            genCode.append(setup + "\n");
	        }
	        genCode.append("/********************************************************************************************************************/\n\n");
	        /* Strip a UTF-8 byte order mark from the code before submitting it */
	        String codeForSubmission = code;
	        InputStream cleanStream = null;
	        ByteArrayInputStream bais = null;
	        try{
	        	// The code is encoded as UTF-8, passed through the BOM-skipping stream and decoded
	        	// again, so only a leading byte order mark is dropped; a null code skips this
	        	// step.
	        	if(code != null && encoding.equals("UTF-8")){
	        		bais = new ByteArrayInputStream(code.getBytes(encoding));
		        	cleanStream =  new UnicodeBOMInputStream(bais).skipBOM();
		        	codeForSubmission = new String(IOUtils.toByteArray(cleanStream), encoding); 	
	        	}	    		
		    } catch (Exception e) {
		    	//it is ok to not clean code, execute code
			} finally {
				// Both streams are in-memory, and a close failure is ignored.
				try {
					if(bais != null)bais.close();
					if(cleanStream != null)cleanStream.close();
				} catch (IOException e) {
				}
			}
		    //append the code to execute
	        genCode.append(codeForSubmission + "\n");

	        /* Append the closing characters after the code so they do not affect the existing code */
	        if(matchSpecialChars)
	        	genCode.append("\n\n;*';*\";*/;*);run;quit;");
	        
	        // Writes the SCAPROC information recorded during the code to the file named above.
	        genCode.append("\nproc scaproc; write; run;");
	        	
	        genCode.append("\noptions nonotes; \n"); 	
	        
	 
	        // The handler receives the descriptor and the complete generated text; the record
	        // stays SUBMITTED here.
	        executeSASSubmission(submission, genCode.toString());
	        // The returned descriptor is the one this method built, not a reload from storage.
	        rval = submission.toDescriptor();
	    }
	    return rval;
	}

    
    /**
     * Setup a submission for execution
     * <p/>
     * <ul>
     * <li> Update the submission name of the session
     * <li> Create a submission entity in the database
     * </ul>
     *
     * @param session
     * @param path    this will be the path to the executable that is being
     * submitted. If this is not a code string execution
     * and is a workspace file, then the path is required.
     * @return the created submission
     */
    private Submission setupSubmissionForExecution(Session session, String path, String jobSubmissionId, String submissionName)
            throws ExecutionException {

        // The record is filled in memory first and stored only at the end of this method, after
        // the session's submission name has been updated.
        Submission submission = new Submission(); 
        // The name is the last path segment, e.g. "/proj/prog.sas" gives "prog.sas"; a null path
        // gives a null name.
        submission.setName(FilenameUtils.getName(path));
        submission.setPath(path);
        submission.setSession(session);
        submission.setState(SubmissionState.SUBMITTED);
        submission.setSubmitted(new Date());
        submission.setJobSubmissionId(jobSubmissionId);
        try {
            /* For job submissions the session takes the given submission name, otherwise the file name */
            String submissionNameForSession = jobSubmissionId!=null?submissionName:submission.getName();
			// The updated session returned by the service replaces the one on the record before it
			// is stored.
			submission.setSession(sessionService.updateSubmissionNameOfSession(session.getIdentifier(),submissionNameForSession));			
		    // The record is validated and created; the DAO's return value is not kept, and the
		    // in-memory object is returned instead.
		    createSubmission(submission);
        }
        catch (ObjectExistsException e) {
        		String[] cause = {e.getMessage()};
        		// An existing record or a missing session becomes an ExecutionException carrying
        		// the original message.
        		throw new ExecutionException(messageSource.getMessage("SubmissionService.submissionCreatedFailedExists.msg", cause ));
		} catch (SessionNotFoundException e) {
			String[] cause = {e.getMessage()};
    		throw new ExecutionException(messageSource.getMessage("SubmissionService.submissionCreatedFailed.msg", cause ));
		}
         

        return submission;
    }

    
    /**
     * Submit a workspace file for execution
     * <p/>
     * <ul>
     * <li> Get workspace file contents
     * <li> Call submitCodeString with workspace file path and contents
     * </ul>
     *
     * @param session
     * @return the submission descriptor
     */
    @Override
    @Transactional
    public SubmissionDescriptor submitWorkspaceFile(Session session, String setupCode, WorkspaceFile exec, String jobSubmissionId, String submissionLabel, boolean matchSpecialChars)
            throws ExecutionException {
        Assert.notNull(exec, "The specified WorkspaceFile that is being submitted cannot be null.");
        Assert.notNull(session, "Session to which Executable is being submitted cannot be null.");
        SubmissionDescriptor submissionDesc = null;
        try {
            // The file's full contents become the code, and its workspace path becomes the
            // submission path and name source.
            submissionDesc = submitCodeString(session, setupCode, workspaceService.getContentsAsString(exec), 
              exec.getPath(), jobSubmissionId, submissionLabel, matchSpecialChars);
        } catch (WorkspaceItemNotFoundException e) {
        	String[] path = {exec.getPath()};
            // Read failures become ExecutionException with the file path as the message argument
            // and the original exception as the cause.
            throw new ExecutionException(messageSource.getMessage("SubmissionService.workspaceFileNotFound.msg", path), e);
        } catch (IOException e) {
        	String[] path = {exec.getPath()};
            throw new ExecutionException(messageSource.getMessage("SubmissionService.ioExceptionGetContents.msg", path), e);
        }
        return submissionDesc;
    }

    /**
     * Submit a depot file for execution
     * <p/>
     * <ul>
     * <li> Get the latest version of the depot file into the user's workspace using the synchronization service
     * <li> Call submitWorkspaceFile with the workspace file
     * </ul>
     *
     * @param session
     * @return the submission descriptor
     */
    @Transactional
    public SubmissionDescriptor submitDepotFile(Session session, String setupCode, DepotFile exec, String jobSubmissionId, String submissionLabel, boolean matchSpecialChars)
            throws ExecutionException {
        Assert.notNull(exec, "The specified DepotFile that is being submitted cannot be null.");
        Assert.notNull(session, "Session to which Executable is being submitted cannot be null.");
        WorkspaceFile execWorkspaceFile = null;
        try {
	        // The depot file is always placed in the current user's workspace, whatever user owns
	        // the session.
	        Workspace workspace = this.userResourceService.getUserWorkspace(userService.getCurrentUser());
	        // First ensure the Depot file is in the user's workspace, then call submitWorkspaceFile
	        synchronizationService.getLatestVersion(workspace, exec.getPath(), true, true);
	        // The cast expects a file node at that path; any other node type ends in a
	        // ClassCastException.
	        execWorkspaceFile = (WorkspaceFile) workspaceService.getByPath(workspace, exec.getPath());
        } catch (WorkspaceItemNotFoundException e) {
        	String[] path = {exec.getPath()};
            throw new ExecutionException(messageSource.getMessage("SubmissionService.workspaceFileNotFound.msg", path), e);
        } catch (RepositoryItemNotFoundException e) {
        	String[] path = {exec.getPath()};
            throw new ExecutionException(messageSource.getMessage("SubmissionService.repositoryFileNotFound.msg", path), e);
        } catch (IOException e) {
        	String[] path = {exec.getPath()};
            throw new ExecutionException(messageSource.getMessage("SubmissionService.ioExceptionGetContents.msg", path), e);
        } catch (WorkspaceItemExistsException e) {
        	String[] path = {exec.getPath()};
            throw new ExecutionException(messageSource.getMessage("SubmissionService.fileAlreadyExistsInWorkspace.msg", path), e);
        }
        // The workspace copy then follows the same path as a direct workspace submission.
        return submitWorkspaceFile(session, setupCode, execWorkspaceFile, jobSubmissionId, submissionLabel, matchSpecialChars);
    }
    
    /**
     * Get a list of all submissions for the given session.
     *
     * @param session session to get list of submissions.
     * @return list of all submissions for the given session.
     */
    @Override
    @Transactional(readOnly = true)
    public List<SubmissionDescriptor> getAllSubmissionsBySession(Session session) {
        Assert.notNull(session, "Session from which Submission list is requested cannot be null.");
        // Every stored submission of the session is returned as a descriptor, in the DAO's order;
        // nothing is filtered by state.
        List<Submission> submissions = submissionDao.findBySession(session.getIdentifier());
        List<SubmissionDescriptor> ret = new ArrayList<SubmissionDescriptor>();
        for (Submission submission : submissions) {
            ret.add(submission.toDescriptor());
        }
        return ret;
    }

    /**
     * Get the currently running submission of the given session.
     *
     * @param session Session for which the running submission is requested
     * @return currently running submission
     */
    @Transactional(readOnly = true)
    public SubmissionDescriptor getRunningSubmissionBySession(Session session) {
        Assert.notNull(session, "Session from which Submission is requested cannot be null.");
        SubmissionDescriptor rval = null;
        if (session != null) {
            // Returns null when the session has no RUNNING submission.
            Submission s = getRunningSubmission(session);
            if (s != null) {
                rval = s.toDescriptor();
            }
        }
        return rval;
    }

    private Submission getRunningSubmission(Session session) {
        Submission rval = null;
        List<Submission> submissions = 
        submissionDao.findBySessionAndState(session.getIdentifier(), SubmissionState.RUNNING);
        if (submissions != null && submissions.size() > 0) {
            // When several RUNNING records exist, only the first in the DAO's order is used.
            rval = submissions.get(0);
        }
        return rval;
    }

    protected void handleInvalidSasSession(Session session, String message) {

        // Only the event is sent; the message argument is not passed on.
        eventSender.send(new ExecuteSessionInvalidEvent(session));
    }

    /**
     * Submits the SAS code of a submission through the submission handler.
     */
    private void executeSASSubmission(SubmissionDescriptor submission, String sasCode) {
        // The handler decides how and when the code reaches SAS.
        this.sasSubmissionHandler.submitSASCode(submission, sasCode);
    }

    @Override
    @Transactional(readOnly = true)
    public Submission getSubmission(SubmissionDescriptor submission) {
    	// Looks up the record by the descriptor's identifier.
    	return getSubmissionById(submission.getIdentifier());
    }

    /**
     * Return the submission by id.
     * @param id id String of a submission.
     * @return a Submission or null if the submission is not found.
     */
    @Override
    @Transactional(readOnly = true)
    public Submission getSubmissionById(String id) {
    	Submission s = null;
    	try{
    		// A missing submission is reported by this method as null rather than an exception;
    		// several callers rely on this null.
    		s = submissionDao.findByIdentifier(id);
    	} catch(SubmissionNotFoundException e) {
    	 
    	}
    	return s;
    }

    @Override
    @Transactional
    public void deleteSubmissionsBySession(String sessionId) {
        // Removes every stored submission of the session in one DAO call.
        submissionDao.deleteBySession(sessionId);
    }
    
    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public ResultsManagementService getResultsService() {
        return this.resultsManagementService;
    }

    public void setResultsManagementService(ResultsManagementService resultsManagementService) {
        this.resultsManagementService = resultsManagementService;
    }

    public WorkspaceService getWorkspaceService() {
        return workspaceService;
    }

    public void setWorkspaceService(WorkspaceService workspaceService) {
        this.workspaceService = workspaceService;
    }
 
    public EventSender getEventSender() {
        return eventSender;
    }

    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }
 
    public SessionService getSessionService() {
        return sessionService;
    }

    public void setSessionCleanupService(SessionCleanupService sessionCleanupService) {
        this.sessionCleanupService = sessionCleanupService;
    }
    
    /**
     * @param synchronizationService the synchronizationService to set
     */
    public void setsynchronizationService(SynchronizationService synchronizationService) {
        this.synchronizationService = synchronizationService;
    }

	public void setSessionService(SessionService sessionService) {
		this.sessionService = sessionService;
	}

	/**
	 * @param sasSessionHelper the sasSessionHelper to set
	 */
	public void setSasSessionHelper(SASSessionHelper sasSessionHelper) {
		this.sasSessionHelper = sasSessionHelper;
	}
	
	public void setSubmissionDao(SubmissionDao submissionDao) {
		this.submissionDao = submissionDao;
	}

	public UserResourceService getUserResourceService() {
		return userResourceService;
	}

	public void setUserResourceService(UserResourceService userResourceService) {
		this.userResourceService = userResourceService;
	}

    /**
     * EventListener implementation
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onEvent(Event<?> event) {
        // Only ExecuteSessionEvent and its subtypes are handled; the session they carry is the
        // event source.
        if (ExecuteSessionEvent.class.isAssignableFrom(event.getClass())) { 
            Session session = ((ExecuteSessionEvent) event).getSource();
            if (session != null) {
                logger.debug("SasSubmissionServiceImpl: received event = " + event.getClass() + " session= " + session.getIdentifier());
                // A session about to end first gets its running submission canceled; every cancel
                // failure is only logged, so handling the event never throws.
                if (ExecuteSessionEndingEvent.class.isAssignableFrom(event.getClass())) {
                	SubmissionDescriptor runningSubmissionDesc = getRunningSubmissionBySession(session);
                	if (runningSubmissionDesc != null) {
                		try {
							cancelSubmission(runningSubmissionDesc);
						} catch (ExecutionException e) {
							logger.debug("Exception while attempting to cancel submission-"+runningSubmissionDesc.getName(), e);
						} catch (CancelExecutionException e) {
							logger.debug("Cancel Execution Exception while attempting to cancel submission-"+runningSubmissionDesc.getName(), e);
						} catch (ObjectNotFoundException e) {
							logger.debug("Submission corresponding to session not found while attempting to cancel submission-"+runningSubmissionDesc.getName(), e);
						} catch (SubmissionNotFoundException e) {
							logger.debug("Submission corresponding to session not found while attempting to cancel submission-"+runningSubmissionDesc.getName(), e);
						}
                	}
                } else if (ExecuteSessionEndEvent.class.isAssignableFrom(event.getClass())) {
                	// A session that has ended gets its running record marked COMPLETED_CANCELED
                	// directly in storage, with no cancel request to SAS.
                	Submission runningSubmission = getRunningSubmission(session);
                    if (runningSubmission != null) {
                    	runningSubmission.setState(SubmissionState.COMPLETED_CANCELED);     
                    	// The canceling user here comes from the client security context, not the
                    	// server one used in doCancel.
                    	runningSubmission.setCanceledBy(ClientSecurityContext.getCurrentUserId());
                    	runningSubmission.setCompleted(new Date());
                    	try {
							// A record missing at update time is logged and otherwise ignored.
							submissionDao.update(runningSubmission); 
						} catch (SubmissionNotFoundException e) {
							logger.error("Failed to update submission state while handling endSession or invalidSession event, submission id = " + runningSubmission.getIdentifier() + "because it does not exist");
						}                    	 
                    }
                } else if (ExecuteSessionCleanupEvent.class.isAssignableFrom(event.getClass())) {
                	// A session being cleaned up ends its running record as COMPLETED_FAILED,
                	// without recording who canceled it.
                	Submission runningSubmission = getRunningSubmission(session);
                    if (runningSubmission != null) {
                    	runningSubmission.setState(SubmissionState.COMPLETED_FAILED);
                    	runningSubmission.setCompleted(new Date());
                    	try {
							submissionDao.update(runningSubmission); 
						} catch (SubmissionNotFoundException e) {
							logger.error("Failed to update submission state while handling session cleanup event, submission id = " + runningSubmission.getIdentifier() + "because it does not exist");
						}                    	 
                    }
                }
            }
        }
    }
    
    SessionWorkspaceHelper getSessionWorkspaceHelper() {
        // Package-private accessor for the injected helper.
        return sessionWorkspaceHelper;
    }

	SASWorkspaceHelper getSasWorkspaceHelper() {
		// doCancel reaches the SAS workspace helper through this accessor rather than the field.
		return sasWorkspaceHelper;
	}

	/**
     * Update the submission state.
     * @throws SubmissionNotFoundException 
     */
    @Override
    @Transactional(noRollbackFor = {RemoteServerConnectionException.class})
    public Submission updateSubmission(Submission submission) throws SubmissionNotFoundException {
   		logger.debug("Updating submission state to " + submission.getState().name());
        // Validation runs before the update, so an invalid record never reaches the DAO;
        // updateSubmissionAsync skips this step.
        ValidationUtils.validate(validationService, submission);
        return submissionDao.update(submission);
    }

    /**
     * Create new submission
     * @throws ObjectExistsException 
     */
    @Override
    @Transactional
    public Submission createSubmission(Submission submission) throws ObjectExistsException {
   		logger.debug("Creating submission " + submission.getName());
        // Validation runs before the record is created in storage.
        ValidationUtils.validate(validationService, submission);
        return submissionDao.create(submission);
    }

	@Override
	@Transactional(readOnly = true)
	public List<Submission> getSubmissionsByJobSubmission(String jobSubmissionId) {
		List<Submission> subs = submissionDao.findByJobSubmissionId(jobSubmissionId);
		// The DAO's list is sorted in place, oldest submitted date first, so it must be mutable; a
		// record with a null submitted date makes compareTo throw.
		Collections.sort(subs, new Comparator<Submission>() {

			@Override
			public int compare(Submission s1, Submission s2) {
				return s1.getSubmitted().compareTo(s2.getSubmitted());
			}
		});
		return subs;
	}

	// The client interface names sessions and submissions by identifier, and submits on behalf of
	// the user the client names. SAS options are set by an OPTIONS statement ahead of the code.
	// These methods run outside a transaction of their own, so that a caller that waits sees the
	// states the submission handler stores.

	private static final long WAIT_POLL_MILLIS = 500;

	@Override
	public Submission submitWorkspaceFile(String sessionId, String userId, String filePath, String name, String description,
			String options, boolean wait) throws SubmissionExecutionException {
		// An empty or null path is rejected before any lookup.
		Assert.hasText(filePath, "Workspace file path is required.");
		WorkspaceFile file;
		try {
			// The path is resolved in the named user's workspace, or in the current user's when
			// userId is empty.
			WorkspaceNode node = workspaceService.getByPath(doGetUserWorkspace(userId), filePath);
			if (!(node instanceof WorkspaceFile)) {
				// A folder or other non-file node at the path is rejected as not a workspace file.
				throw new SubmissionExecutionException(null, "Not a workspace file: " + filePath, null);
			}
			file = (WorkspaceFile) node;
		} catch (WorkspaceItemNotFoundException e) {
			throw new SubmissionExecutionException(null, e.getMessage(), e.getLocalizedMessage(), e);
		}
		// The description is not passed on, because the file overload has no such parameter.
		return submitWorkspaceFile(sessionId, userId, file, name, options, wait);
	}

	@Override
	public Submission submitWorkspaceFile(String sessionId, String userId, WorkspaceFile file, String name, String options,
			boolean wait) throws SubmissionExecutionException {
		Assert.notNull(file, "The specified WorkspaceFile that is being submitted cannot be null.");
		try {
			// The options become setup code, jobSubmissionId is null and matchSpecialChars is
			// false, so the session is named after the file rather than after name.
			return doWaitForSubmission(submitWorkspaceFile(doGetSessionForSubmission(sessionId), doGetOptionsCode(options), file,
					null, name, false), wait);
		} catch (ExecutionException e) {
			// Internal ExecutionException is translated into the client-facing
			// SubmissionExecutionException, keeping the original as cause.
			throw new SubmissionExecutionException(null, e.getMessage(), e.getLocalizedMessage(), e);
		}
	}

	/**
	 * The repository file's latest version is fetched into the user's workspace and submitted from
	 * there.
	 */
	@Override
	public Submission submitRepositoryFile(String sessionId, String userId, RepositoryFile file, String name, String options,
			boolean wait) throws SubmissionExecutionException {
		Assert.notNull(file, "The specified RepositoryFile that is being submitted cannot be null.");
		// The workspace is resolved before fetching, so the file lands where submitWorkspaceFile
		// looks for it.
		Workspace workspace = doGetUserWorkspace(userId);
		try {
			// Any fetch failure is translated into SubmissionExecutionException with the original
			// as cause.
			synchronizationService.getLatestVersion(workspace, file.getPath(), true, true);
		} catch (WorkspaceItemNotFoundException | RepositoryItemNotFoundException | IOException | WorkspaceItemExistsException e) {
			throw new SubmissionExecutionException(null, e.getMessage(), e.getLocalizedMessage(), e);
		}
		// The fetched copy is submitted by its repository path, which must match its workspace
		// path; the description is null.
		return submitWorkspaceFile(sessionId, userId, file.getPath(), name, null, options, wait);
	}

	@Override
	public Submission submitCodeString(String sessionId, String userId, String codeString, String name, String description,
			String options, boolean wait) throws SubmissionExecutionException {
		try {
			// name serves as path, label and job name source; with jobSubmissionId null the
			// session takes its last segment, e.g. "proj/step1" gives "step1".
			return doWaitForSubmission(submitCodeString(doGetSessionForSubmission(sessionId), doGetOptionsCode(options), codeString,
					name, null, name, false), wait);
		} catch (ExecutionException e) {
			throw new SubmissionExecutionException(null, e.getMessage(), e.getLocalizedMessage(), e);
		}
	}

	private Workspace doGetUserWorkspace(String userId) {
		// A null or empty userId falls back to the current user's workspace.
		return (userId != null && userId.length() > 0) ? userResourceService.getUserWorkspace(userId)
				: userResourceService.getCurrentUserWorkspace();
	}

	private Session doGetSessionForSubmission(String sessionId) throws SubmissionExecutionException {
		Assert.hasText(sessionId, "Session identifier is required.");
		// Only existence is checked here; state checks happen in submitCodeString, which throws
		// InvalidSasSessionException for unusable states.
		Session session = sessionService.getSession(sessionId);
		if (session == null) {
			throw new SubmissionExecutionException(null, messageSource.getMessage("SubmissionService.invalidSession.msg"), null);
		}
		return session;
	}

	private String doGetOptionsCode(String options) {
		// Options are trimmed and wrapped in one statement, e.g. "  nodate  " becomes "options
		// nodate;"; null or blank gives null, so no setup block is added.
		return (options != null && options.trim().length() > 0) ? "options " + options.trim() + ";" : null;
	}

	// Waits, when asked to, until the submission has left the queued, submitted, running and
	// canceling states; returns the submission as stored last.
	private Submission doWaitForSubmission(SubmissionDescriptor descriptor, boolean wait) {
		// A null descriptor, such as submitCodeString returns for an unhandled session state,
		// yields null without polling.
		if (descriptor == null) {
			return null;
		}
		Submission submission = getSubmissionById(descriptor.getIdentifier());
		// Polls every 500 ms while the record is QUEUED, SUBMITTED, RUNNING or CANCELING; it stops
		// when the state changes, the record disappears or the thread is interrupted.
		while (wait && submission != null && (submission.getState() == SubmissionState.QUEUED
				|| submission.getState() == SubmissionState.SUBMITTED || submission.getState() == SubmissionState.RUNNING
				|| submission.getState() == SubmissionState.CANCELING)) {
			try {
				Thread.sleep(WAIT_POLL_MILLIS);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and the last state read is returned instead of
				// throwing.
				Thread.currentThread().interrupt();
				break;
			}
			submission = getSubmissionById(descriptor.getIdentifier());
		}
		return submission;
	}

	@Override
	@Transactional(noRollbackFor = {RemoteServerConnectionException.class})
	public Submission cancelSubmissionById(String submissionId) throws SubmissionNotFoundException, SubmissionCancelException {
		// Uses the null-returning lookup, then reports a missing submission as
		// SubmissionNotFoundException naming the identifier.
		Submission submission = getSubmissionById(submissionId);
		if (submission == null) {
			throw new SubmissionNotFoundException(submissionId, "Submission does not exist: " + submissionId);
		}
		Submission canceled;
		try {
			// The Submission is passed as a descriptor; cancelSubmission reloads it by identifier.
			canceled = cancelSubmission(submission);
		} catch (ExecutionException | CancelExecutionException | ObjectNotFoundException e) {
			// Cancel failures are reported as SubmissionCancelException with the original message
			// texts.
			throw new SubmissionCancelException(null, e.getMessage(), e.getLocalizedMessage());
		}
		// A null result, returned for a local cancel or for a submission that was not RUNNING, is
		// replaced by a fresh reload.
		return canceled != null ? canceled : getSubmissionById(submissionId);
	}

	@Override
	@Transactional(readOnly = true)
	public List<SubmissionDescriptor> getSubmissionDescriptorsBySessionId(String sessionId) {
		List<SubmissionDescriptor> ret = new ArrayList<SubmissionDescriptor>();
		for (Submission submission : submissionDao.findBySession(sessionId)) {
			ret.add(submission.toDescriptor());
		}
		return ret;
	}

	@Override
	@Transactional(readOnly = true)
	public Submission getRunningSubmissionBySessionId(String sessionId) {
		// Same rule as getRunningSubmission, keyed by identifier: the first RUNNING record in DAO
		// order, or null.
		List<Submission> submissions = submissionDao.findBySessionAndState(sessionId, SubmissionState.RUNNING);
		return (submissions != null && submissions.size() > 0) ? submissions.get(0) : null;
	}

	@Override
	@Transactional(noRollbackFor = {RemoteServerConnectionException.class})
	public Submission cancelSubmissionBySessionId(String sessionId) throws SubmissionNotFoundException, SubmissionCancelException {
		Submission running = getRunningSubmissionBySessionId(sessionId);
		if (running == null) {
			// No RUNNING submission is reported as SubmissionNotFoundException rather than the
			// IllegalStateException of cancelSubmissionBySession.
			throw new SubmissionNotFoundException(null, messageSource.getMessage("SubmissionService.noRunningSubmissionForCancel.msg"));
		}
		// The cancel goes through the identifier path, so a null cancel result is replaced by a
		// reload.
		return cancelSubmissionById(running.getIdentifier());
	}

	@Override
	@Transactional(noRollbackFor = {RemoteServerConnectionException.class})
	public void cancelSubmissionsBySessionIds(List<String> sessionIds) throws SubmissionNotFoundException, SubmissionCancelException {
		// A null list fails here; the first failing session stops the loop, leaving later sessions
		// uncanceled.
		Assert.notNull(sessionIds);
		for (String sessionId : sessionIds) {
			cancelSubmissionBySessionId(sessionId);
		}
	}

	@Override
	@Transactional(readOnly = true)
	public List<Submission> getSubmissionsByJobSubmissionId(String jobSubmissionId) {
		// Same oldest-first list as getSubmissionsByJobSubmission.
		return getSubmissionsByJobSubmission(jobSubmissionId);
	}

	@Override
	@Transactional
	public void deleteSubmissionsBySessionId(String sessionId) {
		// Deletes through the same DAO call as deleteSubmissionsBySession.
		deleteSubmissionsBySession(sessionId);
	}

	/**
	 * This method runs in a separate transaction from the calling method.
	 * @throws SubmissionNotFoundException 
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public Submission updateSubmissionAsync(Submission submission) throws SubmissionNotFoundException {		
        // No validation runs here; called through a Spring proxy, REQUIRES_NEW commits this update
        // on its own, independent of the caller's transaction.
        return submissionDao.update(submission);
	}

}
