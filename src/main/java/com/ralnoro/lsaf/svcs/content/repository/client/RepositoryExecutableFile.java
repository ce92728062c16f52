/*
 * Adds run settings to RepositoryFile: a runAsOwner flag, the last run date and a health status.
 * All are stored as given, without checks. lastRunDate and healthStatus stay null and runAsOwner
 * stays false until they are set.
 */
package com.ralnoro.lsaf.svcs.content.repository.client;

import java.util.Date;

/**
 * 
 * Represents an executable file and all of the information related to the file.
 * 
 */
public class RepositoryExecutableFile extends RepositoryFile
{
	private static final long serialVersionUID = 1L;
	
	private boolean runAsOwner;
	private Date lastRunDate;
	private RunHealthStatus healthStatus;
	
	public boolean isRunAsOwner()
	{
		return runAsOwner;
	}
	
	public void setRunAsOwner(boolean runAsOwner)
	{
		this.runAsOwner = runAsOwner;
	}
	
	public Date getLastRunDate()
	{
		return lastRunDate;
	}
	
	public void setLastRunDate(Date lastRunDate)
	{
		this.lastRunDate = lastRunDate;
	}
	
	public RunHealthStatus getHealthStatus()
	{
		return healthStatus;
	}
	
	public void setHealthStatus(RunHealthStatus healthStatus)
	{
		this.healthStatus = healthStatus;
	}
	
	@Override
	public String toString()
	{
		// Unlike the parent's toString, includes the run fields but leaves out the type id.
		return "RepositoryExecutableFile [getPath()=" + getPath() + ", getId()=" + getId() + "runAsOwner=" + runAsOwner + ", lastRunDate=" + lastRunDate + ", healthStatus=" + healthStatus + "]";
	}
	
}
