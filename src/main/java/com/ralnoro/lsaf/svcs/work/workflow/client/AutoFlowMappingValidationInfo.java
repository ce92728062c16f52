/*
 * Holds a process definition mapping together with the attribute names it requires and groups of
 * partially required names. There is no logic here: the fields start as empty HashSets, and the
 * constructor and setters assign the given sets by reference.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class AutoFlowMappingValidationInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private ProcessDefinitionMapping processDefinitionMapping;
    
    /**
     * The empty defaults apply only to the no-argument constructor. The three-argument constructor
     * assigns the sets it is given, null included.
     */
    private Set<String> requiredAttributes        = new HashSet<>();
    /**
     * Each inner set is one group of attribute names. Because a HashSet hashes its elements by
     * content, changing an inner set after it has been added breaks lookups of that group.
     */
    private Set<Set<String>> partialRequiredAttributes = new HashSet<>();

    public AutoFlowMappingValidationInfo() {
        super();
    }
    /**
     * @param tlfMapping
     * @param requiredTlfAttributes
     * @param partialRequiredTlfAttributes
     */
    public AutoFlowMappingValidationInfo(ProcessDefinitionMapping tlfMapping,
            Set<String> requiredTlfAttributes, Set<Set<String>> partialRequiredTlfAttributes) {
        super();
        this.processDefinitionMapping = tlfMapping;
        this.requiredAttributes = requiredTlfAttributes;
        this.partialRequiredAttributes = partialRequiredTlfAttributes;
    }
    /**
     * @return the requiredAttributes
     */
    public Set<String> getRequiredAttributes() {
        // Returns the held set itself, not a copy, so changes made by a caller are made to this
        // object.
        return requiredAttributes;
    }
    /**
     * @param requiredAttributes the requiredAttributes to set
     */
    public void setRequiredAttributes(Set<String> requiredAttributes) {
        this.requiredAttributes = requiredAttributes;
    }
    /**
     * @return the partialRequiredAttributes
     */
    public Set<Set<String>> getPartialRequiredAttributes() {
        return partialRequiredAttributes;
    }
    /**
     * @param partialRequiredAttributes the partialRequiredAttributes to set
     */
    public void setPartialRequiredAttributes(Set<Set<String>> partialRequiredAttributes) {
        this.partialRequiredAttributes = partialRequiredAttributes;
    }
    /**
     * @return the processDefinitionMapping
     */
    public ProcessDefinitionMapping getProcessDefinitionMapping() {
        return processDefinitionMapping;
    }
    /**
     * @param processDefinitionMapping the processDefinitionMapping to set
     */
    public void setProcessDefinitionMapping(ProcessDefinitionMapping processDefinitionMapping) {
        this.processDefinitionMapping = processDefinitionMapping;
    }

}
