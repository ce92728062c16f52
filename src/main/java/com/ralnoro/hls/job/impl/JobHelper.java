/*
 * Converts job definitions, job parameters, parameter values, submissions, statuses and run
 * manifests between the execution service's client types and the API types. It also validates
 * API-side job data. Conversion runs both ways: the toJob methods build client jobs from an API
 * Job or CreateJobInfo, and the toAPI methods rebuild API objects. Both directions share private
 * helpers that map a ResourceSpecification to a typed or untyped version specification and back.
 * The validate methods throw on the first rule broken and return nothing otherwise; they convert
 * nothing themselves. No method reads or writes mutable shared state, so calls do not depend on
 * one another's order.
 */
package com.ralnoro.hls.job.impl;

import com.ralnoro.hls.common.exception.ValidationException;
import com.ralnoro.hls.job.CreateJobInfo;
import com.ralnoro.hls.job.Job;
import com.ralnoro.hls.job.JobDescriptor;
import com.ralnoro.hls.job.JobParameter;
import com.ralnoro.hls.job.JobStatus;
import com.ralnoro.hls.job.JobSubmission;
import com.ralnoro.hls.job.Manifest;
import com.ralnoro.hls.job.ManifestFile;
import com.ralnoro.hls.job.ParameterType;
import com.ralnoro.hls.job.ParameterValue;
import com.ralnoro.hls.resource.ResourceSpecification;
import com.ralnoro.hls.resource.repository.NewFileCheckinSpecification;
import com.ralnoro.hls.resource.repository.VersionType;
import com.ralnoro.hls.resource.repository.impl.RepositoryResourceHelper;
import com.ralnoro.hls.utils.impl.AssertionUtils;
import com.ralnoro.hls.utils.impl.UriAndPathUtils;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinSpecifier;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.JobConstants;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestInput;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestOutput;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestTask;
import com.ralnoro.lsaf.svcs.execution.job.client.OutputFileSpec;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

/**
 * Holds only static conversion and validation methods plus constants.
 */
public final class JobHelper {


    /**
     * Any execution state whose enum name starts with this text is summarized as COMPLETED, so
     * several detailed completion states collapse to one summary value.
     */
    private static final String COMPLETION_STATUS_PREFIX = "COMPLETED"; //$NON-NLS-1$
    /**
     * Stands for the latest version. toTypedVersionSpecification substitutes it when a version is
     * null or empty, and validateVersionValue accepts it without parsing.
     */
    private static final String LATEST_VERSION = "*"; //$NON-NLS-1$
    public static final String MASKED_PARAMETER_RVAL = "*****"; //$NON-NLS-1$
    public static final int MAX_LENGTH_CHARACTER_PARAMETER_VALUE = 3975;

    private static JobHelper FOR_COVERAGE = new JobHelper();

    /**
     * Private so other classes cannot create instances; every method is static.
     */
    private JobHelper() {

    }

    /**
     * Maps a client submission to the API form, returning null for null input. The submission type
     * depends on whether the job resource URI points at the workspace; if not, it is REPOSITORY.
     * The job version is read out of that same URI, and the status is built by
     * toAPIJobSubmissionStatus.
     */
    public static JobSubmission toAPIJobSubmission(com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission jobSubmission) {
        if (jobSubmission == null) return null;

        boolean isWorkspace = UriAndPathUtils.isUriStringToWorkspace(jobSubmission.getJobResourceUri());
        String jobVersion = UriAndPathUtils.getVersion(jobSubmission.getJobResourceUri());

        JobSubmission rval = new JobSubmission(
            jobSubmission.getIdentifier(),
            isWorkspace ? JobSubmission.JobSubmissionType.WORKSPACE : JobSubmission.JobSubmissionType.REPOSITORY,
            jobSubmission.getJobPath(),
            jobVersion,
            jobSubmission.getSessionId(),
            toAPIJobSubmissionStatus(jobSubmission),
            jobSubmission.getSubmittedBy(),
            jobSubmission.getSubmitted(),
            jobSubmission.getCompleted(),
            jobSubmission.getRunAsUser()
        );
        return rval;
    }

    /**
     * Builds an API status from a client submission's execution state. The detail status copies
     * the state by enum name, so a state with no DetailStatus constant of the same name makes
     * valueOf throw IllegalArgumentException. The summary groups states: STARTED,
     * POST_EXECUTION_PUBLISHING and RUNNING_TASKS report STARTED; any name beginning with
     * COMPLETED reports COMPLETED; NOT_STARTED stays NOT_STARTED; and any other state leaves
     * NOT_DETERMINED. The submission's info text becomes the status message.
     */
    public static JobStatus toAPIJobSubmissionStatus(com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission status) {
        if (status == null) {
            return null;
        }

        JobStatus.SummaryStatus summaryStatus = JobStatus.SummaryStatus.NOT_DETERMINED;
        JobStatus.DetailStatus detailStatus = JobStatus.DetailStatus.valueOf(status.getState().name());

        // The first matching branch wins. None of the other tested names begins with COMPLETED, so
        // testing STARTED before the prefix check changes no result.
        if (status.getState() == com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission.JobExecutionState.STARTED) {
            summaryStatus = JobStatus.SummaryStatus.STARTED;
        } else if (status.getState().name().startsWith(COMPLETION_STATUS_PREFIX)) {
            summaryStatus = JobStatus.SummaryStatus.COMPLETED;
        } else if (status.getState() == com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission.JobExecutionState.NOT_STARTED) {
            summaryStatus = JobStatus.SummaryStatus.NOT_STARTED;
        } else if (status.getState() == com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission.JobExecutionState.POST_EXECUTION_PUBLISHING) {
            summaryStatus = JobStatus.SummaryStatus.STARTED;
        } else if (status.getState() == com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission.JobExecutionState.RUNNING_TASKS) {
            summaryStatus = JobStatus.SummaryStatus.STARTED;
        }

        JobStatus rval = new JobStatus(summaryStatus);
        rval.setDetailStatus(detailStatus);
        rval.setStatusMessage(status.getInfo());
        return rval;
    }

    /**
     * Rebuilds an API job from a client job, passing the tree straight through. Path and version
     * come from the job's resource URI and resource version. Tasks are rebuilt in task order by
     * pairing each task path with its input spec, and parameters keep their list order. The output
     * checkin spec is copied only when the client job has one; otherwise the API job's spec stays
     * unset.
     */
    public static Job toAPIJob(com.ralnoro.lsaf.svcs.execution.job.client.Job job, JobDescriptor.Tree tree) {

        Resource resource = job.getResource();
        String path = UriAndPathUtils.getPath(resource.getUri());
        String version = resource.getVersion();
        Job rval = new Job(path, version);
        rval.setDescription(job.getDescription());
        rval.setLogPath(job.getLogPath());
        rval.setLstPath(job.getLstPath());
        rval.setManifestPath(job.getManifestPath());
        // Inputs and outputs become unordered sets. Typed input specs keep their resource type,
        // while untyped output specs come back marked CONTAINER.
        rval.setInputs(toAPIResourceSpecificationList(job.getOtherInputSpecs()));
        rval.setOutputs(toAPIResourceSpecificationList(job.getOutputPaths()));
        rval.setTasks(toAPITasks(job.getTasks(), job.getTaskInputSpecs()));
        rval.setParameters(toAPIJobParameters(job.getParameters()));
        rval.setTree(tree);

        OutputFileSpec outputCheckinSpec = job.getOutputFileSpec();
        if (outputCheckinSpec != null) {

            // The version type maps by enum name between the two VersionType enums, so a client
            // constant with no API counterpart of the same name makes valueOf throw.
            rval.setOutputFileCheckinSpec(
                new NewFileCheckinSpecification(
                    outputCheckinSpec.isEnableVersioningForNewFiles(),
                    VersionType.valueOf(outputCheckinSpec.getVersionType().name()),
                    outputCheckinSpec.getCustomVersionValue()
                )
            );
        }

        return rval;
    }

    private static List<ResourceSpecification> toAPITasks(List<String> tasks, List<TypedVersionSpecification> taskInputSpecs) {
        List<ResourceSpecification> rval = new ArrayList<ResourceSpecification>(0);
        for (String taskPath : tasks) {
            if (taskPath == null) continue;
            for (TypedVersionSpecification tv : taskInputSpecs) {
                if (tv == null) continue;
                if (taskPath.equals(tv.getPath())) {
                    rval.add(toAPIResourceSpecification(tv));
                    break;
                }
            }
        }
        return rval;
    }

    /**
     * Converts version specs into an unordered set, returning an empty set for null. Typed specs
     * keep their resource type; untyped ones go through the overload that labels them CONTAINER.
     * Because the result is a HashSet, input order is lost and entries equal by
     * ResourceSpecification.equals collapse into one.
     */
    private static Set<ResourceSpecification> toAPIResourceSpecificationList(List<? extends VersionSpecification> specs) {
        Set<ResourceSpecification> rval = new HashSet<ResourceSpecification>(0);
        if (specs == null) return rval;
        for (VersionSpecification tvs : specs) {
            if (tvs == null) continue;
            // The typed check must come first: with the declared type VersionSpecification, the
            // plain overload would be chosen and the spec would be marked CONTAINER, losing its
            // type.
            if (tvs instanceof TypedVersionSpecification) {
                rval.add(toAPIResourceSpecification((TypedVersionSpecification) tvs));
            } else {
                rval.add(toAPIResourceSpecification(tvs));
            }
        }
        return rval;
    }

    /**
     * Untyped version specs carry no resource type, so the result is always marked CONTAINER, with
     * path, version and subfolder flag copied.
     */
    public static ResourceSpecification toAPIResourceSpecification(VersionSpecification tvs) {
        ResourceSpecification rval = new ResourceSpecification(tvs.getPath(), tvs.getVersion(), ResourceSpecification.ResourceType.CONTAINER, tvs.getIncludeSubFolders());
        return rval;
    }

    /**
     * Copies path, version and subfolder flag. The type is mapped by enum name only when present;
     * otherwise the type set by the ResourceSpecification constructor stays.
     */
    public static ResourceSpecification toAPIResourceSpecification(TypedVersionSpecification tvs) {
        ResourceSpecification rval = new ResourceSpecification(tvs.getPath(), tvs.getVersion(), tvs.getIncludeSubFolders());
        if (tvs.getType() != null) {
            rval.setType(ResourceSpecification.ResourceType.valueOf(tvs.getType().name()));
        }
        return rval;
    }

    /**
     * Builds a client job from an API job. Each task adds its path to the task list and its typed
     * spec to the task input specs. Inputs become typed specs and outputs become untyped ones.
     * Null task, input and output collections are treated as empty. Unlike toJob(CreateJobInfo),
     * it drops repeated task specs and sets the job resource to a workspace URI built from the
     * encoded job path.
     */
    public static com.ralnoro.lsaf.svcs.execution.job.client.Job toJob(Job job) {
        com.ralnoro.lsaf.svcs.execution.job.client.Job rval = new com.ralnoro.lsaf.svcs.execution.job.client.Job();
        rval.setDescription(job.getDescription());
        rval.setLogPath(job.getLogPath());
        rval.setLstPath(job.getLstPath());
        rval.setManifestPath(job.getManifestPath());

        List<String> tasks = new ArrayList<String>(0);
        List<TypedVersionSpecification> taskInputSpecs = new ArrayList<TypedVersionSpecification>(0);
        List<ResourceSpecification> taskSpecs = job.getTasks();
        if (taskSpecs == null) taskSpecs = new ArrayList<ResourceSpecification>(0);
        for (ResourceSpecification rs : taskSpecs) {
            tasks.add(rs.getPath());
            TypedVersionSpecification tvs = toTypedVersionSpecification(rs);
            // Task paths go into tasks once per task, repeats included. A spec already present by
            // TypedVersionSpecification.equals is not added again; because toAPITasks matches
            // tasks to specs by path, one stored spec serves every repeat.
            if (!taskInputSpecs.contains(tvs)) taskInputSpecs.add(tvs);
        }
        rval.setTasks(tasks);
        rval.setTaskInputSpecs(taskInputSpecs);

        List<TypedVersionSpecification> inputs = new ArrayList<TypedVersionSpecification>(0);
        Set<ResourceSpecification> inputSpecs = job.getInputs();
        if (inputSpecs == null) inputSpecs = new HashSet<ResourceSpecification>(0);
        // Inputs without a version get "*" from toTypedVersionSpecification, whereas outputs below
        // keep their version exactly as given.
        for (ResourceSpecification rs : inputSpecs) {
            inputs.add(toTypedVersionSpecification(rs));
        }
        rval.setOtherInputSpecs(inputs);

        Set<ResourceSpecification> outputSpecs = job.getOutputs();
        if (outputSpecs == null) outputSpecs = new HashSet<ResourceSpecification>(0);
        List<VersionSpecification> outputs = new ArrayList<VersionSpecification>(0);
        for (ResourceSpecification rs : outputSpecs) {
            outputs.add(toVersionSpecification(rs));
        }
        rval.setOutputPaths(outputs);

        NewFileCheckinSpecification checkinSpec = job.getOutputFileCheckinSpec();
        if (checkinSpec != null) {
            OutputFileSpec outputFileCheckinSpec = new OutputFileSpec(
                checkinSpec.isEnableVersioning(),
                CheckinSpecifier.VersionType.valueOf(checkinSpec.getVersionType().name()),
                checkinSpec.getCustomVersionValue()
            );
            rval.setOutputFileSpec(outputFileCheckinSpec);
        }

        // The job path is URI-encoded before being wrapped in a workspace URI, so reserved
        // characters are escaped in the resource URI.
        rval.setResource(new Resource(UriAndPathUtils.makeWorkspaceUri(UriUtils.encodePath(job.getPath()))));
        rval.setParameters(toJobParameters(job.getParameters()));
        return rval;
    }

    /**
     * Converts API job parameters to the client list, skipping null entries and treating an absent
     * set as empty. A ResourceSpecification default becomes a typed version spec, so a FILE
     * default with no version is stored as "*"; other defaults pass through unchanged. The
     * parameter type maps by enum name, and the list follows the set's iteration order.
     */
    private static List<com.ralnoro.lsaf.svcs.execution.job.client.JobParameter> toJobParameters(Set<JobParameter> parameters) {
        List<com.ralnoro.lsaf.svcs.execution.job.client.JobParameter> rval = new ArrayList<com.ralnoro.lsaf.svcs.execution.job.client.JobParameter>(0);
        if (parameters != null) {
            for (JobParameter jp : parameters) {
                if (jp == null) continue;

                Object defaultValue = jp.getDefaultValue();
                if (defaultValue instanceof ResourceSpecification) {
                    defaultValue = toTypedVersionSpecification((ResourceSpecification) defaultValue);
                }

                rval.add(new com.ralnoro.lsaf.svcs.execution.job.client.JobParameter(
                    jp.getName(),
                    defaultValue,
                    com.ralnoro.lsaf.svcs.execution.job.client.JobParameter.ParameterType.valueOf(jp.getType().name()),
                    jp.getLabel()
                ));

            }
        }
        return rval;
    }

    /**
     * Converts client parameters back to a set that keeps the list's order. A typed version spec
     * default becomes a ResourceSpecification, and any other Serializable default is kept. A
     * default that is not Serializable becomes null, because the API parameter holds a
     * Serializable value.
     */
    public static Set<JobParameter> toAPIJobParameters(List<com.ralnoro.lsaf.svcs.execution.job.client.JobParameter> parameters) {
        Set<JobParameter> rval = new LinkedHashSet<JobParameter>(0);
        if (parameters != null) {
            for (com.ralnoro.lsaf.svcs.execution.job.client.JobParameter jp : parameters) {
                if (jp == null) continue;
                Object defaultValue = jp.getDefaultValue();

                Serializable o = null;
                if (defaultValue instanceof Serializable) {
                    o = (Serializable) defaultValue;
                    // This check is nested under the Serializable test, so a typed spec is
                    // converted only when it is Serializable; otherwise the default stays null.
                    if (defaultValue instanceof TypedVersionSpecification) {
                        o = toAPIResourceSpecification((TypedVersionSpecification) defaultValue);
                    }
                }
                rval.add(new JobParameter(jp.getName(), o, ParameterType.valueOf(jp.getType().name()), jp.getLabel()));

            }
        }
        return rval;
    }

    /**
     * Builds the typed spec used for tasks, inputs and FILE or FOLDER values. A null or empty
     * version becomes "*", so an unversioned reference means the latest version; for example, path
     * /a/t.sas with version "" yields version "*". The resource type maps by enum name and stays
     * null when the source has none.
     */
    private static TypedVersionSpecification toTypedVersionSpecification(ResourceSpecification rs) {
        String version = rs.getVersion();
        if (version == null || version.isEmpty()) {
            version = LATEST_VERSION;
        }
        TypedVersionSpecification.Type type = null;
        if (rs.getType() != null) {
            type = TypedVersionSpecification.Type.valueOf(rs.getType().name());
        }
        TypedVersionSpecification tvs = new TypedVersionSpecification(
            rs.getPath(),
            version,
            rs.isIncludeSubFolders(),
            type
        );
        return tvs;
    }

    /**
     * Copies path, version and subfolder flag unchanged; unlike the typed variant, it does not
     * replace a missing version with "*".
     */
    private static VersionSpecification toVersionSpecification(ResourceSpecification rs) {
        VersionSpecification vs = new VersionSpecification(rs.getPath(), rs.getVersion(), rs.isIncludeSubFolders());
        return vs;
    }

    /**
     * Builds a client job from CreateJobInfo, following the same steps as toJob(Job) with three
     * differences. Every task's spec is added, repeats included. An output checkin spec without a
     * version type defaults to MAJOR. No job resource is set here. The output file spec is set
     * explicitly, to null when there is no checkin spec.
     */
    public static com.ralnoro.lsaf.svcs.execution.job.client.Job toJob(CreateJobInfo jobInfo) {
        com.ralnoro.lsaf.svcs.execution.job.client.Job rval = new com.ralnoro.lsaf.svcs.execution.job.client.Job();
        rval.setDescription(jobInfo.getDescription());
        rval.setLogPath(jobInfo.getLogPath());
        rval.setLstPath(jobInfo.getLstPath());
        rval.setManifestPath(jobInfo.getManifestPath());

        List<String> tasks = new ArrayList<String>(0);
        List<TypedVersionSpecification> taskInputSpecs = new ArrayList<TypedVersionSpecification>(0);
        List<ResourceSpecification> taskSpecs = jobInfo.getTasks();
        if (taskSpecs == null) taskSpecs = new ArrayList<ResourceSpecification>(0);
        for (ResourceSpecification rs : taskSpecs) {
            tasks.add(rs.getPath());
            taskInputSpecs.add(toTypedVersionSpecification(rs));
        }
        rval.setTasks(tasks);
        rval.setTaskInputSpecs(taskInputSpecs);

        List<TypedVersionSpecification> inputs = new ArrayList<TypedVersionSpecification>(0);
        Set<ResourceSpecification> inputSpecs = jobInfo.getInputs();
        if (inputSpecs == null) inputSpecs = new HashSet<ResourceSpecification>(0);
        for (ResourceSpecification rs : inputSpecs) {
            inputs.add(toTypedVersionSpecification(rs));
        }
        rval.setOtherInputSpecs(inputs);

        Set<ResourceSpecification> outputSpecs = jobInfo.getOutputs();
        if (outputSpecs == null) outputSpecs = new HashSet<ResourceSpecification>(0);
        List<VersionSpecification> outputs = new ArrayList<VersionSpecification>(0);
        for (ResourceSpecification rs : outputSpecs) {
            outputs.add(toVersionSpecification(rs));
        }
        rval.setOutputPaths(outputs);


        OutputFileSpec outputFileCheckinSpec = null;
        NewFileCheckinSpecification checkinSpec = jobInfo.getOutputFileCheckinSpec();
        if (checkinSpec != null) {
            // MAJOR is the fallback when the checkin spec leaves the version type null; a non-null
            // type is mapped by enum name.
            CheckinSpecifier.VersionType versionType = CheckinSpecifier.VersionType.MAJOR;
            if (checkinSpec.getVersionType() != null) {
                versionType = CheckinSpecifier.VersionType.valueOf(checkinSpec.getVersionType().name());
            }

            outputFileCheckinSpec = new OutputFileSpec(
                checkinSpec.isEnableVersioning(),
                versionType,
                checkinSpec.getCustomVersionValue()
            );
        }
        rval.setOutputFileSpec(outputFileCheckinSpec);
        rval.setParameters(toJobParameters(jobInfo.getParameters()));
        return rval;
    }


    /**
     * Converts API parameter values to the client list, skipping null entries and treating an
     * absent set as empty. A ResourceSpecification value becomes a typed version spec, and any
     * other value passes through unchanged. The type maps by enum name to the client JobParameter
     * type, and the list follows the set's iteration order.
     */
    public static List<com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue> toParameterValues(Set<ParameterValue> params) {
        List<com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue> rval = new ArrayList<com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue>(0);
        if (params != null) {
            for (ParameterValue p : params) {
                if (p == null) continue;
                Serializable pval = p.getValue();
                Object o = pval;

                if (pval != null && pval instanceof ResourceSpecification){
                    // The path of a .job file is reassigned to itself, which leaves it unchanged
                    if (FilenameUtils.getExtension(((ResourceSpecification) pval).getPath()).equals("job")) {
                        ((ResourceSpecification) pval).setPath(((ResourceSpecification) pval).getPath());
                    }
                    // The typed conversion fills in "*" for an unversioned spec, so a FILE value
                    // at /d/in.csv with no version is sent with version "*".
                    o = toTypedVersionSpecification((ResourceSpecification) pval);
                }

                rval.add(new com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue(
                    p.getName(),
                    o,
                    com.ralnoro.lsaf.svcs.execution.job.client.JobParameter.ParameterType.valueOf(p.getType().name())
                ));
            }
        }
        return rval;
    }

    
    /**
     * Converts client parameter values to an API set. Typed specs become ResourceSpecifications
     * with their type, plain version specs become CONTAINER ResourceSpecifications, and other
     * values are cast to Serializable, which throws ClassCastException for a non-null value that
     * is not Serializable. Entries equal by ParameterValue.equals collapse and order is not kept;
     * toAPIParameterValuesList does the same conversion into an ordered list.
     */
    public static Set<ParameterValue> toAPIParameterValues(List<com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue> params) {

        Set<ParameterValue> rval = new HashSet<ParameterValue>(0);
        if (params != null) {
            for (com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue p : params) {
                if (p == null) continue;
                Object pval = p.getValue();
                Object value = pval;
                // The typed check comes before the plain one, so typed specs keep their resource
                // type instead of being relabelled CONTAINER.
                if (pval != null && pval instanceof TypedVersionSpecification) {
                    value = toAPIResourceSpecification((TypedVersionSpecification) pval);
                } else if (pval != null && pval instanceof VersionSpecification) {
                    value = toAPIResourceSpecification((VersionSpecification) pval);
                }
                rval.add(new ParameterValue(p.getName(), (Serializable) value, ParameterType.valueOf(p.getType().name())));
            }
        }
        return rval;
    }

    /**
     * Same conversion as toAPIParameterValues but into a list, so the client order and any
     * duplicate entries are kept.
     */
    public static List<ParameterValue> toAPIParameterValuesList(List<com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue> params) {

        List<ParameterValue> rval = new ArrayList<ParameterValue>(0);
        if (params != null) {
            for (com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue p : params) {
                if (p == null) continue;
                Object pval = p.getValue();
                Object value = pval;
                if (pval != null && pval instanceof TypedVersionSpecification) {
                    value = toAPIResourceSpecification((TypedVersionSpecification) pval);
                } else if (pval != null && pval instanceof VersionSpecification) {
                    value = toAPIResourceSpecification((VersionSpecification) pval);
                }
                rval.add(new ParameterValue(p.getName(), (Serializable) value, ParameterType.valueOf(p.getType().name())));
            }
        }
        return rval;
    }

    /**
     * Checks one job parameter definition and throws on the first rule broken. The name must have
     * text and be at most 32 characters, and the type must be set; a null default then skips every
     * type check. CHARACTER and NUMERIC defaults must be Strings within the JobConstants length
     * limit, and NUMERIC ones must also match the number pattern. FILE and FOLDER defaults must be
     * ResourceSpecifications with a non-empty path within that limit, and FILE versions must also
     * pass validateVersionValue. DATE defaults must be Dates.
     */
    public static void validateJobParameter(JobParameter jp) {
        AssertionUtils.assertNotNull(jp, "Job parameter is invalid, null object specified"); //$NON-NLS-1$
        AssertionUtils.assertHasText(jp.getName(), "Job parameter name is invalid, null or empty value specified"); //$NON-NLS-1$
        AssertionUtils.assertNotNull(jp.getType(), "Job parameter type is invalid, null value specified"); //$NON-NLS-1$

        // A 32-character name passes; a 33-character name throws, and the message quotes the name.
        int maxParmLength = 32;
        if (jp.getName().length() > maxParmLength) {
            throw new ValidationException(
                "Job parameter is invalid, parameter name cannot exceed " + Integer.toString(maxParmLength) //$NON-NLS-1$
                    + " characters, name specified = " + jp.getName() //$NON-NLS-1$
            );
        }

        Serializable value = jp.getDefaultValue();
        if (value != null) {
            if (jp.getType() == ParameterType.CHARACTER) {
                if (!(value instanceof String)) {
                    throw new ValidationException("Job parameter is invalid, default value for CHARACTER type must be a String object"); //$NON-NLS-1$
                }
                if (((String) value).length() > JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE) {
                    throw new ValidationException(
                        "Job parameter is invalid, default value cannot exceed " + Integer.toString(JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE) + " characters in size" //$NON-NLS-1$ //$NON-NLS-2$
                    );
                }
            } else if (jp.getType() == ParameterType.NUMERIC) {
                if (!(value instanceof String)) {
                    throw new ValidationException("Job parameter is invalid, default value for NUMERIC type must be a String object"); //$NON-NLS-1$
                }
                if (((String) value).length() > JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE) {
                    throw new ValidationException(
                        "Job parameter is invalid, default value cannot exceed " + Integer.toString(JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE) + " characters in size" //$NON-NLS-1$ //$NON-NLS-2$
                    );
                }
                // optional minus sign followed by decimal numbers
                String PATTERN = "^(?:-?(?:[0-9]+(?:\\.[0-9]+)?|[0-9]*(?:\\.[0-9]+)))?$"; //$NON-NLS-1$
                // The pattern is compiled on every call. It accepts "12", "-3.5", ".75", "-.5" and
                // the empty string, since the whole expression is optional. It rejects "-", "+1",
                // "1.", "1e5", "1,000" and " 12".
                Pattern pattern = Pattern.compile(PATTERN);

                if (!pattern.matcher((String) value).matches()) {
                    throw new ValidationException("Job parameter is invalid, default value contains characters which are not valid for NUMERIC type."); //$NON-NLS-1$
                }

            } else if (jp.getType() == ParameterType.FILE || jp.getType() == ParameterType.FOLDER) {
                // FOLDER defaults get the type and path checks but no version check; only FILE
                // versions are validated below.
                if (!(value instanceof ResourceSpecification)) {
                    throw new ValidationException("Job parameter is invalid, default value for FILE or FOLDER type must be specified as a ResourceSpecification object."); //$NON-NLS-1$
                }
                ResourceSpecification rsp = (ResourceSpecification) jp.getDefaultValue();
                String path = rsp.getPath();
                AssertionUtils.assertHasText(path, "Job parameter is invalid, file path specified is null or empty"); //$NON-NLS-1$

                if (path.length() > JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE) {
                    throw new ValidationException(
                        "Job parameter is invalid, file path value cannot exceed " + Integer.toString(JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE) + " characters in size" //$NON-NLS-1$ //$NON-NLS-2$
                    );
                }
                if (jp.getType() == ParameterType.FILE) {
                    validateVersionValue(rsp.getVersion(), "file parameter"); //$NON-NLS-1$
                }
            } else if (jp.getType() == ParameterType.DATE && !(value instanceof Date)) {
                throw new ValidationException("Job parameter is invalid, default value for DATE type must be a Date object"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Applies the rules of validateJobParameter to a supplied value instead of a default. The name
     * must have text and be at most 32 characters, and the type must be set; a null value then
     * skips the per-type checks. The per-type rules match: length-limited Strings for CHARACTER
     * and NUMERIC, the number pattern for NUMERIC, ResourceSpecifications with a non-empty path
     * for FILE and FOLDER, and Dates for DATE.
     */
    public static void validateParameterValue(ParameterValue pv) {

        AssertionUtils.assertNotNull(pv, "Parameter value is invalid, null object specified"); //$NON-NLS-1$
        AssertionUtils.assertHasText(pv.getName(), "Parameter value is invalid, name is null or empty value specified"); //$NON-NLS-1$
        AssertionUtils.assertNotNull(pv.getType(), "Parameter value is invalid, type is null value specified"); //$NON-NLS-1$


        int maxParmLength = 32;
        if (pv.getName().length() > maxParmLength) {
            throw new ValidationException("Parameter value is invalid, parameter name cannot exceed " + Integer.toString(maxParmLength) //$NON-NLS-1$
                + " characters, name specified = " + pv.getName()); //$NON-NLS-1$
        }

        Serializable value = pv.getValue();
        if (value != null) {
            if (pv.getType() == ParameterType.CHARACTER) {
                if (!(value instanceof String)) {
                    throw new ValidationException("Parameter value is invalid, parameter value for CHARACTER type must be specified as String object"); //$NON-NLS-1$
                }
                if (((String) value).length() > JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE) {
                    throw new ValidationException("Parameter value is invalid, parameter value cannot exceed " + Integer.toString(JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE) + " characters in size"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            } else if (pv.getType() == ParameterType.NUMERIC) {
                if (!(value instanceof String)) {
                    throw new ValidationException("Parameter value is invalid, parameter value for NUMERIC type must be a String object"); //$NON-NLS-1$
                }
                if (((String) value).length() > JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE) {
                    throw new ValidationException("Parameter value is invalid, parameter value cannot exceed " + Integer.toString(JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE) + " characters in size"); //$NON-NLS-1$ //$NON-NLS-2$
                }
                // optional minus sign followed by decimal numbers
                String PATTERN = "^(?:-?(?:[0-9]+(?:\\.[0-9]+)?|[0-9]*(?:\\.[0-9]+)))?$"; //$NON-NLS-1$
                // Identical to the pattern in validateJobParameter, so defaults and supplied
                // values meet the same numeric rule: "-0.5" passes both checks and "5." fails
                // both.
                Pattern pattern = Pattern.compile(PATTERN);

                if (!pattern.matcher((String) value).matches()) {
                    throw new ValidationException("Parameter value is invalid, parameter value contains characters which are not valid for NUMERIC type."); //$NON-NLS-1$
                }

            } else if (pv.getType() == ParameterType.FILE || pv.getType() == ParameterType.FOLDER) {
                if (!(value instanceof ResourceSpecification)) {
                    throw new ValidationException("Job parameter is invalid, default value for FILE or FOLDER type must be specified as a ResourceSpecification object."); //$NON-NLS-1$
                }

                ResourceSpecification rsp = (ResourceSpecification) value;
                String path = rsp.getPath();
                AssertionUtils.assertHasText(path, "Parameter value is invalid, file path specified is null or empty"); //$NON-NLS-1$
                if (path.length() > JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE) {
                    throw new ValidationException("Parameter value is invalid, file path value cannot exceed " + Integer.toString(JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE) + " characters in size"); //$NON-NLS-1$ //$NON-NLS-2$
                }
                // FOLDER values skip version validation; only a FILE reference must name a valid
                // major.minor version or "*".
                if (pv.getType() == ParameterType.FILE) {
                    validateVersionValue(rsp.getVersion(), "file parameter"); //$NON-NLS-1$
                }

            } else if (pv.getType() == ParameterType.DATE) {
                if (!(value instanceof Date)) {
                    throw new ValidationException("Parameter value is invalid, parameter value for DATE type must be a Date object"); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * Validates each parameter in turn, stopping at the first failure. A null set passes, but a
     * null element fails the not-null assertion in validateJobParameter.
     */
    public static void validateJobParameters(Set<JobParameter> parameters) {
        if (parameters != null) {
            for (JobParameter jp : parameters) {
                validateJobParameter(jp);
            }
        }
    }


    /**
     * Validates each value in turn, stopping at the first failure. A null set passes, but a null
     * element fails the not-null assertion in validateParameterValue.
     */
    public static void validateParameterValues(Set<ParameterValue> parameterValues) {
        if (parameterValues != null) {
            for (ParameterValue pv : parameterValues) {
                validateParameterValue(pv);
            }
        }
    }

    /**
     * Checks that the job path, task paths, input paths and FILE parameter default paths are all
     * distinct. It returns a label for the first repeat found, or null when all are unique. Paths
     * go into one HashSet in that order, and a false result from add marks the repeat, so the
     * label names the later category. For example, an input with the job's own path returns
     * "input", and two equal task paths return "task". Paths compare by exact string equality;
     * FOLDER parameters and FILE parameters without a non-empty default path are not checked.
     */
    private static String isValidFileParameters(String jobPath, Set<ResourceSpecification> inputs, List<ResourceSpecification> tasks, Set<JobParameter> jobParameters) {
        // validate for duplication. Paths of the job, tasks, inputs and file parameters have to be unique
        Set<String> invalidPaths = new HashSet<String>(0);

        boolean isValid = true;
        // Job Path
        isValid = invalidPaths.add(jobPath);
        if (!isValid) {
            return "job"; //$NON-NLS-1$
        }
        // Tasks
        if (tasks != null && !tasks.isEmpty()) {
            for (ResourceSpecification r : tasks) {
                isValid = invalidPaths.add(r.getPath());
                if (!isValid) {
                    return "task"; //$NON-NLS-1$
                }
            }
        }
        // Inputs
        if (inputs != null && !inputs.isEmpty()) {
            for (ResourceSpecification r : inputs) {
                isValid = invalidPaths.add(r.getPath());
                if (!isValid) {
                    return "input"; //$NON-NLS-1$
                }
            }
        }
        // File Parameters
        if (jobParameters != null) {
            for (JobParameter jp : jobParameters) {
                if (jp.getType() == ParameterType.FILE) {
                    // The cast relies on FILE defaults being ResourceSpecifications, the rule that
                    // validateJobParameter checks; any other default type throws
                    // ClassCastException here.
                    String path = jp.getDefaultValue() != null ? ((ResourceSpecification) jp.getDefaultValue()).getPath() : null;
                    if (path != null && path.length() > 0) {
                        isValid = invalidPaths.add(path);
                        if (!isValid) {
                            return "file parameter"; //$NON-NLS-1$
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Validates an API job's description, tasks, inputs and output checkin spec; a null job
     * passes. Parameters and duplicate paths are checked by other methods. Each task must be a
     * .txt or .sas file with a valid version, but inputs have their version checked only when
     * typed FILE. Example: task /p/run.sas with version "2.0" passes, /p/run.R throws, and
     * /p/run.sas with version "2" throws for the missing dot.
     */
    public static void validateJobProperties(Job job) {
        if (job != null) {
            validateJobDescription(job.getDescription());

            List<ResourceSpecification> tasks = job.getTasks();
            if (tasks != null) {
                for (ResourceSpecification r : tasks) {
                    validateTaskType(r.getPath());
                    validateVersionValue(r.getVersion(), "task"); //$NON-NLS-1$
                }
            }

            Set<ResourceSpecification> inputs = job.getInputs();
            if (inputs != null && !inputs.isEmpty()) {
                for (ResourceSpecification r : inputs) {
                    // Only FILE inputs have their version checked; inputs of other types may carry
                    // any version text.
                    if (r.getType().equals(ResourceSpecification.ResourceType.FILE)) {
                        validateVersionValue(r.getVersion(), "input"); //$NON-NLS-1$
                    }
                }
            }
            validateOutputSpec(job.getOutputFileCheckinSpec());
        }
    }

    /**
     * Only a CUSTOM version type is checked: the custom label must have text and be a valid
     * major.minor version. For example, "3.1" passes, while "3" or "0.0" throws. A null spec or
     * any other version type passes untouched.
     */
    public static void validateOutputSpec(NewFileCheckinSpecification fileCheckinSpec) {
        if (fileCheckinSpec != null) {
            if (VersionType.CUSTOM == fileCheckinSpec.getVersionType()) {
                AssertionUtils.assertHasText(fileCheckinSpec.getCustomVersionValue(), "Invalid file checkin specification, custom version label cannot be a null when version type is CUSTOM"); //$NON-NLS-1$
                validateVersionValue(fileCheckinSpec.getCustomVersionValue(), "job"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Accepts a null path and any path ending with ".txt" or ".sas". endsWith is case-sensitive,
     * so "run.SAS" is rejected.
     */
    public static void validateTaskType(String path) {
        if (path != null && !path.endsWith(".txt") && !path.endsWith(".sas")) { //$NON-NLS-1$ //$NON-NLS-2$
            throw new ValidationException("Tasks in a job must be to a .txt or .sas file."); //$NON-NLS-1$
        }
    }

    /**
     * Null, empty and up to 255 characters pass; 256 characters throw. The isEmpty test does not
     * change the result, since an empty string is never over the limit.
     */
    public static void validateJobDescription(String jobDesc) {
        final int DESCRIPTION_MAX_CHARS = 255;
        if ( (jobDesc != null) && (!jobDesc.isEmpty()) && jobDesc.length() > DESCRIPTION_MAX_CHARS ) {
            throw new ValidationException("Job description cannot exceed 255 characters."); //$NON-NLS-1$
        }
    }

    /**
     * Checks a major.minor version label; null, empty and "*" pass without checks. Both parts must
     * parse as int, have no leading zero unless the part is exactly "0", and be at most 99999, and
     * "0.0" is rejected. The type argument only names the item in messages. Examples: "1.0" and
     * "0.1" pass; "1" lacks a dot; "01.2" has a leading zero; "1.2.3" fails because the minor part
     * "2.3" is not an integer; "100000.1" exceeds the major limit.
     */
    public static void validateVersionValue(String version, String type) {
        if (version != null && !version.isEmpty()) {
            if (!version.equals(LATEST_VERSION)) {
                final String VERSION_SPECIFIED_MESSAGE = "Version specified was " + version; //$NON-NLS-1$


                // expected format 2 numbers separated by dot
                // check for existence of dot and split the string based on this dot
                int dot = version.indexOf('.');
                if (dot == -1) {
                    throw new ValidationException("Invalid " + type + " version syntax, missing dot notation.  " + VERSION_SPECIFIED_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                }

                int newMajor = 0;
                String majorString = version.substring(0, dot);
                try {

                    // A major part too large for int, such as "3000000000", fails to parse and is
                    // reported as not an integer rather than as over the limit.
                    newMajor = Integer.parseInt(majorString);
                } catch (Exception e) {
                    throw new ValidationException("Invalid " + type + " version syntax, major specification is not an integer.  " + VERSION_SPECIFIED_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                }
                // For the major part, the parse runs before this check, so "0a.1" reports not an
                // integer. For the minor part the order is reversed, so "1.0a" reports a leading
                // zero.
                if (majorString.length() > 1 && majorString.startsWith("0")) { //$NON-NLS-1$
                    throw new ValidationException("Invalid " + type + " version syntax, major specification cannot lead with zeroes.  " + VERSION_SPECIFIED_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                }

                // "99999.0" passes this bound and "100000.0" fails it.
                if (newMajor > 99999) {
                    throw new ValidationException("Invalid  " + type + " version syntax, major specification cannot exceed 99999.  " + VERSION_SPECIFIED_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                }

                int newMinor = 0;
                String minorString = version.substring(dot + 1);

                if (minorString.length() > 1 && minorString.startsWith("0")) { //$NON-NLS-1$
                    throw new ValidationException("Invalid  " + type + " version syntax, minor specification cannot lead with zeroes.  " + VERSION_SPECIFIED_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                }
                try {
                    newMinor = Integer.parseInt(minorString);
                } catch (Exception e) {
                    throw new ValidationException("Invalid  " + type + " version syntax, minor specification is not an integer.  " + VERSION_SPECIFIED_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                }

                if (newMinor > 99999) {
                    throw new ValidationException("Invalid  " + type + " version syntax, minor specification cannot exceed 99999.  " + VERSION_SPECIFIED_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                }

                // "0.0" reaches this check and throws, while "0.5" and "5.0" pass.
                if ((newMajor == 0) && (newMinor == 0)) {
                    throw new ValidationException("Invalid version syntax. 0.0 is not a valid version."); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * Runs the duplicate-path check on an API job's own path, inputs, tasks and parameters. It
     * throws with the returned label, e.g. "The task path may not include paths already referenced
     * within the job...".
     */
    public static void validateFileParameters(Job job) {
        String duplicate = isValidFileParameters(
            job.getPath(),
            job.getInputs(),
            job.getTasks(),
            job.getParameters()
        );
        if (duplicate != null)  {
            throw new ValidationException("The " + duplicate //$NON-NLS-1$
                + " path may not include paths already referenced within the job, including the job file itself"); //$NON-NLS-1$
        }
    }

    /**
     * Same duplicate-path check for CreateJobInfo, where the job path is supplied by the caller
     * rather than read from the info object.
     */
    public static void validateFileParameters(String jobPath, CreateJobInfo jobInfo) {
        String duplicate = isValidFileParameters(
            jobPath,
            jobInfo.getInputs(),
            jobInfo.getTasks(),
            jobInfo.getParameters()
        );
        if (duplicate != null)  {
            throw new ValidationException("The " + duplicate //$NON-NLS-1$
                + " path may not include paths already referenced within the job, including the job file itself"); //$NON-NLS-1$
        }
    }

    /**
     * Builds the API manifest from a client manifest, returning null for null. Each part goes
     * through its own converter: the single manifest files, the submission, the task, input and
     * output lists, the output file spec, the parameters and the manifest type. The list
     * converters return null for a null list and keep null elements as null entries, so callers
     * may see null at either level.
     */
    public static Manifest toAPIManifest(com.ralnoro.lsaf.svcs.execution.job.client.Manifest m) {
        if (m == null) {
            return null;
        }
        Manifest apiManifest = new Manifest(
            m.getJobName(),
            m.getJobPath(),
            m.getJobDescription(),
            m.getJobVersion(),
            toAPIManifestFile(m.getJob()),
            toAPIJobSubmission(m.getJobSubmission()),
            toAPITasks(m.getTasks()),
            toAPIInputs(m.getInputs()),
            toAPIOutputs(m.getOutputs()),
            toAPIOutputFileSpec(m.getOutputFileSpec()),
            toAPIJobParameters(m.getParameters()),
            toAPIManifestType(m.getManifestType()),
            toAPIManifestFile(m.getLog()),
            toAPIManifestFile(m.getLst()),
            m.getReleaseVersion()
        );
        return apiManifest;
    }

    /**
     * Null maps to null. PUBLISHED stays PUBLISHED, and WORKSPACE or any other value maps to
     * WORKSPACE.
     */
    private static Manifest.ManifestType toAPIManifestType(com.ralnoro.lsaf.svcs.execution.job.client.Manifest.ManifestType sddManifestType) {
        Manifest.ManifestType type = null;
        if (sddManifestType != null) {
            switch (sddManifestType) {
                case PUBLISHED:
                    return Manifest.ManifestType.PUBLISHED;
                case WORKSPACE:
                    return Manifest.ManifestType.WORKSPACE;
                default:
                    return Manifest.ManifestType.WORKSPACE;
            }
        }
        return type;
    }

    /**
     * Returns null for null. Otherwise it copies the versioning flag and custom label and maps the
     * version type by enum name.
     */
    private static com.ralnoro.hls.job.OutputFileSpec toAPIOutputFileSpec(OutputFileSpec outputFileSpec) {
        if (outputFileSpec == null) {
            return null;
        }
        return new com.ralnoro.hls.job.OutputFileSpec(
            outputFileSpec.isEnableVersioningForNewFiles(),
            VersionType.valueOf(outputFileSpec.getVersionType().name()),
            outputFileSpec.getCustomVersionValue()
        );
    }

    /**
     * Keeps the manifest's output order, converting each entry through toAPIManifestOutput.
     */
    private static List<com.ralnoro.hls.job.ManifestOutput> toAPIOutputs(List<ManifestOutput> sddOutputs) {
        if (sddOutputs == null) {
            return null;
        }

        List<com.ralnoro.hls.job.ManifestOutput> outputs = new ArrayList<com.ralnoro.hls.job.ManifestOutput>(0);

        for (ManifestOutput sddOutput : sddOutputs) {
            outputs.add(toAPIManifestOutput(sddOutput));
        }
        return outputs;
    }

    /**
     * Converts the resource through RepositoryResourceHelper, copies the sync flag, message,
     * version and referencing SAS file, and maps the file validity.
     */
    private static com.ralnoro.hls.job.ManifestOutput toAPIManifestOutput(ManifestOutput output) {
        if (output == null) {
            return null;
        }
        return new com.ralnoro.hls.job.ManifestOutput(
            RepositoryResourceHelper.toAPIRepositoryResource(output.getResource()),
            output.getWasSynced(),
            output.getSyncMessage(),
            toAPIFileValidity(output.getFileValidity()),
            output.getSyncVersion(),
            output.getReferencingSASFile()
        );
    }

    /**
     * Maps each validity constant by name. A null validity is reported as VALID, as is any
     * constant not listed.
     */
    private static ManifestFile.FileValidity toAPIFileValidity(com.ralnoro.lsaf.svcs.execution.job.client.ManifestFile.FileValidity sddFileValidity) {
        ManifestFile.FileValidity fileValidity = ManifestFile.FileValidity.VALID;
        if (sddFileValidity != null) {
            switch (sddFileValidity) {
                case DOESNOTEXIST:
                    return ManifestFile.FileValidity.DOESNOTEXIST;
                case INVALID:
                    return ManifestFile.FileValidity.INVALID;
                case OUTOFDATE:
                    return ManifestFile.FileValidity.OUTOFDATE;
                case UNKNOWN:
                    return ManifestFile.FileValidity.UNKNOWN;
                case VALID:
                    return ManifestFile.FileValidity.VALID;
                default:
                    return ManifestFile.FileValidity.VALID;
            }
        }
        return fileValidity;
    }

    /**
     * Keeps the manifest's input order, converting each entry through toAPIManifestInput.
     */
    private static List<com.ralnoro.hls.job.ManifestInput> toAPIInputs(List<ManifestInput> sddInputs) {
        if (sddInputs == null) {
            return null;
        }

        List<com.ralnoro.hls.job.ManifestInput> inputs = new ArrayList<com.ralnoro.hls.job.ManifestInput>(0);

        for (ManifestInput sddInput : sddInputs) {
            inputs.add(toAPIManifestInput(sddInput));
        }
        return inputs;
    }

    private static com.ralnoro.hls.job.ManifestInput toAPIManifestInput(ManifestInput input) {
        if (input == null) {
            return null;
        }
        return new com.ralnoro.hls.job.ManifestInput(
            RepositoryResourceHelper.toAPIRepositoryResource(input.getResource()),
            input.getWasSynced(),
            input.getSyncMessage(),
            toAPIFileValidity(input.getFileValidity()),
            input.getSyncVersion(),
            input.getReferencingSASFile()
        );
    }

    /**
     * Keeps the manifest's task order, converting each entry through toAPIManifestTask.
     */
    private static List<com.ralnoro.hls.job.ManifestTask> toAPITasks(List<ManifestTask> sddTasks) {
        if (sddTasks == null) {
            return null;
        }

        List<com.ralnoro.hls.job.ManifestTask> tasks = new ArrayList<com.ralnoro.hls.job.ManifestTask>(0);
        for (ManifestTask sddTask : sddTasks) {
            tasks.add(toAPIManifestTask(sddTask));
        }
        return tasks;
    }

    /**
     * Besides the fields common to manifest entries, carries the task's SAS SYSCC, whether it ran,
     * whether it failed and its info text.
     */
    private static com.ralnoro.hls.job.ManifestTask toAPIManifestTask(ManifestTask sddTask) {
        if (sddTask == null) {
            return null;
        }

        return new com.ralnoro.hls.job.ManifestTask(
            RepositoryResourceHelper.toAPIRepositoryResource(sddTask.getResource()),
            sddTask.getWasSynced(),
            sddTask.getSyncMessage(),
            toAPIFileValidity(sddTask.getFileValidity()),
            sddTask.getSyncVersion(),
            sddTask.getSasSYSCC(),
            sddTask.isDidRun(),
            sddTask.isFailed(),
            sddTask.getInfo()
        );
    }

    /**
     * Used for the job, log and lst entries, which carry only the common resource, sync and
     * validity fields.
     */
    private static ManifestFile toAPIManifestFile(com.ralnoro.lsaf.svcs.execution.job.client.ManifestFile sddFile) {
        if (sddFile == null) {
            return null;
        }
        return new ManifestFile(
            RepositoryResourceHelper.toAPIRepositoryResource(sddFile.getResource()),
            sddFile.getWasSynced(),
            sddFile.getSyncMessage(),
            toAPIFileValidity(sddFile.getFileValidity()),
            sddFile.getSyncVersion()
        );
    }

    /**
     * Converts each submission in order. A null list gives null, and null elements become null
     * entries because toAPIJobSubmission returns null for them.
     */
    public static List<JobSubmission> toAPIJobSubmissions(List<com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission> jobSubs) {
        if (jobSubs == null) {
            return null;
        }
        List<JobSubmission> apiJobSubs = new ArrayList<JobSubmission>(0);
        for (com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission sddJobSub : jobSubs) {
            apiJobSubs.add(toAPIJobSubmission(sddJobSub));
        }
        return apiJobSubs;
    }

    /**
     * Returns the submission with the newest submitted time, or null for a null or empty list. The
     * caller's list is sorted in place, newest first, so its order changes as a side effect. A
     * submission with no submitted time counts as submitted now, so it sorts ahead of any past
     * time. Example: submissions at times 10 and 30 return the one at 30.
     */
    public static JobSubmission getLatestAPIJobSubmission(List<com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission> jobSubmissions) {
        if (jobSubmissions == null || jobSubmissions.isEmpty()) {
            return null;
        } else {
            Collections.sort(jobSubmissions, new Comparator<com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission>() {
                @Override
                public int compare(com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission js1, com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission js2) {

                    // A fresh Date is made for each comparison, so a missing time compares as the
                    // current instant, later than any recorded past time.
                    Date js1DateSubmitted = (js1.getSubmitted() != null ? js1.getSubmitted() : new Date());
                    Date js2DateSubmitted = (js2.getSubmitted() != null ? js2.getSubmitted() : new Date());

                    // reversed comparison gives a descending sort, newest first
                    return js2DateSubmitted.compareTo(js1DateSubmitted);
                }
            });
            // After the sort the first element is the newest; ties keep their earlier relative
            // order because Collections.sort is stable.
            return toAPIJobSubmission(jobSubmissions.iterator().next());
        }
    }

    /**
     * Checks supplied parameter values against a job's client parameter definitions. A job without
     * parameters accepts only a null or empty value set. Otherwise every value name must match a
     * job parameter name, and each matched value must have the same type as its definition,
     * compared by enum name. The unknown-name check runs first, so a bad name is reported before
     * any type mismatch. Values need not cover every job parameter. Example: with X CHARACTER and
     * Y NUMERIC defined, Y NUMERIC passes, Y CHARACTER throws a type mismatch, and Z throws as
     * unknown.
     */
    public static void validateJobTaskWithJobParameters(List<com.ralnoro.lsaf.svcs.execution.job.client.JobParameter> jobParms, Set<ParameterValue> jobTaskParmValues) {
        if (jobParms == null || jobParms.isEmpty()) {
            // ok here the specified job has no parameters,  so we cannot be specifying any parameter values
            if (jobTaskParmValues != null && !jobTaskParmValues.isEmpty()){
                throw new ValidationException("The job has no default parameters, but parameter values were provided.  This is not allowed."); //$NON-NLS-1$
            }
        } else {

            if (jobTaskParmValues != null && !jobTaskParmValues.isEmpty()) {
                String extraneousParm = doGetParmNotOnJob(jobTaskParmValues, jobParms);
                if (extraneousParm != null) {
                    throw new ValidationException("The parameter, " + extraneousParm //$NON-NLS-1$
                        + ", does not exist on the job. Please provide parameter values for parameters that exist on the job."); //$NON-NLS-1$
                }
                // The nested loops compare every definition with every value and act only on equal
                // names, so each supplied value is checked against its same-named definition.
                for (com.ralnoro.lsaf.svcs.execution.job.client.JobParameter sddDefaultParm : jobParms) {

                    for (ParameterValue apiScheduleParmValue : jobTaskParmValues) {

                        if (apiScheduleParmValue.getName().equals(sddDefaultParm.getName())) {

                            if (!apiScheduleParmValue.getType().equals(ParameterType.valueOf(sddDefaultParm.getType().name()))) {
                                throw new ValidationException("The parameter, " + apiScheduleParmValue.getName() //$NON-NLS-1$
                                    + ", type does not match the default parameter type on the job.  The type must be the same."); //$NON-NLS-1$
                            }

                        }

                    }
                }
            }
        }
    }

    /**
     * Returns the name of the first value, in set iteration order, that matches no job parameter
     * name exactly and case-sensitively, or null if all match. Each value scans the job list until
     * it finds a match.
     */
    private static String doGetParmNotOnJob(Set<ParameterValue> parmValues, List<com.ralnoro.lsaf.svcs.execution.job.client.JobParameter> jobParms) {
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

}
