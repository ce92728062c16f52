/*
 * Carries a batch update for one entity: the id of the owning entity, a set of components of type
 * T to apply, and a set of ids of components to remove. The constructors can leave both sets null,
 * so a caller has to handle a null set as well as an empty one.
 */
package com.ralnoro.lsaf.svcs.clinical.common.client;

import java.io.Serializable;
import java.util.Set;

/**
 * 
 * Wrapper used to update ClinicalComponent
 * 
 */
public class ClinicalComponentUpdateInfo<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String entityId;

    private Set<T> components;

    /**
     * Ids of components to drop from the entity. This set is kept separate from components and is
     * not set by any constructor.
     */
    private Set<String> removedIds;

    public ClinicalComponentUpdateInfo() {

    }

    public ClinicalComponentUpdateInfo(String entityId) {
        this.setEntityId(entityId);
    }

    /**
     * Chains to the id-only constructor and then stores the given set reference as is.
     */
    public ClinicalComponentUpdateInfo(String entityId, Set<T> components) {
        this(entityId);

        this.components = components;
    }

    public Set<T> getComponents() {
        return components;
    }

    public void setComponents(Set<T> components) {
        this.components = components;
    }

    public Set<String> getRemovedIds() {
        return removedIds;
    }

    public void setRemovedIds(Set<String> removedIds) {
        this.removedIds = removedIds;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

}
