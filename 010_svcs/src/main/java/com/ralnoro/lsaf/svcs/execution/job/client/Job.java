/*
 * Describes a job to run as a serializable bean: a uri, locations for logs, results and manifest,
 * an owner with a run-as-owner flag, an ordered list of programs, typed parameters, and publish
 * setup and check-in settings. Callers either replace whole lists through the setters or append
 * through the add helpers, which build JobProgram and JobParameter entries from plain values.
 * Getters hand back the stored lists and objects themselves, so changes made through them alter
 * this job. toString walks every part into a multi-line, CRLF-separated dump.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Job implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A pattern in SimpleDateFormat letters: four-digit year, month, day, 24-hour hour, minute and
	 * second run together with no separators, then the time zone name.
	 */
	public static final String DATEFORMAT = "yyyyMMddHHmmsszzz";

	private String uri;
	private String description;
	private String logsLocation;
	private String resultsLocation;
	private String manifestLocation;
	private String owner;
	/**
	 * Starts false, and only setRunAsOwner changes it.
	 */
	private boolean runAsOwner = false;

	/**
	 * Both lists start empty, so the add helpers work on a new job. If a setter stores null, the
	 * helpers throw NullPointerException.
	 */
	private List<JobProgram> programs = new ArrayList<JobProgram>();
	private List<JobParameter> parameters = new ArrayList<JobParameter>();
	/**
	 * Created eagerly, so a new job always has publish settings to read and fill in.
	 */
	private JobPublishSetup publishSetup = new JobPublishSetup();
	private JobPublishCheckin publishCheckin = new JobPublishCheckin();

	public Job() {

	}

	/**
	 * The field initializers have already given the lists and publish objects their empty
	 * defaults, so only uri is set here.
	 */
	public Job(String uri) {
		this();
		this.uri = uri;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public List<JobParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<JobParameter> parameters) {
		this.parameters = parameters;
	}

	/**
	 * A null path stores a null value rather than a JobInputFile. Names are not checked, so a
	 * repeated name adds a separate entry, in call order.
	 */
	public void addFileParameter(String name, String label, String path) {
		parameters.add(new JobParameter(name, label, JobParameter.ParameterType.FILE, path == null ? null : new JobInputFile(path)));
	}

	/**
	 * Like the three-argument form, but the version goes into the JobInputFile. With a null path
	 * no file object is built and the version is dropped.
	 */
	public void addFileParameter(String name, String label, String path, String version) {
		parameters.add(new JobParameter(name, label, JobParameter.ParameterType.FILE, path == null ? null : new JobInputFile(path, version)));
	}

	public void addFolderParameter(String name, String label, String path) {
		parameters.add(new JobParameter(name, label, JobParameter.ParameterType.FOLDER, path == null ? null : new JobInputFolder(path)));
	}

	/**
	 * includeSubfolders is passed to the JobInputFolder; with a null path no folder is built and
	 * the flag is lost.
	 */
	public void addFolderParameter(String name, String label, String path, boolean includeSubfolders) {
		parameters.add(new JobParameter(name, label, JobParameter.ParameterType.FOLDER, path == null ? null : new JobInputFolder(path, includeSubfolders)));
	}

	public void addCharacterParameter(String name, String label, String value) {
		parameters.add(new JobParameter(name, label, JobParameter.ParameterType.CHARACTER, value));
	}

	public void addCharacterMaskedParameter(String name, String label, String value) {
		parameters.add(new JobParameter(name, label, JobParameter.ParameterType.CHARACTER_MASKED, value));
	}

	public void addNumericParameter(String name, String label, String value) {
		parameters.add(new JobParameter(name, label, JobParameter.ParameterType.NUMERIC, value));
	}

	public void addDateParameter(String name, String label, Date value) {
		parameters.add(new JobParameter(name, label, JobParameter.ParameterType.DATE, value));
	}

	public String getLogsLocation() {
		return logsLocation;
	}

	public void setLogsLocation(String logsLocation) {
		this.logsLocation = logsLocation;
	}

	public String getResultsLocation() {
		return resultsLocation;
	}

	public void setResultsLocation(String resultsLocation) {
		this.resultsLocation = resultsLocation;
	}

	public String getManifestLocation() {
		return manifestLocation;
	}

	public void setManifestLocation(String manifestLocation) {
		this.manifestLocation = manifestLocation;
	}

	public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isRunAsOwner() {
        return runAsOwner;
    }

    public void setRunAsOwner(boolean runAsOwner) {
        this.runAsOwner = runAsOwner;
    }

    /**
     * Returns the stored list, so callers can reorder or remove programs in place.
     */
    public List<JobProgram> getPrograms() {
		return programs;
	}

	public void setPrograms(List<JobProgram> programs) {
		this.programs = programs;
	}

	/**
	 * Programs are appended, so list order is the order in which they were added.
	 */
	public void addProgram(String path) {
		programs.add(new JobProgram(path));
	}

	public void addProgram(String path, String version) {
		programs.add(new JobProgram(path, version));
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
	 * Each section opens with a label and closes with ']', with one entry per CRLF-indented line.
	 * The programs and parameters loops are skipped when their list is null, which leaves an empty
	 * section.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\r\nJob [uri=" + uri);
		sb.append("\r\n    logs=" + logsLocation);
		sb.append("\r\n    results=" + resultsLocation);
		sb.append("\r\n    manifest=" + manifestLocation);
		sb.append("\r\n  Programs [");
		if (programs != null) {
			for (JobProgram program : programs)
				sb.append("\r\n    " + program);
		}
		sb.append("]");
		sb.append("\r\n  Parameters [");
		if (parameters != null) {
			for (JobParameter parameter : parameters)
				sb.append("\r\n    " + parameter);
		}
		sb.append("]");
		sb.append("\r\n  Publish Setup [");
		// Inside this branch the file and folder lists of publishSetup are iterated directly, so
		// both must be non-null.
		if (publishSetup != null) {
			sb.append("\r\n    Files [");
			for (JobPublishSetupFile file : publishSetup.getFiles())
				sb.append("\r\n    " + file);
			sb.append("]");
			sb.append("\r\n    Folders [");
			for (JobPublishSetupFolder folder : publishSetup.getFolders())
				sb.append("\r\n    " + folder);
			sb.append("]");
		}
		sb.append("]");
		sb.append("\r\n  Publish Checkin [");
		if (publishCheckin != null) {
			sb.append("\r\n    enableVersioningOnNewFiles=" + publishCheckin.isEnableVersioningOnNewFiles());
			sb.append("\r\n    versionType="                 + publishCheckin.getVersionType());
			sb.append("\r\n    customVersion="               + publishCheckin.getCustomVersion());
			sb.append("\r\n    Locations [");
			for (JobPublishCheckinLocation location : publishCheckin.getLocations())
				sb.append("\r\n    " + location);
			sb.append("]");
		}
		sb.append("]\r\n]");
		return sb.toString();
	}
}
