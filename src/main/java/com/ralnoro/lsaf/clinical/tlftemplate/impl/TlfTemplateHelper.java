/*
 * Converts server-side TLF template objects and TLF update results into their API counterparts. A
 * null server item gives null, while a null or partly null set gives a new set with the null
 * elements dropped. toApiTlfUpdateResult reuses toApiTlfTemplate for the template it is given and
 * hands validation-result conversion to CoreHelper.
 */
package com.ralnoro.lsaf.clinical.tlftemplate.impl;

import com.ralnoro.lsaf.clinical.tlf.TlfUpdateResult;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplate;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.SourceLocation;

import java.util.HashSet;
import java.util.Set;

/**
 * Helper methods to convert between API and server-side TLF template types.
 */
public abstract class TlfTemplateHelper {

    /**
     * Copies the nine server fields, in constructor order, into a new API template; the order of
     * arguments must match the API constructor.
     */
    public static com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplate toApiTlfTemplate(com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.TlfTemplate serverItem) {
        if (serverItem == null) {
            return null;
        }
        return new com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplate(
                serverItem.getId(),
                serverItem.getName(),
                serverItem.getRevision(),
                serverItem.getDescription(),
                serverItem.getCreatedBy(),
                serverItem.getCreated(),
                serverItem.getLastModifiedBy(),
                serverItem.getLastModified(),
                serverItem.getTlfRevision()
        );
    }

    /**
     * Always returns a new HashSet, never null: a null input set gives an empty set, and null
     * elements are skipped, so no null entry is added.
     */
    public static Set<com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplate> toApiTlfTemplates(Set<com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.TlfTemplate> serverItems) {
        Set<com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplate> ret = new HashSet<>();
        if (serverItems != null) {
            for (com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.TlfTemplate serverItem : serverItems) {
                if (serverItem != null) {
                    ret.add(toApiTlfTemplate(serverItem));
                }
            }
        }
        return ret;
    }

    // TlfUpdateResult
    public static TlfUpdateResult toApiTlfUpdateResult(com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfUpdateResult serverItem, com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.TlfTemplate serverTlfTemplate, SourceLocation valReportSourceLocation) {
        // A null update result gives null even when a template is supplied; a null template alone
        // still yields a result whose template is null.
        if (serverItem == null) {
            return null;
        }
        return new TlfUpdateResult(
                toApiTlfTemplate(serverTlfTemplate),
                serverItem.getValidationReportPath(),
                valReportSourceLocation,
                CoreHelper.toApiValidationResult(serverItem.getValidationResult())
        );
    }

}
