package com.ralnoro.lsaf.svcs.execution.results.client;

import java.io.IOException;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionDescriptor;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.Manifest;
import com.ralnoro.lsaf.svcs.execution.results.client.exception.ResultsNotFoundException;

import java.util.List;

/**
 * getOutputs and getInputs may return fewer files than the synchronization manifest lists. Each
 * method declares ResultsNotFoundException as its only checked exception. A caller must handle it
 * for every lookup, including both manifest variants.
 */
public interface ResultsManagementService 
{
	/**
	 * Returns a list of InteractiveResult Files that are defined as being outputs. 
	 * This list might not contain all the files in the synchronization manifest 
	 * because the manifest may contain files that are no longer in the workspace.
	 * 
	 * @param resultId
	 * @return the output files
	 * @throws ResultsNotFoundException
	 */
	public List<InteractiveResultFile> getOutputs(final String resultId)  throws ResultsNotFoundException;
	
	/**
	 * Returns a list of InteractiveResult Files that are defined as being inputs. 
	 * This list might not contain all the files in the synchronization manifest 
	 * because the manifest may contain files that are no longer in the workspace.
	 * 
	 * @param resultId
	 * @return the input files
	 * @throws ResultsNotFoundException
	 */
	public List<InteractiveResultFile> getInputs(final String resultId)		 throws ResultsNotFoundException;

	/**
	 * Returns a Manifest object for a given sco file on the data container file system.
	 *
	 * @param scoUri
	 * 				Sco URL path, with prefix file:// (i.e. file:///x/y/z)
	 * @return
	 * 				The Manifest
	 * @throws ResultsNotFoundException
	 */
	public Manifest getManifestByUri(final String scoUri) throws ResultsNotFoundException;

	/**
	 * Returns the Manifest object from the specified job submission.
	 * Note: if the results have an sco association and the sco is too large there could be a problem
	 * when trying to retrieve the manifest file from the SCO
	 *
	 * @param submissionId ID of the job submission within the SAS session
	 * @return the Manifest
	 * @throws ResultsNotFoundException
	 */
	public Manifest getManifestByJobSubmission(final String submissionId) throws ResultsNotFoundException;

	/**
	 * Keeps the results of a submission so that its inputs and outputs can be looked up.
	 */
	public void setResultPackage(ResultPackage resultPackage);

	/**
	 * Reads the manifest stored in the given resource.
	 */
	public Manifest getManifestByResourceUri(String resourceUri) throws ObjectNotFoundException, ManifestFormatException;

	/**
	 * Reads the manifest written for the given job submission.
	 */
	public Manifest getManifestForJobSubmission(JobSubmission jobSubmission) throws ObjectNotFoundException, ManifestFormatException;

	/**
	 * Builds the manifest of a job run and writes it to the given workspace folder.
	 */
	public Manifest createManifest(WorkspaceContainer workspaceContainer, String name, JobSubmission jobSubmission, Job job,
			List<ParameterValue> submittedParameterValues, List<SynchronizationEntry> syncEntries)
			throws WorkspaceItemNotFoundException, IOException;

	/**
	 * Writes the manifest to the given workspace file.
	 */
	public Manifest saveManifest(Manifest manifest, WorkspaceFile manifestFile);

	/**
	 * Returns the input files of the given submission.
	 */
	public List<InteractiveResultFile> getInputs(SubmissionDescriptor submissionDescriptor) throws WorkspaceItemNotFoundException, IOException;

	/**
	 * Returns the output files of the given submission.
	 */
	public List<InteractiveResultFile> getOutputs(SubmissionDescriptor submissionDescriptor) throws WorkspaceItemNotFoundException, IOException;
}
