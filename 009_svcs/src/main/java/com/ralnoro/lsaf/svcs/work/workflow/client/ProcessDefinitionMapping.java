/*
 * Holds how one process definition key is mapped for an auto-flow type: an ordered list of element
 * mappings, a revision number and two flags. Identity depends only on the key and the type, so
 * mappings that differ only in elements, revision or flags are equal and hash alike. Changing the
 * key or type while an instance sits in a hash set or is used as a map key breaks later lookups.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProcessDefinitionMapping implements Serializable {
    private static final long serialVersionUID = 1L;

    // the process definition key this mapping applies to
    private String processDefinitionKey;

    /**
     * Each constant carries a stored id and a display name; getName returns the display name, not
     * the enum's own name(). TLF is the only constant, with id "TLF" and display name "Tlf".
     */
    public enum AutoFlowType {
        TLF("TLF", "Tlf");
        private final String id;

        private final String displayName;

        AutoFlowType(String id, String name) {
            this.id = id;
            this.displayName = name;
        }

        public String getName() {
            return displayName;
        }

        public String getId() {
            return id;
        }
    };

    /**
     * Null after the no-argument constructor; equals and hashCode accept null here as an ordinary
     * value.
     */
    private AutoFlowType type;

    // element mapping
    private List<FlowElementMapping> elementMapping = new ArrayList<FlowElementMapping>();

    // mapping revision, -1 until set
    private long mappingRevision = -1;

    /**
     * Both flags start false and are independent of each other; nothing in this class links them
     * to the element list.
     */
    private boolean enableAutoFlowMapping;

    private boolean mappingComplete;

    public ProcessDefinitionMapping() {
    }

    /**
     * The element list, the revision of -1 and the false flags all come from the field
     * initializers, not from this constructor.
     */
    public ProcessDefinitionMapping(String processDefinitionKey, AutoFlowType type) {
        super();
        this.processDefinitionKey = processDefinitionKey;
        this.type = type;
    }

    public String getProcessDefinitionKey() {
        return processDefinitionKey;
    }

    public void setProcessDefinitionKey(String processDefinitionKey) {
        this.processDefinitionKey = processDefinitionKey;
    }

    public AutoFlowType getType() {
        return type;
    }

    public void setType(AutoFlowType type) {
        this.type = type;
    }

    /**
     * Returns the live list rather than a copy, so a caller adding to it changes this mapping
     * directly.
     */
    public List<FlowElementMapping> getElementMapping() {
        return elementMapping;
    }

    /**
     * Stores the given reference as is; passing null makes getElementMapping return null instead
     * of an empty list.
     */
    public void setElementMapping(List<FlowElementMapping> elementMapping) {
        this.elementMapping = elementMapping;
    }

    public long getMappingRevision() {
        return mappingRevision;
    }

    public void setMappingRevision(long mappingRevision) {
        this.mappingRevision = mappingRevision;
    }

    public boolean isEnableAutoFlowMapping() {
        return enableAutoFlowMapping;
    }

    public void setEnableAutoFlowMapping(boolean enableAutoFlowMapping) {
        this.enableAutoFlowMapping = enableAutoFlowMapping;
    }

    public boolean isMappingComplete() {
        return mappingComplete;
    }

    public void setMappingComplete(boolean mappingComplete) {
        this.mappingComplete = mappingComplete;
    }

    /**
     * Uses the usual multiply-by-31 scheme over key and type only. For example, a null key and a
     * null type give 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((processDefinitionKey == null) ? 0 : processDefinitionKey.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ProcessDefinitionMapping other = (ProcessDefinitionMapping) obj;
        if (processDefinitionKey == null) {
            if (other.processDefinitionKey != null) {
                return false;
            }
        }
        else if (!processDefinitionKey.equals(other.processDefinitionKey)) {
            return false;
        }
        // Enum constants are single instances, so comparing references is enough and also treats
        // two null types as equal.
        if (type != other.type) {
            return false;
        }
        return true;
    }

}
