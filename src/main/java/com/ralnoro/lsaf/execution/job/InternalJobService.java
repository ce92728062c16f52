package com.ralnoro.lsaf.execution.job;

import com.ralnoro.lsaf.content.repository.RepositoryCheckinSpecification;

/**
 * Service dedicated to provide internal operations for the {@link JobService}.
 */
public interface InternalJobService
{
	/**
	 * Updates workspace job: checks it out, updates it and checks it back in to the repository.
	 *
	 * @param job                             The <code>Job</code> to update
	 * @param repositoryCheckinSpecification  The <code> RepositoryCheckinSpecification</code> for check in.
	 * @return  Uri of new job version
	 * @throws   JobNotFoundException                      Thrown when Job not found
	 * @throws   JobUpdateException                        Thrown when there is an issue updating Job.
	 */
	public String internalUpdateJob(Job job, RepositoryCheckinSpecification repositoryCheckinSpecification)
			throws JobNotFoundException, JobUpdateException;
}
