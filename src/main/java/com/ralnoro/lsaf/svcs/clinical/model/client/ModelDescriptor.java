/*
 * Carries the descriptive fields of a model as a bean whose type is fixed as a model through the
 * superclass. Because equality rests on the id, a descriptor read before an edit still matches the
 * edited one in sets and maps, and two descriptors with null ids are equal and both hash to 0.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

/**
 * The descriptive fields of a model (the metadata that defines the attributes of a kind of standard). Equality and
 * hashing use the id only.
 */
public class ModelDescriptor extends AbstractIdentifiable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private String source;
    private String sourceVersion;
    private boolean builtIn;
    private String clinicalEntity;
    private String entityGroup;
    private String standardType;
    private boolean defineEnabled;

    public ModelDescriptor() {
        // Passes the model type constant up, so every instance, subclass instances included, is
        // typed as a model.
        super(TypeConstants.TYPE_MODEL);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceVersion() {
        return sourceVersion;
    }

    public void setSourceVersion(String sourceVersion) {
        this.sourceVersion = sourceVersion;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public void setBuiltIn(boolean builtIn) {
        this.builtIn = builtIn;
    }

    public String getClinicalEntity() {
        return clinicalEntity;
    }

    public void setClinicalEntity(String clinicalEntity) {
        this.clinicalEntity = clinicalEntity;
    }

    public String getEntityGroup() {
        return entityGroup;
    }

    public void setEntityGroup(String entityGroup) {
        this.entityGroup = entityGroup;
    }

    /**
     * @return the name of the standard type of the model, e.g. TABULATION
     */
    public String getStandardType() {
        return standardType;
    }

    public void setStandardType(String standardType) {
        this.standardType = standardType;
    }

    public boolean isDefineEnabled() {
        return defineEnabled;
    }

    public void setDefineEnabled(boolean defineEnabled) {
        this.defineEnabled = defineEnabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof rather than a class check lets a subclass instance equal a plain descriptor
        // with the same id, e.g. the full Model from getModelById and the descriptor for it from
        // getAllModelDescriptors.
        if (!(obj instanceof ModelDescriptor)) {
            return false;
        }
        return java.util.Objects.equals(getId(), ((ModelDescriptor) obj).getId());
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, in step with equals, where Objects.equals treats two null ids
        // as equal.
        return getId() == null ? 0 : getId().hashCode();
    }
}
