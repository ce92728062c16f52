/*
 * Maps the API job-execution interface onto LSAF client services: it builds workspace or
 * repository resource URIs from an encoded job path, submits jobs, looks up submissions, sessions
 * and manifests, and converts LSAF results to API types through JobHelper. Four collaborators are
 * injected by setters and all must be set before any method runs. Each method asserts its
 * arguments first, then makes its client calls inside a try block whose catches turn LSAF
 * exceptions into API exceptions. Any other Throwable goes to
 * CommonConversionUtils.handleOtherThrowable, and its result is thrown. The submit methods also
 * read the returned message code, because a missing job can come back as a submission carrying a
 * code rather than as an exception.
 */
package com.ralnoro.hls.job.impl;

import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.job.JobExecutionService;
import com.ralnoro.hls.job.JobStatus;
import com.ralnoro.hls.job.JobSubmission;
import com.ralnoro.hls.job.Manifest;
import com.ralnoro.hls.job.ParameterValue;
import com.ralnoro.hls.job.exception.JobExecutionException;
import com.ralnoro.hls.job.exception.JobNotFoundException;
import com.ralnoro.hls.job.exception.JobVersionNotFoundException;
import com.ralnoro.hls.resource.exception.ResourceNotFoundException;
import com.ralnoro.hls.sassession.exception.SessionNotFoundException;
import com.ralnoro.hls.utils.impl.AssertionUtils;
import com.ralnoro.hls.utils.impl.UriAndPathUtils;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.execution.results.client.ResultsManagementService;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class JobExecutionServiceImpl implements JobExecutionService {

	/**
	 * Fully qualified because its simple name matches the API interface this class implements;
	 * this is the LSAF client service that every job call is delegated to.
	 */
	private com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService jobExecutionService;
	private ResourceService resourceService;
	private SessionService sessionService;
	private ResultsManagementService resultsManagementService;

	@Required
	public void setJobExecutionService(
			com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService jobExecutionService) {
		this.jobExecutionService = jobExecutionService;
	}

	@Required
	public void setResourceService(ResourceService resourceService) {
		this.resourceService = resourceService;
	}

	@Required
	public void setSessionService(SessionService sessionService) {
		this.sessionService = sessionService;
	}

	@Required
	public void setResultsManagementService(
			ResultsManagementService resultsManagementService) {
		this.resultsManagementService = resultsManagementService;
	}

	@Override
	public JobSubmission submitJobInWorkspace(final String jobPath,
			final Set<ParameterValue> params) throws JobExecutionException,
			JobNotFoundException {

		// Rejects a null or blank path before any URI is built.
		AssertionUtils
				.assertHasText(
						jobPath,
						"Job path is required to submit job in workspace, , null or empty path value specified");
		JobSubmission jobSubmission = null;
		// Runs outside the try block, so a parameter validation failure reaches the caller
		// unchanged instead of passing through the catch clauses below.
		JobHelper.validateParameterValues(params);
		try {
			// The path is encoded, wrapped as a workspace URI and submitted in the INTERACTIVE run
			// context, with API parameter values converted to LSAF ones.
			com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission js = jobExecutionService
					.submitJobWithParametersByResource(
							new Resource(
									UriAndPathUtils
											.makeWorkspaceUri(UriUtils.encodePath(jobPath))),
							JobHelper.toParameterValues(params),
							com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission.JobRunContext.INTERACTIVE);

			// The code is null-checked first; only the suffix is compared, so any prefix on the
			// code is ignored. The exception thrown here is caught by the ObjectNotFoundException
			// clause below and reaches callers as JobNotFoundException.
			if (js.getMessageCode() != null
					&& js.getMessageCode().endsWith("jobMissing")) {
				throw new ObjectNotFoundException(
						"Job run failed because the job does not exist in the workspace at "
								+ jobPath);
			}

			jobSubmission = JobHelper.toAPIJobSubmission(js);
		} catch (com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionException e) {

			// A failed LSAF job run can wrap a more specific exception;
			// map that cause to the matching API exception
			if(e.getCause() instanceof ObjectNotFoundException){
				throw new JobNotFoundException("Workspace job failed to execute because it was not found at " + jobPath
						+ ", error message =" + e.getCause().getMessage());
			}

			// Map LSAF validation errors to the API's validation exception
			if(e.getCause() instanceof ValidationException){
				throw new com.ralnoro.hls.common.exception.ValidationException("Repository job failed to execute because of validation errors" + jobPath
						+ ", error message =" + e.getCause().getMessage());
			}

			// Reached when the cause is neither not-found nor validation; the message uses the
			// outer exception's text, not the cause's.
			throw new JobExecutionException("Workspace job submit failed for " + jobPath
					+ ", error message =" + e.getMessage());
		}  catch(ObjectNotFoundException e){
			throw new JobNotFoundException("Workspace job failed to execute because it was not found at " + jobPath
					+ ", error message =" + e.getMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}

		return jobSubmission;
	}

	@Override
	public JobSubmission submitJobInRepository(final String jobPath,
			final String version, final Set<ParameterValue> params)
			throws JobExecutionException, JobNotFoundException, JobVersionNotFoundException {

		AssertionUtils
				.assertHasText(
						jobPath,
						"Job path is required to submit job in workspace, null or empty path value specified");
		JobSubmission jobSubmission = null;
		JobHelper.validateParameterValues(params);
		try {

			// The version is passed into the repository URI, so one Resource names either the
			// given version or whatever makeRepositoryUri yields for a null version.
			final Resource jobResource = new Resource(
					UriAndPathUtils.makeRepositoryUri(
							UriUtils.encodePath(jobPath), version));
			// The existence check runs only for a non-empty version; with null or "" the
			// submission is attempted directly and a missing job shows up through the message code
			// or the exception mapping instead.
			if(version != null && !version.isEmpty()) {
				if (!resourceService.exists(jobResource.getUri()))
					throw new JobVersionNotFoundException("Invalid job version specified for execution, version ="+version+", job = "+jobPath);
			}
			com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission js = jobExecutionService
					.submitJobWithParametersByResource(jobResource,
					JobHelper.toParameterValues(params),
					com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission.JobRunContext.INTERACTIVE);

			// As in the workspace method, a jobMissing code is turned into
			// ObjectNotFoundException, which the catch below converts to JobNotFoundException.
			if (js.getMessageCode() != null
                    && js.getMessageCode().endsWith("jobMissing")) {
                throw new ObjectNotFoundException(
                        "Job run failed because the job does not exist in the repository at "
                                + jobPath);

            }

			// An access-denied code is handled the same way as a missing job, so callers get
			// JobNotFoundException in both cases and cannot tell them apart.
			if (js.getMessageCode() != null
					&& js.getMessageCode().endsWith("jobAccessDenied")) {
				throw new ObjectNotFoundException(
						"Job run failed because the job could not be found or is not accessible to current user"
                        + jobPath);

			}

			jobSubmission = JobHelper.toAPIJobSubmission(js);
		} catch (com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionException e) {

			// A failed LSAF job run can wrap a more specific exception;
			// map that cause to the matching API exception
			if(e.getCause() instanceof ObjectNotFoundException){
				throw new JobNotFoundException("Repository job failed to execute because it was not found at " + jobPath
						+ ", error message =" + e.getCause().getMessage());
			}

			// Map LSAF validation errors to the API's validation exception
			if(e.getCause() instanceof ValidationException){
				throw new com.ralnoro.hls.common.exception.ValidationException("Repository job failed to execute because of validation errors" + jobPath
						+ ", error message =" + e.getCause().getMessage());
			}

			throw new JobExecutionException("Repository job submit failed for repository job " + jobPath
					+ ", error message =" + e.getMessage());
		}  catch(ObjectNotFoundException e){
			throw new JobNotFoundException("Repository job failed to execute because it was not found at " + jobPath
					+ ", error message =" + e.getMessage());

		} catch (JobVersionNotFoundException e){
			throw new JobVersionNotFoundException("Repository job failed to execute because it was not found at " + jobPath
					+ ", error message =" + e.getMessage());
		}
		catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}

		return jobSubmission;
	}

	@Override
	public JobStatus getJobSubmissionStatus(final JobSubmission jobSubmission) {
		AssertionUtils
				.assertNotNull(jobSubmission,
						"Job submission is required to get job status by submission, null specified");

		com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission status;
		try {
			// Only the submission's identifier is used; the rest of the passed object is ignored
			// and the current state is fetched again.
			status = jobExecutionService.getJobSubmission(jobSubmission
					.getIdentifier());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
		// Conversion happens outside the try, so an exception it raises is not passed through
		// handleOtherThrowable.
		return JobHelper.toAPIJobSubmissionStatus(status);
	}

	@Override
	public JobSubmission submitJobInWorkspaceAndPopulate(
			final String jobPath, Set<ParameterValue> params, final boolean useRelativePaths) throws JobExecutionException, JobNotFoundException {
		AssertionUtils
        .assertHasText(
                jobPath,
                "Job path is required to submit job and populate inputs and outputs in the workspace, null or empty path value specified");
		JobSubmission jobSubmission = null;
		JobHelper.validateParameterValues(params);
		// Built before the try, so an exception from encoding the path escapes without conversion.
		final Resource jobResource = new Resource(
		UriAndPathUtils
		        .makeWorkspaceUri(UriUtils.encodePath(jobPath)));
		
		try {
			
			// Submits the job and has LSAF update the job's inputs and outputs; useRelativePaths
			// is passed through unchanged.
			com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission js = jobExecutionService
					.submitWorkspaceJobAndUpdateJobInputsAndOutputs(jobResource, JobHelper.toParameterValues(params), useRelativePaths);
			
			if (js.getMessageCode() != null
                    && js.getMessageCode().endsWith(
                            "jobMissing")) {
                // Unlike the other submit methods, this throws the API JobNotFoundException
                // directly, which the clause below rethrows as is.
                throw new JobNotFoundException(
                        "Job run failed because the job does not exist in the workspace at "
                                + jobPath);

            }
			
			jobSubmission = JobHelper.toAPIJobSubmission(js);
		} catch (com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionException e) {

			// A failed LSAF job run can wrap a more specific exception;
			// map that cause to the matching API exception
			if(e.getCause() instanceof ObjectNotFoundException){
				throw new JobNotFoundException("Workspace job failed to execute because it was not found at " + jobPath
						+ ", error message =" + e.getCause().getMessage());
			}

			// Map LSAF validation errors to the API's validation exception
			if(e.getCause() instanceof ValidationException){
				throw new com.ralnoro.hls.common.exception.ValidationException("Workspace job failed to execute because of validation errors" + jobPath
						+ ", error message =" + e.getCause().getMessage());
			}

			throw new JobExecutionException("Workspace job submit failed for " + jobPath
					+ ", error message =" + e.getMessage());
		}
		catch(JobNotFoundException e){
			// Rethrown so that the catch-all Throwable clause does not wrap it.
			throw e;
		} 
		catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}

		return jobSubmission;
	}

	@Override
	public JobSubmission getJobSubmissionForSasSession(final String identifier)
			throws SessionNotFoundException {

		AssertionUtils
        		.assertHasText(identifier, "Session identifier is required to get job submission.");
		JobSubmission jobSubmission = null;
		try {
			Session s = sessionService.getSession(identifier);
			// A null session is turned into SessionNotFoundException, which the first catch
			// rethrows untouched.
			if (s == null) {
				throw new SessionNotFoundException("Session not found with identifier " + identifier);
			} else {
				// Only BATCH_PUBLISHED and BATCH sessions are looked up; for any other session
				// type the method returns null.
				if (Session.SessionType.BATCH_PUBLISHED.equals(s.getType())
						|| Session.SessionType.BATCH.equals(s.getType())) {
					// If there is a batch type session then get the job execution status 
					// from LSAF.
					com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission lsafJobSubmission =
							jobExecutionService.getJobSubmissionBySessionIdentifier(identifier);
					jobSubmission = JobHelper.toAPIJobSubmission(lsafJobSubmission);
				}
			}
		} catch (SessionNotFoundException e) {
			throw e;
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}

		return jobSubmission;
	}
	
	@Override
	public Manifest getManifestByRepositoryPath(String path, String version)
			throws ResourceNotFoundException {
		AssertionUtils.assertHasText(path,
						"Path is required to get manifest, null or empty path value specified");

		Manifest manifest = null;
		try {
			// The version may be null and is forwarded to makeRepositoryUri as given; the path is
			// encoded first.
			String manifestUri = UriAndPathUtils.makeRepositoryUri(
            		UriUtils.encodePath(path), version);
			com.ralnoro.lsaf.svcs.execution.job.client.Manifest mani = 
					resultsManagementService.getManifestByResourceUri(manifestUri);
			manifest = JobHelper.toAPIManifest(mani);
		} catch (ObjectNotFoundException e) {
			// The not-found exception carries the caller's raw path and the LSAF localized
			// message.
			throw new ResourceNotFoundException(path, e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
		return manifest;
	}

	@Override
	public JobSubmission getLatestJobSubmissionByJobPath(String path)
	        throws JobNotFoundException {

        AssertionUtils
                .assertHasText(path,
                        "Path is required to get job submissions, null or empty path value specified");
        // Both format checks run after the blank check, so for example "/study/run.job" passes
        // while "study/run.job" or "/study/run.sas" fails.
        AssertionUtils.assertTrue(path.startsWith("/"), "Job path must start with a leading '/'");
        AssertionUtils.assertTrue(path.endsWith(".job"), "Job path must end with the .job extension.");

        JobSubmission ret = null;
        try {
            // A null version is passed, so the URI is whatever makeRepositoryUri yields without a
            // version; the resource is then fetched to read its URI.
            String repoJobUri = UriAndPathUtils.makeRepositoryUri(
                    UriUtils.encodePath(path), null);
            Resource r = resourceService.getResource(repoJobUri);
            // The identifier is taken from the URI returned by the resource service rather than
            // from the URI built above.
            String id = UriAndPathUtils.getId(r.getUri());
            
            // When no id can be read from the URI, no submissions are requested and the method
            // returns null.
            if (id != null) {
                List<com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission> jobSubs = 
                        jobExecutionService.getPublishedJobSubmissionsByJob(id);
                // JobHelper picks the latest of the published submissions; how ties or an empty
                // list are handled is up to that helper.
                ret = JobHelper.getLatestAPIJobSubmission(jobSubs);
            } 
        } catch (com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException e) {
            // An LSAF resource-not-found error, meaning no job at that path, is reported as
            // JobNotFoundException.
            throw new JobNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        return ret;
    }

	@Override
	public List<JobSubmission> getJobSubmissionsByJobPath(String path)
	        throws JobNotFoundException {
        AssertionUtils
                .assertHasText(path,
                        "Path is required to get job submissions, null or empty path value specified");
        AssertionUtils.assertTrue(path.startsWith("/"), "Job path must start with a leading '/'");
        AssertionUtils.assertTrue(path.endsWith(".job"), "Job path must end with the .job extension.");

        // Initial empty list, returned only if the try block exits without assigning ret, which in
        // practice does not happen because every failure throws.
        List<JobSubmission> ret = new ArrayList<JobSubmission>(0);
        try {
            String repoJobUri = UriAndPathUtils.makeRepositoryUri(
                    UriUtils.encodePath(path), null);
            Resource r = resourceService.getResource(repoJobUri);
            // Same id lookup as the latest-submission method; the id is passed to the
            // published-submissions query as read.
            String id = UriAndPathUtils.getId(r.getUri());
            
            List<com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission> jobSubs = 
                    jobExecutionService.getPublishedJobSubmissionsByJob(id);
            ret = JobHelper.toAPIJobSubmissions(jobSubs);
        } catch (com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException e) {
            throw new JobNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        return ret;
    }

    @Override
    public Manifest getManifestByJobSubmission(
            final String jobSubmissionId) throws ResourceNotFoundException {
        AssertionUtils.assertHasText(jobSubmissionId,
                "JobSubmission id is required to get manifest.");
        Manifest m = null;
        try {
            com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission js =
                    jobExecutionService.getJobSubmission(jobSubmissionId);
            // If LSAF returns no submission for the id, no manifest is requested and the method
            // returns null.
            if (js != null) {
                com.ralnoro.lsaf.svcs.execution.job.client.Manifest mani = 
                        resultsManagementService.getManifestForJobSubmission(js);
                m = JobHelper.toAPIManifest(mani);
            }
        } catch (ObjectNotFoundException e) {
            // No repository path is known here, only a submission id, so the resource path
            // argument is null.
            throw new ResourceNotFoundException(null, e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        return m;
    }
}
