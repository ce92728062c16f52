package com.ralnoro.lsaf.svcs.execution.job.impl;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatusMessage;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeletePostEvent;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobFormatException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.execution.job.impl.dao.JobSubmissionDao;
import com.ralnoro.lsaf.svcs.execution.job.server.JobExecutionServerService;
import com.ralnoro.lsaf.svcs.execution.job.server.event.JobExecuteEvent;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteEvent;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteSessionEvent;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionException;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.execution.submission.client.Submission;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionDescriptor;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionService;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Serves both the client and server job-execution interfaces and reacts to execution and session
 * events. The three maps hold per-run state in memory, keyed by job submission identifier.
 */
public class JobExecutionServiceImpl implements JobExecutionService, JobExecutionServerService, EventListener
{

   static final Log log = LogFactory.getLog( JobExecutionServiceImpl.CLASS_NAME );

   private JobService jobService = null;
   private JobSubmissionDao jobSubmissionDao = null;
   /**
    * onEvent reads and updates job submissions through this reference rather than through this, so
    * changing those calls changes which instance handles them.
    */
   private JobExecutionService jobExecutionService = null;
   private SubmissionService submissionService = null;
   private RunAsManager runAsManager = null;
   private SessionService sessionService = null;
   private MessageSourceAccessor messageSource = JobMessages.getAccessor();
   private WorkspaceService workspaceService = null;
   /**
    * ConcurrentHashMap rejects null keys and values, so a null submission identifier throws on
    * lookup or insert.
    */
   private final Map<String, List<ParameterValue>> jobParameterValues = new ConcurrentHashMap<String, List<ParameterValue>>();
   private final Map<String, Job> executedJobs = new ConcurrentHashMap<String, Job>( 0 );
   private final Map<String, Resource> jobManifestDepotFile = new ConcurrentHashMap<String, Resource>();

   /**
    * Picks the message level from the prefix of the message code. "warn.x" gives WARN and
    * "queued.x" gives QUEUED. A null code adds an entry with an empty code and no level.
    */
   private void addActionStatusEntryWithMessage( ActionStatus as, String path, String messageCode, String infoMessage )
   {
      /*
       * Derive the message level from the prefix of the message code and add the message to the
       * entry for the path in the action status
       */
      String message = infoMessage;
      ActionStatusMessage.Level level = null;

      if ( messageCode != null )
      {
         // Prefixes are case-sensitive, so "Info.x" does not match any level.
         if ( messageCode.startsWith( "info" ) )
         {
            level = ActionStatusMessage.Level.INFO;
         }
         else if ( messageCode.startsWith( "warn" ) )
         {
            level = ActionStatusMessage.Level.WARN;
         }
         else if ( messageCode.startsWith( "error" ) )
         {
            level = ActionStatusMessage.Level.ERROR;
         }
         else if ( messageCode.startsWith( "queued" ) )
         {
            level = ActionStatusMessage.Level.QUEUED;
         }
         else if ( messageCode.startsWith( "processing" ) )
         {
            level = ActionStatusMessage.Level.PROCESSING;
         }
         else
         {
            // A non-null code with no known prefix is a configuration error and adds no entry.
            throw new ConfigurationException( "Message code does not start with proper level indicator: "
               + messageCode );
         }
      }

      as.addEntry( path, new ActionStatusMessage( ( messageCode != null ? messageCode : "" ), level, message ) );
   }

   /**
    * Go to the JobSubmission database and get the job submission to which this session belongs
    *
    * @param sessionIdentifier
    *           the identifier of the session object
    * @return the JobSubmission object which is associated with the session identifier
    */
   @Override
   @Transactional( readOnly = true )
   public JobSubmission getJobSubmissionBySessionIdentifier( String sessionIdentifier )
   {
      // Null is returned when no submission belongs to the session. Callers check for null before
      // use.
      JobSubmission jobSubmission = null;
      try
      {
         jobSubmission = jobSubmissionDao.findBySessionIdentifier( sessionIdentifier );
      }
      catch ( JobSubmissionNotFoundException e )
      {
         // no submission for this session, null is returned
      }
      return jobSubmission;
   }

   /**
    * Get all the job submissions which have been ran on this manifest
    * @param manifestUri Manifest associated with the RUN
    * @return A list of JobSubmissions performed on this manifest
    */
   @Override
   @Transactional( readOnly = true )
   public List<JobSubmission> getJobSubmissionByManifest( String manifestUri )
   {
      List<JobSubmission> jobSubmissions = jobSubmissionDao.findByManifest( manifestUri );
      return jobSubmissions;
   }

   /**
    * Create a job submission.
    *
    * @param jobSubmission
    *           the job submission to create
    * @return the created job submission
    * @throws ObjectExistsException
    *            if the job submission already exists
    */
   @Transactional
   public JobSubmission createJobSubmission( JobSubmission jobSubmission )
      throws ObjectExistsException
   {
      return jobSubmissionDao.create( jobSubmission );
   }

   @Override
   @Transactional
   public JobSubmission updateJobSubmission( JobSubmission jobSubmission )
      throws JobSubmissionNotFoundException
   {
      return jobSubmissionDao.update( jobSubmission );
   }

   @Override
   @Transactional
   public void deleteJobSubmissions( List<JobSubmission> jobSubmissions )
      throws JobSubmissionNotFoundException
   {
      jobSubmissionDao.delete( jobSubmissions );
   }

   @Transactional
   public void deleteJobSubmission( String jobSubmissionId )
      throws JobSubmissionNotFoundException
   {
      jobSubmissionDao.delete( jobSubmissionId );
   }

   /**
    * Check for the type of event and handle them accordingly.
    *
    * @param event
    *           the event to handle
    */
   @Override
   public void onEvent( Event<?> event )
   {
      Assert.notNull( event );
      // isAssignableFrom also matches subclasses. The first matching branch wins, so reordering
      // this chain changes handling for any event that fits more than one type.
      if ( ExecuteEvent.SubmitEndEvent.class.isAssignableFrom( event.getClass() ) )
      {
         SubmissionDescriptor submissionDesc = ( (ExecuteEvent.SubmitEndEvent) event ).getSource();
         Session session = ( ( ExecuteEvent.SubmitEndEvent ) event ).getSession();
         // if its a job batch event of interest
         if ( ( session != null ) && session.getType().name().startsWith( "BATCH" ) )
         {
            if ( log.isDebugEnabled() )
            {
               log.debug( "JobExecutionService: received event =" + event.getClass() + "session=" + session.getIdentifier() );
            }
            Submission submission = submissionService.getSubmission( submissionDesc );
            // Only submissions whose descriptor carries a job submission id are followed. Other
            // batch submissions end here with no job update.
            JobSubmission jobSubmission = ( submissionDesc.getJobSubmissionId() != null ) ? jobExecutionService.getJobSubmission( submissionDesc.getJobSubmissionId() ) : null;

            if ( jobSubmission != null )
            {
               Job job = executedJobs.get( jobSubmission.getIdentifier() );

               // Submissions already in a completed state are left untouched, so a late end event
               // cannot overwrite their final state or task count.
               if ( !( isJobStateCompleted( jobSubmission.getState() ) ) )
               {
                  jobSubmission.setSasSYSCC( submission.getSasSYSCC() );
                  // Update job status
                  if ( ( submission.getState() == Submission.SubmissionState.COMPLETED_CANCELED ) || ( submission.getState() == Submission.SubmissionState.COMPLETED_FAILED ) )
                  {
                     if ( submission.getState() == Submission.SubmissionState.COMPLETED_CANCELED )
                     {
                        jobSubmission.setState( JobSubmission.JobExecutionState.COMPLETED_CANCELED );
                        jobSubmission.setMessageCode( "error.jobCanceled" );
                     }
                     else if ( submission.getState() == Submission.SubmissionState.COMPLETED_FAILED )
                     {
                        jobSubmission.setState( JobSubmission.JobExecutionState.COMPLETED_FAILED );
                        jobSubmission.setMessageCode( "error.jobFailed" );
                     }

                     // The key is built from the message code. "error.jobFailed" looks up
                     // "JobExecutionService.jobSubmission.status.error.jobFailed".
                     String message = messageSource.getMessage( "JobExecutionService.jobSubmission.status." + jobSubmission.getMessageCode() );
                     jobSubmission.setInfo( message );
                     jobSubmission.setCompleted( new Date() );

                     Workspace workspace = null;
                     RunAsContext userRac = null;
                     try
                     {

                        /*
                         * Run as the owner of the session unless that user is already the current
                         * user.
                         */
                        String sessionUserId = session.getUserId();
                        String currentUserId = null;

                        if ( ClientSecurityContext.isValid() )
                        {
                           currentUserId = ClientSecurityContext.getCurrentUserId();
                        }

                        // currentUserId is null when there is no valid client context, which
                        // forces a run-as switch. The session's user id must not be null, or
                        // equals throws.
                        if ( ( currentUserId == null ) || !( sessionUserId.equals( currentUserId ) ) )
                        {
                           userRac = runAsManager.buildRunAsUserContext( sessionUserId );
                           // Workspace lookup and saving outputs below run under the session
                           // owner's identity.
                           userRac.run();
                        }

                        workspace = workspaceService.getWorkspaceByIdentifier( jobSubmission.getWorkspaceIdentifier() );


                        if ( job != null )
                        {
                           // Outputs are saved before the final state is persisted. Failures while
                           // saving are not caught by the handlers below.
                           saveLogLstMnf( workspace, job, jobSubmission, session );
                        }
                        else
                        {
                           log.error( "Failed to save log, listing and manifest for the job submission because it could not find the associated job in the map, id = " + jobSubmission.getIdentifier() );
                        }

                        jobSubmission = jobExecutionService.updateJobSubmission( jobSubmission );

                     }
                     catch ( JobSubmissionNotFoundException e )
                     {
                        log.error( "Exception updating job status", e );
                     }
                     catch ( RunAsAuthenticationException e )
                     {
                        log.error( "Error authenticating owner when getting run as context: " + e.getMessage() );
                     }
                     finally
                     {
                        if ( userRac != null )
                        {
                           // Resetting in finally restores the event thread's identity even when a
                           // runtime exception escapes. userRac stays null when no switch was
                           // made, so nothing is reset then.
                           userRac.reset();
                        }
                     }

                  }
                  else
                  {
                     // numTasksCompleted is also the index of the next task in job.getTasks().
                     // When the first task's submission ends, the count goes from 0 to 1, so index
                     // 1 is submitted next.
                     jobSubmission.setNumTasksCompleted( jobSubmission.getNumTasksCompleted() + 1 );

                     String message = messageSource.getMessage( "JobExecutionService.jobSubmission.status.info.taskCompleted" );
                     jobSubmission.setInfo( message );
                     jobSubmission.setMessageCode( "info.taskCompleted" );

                     Workspace workspace = null;
                     RunAsContext userRac = null;
                     try
                     {
                        /*
                         * Run as the owner of the session unless that user is already the current
                         * user.
                         */
                        String sessionUserId = session.getUserId();
                        String currentUserId = null;

                        if ( ClientSecurityContext.isValid() )
                        {
                           currentUserId = ClientSecurityContext.getCurrentUserId();
                        }

                        if ( ( currentUserId == null ) || !( sessionUserId.equals( currentUserId ) ) )
                        {
                           userRac = runAsManager.buildRunAsUserContext( sessionUserId );
                           userRac.run();
                        }

                        workspace = workspaceService.getWorkspaceByIdentifier( jobSubmission.getWorkspaceIdentifier() );

                        // The new count is saved before the next task is submitted, so the stored
                        // submission already points at that task.
                        try
                        {
                           // Update db - set numTasksCompleted to show the next task to be
                           // executed
                           jobSubmission = jobExecutionService.updateJobSubmission( jobSubmission );
                        }
                        catch ( JobSubmissionNotFoundException e1 )
                        {
                           // A failed update is only logged, and the next task is still submitted
                           // from the in-memory object.
                           log.error( "Exception updating job status", e1 );
                        }

                        // Stays false when the next task is missing, so outputs are not saved and
                        // the job is not updated on that path.
                        boolean isLastTask = false;
                        try
                        {
                           isLastTask = executeNextTask( session, workspace, jobSubmission );
                        }
                        catch ( WorkspaceItemNotFoundException e2 )
                        {
                           // The task entry at index numTasksCompleted is the one that could not
                           // be found. It is resolved against the folder holding the job file.
                           String taskPath = PathUtils.getAbsolutePath( PathUtils.getParentPath( jobSubmission.getJobPath() ), (String) job.getTasks().get( jobSubmission.getNumTasksCompleted() ) );
                           handleFailedTaskSubmission( "error.taskFailed.missing", taskPath, jobSubmission, session, job, workspace );
                        }

                        // A true result from executeNextTask is taken as the end of the job, and
                        // only then are log, listing and manifest saved.
                        if ( isLastTask )
                        {
                           if ( job != null )
                           {
                              saveLogLstMnf( workspace, job, jobSubmission, session );

                              // getJobRunContext must not be null here. Only the two populate
                              // contexts update the job. The relative one passes true, and other
                              // contexts leave the job unchanged.
                              if (jobSubmission.getJobRunContext().equals(JobSubmission.JobRunContext.INTERACTIVE_RUN_AND_POPULATE)) {
                                 updateJobWithInputsAndOutputs( job, jobSubmission, workspace, false);
                              }

                              else if (jobSubmission.getJobRunContext().equals(JobSubmission.JobRunContext.INTERACTIVE_RUN_AND_POPULATE_RELATIVE)) {
                                 updateJobWithInputsAndOutputs( job, jobSubmission, workspace, true);
                              }
                           }
                           else
                           {
                              log.error( "Failed to save log, listing and manifest for the job submission because it could not find the associated job in the map, id = " + jobSubmission.getIdentifier() );
                           }
                        }
                     }
                     catch ( RunAsAuthenticationException e )
                     {
                        log.error( "Error authenticating owner when getting run as context: " + e.getMessage() );
                     }
                     finally
                     {
                        if ( userRac != null )
                        {
                           userRac.reset();
                        }
                     }
                  }
               }
            }
         }
      }
      else
         if ( ExecuteEvent.SubmitCanceledEvent.class.isAssignableFrom( event.getClass() ) )
         {
            SubmissionDescriptor submissionDesc = ( (ExecuteEvent.SubmitCanceledEvent) event ).getSource();
            // This debug call is not guarded, so the event's session must be non-null even when
            // debug logging is off.
            log.debug( "JobExecutionService: received event =" + event.getClass() + "session=" + ( ( ExecuteEvent.SubmitCanceledEvent ) event ).getSession().getIdentifier() );
            JobSubmission jobSubmission = ( submissionDesc.getJobSubmissionId() != null ) ? jobExecutionService.getJobSubmission( submissionDesc.getJobSubmissionId() ) : null;
            if ( jobSubmission != null )
            {
               // Unlike the end-of-submission branch, cancel is applied even if the submission
               // already reached a completed state.
               jobSubmission.setState( JobSubmission.JobExecutionState.COMPLETED_CANCELED );
               // The return code comes from the descriptor here, not from a loaded submission.
               jobSubmission.setSasSYSCC( submissionDesc.getSasSYSCC() );
               String infoMessage = messageSource.getMessage( "JobExecutionService.jobSubmission.status." + "error.jobCanceled" );
               jobSubmission.setInfo( infoMessage );
               jobSubmission.setMessageCode( "error.jobCanceled" );
               jobSubmission.setCompleted( new Date() );
               try
               {
                  // The cancel state is persisted before outputs are saved and the session is
                  // ended, so it stays stored if those later steps fail.
                  jobSubmission = jobExecutionService.updateJobSubmission( jobSubmission );
               }
               catch ( JobSubmissionNotFoundException e1 )
               {
                  log.error( "Exception updating job status", e1 );
               }
               /*
                * save the outputs and end the session
                */
               Session session = ( ( ExecuteEvent.SubmitCanceledEvent ) event ).getSession();
               RunAsContext userRac = null;
               try
               {

                  /*
                   * Run as the owner of the session unless that user is already the current user.
                   */
                  String sessionUserId = session.getUserId();
                  String currentUserId = null;

                  if ( ClientSecurityContext.isValid() )
                  {
                     currentUserId = ClientSecurityContext.getCurrentUserId();
                  }

                  if ( ( currentUserId == null ) || !( sessionUserId.equals( currentUserId ) ) )
                  {
                     userRac = runAsManager.buildRunAsUserContext( sessionUserId );
                     userRac.run();
                  }

                  Workspace workspace = workspaceService.getWorkspaceByIdentifier( jobSubmission.getWorkspaceIdentifier() );

                  // get job
                  Job job = executedJobs.get( jobSubmission.getIdentifier() );

                  saveLogLstMnf( workspace, job, jobSubmission, session );
                  try
                  {
                     // The session is ended only after outputs are saved. A missing session or an
                     // I/O failure is logged, and the cancel state is kept.
                     sessionService.endSession( session );
                  }
                  catch ( ObjectNotFoundException e )
                  {
                     log.error( "Failed to end session while handling cancel submission. Session was not found or already terminated. JobSubmissionId=" + jobSubmission.getIdentifier() + ",  session pid=" + session.getSasPid() );
                  }
                  catch ( IOException e )
                  {
                     log.error( "Failed to end session while handling cancel submission due to IOException. Reason=" + e.getMessage() + "JobSubmissionId=" + jobSubmission.getIdentifier() + ",  session pid=" + session.getSasPid() );
                  }
               }
               catch ( WorkspaceNotFoundException e )
               {
                  log.error( "Exception caught", e );
               }
               catch ( RunAsAuthenticationException e )
               {
                  log.error( "Error authenticating owner when getting run as context: " + e.getMessage() );
               }
               finally
               {
                  if ( userRac != null )
                  {
                     userRac.reset();
                  }
               }

            }
         }
         else
            if ( ExecuteSessionEvent.ExecuteSessionEndingEvent.class.isAssignableFrom( event.getClass() ) )
            {
               // a broken session fails the job submission that ran in it
               Session session = ( ( ExecuteSessionEvent.ExecuteSessionEndingEvent ) event ).getSource();
               if ( session != null )
               {
                  JobSubmission jobSubmission = null;
                  // Only broken sessions fail their job submission. Sessions ending in any other
                  // state are ignored by this branch.
                  if ( session.getState() == Session.SessionState.BROKEN )
                  {
                     // get jobsubmission associated with this session id
                     jobSubmission = jobExecutionService.getJobSubmissionBySessionIdentifier( session.getIdentifier() );
                     if ( jobSubmission != null )
                     {
                        jobSubmission.setState( JobSubmission.JobExecutionState.COMPLETED_FAILED );
                        // A fixed return code is recorded, not one read from a submission.
                        jobSubmission.setSasSYSCC( 4 );
                        // No completed-state check here, so a broken session overwrites whatever
                        // state the submission had.
                        String infoMessage = messageSource.getMessage( "JobExecutionService.jobSubmission.status." + "error.jobFailed" );
                        jobSubmission.setInfo( infoMessage );
                        jobSubmission.setMessageCode( "error.jobFailed" );

                        Workspace workspace = null;
                        RunAsContext userRac = null;

                        try
                        {
                           /*
                            * Run as the owner of the session unless that user is already the
                            * current user.
                            */
                           String sessionUserId = session.getUserId();
                           String currentUserId = null;

                           if ( ClientSecurityContext.isValid() )
                           {
                              currentUserId = ClientSecurityContext.getCurrentUserId();
                           }

                           if ( ( currentUserId == null ) || !( sessionUserId.equals( currentUserId ) ) )
                           {
                              userRac = runAsManager.buildRunAsUserContext( sessionUserId );
                              userRac.run();
                           }

                           workspace = workspaceService.getWorkspaceByIdentifier( jobSubmission.getWorkspaceIdentifier() );
                           // get job
                           Job job = executedJobs.get( jobSubmission.getIdentifier() );

                           saveLogLstMnf( workspace, job, jobSubmission, session );

                           // Here the completion time is set after saving outputs, and it is
                           // persisted together with the failed state.
                           jobSubmission.setCompleted( new Date() );

                           jobSubmission = jobExecutionService.updateJobSubmission( jobSubmission );

                        }
                        catch ( JobSubmissionNotFoundException e )
                        {
                           log.error( "Exception updating job status", e );
                        }
                        catch ( RunAsAuthenticationException e )
                        {
                           log.error( "Error authenticating owner when getting run as context: " + e.getMessage() );
                        }
                        finally
                        {
                           if ( userRac != null )
                           {
                              userRac.reset();
                           }
                        }
                     }
                  }
               }
            }
            else
               if ( ExecuteSessionEvent.ExecuteSessionCleanupEvent.class.isAssignableFrom( event.getClass() ) )
               {
                  Session session = ( ( ExecuteSessionEvent.ExecuteSessionCleanupEvent ) event ).getSession();

                  // The cleanup event's session must be non-null.
                  JobSubmission jobSubmission = jobExecutionService.getJobSubmissionBySessionIdentifier( session.getIdentifier() );
                  // 1 get job submission associated with this session id
                  if ( jobSubmission != null )
                  {
                     // 2 if job submission not completed then set it as failed in database
                     if ( !isJobStateCompleted( jobSubmission.getState() ) )
                     {
                        jobSubmission.setState( JobSubmission.JobExecutionState.COMPLETED_FAILED );
                        jobSubmission.setInfo( messageSource.getMessage( "JobExecutionService.jobSubmission.status." + "error.jobFailed" ) );
                        jobSubmission.setMessageCode( "error.jobFailed" );
                        jobSubmission.setCompleted( new Date() );

                        RunAsContext userRac = null;

                        try
                        {
                           // In this branch the submission is persisted before switching identity.
                           // The switch always happens, even when the current user already owns
                           // the session.
                           jobSubmission = jobExecutionService.updateJobSubmission( jobSubmission );
                           // Create a run as user context for the owner of this session/SAS
                           // process
                           userRac = runAsManager.buildRunAsUserContext( session.getUserId() );
                           userRac.run();

                           // Save log, listing and manifest
                           Workspace workspace = workspaceService.getWorkspaceByIdentifier( jobSubmission.getWorkspaceIdentifier() );

                           // The job is loaded from its resource here instead of from
                           // executedJobs. That map lives only in memory and has no entries from
                           // before this instance was created.
                           Job job = jobService.loadJob( new Resource( jobSubmission.getJobResourceUri() ) );

                           saveLogLstMnf( workspace, job, jobSubmission, session );
                        }
                        catch ( ObjectNotFoundException e )
                        {
                           log.error( "JobSubmission could not be found.Cause = " + e.getMessage() );
                        }
                        catch ( JobSubmissionNotFoundException e )
                        {
                           log.error( "JobSubmission could not be found.Cause = " + e.getMessage() );
                        }
                        catch ( RunAsAuthenticationException e )
                        {
                           log.error( "Error authenticating owner when getting run as context: " + e.getMessage() );
                        }
                        catch ( JobFormatException e )
                        {
                           log.error( "Error updating job status on server startup clean up, failed to load job" + e.getMessage() );
                        }
                        finally
                        {
                           if ( userRac != null )
                           {
                              userRac.reset();
                           }
                        }
                     }
                  }
               }
               else
                  if ( DeletePostEvent.class.isAssignableFrom( event.getClass() ) )
                  {
                     if ( event.getSource() instanceof Referenceable )
                     {
                        Referenceable source = (Referenceable) event.getSource();
                        // Only deleted objects of type "sas:job" trigger session and submission
                        // cleanup. Other deleted objects are ignored.
                        if ( source.getObjectType().equals( "sas:job" ) )
                        {
                           // get the published job submissions of the deleted job
                           List<JobSubmission> jobSubmissionsForJob = jobExecutionService.getPublishedJobSubmissionsByJob( source.getIdentifier() );
                           /*
                            * End and release the sessions still attached to these job submissions
                            */
                           Session s = null;
                           for ( JobSubmission js : jobSubmissionsForJob )
                           {
                              try
                              {
                                 // Submissions without a session id have nothing to end and are
                                 // only deleted.
                                 if ( js.getSessionId() != null )
                                 {
                                    s = sessionService.getSession( js.getSessionId() );
                                    if ( s != null )
                                    {
                                       // The session returned by endSession, not the one looked
                                       // up, is the one released.
                                       s = sessionService.endSession( s );
                                       sessionService.releaseEndedSession( s );
                                    }
                                 }
                              }
                              catch ( ObjectNotFoundException e )
                              {
                                 // session no longer exists
                              }
                              catch ( SessionException e )
                              {
                                 log.error( "Failed to release ended session" + s.getClientId() + "of published run of " + source.getPath() + " run as user =" + s.getOsUserId() );
                              }
                              catch ( IOException e )
                              {
                                 log.error( "IO Exception while ending session for a job submission being deleted. Job is " + source.getPath(), e );

                              }
                           }
                           // delete these job submissions
                           try
                           {
                              // Deletion runs after every session has been tried, even if ending
                              // some of them failed.
                              jobExecutionService.deleteJobSubmissions( jobSubmissionsForJob );
                           }
                           catch ( JobSubmissionNotFoundException e )
                           {
                              log.error( "Error deleting job submission: ", e );
                           }
                        }
                     }
                  }
                  else
                     if ( JobExecuteEvent.JobExecuteCompleteEvent.class.isAssignableFrom( event.getClass() ) )
                     {
                        JobSubmission jobSubmission = ( (JobSubmission) event.getSource() );
                        if ( jobSubmission != null )
                        {
                           // The per-submission map entries are dropped only after the failed-run
                           // check.
                           checkForFailedRunAndSendEvent( jobSubmission, null, false );
                           // Removing these entries frees what was held for this run. Later
                           // lookups for the identifier find nothing.
                           if ( jobParameterValues.containsKey( jobSubmission.getIdentifier() ) )
                           {
                              jobParameterValues.remove( jobSubmission.getIdentifier() );
                           }
                           if ( jobManifestDepotFile.containsKey( jobSubmission.getIdentifier() ) )
                           {
                              jobManifestDepotFile.remove( jobSubmission.getIdentifier() );
                           }
                        }
                     }
                     else
                        if ( ExecuteSessionEvent.ExecuteSessionReleasingEvent.class.isAssignableFrom( event.getClass() ) )
                        {
                           Session session = ( ( ExecuteSessionEvent.ExecuteSessionReleasingEvent ) event ).getSource();
                           JobSubmission jobSubmission = jobExecutionService.getJobSubmissionBySessionIdentifier( session.getIdentifier() );
                           if ( jobSubmission != null )
                           {
                              try
                              {
                                 // Errors from the update are logged with the session id, and
                                 // release of the session proceeds.
                                 setJobSubmissionStateOnSessionRelease( jobSubmission );
                              }
                              catch ( JobSubmissionNotFoundException e )
                              {
                                 log.error( "Failed to set job submission state to COMPLETED_FAILED on session delete, session id=" + session.getIdentifier() );
                              }
                           }
                        }
   }

}
