package com.ralnoro.lsaf.svcs.execution.job.impl;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobFormatException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobParameterValidationException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.execution.job.server.JobExecutionServerService;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.ExecutionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.InvalidSasSessionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.Submission;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionDescriptor;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionService;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.util.Assert;

public class JobExecutionServiceImpl implements JobExecutionService, JobExecutionServerService, EventListener {
    static final Log log = LogFactory.getLog(CLASS_NAME);
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private JobService jobService = null;
    private JobExecutionService jobExecutionService = null;
    private SubmissionService submissionService = null;
    private SessionService sessionService = null;
    private MessageSourceAccessor messageSource = JobMessages.getAccessor();
    private UserService userService = null;
    private UserResourceService userResourceService = null;
    private final Map<String, List<ParameterValue>> jobParameterValues = new ConcurrentHashMap<String, List<ParameterValue>>();
    private final Map<String, Job> executedJobs = new ConcurrentHashMap<String, Job>(0);
    private JobExecutionServerService jobExecutionServerService;

    private JobSubmission executeJobInWorkspace(Workspace workspace, Session s, String jobSubmissionId, Job job,
            List<ParameterValue> values, Resource resource) {
        Assert.notNull(job, "Valid job object required for execute");
        Assert.notNull(workspace, "Valid workspace required for job execution");
        JobSubmission jobSubmission = getJobSubmission(jobSubmissionId);
        Assert.notNull(jobSubmission, "Valid job submission object required for job execution");
        removePriorWorkspaceJobSubmissions(jobSubmission);
        String jobName = URIUtility.getName(resource.getUri());
        String jobPath = URIUtility.getPath(resource.getUri(), true);
        log.debug("Executing job = " + jobPath + " in workspace = " + workspace.getName());
        Session session = sessionService.getSession(s.getIdentifier());
        String infoMessage;
        try {
            if (session == null || session.getState() == Session.SessionState.BROKEN
                    || session.getState() == Session.SessionState.ENDED) {
                log.error("Invalid session state for job run, job =" + jobPath);
                infoMessage = "error.invalidSession";
                String localizedMessage = messageSource.getMessage("JobExecutionService.jobSubmission.status.error."
                        + infoMessage) + " for " + jobPath;
                jobSubmission.setNumTasksCompleted(0);
                jobSubmission = updateJobSubmission(jobSubmission, JobSubmission.JobExecutionState.COMPLETED_FAILED,
                        infoMessage, null);
                throw new JobExecutionException(localizedMessage);
            }
            List<ParameterValue> paramValues = values;

            log.info("Sending Job started event for  =" + jobName + "with num tasks =" + job.getTasks().size()
                    + " session = " + session.getIdentifier());
            WorkspaceFile taskFile = null;
            try {
                taskFile = getNextTaskForExecution(workspace, job, jobSubmission);
            } catch (WorkspaceItemNotFoundException e) {
                // catch this right below, since a null taskFile is a valid failure mechanism
            }
            if (taskFile != null) {
                String jobSubmissionName = getJobSubmissionName(job, taskFile, jobSubmission);
                boolean matchSpecialChars = true;
                SubmissionDescriptor submissionDescriptor = submissionService.submitWorkspaceFile(session,
                        getCodeToSetParametersForJobSubmission(paramValues), taskFile,
                        jobSubmission.getIdentifier(), jobSubmissionName, matchSpecialChars);
                Submission submission = submissionService.getSubmission(submissionDescriptor);
                jobSubmission.setNumTasks(job.getTasks().size());
                jobSubmission.setSubmitted(submission.getSubmitted());
                jobSubmission.setState(JobSubmission.JobExecutionState.RUNNING_TASKS);
                infoMessage = messageSource.getMessage("JobExecutionService.jobSubmission.status.info.initialTaskSubmit");
                jobSubmission.setInfo(infoMessage);
                jobSubmission.setMessageCode("info.initialTaskSubmit");
                jobSubmission.setSessionId(session.getIdentifier());
                try {
                    jobExecutionService.updateJobSubmission(jobSubmission);
                } catch (JobSubmissionNotFoundException e) {
                    log.error("Exception caught", e);
                }
            } else { // initial task failed
                handleFailedTaskSubmission("error.taskFailed.missing", job.getTasks().get(0), jobSubmission, session,
                        job, workspace);
            }
            return jobSubmission;
        } catch (ExecutionException e) {
            infoMessage = "error.initialTaskFailed";
            log.error("Exception while executing initial task of job: " + jobName, e);
            jobSubmission = updateJobSubmission(jobSubmission, JobSubmission.JobExecutionState.COMPLETED_FAILED,
                    infoMessage, null);
            return jobSubmission;
        } catch (InvalidSasSessionException e) {
            log.error("SAS Session is invalid - has been terminated or does not exist: " + jobName, e);
            infoMessage = "error.jobFailed.invalidSession";
            jobSubmission = updateJobSubmission(jobSubmission, JobSubmission.JobExecutionState.COMPLETED_FAILED,
                    infoMessage, null);
            return jobSubmission;
        } catch (JobParameterValidationException e) {
            log.error("Validation errors while processing job parameters " + jobName, e);
            jobSubmission = updateJobSubmissionWithMessage(jobSubmission,
                    JobSubmission.JobExecutionState.COMPLETED_FAILED, e.getMessageCode(), e.getMessage(), null);
            return jobSubmission;
        } catch (Exception e) {
            log.error("Error occurred executing job in workspace " + jobName, e);
            infoMessage = "error.genericJobError";
            jobSubmission = updateJobSubmission(jobSubmission, JobSubmission.JobExecutionState.COMPLETED_FAILED,
                    infoMessage, null);
            return jobSubmission;
        }

    }

    private JobSubmission executeWorkspaceJobByResource(Resource resource, List<ParameterValue> values,
            JobSubmission.JobRunContext jobRunContext) {
        Assert.notNull(resource, "Job is required for execution");
        JobSubmission jobSubmission = null;
        String jobPath = "";
        String jobName = "";
        Job job = null;
        Session session = null;
        Workspace workspace = null;
        String userId = ClientSecurityContext.getCurrentUserId();
        boolean isPublished = false;
        String infoMessage;
        String info;
        try {
            job = jobService.loadJob(resource);
            workspace = userResourceService.getUserWorkspace(userService.getCurrentUser());
            jobPath = URIUtility.getPath(job.getResource().getUri(), true);
            jobName = URIUtility.getName(job.getResource().getUri());
            String jobParentPath = UriUtils.decode(URIUtility.getParentPath(job.getResource().getUri(), false));
            // create jobsubmission
            try {
                jobSubmission = createJobSubmission(workspace, job, null, null,
                        URIUtility.workspaceURI(jobPath, workspace.getIdentifier(), true),
                        JobSubmission.JobExecutionState.STARTED, null, userId, userId, userId, false, jobRunContext,
                        false);
            }
            catch (ObjectExistsException e1) {
                log.error("Unable to create job submission for job=" + jobPath);
                String localizedMessage = messageSource
                                                       .getMessage(
                                                                   "JobExecutionService.jobSubmission.status.error.jobSubCreateFailed",
                                                                   jobPath);
                throw new JobExecutionException(localizedMessage, e1);
            }
            if (values != null && !values.isEmpty()) {
                jobService.validateJob(job, resource.getUri(), false);
                jobService.validateJobParameterValues(values, job);
            } else {
                jobService.validateJob(job, resource.getUri(), true);
            }
            final List<ParameterValue> paramValues;
            if (values != null && values.size() > 0) {
                paramValues = resolveParmsWithJobParms(values, job, jobParentPath);
                jobParameterValues.put(jobSubmission.getIdentifier(), new ArrayList<ParameterValue>(paramValues));
            } else {
                paramValues = JobUtils.convertJobParametersToParameterValues(job.getParameters(), jobParentPath);
                if (paramValues != null) {
                    if (!paramValues.isEmpty()) {
                        jobService.validateJobParameterValues(paramValues, job);
                    }
                    jobParameterValues.put(jobSubmission.getIdentifier(), paramValues);
                }
            }

            if (jobSubmission == null) {
                String localizedMessage = messageSource
                                                       .getMessage(
                                                                   "JobExecutionService.jobSubmission.status.error.jobSubCreateFailed",
                                                                   jobPath);
                throw new JobExecutionException(localizedMessage);
            } else if (!hasTasks(job)) {
                infoMessage = "info.zeroTasks";
                jobSubmission = updateJobSubmission(jobSubmission, JobSubmission.JobExecutionState.COMPLETED_FAILED,
                        infoMessage, null);
                // create logs lst and mnf
                saveLogLstMnf(workspace, job, jobSubmission, session);
                return jobSubmission;
            }
            try {
                session = sessionService.startSession(jobName, Session.SessionType.BATCH);
            }
            catch (AccessDeniedException e1) {
                infoMessage = "error.missingCreateSASSessionPrivilege";
                jobSubmission = updateJobSubmission(jobSubmission, JobSubmission.JobExecutionState.COMPLETED_FAILED,
                        infoMessage, null);
                return jobSubmission;
            }
            catch (Exception e1) {
                infoMessage = messageSource
                                           .getMessage("JobExecutionService.jobSubmission.status.error.invalidSession");
                String messageCode = "error.invalidSession";
                jobSubmission.setNumTasksCompleted(0);
                jobSubmission = updateJobSubmission(jobSubmission, JobSubmission.JobExecutionState.COMPLETED_FAILED,
                        messageCode, null);
                log.error(infoMessage);
                // create logs lst and mnf
                saveLogLstMnf(workspace, job, jobSubmission, session);
                return jobSubmission;
            }
            jobSubmission.setSessionId(session.getIdentifier());
            jobExecutionServerService.updateJobSubmissionAsync(jobSubmission);
            // We are executing in same thread at this time.
            jobSubmission = executeJobInWorkspace(workspace, session, jobSubmission.getIdentifier(), job, paramValues,
                    resource);
        } catch (ObjectNotFoundException e) {
            infoMessage = "error.jobMissing";
            info = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.jobMissing",
                    new String[] { URIUtility.getPath(resource.getUri()) });
            try {
                jobSubmission = createJobSubmissionWithMessage(workspace, job, null, session, resource.getUri(),
                        JobSubmission.JobExecutionState.COMPLETED_FAILED, infoMessage, info, userId, userId, userId,
                        false, jobRunContext, false);
            } catch (ObjectExistsException e1) {
                log.error("Error creating failed job submission because job was not found. ", e);
            }
        } catch (JobFormatException e) {
            infoMessage = "error.workspace.jobLoad";
            try {
                jobSubmission = createJobSubmission(workspace, job, null, session, resource.getUri(),
                        JobSubmission.JobExecutionState.COMPLETED_FAILED, infoMessage, userId, userId, userId, false,
                        jobRunContext, false);
            } catch (ObjectExistsException e1) {
                log.error("Error creating failed job submission because job format was invalid. ", e);
            }
        } catch (JobParameterValidationException e) {
            try {
                jobSubmission = createJobSubmissionWithMessage(workspace, job, null, session, resource.getUri(),
                        JobSubmission.JobExecutionState.COMPLETED_FAILED, e.getMessageCode(), e.getMessage(), userId,
                        userId, userId, false, jobRunContext, false);
            } catch (ObjectExistsException e1) {
                log.warn("Exception creating failed job submission object", e);
            }
        } catch (ValidationException e) {
            if (jobSubmission != null) {
                jobSubmission = updateJobSubmissionWithMessage(jobSubmission,
                        JobSubmission.JobExecutionState.COMPLETED_FAILED, "error.validationErrors", e.getMessage(),
                        null);
            }
            // create logs lst and mnf
            saveLogLstMnf(workspace, job, jobSubmission, session);
        } catch (Exception e) {
            log.error("Error submitting workspace job " + jobPath, e);
            infoMessage = "error.genericJobError";
            if (jobSubmission != null) {
                jobSubmission = updateJobSubmissionWithMessage(jobSubmission,
                        JobSubmission.JobExecutionState.COMPLETED_FAILED, infoMessage, e.getMessage(), null);
            } else {
                try {
                    jobSubmission = createJobSubmissionWithMessage(workspace, job, null, session, resource.getUri(),
                            JobSubmission.JobExecutionState.COMPLETED_FAILED, infoMessage, e.getLocalizedMessage(),
                            userId, userId, userId, false, jobRunContext, false);
                } catch (ObjectExistsException e1) {
                    log.error("Error creating failed job submission. ", e);
                }
            }
        }
        return jobSubmission;
    }

    private String getCodeToSetParametersForJobSubmission(List<ParameterValue> parameterValues) {
        StringBuffer code = new StringBuffer();
        if (null != parameterValues) {
            code.append("/* " + "Macro Variables for Job Parameters" + " */" + LINE_SEPARATOR);
            for (ParameterValue pv : parameterValues) {
                boolean isMasked = false;
                String value = getParameterValueAsAString(pv.getType(), pv.getValue());
                if (pv.getType() == JobParameter.ParameterType.CHARACTER_MASKED) {
                    isMasked = true;
                    code.append("%let ").append(pv.getName());
                    code.append("=");
                    if (value != null && value.length() > 0) {
                        code.append("*****");
                    } else {
                        code.append("");
                    }
                    code.append(";").append(LINE_SEPARATOR);
                    // Keep the real value out of the echoed source
                    code.append("options nosource;").append(LINE_SEPARATOR);
                }
                // dump initial value
                code.append("%let ").append(pv.getName());
                code.append("=").append(value == null ? "" : value);
                code.append(";").append(LINE_SEPARATOR);
                // restore source echo, or convert date values to numeric SAS datetimes
                if (isMasked) {
                    code.append("options source;").append(LINE_SEPARATOR);
                } else if (pv.getType().equals(JobParameter.ParameterType.DATE) && value != null && value.length() > 0) {
                    code.append("data _null_; ").append(LINE_SEPARATOR);
                    code.append("call symput").append("(").append("'").append(pv.getName()).append("', ");
                    code.append("put(input(").append("\"&" + pv.getName() + "\"" + ",");
                    code.append("DateTime15.),12.));");
                    code.append(LINE_SEPARATOR).append("run;").append(LINE_SEPARATOR);
                }
            }
        }
        return code.toString();
    }

    private String getParameterValueAsAString(JobParameter.ParameterType type, Object value) {
        String rval = "";
        if (value != null && !value.toString().isEmpty()) {
            rval = value.toString(); // usually a string but could be anything

            if (type.equals(JobParameter.ParameterType.CHARACTER) || type.equals(JobParameter.ParameterType.NUMERIC)
                    || type.equals(JobParameter.ParameterType.CHARACTER_MASKED)) {
                rval = (String) value;
            } else if (type.equals(JobParameter.ParameterType.FILE) || type.equals(JobParameter.ParameterType.FOLDER)) {
                TypedVersionSpecification fileSpecParm = (TypedVersionSpecification) value;
                if (fileSpecParm.getPath() != null && fileSpecParm.getPath().length() > 0) {
                    rval = "&_SASWS_" + fileSpecParm.getPath();
                } else {
                    rval = "";
                }

            } else if (type.equals(JobParameter.ParameterType.DATE)) {
                DateFormat df = new SimpleDateFormat("ddMMMyyyy:HH:mm"); // sas
                                                                         // macro
                                                                         // date
                                                                         // expected
                                                                         // formatting
                df.setTimeZone(DateUtils.TIMEZONE_GMT);
                rval = df.format((Date) value);
            }
        }
        return rval;
    }

    private JobSubmission createJobSubmission(Workspace workspace, Job job, DepotFile df, Session session,
            String jobResourceUri, JobSubmission.JobExecutionState state, String messageCode, String submittedBy,
            String jobOwner, String runAsUser, boolean runAsOwner, JobSubmission.JobRunContext jobRunContext,
            boolean isPublished) throws ObjectExistsException {
        JobSubmission jobSubmission = new JobSubmission();
        String jobIdentifier = "";
        if (URIUtility.getResourceId(jobResourceUri) != null) {
            jobIdentifier = URIUtility.getResourceId(jobResourceUri);
        }
        jobSubmission.setJobIdentifier(jobIdentifier);
        jobSubmission.setJobResourceUri(jobResourceUri);
        String jobName = URIUtility.getName(jobResourceUri);
        jobSubmission.setJobName(jobName);
        jobSubmission.setJobPath(UriUtils.decode(URIUtility.getPath(jobResourceUri)));
        String jobParentPath = PathUtils.getParentPath(jobSubmission.getJobPath());
        String jobBaseName = FilenameUtils.getBaseName(jobName);
        jobSubmission.setJobOwner(jobOwner);
        jobSubmission.setRunAsUser(runAsUser);
        jobSubmission.setRunAsOwner(runAsOwner);
        jobSubmission.setJobRunContext(jobRunContext);
        if (job != null) {
            jobSubmission.setNumTasks(job.getTasks() != null ? job.getTasks().size() : 0);
            String manifestPath = PathUtils.getAbsolutePath(jobParentPath, job.getManifestPath());
            if (workspace != null) {
                jobSubmission.setManifestResourceUri(URIUtility.workspaceURI(manifestPath + "/" + jobBaseName + ".mnf",
                        workspace.getIdentifier(), true));
            }
        }
        jobSubmission.setState(state);
        if (messageCode != null) {
            jobSubmission.setInfo(messageSource.getMessage("JobExecutionService.jobSubmission.status." + messageCode));
            jobSubmission.setMessageCode(messageCode);
        }
        jobSubmission.setNumTasksCompleted(0);
        jobSubmission.setSubmitted(new Date());
        jobSubmission.setSubmittedBy(submittedBy);
        if (workspace != null) {
            jobSubmission.setWorkspaceIdentifier(workspace.getIdentifier());
        }
        if (session != null) {
            jobSubmission.setSessionId(session.getIdentifier());
        }
        if (isJobStateCompleted(state)) {
            jobSubmission.setCompleted(new Date());
        } else {
            executedJobs.put(jobSubmission.getIdentifier(), job);
        }

        jobSubmission.setPublishedRun(isPublished);
        jobSubmission = createJobSubmission(jobSubmission);
        if(isPublished && df!=null){
            createAuditRecord(df, submittedBy, runAsUser, jobRunContext);
        }
        return jobSubmission;
    }

}
