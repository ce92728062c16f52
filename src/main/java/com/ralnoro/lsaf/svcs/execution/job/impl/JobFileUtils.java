/*
 * Converts jobs to and from their XML job-file form. getJobFromResource resolves the resource,
 * parses its UTF-8 content with JDOM and fills a Job through setCommonJobAttributes, which calls
 * one reader per child section. convertJobToXml does the reverse: the matching element writers
 * build each section, and the pretty-printed document comes back as a stream over a temporary
 * file. Readers and writers share the name constants, so renaming one changes both sides at once.
 * The two injected services are used only when reading, one to resolve the resource and one to
 * open its content.
 */
package com.ralnoro.lsaf.svcs.execution.job.impl;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.server.FileResourceService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinSpecifier;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobFormatException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.OutputFileSpec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.springframework.util.Assert;

public class JobFileUtils {

    private static final Log log = LogFactory.getLog(JobFileUtils.class.getName());

    /**
     * Used both to decode job files when reading and to encode them when writing, so files written
     * here read back with the same charset.
     */
    private static final String ENCODING = "utf-8";

    /**
     * Element names of the job XML: a root job element with tasks, taskSpecs, otherSpecs,
     * outputPaths, outputSpec and parameters children.
     */
    private static final String JOB_ELEMENT = "job";
    private static final String TASKS_ELEMENT = "tasks";
    private static final String TASK_ELEMENT = "task";
    private static final String PARAMS_ELEMENT = "parameters";
    private static final String PARAM_ELEMENT = "parameter";
    private static final String TASK_SPECS_ELEMENT = "taskSpecs";
    private static final String OTHER_SPECS_ELEMENT = "otherSpecs";
    private static final String INPUT_SPEC_ELEMENT = "inputSpec";
    private static final String OUTPUT_PATHS_ELEMENT = "outputPaths";
    private static final String OUTPUT_PATH_ELEMENT = "outputPath";
    private static final String OUTPUT_SPEC_ELEMENT = "outputSpec";
    private static final String VERSION_TYPE_ELEMENT = "versionType";

    /**
     * Attribute names; type appears on parameter, inputSpec and versionType elements and holds an
     * enum constant name.
     */
    private static final String NAME_ATTRIB = "name";
    private static final String LABEL_ATTRIB = "label";
    private static final String TYPE_ATTRIB = "type";
    private static final String VERSION_ATTRIB = "version";
    private static final String VALUE_ATTRIB = "value";
    private static final String PATH_ATTRIB = "path";
    private static final String DEFAULT_VALUE_ATTRIB = "defaultValue";
    private static final String INCLUDE_SUB_FOLDERS_ATTRIB = "includeSubFolders";
    private static final String ENABLE_VERSIONING_ATTRIB = "enableVersioningForNewFiles";
    private static final String RELEASE_VERSION_ATTRIB = "releaseVersion";
    private static final String DESCRIPTION_ATTRIB = "description";
    private static final String EXECUTION_MODE_ATTRIB = "executionMode";
    private static final String SDD_VERSION_ATTRIB = "sddVersion";
    private static final String LOG_ATTRIB = "log";
    private static final String LST_ATTRIB = "lst";
    private static final String MNF_ATTRIB = "mnf";

    /**
     * Opens the content stream of a job file by its URI.
     */
    private final FileResourceService fileResourceService;
    /**
     * Resolves the resource passed in, and that resolved copy is the one stored on the Job.
     */
    private final ResourceService resourceService;

    public JobFileUtils(FileResourceService fileResourceService, ResourceService resourceService) {
        this.fileResourceService = fileResourceService;
        this.resourceService = resourceService;
    }

    /**
     * Gets the job from the resource
     * 
     * @param resource object
     * @return Job object from the Resource
     * @throws JobFormatException, ObjectNotFoundException
     */
    public Job getJobFromResource(Resource resource) throws ObjectNotFoundException, JobFormatException {
        // A null resource fails at once with IllegalArgumentException from Spring's Assert.
        Assert.notNull(resource, "Resource required");

        Resource r;
        try {
            // Looks the resource up again by URI, so a missing file surfaces as
            // ObjectNotFoundException before any stream is opened.
            r = resourceService.getResource(resource.getUri());
        } catch (ResourceNotFoundException e) {
            throw new ObjectNotFoundException("Job file could not be found.");
        }

        // The stream and the returned Job both use the URI of the resolved resource, not the
        // caller's object.
        String uri = r.getUri();
        Job ret = null;
        Document jobDocument = null;
        InputStream in = null;
        try {
            in = fileResourceService.getStream(uri);
            // external entities are not resolved when reading job files
            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Decoding through a Reader with ENCODING means the document's own encoding
            // declaration does not choose the charset.
            jobDocument = builder.build(new BufferedReader(new InputStreamReader(in, ENCODING)));
            Element rootElement = jobDocument.getRootElement();
            // The Job is created only after parsing succeeds; unchecked exceptions from
            // setCommonJobAttributes, such as a bad executionMode, propagate to the caller.
            ret = new Job();
            ret.setResource(r);
            setCommonJobAttributes(ret, rootElement);
        } catch (FileNotFoundException e) {
            // Read failures are logged and swallowed, so the method then returns null and callers
            // must check for it; FileNotFoundException is caught first because it is a subclass of
            // IOException.
            log.error("File not found: " + uri, e);
        } catch (IOException e) {
            log.error("Error reading file: " + uri, e);
        } catch (JDOMException e) {
            // Malformed XML is reported with the URI the caller passed in.
            throw new JobFormatException("File could not be read as xml: " + resource.getUri());
        } catch (ResourceNotFoundException e) {
            // getStream can report the file missing even after the lookup succeeded, and that maps
            // to the same ObjectNotFoundException.
            throw new ObjectNotFoundException("Job file could not be found.");
        } finally {
            // Runs on every path; closeQuietly ignores a null stream left by a failed getStream.
            IOUtils.closeQuietly(in);
        }
        return ret;
    }

    /*
     * Generate a job parameter element to include in the job object xml.
     */
    public Element getJobParametersElement(Job job) {

        // Always returns a parameters element, which stays empty when the job's list is null or
        // empty.
        Element paramsRootElement = new Element(PARAMS_ELEMENT);

        List<JobParameter> jobParams = job.getParameters();

        if (jobParams != null && jobParams.size() > 0) {

            for (JobParameter jp : jobParams) {

                Element jpElement = new Element(PARAM_ELEMENT);

                jpElement.setAttribute(NAME_ATTRIB, jp.getName());

                String defaultValue = null;

                // The default's Java class depends on the type: String for CHARACTER and NUMERIC,
                // TypedVersionSpecification for FILE and FOLDER, Date for DATE. A mismatched value
                // throws ClassCastException, and a type not handled here writes no defaultValue.
                if (jp.getDefaultValue() != null) {
                    if (jp.getType().equals(JobParameter.ParameterType.CHARACTER)
                            || jp.getType().equals(JobParameter.ParameterType.NUMERIC)) {
                        defaultValue = (String) jp.getDefaultValue();
                    } else if (jp.getType().equals(JobParameter.ParameterType.FILE)
                            || jp.getType().equals(JobParameter.ParameterType.FOLDER)) {
                        TypedVersionSpecification fileSpecParm = (TypedVersionSpecification)jp.getDefaultValue();
                        // Only the path goes into defaultValue; the version gets its own attribute
                        // so getJobParameters can rebuild the specification from both.
                        defaultValue = fileSpecParm.getPath();
                        if (fileSpecParm.getVersion() != null) {
                        	jpElement.setAttribute(VERSION_ATTRIB, fileSpecParm.getVersion());
                        }
                        if (fileSpecParm.getType() != null) {
                        	jpElement.setAttribute(TYPE_ATTRIB, fileSpecParm.getType().name());
                        }
                    } else if (jp.getType().equals(JobParameter.ParameterType.DATE)) {
                       // use the SimpleDateFormat so that the time zone specific abbreviated name is included in the string
                       defaultValue =  new SimpleDateFormat("yyyyMMddHHmmsszzz").format((Date)jp.getDefaultValue());
                    }
                }

                // A null default leaves the attribute out, and the reader then sees null.
                if (defaultValue != null) {
                    jpElement.setAttribute(DEFAULT_VALUE_ATTRIB, defaultValue);
                }

                String label = jp.getLabel();
                if (label != null) {
                    jpElement.setAttribute(LABEL_ATTRIB, label);
                }

                // Required when reading, where ParameterType.valueOf turns this name back into the
                // enum.
                jpElement.setAttribute(TYPE_ATTRIB, jp.getType().name());

                paramsRootElement.addContent(jpElement);
            }
        }
        return paramsRootElement;
    }

    /*
     * Returns List of job parameters
     */
    @SuppressWarnings("unchecked")
    public List<JobParameter> getJobParameters(Element jobRootElement) {

        // Returns an empty list, not null, when the parameters element is absent.
        List<JobParameter> jobParams = new ArrayList<JobParameter>();
        
        Element paramsRootElement = jobRootElement.getChild(PARAMS_ELEMENT);
        if (paramsRootElement != null) {

            // Only direct parameter children are read; any other child element is ignored.
            List<Element> paramsElement = paramsRootElement.getChildren(PARAM_ELEMENT);

            for (Element param : paramsElement) {

                String name = param.getAttributeValue(NAME_ATTRIB);
                String label = param.getAttributeValue(LABEL_ATTRIB);

                // A missing type gives NullPointerException and an unknown name gives
                // IllegalArgumentException from valueOf, which stops reading the whole job.
                JobParameter.ParameterType type =
                        JobParameter.ParameterType.valueOf(param.getAttributeValue(TYPE_ATTRIB));

                Object defaultValue = null;

                // Character and numeric defaults stay as the raw attribute text, or null when the
                // attribute is absent.
                if (type.equals(JobParameter.ParameterType.CHARACTER) || type.equals(JobParameter.ParameterType.NUMERIC)) {
                    defaultValue = param.getAttributeValue(DEFAULT_VALUE_ATTRIB);
                } else if (type.equals(JobParameter.ParameterType.FILE) || type.equals(JobParameter.ParameterType.FOLDER)) {
                	
                	String path = param.getAttributeValue(DEFAULT_VALUE_ATTRIB);
                	String version = param.getAttributeValue(VERSION_ATTRIB);
                	// Boolean.valueOf returns true only for the text true in any letter case, so a
                	// missing attribute reads as false.
                	boolean includeSubFolders = Boolean.valueOf(param.getAttributeValue(INCLUDE_SUB_FOLDERS_ATTRIB)).booleanValue();
                	
                	if (type.equals(JobParameter.ParameterType.FILE)) {
                		// An absent or empty path leaves the default null rather than building a
                		// specification with no path.
                		if (path != null && !path.isEmpty()) {
                			defaultValue = new TypedVersionSpecification(path, version, includeSubFolders, TypedVersionSpecification.Type.FILE);
                		}
                	} else if (type.equals(JobParameter.ParameterType.FOLDER)) {
						if (path != null && !path.isEmpty()) {
							// Folder parameters map to the CONTAINER specification type.
							defaultValue = new TypedVersionSpecification(
									path,
									version, 
									includeSubFolders,
									TypedVersionSpecification.Type.CONTAINER);
						}
                	}
                } else if (type.equals(JobParameter.ParameterType.DATE)) {
                    try {
                       if (param.getAttributeValue(DEFAULT_VALUE_ATTRIB) != null) {
                           // Uses the writer's pattern: four-digit year, then month, day, hour,
                           // minute and second as two digits each, then a time zone name; text in
                           // any other layout fails to parse.
                           defaultValue = new SimpleDateFormat("yyyyMMddHHmmsszzz").parse(param.getAttributeValue(DEFAULT_VALUE_ATTRIB));
                       }
                    } catch (ParseException e) {
                        log.error("Error parsing parameter date value" + e);
                        // On a parse failure the error is logged and the default becomes an empty
                        // String instead of a Date, and the parameter is still added.
                        defaultValue = "";
                    }
                }

                // Each parameter element yields one JobParameter in document order.
                jobParams.add(new JobParameter(name, defaultValue, type, label));
            }
        }
        return jobParams;
    }

    
    /**
     * Generates an Element for job input specifications
     * 
     * @param job the Job object
     * @param elementName the name for Element ('taskSpecs' or 'otherSpecs')
     * @return Job's input specification as Element.
     */
    public Element getJobInputFileSpecsElement(Job job, String elementName) {

        // The element takes the name given even if it matches neither constant; specs then stays
        // null and the element is returned empty.
        Element taskSpecsRootElement = new Element(elementName);

        List<TypedVersionSpecification> specs = null;
        // Chooses the job's list by element name: otherSpecs maps to getOtherInputSpecs and
        // taskSpecs to getTaskInputSpecs.
        if (elementName.equals(OTHER_SPECS_ELEMENT)) {
            specs = job.getOtherInputSpecs();
        } else if (elementName.equals(TASK_SPECS_ELEMENT)) {
            specs = job.getTaskInputSpecs();
        }

        if (specs != null && specs.size() > 0) {

            for (TypedVersionSpecification spec : specs) {
                Element jsElement = new Element(INPUT_SPEC_ELEMENT);
                jsElement.setAttribute(PATH_ATTRIB, spec.getPath());
                // Written with toString and read back with valueOf, so the text must equal an enum
                // constant name.
                jsElement.setAttribute(TYPE_ATTRIB, spec.getType().toString());                
                if (spec.getVersion() != null) { // no version: the latest (the reader reads a missing attribute as null)
                    jsElement.setAttribute(VERSION_ATTRIB, spec.getVersion());
                }
                // Written as true or false, the form that Boolean.valueOf reads back.
                jsElement.setAttribute(INCLUDE_SUB_FOLDERS_ATTRIB, Boolean.toString(spec.isIncludeSubFolders()));
                taskSpecsRootElement.addContent(jsElement);
            }
        }
        return taskSpecsRootElement;
    }

    /**
     * Returns Job input specification
     * 
     * @param jobRootElement Job Element
     * @param elementName the Element Name ('taskSpecs' or 'otherSpecs')
     * @return List of type {@link TypedVersionSpecification}
     */
    @SuppressWarnings("unchecked")
    public List<TypedVersionSpecification> getJobInputFileSpecs(Element jobRootElement, String elementName) {

        // Stays empty when the named element is missing, so a job file without otherSpecs still
        // reads.
        List<TypedVersionSpecification> taskSpecs = new ArrayList<TypedVersionSpecification>(0);

        // Load the input specs of the named element
        Element taskSpecsRootElement = jobRootElement.getChild(elementName);
        if (taskSpecsRootElement != null) {
            List<Element> inputSpecElements = taskSpecsRootElement.getChildren(INPUT_SPEC_ELEMENT);
            for (Element spec : inputSpecElements) {

                String path = spec.getAttributeValue(PATH_ATTRIB);
                String version = spec.getAttributeValue(VERSION_ATTRIB);
                // The type is required, since valueOf throws on a missing or unknown name.
                TypedVersionSpecification.Type type = TypedVersionSpecification.Type.valueOf(spec.getAttributeValue(TYPE_ATTRIB));

                boolean includeSubFolders = Boolean.valueOf(spec.getAttributeValue(INCLUDE_SUB_FOLDERS_ATTRIB));

                // A missing version stays null in the specification.
                taskSpecs.add(new TypedVersionSpecification(path, version, includeSubFolders, type));
            }
        }
        return taskSpecs;
    }
    
    /**
     * Returns job output paths
     * 
     * @param jobRootElement 
     * @return List of output paths
     */
    @SuppressWarnings("unchecked")
    public List<VersionSpecification> getJobOutputPaths(Element jobRootElement) {
        
        List<VersionSpecification> outputPaths = new ArrayList<VersionSpecification>(0);
        
        // The root must contain an outputPaths element because getChild's result is used directly;
        // convertJobToXml always writes one, even when it is empty.
        List<Element> outputPathElements = jobRootElement.getChild(OUTPUT_PATHS_ELEMENT).getChildren(OUTPUT_PATH_ELEMENT);
        
        Iterator<Element> itr = outputPathElements.iterator();
        while (itr.hasNext()) {
            Element outputPath = itr.next();
            String path = outputPath.getAttributeValue(PATH_ATTRIB);

            // A missing includeSubFolders attribute reads as false.
            boolean includeSubFolders = Boolean.valueOf(outputPath.getAttributeValue(INCLUDE_SUB_FOLDERS_ATTRIB));

            // Output paths carry no version; only the path and the subfolder flag are kept.
            outputPaths.add(new VersionSpecification(path, includeSubFolders));
        }
        return outputPaths;
    }
    
    /**
     * Generates an Element for job output paths
     * 
     * @param job
     * @return Output paths as Element
     */
    public Element getJobOutputPathsElement(Job job) {
        Element outputPathsElement = new Element(OUTPUT_PATHS_ELEMENT);
        List<VersionSpecification> outputPaths = job.getOutputPaths();
        // A null list still produces an empty outputPaths element, which getJobOutputPaths needs
        // when reading.
        if (outputPaths != null) {
            for (VersionSpecification outputPath : outputPaths) {
                Element outputPathElement = new Element(OUTPUT_PATH_ELEMENT);
                outputPathElement.setAttribute(PATH_ATTRIB, outputPath.getPath());
                outputPathElement.setAttribute(INCLUDE_SUB_FOLDERS_ATTRIB, Boolean.toString(outputPath.isIncludeSubFolders()));
                outputPathsElement.addContent(outputPathElement);
            }
        }
        return outputPathsElement;
    }
    
    /**
     * Generates an Element for the job output file specification
     * 
     * @param job
     * @return output file specification as Element
     */
    public Element getJobOutputFileSpecElement(Job job) {
        // Written even when the job has no output spec. The bare element then reads back through
        // getJobOutputFileSpec as a spec with versioning off, version type MINOR and a null custom
        // value, not as null.
        Element outputSpecRootElement = new Element(OUTPUT_SPEC_ELEMENT);
        
        OutputFileSpec outputSpec = job.getOutputFileSpec();
        if (outputSpec != null) {
            outputSpecRootElement.setAttribute(ENABLE_VERSIONING_ATTRIB, Boolean.toString(outputSpec.isEnableVersioningForNewFiles()));
            Element versionTypeElement = new Element(VERSION_TYPE_ELEMENT);
            versionTypeElement.setAttribute(TYPE_ATTRIB, outputSpec.getVersionType().toString());
            // The custom value is stored only for CUSTOM; for other types no value attribute is
            // written and the reader gets null.
            if (outputSpec.getVersionType().equals(CheckinSpecifier.VersionType.CUSTOM)) {
                versionTypeElement.setAttribute(VALUE_ATTRIB, outputSpec.getCustomVersionValue());
            }
            outputSpecRootElement.addContent(versionTypeElement);
        }
        
        return outputSpecRootElement;
    }
    
    /**
     * Returns the job output file specification
     * 
     * @param jobRootElement
     * @return OutputFileSpec
     */
    public OutputFileSpec getJobOutputFileSpec(Element jobRootElement) {
        // Stays null only when the outputSpec element is absent.
        OutputFileSpec outputSpec = null;
        
        Element outputSpecRootElement = jobRootElement.getChild(OUTPUT_SPEC_ELEMENT);
        if (outputSpecRootElement != null) {
            boolean enableVersioningForNewFiles = Boolean.valueOf(outputSpecRootElement.getAttributeValue(ENABLE_VERSIONING_ATTRIB));
            
            // MINOR applies when there is no versionType child.
            CheckinSpecifier.VersionType versionType = CheckinSpecifier.VersionType.MINOR;
            String customVal = null;
            Element versionTypeElement = outputSpecRootElement.getChild(VERSION_TYPE_ELEMENT);
            if (versionTypeElement != null) {
                // A versionType element that is present must hold a valid type name, or valueOf
                // throws.
                versionType = CheckinSpecifier.VersionType.valueOf(versionTypeElement.getAttributeValue(TYPE_ATTRIB));
                customVal = versionTypeElement.getAttributeValue(VALUE_ATTRIB);
            }
            outputSpec = new OutputFileSpec(enableVersioningForNewFiles, versionType, customVal);
        }
        return outputSpec;
    }
    
    /*
     * Sets the low-level job xml attributes to the job object.
     */
    private void setCommonJobAttributes(Job ret, Element rootElement) {
        // Release version and description are copied as text and are null when absent.
        ret.setReleaseVersion(rootElement.getAttributeValue(RELEASE_VERSION_ATTRIB)); 
        ret.setDescription(rootElement.getAttributeValue(DESCRIPTION_ATTRIB));
        // executionMode is required, since valueOf throws on a missing or unknown value.
        ret.setExecutionMode(Job.ExecutionMode.valueOf(rootElement.getAttributeValue(EXECUTION_MODE_ATTRIB)));

        ret.setLogPath(rootElement.getAttributeValue(LOG_ATTRIB));
        ret.setLstPath(rootElement.getAttributeValue(LST_ATTRIB));
        ret.setManifestPath(rootElement.getAttributeValue(MNF_ATTRIB));
        
        // List of tasks included in the job
        Element tasksRootElement = rootElement.getChild(TASKS_ELEMENT);
        // A tasks element must exist because its children are read directly; each task contributes
        // its path, which is null if the attribute is missing.
        Iterator<Element> itr = tasksRootElement.getChildren(TASK_ELEMENT).iterator();
        List<String> taskPaths = new ArrayList<String>();
        while (itr.hasNext()) {
            Element task = itr.next();
            taskPaths.add(task.getAttributeValue(PATH_ATTRIB));
        }
        // Apart from outputPaths, the remaining sections are optional: their readers return an
        // empty list, or null for the output spec, when the element is missing.
        ret.setTasks(taskPaths);
        
        // Task input file specifications
        ret.setTaskInputSpecs(getJobInputFileSpecs(rootElement, TASK_SPECS_ELEMENT));
        
        // List of additional non-task files to include as input files
        ret.setOtherInputSpecs(getJobInputFileSpecs(rootElement, OTHER_SPECS_ELEMENT));
        
        // List of output paths included in job.
        ret.setOutputPaths(getJobOutputPaths(rootElement));
        
        // Values for output file submission settings.
        ret.setOutputFileSpec(getJobOutputFileSpec(rootElement));
        
        // Parameters
        ret.setParameters(getJobParameters(rootElement));
    }
    
    
    /**
     * Converts the Job into low-level Job XML.
     * 
     * @param job
     * @param name the name of the job
     * @return input stream of the job XML
     */
    public InputStream convertJobToXml(Job job,
            String name) {

        // Builds the whole document in memory before writing it. The child order here is fixed,
        // but the readers find children by name and do not depend on that order.
        Document xmlDoc = new Document();
        Element rootElement = new Element(JOB_ELEMENT);
        
        // releaseVersion and sddVersion get fixed values here rather than values taken from the
        // job.
        rootElement.setAttribute(RELEASE_VERSION_ATTRIB, "1.0");
        // Null text fields are written as empty attributes, so after a round trip the description
        // and the log, lst and manifest paths come back as empty strings, not null.
        rootElement.setAttribute(DESCRIPTION_ATTRIB, job.getDescription()!= null ? job.getDescription() : "");
        // The job must have an execution mode, because a null mode throws NullPointerException
        // here.
        rootElement.setAttribute(EXECUTION_MODE_ATTRIB, job.getExecutionMode().name());
        rootElement.setAttribute(SDD_VERSION_ATTRIB, "4.0");
        rootElement.setAttribute(LOG_ATTRIB, job.getLogPath() != null ? job.getLogPath() : "");
        rootElement.setAttribute(LST_ATTRIB, job.getLstPath() != null ? job.getLstPath(): "");
        rootElement.setAttribute(MNF_ATTRIB, job.getManifestPath() != null ? job.getManifestPath() : "");

        xmlDoc = xmlDoc.setRootElement(rootElement);

        // Task(s)
        Element taskRootElement = new Element(TASKS_ELEMENT);   
        // getTasks must not return null; each path becomes one task element, in list order.
        for (String taskPath : job.getTasks()) {
            Element taskElement = new Element(TASK_ELEMENT);
            taskElement.setAttribute(JobFileUtils.PATH_ATTRIB, taskPath);
            taskRootElement.addContent(taskElement);
        }
        rootElement.addContent(taskRootElement);

        // Task input file specifications
        rootElement.addContent(getJobInputFileSpecsElement(job, JobFileUtils.TASK_SPECS_ELEMENT));
        
        // Other input file specifications
        rootElement.addContent(getJobInputFileSpecsElement(job, JobFileUtils.OTHER_SPECS_ELEMENT));
        
        // Output paths
        rootElement.addContent(getJobOutputPathsElement(job));
        
        // Output file specification
        rootElement.addContent(getJobOutputFileSpecElement(job));
        
        // Parameters
        rootElement.addContent(getJobParametersElement(job));

        File tmpFile = null;
        InputStream ret = null;
        Writer sw = null;
        try {
            // The random UUID in the prefix keeps conversions apart, and deleteOnExit also marks
            // the file for removal when the JVM exits.
            tmpFile = File.createTempFile("job" + UUID.randomUUID(), ".job");
            tmpFile.deleteOnExit();

            // false opens the file for overwriting, and ENCODING writes UTF-8 bytes to match what
            // the reader expects.
            sw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmpFile, false), ENCODING));

            // Pretty formatting adds indentation and line breaks, which the name-based readers
            // ignore.
            XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
            xmlOutputter.output(xmlDoc, sw);

            // Closed before the input stream is opened, so all buffered XML is on disk when
            // reading starts.
            sw.close();
            ret = new FileInputStream(tmpFile);
        } catch (UnsupportedEncodingException e1) {
            // Any failure here is logged and null is returned, so callers must check the result.
            log.error("Exception creating input stream for job: " + name, e1);
        } catch (FileNotFoundException e1) {
            log.error("Exception creating input stream for job:", e1);
        } catch (IOException e1) {
            log.error("Exception creating input stream for job:", e1);
        } finally {
            // Covers the case where an exception skipped the explicit close; closing an already
            // closed writer has no effect.
            IOUtils.closeQuietly(sw);
            if (tmpFile != null) {
                tmpFile.delete();
            }
        }
        return ret;
    }

}
