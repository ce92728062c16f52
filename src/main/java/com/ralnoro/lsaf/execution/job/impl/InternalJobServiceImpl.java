/*
 * Updates a repository job as one transactional step. It finds the current user's workspace,
 * checks the job's path out into it, writes the changed job through the server job client and
 * checks it back in, then returns the URI of the first resource the check-in reports. Both clients
 * must be injected through the required setters before use. Server exceptions are mapped to the
 * API's job exceptions, and anything unmapped becomes a JobUpdateException.
 */
package com.ralnoro.lsaf.execution.job.impl;

import com.ralnoro.lsaf.content.repository.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.content.repository.impl.RepositoryHelper;
import com.ralnoro.lsaf.core.ValidationException;
import com.ralnoro.lsaf.execution.job.InternalJobService;
import com.ralnoro.lsaf.execution.job.Job;
import com.ralnoro.lsaf.execution.job.JobNotFoundException;
import com.ralnoro.lsaf.execution.job.JobUpdateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.BatchCheckinException;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation class for the {@link InternalJobService}.
 * <p/>
 * This class delegates operations to the <em>internal</em> job and synchronization service clients.  It also
 * converts common server exceptions to external exceptions.
 */
public class InternalJobServiceImpl implements InternalJobService
{
	/** Reference to internal job service */
	private com.ralnoro.lsaf.svcs.execution.job.client.JobService jobService;
	/** internal synchronization service */
	private com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService synchronizationService;

	// **************************************************************
	//                    config methods
	// **************************************************************

	@Required
	public void setJobService(com.ralnoro.lsaf.svcs.execution.job.client.JobService service)
	{
		this.jobService = service;
	}

	/**
	 * Must be set before internalUpdateJob, which uses it for the workspace lookup, the checkout
	 * and the checkin.
	 */
	@Required
	public void setSynchronizationService(SynchronizationService service)
	{
		this.synchronizationService = service;
	}

	// **************************************************************
	//                    INTERFACE METHODS
	// **************************************************************

	@Override
	@Transactional(rollbackFor = {JobUpdateException.class, ValidationException.class})
	public String internalUpdateJob(Job job, RepositoryCheckinSpecification repositoryCheckinSpecification) throws JobNotFoundException, JobUpdateException
	{
		// The rollbackFor list makes JobUpdateException and ValidationException roll the
		// transaction back as well; every failure below ends as one of the exception types mapped
		// in these catches.
		try
		{
			// The workspace is resolved from the current user on every call, and this one ID is
			// reused for both checkout and checkin so that both act on the same workspace.
			String workspaceId = this.synchronizationService.getCurrentUserWorkspace().getId();

			/** Checkout item */
			synchronizationService.checkout(workspaceId, job.getPath());

			/** Update the Job */
			this.jobService.updateJob(JobHelper.toServerJob(job, true));

			/** Now check in */
			Set<Resource> resources = this.synchronizationService.checkin(workspaceId, JobHelper.toServerSynchronizationCheckinSpecification(repositoryCheckinSpecification) ,job.getPath());

			// A null or empty check-in result yields a null URI; otherwise only the first resource
			// the set's iterator returns is used, so several resources still produce a single URI.
			if (resources == null || resources.isEmpty())
				return null;

			/** return new URI */
			return resources.iterator().next().getUri();

		}
		catch ( com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException |
		        com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e )
		{
			// A missing workspace item and a missing repository item both surface as the API
			// JobNotFoundException, with only the message carried over.
			throw new com.ralnoro.lsaf.execution.job.JobNotFoundException(e.getLocalizedMessage());
		}
		catch ( com.ralnoro.lsaf.svcs.execution.job.client.exception.JobNotFoundException e )
		{
			throw new com.ralnoro.lsaf.execution.job.JobNotFoundException(e.getLocalizedMessage());
		}
		catch ( BatchCheckinException e )
		{
			// The batch failure and the job path are first passed to RepositoryHelper, and the
			// message of the exception it returns becomes the JobUpdateException text.
			throw new com.ralnoro.lsaf.execution.job.JobUpdateException(RepositoryHelper.handleBatchCheckinException(job.getPath(), e).getLocalizedMessage());
		}
		catch ( com.ralnoro.lsaf.svcs.core.validation.client.ValidationException e )
		{
			throw new com.ralnoro.lsaf.core.ValidationException(e.getLocalizedMessage());
		}
		catch ( com.ralnoro.lsaf.core.ValidationException e )
		{
			// Rethrown unchanged so that the catch-all below does not wrap it into a
			// JobUpdateException.
			throw e;
		}
		catch (Throwable t)
		{
			// Any other failure, including runtime errors from the clients, becomes a
			// JobUpdateException built from the localized message alone, with no cause attached.
			throw new JobUpdateException(t.getLocalizedMessage());
		}
	}
}
