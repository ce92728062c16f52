/*
 * Gathers what a sync operation learns about a SAS job into one object. It holds the job's name,
 * path, description and version, the job file, its tasks, inputs, outputs and parameters, the
 * output check-in spec, the log and listing files, and the related JobSubmission. Only the
 * constructor sets the fields, and every getter returns the stored reference. The lists and set
 * are not copied, so changes a caller makes to them are visible through this manifest.
 */
package com.ralnoro.hls.job;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * Represents the information about a SAS Job that is obtained during a sync
 * operation
 */
public class Manifest implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public enum ManifestType {
    	WORKSPACE,
    	PUBLISHED,
    	TEST
    };
    
	/**
	 * The class has no setters, so these fields keep their constructor values for the object's
	 * whole life.
	 */
	private String jobName;
	private String jobPath;
	private String jobDescription;	
	private String jobVersion;
	
	private ManifestFile job;
	
	private JobSubmission jobSubmission;
	private List<ManifestTask> tasks;
	private List<ManifestInput> inputs;
	private List<ManifestOutput> outputs;	
	private OutputFileSpec outputFileSpec;
	private Set<JobParameter> parameters;
	private ManifestType manifestType;
	private ManifestFile log;
	private ManifestFile lst;
	/**
	 * This null initializer is always replaced by the constructor, so the field holds whatever
	 * value the caller passes.
	 */
	private String releaseVersion = null;

	/**
	 * Nothing is checked here: a null list or set passed in is returned as null by its getter, not
	 * as an empty collection.
	 */
	public Manifest(String jobName, String jobPath, String jobDescription, String jobVersion, 
				ManifestFile job, JobSubmission jobSubmission, 
				List<ManifestTask> tasks, List<ManifestInput> inputs, List<ManifestOutput> outputs, 
				OutputFileSpec outputFileSpec,
				Set<JobParameter> parameters,
				ManifestType manifestType,
				ManifestFile log, ManifestFile lst,
				String releaseVersion) {
		this.jobName = jobName;
		this.jobPath = jobPath;
		this.jobDescription = jobDescription;
		this.jobVersion = jobVersion;
		
		this.job = job;
		
		this.jobSubmission = jobSubmission;
		this.tasks = tasks; 
		this.inputs = inputs; 
		this.outputs = outputs;
		this.outputFileSpec = outputFileSpec;
		this.parameters = parameters;
		this.manifestType = manifestType;
		this.log = log;
		this.lst = lst;
		this.releaseVersion = releaseVersion;
	}
	
	public String getJobName() {
		return jobName;
	}

	public String getJobPath() {
		return jobPath;
	}
	
	public String getJobVersion() {
		return jobVersion;
	}

	public String getJobDescription() {
		return jobDescription;
	}

	public JobSubmission getJobSubmission() {
		return jobSubmission;
	}

	public List<ManifestInput> getInputs() {
		return inputs;
	}

	public List<ManifestOutput> getOutputs() {
		return outputs;
	}
	
	public Set<JobParameter> getParameters() {
		return parameters;
	}
	
	public OutputFileSpec getOutputFileSpec() {
		return outputFileSpec;
	}
	
	public ManifestType getManifestType() {
	    return manifestType;
	}

	public List<ManifestTask> getTasks() {
		return tasks;
	}

	public ManifestFile getLog() {
		return log;
	}

	public ManifestFile getLst() {
		return lst;
	}

	public String getReleaseVersion() {
        return releaseVersion;
    }

    public ManifestFile getJob() {
        return job;
    }	
}
