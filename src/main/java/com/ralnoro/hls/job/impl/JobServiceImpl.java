package com.ralnoro.hls.job.impl;

import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.job.CreateJobInfo;
import com.ralnoro.hls.job.Job;
import com.ralnoro.hls.job.JobDescriptor;
import com.ralnoro.hls.job.JobParameter;
import com.ralnoro.hls.job.JobService;
import com.ralnoro.hls.job.exception.JobExistsException;
import com.ralnoro.hls.job.exception.JobFormatException;
import com.ralnoro.hls.job.exception.JobNotFoundException;
import com.ralnoro.hls.job.exception.RepositoryJobCreateException;
import com.ralnoro.hls.resource.ResourceSpecification;
import com.ralnoro.hls.resource.exception.ResourceNotFoundException;
import com.ralnoro.hls.resource.repository.NewFileCheckinSpecification;
import com.ralnoro.hls.resource.repository.RepositoryResourceService;
import com.ralnoro.hls.resource.repository.ResourceCheckinSpecification;
import com.ralnoro.hls.resource.repository.VersionType;
import com.ralnoro.hls.resource.repository.exception.AlreadyCheckedoutException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceCheckinException;
import com.ralnoro.hls.utils.impl.AssertionUtils;
import com.ralnoro.hls.utils.impl.PathUtils;
import com.ralnoro.hls.utils.impl.UriAndPathUtils;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.BatchCheckinException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinSpecifier;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**  
 * Job CRUD support.
 */
public class JobServiceImpl implements JobService {

	/** job file extension for job created through this service */
	private static final String SDD_JOB_EXTENSION = ".job";

	/**
	 * This holds the platform job service. It is fully qualified because this class implements its
	 * own JobService interface with the same simple name.
	 */
	private com.ralnoro.lsaf.svcs.execution.job.client.JobService jobService;

	private SynchronizationService synchronizationService;

	private UserService userService;

	private UserResourceService userResourceService;

	private WorkspaceService workspaceService;

	private ResourceService resourceService;

	private RepositoryResourceService repositoryResourceService;

	private RepositoryService repositoryService;

	/**
	 * Assert job creation info is valid
	 * 1. jobInfo is not null
	 * 2. job name and parent path are specified
	 * 3. the description is valid
	 * 4. if outputs are specified, none of them is of file type, since an output container must be specified
	 * 5. if tasks are specified, each task type and version value is validated
	 * 6. if inputs are specified, the version value of each file input is validated
	 * 
	 * @param jobInfo
	 */
	private void doAssertValidJobInfo(CreateJobInfo jobInfo) {

		AssertionUtils.assertNotNull(jobInfo,
				"Job creation information is required to create job, null or empty value specified");

		AssertionUtils.assertHasText(jobInfo.getJobName(),
				"Job name is required to create job, null or empty value specified");

		AssertionUtils.assertHasText(jobInfo.getParentPath(),
				"Job parent path is required to create job, null or empty value specified");

		JobHelper.validateJobDescription(jobInfo.getDescription());

		// outputs must not be of file type
		if (jobInfo.getOutputs() != null) {
			// Null outputs are allowed, but a single FILE output rejects the whole request.
			for (ResourceSpecification o : jobInfo.getOutputs()) {
				if (o.getType() == ResourceSpecification.ResourceType.FILE) {
					throw new IllegalArgumentException(
							"Invalid job output specification, container type must be provided for a job output resource.");
				}
			}
		}

		List<ResourceSpecification> tasks = jobInfo.getTasks();
		// Null and empty task lists are both accepted and skip validation.
		if (tasks != null && !tasks.isEmpty()) {
			for (ResourceSpecification r : tasks) {
				JobHelper.validateTaskType(r.getPath());
				JobHelper.validateVersionValue(r.getVersion(), "task");
			}
		}

		Set<ResourceSpecification> inputs = jobInfo.getInputs();
		if (inputs != null && !inputs.isEmpty()) {
			for (ResourceSpecification r : inputs) {
				// Inputs must have a non-null type, since equals is called on it. Only FILE inputs
				// have their version value validated.
				if (r.getType().equals(ResourceSpecification.ResourceType.FILE)) {
					JobHelper.validateVersionValue(r.getVersion(), "input");
				}
			}
		}
	}

	/**
	 * Validate the CheckinSpecification for a new file (job). A null checkin spec
	 * is valid. If versioning is enabled without a version type, the major
	 * version type is used, otherwise the provided spec is validated.
	 * 
	 * @param fileCheckinSpec
	 * @return a revised (copy) and validated checkin specification
	 */
	private NewFileCheckinSpecification doValidateAndSetDefaults(NewFileCheckinSpecification fileCheckinSpec) {
		// This always returns a new object and never the argument. A null argument yields a
		// default-constructed spec.
		NewFileCheckinSpecification rval = new NewFileCheckinSpecification();

		if (fileCheckinSpec != null) {

			rval.setEnableVersioning(fileCheckinSpec.isEnableVersioning());
			rval.setCustomVersionValue(fileCheckinSpec.getCustomVersionValue());
			rval.setVersionType(fileCheckinSpec.getVersionType());

			// With versioning disabled, the copied version type and custom value are kept without
			// validation.
			if (fileCheckinSpec.isEnableVersioning()) {
				// versioning is enabled but no version type provided, default to major version
				if (fileCheckinSpec.getVersionType() == null) {
					rval.setVersionType(VersionType.MAJOR);
				} else {
					// only need to validate if a version type is provided
					JobHelper.validateOutputSpec(fileCheckinSpec);
				}
			}

		}
		return rval;
	}

	/**
	 * This resolves the workspace of the user making the current call.
	 */
	private Workspace doGetCurrentUserWorkspace() {
		UserDescriptor ud = userService.getCurrentUser();
		Workspace workspace = userResourceService.getUserWorkspace(ud);
		return workspace;
	}

	/**
	 * Get the path for a job in SDD. If the job name does not have a job
	 * suffix, a job suffix value is added to the job name.
	 * 
	 * @param parentPath
	 * @param jobName
	 * @return the parent path joined with the job name, with the job suffix
	 *         added if the job name does not already end with it
	 */
	private String doGetJobPath(String parentPath, String jobName) {

		// If the job suffix is not part of the job name add it
		String newJobName = jobName;
		// The suffix check is case-sensitive. Parent "/proj" with name "run" gives
		// "/proj/run.job", "/proj/" with "run.job" gives the same, and "run.JOB" becomes
		// "run.JOB.job".
		if (!newJobName.endsWith(SDD_JOB_EXTENSION)) {
			newJobName = newJobName.concat(SDD_JOB_EXTENSION);
		}

		String rval = parentPath;
		if (!parentPath.endsWith("/")) {
			// parent path does not end with a slash
			rval = rval.concat("/").concat(newJobName);
		} else {
			rval = rval.concat(newJobName);
		}

		return rval;
	}

	/**
	 * checks in the item at the specified path.
	 * 
	 * @param workspace
	 * @param path - the path to check in
	 * @param checkinSpec - the checkin specification
	 * @throws RepositoryResourceCheckinException
	 */
	private void doCheckinFromWorkspace(Workspace workspace, String path, ResourceCheckinSpecification checkinSpec)
			throws RepositoryResourceCheckinException {

		// build the check in specifier from the checkin specification
		CheckinSpecifier checkinSpecifier = new CheckinSpecifier(false,
				CheckinSpecifier.VersionType.valueOf(checkinSpec.getVersionType().name()),
				checkinSpec.getCustomVersion());

		List<String> pathsForCheckin = new ArrayList<String>();

		pathsForCheckin.add(path);

		try {
			synchronizationService.checkinAllItems(workspace, checkinSpecifier, pathsForCheckin);
		} catch (BatchCheckinException e) {
			// The new exception is given the batch exception's cause, not the batch exception
			// itself.
			throw new RepositoryResourceCheckinException(path, e.getLocalizedMessage(), e.getCause());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Required
	public void setJobService(com.ralnoro.lsaf.svcs.execution.job.client.JobService jobService) {
		this.jobService = jobService;
	}

	@Required
	public void setSynchronizationService(SynchronizationService synchronizationService) {
		this.synchronizationService = synchronizationService;
	}

	@Required
	public void setResourceService(ResourceService resourceService) {
		this.resourceService = resourceService;
	}

	@Required
	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	@Required
	public void setUserResourceService(UserResourceService userResourceService) {
		this.userResourceService = userResourceService;
	}

	@Required
	public void setWorkspaceService(WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
	}

	/**
	 * Set the repository resource service.
	 * 
	 * @param repositoryResourceService
	 *            the repository resource service
	 */
	@Required
	public void setRepositoryResourceService(RepositoryResourceService repositoryResourceService) {
		this.repositoryResourceService = repositoryResourceService;
	}

	/**
	 * Set the bean's RepositoryService
	 * @param service the RepositoryService
	 */
	@Required
	public void setRepositoryService(RepositoryService service) {
		repositoryService = service;
	}

	//********************************************************************************
	// JobService interface methods
	//********************************************************************************

	/**
	 * @param path - the path representing the job to retrieve, must not be null
	 * @return the job at the specified path.
	 * @throws JobNotFoundException - thrown if job does not exist in the specified path
	 * @throws JobFormatException - thrown if job definition does exist in the specified path but is not well-formed
	 */
	public Job getJobInWorkspace(String path) throws JobNotFoundException, JobFormatException {
		AssertionUtils.assertHasText(path, "Job path is required to get job in workspace");
		Job rval = null;

		try {

			// Callers pass a plain path. It is encoded before the workspace URI is built.
			rval = JobHelper.toAPIJob(
					jobService.loadJob(new Resource(UriAndPathUtils.makeWorkspaceUri(UriUtils.encodePath(path)))),
					JobDescriptor.Tree.WORKSPACE);

		} catch (ObjectNotFoundException e) {
			throw new JobNotFoundException(
					"Failed to get the specified job because it does not exist, message="
							+ e.getMessage());
		} catch (com.ralnoro.lsaf.svcs.execution.job.client.exception.JobFormatException e) {
			throw new JobFormatException(
					"Failed to get the specified job because the job definition is not valid, message="
							+ e.getMessage());
		}

		return rval;
	}

	/**
	 * @param path - the path representing the job to retrieve, must not be null
	 * @param version - the selected version
	 * @return the job at the specified path and version.
	 * @throws JobNotFoundException - thrown if job does not exist in the specified path
	 * @throws JobFormatException - thrown if job definition does exist in the specified path but is not well-formed
	 */
	public Job getJobInRepository(String path, String version) throws JobNotFoundException, JobFormatException {
		AssertionUtils.assertHasText(path, "Job path is required to get job in repository");
		Job rval = null;

		try {

			rval = JobHelper.toAPIJob(
					jobService.loadJob(new Resource(UriAndPathUtils.makeRepositoryUri(UriUtils.encodePath(path),
							version))), JobDescriptor.Tree.REPOSITORY);

		} catch (ObjectNotFoundException e) {
			throw new JobNotFoundException(
					"Failed to get the specified job because it does not exist, message="
							+ e.getMessage());
		} catch (com.ralnoro.lsaf.svcs.execution.job.client.exception.JobFormatException e) {
			throw new JobFormatException(
					"Failed to get the specified job because the job definition is not valid, message="
							+ e.getMessage());
		}

		return rval;

	}

	public Job createJobInWorkspace(String parentPath, String jobName, List<ResourceSpecification> tasks,
			Set<JobParameter> parameters, boolean createParents) throws JobExistsException, ResourceNotFoundException {

		AssertionUtils.assertHasText(jobName,
				"Job name  is required to create job in workspace, null or empty value specified");
		AssertionUtils.assertHasText(parentPath,
				"Parent location  is required to create job in workspace, null or empty value specified");

		CreateJobInfo jobInfo = new CreateJobInfo();
		jobInfo.setCreateParents(createParents);
		jobInfo.setJobName(jobName);
		jobInfo.setParameters(parameters);
		jobInfo.setParentPath(parentPath);
		jobInfo.setTasks(tasks);
		// This overload always sets the outputs to versioned check-in with the MAJOR version type.
		jobInfo.setOutputFileCheckinSpec(new NewFileCheckinSpecification(true, VersionType.MAJOR, null));

		return createJobInWorkspace(jobInfo);
	}

	/**
	 * @param jobInfo - information to encode into job description
	 * @return the job instance
	 * @throws JobExistsException
	 * @throws ResourceNotFoundException
	 */
	public Job createJobInWorkspace(CreateJobInfo jobInfo) throws JobExistsException,
			ResourceNotFoundException {

		// Validation runs first because the path steps below dereference the name and parent path.
		doAssertValidJobInfo(jobInfo);
		Job rval = null;

		// validate the parent path
		PathUtils.assertWorkspacePathIsLegal(jobInfo.getParentPath());

		// the job path includes the parent dir
		String jobPath = doGetJobPath(jobInfo.getParentPath(), jobInfo.getJobName());

		JobHelper.validateJobParameters(jobInfo.getParameters());

		JobHelper.validateFileParameters(jobPath, jobInfo);

		String parentUri = UriAndPathUtils.makeWorkspaceUri(UriUtils.encodePath(jobInfo.getParentPath()));
		// exists is always called, but a missing parent is an error only when createParents is
		// false. Otherwise the flag is passed to createJob below.
		if (!resourceService.exists(parentUri) && !jobInfo.isCreateParents()) {
			throw new ResourceNotFoundException(null, "Workspace resource does not exist, path="
					+ jobInfo.getParentPath());
		}

		// The caller's jobInfo is modified. Its output check-in spec is replaced with the
		// validated copy before toJob encodes it into the job.
		jobInfo.setOutputFileCheckinSpec(doValidateAndSetDefaults(jobInfo.getOutputFileCheckinSpec()));

		try {
			rval = JobHelper.toAPIJob(jobService.createJob(
					new Resource(UriAndPathUtils.makeWorkspaceUri(UriUtils.encodePath(jobPath))),
					JobHelper.toJob(jobInfo), jobInfo.isCreateParents()), JobDescriptor.Tree.WORKSPACE);

		} catch (ObjectNotFoundException e) {
			throw new ResourceNotFoundException(
					null,
					"Failed to create job because the specified parent resource does not exist, message="
							+ e.getMessage());

		} catch (ObjectExistsException e) {
			throw new JobExistsException(
					"Job create failed because another job with the same name already exists, message ="
							+ e.getMessage());
		} catch (Throwable t) {
			// Any other failure is converted by the shared helper and not declared separately.
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
		return rval;
	}

	public Job createJobInWorkspaceAndRepository(CreateJobInfo jobInfo, NewFileCheckinSpecification jobCheckinSpec)
			throws JobExistsException, ResourceNotFoundException, RepositoryJobCreateException {

		doAssertValidJobInfo(jobInfo);

		// Both check-in specs are validated before anything is written, so a bad spec fails before
		// the workspace job is created.
		NewFileCheckinSpecification newJobCheckinSpec = doValidateAndSetDefaults(jobCheckinSpec);

		// validate the output checkin spec and replace it with the revised copy
		jobInfo.setOutputFileCheckinSpec(doValidateAndSetDefaults(jobInfo.getOutputFileCheckinSpec()));

		Job rval = null;

		// validate the parent path
		PathUtils.assertWorkspacePathIsLegal(jobInfo.getParentPath());

		doGetCurrentUserWorkspace();

		// the job path includes the parent dir
		String jobPath = doGetJobPath(jobInfo.getParentPath(), jobInfo.getJobName());

		JobHelper.validateJobParameters(jobInfo.getParameters());

		JobHelper.validateFileParameters(jobPath, jobInfo);

		// the parent must exist in the repository unless parents are to be created
		String parentUri = UriAndPathUtils.makeRepositoryUri(UriUtils.encodePath(jobInfo.getParentPath()), null);
		// The parent is checked in the repository, not the workspace, although the job is first
		// created in the workspace.
		if (!resourceService.exists(parentUri) && !jobInfo.isCreateParents()) {
			throw new ResourceNotFoundException(null, "Repository resource does not exist, path="
					+ jobInfo.getParentPath());
		}

		try {

			// first create the job in the workspace
			com.ralnoro.lsaf.svcs.execution.job.client.Job jobInWorkspace = jobService.createJob(
					new Resource(UriAndPathUtils.makeWorkspaceUri(UriUtils.encodePath(jobPath))),
					JobHelper.toJob(jobInfo), jobInfo.isCreateParents());

			// extract the path name from the URI in the resource
			jobPath = UriAndPathUtils.getPath(jobInWorkspace.getResource().getUri());

			rval = JobHelper.toAPIJob(jobInWorkspace, JobDescriptor.Tree.WORKSPACE);

			// now add and check in the job file into the repository,
			// with a checkin spec only when versioning is enabled
			ResourceCheckinSpecification checkinSpec = null;
			if (newJobCheckinSpec.isEnableVersioning()) {
				// A custom version value is passed only for VersionType.CUSTOM; for any other type
				// it is dropped even when the spec carries one.
				checkinSpec = new ResourceCheckinSpecification(
						null,
						newJobCheckinSpec.getVersionType(),
						newJobCheckinSpec.getVersionType() == VersionType.CUSTOM ? newJobCheckinSpec
								.getCustomVersionValue() : null);
			}
			// When versioning is disabled, checkinSpec stays null.
			repositoryResourceService.markForAddAndCheckinFileFromWorkspace(jobPath,
					newJobCheckinSpec.isEnableVersioning(), checkinSpec);

			// return the version in the repository
			rval = getJobInRepository(rval.getPath(), rval.getVersion());

		} catch (ObjectNotFoundException e) {
			throw new ResourceNotFoundException(null,
					"Failed to create job because the specified parent resource does not exist, message="
							+ e.getMessage());
		} catch (ObjectExistsException e) {
			throw new JobExistsException(
					"Job create failed because another job with the same name already exists, message ="
							+ e.getMessage());
		} catch (JobNotFoundException e) {
			// Only getJobInRepository throws this here, so it means the add and check-in did not
			// leave a readable job in the repository; the workspace job created above already
			// exists at that point.
			throw new RepositoryJobCreateException(
					"Failed to create job in the repository because there was a problem with adding the job resource into the repository");
		} catch (RepositoryResourceCheckinException e) {
			throw new RepositoryJobCreateException("Failed to create job in the repository. " + e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable("Failed to create job in the repository", t);
		}
		return rval;
	}

	public Job updateJobInRepository(Job job, ResourceCheckinSpecification checkinSpec) throws JobNotFoundException,
			AlreadyCheckedoutException {

		AssertionUtils.assertNotNull(job, "Job is required to update job in the repository, null object specified");

		// job path includes the parent path
		AssertionUtils.assertHasText(job.getPath(),
				"Job path is required in an update job request, null or empty value specified");

		// With no check-in spec given, a spec built only from an empty string is used.
		ResourceCheckinSpecification newCheckinSpec = new ResourceCheckinSpecification("");
		if (checkinSpec != null) {
			newCheckinSpec = checkinSpec;
		}

		Job rval = null;

		JobHelper.validateJobProperties(job);

		JobHelper.validateJobParameters(job.getParameters());

		JobHelper.validateFileParameters(job);

		Workspace workspace = doGetCurrentUserWorkspace();

		try {

			// check out the job, thereby copying it to user's workspace for edit
			synchronizationService.checkout(workspace, job.getPath());

			// save the job
			rval = JobHelper.toAPIJob(jobService.saveJob(JobHelper.toJob(job)), JobDescriptor.Tree.REPOSITORY);

			doCheckinFromWorkspace(workspace, job.getPath(), newCheckinSpec);

			// return the job in the repository
			rval = getJobInRepository(job.getPath(), null);

		} catch (WorkspaceItemNotFoundException e) {
			throw new JobNotFoundException("Failed to update job because the specified job does not exist, message="
					+ e.getMessage());
		} catch (CheckoutException e) {
			throw new AlreadyCheckedoutException(
					"Failed to update job because the specified job is already checked out, message="
							+ e.getMessage());
		} catch (com.ralnoro.lsaf.svcs.content.repository.client.exception.AlreadyCheckedoutException e) {
			throw new AlreadyCheckedoutException(
					"Failed to update job because the specified job is already checked out, message="
							+ e.getMessage());
		} catch (RepositoryItemNotFoundException e) {
			throw new JobNotFoundException("Failed to update job because the specified job does not exist, message="
					+ e.getMessage());
		} catch (ObjectNotFoundException e) {
			throw new JobNotFoundException("Failed to update job because the specified job does not exist, message="
					+ e.getMessage());
		} catch (RepositoryResourceCheckinException e) {
			// the check in of the saved job failed
			throw CommonConversionUtils.handleOtherThrowable(
					"Failed to update the job because it could not be checked in.", e);
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}

		return rval;
	}

	public Job updateJobInWorkspace(Job job) throws JobNotFoundException {

		AssertionUtils.assertNotNull(job, "Job  is required to update job in workspace, null object specified");

		// job path includes the parent path
		AssertionUtils.assertHasText(job.getPath(),
				"Job path is required in an update job request, null or empty value specified");

		Job rval = null;

		JobHelper.validateJobProperties(job);

		JobHelper.validateJobParameters(job.getParameters());

		JobHelper.validateFileParameters(job);

		try {

			// save the job
			rval = JobHelper.toAPIJob(jobService.saveJob(JobHelper.toJob(job)), JobDescriptor.Tree.WORKSPACE);

		} catch (ObjectNotFoundException e) {
			throw new JobNotFoundException("Failed to update job because the specified job does not exist, message="
					+ e.getMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}

		return rval;
	}

	public boolean jobExistsInWorkspace(String path) {

		AssertionUtils.assertHasText(path,
				"Job path is required to check if it exists in the user's workspace, null or empty value specified");

		boolean rval = false;

		try {

			Workspace workspace = doGetCurrentUserWorkspace();

			// Existence is checked in the current user's workspace only.
			rval = workspaceService.existsByPath(workspace, path);

		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}

		return rval;
	}

	public boolean jobExistsInRepository(String path) {

		AssertionUtils.assertHasText(path,
				"Job path is required to check if it exists in the repository, null or empty value specified");

		boolean rval = false;

		try {

			// The path is turned into a repository URI by PathUtils, without the encoding step
			// used in the getters.
			rval = resourceService.exists(PathUtils.makeRepositoryURIStringFromPath(path));

		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}

		return rval;
	}

	public void setRunAsOwner(Job job, boolean value) throws JobNotFoundException {
		AssertionUtils.assertNotNull(job, "Job parameter is invalid, null object specified");

		// The run-as-owner attribute lives on the repository node, so workspace jobs are rejected.
		if (job.getTree() != JobDescriptor.Tree.REPOSITORY) {
			throw new IllegalArgumentException("RunAsOwner value can only be set on repository job.");
		}
		if (job.getTree() != JobDescriptor.Tree.REPOSITORY) {
			throw new IllegalArgumentException("RunAsOwner value can only be set on repository job.");
		}

		try {
			RepositoryNode node = repositoryService.getByPath(job.getPath());
			// The attribute name must match the one read in getRunAsOwner.
			node.setAttribute("runAsOwner", value);
			repositoryService.update(node);
		} catch (RepositoryItemNotFoundException e) {
			throw new JobNotFoundException(e.getMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	public boolean getRunAsOwner(Job job) throws JobNotFoundException {
		AssertionUtils.assertNotNull(job, "Job parameter is invalid, null object specified");

		if (job.getTree() != JobDescriptor.Tree.REPOSITORY) {
			throw new IllegalArgumentException("RunAsOwner value can only be set on repository job.");
		}
		if (job.getTree() != JobDescriptor.Tree.REPOSITORY) {
			throw new IllegalArgumentException("The runAsOwner value is only meaningful on a repository job.");
		}

		try {

			RepositoryNode node = repositoryService.getByPath(job.getPath());
			Attribute val = node.getAttribute("runAsOwner");

			// This is thrown inside the try, so it reaches the caller through the Throwable
			// handler and handleOtherThrowable.
			if (val == null) {
				throw new ValidationException("runAsOwner value not set on job " + job.getPath());
			}

			// The instanceof test also rules out a null value, so the unboxing on return cannot
			// fail.
			if (!(val.getValue() instanceof Boolean)) {
				throw new ValidationException("runAsOwner value set to non-booloean value on job " + job.getPath());
			}

			Boolean retVal = (Boolean) val.getValue();

			return retVal;
		} catch (RepositoryItemNotFoundException e) {
			throw new JobNotFoundException(e.getMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

}
