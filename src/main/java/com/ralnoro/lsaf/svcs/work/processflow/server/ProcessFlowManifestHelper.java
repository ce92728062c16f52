package com.ralnoro.lsaf.svcs.work.processflow.server;

import com.ralnoro.lsaf.svcs.content.attachment.client.Attachment;
import com.ralnoro.lsaf.svcs.content.attachment.client.AttachmentService;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotNode;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotService;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotVersioningService;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.context.impl.springframework.ConfigurableObjectConfigurer;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.AttachmentInfo;
import com.ralnoro.lsaf.svcs.work.processflow.client.CompletedFlowElementDetailsForXML;
import com.ralnoro.lsaf.svcs.work.processflow.client.CompletedTaskDetailsForXML;
import com.ralnoro.lsaf.svcs.work.processflow.client.FlowElementDefinitionInfo;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessDefinitionDiagramInfo;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessDefinitionInfoForXML;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContextDetails;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDetails;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDetailsForXML;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSetupException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifest;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifestCreateException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifestForXML;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetupNotFoundException;
import com.ralnoro.lsaf.svcs.work.task.client.TaskService;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedJobTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedNotificationTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedUserTaskDetails;
import com.ralnoro.lsaf.svcs.work.workflow.client.FlowElementDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionService;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.ProcessDefinitionDiagram;
import com.ralnoro.lsaf.svcs.work.workflow.impl.ActivitiWorkflowServiceUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Required;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Helper for creating and reading process flow manifests
 * 
 */
@Configurable
public class ProcessFlowManifestHelper
{
	private ProcessDefinitionService processDefinitionService;
	private TaskService taskService;
	private DepotVersioningService depotVersioningService;
	private DepotService depotService;
	private AttachmentService attachmentService;
	private TypeService typeService;
	private UserService userService;
	private ServerProcessFlowService processFlowService;

	/**
	 * Default constructor
	 */
	public ProcessFlowManifestHelper()
	{
		// takes its services from the bean definition of this class
		ConfigurableObjectConfigurer.configure(this);
	}

	/**
	 * Sets the {@link TypeService}
	 * @param typeService the {@link TypeService} to set
	 */
	@Required
	public void setTypeService(TypeService typeService) {
		this.typeService = typeService;
	}

	/**
	 * Sets the {@link DepotVersioningService}
	 * @param depotVersioningService the depotVersioningService to set
	 */
	@Required
	public void setDepotVersioningService(DepotVersioningService depotVersioningService) {
		this.depotVersioningService = depotVersioningService;
	}

	/**
	 * Sets the {@link DepotService}
	 * @param depotService the depotService to set
	 */
	@Required
	public void setDepotService(DepotService depotService) {
		this.depotService = depotService;
	}


	/**
	 * @param processDefinitionService the processDefinitionService to set
	 */
	@Required
	public void setProcessDefinitionService(
			ProcessDefinitionService processDefinitionService) {
		this.processDefinitionService = processDefinitionService;
	}


	/**
	 * @param taskService the taskService to set
	 */
	@Required
	public void setTaskService(TaskService taskService) {
		this.taskService = taskService;
	}

	/**
	 * Sets the {@link AttachmentService}
	 * 
	 * @param attachmentService the attachmentService to set
	 */
	@Required
	public void setAttachmentService(AttachmentService attachmentService) {
		this.attachmentService = attachmentService;
	}

	/**
	 * Sets the {@link UserService}
	 * @param userService the userService to set
	 */
	@Required
	public void setUserService(UserService userService) {
		this.userService = userService;
	}
	
	/**
	 * Sets the {@link ServerProcessFlowService}
	 * @param processFlowService the processFlowService to set
	 */
	@Required
	public void setServerProcessFlowService(ServerProcessFlowService processFlowService) {
		this.processFlowService = processFlowService;
	}

	/**
	 * Generates manifest for process flow in XML format
	 * 
	 * @param pf The process flow for which manifest will be generated
	 * @return The manifest as an XML string
	 * 
	 * @throws JAXBException
	 * 
	 * @throws ProcessDefinitionNotFoundException 
	 * @throws HlsWorkflowException 
	 * @throws TaskNotFoundException 
	 * @throws ProcessFlowNotFoundException 
	 * @throws ProcessFlowManifestCreateException 
	 * @throws ProcessFlowElementSetupException 
	 * 
	 */
	public String generateManifestContents(ProcessFlow pf) throws JAXBException, ProcessDefinitionNotFoundException, HlsWorkflowException, TaskNotFoundException, ProcessFlowNotFoundException, ProcessFlowManifestCreateException, ProcessFlowElementSetupException
	{
		// A null flow is rejected before any service is called.
		if (pf == null) {
			throw new ProcessFlowManifestCreateException("Invalid process flow specified for manifest creation");
		}

		// Attachments are found with the flow as their context. The build step is shared with
		// getProcessFlowManifestForXML; this method also marshals the result.
		List<Attachment> attachments = attachmentService.getAttachmentsByContext(pf);
		ProcessFlowManifestForXML pfm = toProcessFlowManifestForXML(pf, attachments);
		JAXBContext jc = JAXBContext.newInstance(ProcessFlowManifestForXML.class);

		// create a Marshaller and marshal to an in-memory stream
		Marshaller m = jc.createMarshaller();
		// Formatted output produces indented XML.
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		OutputStream bos = new ByteArrayOutputStream();
		m.marshal(pfm, bos);
		return new String(((ByteArrayOutputStream) bos).toByteArray(), StandardCharsets.UTF_8);
	}
	
	/**
	 * Generates manifest for process flow into the type {@link ProcessFlowManifestForXML}
	 * 
	 * @param pf The process flow for which manifest will be generated
	 * 
	 * @throws ProcessDefinitionNotFoundException 
	 * @throws HlsWorkflowException 
	 * @throws TaskNotFoundException 
	 * @throws ProcessFlowNotFoundException 
	 * @throws ProcessFlowManifestCreateException 
	 * @throws ProcessFlowElementSetupException 
	 */
	public ProcessFlowManifestForXML getProcessFlowManifestForXML(ProcessFlow pf) throws ProcessDefinitionNotFoundException, HlsWorkflowException, TaskNotFoundException, ProcessFlowNotFoundException, ProcessFlowManifestCreateException, ProcessFlowElementSetupException
	{
		// Same checks and build as generateManifestContents, but the object is returned
		// unmarshalled.
		if (pf == null) {
			throw new ProcessFlowManifestCreateException("Invalid process flow specified for manifest creation");
		}

		List<Attachment> attachments = attachmentService.getAttachmentsByContext(pf);
		ProcessFlowManifestForXML pfm = toProcessFlowManifestForXML(pf, attachments);
		return pfm;
	}
	
	/**
	 * Generates String representation of the process flow manifest (in XML format)
	 * 
	 * @param pfm The  {@link ProcessFlowManifestForXML} object to use for XML generation 
	 * @return The manifest as an XML string
	 * @throws ProcessFlowManifestCreateException 
	 * @throws JAXBException 
	 */
	public String generateManifestContents(ProcessFlowManifestForXML pfm) throws ProcessFlowManifestCreateException, JAXBException
	{
		// A null manifest is rejected before a JAXB context is created.
		if (pfm == null) {
			throw new ProcessFlowManifestCreateException("Invalid process flow manifest object specified for manifest creation");
		}
		JAXBContext jc = JAXBContext.newInstance(ProcessFlowManifestForXML.class);

		// create a Marshaller and marshal to an in-memory stream
		Marshaller m = jc.createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		OutputStream bos = new ByteArrayOutputStream();
		m.marshal(pfm, bos);
		return new String(((ByteArrayOutputStream) bos).toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Creates a {@link ProcessFlowManifestForXML} object for the specified {@link ProcessFlow}
	 * 
	 * @param pf the {@link ProcessFlow} for which manifest will be generated
	 * @param attachments the list of {@link Attachment} objects related to the process flow
	 * @return The generated process flow manifest
	 * 
	 * @throws ProcessFlowNotFoundException 
	 * @throws HlsWorkflowException 
	 * @throws TaskNotFoundException 
	 * @throws ProcessDefinitionNotFoundException 
	 * @throws ProcessFlowManifestCreateException 
	 * @throws ProcessFlowElementSetupException 
	 * 
	 */
	private ProcessFlowManifestForXML toProcessFlowManifestForXML(ProcessFlow pf, List<Attachment> attachments) throws ProcessDefinitionNotFoundException, ProcessFlowNotFoundException, HlsWorkflowException, TaskNotFoundException, ProcessFlowManifestCreateException, ProcessFlowElementSetupException
	{
		if (pf == null) {
			throw new ProcessFlowManifestCreateException("Invalid process flow specified for manifest creation");
		}
		ProcessFlowManifestForXML pfm = new ProcessFlowManifestForXML(true);
		pfm.setProcessFlowDetails(getProcessFlowDetailsForXML(pf));
		pfm.setAttachments(toAttachmentInfoSet(attachments));
		pfm.setProcessData(ActivitiWorkflowServiceUtil.toCompletedProcessDataForXML(pf.getProcessData()));

		pfm.setProcessDefinitionInfo(toProcessDefinitionInfoForXML(pf.getProcessDefinition(), pf.getIdentifier()));

		// Completed tasks and events are gathered only when the flow has a process instance. A
		// flow without one gets no completed sections.
		if (pf.getProcessInstance() != null) {
			// completed information
			Set<CompletedFlowElement> completedElements = taskService.getCompletedFlowElementsByProcessFlow(pf.getIdentifier());
			try {
				Type pfType = typeService.getTypeByName("sas:task");
				// prepare a map of attribute definitions
				List<AttributeDefinition> attrDefs = pfType.getAttributeDefinitions();
				Map<String, AttributeDefinition> attrDefMap = new HashMap<String, AttributeDefinition>();
				if (attrDefs != null) {
					for (AttributeDefinition ad : attrDefs) {
						attrDefMap.put(ad.getName(), ad);
					}
				}
				Set<CompletedTaskDetailsForXML> completedTasks = new HashSet<CompletedTaskDetailsForXML>(0);
				Set<CompletedFlowElementDetailsForXML> completedFlowElements = new HashSet<CompletedFlowElementDetailsForXML>(0);
				// User tasks need a second lookup for their full details. Job and notification
				// tasks go straight into the task set and events into the flow element set. Any
				// other element type is left out. The activity type is checked before the
				// instanceof tests.
				for (CompletedFlowElement ct : completedElements) {
					if (ct.getActivityType() == ActivityType.USER_TASK) {
						CompletedUserTaskDetails ctd = taskService.getCompletedTaskDetailsByIdentifier(ct.getIdentifier());
						completedTasks.add(new CompletedTaskDetailsForXML(ctd));
					}
					else {
						if (ct instanceof CompletedJobTask) {
							completedTasks.add(new CompletedTaskDetailsForXML(((CompletedJobTask)ct)));
						}
						else {
							if (ct instanceof CompletedNotificationTask) {
								completedTasks.add(new CompletedTaskDetailsForXML(((CompletedNotificationTask)ct)));
							}
							else {
								if (ct instanceof CompletedEvent) {
									completedFlowElements.add(new CompletedFlowElementDetailsForXML(((CompletedEvent)ct)));
								}
							}
						}
					}
				}
				pfm.setCompletedTasks(completedTasks);
				pfm.setCompletedFlowElements(completedFlowElements);
			} catch (ObjectNotFoundException e) {
				// ignored; the manifest is returned without completed information
			}
		}
		return pfm;
	}

	/**
	 * Generates a {@link ProcessFlowDetailsForXML} object for the specified {@link ProcessFlow}
	 * 
	 * @param pf the {@link ProcessFlow} for which details will be generated
	 * @return The generated process flow details
	 * @throws ProcessFlowManifestCreateException When process flow manifest creation failed because user was not found
	 */
	private ProcessFlowDetailsForXML getProcessFlowDetailsForXML(ProcessFlow pf) throws ProcessFlowManifestCreateException
	{
		ProcessFlowDetailsForXML pfm = new ProcessFlowDetailsForXML();
		try {
			pfm.setName(pf.getName());
			pfm.setContext(new ProcessFlowContextDetails(pf.getContext()));
			pfm.setIdentifier(pf.getIdentifier());
			pfm.setCreated(pf.getCreated());
			pfm.setCreatedBy(getUserDescriptorByUserId(pf.getCreatedBy()));
			pfm.setDescription(pf.getDescription());
			pfm.setLastModified(pf.getLastModified());
			pfm.setLastModifiedBy(getUserDescriptorByUserId(pf.getLastModifiedBy()));
			pfm.setOwner(getUserDescriptorByUserId(pf.getOwner()));
			pfm.setStatus(pf.getStatus());
			
			// retrieve the attribute definitions of sas:processFlow type
			Type pfType = typeService.getTypeByName("sas:processFlow");
			// prepare a map of attribute definitions
			List<AttributeDefinition> attrDefs = pfType.getAttributeDefinitions();
			// Keyed by attribute name; a later definition with the same name replaces an earlier
			// one.
			Map<String, AttributeDefinition> attrDefMap = new HashMap<String, AttributeDefinition>();
			if (attrDefs != null) {
				for (AttributeDefinition ad : attrDefs) {
					attrDefMap.put(ad.getName(), ad);
				}
			}
			pfm.setAttributes(ActivitiWorkflowServiceUtil.toAttributeValues(pf.getAttributes(),attrDefMap));
		} catch (ObjectNotFoundException e) {
			// ignored; the details are returned without attributes
		} catch (UserNotFoundException e) {
			// Unlike attachments, an unknown creator, modifier or owner aborts the whole manifest
			// instead of leaving that field empty.
			throw new ProcessFlowManifestCreateException("Process flow manifest creation failed because user referenced by process flow was not found");
		}			
		return pfm;
	}

	/**
	 * Retrieves the contents of the manifest represented by the specified input stream. 
	 * The stream must contain XML which corresponds to a {@link ProcessFlowManifestForXML} object 
	 * 
	 * @param is the stream with the manifest XML
	 * @param manifestUri the URI of the manifest
	 * @return The {@link ProcessFlowManifest} read from the stream
	 * @throws JAXBException
	 */
	public ProcessFlowManifest getManifestContents(InputStream is, String manifestUri) throws JAXBException
	{
		JAXBContext jc = JAXBContext.newInstance(ProcessFlowManifestForXML.class);

		Unmarshaller u = jc.createUnmarshaller();
		// parse with external entities and DTDs disabled
		Source xmlSource;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The reader is built here so JAXB parses with the features above rather than its own
			// parser. Namespace awareness is needed because JAXB matches elements by namespace.
			xmlSource = new SAXSource(spf.newSAXParser().getXMLReader(), new InputSource(is));
		} catch (ParserConfigurationException | SAXException e) {
			// Parser setup failures are rethrown as JAXBException, so callers handle a single
			// exception type.
			throw new JAXBException(e);
		}
		ProcessFlowManifestForXML manifest = (ProcessFlowManifestForXML)u.unmarshal(xmlSource);
		// The manifest URI is set from the caller's argument after unmarshalling, so it reflects
		// where the stream was read from.
		manifest.getManifestDetails().setManifestUri(manifestUri);
		return new ProcessFlowManifest(manifest);
	}

	/**
	 * Creates a {@link ProcessDefinitionInfoForXML} object which corresponds to the specified 
	 * process definition
	 * 
	 * @param pd the process definition descriptor
	 * @param processFlowId the identifier of the process flow
	 * @return the {@link ProcessDefinitionInfoForXML} object for the specified {@link ProcessDefinitionDescriptor} 
	 * @throws ProcessDefinitionNotFoundException 
	 */
	public ProcessDefinitionInfoForXML toProcessDefinitionInfoForXML(ProcessDefinitionDescriptor pd, String processFlowId) throws ProcessDefinitionNotFoundException
	{
		final ProcessDefinitionInfoForXML pdInfo = new ProcessDefinitionInfoForXML();
		pdInfo.setDescription(pd.getDescription());
		pdInfo.setIdentifier(pd.getIdentifier());
		pdInfo.setKey(pd.getKey());
		pdInfo.setName(pd.getName());
		pdInfo.setVersion(pd.getVersion());

		// Element definitions and the diagram are added only while the definition key still
		// exists. Otherwise the info holds just the descriptor fields set above.
		if (processDefinitionService.existsByKey(pd.getKey())) {


			List<FlowElementDefinition> fds = processDefinitionService.getFlowElementDefinitions(pd.getIdentifier());
			if (fds != null) {
				List<FlowElementDefinitionInfo> taskDefInfos = new ArrayList<FlowElementDefinitionInfo>(0);
				List<FlowElementDefinitionInfo> flowElemDefInfos = new ArrayList<FlowElementDefinitionInfo>(0);
				// Only the four user and system task types become task definitions, and only
				// signal and timer catch events become flow element definitions. Every other
				// element type is omitted.
				for (FlowElementDefinition fd : fds) {
					// include the task definitions
					if (fd.getActivityType() == ActivityType.USER_TASK || 
							fd.getActivityType() == ActivityType.SYSTEM_JOB_EXEC ||
							fd.getActivityType() == ActivityType.SYSTEM_JOB_EXEC_NO_WAIT ||
							fd.getActivityType() == ActivityType.SYSTEM_NOTIFICATION) {
						ProcessTaskSetup taskDef = null;
						try {
							// When a task setup is present, its name and description replace the
							// definition's.
							taskDef = processFlowService.getProcessFlowTaskDefinition(processFlowId, fd.getIdentifier(), fd.getActivityType());
						}
						catch (ProcessTaskSetupNotFoundException e) {
							// no task setup; the definition's name and description are used
						}
						final FlowElementDefinitionInfo flowElem = toFlowElementDefinitionInfo(fd);
						if (taskDef != null) {
							flowElem.setName(taskDef.getName());
							flowElem.setDescription(taskDef.getDescription());
						}
						// The fallback is repeated because a task setup can bring back a null or
						// empty name. A setup named "" on element "task1" yields "task1".
						if (flowElem.getName()==null || flowElem.getName().isEmpty()) {
							flowElem.setName(flowElem.getElementId());
						}
						taskDefInfos.add(flowElem);
					}
					else {	
						if (fd.getActivityType() == ActivityType.INTERMEDIATE_CATCH_SIGNAL_EVENT || 
								fd.getActivityType() == ActivityType.INTERMEDIATE_CATCH_TIMER_EVENT) {
							flowElemDefInfos.add(toFlowElementDefinitionInfo(fd));
						}
					}
				}
				pdInfo.setFlowElementDefinitions(flowElemDefInfos);
				pdInfo.setTaskDefinitions(taskDefInfos);
			}
			// process definition diagram
			ProcessDefinitionDiagram diagram = processDefinitionService.getProcessDefinitionDiagram(pd.getKey(),pd.getVersion());
			// a definition without a diagram section has no diagram
			if (diagram != null) {
				pdInfo.setProcessDefinitionDiagramInfo(new ProcessDefinitionDiagramInfo(diagram));
			}
		}
		return pdInfo;
	}

	/**
	 * Creates a {@link FlowElementDefinitionInfo} object for the specified {@link FlowElementDefinition}
	 * 
	 * @param fd the flow element definition object
	 * @return The generated {@link FlowElementDefinitionInfo} object
	 */
	private FlowElementDefinitionInfo toFlowElementDefinitionInfo(FlowElementDefinition fd)
	{
		final FlowElementDefinitionInfo fdInfo = new FlowElementDefinitionInfo();
		fdInfo.setName(fd.getName());
		fdInfo.setElementId(fd.getIdentifier());
		// Elements without a name are listed under their identifier.
		if (fdInfo.getName()==null || fdInfo.getName().isEmpty()) {
			fdInfo.setName(fdInfo.getElementId());
		}
		fdInfo.setType(fd.getActivityType());
		fdInfo.setDescription(fd.getDescription());
		// Task id and element id both hold the definition identifier.
		fdInfo.setTaskId(fd.getIdentifier());
		return fdInfo;
	}

	/**
	 * Creates a set of {@link AttachmentInfo} objects for the specified list of {@link Attachment}
	 * objects
	 * 
	 * @param attachments the list of attachments
	 * @return The {@link Set} of {@link AttachmentInfo} objects
	 */
	private Set<AttachmentInfo> toAttachmentInfoSet(List<Attachment> attachments)
	{
		// A null list gives null, not an empty set. A null entry in the list adds a single null
		// element.
		Set<AttachmentInfo> attachmentInfo = null;
		if (attachments != null) {
			attachmentInfo = new HashSet<AttachmentInfo>(attachments.size());
			for (Attachment a: attachments) {
				attachmentInfo.add(toAttachmentInfo(a));
			}
			return attachmentInfo;
		}
		return attachmentInfo;
	}

	/**
	 * Creates a {@link AttachmentInfo} object for the specified {@link Attachment} object
	 * @param a the attachment object
	 * @return The generated {@link AttachmentInfo} object for the specified {@link Attachment}
	 */
	private AttachmentInfo toAttachmentInfo(Attachment a)
	{
		// A null attachment yields null.
		AttachmentInfo ai = null;
		if (a != null){
			ai = new AttachmentInfo();
			ai.setLocation(PathUtils.getParentPath(a.getAttachedPath()));
			ai.setName(PathUtils.getName(a.getAttachedPath()));
			ai.setAttachedDate(a.getDateAttached());
			ai.setVersion(a.getAttachedVersion());
			try {
				// Depot details are added only when the attached path still exists. Otherwise only
				// the attachment's own location, name, date and version are kept.
				if (depotService.existsByPath(a.getAttachedPath())) {
					DepotFile df = null;
					// An attachment pinned to a version reads that version; otherwise the current
					// node is used. Folders are skipped because only a DepotFile carries the
					// details below.
					if (a.getAttachedVersion() != null){
						df = depotVersioningService.getVersionByPath(a.getAttachedPath(), a.getAttachedVersion());
					}
					else {
						DepotNode dn = depotService.getByPath(a.getAttachedPath());
						if (dn instanceof DepotFile) {
							df = (DepotFile)dn;
						}
					}
					if (df != null) {
						if (a.getAttachedVersion() != null) {
							ai.setVersion(a.getAttachedVersion());
						}
						else {
							// Unpinned attachments report the file's current version name, when it
							// has one.
							if (df.getVersion() != null) {
								ai.setVersion(df.getVersion().getName());
							}
						}
						// The casts expect lastModified to hold a Date and lastModifiedBy a user
						// id string. If the user lookup then fails, the modified date is already
						// set.
						ai.setModifiedDate((Date)df.getAttribute("lastModified").getValue());
						UserDescriptor modifiedBy = getUserDescriptorByUserId((String)df.getAttribute("lastModifiedBy").getValue());
						ai.setModifiedBy(modifiedBy);
						ai.setSize(df.getSize());
					}
				}
			} catch (ObjectNotFoundException e) {
				// ignored; the attachment info keeps the attachment's own details
			} catch (UserNotFoundException e) {
				// ignored; the modifier and size are left unset
			}
		}
		return ai;
	}
	/**
	 * Retrieves a {@link ProcessFlowDetails} object for the specified {@link ProcessFlowDetailsForXML} object
	 *  
	 * @param details the manifest object
	 * @return The created {@link ProcessFlowDetails} object with manifest details
	 */
	public static ProcessFlowDetails getProcessFlowDetails(ProcessFlowDetailsForXML details)
	{
		// This is the reverse of the XML mapping. Null gives null, and attribute values are
		// converted back to typed attributes.
		ProcessFlowDetails pfm = null;
		if (details != null){
			pfm = new ProcessFlowDetails();
			pfm.setName(details.getName());
			pfm.setContext(details.getContext());
			pfm.setIdentifier(details.getIdentifier());
			pfm.setCreated(details.getCreated());
			pfm.setCreatedBy(details.getCreatedBy());
			pfm.setDescription(details.getDescription());
			pfm.setLastModified(details.getLastModified());
			pfm.setLastModifiedBy(details.getLastModifiedBy());
			pfm.setOwner(details.getOwner());
			pfm.setStatus(details.getStatus());
			pfm.setAttributes(ActivitiWorkflowServiceUtil.toTypedAttributes(details.getAttributes()));
		}
		return pfm;
	}
	/**
	 * Resolves a user id to a descriptor, and a null id yields null. The "<system>" id is not
	 * looked up and gets a descriptor built from the id itself. Any other unknown id propagates
	 * UserNotFoundException.
	 */
	public UserDescriptor getUserDescriptorByUserId(String userId) throws UserNotFoundException
	{
		UserDescriptor ret = null;
		if (userId != null){
			if (!userId.equals("<system>")){
				ret = userService.getUserDescriptorByUserId(userId);
			}
			else
			{
				ret = new UserDescriptor(userId,userId);
			}
		}
		return ret;
	}

}
