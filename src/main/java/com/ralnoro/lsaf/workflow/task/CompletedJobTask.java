/*
 * Holds the record of a job task once it has finished. It adds the job path, version, details,
 * run-as owner, a completion status string and the parameter values to what CompletedTask keeps.
 * All state is set once in the constructor and only read back through getters.
 */
package com.ralnoro.lsaf.workflow.task;

import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.execution.job.ParameterValue;
import com.ralnoro.lsaf.workflow.element.CompletedElement;
import com.ralnoro.lsaf.workflow.element.Element;

import java.util.Date;
import java.util.List;

/**
 * Represents a completed job task.
 */
public class CompletedJobTask extends CompletedTask {
  private static final long serialVersionUID = 4576413424950256044L;
  
  private String completedStatus;
  private String runAsOwner;
  private String jobPath;
  private String jobDetails;
  private String jobVersion;
  private List<ParameterValue> parameterValues;
  
  public CompletedJobTask(String typeId, String id, String elementId, String processFlowId, String name, 
      String description, Element.ElementType type, Date created, List<Attribute> attributes, String completedBy, Date completed,
      String completedStatus, CompletedElement.TaskCompletedState completedState, String runAsOwner, String jobPath, 
      String jobDetails, String jobVersion, List<ParameterValue> parameterValues) {
    
    // Attributes come ninth in this constructor but last in the CompletedTask call, and
    // completedStatus sits between completed and completedState here, so callers must follow this
    // order rather than the superclass order.
    super(typeId, id, elementId, processFlowId, name, description, type, created, completedBy, completed, completedState, attributes);
    
    this.completedStatus = completedStatus;
    this.jobPath = jobPath;
    this.jobDetails = jobDetails;
    this.jobVersion = jobVersion;
    this.runAsOwner = runAsOwner;
    this.parameterValues = parameterValues;
  }

  public String getCompletedStatus() {
    return completedStatus;
  }

  public String getRunAsOwner() {
    return runAsOwner;
  }

  public String getJobPath() {
    return jobPath;
  }

  public String getJobDetails() {
    return jobDetails;
  }

  public String getJobVersion() {
    return jobVersion;
  }

  public List<ParameterValue> getParameterValues() {
    return parameterValues;
  }
}
