/*
 * Exposes type metadata by calling the server type service and converting its results with
 * TypeHelper. Each call fetches fresh data from the server; nothing is cached here. Lookups by id
 * scan the full type list. isTypeCapable turns a server ConfigurationException into false.
 */
package com.ralnoro.lsaf.core.type.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.type.Type;
import com.ralnoro.lsaf.core.type.TypeDescriptor;
import com.ralnoro.lsaf.core.type.TypeNotFoundException;
import com.ralnoro.lsaf.core.type.TypeService;
import com.ralnoro.lsaf.svcs.core.common.client.exception.ConfigurationException;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

public class TypeServiceImpl implements TypeService {

    private com.ralnoro.lsaf.svcs.core.type.client.TypeService typeService;

    @Required
    public void setTypeService(com.ralnoro.lsaf.svcs.core.type.client.TypeService typeService) {
        this.typeService = typeService;
    }

    @Override
    public boolean typeExists(String id) {
        Assert.hasText(id, "Type identifier is required.");
        // Checks only types that pass toApiTypes, so a mixin or non-auditable type reports false
        // even if the server knows it. Each call fetches and converts the whole list.
        for (Type serverItem : getTypes()) {
            if (serverItem.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<Type> getTypes() {
        return TypeHelper.toApiTypes(this.typeService.getTypes());
    }

    @Override
    public List<com.ralnoro.lsaf.core.type.Type> getSearchableTypes() {
        return TypeHelper.toApiSearchableTypes(this.typeService.getTypes());
    }

    @Override
    public List<Type> getAuditableTypes() {
        return TypeHelper.toApiAuditableTypes(this.typeService.getTypes());
    }

    @Override
    public List<Type> getContextTypes() {
        // Context types go through the same non-mixin, auditable filter as getTypes.
        return TypeHelper.toApiTypes(this.typeService.getContextTypes());
    }

    @Override
    public List<TypeDescriptor> getTopLevelTypes() {
        // Top-level types come back as descriptors, without mixin, abstract or non-auditable ones.
        return TypeHelper.toApiTypeDescriptors(this.typeService.getTopLevelTypes());
    }

    @Override
    public List<Type> getTypesByCapability(Type.Capability c) {
        Assert.notNull(c, "Capability is required.");
        // The capability is mapped to the server enum for the query, and the results then pass the
        // non-mixin, auditable filter.
        return TypeHelper.toApiTypesByCapability(this.typeService.getTypesByCapability(TypeHelper
                .toServerCapability(c)));
    }

    @Override
    public boolean isTypeCapable(String id, Type.Capability c) {
        Assert.hasText(id, "Type identifier is required.");
        Assert.notNull(c, "Capability is required.");

        try {
            return this.typeService.isTypeCapable(id, TypeHelper.toServerCapability(c));
        } catch (ConfigurationException cex) {
            return false;
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public Type getTypeById(String id) throws TypeNotFoundException {
        Assert.hasText(id, "Type identifier is required.");
        // Unlike typeExists, this scans the raw server list and skips only mixins, so a
        // non-auditable type is found here while typeExists reports false for it.
        for (com.ralnoro.lsaf.svcs.core.type.client.Type serverItem : this.typeService.getTypes()) {
            if (serverItem.getId().equals(id) && !serverItem.isMixin()) {
                return TypeHelper.toApiType(serverItem);
            }
        }
        // Reached when no non-mixin type has the id.
        throw new TypeNotFoundException("Type does not exist with identifier: " + id);
    }
}
