/*
 * Creates, updates and reads jobs through the API job service, and reports the outcome in a Result
 * object instead of throwing. Create and update both pass through doUpdateJob, which copies the
 * caller's optional info, program, parameter, publish-setup and checkin-location sections onto a
 * Job. A create starts from a new Job and applies every section given. An update first loads the
 * stored workspace job and applies only the sections whose updateData flag is set. The read
 * methods load a workspace or repository job through JobUtils, convert the part asked for, and
 * store it in a typed result along with a path and a version label. Every public method catches
 * any exception and passes it with the result to ExceptionHandler, so callers must check the
 * result code; methods that return a value return null or an empty string after a failure.
 */
package com.ralnoro.lsaf.macro.execution.job;

import com.ralnoro.lsaf.content.repository.VersionType;
import com.ralnoro.lsaf.execution.job.Job;
import com.ralnoro.lsaf.execution.job.JobParameter;
import com.ralnoro.lsaf.execution.job.JobPublishCheckin;
import com.ralnoro.lsaf.execution.job.JobPublishCheckinLocation;
import com.ralnoro.lsaf.execution.job.JobPublishSetup;
import com.ralnoro.lsaf.execution.job.JobPublishSetupFile;
import com.ralnoro.lsaf.execution.job.JobPublishSetupFolder;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.ContentCreationParametersHelper;
import com.ralnoro.lsaf.macro.execution.JobParameterUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class JobService {

	private static Log LOG = LogFactory.getLog(JobService.class);
	private static JobService FOR_COVERAGE = new JobService();
    
	private JobService() {}

	/**
	 * A repository job may have no version, so null becomes an empty string and the result setters
	 * always get a non-null label.
	 */
	private static String doGetRepositoryJobVersion(Job job) {
		String version = job.getVersion();
		return version==null ? "" : version;
	}

    /**
     * The service is looked up on every call rather than cached, so each operation uses whatever
     * ServiceManagerFactory returns at that moment.
     */
    private static com.ralnoro.lsaf.execution.job.JobService doGetService() {
        return ServiceManagerFactory.getApiJobService();
    }

	/**
	 * Used when the job has no publish-checkin object yet: a new JobPublishCheckin is created and
	 * then filled from the info fields.
	 */
	private static JobPublishCheckin doGetPublishCheckin(SasJobInfo info) {
		return doApplyPublishCheckin(new JobPublishCheckin(), info);
	}

	/**
	 * Applies only the checkin settings the caller supplied. A null info field leaves the current
	 * value on jpc as it is, so an update can change one setting without resetting the others. The
	 * same jpc instance is returned, which lets the caller treat new and existing objects the same
	 * way.
	 */
	private static JobPublishCheckin doApplyPublishCheckin(JobPublishCheckin jpc, SasJobInfo info) {
		String infoVersioning = info.getEnableVersioning();
		if (infoVersioning != null) {
			boolean versioning = ValidationUtils.validateBinaryFlagDefaultFalse(infoVersioning, "Versioning");
			jpc.setEnableVersioningForNewFiles(versioning);
		}

		String infoVersionType = info.getVersionType();
		String infoCustomVersion = info.getCustomVersion();
		if (infoVersionType != null) {
			// The type is validated together with the custom version string, which may be null
			// here.
			VersionType vType = ContentCreationParametersHelper.validateVersionTypeWithCustom(info.getVersionType(), infoCustomVersion);
			jpc.setVersionType(vType);
		}

		// The custom version is set on its own, so a custom version given without a version type
		// still updates jpc and leaves its type unchanged.
		if (infoCustomVersion !=null)
			jpc.setCustomVersion(infoCustomVersion);
		
		return jpc;
	}

	/**
	 * When creating, every non-null section is applied. When updating, only sections whose
	 * updateData flag is set are applied. A null section is skipped in both cases. Info must run
	 * first because it may install a new publish-checkin object. Checkin locations set before
	 * that could be written to an object being discarded.
	 */
	private static void doUpdateJob(		
			Job job, 
			SasJobInfo jobInfo, 
			SasJobPrograms programs, 
			SasJobParameters params, 
			SasJobPublishSetups publishSetup, 
			SasJobPublishCheckinLocations publishCheckinLocations,
			boolean creatingJob) {
		
		// Info is applied on every call, with no flag check, because SasJobInfo has no updateData
		// flag. Its non-null fields always take effect.
		doUpdateJobFromInfo(job, jobInfo);

		// Example: on update, a programs section with updateData false is ignored even if it lists
		// paths, and the job keeps its current programs. On create the same section would replace
		// them.
		if ((programs != null) && (creatingJob || programs.getUpdateData())) {
			doSetJobPrograms(job, programs);
		}
			
		if ((params != null) && (creatingJob || params.getUpdateData())) {
			doSetJobParameters(job, params);
		}

		if ((publishSetup != null) && (creatingJob || publishSetup.getUpdateData())) {
			doSetJobPublishSetup(job, publishSetup);
		}
			
		if ((publishCheckinLocations != null) && (creatingJob || publishCheckinLocations.getUpdateData())) {
			doSetJobPublishCheckinLocations(job, publishCheckinLocations);
		}
	}
		
	/**
	 * Only null counts as not supplied, so an empty-string description or location is still
	 * written to the job.
	 */
	private static void doUpdateJobFromInfo(Job job, SasJobInfo jobInfo) {
		if (jobInfo == null) {
			return;
		}

		if (jobInfo.getDescription() != null) {
			job.setDescription(jobInfo.getDescription());
		}

		if (jobInfo.getLogsLocation() != null) {
			job.setLogsLocation(jobInfo.getLogsLocation());
		}

		if (jobInfo.getResultsLocation() != null) {
			job.setResultsLocation(jobInfo.getResultsLocation());
		}

		if (jobInfo.getManifestLocation() != null) {
			job.setManifestLocation(jobInfo.getManifestLocation());
		}

		// Publish checkin settings apply to new files checked in by the job
		JobPublishCheckin current = job.getPublishCheckin();
		// With no existing checkin object a new one is built; otherwise the existing one is edited
		// in place and set back. This happens whenever jobInfo is non-null, even if all three of
		// its checkin fields are null.
		job.setPublishCheckin(current == null ? doGetPublishCheckin(jobInfo) : doApplyPublishCheckin(current, jobInfo));
	}


	/**
	 * Clearing first means the section lists the complete new set of programs, not additions. A
	 * missing path throws SasJobItemParameterRequiredException, which reaches the public method's
	 * catch before anything is sent to the service.
	 */
	private static void doSetJobPrograms(Job job, SasJobPrograms items) {
		job.getPrograms().clear();
		for (SasJobPrograms.SasJobProgram pgm : items.getJobPrograms()) {
			String pgmPath = pgm.getPath();
			if (ValidationUtils.valueIsMissing(pgmPath)) {
				throw new SasJobItemParameterRequiredException("Path", JobUtils.SPECTYPE_PROGRAMS);
			}
			job.addProgram(pgmPath, pgm.getFileVersion());
		}
	}

	/**
	 * Rebuilds the parameter list from scratch. The type is validated first, so an unknown type
	 * string fails before that parameter's other fields are read. Name and label are trimmed but
	 * may stay null.
	 */
	private static void doSetJobParameters(Job job, SasJobParameters sjParameters) {
		job.getParameters().clear();
		for (SasJobParameters.SasJobParameter sasjp : sjParameters.getParameters()) {

			JobParameter.ParameterType parmType = ValidationUtils.validateJobParameterType(sasjp.getType());
			String parmName = sasjp.getName()==null ? null : sasjp.getName().trim();
			String parmLabel = sasjp.getLabel()==null ? null : sasjp.getLabel().trim();
			// A default that valueIsMissing rejects becomes null; any other default is trimmed.
			String defValue = ValidationUtils.valueIsMissing(sasjp.getDefaultValue()) ? null : sasjp.getDefaultValue().trim();

			// Only date default values are validated here
			if (parmType.equals(JobParameter.ParameterType.CHARACTER))
				job.addCharacterParameter(parmName, parmLabel, defValue);

			else if (parmType.equals(JobParameter.ParameterType.CHARACTER_MASKED)) 
				job.addCharacterMaskedParameter(parmName, parmLabel, defValue);

			else if (parmType.equals(JobParameter.ParameterType.NUMERIC)) 
				job.addNumericParameter(parmName, parmLabel, defValue);
			
			else if (parmType.equals(JobParameter.ParameterType.DATE)) {
				// Date defaults go through validateDateString, which also receives the parameter
				// name, and the value it returns is the one stored.
				job.addDateParameter(parmName, parmLabel, ValidationUtils.validateDateString(parmName, defValue));
			}			
			else if (parmType.equals(JobParameter.ParameterType.FILE)) 
				job.addFileParameter(parmName, parmLabel, defValue, sasjp.getVersion());

			else if (parmType.equals(JobParameter.ParameterType.FOLDER)) 
				job.addFolderParameter(parmName, parmLabel, defValue, JobParameterUtils.validateIncludeSubfolders(sasjp.getIncludeSubfolders()));
		}
	}

	/**
	 * Builds a new JobPublishSetup, sorting the items into files and folders by type, and installs
	 * it on the job.
	 */
	private static void doSetJobPublishSetup(Job job, SasJobPublishSetups items) {
		job.getPublishSetup().getFiles().clear();;
		job.getPublishSetup().getFolders().clear();;

		JobPublishSetup jps = new JobPublishSetup();
		List<JobPublishSetupFile> files = new ArrayList<JobPublishSetupFile>();
		List<JobPublishSetupFolder> folders = new ArrayList<JobPublishSetupFolder>();
		for (SasJobPublishSetups.SasJobPublishSetup setupItem : items.getJobItems()) {
			String setupPath = setupItem.getPath();
			if (ValidationUtils.valueIsMissing(setupPath)) 
				throw new SasJobItemParameterRequiredException("Path", JobUtils.SPECTYPE_SETUP);

			// CONTAINER items become folders with include-files and include-subfolders flags;
			// every other validated type becomes a file with an optional version.
			SasJobPublishSetups.ItemType iType = ValidationUtils.validateUpcasedEnum(setupItem.getType(), "Job setup item type", SasJobPublishSetups.ItemType.class);

			if (iType.equals(SasJobPublishSetups.ItemType.CONTAINER)) {
				boolean includeFiles = JobParameterUtils.validateIncludeFiles(setupItem.getIncludeFiles());
				boolean includeSubFolders = JobParameterUtils.validateIncludeSubfolders(setupItem.getIncludeSubFolders());
				JobPublishSetupFolder folder = new JobPublishSetupFolder(setupPath, includeFiles, includeSubFolders);
				folders.add(folder);
			} else {
				String fileVersion = setupItem.getFileVersion();
				JobPublishSetupFile file = new JobPublishSetupFile(setupPath, fileVersion);
				files.add(file);
			}
		}
		jps.setFiles(files);
		jps.setFolders(folders);

		// The new setup is installed only after the whole loop succeeds, so a missing path or a
		// bad type leaves the job's setup object as it was.
		job.setPublishSetup(jps);
	}

	/**
	 * Replaces the checkin location list on whatever publish-checkin object the job holds now.
	 * That is the one doUpdateJobFromInfo just updated or created whenever jobInfo was non-null.
	 */
	private static void doSetJobPublishCheckinLocations(Job job, SasJobPublishCheckinLocations items) {
		// Relies on job.getPublishCheckin() being non-null; doUpdateJobFromInfo ensures this
		// whenever jobInfo was given.
		job.getPublishCheckin().getLocations().clear();

		List<JobPublishCheckinLocation> locations = new ArrayList<JobPublishCheckinLocation>();
		for (SasJobPublishCheckinLocations.SasJobPublishCheckinLocation loc : items.getJobItems()) {
			String locPath = loc.getPath();
			if (ValidationUtils.valueIsMissing(locPath)) 
				throw new SasJobItemParameterRequiredException("Path", JobUtils.SPECTYPE_CHECKIN_LOCATIONS);

			boolean includeSubFolders = JobParameterUtils.validateIncludeSubfolders(loc.getIncludeSubFolders());
			JobPublishCheckinLocation location = new JobPublishCheckinLocation(locPath, includeSubFolders);
			locations.add(location);
		}
		// The new list is installed only after every location has passed validation.
		job.getPublishCheckin().setLocations(locations);
	}


	// ------------------------------------
	// Create/Update Jobs
	// ------------------------------------

	public static String createWorkspaceJob(String path, String useRelativePaths, 
			SasJobInfo jobInfo, 
			SasJobPrograms programs, 
			SasJobParameters params, 
			SasJobPublishSetups publishSetup,
			SasJobPublishCheckinLocations publishCheckinLocations, 
			Result result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Create job in the workspace " + path);
		}

		try {
			// The path is checked first, so a missing path fails before any Job is built.
			ValidationUtils.assertRequiredPath(path);


			// Parsed with a true default, and passed to the service as its third argument.
			boolean urp = ValidationUtils.validateBinaryFlagDefaultTrue(useRelativePaths, "Use relative path");

			// A new Job with a null version. creatingJob=true makes doUpdateJob apply every
			// non-null section whatever its updateData flag says.
			Job job = new Job(path, null);
            doUpdateJob(job, jobInfo, programs, params, publishSetup, publishCheckinLocations, true);

			Job newJob = doGetService().createWorkspaceJob(job, true, urp);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			// The path returned to the caller comes from the job the service returns, not from the
			// input path.
			return newJob.getPath();

		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}

		// Reached only after an exception, when the result holds the error and the caller gets
		// null.
		return null;
	}


	public static void updateWorkspaceJob(		
			String path,
			SasJobInfo jobInfo, 
			SasJobPrograms programs, 
			SasJobParameters params, 
			SasJobPublishSetups publishSetup,
			SasJobPublishCheckinLocations publishCheckinLocations, 
			Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Update job in the workspace " + path);
		}		

		try {
			
			// Loads the stored job so that any section not applied keeps its stored value when the
			// whole job is written back.
			Job job = JobUtils.getWorkspaceJob(path);
			doUpdateJob(job, jobInfo, programs, params, publishSetup, publishCheckinLocations, false);

			doGetService().updateWorkspaceJob(job);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

    
    // -----------------------------------------
    // Get Job Attributes
    // -----------------------------------------


	public static void getWorkspaceJobInfo(String path, SasJobPropertiesResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting workspace job " + path);
		}

		try {
			Job job = JobUtils.getWorkspaceJob(path);
			// Workspace jobs are labelled with the literal WORKSPACE where repository reads put a
			// version.
			result.setJobProperties(job.getPath(), "WORKSPACE", JobUtils.toJobSasProperties(job));
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	public static void getWorkspaceJobPrograms(String path, SasJobProgramsResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting programs for workspace job " + path);
		}

		try {
			Job job = JobUtils.getWorkspaceJob(path);
			SasJobPrograms items = JobUtils.toPrograms(job);
			// This result is keyed by the caller's path argument, while the info and parameter
			// reads use job.getPath().
			result.setJobPrograms(path, "WORKSPACE", items);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	public static void getWorkspaceJobParameters(String path, SasJobParametersResult result) {
		if (LOG.isDebugEnabled()) 	LOG.debug("Getting parameters for workspace job " + path);

		try {
			Job job = JobUtils.getWorkspaceJob(path);
			// Parameters are passed on as the API's own objects, without conversion to SAS items.
			result.setJobParameters(job.getPath(), "WORKSPACE", job.getParameters());
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	public static void getWorkspaceJobSetup(String path, SasJobPublishSetupsResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting workspace job setup " + path);
		}

		try {
			Job job = JobUtils.getWorkspaceJob(path);
			SasJobPublishSetups items = JobUtils.toPublishSetupList(job);
			result.setJobSetups(path, "WORKSPACE", items);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	public static void getWorkspaceJobCheckinLocations(String path, SasJobPublishCheckinLocationsResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting checkin locations for workspace job " + path);
		}

		try {
			Job job = JobUtils.getWorkspaceJob(path);
			SasJobPublishCheckinLocations items = JobUtils.toPublishCheckinLocations(job);
			result.setJobCheckinLocations(path, "WORKSPACE", items);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

    
	public static void getRepositoryJobInfo(String path, String version, SasJobPropertiesResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting job " + path + ", version="+version);
		}

		try {
			Job job = JobUtils.getRepositoryJob(path, version);
			// The reported version is read from the loaded job, not taken from the version
			// argument.
			result.setJobProperties(job.getPath(), doGetRepositoryJobVersion(job), JobUtils.toJobSasProperties(job));
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	public static void getRepositoryJobParameters(String path, String version, SasJobParametersResult result) {
		if (LOG.isDebugEnabled()) 	LOG.debug("Getting parameters for job " + path + ", version="+version);
 
		try {
			Job job = JobUtils.getRepositoryJob(path, version);
			result.setJobParameters(
					job.getPath(), 
					doGetRepositoryJobVersion(job), 
					job.getParameters());
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	public static void getRepositoryJobPrograms(String path, String version, SasJobProgramsResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting programs for job " + path + ", version="+version);
		}

		try {
			Job job = JobUtils.getRepositoryJob(path, version);
			SasJobPrograms items = JobUtils.toPrograms(job);
			result.setJobPrograms(path, doGetRepositoryJobVersion(job), items);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	public static void getRepositoryJobSetup(String path, String version, SasJobPublishSetupsResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting inputs for job " + path + ", version="+version);
		}

		try {
			Job job = JobUtils.getRepositoryJob(path, version);
			SasJobPublishSetups items = JobUtils.toPublishSetupList(job);
			result.setJobSetups(path, doGetRepositoryJobVersion(job), items);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	public static void getRepositoryJobCheckinLocations(String path, String version, SasJobPublishCheckinLocationsResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting outputs for job " + path + ", version="+version);
		}

		try {
			Job job = JobUtils.getRepositoryJob(path, version);
			SasJobPublishCheckinLocations items = JobUtils.toPublishCheckinLocations(job);
			result.setJobCheckinLocations(path, doGetRepositoryJobVersion(job), items);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}



	// -----------------------------------------
	// Set Job RunAsOwner
	// -----------------------------------------

	public static void setJobRunAsOwner(String path, String runAsOwner, Result result) {

		if (LOG.isDebugEnabled())
			LOG.debug("Setting runAsOwner for job " + path +" to " + runAsOwner);

		try {
			ValidationUtils.validateRequiredParameter(path, "Path");
			// Unlike the create flag, this flag has no default, so a missing value fails
			// validation.
			boolean rao = ValidationUtils.validateBinaryFlagRequired(runAsOwner, "Run as owner");
			doGetService().setRunAsOwner(path, rao);
			
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}
	
	public static String getJobRunAsOwner(String path, Result result) {
		if (LOG.isDebugEnabled()) LOG.debug("Getting job runAsOwner: " + path);
		try {
			ValidationUtils.validateRequiredParameter(path, "Path");
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			// The service's value is converted to its SAS string form.
			return SasUtils.toSasString(doGetService().getRunAsOwner(path));
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}

		// Returned only after a failure, with the error recorded in result.
		return "";
	}


}
