package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;

import java.io.Serializable;
import java.util.List;

/**
 * Class representing the Manifest file that is produced when the job is published.
 *
 */
public class Manifest implements Serializable {

	/**
	 * Changing this value makes earlier serialized manifests fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	public enum ManifestType {
		WORKSPACE, PUBLISHED, TEST;
	}
	
	private String jobName;
	private String jobPath;
	private String jobDescription;
	/**
	 * This defaults to "*" rather than null, so a manifest built without an explicit version still
	 * has a non-null value. The copy constructor overwrites it with the source value, even when
	 * that value is null.
	 */
	private String jobVersion = "*";
	private ManifestFile job;
	private JobSubmission jobSubmission;
	/**
	 * The list fields start as null, not empty, so readers of a new Manifest must handle null.
	 */
	private List<ManifestProgram> programs;
	private List<ManifestInput> inputs;
	private List<ManifestOutput> outputs;
	private OutputFileSpec outputFileSpec;
	private List<JobParameter> parameters;
	private ManifestType manifestType;
	private ManifestFile log;
	private ManifestFile lst;
	private Resource manifestResource;
	private ManifestMetrics manifestMetrics;
	private List<ManifestTask> tasks;
	private String releaseVersion;
	
	/**
	 * This leaves all fields at their defaults: jobVersion is "*" and the rest are null.
	 */
	public Manifest() {
	}

	/**
	 * This is a shallow copy: lists, the JobSubmission, the ManifestFile entries and the Resource
	 * are shared with the source. A null argument throws NullPointerException.
	 */
	public Manifest(Manifest manifest) {
		setJobName(manifest.getJobName());
		setJobDescription(manifest.getJobDescription());
		setJobPath(manifest.getJobPath());
		setJobVersion(manifest.getJobVersion());
		setJobSubmission(manifest.getJobSubmission());
		setPrograms(manifest.getPrograms());
		setInputs(manifest.getInputs());
		setOutputs(manifest.getOutputs());
		setOutputFileSpec(manifest.getOutputFileSpec());
		setParameters(manifest.getParameters());
		setManifestType(manifest.getManifestType());
		setLog(manifest.getLog());
		setLst(manifest.getLst());
		setJob(manifest.getJob());
		setManifestResource(manifest.getManifestResource());
		setManifestMetrics(manifest.getManifestMetrics());
		setTasks(manifest.getTasks());
		setReleaseVersion(manifest.getReleaseVersion());
	}
	/**
	 * Returns the job name.
	 * @return the job name
	 */
	public String getJobName() {
		return jobName;
	}

	/**
	 * Sets the job name.
	 * @param jobName the job name
	 */
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	/**
	 * Returns the path of the job.
	 * @return the path of the job
	 */
	public String getJobPath() {
		return jobPath;
	}

	/**
	 * Sets the path of the job.
	 * @param jobPath the path of the job
	 */
	public void setJobPath(String jobPath) {
		this.jobPath = jobPath;
	}

	public void setJobVersion(String jobVersion) {
        this.jobVersion = jobVersion;
    }

    public String getJobVersion() {
        return jobVersion;
    }

	/**
	 * Returns the job description.
	 * @return the job description
	 */
	public String getJobDescription() {
		return jobDescription;
	}

	/**
	 * Sets the job description.
	 * @param jobDescription The job description
	 */
	public void setJobDescription(String jobDescription) {
		this.jobDescription = jobDescription;
	}

	/**
	 * Gets the job execution details
	 * @return job execution details
	 */
	public JobSubmission getJobSubmission() {
		return jobSubmission;
	}

	/**
	 * Sets the job execution details
	 * @param jobSubmission job execution details
	 */
	public void setJobSubmission(JobSubmission jobSubmission) {
		this.jobSubmission = jobSubmission;
	}

	/**
	 * Returns the list of manifest input file specifications.
	 * @return the list of manifest input file specifications
	 */
	public List<ManifestInput> getInputs() {
		return inputs;
	}

	/**
	 * Sets the list of manifest input file specifications.
	 * @param inputs the list of manifest input file specifications
	 */
	public void setInputs(List<ManifestInput> inputs) {
		this.inputs = inputs;
	}

	/**
	 * Returns the list of manifest output file specifications.
	 * @return the list of manifest output file specifications
	 */
	public List<ManifestOutput> getOutputs() {
		return outputs;
	}

	/**
	 * Sets the list of manifest output file specifications.
	 * @param outputs the list of manifest output file specifications
	 */
	public void setOutputs(List<ManifestOutput> outputs) {
		this.outputs = outputs;
	}

	/**
	 * Returns the list of job parameters.
	 * @return the list of job parameters
	 */
	public List<JobParameter> getParameters() {
		return parameters;
	}

	/**
	 * Sets the list of job parameters.
	 * @param parameters the list of job parameters
	 */
	public void setParameters(List<JobParameter> parameters) {
		this.parameters = parameters;
	}
	

	/**
	 * Sets the output file specification.
	 * @param outputFileSpec the output file specification. 
	 */
	public void setOutputFileSpec(OutputFileSpec outputFileSpec) {
		this.outputFileSpec = outputFileSpec;
	}

	/**
	 * Returns the output file specification.
	 * @return the output file specification. 
	 */
	public OutputFileSpec getOutputFileSpec() {
		return outputFileSpec;
	}
	/**
	 * Sets the manifest type.
	 * @param manifestType the manifest type
	 */
	public void setManifestType(ManifestType manifestType){
		this.manifestType = manifestType;
	}
	/**
	 * Returns the manifest type.
	 * @return the manifest type.
	 */
	public ManifestType getManifestType() {
		return manifestType;
	}
    public void setPrograms(List<ManifestProgram> programs) {
        this.programs = programs;
    }
    public List<ManifestProgram> getPrograms() {
        return programs;
    }
    public ManifestFile getLog() {
        return log;
    }
    public void setLog(ManifestFile log) {
        this.log = log;
    }
    public ManifestFile getLst() {
        return lst;
    }
    public void setLst(ManifestFile lst) {
        this.lst = lst;
    }
    public ManifestFile getJob() {
        return job;
    }
    public void setJob(ManifestFile job) {
        this.job = job;
    }
    public ManifestMetrics getManifestMetrics() {
        return manifestMetrics;
    }
    public void setManifestMetrics(ManifestMetrics manifestMetrics) {
        this.manifestMetrics = manifestMetrics;
    }
	public Resource getManifestResource() {
		return manifestResource;
	}
	public void setManifestResource(Resource manifestResource) {
		this.manifestResource = manifestResource;
	}
	/**
	 * The tasks are the programs of the job as the older results service records them.
	 */
	public List<ManifestTask> getTasks() {
		return tasks;
	}
	public void setTasks(List<ManifestTask> tasks) {
		this.tasks = tasks;
	}
	public String getReleaseVersion() {
		return releaseVersion;
	}
	public void setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}
}
