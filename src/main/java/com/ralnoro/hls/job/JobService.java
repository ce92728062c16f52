package com.ralnoro.hls.job;

import com.ralnoro.hls.job.exception.JobExistsException;
import com.ralnoro.hls.job.exception.JobFormatException;
import com.ralnoro.hls.job.exception.JobNotFoundException;
import com.ralnoro.hls.job.exception.RepositoryJobCreateException;
import com.ralnoro.hls.resource.ResourceSpecification;
import com.ralnoro.hls.resource.exception.ResourceNotFoundException;
import com.ralnoro.hls.resource.repository.NewFileCheckinSpecification;
import com.ralnoro.hls.resource.repository.ResourceCheckinSpecification;
import com.ralnoro.hls.resource.repository.exception.AlreadyCheckedoutException;

import java.util.List;
import java.util.Set;

/**
 * Service that reads, creates and updates job definitions in the workspace and the repository.
 */
public interface JobService {

	Job getJobInWorkspace(String path) throws JobNotFoundException, JobFormatException;

	/**
	 * @param version the version to read, or null for the latest
	 */
	Job getJobInRepository(String path, String version) throws JobNotFoundException, JobFormatException;

	Job createJobInWorkspace(String parentPath, String jobName, List<ResourceSpecification> tasks,
			Set<JobParameter> parameters, boolean createParents) throws JobExistsException, ResourceNotFoundException;

	Job createJobInWorkspace(CreateJobInfo jobInfo) throws JobExistsException, ResourceNotFoundException;

	/**
	 * Creates the job in the workspace and adds it to the repository, checked in as jobCheckinSpec
	 * says.
	 */
	Job createJobInWorkspaceAndRepository(CreateJobInfo jobInfo, NewFileCheckinSpecification jobCheckinSpec)
			throws JobExistsException, ResourceNotFoundException, RepositoryJobCreateException;

	Job updateJobInRepository(Job job, ResourceCheckinSpecification checkinSpec) throws JobNotFoundException,
			AlreadyCheckedoutException;

	Job updateJobInWorkspace(Job job) throws JobNotFoundException;

	boolean jobExistsInWorkspace(String path);

	boolean jobExistsInRepository(String path);

	/**
	 * Sets whether a repository job runs as its owner.
	 */
	void setRunAsOwner(Job job, boolean value) throws JobNotFoundException;

	boolean getRunAsOwner(Job job) throws JobNotFoundException;
}
