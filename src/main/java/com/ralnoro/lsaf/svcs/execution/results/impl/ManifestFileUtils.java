/*
 * Converts job-run manifests between their in-memory Manifest form and an XML document, in both
 * directions. Writing starts at convertManifestToXml, which has one get…Element method build each
 * child of the manifest root and writes the pretty-printed result to a temporary UTF-8 file.
 * Reading starts at one of three stream sources (workspace file, depot file, resource URI), which
 * parse the XML and hand the root to setCommonManifestAttributes. That method fills the Manifest
 * by calling the matching reader for each section. Each file reference read back is looked up
 * again through the resource service and graded by determineFileValidity and determineVersionUsed,
 * so the result reflects the repository as it is now.
 */
package com.ralnoro.lsaf.svcs.execution.results.impl;

import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotFileService;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.server.FileResourceService;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinSpecifier.VersionType;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification.Type;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceFileService;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter.ParameterType;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.Manifest;
import com.ralnoro.lsaf.svcs.execution.job.client.Manifest.ManifestType;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestFile;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestFile.FileValidity;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestInput;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestOutput;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestTask;
import com.ralnoro.lsaf.svcs.execution.job.client.OutputFileSpec;
import com.ralnoro.lsaf.svcs.execution.results.client.ManifestFormatException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.springframework.util.Assert;

/**
 * This class provides some common functionality around converting database
 * backed, UI objects (in the package com.ralnoro.lsaf.svcs.execution.job.client)
 * into XML, and vise versa.
 *
 */
public class ManifestFileUtils {

    private static final Log log = LogFactory.getLog(ManifestFileUtils.class.getName());

    /**
     * Date pattern used for every date written or parsed here. It has second precision plus a zone
     * name and no milliseconds, which is why determineFileValidity truncates the live date to
     * seconds before comparing.
     */
    private static final String dateFormat = "yyyyMMddHHmmsszzz";
    /**
     * Written as the root's release version; a manifest read back without this attribute is
     * treated as legacy by every reader below.
     */
    private static final String releaseVersion = "1.0";

    /**
     * Root element name and its two attributes; readers find the release version and the
     * Manifest.ManifestType name here.
     */
    private static final String mnfRootElement = "manifest";
    private static final String mnfRootElement_releaseVersion = "releaseVersion";
    private static final String mnfRootElement_type = "type";

    /**
     * Element names of the manifest XML. Writers and readers share these constants, so renaming
     * one makes previously written manifests unreadable for that section.
     */
    private static final String e_Job = "job";
    private static final String e_JobSubmission = "jobSubmission";
    private static final String e_Tasks = "tasks";
    private static final String e_Inputs = "inputs";
    private static final String e_Outputs = "outputs";
    private static final String e_Log = "log";
    private static final String e_Lst = "lst";
    private static final String e_Mnf = "mnf";
    private static final String e_File = "file";
    private static final String e_OutputFileSpec = "outputFileSpec";
    private static final String e_VersionType = "versionType";
    private static final String e_Parameters = "parameters";
    private static final String e_Parameter = "parameter";
    private static final String e_Parameter_Name = "name";
    private static final String e_Parameter_Version = "version";
    private static final String e_Parameter_Type = "type";
    private static final String e_Parameter_DefaultValue = "defaultValue";
    private static final String e_Parameter_Label = "label";

    /**
     * Attribute names of the manifest XML, shared by the writers and readers in the same way as
     * the element names.
     */
    private static final String a_Name = "name";
    private static final String a_Label = "label";
    private static final String a_Type = "type";
    private static final String a_Value = "value";
    private static final String a_DefaultValue = "defaultValue";
    private static final String a_Version = "version";
    private static final String a_IncludeSubFolders = "includeSubFolders";
    private static final String a_JobPath = "jobPath";
    private static final String a_JobName = "jobName";
    private static final String a_JobDescription = "jobDescription";
    private static final String a_JobVersion = "jobVersion";
    private static final String a_JobSubmissionId = "jobSubmissionId";
    private static final String a_FileUri = "uri";
    private static final String a_IsVersioned = "isVersioned";
    private static final String a_ModDate = "modDate";
    private static final String a_SyncVersion = "syncVersion";
    private static final String a_SyncMessage = "syncMessage";
    private static final String a_WasSynced = "wasSynced";
    private static final String a_SasSysCc = "sasSYSCC";
    private static final String a_DidRun = "didRun";
    private static final String a_Failed = "failed";
    private static final String a_Info = "info";
    private static final String a_ReferencingSASFile = "referencingSASFile";
    private static final String a_EnableVersioningForNewFiles = "enableVersioningForNewFiles";

    /**
     * Services used to open manifest streams, check workspaces and look up job submissions. They
     * are set once by the constructor and only read afterwards.
     */
    private WorkspaceService workspaceService = null;

    private DepotFileService depotFileService = null;

    private WorkspaceFileService workspaceFileService = null;

    private JobExecutionService jobExecutionService = null;

    /**
     * Opens the stream for getManifestFromResourceUri.
     */
    private final FileResourceService fileResourceService;

    /**
     * Looks up each file reference while reading, so that its current state can be compared with
     * what the manifest recorded.
     */
    private final ResourceService resourceService;


    /**
     * Receives every collaborator at construction; no method here checks them for null, so each
     * one used by a call path must be supplied.
     */
    public ManifestFileUtils(FileResourceService fileResourceService, WorkspaceService workspaceService,
            WorkspaceFileService workspsaceFileService, DepotFileService depotFileService,
            JobExecutionService jobExecutionService, ResourceService resourceService) {
        this.fileResourceService = fileResourceService;
        this.workspaceService = workspaceService;
        workspaceFileService = workspsaceFileService;
        this.depotFileService = depotFileService;
        this.jobExecutionService = jobExecutionService;
        this.resourceService = resourceService;
    }

    /**
     * Loads a workspace based Manifest from the path in the workspace
     * provided.
     */
    public Manifest loadManifestFromWorkspaceByPath(String workspaceFilePath, Workspace workspace)
            throws WorkspaceItemNotFoundException, ManifestFormatException {
        // A null path is rejected with an IllegalArgumentException before any lookup.
        Assert.notNull(workspaceFilePath, "Workspace file path required");

        // The item found at the path is cast to WorkspaceFile, so the path must name a file and
        // not a folder.
        WorkspaceFile workspaceFile = (WorkspaceFile) workspaceService.getByPath(workspace, workspaceFilePath);

        return convertWorkspaceFileToManifest(workspaceFile);
    }

    /**
     * Rebuilds job parameters from the "parameters" child of the given element, keeping document
     * order. With no such child the list is empty. The type attribute is required: Enum.valueOf
     * throws on a missing or unknown name. Types other than those handled below get a null
     * default.
     */
    public List<JobParameter> getManifestParameters(Element jobRootElement) {
        List<JobParameter> jobParams = new ArrayList<JobParameter>();

        // This is called with the manifest root element, so "parameters" is a direct child of the
        // root.
        Element paramsRootElement = jobRootElement.getChild(e_Parameters);
        if (paramsRootElement != null) {

            @SuppressWarnings("unchecked")
            List<Element> paramsElement = paramsRootElement.getChildren(e_Parameter);
            Iterator<Element> itr = paramsElement.iterator();

            while (itr.hasNext()) {
                Element param = itr.next();
                String name = param.getAttributeValue(a_Name);
                String label = param.getAttributeValue(a_Label);
                // A parameter without a type attribute makes valueOf throw a NullPointerException,
                // and an unknown name throws an IllegalArgumentException; either one ends the
                // whole read.
                ParameterType type = JobParameter.ParameterType.valueOf(param.getAttributeValue(a_Type));
                Object defaultValue = null;

                // Text-like types keep the raw attribute string as their default. For
                // CHARACTER_MASKED this is whatever the writer put there, which is the mask and
                // not the original value.
                if (type.equals(ParameterType.CHARACTER) || type.equals(ParameterType.NUMERIC)
                        || type.equals(ParameterType.CHARACTER_MASKED)) {
                    defaultValue = param.getAttributeValue(a_DefaultValue);
                } else if (type.equals(ParameterType.FILE) || type.equals(ParameterType.FOLDER)) {
                    String path = param.getAttributeValue(a_DefaultValue);
                    String version = param.getAttributeValue(a_Version);
                    // Boolean.valueOf treats a missing attribute, or any text other than "true" in
                    // any case, as false.
                    boolean includeSubFolders = Boolean.valueOf(param.getAttributeValue(a_IncludeSubFolders));

                    if (type.equals(ParameterType.FILE)) {
                        defaultValue = new TypedVersionSpecification(path, version, includeSubFolders, Type.FILE);
                    } else if (type.equals(ParameterType.FOLDER)) {
                        defaultValue = new TypedVersionSpecification(path, version, includeSubFolders, Type.CONTAINER);
                    }
                } else if (type.equals(ParameterType.DATE)) {
                    try {

                        // A DATE parameter with no defaultValue attribute keeps a null default.
                        if (param.getAttributeValue(a_DefaultValue) != null) {
                            defaultValue = new SimpleDateFormat(dateFormat)
                                    .parse(param.getAttributeValue(a_DefaultValue));
                        }
                    } catch (ParseException e) {
                        // On a parse failure the default becomes an empty String rather than a
                        // Date, so callers of a DATE parameter may get either type back.
                        log.error("Could not parse date: " + param.getAttributeValue(a_DefaultValue));
                        defaultValue = "";
                    }
                }

                // The label is optional and may be null.
                jobParams.add(new JobParameter(name, defaultValue, type, label));
            }
        }

        return jobParams;
    }

    /**
     * Builds the job element from the manifest's job fields and from the job's resource.
     * manifest.getJob() and its resource must be non-null. The optional values are written only
     * when non-null, since JDOM rejects a null attribute value.
     */
    public Element getJobElement(Manifest manifest, String elementName) {
        Element jobElement = new Element(elementName);
        jobElement.setAttribute(a_JobPath, manifest.getJobPath());
        jobElement.setAttribute(a_JobName, manifest.getJobName());
        jobElement.setAttribute(a_JobDescription, manifest.getJobDescription());
        // Job path, name and description are set without a null check, so they must be present.
        if (manifest.getJobVersion() != null) {
            jobElement.setAttribute(a_JobVersion, manifest.getJobVersion());
        }
        // The URI, versioned flag, modification date and resource version are what
        // setCommonManifestAttributes uses to look the job up again and grade it when reading.
        jobElement.setAttribute(a_FileUri, manifest.getJob().getResource().getUri());
        jobElement.setAttribute(a_IsVersioned, Boolean.toString(manifest.getJob().getResource().getVersioned()));
        if (manifest.getJob().getResource().getLastModifiedDate() != null) {
            jobElement.setAttribute(a_ModDate, new SimpleDateFormat(dateFormat)
                    .format(manifest.getJob().getResource().getLastModifiedDate()));
        }
        if (manifest.getJob().getResource().getVersion() != null) {
            jobElement.setAttribute(a_SyncVersion, manifest.getJob().getResource().getVersion());
        }
        return jobElement;
    }

    /**
     * Stores only the submission identifier; the reader fetches the full submission again from the
     * job execution service.
     */
    public Element getJobSubmissionElement(JobSubmission jobSubmission, String elementName) {
        Element jobSubmissionElement = new Element(elementName);
        jobSubmissionElement.setAttribute(a_JobSubmissionId, jobSubmission.getIdentifier());
        return jobSubmissionElement;
    }

    /**
     * Expects the named child to exist under the root; getChild returns null otherwise, and the
     * attribute read then fails.
     */
    public JobSubmission getJobSubmission(Element manifestRootElement, String elementName) {
        Element jobSubmissionElement = manifestRootElement.getChild(elementName);

        String jobSubmissionId = jobSubmissionElement.getAttributeValue(a_JobSubmissionId);
        JobSubmission jobSubmission = null;

        // Without an identifier the result is null. Outputs and log/lst files are then graded
        // without the submission-time check.
        if (jobSubmissionId != null) {
            jobSubmission = jobExecutionService.getJobSubmission(jobSubmissionId);
        }
        return jobSubmission;
    }

    /**
     * Builds the log or lst element from the manifest's matching ManifestFile. Any other name,
     * including the "mnf" that convertManifestToXml passes, produces an element with no
     * attributes. An absent log or lst also leaves the element empty.
     */
    public Element getJobLogLstMnfElement(Manifest manifest, String elementName) {
        Element element = new Element(elementName);

        // The log and lst branches are identical apart from the getter they call.
        if (elementName.equals(e_Log)) {
            if (manifest.getLog() != null) {
                element.setAttribute(a_FileUri, manifest.getLog().getResource().getUri());
                element.setAttribute(a_IsVersioned,
                        Boolean.toString(manifest.getLog().getResource().getVersioned()));
                if (manifest.getLog().getResource().getLastModifiedDate() != null) {
                    element.setAttribute(
                            a_ModDate,
                            new SimpleDateFormat(dateFormat).format(manifest.getLog().getResource()
                                    .getLastModifiedDate()));
                }
                if (manifest.getLog().getSyncMessage() != null) {
                    element.setAttribute(a_SyncMessage, manifest.getLog().getSyncMessage());
                }
                if (manifest.getLog().getResource().getVersion() != null) {
                    element.setAttribute(a_SyncVersion, manifest.getLog().getResource().getVersion());
                }
                // Unboxing getWasSynced requires it to be non-null whenever a log is present.
                element.setAttribute(a_WasSynced, Boolean.toString(manifest.getLog().getWasSynced().booleanValue()));
            }
        } else if (elementName.equals(e_Lst)) {
            // Same attributes as the log branch, taken from the lst file.
            if (manifest.getLst() != null) {
                element.setAttribute(a_FileUri, manifest.getLst().getResource().getUri());
                element.setAttribute(a_IsVersioned, Boolean.toString(manifest.getLst().getResource().getVersioned()));
                if (manifest.getLst().getResource().getLastModifiedDate() != null) {
                    element.setAttribute(
                            a_ModDate,
                            new SimpleDateFormat(dateFormat).format(manifest.getLst().getResource()
                                    .getLastModifiedDate()));
                }
                if (manifest.getLst().getSyncMessage() != null) {
                    element.setAttribute(a_SyncMessage, manifest.getLst().getSyncMessage());
                }
                if (manifest.getLst().getResource().getVersion() != null) {
                    element.setAttribute(a_SyncVersion, manifest.getLst().getResource().getVersion());
                }
                element.setAttribute(a_WasSynced, Boolean.toString(manifest.getLst().getWasSynced().booleanValue()));
            }
        }

        return element;
    }

    /**
     * Reads back the log or lst reference written by getJobLogLstMnfElement. It returns null when
     * the element has no URI attribute or the name is neither "log" nor "lst". The element itself
     * must exist. A missing resource gives DOESNOTEXIST, and denied access gives UNKNOWN.
     */
    public ManifestFile getJobLogLstMnfSpec(Element manifestRootElement, String elementName, String manifestRelease,
            JobSubmission jobSubmission) {
        Element logLstRootElement = manifestRootElement.getChild(elementName);
        ManifestFile ret = null;
        Resource resource = null;
        String uri = null;
        try {
            // The two branches differ only in the element name they were called with.
            if (elementName.equals(e_Log)) {
                if (logLstRootElement.getAttributeValue(a_FileUri) != null) {
                    uri = logLstRootElement.getAttributeValue(a_FileUri);
                    boolean isVersioned = Boolean.valueOf(logLstRootElement.getAttributeValue(a_IsVersioned));
                    String syncVersion = logLstRootElement.getAttributeValue(a_SyncVersion);
                    // A null release marks a legacy manifest, where the version comes from the URI
                    // itself. Any version in the URI forces isVersioned to true, and the stored
                    // syncVersion attribute is ignored.
                    if (manifestRelease == null) {
                        if (URIUtility.getVersion(uri) != null) {
                            isVersioned = true;
                        }
                        syncVersion = URIUtility.getVersion(uri);
                    }
                    // The lookup goes by path and version. The id in the found resource's URI is
                    // then compared with the id in the stored URI.
                    String uriWithoutId = getUriWithoutId(uri);
                    resource = resourceService.getResource(uriWithoutId);

                    FileValidity fv = FileValidity.VALID;
                    // If the file now at that path has a different id, it is a different resource.
                    // The stored URI is kept and the file is reported as DOESNOTEXIST instead of
                    // being graded against a stranger's dates.
                    if (URIUtility.getResourceId(resource.getUri()) != null
                            && !URIUtility.getResourceId(resource.getUri()).equals(URIUtility.getResourceId(uri))) {
                        resource = new Resource(uri);
                        fv = FileValidity.DOESNOTEXIST;
                    } else {
                        // The submission is passed so that log and lst files written before the
                        // submission, or by a run with no completed tasks, count as OUTOFDATE.
                        fv = determineFileValidity(resource, logLstRootElement.getAttributeValue(a_ModDate),
                                jobSubmission);
                    }

                    ret = new ManifestFile(resource, fv);
                    // For a non-versioned depot file this yields "-"; otherwise it yields the
                    // recorded sync version.
                    ret.setSyncVersion(determineVersionUsed(resource, isVersioned, syncVersion));
                }
            } else if (elementName.equals(e_Lst)) {
                if (logLstRootElement.getAttributeValue(a_FileUri) != null) {
                    uri = logLstRootElement.getAttributeValue(a_FileUri);
                    boolean isVersioned = Boolean.valueOf(logLstRootElement.getAttributeValue(a_IsVersioned));
                    String syncVersion = logLstRootElement.getAttributeValue(a_SyncVersion);
                    if (manifestRelease == null) {
                        if (URIUtility.getVersion(uri) != null) {
                            isVersioned = true;
                        }
                        syncVersion = URIUtility.getVersion(uri);
                    }
                    String uriWithoutId = getUriWithoutId(uri);
                    resource = resourceService.getResource(uriWithoutId);

                    FileValidity fv = FileValidity.VALID;
                    if (URIUtility.getResourceId(resource.getUri()) != null
                            && !URIUtility.getResourceId(resource.getUri()).equals(URIUtility.getResourceId(uri))) {
                        resource = new Resource(uri);
                        fv = FileValidity.DOESNOTEXIST;
                    } else {
                        fv = determineFileValidity(resource, logLstRootElement.getAttributeValue(a_ModDate),
                                jobSubmission);
                    }
                    ret = new ManifestFile(resource, fv);
                    ret.setSyncVersion(determineVersionUsed(resource, isVersioned, syncVersion));
                }
            }
        } catch (ResourceNotFoundException e) {
            // This is not an error, it is possible for output to not exist.
            ret = new ManifestFile(new Resource(uri), ManifestFile.FileValidity.DOESNOTEXIST);
        } catch (AccessDeniedException ex) {
            // uri is set before any call that can throw, so the placeholder resource carries the
            // recorded URI.
            ret = new ManifestFile(new Resource(uri), ManifestFile.FileValidity.UNKNOWN);
        }
        return ret;
    }

    /**
     * Writes one "file" element per task. An absent or empty task list gives an empty "tasks"
     * element.
     */
    public Element getManifestTasksElement(Manifest manifest, String elementName) {
        Element taskRootElement = new Element(elementName);

        List<ManifestTask> tasks = manifest.getTasks();
        if (tasks != null && tasks.size() > 0) {
            for (ManifestTask task : tasks) {
                Element jsElement = new Element(e_File);
                jsElement.setAttribute(a_FileUri, task.getResource().getUri());

                // For a depot URI the sync version is the resource's own version, and for a
                // workspace URI it is the task's recorded sync version. Other URIs get no
                // syncVersion attribute.
                if (URIUtility.isDepotFile(task.getResource().getUri())) {
                    if (task.getResource().getVersion() != null) {
                        jsElement.setAttribute(a_SyncVersion, task.getResource().getVersion());
                    }
                } else if (URIUtility.isWorkspaceFile(task.getResource().getUri())) {
                    if (task.getSyncVersion() != null) {
                        jsElement.setAttribute(a_SyncVersion, task.getSyncVersion());
                    }
                }

                jsElement.setAttribute(a_IsVersioned, Boolean.toString(task.getResource().getVersioned()));
                if (task.getResource().getLastModifiedDate() != null) {
                    jsElement.setAttribute(a_ModDate, new SimpleDateFormat(dateFormat).format(task.getResource()
                            .getLastModifiedDate()));
                }
                // The SYSCC value is always written, and getManifestTasks parses it back with
                // Integer.valueOf.
                jsElement.setAttribute(a_SasSysCc, String.valueOf(task.getSasSYSCC()));
                jsElement.setAttribute(a_DidRun, Boolean.toString(task.isDidRun()));
                jsElement.setAttribute(a_Failed, Boolean.toString(task.isFailed()));
                // A null info is written as an empty string, so the reader gets "" rather than
                // null.
                jsElement.setAttribute(a_Info, task.getInfo() != null ? task.getInfo() : "");
                taskRootElement.addContent(jsElement);
            }
        }

        return taskRootElement;
    }

    /**
     * Writes one "file" element per input, with the same depot-or-workspace choice of sync version
     * as the tasks writer.
     */
    public Element getManifestInputsElement(Manifest manifest, String elementName) {
        Element inputsRootElement = new Element(elementName);

        List<ManifestInput> inputs = manifest.getInputs();
        if (inputs != null && inputs.size() > 0) {
            for (ManifestInput input : inputs) {
                Element jsElement = new Element(e_File);

                jsElement.setAttribute(a_FileUri, input.getResource().getUri());
                jsElement.setAttribute(a_IsVersioned, Boolean.toString(input.getResource().getVersioned()));

                if (input.getResource().getLastModifiedDate() != null) {
                    jsElement.setAttribute(a_ModDate, new SimpleDateFormat(dateFormat).format(input.getResource()
                            .getLastModifiedDate()));
                }

                // The referencing SAS file is written without a null check, so each input must
                // have one.
                jsElement.setAttribute(a_ReferencingSASFile, input.getReferencingSASFile());

                if (URIUtility.isDepotFile(input.getResource().getUri())) {
                    if (input.getResource().getVersion() != null) {
                        jsElement.setAttribute(a_SyncVersion, input.getResource().getVersion());
                    }
                } else if (URIUtility.isWorkspaceFile(input.getResource().getUri())) {
                    if (input.getSyncVersion() != null) {
                        jsElement.setAttribute(a_SyncVersion, input.getSyncVersion());
                    }
                }
                inputsRootElement.addContent(jsElement);
            }
        }
        return inputsRootElement;
    }

    /**
     * Writes one "file" element per output. Unlike tasks and inputs, the sync version always comes
     * from the resource's version, whatever the URI kind.
     */
    public Element getManifestOutputsElement(Manifest manifest, String elementName) {
        Element outputsRootElement = new Element(elementName);

        List<ManifestOutput> outputs = manifest.getOutputs();
        if (outputs != null && outputs.size() > 0) {
            for (ManifestOutput output : outputs) {
                Element jsElement = new Element(e_File);
                jsElement.setAttribute(a_FileUri, output.getResource().getUri());
                jsElement.setAttribute(a_IsVersioned, Boolean.toString(output.getResource().getVersioned()));
                if (output.getResource().getLastModifiedDate() != null) {
                    jsElement.setAttribute(a_ModDate, new SimpleDateFormat(dateFormat).format(output.getResource()
                            .getLastModifiedDate()));
                }
                if (output.getSyncMessage() != null) {
                    jsElement.setAttribute(a_SyncMessage, output.getSyncMessage());
                }
                // getWasSynced must be non-null for every output because it is unboxed here.
                jsElement.setAttribute(a_WasSynced, Boolean.toString(output.getWasSynced().booleanValue()));
                if (output.getReferencingSASFile() != null) {
                    jsElement.setAttribute(a_ReferencingSASFile, output.getReferencingSASFile());
                }
                if (output.getResource().getVersion() != null) {
                    jsElement.setAttribute(a_SyncVersion, output.getResource().getVersion());
                }

                outputsRootElement.addContent(jsElement);
            }
        }
        return outputsRootElement;
    }

    /**
     * Reads tasks back from "file" children of the named element. Each task is looked up and
     * graded like the log/lst files, but without a submission, so only the modification-date
     * comparison applies. A missing element gives an empty list.
     */
    public List<ManifestTask> getManifestTasks(Element manifestRootElement, String elementName, String manifestRelease) {
        List<ManifestTask> tasks = new ArrayList<ManifestTask>(0);

        Element taskSpecsRootElement = manifestRootElement.getChild(elementName);
        if (taskSpecsRootElement != null) {
            @SuppressWarnings("unchecked")
            List<Element> taskElements = taskSpecsRootElement.getChildren(e_File);
            for (Element taskElement : taskElements) {
                String uri = taskElement.getAttributeValue(a_FileUri);
                boolean isVersioned = Boolean.valueOf(taskElement.getAttributeValue(a_IsVersioned));
                String syncVersion = taskElement.getAttributeValue(a_SyncVersion);
                // Legacy manifests (null release) take the version and the versioned flag from the
                // URI, as in getJobLogLstMnfSpec.
                if (manifestRelease == null) {
                    if (URIUtility.getVersion(uri) != null) {
                        isVersioned = true;
                    }
                    syncVersion = URIUtility.getVersion(uri);
                }
                // The sasSYSCC attribute is required; a missing or non-numeric value throws
                // NumberFormatException and ends the read.
                int sasSYSCC = Integer.valueOf(taskElement.getAttributeValue(a_SasSysCc));
                boolean failed = Boolean.valueOf(taskElement.getAttributeValue(a_Failed));
                boolean didRun = Boolean.valueOf(taskElement.getAttributeValue(a_DidRun));
                String info = taskElement.getAttributeValue(a_Info);

                FileValidity fileValidity = FileValidity.VALID;
                Resource r = null;
                try {
                    // A non-depot URI is passed through unchanged by getUriWithoutId.
                    String uriWithoutId = getUriWithoutId(uri);
                    r = resourceService.getResource(uriWithoutId);

                    // An id mismatch means the path now holds a different resource, so the stored
                    // URI is kept and marked DOESNOTEXIST.
                    if (URIUtility.getResourceId(r.getUri()) != null
                            && !URIUtility.getResourceId(r.getUri()).equals(URIUtility.getResourceId(uri))) {
                        r = new Resource(uri);
                        fileValidity = FileValidity.DOESNOTEXIST;
                    } else {
                        fileValidity = determineFileValidity(r, taskElement.getAttributeValue(a_ModDate), null);
                    }
                } catch (ResourceNotFoundException e) {
                    // A resource that can no longer be found still yields a task built on the
                    // recorded URI, so the list keeps one entry per element.
                    r = new Resource(uri);
                    fileValidity = FileValidity.DOESNOTEXIST;
                } catch (AccessDeniedException ex) {
                    r = new Resource(uri);
                    fileValidity = FileValidity.UNKNOWN;
                }
                // The validity and the version derived from the XML and the live resource go into
                // the task together.
                ManifestTask t = new ManifestTask(r, sasSYSCC, didRun, failed, info, fileValidity);
                t.setSyncVersion(determineVersionUsed(r, isVersioned, syncVersion));
                tasks.add(t);
            }
        }
        return tasks;
    }

    /**
     * Reads outputs back, grading each one with the job submission. An output log or lst file can
     * therefore be OUTOFDATE even when its date matches, if it predates the submission or no task
     * completed.
     */
    public List<ManifestOutput> getManifestOutputs(Element manifestRootElement, String elementName,
            String manifestRelease, JobSubmission jobSubmission) {
        List<ManifestOutput> outputs = new ArrayList<ManifestOutput>(0);

        Element outputsRootElement = manifestRootElement.getChild(elementName);
        if (outputsRootElement != null) {
            @SuppressWarnings("unchecked")
            List<Element> outputElements = outputsRootElement.getChildren(e_File);
            for (Element outputElement : outputElements) {
                String uri = outputElement.getAttributeValue(a_FileUri);
                boolean isVersioned = Boolean.valueOf(outputElement.getAttributeValue(a_IsVersioned));
                String syncVersion = outputElement.getAttributeValue(a_SyncVersion);
                // The referencing SAS file is optional for outputs and stays null when absent.
                String referencingSASFile = outputElement.getAttributeValue(a_ReferencingSASFile);
                if (manifestRelease == null) {
                    if (URIUtility.getVersion(uri) != null) {
                        isVersioned = true;
                    }
                    syncVersion = URIUtility.getVersion(uri);
                }
                String syncMessage = outputElement.getAttributeValue(a_SyncMessage);
                boolean wasSynced = Boolean.valueOf(outputElement.getAttributeValue(a_WasSynced));

                FileValidity fileValidity = FileValidity.VALID;
                Resource r = null;
                try {
                    String uriWithoutId = getUriWithoutId(uri);
                    r = resourceService.getResource(uriWithoutId);

                    if (URIUtility.getResourceId(r.getUri()) != null
                            && !URIUtility.getResourceId(r.getUri()).equals(URIUtility.getResourceId(uri))) {
                        r = new Resource(uri);
                        fileValidity = FileValidity.DOESNOTEXIST;
                    } else {
                        // The submission may be null, and then only the date comparison applies.
                        fileValidity = determineFileValidity(r, outputElement.getAttributeValue(a_ModDate),
                                jobSubmission);
                    }
                } catch (ResourceNotFoundException e) {
                    r = new Resource(uri);
                    fileValidity = FileValidity.DOESNOTEXIST;
                } catch (AccessDeniedException ex) {
                    r = new Resource(uri);
                    fileValidity = FileValidity.UNKNOWN;
                }

                // Every output gets an entry, even one that was never found, so the count matches
                // the XML.
                ManifestOutput mo = new ManifestOutput(r);
                mo.setFileValidity(fileValidity);
                mo.setReferencingSASFile(referencingSASFile);
                mo.setSyncMessage(syncMessage);
                mo.setSyncVersion(determineVersionUsed(r, isVersioned, syncVersion));
                mo.setWasSynced(wasSynced);
                outputs.add(mo);
            }
        }
        return outputs;
    }

    /**
     * Reads inputs back. Unlike the other readers, a workspace input is only looked up when its
     * workspace still exists. When a lookup fails, a workspace input keeps the VALID it started
     * with, and a depot input becomes DOESNOTEXIST or UNKNOWN.
     */
    public List<ManifestInput> getManifestInputs(Element manifestRootElement, String elementName, String manifestRelease) {
        List<ManifestInput> inputs = new ArrayList<ManifestInput>(0);

        Element inputsRootElement = manifestRootElement.getChild(elementName);
        if (inputsRootElement != null) {
            @SuppressWarnings("unchecked")
            List<Element> inputElements = inputsRootElement.getChildren(e_File);
            for (Element inputElement : inputElements) {
                String uri = inputElement.getAttributeValue(a_FileUri);
                boolean isVersioned = Boolean.valueOf(inputElement.getAttributeValue(a_IsVersioned));
                String syncVersion = inputElement.getAttributeValue(a_SyncVersion);
                if (manifestRelease == null) {
                    if (URIUtility.getVersion(uri) != null) {
                        isVersioned = true;
                    }
                    syncVersion = URIUtility.getVersion(uri);
                }

                String referencingSASFile = inputElement.getAttributeValue(a_ReferencingSASFile);

                FileValidity fileValidity = FileValidity.VALID;
                Resource r = null;

                try {
                    // Asking for the workspace of a depot URI is harmless here, because the depot
                    // test comes first in the condition below.
                    String workspaceId = URIUtility.getWorkspace(uri);
                    // Depot inputs are always looked up. Workspace inputs are looked up only while
                    // their workspace exists, which avoids resolving paths in a workspace that has
                    // gone.
                    if (URIUtility.isDepotFile(uri)
                            || (URIUtility.isWorkspaceFile(uri) && workspaceService
                                    .workspaceExistsByIdentifier(workspaceId))) {
                        String uriWithoutId = getUriWithoutId(uri);
                        r = resourceService.getResource(uriWithoutId);

                        if (URIUtility.getResourceId(r.getUri()) != null
                                && !URIUtility.getResourceId(r.getUri()).equals(URIUtility.getResourceId(uri))) {
                            r = new Resource(uri);
                            fileValidity = FileValidity.DOESNOTEXIST;
                        } else {
                            fileValidity = determineFileValidity(r, inputElement.getAttributeValue(a_ModDate), null);
                        }
                    } else {
                        // This covers workspace inputs whose workspace is gone and URIs that are
                        // neither depot nor workspace: they are reported as UNKNOWN without a
                        // lookup.
                        r = new Resource(uri);
                        fileValidity = FileValidity.UNKNOWN;
                    }
                } catch (ResourceNotFoundException e) {
                    // For a workspace URI the validity is left at its starting VALID.
                    r = new Resource(uri);
                    if (URIUtility.isDepotFile(uri)) {
                        fileValidity = FileValidity.DOESNOTEXIST;
                    }
                } catch (AccessDeniedException ex) {
                    r = new Resource(uri);
                    // As above, denied access changes the validity only for depot URIs.
                    if (URIUtility.isDepotFile(uri)) {
                        fileValidity = FileValidity.UNKNOWN;
                    }
                }

                ManifestInput mi = new ManifestInput(r, fileValidity);
                mi.setReferencingSASFile(referencingSASFile);
                mi.setSyncVersion(determineVersionUsed(r, isVersioned, syncVersion));
                inputs.add(mi);
            }
        }
        return inputs;
    }

    /**
     * The outputFileSpec element is always written; it is empty when the manifest has no spec.
     */
    public Element getJobOutputFileElement(Manifest manifest) {
        Element outputSpecRootElement = new Element(e_OutputFileSpec);
        OutputFileSpec outputSpec = manifest.getOutputFileSpec();

        if (outputSpec != null) {
            // A CUSTOM version type also writes the custom value; other types write only their
            // enum name.
            outputSpecRootElement.setAttribute(a_EnableVersioningForNewFiles,
                    Boolean.toString(outputSpec.isEnableVersioningForNewFiles()));

            Element versionTypeElement = new Element(e_VersionType);
            versionTypeElement.setAttribute(a_Type, outputSpec.getVersionType().toString());
            if (outputSpec.getVersionType().equals(VersionType.CUSTOM)) {
                versionTypeElement.setAttribute(a_Value, outputSpec.getCustomVersionValue());
            }

            outputSpecRootElement.addContent(versionTypeElement);
        }

        return outputSpecRootElement;
    }

    /**
     * Returns null when the outputFileSpec element is absent. When it is present but empty, as the
     * writer produces for a null spec, the result is a spec with versioning disabled and type
     * MINOR rather than null.
     */
    public OutputFileSpec getJobOutputFileSpec(Element jobRootElement) {

        OutputFileSpec outputSpec = null;

        Element outputSpecRootElement = jobRootElement.getChild(e_OutputFileSpec);
        if (outputSpecRootElement != null) {
            boolean enableVersioningForNewFiles = Boolean.valueOf(outputSpecRootElement
                    .getAttributeValue(a_EnableVersioningForNewFiles));
            // MINOR is the fallback when no versionType child is present.
            VersionType versionType = VersionType.MINOR;
            String customVal = null;

            Element versionTypeElement = outputSpecRootElement.getChild(e_VersionType);
            if (versionTypeElement != null) {
                // The type name must match a VersionType constant; the value stays null for
                // non-custom types.
                versionType = VersionType.valueOf(versionTypeElement.getAttributeValue(a_Type));
                customVal = versionTypeElement.getAttributeValue(a_Value);
            }

            outputSpec = new OutputFileSpec(enableVersioningForNewFiles, versionType, customVal);
        }

        return outputSpec;
    }

    /**
     * Converts an XMl Manifest (contained inside a WorkspaceFile) into a
     * database backed Manifest.
     *
     * @return Manifest, or null if the file could not be read
     */
    @SuppressWarnings("resource")
    public Manifest convertWorkspaceFileToManifest(WorkspaceFile workspaceFile)
            throws WorkspaceItemNotFoundException, ManifestFormatException {
        // Returns null when the stream cannot be read (the error is logged), and throws
        // ManifestFormatException when the content is not well-formed XML.
        Manifest ret = null;
        Document mnfDocument = null;
        InputStream is = null;
        try {
            is = workspaceFileService.getStream(workspaceFile);
            // The bytes are decoded as UTF-8, matching the encoding convertManifestToXml writes.
            mnfDocument = createSaxBuilder().build(new BufferedReader(new InputStreamReader(is, "utf-8")));

            Element rootElement = mnfDocument.getRootElement();

            ret = new Manifest();
            setCommonManifestAttributes(ret, rootElement);

        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught before IOException because it is a subclass; both
            // log and return null.
            log.error("File not found: " + workspaceFile.getPath(), e);
            return ret;
        } catch (IOException e) {
            log.error("Error reading file: " + workspaceFile.getPath(), e);
            return ret;
        } catch (JDOMException e) {
            // Only the path goes into the message, and the parse cause is not chained.
            throw new ManifestFormatException("File could not be read as xml: "
                    + (workspaceFile != null ? workspaceFile.getPath() : null));
        } finally {
            // The stream is closed on every path, including the early returns from the catch
            // blocks.
            IOUtils.closeQuietly(is);
        }
        return ret;
    }

    /**
     * Same parse-and-fill flow as convertWorkspaceFileToManifest, reading the stream from the
     * depot service. It returns null on read errors and throws on malformed XML.
     */
    public Manifest convertDepotFileToManifest(DepotFile depotFile) throws ObjectNotFoundException,
            ManifestFormatException {
        Manifest ret = null;
        Document mnfDocument = null;
        InputStream is = null;
        try {
            is = depotFileService.getStream(depotFile);

            mnfDocument = createSaxBuilder().build(new BufferedReader(new InputStreamReader(is, "utf-8")));

            Element rootElement = mnfDocument.getRootElement();

            ret = new Manifest();
            setCommonManifestAttributes(ret, rootElement);

        } catch (FileNotFoundException e) {
            log.error("File not found: " + depotFile.getPath(), e);
            return ret;
        } catch (IOException e) {
            log.error("Error reading file: " + depotFile.getPath(), e);
            return ret;
        } catch (JDOMException e) {
            throw new ManifestFormatException("File could not be read as xml: "
                    + (depotFile != null ? depotFile.getPath() : null));
        } finally {
            IOUtils.closeQuietly(is);
        }
        return ret;
    }

    /**
     * Same parse-and-fill flow, opening the stream by resource URI through the file resource
     * service.
     */
    public Manifest getManifestFromResourceUri(String resourceUri) throws ResourceNotFoundException,
            ManifestFormatException {
        Manifest ret = null;
        Document mnfDocument = null;
        InputStream is = null;
        try {
            is = fileResourceService.getStream(resourceUri);

            mnfDocument = createSaxBuilder().build(new BufferedReader(new InputStreamReader(is, "utf-8")));

            Element rootElement = mnfDocument.getRootElement();

            ret = new Manifest();
            setCommonManifestAttributes(ret, rootElement);

        } catch (FileNotFoundException e) {
            log.error("File not found: " + resourceUri, e);
            return ret;
        } catch (IOException e) {
            log.error("Error reading file: " + resourceUri, e);
            return ret;
        } catch (JDOMException e) {
            throw new ManifestFormatException("File could not be read as xml: " + resourceUri);
        } finally {
            IOUtils.closeQuietly(is);
        }
        return ret;
    }

    /**
     * Serialises the manifest to a new temporary UTF-8 file and returns its path, or null on
     * failure. On success the file stays on disk and nothing here deletes it. jobPath is used only
     * in one error message.
     */
    public String convertManifestToXml(Manifest manifest, String jobPath) {
        String ret = null;

        Document xmlDoc = new Document();
        Element rootElement = new Element(mnfRootElement);

        // Add Attributes
        rootElement.setAttribute(mnfRootElement_releaseVersion, releaseVersion);
        // The manifest type name written here is read back with ManifestType.valueOf, so it must
        // remain a valid constant name.
        rootElement.setAttribute(mnfRootElement_type, manifest.getManifestType().name());

        // The children go in a fixed order. The readers find them by name, so the order only
        // affects the layout of the file.
        rootElement.addContent(getJobElement(manifest, e_Job));
        rootElement.addContent(getJobSubmissionElement(manifest.getJobSubmission(), e_JobSubmission));
        rootElement.addContent(getManifestTasksElement(manifest, e_Tasks));
        rootElement.addContent(getManifestInputsElement(manifest, e_Inputs));
        rootElement.addContent(getManifestOutputsElement(manifest, e_Outputs));
        rootElement.addContent(getJobOutputFileElement(manifest));
        rootElement.addContent(getJobLogLstMnfElement(manifest, e_Log));
        rootElement.addContent(getJobLogLstMnfElement(manifest, e_Lst));
        // This always adds an empty "mnf" element, because getJobLogLstMnfElement fills only log
        // and lst.
        rootElement.addContent(getJobLogLstMnfElement(manifest, e_Mnf));
        rootElement.addContent(getManifestParametersElement(manifest));

        // setRootElement returns the same document, so this reassignment changes nothing.
        xmlDoc = xmlDoc.setRootElement(rootElement);
        File tmpFile = null;
        Writer sw = null;
        try {
            // A random UUID in the prefix keeps concurrent runs from sharing a file name.
            tmpFile = File.createTempFile("job" + UUID.randomUUID(), ".mnf");
            sw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmpFile, false), "utf-8"));
            XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
            xmlOutputter.output(xmlDoc, sw);
            // The writer is closed explicitly before the path is recorded, so a failed flush is
            // caught and leaves ret null. The later closeQuietly is then a no-op.
            sw.close();
            ret = tmpFile.getPath();

        } catch (UnsupportedEncodingException e1) {
            log.error("Exception creating input stream for manifest for job: " + jobPath, e1);
        } catch (FileNotFoundException e1) {
            log.error("Exception creating input stream for job manifest:", e1);
        } catch (IOException e1) {
            log.error("Exception creating input stream for job:", e1);
        } finally {
            IOUtils.closeQuietly(sw);
            // A file is deleted only when it was created but not fully written, so callers never
            // receive a path to a partial manifest.
            if (ret == null && tmpFile != null) {
                tmpFile.delete();
            }
        }
        return ret;
    }

    /**
     * Writes one "parameter" element per job parameter, with its name, an optional default and
     * label, and its type name. The default is converted to text according to the parameter type.
     */
    public Element getManifestParametersElement(Manifest job) {
        Element paramsRootElement = new Element(e_Parameters);

        List<JobParameter> jobParams = job.getParameters();
        if (jobParams != null && jobParams.size() > 0) {
            for (JobParameter jp : jobParams) {
                Element jpElement = new Element(e_Parameter);

                jpElement.setAttribute(e_Parameter_Name, jp.getName());

                String defaultValue = null;
                if (jp.getDefaultValue() != null) {
                    // toString is the fallback text for any type below whose specific conversion
                    // does not apply.
                    defaultValue = jp.getDefaultValue().toString();

                    if (jp.getType().equals(ParameterType.CHARACTER) || jp.getType().equals(ParameterType.NUMERIC)) {
                        defaultValue = (String) jp.getDefaultValue();
                    } else if (jp.getType().equals(ParameterType.FILE) || jp.getType().equals(ParameterType.FOLDER)) {
                        // isAssignableFrom here holds only when the value's runtime class is
                        // exactly TypedVersionSpecification, or a supertype of it. A subclass
                        // instance therefore keeps its toString text and gets no version
                        // attribute.
                        if (jp.getDefaultValue().getClass().isAssignableFrom(TypedVersionSpecification.class)) {
                            TypedVersionSpecification fileSpecParm = (TypedVersionSpecification) jp.getDefaultValue();
                            defaultValue = fileSpecParm.getPath();
                            if (fileSpecParm.getVersion() != null) {
                                jpElement.setAttribute(e_Parameter_Version, fileSpecParm.getVersion());
                            }
                            jpElement.setAttribute(e_Parameter_Type, fileSpecParm.getType().name());
                        }
                    } else if (jp.getType().equals(ParameterType.DATE)) {
                        // Only a plain java.util.Date is formatted with dateFormat; a subclass
                        // value is written with its toString form.
                        if (jp.getDefaultValue().getClass().isAssignableFrom(Date.class)) {
                            defaultValue = new SimpleDateFormat(dateFormat).format((Date) jp.getDefaultValue());
                        }
                    } else if (jp.getType().equals(ParameterType.CHARACTER_MASKED)) {
                        String val = (String) jp.getDefaultValue();

                        // A non-empty masked value is written as "*****" and an empty one as "",
                        // so the real value never reaches the XML. Reading it back gives the mask
                        // as the default.
                        if (val != null && !val.isEmpty()) {
                            defaultValue = "*****";
                        } else {
                            defaultValue = "";
                        }

                    }
                }

                // A null default results in no defaultValue attribute, and the reader then yields
                // null for text types.
                if (defaultValue != null) {
                    jpElement.setAttribute(e_Parameter_DefaultValue, defaultValue);
                }

                String label = jp.getLabel();
                if (label != null) {
                    jpElement.setAttribute(e_Parameter_Label, label);
                }

                // This write comes last and overwrites any type attribute set in the FILE/FOLDER
                // branch, so the stored type is always the parameter type name.
                jpElement.setAttribute(e_Parameter_Type, jp.getType().name());
                paramsRootElement.addContent(jpElement);
            }
        }

        return paramsRootElement;
    }

    /**
     * Sets all attributes on the manifest body that are common among legacy OM
     * manifests and current manifests.
     */
    private void setCommonManifestAttributes(Manifest manifest, Element rootElement) {
        // The release version is read first, because every section reader below branches on
        // whether it is null (legacy).
        manifest.setReleaseVersion(rootElement.getAttributeValue(mnfRootElement_releaseVersion));

        Element jobElement = rootElement.getChild(e_Job);
        // The root must carry a valid manifest type and a "job" child; otherwise valueOf or the
        // attribute reads throw.
        manifest.setManifestType(Manifest.ManifestType.valueOf(rootElement.getAttributeValue(mnfRootElement_type)));
        manifest.setJobName(jobElement.getAttributeValue(a_JobName));
        manifest.setJobPath(jobElement.getAttributeValue(a_JobPath));
        manifest.setJobVersion(jobElement.getAttributeValue(a_JobVersion));
        manifest.setJobDescription(jobElement.getAttributeValue(a_JobDescription));

        // Legacy manifests carry no job URI. The job resource is therefore rebuilt from its path
        // and version and never looked up, so its validity stays UNKNOWN.
        if (manifest.getReleaseVersion() == null) {
            FileValidity fileValidity = FileValidity.UNKNOWN;
            Resource r = null;
            // A PUBLISHED manifest points at the depot copy of the job at the recorded version;
            // any other type points at the workspace copy.
            if (manifest.getManifestType().equals(ManifestType.PUBLISHED)) {
                r = new Resource(URIUtility.depotURI(manifest.getJobPath(), null, manifest.getJobVersion(),
                        true));
            } else {
                r = new Resource(URIUtility.workspaceURI(manifest.getJobPath(), null, Boolean.valueOf(true)));
            }

            ManifestFile jf = new ManifestFile(r, fileValidity);

            // Legacy manifests only carry the job version, so it stands in
            // as the sync version.
            jf.setSyncVersion(manifest.getJobVersion());

            manifest.setJob(jf);

        } else {
            // A current manifest without a job URI leaves the manifest's job unset.
            if (jobElement.getAttributeValue(a_FileUri) != null) {
                String uri = jobElement.getAttributeValue(a_FileUri);
                boolean isVersioned = Boolean.valueOf(jobElement.getAttributeValue(a_IsVersioned));
                String syncVersion = jobElement.getAttributeValue(a_SyncVersion);
                if (manifest.getReleaseVersion() == null) {
                    if (URIUtility.getVersion(uri) != null) {
                        isVersioned = true;
                    }
                    syncVersion = URIUtility.getVersion(uri);
                }

                FileValidity fileValidity = FileValidity.VALID;
                Resource r = null;
                try {
                    String uriWithoutId = getUriWithoutId(uri);
                    // An existence check comes before the lookup, so a missing job is reported as
                    // DOESNOTEXIST without relying on the exception alone.
                    if (resourceService.exists(uriWithoutId)) {
                        r = resourceService.getResource(uriWithoutId);
                        // The id comparison is the same one the list readers use: a different
                        // resource at the same path counts as DOESNOTEXIST.
                        if (URIUtility.getResourceId(r.getUri()) != null
                                && !URIUtility.getResourceId(r.getUri()).equals(URIUtility.getResourceId(uri))) {
                            r = new Resource(uri);
                            fileValidity = FileValidity.DOESNOTEXIST;
                        } else {
                            fileValidity = determineFileValidity(r, jobElement.getAttributeValue(a_ModDate), null);
                        }
                    } else {
                        r = new Resource(uri);
                        fileValidity = FileValidity.DOESNOTEXIST;
                    }
                } catch (ResourceNotFoundException e) {
                    r = new Resource(uri);
                    fileValidity = FileValidity.DOESNOTEXIST;
                }

                ManifestFile jf = new ManifestFile(r, fileValidity);
                jf.setSyncVersion(determineVersionUsed(r, isVersioned, syncVersion));

                manifest.setJob(jf);
            }
        }

        // The submission is read before the outputs, log and lst, because their validity checks
        // need it.
        manifest.setJobSubmission(getJobSubmission(rootElement, e_JobSubmission));
        // Each section reader receives the release version so that it can apply the legacy rules
        // on its own.
        manifest.setTasks(getManifestTasks(rootElement, e_Tasks, manifest.getReleaseVersion()));
        manifest.setInputs(getManifestInputs(rootElement, e_Inputs, manifest.getReleaseVersion()));
        manifest.setOutputs(getManifestOutputs(rootElement, e_Outputs, manifest.getReleaseVersion(),
                manifest.getJobSubmission()));
        manifest.setOutputFileSpec(getJobOutputFileSpec(rootElement));
        manifest.setParameters(getManifestParameters(rootElement));
        manifest.setLog(getJobLogLstMnfSpec(rootElement, e_Log, manifest.getReleaseVersion(),
                manifest.getJobSubmission()));
        manifest.setLst(getJobLogLstMnfSpec(rootElement, e_Lst, manifest.getReleaseVersion(),
                manifest.getJobSubmission()));
    }

    // Manifests never need external entities or external DTDs.
    private SAXBuilder createSaxBuilder() {
        // The three parse methods all build their documents through this builder.
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return builder;
    }

    /**
     * Rebuilds a depot URI from just its path and version, passing null and false for the other
     * arguments of depotURI. Any other URI is returned unchanged. The readers use the result for
     * lookup and compare resource ids against the original URI afterwards.
     */
    private String getUriWithoutId(String uri) {
        String newUri = uri;
        if (URIUtility.isDepotFile(uri)) {
            newUri = URIUtility.depotURI(URIUtility.getPath(uri), null, URIUtility.getVersion(uri), false);
        }

        return newUri;
    }

    /**
     * Grades a looked-up resource against the modification date stored in the manifest. VALID
     * means the dates match, OUTOFDATE means they differ or a log/lst predates the run, and
     * UNKNOWN means a date is missing or unparsable. A file in a transient workspace is always
     * VALID, and a ".mnf" file skips the date test.
     */
    private ManifestFile.FileValidity determineFileValidity(Resource r, String modDateInXml, JobSubmission jobSubmission) {
        Date modDate = null;
        FileValidity fv = FileValidity.VALID;
        // If the file is in a transient workspace, just return as VALID. It
        // should never be considered deleted or out of date.
        try {
            // Checking that the workspace exists before fetching it avoids a lookup failure for
            // workspaces that are gone.
            if (URIUtility.isWorkspaceFile(r.getUri())
                    && workspaceService.workspaceExistsByIdentifier(URIUtility.getWorkspace(r.getUri()))) {

                Workspace w = workspaceService.getWorkspaceByIdentifier(URIUtility.getWorkspace(r.getUri()));

                if (w.isTransient()) {
                    return FileValidity.VALID;
                }
            }
        } catch (Exception e) {
            // Any failure here is left to the determination of fileValidity
            // below.
        }

        try {
            // A missing stored date leaves modDate null, which becomes UNKNOWN below for any
            // non-manifest file.
            if (modDateInXml != null) {
                modDate = new SimpleDateFormat(dateFormat).parse(modDateInXml);
            }
        } catch (ParseException e1) {
            // If we can't parse the mod date, just continue on with null.
            // File validity will be set to unknown.
            log.warn("Error parsing modified date for manifest file " + r.getUri());
            // An unparsable date sets UNKNOWN. This also stands for a ".mnf" file, which never
            // reaches the comparison that would otherwise overwrite it.
            fv = FileValidity.UNKNOWN;
        }

        // Manifest files skip the modified date comparison.
        if (!FilenameUtils.getExtension(URIUtility.getPath(r.getUri(), true)).equalsIgnoreCase("mnf")) {
            // Example: a stored second-precision time of 12:00:05 and a live time of 12:00:05.750
            // truncate to the same value and count as equal. A live time of 12:00:06 gives
            // OUTOFDATE.
            if (modDate != null) {
                // just compare the dates w/o milliseconds. The date format used
                // in the Manifest does not contain milliseconds.
                Date millisTruncatedModDate = r.getLastModifiedDate() != null ? DateUtils.truncate(
                        r.getLastModifiedDate(), Calendar.SECOND) : null;

                // A resource with no modification date cannot be compared and is UNKNOWN.
                if (millisTruncatedModDate != null) {
                    // Date.equals compares instants, so a stored date with a different zone name
                    // still matches when it denotes the same moment.
                    if (!millisTruncatedModDate.equals(modDate)) {
                        fv = FileValidity.OUTOFDATE;
                        // A log/lst modified before the job was submitted, or
                        // with no tasks completed, is out of date.
                    } else if (jobSubmission != null
                            && (FilenameUtils.getExtension(URIUtility.getPath(r.getUri(), true)).equalsIgnoreCase("log") || FilenameUtils
                                    .getExtension(URIUtility.getPath(r.getUri(), true)).equalsIgnoreCase("lst"))) {
                        // Only matching log or lst files reach this check, and only when a
                        // submission was supplied. Either condition on its own makes the file
                        // OUTOFDATE.
                        if (millisTruncatedModDate.before(jobSubmission.getSubmitted())
                                || jobSubmission.getNumTasksCompleted() == 0) {
                            fv = FileValidity.OUTOFDATE;
                        }
                    }
                } else {
                    // The live date is missing here, so the file cannot be compared.
                    fv = FileValidity.UNKNOWN;
                }
            } else {
                // The manifest recorded no usable date for this file, so the file cannot be
                // compared.
                fv = FileValidity.UNKNOWN;
            }
        }
        return fv;
    }

    /**
     * Chooses the version to report for a file. It returns null for a null resource and "-" for a
     * depot file recorded as not versioned. Every other case, including a non-versioned workspace
     * file, returns the version from the XML as is.
     */
    private String determineVersionUsed(Resource r, boolean isVersioned, String syncVersionInXml) {
        if (r == null) {
            return null;
        }
        if (!isVersioned) {
            if (URIUtility.isDepotFile(r.getUri())) {
                return "-";
            }
        }
        // In legacy manifests this is the version parsed from the URI, and it may be null.
        return syncVersionInXml;
    }
}
