package com.ralnoro.lsaf.svcs.scheduler.impl.dao;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.scheduler.client.HistoricScheduledOccurrence;

import java.util.Date;
import java.util.List;

/**
 * Provides methods to track the run history of the scheduled occurrences.
 * 
 * 
 */
public interface HistoricScheduledOccurrenceDao {

	/**
	 * Returns a list of historicScheduledOccurrence from the resource
	 * sas_hist_sched_occs table.
	 * 
	 * @param scheduleName
	 *            specify the value of the name attribute of the
	 *            <code>HistoricScheduledOccurrence</code> to search
	 * @param jobName
	 *            specify a value of the jobName attribute of the
	 *            <code>HistoricScheduledOccurrence</code> to search
	 * @param from
	 *            the date for which the method will return every scheduled
	 *            occurrences run after
	 * @param to
	 *            the date for which the method will return every scheduled
	 *            occurrences run before
	 * @param userName
	 *            specify the owner of the <code>HistoricScheduledOccurrence
	 *  		</code> to
	 *            search
	 * @return a list of historicScheduledOccurrence
	 */
	public List<HistoricScheduledOccurrence> findByScheduledOccurrenceQuery(String scheduleName, String jobName,
			Date from, Date to, String userName);

	/**
	 * Creates in persist mode the historicScheduledOccurrence from the resource
	 * sas_hist_sched_occs table.
	 * 
	 * @param historicScheduledOccurrence
	 *            register run history object
	 * @return the historicScheduledOccurrence added
	 * @throws ObjectExistsException
	 *             if the occurrence already exists
	 */
	public HistoricScheduledOccurrence create(HistoricScheduledOccurrence historicScheduledOccurrence)
			throws ObjectExistsException;

	/** @return the occurrence, or null when none has the identifier */
	public HistoricScheduledOccurrence findByIdentifier(String id);

	public void delete(String id);
}
