/*
 * Base for task setups. The constructor sets the type id "sas:task" on each instance, and each
 * setup keeps a list of named attributes. Equality and hashing use only the element id, so any two
 * ProcessTaskSetup instances with the same element id are equal, even across subclasses and with
 * different attributes.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attributable;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Process flow element definition which can be configured prior to activating the process definition.
 */
public abstract class ProcessTaskSetup extends FlowElementSetup implements Attributable
{	
	private static final long serialVersionUID = 1L;

	private List<Attribute> attributes;
	
	/**
	 * Creates a new process task setup.
	 */
	public ProcessTaskSetup() { super(); this.setTypeId("sas:task"); }
	
	@Override
	public List<Attribute> getAttributes() { return this.attributes; }

	@Override
	public void setAttributes(List<Attribute> attributes) { this.attributes = attributes; }
	
	/**
	 * Sets the attribute, replacing the value of any existing attribute with the same name.
	 */
	public void setAttribute(Attribute attribute)
	{
		boolean found = false;
		
		if (this.attributes != null)
		{
			// Every attribute with a matching name takes the new value, not just the first, and
			// the passed object is not stored when a match exists. With [a=1], setAttribute(a=2)
			// leaves one entry a=2, and setAttribute(b=3) then appends a second entry.
			for (Attribute existingAttribute : this.attributes)
			{
				// replace current attribute. 
				if (attribute.getName().equals(existingAttribute.getName()))
				{
					existingAttribute.setValue(attribute.getValue());									
					found = true;
				}
			}
		}
		else
		{
			// The list is created here on the first call, so the new attribute is always added.
			this.attributes = new ArrayList<Attribute>();
		}
		if (!found)
		{
			this.attributes.add(attribute);
		}
	}

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Only the element id feeds the hash, which keeps it consistent with equals. A null id
        // gives 31 * 1 + 0 = 31.
        result = prime * result + ((getElementId() == null) ? 0 : getElementId().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // This returns false only when obj is not a ProcessTaskSetup, so setups of different
        // subclasses are still compared by element id.
        if ((getClass() != obj.getClass()) && (!(obj instanceof ProcessTaskSetup)))
        {
            return false;
        }
        ProcessTaskSetup other = (ProcessTaskSetup) obj;
        if (this.getElementId() == null)
        {
            if (other.getElementId() != null)
            {
                return false;
            }
        }
        else if (!getElementId().equals(other.getElementId()))
        {
            return false;
        }
        return true;
    }
}
