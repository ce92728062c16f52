/*
 * Converts clinical model objects from the server-side client classes into the public API classes
 * with the same simple names. Attribute metadata takes the deepest path: each attribute's data
 * type, logical type, scope and state go through enum switches, and its value list is rebuilt
 * together with its values. Every single-item converter returns null for null input. An enum
 * constant without a matching branch stops the whole conversion with a SystemException.
 */
package com.ralnoro.lsaf.clinical.model.impl;

import com.ralnoro.lsaf.clinical.model.AttributeMetadata;
import com.ralnoro.lsaf.clinical.model.ModelConstants.AttributeScope;
import com.ralnoro.lsaf.clinical.model.ModelConstants.AttributeState;
import com.ralnoro.lsaf.clinical.model.ModelConstants.DataType;
import com.ralnoro.lsaf.clinical.model.ModelConstants.LogicalType;
import com.ralnoro.lsaf.clinical.model.ModelDescriptor;
import com.ralnoro.lsaf.clinical.model.ValueListMetadata;
import com.ralnoro.lsaf.clinical.model.ValueListValueMetadata;
import com.ralnoro.lsaf.core.SystemException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

abstract public class ModelHelper {

    public static ModelDescriptor toApiModelDescriptor(final com.ralnoro.lsaf.svcs.clinical.model.client.ModelDescriptor serverItem) {
        if (serverItem == null) {
            return null;
        }
        return new ModelDescriptor(serverItem.getId(), serverItem.getName(), serverItem.getStandardType());
    }

    /**
     * A null list returns null rather than an empty set, unlike the list converters below. Items
     * are gathered in a HashSet, so descriptors that are equal by their equals method end up as
     * one entry, input order is lost, and null elements become a single null entry.
     */
    public static Set<ModelDescriptor> toApiModelDescriptors(final List<com.ralnoro.lsaf.svcs.clinical.model.client.ModelDescriptor> serverItems) {
        if (serverItems == null) {
            return null;
        }
        Set<ModelDescriptor> apiItems = new HashSet<>(serverItems.size());
        for (com.ralnoro.lsaf.svcs.clinical.model.client.ModelDescriptor serverItem : serverItems) {
            apiItems.add(ModelHelper.toApiModelDescriptor(serverItem));
        }
        return apiItems;
    }

    /**
     * A null input list yields an empty list, not null. Null elements stay as null entries because
     * toApiAttributeMetadata maps null to null, so the result has the same size and order as the
     * input.
     */
    public static List<AttributeMetadata> toApiAttributeMetadataList(final List<com.ralnoro.lsaf.svcs.clinical.model.client.AttributeMetadata> serverItems) {
        List<AttributeMetadata> apiItems = new ArrayList<>();
        if (serverItems != null) {
            for (com.ralnoro.lsaf.svcs.clinical.model.client.AttributeMetadata serverItem : serverItems) {
                apiItems.add(ModelHelper.toApiAttributeMetadata(serverItem));
            }
        }
        return apiItems;
    }

    public static AttributeMetadata toApiAttributeMetadata(final com.ralnoro.lsaf.svcs.clinical.model.client.AttributeMetadata att) {
        if (att == null) {
            return null;
        }
        // Arguments are positional and must follow the AttributeMetadata constructor's parameter
        // order, and swapping two arguments of the same type would still compile. Any of the four
        // enum conversions can throw for an unmapped constant, which also aborts
        // toApiAttributeMetadataList for the whole list.
        AttributeMetadata apiItem = new AttributeMetadata(
                att.getId(),
                att.getName(),
                att.getSasName(),
                att.getDescription(),
                att.getOrdering(),
                toApiDataType(att.getDataType()),
                att.getLength(),
                toApiValueListMetadata(att.getValuelist()),
                att.getSortSequence(),
                att.getKeySequence(),
                att.isRequired(),
                att.contributesToDefine(),
                toApiLogicalType(att.getLogicalType()),
                toApiAttributeScope(att.getScope()),
                att.isDerived(),
                att.getHelp(),
                toApiAttributeState(att.getState()),
                att.mustBeUnique());
        return apiItem;
    }

    private static AttributeScope toApiAttributeScope(final com.ralnoro.lsaf.svcs.clinical.model.client.ModelConstants.AttributeScope serverItem) {
        if (serverItem == null) {
            return null;
        }
        // Server constants are mixed case (Context, Global) while the API constants are upper
        // case, so each one is mapped explicitly. A server constant with no branch here falls to
        // the default and throws.
        switch (serverItem) {
            case Context:
                return AttributeScope.CONTEXT;
            case Global:
                return AttributeScope.GLOBAL;
            default:
                throw new SystemException("Unmapped server clinical attribute scope: " + serverItem.name());
        }
    }

    private static AttributeState toApiAttributeState(final com.ralnoro.lsaf.svcs.clinical.model.client.ModelConstants.AttributeState serverItem) {
        if (serverItem == null) {
            return null;
        }
        switch (serverItem) {
            case Active:
                return AttributeState.ACTIVE;
            case Retired:
                return AttributeState.RETIRED;
            default:
                throw new SystemException("Unmapped server clinical attribute state: " + serverItem.name());
        }
    }

    private static LogicalType toApiLogicalType(final com.ralnoro.lsaf.svcs.clinical.model.client.ModelConstants.LogicalType serverItem) {
        if (serverItem == null) {
            return null;
        }
        // Five logical types are mapped. A null logical type passes through as null, so an
        // attribute without one converts without error.
        switch (serverItem) {
            case Date:
                return LogicalType.DATE;
            case File:
                return LogicalType.FILE;
            case Folder:
                return LogicalType.FOLDER;
            case Principal:
                return LogicalType.PRINCIPAL;
            case User:
                return LogicalType.USER;
            default:
                throw new SystemException("Unmapped server clinical logical type: " + serverItem.name());
        }
    }

    private static ValueListMetadata toApiValueListMetadata(final com.ralnoro.lsaf.svcs.clinical.model.client.ValueListMetadata serverItem) {
        if (serverItem == null) {
            return null;
        }
        // The values are converted eagerly, and the API value list always receives a non-null,
        // possibly empty list, even when the server supplies none.
        return new ValueListMetadata(
                serverItem.getId(),
                serverItem.getName(),
                serverItem.getModelId(),
                serverItem.isBuiltIn(),
                serverItem.isExtensible(),
                ModelHelper.toApiValueListValueMetadataList(serverItem.getValueListValues()));
    }

    /**
     * Null input gives an empty list, and null elements are skipped rather than kept, so the
     * result can be shorter than the input: three server values, one of them null, yield two API
     * values.
     */
    public static List<ValueListValueMetadata> toApiValueListValueMetadataList(final List<com.ralnoro.lsaf.svcs.clinical.model.client.ValueListValueMetadata> serverItems) {
        List<ValueListValueMetadata> ret = new ArrayList<>();
        if (serverItems != null) {
            for (com.ralnoro.lsaf.svcs.clinical.model.client.ValueListValueMetadata serverItem : serverItems) {
                if (serverItem != null) {
                    ret.add(toApiValueListValueMetadata(serverItem));
                }
            }
        }
        return ret;
    }

    private static ValueListValueMetadata toApiValueListValueMetadata(final com.ralnoro.lsaf.svcs.clinical.model.client.ValueListValueMetadata serverItem) {
        if (serverItem == null) {
            return null;
        }
        return new ValueListValueMetadata(
                serverItem.getId(),
                serverItem.getValue(),
                serverItem.isDefault(),
                serverItem.getOrdering());
    }

    private static DataType toApiDataType(final com.ralnoro.lsaf.svcs.clinical.common.client.DataType serverItem) {
        if (serverItem == null) {
            return null;
        }
        // Names match one to one on both sides. A server type without a branch here throws a
        // SystemException that names the constant.
        switch (serverItem) {
            case BOOLEAN:
                return DataType.BOOLEAN;
            case FLOAT:
                return DataType.FLOAT;
            case INTEGER:
                return DataType.INTEGER;
            case LONG:
                return DataType.LONG;
            case STRING:
                return DataType.STRING;
            default:
                throw new SystemException("Unmapped server clinical data type: " + serverItem.name());
        }
    }
}
