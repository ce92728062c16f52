/*
 * Holds the data for creating a process flow manifest: the path and version inherited from
 * VersionSpecification, the process flow descriptor it belongs to, a flag for versioning new files
 * (false by default) and a version type (MINOR by default). Equality and hash code depend only on
 * the process flow's id. Two specifications for the same flow with different paths or versions are
 * therefore equal and collapse into one entry in a hash-based set.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.content.common.client.VersionType;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;

/**
 * Specifies a process flow manifest creation
 * 
 */
public class ProcessFlowManifestSpecification extends VersionSpecification {
    private static final long serialVersionUID = 1L;

    private ProcessFlowDescriptor processFlow;
    /**
     * A Boolean wrapper rather than a primitive, so the setter can store null, and both getters
     * below then return null.
     */
    private Boolean enableVersioningForNewFiles = false;
    private VersionType versionType = VersionType.MINOR;

    /**
     * Leaves processFlow null; setProcessFlow must be called before hashCode, equals or toString,
     * because each of them dereferences processFlow.
     */
    public ProcessFlowManifestSpecification() {
    }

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

    /**
     * Returns the same field as getEnableVersioningForNewFiles; the two accessor styles share one
     * value.
     */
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
        // A flow with a null id gives 31 * 1 + 0 = 31; otherwise the result is 31 plus the id's
        // hash code.
        result = prime * result + ((processFlow.getId() == null) ? 0 : processFlow.getId().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ProcessFlowManifestSpecification other = (ProcessFlowManifestSpecification) obj;
        // Two specifications whose flows both have null ids count as equal; the other object's
        // processFlow must also be set, since it is dereferenced here.
        if (processFlow.getId() == null) {
            if (other.processFlow.getId() != null)
                return false;
        } else if (!processFlow.getId().equals(other.processFlow.getId()))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "ProcessFlowManifestSpecification [getPath()=" + getPath() + ", getVersion()=" + getVersion()
                + ", versionType=" + versionType + ", processFlowPath=" + processFlow.getPath() + ", processFlowId="
                + processFlow.getId() + "]";
    }

}
