package com.ralnoro.lsaf.svcs.execution.job.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.exception.BatchCheckinException;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.synchronization.client.BatchSynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinSpecifier;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinSpecifier.VersionType;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLifecycleService;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission.JobExecutionState;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission.JobRunContext;
import com.ralnoro.lsaf.svcs.execution.job.client.OutputFileSpec;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.execution.job.server.JobExecutionServerService;
import com.ralnoro.lsaf.svcs.execution.job.server.event.JobExecuteEvent;
import com.ralnoro.lsaf.svcs.execution.results.client.InteractiveResultFile;
import com.ralnoro.lsaf.svcs.execution.results.client.ResultsManagementService;
import com.ralnoro.lsaf.svcs.execution.results.server.ServerResultsManagementService;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionException;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.execution.submission.client.Submission;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JobExecutionServiceImpl implements JobExecutionService, JobExecutionServerService, EventListener {
	
	static final Log log = LogFactory.getLog(CLASS_NAME);
	
	/**************Services****************/
	private JobExecutionService jobExecutionService = null;
	
	private SubmissionService submissionService = null;
	
	private SessionService sessionService = null;
	
	private ResultsManagementService resultsManagementService = null;
	
	private ServerResultsManagementService serverResultsManagementService = null;
	
	private WorkspaceService workspaceService = null;
	
	private WorkspaceLifecycleService workspaceLifecycleService = null;
	
	private SynchronizationService synchronizationService = null;
	
	private BatchSynchronizationService batchSynchronizationService = null;
	
	private EventSender eventSender;
	
	
	/**
	 * May be null, so every use checks it first. The mapping is keyed by job submission
	 * identifier.
	 */
	private Map<String, List<SynchronizationEntry>> inputSyncedForPublishedJob = null;

	private final Map<String, List<ParameterValue>> jobParameterValues = new ConcurrentHashMap<String, List<ParameterValue>>();

	private final Map<String, Job> executedJobs = new ConcurrentHashMap<String, Job>(0);

	/**
	 * Keyed by job submission identifier. It is filled when the session ends and cleared when
	 * older submissions are removed.
	 */
	private final Map<String, List<Submission>> jobTaskSubmissionMap = new ConcurrentHashMap<String, List<Submission>>();

	/**
	 * syncs the published job log, listing, and manifest outputs to the specified output locations
	 * @param jobSubmission
	 */
	private void saveLogLstMnf(Workspace workspace, Job job, JobSubmission jobSubmission, Session session) {
		// jobSub stays the same object unless publishing throws something other than
		// BatchCheckinException. Cleanup and the completion event below then use the submission
		// returned by that failure update.
		JobSubmission jobSub = jobSubmission;
		
		List<String> logLstMnfPaths = new ArrayList<String>(0);
		
		String jobPath = jobSubmission.getJobPath();
		String jobParentPath = PathUtils.getParentPath(jobPath);
		String jobBaseName = FilenameUtils.getBaseName(jobPath);
		
		// With no job, nothing is written and the path list stays empty, but state handling below
		// still runs.
		if (job != null) {
			// Locations are resolved against the job's parent folder. For a job at /a/b/run.job,
			// the base name is run, so the files are run.log, run.lst and run.mnf.
			String logPath = PathUtils.getAbsolutePath(jobParentPath, job.getLogPath());
			String lstPath = PathUtils.getAbsolutePath(jobParentPath, job.getLstPath());
			String manifestPath = PathUtils.getAbsolutePath(jobParentPath, job.getManifestPath());
			
			String logName = jobBaseName + ".log";
			String lstName = jobBaseName + ".lst";
			String manifestName = jobBaseName + ".mnf";
			
			String logFilePath = logPath + "/" + logName;
			String lstFilePath = lstPath + "/" + lstName;
			String manifestFilePath = manifestPath + "/" + manifestName;
			
			try {
				
				if (session != null) {
					WorkspaceFile logFile = sessionService.getLog(session);
					WorkspaceFile lstFile = sessionService.getListing(session);
					
					WorkspaceFile newLogFile = null;
					WorkspaceFile newLstFile = null;
					
					// Existing outputs are deleted first so the copy under the same name does not
					// raise WorkspaceItemExistsException. This happens even when the session has
					// no log to copy.
					if (workspaceService.existsByPath(workspace, logFilePath)) {
						workspaceService.deleteByPath(workspace, logFilePath);
					}
					
					if (workspaceService.existsByPath(workspace, lstFilePath)) {
						workspaceService.deleteByPath(workspace, lstFilePath);
					}
					
					//Copy the log/lst files if the session still exists
					if (logFile != null) {
						WorkspaceContainer logLocation = null;
						try {
							logLocation = (WorkspaceContainer)workspaceService.getByPath(workspace, logPath);
						} catch (WorkspaceItemNotFoundException winfe) {
							//The location doesn't exist, create it
							logLocation = workspaceService.createContainerByPath(workspace, logPath);
						}
						newLogFile = (WorkspaceFile)workspaceService.copy(logFile, logLocation, logName);
						logLstMnfPaths.add(newLogFile.getPath());
					}
					if (lstFile != null) {
						WorkspaceContainer lstLocation = null;
						try {
							lstLocation = (WorkspaceContainer)workspaceService.getByPath(workspace, lstPath);
						} catch (WorkspaceItemNotFoundException winfe) {
							//The location doesn't exist, create it
							lstLocation = workspaceService.createContainerByPath(workspace, lstPath);
						}
						newLstFile = (WorkspaceFile)workspaceService.copy(lstFile, lstLocation, lstName);
						logLstMnfPaths.add(newLstFile.getPath());
					}
					
				}
				
				//Create a manifest file if one hasn't already been created *Use workspace==null to determine if a manifest needs to be created
				if (workspace != null) {
					if (workspaceService.existsByPath(workspace, manifestFilePath)) {
						workspaceService.deleteByPath(workspace, manifestFilePath);
					}
					
					WorkspaceContainer mnfLocation = null;
					try {
						mnfLocation = (WorkspaceContainer)workspaceService.getByPath(workspace, manifestPath);
					} catch (WorkspaceItemNotFoundException winfe) {
						//The location doesn't exist, create it
						mnfLocation = workspaceService.createContainerByPath(workspace, manifestPath);
					}
					// Parameter values and synced inputs are looked up by submission identifier.
					// null is passed when no entry exists.
					resultsManagementService.createManifest(mnfLocation, manifestName, jobSubmission, job, jobParameterValues!=null?jobParameterValues.get(jobSubmission.getIdentifier()):null, inputSyncedForPublishedJob!=null?inputSyncedForPublishedJob.get(jobSubmission.getIdentifier()):null);
					// The manifest path is recorded as built above, not read back from the created
					// file.
					logLstMnfPaths.add(manifestFilePath);
				}
				
			} catch (WorkspaceItemExistsException e) {
				// Every failure is logged and swallowed so the state update, cleanup and event
				// below still run. Paths already added before the failure are still checked in.
				log.error("Error writing out job log, lst, and/or manifest, files already exist at the specified locations", e);
			} catch (WorkspaceItemNotFoundException e) {
				log.error("Error writing out job log, lst, and/or manifest, specified destination folders do not exist", e);
			} catch (WorkspaceItemCopyException e) {
				log.error("Error writing out job log, lst, and/or manifest, files could not be copied", e);
			} catch (ObjectNotFoundException e) {
				log.error("Error writing out job log, lst, and/or manifest, specified destination folders do not exist", e);
			} catch(IOException e) {
				log.error("IO Exception writing out job log, lst, and/or manifest", e);
			} catch (Exception e) {
				log.error("Exception writing out job log, lst, and/or manifest", e);
			}
		}
		
		//Check if job is in completed state
		if (isJobStateCompleted(jobSubmission.getState())) {
			//We will not processes outputs, but will fire the event and cleanup session/submissions
			eventSender.send(new JobExecuteEvent.JobExecuteCompleteEvent(
					jobSubmission, session));
			
			//Perform post-run activities such as ending the session and caching the task submissions
			postJobRunCleanup(false, jobSubmission);
		} else {
		
			//Save state of whether job completed successfully, only valid if publishedRun is true
			boolean success = true;
			String mnfUri = null;
			
			JobExecutionState state = JobExecutionState.COMPLETED_SUCCESSFUL;
			String messageCode = "info.completedSuccessful";
			
			//If published run, need to process synchronization results
			if (!jobSubmission.getPublishedRun()) {
			
				// SYSCC below 4 keeps the successful state, exactly 4 means warnings, and above 4
				// means errors.
				if (jobSubmission.getSasSYSCC() == 4) {
					state = JobExecutionState.COMPLETED_SASWARNINGS;
					messageCode = "warn.completedWithSASWarnings";
				} else if (jobSubmission.getSasSYSCC() > 4) {
					state = JobExecutionState.COMPLETED_SASERRORS;
					messageCode = "error.completedWithSASErrors";
				}
				updateJobSubmission(jobSubmission, state, messageCode, mnfUri);
				
			// published run == true
			} else {
				//Update job submission to indicate in checkin phase of job run
				updateJobSubmission(jobSubmission, JobExecutionState.POST_EXECUTION_PUBLISHING, "info.published.jobComplete.checkin", null);
				
				// A BatchCheckinException only clears success. It is not logged here, and the
				// state is set by the update after publishing.
				try {
					List<String> pathsForCheckin = determineOutputsForCheckin(logLstMnfPaths, jobSubmission, workspace);
					
					// done determining outputs that require publishing, now checkin/publish them
					CheckinSpecifier checkinSpec = createCheckinSpecifierFromOutputFileSpec(job);
					
					// Publishing goes through the jobExecutionService field, not this instance.
					// mnfUri stays null if the call throws.
					mnfUri = jobExecutionService.publish(workspace, checkinSpec, pathsForCheckin, job, jobSubmission.getManifestResourceUri(), jobSubmission.getIdentifier(), true, false);
				} catch (BatchCheckinException e) {
					//Save state that checkin failed
					success = false;
				} catch (Throwable e) {
					log.error("Exception during publish process.", e);
					success = false;
					String message = "Error during publish process.  Reason: "+e.getMessage();
					// The follow-up update after this block still runs on this result with success
					// false, so the final state is set there.
					jobSub = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.published.jobComplete.publishError", message, mnfUri);
				}
				
				// Update the state of the job submission
				updateJobSubmissionAfterPublish(jobSub != null ? jobSub : jobSubmission, workspace, mnfUri, success);
			}
			
			//Perform post-run activities such as ending the session and caching the task submissions
			postJobRunCleanup(success, jobSub);
			
			// Send job executed event once the job submission is in a completed state
			if (isJobStateCompleted(jobSub.getState())) {
				// The event is sent only once the submission has reached a completed state.
				eventSender.send(new JobExecuteEvent.JobExecuteCompleteEvent(
						jobSub, session));
			}
		}
	}
	
	/**
	 * Determine which paths for a jobSubmission require checking in after workflow completion.
	 * 
	 * @param logLstMnfPaths
	 * @param jobSubmission
	 * @param workspace
	 * @return
	 * @throws WorkspaceItemNotFoundException
	 * @throws IOException
	 */
	private List<String> determineOutputsForCheckin(List<String> logLstMnfPaths,
			JobSubmission jobSubmission, Workspace workspace) throws WorkspaceItemNotFoundException, IOException {
		
		List<String> pathsForCheckin = new ArrayList<String>();
		// A set removes duplicates, such as the manifest also being reported as a job output. The
		// checkin order is therefore not fixed.
		Set<String> outputPaths = new HashSet<String>();
		
		if (logLstMnfPaths != null && logLstMnfPaths.size() > 0) {
			outputPaths.addAll(logLstMnfPaths);
		}
		
		Map<String, List<InteractiveResultFile>> outputMap = new HashMap<String, List<InteractiveResultFile>>();
		outputMap = serverResultsManagementService.getOutputsForJobBySubmission(jobSubmission, workspace);
		
		for (List<InteractiveResultFile> allOutputs : outputMap.values()) {
			for (InteractiveResultFile irf : allOutputs) {
				// Result entries without a workspace file are skipped.
				if (irf.getWorkspaceFile() != null) {
					outputPaths.add(irf.getWorkspaceFile().getPath());
				}
			}
		}
		
		// handle any new files that happen to be in the workspace but not version controlled as
		// marked for add.
		if (outputPaths.size() > 0) {
			pathsForCheckin.addAll(outputPaths);
			// determine which paths are workspace only and need to be marked for add
			List<SynchronizationEntry> syncEntries = synchronizationService.getSynchronizationEntries(workspace, pathsForCheckin);
			List<String> pathsForAdd = new ArrayList<String>();
			for (SynchronizationEntry s : syncEntries) {
				// Only workspace-only files are marked for add, so new outputs can be checked in
				// alongside versioned ones.
				if (s.getFileStatus() == SynchronizationEntry.FileStatus.WORKSPACE_ONLY) {
					pathsForAdd.add(s.getPath());
				}
			}
			if (pathsForAdd.size() > 0) {
				batchSynchronizationService.markForAdd(workspace, pathsForAdd);
			}
		}		
		
		// Empty when the job produced no outputs. In that case nothing is marked for add.
		return pathsForCheckin;
	}
	
	
	/**
	 * Performs post job run cleanup such as ending and releasing the session and taskSubmission map update
	 * 
	 * @param success
	 * @param jobSubmission
	 */
	private void postJobRunCleanup(boolean success, JobSubmission jobSubmission) {
		//Free associated session
		//   sessionId can be null when using publish job, so it must be checked
		if (jobSubmission.getSessionId() != null) {
			// A null session means it has already ended, so cleanup is skipped.
			Session session = sessionService.getSession(jobSubmission.getSessionId());
			
			//Check if session is still in an active state
			if (session != null) {
				try {
					//Update the TasksubmissionMap with tasks associated to this job.  This is needed when reporting
					//  errors or checking for hte completed state.
					List<Submission> taskSubmissions = submissionService.getSubmissionsByJobSubmission(jobSubmission.getIdentifier());
					// Task submissions are cached before the session ends, so errors and
					// completion can still be reported afterwards.
					jobTaskSubmissionMap.put(jobSubmission.getIdentifier(), taskSubmissions);
					
					//End active session
					sessionService.endSession(session);
					
					// The session is released, and the input sync mapping dropped, only on success
					// outside the two INTERACTIVE_RUN_AND_POPULATE contexts. Otherwise the ended
					// session and the mapping stay in place.
					if (success && !jobSubmission.getJobRunContext().equals(JobRunContext.INTERACTIVE_RUN_AND_POPULATE) && !jobSubmission.getJobRunContext().equals(JobRunContext.INTERACTIVE_RUN_AND_POPULATE_RELATIVE)) {
						//Release the session if successful and context is not INTERACTIVE_RUN_AND_POPULATE*
						try {
							sessionService.releaseEndedSession(session);
							//Cleanup jobSubmissionId --> inputSyncEntries mapping
							if (inputSyncedForPublishedJob != null && inputSyncedForPublishedJob.containsKey(jobSubmission.getIdentifier())) {
								inputSyncedForPublishedJob.remove(jobSubmission.getIdentifier());
							}
						} catch (SessionException se) {
							//Log error releasing session, this will not be fatal
							log.error("Failed to release ended session"+session.getClientId()+" of published job run.  Run as user ="+session.getOsUserId(), se);
						}
					}
				} catch (ObjectNotFoundException e) {
					//Log that session was not cancelled
					log.error("Failed to end session while handling cancel submission. Session was not found or already terminated. Session pid="+session.getSasPid());
				} catch (IOException e) {
					//Log that session was not ended
					log.error("Failed to end session while handling cancel submission sue to IOException. Reason="+e.getMessage()+",  session pid="+session.getSasPid());
				}
			}
		}	
	}

	/**
	 * Updates a JobSubmission based upon the results from checkin.
	 * @param jobSubmission
	 * @param workspace
	 */
	private JobSubmission updateJobSubmissionAfterPublish(JobSubmission jobSubmission, Workspace workspace, String mnfUri, boolean success) {
		
		JobExecutionState state = JobExecutionState.COMPLETED_SUCCESSFUL;
		String messageCode = "info.completedSuccessful";
		
		// A failed checkin makes the workspace read-only and saves that before the submission
		// state is updated.
		if (!success) {
			//Set the workspace as readonly
			workspace.setReadOnly(true);
			workspaceLifecycleService.updateWorkspace(workspace);
			
			//Now present error message
			
			state = JobExecutionState.COMPLETED_CHECKIN_ERROR;
			messageCode = "error.published.jobComplete.checkinFailed";
			
			
			// Same SYSCC thresholds as the non-published path, combined with the checkin error.
			// For example, SYSCC 8 gives COMPLETED_SASERRORS_CHECKIN_ERROR.
			if (jobSubmission.getSasSYSCC() == 4) {
				state = JobExecutionState.COMPLETED_SASWARNINGS_CHECKIN_ERROR;
				messageCode = "error.published.jobCompleteSASWarnings.checkinFailed";
			} else if (jobSubmission.getSasSYSCC() > 4) {
				state = JobExecutionState.COMPLETED_SASERRORS_CHECKIN_ERROR;
				messageCode = "error.published.jobCompleteSASErrors.checkinFailed";
			}
			
		} else {
			if (jobSubmission.getSasSYSCC() == 4) {
				state = JobExecutionState.COMPLETED_SASWARNINGS;
				messageCode = "warn.completedWithSASWarnings";
			} else if (jobSubmission.getSasSYSCC() > 4) {
				state = JobExecutionState.COMPLETED_SASERRORS;
				messageCode = "error.completedWithSASErrors";
			}
		}
		
		JobSubmission js = updateJobSubmission(jobSubmission, state, messageCode, mnfUri);
		return js;
	}
	
	
	
	/**
	 * Attempts to remove prior workspace JobSubmissions associated to the specified JobSubmission.
	 * 
	 * @param jobSubmission
	 */
	private void removePriorWorkspaceJobSubmissions(JobSubmission jobSubmission) {
		// All errors are logged and not thrown, so removal never stops the caller.
		try {
			List<JobSubmission> jSubs = jobExecutionService.getJobSubmissionByManifest(jobSubmission.getManifestResourceUri());
			
			List<JobSubmission> jSubsToRemove = new ArrayList<JobSubmission>();
			// Only earlier, completed submissions for the same manifest are removed. The current
			// one and any submitted at the same time are kept, and they are also dropped from the
			// local caches.
			for (JobSubmission jSub : jSubs) {
				//Identify the prior Job Submissions for the same workspace item that are completed and add them to the list
				// of job submssions to delete.
				if (!jSub.getIdentifier().equals(jobSubmission.getIdentifier())
						&& this.isJobStateCompleted(jSub.getState())
						&& jSub.getSubmitted().before(jobSubmission.getSubmitted())
						&& !jSub.getSubmitted().equals(jobSubmission.getSubmitted())) {
					jSubsToRemove.add(jSub);
					if (executedJobs.containsKey(jSub.getIdentifier())) {
						executedJobs.remove(jSub.getIdentifier());
					}
					if (jobTaskSubmissionMap.containsKey(jSub.getIdentifier())) {
						jobTaskSubmissionMap.remove(jSub.getIdentifier());
					}
				}
			}
			
			// The list may be empty when no earlier completed submission exists.
			jobExecutionService.deleteJobSubmissions(jSubsToRemove);
		} catch (Exception e) {
			log.error("Error attempting to delete old workspace job submisison.", e);
		}
	}
	
	
	/**
	 * Determines whether a job is in a completed state, returns true if the job is in a completed state, 
	 * false otherwise
	 * 
	 * @param state
	 * @return
	 */
	private boolean isJobStateCompleted(JobExecutionState state) {
		// Any state whose name starts with COMPLETED counts as finished, including the
		// checkin-error and failed states, so new enum values must keep this prefix rule in mind.
		// The state must not be null.
		if (state.name().startsWith("COMPLETED")) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Outputs are deduplicated first. An empty list returns null without publishing.
	 */
	private String publishJobResultsFromRetry(Workspace workspace, Job job, 
			JobSubmission jobSubmission, List<String> outputs) throws BatchCheckinException {
			
			String mnfUri = null;
			Set<String> outputPaths = new HashSet<String>(outputs);
			
			if (outputPaths.size() > 0) {
				List<String> pathsForCheckin = new ArrayList<String>(outputPaths);
				
				try {
					CheckinSpecifier checkinSpecifier = createCheckinSpecifierFromOutputFileSpec(job);
					
					mnfUri = publish(workspace, checkinSpecifier, pathsForCheckin, job, jobSubmission.getManifestResourceUri(), jobSubmission.getIdentifier(), true, true);
				} catch (BatchCheckinException e) {
					mnfUri = jobSubmission.getManifestResourceUri();
					throw e;
				} catch (Exception e) {
					mnfUri = jobSubmission.getManifestResourceUri();
					log.error("Failed to checkin outputs of jobSubmission="+jobSubmission.getIdentifier()+
							" of published job="+jobSubmission.getJobPath(), e);
				}
			}
			
			return mnfUri;
		}
		
		
		/**
		 * Creates a CheckinSpecifier based upon specified job's output file spec information.
		 * 
		 * @param job
		 * @return
		 */
		private CheckinSpecifier createCheckinSpecifierFromOutputFileSpec(Job job) {
			// The checkin comment names the job's resource path.
			String comment = "Checked in on completion of job:"+URIUtility.getPath(job.getResource().getUri(), Boolean.TRUE);
			
			OutputFileSpec os = job.getOutputFileSpec();
			boolean enableVersioningForNewFiles = os.isEnableVersioningForNewFiles();
			VersionType versionType = os.getVersionType();
			String customVersion = os.getCustomVersionValue();
			// Checked-in files always stay checked out in place.
			boolean checkoutInPlace = true;
			
			CheckinSpecifier checkinSpecifier = new CheckinSpecifier(enableVersioningForNewFiles,
					versionType, customVersion, checkoutInPlace, comment);
			
			return checkinSpecifier;	
		}
}
