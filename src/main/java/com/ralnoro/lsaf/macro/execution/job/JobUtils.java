/*
 * Shared helpers for the job macros. They turn submission and scheduling requests into
 * ValidatedSubmittableJob objects, fetch workspace or repository jobs from the API job service
 * after a path check, and flatten parts of a Job into SAS-facing lists and properties. JobService
 * uses the fetch and convert methods for all of its reads. Its write path passes the SPECTYPE
 * constants to SasJobItemParameterRequiredException to name the failing section. Boolean values
 * are converted with SasUtils, so callers receive flags in SAS integer or string form.
 */
package com.ralnoro.lsaf.macro.execution.job;

import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.execution.job.Job;
import com.ralnoro.lsaf.execution.job.JobFormatException;
import com.ralnoro.lsaf.execution.job.JobNotFoundException;
import com.ralnoro.lsaf.execution.job.JobProgram;
import com.ralnoro.lsaf.execution.job.JobPublishCheckinLocation;
import com.ralnoro.lsaf.execution.job.JobPublishSetup;
import com.ralnoro.lsaf.execution.job.JobPublishSetupFile;
import com.ralnoro.lsaf.execution.job.JobPublishSetupFolder;
import com.ralnoro.lsaf.execution.job.OutputFileSpec;
import com.ralnoro.lsaf.macro.common.SasProperty;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.utils.PathUtils;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.execution.JobParameterUtils;
import com.ralnoro.lsaf.macro.execution.ValidatedSubmittableJob;
import com.ralnoro.lsaf.macro.execution.jobsubmission.SasSubmittableJob;
import com.ralnoro.lsaf.macro.execution.schedule.SasSchedulableJob;

import java.util.ArrayList;
import java.util.List;

public final class JobUtils {

	private static JobUtils FOR_COVERAGE = new JobUtils();
	
	private JobUtils() {}
	
    private static com.ralnoro.lsaf.execution.job.JobService doGetService() {
        return ServiceManagerFactory.getApiJobService();
    }

	
	// -----------------------------------------
	// Validation Methods
	// -----------------------------------------
	
	public static ValidatedSubmittableJob getValidatedSubmittableJob(SasSubmittableJob job) {
		// The path is required and validated; the version and parameter values are converted from
		// their SAS form into API form.
		ValidatedSubmittableJob vj = new ValidatedSubmittableJob();
		vj.setPath(ValidationUtils.assertRequiredPath(job.getPath()));
		vj.setVersion(ValidationUtils.toJavaString(job.getVersion()));
		vj.setParameterValues(JobParameterUtils.toApiOverrideParameterValues(job.getParameterValues()));
		return vj;
	}
	
	public static ValidatedSubmittableJob getValidatedSchedulableJob(SasSchedulableJob job) {
		// The source location is validated before the shared submittable checks run, so a bad
		// location fails first. The schedulable job is then passed as a SasSubmittableJob, which
		// it extends.
		SourceLocation srcLoc = ValidationUtils.validateSourceLocation(job.getSourceLocation()); 
		
		ValidatedSubmittableJob vj = getValidatedSubmittableJob(job);
		vj.setSourceLocation(srcLoc);
		return vj;
	}

	
	// -----------------------------------------
	// API Service Delegate Methods
	// -----------------------------------------

	public static Job getWorkspaceJob(String path) throws JobNotFoundException, JobFormatException {
		// Because the path is checked here, every JobService read fails on a missing path before
		// the service is contacted.
		ValidationUtils.assertRequiredPath(path);
		return doGetService().getWorkspaceJob(path);
	}

	public static Job getRepositoryJob(String path, String version) throws JobNotFoundException, JobFormatException {
		ValidationUtils.assertRequiredPath(path);
		// The version is passed to the service unchanged and may be null.
		return doGetService().getRepositoryJob(path, version);
	}
	
	// -----------------------------------------
	// Convert Job Attributes
	// -----------------------------------------

	
	public static SasJobPrograms toPrograms(Job job) {
		SasJobPrograms items = new SasJobPrograms();
		List<JobProgram> programs = job.getPrograms();
		for (JobProgram pgm : programs) {
			items.addItem(pgm.getPath(), pgm.getVersion());
		}
		return items;
	}

	public static SasJobPublishSetups toPublishSetupList(Job job) {
		SasJobPublishSetups items = new SasJobPublishSetups();
		JobPublishSetup setup = job.getPublishSetup();
		for (JobPublishSetupFile file : setup.getFiles()) {
			items.addFileItem(file.getPath(), file.getVersion());
		}
		for (JobPublishSetupFolder folder : setup.getFolders()) {
			// In addContainerItem, include-subfolders comes before include-files, which is the
			// reverse of the JobPublishSetupFolder constructor used on the write path.
			items.addContainerItem(folder.getPath(), SasUtils.toSasInteger(folder.isIncludeSubfolders()), SasUtils.toSasInteger(folder.isIncludeFiles())) ;
		}
		return items;
	}

    public static SasJobPublishCheckinLocations toPublishCheckinLocations(Job job) {
    	SasJobPublishCheckinLocations items = new SasJobPublishCheckinLocations();
    	// Requires the job to have a non-null publish-checkin object.
    	List<JobPublishCheckinLocation> locations = job.getPublishCheckin().getLocations();
		for (JobPublishCheckinLocation loc : locations) {
			items.addItem(loc.getPath(), SasUtils.toSasInteger(loc.isIncludeSubfolders()));
		}
		return items;
    }

    public static final String SPECTYPE_PROGRAMS = "programs";
	public static final String SPECTYPE_SETUP = "setup";
	public static final String SPECTYPE_CHECKIN_LOCATIONS = "checkinLocations";
	public static final String SPECTYPE_PARAMETERS = "parameters";

    
    
	
	// -----------------------------------------
	// Get Job Attributes
	// -----------------------------------------
	
	public static List<SasProperty> getJobProperties(SourceLocation srcLoc, String path, String version, OutputFileSpec ofs) {
		List<SasProperty> jobProperties = new ArrayList<SasProperty>();

		// Workspace jobs report the literal WORKSPACE as their version; other jobs report the
		// given version, which may be null.
		String jobVersion = SourceLocation.WORKSPACE.equals(srcLoc) ? "WORKSPACE" : version;

		jobProperties.add(new SasProperty("sourceLocation", srcLoc.name()));
		jobProperties.add(new SasProperty("path", path));
		jobProperties.add(new SasProperty("name", PathUtils.getName(path)));
		jobProperties.add(new SasProperty("version", jobVersion));
		jobProperties.add(new SasProperty("newOutputs_enableVersion", SasUtils.toSasString(ofs.isEnableVersioningForNewFiles())));
		// getVersionType() must be non-null here, because name() is called on it directly.
		jobProperties.add(new SasProperty("newOutputs_versionType", ofs.getVersionType().name()));
		jobProperties.add(new SasProperty("newOutputs_customVersion", SasUtils.toSasString(ofs.getCustomVersion())));		

		return jobProperties;
	}

	public static List<SasProperty> toJobSasProperties(Job job) {
		// The version passed here is job.getVersion() as it is; JobService maps null to an empty
		// string only for its own result labels.
		List<SasProperty> props = getJobProperties(job.getSourceLocation(), job.getPath(), job.getVersion(), job.getPublishCheckin());

		props.add(new SasProperty("documentation", job.getDescription()));
		props.add(new SasProperty("logsLocation", job.getLogsLocation()));
		props.add(new SasProperty("resultsLocation", job.getResultsLocation()));
		props.add(new SasProperty("manifestLocation", job.getManifestLocation()));

		return props;
	}
}
