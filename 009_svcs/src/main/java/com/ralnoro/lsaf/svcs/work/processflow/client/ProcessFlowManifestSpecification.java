/*
 * Describes a request to write a process flow manifest. The inherited path and version say where
 * the manifest goes and at which version. The process flow descriptor says which flow it is for,
 * and two settings control versioning. Identity is the flow's id alone, so a Set of these
 * specifications, as the manifest-creation methods of the process flow service take, holds at most
 * one entry per flow.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.content.common.client.VersionType;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;

public class ProcessFlowManifestSpecification extends VersionSpecification {

    private static final long serialVersionUID = 1L;

    private ProcessFlowDescriptor processFlow;

    /**
     * Boxed, with a default of false; the setter also accepts null, which both getters then return
     * unchanged.
     */
    private Boolean enableVersioningForNewFiles = false;

    /**
     * MINOR unless a caller sets another type.
     */
    private VersionType versionType = VersionType.MINOR;

    public ProcessFlowManifestSpecification() {

    }

    /**
     * The path and version go to the superclass, and the descriptor is stored through
     * setProcessFlow.
     */
    public ProcessFlowManifestSpecification(String path, String version, ProcessFlowDescriptor pf) {
        super(path, version);
        setProcessFlow(pf);
    }

    public VersionType getVersionType() {
        return versionType;
    }

    public void setVersionType(VersionType versionType) {
        this.versionType = versionType;
    }


    public Boolean isEnableVersioningForNewFiles() {
        return enableVersioningForNewFiles;
    }

    public Boolean getEnableVersioningForNewFiles() {
        return enableVersioningForNewFiles;
    }

    public void setEnableVersioningForNewFiles(Boolean enableVersioningForNewFiles) {
        this.enableVersioningForNewFiles = enableVersioningForNewFiles;
    }

    public ProcessFlowDescriptor getProcessFlow() {
        return processFlow;
    }

    public void setProcessFlow(ProcessFlowDescriptor processFlow) {
        this.processFlow = processFlow;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash uses only the flow id, so two specifications for flow "f1" at different paths
        // hash alike, which matches equals; a null id counts as 0. processFlow must be set first,
        // because this line dereferences it.
        result = prime * result + ((processFlow.getId() == null) ? 0 : processFlow.getId().hashCode());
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
        ProcessFlowManifestSpecification other = (ProcessFlowManifestSpecification) obj;
        // The path, version and versioning settings are ignored here, and two null ids count as
        // equal.
        if (processFlow.getId() == null) {
            if (other.processFlow.getId() != null) {
                return false;
            }
        } else if (!processFlow.getId().equals(other.processFlow.getId())) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "ProcessFlowManifestSpecification [getPath()=" + getPath()
                + ", getVersion()=" + getVersion() + ", versionType="
                + versionType + ", processFlowId=" + processFlow.getId() 
                + ", processFlowPath=" + processFlow.getPath() + "]";
    }

}
