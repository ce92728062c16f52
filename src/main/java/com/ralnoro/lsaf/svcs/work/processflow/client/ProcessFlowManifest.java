package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowManifestHelper;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNBaseElement;
import com.ralnoro.lsaf.svcs.work.workflow.impl.ActivitiWorkflowServiceUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Encapsulates the information defining a process flow for import/export.
 * 
 */
public class ProcessFlowManifest implements Serializable {

	/**
	 * Fixed value; changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** The process flow manifest file extension: ".pmnf" */
	public final static String PROCESS_FLOW_MANIFEST_FILE_EXTENSION = ".pmnf";
	
	/** The process flow manifest file extension name: "pmnf" */
	public final static String PROCESS_FLOW_MANIFEST_FILE_EXTENSION_NAME = "pmnf";
	
	/** The manifest version: "1.0" */
	public final static String MANIFEST_VERSION = "1.0";
	
	private ManifestDetails manifestDetails;
	private ProcessFlowDetails processFlowDetails;
	private Set<ProcessVariable> processData;
	private Set<CompletedFlowElement> completedFlowElements;
	/**
	 * Every collection field stays null until set. The no-arg constructor fills nothing in.
	 */
	private Set<AttachmentInfo> attachments;
	private ProcessDefinitionInfo processDefinitionInfo;

	/**
	 * Constructor
	 */
	public ProcessFlowManifest() {
		// Empty
	}
	
	
	/**
	 * Constructor
	 * 
	 * @param manifest The serialized ProcessFlowManifestForXML to transfer
	 */
	public ProcessFlowManifest(ProcessFlowManifestForXML manifest) {
		// The manifest argument must be non-null; its fields are read without checks.
		this();
		this.setManifestDetails(manifest.getManifestDetails());
		// The converted info may be null. It is stored as is in that case.
		ProcessDefinitionInfo info = ActivitiWorkflowServiceUtil.toProcessDefinitionInfo(manifest.getProcessDefinitionInfo());
		if ((info != null) && (info.getProcessDefinitionDiagram() != null)) { // Set a serializable components collection
			Map<String, ? extends BPMNBaseElement> components = info.getProcessDefinitionDiagram().getComponents();
			if (components != null) {
				// The copy is shallow. The map is new, but the element objects are shared with the
				// converted diagram.
				info.getProcessDefinitionDiagram().setComponents(new HashMap<>(components));
			}
		}
		this.setProcessDefinitionInfo(info);
		// The process flow details must be non-null; getAttributes is called on them directly.
		ProcessFlowDetailsForXML pfDetails = manifest.getProcessFlowDetails();
		Set<AttributeValue> attrs = pfDetails.getAttributes();
		if (attrs != null) { // Handle DateTime attribute values after deserialization
			for (AttributeValue attribute: attrs) {
				// Only DATE attributes whose value is still a String are converted. Values of
				// other types or other attribute types are left as they are.
				if (attribute.getValue() instanceof Serializable && attribute.getValue() != null) {
					if (attribute.getAttributeType() == AttributeDefinition.AttributeType.DATE) {
						if (attribute.getValue() instanceof String) { // Reconstruct the datetime value from its string form
							try {
								// Replaces the value inside pfDetails in place. If parsing fails,
								// the original string remains as the value.
								attribute.setValue(DateUtils.parseUTCISO8601Date((String) attribute.getValue()));
							} catch (ParseException e) {
								// Does not need to be handled
							}
						}
					}
				}
			}
		}
		// Must come after the date loop, because the helper reads the same attribute objects that
		// the loop has just updated.
		this.setProcessFlowDetails(ProcessFlowManifestHelper.getProcessFlowDetails(pfDetails));
		// Takes the whole manifest rather than a single field.
		this.setCompletedFlowElements(ActivitiWorkflowServiceUtil.toCompletedFlowElements(manifest));
		this.setAttachments(manifest.getAttachments());
		this.setProcessData(ActivitiWorkflowServiceUtil.toCompletedProcessData(manifest.getProcessData()));
	}
	
	
	/**
	 * Returns the process data collection for this process flow
	 * 
	 * @return The process data collection for this process flow
	 * @see ProcessVariable
	 */
	public Set<ProcessVariable> getProcessData() {
		return processData;
	}


	/**
	 * Sets the process data collection for this process flow
	 * 
	 * @param processData The process data collection for this process flow
	 * @see ProcessVariable
	 */
	public void setProcessData(Set<ProcessVariable> processData) {
		this.processData = processData;
	}

	
	/**
	 * Returns the list of items linked to this process flow
	 * 
	 * @return The list of items linked to this process flow
	 */
	public Set<AttachmentInfo> getAttachments() {
		return attachments;
	}


	/**
	 * Sets the items linked to this process flow
	 * 
	 * @param attachments The items linked to this process flow
	 */
	@XmlElementWrapper(name="attachments")
	@XmlElement(name="attachment")
	public void setAttachments(Set<AttachmentInfo> attachments) {
		this.attachments = attachments;
	}


	/**
	 * Returns the structural process definition information in a serializable form
	 * 
	 * @return The process definition information
	 */
	public ProcessDefinitionInfo getProcessDefinitionInfo() {
		return processDefinitionInfo;
	}


	/**
	 * Sets the structural process definition information
	 * 
	 * @param processDefinitionInfo The process definition information
	 */
	public void setProcessDefinitionInfo(ProcessDefinitionInfo processDefinitionInfo) {
		this.processDefinitionInfo = processDefinitionInfo;
	}
	

	/**
	 * Returns the process flow details
	 * 
	 * @return The process flow details
	 */
	public ProcessFlowDetails getProcessFlowDetails() {
		return processFlowDetails;
	}


	/**
	 * Sets the process flow details
	 * 
	 * @param processFlowDetails The process flow details
	 */
	public void setProcessFlowDetails(ProcessFlowDetails processFlowDetails) {
		this.processFlowDetails = processFlowDetails;
	}


	/**
	 * Returns the manifest details
	 * 
	 * @return The manifest details
	 */
	public ManifestDetails getManifestDetails() {
		return manifestDetails;
	}


	/**
	 * Sets the manifest details
	 * 
	 * @param manifestDetails The manifest details
	 */
	public void setManifestDetails(ManifestDetails manifestDetails) {
		this.manifestDetails = manifestDetails;
	}


	/**
	 * Returns the list of completed activity tasks of this process flow
	 * 
	 * @return The list of completed activity tasks of this process flow
	 */
	public Set<CompletedFlowElement> getCompletedFlowElements() {
		return completedFlowElements;
	}


	/**
	 * Sets the list of completed activity tasks of this process flow
	 * 
	 * @param completedFlowElements The list of completed activity tasks of this process flow
	 */
	public void setCompletedFlowElements(Set<CompletedFlowElement> completedFlowElements) {
		this.completedFlowElements = completedFlowElements;
	}

	
	/**
	 * Uses only the manifest details. Objects that equals treats as equal also have equal manifest
	 * details, so the two methods stay consistent.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getManifestDetails() == null) ? 0 : getManifestDetails().hashCode());
		return result;
	}

	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ProcessFlowManifest other = (ProcessFlowManifest) obj;
		if (getManifestDetails() == null) {
			if (other.getManifestDetails() != null) {
				return false;
			}
		} else if (!getManifestDetails().equals(other.getManifestDetails())) {
			return false;
		}
		// Process flow details that are null on both manifests count as equal. Two null
		// identifiers count as equal.
		if (getProcessFlowDetails() == null || other.getProcessFlowDetails() == null) {
			return getProcessFlowDetails() == other.getProcessFlowDetails();
		}
		if (getProcessFlowDetails().getIdentifier() == null) {
			if (other.getProcessFlowDetails().getIdentifier() != null) {
				return false;
			}
		} else if (!getProcessFlowDetails().getIdentifier().equals(other.getProcessFlowDetails().getIdentifier())) {
			return false;
		}
		return true;
	}
	
}
