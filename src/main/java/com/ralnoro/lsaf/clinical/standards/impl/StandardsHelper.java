/*
 * Translates clinical standards between their API and server forms: a status mapping in both
 * directions, plus conversion of server descriptors, base type info and states into API objects.
 * toApiStandardDescriptor calls the other converters for its nested type info, current state,
 * published state and version type. Null inputs give null results, and any enum constant without a
 * branch throws SystemException.
 */
package com.ralnoro.lsaf.clinical.standards.impl;

import com.ralnoro.lsaf.clinical.standards.BaseStandardTypeInfo;
import com.ralnoro.lsaf.clinical.standards.StandardDescriptor;
import com.ralnoro.lsaf.core.EntityState;
import com.ralnoro.lsaf.core.EntityStatus;
import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardState.StandardStateId;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardVersionInfo.StandardVersionType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

abstract public class StandardsHelper {

    /**
     * The service uses this to turn the caller's requested status into the server's version type.
     * The three statuses map across by identical names.
     */
    public static StandardVersionType toServerStandardVersionType(final EntityStatus apiItem) {
        if (apiItem == null) {
            return null;
        }
        switch (apiItem) {
            case CHECKEDOUT:
                return StandardVersionType.CHECKEDOUT;
            case INPROGRESS:
                return StandardVersionType.INPROGRESS;
            case PUBLISHED:
                return StandardVersionType.PUBLISHED;
            default:
                throw new SystemException("Unmapped api standard status type: " + apiItem.name());
        }
    }

    public static StandardDescriptor toApiStandardDescriptor(final com.ralnoro.lsaf.svcs.clinical.standards.client.StandardDescriptor serverItem) {
        if (serverItem == null) {
            return null;
        }
        // Current state and published state go through the same state mapping, so either one can
        // be null on its own. The version type is read from the descriptor's version info and
        // mapped back to an API status by toApiStandardType.
        return new StandardDescriptor(
                serverItem.getId(),
                serverItem.getName(),
                toApiBaseStandardTypeInfo(serverItem.getBaseStandardTypeInfo()),
                serverItem.getMetadataId(),
                serverItem.getDescription(),
                serverItem.isCheckedOut(),
                serverItem.getCheckedOutBy(),
                serverItem.getCheckedOutDate(),
                serverItem.getCreatedBy(),
                serverItem.getCreated(),
                serverItem.getLastModifiedBy(),
                serverItem.getLastModified(),
                toApiStandardState(serverItem.getState()),
                toApiStandardState(serverItem.getPublishedState()),
                toApiStandardType(serverItem.getVersionInfo().getType()),
                serverItem.getCurrentVersion(),
                serverItem.getNumStudiesAssociated());
    }

    /**
     * As with model descriptors, a null list returns null, equal descriptors collapse into one
     * entry, and order is not kept.
     */
    public static Set<StandardDescriptor> toApiStandardDescriptors(final List<com.ralnoro.lsaf.svcs.clinical.standards.client.StandardDescriptor> serverItems) {
        if (serverItems == null) {
            return null;
        }
        Set<StandardDescriptor> apiItems = new HashSet<>(serverItems.size());
        for (com.ralnoro.lsaf.svcs.clinical.standards.client.StandardDescriptor serverItem : serverItems) {
            apiItems.add(toApiStandardDescriptor(serverItem));
        }
        return apiItems;
    }

    public static BaseStandardTypeInfo toApiBaseStandardTypeInfo(final com.ralnoro.lsaf.svcs.clinical.standards.client.BaseStandardTypeInfo serverItem) {
        if (serverItem == null) {
            return null;
        }
        return new BaseStandardTypeInfo(serverItem.getType(), serverItem.getName(), serverItem.getVersion());
    }

    /**
     * This is the inverse of toServerStandardVersionType. Converting any of the three mapped
     * statuses to the server type and back returns the same status.
     */
    private static EntityStatus toApiStandardType(final StandardVersionType serverItem) {
        if (serverItem == null) {
            return null;
        }
        switch (serverItem) {
            case CHECKEDOUT:
                return EntityStatus.CHECKEDOUT;
            case INPROGRESS:
                return EntityStatus.INPROGRESS;
            case PUBLISHED:
                return EntityStatus.PUBLISHED;
            default:
                throw new SystemException("Unmapped server standard type: " + serverItem.name());
        }
    }

    public static EntityState toApiStandardState(final StandardStateId serverItem) {
        if (serverItem == null) {
            return null;
        }
        // DEV maps to DEVELOPMENT and PROD maps to PRODUCTION, while RETIRED keeps its name.
        switch (serverItem) {
            case DEV:
                return EntityState.DEVELOPMENT;
            case PROD:
                return EntityState.PRODUCTION;
            case RETIRED:
                return EntityState.RETIRED;
            default:
                throw new SystemException("Unmapped server standard version state: " + serverItem.name());
        }
    }
}
