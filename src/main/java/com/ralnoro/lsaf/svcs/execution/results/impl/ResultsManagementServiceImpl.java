/*
 * Builds job manifests and works out, per submission, which workspace files and library members
 * were read or written, by parsing the submission's sca trace file. Callers first register a
 * ResultPackage with setResultPackage, keyed by submission identifier. The input and output
 * getters and the job-level map methods then call parseScaFile, which reads the sca file from the
 * workspace once and caches both lists in two concurrent maps under the same key. createManifest
 * combines task submissions, log and lst locations, those cached lists and the submitted parameter
 * values into a Manifest, then writes it to the workspace as XML through a temporary file. onEvent
 * clears all three maps for a session being released. All collaborators arrive through setters and
 * must be set before any service method runs.
 */
package com.ralnoro.lsaf.svcs.execution.results.impl;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceFileService;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLifecycleService;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.Manifest;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestFile;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestInput;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestOutput;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestTask;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryDescriptor;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryEntity;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryService;
import com.ralnoro.lsaf.svcs.execution.results.client.InteractiveResultFile;
import com.ralnoro.lsaf.svcs.execution.results.client.ManifestFormatException;
import com.ralnoro.lsaf.svcs.execution.results.client.ResultPackage;
import com.ralnoro.lsaf.svcs.execution.results.client.exception.ResultsNotFoundException;
import com.ralnoro.lsaf.svcs.execution.results.client.ResultsManagementService;
import com.ralnoro.lsaf.svcs.execution.results.server.ServerResultsManagementService;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteSessionEvent;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.ConnectionException;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.InvalidSasSessionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.Submission;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionDescriptor;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionService;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Serves both the client-facing and server-facing results interfaces and also listens for events.
 * The three maps below are its only mutable per-submission state; they are shared by every caller
 * and by onEvent, which is why they are concurrent maps.
 */
public class ResultsManagementServiceImpl
		implements ResultsManagementService, ServerResultsManagementService, EventListener {
	private static final String CLASS_NAME = ResultsManagementServiceImpl.class.getName();
	private static final Log logger = LogFactory.getLog(CLASS_NAME);
	private SubmissionService submissionService = null;
	private LibraryService libraryService;
	private ResourceService resourceService;
	private UserResourceService userResourceService = null;
	private UserService userService = null;
	private ManifestFileUtils manifestFileUtils = null;
	private WorkspaceFileService workspaceFileService;
	private WorkspaceService workspaceService;
	private WorkspaceLifecycleService workspaceLifecycleService = null;
	private SynchronizationService syncService;
	private EventSender eventSender;
	private JobExecutionService jobExecutionService;
	/**
	 * Charset used to decode the sca file in parseScaFile; setEncoding replaces this UTF-8
	 * default.
	 */
	private String encoding = "UTF-8";

	// submission/ResultPackage
	private final Map<String, ResultPackage> results = new ConcurrentHashMap<String, ResultPackage>();
	// submission/inputs
	private final Map<String, List<InteractiveResultFile>> submissionInputs = new ConcurrentHashMap<String, List<InteractiveResultFile>>();
	// submission/outputs
	private final Map<String, List<InteractiveResultFile>> submissionOutputs = new ConcurrentHashMap<String, List<InteractiveResultFile>>();

	/**
	 * <p>
	 * Getter method for field results.
	 * </p>
	 *
	 */
	public ResultPackage getResultPackage(SubmissionDescriptor submissionDescriptor) {
		// A plain lookup that never triggers parsing; returns null when no package was registered
		// for the identifier.
		return results.get(submissionDescriptor.getIdentifier());
	}

	/**
	 * <p>
	 * Setter method for field results.
	 * </p>
	 *
	 * @param resultPackage
	 *            a {@link com.ralnoro.lsaf.svcs.execution.results.client.ResultPackage}.
	 */
	@Override
	public void setResultPackage(ResultPackage resultPackage) {
		// A package without a submission descriptor is dropped without notice. Replacing a package
		// for an identifier leaves its cached inputs and outputs in place, so parseScaFile will
		// not read the sca file again for that identifier until onEvent removes the cached lists.
		SubmissionDescriptor submission = resultPackage.getSubmissionDescriptor();
		if (submission != null) {
			results.put(submission.getIdentifier(), resultPackage);
		}
	}

	/**
	 * <p>Setter for the field <code>userResourceService</code>.</p>
	 *
	 * @param userResourceService a {@link com.ralnoro.lsaf.svcs.security.user.client.UserResourceService} object.
	 */
	public void setUserResourceService(UserResourceService userResourceService) {
		this.userResourceService = userResourceService;
	}

	/**
	 * <p>Setter for the field <code>resourceService</code>.</p>
	 *
	 * @param resourceService a {@link com.ralnoro.lsaf.svcs.content.resource.client.ResourceService} object.
	 */
	public void setResourceService(ResourceService resourceService) {
		this.resourceService = resourceService;
	}

	/**
	 * <p>Setter for the field <code>userService</code>.</p>
	 *
	 * @param userService a {@link com.ralnoro.lsaf.svcs.security.user.client.UserService} object.
	 */
	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	/**
	 * <p>Setter for the field <code>workspaceService</code>.</p>
	 *
	 * @param workspaceService a {@link com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService} object.
	 */
	public void setWorkspaceService(WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
	}

	/**
	 * <p>Setter for the field <code>workspaceFileService</code>.</p>
	 *
	 * @param workspaceFileService a {@link com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceFileService} object.
	 */
	public void setWorkspaceFileService(WorkspaceFileService workspaceFileService) {
		this.workspaceFileService = workspaceFileService;
	}

	/**
	 * <p>Setter for the field <code>workspaceLifecycleService</code>.</p>
	 *
	 * @param workspaceLifecycleService a {@link com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLifecycleService} object.
	 */
	public void setWorkspaceLifecycleService(WorkspaceLifecycleService workspaceLifecycleService) {
		this.workspaceLifecycleService = workspaceLifecycleService;
	}

	/**
	 * <p>Setter for the field <code>jobExecutionService</code>.</p>
	 *
	 * @param jobExecutionService a {@link com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService} object.
	 */
	public void setJobExecutionService(JobExecutionService jobExecutionService) {
		this.jobExecutionService = jobExecutionService;
	}

	/**
	 * Setter method for field submissionService.
	 *
	 * @param subService
	 *            a {@link SubmissionService} object.
	 */
	public void setSubmissionService(SubmissionService subService) {
		submissionService = subService;
	}

	/**
	 * Setter method for field libraryService.
	 *
	 * @param libService
	 *            a {@link com.ralnoro.lsaf.svcs.execution.library.client.LibraryService} object.
	 */
	public void setLibraryService(LibraryService libService) {
		libraryService = libService;
	}

	/**
	 * Setter method for field manifestFileUtils.
	 *
	 * @param fileUtils
	 *            a {@link com.ralnoro.lsaf.svcs.execution.results.impl.ManifestFileUtils} object.
	 */
	public void setManifestFileUtils(ManifestFileUtils fileUtils) {
		manifestFileUtils = fileUtils;
	}

	/**
	 * <p>Setter for the field <code>syncService</code>.</p>
	 *
	 * @param syncService a {@link com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService} object.
	 */
	public void setSynchronizationService(SynchronizationService syncService) {
		this.syncService = syncService;
	}

	/**
	 * Getter method for field submissionService.
	 *
	 * @return a {@link SubmissionService} object.
	 */
	public SubmissionService getSubmissionService() {
		return submissionService;
	}

	/**
	 * <p>Getter for the field <code>eventSender</code>.</p>
	 *
	 * @return a {@link com.ralnoro.lsaf.svcs.core.event.server.EventSender} object.
	 */
	public EventSender getEventSender() {
		return this.eventSender;
	}

	/**
	 * <p>Setter for the field <code>eventSender</code>.</p>
	 *
	 * @param eventSender a {@link com.ralnoro.lsaf.svcs.core.event.server.EventSender} object.
	 */
	public void setEventSender(EventSender eventSender) {
		this.eventSender = eventSender;
	}

	/**
	 * <p>setEncoding.</p>
	 *
	 * @param enc a {@link java.lang.String} object.
	 */
	public void setEncoding(String enc) {
		this.encoding = enc;
	}

	/** {@inheritDoc} */
	@Override
	@Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
	public Manifest createManifest(WorkspaceContainer workspaceContainer, String name, JobSubmission jobSubmission,
			Job job, List<ParameterValue> submittedParameterValues, List<SynchronizationEntry> syncEntries)
					throws WorkspaceItemNotFoundException, java.io.IOException {

		// Spring's Assert throws IllegalArgumentException here, before any lookup or write
		// happens.
		Assert.notNull(job, "Job required to create manifest");
		Assert.notNull(workspaceContainer, "Workspace container required to create manifest");
		Assert.notNull(jobSubmission, "Job submission required to create manifest");

		Manifest manifest = new Manifest();
		Resource r = null;

		// The job's parent folder is the base against which every task, log, lst and manifest path
		// taken from the job is resolved.
		String jobParentPath = PathUtils.getParentPath(jobSubmission.getJobPath());
		String jobPath = jobSubmission.getJobPath();
		manifest.setJobName(jobSubmission.getJobName());
		manifest.setJobPath(jobPath);
		manifest.setJobDescription(job.getDescription());

		// Whether the existence check fails, the lookup fails or the resource is absent, a bare
		// Resource built from the URI is used, so the manifest always gets a job entry.
		try {
			if (resourceService.exists(jobSubmission.getJobResourceUri())) {
				r = resourceService.getResource(jobSubmission.getJobResourceUri());
			} else {
				r = new Resource(jobSubmission.getJobResourceUri());
			}
		} catch (Exception e2) {
			r = new Resource(jobSubmission.getJobResourceUri());
		}
		manifest.setJob(new ManifestFile(r));
		// store jobSubmission in manifest for later validation
		manifest.setJobSubmission(jobSubmission);

		// The submission's own workspace, not the current user's, supplies the identifier for
		// every workspace URI built below.
		Workspace workspace = workspaceService.getWorkspaceByIdentifier(jobSubmission.getWorkspaceIdentifier());
		List<ManifestTask> manifestTasks = new ArrayList<ManifestTask>(0);
		List<String> jobTasks = PathUtils.getAbsolutePaths(jobParentPath, job.getTasks());
		// Task submissions are paired with the job's tasks by list position, not by searching, so
		// their order must match the task order.
		List<Submission> taskSubmissions = submissionService.getSubmissionsByJobSubmission(jobSubmission.getIdentifier());

		String task = null;
		Submission taskSubmission = null;
		String taskSubmissionPath = null;
		// For index i, the i-th submission counts only if its resolved path equals the i-th task.
		// On a mismatch the task gets no entry at all, and tasks beyond the number of submissions
		// get a not-run entry. Example: tasks [a, b, c] with submissions [a, x] give a as ran, no
		// entry for b, and c as not run.
		for (int i = 0; i < jobTasks.size(); ++i) {
			boolean taskRan = false;
			task = jobTasks.get(i);

			if (i < taskSubmissions.size()) {
				taskSubmission = taskSubmissions.get(i);
				taskSubmissionPath = PathUtils.getAbsolutePath(jobParentPath, taskSubmission.getPath());

				if (taskSubmissionPath.equals(task)) {
					taskRan = true;
				} else {
					continue;
				}
				// A task file that no longer exists is still listed, using a Resource built from
				// its workspace URI.
				try {
					r = resourceService
							.getResource(URIUtility.workspaceURI(taskSubmissionPath, workspace.getIdentifier(), true));
				} catch (ResourceNotFoundException e) {
					r = new Resource(
							URIUtility.workspaceURI(taskSubmissionPath, workspace.getIdentifier(), Boolean.valueOf(true)));
				}

				// Failed, canceled and still-running submissions are flagged as errors with the
				// submission's info text. When that text is null, a fixed message is used. Every
				// other state is recorded with no error and no info.
				if (taskSubmission.getState().equals(Submission.SubmissionState.COMPLETED_FAILED)
						|| taskSubmission.getState().equals(Submission.SubmissionState.COMPLETED_CANCELED)
						|| taskSubmission.getState().equals(Submission.SubmissionState.RUNNING)) {
					String info = (taskSubmission.getInfo() != null) ? taskSubmission.getInfo()
							: "Job failed or was canceled while this task was executing.";
					manifestTasks
					.add(new ManifestTask(r, taskSubmission.getSasSYSCC(), taskRan, true, info));
				} else
					manifestTasks.add(new ManifestTask(r, taskSubmission.getSasSYSCC(), taskRan, false, null));
			} else {
				r = new Resource(URIUtility.workspaceURI(task, workspace.getIdentifier(), Boolean.valueOf(true)));
				manifestTasks.add(new ManifestTask(r, taskRan));
			}
		}
		manifest.setTasks(manifestTasks);

		List<ManifestOutput> outputs = new ArrayList<ManifestOutput>(0);
		ManifestFile.FileValidity fileValidity = null;
		// The log, lst and manifest names all come from the job file's base name. For example, a
		// job "/p/run.job" with a resolved log folder "/x/logs" or "/x/logs/" gives
		// "/x/logs/run.log". The branches below only avoid doubling or dropping the separator.
		String logPath = PathUtils.getAbsolutePath(jobParentPath, job.getLogPath());
		String lstPath = PathUtils.getAbsolutePath(jobParentPath, job.getLstPath());
		String manifestPath = PathUtils.getAbsolutePath(jobParentPath, job.getManifestPath());
		String jobBaseName = FilenameUtils.getBaseName(jobSubmission.getJobPath());
		String logName = jobBaseName + ".log";
		String lstName = jobBaseName + ".lst";
		String manifestName = jobBaseName + ".mnf";
		String logFilePath = "";
		if (logPath.endsWith("/")) {
			logFilePath = logPath + logName;
		} else {
			logFilePath = logPath + "/" + logName;
		}
		String lstFilePath = "";
		if (lstPath.endsWith("/")) {
			lstFilePath = lstPath + lstName;
		} else {
			lstFilePath = lstPath + "/" + lstName;
		}
		String manifestFilePath = "";
		if (manifestPath.endsWith("/")) {
			manifestFilePath = manifestPath + manifestName;
		} else {
			manifestFilePath = manifestPath + "/" + manifestName;
		}

		// The log is marked VALID when the lookup succeeds and DOESNOTEXIST when it throws. The
		// same resource and validity feed both manifest.setLog and the outputs list.
		try {
			r = resourceService.getResource(URIUtility.workspaceURI(logFilePath, workspace.getIdentifier(), true));
			fileValidity = ManifestFile.FileValidity.VALID;
		} catch (ResourceNotFoundException e) {
			r = new Resource(
					URIUtility.workspaceURI(logFilePath, workspace.getIdentifier(), Boolean.valueOf(true)));
			fileValidity = ManifestFile.FileValidity.DOESNOTEXIST;
		}
		manifest.setLog(new ManifestFile(r, fileValidity));
		outputs.add(new ManifestOutput(r, null, fileValidity));

		try {
			r = resourceService.getResource(URIUtility.workspaceURI(lstFilePath, workspace.getIdentifier(), true));
			fileValidity = ManifestFile.FileValidity.VALID;
		} catch (ResourceNotFoundException e) {
			r = new Resource(
					URIUtility.workspaceURI(lstFilePath, workspace.getIdentifier(), Boolean.valueOf(true)));
			fileValidity = ManifestFile.FileValidity.DOESNOTEXIST;
		}
		manifest.setLst(new ManifestFile(r, fileValidity));
		outputs.add(new ManifestOutput(r, null, fileValidity));

		// The manifest file is listed as a VALID output without any lookup.
		r = new Resource(
				URIUtility.workspaceURI(manifestFilePath, workspace.getIdentifier(), Boolean.valueOf(true)));
		fileValidity = ManifestFile.FileValidity.VALID;
		outputs.add(new ManifestOutput(r, null, fileValidity));

		List<ManifestInput> inputs = new ArrayList<ManifestInput>(0);
		// Gathering inputs and outputs shares one try block. Any exception is logged, and the
		// manifest keeps only the entries added before the failure, with log, lst and manifest
		// always among the outputs.
		try {
			// Both calls fill the caches through parseScaFile for each task submission. Keys are
			// the task submission paths as stored.
			Map<String, List<InteractiveResultFile>> jobOutputs = getOutputsForJobBySubmission(jobSubmission, workspace);
			for (String taskPath : jobOutputs.keySet()) {
				List<InteractiveResultFile> irfs = jobOutputs.get(taskPath);
				for (InteractiveResultFile irf : irfs) {
					// Library-only entries have no workspace file and are left out of the
					// manifest.
					if (irf.getWorkspaceFile() != null) {
						try {
							r = resourceService.getResource(URIUtility.workspaceURI(irf.getWorkspaceFile().getPath(),
									workspace.getIdentifier(), true));
							fileValidity = ManifestFile.FileValidity.VALID;
						} catch (ResourceNotFoundException e) {
							r = new Resource(
									URIUtility.workspaceURI(irf.getWorkspaceFile().getPath(), workspace.getIdentifier(),
											Boolean.valueOf(true)));
							fileValidity = ManifestFile.FileValidity.DOESNOTEXIST;
						}
						outputs.add(new ManifestOutput(r, taskPath));
					}
				}
			}

			ManifestInput manifestInput = null;
			Map<String, List<InteractiveResultFile>> jobInputs = getInputsForJobBySubmission(jobSubmission, workspace);
			for (String taskPath : jobInputs.keySet()) {
				List<InteractiveResultFile> irfs = jobInputs.get(taskPath);
				for (InteractiveResultFile irf : irfs) {
					if (irf.getWorkspaceFile() != null) {
						try {
							r = resourceService.getResource(URIUtility.workspaceURI(irf.getWorkspaceFile().getPath(),
									workspace.getIdentifier(), true));
						} catch (ResourceNotFoundException e) {
							r = new Resource(
									URIUtility.workspaceURI(irf.getWorkspaceFile().getPath(), workspace.getIdentifier(),
											Boolean.valueOf(true)));
						}

						// With sync entries supplied, an input whose workspace path equals an
						// entry's path records that entry's version, or an empty string when the
						// entry has no file info. Only the first matching entry is used. Inputs
						// without a match, and all inputs when syncEntries is null, get no sync
						// version.
						if (syncEntries != null) {
							boolean fileFound = false;
							for (SynchronizationEntry se : syncEntries) {
								if (se.getPath().equals(irf.getWorkspaceFile().getPath())) {
									manifestInput = new ManifestInput(r, taskPath);
									String version = "";
									if (se.getSynchronizationFileInfo() != null) {
										version = se.getSynchronizationFileInfo().getVersion();
									}
									manifestInput.setSyncVersion(version);
									inputs.add(manifestInput);
									fileFound = true;
									break;
								}
							}
							if (!fileFound) {
								inputs.add(new ManifestInput(r, taskPath));
							}
						} else {
							inputs.add(new ManifestInput(r, taskPath));
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("Error determining inputs and outputs.  ", e);
		}

		manifest.setOutputs(outputs);
		manifest.setInputs(inputs);
		manifest.setOutputFileSpec(job.getOutputFileSpec());

		List<JobParameter> jobParms = null;

		// Parameters are recorded only when the job defines them and values were submitted. The
		// new list holds the same JobParameter objects as job.getParameters(), so the
		// setDefaultValue calls below change those objects.
		if ((job.getParameters() != null) && (submittedParameterValues != null)) {
			jobParms = new ArrayList<JobParameter>(job.getParameters());
			for (JobParameter jobParm : jobParms) {
				for (ParameterValue submittedParmValue : submittedParameterValues) {
					// Names match ignoring case. The break after a match means that only the first
					// submitted value with that name is applied.
					if (jobParm.getName().equalsIgnoreCase(submittedParmValue.getName())) {
						if ((jobParm.getType() == JobParameter.ParameterType.FOLDER)
								|| (jobParm.getType() == JobParameter.ParameterType.FILE)) {
							// A file or folder value is kept only when its runtime class passes
							// the isAssignableFrom check against TypedVersionSpecification. Null
							// and other values become an empty default. A leading "&.sessions" is
							// cut off, so "&.sessions/u/a.sas" becomes "/u/a.sas".
							if ((submittedParmValue.getValue() != null) && submittedParmValue.getValue().getClass()
									.isAssignableFrom(TypedVersionSpecification.class)) {
								TypedVersionSpecification ts = (TypedVersionSpecification) submittedParmValue
										.getValue();
								String path = (ts != null) ? ts.getPath() : null;
								if (path != null) {
									jobParm.setDefaultValue(
											path.startsWith("&.sessions") ? path.substring("&.sessions".length())
													: path);
								} else {
									jobParm.setDefaultValue("");
								}
							} else // must have been left blank
							{
								jobParm.setDefaultValue("");
							}
						} else if (jobParm.getType() == JobParameter.ParameterType.CHARACTER_MASKED) {
							// Masked values never reach the manifest. A non-empty value becomes
							// five asterisks, and null or empty becomes an empty string.
							String value = (String) submittedParmValue.getValue();
							// lets mask the value if there should be something in it
							// otherwise set it to ""
							if ((value != null) && (!value.isEmpty())) {
								jobParm.setDefaultValue("*****");
							} else {
								jobParm.setDefaultValue("");
							}
						} else {
							jobParm.setDefaultValue(submittedParmValue.getValue());
						}
						break;
					}
				}
			}
		}

		if (jobParms != null) {
			manifest.setParameters(jobParms);
		}

		manifest.setManifestType(Manifest.ManifestType.WORKSPACE);

		// convertManifestToXml returns the path of a temporary XML file, or null. On null nothing
		// is written, but the manifest is still returned.
		String tempManifestPath = manifestFileUtils.convertManifestToXml(manifest, jobPath);

		InputStream xmlDoc = null;
		try {
			if (tempManifestPath != null) {
				xmlDoc = new FileInputStream(tempManifestPath);
				// ".mnf" is appended unless the name already ends with it in any case: "run"
				// becomes "run.mnf", while "run.MNF" is kept as is.
				workspaceFileService.createFile(workspaceContainer,
						name.toLowerCase().endsWith(".mnf") ? name : name + ".mnf", xmlDoc);
			}
		} catch (IOException e) {
			// Write failures, including an existing file at the target, are only logged. The
			// caller gets the manifest whether or not it reached the workspace.
			logger.error("IO error attempting to create job manifest: " + name + " in: " + workspaceContainer.getPath(),
					e);
		} catch (WorkspaceItemExistsException e) {
			logger.error("Error writing out manifest, file already exist at the specified location", e);
		} finally {
			// The stream is closed and the temporary file deleted whether or not the write
			// succeeded.
			if (tempManifestPath != null) {
				IOUtils.closeQuietly(xmlDoc);
				new File(tempManifestPath).delete();
			}

		}

		return manifest;
	}
	@Override
	public Manifest saveManifest(Manifest manifest, WorkspaceFile manifestFile) {

		Manifest manifestToSave = new Manifest(manifest);
		manifestToSave.setManifestType(manifest.getManifestType());
		// The XML is built from the manifest passed in, and it replaces the contents of the given
		// existing workspace file. IO and not-found errors are logged rather than thrown, and the
		// argument itself is returned.
		String tempManifestPath = manifestFileUtils.convertManifestToXml(manifest, manifest.getJobPath());

		InputStream xmlDoc = null;
		try {
			if (tempManifestPath != null) {
				xmlDoc = new FileInputStream(tempManifestPath);
				workspaceFileService.setContents(manifestFile,xmlDoc);
			}
		} catch (IOException e) {
			logger.error("IO error attempting to save job manifest: " + manifestFile,e);
		} catch (WorkspaceItemNotFoundException e) {
			logger.error("Error updating job manifest: " + manifestFile,e);
		}finally {
			if (tempManifestPath != null) {
				IOUtils.closeQuietly(xmlDoc);
				new File(tempManifestPath).delete();
			}
		}

		return manifest;
	}

	@Override
	public Manifest getManifestByResourceUri(String resourceUri) throws ObjectNotFoundException, ManifestFormatException {
		Assert.notNull(resourceUri, "Manifest resourceUri required");
		// The extension check ignores case. A missing resource is turned into
		// ObjectNotFoundException, while a failed assertion propagates as
		// IllegalArgumentException.
		Assert.isTrue(URIUtility.getName(resourceUri).toLowerCase().endsWith(".mnf"),
				"Manifest file must have extension .mnf");
		try {
			return manifestFileUtils.getManifestFromResourceUri(resourceUri);
		} catch (ResourceNotFoundException e) {
			throw new ObjectNotFoundException("Manifest could not be found " + resourceUri);
		}
	}

	public Manifest getManifestForJobSubmission(JobSubmission jobSubmission)
			throws ObjectNotFoundException, ManifestFormatException {
		Assert.notNull(jobSubmission, "JobSubmission is required");
		Assert.notNull(jobSubmission.getJobOwner(), "Job owner could not be determined. Could not get manifest.");

		String currentUser = ClientSecurityContext.getCurrentUserId();
		String manifestUri = jobSubmission.getManifestResourceUri();
		Manifest m = null;
		if (manifestUri != null) {
			String manifestUriScheme = URIUtility.getScheme(manifestUri);

			if (manifestUriScheme != null) {
				if (manifestUriScheme.equals("work://")) {
					// If the manifest is stored in the workspace, this should only be viewable to the run as user
					String runAsUser = jobSubmission.getRunAsUser();
					Assert.isTrue(runAsUser.equals(currentUser),
							"Only the run as user of the job submission is allowed to view this manifest.");
				}

				if (URIUtility.getVersion(manifestUri) == null && manifestUriScheme.equals("sdd://")) {
					List<JobSubmission> js = jobExecutionService
							.getPublishedJobSubmissionsByJob(jobSubmission.getJobIdentifier());
					if (jobSubmission.getIdentifier().equals(js.get(js.size() - 1).getIdentifier()))
						m = getManifestByResourceUri(manifestUri);
				} else {
					m = getManifestByResourceUri(manifestUri);
				}

			}
		}
		return m;
	}

	/** {@inheritDoc} */
	@Override
	public List<InteractiveResultFile> getInputs(SubmissionDescriptor submissionDescriptor)
			throws WorkspaceItemNotFoundException, java.io.IOException {
		// Uses the current user's workspace to find the sca file. Returns null when no package is
		// registered for the submission, or when the sca file is not yet in the workspace, because
		// nothing is cached in either case.
		Workspace workspace = userResourceService.getUserWorkspace(userService.getCurrentUser());
		parseScaFile(workspace, results.get(submissionDescriptor.getIdentifier()));

		return submissionInputs.get(submissionDescriptor.getIdentifier());
	}

	/** {@inheritDoc} */
	@Override
	public List<InteractiveResultFile> getOutputs(SubmissionDescriptor submissionDescriptor)
			throws WorkspaceItemNotFoundException, java.io.IOException {
		Workspace workspace = userResourceService.getUserWorkspace(userService.getCurrentUser());
		parseScaFile(workspace, results.get(submissionDescriptor.getIdentifier()));

		return submissionOutputs.get(submissionDescriptor.getIdentifier());
	}

	/**
	 * Inputs of the submission whose results were kept under resultId (the submission identifier).
	 */
	@Override
	public List<InteractiveResultFile> getInputs(final String resultId) throws ResultsNotFoundException {
		// An identifier with no registered package raises ResultsNotFoundException through
		// doGetResultPackage. Workspace and IO failures are wrapped in the same exception type.
		try {
			return getInputs(doGetResultPackage(resultId).getSubmissionDescriptor());
		} catch (WorkspaceItemNotFoundException | java.io.IOException e) {
			throw new ResultsNotFoundException(null, "The inputs of result " + resultId + " could not be read", e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Outputs of the submission whose results were kept under resultId (the submission identifier).
	 */
	@Override
	public List<InteractiveResultFile> getOutputs(final String resultId) throws ResultsNotFoundException {
		try {
			return getOutputs(doGetResultPackage(resultId).getSubmissionDescriptor());
		} catch (WorkspaceItemNotFoundException | java.io.IOException e) {
			throw new ResultsNotFoundException(null, "The outputs of result " + resultId + " could not be read", e.getLocalizedMessage(), e);
		}
	}

	private ResultPackage doGetResultPackage(final String resultId) throws ResultsNotFoundException {
		// hasText rejects null, empty and whitespace-only identifiers with
		// IllegalArgumentException before the map lookup.
		Assert.hasText(resultId, "Result identifier required");
		ResultPackage resultPackage = results.get(resultId);
		if (resultPackage == null) {
			throw new ResultsNotFoundException(null, "No results are kept for " + resultId, null);
		}
		return resultPackage;
	}

	/**
	 * Reads the manifest at the given URI.
	 */
	@Override
	public Manifest getManifestByUri(final String scoUri) throws ResultsNotFoundException {
		try {
			// Not-found and format failures are wrapped, but the extension assertion in
			// getManifestByResourceUri still surfaces as IllegalArgumentException.
			return getManifestByResourceUri(scoUri);
		} catch (ObjectNotFoundException | ManifestFormatException e) {
			throw new ResultsNotFoundException(null, e.getMessage(), e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Reads the manifest of the job submission with the given identifier.
	 */
	@Override
	public Manifest getManifestByJobSubmission(final String submissionId) throws ResultsNotFoundException {
		Assert.hasText(submissionId, "Job submission identifier required");
		JobSubmission jobSubmission = jobExecutionService.getJobSubmission(submissionId);
		// There are three distinct failure cases: an unknown submission, a failed manifest lookup,
		// and a lookup that yields null. The null case covers a missing URI and an unversioned
		// published manifest that is not the latest.
		if (jobSubmission == null) {
			throw new ResultsNotFoundException(null, "Job submission " + submissionId + " does not exist", null);
		}
		Manifest manifest;
		try {
			manifest = getManifestForJobSubmission(jobSubmission);
		} catch (ObjectNotFoundException | ManifestFormatException e) {
			throw new ResultsNotFoundException(null, e.getMessage(), e.getLocalizedMessage(), e);
		}
		if (manifest == null) {
			throw new ResultsNotFoundException(null, "Job submission " + submissionId + " has no manifest", null);
		}
		return manifest;
	}

	/**
	 * Gets outputs for all submissions of a job. This is used when creating
	 * manifest files for workspace execute.
	 *
	 * @param jobSubmission
	 *            a {@link com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission}
	 *            object.
	 * @param workspace
	 *            a {@link com.ralnoro.lsaf.svcs.content.workspace.client.Workspace}
	 *            object.
	 * @return a {@link java.util.Map} object.
	 * @throws com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException
	 *             if any.
	 * @throws java.io.IOException
	 *             if any.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
	public Map<String, List<InteractiveResultFile>> getOutputsForJobBySubmission(JobSubmission jobSubmission,
			Workspace workspace) throws WorkspaceItemNotFoundException, java.io.IOException {
		logger.debug("Parsing sca file to determine outputs, time=" + new Date());
		// Each value is a new list copied from the cache, so callers can change it without
		// touching the cached one. Submissions with nothing cached are omitted, and two
		// submissions sharing a path leave only the later one's files. A task submission is parsed
		// only if a ResultPackage was registered under its identifier.
		Map<String, List<InteractiveResultFile>> ret = new HashMap<String, List<InteractiveResultFile>>();
		List<Submission> taskSubmissions = submissionService
				.getSubmissionsByJobSubmission(jobSubmission.getIdentifier());
		List<InteractiveResultFile> outputs = null;
		for (Submission taskSubmission : taskSubmissions) {
			parseScaFile(workspace, results.get(taskSubmission.getIdentifier()));
			outputs = new ArrayList<InteractiveResultFile>(0);
			List<InteractiveResultFile> irfs = submissionOutputs.get(taskSubmission.getIdentifier());
			if (irfs != null) {
				outputs.addAll(irfs);
				ret.put(taskSubmission.getPath(), outputs);
			}
		}
		logger.debug("Done parsing sca, time=" + new Date());
		return ret;
	}

	/**
	 * Gets inputs for all submissions of a job. This is used when creating
	 * manifest files for workspace execute.
	 *
	 * @param jobSubmission
	 *            a {@link com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission}
	 *            object.
	 * @param workspace
	 *            a {@link com.ralnoro.lsaf.svcs.content.workspace.client.Workspace}
	 *            object.
	 * @return a {@link java.util.Map} object.
	 * @throws com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException
	 *             if any.
	 * @throws java.io.IOException
	 *             if any.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
	public Map<String, List<InteractiveResultFile>> getInputsForJobBySubmission(JobSubmission jobSubmission,
			Workspace workspace) throws WorkspaceItemNotFoundException, java.io.IOException {
		// Same procedure as the outputs variant, but reading the cached input lists.
		Map<String, List<InteractiveResultFile>> ret = new HashMap<String, List<InteractiveResultFile>>();
		List<Submission> taskSubmissions = submissionService
				.getSubmissionsByJobSubmission(jobSubmission.getIdentifier());
		List<InteractiveResultFile> inputs = null;
		for (Submission taskSubmission : taskSubmissions) {
			parseScaFile(workspace, results.get(taskSubmission.getIdentifier()));
			inputs = new ArrayList<InteractiveResultFile>(0);
			List<InteractiveResultFile> irfs = submissionInputs.get(taskSubmission.getIdentifier());
			if (irfs != null) {
				inputs.addAll(irfs);
				ret.put(taskSubmission.getPath(), inputs);
			}
		}
		return ret;
	}

	private long getSASLibraryEntitySize(List<LibraryEntity> libEntities, String memberName) {
		// Takes the size of the first entity whose name matches ignoring case. It stays 0 when
		// nothing matches, the list is empty, or reading the size throws
		// InvalidSasSessionException.
		long size = 0;
		try {
			for (LibraryEntity libEntity : libEntities) {
				if (libEntity.getName().equalsIgnoreCase(memberName)) {
					size = libEntity.getFileSize();
					break;
				}
			}
		} catch (InvalidSasSessionException e) {
			logger.error("Error getting metadata for library entity: " + e);
		}
		return size;
	}

	private List<LibraryEntity> getSASLibraryEntities(LibraryDescriptor libDescriptor) {
		// Session and connection failures are logged and an empty list is returned. That empty
		// list gets cached by the caller for the descriptor, so sizes from it come out as 0.
		List<LibraryEntity> libEntities = new ArrayList<LibraryEntity>(0);
		try {
			libEntities = libraryService.getLibraryContents(libDescriptor);
		} catch (InvalidSasSessionException e) {
			logger.error("Error getting metadata for library entity, cause=" + e.getMessage());
		} catch (ConnectionException e) {
			logger.error("Error getting metadata for library entity, cause=" + e.getMessage());
		}
		return libEntities;
	}

	/**
	 * POJO to hold SAS data set name and path
	 */
	private class ScaLibraryIO {
		private String libref;
		private String name;
		private String path;

		public ScaLibraryIO(String libref, String name, String path) {
			this.libref = libref;
			this.name = name;
			this.path = path;
		}

		public String getLibref() {
			return libref;
		}

		public String getPath() {
			return path;
		}

		public String getName() {
			return name;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ScaLibraryIO other = (ScaLibraryIO) obj;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			if (path == null) {
				if (other.path != null)
					return false;
			} else if (!path.equals(other.path))
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			result = prime * result + ((path == null) ? 0 : path.hashCode());
			return result;
		}
	}

	/**
	 * Parse sca file and populate the data structures. The sca file is found in
	 * the
	 * {@link com.ralnoro.lsaf.svcs.execution.results.client.ResultPackage} object.
	 *
	 * @param resultPackage
	 *            a {@link com.ralnoro.lsaf.svcs.execution.results.client.ResultPackage}
	 *            object.
	 * @throws com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException
	 *             if any.
	 * @throws java.io.IOException
	 *             if any.
	 */
	private void parseScaFile(Workspace workspace, ResultPackage resultPackage)
			throws WorkspaceItemNotFoundException, java.io.IOException {
		// Without a package there is nothing to parse, and the caches are left untouched.
		if (resultPackage == null) {
			return;
		}

		// Parse only if the results for this submission have not been parsed yet.
		if ((submissionInputs.get(resultPackage.getSubmissionDescriptor().getIdentifier()) == null)
				|| (submissionOutputs.get(resultPackage.getSubmissionDescriptor().getIdentifier()) == null)) {
			// Check to see if the sca file has been added to the workspace.
			String scaFilePath = resultPackage.getScaFile();
			// Turns the absolute sca path into a workspace path starting one character before
			// ".sessions". For example, "/root/ws/.sessions/s1/job.sca" becomes
			// "/.sessions/s1/job.sca".
			String scaFileName = scaFilePath.substring(scaFilePath.indexOf(".sessions") - 1);
			if (workspaceService.existsByPath(workspace, scaFileName)) {
				logger.debug("Parsing sca file in workspace: " + scaFileName);
				List<InteractiveResultFile> scaOutputFiles = new ArrayList<InteractiveResultFile>();
				List<InteractiveResultFile> scaInputFiles = new ArrayList<InteractiveResultFile>();
				String scaOutputDatasetRef = null;
				String scaInputDatasetRef = null;
				String scaOutputCatalogRef = null;
				String scaInputCatalogRef = null;

				List<ScaLibraryIO> scaOutputDatasets = new ArrayList<ScaLibraryIO>(0);
				List<ScaLibraryIO> scaInputDatasets = new ArrayList<ScaLibraryIO>(0);
				List<ScaLibraryIO> scaOutputCatalogs = new ArrayList<ScaLibraryIO>(0);
				List<ScaLibraryIO> scaInputCatalogs = new ArrayList<ScaLibraryIO>(0);
				// Maps temporary library references to the library names they stand for.
				Map<String, String> multiLibRefs = null;
				// workspaceRoot decides below whether a library path lies inside the workspace and
				// can be resolved to a workspace file.
				WorkspaceFile scaWorkspaceFile = (WorkspaceFile) workspaceService.getByPath(workspace, scaFileName);
				String workspaceRoot = workspaceLifecycleService.getWorkspaceRootPath();

				BufferedReader br = null;
				try {
					// The file is read one line at a time with the configured encoding, and the
					// reader is closed in the finally block.
					InputStreamReader ir = new InputStreamReader(workspaceFileService.getStream(scaWorkspaceFile), encoding);
					br = new BufferedReader(ir);
					String line;
					while ((line = br.readLine()) != null) {
						// Only lines with "JOBSPLIT" after the first character are examined. Each
						// line goes to the first matching branch, in this order: file output or
						// update, file input, dataset output or update, dataset input, libname,
						// concatenated member, catalog input, catalog output or update.
						if (line.indexOf("JOBSPLIT") > 0) {
							if ((line.indexOf(additionalNames.outputFileIdentifier) > 0)
									|| (line.indexOf(additionalNames.fileUpdateIdentifier) > 0)) {
								// The value is the text after the marker up to, but not including,
								// the last two characters of the line, then trimmed. For example,
								// "x JOBSPLIT: FILE OUTPUT /w/a.txt ;;" gives "/w/a.txt".
								String outFile = (line.indexOf(additionalNames.outputFileIdentifier) > 0)
										? line.substring(line.indexOf(additionalNames.outputFileIdentifier)
												+ additionalNames.outputFileIdentifier.length(), line.length() - 2)
												.trim()
										: line.substring(line.indexOf(additionalNames.fileUpdateIdentifier)
												+ additionalNames.fileUpdateIdentifier.length(), line.length() - 2)
												.trim();

								// Collapse doubled slashes in the path.
								if (outFile.indexOf("//") > -1) {
									outFile = outFile.replace("//", "/");
								}

								// If the extension is empty and the base name contains a #, we will assume it is a
								// temporary
								// file created by SAS. Don't add it to the result set.
								if (((FilenameUtils.getExtension(outFile).isEmpty())
										&& (FilenameUtils.getBaseName(outFile).indexOf("#") > -1))
										|| (FilenameUtils.getExtension(outFile).equals("MRK"))
										|| (FilenameUtils.getBaseName(outFile)
												.equals(FilenameUtils.getBaseName(scaFileName)))) {
									continue;
								}

								WorkspaceFile workspaceFile = null;
								// Files missing from the workspace or denied to the user are
								// logged and left out instead of failing the parse.
								try {
									workspaceFile = (WorkspaceFile) workspaceLifecycleService
											.getByAbsolutePath(workspace, outFile);
									SynchronizationEntry syncEntry = syncService.getSynchronizationEntry(workspace,
											workspaceFile.getPath());
									// Outputs are deduplicated by WorkspaceFile equality, so a
									// file written several times appears once.
									if (!containsOutputFile(scaOutputFiles, workspaceFile)) {
										scaOutputFiles.add(new InteractiveResultFile(workspaceFile, syncEntry));
									}

									// An updated file is an input as well.
									if (line.indexOf(additionalNames.fileUpdateIdentifier) > 0) {
										boolean alreadyAnInput = false;
										for (InteractiveResultFile irf : scaInputFiles) {
											if (irf.getWorkspaceFile().equals(workspaceFile)) {
												alreadyAnInput = true;
												break;
											}
										}
										if (!alreadyAnInput) {
											scaInputFiles.add(new InteractiveResultFile(workspaceFile, syncEntry));
										}
									}
								} catch (WorkspaceItemNotFoundException e) {
									logger.warn("Output file not found: " + outFile);
									// File has been deleted, and will not be added to list.
								} catch (AccessDeniedException ade) {
									logger.warn(
											"Could not access output file referenced in sca file. Access denied to file "
													+ outFile);
								}
							} else if (line.indexOf(additionalNames.inputFileIdentifier) > 0) {
								String inFile = line.substring(line.indexOf(additionalNames.inputFileIdentifier)
										+ additionalNames.inputFileIdentifier.length(), line.length() - 2).trim();

								// Collapse doubled slashes in the path, as for output files.
								if (inFile.indexOf("//") > -1) {
									inFile = inFile.replace("//", "/");
								}

								// If the extension is empty and the base name contains a #, we will assume it is a
								// temporary
								// file created by SAS. Don't add it to the result set.
								// If its a font file, don't add it to the result set.
								// If the base name matches the sca file, don't add it either.

								if (((FilenameUtils.getExtension(inFile).isEmpty())
										&& (FilenameUtils.getBaseName(inFile).indexOf("#") > -1))
										|| (FilenameUtils.getExtension(inFile).equals("ttf"))
										|| (FilenameUtils.getBaseName(inFile)
												.equals(FilenameUtils.getBaseName(scaFileName)))) {
									continue;
								}

								WorkspaceFile workspaceFile = null;
								SynchronizationEntry syncEntry = null;
								try {
									workspaceFile = (WorkspaceFile) workspaceLifecycleService.getByAbsolutePath(workspace,
											inFile);
									syncEntry = syncService.getSynchronizationEntry(workspace,
											workspaceFile.getPath());

									// Skip files already added to the inputs, e.g. by a file update line.
									boolean alreadyAnInput = false;
									for (InteractiveResultFile irf : scaInputFiles) {
										if (irf.getWorkspaceFile().equals(workspaceFile)) {
											alreadyAnInput = true;
											break;
										}
									}
									if (!alreadyAnInput) {
										scaInputFiles.add(new InteractiveResultFile(workspaceFile, syncEntry));
									}
								} catch (WorkspaceItemNotFoundException e) {
									logger.warn("Input file not found: " + inFile);
									// File has been deleted, and will not be added to list.
								} catch (AccessDeniedException ade) {
									// check to see if this is a SAS program. If so, we assume they will have access to
									// it.
									// We dont to need have access to the program to know it was submitted.
									if ((ValidationUtils.isSASProgram(inFile))) {
										// Build the WorkspaceFile manually, since it could not be looked up.
										workspaceFile = new WorkspaceFile();
										workspaceFile.setWorkspace(workspace);
										workspaceFile.setPath(inFile);
										workspaceFile.setName(PathUtils.getName(inFile));
										scaInputFiles
										.add(new InteractiveResultFile(workspaceFile, syncEntry, false));
									} else {
										logger.warn(
												"Could not access file referenced in sca file.  Access denied to file "
														+ inFile);
									}
								}
							} else if ((line.indexOf(additionalNames.outputDatasetIdentifier) > 0)
									|| (line.indexOf(additionalNames.datasetUpdateIdentifier) > 0)) {
								// After the marker text, everything up to the first space is
								// dropped, then the trailing " UTILITY" or " DATA". For example,
								// "tok LIB1.CLASS DATA" gives "LIB1.CLASS". Any other ending
								// leaves the reference null, and nothing is recorded.
								String datasetReference = (line.indexOf(additionalNames.outputDatasetIdentifier) > 0)
										? line.substring(line.indexOf(additionalNames.outputDatasetIdentifier)
												+ additionalNames.outputDatasetIdentifier.length(), line.length() - 2)
												.trim()
										: line.substring(line.indexOf(additionalNames.datasetUpdateIdentifier)
												+ additionalNames.datasetUpdateIdentifier.length(), line.length() - 2)
												.trim();

								// Now that we have the full line string, trim the front off the string all the way
								// to the space
								datasetReference = datasetReference.substring(datasetReference.indexOf(" ")).trim();
								String libnameDatasetname = null;

								// For the output dataset the value ends with either UTILITY or DATA
								if (datasetReference.endsWith("UTILITY")) {
									libnameDatasetname = datasetReference.substring(0,
											datasetReference.length() - ("UTILITY".length() + 1));
								} else if (datasetReference.endsWith("DATA")) {
									libnameDatasetname = datasetReference.substring(0,
											datasetReference.length() - ("DATA".length() + 1));
								}

								if (libnameDatasetname != null) {
									// Dataset references are held until the next LIBNAME line,
									// which supplies the library path. An update sets both the
									// output and input references.
									scaOutputDatasetRef = libnameDatasetname;
									if (line.indexOf(additionalNames.datasetUpdateIdentifier) > 0) {
										scaInputDatasetRef = libnameDatasetname;
									}
								}
							} else if (line.indexOf(additionalNames.inputDatasetIdentifier) > 0) {
								String datasetReference = line.substring(
										line.indexOf(additionalNames.inputDatasetIdentifier)
										+ additionalNames.inputDatasetIdentifier.length(), line.length() - 2).trim();

								// Now that we have the full line string, trim the front off the string all the way to
								// the space
								datasetReference = datasetReference.substring(datasetReference.indexOf(" ")).trim();
								String libnameDatasetname = null;

								// For the input dataset the value ends with either UTILITY or DATA
								if (datasetReference.endsWith("UTILITY")) {
									libnameDatasetname = datasetReference.substring(0,
											datasetReference.length() - ("UTILITY".length() + 1));
								} else if (datasetReference.endsWith("DATA")) {
									libnameDatasetname = datasetReference.substring(0,
											datasetReference.length() - ("DATA".length() + 1));
								}

								if (libnameDatasetname != null) {
									scaInputDatasetRef = libnameDatasetname;
								}

							} else if (line.indexOf(additionalNames.libnameIdentifier) > 0) {

								// The libref is the text before the first space. The path is taken
								// between the first and last double quotes, or failing that single
								// quotes, with one trailing slash removed. For example, MYLIB
								// "/w/data/" gives libname "MYLIB" and path "/w/data". With no
								// quotes, the path stays null.
								String libnameLine = line.substring(
										line.indexOf(additionalNames.libnameIdentifier)
										+ additionalNames.libnameIdentifier.length(), line.length() - 2).trim();

								// break the line at the space
								String libname = null;
								if (libnameLine.indexOf(" ") > -1) {
									libname = libnameLine.substring(0, libnameLine.indexOf(" ")).trim();
								}

								// The libnamePath is wrapped in quotes so grab what is in the quotes. Check both
								// double and single. fix the trailing / if it exists
								String libnamePath = null;
								if (libnameLine.indexOf("\"") > 0) {
									if (libname == null) {
										libname = libnameLine.substring(0, libnameLine.indexOf("\"")).trim();
									}
									libnamePath = libnameLine.substring(libnameLine.indexOf("\"") + 1,
											libnameLine.lastIndexOf("\""));
								} else if (libnameLine.indexOf("'") > 0) {
									if (libname == null) {
										libname = libnameLine.substring(0, libnameLine.indexOf("'")).trim();
									}
									libnamePath = libnameLine.substring(libnameLine.indexOf("'") + 1,
											libnameLine.lastIndexOf("'"));
								}

								if ((libnamePath != null) && (libnamePath.endsWith("/"))) {
									libnamePath = libnamePath.substring(0, libnamePath.length() - 1);
								}

								// Based on whether or not the there was a dataset reference, we know if this is input
								// or output
								// It is possible that there isn't a dataset reference.
								if (libname != null) {
									// Only the first pending reference is used, in the order
									// output dataset, input dataset, output catalog, input
									// catalog. getScaLibraryIo drops it unless its libref equals
									// this libname exactly, and contains() keeps duplicates out.
									ScaLibraryIO scaIo = null;
									if (scaOutputDatasetRef != null) {
										scaIo = getScaLibraryIo(scaOutputDatasetRef, libname, libnamePath);
										if ((scaIo != null) && (!scaOutputDatasets.contains(scaIo))) {
											scaOutputDatasets.add(scaIo);
										}
									} else if (scaInputDatasetRef != null) {
										scaIo = getScaLibraryIo(scaInputDatasetRef, libname, libnamePath);
										if ((scaIo != null) && (!scaInputDatasets.contains(scaIo))) {
											scaInputDatasets.add(scaIo);
										}
									} else if (scaOutputCatalogRef != null) {
										scaIo = getScaLibraryIo(scaOutputCatalogRef, libname, libnamePath);
										if ((scaIo != null) && (!scaOutputCatalogs.contains(scaIo))) {
											scaOutputCatalogs.add(scaIo);
										}
									} else if (scaInputCatalogRef != null) {
										scaIo = getScaLibraryIo(scaInputCatalogRef, libname, libnamePath);
										if ((scaIo != null) && (!scaInputCatalogs.contains(scaIo))) {
											scaInputCatalogs.add(scaIo);
										}
									} else {
										continue;
									}
								}

								// reset the local variables for dataset references
								scaOutputDatasetRef = null;
								scaInputDatasetRef = null;
								scaInputCatalogRef = null;
								scaOutputCatalogRef = null;
							} else if (line.indexOf(additionalNames.concatMemIdentifier) > 0) {
								// The first token is a temporary libref and the rest is the
								// library name it stands for. For example, "#LN00003 MYLIB" maps
								// "#LN00003" to "MYLIB", and later entries use this to rename '#'
								// librefs.
								if (multiLibRefs == null) {
									multiLibRefs = new HashMap<String, String>();
								}

								String concatLine = line.substring(
										line.indexOf(additionalNames.concatMemIdentifier)
										+ additionalNames.concatMemIdentifier.length(), line.length() - 2).trim();

								// Break the string at the space
								String tempLibRef = concatLine.substring(0, concatLine.indexOf(" ")).trim();
								String multiLibRef = concatLine.substring(concatLine.indexOf(" "), concatLine.length())
										.trim();

								multiLibRefs.put(tempLibRef, multiLibRef);

							} else if (line.indexOf(additionalNames.inputCatalogIdentifier) > 0) {
								String catalog = line.substring(
										line.indexOf(additionalNames.inputCatalogIdentifier)
										+ additionalNames.inputCatalogIdentifier.length(), line.length() - 2).trim();

								scaInputCatalogRef = catalog;

							} else if ((line.indexOf(additionalNames.outputCatalogIdentifier) > 0)
									|| (line.indexOf(additionalNames.catalogUpdateIdentifier) > 0)) {

								String catalog = (line.indexOf(additionalNames.outputCatalogIdentifier) > 0)
										? line.substring(line.indexOf(additionalNames.outputCatalogIdentifier)
												+ additionalNames.outputCatalogIdentifier.length(), line.length() - 2)
												.trim()
										: line.substring(line.indexOf(additionalNames.catalogUpdateIdentifier)
												+ additionalNames.catalogUpdateIdentifier.length(), line.length() - 2)
												.trim();

								scaOutputCatalogRef = catalog;
								if (line.indexOf(additionalNames.fileUpdateIdentifier) > 0) {
									scaInputCatalogRef = catalog;
								}
							}
						}
					}
				} finally {
					IOUtils.closeQuietly(br);
				}

				Map<LibraryDescriptor, List<LibraryEntity>> libEntitiesMap = new HashMap<LibraryDescriptor, List<LibraryEntity>>(
						0);
				List<LibraryEntity> libEntities = new ArrayList<LibraryEntity>(0);

				// The session serves two purposes: it is attached to every library entity, and
				// when it is neither BROKEN nor ENDED it lets library contents be queried for
				// sizes.
				Session session = submissionService.getSubmission(resultPackage.getSubmissionDescriptor()).getSession();

				boolean sessionValid = (session != null) && (!session.getState().equals(Session.SessionState.BROKEN))
						&& (!session.getState().equals(Session.SessionState.ENDED));

				// A path starting with "(" is skipped entirely. A non-WORK library under the
				// workspace root is resolved to a ".sas7bdat" workspace file. Any other library
				// becomes a library-only entry whose size comes from the session.
				for (ScaLibraryIO output : scaOutputDatasets) {
					String dataset = output.getName();
					String libref = output.getLibref();
					String libnamePath = (output.getPath() != null) ? output.getPath().replace("//", "/") : null;
					// If the library path begins with a parenthesis, assume that it is a concatenated libname and not
					// interested in supporting do atm.

					if ((libnamePath != null) && (!libnamePath.startsWith("("))) {
						LibraryEntity libraryEntity = createLibraryEntity(libref, session, dataset, libnamePath,
								LibraryEntity.EntityType.DATASET);
						LibraryDescriptor libraryDescriptor = libraryEntity.getLibrary();

						// If library is work or is outside of workspace root don't add it to the workspace files
						// array for now.
						if ((!libref.startsWith("WORK")) && (libnamePath.startsWith(workspaceRoot))) {
							WorkspaceFile workspaceFile = null;
							String dataSetFullPath = null;
							try {
								// If the actual dataset name looks like 'dataset_name'n remove the single quotes
								// and the following n from the end
								// The same is true if the dataset name looks like "dataset_name"n.
								// Doubled single quotes are reduced to one.
								String fixedDatasetName = dataset.toLowerCase().replaceAll("'(.*)'[nN]$|\"(.*)\"[nN]$",
										"$1$2").replaceAll("''", "'");
								// Build the data set path, collapsing doubled slashes
								dataSetFullPath = libnamePath + "/" + fixedDatasetName + ".sas7bdat";
								dataSetFullPath = dataSetFullPath.replace("//", "/");

								workspaceFile = (WorkspaceFile) workspaceLifecycleService.getByAbsolutePath(workspace,
										dataSetFullPath);
								SynchronizationEntry syncEntry = syncService.getSynchronizationEntry(workspace,
										workspaceFile.getPath());

								// A library reference starting with # stands for a concatenated library name.
								if (libref.startsWith("#") && (multiLibRefs != null)
										&& multiLibRefs.containsKey(libref)) {
									libraryDescriptor.setRefName(multiLibRefs.get(libref));
								}

								scaOutputFiles.add(new InteractiveResultFile(workspaceFile, libraryEntity, syncEntry));
							} catch (WorkspaceItemNotFoundException e) {
								logger.warn("Output data set not found: " + dataSetFullPath);
								// File has been deleted, and will not be added to list.
							} catch (AccessDeniedException ade) {
								logger.warn(
										"Could not access file referenced in sca file.  Access denied to file "
												+ dataSetFullPath);
							}
							// Workspace libraries never fall through to the session lookup, even
							// when the data set file was not found.
							continue;
						}
						// Library is not in the workspace area; try to get details from the SAS session.
						if (libEntitiesMap.containsKey(libraryDescriptor)) {
							libEntities = libEntitiesMap.get(libraryDescriptor);
						} else if (sessionValid) {
							libEntities = getSASLibraryEntities(libraryDescriptor);
							libEntitiesMap.put(libraryDescriptor, libEntities);
						}

						try {
							// The size lookup uses the entity's lowercased name and matches
							// ignoring case.
							libraryEntity.setFileSize(getSASLibraryEntitySize(libEntities, libraryEntity.getName()));
						} catch (Exception e) {
							logger.error("Error getting metadata for SAS library " + libraryEntity.getType() + ", "
									+ libraryDescriptor.getRefName() + "." + libraryEntity.getName() + ", " + e);
						}

						// A library reference starting with # stands for a concatenated library name.
						if (libref.startsWith("#") && (multiLibRefs != null) && multiLibRefs.containsKey(libref)) {
							libraryDescriptor.setRefName(multiLibRefs.get(libref));
						}

						// Library-only entries carry no workspace file and no sync entry.
						scaOutputFiles.add(new InteractiveResultFile(null, libraryEntity, null));
					}
				}

				// Mirrors the output data set loop, but adds to the inputs.
				for (ScaLibraryIO input : scaInputDatasets) {
					String dataset = input.getName();
					String libref = input.getLibref();
					String libnamePath = (input.getPath() != null) ? input.getPath().replace("//", "/") : null;
					// If the library path begins with a parenthesis, assume that it is a concatenated libname and not
					// interested in supporting do atm.
					if ((libnamePath != null) && (!libnamePath.startsWith("("))) {
						LibraryEntity libraryEntity = createLibraryEntity(libref, session, dataset, libnamePath,
								LibraryEntity.EntityType.DATASET);
						LibraryDescriptor libraryDescriptor = libraryEntity.getLibrary();
						// If library is work or outside of workspace root, don't add it to the workspace files array
						// for now.
						if ((!libref.startsWith("WORK")) && (libnamePath.startsWith(workspaceRoot))) {
							WorkspaceFile workspaceFile = null;
							String dataSetFullPath = null;
							SynchronizationEntry syncEntry = null;
							try {
								// If the actual dataset name looks like 'dataset_name'n remove the single quotes and
								// the following n from the end
								// The same is true if the dataset name looks like "dataset_name"n.
								// Doubled single quotes are reduced to one.
								String fixedDatasetName = dataset.toLowerCase().replaceAll("'(.*)'[nN]$|\"(.*)\"[nN]$",
										"$1$2").replaceAll("''", "'");
								// Build the data set path, collapsing doubled slashes
								dataSetFullPath = libnamePath + "/" + fixedDatasetName + ".sas7bdat";
								dataSetFullPath = dataSetFullPath.replace("//", "/");

								workspaceFile = (WorkspaceFile) workspaceLifecycleService.getByAbsolutePath(workspace,
										dataSetFullPath);
								syncEntry = syncService.getSynchronizationEntry(workspace, workspaceFile.getPath());

								// A library reference starting with # stands for a concatenated library name.
								if (libref.startsWith("#") && (multiLibRefs != null)
										&& multiLibRefs.containsKey(libref)) {
									libraryDescriptor.setRefName(multiLibRefs.get(libref));
								}

								scaInputFiles.add(new InteractiveResultFile(workspaceFile, libraryEntity, syncEntry));
							} catch (WorkspaceItemNotFoundException e) {
								logger.warn("Input data set not found: " + dataSetFullPath);
								// File has been deleted, and will not be added to list.
							} catch (AccessDeniedException ade) {
								logger.warn(
										"Could not access file referenced in sca file.  Access denied to file "
												+ dataSetFullPath);
							}
							continue;
						}
						// Library is not in the workspace area; try to get details from the SAS session.
						if (libEntitiesMap.containsKey(libraryDescriptor)) {
							libEntities = libEntitiesMap.get(libraryDescriptor);
						} else if (sessionValid) {
							libEntities = getSASLibraryEntities(libraryDescriptor);
							libEntitiesMap.put(libraryDescriptor, libEntities);
						}

						try {
							libraryEntity.setFileSize(getSASLibraryEntitySize(libEntities, libraryEntity.getName()));
						} catch (Exception e) {
							logger.error("Error getting metadata for SAS library " + libraryEntity.getType() + ", "
									+ libraryDescriptor.getRefName() + "." + libraryEntity.getName() + ", " + e);
						}

						// A library reference starting with # stands for a concatenated library name.
						if (libref.startsWith("#") && (multiLibRefs != null) && multiLibRefs.containsKey(libref)) {
							libraryDescriptor.setRefName(multiLibRefs.get(libref));
						}

						scaInputFiles.add(new InteractiveResultFile(null, libraryEntity, null));
					}
				}

				for (ScaLibraryIO input : scaInputCatalogs) {

					// The catalog name is the text before the first dot of the member part. For
					// example, the reference "LIB.FMTS.CATALOG" gives libref "LIB", name
					// "FMTS.CATALOG" and catName "FMTS".
					String catalog = input.getName();
					String libref = input.getLibref();
					String libnamePath = (input.getPath() != null) ? input.getPath().replace("//", "/") : null;
					// The catalog name is the part before the first dot
					String catName = catalog.substring(0, catalog.indexOf("."));

					LibraryEntity libraryEntity = createLibraryEntity(libref, session, catName, libnamePath,
							LibraryEntity.EntityType.CATALOG);
					LibraryDescriptor libraryDescriptor = libraryEntity.getLibrary();

					// if the LIBREF is A WORK its temporary
					if (libref.startsWith("WORK") || (libnamePath != null && !libnamePath.startsWith(workspaceRoot))) {
						if (libEntitiesMap.containsKey(libraryDescriptor)) {
							libEntities = libEntitiesMap.get(libraryDescriptor);
						} else if (sessionValid) {
							libEntities = getSASLibraryEntities(libraryDescriptor);
							libEntitiesMap.put(libraryDescriptor, libEntities);
						}

						try {
							libraryEntity.setFileSize(getSASLibraryEntitySize(libEntities, libraryEntity.getName()));
						} catch (Exception e) {
							logger.error("Error getting metadata for SAS library " + libraryEntity.getType() + ", "
									+ libraryDescriptor.getRefName() + "." + libraryEntity.getName() + ", " + e);
						}

						boolean isSashelpCatalog = false;

						// A library reference starting with # stands for a concatenated library name.
						if (libref.startsWith("#") && (multiLibRefs != null) && multiLibRefs.containsKey(libref)) {
							String ref = multiLibRefs.get(libref);
							libraryDescriptor.setRefName(ref);
							// Catalogs whose libref maps to SASHELP are left out of the inputs.
							if (ref.equalsIgnoreCase("SASHELP")) {
								isSashelpCatalog = true;
							}
						}

						// We dont show sashelp catalogs in file summary for input catalog
						if (!isSashelpCatalog) {
							scaInputFiles.add(new InteractiveResultFile(null, libraryEntity, null));
						}

					} else {

						if (catName == null) {
							logger.error("Output catalog is null");
							continue;
						}
						WorkspaceFile workspaceFile = null;
						// For example, path "/w/fmt" and catName "FMTS" give
						// "/w/fmt/fmts.sas7bcat".
						String catalogFullPath = libnamePath + "/" + catName.toLowerCase() + ".sas7bcat";
						catalogFullPath = catalogFullPath.replace("//", "/");
						SynchronizationEntry syncEntry = null;
						try {
							workspaceFile = (WorkspaceFile) workspaceLifecycleService.getByAbsolutePath(workspace,
									catalogFullPath);
							syncEntry = syncService.getSynchronizationEntry(workspace, workspaceFile.getPath());

							// A library reference starting with # stands for a concatenated library name.
							if (libref.startsWith("#") && (multiLibRefs != null) && multiLibRefs.containsKey(libref)) {
								libraryDescriptor.setRefName(multiLibRefs.get(libref));
							}

							scaInputFiles.add(new InteractiveResultFile(workspaceFile, libraryEntity, syncEntry));
						} catch (WorkspaceItemNotFoundException e) {
							logger.warn("Input catalog not found: " + catalogFullPath);
							// File has been deleted, and will not be added to list.
						} catch (AccessDeniedException ade) {
							logger.warn("Could not access file referenced in sca file.  Access denied to file "
									+ catalogFullPath);
						}

					}

				}

				// Same split as for input catalogs. Here the SASHELP exclusion applies only in the
				// workspace-file branch.
				for (ScaLibraryIO output : scaOutputCatalogs) {
					String catalog = output.getName();
					String libref = output.getLibref();
					String libnamePath = (output.getPath() != null) ? output.getPath().replace("//", "/") : null;
					String catName = catalog.substring(0, catalog.indexOf("."));

					LibraryEntity libraryEntity = createLibraryEntity(libref, session, catName, libnamePath,
							LibraryEntity.EntityType.CATALOG);
					LibraryDescriptor libraryDescriptor = libraryEntity.getLibrary();

					if (libref.startsWith("WORK") || (libnamePath != null && !libnamePath.startsWith(workspaceRoot))) {

						if (libEntitiesMap.containsKey(libraryDescriptor)) {
							libEntities = libEntitiesMap.get(libraryDescriptor);
						} else if (sessionValid) {
							libEntities = getSASLibraryEntities(libraryDescriptor);
							libEntitiesMap.put(libraryDescriptor, libEntities);
						}

						try {
							libraryEntity.setFileSize(getSASLibraryEntitySize(libEntities, libraryEntity.getName()));
						} catch (Exception e) {
							logger.error("Error getting metadata for SAS library " + libraryEntity.getType() + ", "
									+ libraryDescriptor.getRefName() + "." + libraryEntity.getName() + ", " + e);
						}

						// A library reference starting with # stands for a concatenated library name.
						if (libref.startsWith("#") && (multiLibRefs != null) && multiLibRefs.containsKey(libref)) {
							libraryDescriptor.setRefName(multiLibRefs.get(libref));
						}

						scaOutputFiles.add(new InteractiveResultFile(null, libraryEntity, null));

					} else {
						// Library is in the workspace area; look up the catalog file.
						WorkspaceFile workspaceFile = null;

						if (catName == null) {
							logger.error("Output catalog is null");
							continue;
						}
						String catalogFullPath = libnamePath + "/" + catName.toLowerCase() + ".sas7bcat";
						catalogFullPath = catalogFullPath.replace("//", "/");
						SynchronizationEntry syncEntry = null;
						try {
							workspaceFile = (WorkspaceFile) workspaceLifecycleService.getByAbsolutePath(workspace,
									catalogFullPath);
							syncEntry = syncService.getSynchronizationEntry(workspace, workspaceFile.getPath());

							boolean isSashelpCatalog = false;

							// A library reference starting with # stands for a concatenated library name.
							if (libref.startsWith("#") && (multiLibRefs != null) && multiLibRefs.containsKey(libref)) {
								String ref = multiLibRefs.get(libref);
								libraryDescriptor.setRefName(ref);
								if (ref.equalsIgnoreCase("SASHELP")) {
									isSashelpCatalog = true;
								}
							}

							// We dont show sashelp catalogs in file summary for output catalog
							if (!isSashelpCatalog) {
								scaOutputFiles.add(new InteractiveResultFile(workspaceFile, libraryEntity, syncEntry));
							}
						} catch (WorkspaceItemNotFoundException e) {
							logger.warn("Output catalog not found: " + catalogFullPath);
							// File has been deleted, and will not be added to list.
						} catch (AccessDeniedException ade) {
							logger.warn("Could not access file referenced in sca file.  Access denied to file "
									+ catalogFullPath);
						}

					}
				}

				// Storing both lists, even when empty, marks the submission as parsed. The check
				// at the top skips reading again until onEvent removes them.
				results.put(resultPackage.getSubmissionDescriptor().getIdentifier(), resultPackage);
				submissionInputs.put(resultPackage.getSubmissionDescriptor().getIdentifier(), scaInputFiles);
				submissionOutputs.put(resultPackage.getSubmissionDescriptor().getIdentifier(), scaOutputFiles);
			} else {
				// The submission may still be running; a missing sca file is only an error once the
				// submission completed successfully.
				Submission sub = submissionService.getSubmission(resultPackage.getSubmissionDescriptor());
				if ((sub != null)
						&& (sub.getState() == com.ralnoro.lsaf.svcs.execution.submission.client.Submission.SubmissionState.COMPLETED_SUCCESSFUL)) {
					logger.error("Sca file could not be found - " + scaFilePath);
				}
			}
		}
	}

	private LibraryEntity createLibraryEntity(String libref, Session session, String name, String libnamePath,
			LibraryEntity.EntityType type) {
		// Each call builds a new descriptor, and the entity name is lowercased, so "CLASS" is
		// stored as "class".
		LibraryEntity libraryEntity = new LibraryEntity();
		LibraryDescriptor libraryDescriptor = new LibraryDescriptor();
		libraryDescriptor.setRefName(libref);
		libraryDescriptor.setSession(session);
		libraryEntity.setLibrary(libraryDescriptor);
		libraryEntity.setName(name.toLowerCase());
		libraryEntity.setType(type);
		libraryEntity.setPath(libnamePath);
		return libraryEntity;
	}

	private ScaLibraryIO getScaLibraryIo(String ioRefName, String libname, String libnamePath) {
		ScaLibraryIO scaIo = null;
		// Splits at the first dot. With libname "LIB1", "LIB1.CLASS" gives libref "LIB1" and name
		// "CLASS", but libname "lib1" gives null because the comparison is case-sensitive.
		String libref = ioRefName.substring(0, ioRefName.indexOf("."));
		String name = ioRefName.substring(ioRefName.indexOf(".") + 1);

		if (libref.equals(libname)) {
			scaIo = new ScaLibraryIO(libref, name, libnamePath);
		}

		return scaIo;
	}

	/**
	 * Check to see if the specified output file has already been entered in the
	 * output file list.
	 *
	 * @param outputFiles
	 *            a {@link java.util.List} object.
	 * @param outputFile
	 *            a {@link com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile}
	 *            object.
	 * @return a boolean.
	 */
	private boolean containsOutputFile(List<InteractiveResultFile> outputFiles, WorkspaceFile outputFile) {
		// A linear scan by WorkspaceFile equality; library-only entries with a null workspace file
		// never match.
		boolean containsOutputFile = false;
		for (InteractiveResultFile irf : outputFiles) {
			if ((irf.getWorkspaceFile() != null) && irf.getWorkspaceFile().equals(outputFile)) {
				containsOutputFile = true;
				break;
			}
		}
		return containsOutputFile;
	}

	/**
	 * Marker texts are searched for anywhere in a JOBSPLIT line. The libname and
	 * concatenated-member markers include the "JOBSPLIT: " prefix, so they match only with it.
	 */
	private class additionalNames {
		private static final String inputFileIdentifier = "FILE INPUT";
		private static final String outputFileIdentifier = "FILE OUTPUT";
		private static final String fileUpdateIdentifier = "FILE UPDATE";
		private static final String outputDatasetIdentifier = "DATASET OUTPUT";
		private static final String inputDatasetIdentifier = "DATASET INPUT";
		private static final String outputCatalogIdentifier = "CATALOG OUTPUT";
		private static final String inputCatalogIdentifier = "CATALOG INPUT";
		private static final String catalogUpdateIdentifier = "CATALOG UPDATE";
		private static final String libnameIdentifier = "JOBSPLIT: LIBNAME";
		private static final String datasetUpdateIdentifier = "DATASET UPDATE";
		private static final String concatMemIdentifier = "JOBSPLIT: CONCATMEM";
	}

	/** {@inheritDoc} */
	@Override
	public void onEvent(Event<?> event) {
		// isAssignableFrom also accepts subclasses of the releasing event, and all other events
		// are ignored.
		if (ExecuteSessionEvent.ExecuteSessionReleasingEvent.class.isAssignableFrom(event.getClass())) {
			Session session = ((ExecuteSessionEvent) event).getSource();

			// The submission list is read before deleteSubmissionsBySession runs. The package and
			// both cached lists are removed for each submission of the released session.
			List<SubmissionDescriptor> subs = submissionService.getAllSubmissionsBySession(session);
			for (SubmissionDescriptor sub : subs) {
				if (results.containsKey(sub.getIdentifier())) {
					results.remove(sub.getIdentifier());
				}
				if (submissionInputs.containsKey(sub.getIdentifier())) {
					submissionInputs.remove(sub.getIdentifier());
				}
				if (submissionOutputs.containsKey(sub.getIdentifier())) {
					submissionOutputs.remove(sub.getIdentifier());
				}
			}
			submissionService.deleteSubmissionsBySession(session.getIdentifier());
		}
	}

}
