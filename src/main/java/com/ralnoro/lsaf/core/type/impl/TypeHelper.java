/*
 * Converts type metadata from the server client package into the API's Type, TypeDescriptor,
 * AttributeDefinition and capability types, and maps capabilities back for server calls. The type
 * and descriptor list converters keep input order and drop mixin types. Each then applies its own
 * test: auditable, searchable, or non-abstract and auditable for descriptors. toApiType builds a
 * full Type by converting its attribute definitions and capabilities through the single-item
 * helpers. Each enum mapping throws a SystemException for a constant it lacks, and all members are
 * static and stateless.
 */
package com.ralnoro.lsaf.core.type.impl;

import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.core.type.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeDescriptor;

import java.util.ArrayList;
import java.util.List;

public abstract class TypeHelper {

    /**
     * Maps LONG, STRING, DATE and BOOLEAN one to one; any other server attribute type throws a
     * SystemException naming it.
     */
    private static AttributeDefinition.AttributeType toApiAttributeType(
            com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition.AttributeType serverItem) {
        switch (serverItem) {
            case LONG:
                return AttributeDefinition.AttributeType.LONG;
            case STRING:
                return AttributeDefinition.AttributeType.STRING;
            case DATE:
                return AttributeDefinition.AttributeType.DATE;
            case BOOLEAN:
                return AttributeDefinition.AttributeType.BOOLEAN;
            default:
                throw new SystemException("Unmapped attribute type: " + serverItem.name());
        }
    }


    /**
     * Converts each capability in order; an unmapped one aborts the whole list with the
     * SystemException from toApiCapability.
     */
    public static List<com.ralnoro.lsaf.core.type.Type.Capability> toApiCapabilities(
            List<Type.Capability> serverItems) {
        List<com.ralnoro.lsaf.core.type.Type.Capability> apiItems = new ArrayList<com.ralnoro.lsaf.core.type.Type.Capability>(
                serverItems.size());
        for (Type.Capability serverItem : serverItems) {
            apiItems.add(toApiCapability(serverItem));
        }
        return apiItems;
    }

    /**
     * Mirror of toServerCapability, so both switches must gain a case when a capability is added.
     */
    private static com.ralnoro.lsaf.core.type.Type.Capability toApiCapability(Type.Capability serverItem) {
        switch (serverItem) {
            case TOP:
                return com.ralnoro.lsaf.core.type.Type.Capability.TOP;
            case MEMBERSHIP:
                return com.ralnoro.lsaf.core.type.Type.Capability.MEMBERSHIP;
            case WORKFLOW:
                return com.ralnoro.lsaf.core.type.Type.Capability.WORKFLOW;
            case STATE:
                return com.ralnoro.lsaf.core.type.Type.Capability.STATE;
            case STUDY:
                return com.ralnoro.lsaf.core.type.Type.Capability.STUDY;
            case FILES:
                return com.ralnoro.lsaf.core.type.Type.Capability.FILES;
            default:
                throw new SystemException("Unmapped server capability: " + serverItem.name());
        }
    }

    /**
     * typeId is the id of the type owning the list; it is passed on so each definition can tell
     * whether it is inherited.
     */
    public static List<AttributeDefinition> toApiAttributeDefinitions(String typeId,
            List<com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition> serverItems) {
        List<AttributeDefinition> apiItems = new ArrayList<AttributeDefinition>(serverItems.size());
        for (com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition serverItem : serverItems) {
            apiItems.add(toApiAttributeDefinition(typeId, serverItem));
        }
        return apiItems;
    }

    public static AttributeDefinition toApiAttributeDefinition(String typeId,
            com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition serverItem) {
        // The fourth argument is true when the attribute is declared on a type other than typeId.
        // For example, typeId "a" with declaring id "b" gives true. A null declaring id throws
        // NullPointerException.
        return new AttributeDefinition(serverItem.getId(), serverItem.getName(),
                toApiAttributeType(serverItem.getAttributeType()), !serverItem.getDeclaringTypeId().equals(typeId),
                serverItem.isEditable(), serverItem.isExtended(), serverItem.isRequired());
    }

    public static List<com.ralnoro.lsaf.core.type.Type> toApiTypes(List<Type> serverItems) {
        // Not presized because filtering may drop items; the filter is the same non-mixin,
        // auditable test as toApiAuditableTypes.
        List<com.ralnoro.lsaf.core.type.Type> apiItems = new ArrayList<com.ralnoro.lsaf.core.type.Type>();
        for (Type serverItem : serverItems) {
            if (!serverItem.isMixin() && serverItem.isAuditable()) {
                apiItems.add(toApiType(serverItem));
            }
        }
        return apiItems;
    }

    /**
     * Applies no capability filter here and returns exactly what toApiTypes returns, so capability
     * selection depends on the list the caller passes in.
     */
    public static List<com.ralnoro.lsaf.core.type.Type> toApiTypesByCapability(List<Type> serverItems) {
        List<com.ralnoro.lsaf.core.type.Type> apiItems = toApiTypes(serverItems);
        return apiItems;
    }

    public static com.ralnoro.lsaf.core.type.Type toApiType(Type serverItem) {
        // Attributes are converted against this type's own id, so the ones it declares itself are
        // not marked inherited. Allowable child types and revision pass through unchanged.
        return new com.ralnoro.lsaf.core.type.Type(serverItem.getId(), serverItem.getName(), serverItem.getDescription(),
                serverItem.isContextType(), serverItem.isFolderType(), serverItem.isSharedFolderType(),
                serverItem.isFileType(),
                toApiAttributeDefinitions(serverItem.getId(), serverItem.getAttributeDefinitions()),
                toApiCapabilities(serverItem.getCapabilities()), serverItem.getAllowableChildTypes(),
                serverItem.getRevision());
    }

    public static List<com.ralnoro.lsaf.core.type.TypeDescriptor> toApiTypeDescriptors(List<TypeDescriptor> serverItems) {
        // Presized to the input size though the result may be shorter. Unlike toApiTypes this also
        // drops abstract types.
        List<com.ralnoro.lsaf.core.type.TypeDescriptor> apiItems = new ArrayList<com.ralnoro.lsaf.core.type.TypeDescriptor>(
                serverItems.size());
        for (TypeDescriptor serverItem : serverItems) {
            if (!serverItem.isMixin() && !serverItem.isAbstract() && serverItem.isAuditable()) {
                apiItems.add(toApiTypeDescriptor(serverItem));
            }
        }
        return apiItems;
    }

    public static com.ralnoro.lsaf.core.type.TypeDescriptor toApiTypeDescriptor(TypeDescriptor serverItem) {
        // Copies only identity and kind flags, without attributes or capabilities.
        return new com.ralnoro.lsaf.core.type.TypeDescriptor(serverItem.getId(), serverItem.getName(),
                serverItem.getDescription(), serverItem.isContextType(), serverItem.isFolderType(),
                serverItem.isSharedFolderType(), serverItem.isFileType());
    }

    public static List<com.ralnoro.lsaf.core.type.Type> toApiSearchableTypes(List<Type> serverItems) {
        List<com.ralnoro.lsaf.core.type.Type> apiItems = new ArrayList<com.ralnoro.lsaf.core.type.Type>();
        for (Type serverItem : serverItems) {
            // Selects on searchable rather than auditable, so a type can appear here but not in
            // toApiTypes, and the reverse.
            if (!serverItem.isMixin() && serverItem.isSearchable()) {
                apiItems.add(toApiType(serverItem));
            }
        }
        return apiItems;
    }

    public static List<com.ralnoro.lsaf.core.type.Type> toApiAuditableTypes(List<Type> serverItems) {
        List<com.ralnoro.lsaf.core.type.Type> apiItems = new ArrayList<com.ralnoro.lsaf.core.type.Type>();
        for (Type serverItem : serverItems) {
            if (!serverItem.isMixin() && serverItem.isAuditable()) {
                apiItems.add(toApiType(serverItem));
            }
        }
        return apiItems;
    }

    /**
     * Converts an API capability to the server enum for service calls; a null argument fails in
     * the switch.
     */
    public static Type.Capability toServerCapability(com.ralnoro.lsaf.core.type.Type.Capability apiItem) {
        switch (apiItem) {
            case TOP:
                return Type.Capability.TOP;
            case MEMBERSHIP:
                return Type.Capability.MEMBERSHIP;
            case WORKFLOW:
                return Type.Capability.WORKFLOW;
            case STATE:
                return Type.Capability.STATE;
            case STUDY:
                return Type.Capability.STUDY;
            case FILES:
                return Type.Capability.FILES;
            default:
                throw new SystemException("Unmapped api capability: " + apiItem.name());
        }
    }
}
