package com.ralnoro.lsaf.svcs.execution.results.server;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.results.client.InteractiveResultFile;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Server-side lookups of the result files tied to a job submission, searched within the given user
 * workspace. Both methods return lists grouped under string keys and may throw
 * WorkspaceItemNotFoundException or IOException.
 */
public interface ServerResultsManagementService {

    /**Returns the results that were outputted by a job, as well as the results that were inputted into the job.
     * Search for results into user's workspace.
     *
     * @param submission the job to get the results for.
     * @param workspace the user's workspace.
     * @return A map which has input and output files names as keys. Keys are "OUTPUT" and "INPUT".
     * @throws WorkspaceItemNotFoundException
     * @throws IOException
     */
    public abstract Map<String, List<InteractiveResultFile>> getOutputsForJobBySubmission(JobSubmission submission, Workspace workspace) throws WorkspaceItemNotFoundException, IOException;

    /**Returns the results that were inputted into a job.
     * Search for results into user's workspace.
     *
     * @param submission the job to get the results for.
     * @param workspace the user's workspace.
     * @return A Map which has input and output files names as keys. Keys are "INPUT" and "OUTPUT".
     * @throws WorkspaceItemNotFoundException 
     * @throws IOException 
     */
	public abstract Map<String, List<InteractiveResultFile>> getInputsForJobBySubmission(JobSubmission submission, Workspace workspace) throws WorkspaceItemNotFoundException, IOException;

}
