/*
 * Exposes read, create and update operations for workspace and repository job files. Each method
 * validates its arguments, converts between API Job objects and the server job client's model
 * through JobHelper, and translates server exceptions into the API's own types. Workspace and
 * repository reads differ only in the URI built from the path. Repository updates are handed to
 * InternalJobService, which does the checkout, update and checkin, and this class then reloads the
 * job from the URI it returns. The run-as-owner flag is read and written directly on the
 * repository item found by path, and all three collaborators come from required setters.
 */
package com.ralnoro.lsaf.execution.job.impl;

import com.ralnoro.lsaf.content.repository.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.execution.job.InternalJobService;
import com.ralnoro.lsaf.execution.job.Job;
import com.ralnoro.lsaf.execution.job.JobCreateException;
import com.ralnoro.lsaf.execution.job.JobExistsException;
import com.ralnoro.lsaf.execution.job.JobFormatException;
import com.ralnoro.lsaf.execution.job.JobNotFoundException;
import com.ralnoro.lsaf.execution.job.JobParameter;
import com.ralnoro.lsaf.execution.job.JobProgram;
import com.ralnoro.lsaf.execution.job.JobUpdateException;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryExecutableFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.core.ResourceUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.Assert;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * External implementation class for the {@link com.ralnoro.lsaf.execution.job.JobService}.
 * <p/>
 * This class delegates operations to the <em>internal</em> job service client.  It also
 * converts common server exceptions to external exceptions.
 */
public class JobServiceImpl implements com.ralnoro.lsaf.execution.job.JobService
{
	/** reference to the job service */
	private com.ralnoro.lsaf.svcs.execution.job.client.JobService jobService;

	/** internal job service */
	private InternalJobService internalJobService;

	/** repository service */
	private RepositoryService repositoryService;


	// **************************************************************
	//                    CONFIG METHODS
	// **************************************************************

	@Required
	public void setJobService(com.ralnoro.lsaf.svcs.execution.job.client.JobService service)
	{
		this.jobService = service;
	}

	/**
	 * Used only by updateRepositoryJob.
	 */
	@Required
	public void setInternalJobService(InternalJobService service)
	{
		this.internalJobService = service;
	}

	/**
	 * Used only by the two run-as-owner methods.
	 */
	@Required
	public void setRepositoryService(RepositoryService service)
	{
		this.repositoryService = service;
	}

	// **************************************************************
	//                    INTERFACE METHODS
	// **************************************************************

	@Override
	public Job getWorkspaceJob(String utf8JobPath) throws JobNotFoundException, JobFormatException
	{
		// This assertion sits before the try, so a blank path fails before the try block and its
		// exception is not passed to CoreHelper.handleThrowable.
		Assert.hasText(utf8JobPath, "Job path is required.");
		try
		{
			/** validate path */
			JobHelper.validateJobPath(utf8JobPath);

			/** convert to job */
			return JobHelper.toApiJob(this.jobService.loadJob(ResourceUtils.toWorkspaceUri(utf8JobPath, null)));
		}
		catch ( com.ralnoro.lsaf.svcs.execution.job.client.exception.JobNotFoundException e )
		{
			throw new JobNotFoundException(e.getLocalizedMessage());
		}
		catch ( com.ralnoro.lsaf.svcs.execution.job.client.exception.JobFormatException e )
		{
			throw new JobFormatException(e.getLocalizedMessage());
		}
		catch ( com.ralnoro.lsaf.core.ValidationException t )
		{
			// A path that fails validation is reported as IllegalArgumentException, the same as
			// any other bad argument, rather than as a checked job exception.
			throw new IllegalArgumentException(t.getLocalizedMessage());
		}
		catch (Throwable t)
		{
			// Anything not mapped above is handed to CoreHelper.handleThrowable, and whatever it
			// returns is thrown.
			throw CoreHelper.handleThrowable(t);
		}

	}

	@Override
	public Job getRepositoryJob(String utf8JobPath, String optionalVersion) throws JobNotFoundException, JobFormatException
	{
		Assert.hasText(utf8JobPath, "Job path is required.");
		// Validation sees the version exactly as passed, but the URI is built from the trimmed
		// value: for example, " 3 " becomes "3". A null version stays null.
		try
		{
			/** validate path and version */
			JobHelper.validateJobPathAndVersion(utf8JobPath, optionalVersion);

			/** convert to job */
			return JobHelper.toApiJob(this.jobService.loadJob(ResourceUtils.toRepositoryUri(utf8JobPath, null, optionalVersion!=null ? optionalVersion.trim() : null)));
		}
		catch ( com.ralnoro.lsaf.svcs.execution.job.client.exception.JobNotFoundException e )
		{
			throw new JobNotFoundException(e.getLocalizedMessage());
		}
		catch ( com.ralnoro.lsaf.svcs.execution.job.client.exception.JobFormatException e )
		{
			throw new JobFormatException(e.getLocalizedMessage());
		}
		catch ( com.ralnoro.lsaf.core.ValidationException t )
		{
			throw new IllegalArgumentException(t.getLocalizedMessage());
		}
		catch (Throwable t)
		{
			throw CoreHelper.handleThrowable(t);
		}

	}

	@Override
	public Job createWorkspaceJob(String utf8ParentPath, String utf8Name,
	                              List<JobProgram> programs,
	                              List<JobParameter> parameters, boolean createParents, boolean useRelativePaths)
			throws JobExistsException, JobCreateException
	{
		Assert.hasText(utf8Name, "Job name is required.");
		Assert.hasText(utf8ParentPath, "Parent path is required.");
		// Only the parent path is checked for a leading slash; the name is appended after a single
		// separator.
		Assert.isTrue(utf8ParentPath.startsWith("/"), "Path must start with slash.");

		Job job = new Job();
		// For parent "/studies" and name "job1", the job path becomes "/studies/job1".
		job.setPath(utf8ParentPath + "/" + utf8Name);
		job.setPrograms(programs);
		job.setParameters(parameters);
		// The job is marked as a workspace job, and the overload below checks the assembled path
		// again before creating it.
		job.setSourceLocation(SourceLocation.WORKSPACE);

		return createWorkspaceJob(job, createParents, useRelativePaths);
	}

	@Override
	public Job createWorkspaceJob(Job job, boolean createParents, boolean useRelativePaths) throws JobExistsException, JobCreateException
	{
		Assert.notNull(job, "Job is required.");
		Assert.hasText(job.getPath(), "Job path is required.");
		Assert.isTrue(job.getPath().startsWith("/"), "Path must start with slash.");

		try
		{
			// Passing null as the check-in specification is what sets this apart from
			// createRepositoryJob, which passes the caller's specification. The returned Job comes
			// from converting the server's result.
			return JobHelper.toApiJob(this.jobService.createJob(JobHelper.toServerCreateJob(job, null), createParents, useRelativePaths));
		}
		catch ( com.ralnoro.lsaf.svcs.execution.job.client.exception.JobCreateException e )
		{
			throw new JobCreateException(e.getLocalizedMessage());
		}
		catch ( com.ralnoro.lsaf.svcs.execution.job.client.exception.JobExistsException e )
		{
			throw new JobExistsException(e.getLocalizedMessage());
		}
		catch (Throwable t)
		{
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public Job createRepositoryJob(Job job, RepositoryCheckinSpecification repositoryCheckinSpecification, boolean createParents, boolean useRelativePaths) throws JobExistsException, JobCreateException
	{
		Assert.notNull(job, "Job is required.");
		Assert.hasText(job.getPath(), "Job path is required.");
		Assert.isTrue(job.getPath().startsWith("/"), "Path must start with slash.");

		try
		{
			// This overwrites the source location on the caller's Job before conversion, so the
			// passed object stays marked as a repository job afterwards.
			job.setSourceLocation(SourceLocation.REPOSITORY);

			return JobHelper.toApiJob(this.jobService.createJob(JobHelper.toServerCreateJob(job, repositoryCheckinSpecification), createParents, useRelativePaths));
		}
		catch ( com.ralnoro.lsaf.svcs.execution.job.client.exception.JobExistsException e )
		{
			throw new JobExistsException(e.getLocalizedMessage());
		}
		catch ( com.ralnoro.lsaf.svcs.execution.job.client.exception.JobCreateException e )
		{
			throw new JobCreateException(e.getLocalizedMessage());
		}
		catch (Throwable t)
		{
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public Job updateRepositoryJob(Job job, RepositoryCheckinSpecification repositoryCheckinSpecification) throws JobNotFoundException, JobUpdateException
	{
		// Only null is rejected here; no path check is made at this level.
		Assert.notNull(job, "Job is required.");

		// The update goes through the injected InternalJobService so that its transactional
		// checkout, update and checkin finish before the job is reloaded from the URI it returns.
		try
		{
			/** Update and check in through the transactional internal service */
			String jobUri = this.internalJobService.internalUpdateJob(job, repositoryCheckinSpecification);

			/** Fetch updated job */
			return JobHelper.toApiJob(this.jobService.loadJob(jobUri));

		}
		catch (  JobNotFoundException | JobUpdateException | com.ralnoro.lsaf.core.ValidationException e )
		{
			// The API exceptions already produced by InternalJobService are rethrown as they are.
			// A failure in the follow-up loadJob call is not among them and goes to
			// CoreHelper.handleThrowable.
			throw e;
		}
		catch (Throwable t)
		{
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public Job updateWorkspaceJob(Job job) throws JobNotFoundException, JobUpdateException
	{
		Assert.notNull(job, "Job  is required.");

		try
		{
			// Unlike the repository update, the server update is called directly with no checkout
			// or checkin, and false is passed to toServerJob where internalUpdateJob passes true.
			return JobHelper.toApiJob(this.jobService.updateJob(JobHelper.toServerJob(job, false)));
		}
		catch ( com.ralnoro.lsaf.svcs.execution.job.client.exception.JobNotFoundException e )
		{
			// This message adds a fixed prefix to the server message and uses getMessage, while
			// the other mappings reuse getLocalizedMessage alone.
			throw new JobNotFoundException("Failed to update job because the specified job does not exist, message=" + e.getMessage());
		}
		catch ( com.ralnoro.lsaf.svcs.execution.job.client.exception.JobUpdateException e )
		{
			throw new JobUpdateException(e.getLocalizedMessage());
		}
		catch (Throwable t)
		{
			throw CoreHelper.handleThrowable(t);
		}
	}


	@Override
	public void setRunAsOwner(String utf8JobPath, boolean runAsOwner) throws JobNotFoundException
	{
		Assert.hasText(utf8JobPath, "Job path is required");

		try
		{
			// check read permission
			RepositoryItem node = (RepositoryItem) this.repositoryService.getByPath(utf8JobPath);
			// The instanceof test also rejects a null result. The IllegalArgumentException thrown
			// here is caught by the Throwable handler below and passed to
			// CoreHelper.handleThrowable.
			if (!(node instanceof RepositoryExecutableFile))
			{
				throw new IllegalArgumentException("Path is not to a valid job file.");
			}

			// do work
			RepositoryExecutableFile jobFile = (RepositoryExecutableFile) node;
			// Only the flag on the fetched item changes; the repositoryService.update call that
			// follows is what stores it.
			jobFile.setRunAsOwner(runAsOwner);

			// update
			this.repositoryService.update(jobFile);
		}
		catch (RepositoryItemNotFoundException e)
		{
			// A path with no repository item maps to the API JobNotFoundException.
			throw new JobNotFoundException(e.getLocalizedMessage());
		}
		catch (Throwable t)
		{
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public boolean getRunAsOwner(String utf8JobPath) throws JobNotFoundException
	{
		// Only null is rejected here, so an empty path still reaches repositoryService.getByPath.
		Assert.notNull(utf8JobPath, "Job is required");

		try
		{
			// check read permission
			RepositoryItem node = (RepositoryItem) this.repositoryService.getByPath(utf8JobPath);
			if (!(node instanceof RepositoryExecutableFile))
			{
				throw new IllegalArgumentException("Path is not to a valid job file.");
			}

			// do work
			RepositoryExecutableFile jobFile = (RepositoryExecutableFile) node;
			// The flag is read straight from the repository item, and nothing is written.
			return jobFile.isRunAsOwner();
		}
		catch (RepositoryItemNotFoundException e)
		{
			throw new JobNotFoundException(e.getLocalizedMessage());
		}
		catch (Throwable t)
		{
			throw CoreHelper.handleThrowable(t);
		}
	}
}
