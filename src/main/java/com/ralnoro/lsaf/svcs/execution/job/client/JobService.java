package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobCreateException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobExistsException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobFormatException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobUpdateException;

import java.util.List;

/**
 * JobService provides capabilities for creating, loading, and updating a Job.
 * 
 */
public interface JobService {

    /**
     * Creates a new job with the given job details
     * 
     * @param newJob the job details properties
     * @param forceUri if true, overwrite existing job if exists, else throw an exception.
     * @param runAsOwner if true, execute job as owner, else execute as submitter
     * @return a Job representing this job
     * @throws JobExistsException Is thrown if job already exists and force is false
     * @throws JobCreateException Is thrown if an error occurs when attempting to create the job
     */
    Job createJob(Job newJob, boolean forceUri, Boolean runAsOwner) 
            throws JobExistsException, JobCreateException;

    /**
     * Creates a new job with the given job details
     * 
     * @param newJob the job details properties
     * @param createParents if true, create the missing parent folders of the job
     * @param useRelativePaths if true, write the paths of the job relative to the job's folder
     * @return a Job representing this job
     * @throws JobExistsException Is thrown if job already exists
     * @throws JobCreateException Is thrown if an error occurs when attempting to create the job
     */
    Job createJob(Job newJob, boolean createParents, boolean useRelativePaths) 
            throws JobExistsException, JobCreateException;

    /**
     * Creates a new job with the given program(s) and optional job uri and description.
     * 
     * @param uri URI of job
     * @param programUris the program uris
     * @param description of the job
     * @param forceUri whether a "_1" should be appened to job uri if the name already exists.
     * @param isRunAsOwner if true, execute job as owner, else execute as submitter
     * @return a Job representing this job
     * @throws JobExistsException Is thrown if job already exists and force is false
     * @throws JobCreateException Is thrown if an error occurs when attempting to create the job
     */
    Job createJob(String uri, List<String> programUris, String description, boolean forceUri, boolean isRunAsOwner) 
            throws JobExistsException, JobCreateException;

    /**
     * Updates a job.
     * 
     * @param job a Job representing the job details to update.
     * @return a Job representing this job.
     * @throws JobNotFoundException Is thrown if job is not found
     * @throws JobUpdateException Is thrown if an error occurs when attempting to update the job
     */
    Job updateJob(Job job) 
            throws JobNotFoundException, JobUpdateException;

    /**
     * Updates a job with a new URI
     * 
     * @param job a Job representing the job details to update.
     * @param newUri the new URI for the job
     * @return a Job representing this job.
     * @throws JobNotFoundException Is thrown if job is not found
     * @throws JobExistsException Is thrown if job with newUri already exists
     * @throws JobUpdateException Is thrown if an error occurs when attempting to update the job
     */
    Job updateJob(Job job, String newUri) 
            throws JobNotFoundException, JobExistsException, JobUpdateException;

    /**
     * Loads a job from the specified property file URI.
     * 
     * @param uri the job URI
     * @return a Job representing this job.
     * @throws JobNotFoundException Is thrown if job is not found
     * @throws JobFormatException Is thrown if an error is encountered in the job properties' format
     */
    Job loadJob(String uri) throws JobNotFoundException, JobFormatException;

    /**
     * Checks the job for problems, optionally with the default values of its parameters.
     */
    void validateJob(Job job, String jobUri, boolean validateParameterValues);

    /**
     * Checks the given parameter values against the parameters of the job.
     */
    void validateJobParameterValues(List<ParameterValue> parameterValues, Job job);

    /**
     * Validates the job and writes it to its job file.
     */
    Job saveJob(Job job) throws ObjectNotFoundException;

    /**
     * Creates the job file at the given resource from the job details.
     */
    Job createJob(Resource resource, Job job, boolean createParents) throws ObjectExistsException, ObjectNotFoundException;

    /**
     * Loads a job from the given job file resource.
     */
    Job loadJob(Resource resource) throws ObjectNotFoundException, JobFormatException;
}
