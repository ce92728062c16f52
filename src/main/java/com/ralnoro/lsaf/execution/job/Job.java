/*
 * Holds the editable definition of a job: its path, version and source location, plus programs,
 * parameters, publish setup, checkin rules, output locations, owner and run-as-owner flag, as
 * taken and returned by the JobService create and update methods. Lists and publish objects start
 * empty rather than null, so the add methods can append at once, but setters may replace them with
 * any value, including null. Identity for equals and hashCode uses only path, source location and
 * version, so two jobs that differ only in programs or parameters compare equal. toString writes
 * every part on its own line for logging.
 */
package com.ralnoro.lsaf.execution.job;

import com.ralnoro.lsaf.core.SourceLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A <code>JOB</code> defines what a user wants to run in SAS and where it is located:
 * <ul>
 * <li>The program or programs to run.</li>
 * <li>The parameters used by the programs.</li>
 * <li>Specification for published files and/or folders (files in folders).</li>
 * <li>The publish checkin specification that determines where files are checked back in.</li>
 * <li>Logs, results and manifest locations.</li>
 * <li>Owner of the job.</li>
 * <li>A boolean indicator to determine ownership mode for running the <i>Job</i>.</li>
 * </ul>
 */
public class Job implements Serializable {

   /**
    * Fixed serialization id; Java checks it on deserialization, so changing it rejects streams
    * written with the old value.
    */
   private static final long serialVersionUID = 8378836682359675565L;

   private String path;
   private String version;
   /**
    * Stays WORKSPACE unless the three-argument constructor or setSourceLocation replaces it.
    */
   private SourceLocation sourceLocation = SourceLocation.WORKSPACE;
   private String description = null;

   /**
    * The getter hands out this same list, so callers that add to it change the job directly.
    */
   private List<JobProgram> programs = new ArrayList<JobProgram>();
   /**
    * Starts non-null so toString can read its files and folders without extra setup.
    */
   private JobPublishSetup publishSetup = new JobPublishSetup();
   private JobPublishCheckin publishCheckin = new JobPublishCheckin();
   /**
    * Null means the location is unset; toString prints it as the text null.
    */
   private String logsLocation = null;
   private String resultsLocation = null;
   private String manifestLocation = null;
   private List<JobParameter> parameters = new ArrayList<JobParameter>();

   // Owner of the job, does not indicate ownership mode for running a JOB
   private String owner;
   // Indicate ownership mode for running a JOB
   private boolean runAsOwner = false;

   /**
    * Does nothing itself; the field initializers supply every default.
    */
   public Job() {
   }

   public Job(String path) {
      // Routes through the no-arg constructor; the field defaults apply either way.
      this();
      this.path = path;
   }

   public Job(String path, String version) {
      this();
      this.path = path;
      this.version = version;
   }

   public Job(String path, String version, SourceLocation sourceLocation) {
      this();
      this.path = path;
      this.version = version;
      this.sourceLocation = sourceLocation;
   }

   /**
    * Only this constructor sets owner and runAsOwner, since the class has no setters for them;
    * sourceLocation stays WORKSPACE here.
    */
   public Job(String path, String version, String owner, boolean runAsOwner) {
      this();
      this.path = path;
      this.version = version;
      this.owner = owner;
      this.runAsOwner = runAsOwner;
   }

   /**
    * The job path.
    */
   public String getPath() {
      return path;
   }

   public void setPath(String path) {
      this.path = path;
   }

   /**
    * Returns a value representing the job version.
    */
   public String getVersion() {
      // Only the constructors set the version; no setter exists, so it stays null after the no-arg
      // or one-argument constructor.
      return version;
   }

   /**
    * The location as described in {@link SourceLocation}.
    */
   public SourceLocation getSourceLocation() {
      return sourceLocation;
   }

   public void setSourceLocation(SourceLocation sourceLocation) {
      this.sourceLocation = sourceLocation;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public List<JobProgram> getPrograms() {
      return programs;
   }

   /**
    * Storing null here makes later addProgram calls throw NullPointerException, while toString
    * skips a null list.
    */
   public void setPrograms(List<JobProgram> programs) {
      this.programs = programs;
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

   public List<JobParameter> getParameters() {
      return parameters;
   }

   /**
    * After a null is stored here, every add...Parameter method throws NullPointerException on its
    * add call.
    */
   public void setParameters(List<JobParameter> parameters) {
      this.parameters = parameters;
   }

   public String getOwner() {
      return owner;
   }

   public boolean isRunAsOwner() {
      return runAsOwner;
   }

   /**
    * Add SAS program to be run within a job
    */
   public void addProgram(String path) {
      programs.add(new JobProgram(path));
   }

   /**
    * Add SAS program to be run within a job
    */
   public void addProgram(String path, String version) {
      programs.add(new JobProgram(path, version));
   }

   /**
    * Add file based parameter
    */
   public void addFileParameter(String name, String label, String path) {
      // A null path stores a FILE parameter whose value is null instead of a JobInputFile, e.g.
      // addFileParameter("in", "Input", null).
      parameters.add(new JobParameter(name, label, JobParameter.ParameterType.FILE, (path == null ? null : new JobInputFile(path))));
   }

   /**
    * Add file based parameter
    */
   public void addFileParameter(String name, String label, String path, String version) {
      // The version reaches JobInputFile only when path is non-null; with a null path it is
      // dropped.
      parameters.add(new JobParameter(name, label, JobParameter.ParameterType.FILE, (path == null ? null : new JobInputFile(path, version))));
   }

   /**
    * Add folder based parameter
    */
   public void addFolderParameter(String name, String label, String path) {
      parameters.add(new JobParameter(name, label, JobParameter.ParameterType.FOLDER, (path == null ? null : new JobInputFolder(path))));
   }

   /**
    * Add folder based parameter
    */
   public void addFolderParameter(String name, String label, String path, boolean includeSubfolders) {
      // includeSubfolders is dropped when path is null, because no JobInputFolder is built.
      parameters.add(new JobParameter(name, label, JobParameter.ParameterType.FOLDER, (path == null ? null : new JobInputFolder(path, includeSubfolders))));
   }

   /**
    * Add character parameter
    */
   public void addCharacterParameter(String name, String label, String value) {
      // The value is stored as given, with no length or null check.
      parameters.add(new JobParameter(name, label, JobParameter.ParameterType.CHARACTER, value));
   }

   /**
    * Add character masked parameter
    */
   public void addCharacterMaskedParameter(String name, String label, String value) {
      parameters.add(new JobParameter(name, label, JobParameter.ParameterType.CHARACTER_MASKED, value));
   }

   /**
    * Add numeric parameter
    */
   public void addNumericParameter(String name, String label, String value) {
      parameters.add(new JobParameter(name, label, JobParameter.ParameterType.NUMERIC, value));
      // the numeric value is not checked here
   }

   /**
    * Add date parameter
    */
   public void addDateParameter(String name, String label, Date value) {
      // The Date object itself is passed on, so later changes to it by the caller can show through
      // the parameter.
      parameters.add(new JobParameter(name, label, JobParameter.ParameterType.DATE, value));
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // Hashes the same three fields equals compares, so equal jobs share a hash; with all three
      // null the result is (31*31+0)*31+0 = 29791.
      result = prime * result + ((path == null) ? 0 : path.hashCode());
      result = prime * result + ((sourceLocation == null) ? 0 : sourceLocation.hashCode());
      result = prime * result + ((version == null) ? 0 : version.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      // Exact class match, so a subclass instance never equals a plain Job even with the same
      // fields.
      if (getClass() != obj.getClass())
         return false;
      Job other = (Job) obj;
      if (path == null) {
         if (other.path != null)
            return false;
      } else if (!path.equals(other.path))
         return false;
      // Compares by reference, not with equals, so two distinct but equal-valued source locations
      // count as different.
      if (sourceLocation != other.sourceLocation)
         return false;
      if (version == null) {
         if (other.version != null)
            return false;
      } else if (!version.equals(other.version))
         return false;
      return true;
   }

   @Override
   public String toString() {
      // Every appended piece begins with CRLF, so the text starts with a line break and each field
      // sits on its own line.
      StringBuffer sb = new StringBuffer();
      sb.append("\r\nJob [path=" + path);
      sb.append("\r\n    version=" + version);
      sb.append("\r\n    sourceLocation=" + sourceLocation);
      sb.append("\r\n    logs=" + logsLocation);
      sb.append("\r\n    results=" + resultsLocation);
      sb.append("\r\n    manifest=" + manifestLocation);

      sb.append("\r\n  Programs [");
      if (programs != null) {
         for (JobProgram program : programs) {
            sb.append("\r\n    " + program);
         }
      }
      sb.append("]");

      sb.append("\r\n  Parameters [");
      if (parameters != null) {
         for (JobParameter parameter : parameters) {
            sb.append("\r\n    " + parameter);
         }
      }
      sb.append("]");

      sb.append("\r\n  Publish Setup [");
      if (publishSetup != null) {
         sb.append("\r\n    Files [");
         // Only publishSetup is null-checked here; its file and folder lists are iterated
         // directly.
         for (JobPublishSetupFile file : publishSetup.getFiles()) {
            sb.append("\r\n    " + file);
         }
         sb.append("]");
         sb.append("\r\n    Folders [");
         for (JobPublishSetupFolder folder : publishSetup.getFolders()) {
            sb.append("\r\n    " + folder);
         }
         sb.append("]");
      }
      sb.append("]");

      sb.append("\r\n  Publish Checkin [");
      if (publishCheckin != null) {
         // These values come from OutputFileSpec, which JobPublishCheckin extends.
         sb.append("\r\n    enableVersioningForNewFiles=" + publishCheckin.isEnableVersioningForNewFiles());
         sb.append("\r\n    versionType=" + publishCheckin.getVersionType());
         sb.append("\r\n    customVersion=" + publishCheckin.getCustomVersion());
         sb.append("\r\n    Locations [");
         for (JobPublishCheckinLocation location : publishCheckin.getLocations()) {
            sb.append("\r\n    " + location);
         }
         sb.append("]");
      }
      sb.append("]");

      // Closes the outer Job bracket opened on the first line.
      sb.append("\r\n]");
      return sb.toString();
   }

}
