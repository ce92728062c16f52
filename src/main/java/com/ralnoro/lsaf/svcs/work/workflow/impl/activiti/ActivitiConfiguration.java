package com.ralnoro.lsaf.svcs.work.workflow.impl.activiti;

import javax.sql.DataSource;

import org.activiti.engine.ProcessEngineConfiguration;
import org.activiti.spring.SpringProcessEngineConfiguration;

/**
 * Subclass of Activiti's SpringProcessEngineConfiguration class that sets the dataSource field directly.
 */
public class ActivitiConfiguration extends SpringProcessEngineConfiguration
{
	/**
	 * Sets the data source for this configuration.
	 * 
	 * @param dataSource
	 *            the data source.
	 * @return this configuration.
	 */
	public ProcessEngineConfiguration setDataSource(DataSource dataSource)
	{
		// Assigns the inherited dataSource field directly and returns this configuration, so the
		// call can be chained with the other configuration setters.
		this.dataSource = dataSource;
		return this;
	}
}
