/*
 * Static facade that validates macro inputs, calls the job submission service obtained from
 * ServiceManagerFactory, and writes the outcome into a Result. Each method follows the same order:
 * debug log, validate, call the service, copy data into the result, then init it with the success
 * code. Any exception, including a validation failure, goes with the same result to
 * ExceptionHandler. Submitting methods return the new submission id, or an empty string when an
 * exception was caught.
 */
package com.ralnoro.lsaf.macro.execution.jobsubmission;

import com.ralnoro.lsaf.execution.job.JobSubmission;
import com.ralnoro.lsaf.execution.job.JobSubmissionStatus;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.result.SasPropertiesResult;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.execution.ValidatedSubmittableJob;
import com.ralnoro.lsaf.macro.execution.job.JobUtils;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class JobSubmissionService {

	private static Log LOG = LogFactory.getLog( JobSubmissionService.class );
	private static JobSubmissionService FOR_COVERAGE = new JobSubmissionService();


	/**
	 * Private constructor; every entry point is static.
	 */
	private JobSubmissionService() {}
	
	/**
	 * Fetched from the factory on each call; nothing is cached in this class.
	 */
	private static com.ralnoro.lsaf.execution.job.JobSubmissionService doGetService() {
		return ServiceManagerFactory.getApiJobSubmissionService();
	}
	
	public static void getJobSubmissionBySessionId( String sessionId, SasPropertiesResult result ) {
		// The guard skips building the message string when debug logging is off.
		if( LOG.isDebugEnabled() )
			LOG.debug("Getting Job Submission by session Id: " + sessionId);
		try {
			ValidationUtils.validateRequiredParameter( sessionId, "SAS Session id" );
			
			JobSubmission js = doGetService().getJobSubmissionBySession(sessionId);
			
			// These property names are the keys callers read back; enum values are stored by name
			// and dates pass through SasUtils.toSasString.
			result.addProperty( "submissionId", js.getId() );
			result.addProperty( "jobId", js.getJobId() );
			result.addProperty( "jobPath", js.getJobPath() );
			result.addProperty( "jobVersion", js.getJobVersion() );
			result.addProperty( "sessionId", js.getSessionId() );
			result.addProperty( "submissionType", js.getSubmissionType().name() );						
			result.addProperty( "submissionSummaryStatus", js.getJobSubmissionStatus().getSummaryStatus().name() );									
			result.addProperty( "submissionDetailStatus", js.getJobSubmissionStatus().getDetailStatus().name() );
			result.addProperty( "submissionStatusMessage", js.getJobSubmissionStatus().getStatusMessage() );
			result.addProperty( "submittedBy", js.getSubmittedBy() );
			result.addProperty( "submitted", SasUtils.toSasString( js.getSubmitted() ) );
			result.addProperty( "completed", SasUtils.toSasString( js.getCompleted() ) );
			result.addProperty( "jobOwner", js.getJobOwner() );
			result.addProperty( "runAsUser", js.getRunAsUser() );
			// Reached only after every property was added, so success is set only on a fully
			// filled result.
			result.init( Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE );
			
		} catch( Exception e ) {
			ExceptionHandler.handleException( e, result );
		}
	}		

	public static String submitWorkspaceJob(SasSubmittableJob job, String runAsTest, Result result) {

		if( LOG.isDebugEnabled() )
			LOG.debug("Submitting workspace job (as test=" + runAsTest + "): " + job.getPath());
		try {
			ValidatedSubmittableJob vj = JobUtils.getValidatedSubmittableJob( job );
			// The parsed flag chooses between a test submission and a regular workspace submission
			// of the same validated path and parameters.
			boolean testingJob = ValidationUtils.validateBinaryFlagDefaultFalse( runAsTest, "Run as test" );
			JobSubmission js = null;
			if (testingJob)
				js = doGetService().submitTestJob(vj.getPath(), vj.getParameterValues());
			else
				js = doGetService().submitWorkspaceJob(vj.getPath(), vj.getParameterValues());
			
			result.init( Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE );

			// A null submission from the service yields an empty id while the result still reports
			// success.
			return (js == null ? "" : js.getId());
			
		} catch( Exception e ) {
			ExceptionHandler.handleException( e, result );
		}

		return "";
	}

	public static String runAndPopulate(SasSubmittableJob job, String useRelativePaths, Result result) {
		
		if( LOG.isDebugEnabled() )
			LOG.debug("Submitting workspace job and populate the inputs and outputs " + job.getPath());
		try {
			ValidatedSubmittableJob vj = JobUtils.getValidatedSubmittableJob( job );
			// Parsed the same way as the test flag above and forwarded as the relative-path option
			// of the populate call.
			boolean urp = ValidationUtils.validateBinaryFlagDefaultFalse(useRelativePaths, "Use relative path");
			JobSubmission js = doGetService().submitAndPopulateWorkspaceJob(vj.getPath(), vj.getParameterValues(), urp);
			result.init( Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE );

			return js.getId();
			
		} catch( Exception e ) {
			ExceptionHandler.handleException( e, result );
		}
		
		return "";		
	}

	public static String submitRepositoryJob(SasSubmittableJob job, Result result) {

		if( LOG.isDebugEnabled() )
			LOG.debug("Submitting repository job " + job.getPath() + ", version " + job.getVersion());
		try {
			ValidatedSubmittableJob vj = JobUtils.getValidatedSubmittableJob( job );
			// Unlike the workspace calls, this one also passes the validated version.
			JobSubmission js = doGetService().submitRepositoryJob(vj.getPath(), vj.getVersion(), vj.getParameterValues());
			result.init( Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE );

			return js.getId();
			
		} catch( Exception e ) {
			ExceptionHandler.handleException( e, result );
		}
		
		return "";	
	}

	public static void getJobSubmissionStatus(String submissionId, SasJobSubmissionStatusResult result) {

		if( LOG.isDebugEnabled() )
			LOG.debug("Getting job submission status for job submission id " + submissionId);
		try {
			ValidationUtils.validateRequiredParameter(submissionId, "Job submission id");
			JobSubmissionStatus jobStatus = doGetService().getJobSubmissionStatus(submissionId);
			// A missing status or detail status becomes a failure ResultException, routed through
			// the catch like any other error. This also keeps
			// SasJobSubmissionStatusResult.getStatus from reading a null detail status.
			if (jobStatus == null || jobStatus.getDetailStatus() == null)
				throw new ResultException( Result.FAILURE_CODE, "Unable to determine job submission status for submission id: " + submissionId);
			result.setStatus(jobStatus);
			result.init( Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE );
			
		} catch( Exception e ) {
			ExceptionHandler.handleException( e, result );
		}
		
	}

	public static void getJobSubmissionHistory(String path, SasJobSubmissionsResult result) {

		if( LOG.isDebugEnabled() )
			LOG.debug("Getting job submission history for job " + path);
		try {
			// The path is checked before the lookup, and the returned list is handed to the result
			// as is.
			ValidationUtils.assertRequiredPath(path);
			List<JobSubmission> history = doGetService().getJobSubmissionsByJobPath(path);
			result.setSubmissions(history);
			result.init( Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE );
			
		} catch( Exception e ) {
			ExceptionHandler.handleException( e, result );
		}
		
	}

}
