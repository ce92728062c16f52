/*
 * Builds AuditInfo records that describe how an object changed by comparing its old and new
 * versions attribute by attribute, as the object's Type defines them. The public entry points work
 * out the name and location, then look up the Type through the TypeService by the object's type
 * name. They then hand off to the static generateAuditDetails, which reads each auditable
 * attribute from both objects and records a formatted detail for every difference. Values come
 * first from an Attributable's attribute list and otherwise from a bean getter, so a null old or
 * new object (creation or deletion) reads as all nulls.
 */
package com.ralnoro.lsaf.svcs.core.type.impl;

import com.ralnoro.lsaf.svcs.core.common.client.Attributable;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeException;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.type.server.TypeAttributeFormatter;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.Auditor;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * An audit helper class dedicated to generating additional audit information based on the before
 * and after values of an object.
 *
 */
public class TypeAuditor implements Auditor {

    /**
     * Used only to resolve Types by name; it must be injected before the overload that takes a
     * location runs.
     */
    private TypeService typeService;

    /**
     * Turns a value into its audit string. Null stays null, a supplied formatter takes precedence,
     * dates become UTC ISO-8601 text through DateUtils, and anything else uses toString.
     */
    private static String doFormat(TypeAttributeFormatter formatter, AttributeDefinition ad, Object value) {
        if (value == null) {
            return null;
        }
        if (formatter != null) {
            // Use custom formatter if provided
            return formatter.format(ad, value);
        }
        if (value instanceof Date) {
            return DateUtils.formatUTCISO8601((Date) value);
        }
        return value.toString();
    }

    private static Object doGetProperty(Object o, AttributeDefinition ad) {
        // A missing object, or one whose string form is empty, yields null for every attribute. In
        // a creation, then, the old value is null and any non-null new value counts as a change.
        if (o == null || o.toString().equals("")) {
            // Treat null objects and objects with an empty string form as having no value
            return null;
        }
        try {
            // Check if o is an instance of Attributable
            if (o instanceof Attributable) {
                Attributable a = (Attributable) o;

                // The first attribute whose name matches the definition wins. Its value is turned
                // into a string here without the formatter, so generateAuditDetails compares, and
                // later formats, that string form.
                for (Attribute attr : a.getAttributes()) {
                    if (attr.getName().equals(ad.getName())) {
                        return doFormat(null, null, attr.getValue());
                    }
                }
            }
            // Extended attributes are read only from the attribute list; when no match is found
            // they read as null instead of falling back to a bean getter.
            if (ad.isExtended()) {
                return null;
            }
            // Standard attributes are read through the bean getter that the definition names; for
            // example, a definition named size reads getSize(). Reflection failures are rethrown
            // as TypeException carrying the object and the property name.
            return PropertyUtils.getProperty(o, ad.getName());
        } catch (IllegalAccessException e) {
            throw new TypeException("Property not accessible on object: " + o +
                    " property name: " + ad.getName(), e);
        } catch (InvocationTargetException e) {
            throw new TypeException("Exception occurred accessing property on object: " + o +
                    " property name: " + ad.getName(), e);
        } catch (NoSuchMethodException e) {
            throw new TypeException("Getter method not accessible on object: " + o +
                    " property name: " + ad.getName(), e);
        }
    }

    @Required
    public void setTypeService(TypeService typeService) {
        this.typeService = typeService;
    }

    @Override
    public AuditInfo generateAuditInfoWithDetails(String action, Identifiable oldObject, Identifiable newObject ) {
        return generateAuditInfoWithDetails(action, oldObject, newObject, null);
    }
    
    @Override
    public AuditInfo generateAuditInfoWithDetails(String action, Identifiable oldObject, Identifiable newObject,
            TypeAttributeFormatter formatter) {

        // At least one object must be provided
        Assert.isTrue(!(oldObject == null & newObject == null), "Old object AND new object cannot be null");

        String name = null;
        String location = null;

        // Possibly update name and location info
        // Retrieve from valid object
        Identifiable i = oldObject == null ? newObject : oldObject;
        // Only a Referenceable gives a name and location, taken from the old object's path when
        // present and otherwise from the new one's; for any other object both stay null.
        if(i instanceof Referenceable) {
            Referenceable r = (Referenceable) i;
            location = PathUtils.getParentPath(r.getPath());
            name = PathUtils.getName(r.getPath());
        }
     // Generate AuditInfo object.
        return generateAuditInfoWithDetails(action, location, name, oldObject, newObject, formatter);
    }
    
    @Override
    public AuditInfo generateAuditInfoWithDetails(String action, String location, String name, Identifiable oldObject, Identifiable newObject) {
        return generateAuditInfoWithDetails(action, location, name, oldObject, newObject, null);
    }

    @Override
    public AuditInfo generateAuditInfoWithDetails(String action, String location, String name, Identifiable oldObject, Identifiable newObject,
            TypeAttributeFormatter formatter) {
        
        // At least one object must be provided
        Assert.isTrue(oldObject != null | newObject != null, "Old object AND new object cannot be null");
     
        // The type name comes from the old object when it is present, so when both objects are
        // given, the old object's type decides which attribute definitions are audited.
        String typeName = oldObject != null ? oldObject.getObjectType() : newObject.getObjectType();
        String objectType = null;
        String identifier = null;
        
        // Retrieve from valid object
        Identifiable i = oldObject == null ? newObject : oldObject;
        // The identifier and object type are likewise taken from the old object when it is
        // present.
        identifier = i.getIdentifier();
        objectType = i.getObjectType();
        
        // Generate AuditInfo object.
        AuditInfo ai = new AuditInfo(action, objectType, identifier, name, location);

        // Get type
        Type type = null;
        try {
            type = typeService.getTypeByName(typeName);
        } catch (ObjectNotFoundException e) {
            // An undefined type is treated as a setup problem, not a lookup miss, so it is
            // reported as ConfigurationException naming the type.
            throw new ConfigurationException("Type is not defined: " + typeName);
        }

        // The change flag returned here is ignored: the AuditInfo is returned even when no detail
        // was added.
        generateAuditDetails(ai, type, oldObject, newObject, formatter);
        
        return ai;
    }
    
    /**
     * Static, so callers that hold their own AuditInfo and Type can add details without a
     * TypeService.
     */
    public static boolean generateAuditDetails(AuditInfo ai, Type type, Identifiable oldObject, Identifiable newObject) {
        return generateAuditDetails(ai, type, oldObject, newObject, null);
    }

    public static boolean generateAuditDetails(AuditInfo ai, Type type, Identifiable oldObject, Identifiable newObject,
            TypeAttributeFormatter formatter) {
        
        // Flag that is set to true if any changes are detected between old and new object for given type
        boolean changesDetected = false;
        
        for (AttributeDefinition ad : type.getAttributeDefinitions()) {
            // Attributes not marked auditable are never compared or recorded.
            if (!ad.isAuditable()) {
                continue;
            }
            Object oldValue = doGetProperty(oldObject, ad);
            Object newValue = doGetProperty(newObject, ad);

            // Example: for an auditable attribute named size, an old value of null and a new value
            // of 5 produce a detail with the lowercased attribute type, size, its display name,
            // null and "5".
            if (EqualsUtils.notEquals(oldValue, newValue)) {
                ai.addDetail(ad.getAttributeType().toString().toLowerCase(),
                             ad.getName(),
                             ad.getDisplayName(),
                             doFormat(formatter, ad, oldValue),
                             doFormat(formatter, ad, newValue));
                changesDetected = true;
            }
        }
        
        // True when at least one auditable attribute differed, which tells callers whether any
        // detail was added.
        return changesDetected;
    }
    
}
