package com.ralnoro.lsaf.execution.job;

import java.util.List;

/**
 * The submit methods start the job asynchronously and return at once. The returned JobSubmission
 * holds a status fixed when it was built, so poll getJobSubmissionStatus or getJobSubmission with
 * its id to see progress.
 */
public interface JobSubmissionService {

   /**
    * Submit a job for asynchronous execution based on a workspace job.
    *
    * @param path
    * @param parameterInputs
    * @return the job submission
    */
   JobSubmission submitWorkspaceJob(String path, List<ParameterValue> parameterInputs);

   /**
    * Submit a test job for asynchronous execution based on a workspace job.
    *
    * @param path
    * @param parameterValues
    * @return the job submission
    */
   JobSubmission submitTestJob(String path, List<ParameterValue> parameterValues);

   /**
    * Submit a job for asynchronous execution based on a repository job.
    *
    * @param path
    * @param version
    * @param parameterValues
    * @return the job submission
    */
   JobSubmission submitRepositoryJob(String path, String version, List<ParameterValue> parameterValues);

   /**
    * Get a job submission by its identifier
    *
    * @param id
    * @return the job submission
    * @throws JobSubmissionNotFoundException
    */
   JobSubmission getJobSubmission(String id) throws JobSubmissionNotFoundException;

   /**
    * Used subsequent to one of the submit methods to check on status of the submitted job.
    * <p>
    * {@link JobSubmissionStatus} provides summary status and detail status enums and a status message.
    *
    * @param id
    * @return the job submission status
    * @throws JobSubmissionNotFoundException
    */
   JobSubmissionStatus getJobSubmissionStatus(String id) throws JobSubmissionNotFoundException;

   /**
    * Submit a job for asynchronous execution based on a workspace job.
    *
    * @param path
    * @param parameterValues
    * @param populate
    * @return the job submission
    */
   JobSubmission submitAndPopulateWorkspaceJob(String path, List<ParameterValue> parameterValues, boolean populate);

   /**
    * Get job submission by its session identifier
    *
    * @param sessionId the identifier to get job submission for
    * @return the job submission for that identifier
    * @throws JobSubmissionNotFoundException
    */
   JobSubmission getJobSubmissionBySession(String sessionId) throws JobSubmissionNotFoundException;

   /**
    * Get a manifest of the repository job
    *
    * @param jobPath the job path in the repository
    * @param jobVersion the job version in the repository
    * @return returns the manifest if found
    * @throws ResultsNotFoundException if the manifest could not be found
    */
   Manifest getManifestByRepositoryPath(String jobPath, String jobVersion) throws ResultsNotFoundException;

   /**
    * Get a manifest of the workspace job
    *
    * @param sourceJobPath the job path that was used to execute the workspace job
    * @return returns the manifest if found
    * @throws ResultsNotFoundException if the manifest could not be found
    */
   Manifest getManifestByWorkspacePath(String sourceJobPath) throws ResultsNotFoundException;

   /**
    * Get a manifest of the job submission
    *
    * @param jobSubmissionId the job submission identifier
    * @return returns the manifest if found
    * @throws ResultsNotFoundException if the manifest could not be found
    */
   Manifest getManifestByJobSubmission(String jobSubmissionId) throws ResultsNotFoundException;

   /**
    * Get all job submissions for the job path.
    */
   public List<JobSubmission> getJobSubmissionsByJobPath(String jobPath);

   /**
    * Returns the latest job submission for a given job path.
    *
    * @param jobPath
    * @return the latest job submission
    */
   public JobSubmission getLatestJobSubmissionByJobPath(String jobPath);
}
