package com.ralnoro.lsaf.svcs.execution.submission.client;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.ExecutionException;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionCancelException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionExecutionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionNotFoundException;

import java.util.List;

/**
 * The SubmissionService can be used to submit code for execution. It is state-based, meaning
 * the code can be submitted in one call, then inspected for its state using another call to
 * the service. Code can also be submitted synchronously, waiting for the Submission to complete
 * before returning to the client app.
 * 
 * In all cases, a user id is passed in from the client application. It is up to the client to
 * properly vet the user ID.
 */
public interface SubmissionService {
  
  /**
   * Submits a workspace file to be used as SAS code.
   * The submission can be run synchronously or asynchronously
   * 
   * @param sessionId
   * @param userId
   * @param filePath
   *        a logical path to to a workspace file
   * @param name
   *        an optional user/client-provided name for the Submission
   * @param description
   *        an optional user/client-provided description for the Submission
   * @param options
   *        options to be passed to SAS
   * @param wait
   *        If true, wait for the Submission to complete then return. If false, return
   *        as soon as the Submission has started
   * @return A Submission representing the code being executed/run
   * @throws SubmissionExecutionException
   */
  public Submission submitWorkspaceFile(
      String sessionId,
      String userId,
      String filePath,
      String name,
      String description,
      String options,
      boolean wait) throws SubmissionExecutionException;
  
  /**
   * Submits a WorkspaceFile to be used as SAS code.
   * The submission can be run synchronously or asynchronously
   * 
   * @param sessionId
   * @param userId
   * @param file
   *        a WorkspaceFile from the workspace service
   * @param name
   *        an optional user/client-provided name for the Submission
   * @param options
   *        options to be passed to SAS
   * @param wait
   *        If true, wait for the Submission to complete then return. If false, return
   *        as soon as the Submission has started
   * @return A Submission representing the code being executed/run
   * @throws SubmissionExecutionException
   */
  public Submission submitWorkspaceFile(
      String sessionId,
      String userId,
      WorkspaceFile file,
      String name,
      String options,
      boolean wait) throws SubmissionExecutionException;
  
  /**
   * Submits a RepositoryFile to be used as SAS code.
   * The submission can be run synchronously or asynchronously
   * 
   * @param sessionId
   * @param userId
   * @param file
   *        a RepositoryFile from the repository service
   * @param name
   *        an optional user/client-provided name for the Submission
   * @param options
   *        options to be passed to SAS
   * @param wait
   *        If true, wait for the Submission to complete then return. If false, return
   *        as soon as the Submission has started
   * @return A Submission representing the code being executed/run
   * @throws SubmissionExecutionException
   */
  public Submission submitRepositoryFile(
      String sessionId,
      String userId,
      RepositoryFile file,
      String name,
      String options,
      boolean wait) throws SubmissionExecutionException;
  
  /**
   * Submits a CodeString to be used as SAS code.
   * The submission can be run synchronously or asynchronously
   * 
   * @param sessionId
   * @param userId
   * @param codeString
   * @param name
   * @param description
   * @param options
   * @param wait
   *        If true, wait for the Submission to complete then return. If false, return
   *        as soon as the Submission has started
   * @return A Submission representing the code being executed/run
   * @throws SubmissionExecutionException
   */
  public Submission submitCodeString(
      String sessionId,
      String userId,
      String codeString,
      String name,
      String description,
      String options,
      boolean wait) throws SubmissionExecutionException;
  
  /**
   * Attempt to cancel a currently running Submission.
   * 
   * @param submissionId
   * @return the Submission
   * @throws SubmissionNotFoundException
   * @throws SubmissionCancelException
   */
  public Submission cancelSubmissionById(
      String submissionId) throws SubmissionNotFoundException, SubmissionCancelException;
  
  /**
   * Returns a Submission by id
   * 
   * @param submissionId
   * @return The Submission, or null when no submission has the id
   */
  public Submission getSubmissionById(
      String submissionId);
  
  /**
   * Returns lighter-weight information (SubmissionDescriptor) about all Submissions for a given SAS session ID.
   * 
   * @param sessionId
   * @return a list of SubmissionDescriptors
   */
  public List<SubmissionDescriptor> getSubmissionDescriptorsBySessionId(
      String sessionId);
  
  /**
   * Returns the running Submission for a given SAS session id.
   * 
   * @param sessionId
   * @return the running submission or null if it does not exist
   */
  public Submission getRunningSubmissionBySessionId(
      String sessionId);
  
  /**
   * Returns the Submission that was running for the given session ID, and attempts to cancel that Submission
   * 
   * @param sessionId
   * @return the running submission or null if one did not exist
   * @throws SubmissionNotFoundException
   * @throws SubmissionCancelException
   */
  public Submission cancelSubmissionBySessionId(
      String sessionId) throws SubmissionNotFoundException, SubmissionCancelException;
  
  /**
   * Cancels all the active Submissions for the given session ids.
   * 
   * @param sessionIds
   * @throws SubmissionNotFoundException
   * @throws SubmissionCancelException
   */
  public void cancelSubmissionsBySessionIds(
      List<String> sessionIds) throws SubmissionNotFoundException, SubmissionCancelException;
  
  /**
   * Update a Submission.
   * 
   * @param submission
   * @throws SubmissionNotFoundException
   */
  public Submission updateSubmission(
      Submission submission) throws SubmissionNotFoundException;
  
  /**
   * Get all Submission instances that have the specified job submission ID.
   * 
   * @param jobSubmissionId
   *        the job submission id to filter by
   */
  public List<Submission> getSubmissionsByJobSubmissionId(
      String jobSubmissionId);
  
  /**
   * Deletes all the Submissions and their sub-resources, for a given sessionId.
   * 
   * @param sessionId
   *        the SAS session id
   */
  public void deleteSubmissionsBySessionId(
      String sessionId);

  /**
   * Returns the submission the descriptor identifies.
   */
  public Submission getSubmission(SubmissionDescriptor submission);

  /**
   * Returns the submissions made for the programs of a job submission.
   */
  public List<Submission> getSubmissionsByJobSubmission(String jobSubmissionId);

  /**
   * Returns the descriptors of all submissions made to the session.
   */
  public List<SubmissionDescriptor> getAllSubmissionsBySession(Session session);

  /**
   * Cancels the submission the descriptor identifies.
   */
  public Submission cancelSubmission(SubmissionDescriptor submission)
      throws ExecutionException, CancelExecutionException, SubmissionNotFoundException, ObjectNotFoundException;

  public void deleteSubmissionsBySession(String sessionId);

  public Submission createSubmission(Submission submission) throws ObjectExistsException;

  /**
   * Submits code to the given session. The setup code runs before the code; path names the file
   * the code comes from; jobSubmissionId and submissionLabel tie the submission to a job run.
   */
  public SubmissionDescriptor submitCodeString(Session session, String setup, String code, String path,
      String jobSubmissionId, String submissionLabel, boolean matchSpecialChars) throws ExecutionException;

  /**
   * Submits the code of a workspace file to the given session.
   */
  public SubmissionDescriptor submitWorkspaceFile(Session session, String setupCode, WorkspaceFile exec,
      String jobSubmissionId, String submissionLabel, boolean matchSpecialChars) throws ExecutionException;
}
