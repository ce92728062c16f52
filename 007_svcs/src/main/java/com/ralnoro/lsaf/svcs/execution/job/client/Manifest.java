/*
 * Describes one job run's manifest. It records the job's identity and the job file itself, its
 * programs, inputs, outputs and parameters, plus log and listing files. It also carries the
 * manifest resource, metrics, external references, and the JobSubmission that produced it.
 * ManifestType separates workspace, published and test manifests. Collections start empty and the
 * copy constructor shares rather than clones its source's objects.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Manifest implements Serializable
{
	private static final long serialVersionUID = 1L;

	public enum ManifestType
	{
		WORKSPACE, PUBLISHED, TEST
	}

	private String jobName;
	private String jobPath;
	private String jobDescription;
	/**
	 * Defaults to "*" rather than null, so a manifest whose version is never set still reports a
	 * non-null version.
	 */
	private String jobVersion = "*";

	private ManifestFile job;
	private JobSubmission jobSubmission;
	/**
	 * Every list starts as an empty ArrayList, so a new manifest's getters return empty lists, not
	 * null, until a setter replaces them, possibly with null.
	 */
	private List<ManifestProgram> programs = new ArrayList<ManifestProgram>();
	private List<ManifestInput> inputs = new ArrayList<ManifestInput>();
	private List<ManifestOutput> outputs = new ArrayList<ManifestOutput>();
	private List<JobParameter> parameters = new ArrayList<JobParameter>();
	private JobOutputSpecification outputFileSpecification;
	/**
	 * Stays null until set; the no-argument constructor does not choose a type.
	 */
	private ManifestType manifestType;
	private ManifestFile log;
	private ManifestFile lst;
	private Resource manifestResource;
	private ManifestMetrics manifestMetrics;
	/**
	 * Defaults to false; the externalInputs and externalOutputs lists exist and start empty either
	 * way.
	 */
	private boolean externalReferencesSupported = false;
	private List<ManifestExternalReference> externalInputs = new ArrayList<ManifestExternalReference>();
	private List<ManifestExternalReference> externalOutputs = new ArrayList<ManifestExternalReference>();

	public Manifest()
	{
	}

	/**
	 * Copies every field through the setters, but lists, files, the submission and the resource
	 * are the same objects as the source's. For example, adding an input to the copy's getInputs()
	 * also adds it to the original's list.
	 */
	public Manifest(Manifest manifest)
	{
		this.setJobName(manifest.getJobName());
		this.setJobDescription(manifest.getJobDescription());
		this.setJobPath(manifest.getJobPath());
		this.setJobVersion(manifest.getJobVersion());
		this.setJobSubmission(manifest.getJobSubmission());
		this.setPrograms(manifest.getPrograms());
		this.setInputs(manifest.getInputs());
		this.setOutputs(manifest.getOutputs());
		this.setOutputFileSpecification(manifest.getOutputFileSpecification());
		this.setParameters(manifest.getParameters());
		this.setManifestType(manifest.getManifestType());
		this.setLog(manifest.getLog());
		this.setLst(manifest.getLst());
		this.setJob(manifest.getJob());
		this.setManifestResource(manifest.getManifestResource());
		this.setManifestMetrics(manifest.getManifestMetrics());
		this.setExternalReferencesSupported(manifest.isExternalReferencesSupported());
		this.setExternalInputs(manifest.getExternalInputs());
		this.setExternalOutputs(manifest.getExternalOutputs());
	}

	public String getJobName()
	{
		return jobName;
	}

	public void setJobName(String jobName)
	{
		this.jobName = jobName;
	}

	public String getJobPath()
	{
		return jobPath;
	}

	public void setJobPath(String jobPath)
	{
		this.jobPath = jobPath;
	}

	public void setJobVersion(String jobVersion)
	{
		this.jobVersion = jobVersion;
	}

	public String getJobVersion()
	{
		return jobVersion;
	}

	public String getJobDescription()
	{
		return jobDescription;
	}

	public void setJobDescription(String jobDescription)
	{
		this.jobDescription = jobDescription;
	}

	public JobSubmission getJobSubmission()
	{
		return jobSubmission;
	}

	public void setJobSubmission(JobSubmission jobSubmission)
	{
		this.jobSubmission = jobSubmission;
	}

	/**
	 * Returns the live list, so callers that add or remove items change this manifest directly.
	 */
	public List<ManifestInput> getInputs()
	{
		return inputs;
	}

	public void setInputs(List<ManifestInput> inputs)
	{
		this.inputs = inputs;
	}

	public List<ManifestOutput> getOutputs()
	{
		return outputs;
	}

	public void setOutputs(List<ManifestOutput> outputs)
	{
		this.outputs = outputs;
	}

	public List<JobParameter> getParameters()
	{
		return parameters;
	}

	public void setParameters(List<JobParameter> parameters)
	{
		this.parameters = parameters;
	}

	public void setOutputFileSpecification(JobOutputSpecification outputFileSpecification)
	{
		this.outputFileSpecification = outputFileSpecification;
	}

	public JobOutputSpecification getOutputFileSpecification()
	{
		return outputFileSpecification;
	}

	public void setManifestType(ManifestType manifestType)
	{
		this.manifestType = manifestType;
	}

	public ManifestType getManifestType()
	{
		return manifestType;
	}

	/**
	 * Stores the given list itself, not a copy; later changes the caller makes to that list show
	 * up here.
	 */
	public void setPrograms(List<ManifestProgram> programs)
	{
		this.programs = programs;
	}

	public List<ManifestProgram> getPrograms()
	{
		return programs;
	}

	public ManifestFile getLog()
	{
		return log;
	}

	public void setLog(ManifestFile log)
	{
		this.log = log;
	}

	public ManifestFile getLst()
	{
		return lst;
	}

	public void setLst(ManifestFile lst)
	{
		this.lst = lst;
	}

	public ManifestFile getJob()
	{
		return job;
	}

	public void setJob(ManifestFile job)
	{
		this.job = job;
	}

	public ManifestMetrics getManifestMetrics()
	{
		return manifestMetrics;
	}

	public void setManifestMetrics(ManifestMetrics manifestMetrics)
	{
		this.manifestMetrics = manifestMetrics;
	}

	public Resource getManifestResource()
	{
		return manifestResource;
	}

	public void setManifestResource(Resource manifestResource)
	{
		this.manifestResource = manifestResource;
	}

	public List<ManifestExternalReference> getExternalInputs()
	{
		return externalInputs;
	}

	public void setExternalInputs(List<ManifestExternalReference> externalInputs)
	{
		this.externalInputs = externalInputs;
	}

	public List<ManifestExternalReference> getExternalOutputs()
	{
		return externalOutputs;
	}

	public void setExternalOutputs(List<ManifestExternalReference> externalOutputs)
	{
		this.externalOutputs = externalOutputs;
	}

	public boolean isExternalReferencesSupported()
	{
		return externalReferencesSupported;
	}

	public void setExternalReferencesSupported(boolean externalReferencesSupported)
	{
		this.externalReferencesSupported = externalReferencesSupported;
	}

}
