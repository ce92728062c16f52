package com.ralnoro.lsaf.svcs.work.processflow.client;

import java.io.Serializable;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Encapsulates the information defining a {@link ProcessFlowManifest} for import/export with adaptations for XML serialization.
 * 
 */
@XmlRootElement
public class ProcessFlowManifestForXML implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null when the no-arg constructor is used, as the XML binder does. Unmarshalled
	 * manifests get their details only from the XML.
	 */
	private ManifestDetails manifestDetails;
	private ProcessFlowDetailsForXML processFlowDetails;
	/**
	 * A List, unlike the Set in ProcessFlowManifest, so the XML form keeps order and duplicate
	 * entries.
	 */
	private List<ProcessVariableForXML> processData;
	private Set<AttachmentInfo> attachments;
	private Set<CompletedTaskDetailsForXML> completedTasks;
	private Set<CompletedFlowElementDetailsForXML> completedFlowElements;
	private ProcessDefinitionInfoForXML processDefinitionInfo;
	

	/**
	 * Constructor
	 */
	public ProcessFlowManifestForXML() {
		// Empty
	}
	
	
	/**
	 * Constructor
	 * 
	 * @param createManifestDetails Whether to create a {@link ManifestDetails} object
	 * @see ManifestDetails
	 */
	public ProcessFlowManifestForXML(boolean createManifestDetails) {
		// With false, the manifest details stay null until set.
		if (createManifestDetails) {
			// Passes a null first argument, version "1.0" and a fresh random UUID string. Each
			// manifest created this way gets its own UUID.
			this.setManifestDetails(new ManifestDetails(null, ProcessFlowManifest.MANIFEST_VERSION, UUID.randomUUID().toString()));
		}
	}
	
	
	/**
	 * @return The process data
	 */
	public List<ProcessVariableForXML> getProcessData() {
		return processData;
	}


	/**
	 * Set the process data for the manifest
	 * 
	 * @param processData Set the process data for the manifest
	 */
	@XmlElementWrapper(name="processData")
	@XmlElement(name="processVariable")
	public void setProcessData(List<ProcessVariableForXML> processData) {
		this.processData = processData;
	}

	
	/**
	 * @return The set of attachments
	 */
	public Set<AttachmentInfo> getAttachments() {
		return attachments;
	}


	/**
	 * Set the attachments for the manifest
	 * 
	 * @param attachments Set the attachments for the manifest
	 */
	@XmlElementWrapper(name="attachments")
	@XmlElement(name="attachment")
	public void setAttachments(Set<AttachmentInfo> attachments) {
		this.attachments = attachments;
	}


	/**
	 * @return The process definition information
	 */
	public ProcessDefinitionInfoForXML getProcessDefinitionInfo() {
		return processDefinitionInfo;
	}


	/**
	 * Set the process definition information for this manifest
	 * 
	 * @param processDefinitionInfo The process definition information
	 */
	@XmlElement
	public void setProcessDefinitionInfo(ProcessDefinitionInfoForXML processDefinitionInfo) {
		this.processDefinitionInfo = processDefinitionInfo;
	}

	
	/**
	 * @return The completed tasks collection
	 */
	public Set<CompletedTaskDetailsForXML> getCompletedTasks() {
		return completedTasks;
	}


	/**
	 * Set the completed tasks collection
	 * 
	 * @param completedTasks The completed tasks collection
	 */
	@XmlElementWrapper(name="completedTasks")
	@XmlElement(name="completedTask")
	public void setCompletedTasks(Set<CompletedTaskDetailsForXML> completedTasks) {
		this.completedTasks = completedTasks;
	}

	
	/**
	 * @return The process flow details
	 */
	public ProcessFlowDetailsForXML getProcessFlowDetails() {
		return processFlowDetails;
	}


	/**
	 * Set the process flow details
	 * 
	 * @param processFlowDetails The process flow details
	 */
	@XmlElement
	public void setProcessFlowDetails(ProcessFlowDetailsForXML processFlowDetails) {
		// Stored as is. ProcessFlowManifest later dereferences these details without a null check.
		this.processFlowDetails = processFlowDetails;
	}


	/**
	 * @return The manifest details
	 */
	public ManifestDetails getManifestDetails() {
		return manifestDetails;
	}


	/**
	 * Set the manifest details
	 * 
	 * @param manifestDetails The manifest details
	 */
	@XmlElement
	public void setManifestDetails(ManifestDetails manifestDetails) {
		this.manifestDetails = manifestDetails;
	}

	
	/**
	 * @return The completed flow elements
	 */
	public Set<CompletedFlowElementDetailsForXML> getCompletedFlowElements() {
		return completedFlowElements;
	}


	/**
	 * Set the completed flow elements for this manifest
	 * 
	 * @param completedFlowElements The completed flow elements
	 */
	@XmlElementWrapper(name="completedFlowElements")
	@XmlElement(name="completedFlowElement")
	public void setCompletedFlowElements(Set<CompletedFlowElementDetailsForXML> completedFlowElements) {
		this.completedFlowElements = completedFlowElements;
	}


	/**
	 * Based only on the manifest details, like equals. Null details hash to 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((manifestDetails == null) ? 0 : manifestDetails.hashCode());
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
		ProcessFlowManifestForXML other = (ProcessFlowManifestForXML) obj;
		// Two manifests with null details are equal. Equal details make manifests equal regardless
		// of their other contents.
		if (manifestDetails == null) {
			if (other.manifestDetails != null) {
				return false;
			}
		} else if (!manifestDetails.equals(other.manifestDetails)) {
			return false;
		}
		return true;
	}
	
}
