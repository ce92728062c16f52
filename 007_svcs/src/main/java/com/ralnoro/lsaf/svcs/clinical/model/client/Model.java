/*
 * Extends ModelDescriptor with the content of a model: lists of attribute, dataset, variable group
 * and value list metadata, plus one TLF metadata object. The list getters hand back a fresh empty
 * list when a field is unset. The search and collection methods instead read the fields directly
 * and walk them in list order, gathering attributes or values whose owner matches a fixed or given
 * name. Several lookups build on getValueListValuesByName, which resolves named value lists such
 * as the supported standards and their versions. Equality and hash code come from ModelDescriptor,
 * so the lists play no part in them.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.BaseStandardTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class Model extends ModelDescriptor {
	
	private static final long serialVersionUID = 1L;
	
	private List<AttributeMetadata> modelAttributes;
	
	private List<DatasetMetadata> modelDatasets;
	
	private List<VariableGroupMetadata> modelVariableGroups;
	
	private TlfMetadata modelTlf;
	
	private List<ValueListMetadata> modelValueLists;
	
	/**
	 * When the field is unset, this returns a new empty list that is not stored, so items added to
	 * it are lost; the other list getters behave the same way, and setModelAttributes is the way
	 * to attach a list.
	 */
	public List<AttributeMetadata> getModelAttributes() {
		if (modelAttributes == null)
		{
			return new ArrayList<AttributeMetadata>(0);
		}
		return modelAttributes;
	}

	public void setModelAttributes(List<AttributeMetadata> modelAttributes) {
		this.modelAttributes = modelAttributes;
	}

	public TlfMetadata getModelTlf() {
		return modelTlf;
	}

	public void setModelTlf(TlfMetadata modelTlf) {
		this.modelTlf = modelTlf;
	}

	public List<DatasetMetadata> getModelDatasets() {
		if (modelDatasets == null)
		{
			return new ArrayList<DatasetMetadata>(0);
		}
		return modelDatasets;
	}

	public void setModelDatasets(List<DatasetMetadata> modelDatasets) {
		this.modelDatasets = modelDatasets;
	}
	
	public List<VariableGroupMetadata> getModelVariableGroups() {
		if (modelVariableGroups == null)
		{
			return new ArrayList<VariableGroupMetadata>(0);
		}
		return modelVariableGroups;
	}

	public void setModelVariableGroups(List<VariableGroupMetadata> modelVariableGroups) {
		this.modelVariableGroups = modelVariableGroups;
	}
	
	public List<ValueListMetadata> getValueLists() {
		if (modelValueLists == null)
		{
			return new ArrayList<ValueListMetadata>(0);
		}
		return modelValueLists;
	}

	public void setValueLists(List<ValueListMetadata> modelValueLists) {
		this.modelValueLists = modelValueLists;
	}
	
    /**
     * Returns the first attribute named attributeName, scanning groups first to last and looking
     * only at groups whose id equals variableGroupId; returns null when nothing matches. A null
     * modelVariableGroups throws NullPointerException here.
     */
    public AttributeMetadata getModelVariableGroupAttributeByIdAndAttributeName (String variableGroupId, String attributeName)
	{
    	for (VariableGroupMetadata vgm: modelVariableGroups)
        {
    		if (vgm.getId().equals(variableGroupId))
	    		for (AttributeMetadata am: vgm.getAttributes())
	    		{
	    			if (am.getName().equals(attributeName))
	    			{
	    				return am;
	    			}
	    		}
        }
    	return null;
	}
    
    /**
     * Same scan as the variable group lookup, but over modelDatasets; no match yields null, and an
     * unset dataset list throws NullPointerException.
     */
    public AttributeMetadata getModelDatasetAttributeByIdAndAttributeName (String datasetId, String attributeName)
	{
    	for (DatasetMetadata dm: modelDatasets)
        {
    		if (dm.getId().equals(datasetId))
	    		for (AttributeMetadata am: dm.getAttributes())
	    		{
	    			if (am.getName().equals(attributeName))
	    			{
	    				return am;
	    			}
	    		}
        }
    	return null;
	}
    
    /**
     * Gathers the attributes of every dataset with exactly this name, so two datasets sharing a
     * name contribute both attribute lists in order; no match gives an empty list.
     */
    public List<AttributeMetadata> getModelDatasetAttributesByName (String name)
    {
    	List<AttributeMetadata> ret = new ArrayList<AttributeMetadata>();
    	
    	for (DatasetMetadata dm: modelDatasets)
        {
    		if (dm.getName().equals(name))
    		{	    	
    			List<AttributeMetadata> attrs = dm.getAttributes();
    			ret.addAll(attrs);
    		}
        }
    	return ret;
    }
    
    /**
     * Takes the dataset named "TableTemplate" as the source of the model-level dataset attributes.
     */
    public List<AttributeMetadata> getModelDatasetAttributes ()
    {
    	return getModelDatasetAttributesByName("TableTemplate");
    }
    
    /**
     * Flattens the attributes of all variables in the matching datasets; for example, one dataset
     * with two variables of three attributes each yields six entries.
     */
    public List<AttributeMetadata> getDatasetVariableAttributesByName (String name)
    {
    	List<AttributeMetadata> ret = new ArrayList<AttributeMetadata>();
    	
    	for (DatasetMetadata dm: modelDatasets)
    	{
    		if (dm.getName().equals(name))
    		{
    			for (VariableMetadata vm: dm.getVariables())
    			{
    				ret.addAll(vm.getAttributes());
    			}
    		}
    	}
    	
		return ret;
    }
    
    public List<AttributeMetadata> getModelVariableAttributesForDatasets()
    {
    	return getDatasetVariableAttributesByName("TableTemplate");
    }
    
    /**
     * Returns a new list, so callers can change it without touching the TLF metadata; with no TLF
     * set, the list is empty.
     */
    public List<AttributeMetadata> getModelTlfAttributes()
    {    	
    	List<AttributeMetadata> tlfAttributes = new ArrayList<AttributeMetadata>();
    	
    	if (modelTlf != null)
    	{
    		tlfAttributes.addAll(modelTlf.getAttributes());
    	}
    	
		return tlfAttributes;
    }
    
    /**
     * Matches list names case-sensitively and appends the values of every matching list, keeping
     * duplicates; modelValueLists must be set.
     */
    public List<String> getValueListValuesByName (String name)
    {
    	List<String> ret = new ArrayList<String>();

    	for (ValueListMetadata vlm: modelValueLists)
        {
    		if (vlm.getName().equals(name))
    		{
    			
        		for (ValueListValueMetadata vlvm : vlm.getValueListValues())
        		{
        			ret.add(vlvm.getValue());
        		}
        		
    		}
        }
		return ret;
    }
    
    public List<String> getRequiredTables()
    {
    	return getValueListValuesByName("Required Tables");
    }

    public List<String> getBaseStandardTypes()
    {
		return getValueListValuesByName("Supported CDISC Standards");
    }

    public List<String> getBaseStandardTypeVersions()
    {
		return getValueListValuesByName("Supported CDISC Standard Versions");
    }
    
	public List<String> getCoreValues()
	{
		return getValueListValuesByName("Core");
	}
	
    /**
     * Builds the list name by appending " Supported Versions", so the standard "ABC" reads the
     * value list "ABC Supported Versions".
     */
    public List<String> getStandardVersionsByStandardType (String standardName)
    {
    	String valueListName = standardName + " Supported Versions";
    	return getValueListValuesByName(valueListName);
    }
    
    /**
	 * @return a list of BaseStandardTypeInfo objects which contain a type, baseStdType, and version from the different value lists 
	 */
    public List<BaseStandardTypeInfo> getBaseStandardTypeInfos()
    {
    	List<BaseStandardTypeInfo> baseStdTypes = new ArrayList<BaseStandardTypeInfo>();
    	for (ValueListMetadata vList: modelValueLists)
    	{
    		// This name test ignores case, while the version lookup below matches list names
    		// case-sensitively.
    		if (vList.getName().equalsIgnoreCase("Supported CDISC Standards"))
    		{
				for (ValueListValueMetadata val: vList.getValueListValues())
				{
		    		String baseType = val.getValue();
		    		// Each standard value is crossed with its versions: "ABC" with versions "1.0"
		    		// and "2.0" adds two entries, each also carrying this model's standard type.
		    		List<String> versions = getStandardVersionsByStandardType(baseType);
		    		for (String v: versions)
		    		{
		    			BaseStandardTypeInfo baseStdType = new BaseStandardTypeInfo (this.getStandardType(), baseType, v);
		    			baseStdTypes.add(baseStdType);
		    		}    				
				}
    		}
    	}
    	
    	return baseStdTypes;
    }
    
    /**
     * Only groups named "Class" contribute, and only the attributes of their variables; the
     * groups' own attributes come from getModelVariableGroupAttributes.
     */
    public List<AttributeMetadata> getModelVariableAttributesForVariableGroups()
    {
    	List<AttributeMetadata> variableGroupsAttributes = new ArrayList<AttributeMetadata>();
    	for (VariableGroupMetadata cg: modelVariableGroups)
    	{
    		if (cg.getName().equals("Class"))
    		{
    			List<VariableMetadata> cols = cg.getVariables();
    			for (VariableMetadata c: cols)
    			{
    				variableGroupsAttributes.addAll(c.getAttributes()); 
    			}
    		}
    	}
    	return variableGroupsAttributes;
    }
    
    public List<AttributeMetadata> getModelVariableGroupAttributes()
    {
    	List<AttributeMetadata> variableGroupAttributes = new ArrayList<AttributeMetadata>();
    	for (VariableGroupMetadata vg: modelVariableGroups)
    	{
    		if (vg.getName().equals("Class"))
    		{
    			List<AttributeMetadata> attrs = vg.getAttributes();
    			variableGroupAttributes.addAll(attrs);
    		}
    	}
    	return variableGroupAttributes;
    }
    
	/**
	 * Collects the names of required attributes across every variable of every dataset, so a name
	 * repeats when several variables carry a required attribute of that name.
	 */
	public List<String> getRequiredVariableAttributes()
    {
    	List<String> ret= new ArrayList<String>();
    	
    	for (DatasetMetadata dm: modelDatasets)
    	{
    		for (VariableMetadata vm: dm.getVariables())
    		{
    			for (AttributeMetadata am: vm.getAttributes())
    			{
    				if (am.isRequired())
    				{
    					ret.add(am.getName());
    				}
    			}
    		}
    	}
    	return ret;    	
    }
    

    /**
     * Empty when no TLF metadata is set, whereas the dataset and group variants need their lists
     * to be set.
     */
    public List<String> getRequiredTlfAttributes()
    {
    	List<String> ret= new ArrayList<String>();
    	    	
    	if (modelTlf != null)
    	{
			for (AttributeMetadata am: modelTlf.getAttributes())
			{
				if (am.isRequired())
				{
					ret.add(am.getName());
				}
			}
    	}
    	return ret;    	
    }
    
    
    /**
     * Unlike the "Class" filters above, this walks every variable group.
     */
    public List<String> getRequiredVariableGroupVariableAttributes ()
    {
    	List<String> ret= new ArrayList<String>();
    	
    	for (VariableGroupMetadata vgm: modelVariableGroups)
    		for (VariableMetadata vm: vgm.getVariables())
    			for (AttributeMetadata am: vm.getAttributes())
    				if (am.isRequired())
    					ret.add(am.getName());
    	return ret;
    }
    
    public List<String> getRequiredDatasetAttributes()
    {
    	List<String> ret= new ArrayList<String>();
    	
    	for (DatasetMetadata dm: modelDatasets)
    	{
			for (AttributeMetadata am: dm.getAttributes())
			{
				if (am.isRequired())
				{
					ret.add(am.getName());
				}
			}
    	}
    	return ret;
    }
    
    public List<String> getRequiredVariableGroupAttributes()
    {
    	List<String> ret= new ArrayList<String>();
    	
    	for (VariableGroupMetadata vgm: modelVariableGroups)
    	{
			for (AttributeMetadata am: vgm.getAttributes())
			{
				if (am.isRequired())
				{
					ret.add(am.getName());
				}
			}
    	}
    	return ret;
    }
    
    /**
     * Delegates to ModelDescriptor, so the attribute, dataset, group, TLF and value list contents
     * do not affect hashing or equality.
     */
    @Override
    public int hashCode() {
    	return super.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
    	return super.equals(obj);
    }

	@Override
	public String toString() {
		// Prints only descriptor fields; the model's lists and TLF metadata are left out.
		return "Model [name=" + getName() + ", description=" + getDescription() + ", source=" + getSource()
				+ ", sourceversion=" + getSourceVersion() + ", builtIn=" + isBuiltIn() + ", clinicalEntity=" + getClinicalEntity()
				+ ", entityGroup=" + getEntityGroup()+ ", standardType=" + getStandardType()
				+ ", defineEnabled=" + isDefineEnabled() + "]";
	}
		
}
