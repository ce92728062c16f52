package com.ralnoro.lsaf.svcs.execution.job.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The job manifest is an xml document containing the specifications 
 * of a SAS job that was run and is detailed enough to allow
 * a CI or change management tool to replicate a similar job elsewhere.
 * <br>
 * The job manifest contains the declaration of the 
 * following components:<br>
 * <li>The <em>Inputs</em> are a list of the file system or repository files and/or columns referenced from the 
 * 	primary source code.<br>
 * <li>The <em>Parameters</em> are a list of all the parameters passed to the job, including 
 * 	those with null values.<br>
 * <li>The <em>Outputs</em> are a list of the file system or repository files and/or columns for all of the files 
 * 	that were created in the workspace by the primary program.<br>
 * <li>The <em>Logs</em> is a list of the files of the log for an asynchronous job submission.<br>
 * <li>The <em>Results</em> is a list of the files containing the form of the results for an asynchronous job 
 * 	submission. This format is determined by the output specification defined by the client.
 *  <br><br> 
 * @see JobManifestProgram
 * @see JobManifestExternalReference
 * @see JobManifestParameter
 * @see JobManifestInput
 * @see JobManifestOutput
 * @see JobManifestSystemFile
 * @see JobOutputSpecification
 */
public class JobManifest implements Serializable{
	
	
	/**
	 * serial version UID.
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * The job manifest type. Initially all the possible values are:
	 * 	WORKSPACE: job has been executed in a workspace or an environment
	 *  PUBLISHED: job has been executed in a published context
	 *  TEST: job has been submitted in test mode. This means the results are returned directly to the caller.
	 *        Nothing is added in the workspace. 
	 *        No inputs in Parsed Job Manifest. 
	 *        Request ID, Request Start and End date and job not present in Parsed Job Manifest
	 * @see Job
	 */
	private JobManifestType type ;
	

	/**
	 * Link to original manifest request file. It will be null when coming from a null Job manifest
	 */
	private JobManifestFile manifest ;	
	
	/**
	 * The job sumbission for this job
	 */
	private JobManifestJobSubmission jobSubmission ;
	
	/**
	 * The job for this job
	 */
	private JobManifestJob job ; 
		
	/**
	 * The collection of input file.
	 * This is just the ObjectReference to the workspace input file.
	 * It wont be object reference in the case of an incomplete/null manifest request. 
	 */
	private List<JobManifestInput> inputs;
	
	/**
	 * The collection of input model objects (datasets,columns...)
	 */	
	private List<JobManifestExternalReference> externalInputs;
	
	/**
	 * The collection of output file published to WORKSPACE.
	 */
	private List<JobManifestOutput> outputs;
	
	/**
	 * The collection of output model objects (datasets,columns...)
	 */
	private List<JobManifestExternalReference> externalOutputs;
		
	/**
	 * The output result specification.
	 */
	private JobOutputSpecification outputSpecification;
	
	/**
	 * The job submission parameter as an array of Parameter objects, useful for readability..
	 */
	private List<JobManifestParameter> parameters;
	
	/**
	 * The job parameter as an array of Program objects.
	 */
	private List<JobManifestProgram> programs;
	
	/**
	 * The log files <code>ObjectReference</code> for an asynchronous job.
	 */
	private List<JobManifestSystemFile> logs;
	
	/**
	 * The results <code>ObjectReference</code> for an asynchronous job.
	 */
	private List<JobManifestSystemFile> results;
	
	/**
	 * The collection of historical detail metrics.
	 */
	private JobManifestMetrics metrics;
	
	/**
	 * The type of manifest. Possible value are:<br>
	 * <li><strong>WORKSPACE</strong> : job has been executed in a workspace or an environment<br>
	 * <li><strong>PUBLISHED</strong> : a pointer to the selected published job<br>
	 * <li><strong>TEST</strong> : job has been submitted as a test. This means the results are returned directly to the caller. 
	 * 		Nothing is added in the workspace. No outputs nor inputs in Parsed Job Manifest. 
	 * 		Next items are not present in Parsed Job Manifest: Request ID, Request Start and End date, Job and Job Manifest<br>
	 * <br>
	 * 
	 *
	 */
	public enum JobManifestType {
		/**
		 * Job executed in a workspace or an environment type
		 */
		WORKSPACE,
		/**
		 * Pointer to selected published job
		 */
		PUBLISHED,
		/**
		 * Job has been submited in test mode. The result are returned directly to the caller. 
		 * Nothing is added into workspace. No Outputs nor Inputs in parsed Job Manifest. 
		 * Request ID, Request Start/End date and Job are not present into Parsed Job Manifest.
		 */
		TEST
	};
	
	
	
	/**
	 * Creates a JobManifest instance
	 */
	public JobManifest(){
		// Only the eight collections start non-null. type, manifest, jobSubmission, job,
		// outputSpecification and metrics stay null until set.
		programs		= new ArrayList<JobManifestProgram>();
		parameters 		= new ArrayList<JobManifestParameter>();
		inputs 			= new ArrayList<JobManifestInput>();
		externalInputs 	= new ArrayList<JobManifestExternalReference>();
		outputs 		= new ArrayList<JobManifestOutput>();
		externalOutputs = new ArrayList<JobManifestExternalReference>();		
		logs 			= new ArrayList<JobManifestSystemFile>();
		results 		= new ArrayList<JobManifestSystemFile>();
	}
	
	
	/**
	 * Copy constructor creating a JobManifest instance based on the copied JobManifest instance
	 * @param jm the original JobManifest instance to clone
	 */
	public JobManifest(JobManifest jm){
		// this() must run first so the copy loops below add into fresh lists. A null jm throws
		// NullPointerException. For the manifest, null stays null and a JobManifestWorkspaceFile
		// is copied as that type. Any other JobManifestFile is cast to JobManifestRepositoryFile,
		// so a different subtype would throw ClassCastException here.
		this();
		//clone the JobManifestFile manifest
		if(jm.getManifest() == null)
			this.manifest = null;
		else if (jm.getManifest() instanceof JobManifestWorkspaceFile)
			this.manifest = new JobManifestWorkspaceFile((JobManifestWorkspaceFile)jm.getManifest());
		else 
			this.manifest = new JobManifestRepositoryFile((JobManifestRepositoryFile)jm.getManifest());
		
		//clone the JobManifest type
		this.type = jm.getType();
		
		//clone the JobManifestJobSubmission jobSubmission
		this.jobSubmission = (jm.getJobSubmission() == null) 
				? null 
				: new JobManifestJobSubmission(jm.getJobSubmission());
				
		//clone the JobManifestJob job
		this.job = (jm.getJob() == null) 
				? null 
				: new JobManifestJob(jm.getJob());
				
		
		//clone the list of JobManifestPrograms programs
		if(jm.getPrograms() != null){
			// A null source list leaves the copy with an empty list rather than null, so a copied
			// manifest never has null collections. Each element goes through its own copy
			// constructor, so the two manifests share no list element objects.
			for(JobManifestProgram jmp : jm.getPrograms()){
				this.programs.add(new JobManifestProgram(jmp));
			}
		}
		
		//clone the list of JobManifestParameter parameters
		if(jm.getParameters() != null){
			for(JobManifestParameter jmp : jm.getParameters()){
				this.parameters.add(new JobManifestParameter(jmp));
			}
		}
		
		//clone the list of JobManifestInput inputs
		if(jm.getInputs() != null){
			for(JobManifestInput jmp : jm.getInputs()){
				this.inputs.add(new JobManifestInput(jmp));
			}
		}
		
		//clone the list of JobManifestExternalReference externalInputs
		if(jm.getExternalInputs() != null){
			for(JobManifestExternalReference jmp : jm.getExternalInputs()){
				// External references are copied one by one, the same as inputs. Element order is
				// kept in every copied list.
				this.externalInputs.add(new JobManifestExternalReference(jmp));
			}
		}
		
		//clone the JobOutputSpecification outputSpecification
		this.outputSpecification = (jm.getOutputSpecification() == null) 
				? null 
				: new JobOutputSpecification(jm.getOutputSpecification());
				
		
		//clone the list of JobManifestOutput outputs
		if(jm.getOutputs() != null){
			for(JobManifestOutput jmp : jm.getOutputs()){
				this.outputs.add(new JobManifestOutput(jmp));
			}
		}
		
		//clone the list of JobManifestExternalReference externalOutputs
		if(jm.getExternalOutputs() != null){
			for(JobManifestExternalReference jmp : jm.getExternalOutputs()){
				this.externalOutputs.add(new JobManifestExternalReference(jmp));
			}
		}
		
		
		//clone the list of JobManifestSystemFile logs
		if(jm.getLogs() != null){
			for(JobManifestSystemFile jmp : jm.getLogs()){
				// logs and results each get their own JobManifestSystemFile copies. metrics,
				// assigned below, is the only member still shared, so changes to it show in both
				// manifests.
				this.logs.add(new JobManifestSystemFile(jmp));
			}
		}
		
		//clone the list of JobManifestSystemFile results
		if(jm.getResults() != null){
			for(JobManifestSystemFile jmp : jm.getResults()){
				this.results.add(new JobManifestSystemFile(jmp));
			}
		}
		
		//the JobManifestMetrics metrics are copied by reference
		this.metrics = jm.getMetrics();		
		
	}

	/**
	 * Gets the manifest attribute of the JobManifest instance
	 * @return the manifest attribute of the JobManifest instance
	 */
	public JobManifestFile getManifest() {
		return manifest;
	}

	/**
	 * Sets the manifest attribute of the JobManifest instance
	 * @param jobManifestFile the manifest to sets for the JobManifest instance
	 */
	public void setManifest(JobManifestFile jobManifestFile) {
		this.manifest = jobManifestFile;
	}

	
	/**
	 * Gets the manifest type of the JobManifest instance
	 * @return the manifest type of the JobManifest instance
	 */
	public JobManifestType getType() {
		return type;
	}

	/**
	 * Sets the manifest type of the JobManifest instance
	 * @param the manifest type to sets for the JobManifest instance
	 */
	public void setType(JobManifestType type) {
		this.type = type;
	}

	/**
	 * Gets the jobSubmission attribute of the JobManifest instance
	 * @return the jobSubmission attribute of the JobManifest instance
	 */
	public JobManifestJobSubmission getJobSubmission() {
		return jobSubmission;
	}

	/**
	 * Sets the jobSubmission attribute of the JobManifest instance
	 * @param the jobSubmission to sets for the JobManifest instance
	 */
	public void setJobSubmission(JobManifestJobSubmission jobSubmission) {
		this.jobSubmission = jobSubmission;
	}

	/**
	 * Gets the inputs attribute of the JobManifest list instance. 
	 * This is just the ObjectReference to the workspace input file.
	 * It wont be object reference in the case of an incomplete/null manifest request.
	 * @return the inputs attribute of the JobManifest instance
	 */
	public List<JobManifestInput> getInputs() {
		return inputs;
	}

	/**
	 * Sets the inputs attribute of the JobManifest instance.
	 * This is just the ObjectReference to the workspace input file.
	 * It wont be object reference in the case of an incomplete/null manifest request. 
	 * @param the inputs to sets for the JobManifest instance
	 */
	public void setInputs(List<JobManifestInput> inputs) {
		// The caller's list is stored itself, not copied. A null is accepted here, but addInput
		// then throws NullPointerException.
		this.inputs = inputs;
	}
	
	/**
	 * Add the input to the to the JobManifest instance.
	 * This is just the ObjectReference to the workspace input file.
	 * It wont be object reference in the case of an incomplete/null manifest request. 
	 * @param the input to be added to the JobManifest instance
	 */
	public void addInput(JobManifestInput input) {
		// Uniqueness rests on JobManifestInput.equals through List.contains, so an input equal to
		// one already present is silently dropped. The linear scan makes n additions cost on the
		// order of n² comparisons. setInputs bypasses this check, so duplicates can still enter
		// through it.
		if (!this.inputs.contains(input)){
			this.inputs.add(input);
		}
	}

	/**
	 * Gets the external input references of the JobManifest instance. 
	 * This is just the ObjectReference to the workspace input file.
	 * It wont be object reference in the case of an incomplete/null manifest request.
	 * @return the external input references of the JobManifest instance
	 */
	public List<JobManifestExternalReference> getExternalInputs() {
		return externalInputs;
	}

	/**
	 * Sets the external input references to the JobManifest instance.
	 * This is just the ObjectReference to the workspace input file.
	 * It wont be object reference in the case of an incomplete/null manifest request. 
	 * @param the array of external input references to sets for the JobManifest instance
	 */
	public void setExternalInputs(List<JobManifestExternalReference> externalInputs) {
		this.externalInputs = externalInputs;
	}

	/**
	 * Gets the outputs attribute of the JobManifest list instance.
	 * The outputs are all the files that were created in the workspace, regardless of their type or the types of programs 
	 * within the job or job manifest that created them. All the outputs will have a link to the file or the information on the file. 
	 * It will not contain the system managed log or results files. If there are any outputs they will appear in the list
	 * irrespective of whether they are actually published in the repository or not.
	 * @return the outputs attribute of the JobManifest instance
	 */
	public List<JobManifestOutput> getOutputs() {
		return outputs;
	}

	/**
	 * Sets the outputs to the JobManifest instance.
	 * The outputs are all the files that were created in the workspace, regardless of their type or the types of programs 
	 * within the job or job manifest that created them. All the outputs will have a link to the file or the information on the file. 
	 * It will not contain the system managed log or results files. If there are any outputs they will appear in the list
	 * irrespective of whether they are actually published in the repository or not.
	 * @param the outputs to sets for the JobManifest instance
	 */
	public void setOutputs(List<JobManifestOutput> outputs) {
		// Stored by reference like setInputs; a null here makes addOutput throw
		// NullPointerException.
		this.outputs = outputs;
	}
	
	/**
	 * Add the output to the to the JobManifest instance.
	 * The outputs are all the files that were created in the workspace, regardless of their type or the types of programs 
	 * within the job or job manifest that created them. All the outputs will have a link to the file or the information on the file. 
	 * It will not contain the system managed log or results files. If there are any outputs they will appear in the list
	 * irrespective of whether they are actually published in the repository or not.
	 * @param the output to be added to the JobManifest instance
	 */
	public void addOutput(JobManifestOutput output) {
		// Same rule as addInput: an output equal to one already present is skipped, and setOutputs
		// bypasses the check.
		if (!this.outputs.contains(output)){
			this.outputs.add(output);
		}
	}	

	/**
	 * Gets the output specification of the JobManifest instance.
	 * @return the output specification of the JobManifest instance
	 */
	public JobOutputSpecification getOutputSpecification() {
		return outputSpecification;
	}	

	/**
	 * Sets the output specification to the JobManifest instance.
	 * @param the output specification to sets for the JobManifest instance
	 */
	public void setOutputSpecification(JobOutputSpecification outputSpecifications) {
		// The parameter name differs from the field, but this assigns the single
		// outputSpecification member.
		this.outputSpecification = outputSpecifications;
	}

	
	/**
	 * Gets the external output references of the JobManifest instance. 
	 * @return the external output references of the JobManifest instance
	 */
	public List<JobManifestExternalReference> getExternalOutputs() {
		return externalOutputs;
	}

	/**
	 * Sets the external output references to the JobManifest instance.
	 * @param the array of external output references to sets for the JobManifest instance
	 */
	public void setExternalOutputs(List<JobManifestExternalReference> externalOutputs) {
		this.externalOutputs = externalOutputs;
	}

	/**
	 * Gets the parameters attribute of the JobManifest instance.
	 * @return the parameters attribute of the JobManifest instance
	 */
	public List<JobManifestParameter> getParameters() {
		return parameters;
	}	
	
	/**
	 * Sets the parameters attribute of the JobManifest instance.
	 * @param the parameters to sets for the JobManifest instance
	 */
	public void setParameters(List<JobManifestParameter> parameters) {
		this.parameters = parameters;
	}	

	/**
	 * Sets the programs attribute of the JobManifest instance.
	 * @param the programs to sets for the JobManifest instance
	 */	
	public void setPrograms(List<JobManifestProgram> programs) {
		this.programs = programs;
	}

	/**
	 * Gets the programs attribute of the JobManifest instance.
	 * @return the programs attribute of the JobManifest instance
	 */	
	public List<JobManifestProgram> getPrograms() {
		return programs;
	}

	/**
	 * Gets the logs attribute of the JobManifest instance.
	 * The logs is the log file (or files) for an asynchronous job 
	 * @return the logs attribute of the JobManifest instance
	 */
	public List<JobManifestSystemFile> getLogs() {
		return logs;
	}

	/**
	 * Sets the log attribute of the JobManifest instance.
	 * The logs is the log file (or files) for an asynchronous job 
	 * @param the logs to sets for the JobManifest instance
	 */
	public void setLogs(List<JobManifestSystemFile> logs) {
		this.logs = logs;
	}

	/**
	 * Gets the results attribute of the JobManifest instance.
	 * The results is the result file (or files) for an asynchronous job 
	 * @return the results attribute of the JobManifest instance
	 */
	public List<JobManifestSystemFile> getResults() {
		return results;
	}

	/**
	 * Sets the results attribute of the JobManifest instance.
	 * The results is the result file system managed result files for an asynchronous job 
	 * @param the results to sets for the JobManifest instance
	 */
	public void setResults(List<JobManifestSystemFile> results) {
		this.results = results;
	}

	/**
	 * Gets the job attribute of the JobManifest instance.
	 * @return the job attribute of the JobManifest instance
	 */
	public JobManifestJob getJob() {
		return job;
	}

	/**
	 * Sets the job attribute of the JobManifest instance.
	 * @param the job to sets for the JobManifest instance
	 */
	public void setJob(JobManifestJob job) {
		this.job = job;
	}

	/**
	 * Gets the metrics attribute of the JobManifest instance.
	 * @return the metrics attribute of the JobManifest instance
	 */
	public JobManifestMetrics getMetrics() {
		return metrics;
	}

	/**
	 * Sets the metrics attribute of the JobManifest instance.
	 * @param the metrics to sets for the JobManifest instance
	 */
	public void setMetrics(JobManifestMetrics metrics) {
		this.metrics = metrics;
	}
	
	
	/**
	 * Every collection is null-checked before iteration because the setters accept null. The
	 * brackets are always written, so the layout is the same for empty and null lists.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("\r\nJobManifest [type=").append(type);
		sb.append("\r\n    job=").append(job);
		sb.append("\r\n    submission=").append(jobSubmission);
		sb.append("\r\n    manifest=").append(manifest);
		
		sb.append("\r\n  Programs [");
						
		if(programs!=null){
			for(JobManifestProgram jp : programs){
				sb.append("\r\n    ").append(jp);
			}
		}		
		sb.append(']');
		
		sb.append("\r\n  Parameters [");		
				
		if(parameters!=null){
			for(JobManifestParameter jp : parameters){
				sb.append("\r\n    ").append(jp);
			}
		}	
		sb.append(']');
		
		sb.append("\r\n  Inputs [");		
		
		if(inputs!=null){
			for(JobManifestInput i : inputs){
				sb.append("\r\n    ").append(i);
			}
		}	
		sb.append(']');

		
		// External references are indented one level deeper than the other sections so they read
		// as belonging to the Inputs section above.
		sb.append("\r\n    External Inputs [");	
		
		if(externalInputs!=null){
			for(JobManifestExternalReference r : externalInputs){
				sb.append("\r\n      ").append(r);
			}
		}	
		sb.append(']');

		
		sb.append("\r\n  Output Specification [");
		if(outputSpecification!=null){
			// Unlike the list sections, the specification's own text follows its bracket directly,
			// with no CRLF in between.
			sb.append(outputSpecification);
		}	
		sb.append(']');

		
		sb.append("\r\n  Outputs [");		
		
		if(outputs!=null){			
			for(JobManifestOutput o : outputs){
				sb.append("\r\n    ").append(o);
			}
		}	
		sb.append(']');

		sb.append("\r\n    External Outputs [");	
		
		if(externalOutputs!=null){
			for(JobManifestExternalReference r : externalOutputs){
				sb.append("\r\n      ").append(r);
			}
		}	
		sb.append(']');

		
		sb.append("\r\n  Logs [");	
		
		if(logs!=null){							
			for(JobManifestSystemFile l : logs){
				sb.append("\r\n    ").append(l);
			}
		}	
		sb.append(']');

		
		sb.append("\r\n  Results [");	
		
		if(results!=null){							
			for(JobManifestSystemFile r : results){
				sb.append("\r\n    ").append(r);
			}
		}
		sb.append(']');
		
		return sb.toString();
	}
	
	
}
