/*
 * Holds the serializable mapping for one process definition: its key, its auto-flow type, a list
 * of flow element mappings, a revision number and two flags. Equality and hashing use only the key
 * and the type. So two instances with different element lists, revisions or flags compare equal.
 * Changing the key or the type after an instance is stored in a hash set or map changes its hash
 * code.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the mapping information for a process definition.
 */
public class ProcessDefinitionMapping implements Serializable {

  private static final long serialVersionUID = 1L;

  private String processDefinitionKey;

  /**
   * Kinds of automatic flow; AutoFlowMappingProviders keys its providers by these constants, and
   * TLF is the only one declared here.
   */
  public static enum AutoFlowType {
    TLF("TLF", "Tlf");

    private final String id;
    private final String displayName;

    /**
     * Constructor.
     * 
     * @param id
     *          The id.
     * @param name
     *          The user friendly string representation.
     */
    AutoFlowType(final String id, final String name) {
      this.id = id;
      this.displayName = name;
    }

    /**
     * Return the user friendly string representation.
     */
    public String getName() {
      return displayName;
    }

    /**
     * 
     * The id.
     * 
     * @return String The id.
     */
    public String getId() {
      return id;
    }

  }

  private AutoFlowType type;

  /**
   * Starts as an empty mutable list, so getElementMapping returns a usable list unless a setter
   * stores null; the getter returns this same list, so callers' edits change this object.
   */
  private List<FlowElementMapping> elementMapping = new ArrayList<FlowElementMapping>();

  /**
   * Stays -1 until setMappingRevision is called, so a caller can tell a never-set revision from
   * revision 0.
   */
  private long mappingRevision = -1L;

  private boolean enableAutoFlowMapping;

  private boolean mappingComplete;

  /**
   * 
   * Create a ProcessDefinitionMapping.
   */
  public ProcessDefinitionMapping() {
  }

  /**
   * 
   * Create a ProcessDefinitionMapping.
   * 
   * @param processDefinitionKey processDefinitionKey
   * @param autoFlowType autoFlowType
   */
  public ProcessDefinitionMapping(String processDefinitionKey, AutoFlowType autoFlowType) {
    this.processDefinitionKey = processDefinitionKey;
    this.type = autoFlowType;
  }

  /**
   * 
   * @return processDefinitionKey
   */
  public String getProcessDefinitionKey() {
    return processDefinitionKey;
  }

  /**
   * 
   * @param processDefinitionKey
   *          processDefinitionKey
   */
  public void setProcessDefinitionKey(String processDefinitionKey) {
    this.processDefinitionKey = processDefinitionKey;
  }

  /**
   * 
   * @return type
   */
  public AutoFlowType getType() {
    return type;
  }

  /**
   * 
   * @param type
   *          type
   */
  public void setType(AutoFlowType type) {
    this.type = type;
  }

  /**
   * 
   * @return elementMapping
   */
  public List<FlowElementMapping> getElementMapping() {
    return elementMapping;
  }

  /**
   * 
   * @param elementMapping
   *          elementMapping
   */
  public void setElementMapping(List<FlowElementMapping> elementMapping) {
    this.elementMapping = elementMapping;
  }

  /**
   * 
   * @return revision
   */
  public long getMappingRevision() {
    return mappingRevision;
  }

  /**
   * 
   * @param revision
   *          revision
   */
  public void setMappingRevision(long revision) {
    this.mappingRevision = revision;
  }

  /**
   * 
   * @return enableAutoFlowMapping
   */
  public boolean isEnableAutoFlowMapping() {
    return enableAutoFlowMapping;
  }

  /**
   * 
   * @param enableAutoFlowMapping
   *          enableAutoFlowMapping
   */
  public void setEnableAutoFlowMapping(boolean enableAutoFlowMapping) {
    this.enableAutoFlowMapping = enableAutoFlowMapping;
  }

  /**
   * @return the mappingComplete
   */
  public boolean isMappingComplete() {
    return mappingComplete;
  }

  /**
   * @param mappingComplete
   *          the mappingComplete to set
   */
  public void setMappingComplete(boolean mappingComplete) {
    this.mappingComplete = mappingComplete;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Uses the usual 31-multiplier over key then type, with a null field adding 0; for example, a
    // null key and a null type give 31*(31*1+0)+0 = 961.
    result = prime * result + ((processDefinitionKey == null) ? 0 : processDefinitionKey.hashCode());
    result = prime * result + ((type == null) ? 0 : type.hashCode());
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
    // Requires the exact same runtime class rather than instanceof, so a subclass instance never
    // equals a plain instance and the check stays symmetric.
    if (getClass() != obj.getClass()) {
      return false;
    }
    ProcessDefinitionMapping other = (ProcessDefinitionMapping) obj;
    if (processDefinitionKey == null) {
      if (other.processDefinitionKey != null) {
        return false;
      }
    } else if (!processDefinitionKey.equals(other.processDefinitionKey)) {
      return false;
    }
    // Enum constants are singletons, so a reference comparison is enough, and it also treats two
    // null types as equal, matching the null handling in hashCode.
    if (type != other.type) {
      return false;
    }
    return true;
  }

}
