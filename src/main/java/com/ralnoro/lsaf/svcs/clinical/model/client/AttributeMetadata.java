package com.ralnoro.lsaf.svcs.clinical.model.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.DataType;

import java.io.Serializable;

/**
 * A Model attribute object. All metadata information about the attribute is retained - properties such as name,
 * scope, data type, datatype lengths, etc. All members of this class have a 1-to-1 relationship with a single Model
 * attribute.
 * 
 */
public class AttributeMetadata implements Serializable
{
    /**
     * Identity is the id alone (see equals and hashCode), so changing the id of an instance held
     * in a hash-based collection makes it unreachable there.
     */
    private static final long serialVersionUID = 1L;

    public AttributeMetadata()
    {
    }

    /**
     * Copies every field except scope, so the copy always starts with scope null whatever the
     * source holds.
     */
    public AttributeMetadata(AttributeMetadata attributeMetadata)
    {
        // Runs the field initialisers first, so state is Active until it is overwritten from the
        // source below.
        this();

        setId(attributeMetadata.getId());
        setName(attributeMetadata.getName());
        setSasName(attributeMetadata.getSasName());
        setDescription(attributeMetadata.getDescription());
        setOrdering(attributeMetadata.getOrdering());
        setDataType(attributeMetadata.getDataType());
        setLength(attributeMetadata.getLength());
        // A null value list stays null. Otherwise the copy gets a new ValueListMetadata built from
        // the source's, not the same reference.
        if (attributeMetadata.getValuelist() != null)
            setValuelist(new ValueListMetadata(attributeMetadata.getValuelist()));
        setSortSequence(attributeMetadata.getSortSequence());
        setKeySequence(attributeMetadata.getKeySequence());
        setRequired(attributeMetadata.isRequired());
        setContributesToDefine(attributeMetadata.contributesToDefine());
        setMustBeUnique(attributeMetadata.mustBeUnique());
        setWarningOnDeleteCondition(attributeMetadata.getWarningOnDeleteCondition());
        setLogicalType(attributeMetadata.getLogicalType());
        setHelp(attributeMetadata.getHelp());
        // The source state may be null, and it replaces the Active default as is, so the copy can
        // end up with a null state.
        setState(attributeMetadata.getState());
        setDerived(attributeMetadata.isDerived());
    }

    private String          id;
    private String          name;
    private String          sasName;
    private String          description;
    private int             ordering;
    private DataType        dataType;
    private int             length;
    private ValueListMetadata valuelist;
    private int             sortSequence;
    private int             keySequence;
    private boolean         required;
    private boolean         contributesToDefine;

    private boolean         mustBeUnique;

    private String          warningOnDeleteCondition;

    private ModelConstants.LogicalType     logicalType;
    private ModelConstants.AttributeScope  scope;

    private boolean         derived;
    
    private String          help;

    /**
     * New instances start Active; the copy constructor and setState may replace this with any
     * value, including null.
     */
    private ModelConstants.AttributeState state = ModelConstants.AttributeState.Active;

    /**
     * @return the id
     */
    public String getId()
    {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @return the sasName
     */
    public String getSasName()
    {
        return sasName;
    }

    /**
     * @param sasName
     *            the sasName to set
     */
    public void setSasName(String sasName)
    {
        this.sasName = sasName;
    }

    /**
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * @return the ordering
     */
    public int getOrdering()
    {
        return ordering;
    }

    /**
     * @param ordering
     *            the ordering to set
     */
    public void setOrdering(int ordering)
    {
        this.ordering = ordering;
    }

    /**
     * @return the dataType
     */
    public DataType getDataType()
    {
        return dataType;
    }

    /**
     * @param dataType
     *            the dataType to set
     */
    public void setDataType(DataType dataType)
    {
        this.dataType = dataType;
    }

    /**
     * @return the length
     */
    public int getLength()
    {
        return length;
    }

    /**
     * @param length
     *            the length to set
     */
    public void setLength(int length)
    {
        this.length = length;
    }

    /**
     * @return the valuelist
     */
    public ValueListMetadata getValuelist()
    {
        return valuelist;
    }

    /**
     * @param valuelist
     *            the valuelist to set
     */
    public void setValuelist(ValueListMetadata valuelist)
    {
        this.valuelist = valuelist;
    }

    public int getSortSequence()
    {
        return sortSequence;
    }

    public void setSortSequence(int sortSequence)
    {
        this.sortSequence = sortSequence;
    }

    public int getKeySequence()
    {
        return keySequence;
    }

    public void setKeySequence(int keySequence)
    {
        this.keySequence = keySequence;
    }

    /**
     * Did we set this attribute to be required?
     * 
     * @return
     */
    public boolean isRequired()
    {
        return required;
    }

    public void setRequired(boolean required)
    {
        this.required = required;
    }

    /**
     * Whether this attribute contributes to the define XML. Default is no (false).
     * 
     * @return
     */
    public boolean contributesToDefine()
    {
        return contributesToDefine;
    }

    public void setContributesToDefine(boolean contributesToDefine)
    {
        this.contributesToDefine = contributesToDefine;
    }

    public boolean mustBeUnique()
    {
        return mustBeUnique;
    }

    public void setMustBeUnique(boolean mustBeUnique)
    {
        this.mustBeUnique = mustBeUnique;
    }

    public String getWarningOnDeleteCondition()
    {
        return warningOnDeleteCondition;
    }

    public void setWarningOnDeleteCondition(String warningOnDeleteCondition)
    {
        this.warningOnDeleteCondition = warningOnDeleteCondition;
    }

    public ModelConstants.LogicalType getLogicalType()
    {
        return logicalType;
    }

    public void setLogicalType(ModelConstants.LogicalType logicalType)
    {
        this.logicalType = logicalType;
    }

    public ModelConstants.AttributeScope getScope()
    {
        return scope;
    }

    public void setScope(ModelConstants.AttributeScope scope)
    {
        this.scope = scope;
    }
    
    /**
     * Sets the attribute state.  The state can be any element of the {@link ModelConstants.AttributeState} enum.
     * 
     * @param state
     */
    public void setState(ModelConstants.AttributeState state)
    {
        this.state = state;
    }
    
    /**
     * Gets the attribute state.  The state can be any element of the {@link ModelConstants.AttributeState} enum.
     * 
     * @return
     */
    public ModelConstants.AttributeState getState()
    {
        return this.state;
    }
    
    /**
     * Gets the help text for this attribute.  The help text may be null.
     * 
     * @return
     */
    public String getHelp()
    {
        return this.help;
    }
    
    /**
     * Sets the help text for this attribute.  If you do not wish to set the help text, simply pass null as
     * the argument.
     * 
     * @param help
     */
    public void setHelp(String help)
    {
        this.help = help;
    }

    /**
     * Is this a derived attribute, that contains derived content?
     * @return
     */
    public boolean isDerived()
    {
        return derived;
    }

    public void setDerived(boolean derived)
    {
        this.derived = derived;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Only rejects objects that are not AttributeMetadata, so a subclass instance with the
        // same id compares equal to a plain one.
        if (getClass() != obj.getClass() && !(obj instanceof AttributeMetadata))
            return false;

        AttributeMetadata other = (AttributeMetadata)obj;
        String id = getId();
        String oid = other.getId();
        // Two instances that both have a null id are equal, whatever their other fields hold.
        if (id == null)
        {
            if (oid != null)
                return false;
        }
        else if (!id.equals(oid))
            return false;
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Must stay consistent with equals: it uses only the id, and a null id hashes to 0.
        String id = getId();
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Lists the descriptive fields. The id, value list, delete-warning condition and derived flag
     * are not printed.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("AttributeMetadata [name=");
        sb.append(name);
        sb.append(", sasName=");
        sb.append(sasName);
        sb.append(", description=");
        sb.append(description);
        sb.append(", ordering=");
        sb.append(ordering);
        sb.append(", dataType=");
        sb.append(dataType);
        sb.append(", length=");
        sb.append(length);
        sb.append(", keySequence=");
        sb.append(keySequence);
        sb.append(", sortSequence=");
        sb.append(sortSequence);
        sb.append(", isRequired=");
        sb.append(required);
        sb.append(", contributesToDefine=");
        sb.append(contributesToDefine);
        sb.append(", mustBeUnique=");
        sb.append(mustBeUnique);
        sb.append(", logicalType=");
        sb.append(logicalType);
        sb.append(", scope=");
        sb.append(scope);
        sb.append(", state=");
        sb.append(state);
        sb.append(", help=");
        sb.append(help);
        sb.append("]");
        return sb.toString();
    }


}
