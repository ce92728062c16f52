package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attributable;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Description of the half of setup information used to run a task in a process flow
 * 
 */
public abstract class ProcessTaskSetup extends FlowElementSetup  implements Attributable {
    /**
     * Changing this value stops instances serialized under the current value from being read back.
     */
    private static final long serialVersionUID = 1L;

    private String taskId;

    private List<Attribute> attributes;
 
    /**
     * Every task setup starts with the type id "sas:task", and subclasses inherit it.
     */
    public ProcessTaskSetup() {
        setTypeId("sas:task");
    }

    /**
     * @return the list of attributes.
     */
    @Override
    public List<Attribute> getAttributes() {
        return attributes;
    }

    /**
     * Set the list of attributes.
     */
    @Override
    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * Set an attribute.
     */
    public void setAttribute(Attribute attribute) {
        // If any existing entries have the same name, all of them get the new value and nothing is
        // added. Otherwise the attribute itself is appended. The name of the given attribute must
        // be non-null, because its equals is called.
        boolean found = false;
        if (this.attributes != null) {
            for (Attribute a : this.attributes) {
                if (attribute.getName().equals(a.getName())) {
                    a.setValue(attribute.getValue());
                    found = true;
                }
            }
        } else {
            // The list is created on first use. found stays false here, so the attribute is always
            // added.
            attributes = new ArrayList<Attribute>();
        }

        if (!found){
            attributes.add(attribute);
        }
    }

    /**
     * Identifier of the process flow task (if set); a setup made with its element id only (the API
     * adapters) has the element id as task id.
     * 
     * @return
     */
    public String getTaskId() {
        return taskId != null ? taskId : getElementId();
    }

    /**
     * The element id is kept equal to the task id, so setting one here updates both.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
        setElementId(taskId);
    }
    
    /**
     * The hash uses only the task id, which matches equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getTaskId() == null) ? 0 : getTaskId().hashCode());
        return result;
    }

    /**
     * Any two ProcessTaskSetup instances with equal task ids are equal, whatever their subclass,
     * so a job setup and a user task setup can compare equal. Two null task ids also count as
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(getClass() == obj.getClass() || obj instanceof ProcessTaskSetup))
            return false;
        ProcessTaskSetup other = (ProcessTaskSetup) obj;
        if (getTaskId() == null) {
            if (other.getTaskId() != null)
                return false;
        } else if (!getTaskId().equals(other.getTaskId()))
            return false;
        
        return true;
    }

}
