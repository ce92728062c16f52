/*
 * Base for the task setups of a process flow. Each instance is tagged with the type id "sas:task",
 * and it keeps a list of named attributes that setAttribute inserts or updates by name. Equality
 * and hashing rest only on the inherited element id.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attributable;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ProcessTaskSetup extends FlowElementSetup implements Attributable {

    private static final long serialVersionUID = 1L;

    private List<Attribute> attributes;

    public ProcessTaskSetup () {
        setTypeId("sas:task");
    }

    @Override
    public List<Attribute> getAttributes() {
        return attributes;
    }

    @Override
    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * Overwrites the value on every existing attribute with the same name, and otherwise appends
     * the given object. For example, [a=1, b=2] with b=3 gives [a=1, b=3], and adding c=4 then
     * gives [a=1, b=3, c=4].
     */
    public void setAttribute(Attribute property) {

        boolean found = false;
        if ( attributes != null )
        {
            Iterator<Attribute> iter = attributes.iterator();
            while (iter.hasNext()) {
                Attribute tmp = iter.next();
                if (property.getName().equals( tmp.getName() )) {
                    tmp.setValue(property.getValue());
                    found = true;
                }
            }
        }
        else {
            // A null list is replaced with a new one, so the first call can append.
            attributes = new ArrayList<Attribute>();
        }

        if (!found) {
            attributes.add(property);
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getElementId() == null) ? 0 : getElementId().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Every ProcessTaskSetup subclass passes this test, so setups of different task subclasses
        // with the same element id are equal.
        if ((obj == null) || ((getClass() != obj.getClass()) && !(obj instanceof ProcessTaskSetup))) {
            return false;
        }
        ProcessTaskSetup other = (ProcessTaskSetup) obj;
        if (getElementId() == null) {
            if (other.getElementId() != null) {
                return false;
            }
        } else if (!getElementId().equals(other.getElementId())) {
            return false;
        }
        return true;
    }

}
