/*
 * Adds four lists to a model descriptor (attributes, datasets, variable groups and value lists)
 * and answers lookups over them. The list getters hand back a new empty list when a field is
 * unset. The search and collection methods read the fields directly, so the matching setter must
 * have been called first, or iteration throws NullPointerException. Many lookups key on fixed
 * names: the dataset "TableTemplate", the variable group "Class", and value lists with set titles.
 * Equality and hashing come from the descriptor alone.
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
    private List<ValueListMetadata> modelValueLists;

    public List<AttributeMetadata> getModelAttributes() {
        // The empty list is created on each call and not stored, so adding to it leaves the model
        // unchanged. A stored list is returned by reference, and edits to it show through.
        if (modelAttributes == null) {
            return new ArrayList<AttributeMetadata>(0);
        }
        return modelAttributes;
    }

    public void setModelAttributes(List<AttributeMetadata> modelAttributes) {
        this.modelAttributes = modelAttributes;
    }

    public List<DatasetMetadata> getModelDatasets() {
        if (modelDatasets == null) {
            return new ArrayList<DatasetMetadata>(0);
        }
        return modelDatasets;
    }

    public void setModelDatasets(List<DatasetMetadata> modelDatasets) {
        this.modelDatasets = modelDatasets;
    }

    public List<VariableGroupMetadata> getModelVariableGroups() {
        if (modelVariableGroups == null) {
            return new ArrayList<VariableGroupMetadata>(0);
        }
        return modelVariableGroups;
    }

    public void setModelVariableGroups(List<VariableGroupMetadata> modelVariableGroups) {
        this.modelVariableGroups = modelVariableGroups;
    }

    public List<ValueListMetadata> getValueLists() {
        if (modelValueLists == null) {
            return new ArrayList<ValueListMetadata>(0);
        }
        return modelValueLists;
    }

    public void setValueLists(List<ValueListMetadata> modelValueLists) {
        this.modelValueLists = modelValueLists;
    }

    /**
     * Returns the first matching attribute of the first group whose id matches, or null if there
     * is none. Both comparisons are case-sensitive and call equals on the stored id and name, so a
     * null stored id or name throws.
     */
    public AttributeMetadata getModelVariableGroupAttributeByIdAndAttributeName(String variableGroupId, String attributeName) {
        for (VariableGroupMetadata vgm : modelVariableGroups) {
            if (vgm.getId().equals(variableGroupId)) {
                for (AttributeMetadata am : vgm.getAttributes()) {
                    if (am.getName().equals(attributeName)) {
                        return am;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search as the variable-group lookup, but over datasets: first match wins, null when
     * nothing matches.
     */
    public AttributeMetadata getModelDatasetAttributeByIdAndAttributeName(String datasetId, String attributeName) {
        for (DatasetMetadata dm : modelDatasets) {
            if (dm.getId().equals(datasetId)) {
                for (AttributeMetadata am : dm.getAttributes()) {
                    if (am.getName().equals(attributeName)) {
                        return am;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Every dataset with exactly this name contributes all its attributes in list order, so
     * repeated dataset names give concatenated results; no match gives an empty list.
     */
    public List<AttributeMetadata> getModelDatasetAttributesByName(String name) {
        List<AttributeMetadata> attrs;
        List<AttributeMetadata> ret = new ArrayList<AttributeMetadata>();
        for (DatasetMetadata dm : modelDatasets) {
            if (dm.getName().equals(name)) {
                attrs = dm.getAttributes();
                ret.addAll(attrs);
            }
        }
        return ret;
    }

    public List<AttributeMetadata> getModelDatasetAttributes() {
        // Reads the attributes of the dataset named "TableTemplate".
        return getModelDatasetAttributesByName("TableTemplate");
    }

    /**
     * Flattens the attributes of every variable in every dataset with this name, keeping variable
     * order; nothing is de-duplicated.
     */
    public List<AttributeMetadata> getDatasetVariableAttributesByName(String name) {
        List<AttributeMetadata> ret = new ArrayList<AttributeMetadata>();
        for (DatasetMetadata dm : modelDatasets) {
            if (dm.getName().equals(name)) {
                for (VariableMetadata vm : dm.getVariables()) {
                    ret.addAll(vm.getAttributes());
                }
            }
        }
        return ret;
    }

    public List<AttributeMetadata> getModelVariableAttributesForDatasets() {
        return getDatasetVariableAttributesByName("TableTemplate");
    }

    /**
     * Collects the values of each value list whose name matches exactly (case-sensitive), in
     * stored order; an unknown name yields an empty list, not null.
     */
    public List<String> getValueListValuesByName(String name) {
        List<String> ret = new ArrayList<String>();
        for (ValueListMetadata vlm : modelValueLists) {
            if (vlm.getName().equals(name)) {
                for (ValueListValueMetadata vlvm : vlm.getValueListValues()) {
                    ret.add(vlvm.getValue());
                }
            }
        }
        return ret;
    }

    public List<String> getRequiredTables() {
        return getValueListValuesByName("Required Tables");
    }

    public List<String> getBaseStandardTypes() {
        return getValueListValuesByName("Supported CDISC Standards");
    }

    public List<String> getBaseStandardTypeVersions() {
        return getValueListValuesByName("Supported CDISC Standard Versions");
    }

    public List<String> getCoreValues() {
        return getValueListValuesByName("Core");
    }

    /**
     * Builds the list name by appending " Supported Versions"; for example, standard name "X"
     * reads the value list "X Supported Versions".
     */
    public List<String> getStandardVersionsByStandardType(String standardName) {
        String valueListName = standardName + " Supported Versions";
        return getValueListValuesByName(valueListName);
    }

    /**
     * Forms every pairing of a supported standard with its versions. Example: if the list holds
     * values A and B, "A Supported Versions" holds 1.0 and 2.0, and no list exists for B, the
     * result is (A,1.0) and (A,2.0). B adds nothing. Each entry carries this model's standard
     * type. The list name here is matched case-insensitively, unlike getBaseStandardTypes, which
     * matches exactly.
     */
    public List<BaseStandardTypeInfo> getBaseStandardTypeInfos() {
        List<BaseStandardTypeInfo> baseStdTypes = new ArrayList<BaseStandardTypeInfo>();
        for (ValueListMetadata vList : modelValueLists) {
            if (vList.getName().equalsIgnoreCase("Supported CDISC Standards")) {
                for (ValueListValueMetadata val : vList.getValueListValues()) {
                    String baseType = val.getValue();
                    List<String> versions = getStandardVersionsByStandardType(baseType);
                    for (String version : versions) {
                        BaseStandardTypeInfo baseStdType = new BaseStandardTypeInfo(getStandardType(), baseType, version);
                        baseStdTypes.add(baseStdType);
                    }
                }
            }
        }
        return baseStdTypes;
    }

    /**
     * Uses only groups named exactly "Class" and gathers the attributes of their variables,
     * whereas getModelVariableGroupAttributes gathers each group's own attributes.
     */
    public List<AttributeMetadata> getModelVariableAttributesForVariableGroups() {
        List<AttributeMetadata> variableGroupsAttributes = new ArrayList<AttributeMetadata>();
        for (VariableGroupMetadata cg : modelVariableGroups) {
            if (cg.getName().equals("Class")) {
                List<VariableMetadata> cols = cg.getVariables();
                for (VariableMetadata c : cols) {
                    variableGroupsAttributes.addAll(c.getAttributes());
                }
            }
        }
        return variableGroupsAttributes;
    }

    public List<AttributeMetadata> getModelVariableGroupAttributes() {
        List<AttributeMetadata> variableGroupAttributes = new ArrayList<AttributeMetadata>();
        for (VariableGroupMetadata vg : modelVariableGroups) {
            if (vg.getName().equals("Class")) {
                List<AttributeMetadata> attrs = vg.getAttributes();
                variableGroupAttributes.addAll(attrs);
            }
        }
        return variableGroupAttributes;
    }

    /**
     * Returns one name per required attribute found on any variable of any dataset, so the same
     * name repeats once for each variable that has it.
     */
    public List<String> getRequiredVariableAttributes() {
        List<String> ret = new ArrayList<String>();
        for (DatasetMetadata dm : modelDatasets) {
            for (VariableMetadata vm : dm.getVariables()) {
                for (AttributeMetadata am : vm.getAttributes()) {
                    if (am.isRequired()) {
                        ret.add(am.getName());
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Same walk as getRequiredVariableAttributes, but over the variables of every variable group,
     * with no filter on group name.
     */
    public List<String> getRequiredVariableGroupVariableAttributes() {
        List<String> ret = new ArrayList<String>();
        for (VariableGroupMetadata vgm : modelVariableGroups) {
            for (VariableMetadata vm : vgm.getVariables()) {
                for (AttributeMetadata am : vm.getAttributes()) {
                    if (am.isRequired()) {
                        ret.add(am.getName());
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Checks only the attributes attached directly to each dataset, not those of its variables;
     * duplicate names are kept.
     */
    public List<String> getRequiredDatasetAttributes() {
        List<String> ret = new ArrayList<String>();
        for (DatasetMetadata dm : modelDatasets) {
            for (AttributeMetadata am : dm.getAttributes()) {
                if (am.isRequired()) {
                    ret.add(am.getName());
                }
            }
        }
        return ret;
    }

    /**
     * Checks only each group's own attributes, across all groups, keeping duplicates.
     */
    public List<String> getRequiredVariableGroupAttributes() {
        List<String> ret = new ArrayList<String>();
        for (VariableGroupMetadata vgm : modelVariableGroups) {
            for (AttributeMetadata am : vgm.getAttributes()) {
                if (am.isRequired()) {
                    ret.add(am.getName());
                }
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // The four lists take no part in hashing or equality; two models equal by their descriptor
        // fields are equal whatever their contents.
        return super.hashCode();
    }

    @Override
    @SuppressWarnings({"checkstyle:NeedBraces", "checkstyle:NeedBraces"})
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public String toString() {
        // Prints only descriptor-level fields; none of the four lists appear.
        return "Model [name=" + getName() + ", description=" + getDescription() + ", source=" + getSource() + ", sourceversion="
                + getSourceVersion() + ", builtIn=" + isBuiltIn() + ", clinicalEntity=" + getClinicalEntity() + ", entityGroup="
                + getEntityGroup() + ", standardType=" + getStandardType() + ", defineEnabled=" + isDefineEnabled() + "]";
    }

}
