package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;

import java.io.Serializable;
import java.util.Set;

/**
 * Linear flow manifest details
 *
 */
public class ProcessFlowManifest implements
        Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The extension with and without the leading dot; keep the two constants in step.
     */
    public static final String PROCESS_FLOW_MANIFEST_FILE_EXTENSION = ".pmnf";

    public static final String PROCESS_FLOW_MANIFEST_FILE_EXTENSION_NAME = "pmnf";

    public static final String MANIFEST_VERSION = "1.0";

    /**
     * The manifest details
     */
    private ManifestDetails manifestDetails;

    /**
     * The flow details
     */
    private ProcessFlowDetails processFlowDetails;

    /**
     * The flow data
     */
    private Set<ProcessVariable> processData;

    /**
     *  The completed flow elements
     */
    private Set<CompletedFlowElement> completedFlowElements;

    private Set<AttachmentInfo> attachments;

    /**
     * The process definition details
     */
    private ProcessDefinitionInfo processDefinitionInfo;


    /**
     * Returns the flow data
     *
     * @return the flow data
     */
    public Set<ProcessVariable> getProcessData() {
        // The stored set itself is returned, so changes a caller makes show up in this manifest.
        return processData;
    }

    /**
     *  Sets the flow data
     * @param processData
     */
    public void setProcessData(Set<ProcessVariable> processData) {
        // The given set is kept by reference, not copied.
        this.processData = processData;
    }


    /**
     * The information on the attached artifacts
     */
    public Set<AttachmentInfo> getAttachments() {
        return attachments;
    }

    /**
     * Sets the attached artifacts info
     * @param attachments
     */
    public void setAttachments(Set<AttachmentInfo> attachments) {
        this.attachments = attachments;
    }

    /**
     * Returns the process definition details
     *
     * @return process definition details
     */
    public ProcessDefinitionInfo getProcessDefinitionInfo() {
        return processDefinitionInfo;
    }

    /**
     * Sets the Linear flow definition
     * @param processDefinitionInfo
     */
    public void setProcessDefinitionInfo(ProcessDefinitionInfo processDefinitionInfo) {
        this.processDefinitionInfo = processDefinitionInfo;
    }

    /**
     * Returns the process flow details
     *
     * @return flow details
     */
    public ProcessFlowDetails getProcessFlowDetails() {
        return processFlowDetails;
    }

    /**
     * Sets the process flow details
     *
     * @param processFlowDetails
     */
    public void setProcessFlowDetails(ProcessFlowDetails processFlowDetails) {
        this.processFlowDetails = processFlowDetails;
    }

    /**
     * Returns the manifest details
     *
     * @return manifest details
     */
    public ManifestDetails getManifestDetails() {
        return manifestDetails;
    }

    /**
     * Sets the manifest details
     *
     * @param manifestDetails
     */
    public void setManifestDetails(ManifestDetails manifestDetails) {
        this.manifestDetails = manifestDetails;
    }

    /**
     * Completed Linear flow elements
     *
     * @return the completed elements
     */
    public Set<CompletedFlowElement> getCompletedFlowElements() {
        return completedFlowElements;
    }

    /**
     *  Sets the completed Linear flow elements
     *
     * @param completedFlowElements
     */
    public void setCompletedFlowElements(
            Set<CompletedFlowElement> completedFlowElements) {
        this.completedFlowElements = completedFlowElements;
    }

    /**
     * Hashes only on the manifest details, which in turn hash only their URI. This stays
     * consistent with equals because equal manifests always have equal manifest details.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime
                * result
                + ((getManifestDetails() == null) ? 0 : getManifestDetails().hashCode());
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
        // This runs only once the manifest details match. Flow details null on both count as equal.
        // Two manifests with the same details URI but different flow identifiers are not equal.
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
