package com.ralnoro.lsaf.svcs.execution.results.client;

import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionDescriptor;

import java.io.Serializable;

/**
 * An object that can be used to group together both a Submission and the Job results.
 *
 */
public class ResultPackage implements Serializable
{
	/**
	 * Fields start null and are filled only through the setters. Changing this id breaks
	 * deserialization of earlier serialized packages.
	 */
	private static final long serialVersionUID = 1L;

	private SubmissionDescriptor submissionDescriptor;
	
	private String scaFile;

	public SubmissionDescriptor getSubmissionDescriptor()
	{
		return submissionDescriptor;
	}

	public void setSubmissionDescriptor(SubmissionDescriptor submissionDescriptor)
	{
		this.submissionDescriptor = submissionDescriptor;
	}

	public String getScaFile()
	{
		return scaFile;
	}

	public void setScaFile(String scaFile)
	{
		this.scaFile = scaFile;
	}
}
