package com.ralnoro.lsaf.svcs.execution.job.impl;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotService;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobFormatException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobParameterValidationException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission.JobExecutionState;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission.JobRunContext;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.execution.job.server.JobExecutionServerService;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionCreateException;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.security.acl.client.Acl;
import com.ralnoro.lsaf.svcs.security.acl.client.AclService;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.core.task.AsyncTaskExecutor;
import org.springframework.util.Assert;

/**
 * An implementation of the JobExecutionService that provides the ability to 
 * submit jobs for execution within an existing workspace or within a transient workspace
 *
 */
public class JobExecutionServiceImpl implements JobExecutionService, JobExecutionServerService, EventListener {

	static final Log log = LogFactory.getLog(JobExecutionServiceImpl.CLASS_NAME);
	
	private JobService jobService = null;
	
	private RunAsManager runAsManager = null ;
	private SessionService sessionService = null ;
	private MessageSourceAccessor messageSource = JobMessages.getAccessor() ;
	private WorkspaceService workspaceService = null;
	private UserService userService = null;
	private UserResourceService userResourceService = null;
	private DepotService depotService = null;
	private AclService aclService = null;
	private AsyncTaskExecutor asyncTaskExecutor = null ;
	
	/**
	 * Maps a submission identifier to the parameter values resolved for it. A ConcurrentHashMap
	 * lets concurrent submissions add entries without external locking.
	 */
	private final Map<String, List<ParameterValue>> jobParameterValues = new ConcurrentHashMap<String, List<ParameterValue>>();
	
	private JobExecutionServerService jobExecutionServerService;

	
	/**
	 * Runs a job synchronously in the current user's workspace. Returns null if the submission
	 * could not be created; after that, failures are recorded on the submission as
	 * COMPLETED_FAILED rather than thrown.
	 */
	private JobSubmission executeWorkspaceJob(Job job, List<ParameterValue> values, JobRunContext jobRunContext) {
		JobSubmission jobSubmission  = null ;
		String jobPath = "";
		String jobName = "" ;
		Session session = null ;
		Workspace workspace = null ;

		try {
			// The submission URI below is built from the job's path inside this workspace.
			workspace = userResourceService.getUserWorkspace(userService.getCurrentUser());
			String userId = ClientSecurityContext.getCurrentUserId() ;
			jobPath = URIUtility.getPath(job.getResource().getUri(), true);
			jobName = URIUtility.getName(job.getResource().getUri());
			boolean isPublished = false;

			try {
				// Submitter, owner and run-as user are all the current user; this path never
				// switches identity.
				jobSubmission = this.createJobSubmission(
						workspace,
						job,
						null,
						null,
						URIUtility.workspaceURI(jobPath, workspace.getIdentifier(), true),
						JobExecutionState.STARTED,
						null, 
						userId,
						userId,
						userId, 
						false,
						jobRunContext,
						isPublished);
			} catch (ObjectExistsException e1) {
				log.error("Unable to create job submission for job=" + jobPath);
				String localizedMessage = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.jobSubCreateFailed", jobPath);                    
				throw new JobExecutionException(localizedMessage,e1);                    
			}

			
			List<ParameterValue> paramValues = values;
			String jobParentPath = UriUtils.decode(URIUtility.getParentPath(job.getResource().getUri(), false));

			// Runtime values are validated, then resolved against each other and against job
			// references; otherwise the job's defaults are converted and used.
			if(paramValues != null && paramValues.size() > 0) {
				jobService.validateJob(job, job.getResource().getUri(), false);
				jobService.validateJobParameterValues(paramValues, job);
				//resolve any parm refs that are dependent on other parameters or job references
				paramValues = this.resolveParmsWithJobParms(values, job, jobParentPath);
				jobParameterValues.put(jobSubmission.getIdentifier(), paramValues);
			}
			else {
				jobService.validateJob(job, job.getResource().getUri(), true);
				//if no runtime values are specified, convert the default values from the Job definition to ParameterValues
				paramValues = JobUtils.convertJobParametersToParameterValues(job.getParameters(), jobParentPath);
				if (paramValues != null) {
					// An empty default list is not validated but is still stored for the
					// submission.
					if(!paramValues.isEmpty()){
						jobService.validateJobParameterValues(paramValues, job);
					}
					jobParameterValues.put(jobSubmission.getIdentifier(), paramValues);
				}
			}
			
			if(jobSubmission == null) {
				String localizedMessage = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.jobSubCreateFailed", jobPath);
				throw new JobExecutionException(localizedMessage);
			}
			
			
			// A job with no tasks ends as failed without ever starting a session, so session is
			// still null when logs are saved.
			if (!this.hasTasks(job)) { //stop execution if there are no tasks
				jobSubmission = updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, "info.zeroTasks", null);
				saveLogLstMnf(workspace, job, jobSubmission, session);
				return jobSubmission ;
			}


			try{
				session = sessionService.startSession(jobName, Session.SessionType.BATCH) ;
			}
			catch(AccessDeniedException ade) {
				jobSubmission = updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.missingCreateSASSessionPrivilege", null);
				return jobSubmission;
			}
			catch(Exception e) {
				String localizedMessage = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.invalidSession");
				String infoMessage = "error.invalidSession" ;
				jobSubmission.setNumTasksCompleted(0);
				jobSubmission = updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.invalidSession", null);

				log.error(localizedMessage);
				saveLogLstMnf(workspace, job, jobSubmission, session);
				return jobSubmission;
			}

			jobSubmission.setSessionId(session.getIdentifier());
			// The session id is recorded asynchronously before execution starts on this thread.
			jobExecutionServerService.updateJobSubmissionAsync(jobSubmission);

			jobSubmission = executeJobInWorkspace(workspace, session, jobSubmission.getIdentifier(), job, values, job.getResource());
			
		} catch (JobParameterValidationException jve) {
			// Parameter validation failures keep the exception's own message code.
			if(jobSubmission != null) {
				jobSubmission = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, jve.getMessageCode(), jve.getMessage(), null);				
			}
		} catch (ValidationException ve) {
			if(jobSubmission != null) {
				jobSubmission = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.validationErrors", ve.getMessage(), null);
			}
			// Logs, listing and manifest are saved here only for general validation failures.
			saveLogLstMnf(workspace, job, jobSubmission, session);
		} catch(Exception e) {
			log.error("Error submitting workspace job " + jobPath, e);
			String infoMessage = "error.genericJobError" ;

			if(jobSubmission != null) {
				jobSubmission = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.genericJobError", e.getLocalizedMessage(), null);
			}
		}

		return jobSubmission ;

	}

	/**
	 * Validates a published job, creates its submission and queues execution on asyncTaskExecutor,
	 * then returns at once. Every failure after the submission exists is recorded as
	 * COMPLETED_FAILED and reported through checkForFailedRunAndSendEvent.
	 */
	private JobSubmission executePublishedJob(Resource resource, List<ParameterValue> values, JobRunContext jobRunContext) {


		// This throws to the caller before the try block, so no submission is recorded for a null
		// resource.
		Assert.notNull(resource, "Job resource is required for execution");
		Job job = null ;
		String owner = null ;
		String submittedBy = ClientSecurityContext.getCurrentUserId() ;
		boolean isPublished = true;

		JobSubmission jobSubmission = null;
		Resource jobResource = resource;
		String uri = jobResource.getUri() ;
		String jobName = URIUtility.getName(uri);
		String jobPath = URIUtility.getPath(uri, true);
		String jobParentPath = UriUtils.decode(URIUtility.getParentPath(uri, false)) ;
		RunAsContext userRac = null ;
		DepotFile df = null ;
		Session session = null ;
		boolean runAsOwner = false ;
		//assume the job is going to be run by the current user until we know otherwise
		String runAs = ClientSecurityContext.getCurrentUserId() ;


		try {
			try{
				job = jobService.loadJob(jobResource);


				// The loaded job's resource replaces the one passed in, and later submissions and
				// validation use its URI; jobPath, jobName and the depot lookup still come from
				// the original resource.
				jobResource = job.getResource();
				uri = jobResource.getUri() ;

				df = (DepotFile)depotService.getByPath(jobPath);
				// Owner mode is on only when the attribute exists and holds a Boolean true; a
				// missing attribute or a value of any other type leaves the job running as the
				// caller.
				if(df.getAttribute("runAsOwner") != null && df.getAttribute("runAsOwner").getValue() instanceof java.lang.Boolean){
					runAsOwner = ((Boolean) df.getAttribute("runAsOwner").getValue()).booleanValue() ;
				}


				Acl acl = aclService.getAcl(df) ;
				owner = acl.getOwner().getPrincipalId() ; 
				if(runAsOwner){
					runAs = owner ;
				}

				try{
					// The owner comes from the depot file's ACL, and runAs is the owner only in
					// owner mode.
					jobSubmission = createJobSubmission(null, job, df, null, uri, JobExecutionState.STARTED, null, submittedBy, owner, runAs, runAsOwner, jobRunContext, true) ;
				}
				catch(ObjectExistsException oee){
					log.error("Unable to create job submission for job = " + jobPath );
					String localizedMessage = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.published.jobSubCreateFailed", jobPath) ;                    
					throw new JobExecutionException(localizedMessage, oee);                    
				}


				// The identity is switched only when the job runs as its owner and the owner is
				// someone else; the submission above is therefore created under the caller's
				// identity.
				if (runAsOwner && !ClientSecurityContext.getCurrentUserId().equals(owner)){
					userRac = runAsManager.buildRunAsUserContext(owner); 
					userRac.run(); 
				}


				// With no runtime values, validateJob is called with true and the job's defaults
				// are used; otherwise the supplied values are validated against the job.
				if (values == null || values.isEmpty()){
					jobService.validateJob(job, uri, true);
				}
				else {
					jobService.validateJob(job, uri, false);
					jobService.validateJobParameterValues(values, job);
				}

				String jobId = URIUtility.getResourceId(uri) ;

				//If no tasks, do not execute
				if (!this.hasTasks(job)) {	
					// If no submission exists yet, a failed one is created so the caller always
					// gets a record.
					if (jobSubmission != null) {
						jobSubmission = this.updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, "info.zeroTasks", null) ;	
					}else {
						jobSubmission = createJobSubmission(null, job, df, session, uri, JobExecutionState.COMPLETED_FAILED, "info.zeroTasks", submittedBy, owner, runAs, runAsOwner,jobRunContext, true) ;
					}
					checkForFailedRunAndSendEvent(jobSubmission, df, false);
					return jobSubmission ;
				}

			} catch (ObjectNotFoundException onf) {
				// The job may still be null here if loadJob failed, so the failed submission is
				// created without it.
				String msg = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.published.jobMissing", new String[] { jobPath }) ;
				jobSubmission = createJobSubmissionWithMessage(null, job, df, session, uri, JobExecutionState.COMPLETED_FAILED, "error.published.jobMissing", msg, submittedBy, owner, runAs, runAsOwner, jobRunContext, true) ;
				checkForFailedRunAndSendEvent(jobSubmission, df, false);
				return jobSubmission ;
			} catch (JobFormatException jfe) {
				String msg = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.published.jobLoad", jobPath ) ;

				jobSubmission = createJobSubmission(null, job, df, session, uri, JobExecutionState.COMPLETED_FAILED, "error.published.jobLoad", submittedBy, owner, runAs, runAsOwner,jobRunContext, true) ;
				checkForFailedRunAndSendEvent(jobSubmission, df, false);
				return jobSubmission ;
			} catch (AccessDeniedException ade) {
				if(jobSubmission != null) {
					String msg = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.published.jobAccessDenied") ;
					jobSubmission = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.published.jobAccessDenied", msg, null);				

				} else {
					jobSubmission = createJobSubmission(null, job, df, session, uri, JobExecutionState.COMPLETED_FAILED, "error.published.jobAccessDenied", submittedBy, owner, runAs, runAsOwner, jobRunContext,true) ;

				}
				// Only the access-denied failures pass true here; every other failure passes
				// false.
				checkForFailedRunAndSendEvent(jobSubmission, df, true);			
				return jobSubmission ;
			} catch (JobParameterValidationException jve) {

				if(jobSubmission != null) {
					jobSubmission = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, jve.getMessageCode(), jve.getMessage(), null);
				} else{
					jobSubmission = createJobSubmissionWithMessage(null, job, df, session, uri, JobExecutionState.COMPLETED_FAILED, jve.getMessageCode(), jve.getMessage(), submittedBy, owner, runAs, runAsOwner, jobRunContext,true);
				}
				checkForFailedRunAndSendEvent(jobSubmission, df, false);
				return jobSubmission; 
			} catch (ValidationException ve) {

				if(jobSubmission != null) {
					jobSubmission = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.validationError", ve.getMessage(),null);
				}else{
					jobSubmission = createJobSubmissionWithMessage(null, job, df, session, uri, JobExecutionState.COMPLETED_FAILED, "error.validationError", ve.getMessage(), submittedBy, owner, runAs, runAsOwner, jobRunContext,true);

				}
				checkForFailedRunAndSendEvent(jobSubmission, df, false);			
				return jobSubmission ;
			}



			List<ParameterValue> paramValues = values ;
			if(paramValues != null && paramValues.size() > 0) {
				//resolve any parm refs that are dependent on other parameters or job IO en masse
				paramValues = this.resolveParmsWithJobParms(values, job, jobParentPath);
			} else {
				paramValues = JobUtils.convertJobParametersToParameterValues(job.getParameters(), jobParentPath);
			}
			// A null conversion result stores nothing; an empty list skips validation but is still
			// stored.
			if (paramValues != null){
				if (!paramValues.isEmpty()){
					try{
						jobService.validateJobParameterValues(paramValues, job);
					}
					catch(ValidationException ve){
						jobSubmission = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.validationError", ve.getMessage(),null);				
						return jobSubmission ;
					}

				}
				// The resolved values are kept under the submission identifier.
				jobParameterValues.put(jobSubmission.getIdentifier(), paramValues);
			}

			Workspace tempworkspace = null ;
			try{
				// The session is started only after loading, validation and the task check
				// succeed, so a rejected job never opens a session.
				session = sessionService.startSession(jobName, Session.SessionType.BATCH_PUBLISHED) ;
			}
			catch(AccessDeniedException ade){
				jobSubmission = updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.missingCreateSASSessionPrivilege", null);     
				checkForFailedRunAndSendEvent(jobSubmission, df, true);
				return jobSubmission ;
			}
			catch(SessionCreateException sce){                    
				// The message reports the most specific cause of the session failure rather than
				// the wrapper exception.
				String message = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.invalidSessionWithMessage", new String[]{sce.getMostSpecificCause().getMessage()}) ;
				String infoMessage = "error.invalidSessionWithMessage" ;
				jobSubmission = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.invalidSessionWithMessage", message,null);        
				checkForFailedRunAndSendEvent(jobSubmission, df, false);
				return jobSubmission ;
			}
			catch(Exception e){
				String message = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.invalidSessionWithMessage", new String[]{e.getLocalizedMessage()}) ;
				String infoMessage = "error.invalidSessionWithMessage" ;
				jobSubmission = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.invalidSessionWithMessage", message,null);
				log.error("Error starting SAS session for published job: ", e );
				checkForFailedRunAndSendEvent(jobSubmission, df, false);
				return jobSubmission ;
			}


			try{
				// A published job runs in the workspace attached to its session, not in the user's
				// workspace.
				tempworkspace = workspaceService.getWorkspaceByIdentifier(session.getWorkspaceIdentifier()) ;
			}
			catch(WorkspaceNotFoundException e){
				String infoMessage = "error.published.workspaceNotFound";                
				log.error("Invalid Workspace associated with job submission = " + jobSubmission.getInfo());
				jobSubmission = updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.published.workspaceNotFound", null);
				checkForFailedRunAndSendEvent(jobSubmission, df, false);
				return jobSubmission ;
			}

			jobSubmission.setSessionId(session.getIdentifier()) ;
			if(tempworkspace != null) {
				jobSubmission.setWorkspaceIdentifier(tempworkspace.getIdentifier()) ;
			}
			String manifestPath = PathUtils.getAbsolutePath(jobParentPath, job.getManifestPath()) ;
			String jobBaseName = FilenameUtils.getBaseName(jobName) ;

			// For a job named "run.job", getBaseName gives "run", so the manifest is "run.mnf"
			// under the manifest path. If no workspace was found, a null identifier is passed.
			jobSubmission.setManifestResourceUri(URIUtility.workspaceURI(manifestPath + "/" + jobBaseName + ".mnf", (tempworkspace != null ? tempworkspace.getIdentifier() : null), true)) ;


			try {
				// Session, workspace and manifest details are saved before the job is handed to
				// the executor.
				jobSubmission = updateJobSubmission(jobSubmission) ;
			} catch (JobSubmissionNotFoundException e) {
				log.error("Error updating job submission entry with session and workspace info for  " + jobPath, e);
				String infoMessage = "error.published.jobSubNotFound";

				jobSubmission = updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.published.jobSubNotFound", null);
				checkForFailedRunAndSendEvent(jobSubmission, df, false);
				return jobSubmission ;
			}


			//job execution occurs in a separate thread
			asyncTaskExecutor.execute(new PublishedJobExecutor(runAs, job, resource, tempworkspace, session, (JobSubmission)jobSubmission.clone(), paramValues));


			// The job itself runs on the executor thread, so the submission returned here shows
			// the state saved before execution, not the job's outcome.
			return jobSubmission ;
		} catch (RunAsAuthenticationException rae) {
			String infoMessage = "error.published.jobRunAccessError";
			if(jobSubmission != null) {
				jobSubmission = updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.published.jobRunAccessError", null);
			}
			checkForFailedRunAndSendEvent(jobSubmission, df, false);
			return jobSubmission ;
		} catch (Exception e) {
			log.error("Error submitting published job " + jobPath, e);
			String infoMessage = "error.genericJobError";
			if(jobSubmission != null) {
				jobSubmission = updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.genericJobError", null);
			} else {
				// Falls back to the localized generic message when the exception has no message of
				// its own.
				String message = e.getMessage() == null ? messageSource.getMessage("JobExecutionService.jobSubmission.status.error.genericJobError") : e.getMessage();
				try {
					jobSubmission = createJobSubmissionWithMessage(null, job, df, session, uri, JobExecutionState.COMPLETED_FAILED, "error.validationError", message, submittedBy, owner, runAs, runAsOwner, jobRunContext, true);
				} catch (ObjectExistsException oee) {
				}
			}
			checkForFailedRunAndSendEvent(jobSubmission, df, false);
			return jobSubmission ;
		} finally {
			// Runs on every exit, including the early returns inside the try, so the thread never
			// keeps the owner's identity after this method.
			if(userRac != null) {
				userRac.reset();
			}
		}
	}

}
