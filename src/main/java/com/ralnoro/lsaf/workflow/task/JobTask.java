/*
 * Describes an active task that runs a job, adding the job path, job version and parameter values
 * to the state Task holds. CompletedJobTask is its finished counterpart and also records details,
 * run-as owner and a status string.
 */
package com.ralnoro.lsaf.workflow.task;

import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.execution.job.ParameterValue;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowDescriptor;

import java.util.Date;
import java.util.List;

/**
 * Represents a job task.
 */
public class JobTask extends Task {

  private static final long serialVersionUID = -4676327313718066308L;

  private String jobPath;
  private String jobVersion;
  private List<ParameterValue> parameterValues;

  public JobTask(String typeId, String id, String elementId, String name, String description, Element.ElementType type, 
      ProcessFlowDescriptor.FlowStatus flowStatus, String processFlowId, Date created, Date started, TaskStatus taskStatus,
      List<Attribute> attributes,
      String jobPath, String jobVersion, List<ParameterValue> parameterValues) {
    // Unlike in the completed classes, processFlowId here follows flowStatus and precedes created,
    // matching the Task constructor.
    super(typeId, id, elementId, name, description, type, flowStatus, processFlowId, created, started, taskStatus, attributes);
    this.jobPath = jobPath;
    this.jobVersion = jobVersion;
    this.parameterValues = parameterValues;
  }

  public String getJobPath() {
    return jobPath;
  }

  public String getJobVersion() {
    return jobVersion;
  }

  public List<ParameterValue> getParameterValues() {
    return parameterValues;
  }

}
