package com.ralnoro.lsaf.svcs.execution.job.impl;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceExistsException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.server.FileResourceService;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinSpecifier;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.JobConstants;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobCreateException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobExistsException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobFormatException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobUpdateException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.execution.job.client.OutputFileSpec;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.execution.results.impl.ResultsManagementServiceImpl;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class JobServiceImpl implements JobService{

	private static final String CLASS_NAME = ResultsManagementServiceImpl.class.getName();
	private static final Log log = LogFactory.getLog(CLASS_NAME);
	private JobFileUtils jobFileUtils;
	private MessageSourceAccessor messageSource = JobMessages.getAccessor();

	private FileResourceService fileResourceService;
	private UserResourceService userResourceService;
	private UserService userService;

	/**The UserResourceService to use.
	 * @param service The UserResourceService*/
	@Required
	public void setUserResourceService(UserResourceService service){
		this.userResourceService = service;
	}

	/**
	 * The user service used to retrieve the current authenticated user.
	 * @param service The user service.
	 */
	@Required
	public void setUserService(UserService service) {
		this.userService = service;
	}

	/**set the file resource service
	 * @param service */
	public void setFileResourceService(FileResourceService service){
		this.fileResourceService = service;
	}

	/**
	 * set the job file utils
	 * @param jobFileUtils - The JobFileUtils to use in the jobService.
	 */
	public void setJobFileUtils(JobFileUtils jobFileUtils){
		this.jobFileUtils = jobFileUtils;
	}

	/**
	 * @param jobResource - the job resource object
	 * @param sasFilePaths - the full list of all SAS Programs to run in this job
	 * @param createParents - indicator to create any parent folders that may not exist for the job being created
	 * @param useRelativePaths - indicator to put eventual tasks into the job file as relative paths to the job parent dir
	 * @return Job object
	 * @throws ObjectExistsException - if the resource already exists
	 * @throws ObjectNotFoundException - if the actual formalized path is not a folder object
	 */
	public Job createJobWithSASFiles(Resource jobResource, List<String> sasFilePaths, boolean createParents, boolean useRelativePaths) throws ObjectExistsException, ObjectNotFoundException{
		Assert.notNull(jobResource, "Job resource required");

		//create the job object to pro-create the job with
		Job job = new Job();
		
		//formalize the repository path from the job resource uri: /folder/subfolder/job 
		String jobFilePath = UriUtils.getPath(jobResource.getUri());

		//formalize the name of the job and the path to its parent dir: /folder/subfolder/
		String jobName = PathUtils.getName(jobFilePath);
		String jobParentPath = PathUtils.getParentPath(jobFilePath);

		//take the encoded full path or deduct relative path and determine the job attributes...
		String logLstMnfLoc = useRelativePaths?PathUtils.getRelativePath(jobParentPath, jobParentPath)
				:jobParentPath;

		//decode the path ensuring that UTF-8 characters can be used in the job (i.e., %CF6)
		logLstMnfLoc = UriUtils.decode(logLstMnfLoc);

		//set the job paths to the location determined above
		job.setLogPath(logLstMnfLoc);
		job.setLstPath(logLstMnfLoc);
		job.setManifestPath(logLstMnfLoc);

		//Setup the output spec to indicate that all output paths should be updated with this job
		job.setOutputFileSpec(new OutputFileSpec(true, CheckinSpecifier.VersionType.MAJOR, null));

		String relPath = null;
		
		//add any necessary tasks and task inputs
		if(sasFilePaths!=null ){
			for(String sasFilePath:sasFilePaths){
				if(ValidationUtils.isSASProgram(sasFilePath)){
					if(useRelativePaths){
						//add the relative path to be the task of this job
						relPath = PathUtils.getRelativePath(jobParentPath, UriUtils.encodePath(sasFilePath));
						relPath = UriUtils.decode(relPath);
						job.addTask(relPath);
	
						//add the relative filepath to the inputs for the task
						job.getTaskInputSpecs().add(new TypedVersionSpecification(relPath, TypedVersionSpecification.Type.FILE));
					}else{
						job.addTask(sasFilePath);
	
						//add the filepath to the inputs for the task
						job.getTaskInputSpecs().add(new TypedVersionSpecification(sasFilePath, TypedVersionSpecification.Type.FILE));
					}
				}
			}
		}
		
		//convert the job to its XML representation
		InputStream xmlDoc = jobFileUtils.convertJobToXml(job, jobName);

		//get the workspace and relevant workspace uri for the user
		Workspace workspace = userResourceService.getUserWorkspace(userService.getCurrentUser());
		String workspaceJobUri = URIUtility.workspaceURI(jobFilePath, workspace.getIdentifier(), false);

		//create the retrieved XML doc as a file based resource, put this in the user workspace
		job = createJobWithXml(xmlDoc, new Resource(workspaceJobUri), createParents);

		return job;
	}

	@Override
	@Transactional
	public Job createJob(Resource resource, Job job, boolean createParents) 
			throws ObjectExistsException, ObjectNotFoundException {
		Assert.notNull(resource, "Job parent required");
		Assert.notNull(job, "Job required");

		this.validateJob(job, resource.getUri(), true);

		//Set up the default logging and listing paths
		Job ret = new Job(job);

		//Default each path to the parent of the job resource when not set
		ret.setLogPath(job.getLogPath()!=null ? job.getLogPath() : 
			URIUtility.getParentPath(resource.getUri(), true).isEmpty() ?
					"/" : URIUtility.getParentPath(resource.getUri(), true));
		ret.setLstPath(job.getLstPath()!=null ? job.getLstPath() : 
			URIUtility.getParentPath(resource.getUri(), true).isEmpty() ?
					"/" : URIUtility.getParentPath(resource.getUri(), true));
		ret.setManifestPath(job.getManifestPath()!=null ? job.getManifestPath() : 
			URIUtility.getParentPath(resource.getUri(), true).isEmpty() ?
					"/" : URIUtility.getParentPath(resource.getUri(), true));

		// Create the XML document in the return streams
		InputStream xmlDoc = jobFileUtils.convertJobToXml(ret, URIUtility.getName(resource.getUri()));

		//Create the job file and return the job loaded from it
		ret = createJobWithXml(xmlDoc, new Resource(resource.getUri()), createParents);

		return ret;
	}

	/* Creates the file resource from the job XML stream and loads the job back from the created resource.
	 */
	private Job createJobWithXml(InputStream xmlDoc, Resource resource, boolean createParents) 
			throws ObjectNotFoundException, ObjectExistsException{
		Job job = null;
		try {
			//Create a resource object and pass in the job XML doc instream
			Resource createdResource = fileResourceService.createFile(resource.getUri(), 
					null , xmlDoc, createParents);

			//Thread the returned resource object into the JobFileUtils
			job = jobFileUtils.getJobFromResource(createdResource);

		} catch(IOException e){
			log.error("IO error attempting to create job: " 
					+ resource, e);

		} catch(ResourceNotFoundException e){
			throw new ObjectNotFoundException(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
		} catch (ResourceExistsException e) {
			throw new ObjectExistsException(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
		} catch (JobFormatException e){
			log.error("Error attenmpting to create job " + resource.getUri());
		} finally{

			//close quietly
			IOUtils.closeQuietly(xmlDoc);
		}
		return job;
	}

	@Override
	@Transactional
	public Job saveJob(Job job) throws ObjectNotFoundException {
		Assert.notNull(job, "Job required");

		//validate the job without resolving relative paths; throws ValidationException
		this.validateJob(job, job.getResource().getUri(), false, true);

		//create a saved job object to return
		Job ret = null;

		//convert the job to a stream
		InputStream xmlStream = jobFileUtils.convertJobToXml(job, URIUtility.getName(job.getResource().getUri()));

		try{
			//And call to the fileResourceService.setContents() method with the 
			//InputsStream returned from the jobFileUtils.converjJobToXml() method
			fileResourceService.setContents(job.getResource().getUri(), xmlStream);

			//Load the job from the file resource
			ret = loadJob(job.getResource());

		} catch(IOException e){
			log.error("Exception caught saving job", e);
		} catch (JobFormatException e) {
			//Invalid format on an object that was just created within the application...
			//this could mean there is an issue with the serialization component
			log.error("Job could not be loaded from file: " + job.getResource().getUri(), e);
		} catch (ResourceNotFoundException e){
			throw new ObjectNotFoundException(e.getMessage(), e);
		} finally{

			//close quietly
			IOUtils.closeQuietly(xmlStream);
		}

		return ret;
	}

	/**
	 * Loads a job definition from a job resource.
	 * @param resource The job resource.
	 * @return The definition of the job.
	 * @throws ObjectNotFoundException If Job was not found.
	 * @throws JobFormatException If job specification file is invalid.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = true)
	public Job loadJob(Resource resource) throws ObjectNotFoundException, JobFormatException{
		Assert.notNull(resource, "Resource required");
		Assert.hasText(resource.getUri(), "Valid uri is required on a resource to load a job.");
		Assert.isTrue(URIUtility.getName(resource.getUri()).toLowerCase().endsWith(".job"), "DepotFile must have extension .job");

		return jobFileUtils.getJobFromResource(resource);	
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = true)
	public Job loadJob(String uri) throws JobNotFoundException, JobFormatException {
		Assert.hasText(uri, "Job URI required");
		try {
			return loadJob(new Resource(uri));
		} catch (ObjectNotFoundException e) {
			throw new JobNotFoundException(uri, null, e.getMessage(), e.getLocalizedMessage());
		}
	}

	/**
	 * Creates the job file at the job's URI (parent folders are created as needed). When the file
	 * exists, forceUri overwrites it; otherwise JobExistsException is thrown. A non-null runAsOwner
	 * is set on the job.
	 */
	@Override
	@Transactional
	public Job createJob(Job newJob, boolean forceUri, Boolean runAsOwner) throws JobExistsException, JobCreateException {
		Assert.notNull(newJob, "Job required");
		Assert.hasText(newJob.getUri(), "Job URI required");
		if (runAsOwner != null) {
			newJob.setRunAsOwner(runAsOwner);
		}
		return createNewJob(newJob, forceUri, true, false);
	}

	/**
	 * Creates the job file at the job's URI; when the file exists, JobExistsException is thrown. createParents
	 * creates the missing folders of the job; useRelativePaths writes the programs and the log, listing and
	 * manifest locations (the job's folder where not set) relative to the job's folder.
	 */
	@Override
	@Transactional
	public Job createJob(Job newJob, boolean createParents, boolean useRelativePaths) throws JobExistsException, JobCreateException {
		Assert.notNull(newJob, "Job required");
		Assert.hasText(newJob.getUri(), "Job URI required");
		return createNewJob(newJob, false, createParents, useRelativePaths);
	}

	private Job createNewJob(Job newJob, boolean forceUri, boolean createParents, boolean useRelativePaths)
			throws JobExistsException, JobCreateException {
		if (useRelativePaths) {
			// as createJobWithSASFiles writes them: relative to the job's parent folder
			String jobParentPath = PathUtils.getParentPath(URIUtility.getPath(newJob.getUri(), false));
			newJob.setLogPath(getRelativeJobPath(jobParentPath, newJob.getLogPath()));
			newJob.setLstPath(getRelativeJobPath(jobParentPath, newJob.getLstPath()));
			newJob.setManifestPath(getRelativeJobPath(jobParentPath, newJob.getManifestPath()));
			if (newJob.getPrograms() != null) {
				List<com.ralnoro.lsaf.svcs.execution.job.client.JobProgram> programs = new ArrayList<com.ralnoro.lsaf.svcs.execution.job.client.JobProgram>();
				for (com.ralnoro.lsaf.svcs.execution.job.client.JobProgram program : newJob.getPrograms()) {
					programs.add(new com.ralnoro.lsaf.svcs.execution.job.client.JobProgram(
							getRelativeJobPath(jobParentPath, program.getPath()), program.getVersion()));
				}
				newJob.setPrograms(programs);
			}
		}
		// the programs are inputs of the job as well (a published run syncs its inputs into the run's workspace)
		if (newJob.getPrograms() != null && newJob.getProgramInputSpecs() != null) {
			Set<String> inputs = new HashSet<String>();
			for (TypedVersionSpecification spec : newJob.getProgramInputSpecs()) {
				inputs.add(spec.getPath());
			}
			for (com.ralnoro.lsaf.svcs.execution.job.client.JobProgram program : newJob.getPrograms()) {
				if (inputs.add(program.getPath())) {
					TypedVersionSpecification spec = new TypedVersionSpecification(program.getPath(), TypedVersionSpecification.Type.FILE);
					if (program.getVersion() != null) {
						spec.setVersion(program.getVersion());
					}
					newJob.getProgramInputSpecs().add(spec);
				}
			}
		}
		Resource resource = new Resource(newJob.getUri());
		try {
			Job ret;
			try {
				ret = createJob(resource, newJob, createParents);
			} catch (ObjectExistsException e) {
				if (!forceUri) {
					throw new JobExistsException(newJob.getUri(), null, e.getMessage(), e.getLocalizedMessage());
				}
				newJob.setResource(resource);
				ret = saveJob(newJob);
			}
			if (ret == null) {
				throw new JobCreateException(newJob.getUri(), null, "The job could not be created: " + newJob.getUri(), null);
			}
			return ret;
		} catch (ObjectNotFoundException e) {
			throw new JobCreateException(newJob.getUri(), null, e.getMessage(), e.getLocalizedMessage(), e);
		}
	}

	// The path relative to the job's parent folder (encoded); the job's folder when no path is given.
	private static String getRelativeJobPath(String jobParentPath, String path) {
		if (path != null && PathUtils.isRelative(path)) {
			return path;
		}
		return UriUtils.decode(PathUtils.getRelativePath(jobParentPath, path != null ? UriUtils.encodePath(path) : jobParentPath));
	}

	/**
	 * Creates a job running the given programs. When a job exists at the URI and forceUri is set,
	 * "_1", "_2", ... is appended to the job name until the URI is free.
	 */
	@Override
	@Transactional
	public Job createJob(String uri, List<String> programUris, String description, boolean forceUri, boolean isRunAsOwner)
			throws JobExistsException, JobCreateException {
		Assert.hasText(uri, "Job URI required");
		Job job = new Job(uri);
		job.setDescription(description);
		job.setRunAsOwner(isRunAsOwner);
		if (programUris != null) {
			for (String programUri : programUris) {
				String programPath = URIUtility.getPath(programUri, true);
				job.addProgram(programPath);
				job.getProgramInputSpecs().add(new TypedVersionSpecification(programPath, TypedVersionSpecification.Type.FILE));
			}
		}
		String jobUri = uri;
		for (int i = 1; ; i++) {
			job.setUri(jobUri);
			try {
				return createJob(job, false, Boolean.valueOf(isRunAsOwner));
			} catch (JobExistsException e) {
				if (!forceUri) {
					throw e;
				}
				jobUri = getNumberedJobUri(uri, i);
			}
		}
	}

	// Inserts _n before the .job extension of the URI's path, keeping any query after it.
	private String getNumberedJobUri(String uri, int n) {
		int query = uri.indexOf('?');
		String base = query < 0 ? uri : uri.substring(0, query);
		String rest = query < 0 ? "" : uri.substring(query);
		int dot = base.toLowerCase().lastIndexOf(".job");
		return (dot < 0 ? base + "_" + n : base.substring(0, dot) + "_" + n + base.substring(dot)) + rest;
	}

	@Override
	@Transactional
	public Job updateJob(Job job) throws JobNotFoundException, JobUpdateException {
		Assert.notNull(job, "Job required");
		Assert.hasText(job.getUri(), "Job URI required");
		job.setResource(new Resource(job.getUri()));
		try {
			Job ret = saveJob(job);
			if (ret == null) {
				throw new JobUpdateException(job.getUri(), null, "The job could not be updated: " + job.getUri(), null);
			}
			return ret;
		} catch (ObjectNotFoundException e) {
			throw new JobNotFoundException(job.getUri(), null, e.getMessage(), e.getLocalizedMessage());
		}
	}

	/**
	 * Writes the job to a new job file at newUri; the job file at the job's own URI must exist.
	 */
	@Override
	@Transactional
	public Job updateJob(Job job, String newUri) throws JobNotFoundException, JobExistsException, JobUpdateException {
		Assert.notNull(job, "Job required");
		Assert.hasText(job.getUri(), "Job URI required");
		Assert.hasText(newUri, "New job URI required");
		loadJobForUpdate(job.getUri());
		try {
			Job ret = createJob(new Resource(newUri), job, false);
			if (ret == null) {
				throw new JobUpdateException(newUri, null, "The job could not be written to " + newUri, null);
			}
			return ret;
		} catch (ObjectExistsException e) {
			throw new JobExistsException(newUri, null, e.getMessage(), e.getLocalizedMessage());
		} catch (ObjectNotFoundException e) {
			throw new JobUpdateException(newUri, null, e.getMessage(), e.getLocalizedMessage());
		}
	}

	private void loadJobForUpdate(String uri) throws JobNotFoundException, JobUpdateException {
		try {
			loadJob(uri);
		} catch (JobFormatException e) {
			throw new JobUpdateException(uri, null, e.getMessage(), e.getLocalizedMessage());
		}
	}

	/**Set the message source accessor
	 * @param messageSource*/
	public void setMessageSource(MessageSource messageSource){
		this.messageSource = new MessageSourceAccessor(messageSource);
	}

	//Variant of the validation that can leave relative paths in the job unresolved
	private void validateJob(Job job, String jobUri, boolean resolveRelativePaths, boolean validateParameterValues){
		Assert.notNull(job);

		//Assume that we are talking about the current resource/job to be validated
		String resourceUri = jobUri;

		//If the resource URI is null, then the current job is used to establish the resource
		if(resourceUri == null)
			resourceUri = job.getResource().getUri();

		assertPathsInJobAreValid(job, resourceUri, resolveRelativePaths);

		String jobPath = URIUtility.getPath(resourceUri, false);
		String jobParentPath = PathUtils.getParentPath(UriUtils.decode(jobPath));

		List<String> tasks = (resolveRelativePaths)? PathUtils.getAbsolutePaths(jobParentPath, job.getTasks()) : job.getTasks();

		List<TypedVersionSpecification> taskSpecs = job.getTaskInputSpecs();

		if(tasks != null && tasks.size() >= 1){ //there is a task existing

			if(taskSpecs != null && taskSpecs.size() > 0) {//taskSpecs exists
				//Perform validation on task and task specs
				List<String> taskSpecNames = new ArrayList<String>();

				//get the paths of the task input specs
				for(TypedVersionSpecification tvs: taskSpecs){
					taskSpecNames.add((resolveRelativePaths)? PathUtils.getAbsolutePath(jobParentPath, tvs.getPath()) : tvs.getPath());
				}

				//validate the tasks
				//** Check all tasks against the spec names
				for(String t : tasks){
					//if a match is found, pass to parse the next task
					if(taskSpecNames.contains(t)) continue;

					//if this point is reached, then a match for the task was not found in the task input specs
					throw new ValidationException(messageSource.getMessage("JobService.validate.taskInputs.msg"));
				}

				//** Check all spec names against the tasks
				for(TypedVersionSpecification tvs: taskSpecs){
					if(tasks.contains((resolveRelativePaths)? PathUtils.getAbsolutePath(jobParentPath, tvs.getPath()) : tvs.getPath())) continue;

					//if this point is reached, then a match for the taskSpecs was not found in tasks
					throw new ValidationException(messageSource.getMessage("JobService.validate.taskInputs.msg"));
				}
			}
		} else if(taskSpecs != null && taskSpecs.size() > 0){
			//the list of tasks does not exist, no task inputs are allowed
			throw new ValidationException(messageSource.getMessage("JobService.validate.taskInputs.msg"));

		}

		// Validate job parameters section; validate the parameter specs
		String duplicateParameter = null;
		if(job.getParameters() != null && !job.getParameters().isEmpty()){

			//Duplicate parameter check
			duplicateParameter = getDuplicateParameter(job.getParameters());
			if (duplicateParameter != null)
				throw new ValidationException(messageSource.getMessage("JobService.validate.duplicateParms.msg") + " Duplicate parameter is " + duplicateParameter + ".");

			Iterator<JobParameter> it = job.getParameters().iterator();
			while (it.hasNext()){

				JobParameter jp = it.next();
				if(jp == null)
					throw new ValidationException("Job parameter is invalid, null object specified");

				validateParameterNameAndLabel(jp.getName(), jp.getLabel(), jp.getType(), true);

				if(validateParameterValues)
					validateParameterValue(jp.getType(), jp.getName(), jp.getLabel(), jp.getDefaultValue(), job, jobUri, null, resolveRelativePaths);

			}
		}

	}

	@Override
	public void validateJob(Job job, String jobUri, boolean validateParameterValues){

		validateJob(job, jobUri, true, validateParameterValues);
	}

	private void validateParameterNameAndLabel(String name, String label, JobParameter.ParameterType type, boolean checkLabel){

		if(name == null || name.isEmpty())
			throw new ValidationException("Job parameter name is invalid, null or empty value specified.");

		String nameToUseInMsg = (name.length() > 32)? "beginning with " + name.substring(0, 31) : name;
		
		String labelToUseInMsg = label;
		if(label != null){
			labelToUseInMsg = (label.length() > 50)? "beginning with " + label.substring(0, 50) : label;
		}else{
			labelToUseInMsg = nameToUseInMsg; // set label message text to the name being used
		}
		
		
		if(name.length() > 32)
			throw new ValidationException("Parameter " + labelToUseInMsg + " is invalid, parameter name cannot exceed 32 characters.");

		Pattern macroNameRegEx = Pattern.compile("^[_a-zA-Z][_a-zA-Z0-9]{0,31}$");

		if(!macroNameRegEx.matcher(name).matches())
			throw new ValidationException("Parameter name " + nameToUseInMsg + " is invalid for parameter with label " + label + ".  It is not a valid SAS macro variable name.");

		if(type == null)
			throw new ValidationException("Job parameter type is invalid, null value specified");

		if (checkLabel){

			if(label == null || label.isEmpty())
				throw new ValidationException("Job parameter label is invalid for parameter with name " + nameToUseInMsg + ", null or empty value specified");

			if(label.length() > 64)
				throw new ValidationException("Parameter label for parameter with name " + nameToUseInMsg + " is invalid, parameter label cannot exceed 64 characters.");

			Pattern parmLabelRegex = Pattern.compile("[^\\u0000-\\u001F\\u1680\\u180E\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2008\\u2009\\u200A\\u200B\\u2028\\u2029\\u205F\\u3000]*");

			if (!parmLabelRegex.matcher(label).matches()){
				throw new ValidationException("Parameter label " + labelToUseInMsg + " is invalid.  It contains invalid characters.");
			}
		}

	}

	private String getDuplicateParameter(List<JobParameter> jobParameters) {

		String dupParm = null;

		Set<JobParameter> paramSet = new HashSet<JobParameter>();

		for(JobParameter jobParm : jobParameters) {
			if (!paramSet.add(jobParm)) {
				dupParm = jobParm.getName();
			}
		}

		return(dupParm);

	}

	private void assertPathsInJobAreValid(Job job, String jobUri, boolean resolveRelativePaths){
		Pattern p = Pattern.compile("(^(\\.\\./)+|^(\\./){1}+|^(/){1}+)(\\.*[^\\u0000-\\u001F\\u0022\\u002A\\u002F\\u003A\\u003C\\u003E\\u003F\\u005C\\u007C\\u1680\\u180E\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2008\\u2009\\u200A\\u200B\\u2028\\u2029\\u205F\\u3000.]++/?+)*+$|^[/]$");

		List<String> tasks = job.getTasks();
		if(tasks != null){
			for(String task : tasks){
				if(task.endsWith("/") || !p.matcher(task).matches())
					throw new ValidationException("Task path " + task + " is invalid.");
			}
		}

		List<TypedVersionSpecification> inputs = job.getOtherInputSpecs();

		if(inputs != null){
			for(TypedVersionSpecification input : inputs){

				if(input != null){
					if(!p.matcher(input.getPath()).matches())
						throw new ValidationException("Input path " + input.getPath() + " is invalid.");
					if(input.getType() == TypedVersionSpecification.Type.FILE && input.getPath().endsWith("/")){
						throw new ValidationException("Input path " + input.getPath() + " is invalid.");
					}
				}
			}
		}

		List<VersionSpecification> outputPaths = job.getOutputPaths();

		if(outputPaths != null){
			for(VersionSpecification output : outputPaths){
				if(output != null){
					if(!p.matcher(output.getPath()).matches())
						throw new ValidationException("Output path " + output.getPath() + " is invalid.");
				}
			}
		}

		if(job.getLogPath() != null && !p.matcher(job.getLogPath()).matches())
			throw new ValidationException("Job log path " + job.getLogPath() + " is invalid.");

		if(job.getLstPath() != null && !p.matcher(job.getLstPath()).matches())
			throw new ValidationException("Job lst path " + job.getLstPath() + " is invalid.");

		if(job.getManifestPath() != null && !p.matcher(job.getManifestPath()).matches())
			throw new ValidationException("Job manifest path " + job.getManifestPath() + " is invalid.");

		//Duplicate fileNames check
		String dupPath = JobUtils.getNonParmDuplicatePath(job, jobUri, resolveRelativePaths);
		if(dupPath != null)
			throw new ValidationException(messageSource.getMessage("JobExecutionService.jobSubmission.status.error.dupJobFiles", new String[]{dupPath}));

	}

	/**
	 * Validates the list of parameter values for a Job. The parameters are
	 * validated against the Job parameter definition.
	 * @param parameterValues The list of parameter values.
	 * @param job The Job definition.
	 * @throws ValidationException If errors exist.
	 */
	@Override
	public void validateJobParameterValues(List<ParameterValue> parameterValues, Job job){

		if(parameterValues == null || parameterValues.isEmpty()) return;

		for(ParameterValue pv : parameterValues){

			if(pv == null)
				throw new ValidationException("Parameter value is invalid, null object specified in list of parameter values.");

			validateParameterValue(pv.getType(), pv.getName(), pv.getLabel(), pv.getValue(), job, null, parameterValues, true);
		}

	}

	private void validateParameterValue(JobParameter.ParameterType type, String parmName, String parmLabel, Object value, Job job, String jobUri, List<ParameterValue> parameterValues, boolean resolveRelativePaths){

		String defaultValue = null;
		//Assume that we are talking about the current resource/job to be validated
		String resourceUri = (jobUri != null)? jobUri : job.getResource().getUri();

		String jobPath = URIUtility.getPath(resourceUri, true);
		String jobParentPath = PathUtils.getParentPath(jobPath);

		String msgCode = null;
		String msg = null;

		// Check the parameter name and type
		validateParameterNameAndLabel(parmName, parmLabel, type, false);

		if(type.equals(JobParameter.ParameterType.CHARACTER)||type.equals(JobParameter.ParameterType.CHARACTER_MASKED)||type.equals(JobParameter.ParameterType.NUMERIC)){

			if(value != null && !value.toString().trim().isEmpty()){

				if(!(value instanceof String)){
					throw new ValidationException("Job parameter is invalid, default value for a CHARACTER or NUMERIC type must be a String object.");
				}

				defaultValue = (String) value;

				if(type.equals(JobParameter.ParameterType.NUMERIC)){
					Pattern numericValRegex = Pattern.compile("^-?(?:[0-9]+(?:\\.[0-9]+)?|[0-9]*(?:\\.[0-9]+))?$");

					if(!numericValRegex.matcher(defaultValue).matches()){
						msgCode = "error.parmValidation.invalidNumeric";
						msg = messageSource.getMessage("JobExecutionService.jobSubmission.status." + msgCode, new String[]{parmLabel});
						throw new ValidationException(msg);
					}

					try{
						//conversion to long values required by the validNumericAttributeValue
						Long l = (long) Double.parseDouble(defaultValue);

						ValidationUtils.validNumericAttributeValue(parmLabel, l);

					}catch(NumberFormatException e){
						throw new ValidationException(parmName + ": Invalid numeric value specified.");
					}
				}else if(type.equals(JobParameter.ParameterType.CHARACTER) || type.equals(JobParameter.ParameterType.CHARACTER_MASKED)){
					if(defaultValue.length() > JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE){
						msgCode = "error.parmValidation.parmValueMaxLength";
						msg = messageSource.getMessage("JobExecutionService.jobSubmission.status." + msgCode, new String[]{parmLabel, String.valueOf(JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE)});
						throw new ValidationException(msg);
					}
				}
			}
		}else if (type.equals(JobParameter.ParameterType.FILE) || type.equals(JobParameter.ParameterType.FOLDER)){
			if(value != null){
				if(!(value instanceof TypedVersionSpecification)){
					throw new ValidationException("Job parameter is invalid, default value for FILE or FOLDER type must be specified as a TypedVersionSpecification object.");
				}

				defaultValue = ((TypedVersionSpecification)value).getPath();

				if(defaultValue == null)
					throw new ValidationException("Parameter value is invalid, path specified for parameter " + parmLabel + " is null or empty");

				Pattern pathRegEx = Pattern.compile("(^(\\.\\./)+|^(\\./){1}+|^(/){1}+)(\\.*[^\\u0000-\\u001F\\u0022\\u002A\\u002F\\u003A\\u003C\\u003E\\u003F\\u005C\\u007C\\u1680\\u180E\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2008\\u2009\\u200A\\u200B\\u2028\\u2029\\u205F\\u3000.]++/?+)*+$|^[/]$");

				if(!pathRegEx.matcher(defaultValue).matches())
					throw new ValidationException("Parameter value is invalid, path specified for parameter " + parmLabel + " is not a valid path or contains characters that are not valid."); 

				String defaultValueAbsPath = PathUtils.getAbsolutePath(jobParentPath, defaultValue);
				try{
					ValidationUtils.validateRepositoryPath(defaultValueAbsPath);
				}catch(ValidationException ve){
					throw new ValidationException("Parameter value for parameter " + parmLabel + " is invalid. " + ve.getMessage());
				}

				if(type.equals(JobParameter.ParameterType.FILE)){

					if(defaultValue.endsWith("/"))
						throw new ValidationException("Parameter value is invalid, path specified for parameter " + parmLabel + "does not contain file name");

					String invalidFileParm = getInvalidFileParameter(job, resourceUri, parameterValues, defaultValue, parmName, resolveRelativePaths);
					if(invalidFileParm != null){
						msgCode = "error.parmValidation.dupFileParm";
						msg = messageSource.getMessage("JobExecutionService.jobSubmission.status." + msgCode, new String[]{getParameterLabel(invalidFileParm, job)});
						throw new ValidationException(msg);
					}
				}
			}
		}else if (type.equals(JobParameter.ParameterType.DATE)){
			if(value != null){
				if(!(value instanceof Date)){
					throw new ValidationException("Job parameter is invalid, default value for Date type must be specified as a Date object.");
				}
			}
		}

		if(defaultValue != null && defaultValue.length() > JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE){
			msgCode = "error.parmValidation.parmValueMaxLength";
			msg = messageSource.getMessage("JobExecutionService.jobSubmission.status." + msgCode, new String[]{parmLabel, String.valueOf(JobConstants.MAX_LENGTH_CHARACTER_PARAMETER_VALUE)});
			throw new ValidationException(msg);
		}

	}

	private String getInvalidFileParameter(Job job, String jobUri, List<ParameterValue> parameterValues, String filePath, String parmName, boolean resolveRelativePaths){

		Set<String> invalidPaths = new HashSet<String>(0);

		boolean isValid = true;
		//The file parameter path must not collide with the job file, task inputs or other inputs
		String jobPath = URIUtility.getPath(jobUri, true);
		String jobParentPath = PathUtils.getParentPath(jobPath);
		invalidPaths.add((resolveRelativePaths)? PathUtils.getAbsolutePath(jobParentPath, filePath) : filePath);
		isValid = invalidPaths.add(jobPath);

		if(!isValid)
			return parmName;

		//Next, check the tasks and input specs
		List<TypedVersionSpecification> taskSpecs = job.getTaskInputSpecs();
		if(taskSpecs != null && !taskSpecs.isEmpty()){
			for(TypedVersionSpecification taskSpec : taskSpecs){
				isValid = (resolveRelativePaths)? invalidPaths.add(PathUtils.getAbsolutePath(jobParentPath, taskSpec.getPath()))
						: invalidPaths.add(taskSpec.getPath());
				if(!isValid)
					return parmName;
			}
		}else{
			if (job.getTasks() != null && job.getTasks().contains(filePath))
			return parmName;
		}

		List<TypedVersionSpecification> inputs = job.getOtherInputSpecs();
		for(TypedVersionSpecification input : inputs){
			isValid = (resolveRelativePaths)? invalidPaths.add(PathUtils.getAbsolutePath(jobParentPath, input.getPath()))
					: invalidPaths.add(input.getPath());
			if(!isValid)
				return parmName;
		}

		//FILE parameter values must not share a path with each other
		if(parameterValues != null){
			invalidPaths.clear();

			for(ParameterValue pv : parameterValues){
				if(pv.getType().equals(JobParameter.ParameterType.FILE)){

					String path = ((pv.getValue() != null)? ((TypedVersionSpecification)pv.getValue()).getPath() : null);
					if(path != null && path.length() > 0){

						isValid = invalidPaths.add(path);
						if(!isValid)
							return pv.getName();
					}
				}
			}
		}
		return null;

	}

	private String getParameterLabel(String parmName, Job job){

		String label = parmName;

		List<JobParameter> parameters = job.getParameters();

		if(parameters != null){
			for(JobParameter parm : parameters){
				if(parm.getName().equals(parmName)){
					return parm.getLabel();
				}
			}
		}

		return label;
	}

}
