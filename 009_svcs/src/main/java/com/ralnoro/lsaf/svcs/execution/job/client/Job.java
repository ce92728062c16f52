package com.ralnoro.lsaf.svcs.execution.job.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A Job can hold set of metadata related to job submission how the server will process it
 * 
 *
 */
public class Job implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Accepted format when needed to convert a date to string and back.
	 */
	public static final String DATEFORMAT="yyyyMMddHHmmsszzz";
	
	/**
	 * A Job can hold set of metadata related to job submission how the server will process it
	 */
	public Job(){	
		// All four members start non-null so the add methods work on a new Job. If setParameters
		// or setPrograms is later given null, those add methods throw NullPointerException.
		programs			= new ArrayList<JobProgram>();
		parameters			= new ArrayList<JobParameter>();
		publishSetup		= new JobPublishSetup();
		publishCheckin		= new JobPublishCheckin();
	}
	
	/**
	 * A Job can hold set of metadata related to job submission how the server will process it
	 * @param uri job uri. Could be null.
	 */
	public Job(String uri){	
		// this() must run first so the collections exist before any parameter or program is added;
		// uri is the only field set beyond the no-argument defaults.
		this();
		this.uri = uri;
	}	
	
	/**
	 * Job uri. Could be null.
	 */
	private String uri;
	
	/**
	 * Job description
	 */
	private String description;
	
	/**
	 * Logs location to save the log output of this job.
	 */
	private String logsLocation;
	
	/**
	 * Results location to save the result output of this job.
	 */
	private String resultsLocation;
	
	/**
	 * Manifest location to save the manifest file of this job.
	 */
	private String manifestLocation;
	
	/**
	 * Job owner. Should be set with full login name (Windows\Administrator).
	 * NOT USED
	 */
	private String owner;
	
	/**
	 * Will run under the identity of the owner (requires appropriate configuration on service level).
	 * NOT USED
	 */
	private boolean runAsOwner;
	
	/**
	 * Programs to run.
	 * Programs will run sequentially as long as no error occurred.
	 */
	private List<JobProgram> programs;

	/**	 
	 * Parameters. These will be used to form the JobManifest. 
	 */
	private List<JobParameter> parameters;
	
	/**
	 * When a job is published, this will tell us where to go looking for resources 
	 * that will have been referenced by it.	 
	 */
	private JobPublishSetup publishSetup;
	
	/**
	 * How to checkin files that will be created.	 
	 */
	private JobPublishCheckin publishCheckin;
	
	/**
	 * Sets the job description.
	 * @param description the description to be set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	
	/**
	 * Gets the job description.
	 * @return the job description
	 */
	public String getDescription() {
		return description;
	}	
	
	/**
	 * Gets the job parameters collection.
	 * @return the job parameters collection
	 */
	public List<JobParameter> getParameters() {
		return parameters;
	}	
	

	/**
	 * Sets the job parameter collection.
	 * @param parameters he job parameters collection to set
	 */
	public void setParameters(List<JobParameter> parameters) {
		// The caller's list is stored itself, not copied, so later changes made through either
		// reference are seen by both.
		this.parameters = parameters;
	}
	
	
	/**
	 * Adds a specific parameters for the job
	 * @param name parameter name
	 * @param label parameter label
	 * @param path parameter path // can be null to represent a null value.
	 */
	public void addFileParameter(String name, String label, String path){
		// A null path is stored as a null parameter value rather than a JobInputFile, so the
		// parameter still appears in the list, only without a file.
		this.parameters.add(new JobParameter(name,label,JobParameter.ParameterType.FILE, (path==null)? null : new JobInputFile(path)));
	}
	
	/**
	 * Adds a specific parameters for the job
	 * @param name parameter name
	 * @param label parameter label
	 * @param path parameter path  // can be null to represent a null value.
	 * @param version parameter version // can be null.
	 */
	public void addFileParameter(String name, String label, String path, String version){
		// version is passed on unchanged, null included; only a null path suppresses the
		// JobInputFile.
		this.parameters.add(new JobParameter(name,label,JobParameter.ParameterType.FILE,  (path==null)? null :new JobInputFile(path,version)));
	}
	
	
	/**
	 * Adds a specific parameters for the job
	 * @param name parameter name
	 * @param label parameter label
	 * @param path parameter path  // can be null to represent a null value.
	 */
	public void addFolderParameter(String name, String label, String path){
		// As with file parameters, a null path yields a FOLDER parameter whose value is null.
		this.parameters.add(new JobParameter(name,label,JobParameter.ParameterType.FOLDER,  (path==null)? null : new JobInputFolder(path)));
	}
	
	
	/**
	 * Adds a folder parameters for the job
	 * @param name parameter name
	 * @param label parameter label
	 * @param path parameter path  // can be null to represent a null value.
	 * @param includeSubfolder include all sub folder of the specified folder.
	 */
	public void addFolderParameter(String name, String label, String path, boolean includeSubfolder){
		// includeSubfolder is only carried into the JobInputFolder; with a null path it is dropped
		// along with the folder.
		this.parameters.add(new JobParameter(name,label,JobParameter.ParameterType.FOLDER,  (path==null)? null : new JobInputFolder(path,includeSubfolder)));
	}
	
	
	/**
	 * Adds a specific parameters for the job
	 * @param name parameter name
	 * @param label parameter label
	 * @param value parameter value // can be null to represent a null value.
	 */
	public void addCharacterParameter(String name, String label, String value){
		this.parameters.add(new JobParameter(name,label,JobParameter.ParameterType.CHARACTER,value));
	}
	
	/**
	 * Adds a specific masked character parameters for the job
	 * @param name parameter name
	 * @param label parameter label
	 * @param value parameter value // can be null to represent a null value.
	 */
	public void addCharacterMaskedParameter(String name, String label, String value){
		this.parameters.add(new JobParameter(name,label,JobParameter.ParameterType.CHARACTER_MASKED,value));
	}
	
	/**
	 * Adds a specific numeric parameters for the job
	 * @param name parameter name
	 * @param label parameter label
	 * @param value parameter value // can be null to represent a null value.
	 */
	public void addNumericParameter(String name, String label, String value){
		// The numeric value is kept as a String; nothing here checks that it is non-null or that
		// it parses as a number.
		this.parameters.add(new JobParameter(name,label,JobParameter.ParameterType.NUMERIC,value));
	}
	
	/**
	 * Adds a specific date parameters for the job
	 * @param name parameter name
	 * @param label parameter label
	 * @param value parameter value // can be null to represent a null value.
	 */
	public void addDateParameter(String name, String label, Date value){
		// The Date is stored as given. DATEFORMAT gives the text form used when a date is
		// converted: a four-digit year, then two digits each for month, day, 24-hour hour, minute
		// and second, then the zone, with no separators.
		this.parameters.add(new JobParameter(name,label,JobParameter.ParameterType.DATE,value));
	}

	
	/**
	 * Gets the logs location.
	 * @return the logs location
	 */
	public String getLogsLocation() {
		return logsLocation;
	}


	/**
	 * Sets the logs location.
	 * @param logsLocation the logs location to set
	 */
	public void setLogsLocation(String logsLocation) {
		this.logsLocation = logsLocation;
	}


	/**
	 * Gets the results location.
	 * @return the results location
	 */
	public String getResultsLocation() {
		return resultsLocation;
	}


	/**
	 * Sets the results location.
	 * @param resultsLocation the results location to set
	 */
	public void setResultsLocation(String resultsLocation) {
		this.resultsLocation = resultsLocation;
	}


	/**
	 * Gets the manifest location.
	 * @return manifest location
	 */
	public String getManifestLocation() {
		return manifestLocation;
	}


	/**
	 * Sets the manifest location.
	 * @param manifestLocation the manifest location to set
	 */
	public void setManifestLocation(String manifestLocation) {
		this.manifestLocation = manifestLocation;
	}


	/**
	 * Gets the job uri. Could be null if job has not been persisted yet.
	 * @return the uri
	 */
	public String getUri() {
		return uri;
	}


	/**
	 * Sets the job uri. Could be null if job has not been persisted yet.
	 * @param uri the job uri to set
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}


	/**
	 * The job owner. Could be null.
	 * NOT USED
	 * @return the job owner 
	 */
	public String getOwner() {
		return owner;
	}


	/**
	 * Sets the job owner. Currently null.
	 * NOT USED
	 * @param owner the job owner to set
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}


	/**
	 * Will the job run as the owner. NOT USED
	 * @return the runAsOwner true if runAsOwner false otherwise
	 */
	public boolean isRunAsOwner() {
		return runAsOwner;
	}


	/**
	 * Sets if the job will run as the owner. NOT USED
	 * Requires external configuration.
	 * @param runAsOwner the runAsOwner to set
	 */
	public void setRunAsOwner(boolean runAsOwner) {
		this.runAsOwner = runAsOwner;
	}


	/**
	 * Gets the collection of job programs.
	 * @return job programs
	 */
	public List<JobProgram> getPrograms() {
		return programs;
	}


	/**
	 * Sets the collection of job programs.
	 * @param programs the program to set
	 */
	public void setPrograms(List<JobProgram> programs) {
		this.programs = programs;
	}
	
	
	/**
	 * Adds a program to the list of programs.
	 * This will just add the program to the collection of programs. It won't validate the path.
	 * There is a program collection to control the ordering of execution. All programs will 
	 * be executed sequentially.
	 * @param programPath the path of the program to add.
	 */
	public void addProgram(String programPath){
		// Appends without a duplicate check, so the same path added twice appears twice. List
		// order is the order the programs are kept in.
		this.programs.add(new JobProgram(programPath));
	}
	
	/**
	 * Adds a program to the list of programs.
	 * This will just add the program to the collection of programs. It won't validate the path.
	 * There is a program collection to control the ordering of execution. All programs will 
	 * be executed sequentially.
	 * @param programPath the path of the program to add.
	 * @param programVersion the version to use in publishing.
	 */
	public void addProgram(String programPath, String programVersion){
		this.programs.add(new JobProgram(programPath,programVersion));
	}


	/**
	 * Gets the publish setup to use with this job.
	 * @return publishSetup
	 */
	public JobPublishSetup getPublishSetup() {
		return publishSetup;
	}


	/**
	 * Sets the publish setup to use with this job.
	 * @param publishSetup the publishSetup to set
	 */
	public void setPublishSetup(JobPublishSetup publishSetup) {
		this.publishSetup = publishSetup;
	}


	/**
	 * Gets the publish checkin to use with this job.
	 * @return publishCheckin publish checkin to be used
	 */
	public JobPublishCheckin getPublishCheckin() {
		return publishCheckin;
	}


	/**
	 * Sets the publish checkin to use with this job.
	 * @param publishCheckin
	 */
	public void setPublishCheckin(JobPublishCheckin publishCheckin) {
		this.publishCheckin = publishCheckin;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Each section's bracket is opened and closed even when its collection is null, so the
		// text keeps the same shape. Lines are separated with CRLF.
		StringBuffer sb = new StringBuffer();
		sb.append("\r\nJob [uri=").append(uri);
		sb.append("\r\n    logs=").append(logsLocation);
		sb.append("\r\n    results=").append(resultsLocation);
		sb.append("\r\n    manifest=").append(manifestLocation);
		
		sb.append("\r\n  Programs [");
				
		if(programs!=null){
			for(JobProgram pgm : programs){
				sb.append("\r\n    ").append(pgm);
			}
		}		
		// Closes "Programs [", whether or not any programs were listed.
		sb.append(']');
		
		sb.append("\r\n  Parameters [");
				
		if(parameters!=null){
			for(JobParameter param : parameters){
				sb.append("\r\n    ").append(param);
			}
		}
		sb.append(']');
		
		sb.append("\r\n  Publish Setup [");		
		
		if(publishSetup!=null){
			
			sb.append("\r\n    Files [");
			for(JobPublishSetupFile pf : publishSetup.getFiles()){
				sb.append("\r\n    ").append(pf);
			}
			sb.append(']');
			
			sb.append("\r\n    Folders [");
			for(JobPublishSetupFolder pf : publishSetup.getFolders()){
				sb.append("\r\n    ").append(pf);
			}
			sb.append(']');
			
		}	
		sb.append(']');
		
		
		sb.append("\r\n  Publish Checkin [");
		
		if(publishCheckin!=null){
			sb.append("\r\n    enableVersioningOnNewFiles=").append(publishCheckin.isEnableVersioningOnNewFiles());
			sb.append("\r\n    versionType=").append(publishCheckin.getVersionType());
			sb.append("\r\n    customVersion=").append(publishCheckin.getCustomVersion());
			
			sb.append("\r\n    Locations [");
			for(JobPublishCheckinLocation pl : publishCheckin.getLocations()){
				sb.append("\r\n    ").append(pl);
			}
			sb.append(']');
		}	
		
		// Closes "Publish Checkin ["; the next append closes the outer "Job [".
		sb.append("]");
		
		sb.append("\r\n]");

		return sb.toString();
	}

	
}
