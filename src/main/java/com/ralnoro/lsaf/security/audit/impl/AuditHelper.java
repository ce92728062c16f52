/*
 * Converts audit data between the public API types and the audit service's client types. Entries,
 * entry details and actions go from the service form to the API form, while a query goes the other
 * way. Each list or set method creates a collection sized to its input and fills it by calling the
 * matching single-item converter. Modes are mapped by name in both directions, and an unmapped
 * mode raises a SystemException. The class holds no state, so its static methods can be called in
 * any order.
 */
package com.ralnoro.lsaf.security.audit.impl;

import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.security.audit.AuditAction;
import com.ralnoro.lsaf.security.audit.AuditEntry;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditActionInfo;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntryDetail;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditQuery;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AuditHelper {
    /**
     * serverItem must not be null, because switching on a null enum throws a NullPointerException.
     */
    private static AuditEntry.Mode toApiMode(com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry.Mode serverItem) {
        switch (serverItem) {
            case USER: {
                return AuditEntry.Mode.USER;
            }

            case ADMIN: {
                return AuditEntry.Mode.ADMIN;
            }

            case SYSTEM: {
                return AuditEntry.Mode.SYSTEM;
            }

            // This is reached only if the service enum has a constant other than USER, ADMIN or
            // SYSTEM, and the message names that constant.
            default: {
              throw new SystemException("Unmapped audit mode type: " + serverItem.name());
            }
        }
    }

    private static com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry.Mode toServerMode(AuditEntry.Mode apiItem) {
        // A null API mode is returned as null here rather than reaching the switch, which would
        // throw a NullPointerException on a null enum.
        if (apiItem == null) {
            return null;
        }

        switch (apiItem) {
            case USER: {
                return com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry.Mode.USER;
            }

            case ADMIN: {
                return com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry.Mode.ADMIN;
            }

            case SYSTEM: {
                return com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry.Mode.SYSTEM;
            }

            default: {
                throw new SystemException("Unmapped audit mode type: " + apiItem.name());
            }
        }
    }

    /**
     * Keeps the input order, so an empty list gives an empty list, while a null list throws at
     * size().
     */
    public static List<AuditEntry> toApiAuditEntries(List<com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry> serverItems) {
        List<AuditEntry> apiItems = new ArrayList<AuditEntry>(serverItems.size());

        for (com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry serverItem : serverItems) {
            apiItems.add(toApiAuditEntry(serverItem));
        }
        
        return apiItems;
    }

    public static AuditEntry toApiAuditEntry(com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry serverItem) {
        // The nine values are passed by position, so their order must match the AuditEntry
        // constructor. Only the mode is converted, and every other value is handed over as
        // returned by the service entry.
        return new AuditEntry(serverItem.getId(), serverItem.getTimestamp(), serverItem.getUserId(), serverItem.getAction(), serverItem.getSourceTypeId(),
            serverItem.getSourceId(), serverItem.getSourceName(), serverItem.getSourceLocation(), toApiMode(serverItem.getMode()));
    }

    public static List<com.ralnoro.lsaf.security.audit.AuditEntryDetail> toApiAuditEntryDetails(List<AuditEntryDetail> serverItems) {
        List<com.ralnoro.lsaf.security.audit.AuditEntryDetail> apiItems = new ArrayList<com.ralnoro.lsaf.security.audit.AuditEntryDetail>(serverItems.size());

        for (AuditEntryDetail serverItem : serverItems) {
            apiItems.add(toApiAuditEntryDetail(serverItem));
        }
        
        return apiItems;
    }

    public static com.ralnoro.lsaf.security.audit.AuditEntryDetail toApiAuditEntryDetail(AuditEntryDetail serverItem) {
        return new com.ralnoro.lsaf.security.audit.AuditEntryDetail(serverItem.getAuditEntryId(), serverItem.getAttributeType(), serverItem.getAttributeId(), serverItem.getAttributeName(), 
            serverItem.getOldValue(), serverItem.getNewValue());
    }

    /**
     * Because the result is a HashSet, two infos that convert to equal AuditAction values end up
     * as one element, so the result may be smaller than the input.
     */
    public static Set<AuditAction> toApiAuditActions(Set<AuditActionInfo> serverItems) {
        Set<AuditAction> apiItems = new HashSet<AuditAction>(serverItems.size());

        for (AuditActionInfo serverItem : serverItems) {
            apiItems.add(toApiAuditAction(serverItem));
        }
        
        return apiItems;
    }

    public static AuditAction toApiAuditAction(AuditActionInfo serverItem) {
        return new AuditAction(serverItem.getTypeId(), serverItem.getAction(), serverItem.getDisplayName());
    }

    /**
     * Builds a fresh service query, copying the API query's filters one setter at a time.
     */
    public static AuditQuery toServerAuditQuery(com.ralnoro.lsaf.security.audit.AuditQuery apiItem) {
        AuditQuery serverItem = new AuditQuery();
        serverItem.setUserId(apiItem.getUserId());
        serverItem.setActions(apiItem.getActions());
        // The source type ids are copied into a new ArrayList whatever collection the API returns,
        // while null stays null.
        serverItem.setSourceTypes(apiItem.getSourceTypeIds() != null ? new ArrayList<String>(apiItem.getSourceTypeIds()) : null);
        serverItem.setSourceName(apiItem.getSourceName());
        serverItem.setSourceLocation(apiItem.getSourceLocation());
        serverItem.setFromDate(apiItem.getFromDate());
        serverItem.setToDate(apiItem.getToDate());
        serverItem.setSourceId(apiItem.getSourceId());
        // The API mode may be null, and toServerMode passes it through as null.
        serverItem.setMode(toServerMode(apiItem.getMode()));
        
        return serverItem;
    }

}
