/*
 * Holds a clinical model's metadata on top of the descriptor fields inherited from
 * ModelDescriptor: attributes, datasets, variable groups, a single TLF entry and value lists.
 * Callers fill it through the setters, then query it through lookup methods that walk the stored
 * lists by exact name or id and gather attributes, attribute names or value-list values into new
 * lists. Several queries use fixed names such as "TableTemplate", "Class" and "Supported
 * Standards", and getBaseStandardTypeInfos chains value-list lookups to pair each supported
 * standard with its versions. Most lookups read the fields directly rather than the null-safe
 * getters, so the matching lists must be set before they are called.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.BaseStandardTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class Model extends ModelDescriptor
{
	private static final long serialVersionUID = 1L;

	private List<AttributeMetadata> modelAttributes;

    private List<DatasetMetadata> modelDatasets;

    private List<VariableGroupMetadata> modelVariableGroups;

    private TlfMetadata modelTlf;

    private List<ValueListMetadata> modelValueLists;

    public List<AttributeMetadata> getModelAttributes()
    {
        // When unset, a new empty list is returned, so adding to that result does not change the
        // model; once set, the stored list itself is returned and changes made through it are
        // visible here. The other list getters follow the same rule.
        if (modelAttributes == null)
            return new ArrayList<AttributeMetadata>(0);

        return modelAttributes;
    }

    public void setModelAttributes(List<AttributeMetadata> modelAttributes)
    {
        this.modelAttributes = modelAttributes;
    }

    public TlfMetadata getModelTlf()
    {
        return modelTlf;
    }

    public void setModelTlf(TlfMetadata modelTlf)
    {
        this.modelTlf = modelTlf;
    }

    /**
     * @return the modelDatasets
     */
    public List<DatasetMetadata> getModelDatasets()
    {
        if (modelDatasets == null)
            return new ArrayList<DatasetMetadata>(0);

        return modelDatasets;
    }

    /**
     * @param modelDatasets
     *            the modelDatasets to set
     */
    public void setModelDatasets(List<DatasetMetadata> modelDatasets)
    {
        this.modelDatasets = modelDatasets;
    }

    public List<VariableGroupMetadata> getModelVariableGroups()
    {
        if (modelVariableGroups == null)
            return new ArrayList<VariableGroupMetadata>(0);

        return modelVariableGroups;
    }

    public void setModelVariableGroups(List<VariableGroupMetadata> modelVariableGroups)
    {
        this.modelVariableGroups = modelVariableGroups;
    }

    public List<ValueListMetadata> getValueLists()
    {
        if (modelValueLists == null)
            return new ArrayList<ValueListMetadata>(0);

        return modelValueLists;
    }

    public void setValueLists(List<ValueListMetadata> modelValueLists)
    {
        this.modelValueLists = modelValueLists;
    }
    
    
    /**
     * Scans every variable group whose id equals variableGroupId and returns the first attribute
     * with an exactly equal name, or null when nothing matches; with duplicate ids, later groups
     * are searched only if earlier ones had no match. It reads modelVariableGroups directly, so it
     * needs setModelVariableGroups called with a non-null list first, otherwise it throws
     * NullPointerException.
     */
    public AttributeMetadata getModelVariableGroupAttributeByIdAndAttributeName(String variableGroupId, String attributeName)
    {
    	for (VariableGroupMetadata vgm : modelVariableGroups)
    	{
    		if (vgm.getId().equals(variableGroupId))
    		{
    			for (AttributeMetadata am : vgm.getAttributes())
    			{
    				if (am.getName().equals(attributeName))
    					return am;
    			}
    		}
    	}
    	return null;
    }
    
    /**
     * Same search over datasets: the first attribute named attributeName in a dataset with id
     * datasetId, else null. It reads modelDatasets directly, so that list must be set first.
     */
    public AttributeMetadata getModelDatasetAttributeByIdAndAttributeName(String datasetId, String attributeName)
    {
    	for (DatasetMetadata dm : modelDatasets)
    	{
    		if (dm.getId().equals(datasetId))
    		{
    			for (AttributeMetadata am : dm.getAttributes())
    			{
    				if (am.getName().equals(attributeName))
    					return am;
    			}
    		}
    	}
    	return null;
    }

    /**
     * Concatenates the attribute lists of every dataset whose name matches exactly into a new
     * list, keeping order and duplicates; two datasets named X with 2 and 3 attributes give 5
     * entries. No match gives an empty list.
     */
    public List<AttributeMetadata> getModelDatasetAttributesByName(String name)
    {
        List<AttributeMetadata> ret = new ArrayList<AttributeMetadata>();

        for (DatasetMetadata dm : modelDatasets)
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
     * Return the list of dataset attributes of the "TableTemplate" dataset.
     * 
     * @return
     */
    public List<AttributeMetadata> getModelDatasetAttributes()
    {
        return getModelDatasetAttributesByName("TableTemplate");
    }

    /**
     * Gathers the attributes of every variable in every dataset with this name, variable by
     * variable; a dataset with 2 variables of 3 attributes each adds 6 entries, repeated attribute
     * names included.
     */
    public List<AttributeMetadata> getDatasetVariableAttributesByName(String name)
    {
        List<AttributeMetadata> ret = new ArrayList<AttributeMetadata>();

        for (DatasetMetadata dm : modelDatasets)
        {
            if (dm.getName().equals(name))
            {
                for (VariableMetadata vm : dm.getVariables())
                {
                    ret.addAll(vm.getAttributes());
                }
            }
        }

        return ret;
    }

    /**
     * Return the list of variable attributes of the "TableTemplate" dataset.
     * 
     * @return
     */
    public List<AttributeMetadata> getModelVariableAttributesForDatasets()
    {
        return getDatasetVariableAttributesByName("TableTemplate");
    }

    public List<AttributeMetadata> getModelTlfAttributes()
    {
        List<AttributeMetadata> tlfAttributes = new ArrayList<AttributeMetadata>();

        // The result is a new list, so callers can change it without touching the TLF entry; with
        // no TLF set the result is empty rather than null.
        if (modelTlf != null)
        {
            tlfAttributes.addAll(modelTlf.getAttributes());
        }
        return tlfAttributes;
    }

    /**
     * Collects the value strings of every value list whose name matches exactly, in list order;
     * two lists sharing a name have their values appended one after the other. The fixed-name
     * getters below are this call with a set list name.
     */
    public List<String> getValueListValuesByName(String name)
    {
        List<String> ret = new ArrayList<String>();

        for (ValueListMetadata vlm : modelValueLists)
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
        return getValueListValuesByName("Supported Standards");
    }

    public List<String> getBaseStandardTypeVersions()
    {
        return getValueListValuesByName("Supported Standard Versions");
    }

    public List<String> getCoreValues()
    {
        return getValueListValuesByName("Core");
    }

    public List<String> getStandardVersionsByStandardType(String standardName)
    {
        // The version list is found purely by this naming pattern: standard "X" reads the value
        // list named "X Supported Versions", and a missing list yields an empty result.
        String valueListName = standardName + " Supported Versions";

        return getValueListValuesByName(valueListName);
    }

    /**
     * Builds one BaseStandardTypeInfo per standard-and-version pair, each also carrying this
     * model's standard type from the descriptor. If "Supported Standards" holds A and B, "A
     * Supported Versions" holds 1 and 2, and B has no version list, the result is (A,1) and (A,2);
     * a standard without versions contributes nothing.
     */
    public List<BaseStandardTypeInfo> getBaseStandardTypeInfos()
    {
        List<BaseStandardTypeInfo> baseStdTypes = new ArrayList<BaseStandardTypeInfo>();

        for (ValueListMetadata vList : modelValueLists)
        {
            // Here the list name is matched ignoring case, unlike getBaseStandardTypes; the
            // version-list name built from each value is still matched exactly.
            if (vList.getName().equalsIgnoreCase("Supported Standards"))
            {
                for (ValueListValueMetadata val : vList.getValueListValues())
                {
                    String baseType = val.getValue();

                    List<String> versions = getStandardVersionsByStandardType(baseType);

                    for (String v : versions)
                    {
                        BaseStandardTypeInfo baseStdType = new BaseStandardTypeInfo(getStandardType(), baseType, v);

                        baseStdTypes.add(baseStdType);
                    }
                }
            }
        }

        return baseStdTypes;
    }

    /**
     * Returns the variable attributes of the variables in the "Class" variable group.
     * 
     * @return
     */
    public List<AttributeMetadata> getModelVariableAttributesForVariableGroups()
    {
        List<AttributeMetadata> variableGroupsAttributes = new ArrayList<AttributeMetadata>();

        // Only groups named exactly "Class" contribute, and the attributes of all their variables
        // are appended, so an attribute shared by several variables appears once per variable.
        for (VariableGroupMetadata cg : modelVariableGroups)
        {
            // TODO: this is only fine if all of the variables within a variable group return the same attributes
            if (cg.getName().equals("Class"))
            {
                List<VariableMetadata> cols = cg.getVariables();

                for (VariableMetadata c : cols)
                {
                    variableGroupsAttributes.addAll(c.getAttributes());
                }
            }
        }

        return variableGroupsAttributes;
    }

    /**
     * Returns the attributes of the "Class" variable group.
     * 
     * @return
     */
    public List<AttributeMetadata> getModelVariableGroupAttributes()
    {
        // Unlike the method above, this takes the attributes of the "Class" group itself, not
        // those of its variables.
        List<AttributeMetadata> variableGroupAttributes = new ArrayList<AttributeMetadata>();

        for (VariableGroupMetadata vg : modelVariableGroups)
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
     * Collects the names of required attributes across the variables of every dataset, not only
     * "TableTemplate"; a name required in several places appears once per occurrence.
     */
    public List<String> getRequiredVariableAttributes()
    {
        List<String> ret = new ArrayList<String>();
        
        for (DatasetMetadata dm : modelDatasets)
        {
            for (VariableMetadata vm : dm.getVariables())
            {
            	for (AttributeMetadata am : vm.getAttributes())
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
    
    public List<String> getRequiredTlfAttributes()
    {
        List<String> ret = new ArrayList<String>();
        
        // With no TLF set, the result is an empty list.
        if (modelTlf != null)
        {
        	for (AttributeMetadata am : modelTlf.getAttributes())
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
     * Same as getRequiredVariableAttributes, but over the variables of every variable group, with
     * no filter on group name.
     */
    public List<String> getRequiredVariableGroupVariableAttributes()
    {
        List<String> ret = new ArrayList<String>();
        
        for (VariableGroupMetadata vgm : modelVariableGroups)
        {
            for (VariableMetadata vm : vgm.getVariables())
            {
            	for (AttributeMetadata am : vm.getAttributes())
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
     * Names of required attributes on the datasets themselves, not on their variables; duplicates
     * are kept.
     */
    public List<String> getRequiredDatasetAttributes()
    {
        List<String> ret = new ArrayList<String>();
        
        for (DatasetMetadata dm : modelDatasets)
        {
        	for (AttributeMetadata am : dm.getAttributes())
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
        List<String> ret = new ArrayList<String>();
        
        for (VariableGroupMetadata vgm : modelVariableGroups)
        {
        	for (AttributeMetadata am : vgm.getAttributes())
        	{
                if (am.isRequired())
                {
                    ret.add(am.getName());
                }
        	}
        }
        return ret;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Equality and hashing are left to ModelDescriptor, so the attribute, dataset,
        // variable-group, TLF and value-list contents held here play no part in them; the two
        // overrides must stay consistent with each other.
        return super.hashCode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        return super.equals(obj);
    }

    @Override
    public String toString()
    {
        // The output includes only inherited descriptor fields; the metadata lists and the TLF
        // entry are left out.
        StringBuffer sb = new StringBuffer();
        sb.append("Model [name=");
        sb.append(this.getName());
        sb.append(", description=");
        sb.append(this.getDescription());
        sb.append(", source=");
        sb.append(this.getSource());
        sb.append(", sourceversion=");
        sb.append(this.getSourceVersion());
        sb.append(", builtIn=");
        sb.append(this.isBuiltIn());
        sb.append(", clinicalEntity=");
        sb.append(this.getClinicalEntity());
        sb.append(", entityGroup=");
        sb.append(this.getEntityGroup());
        sb.append(", standardType=");
        sb.append(this.getStandardType());
        sb.append(", defineEnabled=");
        sb.append(this.isDefineEnabled());
        sb.append("]");
        return sb.toString();
    }
}
