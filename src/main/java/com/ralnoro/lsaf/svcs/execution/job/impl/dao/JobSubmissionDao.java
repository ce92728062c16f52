package com.ralnoro.lsaf.svcs.execution.job.impl.dao;

import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException;

import java.util.List;

/**
 * JobSubmission Dao, used to store information about JobSubmissions to a persistent store.
 */
public interface JobSubmissionDao {
	/**
	 * <b>findByIdentifier</b> is finder method that locates a JobSubmission
	 * with the specified identifier.
	 * 
	 * @param identifier the identifier of the JobSubmission to locate
	 * @return  the located JobSubmission, or null if the JobSubmission does not exist
	 * @throws JobSubmissionNotFoundException when the specified JobSubmission cannot be located
	 */
	JobSubmission findByIdentifier( String identifier ) throws JobSubmissionNotFoundException;
	
	/**
	 * <b>findByJobIdentifier</b> is a finder method that locates JobSubmissions
	 * for a specified Job identifier.
	 * 
	 * @param jobIdentifier the Job for which to locate JobSubmissions
	 * @return  a list of JobSubmissions
	 */
	List<JobSubmission> findByJobIdentifier( String jobIdentifier );
	
	/**
	 * <b>findBySessionIdentifier</b> is a finder method that locates a JobSubmission
	 * with the specified session identifier.
	 * 
	 * @param identifier the session identifier of the JobSubmission to locate
	 * @return  the located JobSubmission
	 * @throws JobSubmissionNotFoundException when no JobSubmission was found
	 */
	JobSubmission findBySessionIdentifier( String identifier ) throws JobSubmissionNotFoundException;
	

	/**
	 * <b>findByJobPath</b> is a finder method that locates JobSubmissions
	 * for a specified Job locating using its Job path
	 * 
	 * @param jobPathGuid the Job path for which to locate JobSubmissions
	 * @return  a list of JobSubmissions
	 */
	List<JobSubmission> findByJobPath( String jobPathGuid );
	
	
	/**
	 * <b>findByManifest</b> is a finder method that locates JobSubmissions
	 * for a specified Job Manifest.
	 * 
	 * @param manifestIdentifier the JobManifest for which to locate JobSubmissions
	 * @return  a list of JobSubmissions
	 */
	List<JobSubmission> findByManifest( String manifestIdentifier );
	

	/**
	 * <b>create</b> is the method used to save a JobSubmission to the persistent
	 * store.
	 * 
	 * @param jobSubmission the job submission to save
	 * @return the job submission as read back from the persistent store.
	 */
	JobSubmission create( JobSubmission jobSubmission );
	
	/**
	 * <b>update</b> is used to persist changes made to the JobSubmission object
	 * 
	 * @param jobSubmission the JobSubmission object with changes to update in the peristent store.
	 * @return the persisted jobSubmision
	 * @throws JobSubmissionNotFoundException when the specified JobSubmission does not exist
	 */
	JobSubmission update( JobSubmission jobSubmission ) throws JobSubmissionNotFoundException;
	
	/**
	 * <b>delete</b> is the method to use to remove a JobSubmission from the
	 * persistent store.
	 * 
	 * @param identifier the identifier of the JobSubmission to remove from the peristent store.
	 * @throws JobSubmissionNotFoundException when the specified JobSubmission does not exist.
	 */
	void delete( String identifier) throws JobSubmissionNotFoundException;
	
	/**
	 * <b>delete</b> is the method to use to remove a list of job submissions from the 
	 * persistent store.
	 * 
	 * @param jobSubmissions the list of Job submissions to remove
	 * @throws JobSubmissionNotFoundException when the specified JobSubmission does not exist.
	 */
	void delete( List<JobSubmission> jobSubmissions ) throws JobSubmissionNotFoundException;
}
