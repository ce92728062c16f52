package com.ralnoro.lsaf.execution.job;

import com.ralnoro.lsaf.content.repository.RepositoryCheckinSpecification;

import java.util.List;

/**
 * JOB service provides creation, retrieval and update of workspace and repository jobs, and access to the
 * run-as-owner mode of a job.
 */
public interface JobService {

   /**
    * Create a workspace job using information supplied, returns a representation of the job
    *
    * @param path
    * @param version
    * @param programs
    * @param parameters
    * @param overwrite
    * @param runAsOwner
    * @return the created job
    * @throws JobExistsException if a JOB with the same name already exists
    * @throws JobCreateException a problem has occurred, message defines what the issue with the JOB created
    */
   Job createWorkspaceJob(String path, String version, List<JobProgram> programs, List<JobParameter> parameters, boolean overwrite, boolean runAsOwner) throws JobExistsException, JobCreateException;

   /**
    * Value based method for creating a workspace job using information supplied, returns a representation of the job
    *
    * @param job
    * @param overwrite
    * @param runAsOwner
    * @return the created job
    * @throws JobExistsException if a JOB with the same name already exists
    * @throws JobCreateException a problem has occurred, message defines what the issue with the JOB created
    */
   Job createWorkspaceJob(Job job, boolean overwrite, boolean runAsOwner) throws JobExistsException, JobCreateException;

   /**
    * Create a repository based job using information supplied, returns a representation of the job
    *
    * @param job
    * @param checkinSpecification
    * @param overwrite
    * @param runAsOwner
    * @return the created job
    * @throws JobExistsException if a JOB with the same name already exists
    * @throws JobCreateException a problem has occurred, message defines what the issue with the JOB created
    */
   Job createRepositoryJob(Job job, RepositoryCheckinSpecification checkinSpecification, boolean overwrite, boolean runAsOwner) throws JobExistsException, JobCreateException;

   /**
    * Returns the current definition of a Workspace Job
    */
   Job getWorkspaceJob(String path) throws JobNotFoundException, JobFormatException;

   /**
    * Returns the current definition of a Repository Job
    */
   Job getRepositoryJob(String path, String version) throws JobNotFoundException, JobFormatException;

   /**
    * Update a repository job to have a new definition
    *
    * @return the updated job
    */
   Job updateRepositoryJob(Job job, RepositoryCheckinSpecification checkinSpecification) throws JobNotFoundException, JobUpdateException;

   /**
    * Update a workspace job to have a new definition
    *
    * @return the updated job
    */
   Job updateWorkspaceJob(Job job) throws JobNotFoundException, JobUpdateException;

   /**
    * Set whether a job runs as its owner
    */
   void setRunAsOwner(String path, boolean runAsOwner) throws JobNotFoundException;

   /**
    * Get whether a job runs as its owner
    */
   boolean getRunAsOwner(String path) throws JobNotFoundException;

}
