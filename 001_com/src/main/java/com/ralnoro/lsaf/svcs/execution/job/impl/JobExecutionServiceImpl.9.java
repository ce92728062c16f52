package com.ralnoro.lsaf.svcs.execution.job.impl;

import com.ralnoro.lsaf.svcs.content.common.client.exception.VersionException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryVersionNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.execution.job.server.JobExecutionServerService;
import com.ralnoro.lsaf.svcs.execution.job.server.event.JobExecuteEvent;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionException;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class JobExecutionServiceImpl implements JobExecutionService,
							JobExecutionServerService, EventListener {
	static final Log log = LogFactory.getLog(CLASS_NAME);
	private JobExecutionService jobExecutionService = null;
	private RunAsManager runAsManager = null;
	private SessionService sessionService = null;
	private MessageSourceAccessor messageSource = JobMessages.getAccessor();
	private SynchronizationService synchronizationService = null;
	private EventSender eventSender = null;
	/**
	 * Created lazily on the first published run, not at construction.
	 */
	private Map<String, List<SynchronizationEntry>> inputSyncedForPublishedJob = null;

	/**
	 * Syncs the inputs and outputs of a published job into a workspace and then runs the job there.
	 */
	private class PublishedJobExecutor implements Runnable {
		private final Resource jobResource;
		private Job repositoryJob;
		private final Workspace workspace;
		private Session session;
		private JobSubmission jobSubmission;
		private final List<ParameterValue> values;
		private String runAs;
		private RunAsContext rac;

		public PublishedJobExecutor(String runAs, Job repositoryJob,
				Resource jobResource, Workspace workspace, Session session,
				JobSubmission jobSubmission, List<ParameterValue> values) {
			this.runAs = runAs;
			this.jobResource = jobResource;
			this.repositoryJob = repositoryJob;
			this.workspace = workspace;
			this.session = session;
			this.jobSubmission = jobSubmission;
			this.values = values;
		}

		@Override
		public void run() {
			log.info("Syncing inputs for published job + "
					+ URIUtility.getPath(this.jobResource.getUri()) + ", time="
					+ new Date());
			try {
				// rac is assigned before run(), so the finally block can reset it. If building the
				// context throws, rac stays null and the reset is skipped.
				this.rac = runAsManager.buildRunAsUserContext(this.runAs);
				rac.run();
				String infoMessage = "info.published.workspaceSetup";
				updateJobSubmissionInfo(infoMessage);
				List<VersionSpecification> versionSpecifications = getVersionSpecificationsOfInputs(repositoryJob);
				log.info("Calling getVersionAllItems - workspace: "
						+ this.workspace.getIdentifier());
				synchronizationService.getVersionAllItems(this.workspace,
						versionSpecifications);
				log.info("Calling getSynchronizationEntries - workspace: "
						+ this.workspace.getIdentifier());
				List<SynchronizationEntry> filesSynced = new ArrayList<SynchronizationEntry>();
				// Entries are fetched one path at a time, so each spec can choose between
				// subfolder and flat listing.
				for (VersionSpecification vs : versionSpecifications) {
					if (vs.getIncludeSubFolders()) {
						filesSynced.addAll(synchronizationService.getSynchronizationEntriesIncludeSubfolders(
								this.workspace, Arrays
										.asList(new String[] { vs.getPath() })));
					} else {
						filesSynced.addAll(synchronizationService.getSynchronizationEntries(
								this.workspace, Arrays
										.asList(new String[] { vs.getPath() })));
					}
				}
				if (inputSyncedForPublishedJob == null) {
					inputSyncedForPublishedJob = new ConcurrentHashMap<String, List<SynchronizationEntry>>();
				}
				// Entries are keyed by submission identifier. A second put for the same identifier
				// replaces the earlier list.
				inputSyncedForPublishedJob.put(jobSubmission.getIdentifier(),
						filesSynced);
				log.info("Calling getLatestVersion for outputs");
				syncOutputPaths(repositoryJob);
				infoMessage = "info.published.workspaceSetupComplete";
				updateJobSubmissionInfo(infoMessage);
				log.info("Done syncing inputs for published job + "
						+ URIUtility.getPath(this.jobResource.getUri())
						+ ", time=" + new Date());
				// The job runs only after every input and output sync has succeeded. Any exception
				// above skips execution and marks the submission failed through handleSyncFailure.
				jobSubmission = executeJobInWorkspace(this.workspace,
						this.session, jobSubmission.getIdentifier(),
						repositoryJob, values, jobResource);
			} catch (WorkspaceItemNotFoundException e) {
				String message = "error.published.missingInputs";
				handleSyncFailure(message, new String[] { e.getPath() }, false);
			} catch (RepositoryPathNotFoundException e) {
				String message = "error.published.missingInputs";
				handleSyncFailure(message, new String[] { e.getPath() }, false);
			} catch (RepositoryVersionNotFoundException e) {
				String message = "error.published.missingInputs";
				handleSyncFailure(message, new String[] { e.getPath() }, false);
			} catch(IOException e) {
				String message = "error.published.ioErrorOnSync";
				handleSyncFailure(message, null, false);
			} catch(VersionException e) {
				String message = "error.published.versionErrorsOnSync";
				handleSyncFailure(message, null, false);
			} catch(RunAsAuthenticationException e) {
				String message = "error.published.jobRunAccessError";
				handleSyncFailure(message, null, true);
			} catch(Exception e) {
				log.error("Error occurred syncing files for published job. ", e);
				String message = "error.published.genericErrorsOnSync";
				handleSyncFailure(message, new String[] { e.getMessage() }, false);
			} finally {
				if (this.rac != null) {
					this.rac.reset();
				}
			}
		}

		private List<VersionSpecification> getVersionSpecificationsOfInputs(
				Job job) {
			// Order of collection: task inputs, other inputs, parameter inputs, and finally the
			// job file itself at its own version. Null lists are skipped.
			List<VersionSpecification> versionSpecs = new ArrayList<VersionSpecification>(0);
			List<TypedVersionSpecification> taskInputSpecs = job.getTaskInputSpecs();
			List<TypedVersionSpecification> otherInputSpecs = job.getOtherInputSpecs();
			List<TypedVersionSpecification> jobParmInputSpecs = getJobParameterInputs(values);
			if (taskInputSpecs != null) {
				versionSpecs.addAll(taskInputSpecs);
			}
			if (otherInputSpecs != null) {
				versionSpecs.addAll(otherInputSpecs);
			}
			if (jobParmInputSpecs != null) {
				versionSpecs.addAll(jobParmInputSpecs);
			}
			// The job resource is synced too, so the workspace holds the exact job version being
			// run.
			versionSpecs.add(new VersionSpecification(URIUtility.getPath(jobResource.getUri(),true), 
					URIUtility.getVersion(jobResource.getUri())));
			String jobParentPath = UriUtils.decode(URIUtility.getParentPath(job.getResource().getUri(), false));
			return getAbsolutePathsForVersionSpecifications(jobParentPath, versionSpecs);
		}

		private List<VersionSpecification> getAbsolutePathsForVersionSpecifications(
				String jobParentPath,
				List<VersionSpecification> versionSpecifications) {
			// setPath rewrites each spec in place against the job's parent folder. A null list is
			// returned as null.
			if (versionSpecifications != null) {
				for (VersionSpecification vs: versionSpecifications) {
					vs.setPath(PathUtils.getAbsolutePath(jobParentPath, vs.getPath()));
				}
			}
			return versionSpecifications;
		}

		/**
		 * Outputs, log, listing and manifest are fetched at their latest version rather than a
		 * pinned one. Log, listing and manifest never include subfolders.
		 */
		private void syncOutputPaths(Job job) throws IOException,
				RepositoryItemNotFoundException,
				WorkspaceItemNotFoundException, WorkspaceItemExistsException {
			String jobParentPath = UriUtils.decode(URIUtility.getParentPath(job.getResource().getUri(), false));
			String logPath = PathUtils.getAbsolutePath(jobParentPath,
					job.getLogPath());
			String lstPath = PathUtils.getAbsolutePath(jobParentPath,
					job.getLstPath());
			String manifestPath = PathUtils.getAbsolutePath(jobParentPath,
			job.getManifestPath());
			List<VersionSpecification> outputPaths = job.getOutputPaths();
			if (outputPaths != null) {
					for (VersionSpecification outputPath : outputPaths) {
						synchronizationService.getLatestVersion(this.workspace,
								PathUtils.getAbsolutePath(jobParentPath,
										outputPath.getPath()), outputPath
										.isIncludeSubFolders(), false);
					}
			}
			synchronizationService.getLatestVersion(this.workspace, logPath,
					false, false);
			synchronizationService.getLatestVersion(this.workspace, lstPath,
					false, false);
			synchronizationService.getLatestVersion(this.workspace,
					manifestPath,false, false);
		}

		private List<TypedVersionSpecification> getJobParameterInputs(
				List<ParameterValue> vs) {
			List<TypedVersionSpecification> parmInputSpecs = new ArrayList<TypedVersionSpecification>(0);
			if (vs != null) {
				for (ParameterValue pv : vs) {
					// A parameter whose value is null, empty or whitespace once converted to text
					// adds no spec. Parameter types other than FILE and FOLDER are ignored as
					// well.
					if ((pv == null) || (pv.getValue() == null) || pv.getValue().toString().trim().isEmpty()){
						//if value is null, empty or whitespace then we can ignore any of the file or folder specs for this
						//job parameter 
						continue;
					}
					if (pv.getType().equals(JobParameter.ParameterType.FILE)) {
						if (((TypedVersionSpecification) pv.getValue()) != null && 
								((TypedVersionSpecification) pv.getValue()).getPath() != null && 
								((TypedVersionSpecification) pv.getValue()).getPath().trim().length() != 0) {
							parmInputSpecs.add((TypedVersionSpecification) pv.getValue());
						}
					} else if (pv.getType().equals(JobParameter.ParameterType.FOLDER)) {
						TypedVersionSpecification folderSpec = (TypedVersionSpecification) pv
								.getValue();
						if (folderSpec != null && 
							folderSpec.getPath() != null &&
							folderSpec.getPath().trim().length() != 0) {
							// Folder parameters always sync only the folder's own level. This sets
							// includeSubFolders to false on the parameter's value object itself,
							// not on a copy.
							folderSpec.setIncludeSubFolders(false);
							parmInputSpecs.add(folderSpec);
						}
					}
				}
			}
			return parmInputSpecs;
		}

		/**
		 * Exceptions raised here are logged and never leave this method. The system context is
		 * entered only when runAsSystem is true and is always reset in finally.
		 */
		private void handleSyncFailure(String message, Object[] args, boolean runAsSystem) {
			RunAsContext systemRac = null;
			try {
				if(runAsSystem) {
					systemRac = runAsManager.buildRunAsSystemContext();
					systemRac.run();
				}
				// There may be no session. In that case only the submission record is updated.
				if (this.session != null) {
					try {
						sessionService.endSession(this.session);
						// The session is released only after endSession returns normally. An
						// IOException or WorkspaceNotFoundException from endSession skips the
						// release.
						try {
							sessionService.releaseEndedSession(this.session);
						} catch (SessionException s) {
							String infoMessage = messageSource.getMessage("JobExecutionService.jobSubmission.status.warning.jobSuccessful.releaseSessionFailed");
							jobSubmission.setInfo(infoMessage);
							jobSubmission.setMessageCode("warning.jobSuccessful.releaseSessionFailed");
							log.error("Failed to release ended session"
									+ this.session.getClientId()
									+ "of job run for "
									+ jobSubmission.getJobPath() + " run as user ="
									+ this.session.getOsUserId());
						}
					} catch (WorkspaceNotFoundException wnf) {
						log.error("Job execution failed due to sync failures, failed to delete transient workspace");
					} catch(IOException e) {
						log.error("Failed to end session while handling sync failure of published job submission due to IOException. Reason="
							+ e.getMessage() + "JobSubmissionId="+jobSubmission.getIdentifier() + ",  session pid=" + this.session.getSasPid() );
					}
				}
				// args fill the placeholders of the message, such as the missing path or the
				// exception text.
				if (args != null) {
					jobSubmission.setInfo(messageSource
						.getMessage("JobExecutionService.jobSubmission.status." + message, args));
				} else {
					jobSubmission.setInfo(messageSource
							.getMessage("JobExecutionService.jobSubmission.status." + message));
				}
				jobSubmission.setMessageCode(message);
				// The failed state, completion time and a zero task count are saved first. The
				// completion event then carries the submission returned by the update.
				jobSubmission.setState(JobSubmission.JobExecutionState.COMPLETED_FAILED);
				jobSubmission.setCompleted(new Date());
				jobSubmission.setNumTasksCompleted(0);
				jobSubmission = jobExecutionService.updateJobSubmission(jobSubmission);
				eventSender.send(new JobExecuteEvent.JobExecuteCompleteEvent(
						jobSubmission, this.session));
			} catch(ObjectNotFoundException ex) {
				log.error("JobSubmission for the run not found for job="+ this.jobResource.getUri() +  "with JobSubmissionId = " + this.jobSubmission.getIdentifier());
			} catch (Exception e) {
				log.error("Error handling sync failure when syncing inputs for published job " 
						+ (this.jobSubmission!=null?jobSubmission.getJobResourceUri():"null. "), e);
			} finally {
				if(systemRac != null) {
					systemRac.reset();
				}
			}
		}
		
		/**
		 * The returned submission is discarded, so the jobSubmission field keeps the object that
		 * was passed in. A missing submission is logged, not thrown.
		 */
		private void updateJobSubmissionInfo(String messageCode) {
			try {
				jobSubmission.setInfo(messageSource
						.getMessage("JobExecutionService.jobSubmission.status." + messageCode));
				jobSubmission.setMessageCode(messageCode);
				jobExecutionService.updateJobSubmission(jobSubmission);
			} catch(JobSubmissionNotFoundException ex) {
				log.error("JobSubmission for the run not found for job="+ this.jobResource.getUri() +  "with JobSubmissionId = " + this.jobSubmission.getIdentifier());
			}
		}

	}
	
	/**
	 * REQUIRES_NEW runs the update in its own transaction, committed apart from any transaction of
	 * the caller.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public JobSubmission updateJobSubmissionAsync(JobSubmission jobSubmission)
			throws JobSubmissionNotFoundException {
		return this.updateJobSubmission(jobSubmission);
	}

	public JobSubmission submitWorkspaceJobAndUpdateJobInputsAndOutputs(
			Resource jobResource, List<ParameterValue> values, boolean useRelativePaths)
			throws JobExecutionException {
		Assert.notNull(jobResource, "Job resource is required.");
		try {
			// useRelativePaths only selects the run context: INTERACTIVE_RUN_AND_POPULATE_RELATIVE
			// when true, INTERACTIVE_RUN_AND_POPULATE otherwise.
			JobSubmission jobSubmission = jobExecutionService.submitJobWithParametersByResource(jobResource, values, useRelativePaths?JobSubmission.JobRunContext.INTERACTIVE_RUN_AND_POPULATE_RELATIVE:JobSubmission.JobRunContext.INTERACTIVE_RUN_AND_POPULATE);
			return jobSubmission;
		} catch (Exception e) {
			// Only the cause's message is kept. The original exception is not attached.
			throw new JobExecutionException(
					"There was an error trying to run the job to generate inputs and outputs.  Cause=" + e.getMessage());
		}
	}

	/**
	 * Tells if file and folder lists for inputs and outputs are the same or different
	 * @return true if inputs/outputs are different, return false if equivalent
	 */
	private boolean areGeneratedInputsOutputsDifferent(
			List<TypedVersionSpecification> origInputSpecs,
			List<VersionSpecification> origOutputSpecs, 
			List<TypedVersionSpecification> generatedInputSpecs,
			List<VersionSpecification> generatedOutputSpecs) {
		
		//if generated versions differ at any level in the dir tree then they are
		//considered different; each original entry is looked up in the generated list
		boolean isDifferent = false;
		// A null list and an empty list are treated alike. A difference is reported only when
		// exactly one side has entries, when the sizes differ, or when an original entry has no
		// match.
		if (origInputSpecs != null && !origInputSpecs.isEmpty()) {
			if (generatedInputSpecs == null || generatedInputSpecs.isEmpty()) {
				return true;
			} else {
				if (generatedInputSpecs.size() != origInputSpecs.size()) {
					return true;
				} else {
					// Matching ignores order and checks only that each original entry appears
					// somewhere in the generated list. Because only the sizes are compared,
					// duplicates can hide a difference: originals [a, a] against generated [a, b]
					// count as equivalent.
					boolean found = false;
					for (TypedVersionSpecification origInput : origInputSpecs) {
						found = false;
						for (TypedVersionSpecification newInput : generatedInputSpecs) {
							if (origInput.getPath().equals(newInput.getPath()) && origInput.getType().equals(newInput.getType()) 
							&& origInput.getIncludeSubFolders() == newInput.getIncludeSubFolders() && origInput.getVersion().equals(newInput.getVersion())) {
								found = true;
							}
						}
						if (!found) {
							return true;
						}
					}
				}
			}
		} else if (generatedInputSpecs != null && !generatedInputSpecs.isEmpty()) {
			return true;
		}
		
		//check the outputs
		if (origOutputSpecs != null && !origOutputSpecs.isEmpty()) {
			if (generatedOutputSpecs == null || generatedOutputSpecs.isEmpty()) {
				return true;
			} else {
				if (generatedOutputSpecs.size() != origOutputSpecs.size()) {
					return true;
				} else {
					boolean found = false;
					for (VersionSpecification origOutput : origOutputSpecs) {
						found = false;
						for (VersionSpecification newOutput : generatedOutputSpecs) {
							// Outputs are matched on path, subfolder flag and version. Unlike
							// inputs, the type is not compared.
							if (origOutput.getPath().equals(newOutput.getPath()) && 
							origOutput.getIncludeSubFolders() == newOutput.getIncludeSubFolders() && origOutput.getVersion().equals(newOutput.getVersion())) {
								found = true;
							}
						}
						if (!found) {
							return true;
						}
					}
				}
			}
		} else if (generatedOutputSpecs != null && !generatedOutputSpecs.isEmpty()) {
			return true;
		}
		// Reached only when both the inputs and the outputs matched. isDifferent is never changed,
		// so this returns false.
		return isDifferent;
	}

	/**
	 * Collects the default-value paths of FILE parameters as stored, without making them absolute.
	 * Folder parameters and defaults of any other type are skipped.
	 */
	private List<String> getFileParmPathSpecsFromJob(Job job) {
		List<JobParameter> parms = job.getParameters();
		List<String> ret = new ArrayList<String>();
		TypedVersionSpecification tvs = null;
		if (parms != null) {
			for (JobParameter parm : parms) {
				
				if (parm.getType().equals(JobParameter.ParameterType.FILE) &&
					parm.getDefaultValue()!=null && parm.getDefaultValue() instanceof TypedVersionSpecification) {
					tvs = (TypedVersionSpecification)parm.getDefaultValue();
					if ( tvs != null && tvs.getPath() != null) { 
						ret.add(tvs.getPath());
					}
				}
			}
		}
		return ret;
	}

}
