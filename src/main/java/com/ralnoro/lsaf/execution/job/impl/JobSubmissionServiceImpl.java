/*
 * Submits workspace, test and repository jobs, and looks up submissions, their status and result
 * manifests through the server job submission client, converting between API and server types with
 * JobHelper. Paths are turned into workspace or repository URIs before a submission or manifest
 * lookup. Path-based submission queries first fetch the repository item through doCheckRead, and
 * session lookups first confirm through the session service that the session exists. Server
 * not-found exceptions become the API's checked exceptions, validation failures become
 * IllegalArgumentException, and other failures are passed to CoreHelper.handleThrowable.
 */
package com.ralnoro.lsaf.execution.job.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.execution.job.JobSubmission;
import com.ralnoro.lsaf.execution.job.JobSubmissionNotFoundException;
import com.ralnoro.lsaf.execution.job.JobSubmissionService;
import com.ralnoro.lsaf.execution.job.JobSubmissionStatus;
import com.ralnoro.lsaf.execution.job.Manifest;
import com.ralnoro.lsaf.execution.job.ParameterValue;
import com.ralnoro.lsaf.execution.job.ResultsNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.core.ResourceUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.Assert;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifest;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobResultsNotFoundException;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * External implementation class for the {@link JobSubmissionService}.
 * <p/>
 * This class delegates operations to the <i>internal</i> job submission service client.  It also
 * converts common server exceptions to external exceptions.
 */
public class JobSubmissionServiceImpl implements JobSubmissionService
{
	/** reference to the job submission service */
	private com.ralnoro.lsaf.svcs.execution.job.client.JobSubmissionService jobSubmissionService;


	/** reference to the session service */
	private SessionService sessionService;

	/** repository service */
	private com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService repositoryService;

	// **************************************************************
	//                        config methods
	// **************************************************************

	@Required
	public void setJobSubmissionService(com.ralnoro.lsaf.svcs.execution.job.client.JobSubmissionService service)
	{
		this.jobSubmissionService = service;
	}

	/**
	 * Used only to confirm that a session exists before its submission is looked up.
	 */
	@Required
	public void setSessionService(SessionService sessionService)
	{
		this.sessionService = sessionService;
	}

	/**
	 * Used only by doCheckRead.
	 */
	@Required
	public void setRepositoryService(RepositoryService service)
	{
		this.repositoryService = service;
	}

	// **************************************************************
	//                       helper methods
	// **************************************************************

	/**
	 * Helper method for performing a check read on the specified path.
	 */
	private void doCheckRead(String decPath)
	{
		// The fetched item is discarded; the lookup runs only as the read check its callers rely
		// on. A missing item is swallowed so the later submission query still runs, while any
		// other exception reaches the caller.
		try
		{
			this.repositoryService.getByPath(decPath);
		}

		// a missing item is ignored
		catch ( RepositoryItemNotFoundException e1 )
		{
		}
	}

	// **************************************************************
	//                     INTERFACE METHODS
	// **************************************************************

	@Override
	public JobSubmission submitWorkspaceJob(String utf8JobPath, List<ParameterValue> parms)
	{
		// The path is asserted outside the try, and the parameter values are converted to the
		// server form in the same call that submits.
		Assert.hasText(utf8JobPath, "Job path is required.");
		try
		{
			// Submits the job at the path's workspace URI. A ValidationException from building the
			// URI or converting the parameters becomes IllegalArgumentException.
			return JobHelper.toApiJobSubmission(this.jobSubmissionService.submitJobByUri(ResourceUtils.toWorkspaceUri(utf8JobPath,null),  JobHelper.toServerParameterValues(parms)));
		}
		catch ( com.ralnoro.lsaf.core.ValidationException t )
		{
			throw new IllegalArgumentException(t.getLocalizedMessage());
		}
		catch (Throwable t) {throw CoreHelper.handleThrowable(t);}
	}

	@Override
	public JobSubmission submitTestJob(String utf8JobPath, List<ParameterValue> parms)
	{
		Assert.hasText(utf8JobPath, "Job path is required.");
		try
		{
			// URI and parameter handling are the same as in submitWorkspaceJob, but the request
			// goes to the server's test submission call.
			return JobHelper.toApiJobSubmission(this.jobSubmissionService.submitTestJobByUri(ResourceUtils.toWorkspaceUri(utf8JobPath,null), JobHelper.toServerParameterValues(parms)));
		}
		catch ( com.ralnoro.lsaf.core.ValidationException t )
		{
			throw new IllegalArgumentException(t.getLocalizedMessage());
		}
		catch (Throwable t) {throw CoreHelper.handleThrowable(t);}
	}

	@Override
	public JobSubmission submitRepositoryJob(String utf8JobPath, String version, List<ParameterValue> parms)
	{
		Assert.hasText(utf8JobPath, "Job path is required.");
		try
		{
			/** validate the version */
			ValidationUtils.validateVersion(version, false);
			// The version is validated, but unlike the manifest and job lookups it is not trimmed
			// before it is placed in the repository URI.
			return JobHelper.toApiJobSubmission(this.jobSubmissionService.submitJobByUri(ResourceUtils.toRepositoryUri(utf8JobPath,null, version), JobHelper.toServerParameterValues(parms)));
		}
		catch ( com.ralnoro.lsaf.core.ValidationException t )
		{
			throw new IllegalArgumentException(t.getLocalizedMessage());
		}
		catch (Throwable t) {throw CoreHelper.handleThrowable(t);}
	}

	@Override
	public JobSubmission getJobSubmission(String jobSubmissionId) throws JobSubmissionNotFoundException
	{
		Assert.hasText(jobSubmissionId, "Job submission id is required.");
		try
		{
			return JobHelper.toApiJobSubmission(this.jobSubmissionService.getJobSubmission(jobSubmissionId));
		}
		catch ( com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException e )
		{
			throw new JobSubmissionNotFoundException(e.getLocalizedMessage());
		}
		catch (Throwable t) {throw CoreHelper.handleThrowable(t);}
	}

	@Override
	public JobSubmissionStatus getJobSubmissionStatus(String jobSubmissionId) throws JobSubmissionNotFoundException
	{
		Assert.hasText(jobSubmissionId, "Job submission id is required.");
		try
		{
			// The whole submission is fetched and converted, and only its status is returned, so a
			// missing submission surfaces as JobSubmissionNotFoundException here as well.
			return JobHelper.toApiJobSubmission(this.jobSubmissionService.getJobSubmission(jobSubmissionId)).getJobSubmissionStatus();
		}
		catch ( com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException e )
		{
			throw new JobSubmissionNotFoundException(e.getLocalizedMessage());
		}
		catch (Throwable t) {throw CoreHelper.handleThrowable(t);}
	}

	@Override
	public JobSubmission submitAndPopulateWorkspaceJob(String utf8JobPath, List<ParameterValue> parms, boolean useRelativePaths)
	{
		Assert.hasText(utf8JobPath, "Job path is required.");
		try
		{
			// useRelativePaths is forwarded unchanged to the server's submit-and-populate call.
			return JobHelper.toApiJobSubmission(this.jobSubmissionService.submitJobAndPopulate(ResourceUtils.toWorkspaceUri(utf8JobPath,null), JobHelper.toServerParameterValues(parms), useRelativePaths));
		}
		catch ( com.ralnoro.lsaf.core.ValidationException t )
		{
			throw new IllegalArgumentException(t.getLocalizedMessage());
		}
		catch (Throwable t) {throw CoreHelper.handleThrowable(t);}
	}

	@Override
	public JobSubmission getJobSubmissionBySession(String sessionId) throws JobSubmissionNotFoundException
	{
		Assert.hasText(sessionId, "Session id is required.");
		try
		{
			// A null session is turned into a server SessionNotFoundException, which the catch
			// below converts. A missing session and a missing submission therefore both reach the
			// caller as JobSubmissionNotFoundException.
			if (this.sessionService.getSession(sessionId) == null) {
				throw new com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionNotFoundException(sessionId,
						"Session does not exist: " + sessionId);
			}

			return JobHelper.toApiJobSubmission(this.jobSubmissionService.getJobSubmissionBySessionId(sessionId));
		}
		catch ( com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException |
		        com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionNotFoundException e )
		{
			throw new JobSubmissionNotFoundException(e.getLocalizedMessage());
		}
		catch (Throwable t) {throw CoreHelper.handleThrowable(t);}
	}

	@Override
	public Manifest getManifestByRepositoryPath(String utf8JobPathToResults, String optionalVersion) throws ResultsNotFoundException
	{
		Assert.hasText(utf8JobPathToResults, "Path is required.");
		try
		{
			/** validate the manifest */
			JobHelper.validateManifestPathAndVersion(utf8JobPathToResults, optionalVersion);
			// The trimmed version goes into the URI: for optionalVersion " 2 ", the lookup uses
			// "2". A format error in the stored manifest is reported as ResultsNotFoundException,
			// the same as a missing manifest.
			return JobHelper.toApiManifest(this.jobSubmissionService.getManifestByUri(ResourceUtils.toRepositoryUri(utf8JobPathToResults,null, optionalVersion!=null ? optionalVersion.trim() : null)));
		}
		catch ( com.ralnoro.lsaf.svcs.execution.job.client.exception.JobResultsNotFoundException |
				com.ralnoro.lsaf.svcs.execution.job.client.exception.JobResultsFormatException e )
		{
			throw new ResultsNotFoundException(e.getLocalizedMessage());
		}
		catch ( com.ralnoro.lsaf.core.ValidationException t )
		{
			throw new IllegalArgumentException(t.getLocalizedMessage());
		}
		catch (Throwable t) {throw CoreHelper.handleThrowable(t);}
	}

	@Override
	public Manifest getManifestByWorkspacePath(String utf8JobPathToResults) throws ResultsNotFoundException
	{
		Assert.hasText(utf8JobPathToResults, "Path is required.");
		try
		{
			/** validate the manifest */
			JobHelper.validateManifestPath(utf8JobPathToResults);
			// Workspace counterpart of the repository manifest lookup, with no version in the URI.
			return JobHelper.toApiManifest(this.jobSubmissionService.getManifestByUri(ResourceUtils.toWorkspaceUri(utf8JobPathToResults,null)));
		}
		catch ( com.ralnoro.lsaf.svcs.execution.job.client.exception.JobResultsNotFoundException |
		        com.ralnoro.lsaf.svcs.execution.job.client.exception.JobResultsFormatException e )
		{
			throw new ResultsNotFoundException(e.getLocalizedMessage());
		}
		catch ( com.ralnoro.lsaf.core.ValidationException t )
		{
			throw new IllegalArgumentException(t.getLocalizedMessage());
		}
		catch (Throwable t) {throw CoreHelper.handleThrowable(t);}
	}

	@Override
	public JobSubmission getLatestJobSubmissionByJobPath(String utf8JobPath)
	{
		Assert.hasText(utf8JobPath, "Path is required.");
		// The read check runs before the query, and a missing item does not stop it.
		try
		{
			/** check read */
			doCheckRead(utf8JobPath);

			// Only the latest completed submission is requested. When none exists, the not-found
			// exception below becomes a null return instead of an exception.
			return JobHelper.toApiJobSubmission(this.jobSubmissionService.getLatestCompletedJobSubmissionByPath(utf8JobPath));
		}
		catch ( com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException e )
		{
			return null;
		}
		catch (Throwable t) {throw CoreHelper.handleThrowable(t);}
	}

	@Override
	public List<JobSubmission> getJobSubmissionsByJobPath(String utf8JobPath)
	{
		Assert.hasText(utf8JobPath, "Path is required.");
		// There is no not-found mapping here: the server's result for the path is converted as a
		// list, and every failure goes to CoreHelper.handleThrowable.
		try
		{
			/** check read */
			doCheckRead(utf8JobPath);

			/** send request to server */
			return JobHelper.toApiJobSubmissions(this.jobSubmissionService.getJobSubmissionsByPath(utf8JobPath));
		}
		catch (Throwable t) {throw CoreHelper.handleThrowable(t);}
	}

	@Override
	public Manifest getManifestByJobSubmission(String jobSubmissionId) throws ResultsNotFoundException
	{
		Assert.hasText(jobSubmissionId, "JobSubmission id is required.");
		try
		{
			com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission js = this.jobSubmissionService.getJobSubmission(jobSubmissionId);

			// A submission with no manifest URI returns null rather than throwing, so callers must
			// read null as no recorded manifest.
			if (js.getManifestUri()==null)
				return null;

			JobManifest serverMnf = this.jobSubmissionService.getManifestByUri(js.getManifestUri());

			return JobHelper.toApiManifest(serverMnf);
		}
		catch (  JobResultsNotFoundException |
				com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException e )
		{
			// A missing submission is reported as ResultsNotFoundException, not
			// JobSubmissionNotFoundException, in line with the declared throws clause.
			throw new ResultsNotFoundException(e.getLocalizedMessage());
		}
		catch (Throwable t) {throw CoreHelper.handleThrowable(t);}
	}
}
