/*
 * Converts job definitions, submissions, statuses, parameters, publish settings and run manifests
 * between the public API model and the job service client model, and validates job paths, manifest
 * paths and parameter overrides. Each conversion is a static method that builds a fresh target
 * object field by field and delegates nested parts (programs, parameters, publish setup and
 * checkin, manifest entries, metrics) to smaller converters. Enum translations go through switch
 * statements that throw SystemException on any constant they do not list. No state is shared
 * between calls. The validation methods either return normally or throw, and two of them load the
 * job through the supplied JobService to compare overrides with its declared parameters.
 */
package com.ralnoro.lsaf.execution.job.impl;

import com.ralnoro.lsaf.content.repository.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.content.repository.impl.RepositoryHelper;
import com.ralnoro.lsaf.core.ResourceUtils;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.core.ValidationException;
import com.ralnoro.lsaf.core.ValidationUtils;
import com.ralnoro.lsaf.execution.job.Job;
import com.ralnoro.lsaf.execution.job.JobInput;
import com.ralnoro.lsaf.execution.job.JobInputFile;
import com.ralnoro.lsaf.execution.job.JobInputFolder;
import com.ralnoro.lsaf.execution.job.JobParameter;
import com.ralnoro.lsaf.execution.job.JobPublishCheckin;
import com.ralnoro.lsaf.execution.job.JobPublishSetup;
import com.ralnoro.lsaf.execution.job.JobPublishSetupItem;
import com.ralnoro.lsaf.execution.job.JobSubmission;
import com.ralnoro.lsaf.execution.job.JobSubmission.JobSubmissionType;
import com.ralnoro.lsaf.execution.job.JobSubmissionStatus;
import com.ralnoro.lsaf.execution.job.JobSubmissionStatus.DetailStatus;
import com.ralnoro.lsaf.execution.job.JobSubmissionStatus.SummaryStatus;
import com.ralnoro.lsaf.execution.job.Manifest;
import com.ralnoro.lsaf.execution.job.Manifest.ManifestType;
import com.ralnoro.lsaf.execution.job.ManifestExternalReference;
import com.ralnoro.lsaf.execution.job.ManifestFile;
import com.ralnoro.lsaf.execution.job.ManifestFileRef;
import com.ralnoro.lsaf.execution.job.ManifestInput;
import com.ralnoro.lsaf.execution.job.ManifestJob;
import com.ralnoro.lsaf.execution.job.ManifestMetrics;
import com.ralnoro.lsaf.execution.job.ManifestOutput;
import com.ralnoro.lsaf.execution.job.ManifestProgram;
import com.ralnoro.lsaf.execution.job.ManifestProgram.ExecutionStatus;
import com.ralnoro.lsaf.execution.job.ManifestRepositoryFile;
import com.ralnoro.lsaf.execution.job.ManifestSynchronizationMetrics;
import com.ralnoro.lsaf.execution.job.ManifestSystemFile;
import com.ralnoro.lsaf.execution.job.ManifestWorkspaceFile;
import com.ralnoro.lsaf.execution.job.OutputFileSpec;
import com.ralnoro.lsaf.execution.job.ParameterValue;
import com.ralnoro.lsaf.execution.session.EngineType;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationCheckinSpecification;
import com.ralnoro.lsaf.svcs.execution.job.client.JobConstants;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifest;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifest.JobManifestType;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestExternalReference;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestFile;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestFileRef;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestInput;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestJob;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestJobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestMetrics;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestOutput;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestProgram;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestRepositoryFile;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestSystemFile;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestSystemFile.Type;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestTransferMetrics;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestWorkspaceFile;
import com.ralnoro.lsaf.svcs.execution.job.client.JobOutputSpecification;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter.ParameterType;
import com.ralnoro.lsaf.svcs.execution.job.client.JobProgram;
import com.ralnoro.lsaf.svcs.execution.job.client.JobPublishCheckinLocation;
import com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetupFile;
import com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetupFolder;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission.JobExecutionState;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobFormatException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobNotFoundException;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.springframework.util.Assert;

/**
 * This is a helper class for performing various transformations needed between public API representations of Jobs and
 * the internal representation of the same objects via the underlying job service client.
 */
public final class JobHelper {

    /**
     * Builds an API job from a service job, or returns null for null input. Path and version are
     * both parsed out of the service URI. Programs, parameters and publish setup come from the
     * helper converters, and the source location is derived from the URI rather than read from a
     * field.
     */
    public static Job toApiJob(com.ralnoro.lsaf.svcs.execution.job.client.Job serverJob) {

        if (serverJob == null) {
            return null;
        }
        // The second argument to getPath is true here and in every other getPath or URI-building
        // call in this class, so the path format stays consistent in both directions of
        // conversion.
        final String path = ResourceUtils.getPath(serverJob.getUri(), true);
        final String version = ResourceUtils.getVersion(serverJob.getUri());

        Job rval = new Job(path, version, serverJob.getOwner(), serverJob.isRunAsOwner());
        rval.setDescription(serverJob.getDescription());
        rval.setLogsLocation(serverJob.getLogsLocation());
        rval.setResultsLocation(serverJob.getResultsLocation());
        rval.setManifestLocation(serverJob.getManifestLocation());
        rval.setPublishSetup(JobHelper.toApiPublishSetup(serverJob.getPublishSetup()));
        rval.setPrograms(JobHelper.toApiJobPrograms(serverJob.getPrograms()));
        rval.setParameters(JobHelper.toApiJobParameters(serverJob.getParameters()));
        // Only a workspace URI yields WORKSPACE. Any other URI, including one that ResourceUtils
        // would not class as a repository file, is labelled REPOSITORY.
        rval.setSourceLocation(ResourceUtils.isWorkspaceFile(serverJob.getUri()) ? SourceLocation.WORKSPACE
                : SourceLocation.REPOSITORY);

        rval.setPublishCheckin(JobHelper.toApiPublishCheckin(serverJob.getPublishCheckin()));

        return rval;
    }

    /**
     * Maps a service submission to the API form, or returns null for null input. The submission
     * type and the job version are both read from the job URI. The status comes from
     * toApiJobSubmissionStatus, which splits the single service state into a summary value and a
     * detail value.
     */
    public static JobSubmission toApiJobSubmission(
            com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission jobSubmission) {

        if (jobSubmission == null) {
            return null;
        }
        // The type is fixed by the URI form, so a submission whose job URI is not a workspace URI
        // becomes REPOSITORY.
        boolean isWorkspace = ResourceUtils.isWorkspaceFile(jobSubmission.getJobUri());
        String jobVersion = ResourceUtils.getVersion(jobSubmission.getJobUri());
        JobSubmission rval = new JobSubmission(jobSubmission.getId(), isWorkspace ? JobSubmissionType.WORKSPACE
                : JobSubmissionType.REPOSITORY, jobSubmission.getJobId(), jobSubmission.getJobPath(), jobVersion,
                jobSubmission.getSessionId(), JobHelper.toApiJobSubmissionStatus(jobSubmission),
                jobSubmission.getSubmittedBy(), jobSubmission.getSubmitted(), jobSubmission.getCompleted(),
                jobSubmission.getJobOwner(), jobSubmission.getRunAsUser());
        return rval;

    }

    /**
     * Builds an API submission from manifest data, where the job file, its id, path and version,
     * and the job owner live on the manifest job rather than on the submission record. Returns
     * null if either argument is null. The manifest job must carry a file, because the file is
     * read without a null check.
     */
    public static JobSubmission toApiManifestJobSubmission(
            JobManifestJobSubmission serverManifestJobSubmission, JobManifestJob serverManifestJob) {

        if (serverManifestJobSubmission == null || serverManifestJob == null) {
            return null;
        }
        JobManifestFile mnfJobFile = serverManifestJob.getFile();
        // Only a repository manifest file gives REPOSITORY. Any other file subtype, not just a
        // workspace file, is treated as WORKSPACE.
        return new JobSubmission(serverManifestJobSubmission.getId(),
                mnfJobFile instanceof JobManifestRepositoryFile ? JobSubmissionType.REPOSITORY
                        : JobSubmissionType.WORKSPACE, mnfJobFile.getId(), mnfJobFile.getPath(), mnfJobFile.getVersion(),
                serverManifestJobSubmission.getSessionId(),
                JobHelper.toApiManifestJobSubmissionStatus(serverManifestJobSubmission),
                serverManifestJobSubmission.getSubmittedBy(), serverManifestJobSubmission.getSubmitted(),
                serverManifestJobSubmission.getCompleted(), serverManifestJob.getOwner(),
                serverManifestJobSubmission.getRunAsUser());

    }

    /**
     * Both status parts come from the same service state. For example, COMPLETED_PROGRAM_WARNINGS
     * becomes summary COMPLETED and detail COMPLETED_WARNINGS, and the info text is copied
     * unchanged.
     */
    public static JobSubmissionStatus toApiJobSubmissionStatus(
            com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission serverJobSubmission) {

        if (serverJobSubmission != null) {
            return new JobSubmissionStatus(JobHelper.toApiSummaryStatus(serverJobSubmission.getState()),
                    JobHelper.toApiDetailStatus(serverJobSubmission.getState()), serverJobSubmission.getInfo());
        }
        return null;
    }

    /**
     * Same status split as toApiJobSubmissionStatus, but the state and info come from a manifest
     * submission record.
     */
    public static JobSubmissionStatus toApiManifestJobSubmissionStatus(
            JobManifestJobSubmission serverManifestJobSubmission) {

        if (serverManifestJobSubmission != null) {
            return new JobSubmissionStatus(
                    JobHelper.toApiSummaryStatus(serverManifestJobSubmission.getState()), JobHelper.toApiDetailStatus(serverManifestJobSubmission.getState()),
                    serverManifestJobSubmission.getInfo());
        }
        return null;

    }

    /**
     * Folds the service execution state into three summary values: in-progress states give
     * STARTED, NOT_STARTED stays as it is, and every COMPLETED_* state gives COMPLETED. A null
     * state gives a null summary instead of an exception.
     */
    private static SummaryStatus toApiSummaryStatus(JobExecutionState status) {

        if (status != null) {
            switch (status) {

                case STARTED:
                case RUNNING_TASKS:
                case POST_EXECUTION_PUBLISHING:
                    return SummaryStatus.STARTED;
                case NOT_STARTED:
                    return SummaryStatus.NOT_STARTED;
                case COMPLETED_CANCELED:
                case COMPLETED_CHECKIN_ERROR:
                case COMPLETED_FAILED:
                case COMPLETED_PROGRAM_ERRORS:
                case COMPLETED_PROGRAM_ERRORS_CHECKIN_ERROR:
                case COMPLETED_PROGRAM_WARNINGS:
                case COMPLETED_PROGRAM_WARNINGS_CHECKIN_ERROR:
                case COMPLETED_SASERRORS:
                case COMPLETED_SASERRORS_CHECKIN_ERROR:
                case COMPLETED_SASWARNINGS:
                case COMPLETED_SASWARNINGS_CHECKIN_ERROR:
                case COMPLETED_SUCCESSFUL:
                    return SummaryStatus.COMPLETED;
                // A constant that is added to the service enum but not listed above fails loudly
                // here rather than being mapped to a guessed summary.
                default:
                    throw new SystemException("Unmapped job summary status: " + status);
            }

        }
        return null;
    }

    /**
     * Maps each service state to a detail status. The program-level and engine-level variants of
     * errors and warnings, with or without a checkin error, collapse into one detail value each,
     * so the API cannot tell them apart.
     */
    private static DetailStatus toApiDetailStatus(JobExecutionState status) {

        if (status != null) {
            switch (status) {
                case STARTED:
                    return DetailStatus.STARTED;
                case RUNNING_TASKS:
                    return DetailStatus.RUNNING_TASKS;
                case POST_EXECUTION_PUBLISHING:
                    return DetailStatus.POST_EXECUTION_PUBLISHING;
                case NOT_STARTED:
                    return DetailStatus.NOT_STARTED;
                case COMPLETED_CANCELED:
                    return DetailStatus.COMPLETED_CANCELED;
                case COMPLETED_CHECKIN_ERROR:
                    return DetailStatus.COMPLETED_CHECKIN_ERROR;
                case COMPLETED_FAILED:
                    return DetailStatus.COMPLETED_FAILED;
                // Both error variants map to COMPLETED_ERRORS. For example, COMPLETED_SASERRORS
                // and COMPLETED_PROGRAM_ERRORS produce the same detail value.
                case COMPLETED_PROGRAM_ERRORS:
                case COMPLETED_SASERRORS:
                    return DetailStatus.COMPLETED_ERRORS;
                case COMPLETED_PROGRAM_ERRORS_CHECKIN_ERROR:
                case COMPLETED_SASERRORS_CHECKIN_ERROR:
                    return DetailStatus.COMPLETED_ERRORS_CHECKIN_ERROR;
                case COMPLETED_PROGRAM_WARNINGS:
                case COMPLETED_SASWARNINGS:
                    return DetailStatus.COMPLETED_WARNINGS;
                case COMPLETED_PROGRAM_WARNINGS_CHECKIN_ERROR:
                case COMPLETED_SASWARNINGS_CHECKIN_ERROR:
                    return DetailStatus.COMPLETED_WARNINGS_CHECKIN_ERROR;
                case COMPLETED_SUCCESSFUL:
                    return DetailStatus.COMPLETED_SUCCESSFUL;
                default:
                    throw new SystemException("Unmapped job detail status: " + status);

            }
        }
        return null;
    }

    /**
     * Translates a manifest program's execution state one to one by constant name. Null gives
     * null, and any unlisted constant throws SystemException.
     */
    private static ExecutionStatus toApiExecutionState(
            JobManifestProgram.ExecutionState serverExecutionState) {

        if (serverExecutionState != null) {
            switch (serverExecutionState) {
                case CANCELED:
                    return ExecutionStatus.CANCELED;
                case ERRORS:
                    return ExecutionStatus.ERRORS;
                case FAILED:
                    return ExecutionStatus.FAILED;
                case SUCCESSFUL:
                    return ExecutionStatus.SUCCESSFUL;
                case WARNINGS:
                    return ExecutionStatus.WARNINGS;
                case UNEXECUTED:
                    return ExecutionStatus.UNEXECUTED;
                default:
                    throw new SystemException("Unmapped manifest program execution state: " + serverExecutionState);
            }
        }
        return null;
    }

    /**
     * Maps the manifest system file type to the engine type. Null gives null, and any constant
     * other than the two listed throws SystemException.
     */
    private static EngineType toApiManifestSystemType(Type serverItem) {

        if (serverItem != null) {
            switch (serverItem) {
                case SAS:
                    return EngineType.SAS;
                case R:
                    return EngineType.R;
                default:
                    throw new SystemException("Unmapped server manifest system file type: " + serverItem);
            }
        }
        return null;
    }
    /**
     * Always returns a list, which is empty when the service list is null. Null elements become
     * null entries, because toApiJobProgram returns null for them.
     */
    private static List<com.ralnoro.lsaf.execution.job.JobProgram> toApiJobPrograms(List<JobProgram> serverItems) {
    	List<com.ralnoro.lsaf.execution.job.JobProgram> apiProgramSpecs = new ArrayList<>();
    	if(serverItems != null) {
    		for(JobProgram serverItem : serverItems) {
    			apiProgramSpecs.add(toApiJobProgram(serverItem));
    		}
    	}
    	return apiProgramSpecs;
    }
    
    /**
     * Copies path and version unchanged. Unlike the reverse conversion in toServerJobProgram, the
     * version is not trimmed here.
     */
    public static com.ralnoro.lsaf.execution.job.JobProgram toApiJobProgram(JobProgram serverItem) {
    	if(serverItem != null) {
    		return new com.ralnoro.lsaf.execution.job.JobProgram(serverItem.getPath(), serverItem.getVersion());
    	}
    	return null;
    }
    
    /**
     * Rebuilds the publish setup through addFile and addFolder, skipping any null files or folders
     * list. A service setup with neither list therefore becomes an empty, non-null API setup. Null
     * elements inside a list are not guarded and would fail on the getter call.
     */
    public static JobPublishSetup toApiPublishSetup(com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetup serverItem) {
    	if(serverItem != null) {
    		JobPublishSetup apiItem = new JobPublishSetup();
    		if(serverItem.getFiles() != null) {
    			for (com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetupFile serverFile : serverItem.getFiles()) {
                    apiItem.addFile(serverFile.getPath(), serverFile.getVersion());
                }
    		}
    		
    		if(serverItem.getFolders() != null) {
    			for (com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetupFolder serverFolder : serverItem.getFolders()) {
                    apiItem.addFolder(serverFolder.getPath(), serverFolder.isIncludeFiles(),
                            serverFolder.isIncludeSubfolders());
                }
    		}
    		return apiItem;
    	}
    	return null;
    }
    
    /**
     * Converts a single setup item by checking its runtime type. A file is checked first, then a
     * folder, and any other subtype, or null, returns null.
     */
    public static JobPublishSetupItem toApiPublishSetupItem(
            com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetupItem serverItem) {

        if (serverItem != null) {
        	if(serverItem instanceof com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetupFile) {
        		com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetupFile inputFile = 
        				(com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetupFile) serverItem;
                return new com.ralnoro.lsaf.execution.job.JobPublishSetupFile(inputFile.getPath(), inputFile.getVersion());
            }

            if (serverItem instanceof com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetupFolder) {
            	com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetupFolder inputFolder = 
            			(com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetupFolder) serverItem;
                return new com.ralnoro.lsaf.execution.job.JobPublishSetupFolder(inputFolder.getPath(), inputFolder.isIncludeFiles(),
                        inputFolder.isIncludeSubfolders());
            }
        }
        return null;
    }
    
    /**
     * Builds a service job for saving an existing API job. The URI is built from the path alone
     * with a null version, in either repository or workspace form as chosen by isRepository. Owner
     * and run-as settings are not copied here.
     */
    public static com.ralnoro.lsaf.svcs.execution.job.client.Job toServerJob(final Job job, final boolean isRepository) {

        com.ralnoro.lsaf.svcs.execution.job.client.Job rval = new com.ralnoro.lsaf.svcs.execution.job.client.Job();
        rval.setDescription(job.getDescription());
        rval.setLogsLocation(job.getLogsLocation());
        rval.setResultsLocation(job.getResultsLocation());

        rval.setManifestLocation(job.getManifestLocation());
        rval.setPrograms(JobHelper.toServerJobPrograms(job.getPrograms()));
        rval.setPublishSetup(JobHelper.toServerPublishSetup(job.getPublishSetup()));
        rval.setPublishCheckin(JobHelper.toServerPublishCheckin(job.getPublishCheckin()));

        // Passing null for the version gives a URI without a version, whatever version the API job
        // holds.
        if (isRepository) {
            rval.setUri(ResourceUtils.repositoryUri(job.getPath(), null, null, true));
        } else {
            rval.setUri(ResourceUtils.workspaceUri(job.getPath(), null, true));
        }
        rval.setParameters(JobHelper.toServerJobParameters(job.getParameters()));
        return rval;
    }
    
    /**
     * Builds the job URI for the given source location. Spring's Assert throws
     * IllegalArgumentException when the path or the location is null. The version is used only for
     * repository URIs, and the workspace branch calls the two-argument workspaceUri.
     */
    public static String getUriForApiJob(String path, String version, SourceLocation sourceLocation) {

        Assert.notNull(path, "Job path is required.");
        Assert.notNull(sourceLocation, "SourceLocation is required.");

        // Any location other than REPOSITORY takes the workspace branch, so the version is dropped
        // for those.
        if (sourceLocation == SourceLocation.REPOSITORY) {
            return ResourceUtils.repositoryUri(path, null, version, true);
        } else {
            return ResourceUtils.workspaceUri(path, null);
        }
    }

    /**
     * Always builds a repository URI, with the same flags as the repository branch of
     * getUriForApiJob.
     */
    public static String getUriForApiRepositoryJob(String path, String version) {
        return ResourceUtils.repositoryUri(path, null, version, true);
    }
    
    /**
     * Always returns a list, which is empty when the input is null. Each element goes through
     * toServerJobParameter, which turns null elements into null entries.
     */
    private static List<com.ralnoro.lsaf.svcs.execution.job.client.JobParameter> toServerJobParameters(final List<JobParameter> apiJobParameters) {
    	List<com.ralnoro.lsaf.svcs.execution.job.client.JobParameter> serverJobParameters = new ArrayList<>();
        if (apiJobParameters != null) {
            for (JobParameter jp : apiJobParameters) {
            	serverJobParameters.add(JobHelper.toServerJobParameter(jp));
            }
        }
        return serverJobParameters;
    }
    
    /**
     * Always returns a list, which is empty for null input. Both return statements hand back the
     * same list, so the early return inside the branch does not change the result.
     */
    public static List<JobProgram> toServerJobPrograms(
            final List<com.ralnoro.lsaf.execution.job.JobProgram> apiItems) {
    	List<JobProgram> serverItems = new ArrayList<>();
    	if(apiItems != null) {
    		for(com.ralnoro.lsaf.execution.job.JobProgram apiItem : apiItems) {
    			serverItems.add(toServerJobProgram(apiItem));
    		}
    		return serverItems;
    	}
    	return serverItems;
    }
    
    /**
     * Converts the API publish setup and always sets both the files and the folders list, possibly
     * empty, on the service object. A null API setup gives null rather than an empty setup.
     */
    public static com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetup toServerPublishSetup(
            final JobPublishSetup apiItem) {
    	if(apiItem != null) {
    		com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetup jobPublishSetup = 
    				new com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetup();
    		List<com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetupFile> setupFiles = 
    				new ArrayList<>();
    		if(apiItem.getFiles() != null) {
    			for(com.ralnoro.lsaf.execution.job.JobPublishSetupFile file : apiItem.getFiles()) {
    				// The version is trimmed before it is sent. For example, " 1.2 " becomes
    				// "1.2", and a null version stays null.
    				setupFiles.add(new com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetupFile(
    						file.getPath(), file.getVersion() != null? file.getVersion().trim() : null));
    			}
    		}
    		
    		List<com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetupFolder> setupFolders = 
    				new ArrayList<>();
    		
    		if(apiItem.getFolders() != null) {
    			for(com.ralnoro.lsaf.execution.job.JobPublishSetupFolder folder : apiItem.getFolders()) {
    				setupFolders.add(new com.ralnoro.lsaf.svcs.execution.job.client.JobPublishSetupFolder(
    						folder.getPath(), folder.isIncludeFiles(), folder.isIncludeSubfolders()));
    			}
    		}
    		
    		jobPublishSetup.setFiles(setupFiles);
    		jobPublishSetup.setFolders(setupFolders);
    		return jobPublishSetup;
    	}
    	
    	return null;
    }
    
    /**
     * Trims the version, so " 3.0" becomes "3.0". The path is passed through untouched, and null
     * input gives null.
     */
    public static JobProgram toServerJobProgram(final com.ralnoro.lsaf.execution.job.JobProgram apiItem) {
    	if(apiItem != null) {
    		return new JobProgram(apiItem.getPath(), apiItem.getVersion() != null? apiItem.getVersion().trim() 
    				: null);
    	}
    	return null;
    }

    
    /**
     * Always returns a list, which is empty for null input. Element conversion goes through
     * toApiJobParameter, which also unwraps file and folder default values.
     */
    public static List<JobParameter> toApiJobParameters(final List<com.ralnoro.lsaf.svcs.execution.job.client.JobParameter> serverJobParameters) {
        List<JobParameter> apiJobParameters = new ArrayList<>();
        if (serverJobParameters != null) {
            for (com.ralnoro.lsaf.svcs.execution.job.client.JobParameter jp : serverJobParameters) {
            	apiJobParameters.add(toApiJobParameter(jp));
            }
        }
        return apiJobParameters;
    }

    /**
     * Same list shape as toApiJobParameters, but each element reads the manifest parameter's
     * recorded value instead of a default value.
     */
    public static List<JobParameter> toApiJobManifestParameters(
            final List<JobManifestParameter> serverJobParameters) {
        List<JobParameter> apiJobParameters = new ArrayList<>();
        if (serverJobParameters != null) {
            for (JobManifestParameter jp : serverJobParameters) {
            	apiJobParameters.add(toApiJobManifestParameter(jp));
            }
        }
        return apiJobParameters;
    }

    /**
     * Builds a service job for creation. Unlike toServerJob, the URI follows the API job's source
     * location and carries the version derived from the checkin specification. The API job's
     * source location must be non-null, because getUriForApiJob asserts it.
     */
    public static com.ralnoro.lsaf.svcs.execution.job.client.Job toServerCreateJob(
            final Job apiItem, RepositoryCheckinSpecification apiCheckinSpec) {

    	com.ralnoro.lsaf.svcs.execution.job.client.Job rval = new com.ralnoro.lsaf.svcs.execution.job.client.Job();
        rval.setDescription(apiItem.getDescription());
        rval.setLogsLocation(apiItem.getLogsLocation());
        rval.setResultsLocation(apiItem.getResultsLocation());
        rval.setManifestLocation(apiItem.getManifestLocation());
        // RepositoryHelper turns the checkin spec into a version string. getUriForApiJob then uses
        // it only when the source location is REPOSITORY.
        rval.setUri(JobHelper.getUriForApiJob(apiItem.getPath(), RepositoryHelper.toServerVersion(apiCheckinSpec),
                apiItem.getSourceLocation()));
        rval.setPrograms(JobHelper.toServerJobPrograms(apiItem.getPrograms()));
        rval.setPublishSetup(JobHelper.toServerPublishSetup(apiItem.getPublishSetup()));
        rval.setPublishCheckin(JobHelper.toServerPublishCheckin(apiItem.getPublishCheckin()));
        rval.setParameters(JobHelper.toServerJobParameters(apiItem.getParameters()));
        
        return rval;
    }

    /**
     * Copies the manifest output specification into an OutputFileSpec. The version type is
     * translated by RepositoryHelper, and null input gives null.
     */
    private static OutputFileSpec toApiOutputFileSpec(final JobOutputSpecification jobPublishCheckin) {
        if (jobPublishCheckin != null) {
            return new OutputFileSpec(jobPublishCheckin.isEnableVersioningOnNewFiles(),
                    RepositoryHelper.toApiVersionType(jobPublishCheckin.getVersionType()),
                    jobPublishCheckin.getCustomVersion());
        }
        return null;
    }

    /**
     * Builds the API checkin settings through the fluent setters. Null input gives null, the
     * opposite of toServerPublishCheckin, which never returns null.
     */
    private static JobPublishCheckin toApiPublishCheckin(
            com.ralnoro.lsaf.svcs.execution.job.client.JobPublishCheckin jobPublishCheckin) {

        if (jobPublishCheckin != null) {
        	JobPublishCheckin ret = new JobPublishCheckin()
                    .enableVersioningForNewFiles(jobPublishCheckin.isEnableVersioningOnNewFiles()).versionType(
                            RepositoryHelper.toApiVersionType(jobPublishCheckin.getVersionType()),
                            jobPublishCheckin.getCustomVersion());
            // Locations are assigned only when the service list is non-empty. A null or empty list
            // leaves whatever the JobPublishCheckin constructor sets.
            if (jobPublishCheckin.getLocations() != null && !jobPublishCheckin.getLocations().isEmpty()) {
                ret.setLocations(toApiPublishCheckinLocations(jobPublishCheckin.getLocations()));
            }
            return ret;
        }
        return null;

    }

    /**
     * Returns null, not an empty list, when given null. Null elements become null entries.
     */
    private static List<com.ralnoro.lsaf.execution.job.JobPublishCheckinLocation> toApiPublishCheckinLocations(
            List<JobPublishCheckinLocation> serverItems) {

        if (serverItems != null) {
            List<com.ralnoro.lsaf.execution.job.JobPublishCheckinLocation> apiItems = new ArrayList<>();
            for (JobPublishCheckinLocation serverItem : serverItems) {
                apiItems.add(toApiPublishCheckinLocation(serverItem));
            }
            return apiItems;
        }
        return null;
    }

    /**
     * Copies the path and the include-subfolders flag, and returns null for null input.
     */
    private static com.ralnoro.lsaf.execution.job.JobPublishCheckinLocation toApiPublishCheckinLocation(
            JobPublishCheckinLocation serverItem) {

        if (serverItem != null) {
            return new com.ralnoro.lsaf.execution.job.JobPublishCheckinLocation(serverItem.getPath(), serverItem.isIncludeSubfolders());
        }
        return null;
    }

    /**
     * Always returns a list, which is empty for null input, so the service checkin never receives
     * a null locations list from this path.
     */
    private static List<JobPublishCheckinLocation> toServerJobPublishCheckinLocations(
            List<com.ralnoro.lsaf.execution.job.JobPublishCheckinLocation> apiItems) {

        List<JobPublishCheckinLocation> serverItems = new ArrayList<JobPublishCheckinLocation>();
        if (apiItems != null) {
            for (com.ralnoro.lsaf.execution.job.JobPublishCheckinLocation apiItem : apiItems) {
                serverItems.add(toServerJobPublishCheckinLocation(apiItem));
            }
        }
        return serverItems;
    }

    /**
     * Copies the path and the include-subfolders flag into the service location, and returns null
     * for null input.
     */
    private static JobPublishCheckinLocation toServerJobPublishCheckinLocation(com.ralnoro.lsaf.execution.job.JobPublishCheckinLocation apiItem) {

        if (apiItem != null) {
            return new JobPublishCheckinLocation(apiItem.getPath(), apiItem.isIncludeSubfolders());
        }
        return null;
    }

    /**
     * Always returns a service checkin object. When the API checkin is null, the
     * default-constructed object is returned with none of the setters below applied.
     */
    private static com.ralnoro.lsaf.svcs.execution.job.client.JobPublishCheckin toServerPublishCheckin(
            JobPublishCheckin apiPublishCheckin) {

        com.ralnoro.lsaf.svcs.execution.job.client.JobPublishCheckin jobPublishCheckin = new com.ralnoro.lsaf.svcs.execution.job.client.JobPublishCheckin();

        if (apiPublishCheckin != null) {
            jobPublishCheckin.setEnableVersioningOnNewFiles(apiPublishCheckin.isEnableVersioningForNewFiles());
            jobPublishCheckin
                    .setVersionType(RepositoryHelper.toServerVersionType(apiPublishCheckin.getVersionType()));
            jobPublishCheckin.setCustomVersion(apiPublishCheckin.getCustomVersion());
            jobPublishCheckin.setLocations(toServerJobPublishCheckinLocations(apiPublishCheckin.getLocations()));
        }
        return jobPublishCheckin;
    }

    /**
     * Returns null for null input, while toApiParameterValues returns an empty list. Callers must
     * therefore handle both shapes depending on the direction of conversion.
     */
    public static List<com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue> toServerParameterValues(
            List<ParameterValue> apiParameterValues) {

        if (apiParameterValues == null) {
            return null;
        }
        List<com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue> serverParameterValues = new ArrayList<com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue>();
        for (ParameterValue apiParameterValue : apiParameterValues) {
            serverParameterValues.add(toServerParameterValue(apiParameterValue));
        }
        return serverParameterValues;
    }

    /**
     * Converts the name, the value and the type. File and folder values are rewritten into service
     * input objects, and other values pass through as they are.
     */
    private static com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue toServerParameterValue(ParameterValue apiParameterValue) {

        if (apiParameterValue != null) {
            return new com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue(apiParameterValue.getName(),
                    toServerValueFromApiParameterValue(apiParameterValue.getValue()), toServerParameterType(apiParameterValue.getType()));
        }
        return null;
    }

    /**
     * Always returns a list, which is empty for null input. Null elements become null entries.
     */
    public static List<ParameterValue> toApiParameterValues(
            List<com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue> serverParameterValues) {

        List<ParameterValue> apiParameterValues = new ArrayList<>();
        if (serverParameterValues != null) {
            for (com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue serverParameterValue : serverParameterValues) {
                apiParameterValues
                        .add(toApiParameterValue(serverParameterValue));
            }
        }
        return apiParameterValues;
    }

    /**
     * Translates the type and unwraps service file or folder inputs into API input objects. Any
     * other value must be Serializable, because toApiValueFromServerParameterValue casts it.
     */
    public static ParameterValue toApiParameterValue(
            com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue serverParameterValue) {

        if (serverParameterValue != null) {
            return new ParameterValue(serverParameterValue.getName(),
                    toApiValueFromServerParameterValue(serverParameterValue.getValue()),
                    toApiParameterType(serverParameterValue.getType()));
        }
        return null;
    }

    /**
     * Maps name, label, type and default value. The default value goes through the same value
     * rewrite used for parameter values.
     */
    private static com.ralnoro.lsaf.svcs.execution.job.client.JobParameter toServerJobParameter(JobParameter apiJobParameter) {

        if (apiJobParameter != null) {
            return new com.ralnoro.lsaf.svcs.execution.job.client.JobParameter(apiJobParameter.getName(),
                    apiJobParameter.getLabel(), toServerParameterType(apiJobParameter.getType()),
                    toServerValueFromApiParameterValue(apiJobParameter.getDefaultValue()));
        }
        return null;
    }

    /**
     * Only JobInput values are rewritten. Strings, dates, numbers and any other JobInput subtype
     * are returned as the same object.
     */
    private static Object toServerValueFromApiParameterValue(Object apiItem) {

        Object serverValue = apiItem;
        if ((apiItem != null) && (apiItem instanceof JobInput)) {
            JobInput apiItemSpec = (JobInput) apiItem;
            // A folder is checked before a file. Folder inputs keep only their path and the
            // include-subfolders flag, while file inputs keep their path and a trimmed version, so
            // " 2.1 " becomes "2.1".
            if (apiItem instanceof JobInputFolder) {
                return new com.ralnoro.lsaf.svcs.execution.job.client.JobInputFolder(apiItemSpec.getPath(), ((JobInputFolder) apiItem).isIncludeSubfolders());
            }
            if (apiItem instanceof JobInputFile) {
            	String version = ((JobInputFile) apiItem).getVersion() != null
            			? ((JobInputFile) apiItem).getVersion().trim() : null;
                return new com.ralnoro.lsaf.svcs.execution.job.client.JobInputFile(apiItemSpec.getPath(), version);
            }
        }
        return serverValue;
    }

    /**
     * Converts a service parameter's default value, not a recorded run value, into the API
     * parameter.
     */
    private static JobParameter toApiJobParameter(com.ralnoro.lsaf.svcs.execution.job.client.JobParameter serverJobParameter) {

        if (serverJobParameter != null) {
            return new JobParameter(serverJobParameter.getName(),
                    serverJobParameter.getLabel(), toApiParameterType(serverJobParameter.getType()),
                    toApiValueFromServerParameterValue(serverJobParameter.getDefaultValue()));
        }
        return null;
    }
    
    /**
     * Builds an API JobParameter from a manifest parameter, using the value recorded in the
     * manifest where the job form uses a default.
     */
    private static JobParameter toApiJobManifestParameter(
            JobManifestParameter serverJobParameter) {

        if (serverJobParameter != null) {
            return new JobParameter(serverJobParameter.getName(),
                    serverJobParameter.getLabel(), toApiParameterType(serverJobParameter.getType()),
                    toApiValueFromServerParameterValue(serverJobParameter.getValue()));
        }
        return null;
    }

    /**
     * Returns null for null input. Service file or folder inputs become API inputs, and other
     * values are returned as they are.
     */
    private static Serializable toApiValueFromServerParameterValue(Object serverParameterValue) {

        if (serverParameterValue == null) {
            return null;
        }
        // The cast happens before the JobInput check, so every non-null value, including input
        // objects, must be Serializable or a ClassCastException is thrown.
        Serializable apiValue = (Serializable) serverParameterValue;
        if (serverParameterValue instanceof com.ralnoro.lsaf.svcs.execution.job.client.JobInput) {
            return toApiJobParameterInput((com.ralnoro.lsaf.svcs.execution.job.client.JobInput) serverParameterValue);
        }
        return apiValue;
    }

    /**
     * Maps API parameter types to service types by the same constant name. Null gives null, and
     * any new constant throws SystemException until it is added here.
     */
    private static ParameterType toServerParameterType(JobParameter.ParameterType apiParameterType) {
        if (apiParameterType != null) {
            switch (apiParameterType) {
                case CHARACTER:
                    return ParameterType.CHARACTER;
                case CHARACTER_MASKED:
                    return ParameterType.CHARACTER_MASKED;
                case DATE:
                    return ParameterType.DATE;
                case FILE:
                    return ParameterType.FILE;
                case FOLDER:
                    return ParameterType.FOLDER;
                case NUMERIC:
                    return ParameterType.NUMERIC;
                default:
                    throw new SystemException("Unmapped parameter type: " + apiParameterType.name());
            }
        }
        return null;
    }

    /**
     * Inverse of toServerParameterType, with the same rules for null and for unlisted constants.
     */
    private static JobParameter.ParameterType toApiParameterType(ParameterType serverParameterType) {
        if (serverParameterType != null) {
            switch (serverParameterType) {
                case CHARACTER:
                    return JobParameter.ParameterType.CHARACTER;
                case CHARACTER_MASKED:
                    return JobParameter.ParameterType.CHARACTER_MASKED;
                case DATE:
                    return JobParameter.ParameterType.DATE;
                case FILE:
                    return JobParameter.ParameterType.FILE;
                case FOLDER:
                    return JobParameter.ParameterType.FOLDER;
                case NUMERIC:
                    return JobParameter.ParameterType.NUMERIC;
                default:
                    throw new SystemException("Unmapped parameter type: " + serverParameterType.name());
            }
        }
        return null;
    }

    /**
     * Converts a service input by runtime type, checking the file type first and then the folder
     * type. File versions are trimmed, so " 1.0" becomes "1.0". Null, or any other subtype,
     * returns null.
     */
    public static JobInput toApiJobParameterInput(
            com.ralnoro.lsaf.svcs.execution.job.client.JobInput serverItem) {
        if (serverItem != null) {
        	if(serverItem instanceof com.ralnoro.lsaf.svcs.execution.job.client.JobInputFile) {
        		com.ralnoro.lsaf.svcs.execution.job.client.JobInputFile inputFile = 
        				(com.ralnoro.lsaf.svcs.execution.job.client.JobInputFile)serverItem;
                return new JobInputFile(inputFile.getPath(), inputFile.getVersion() != null
                        ? inputFile.getVersion().trim() : null);
            }

            if (serverItem instanceof com.ralnoro.lsaf.svcs.execution.job.client.JobInputFolder) {
            	com.ralnoro.lsaf.svcs.execution.job.client.JobInputFolder inputFolder = 
            			(com.ralnoro.lsaf.svcs.execution.job.client.JobInputFolder)serverItem;
                return new JobInputFolder(inputFolder.getPath(), inputFolder.isIncludeSubfolders());
            }
        }
        return null;
    }

    /**
     * Assembles the API manifest from fifteen constructor arguments that must stay in the Manifest
     * constructor's order. The job entry is used twice: once converted on its own and once to
     * supply file and owner data for the submission. Logs and results share one converter, and the
     * total execution time is summed from the raw service programs rather than from the converted
     * list.
     */
    public static Manifest toApiManifest(JobManifest serverManifest) {
        if (serverManifest != null) {
            return new Manifest(toApiManifestFile(serverManifest.getManifest()),
                    toApiManifestJob(serverManifest.getJob()), toApiManifestJobSubmission(
                            serverManifest.getJobSubmission(), serverManifest.getJob()), toApiManifestPrograms(serverManifest
                            .getPrograms()), toApiManifestInputs(serverManifest.getInputs()), toApiManifestOutputs(serverManifest
                            .getOutputs()), toApiOutputFileSpec(serverManifest.getOutputSpecification()), toApiJobManifestParameters(serverManifest
                            .getParameters()), toApiManifestType(serverManifest.getType()), toApiManifestSystemFiles(serverManifest
                            .getLogs()), toApiManifestSystemFiles(serverManifest.getResults()), toApiManifestMetrics(serverManifest
                            .getMetrics()), getTotalExecutionTime(serverManifest.getPrograms()), toApiManifestExtInputs(serverManifest.getExternalInputs()), toApiManifestExtOutputs(serverManifest.getExternalOutputs()));
        }
        return null;
    }

    /**
     * Repository files keep their id and version. Workspace files carry only path, name,
     * last-modified and size. Any other file subtype, or null, gives null.
     */
    private static ManifestFile toApiManifestFile(JobManifestFile serverItem) {
        if (serverItem != null) {
            if (serverItem instanceof JobManifestRepositoryFile) {
                JobManifestRepositoryFile repoFile = (JobManifestRepositoryFile)serverItem;
                return new ManifestRepositoryFile(repoFile.getId(), repoFile
                        .getVersion(), repoFile.getPath(), repoFile.getName(), repoFile.getLastModified(), repoFile.getSize());
            }
            if (serverItem instanceof JobManifestWorkspaceFile) {
                JobManifestWorkspaceFile wkspFile = (JobManifestWorkspaceFile)serverItem;
                return new ManifestWorkspaceFile(wkspFile.getPath(), wkspFile.getName(), wkspFile.getLastModified(), wkspFile.getSize());
            }
        }
        return null;
    }

    /**
     * Dispatches on the runtime type in a fixed order: system file, input, output, program, job.
     * The callers cast the result back to the type they expect, so a reference of an unlisted
     * subtype gives null.
     */
    private static ManifestFileRef toApiManifestFileRef(JobManifestFileRef serverItem) {
        if (serverItem != null) {

            if (serverItem instanceof JobManifestSystemFile) {
                return new ManifestSystemFile(toApiManifestFile(serverItem.getFile()),
                        toApiManifestSystemType(((JobManifestSystemFile) serverItem).getType()));
            }
            if (serverItem instanceof JobManifestInput) {
                return new ManifestInput(toApiManifestFile(serverItem.getFile()),
                        ((JobManifestInput) serverItem).getReferencingProgram());
            }
            if (serverItem instanceof JobManifestOutput) {
                return new ManifestOutput(toApiManifestFile(serverItem.getFile()),
                        ((JobManifestOutput) serverItem).getReferencingProgram(), ((JobManifestOutput)serverItem).getCheckinErrorMessage());
            }
            if (serverItem instanceof JobManifestProgram) {
                return new ManifestProgram(toApiManifestFile(serverItem.getFile()),
                        toApiExecutionState(((JobManifestProgram)serverItem).getExecutionState()), ((JobManifestProgram)serverItem).getExecutionTime(),
                        ((JobManifestProgram)serverItem).getExecutionInfo());
            }
            if (serverItem instanceof JobManifestJob) {
                return new ManifestJob(toApiManifestFile(serverItem.getFile()),
                        ((JobManifestJob) serverItem).getOwner(), ((JobManifestJob) serverItem).isRunAsOwner(), ((JobManifestJob)serverItem).getDescription());
            }
        }
        return null;
    }

    /**
     * Returns null, not an empty list, for a null list. Elements of an unmapped type become null
     * entries rather than throwing.
     */
    private static List<ManifestSystemFile> toApiManifestSystemFiles(
            List<JobManifestSystemFile> serverItems) {
        if (serverItems != null) {
            List<ManifestSystemFile> apiItems = new ArrayList<ManifestSystemFile>();
            for (JobManifestSystemFile serverItem : serverItems) {
                apiItems.add(JobHelper.toApiManifestSystemFile(serverItem));
            }
            return apiItems;
        }
        return null;
    }

    /**
     * Compares the type directly instead of calling toApiManifestSystemType, so an unknown type
     * yields null here rather than a SystemException.
     */
    private static ManifestSystemFile toApiManifestSystemFile(JobManifestSystemFile serverItem) {
        if (serverItem != null) {
            if (serverItem.getType() == Type.SAS) {
                return new ManifestSystemFile(JobHelper.toApiManifestFile(serverItem.getFile()),
                        EngineType.SAS);
            }
            if (serverItem.getType() == Type.R) {
                return new ManifestSystemFile(JobHelper.toApiManifestFile(serverItem.getFile()),
                        EngineType.R);
            }
        }
        return null;
    }

    /**
     * Combines the four transfer metrics, the referenced input and output metrics, and a computed
     * total of the job, program and input transfers. Null metrics give a null result.
     */
    private static ManifestMetrics toApiManifestMetrics(JobManifestMetrics serverManifestMetrics) {
        if (serverManifestMetrics != null) {
            return new com.ralnoro.lsaf.execution.job.ManifestMetrics(
                    JobHelper.toApiManifestSynchronizationMetrics(serverManifestMetrics.getJobMetrics()),
                    JobHelper.toApiManifestSynchronizationMetrics(serverManifestMetrics.getProgramsMetrics()),
                    JobHelper.toApiManifestSynchronizationMetrics(serverManifestMetrics.getInputsMetrics()),
                    JobHelper.toApiManifestSynchronizationMetrics(serverManifestMetrics.getOutputsMetrics()),
                    JobHelper.toApiManifestInputsReferencedMetrics(serverManifestMetrics),
                    JobHelper.toApiManifestOutputsReferencedMetrics(serverManifestMetrics),
                    JobHelper.getTotalInputMetrics(serverManifestMetrics));
        }
        return null;
    }

    /**
     * Sums the total count, size and time of the job, program and input transfers, skipping any
     * part that is null. For example, job 1/100/5 plus programs 2/200/10 with no inputs gives
     * 3/300/15. Output transfers are not included. The argument itself must be non-null, which
     * toApiManifestMetrics ensures before calling.
     */
    private static ManifestSynchronizationMetrics getTotalInputMetrics(JobManifestMetrics serverManifestMetrics) {
        int total = 0;
        long size = 0;
        long time = 0;
        if (serverManifestMetrics.getJobMetrics() != null) {
            total = serverManifestMetrics.getJobMetrics().getTotal();
            size = serverManifestMetrics.getJobMetrics().getSize();
            time = serverManifestMetrics.getJobMetrics().getTime();
        }
        if (serverManifestMetrics.getProgramsMetrics() != null) {
            total += serverManifestMetrics.getProgramsMetrics().getTotal();
            size += serverManifestMetrics.getProgramsMetrics().getSize();
            time += serverManifestMetrics.getProgramsMetrics().getTime();
        }
        if (serverManifestMetrics.getInputsMetrics() != null) {
            total += serverManifestMetrics.getInputsMetrics().getTotal();
            size += serverManifestMetrics.getInputsMetrics().getSize();
            time += serverManifestMetrics.getInputsMetrics().getTime();
        }
        return new ManifestSynchronizationMetrics(total, size, time);
    }

    /**
     * Copies the count, size and time of one transfer. Null input gives null.
     */
    private static ManifestSynchronizationMetrics toApiManifestSynchronizationMetrics(
            JobManifestTransferMetrics serverMetrics) {
        if (serverMetrics != null) {
            return new ManifestSynchronizationMetrics(serverMetrics.getTotal(), serverMetrics.getSize(), serverMetrics.getTime());
        }
        return null;
    }

    /**
     * Copies the referenced-input metrics. A null argument or a null referenced-input part gives
     * null.
     */
    private static ManifestSynchronizationMetrics toApiManifestInputsReferencedMetrics(JobManifestMetrics serverMetrics) {
        if (serverMetrics != null) {
            if (serverMetrics.getInputsReferencedMetrics() != null) {
                return new ManifestSynchronizationMetrics(serverMetrics.getInputsReferencedMetrics().getTotal(), serverMetrics
                        .getInputsReferencedMetrics().getSize(), serverMetrics.getInputsReferencedMetrics().getTime());
            }
        }
        return null;
    }

    /**
     * Same as the referenced-input case, but reading the referenced-output metrics.
     */
    private static ManifestSynchronizationMetrics toApiManifestOutputsReferencedMetrics(JobManifestMetrics serverMetrics) {
        if (serverMetrics != null) {
            if (serverMetrics.getOutputsReferencedMetrics() != null) {
                return new ManifestSynchronizationMetrics(serverMetrics.getOutputsReferencedMetrics().getTotal(), serverMetrics
                        .getOutputsReferencedMetrics().getSize(), serverMetrics.getOutputsReferencedMetrics().getTime());
            }
        }
        return null;
    }

    /**
     * Maps the three manifest types by constant name. Null gives null, and any other constant
     * throws SystemException.
     */
    private static ManifestType toApiManifestType(JobManifestType serverManifestType) {
        if (serverManifestType != null) {
            switch (serverManifestType) {
                case PUBLISHED:
                    return ManifestType.PUBLISHED;
                case WORKSPACE:
                    return ManifestType.WORKSPACE;
                case TEST:
                    return ManifestType.TEST;
                default:
                    throw new SystemException("Unmapped manifest type: " + serverManifestType.name());

            }
        }
        return null;
    }

    /**
     * Always returns a list, which is empty for null input. Each converted reference is cast to
     * ManifestOutput, which holds because toApiManifestFileRef builds a ManifestOutput for every
     * JobManifestOutput.
     */
    private static List<ManifestOutput> toApiManifestOutputs(
            List<JobManifestOutput> serverOutputs) {
        List<ManifestOutput> outputs = new ArrayList<ManifestOutput>();
        if (serverOutputs != null) {
            for (JobManifestOutput serverOutput : serverOutputs) {
                outputs.add((ManifestOutput) toApiManifestFileRef(serverOutput));
            }
        }
        return outputs;
    }
    
    /**
     * Always returns a list. Null elements are dropped instead of being kept as null entries,
     * unlike the other manifest list converters.
     */
    private static List<ManifestExternalReference> toApiManifestExtOutputs(
            List<JobManifestExternalReference> serverExtOutputs) {
        List<ManifestExternalReference> outputs = new ArrayList<ManifestExternalReference>();
        if (serverExtOutputs != null) {
            for (JobManifestExternalReference serverExtOutput : serverExtOutputs) {
            	ManifestExternalReference apiOutput = toApiManifestExtOutput(serverExtOutput);
            	if(apiOutput != null) {
            		outputs.add(apiOutput);
            	}
            }
        }
        return outputs;
    }
    
    /**
     * Joins location and name with a slash. For example, location "/data/out" and name "t.csv"
     * give "/data/out/t.csv", and a location that already ends in a slash would give a double
     * slash.
     */
    private static ManifestExternalReference toApiManifestExtOutput(JobManifestExternalReference serverExtOutput) {
    	if(serverExtOutput != null) {
    		return new ManifestExternalReference(serverExtOutput.getLocation() + "/" + serverExtOutput.getName(), serverExtOutput.getReferencingProgram());
    	}
    	return null;
    }
    
    /**
     * Mirrors toApiManifestExtOutputs for external inputs: the result is always a list and null
     * elements are dropped.
     */
    private static List<ManifestExternalReference> toApiManifestExtInputs(
    		List<JobManifestExternalReference> serverExtInputs) {
    	List<ManifestExternalReference> inputs = new ArrayList<ManifestExternalReference>();
    	if(serverExtInputs != null) {
    		for(JobManifestExternalReference serverExtInput : serverExtInputs) {
    			ManifestExternalReference apiInput = toApiManifestExtInput(serverExtInput);
    			if(apiInput != null) {
    				inputs.add(apiInput);
    			}
    		}
    	}
    	return inputs;
    }
    
    /**
     * Joins location and name with a slash in the same way as the output case. The referencing
     * program is kept with the joined path.
     */
    private static ManifestExternalReference toApiManifestExtInput(JobManifestExternalReference serverExtInput) {
    	if(serverExtInput != null) {
    		return new ManifestExternalReference(serverExtInput.getLocation() + "/" + serverExtInput.getName(), serverExtInput.getReferencingProgram());
    	}
    	return null;
    }
    

    /**
     * Returns null for a null or empty URI, or for one ResourceUtils recognises as neither form.
     * Repository is tested first, so a URI that passed both tests would count as REPOSITORY.
     */
    public static SourceLocation getApiSourceLocation(final String uri) {
        if ((uri != null) && !uri.isEmpty()) {
            if (ResourceUtils.isRepositoryFile(uri)) {
                return SourceLocation.REPOSITORY;
            }
            if (ResourceUtils.isWorkspaceFile(uri)) {
                return SourceLocation.WORKSPACE;
            }
        }
        return null;
    }

    /**
     * Always returns a list, which is empty for null input. Each element is cast to ManifestInput
     * after dispatch through toApiManifestFileRef.
     */
    private static List<ManifestInput> toApiManifestInputs(
            List<JobManifestInput> serverInputs) {
        List<ManifestInput> inputs = new ArrayList<ManifestInput>();
        if (serverInputs != null) {
            for (JobManifestInput serverInput : serverInputs) {
                inputs.add((ManifestInput) toApiManifestFileRef(serverInput));
            }
        }
        return inputs;
    }

    /**
     * The cast relies on toApiManifestFileRef building a ManifestJob for a JobManifestJob, and a
     * null argument gives null.
     */
    private static ManifestJob toApiManifestJob(JobManifestJob serverItem) {
        return (ManifestJob) toApiManifestFileRef(serverItem);
    }

    /**
     * Always returns a list. The program's execution state is translated along the way, so an
     * unmapped state throws SystemException for the whole manifest.
     */
    private static List<ManifestProgram> toApiManifestPrograms(
            List<JobManifestProgram> serverManifestPrograms) {
        List<ManifestProgram> programs = new ArrayList<ManifestProgram>();
        if (serverManifestPrograms != null) {
            for (JobManifestProgram serverManifestProgram : serverManifestPrograms) {
                programs.add((ManifestProgram) toApiManifestFileRef(serverManifestProgram));
            }
        }
        return programs;
    }

    /**
     * Always returns a list, which is empty for null input. Null submissions become null entries.
     */
    public static List<JobSubmission> toApiJobSubmissions(List<com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission> jobSubs) {
        List<com.ralnoro.lsaf.execution.job.JobSubmission> apiJobSubs = new ArrayList<com.ralnoro.lsaf.execution.job.JobSubmission>();
        if (jobSubs != null) {
            for (com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission serverJobSub : jobSubs) {
                apiJobSubs.add(toApiJobSubmission(serverJobSub));
            }
        }
        return apiJobSubs;
    }
    
    /**
     * Always returns a specification. With null input, only the new-files versioning flag is set,
     * to false, and the comment and version fields keep their defaults.
     */
    public static SynchronizationCheckinSpecification toServerSynchronizationCheckinSpecification(RepositoryCheckinSpecification apiItem) {

        SynchronizationCheckinSpecification serverItem = new SynchronizationCheckinSpecification();
        if (apiItem != null) {
            serverItem.setComment(apiItem.getComment());
            serverItem.setVersionType(RepositoryHelper.toServerVersionType(apiItem.getVersionType()));
            serverItem.setCustomVersion(apiItem.getCustomVersion());
            serverItem.setEnableVersioningForNewFiles(apiItem.isEnableVersioningForNewFiles());
        } else {
            serverItem.setEnableVersioningForNewFiles(false);
        }

        return serverItem;
    }
    
	/**
	 * A null or blank path passes without any check. Otherwise the path must pass
	 * ValidationUtils.validatePath and must survive a round trip through a workspace URI
	 * unchanged.
	 */
	public static void validateJobPath(String path) {

        if ((path != null) && !path.trim().isEmpty()) {
            // Make sure the name at least matches standard path requirements.
            ValidationUtils.validatePath(path);

            // The path parsed back from the built URI must match the URI's own path.
            String jobUri = ResourceUtils.workspaceUri(path, null, true);
            try {

                // URI.create throws IllegalArgumentException for syntax it rejects. That
                // exception, like every other exception raised in this try block including the
                // mismatch exception above, is rethrown as ValidationException carrying only its
                // localized message.
                final URI realUri = URI.create(jobUri);
                final String uriPath = realUri.getPath();
                if (!ResourceUtils.getPath(jobUri, true).equals(uriPath)) {
                    throw new com.ralnoro.lsaf.core.ValidationException("Job path is invalid "
                            + path);
                }
            } catch (Exception e) {
                throw new com.ralnoro.lsaf.core.ValidationException(e.getLocalizedMessage());
            }
        }

    }

    /**
     * Validates a manifest path with no version. A null version is accepted by the version check
     * that runs first.
     */
    public static void validateManifestPath(String path) {
        validateManifestPathAndVersion(path, null);
    }
    
	/**
	 * The version is checked even when the path is blank. Manifest paths are always checked as
	 * repository URIs, with the version trimmed, so " 1.0" is built as "1.0".
	 */
	public static void validateManifestPathAndVersion(String path, String version) {
        // This runs before the blank-path shortcut below, so a bad version fails even when no path
        // is given.
        ValidationUtils.validateVersion(version);

        if ((path != null) && !path.trim().isEmpty()) {
            // Make sure the name at least matches standard path requirements.
            ValidationUtils.validatePath(path);

            // The path parsed back from the built URI must match the URI's own path.
            // Manifests can only be for repository files.
            String mnfUri = ResourceUtils
                    .repositoryUri(path, null, (version != null ? version.trim() : null), true);
            try {

                final URI realUri = URI.create(mnfUri);
                final String uriPath = realUri.getPath();
                if (!ResourceUtils.getPath(mnfUri, true).equals(uriPath)) {
                    throw new com.ralnoro.lsaf.core.ValidationException("Manifest path is invalid "
                            + path);
                }
            } catch (Exception e) {
                throw new com.ralnoro.lsaf.core.ValidationException(e.getLocalizedMessage());
            }
        }

    }
    
    /**
     * The path is checked first, so an invalid path is reported before an invalid version.
     */
    public static void validateJobPathAndVersion(String path, String version) {
        validateJobPath(path);
        ValidationUtils.validateVersion(version);
    }
    /**
     * Builds the URI for the chosen location and loads the job only to detect a format error. The
     * version is used only for repository jobs, and a job that loads successfully is discarded.
     */
    public static void validateJobFormat(String path, String version, boolean isRepository,
            JobService jobService) {
        try {
            final String uri = isRepository ? ResourceUtils.repositoryUri(path, null, version, true)
                    : ResourceUtils.workspaceUri(path, null, true);
            jobService.loadJob(uri);
        } catch (Exception e) {
            // Only a format error is reported; other load failures are ignored here
            if (e instanceof JobFormatException) {
                throw new IllegalArgumentException(
                        "Job could not be found or is in an invalid format.");
            }
        }
    }
    
    /**
     * Returns null when the list is null, empty, or has no program with a recorded time. Otherwise
     * it sums the recorded times, so [null, 30, 45] gives 75. The running total starts at zero
     * only when the first non-null time is met.
     */
    public static Long getTotalExecutionTime(List<JobManifestProgram> manifestPrograms) {
        Long totalExecutionTime = null;
        if (manifestPrograms != null) {
            for (JobManifestProgram mt : manifestPrograms) {
                if (mt != null && mt.getExecutionTime() != null) {
                    if (totalExecutionTime == null) {
                        totalExecutionTime = 0L;
                    }
                    totalExecutionTime += mt.getExecutionTime();
                }
            }
        }
        return totalExecutionTime;
    }
    
    /**
     * Checks override values against the job's declared parameters. With no declared parameters,
     * any supplied value is rejected. Otherwise every value must name a declared parameter, and
     * each matching value must have the same type. A declared parameter with no value is allowed.
     */
    private static void validateJobTaskWithJobParameters(
            List<com.ralnoro.lsaf.svcs.execution.job.client.JobParameter> jobParms,
            List<ParameterValue> jobTaskParmValues) {

        if ((jobParms == null) || jobParms.isEmpty()) {
            if ((jobTaskParmValues != null) && !jobTaskParmValues.isEmpty()) {
                throw new com.ralnoro.lsaf.core.ValidationException(
                        "The job has no default parameters, but parameter values were provided.  This is not allowed.");
            }
        } else {

            if ((jobTaskParmValues != null) && !jobTaskParmValues.isEmpty()) {

                // Reports the first unknown name only. For example, declared [a] and values [a, b,
                // c] give "b".
                String extraneousParm = doGetParmNotOnJob(jobTaskParmValues, jobParms);
                if (extraneousParm != null) {
                    throw new com.ralnoro.lsaf.core.ValidationException(
                            "The parameter, "
                                    + extraneousParm
                                    + ", does not exist on the job. Please provide parameter values for parameters that exist on the job.");
                }

                // For each declared parameter, the first value with the same name decides, and the
                // types are compared through their enum constant names. For example, a DATE value
                // for a NUMERIC parameter throws.
                for (com.ralnoro.lsaf.svcs.execution.job.client.JobParameter sddDefaultParm : jobParms) {

                    // if the param exists on the job, then validate the task parm value
                    for (ParameterValue apiScheduleParmValue : jobTaskParmValues) {

                        if (apiScheduleParmValue.getName().equals(sddDefaultParm.getName())) {
                            // the value's type must match the job parameter's type
                            if (!apiScheduleParmValue.getType().equals(JobParameter.ParameterType.valueOf(sddDefaultParm.getType().name()))) {
                                throw new com.ralnoro.lsaf.core.ValidationException("The parameter, "
                                        + apiScheduleParmValue.getName()
                                        + ", type does not match the default parameter type on the job.  The type must be the same.");
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the name of the first value not declared on the job, or null when all are declared.
     * Each value is compared against every declared parameter, which takes time proportional to
     * the product of the two list sizes.
     */
    private static String doGetParmNotOnJob(List<ParameterValue> parmValues,
            List<com.ralnoro.lsaf.svcs.execution.job.client.JobParameter> jobParms) {

        String rval = null;
        for (ParameterValue schedParm : parmValues) {
            boolean found = false;
            for (com.ralnoro.lsaf.svcs.execution.job.client.JobParameter jobParm : jobParms) {
                if (schedParm.getName().equals(jobParm.getName())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                rval = schedParm.getName();
                break;
            }
        }

        return rval;
    }

    /**
     * Runs only for a non-empty override list. It first checks each value on its own, then
     * requires a job path, then loads the job to compare the overrides with the declared
     * parameters. The version is used only for a repository URI.
     */
    public static void validateParameterValueOverrides(String jobPath, String jobVersion, boolean isRepository,
            List<ParameterValue> parmOverrides, JobService jobService) {

        if ((parmOverrides != null) && !parmOverrides.isEmpty()) {

            // validate the contents of the overrides
            for (ParameterValue pv : parmOverrides) {
                // Per-value checks run before the job lookup, so a malformed value is reported
                // without any service call.
                validateParameterValue(pv);
            }

            // must have a job specified if parm overrides have been specified
            if ((jobPath == null) || jobPath.isEmpty()) {
                throw new com.ralnoro.lsaf.core.ValidationException(
                        "Job parameter override values have been specified but no job path is specified.");
            }

            // Only not-found and format failures are turned into a ValidationException. Any other
            // exception from the service propagates unchanged.
            try {

                final String uri = isRepository ? ResourceUtils.repositoryUri(jobPath, null, jobVersion,
						true) : ResourceUtils.workspaceUri(jobPath, null, true);
				final com.ralnoro.lsaf.svcs.execution.job.client.Job job = jobService.loadJob(uri);
                validateJobTaskWithJobParameters(job.getParameters(), parmOverrides);

            } catch (JobNotFoundException | JobFormatException e) {
                throw new com.ralnoro.lsaf.core.ValidationException(
                        "Job parameter override values have been specified but the job specified cannot be found.");
            }
        }
    }

    /**
     * Checks a single value independently of any job. Spring's Assert throws
     * IllegalArgumentException for a null value, a blank name or a missing type, and the remaining
     * rules depend on the declared type. CHARACTER_MASKED values are not checked beyond the common
     * rules.
     */
    private static void validateParameterValue(ParameterValue pv) {

        Assert.notNull(pv, "Parameter value is invalid, null object specified");
        Assert.hasText(pv.getName(), "Parameter value is invalid, name is null or empty value specified");
        Assert.notNull(pv.getType(), "Parameter value is invalid, type is null value specified");

        // The name limit is 32 characters: a 32-character name passes and a 33-character name
        // fails.
        if (pv.getName().length() > 32) {
            throw new com.ralnoro.lsaf.core.ValidationException("Parameter value is invalid, parameter name cannot exceed "
                    + Integer.toString(32) + " characters, name specified = "
                    + pv.getName());
        }

        Serializable value = pv.getValue();
        // value could have been saved as a null
        if (value != null) {
            // Character values must be Strings no longer than the shared maximum length constant.
            if (pv.getType() == JobParameter.ParameterType.CHARACTER) {

                if (!(value instanceof String)) {
                    throw new com.ralnoro.lsaf.core.ValidationException(
                            "Parameter value is invalid, parameter value for CHARACTER type must be specified as a String.");
                }
                if (((String) value).length() > JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE) {
                    throw new com.ralnoro.lsaf.core.ValidationException("Parameter value is invalid, parameter value cannot exceed "
                            + Integer.toString(JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE)
                            + " characters in size");
                }

            } else if (pv.getType() == JobParameter.ParameterType.NUMERIC) {

                // Numeric values are held as Strings, not Number objects, and share the same
                // length limit as character values.
                if (!(value instanceof String)) {
                    throw new com.ralnoro.lsaf.core.ValidationException(
                            "Parameter value is invalid, parameter value for NUMERIC type must be a String.");
                }

                if (((String) value).length() > JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE) {
                    throw new com.ralnoro.lsaf.core.ValidationException("Parameter value is invalid, parameter value cannot exceed "
                            + Integer.toString(JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE)
                            + " characters in size");
                }
                // the String must hold an optionally signed decimal number
                    if (!Pattern.compile("^(?:-?(?:[0-9]+(?:\\.[0-9]+)?|[0-9]*(?:\\.[0-9]+)))?$") //$NON-NLS-1$
						.matcher((String) value).matches()) {
                    // Under the pattern, "-1.5", "42", ".5" and "-.5" pass, while "+3", "1." and
                    // "1e5" fail.
                    throw new com.ralnoro.lsaf.core.ValidationException("Parameter value is invalid, parameter value contains characters which are not valid for NUMERIC type.");
                }
            } else if ((pv.getType() == JobParameter.ParameterType.FILE)
                    || (pv.getType() == JobParameter.ParameterType.FOLDER)) {
                // A FILE or FOLDER value that is not a JobInput is accepted without further
                // checks. A JobInput must have a non-blank path within the maximum length.
                if ((pv.getValue() != null) && (pv.getValue() instanceof JobInput)) {
                    JobInput itemSpec = (JobInput) pv.getValue();
                    String path = itemSpec.getPath();
                    Assert.hasText(path, "Parameter value is invalid, file path specified is null or empty");
                    if (path.length() > JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE) {
                        throw new com.ralnoro.lsaf.core.ValidationException("Parameter value is invalid, file path value cannot exceed "
                                + Integer.toString(JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE)
                                + " characters in size");
                    }
                    // For FILE parameters, the input is cast to a file input so its version can be
                    // validated.
                    if (pv.getType() == JobParameter.ParameterType.FILE) {
                        ValidationUtils.validateVersion(((JobInputFile) itemSpec).getVersion());
                    }
                }
            } else if ((pv.getType() == JobParameter.ParameterType.DATE) && !(value instanceof java.util.Date)) {
                // DATE values must be java.util.Date instances, and subclasses of Date also pass.
                throw new com.ralnoro.lsaf.core.ValidationException(
                        "Parameter value is invalid, parameter value for DATE type must be a Date object");
            }
        }
    }
    
    /**
     * Validates the job version first and then the parameter overrides. For a null or empty
     * override list, no job is loaded.
     */
    public static void validateJobInfo(String jobPath, String jobVersion, boolean isRepository,
            List<ParameterValue> parmValueOverrides, JobService jobService) {

        // The version is trimmed only for this check, while the override validation receives the
        // version exactly as given.
        ValidationUtils.validateVersion(jobVersion != null ? jobVersion.trim() : null);
        validateParameterValueOverrides(jobPath, jobVersion, isRepository, parmValueOverrides, jobService);
    }

}
