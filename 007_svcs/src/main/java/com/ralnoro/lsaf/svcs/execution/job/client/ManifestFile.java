/*
 * Wraps one resource in a job manifest with its sync outcome, synced version, size and validity. A
 * file counts as synced and VALID unless told otherwise. The two constructors differ only in
 * whether validity is supplied up front.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;

import java.io.Serializable;

public class ManifestFile implements Serializable
{

	private static final long serialVersionUID = 1L;

	public enum FileValidity
	{
		VALID, OUTOFDATE, DOESNOTEXIST, UNKNOWN, INVALID
	};

	private Resource resource;
	/**
	 * Boxed, so it can hold null as a third state besides true and false; it starts true.
	 */
	private Boolean wasSynced = true;
	private String syncMessage;
	private String syncVersion;
	/**
	 * Boxed Long, null until a size is set.
	 */
	private Long size;

	/**
	 * Defaults to VALID when the single-argument constructor is used.
	 */
	private FileValidity fileValidity = FileValidity.VALID;

	public ManifestFile(Resource resource)
	{
		setResource(resource);
	}

	/**
	 * A null fileValidity passed here replaces the VALID default with null.
	 */
	public ManifestFile(Resource resource, FileValidity fileValidity)
	{
		setResource(resource);
		setFileValidity(fileValidity);
	}

	public void setResource(Resource resource)
	{
		this.resource = resource;
	}

	public Resource getResource()
	{
		return resource;
	}

	public Boolean getWasSynced()
	{
		return wasSynced;
	}

	public void setWasSynced(Boolean wasSynced)
	{
		this.wasSynced = wasSynced;
	}

	public String getSyncMessage()
	{
		return syncMessage;
	}

	public void setSyncMessage(String syncMessage)
	{
		this.syncMessage = syncMessage;
	}

	public FileValidity getFileValidity()
	{
		return fileValidity;
	}

	public void setFileValidity(FileValidity fileStatus)
	{
		this.fileValidity = fileStatus;
	}

	public String getSyncVersion()
	{
		return syncVersion;
	}

	public void setSyncVersion(String syncVersion)
	{
		this.syncVersion = syncVersion;
	}

	public Long getSize()
	{
		return size;
	}

	public void setSize(Long size)
	{
		this.size = size;
	}

	@Override
	public String toString()
	{
		return "ManifestFile [resource=" + resource + ", wasSynced=" + wasSynced + ", syncMessage=" + syncMessage + ", syncVersion=" + syncVersion + ", size=" + size + ", fileValidity=" + fileValidity + "]";
	}

}
