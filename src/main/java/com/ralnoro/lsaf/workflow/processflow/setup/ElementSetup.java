package com.ralnoro.lsaf.workflow.processflow.setup;

import com.ralnoro.lsaf.workflow.element.Element;

import java.io.Serializable;

/**
 * Class from which extending classes will include parameters used for process flow creation
 */
public abstract class ElementSetup implements Serializable
{
    /**
     * Changing this value makes earlier serialized setups unreadable.
     */
    private static final long serialVersionUID = 4371944657385349131L;

    protected String name;
    /**
     * elementId, type and processFlowId have no setters and are private, so they are fixed once
     * constructed.
     */
    private String elementId;
    protected String description;
    private String processFlowId;
    private Element.ElementType type;

    /**
     * Setup super constructor
     * @param name
     * @param description
     * @param elementId
     * @param type
     * @param processFlowId
     */
    public ElementSetup(String name, String description, String elementId, Element.ElementType type, String processFlowId)
    {
        this.name = name;
        this.description = description;
        this.elementId = elementId;
        this.type = type;
        this.processFlowId = processFlowId;
    }

    /**
     * Returns element name
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns element description
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Returns element identifier
     * @return the elementId
     */
    public String getElementId()
    {
        return elementId;
    }

    /**
     * Returns element type
     * @return element type
     */
    public Element.ElementType getType()
    {
        return type;
    }

    /**
     * Returns the process flow identifier containing this element
     * @return the process flow identifier
     */
    public String getProcessFlowIdentifier()
    {
        return this.processFlowId;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Only elementId counts. A null id hashes to 31 * 1 + 0 = 31.
        result = prime * result + ((getElementId() == null) ? 0 : getElementId().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Any two ElementSetup instances, even of different subclasses, compare equal when their
        // element ids match. processFlowId is not compared, so matching ids from different flows
        // collapse into one Set entry.
        if (getClass() != obj.getClass() && !(obj instanceof ElementSetup))
            return false;
        ElementSetup other = (ElementSetup) obj;
        if (getElementId() == null)
        {
            if (other.getElementId() != null)
                return false;
        }
        else if (!getElementId().equals(other.getElementId()))
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        // description and processFlowId are not included.
        return "ElementSetup [name=" + name + ", elementId=" + elementId + ", type=" + type + "]";
    }
}
