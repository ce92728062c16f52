package com.ralnoro.lsaf.svcs.execution.job.impl;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.BatchCheckinException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification.Type;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLifecycleService;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission.JobExecutionState;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmissionDeleteException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.Manifest;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestOutput;
import com.ralnoro.lsaf.svcs.execution.job.client.RetryCheckinException;
import com.ralnoro.lsaf.svcs.execution.job.impl.dao.JobSubmissionDao;
import com.ralnoro.lsaf.svcs.execution.job.server.JobExecutionServerService;
import com.ralnoro.lsaf.svcs.execution.job.server.event.JobExecuteEvent;
import com.ralnoro.lsaf.svcs.execution.results.client.InteractiveResultFile;
import com.ralnoro.lsaf.svcs.execution.results.client.ManifestFormatException;
import com.ralnoro.lsaf.svcs.execution.results.impl.ManifestFileUtils;
import com.ralnoro.lsaf.svcs.execution.results.server.ServerResultsManagementService;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionException;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.execution.submission.client.Submission;
import com.ralnoro.lsaf.svcs.execution.submission.client.Submission.SubmissionState;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionService;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class JobExecutionServiceImpl implements JobExecutionService, JobExecutionServerService, EventListener {

  static final Log log = LogFactory.getLog(CLASS_NAME);

  private JobService jobService = null;
  private JobSubmissionDao jobSubmissionDao = null;
  private JobExecutionService jobExecutionService = null;
  private SubmissionService submissionService = null;
  private RunAsManager runAsManager = null;
  private SessionService sessionService = null;
  private MessageSourceAccessor messageSource = JobMessages.getAccessor();
  private ServerResultsManagementService serverResultsManagementService = null;
  private WorkspaceService workspaceService = null;
  private WorkspaceLifecycleService workspaceLifecycleService = null;
  private ManifestFileUtils manifestFileUtils = null;
  private DepotService depotService = null;
  private EventSender eventSender = null;
  /**
   * Keyed by job submission identifier. ConcurrentHashMap accepts neither null keys nor null
   * values.
   */
  private final Map<String, List<Submission>> jobTaskSubmissionMap = new ConcurrentHashMap<String, List<Submission>>(); //holds task submissions for a job submission

  /**
   * Checks if a published job run failed and if it did will send an event telling any job event listeners about the failure.
   * Note - if runAsSystem is true, the context is switched to run as system while the event is sent and reset
   * afterwards. If it is false, the current context is used.
   * @param jobSubmission The job submission being inspected.
   * @param depotFile The depot file referenced by the job submission. This may be null and reloaded.
   * @param runAsSystem true if we need to be running as system, false otherwise.
   */
  private void checkForFailedRunAndSendEvent(JobSubmission jobSubmission, DepotFile depotFile, boolean runAsSystem) {

    // Only published runs send the event. Any end state other than successful or SAS warnings
    // counts as a failure, including the check-in error states.
    if (jobSubmission.getPublishedRun()
            && !jobSubmission.getState().equals(JobExecutionState.COMPLETED_SUCCESSFUL)
            && !jobSubmission.getState().equals(JobExecutionState.COMPLETED_SASWARNINGS)) {

      //there was a failure so send out job event
      DepotFile df = depotFile;
      // Stays null when runAsSystem is false, so the finally resets only a context this method
      // started.
      RunAsContext systemRac = null;
      try {

        if (runAsSystem) {
          //run as system
          systemRac = runAsManager.buildRunAsSystemContext();
          systemRac.run();
        }

        if (df == null) {
          //recover DepotFile if we do not have it
          String uri = jobSubmission.getJobResourceUri();
          df = (DepotFile) depotService.getByPath(UriUtils.decode(UriUtils.getPath(uri)));
        }

        AuditInfo ai = AuditUtils.generateAuditInfo(df, AuditUtils.getParentLocation(df),
                df.getName(), "ran");
        AuditUtils.addAuditDetail(ai, "string", "runAsUser", "Run-as user", jobSubmission.getSubmittedBy(), jobSubmission.getRunAsUser());
        AuditUtils.addAuditDetail(ai, "string", "completionStatus", "Completion status", null, jobSubmission.getInfo());
        AuditUtils.addAuditDetail(ai, "string", "jobRunContext", "Job run context", null, jobSubmission.getJobRunContext().name());
        eventSender.send(new JobExecuteEvent.JobExecuteFailedPostEvent(df,
                jobSubmission, Arrays.asList(ai))); //let listeners know we failed
      } catch (ObjectNotFoundException e) {
        log.error("Job could not be found to send notification that job failed - " + jobSubmission.getJobResourceUri());
      } finally {
        if (systemRac != null) {
          systemRac.reset();
        }
      }
    }
  }

  /**
   * Updates the job with the inputs and outputs of the job after a run. The outputs will be the
   * parent folder of every file written out and the inputs are all the other inputs consumed by
   * the job.
   * @param job The job being run.
   * @param jobSubmission The job submission that is running.
   * @param workspace The workspace in which the job is run.
   * @param useRelativePaths If true, we will use a path relative to the job's folder.
   */
  private void updateJobWithInputsAndOutputs(Job job, JobSubmission jobSubmission, Workspace workspace,
          boolean useRelativePaths) {

    // Everything, including the session end below, sits inside one catch-all. An exception while
    // building the specs is only logged, and it also skips ending and releasing the session.
    try {
      //build the set of job specs
      if (job != null) {
        Job j = job;
        if (j.getResource() != null) {
          // Reloaded only when the job has a resource. Otherwise the passed job is used as given.
          j = jobService.loadJob(j.getResource()); //reload it to get all the properties
        }
        List<TypedVersionSpecification> origInputSpecs = j.getOtherInputSpecs();
        List<VersionSpecification> origOutputSpecs = j.getOutputPaths();

        //we need to keep filepath parameters
        List<String> fileParmPaths = getFileParmPathSpecsFromJob(j);

        String jobPath = null;
        String jobParentPath = null;
        // Only successful or warning runs regenerate the specs. Other states keep the job's stored
        // specs but still reach the session end below.
        if (jobSubmission.getState().equals(JobExecutionState.COMPLETED_SUCCESSFUL)
                || jobSubmission.getState().equals(JobExecutionState.COMPLETED_SASWARNINGS)) {
          jobPath = jobSubmission.getJobPath();
          jobParentPath = PathUtils.getParentPath(jobPath);

          //output inputs and outputs based on this job run
          Map<String, List<InteractiveResultFile>> jobInputs = serverResultsManagementService.getInputsForJobBySubmission(jobSubmission, workspace);
          Map<String, List<InteractiveResultFile>> jobOutputs = serverResultsManagementService.getOutputsForJobBySubmission(jobSubmission, workspace);
          WorkspaceFile file = null;
          String relPath = null;

          List<VersionSpecification> outputSpecs = new ArrayList<VersionSpecification>();

          for (List<InteractiveResultFile> outputsByTask : jobOutputs.values()) {
            for (InteractiveResultFile output : outputsByTask) {
              file = output.getWorkspaceFile();
              if (file != null) {
                if (useRelativePaths) {
                  String fileParentPath = PathUtils.getParentPath(file.getPath());
                  // Both paths are encoded before the relative path is worked out and decoded
                  // after it, so characters that need escaping do not disturb the path arithmetic.
                  relPath = PathUtils.getRelativePath(UriUtils.encodeUri(jobParentPath), UriUtils.encodeUri(fileParentPath));
                  relPath = UriUtils.decode(relPath);
                  //if relPath ends with ".", this means that it should be a directory
                  if (relPath.endsWith(".")) {
                    relPath += "/";
                  }
                  VersionSpecification outputSpec = new VersionSpecification(relPath, false);
                  // Each folder is added once, so ten outputs in one folder give a single spec.
                  if (!outputSpecs.contains(outputSpec)) {
                    outputSpecs.add(outputSpec);
                  }
                } else {
                  //register where the output was created by the parent path of the output file. All outputs will be directories.
                  String parentPath = PathUtils.getParentPath(file.getPath());
                  parentPath = UriUtils.decode(parentPath);
                  VersionSpecification outputSpec = new VersionSpecification(parentPath, false);
                  if (!outputSpecs.contains(outputSpec)) {
                    outputSpecs.add(outputSpec);
                  }
                }
              }
            }
          }

          List<TypedVersionSpecification> inputSpecs = new ArrayList<TypedVersionSpecification>();
          List<String> tasks = j.getTasks();
          String path = null;
          for (List<InteractiveResultFile> inputsByTask : jobInputs.values()) {
            for (InteractiveResultFile input : inputsByTask) {
              file = input.getWorkspaceFile();
              // Only inputs that exist in the workspace can become input specs.
              if (file != null && input.getExistsInWorkspace()) { //can only consider inputs where it could be part of the workspace
                path = UriUtils.decode(file.getPath());
                if (useRelativePaths) {
                  relPath = PathUtils.getRelativePath(UriUtils.encodeUri(jobParentPath), UriUtils.encodeUri(file.getPath()));
                  relPath = UriUtils.decode(relPath);
                  TypedVersionSpecification inputSpec = new TypedVersionSpecification(relPath, Type.FILE);
                  // In relative mode, tasks and file parameters are compared against the decoded
                  // relative path.
                  if (!inputSpecs.contains(inputSpec)
                          && !tasks.contains(relPath)
                          && !fileParmPaths.contains(relPath)) {
                    inputSpecs.add(inputSpec);
                  }
                } else {
                  TypedVersionSpecification inputSpec = new TypedVersionSpecification(path, Type.FILE);
                  // In absolute mode, tasks and file parameters are compared against the undecoded
                  // workspace path, while the spec holds the decoded one.
                  if (!inputSpecs.contains(inputSpec)
                          && !tasks.contains(file.getPath())
                          && !fileParmPaths.contains(file.getPath())) {
                    inputSpecs.add(inputSpec);
                  }
                }
              }
            }
          }

          boolean inputsOutputsChanged = areGeneratedInputsOutputsDifferent(origInputSpecs, origOutputSpecs, inputSpecs, outputSpecs);

          // The job is saved only when the generated specs differ from the stored ones. When they
          // differ, the new lists replace the stored ones rather than being merged.
          if (inputsOutputsChanged) {
            //persist the new set of inputs and outputs
            j.setOtherInputSpecs(inputSpecs);
            j.setOutputPaths(outputSpecs);
            jobService.saveJob(j);
          }
        }
      }
      Session session = sessionService.getSession(jobSubmission.getSessionId());
      if (session != null) {
        // The session is ended and released only once the submission is in a completed state. A
        // release failure is only logged.
        if (isJobStateCompleted(jobSubmission.getState())) {
          session = sessionService.endSession(session);
          try {
            sessionService.releaseEndedSession(session);
          } catch (SessionException se) {
            log.error("Failed to release ended session"
                    + session.getClientId() + " of workspace job run.  Run as user ="
                    + session.getOsUserId(), se);
          }
        }
      }
    } catch (Exception e) {
      /* catch all so that a failure to build job inputs and outputs is only logged. */
      log.error("There was an error trying to run the job to generate inputs and outputs.  Cause=", e);
    }
  }

  public void retryCheckinForPublishedJobSubmission(JobSubmission jobSubmission, Job job)
          throws ObjectNotFoundException, RetryCheckinException {

    Assert.notNull(jobSubmission);
    Assert.notNull(jobSubmission.getJobOwner());

    String currentUser = ClientSecurityContext.getCurrentUserId();

    //if not run as the owner, only the submitter can retry the check-in
    if (!jobSubmission.getRunAsOwner()) {
      Assert.isTrue(jobSubmission.getSubmittedBy().equals(currentUser),
              "Only the submitter of this job submission can retry the check-in.");
    } else {
      //else owner and submitter can retry the check-in
      Assert.isTrue(jobSubmission.getJobOwner().equals(currentUser)
              || jobSubmission.getSubmittedBy().equals(currentUser),
              "Only the job owner or job submitter of this job submission can retry the check-in.");
    }

    RunAsContext userRac = null;
    try {
      // All work below runs as the run-as user. The finally resets that context even when an
      // exception escapes.
      userRac = runAsManager.buildRunAsUserContext(jobSubmission.getRunAsUser());
      userRac.run();

      //Get the job's workspace
      Workspace workspace = workspaceService.getWorkspaceByIdentifier(jobSubmission.getWorkspaceIdentifier());
      // The workspace must be writable before the retried check-in runs. The finally below sets it
      // back to read-only whenever the publish did not succeed, including when an exception is
      // thrown.
      workspace.setReadOnly(false);
      workspaceLifecycleService.updateWorkspace(workspace);

      Manifest manifest = null;
      boolean successfulPublish = false;
      try {
        // Get manifest saved in previous publish attempt for a list of outputs
        manifest = manifestFileUtils.getManifestFromResourceUri(jobSubmission.getManifestResourceUri());
        // Built from the manifest outputs, plus the manifest file itself when no output has the
        // "mnf" extension. For example, outputs a.lst and b.log give three paths: those two and
        // the manifest's path.
        List<String> pathsForCheckin = new ArrayList<String>(0);
        boolean containsManifest = false;
        // With no manifest, only the manifest file path is checked in.
        if (manifest != null) {
          List<ManifestOutput> outputs = manifest.getOutputs();
          for (ManifestOutput output : outputs) {
            // Add the path of each ManifestOutput entry for check-in
            pathsForCheckin.add(URIUtility.getPath((output.getResource()).getUri(), true));
            // Check if the mnf is already in the list
            if (FilenameUtils.getExtension(URIUtility.getName((output.getResource()).getUri())).equals("mnf")) {
              containsManifest = true;
            }
          }
        }
        if (!containsManifest) {
          // Check in the mnf separately when it is not among the outputs
          pathsForCheckin.add(URIUtility.getPath(jobSubmission.getManifestResourceUri(), true));
        }
        String mnfUri = publishJobResultsFromRetry(workspace, job, jobSubmission, pathsForCheckin);
        // The publish counts as successful only when the returned URI is a depot file. Otherwise
        // the submission is updated as unpublished and the workspace goes back to read-only.
        if (URIUtility.isDepotFile(mnfUri)) {
          updateJobSubmissionAfterPublish(jobSubmission, workspace, mnfUri, true);
          successfulPublish = true;
        } else {
          updateJobSubmissionAfterPublish(jobSubmission, workspace, mnfUri, false);
        }

        postJobRunCleanup(successfulPublish, jobSubmission);

      } catch (ResourceNotFoundException e) {
        log.error("Resource could not be found: " + jobSubmission.getManifestResourceUri(), e);
      } catch (ManifestFormatException e) {
        log.error("Manifest is in an invalid format", e);
      } catch (BatchCheckinException e) {
        // Reported to the caller as a RetryCheckinException without the original cause attached.
        throw new RetryCheckinException("The files still cannot be checked in. To see the reason for this, review the manifest.");
      } finally {
        //If the publish did not succeed, set the workspace back to read-only
        if (!successfulPublish) {
          workspace.setReadOnly(true);
          workspaceLifecycleService.updateWorkspace(workspace);
        }
      }
    } catch (RunAsAuthenticationException e) {
      log.error("Error authenticating job owner when getting run as context: " + e);
    } finally {
      if (userRac != null) {
        userRac.reset();
      }
    }
  }

  @Override
  @Transactional
  public JobSubmission cleanPublishedRun(JobSubmission jobSubmission) throws JobSubmissionDeleteException,
          JobSubmissionNotFoundException, ObjectNotFoundException {
    Assert.notNull(jobSubmission);
    Assert.notNull(jobSubmission.getJobOwner());

    // Reloads the submission by identifier, so the state check uses the stored state rather than
    // the caller's copy. A COMPLETED_FAILED submission is returned untouched, and the caller can
    // tell it was skipped from its state.
    JobSubmission updatedJobSubmission = jobSubmissionDao.findByIdentifier(jobSubmission.getIdentifier());

    if (updatedJobSubmission.getState() != JobExecutionState.COMPLETED_FAILED) {
      doCleanPublishedRun(updatedJobSubmission);
    }
    return updatedJobSubmission;
  }

  private void doCleanPublishedRun(JobSubmission jobSubmission) throws JobSubmissionNotFoundException, JobSubmissionDeleteException,
          ObjectNotFoundException {
    String currentUser = ClientSecurityContext.getCurrentUserId();

    // Same permission rule as the retry, but it fails with JobSubmissionDeleteException so the
    // bulk cleanup can report it per submission.
    if (!jobSubmission.getRunAsOwner()) {
      if (!jobSubmission.getSubmittedBy().equals(currentUser)) {
        throw new JobSubmissionDeleteException("Only the submitter can delete this job submission");
      }
    } else if (!jobSubmission.getJobOwner().equals(currentUser)
            && !jobSubmission.getSubmittedBy().equals(currentUser)) {
      //when run as the owner, only the job owner or job submitter can delete the job submission
      throw new JobSubmissionDeleteException("Only the job owner or job submitter can delete this job submission.");
    }

    RunAsContext userRac = null;
    Session session = null;
    try {
      userRac = runAsManager.buildRunAsUserContext(jobSubmission.getRunAsUser());
      userRac.run();
      // The session is looked up and released under the run-as user's context.
      session = sessionService.getSession(jobSubmission.getSessionId());
      if (session != null) { // Release the session
        sessionService.releaseEndedSession(session);
      }
    } catch (SessionException se) {
      // Stores the message key rather than resolved text. It is persisted before the exception is
      // thrown.
      String infoMessage ="warning.jobSuccessful.releaseSessionFailed";
      jobSubmission.setInfo(infoMessage);
      log.error("Failed to release ended session" + session.getClientId() + "of job run of "
              + jobSubmission.getJobPath() + " run as user ="
              + (session != null ? session.getOsUserId() : "unknown"));

      updateJobSubmission(jobSubmission);
      throw new JobSubmissionDeleteException(
              "Failed to delete job submission because its associated session could not be deleted.", se);

    } catch (RunAsAuthenticationException e) {
      log.error("Error authenticating job owner when getting run as context: " + e);
      // Rethrown so cleanPublishedRuns records it as error.runAsFailed.
      throw e;
    } finally {
      if (userRac != null) {
        userRac.reset();
      }
    }
  }

  /**
   * Each submission is cleaned on its own. A failure becomes a status entry and the loop continues
   * with the next one.
   */
  public ActionStatus cleanPublishedRuns(List<JobSubmission> jobSubmissions) {
    Assert.notNull(jobSubmissions, "Job Submission required for clean up");

    ActionStatusHelper helper = new ActionStatusHelper(messageSource,
            new ActionStatus("JobExecutionService.jobSubmission.cleanup.status"));

    if (jobSubmissions != null) {
      for (JobSubmission jobSubmission : jobSubmissions) {
        try {
          // Called through the jobExecutionService reference rather than as a direct self-call,
          // because a direct call would not pass through the Spring transactional proxy and
          // cleanPublishedRun would run without its transaction.
          JobSubmission updatedJobSubmission = jobExecutionService.cleanPublishedRun(jobSubmission);
          if (updatedJobSubmission.getState() != JobExecutionState.COMPLETED_FAILED) {
            helper.addActionStatusEntry(jobSubmission.getIdentifier(), "info.ok");
          } else {
            helper.addActionStatusEntry(jobSubmission.getIdentifier(), "warn.invalidStateForCleanup");
          }
        } catch (JobSubmissionDeleteException e) {
          helper.addActionStatusEntry(jobSubmission.getIdentifier(), "error.sessionDelete", e.getMessage());
        } catch (RunAsAuthenticationException e) {
          helper.addActionStatusEntry(jobSubmission.getIdentifier(), "error.runAsFailed", e.getMessage());
        } catch (JobSubmissionNotFoundException e) {
          helper.addActionStatusEntry(jobSubmission.getIdentifier(), "error.objectMissing", e.getMessage());
        } catch (AccessDeniedException e) {
          helper.addActionStatusEntry(jobSubmission.getIdentifier(), "error.privilegeAccessDenied", e.getMessage());
        } catch (Throwable t) {
          log.error("An unexpected error occurred while cleaning up job submissions", t);
          helper.addActionStatusEntry(jobSubmission.getIdentifier(), "error.unexpectedError", t.getMessage());
        }
      }
    }
    return helper.endAndGetActionStatus();
  }

  /**
   * Helper method when a session is released we update the job submission with
   * the correct state and info string.
   *
   * @param jobSubmission the job submission whose session was released
   */
  private void setJobSubmissionStateOnSessionRelease(JobSubmission jobSubmission) throws JobSubmissionNotFoundException {
    // Only the three check-in error states move to COMPLETED_FAILED and are saved. Any other state
    // is left as is and not written.
    if (jobSubmission.getState() == JobExecutionState.COMPLETED_CHECKIN_ERROR
            || jobSubmission.getState() == JobExecutionState.COMPLETED_SASERRORS_CHECKIN_ERROR
            || jobSubmission.getState() == JobExecutionState.COMPLETED_SASWARNINGS_CHECKIN_ERROR) {

      // The info field gets the resolved text, while the message code keeps the key without the
      // "JobExecutionService.jobSubmission.status." prefix.
      String message = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.published.jobFailedSessionDeleted");
      jobSubmission.setInfo(message);
      jobSubmission.setMessageCode("error.published.jobFailedSessionDeleted");
      jobSubmission.setState(JobExecutionState.COMPLETED_FAILED);
      updateJobSubmission(jobSubmission);
    }

  }

  /**
   * Private method to get the task submissions that were run for a specific
   * JobSubmission ID
   *
   * @param jobSubmissionId the job submission identifier
   * @return the task submissions, or null if none are registered
   */
  private List<Submission> getTaskSubmissions(String jobSubmissionId) {
    // Returns null when nothing is registered for this id. A ConcurrentHashMap lookup with a null
    // id throws NullPointerException.
    List<Submission> ret = jobTaskSubmissionMap.get(jobSubmissionId);

    return ret;
  }

  /**
   * Records a failed task submission for the log page without running the task, then marks the job
   * submission COMPLETED_FAILED, saves the log, listing and manifest, and cleans up.
   */
  private Submission handleFailedTaskSubmission(String messageCode, String taskPath,
          JobSubmission jobSubmission, Session session, Job job, Workspace workspace) {
    Submission ret = null;
    /* create a submission entry - the submission entry will be used on the log
     page. we don't actually need to execute the task since we failed. */
    try {
      Submission newSubmission = new Submission();
      //set properties for new submission
      newSubmission.setName(FilenameUtils.getName(taskPath));
      newSubmission.setPath(taskPath);
      newSubmission.setState(SubmissionState.COMPLETED_FAILED);
      Date now = new Date();
      newSubmission.setSubmitted(now);
      newSubmission.setJobSubmissionId(jobSubmission.getIdentifier());
      // The code is appended to the status prefix. For example,
      // "error.published.jobFailedSessionDeleted" resolves
      // "JobExecutionService.jobSubmission.status.error.published.jobFailedSessionDeleted".
      newSubmission.setInfo(messageSource.getMessage("JobExecutionService.jobSubmission.status." + messageCode));
      newSubmission.setSession(session);
      ret = submissionService.createSubmission(newSubmission);

    } catch (ObjectExistsException e1) {
      log.error("Error creating task submission for " + taskPath, e1);
    }

    JobSubmission jobSub = updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, messageCode, null);
    saveLogLstMnf(workspace, job, jobSub, session);
    postJobRunCleanup(true, jobSub);
    return ret;
  }

}
