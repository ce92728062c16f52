package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class representing the Job format. The serialized and deserialized JSON string for this format is presented by the following properties:
 * 
 * {@link Job#getPrograms()} (required): job program binaries<br>
 * {@link Job#getProgramInputSpecs()} (optional): program input binaries<br>
 * {@link Job#getOtherInputSpecs()} (optional): other references to program inputs<br>
 * {@link Job#getOutputPaths()} (optional): job output binaries<br>
 * {@link Job#getOutputFileSpec()} (optional): comprehensive options for job outputs<br>
 * {@link Job#getDescription()} (optional): job description<br>
 * {@link Job#getParameters()} (required): list of job parameters
 * 
 */
public class Job implements Serializable {

    /**
     * Changing this value makes earlier serialized Job instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * This is a SimpleDateFormat pattern. It gives year through second as digits with no
     * separators, then the zone name. The text therefore sorts in time order only when every value
     * uses the same zone.
     */
    public static final String DATEFORMAT = "yyyyMMddHHmmsszzz";

    /**
     * The list starts empty so addProgram works on a new Job. After setPrograms(null), addProgram
     * throws NullPointerException.
     */
    private List<JobProgram> programs = new ArrayList<JobProgram>();

    private List<TypedVersionSpecification> programInputSpecs = new ArrayList<TypedVersionSpecification>();
    private List<TypedVersionSpecification> otherInputSpecs = new ArrayList<TypedVersionSpecification>();
    private List<VersionSpecification> outputPaths = new ArrayList<VersionSpecification>();
    /**
     * Null means no output file specification was given.
     */
    private OutputFileSpec outputFileSpec = null;

    private String description = null;

    private String releaseVersion = null;
    private String uri = null;

    private String logPath = null;
    private String lstPath = null;
    private String manifestPath = null;
    private String owner = null;
    /**
     * The default false means the job runs as the submitting user.
     */
    private boolean isRunAsOwner = false;

    /**
     * Unlike the list fields above, this one starts as null. getParameters returns null until
     * setParameters is called.
     */
    private List<JobParameter> parameters;

    /**
     * How the programs of the job are run.
     */
    public enum ExecutionMode {
        SEQUENTIAL
    }

    private ExecutionMode executionMode = ExecutionMode.SEQUENTIAL;

    private JobPublishSetup publishSetup = new JobPublishSetup();

    private JobPublishCheckin publishCheckin = new JobPublishCheckin();

    private Resource resource;

    /**
     * Creates a new instance of a Job.
     * 
     */
    public Job() {

    }

    /**
     * Creates a new instance of a Job section with the specified job URI.
     * 
     * @param uri the URI of the job
     */
    public Job(String uri) {
        // The no-argument constructor has an empty body. The field initializers run either way, so
        // only the uri differs from a default Job.
        this();
        this.uri = uri;
    }

    /**
     * This is a shallow copy: the new Job shares the same list and OutputFileSpec objects, so
     * changes to them show through both instances. releaseVersion, owner and isRunAsOwner are not
     * copied and keep their defaults. A null argument throws NullPointerException.
     */
    public Job(Job job) {
        setPrograms(job.getPrograms());
        setDescription(job.getDescription());
        setParameters(job.getParameters());
        setLogPath(job.getLogPath());
        setLstPath(job.getLstPath());
        setManifestPath(job.getManifestPath());
        setOutputFileSpec(job.getOutputFileSpec());
        setProgramInputSpecs(job.getProgramInputSpecs());
        setOtherInputSpecs(job.getOtherInputSpecs());
        setOutputPaths(job.getOutputPaths());
        setUri(job.getUri());
    }

    /**
     * Returns the list of job programs.
     * 
     * @return the list of job programs
     */
    public List<JobProgram> getPrograms() {
        // This returns the live list, not a copy, so callers can change this Job's programs
        // through it.
        return programs;
    }

    /**
     * Sets the list of job program URIs.
     * 
     * @param programs the list of job programs
     */
    public void setPrograms(List<JobProgram> programs) {
        // The reference is stored as given. Later changes to the caller's list change this Job,
        // and null is accepted.
        this.programs = programs;
    }

    /**
     * Returns the list of program input file specifications.
     * 
     * @return the list of program input file specifications
     */
    public List<TypedVersionSpecification> getProgramInputSpecs() {
        return programInputSpecs;
    }

    /**
     * Sets the list of program input file specifications.
     * 
     * @param programInputSpecs the list of program input file specifications
     */
    public void setProgramInputSpecs(List<TypedVersionSpecification> programInputSpecs) {
        this.programInputSpecs = programInputSpecs;
    }

    /**
     * Returns the list of other input file specifications.
     * 
     * @return the list of other input file specifications
     */
    public List<TypedVersionSpecification> getOtherInputSpecs() {
        return otherInputSpecs;
    }

    /**
     * Sets the list of other input file specifications.
     * 
     * @param otherInputSpecs the list of other input file specifications
     */
    public void setOtherInputSpecs(List<TypedVersionSpecification> otherInputSpecs) {
        this.otherInputSpecs = otherInputSpecs;
    }

    /**
     * Sets the list of the output paths.
     * 
     * @param outputPaths the list of the output paths
     */
    public void setOutputPaths(List<VersionSpecification> outputPaths) {
        this.outputPaths = outputPaths;
    }

    /**
     * Returns the list of the output paths.
     * 
     * @return the list of the output paths
     */
    public List<VersionSpecification> getOutputPaths() {
        return outputPaths;
    }

    /**
     * Sets the output file specification.
     * 
     * @param outputFileSpec the output file specification
     */
    public void setOutputFileSpec(OutputFileSpec outputFileSpec) {
        this.outputFileSpec = outputFileSpec;
    }

    /**
     * Returns the output file specification.
     * 
     * @return the output file specification
     */
    public OutputFileSpec getOutputFileSpec() {
        return outputFileSpec;
    }

    /**
     * Adds the specified program URI to the existing list of programs.
     * 
     * @param program the program URI to add
     */
    public void addProgram(String program) {
        // This throws NullPointerException if programs was set to null, and it fails on an
        // unmodifiable list passed to setPrograms.
        programs.add(new JobProgram(program));
    }

    /**
     * Sets the job description.
     * 
     * @param description the job description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the job description.
     * 
     * @return the job description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns the list of job parameters.
     * 
     * @return the list of job parameters
     */
    public List<JobParameter> getParameters() {
        return parameters;
    }

    /**
     * Sets the list of job parameters.
     * 
     * @param parameters the list of job parameters
     */
    public void setParameters(List<JobParameter> parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns the log content path.
     * 
     * @return the log content path
     */
    public String getLogPath() {
        return logPath;
    }

    /**
     * Sets the log content path.
     * 
     * @param logPath the log content path
     */
    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    /**
     * Returns the lst publishing location URI.
     * 
     * @return the lst publishing location URI
     */
    public String getLstPath() {
        return lstPath;
    }

    /**
     * Sets the lst publishing location URI.
     * 
     * @param lstPath the lst publishing location URI
     */
    public void setLstPath(String lstPath) {
        this.lstPath = lstPath;
    }

    /**
     * Returns the manifest publishing location URI.
     * 
     * @return the manifest publishing location URI
     */
    public String getManifestPath() {
        return manifestPath;
    }

    /**
     * Sets the manifest publishing location URI.
     * 
     * @param manifestPath the manifest publishing location URI
     */
    public void setManifestPath(String manifestPath) {
        this.manifestPath = manifestPath;
    }

    /**
     * Returns the job URI.
     * 
     * @return the job URI
     */
    public String getUri() {
        return uri;
    }

    /**
     * Sets the job URI.
     * 
     * @param uri the job URI
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Returns the release version.
     * 
     * @return release version
     */
    public String getReleaseVersion() {
        return releaseVersion;
    }

    /**
     * Sets the release version.
     * 
     * @param releaseVersion release version
     */
    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    /**
     * Returns the user who owns this job.
     * 
     * @return the user who owns this job
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Sets the user who owns this job.
     * 
     * @param owner the user who owns this job
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Returns true if this job should be executed as the owner of this job. Otherwise, it should be executed by the user who submitted the job.
     * 
     * @return true if this job should be executed as the owner of this job. False otherwise.
     */
    public boolean isRunAsOwner() {
        return isRunAsOwner;
    }

    /**
     * Sets the boolean to execute the job as the owner of the job or the user who submitted the job.
     * 
     * @param isRunAsOwner boolean to execute the job as the owner of the job or the user who submitted the job.
     */
    public void setRunAsOwner(boolean isRunAsOwner) {
        this.isRunAsOwner = isRunAsOwner;
    }

    public ExecutionMode getExecutionMode() {
        return executionMode;
    }

    public void setExecutionMode(ExecutionMode executionMode) {
        this.executionMode = executionMode;
    }

    /**
     * The tasks are the program paths under their older name (a copy: changes to it do not change the programs).
     */
    public List<String> getTasks() {
        if (programs == null) {
            return null;
        }
        List<String> tasks = new ArrayList<String>(programs.size());
        for (JobProgram program : programs) {
            tasks.add(program.getPath());
        }
        return tasks;
    }

    public void setTasks(List<String> tasks) {
        this.programs = null;
        if (tasks != null) {
            this.programs = new ArrayList<JobProgram>(tasks.size());
            for (String task : tasks) {
                this.programs.add(new JobProgram(task));
            }
        }
    }

    /**
     * The task input specifications are the program input specifications under their older name.
     */
    public List<TypedVersionSpecification> getTaskInputSpecs() {
        return programInputSpecs;
    }

    public void setTaskInputSpecs(List<TypedVersionSpecification> taskInputSpecs) {
        this.programInputSpecs = taskInputSpecs;
    }

    /**
     * The logs location is the log path under its newer name.
     */
    public String getLogsLocation() {
        return logPath;
    }

    public void setLogsLocation(String logsLocation) {
        this.logPath = logsLocation;
    }

    /**
     * The results location is the listing path under its newer name.
     */
    public String getResultsLocation() {
        return lstPath;
    }

    public void setResultsLocation(String resultsLocation) {
        this.lstPath = resultsLocation;
    }

    /**
     * The manifest location is the manifest path under its newer name.
     */
    public String getManifestLocation() {
        return manifestPath;
    }

    public void setManifestLocation(String manifestLocation) {
        this.manifestPath = manifestLocation;
    }

    public JobPublishSetup getPublishSetup() {
        return publishSetup;
    }

    public void setPublishSetup(JobPublishSetup publishSetup) {
        this.publishSetup = publishSetup;
    }

    public JobPublishCheckin getPublishCheckin() {
        return publishCheckin;
    }

    public void setPublishCheckin(JobPublishCheckin publishCheckin) {
        this.publishCheckin = publishCheckin;
    }

    /**
     * The job file, for the job services that work with resources.
     */
    public Resource getResource() {
        return resource;
    }

    /**
     * Sets the job file; its URI becomes the URI of the job.
     */
    public void setResource(Resource resource) {
        this.resource = resource;
        if (resource != null) {
            this.uri = resource.getUri();
        }
    }

    /**
     * Adds a program under its older name, task.
     */
    public void addTask(String task) {
        programs.add(new JobProgram(task));
    }
}
