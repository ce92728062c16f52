/*
 * Read-only summary of one process flow as returned by a search, holding id, name, status, owner,
 * process definition key, last modifier and date, context path and creation method. Every value is
 * set once in the constructor and exposed only through getters.
 */
package com.ralnoro.lsaf.workflow.processflow;

import java.io.Serializable;
import java.util.Date;

public class ProcessFlowSearchResultItem implements Serializable {

  private static final long serialVersionUID = 611514230269771078L;
  private String id;
  private String name;
  /**
   * Uses the FlowStatus type nested in ProcessFlowDescriptor, the same status type a full
   * ProcessFlow is built with.
   */
  private ProcessFlowDescriptor.FlowStatus status;
  private String owner;
  private String processDefinitionKey;
  private String lastModifiedBy;
  private Date lastModifiedDate;
  private String contextPath;
  private CreationMethod creationMethod;

  /**
   * Id and name before status, and owner, processDefinitionKey and lastModifiedBy after it, are
   * all Strings, so swapping two of them still compiles.
   */
  public ProcessFlowSearchResultItem(String id, String name, ProcessFlowDescriptor.FlowStatus status,
      String owner, String processDefinitionKey, String lastModifiedBy,
      Date lastModifiedDate, String contextPath, CreationMethod creationMethod) {
    this.id = id;
    this.name = name;
    this.status = status;
    this.owner = owner;
    this.processDefinitionKey = processDefinitionKey;
    this.lastModifiedBy = lastModifiedBy;
    this.lastModifiedDate = lastModifiedDate;
    this.contextPath = contextPath;
    this.creationMethod = creationMethod;
  }

  public String getOwner() {
    return owner;
  }

  public String getName() {
    return name;
  }

  public String getId() {
    return id;
  }

  public String getLastModifiedBy() {
    return lastModifiedBy;
  }

  public Date getLastModifiedDate() {
    return lastModifiedDate;
  }

  public String getContextPath() {
    return contextPath;
  }

  public ProcessFlowDescriptor.FlowStatus getStatus() {
    return status;
  }

  public String getProcessDefinitionKey() {
    return processDefinitionKey;
  }

  public CreationMethod getCreationMethod() {
    return creationMethod;
  }

  @Override
  public String toString() {
    return "ProcessFlowSearchResultItem [id=" + id + ", name=" + name
        + ", status=" + status + ", owner=" + owner
        + ", processDefinitionKey=" + processDefinitionKey
        + ", lastModifiedBy=" + lastModifiedBy + ", lastModifiedDate="
        + lastModifiedDate + ", contextPath=" + contextPath
        + ", creationMethod=" + creationMethod + "]";
  }
}
