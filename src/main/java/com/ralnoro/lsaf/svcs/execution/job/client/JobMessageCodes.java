/*
 * Collects string constants that name job outcomes across job creation and loading, job
 * validation, submission deletion and check-in retry, the run of a job and of each of its
 * programs, session deletion, run-as-owner events and results manifests. Nearly every value is a
 * dotted lower-case code grouped by prefix, such as job.validation.error or job.submission.run.
 * The four exceptions are literal labels and format patterns for steps and programs. Within each
 * block the constant name usually mirrors the value segment by segment, though word order and
 * prefixes sometimes differ, so matching must go by the value.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

/**
 * Every field here is implicitly public, static and final, so the written modifiers change
 * nothing. Each one is a compile-time constant that the Java compiler copies into any class that
 * reads it, so after a value changes every such class must be recompiled, or it keeps the old
 * string. A class that implements this interface can use the names without qualification.
 */
public interface JobMessageCodes {
    // @formatter:off
    // job creation
    public static final String CREATE_ERROR_GENERAL                                             = "job.create.error.general";
    /**
     * CREATE_ERROR_GENERAL and these two share the job.create.error prefix; only the final
     * segment, general, parent.missing or exists, tells them apart.
     */
    public static final String CREATE_ERROR_PARENT_MISSING                                      = "job.create.error.parent.missing";
    public static final String CREATE_ERROR_EXISTS                                              = "job.create.error.exists";
    
    // job load error
    public static final String LOAD_ERROR_MISSING                                              = "job.load.error.missing";
    /**
     * The load codes share job.load.error. LOAD_ERROR_MISSING and LOAD_ERROR_VERSION_MISSING
     * differ only by the inserted version segment, so an exact match on job.load.error.missing
     * does not catch the version case.
     */
    public static final String LOAD_ERROR_VERSION_MISSING                                       = "job.load.error.version.missing";
    public static final String LOAD_ERROR_FORMAT                                                = "job.load.error.format";
    public static final String LOAD_ERROR_MALFORMED                                             = "job.load.error.malformed";
    public static final String LOAD_ERROR_EMPTY                                                 = "job.load.error.empty";
    
    /**
     * Despite the LOAD_RESULTS names, these two values sit under job.manifest.load.error, not
     * job.load.error, so grouping codes by the job.load prefix leaves them out; they reuse the
     * empty and malformed endings of the job load codes above.
     */
    public static final String LOAD_RESULTS_ERROR_EMPTY      									= "job.manifest.load.error.empty";
    public static final String LOAD_RESULTS_ERROR_MALFORMED     								= "job.manifest.load.error.malformed";
    
    /**
     * The only update code here; its prefix job.update.error is shared by no other constant.
     */
    public static final String UPDATE_ERROR_GENERAL                                             = "job.update.error.general";

    // validation context
    public static final String VALIDATION_ERROR_PROGRAM_PATH_INVALID                            = "job.validation.error.program.path.invalid";
    public static final String VALIDATION_ERROR_PROGRAM_PATH_UNSUPPORTED                        = "job.validation.error.program.path.unsupported";
    public static final String VALIDATION_ERROR_SETUP_LOCATION_INVALID                          = "job.validation.error.setup.location.invalid";
    public static final String VALIDATION_ERROR_CHECKIN_LOCATION_INVALID                        = "job.validation.error.check.in.location.invalid";
    /**
     * Its value extends the check-in location code with setup.missing, so it is a separate string
     * from VALIDATION_ERROR_CHECKIN_LOCATION_INVALID, and a match on the .invalid ending does not
     * find it.
     */
    public static final String VALIDATION_ERROR_CHECKIN_LOCATION_SETUP_MISSING                  = "job.validation.error.check.in.location.setup.missing";
    public static final String VALIDATION_ERROR_LOGS_LOCATION_INVALID                           = "job.validation.error.logs.location.invalid";
    public static final String VALIDATION_ERROR_RESULTS_LOCATION_INVALID                        = "job.validation.error.results.location.invalid";
    public static final String VALIDATION_ERROR_MANIFEST_LOCATION_INVALID                       = "job.validation.error.manifest.location.invalid";
    public static final String VALIDATION_ERROR_PROGRAM_SPEC_INVALID                            = "job.validation.error.program.spec.invalid";
    public static final String VALIDATION_ERROR_DUPLICATE_PATH                                  = "job.validation.error.duplicate.path";
    /**
     * Word order differs between name and value here: DUPLICATE_FILE_PARAMETER maps to
     * parameter.duplicate.file. That places it under the job.validation.error.parameter prefix
     * with the other parameter codes rather than beside duplicate.path.
     */
    public static final String VALIDATION_ERROR_DUPLICATE_FILE_PARAMETER                        = "job.validation.error.parameter.duplicate.file";
    /**
     * Parameter codes form a two-level tree after job.validation.error.parameter: first the field
     * (name, label, type or value), then the check, such as null, duplicate, length or invalid.
     * The null and shortened codes attach directly to parameter.
     */
    public static final String VALIDATION_ERROR_PARAMETER_NULL                                  = "job.validation.error.parameter.null";
    public static final String VALIDATION_ERROR_PARAMETER_SHORTENED                             = "job.validation.error.parameter.shortened";
    public static final String VALIDATION_ERROR_PARAMETER_NAME_NULL                             = "job.validation.error.parameter.name.null";
    public static final String VALIDATION_ERROR_PARAMETER_NAME_DUPLICATE                        = "job.validation.error.parameter.name.duplicate";
    public static final String VALIDATION_ERROR_PARAMETER_NAME_LENGTH                           = "job.validation.error.parameter.name.length";
    public static final String VALIDATION_ERROR_PARAMETER_NAME_INVALID                          = "job.validation.error.parameter.name.invalid";
    public static final String VALIDATION_ERROR_PARAMETER_LABEL_NULL                            = "job.validation.error.parameter.label.null";
    public static final String VALIDATION_ERROR_PARAMETER_LABEL_DUPLICATE                       = "job.validation.error.parameter.label.duplicate";
    public static final String VALIDATION_ERROR_PARAMETER_LABEL_LENGTH                          = "job.validation.error.parameter.label.length";
    public static final String VALIDATION_ERROR_PARAMETER_LABEL_INVALID                         = "job.validation.error.parameter.label.invalid";
    public static final String VALIDATION_ERROR_PARAMETER_TYPE_NULL                             = "job.validation.error.parameter.type.null";
    /**
     * Value codes add one more level: an attribute or kind such as length, string, numeric,
     * character, file, folder or date, then what went wrong with it, for example
     * value.numeric.invalid.
     */
    public static final String VALIDATION_ERROR_PARAMETER_VALUE_LENGTH                          = "job.validation.error.parameter.value.length";
    public static final String VALIDATION_ERROR_PARAMETER_VALUE_STRING_TYPE                     = "job.validation.error.parameter.value.string.type";
    public static final String VALIDATION_ERROR_PARAMETER_VALUE_NUMERIC_INVALID                 = "job.validation.error.parameter.value.numeric.invalid";
    public static final String VALIDATION_ERROR_PARAMETER_VALUE_CHARACTER_LENGTH                = "job.validation.error.parameter.value.character.length";
    public static final String VALIDATION_ERROR_PARAMETER_VALUE_FILE_TYPE                       = "job.validation.error.parameter.value.file.type";
    public static final String VALIDATION_ERROR_PARAMETER_VALUE_FOLDER_TYPE                     = "job.validation.error.parameter.value.folder.type";
    /**
     * Path value codes take four endings under job.validation.error.parameter.value.path: null,
     * invalid, validation and no.file.name.
     */
    public static final String VALIDATION_ERROR_PARAMETER_VALUE_PATH_NULL                       = "job.validation.error.parameter.value.path.null";
    public static final String VALIDATION_ERROR_PARAMETER_VALUE_PATH_INVALID                    = "job.validation.error.parameter.value.path.invalid";
    public static final String VALIDATION_ERROR_PARAMETER_VALUE_PATH_VALIDATION                 = "job.validation.error.parameter.value.path.validation";
    public static final String VALIDATION_ERROR_PARAMETER_VALUE_PATH_NO_FILE_NAME               = "job.validation.error.parameter.value.path.no.file.name";
    public static final String VALIDATION_ERROR_PARAMETER_VALUE_DATE_TYPE                       = "job.validation.error.parameter.value.date.type";

    // delete submission service
    public static final String SUBMISSION_DELETE_ERROR_OWNER                                    = "job.submission.error.delete.owner";
    public static final String SUBMISSION_DELETE_ERROR_OWNER_SUBMITTER                          = "job.submission.error.delete.owner.submitter";
    public static final String SUBMISSION_DELETE_ERROR_SESSION                                  = "job.submission.error.delete.session";
    public static final String SUBMISSION_DELETE_ERROR_STATE                                    = "job.submission.error.delete.state";
    /**
     * Its value uses error.get.not.found, so a match on job.submission.error.delete excludes it
     * even though it is declared with the deletion codes.
     */
    public static final String SUBMISSION_GET_ERROR_NOT_FOUND                                   = "job.submission.error.get.not.found";

    // retry check-in
    public static final String SUBMISSION_RETRY_CHECKIN_ERROR_OUTPUT                            = "job.submission.error.retry.output";
    public static final String SUBMISSION_RETRY_CHECKIN_ERROR_OUTPUT_PROGRAM_WARNINGS           = "job.submission.error.retry.output.program.warnings";
    public static final String SUBMISSION_RETRY_CHECKIN_ERROR_OUTPUT_PROGRAM_ERRORS             = "job.submission.error.retry.output.program.errors";
    public static final String SUBMISSION_RETRY_CHECKIN_ERROR_LOG                               = "job.submission.error.retry.log";
    public static final String SUBMISSION_RETRY_CHECKIN_ERROR_LOG_PROGRAM_WARNINGS              = "job.submission.error.retry.log.program.warnings";
    public static final String SUBMISSION_RETRY_CHECKIN_ERROR_LOG_PROGRAM_ERRORS                = "job.submission.error.retry.log.program.errors";
    public static final String SUBMISSION_RETRY_CHECKIN_ERROR_RESULTS                           = "job.submission.error.retry.results";
    public static final String SUBMISSION_RETRY_CHECKIN_ERROR_RESULTS_PROGRAM_WARNINGS          = "job.submission.error.retry.results.program.warnings";
    public static final String SUBMISSION_RETRY_CHECKIN_ERROR_RESULTS_PROGRAM_ERRORS            = "job.submission.error.retry.results.program.errors";
    public static final String SUBMISSION_RETRY_CHECKIN_ERROR_MANIFEST                          = "job.submission.error.retry.manifest";
    public static final String SUBMISSION_RETRY_CHECKIN_ERROR_MANIFEST_PROGRAM_WARNINGS         = "job.submission.error.retry.manifest.program.warnings";
    public static final String SUBMISSION_RETRY_CHECKIN_ERROR_MANIFEST_PROGRAM_ERRORS           = "job.submission.error.retry.manifest.program.errors";

    // run job service
    public static final String RUN_PUBLISHED                                                    = "job.submission.run.published";
    public static final String RUN_WORKSPACE                                                    = "job.submission.run.workspace";
    public static final String RUN_TEST                                                    		= "job.submission.run.test";

    /**
     * Unlike the dotted codes, the _ID constants hold bracketed literal text, so they carry no
     * prefix to match on. Each has a dotted counterpart: RUN_STEP_PRE_PROCESS for this one and
     * RUN_STEP_POST_PROCESS for the post-processing label.
     */
    public static final String RUN_STEP_PRE_PROCESS_ID                                          = "[Pre-processing]";
    public static final String RUN_STEP_PRE_PROCESS                                             = "job.submission.run.step.pre.process";
    /**
     * Its value carries no pre or post segment, unlike the step failure codes below, which all
     * extend job.submission.run.step.post.process.error.
     */
    public static final String RUN_STEP_COMPLETED_SUCCESFUL                                     = "job.submission.run.step.info.ok";
    public static final String RUN_STEP_POST_PROCESS_ID											= "[Post-processing]";
    public static final String RUN_STEP_POST_PROCESS											= "job.submission.run.step.post.process";
    /**
     * The three post-processing failure endings are system.output.failed, check.in.failed and
     * test.failed.
     */
    public static final String RUN_STEP_POST_PROCESS_COMPLETED_SYSTEM_OUTPUT_FAILED			= "job.submission.run.step.post.process.error.system.output.failed";
    public static final String RUN_STEP_POST_PROCESS_COMPLETED_CHECKIN_FAILED					= "job.submission.run.step.post.process.error.check.in.failed";
    public static final String RUN_STEP_POST_PROCESS_COMPLETED_TEST_OUTPUT_FAILED				= "job.submission.run.step.post.process.error.test.failed";
    
    /**
     * A java.util.Formatter pattern, not a code. It needs one integer argument, so
     * String.format(RUN_PROGRAM_ID, 3) yields [Program 3]; passing a String instead throws
     * IllegalFormatConversionException.
     */
    public static final String RUN_PROGRAM_ID                                                   = "[Program %d]"; // id / D
    /**
     * Takes two strings and then two integers, in that order. For example,
     * String.format(RUN_PROGRAM_NAME, "/p/a", "Main", 2, 5) gives /p/a - Main (2/5), and fewer
     * than four arguments throws MissingFormatArgumentException.
     */
    public static final String RUN_PROGRAM_NAME                                                 = "%s - %s (%d/%d)"; // absolute program path/ section name / index of program set program / P
    /**
     * Per-program codes share job.submission.run.program, followed by info, warn or error and then
     * the detail. The info details are ok, initial.submit, submitted and completed.
     */
    public static final String RUN_PROGRAM_INFO_SUCCESFUL                                       = "job.submission.run.program.info.ok";
    public static final String RUN_PROGRAM_INFO_INITIAL_SUBMIT                                  = "job.submission.run.program.info.initial.submit";
    public static final String RUN_PROGRAM_INFO_SUBMITTED                                       = "job.submission.run.program.info.submitted";;
    public static final String RUN_PROGRAM_INFO_COMPLETED                                       = "job.submission.run.program.info.completed";
    public static final String RUN_PROGRAM_WARN_PROGRAM_WARNINGS                                = "job.submission.run.program.warn.program.warnings";
    public static final String RUN_PROGRAM_ERROR_PROGRAM_ERRORS                                 = "job.submission.run.program.error.program.errors";
    /**
     * The error endings for a single program, besides program.errors above, are io,
     * initial.failed, missing, failed, session.ended, executing and canceled.
     */
    public static final String RUN_PROGRAM_ERROR_IO                                             = "job.submission.run.program.error.io";
    public static final String RUN_PROGRAM_ERROR_INITIAL_FAILED                                 = "job.submission.run.program.error.initial.failed";
    public static final String RUN_PROGRAM_ERROR_MISSING                                        = "job.submission.run.program.error.missing";
    public static final String RUN_PROGRAM_ERROR_FAILED                                         = "job.submission.run.program.error.failed";
    public static final String RUN_PROGRAM_ERROR_SESSION_ENDED                                  = "job.submission.run.program.error.session.ended";
    public static final String RUN_PROGRAM_ERROR_EXECUTING                                      = "job.submission.run.program.error.executing";;
    public static final String RUN_PROGRAM_ERROR_CANCELED                                       = "job.submission.run.program.error.canceled";
    
    /**
     * Whole-run codes drop the program segment and take info, warn or error straight after
     * job.submission.run. The job.submission.run.error prefix therefore never matches a
     * job.submission.run.program.error code.
     */
    public static final String RUN_INFO_SUCCESFUL                                               = "job.submission.run.info.ok";
    public static final String RUN_WARN_PROGRAM_WARNINGS                                        = "job.submission.run.warn.program.warnings";
    public static final String RUN_WARN_SESSION_RELEASE                                         = "job.submission.run.warn.session.release";
    public static final String RUN_ERROR_PROGRAM_ERRORS                                         = "job.submission.run.error.program.errors";
    /**
     * The two zero-programs codes differ in depth: RUN_ERROR_ZERO_SAS_PROGRAMS inserts
     * runandpopulate before zero.sas.programs, so it does not share the
     * job.submission.run.error.zero prefix.
     */
    public static final String RUN_ERROR_ZERO_PROGRAMS                                          = "job.submission.run.error.zero.programs";
    public static final String RUN_ERROR_ZERO_SAS_PROGRAMS									 	= "job.submission.run.error.runandpopulate.zero.sas.programs";
    public static final String RUN_ERROR_VALIDATION                                             = "job.submission.run.error.validation";
    public static final String RUN_ERROR_PRIVILEGE                                              = "job.submission.run.error.privilege";
    public static final String RUN_ERROR_SESSION_INVALID                                        = "job.submission.run.error.session.invalid";
    public static final String RUN_ERROR_JOB_MISSING                                            = "job.submission.run.error.job.missing";
    public static final String RUN_ERROR_JOB_LOAD                                               = "job.submission.run.error.job.load";
    /**
     * job.submission.run.error.job covers failed with session.ended, with session.invalid, or
     * bare, plus canceled, missing, load and submission.missing.
     */
    public static final String RUN_ERROR_JOB_FAILED_SESSION_ENDED                               = "job.submission.run.error.job.failed.session.ended";
    public static final String RUN_ERROR_JOB_FAILED_SESSION_INVALID                             = "job.submission.run.error.job.failed.session.invalid";
    public static final String RUN_ERROR_JOB_FAILED                                             = "job.submission.run.error.job.failed";
    public static final String RUN_ERROR_JOB_CANCELED                                           = "job.submission.run.error.job.canceled";
    public static final String RUN_ERROR_JOB_SUBMISSION_MISSING                                 = "job.submission.run.error.job.submission.missing";
    public static final String RUN_ERROR_INPUTS_MISSING                                         = "job.submission.run.error.inputs.missing";
    public static final String RUN_ERROR_GENERIC                                                = "job.submission.run.error.generic";
    /**
     * These two database codes differ only by is versus was in the value.
     */
    public static final String RUN_ERROR_DATABASE_IS_UNAVAILABLE                               = "job.submission.run.error.database.is.unavailable";
    public static final String RUN_ERROR_DATABASE_WAS_UNAVAILABLE                               = "job.submission.run.error.database.was.unavailable";
    /**
     * Missing-resource codes split by source and kind: parameter file or folder, input file or
     * folder, and output folder.
     */
    public static final String RUN_ERROR_PARAMETER_FILE_MISSING                                 = "job.submission.run.error.parameter.file.missing";
    public static final String RUN_ERROR_PARAMETER_FOLDER_MISSING                               = "job.submission.run.error.parameter.folder.missing";
    public static final String RUN_ERROR_INPUT_FILE_MISSING                                     = "job.submission.run.error.input.file.missing";
    public static final String RUN_ERROR_INPUT_FOLDER_MISSING                                   = "job.submission.run.error.input.folder.missing";
    public static final String RUN_ERROR_OUTPUT_FOLDER_MISSING                                  = "job.submission.run.error.output.folder.missing";
    /**
     * Output locations use a grid of codes. Each of logs, results and manifest has
     * location.missing, location.is.file, location.invalid and location.toplevel, twelve in all,
     * declared in blocks by check rather than by location.
     */
    public static final String RUN_ERROR_LOGS_LOCATION_MISSING                                  = "job.submission.run.error.logs.location.missing";
    public static final String RUN_ERROR_RESULTS_LOCATION_MISSING                               = "job.submission.run.error.results.location.missing";
    public static final String RUN_ERROR_MANIFEST_LOCATION_MISSING                              = "job.submission.run.error.manifest.location.missing";
    public static final String RUN_ERROR_LOGS_LOCATION_IS_FILE                                  = "job.submission.run.error.logs.location.is.file";
    public static final String RUN_ERROR_RESULTS_LOCATION_IS_FILE                               = "job.submission.run.error.results.location.is.file";
    public static final String RUN_ERROR_MANIFEST_LOCATION_IS_FILE                              = "job.submission.run.error.manifest.location.is.file";
    /**
     * Path checks cover the reverse case, a path that is a folder, for saslog, rlog, results and
     * manifest. Logs therefore have two path codes where the location codes have one.
     */
    public static final String RUN_ERROR_SASLOG_PATH_IS_FOLDER                                  = "job.submission.run.error.saslog.path.is.folder";
    public static final String RUN_ERROR_RLOG_PATH_IS_FOLDER                                    = "job.submission.run.error.rlog.path.is.folder";
    public static final String RUN_ERROR_RESULTS_PATH_IS_FOLDER                                 = "job.submission.run.error.results.path.is.folder";
    public static final String RUN_ERROR_MANIFEST_PATH_IS_FOLDER                                = "job.submission.run.error.manifest.path.is.folder";
    public static final String RUN_ERROR_LOGS_LOCATION_INVALID                                  = "job.submission.run.error.logs.location.invalid";
    public static final String RUN_ERROR_RESULTS_LOCATION_INVALID                               = "job.submission.run.error.results.location.invalid";
    public static final String RUN_ERROR_MANIFEST_LOCATION_INVALID                              = "job.submission.run.error.manifest.location.invalid";
    public static final String RUN_ERROR_LOGS_LOCATION_TOPLEVEL									= "job.submission.run.error.logs.location.toplevel";
    public static final String RUN_ERROR_RESULTS_LOCATION_TOPLEVEL								= "job.submission.run.error.results.location.toplevel";
    public static final String RUN_ERROR_MANIFEST_LOCATION_TOPLEVEL								= "job.submission.run.error.manifest.location.toplevel";

    // run as test/workspace
    public static final String RUN_PUBLISHED_INFO_WORKSPACE_SETUP                               = "job.submission.run.published.info.workspace.setup";
    public static final String RUN_PUBLISHED_INFO_WORKSPACE_SETUP_COMPLETE                      = "job.submission.run.published.info.workspace.complete";
    public static final String RUN_PUBLISHED_INFO_CHECKIN                                       = "job.submission.run.published.info.check.in";
    /**
     * The job permission, owner account and submitter account codes differ only in the last
     * segment after run.published.error.job.
     */
    public static final String RUN_PUBLISHED_ERROR_JOB_PERMISSION                               = "job.submission.run.published.error.job.permission";
    public static final String RUN_PUBLISHED_ERROR_JOB_OWNER_ACCOUNT                             = "job.submission.run.published.error.job.owner.account";
    public static final String RUN_PUBLISHED_ERROR_JOB_SUBMITTER_ACCOUNT                         = "job.submission.run.published.error.job.submitter.account";
    /**
     * Check-in failures split into a general code, a manifest code, and two codes for check-in
     * after program warnings or program errors.
     */
    public static final String RUN_PUBLISHED_ERROR_CHECKIN_FAILED                               = "job.submission.run.published.error.check.in.failed";
    public static final String RUN_PUBLISHED_ERROR_MANIFEST_CHECKIN_FAILED                      = "job.submission.run.published.error.manifest.check.in.failed";
    public static final String RUN_PUBLISHED_ERROR_PROGRAM_WARNINGS_CHECKIN_FAILED              = "job.submission.run.published.error.program.warnings.check.in.failed";
    public static final String RUN_PUBLISHED_ERROR_PROGRAM_ERRORS_CHECKIN_FAILED                = "job.submission.run.published.error.program.errors.check.in.failed";
    /**
     * There are two deletion codes, session.deleted and sassession.deleted, the second written as
     * one word in the value.
     */
    public static final String RUN_PUBLISHED_ERROR_SESSION_DELETED                              = "job.submission.run.published.error.session.deleted";
    public static final String RUN_PUBLISHED_ERROR_SAS_SESSION_DELETED							= "job.submission.run.published.error.sassession.deleted";
    public static final String RUN_PUBLISHED_ERROR_INPUTS_MISSING                               = "job.submission.run.published.error.inputs.missing";
    /**
     * Sync failures end in io, version or generic, with publish.error beside them. The test group
     * repeats the sync endings under run.test.error, but its publish code ends in outputs.error.
     */
    public static final String RUN_PUBLISHED_ERROR_SYNC_IO                                      = "job.submission.run.published.error.sync.io";
    public static final String RUN_PUBLISHED_ERROR_SYNC_VERSION                                 = "job.submission.run.published.error.sync.version";
    public static final String RUN_PUBLISHED_ERROR_PUBLISH_ERROR								= "job.submission.run.published.error.publish.error";
    public static final String RUN_PUBLISHED_ERROR_SYNC_GENERIC                                 = "job.submission.run.published.error.sync.generic";
    
    public static final String RUN_TEST_INFO_WORKSPACE_SETUP                                    = "job.submission.run.test.info.workspace.setup";
    public static final String RUN_TEST_INFO_WORKSPACE_SETUP_COMPLETE                           = "job.submission.run.test.info.workspace.complete";
    public static final String RUN_TEST_INFO_CHECKIN                                            = "job.submission.run.test.info.check.in";
    /**
     * Test setup codes repeat the location checks for logs, results and manifest under
     * run.test.setup.error, each value ending in location.missing. The
     * RUN_TEST_ERROR_*_LOCATION_MISSING codes below have the same endings under run.test.error, so
     * the two sets are distinct strings.
     */
    public static final String RUN_TEST_SETUP_ERROR_LOGS_LOCATION_ERROR							= "job.submission.run.test.setup.error.logs.location.missing";
    public static final String RUN_TEST_SETUP_ERROR_RESULTS_LOCATION_ERROR						= "job.submission.run.test.setup.error.results.location.missing";
	public static final String RUN_TEST_SETUP_ERROR_MANIFEST_LOCATION_ERROR						= "job.submission.run.test.setup.error.manifest.location.missing";
    /**
     * These mirror the published session.deleted and inputs.missing codes, but under the
     * run.test.error prefix.
     */
    public static final String RUN_TEST_ERROR_SESSION_DELETED                                   = "job.submission.run.test.error.session.deleted";
    public static final String RUN_TEST_ERROR_INPUTS_MISSING                                    = "job.submission.run.test.error.inputs.missing";
    public static final String RUN_TEST_ERROR_LOGS_LOCATION_MISSING								= "job.submission.run.test.error.logs.location.missing";
    public static final String RUN_TEST_ERROR_RESULTS_LOCATION_MISSING							= "job.submission.run.test.error.results.location.missing";
    public static final String RUN_TEST_ERROR_MANIFEST_LOCATION_MISSING							= "job.submission.run.test.error.manifest.location.missing";
    public static final String RUN_TEST_ERROR_SYNC_IO                                           = "job.submission.run.test.error.sync.io";
    public static final String RUN_TEST_ERROR_SYNC_VERSION                                      = "job.submission.run.test.error.sync.version";
    public static final String RUN_TEST_ERROR_PUBLISH_ERROR										= "job.submission.run.test.error.outputs.error";
    public static final String RUN_TEST_ERROR_SYNC_GENERIC                                      = "job.submission.run.test.error.sync.generic";
   
    // delete session service
    public static final String DELETE_SESSION                                                   = "job.submission.delete.session";
    public static final String DELETE_SESSION_OK                                                = "job.submission.delete.session.info.ok";
    public static final String DELETE_SESSION_WARN_SUBMISSION_NOT_FOUND                         = "job.submission.delete.session.warn.submission.not.found";
    public static final String DELETE_SESSION_WARN_SESSION_NOT_FOUND                            = "job.submission.delete.session.warn.session.not.found";
    public static final String DELETE_SESSION_ERROR_STATE                                       = "job.submission.delete.session.error.state";     
    public static final String DELETE_SESSION_ERROR_UNEXPECTED                                  = "job.submission.delete.session.error.unexpected";
    
    // retry check-in service
    public static final String RETRY_CHECKIN                                                    = "job.submission.retry.check.in";
    public static final String RETRY_CHECKIN_OK                                                 = "job.submission.retry.check.in.info.ok";
    public static final String RETRY_CHECKIN_ERROR_NOT_FOUND                                    = "job.submission.retry.check.in.error.not.found";
    public static final String RETRY_CHECKIN_ERROR_STATE                                        = "job.submission.retry.check.in.error.state";     
    public static final String RETRY_CHECKIN_ERROR_SUBMITTER                                    = "job.submission.retry.check.in.error.submitter";
    public static final String RETRY_CHECKIN_ERROR_OWNER                                        = "job.submission.retry.check.in.error.owner";
    public static final String RETRY_CHECKIN_ERROR_JOB_NOT_FOUND                                = "job.submission.retry.check.in.error.job.not.found";
    public static final String RETRY_CHECKIN_ERROR_JOB_FORMAT                                   = "job.submission.retry.check.in.error.job.format";
    public static final String RETRY_CHECKIN_ERROR_PERMISSION_READ                              = "job.submission.retry.check.in.error.permission.read";
    public static final String RETRY_CHECKIN_ERROR_UNEXPECTED                                   = "job.submission.retry.check.in.error.unexpected";
    
    /**
     * The run-as-owner reset event codes (subject, name and description) share
     * job.runasOwner.reset.event. It is the only dotted code here with a capital letter, so a
     * case-sensitive match must keep runasOwner as written.
     */
    public static final String EVENT_RUNAS_OWNER_RESET_SUBJECT									= "job.runasOwner.reset.event.subject";
    public static final String EVENT_RUNAS_OWNER_RESET_NAME										= "job.runasOwner.reset.event.name";
    public static final String EVENT_RUNAS_OWNER_RESET_DESCRIPTION								= "job.runasOwner.reset.event.description";

    // create results manifest service
    public static final String RESULTS_CREATE_ERROR_GENERAL                                 = "job.results.create.error.general";

    // update results manifest service
    public static final String RESULTS_UPDATE_ERROR_GENERAL                                 = "job.results.update.error.general";
    
    // get results manifest service
    public static final String RESULTS_MANIFEST_ERROR_NOT_FOUND                             = "job.results.manifest.error.not.found";
    public static final String RESULTS_MANIFEST_ERROR_SUBMISSION_NOT_FOUND                  = "job.results.manifest.error.submission.not.found";
    public static final String RESULTS_MANIFEST_ERROR_INVALID                               = "job.results.manifest.error.invalid";
    // @formatter:on
}
