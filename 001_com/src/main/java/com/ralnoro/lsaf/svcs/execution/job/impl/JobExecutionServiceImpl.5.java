package com.ralnoro.lsaf.svcs.execution.job.impl;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.BatchCheckinException;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinSpecifier;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatusEntry;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatusMessage;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.Manifest;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestFile;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestInput;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestOutput;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestTask;
import com.ralnoro.lsaf.svcs.execution.job.server.JobExecutionServerService;
import com.ralnoro.lsaf.svcs.execution.results.client.ResultsManagementService;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.ExecutionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.InvalidSasSessionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Transactional;

public class JobExecutionServiceImpl implements JobExecutionService, JobExecutionServerService, EventListener {
	
	static final Log log = LogFactory.getLog(JobExecutionServiceImpl.CLASS_NAME);
	
	private SubmissionService submissionService;
	private ResultsManagementService resultsManagementService;
	private WorkspaceService workspaceService;
	private SynchronizationService synchronizationService;
	private ResourceService resourceService;
	
	private Map<String, List<SynchronizationEntry>> inputSyncedForPublishedJob = null;
	
	// Maps job submission identifiers to the Job objects being executed
	private final Map<String, Job> executedJobs = new ConcurrentHashMap<String, Job>(0);

	/**
	 * Checks in the given paths from the workspace to the depot, leaving out the manifest. If that
	 * succeeds, the manifest is updated with the checked-in versions and then checked in as well. If a
	 * check in fails, the workspace manifest is updated with the outputs that failed to sync and the
	 * check in exception is thrown.
	 *
	 * @param workspace
	 * @param checkinSpecifier The checkinSpecifier for all check in operations of this call.
	 * @param pathsForCheckin the paths to check in
	 * @param job
	 * @param mnfUri the resource URI of the .mnf file in the workspace
	 * @param jobSubmissionId
	 * @param processInputs
	 * @param markForAddIfMissing
	 * @return the URI of the checked-in manifest, or null if it was not checked in
	 * @throws Exception - if checking in the items fails
	 */
	
	@Override
	@Transactional(rollbackFor = BatchCheckinException.class)
	public String publish(Workspace workspace, CheckinSpecifier checkinSpecifier, 
			List<String> pathsForCheckin, Job job, String mnfUri, String jobSubmissionId, boolean processInputs, boolean markForAddIfMissing) throws Exception {
		log.info("Updating manifest and checking in outputs for job " + (job != null ? URIUtility.getPath(job.getResource().getUri()): "null") + ", time=" + (new Date()));
		
		List<Resource> checkedInFiles = null;
		List<ManifestOutput> depotOutputs = null;
		BatchCheckinException batchCheckinException = null;
		String checkedInManifestUri = null;
		
		String manifestPath = URIUtility.getPath(mnfUri, true);
		
		Manifest workspaceManifest = resultsManagementService.getManifestByResourceUri(mnfUri);
		
		// don't want to check in manifest here
		for (String path : pathsForCheckin) {
			if (FilenameUtils.getExtension(path).equals("mnf")) {
				// Removing while iterating is only safe because the loop breaks straight after;
				// without the break the next step of the iterator would throw
				// ConcurrentModificationException. Only the first path with the exact,
				// case-sensitive extension "mnf" is removed.
				pathsForCheckin.remove(path);
				break;
			}
		}
		
		checkinSpecifier.setMarkForAddIfMissing(markForAddIfMissing);
		try {
			// A BatchCheckinException is held rather than thrown so the manifest can first be
			// marked with the sync errors; it is rethrown at the end. Any other exception
			// propagates at once and leaves the manifest untouched.
			checkedInFiles = synchronizationService.checkinAllItems(workspace, checkinSpecifier, pathsForCheckin);
		} catch (BatchCheckinException bce) {
			batchCheckinException = bce;
		} catch (Exception e) {
			log.error("Error trying to check in all items. ", e);
			throw e;
		}
		
		// if all items were checked in, update the manifest with the checked-in versions and check it in
		if (batchCheckinException == null) {
			try {
				// this is where we find the input versions
				Manifest depotManifest = updateManifestWithProperVersions(workspaceManifest, jobSubmissionId, workspace, checkedInFiles, true, processInputs);
				// The published manifest is written into the workspace file before that file is
				// checked in, so the depot copy carries the checked-in versions.
				resultsManagementService.saveManifest(depotManifest, (WorkspaceFile) workspaceService.getByPath(workspace, manifestPath));
				List<Resource> checkedInManifest = synchronizationService.checkinAllItems(workspace, checkinSpecifier, Arrays.asList(manifestPath));
				
				// This is null when the check-in returned an empty list.
				checkedInManifestUri = !checkedInManifest.isEmpty() ? checkedInManifest.get(0).getUri() : null;
			} catch (ObjectNotFoundException e) {
				// A missing manifest and any exception other than BatchCheckinException are only
				// logged. publish then returns null without throwing.
				log.error("Error trying to get manifest file, " + manifestPath, e);
			} catch (BatchCheckinException bce) {
				// A failed check-in of the manifest itself also goes through the error branch
				// below, so the outputs get marked even though they were checked in.
				batchCheckinException = bce;
			} catch (Exception e) {
				log.error("Error updating manifest and checking in outputs, " + manifestPath, e);
			}
		}
		
		// If BatchCheckinException occurred, update Manifest with errors
		if (batchCheckinException != null) {
			// no checked-in files and no depot inputs: the outputs are only marked with their sync errors
			// and the manifest keeps the workspace resources
			Manifest updatedManifest = updateManifestWithProperVersions(workspaceManifest, jobSubmissionId, workspace, null, false, processInputs);
			// The outputs come from the workspace manifest because updatedManifest was built with
			// no checked-in files, which leaves its output list empty.
			depotOutputs = workspaceManifest.getOutputs();
			ActionStatus publishCheckinErrorStatus = batchCheckinException.getActionStatus();
			List<ActionStatusEntry> statusEntries = publishCheckinErrorStatus.getEntries();

			for (ManifestOutput output : depotOutputs) {
				// Each output counts as synced unless a status entry has the same path. The first
				// matching entry supplies the message, looked up by its message code.
				output.setWasSynced(true);
				for (ActionStatusEntry errorEntry : statusEntries) {
					if (URIUtility.getPath(output.getResource().getUri(), true).equals(errorEntry.getPath())) {
						output.setWasSynced(false);
						String syncMessage = ((ActionStatusMessage) publishCheckinErrorStatus.getMessages().get(errorEntry.getMessageCode())).getMessage();
						output.setSyncMessage(syncMessage);
						break;
					}
				}
				if (output.getWasSynced()) {
					// Only outputs that failed keep a sync message.
					output.setSyncMessage(null);
				}
			}
			updatedManifest.setOutputs(depotOutputs);
			// The error manifest is only saved to the workspace and never checked in. Throwing the
			// held exception afterwards is what triggers the rollbackFor rule on this method.
			resultsManagementService.saveManifest(updatedManifest, (WorkspaceFile) workspaceService.getByPath(workspace, manifestPath));
			
			log.info("Done updating manifest with check in errors for job + " + (job != null ? URIUtility.getPath(job.getResource().getUri()): "null") + ", time=" + (new Date()));
			throw batchCheckinException;
		}
		
		log.info("Done updating manifest and checking in outputs" + "for job " + (job != null ?URIUtility.getPath(job.getResource().getUri()): "null") + ", time=" + (new Date()));
		return checkedInManifestUri;
	}
	
	/**
	 * Builds a published copy of the given Manifest. Its outputs are replaced by the checked-in
	 * resources that match the workspace outputs. When processInputs is true, the inputs, tasks and
	 * file parameters are updated with the versions found in the synchronization entries. The job
	 * version is always taken from the job's synchronization entry.
	 *
	 * @param  workspaceManifest  the Manifest of the job in the workspace
	 * @param  jobSubmissionId    the jobSubmissionId associated with the Manifest to be checked in
	 * @param  workspace          the workspace being checked in to the depot
	 * @param  checkedInFiles     a List of Resources that were checked in to the depot, or null
	 * @param  useDepotInputs     when true, the input and task files in the Manifest are updated with
	 *                            versions and paths relevant to the depot tree, otherwise they point
	 *                            to the workspace tree
	 * @param  processInputs      whether the inputs, tasks and parameters are to be updated
	 * @return the updated Manifest
	 */
	private Manifest updateManifestWithProperVersions(Manifest workspaceManifest, String jobSubmissionId,
			Workspace workspace, List<Resource> checkedInFiles, boolean useDepotInputs, boolean processInputs) {

			Manifest updatedManifest = new Manifest(workspaceManifest);
			updatedManifest.setManifestType(Manifest.ManifestType.PUBLISHED);

			List<ManifestOutput> workspaceOutputs = workspaceManifest.getOutputs();
			// Only workspace outputs that match a checked-in resource are kept. With null
			// checkedInFiles the published manifest has no outputs.
			List<ManifestOutput> depotOutputs = new ArrayList<ManifestOutput>(0);

			// this is where we find the output versions -
			if (checkedInFiles != null)
			{
				for (ManifestOutput workspaceOutput : workspaceOutputs) {
					String path = URIUtility.getPath(workspaceOutput.getResource().getUri(), false);
					for (Resource checkedInResource : checkedInFiles) {
						String checkedInPath = URIUtility.getPath(checkedInResource.getUri(), false);
						if (path.equals(checkedInPath))
						{
							// The extension test ignores case, so "run.LOG" counts as the log. The
							// log and listing also become the manifest's log and lst, and only
							// other outputs keep their referencing SAS file.
							if (FilenameUtils.getExtension(URIUtility.getPath(checkedInResource.getUri(), true)).equalsIgnoreCase("log")) 
							{
								updatedManifest.setLog(new ManifestFile(checkedInResource));
								depotOutputs.add(new ManifestOutput(checkedInResource));
							}
							else if (FilenameUtils.getExtension(URIUtility.getPath(checkedInResource.getUri(), true)).equalsIgnoreCase("lst"))
							{
								updatedManifest.setLst(new ManifestFile(checkedInResource));
								depotOutputs.add(new ManifestOutput(checkedInResource));
							}
							else if (FilenameUtils.getExtension(URIUtility.getPath(checkedInResource.getUri(), true)).equalsIgnoreCase("mnf"))
							{
								depotOutputs.add(new ManifestOutput(checkedInResource));
							}
							else 
							{
								depotOutputs.add(new ManifestOutput(checkedInResource, workspaceOutput.getReferencingSASFile()));
							}
							// The first checked-in resource with the same path wins.
							break;
						}
					}
				}
			}
			updatedManifest.setOutputs(depotOutputs);

			if (processInputs){
				// The list is new, but its elements are the same objects the getter returned, so
				// the setters below change those objects.
				List<ManifestInput> depotInputs = new ArrayList<ManifestInput>(workspaceManifest.getInputs()); 
				
				
				List<String> workspaceInputPaths = new ArrayList<String>(0);
				for (ManifestInput workspaceInput : workspaceManifest.getInputs()) {
					workspaceInputPaths.add(URIUtility.getPath(workspaceInput.getResource().getUri(), true));
				}
				
				List<String> workspaceTaskPaths = new ArrayList<String>(0);
				for (ManifestTask workspaceTask : workspaceManifest.getTasks()) {
					workspaceTaskPaths.add(URIUtility.getPath(workspaceTask.getResource().getUri(), true));
				}
				
				List<SynchronizationEntry> transientWorkspaceSyncEntries = null;
				// Cached entries for this submission take precedence and skip the lookups, even
				// when the cached list is empty.
				if (inputSyncedForPublishedJob != null){
					transientWorkspaceSyncEntries = inputSyncedForPublishedJob.get(jobSubmissionId);
				}
				if (transientWorkspaceSyncEntries == null) {
					if (!workspaceInputPaths.isEmpty()) {
						transientWorkspaceSyncEntries = synchronizationService.getSynchronizationEntriesIncludeSubfolders(workspace, workspaceInputPaths);
					}
					if (!workspaceTaskPaths.isEmpty()){
						List<SynchronizationEntry> taskEntries = synchronizationService.getSynchronizationEntriesIncludeSubfolders(workspace, workspaceTaskPaths);
					
						if (taskEntries != null){
							if ( transientWorkspaceSyncEntries == null ) {
								transientWorkspaceSyncEntries = new ArrayList<SynchronizationEntry>(0);
							}
							transientWorkspaceSyncEntries.addAll(taskEntries);
						}
					}
				}
				// This makes the loops below safe when there were no input or task paths.
				if (transientWorkspaceSyncEntries == null) {
					transientWorkspaceSyncEntries = new ArrayList<SynchronizationEntry>(0);
				}
				//don't go through and reconstruct the list if the workspace input list is empty
				
				if(!workspaceInputPaths.isEmpty()){
					// Need to get input information
					for (ManifestInput depotInput : depotInputs) {
						boolean existsInWorkspaceAndDepot = false;
						// The version stays "" when the sync entry has no file info.
						String version = "";
						for (SynchronizationEntry se : transientWorkspaceSyncEntries) {
							// Inputs and tasks are matched to sync entries ignoring case.
							if (URIUtility.getPath(depotInput.getResource().getUri(), true).equalsIgnoreCase(se.getPath()))
							{
								existsInWorkspaceAndDepot = true;
								if (useDepotInputs) {
									if (se.getSynchronizationFileInfo() != null){
										version = se.getSynchronizationFileInfo().getVersion();
									}
									depotInput.setSyncVersion(version);
									Resource r = null;
									try {
										// If the depot resource cannot be loaded, a bare Resource
										// with the same depot URI still pins the input to that
										// version.
										r = resourceService.getResource(URIUtility.depotURI(se.getPath(), se.getRepositoryFileInfo().getIdentifier(), version, true));
									} catch (ResourceNotFoundException e) {
										r = new Resource(URIUtility.depotURI(se.getPath(), se.getRepositoryFileInfo().getIdentifier(), version, true));
									}
									depotInput.setResource(r);
								}
								else {
									// In workspace mode only the resource changes; the sync
									// version is left as it was.
									depotInput.setResource(new Resource(URIUtility.workspaceURI(URIUtility.getPath(depotInput.getResource().getUri(), true), workspace.getIdentifier(), true)));
								}
								break;
							}
						}
						if (!existsInWorkspaceAndDepot) {
							// no sync entry found for the input: point it at the workspace file without a version
							SynchronizationEntry se = synchronizationService.getSynchronizationEntry(workspace, URIUtility.getPath(depotInput.getResource().getUri(), true));
							Resource r = null;
							try {
								r = resourceService.getResource(URIUtility.workspaceURI(se.getPath(), workspace.getIdentifier(), true));
							} catch (ResourceNotFoundException e) {
								r = new Resource(URIUtility.workspaceURI(se.getPath(), workspace.getIdentifier(), true));
							}
							depotInput.setResource(r);
							depotInput.setSyncVersion("");
							
						}
					}
				}
				updatedManifest.setInputs(depotInputs);
				
				//This part will reconstruct the tasklist
				List<ManifestTask> depotTasks = new ArrayList<ManifestTask>(workspaceManifest.getTasks());
				
				for (ManifestTask depotTask : depotTasks) {				
					for (SynchronizationEntry se : transientWorkspaceSyncEntries) {
						String version = "";
						if (se.getSynchronizationFileInfo() != null){
							version = se.getSynchronizationFileInfo().getVersion();
						}
					
						if (URIUtility.getPath(depotTask.getResource().getUri(), true).equalsIgnoreCase(se.getPath())){
							if (useDepotInputs) {
								Resource r = null;
								try {
									r = resourceService.getResource(URIUtility.depotURI(se.getPath(), se.getRepositoryFileInfo().getIdentifier(), version, true));
								} catch (ResourceNotFoundException e) {
									r = new Resource(URIUtility.depotURI(se.getPath(), se.getRepositoryFileInfo().getIdentifier(), version, true));
								}
								depotTask.setResource(r);
								
							} else {
								depotTask.setResource(new Resource(URIUtility.workspaceURI(URIUtility.getPath(depotTask.getResource().getUri(), true), workspace.getIdentifier(), true)));
							}
							
							if (se.getSynchronizationFileInfo() != null){
								version = se.getSynchronizationFileInfo().getVersion();
							}
							// Tasks get the sync version in both modes, unlike inputs, which get
							// it only in depot mode.
							depotTask.setSyncVersion(version);
							break;
						}
					}
				}
				
				updatedManifest.setTasks(depotTasks);
				
				List<JobParameter> parms = workspaceManifest.getParameters();
				List<JobParameter> depotManifestParms = null;
				
				if (parms != null){		
					depotManifestParms = new ArrayList<JobParameter>(parms);	
					
					for (JobParameter parm : depotManifestParms) {		
						// file parameters get the synced version of their file
						if (parm.getDefaultValue() != null && parm.getDefaultValue().getClass().isAssignableFrom(TypedVersionSpecification.class) ) {		
							
							TypedVersionSpecification typeSpec =  (TypedVersionSpecification) parm.getDefaultValue();		
							
							if (typeSpec != null && typeSpec.getPath() != null && typeSpec.getPath().length() > 0 &&		
									typeSpec.getType() == TypedVersionSpecification.Type.FILE ){		
								
								for (SynchronizationEntry jobSyncEntry : transientWorkspaceSyncEntries) {		
									
									// Parameter paths are compared case-sensitively. The matching
									// entry is expected to have file info.
									if (typeSpec.getPath().equals(jobSyncEntry.getPath())){		
										typeSpec.setVersion( jobSyncEntry.getSynchronizationFileInfo().getVersion());		
										parm.setDefaultValue((Object) typeSpec);		
										break;		
									}		
								}
							}		
						}
					}		
				}
				// When the workspace manifest has no parameters, the published one gets null too.
				updatedManifest.setParameters(depotManifestParms);
			
			}
		
		// the job version comes from the job's sync entry in the workspace
		SynchronizationEntry jobSyncEntry = synchronizationService.getSynchronizationEntry(workspace, workspaceManifest.getJobPath());
		if (jobSyncEntry.getSynchronizationFileInfo() != null) {
			updatedManifest.setJobVersion(jobSyncEntry.getSynchronizationFileInfo().getVersion());
		}
			
		return updatedManifest;
	}
	
	/**
	 * Executes the next task of the job having the given job submission to execute
	 *
	 * @param session       the Session in which the SAS program can be submitted
	 * @param workspace     the workspace
	 * @param jobSubmission the job submission corresponding to the job the code for the next task of
	 *                      which is to be executed
	 * @return true if there was no task left to execute; false otherwise
	 * @throws WorkspaceItemNotFoundException 
	 */
	private boolean executeNextTask(Session session, Workspace workspace, JobSubmission jobSubmission) throws WorkspaceItemNotFoundException {
		boolean isLastTask = false;
		String jobPath = jobSubmission.getJobPath();
		// Jobs are found by submission identifier. An unknown submission gives a null job, no
		// task, and so counts as the last task.
		Job job = executedJobs.get(jobSubmission.getIdentifier());
		WorkspaceFile task = getNextTaskForExecution(workspace, job, jobSubmission);
		if (task != null) {
			try {
				log.debug("Submitting next task=" + task.getName());
				boolean matchSpecialChars = true;
				
				submissionService.submitWorkspaceFile(session,
						null, task, jobSubmission.getIdentifier(), getJobSubmissionName(job, task, jobSubmission), matchSpecialChars);
				
			} catch (InvalidSasSessionException e) {
				String infoMessage = "error.invalidSession";
				// A failed submit marks the submission COMPLETED_FAILED but still returns false,
				// as though a task was started.
				updateJobSubmission(jobSubmission, JobSubmission.JobExecutionState.COMPLETED_FAILED,
						"error.invalidSession", null);
				log.error("Sending submit failed for task =" + task + " of job=" + URIUtility.getPath(jobSubmission.getJobResourceUri()));
			} catch (ExecutionException e) {
				String infoMessage = "error.taskFailed";
				log.error("Sending submit failed for task = " + task.getName() + " of job=" + jobPath);
				updateJobSubmission(jobSubmission, JobSubmission.JobExecutionState.COMPLETED_FAILED,
						"error.taskFailed", null);
			}
		} else {
			isLastTask = true;
		}
		return isLastTask;
	}

	/**
	 * Gets the next task for execution for the job, unless its submission has been canceled.
	 *
	 * @param workspace     the Workspace in which the job resides
	 * @param job           the job being executed
	 * @param jobSub        the JobSubmission corresponding to the job
	 * @return the WorkspaceFile for the next task of the job if there is, otherwise null
	 * @throws WorkspaceItemNotFoundException 
	 */
	private WorkspaceFile getNextTaskForExecution(Workspace workspace, Job job, JobSubmission jobSub) throws WorkspaceItemNotFoundException {
		WorkspaceFile retTask = null;
		String taskPath = null;
		if (job != null) {
			List<String> tasks = job.getTasks();
			int numTasksCompleted = 0;
			if (jobSub != null) {
				// A canceled submission yields no task, so the caller treats the job as finished.
				if (jobSub.getState() == JobSubmission.JobExecutionState.COMPLETED_CANCELED) {
					return retTask;
				}
				
				numTasksCompleted = jobSub.getNumTasksCompleted();
				// The count of completed tasks is the index of the next one. For example, with 2
				// of 3 done, tasks.get(2), the third task, runs next.
				if (numTasksCompleted < tasks.size()) {
					// Task paths are resolved against the folder that holds the job.
					taskPath = PathUtils.getAbsolutePath(PathUtils.getParentPath(jobSub.getJobPath()), tasks.get(numTasksCompleted));
					retTask = (WorkspaceFile) workspaceService .getByPath(workspace, taskPath);
				}
			}
		}
		return retTask;
	}

	/**
	 * Returns a meaningful name for the job submission. If the task cannot be found, the returned
	 * name concatenates the job name to "<task not found>", otherwise the name is a concatenation
	 * of the job name, the task name and, between parentheses, the number of the task / the
	 * total number of tasks.
	 *
	 * @param  job           the Job whose a job submission name is to be returned
	 * @param  task          the workspace file corresponding to the next task to be submitted in
	 *                       this session
	 * @param  jobSubmission the job submission for the given job
	 * @return a meaningful job submission name
	 */
	private String getJobSubmissionName(Job job, WorkspaceFile task, JobSubmission jobSubmission) {
		String jobName = jobSubmission.getJobName();

		if (task == null) {
			return jobName + " - " + "<task not found>";
		} else {
			// The numbering is 1-based. For example, with 0 of 3 completed the name ends in
			// "(1/3)".
			return jobName + " - " + task.getName() + " " + "(" + (jobSubmission.getNumTasksCompleted() + 1) + "/" + job.getTasks().size() + ")";
		}
	}
	
}
