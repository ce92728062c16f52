/*
 * Converts between repository nodes and typed domain objects, and builds audit records from
 * attribute changes. Type checks walk a type's supertype chain. The dehydrate methods copy a
 * node's identifier, name, path, sync flag and a filtered attribute list onto an object.
 * hydrateAttributes goes the other way, mapping an attribute list onto every definition of a type.
 * The created and modified helpers use setAttribute to stamp the current user and a time rounded
 * to the second into an attribute list. Two audit paths exist: getAuditEntryDetails compares
 * formatted string values, while getAuditableChanges compares raw values read through
 * doGetProperty.
 */
package com.ralnoro.lsaf.svcs.content.repository.server;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.core.common.client.Attributable;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeException;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntryDetail;
import com.ralnoro.lsaf.svcs.security.audit.server.changes.PropertyUpdated;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.time.DateUtils;
import org.springframework.util.Assert;

public abstract class RepositoryTypeHelper
{	
	// these attributes are system populated
	private static List<String> SYSTEM_PROPERTIES = new ArrayList<String>();
	
	// these attributes are always present in the descriptor
	private static List<String> DESCRIPTOR_PROPERTIES = new ArrayList<String>();
	
	/**
	 * Both lists are filled once when the class loads. dehydrateAttributes drops names found in
	 * SYSTEM_PROPERTIES, and dehydrateDescriptorAttributes keeps only names found in
	 * DESCRIPTOR_PROPERTIES; List.contains makes both matches exact and case-sensitive.
	 */
	static
	{
		SYSTEM_PROPERTIES.add("identifier");
		SYSTEM_PROPERTIES.add("name");							// managed via an update to RepositoryNode.name
		SYSTEM_PROPERTIES.add("path");							// managed via an update to RepositoryNode.path
		SYSTEM_PROPERTIES.add("mixins");						// have their own API
		SYSTEM_PROPERTIES.add("owner");							// have their own API
		SYSTEM_PROPERTIES.add("revision");						// used only internally
		
		DESCRIPTOR_PROPERTIES.add("created");
		DESCRIPTOR_PROPERTIES.add("createdBy");
		DESCRIPTOR_PROPERTIES.add("lastModified");
		DESCRIPTOR_PROPERTIES.add("lastModifiedBy");
		DESCRIPTOR_PROPERTIES.add("propertiesLastModified");
		DESCRIPTOR_PROPERTIES.add("propertiesLastModifiedBy");
		DESCRIPTOR_PROPERTIES.add("state");	
		DESCRIPTOR_PROPERTIES.add("stateComment");		
	}
	
	/**
	 * Returns true when the type itself, or any ancestor reached through getSuperType, has exactly
	 * the given name. For a chain X -> Y -> Z, asking for Z compares X, then Y, then Z and returns
	 * true. A name not in the chain returns false once the root's supertype comes back null.
	 */
	public static boolean isType(Type typeToCheck, String targetTypeName)
	{
		// go check if the input type name exists in object hierarchy
	    if (typeToCheck.getName().equals(targetTypeName))
			return true;
	    Type superType = typeToCheck.getSuperType();	    
		while (superType != null)
		{
			if (superType.getName().equals(targetTypeName))
				return true;
			superType = superType.getSuperType();
		}
		return false;
	}
	
	/**
	 * Looks a value up by name, first in the object's attribute list, where the first match wins,
	 * and then through a bean getter via PropertyUtils. A matching attribute whose value is null
	 * returns null without trying the getter. Reflection failures are rethrown as TypeException
	 * carrying the object and property name.
	 */
	private static Object doGetProperty(Identifiable identifiable, String name)
	{
		try
		{
			// make sure attribute check first, don't call reflection
			// if possible
			if (identifiable instanceof Attributable)
			{
			    // An Attributable must return a non-null attribute list here, or this loop fails
			    // before the getter fallback is reached.
			    for (Attribute attribute : ((Attributable)identifiable).getAttributes())
			    {
			    	if (attribute.getName().equals(name))
			    		return attribute.getValue();		    	
			    }
			}
		   			
			return PropertyUtils.getProperty(identifiable, name);			
		}
		catch (IllegalAccessException e)
		{
			throw new TypeException("Property not accessible on object: " + identifiable + " property name: " + name, e);			
		}
		catch (InvocationTargetException e)
		{
			throw new TypeException("Exception occurred accessing property on object: " + identifiable + " property name: " + name, e);			
		}
		catch (NoSuchMethodException e)
		{
			throw new TypeException("Getter method not accessible on object: " + identifiable + " property name: " + name, e);			
		}
	}
	
	/**
	 * These checks delegate to isType, so any subtype of the named base type also matches.
	 */
	public static boolean isFileType(Type type)
	{
		return isType(type, "sas:file");
	}
	
	public static boolean isContainerType(Type type)
	{
		return isType(type, "sas:container");
	}
	
	public static boolean isNodeType(Type type)
	{
		return isType(type, "sas:node");
	}
	
	/**
	 * sas:file is fetched before the extension lookup. A missing sas:file type therefore raises
	 * ConfigurationException even when the extension alone would have resolved a type.
	 */
	public static Type getFileTypeByExtension(TypeService typeService, String filename)
	{
		// the base file type is used as a last resort
		Type defaultType;
		try
		{
			defaultType = typeService.getTypeByName("sas:file");
		}
		catch (ObjectNotFoundException e)
		{
			throw new ConfigurationException("File type was not found [sas:file]", e);		
		}
		return getFileTypeByExtension(typeService, filename, defaultType);
	}
	
	/**
	 * Falls back to defaultType only when the service returns null for the filename; the caller
	 * supplies that fallback.
	 */
	public static Type getFileTypeByExtension(TypeService typeService, String filename, Type defaultType)
	{		
		Type type = typeService.getTypeByExtension(filename);
		if (type == null)
			return defaultType;
		return type;
	}
	
	/**
	 * Updates the value of the first attribute with this name in place, otherwise appends a new
	 * one, so the list must be modifiable. Later attributes with the same name are left untouched.
	 */
	public static void setAttribute(List<Attribute> attributes, String name, Serializable value)
	{
		for (Attribute attribute : attributes)
		{
			if (attribute.getName().equals(name))
			{
				attribute.setValue(value);
				return;
			}
		}
		// if it does not exist,lets add it for the first time
		attributes.add(new Attribute(name, value));
	}	
	
	/**
	 * The time is rounded to the nearest second, so 10:15:30.700 becomes 10:15:31. One Date is
	 * reused, so created and lastModified are identical. A null list is replaced by a new one,
	 * which is why the list is always written back through setAttributes. Revision starts at 1.
	 */
	public static void setCreatedAttributes(Attributable attributable)
	{
		Date now = DateUtils.round(new Date(), Calendar.SECOND);
		List<Attribute> attributes = attributable.getAttributes();
		if (attributes == null)
			attributes = new ArrayList<Attribute>();
		setAttribute(attributes, "revision", 1);
		setAttribute(attributes, "createdBy", ClientSecurityContext.getCurrentUserId());
		setAttribute(attributes, "created", now);		
		setAttribute(attributes, "lastModifiedBy", ClientSecurityContext.getCurrentUserId());
		setAttribute(attributes, "lastModified", now);
		attributable.setAttributes(attributes);
	}

	/**
	 * Same stamping as on creation, but only the last-modified pair is touched; created, createdBy
	 * and revision keep their values.
	 */
	public static void setLastModifiedAttributes(Attributable attributable)
	{
		Date now = DateUtils.round(new Date(), Calendar.SECOND);
		List<Attribute> attributes = attributable.getAttributes();
		if (attributes == null)
			attributes = new ArrayList<Attribute>();
		setAttribute(attributes, "lastModifiedBy", ClientSecurityContext.getCurrentUserId());
		setAttribute(attributes, "lastModified", now);
		attributable.setAttributes(attributes);
	}
	
	/**
	 * Adds the last-modified pair to the caller's map and returns that same map. The keys are the
	 * type's own definitions, matching the map built by hydrateAttributes.
	 */
	public static Map<AttributeDefinition, Serializable> addModifiedAttributes(Type type, Map<AttributeDefinition, Serializable> attrs)
	{
		Date now = DateUtils.round(new Date(), Calendar.SECOND);
		attrs.put(type.getAttributeDefinitionByName("lastModifiedBy"), ClientSecurityContext.getCurrentUserId());
		attrs.put(type.getAttributeDefinitionByName("lastModified"), now);
		return attrs;
	}
	
	/**
	 * Requires the node's object type to equal the type name exactly, so a node of a subtype fails
	 * here even though isType would accept it. The object's attributes are replaced by a new list
	 * holding the node's own Attribute instances, minus the system-populated names; identifier,
	 * name and path still arrive through the setters below.
	 */
	public static <T extends Identifiable> T dehydrateAttributes(Type type, RepositoryNode rNode, T identifiable)
	{
		String objectType = rNode.getObjectType();
		if (null == objectType)
			throw new IllegalStateException("Object type attribute is null");
		if (!objectType.equals(type.getName()))
			throw new IllegalStateException("Object type attribute is not of type " + type.getName());
	
		// update the identifier always
		identifiable.setIdentifier(rNode.getIdentifier());
		
		// update name/path where needed (not mandatory for all types)
		if (identifiable instanceof Referenceable)
		{
			Referenceable referenceable = (Referenceable)identifiable;
			referenceable.setName(rNode.getName());
			referenceable.setPath(rNode.getPath());
		}
		
		// update syncable field
		if (identifiable instanceof Synchronizable)
		{
			Synchronizable synchronizable = (Synchronizable)identifiable;
			synchronizable.setSyncable(rNode.getSyncable());			
		}
		
		// update remainder of fields in the type
		if (identifiable instanceof Attributable)
		{
			Attributable attributable = (Attributable)identifiable;
			List<Attribute> attributes = new ArrayList<Attribute>();
			for (Attribute att : rNode.getAttributes())
			{
				// don't dump system populated properties into the object
				if (SYSTEM_PROPERTIES.contains(att.getName()))
					continue;
				// we load everything else
				attributes.add(att);
			}
			attributable.setAttributes(attributes);
		}

		return identifiable;
	}

	/**
	 * Same checks and identity copying as dehydrateAttributes, but the attribute list keeps only
	 * descriptor names. A node with title, created and owner yields just created.
	 */
	public static <T extends Identifiable> T dehydrateDescriptorAttributes(Type type, RepositoryNode rNode, T identifiable)
	{
		String objectType = rNode.getObjectType();
		if (null == objectType)
			throw new IllegalStateException("Object type attribute is null");
		if (!objectType.equals(type.getName()))
			throw new IllegalStateException("Object type attribute is not of type " + type.getName());
	
		// update the identifier always
		identifiable.setIdentifier(rNode.getIdentifier());
		
		// update name/path where needed (not mandatory for all types)
		if (identifiable instanceof Referenceable)
		{
			Referenceable referenceable = (Referenceable)identifiable;
			referenceable.setName(rNode.getName());
			referenceable.setPath(rNode.getPath());
		}
		
		// update syncable field
		if (identifiable instanceof Synchronizable)
		{
			Synchronizable synchronizable = (Synchronizable)identifiable;
			synchronizable.setSyncable(rNode.getSyncable());			
		}
		
		// update remainder of fields in the type
		if (identifiable instanceof Attributable)
		{
			Attributable attributable = (Attributable)identifiable;
			List<Attribute> attributes = new ArrayList<Attribute>();
			for (Attribute att : rNode.getAttributes())
			{
				// only keep the descriptor properties
				if (DESCRIPTOR_PROPERTIES.contains(att.getName()))
					attributes.add(att);				
			}
			attributable.setAttributes(attributes);
		}

		return identifiable;
	}
	
	/**
	 * Seeds a type entry holding the type name, so a definition named type gets that value unless
	 * the list carries its own type attribute, which overwrites it; among duplicate names the last
	 * one wins. Every definition becomes a key, with null when no attribute matches, and
	 * attributes with no definition are dropped. Definitions title and size with attributes
	 * title=X and foo=Y give title=X, size=null.
	 */
	public static Map<AttributeDefinition, Serializable> hydrateAttributes(Type type, List<Attribute> attributes)
	{
		Map<AttributeDefinition, Serializable> map = new HashMap<AttributeDefinition, Serializable>();
			
		Map<String, Serializable> attributesByName = new HashMap<String, Serializable>(attributes.size());
		attributesByName.put("type", type.getName());
		for (Attribute attribute : attributes)
			attributesByName.put(attribute.getName(), attribute.getValue());

		for (AttributeDefinition ad : type.getAttributeDefinitions())
		{
			// add every attribute defined in the schema, even when it has no value
			map.put(ad, attributesByName.get(ad.getName()));
		}
		
		return map;
	}
	
	/**
	 * With no old object, every auditable attribute with a non-null value becomes an entry whose
	 * old value is null.
	 */
	public static List<AuditEntryDetail> getAuditEntryDetails(Type type, Attributable newAttributable)
	{
		// there is no old object to compare against
		return getAuditEntryDetails(type, null, newAttributable);
	}
	
	/**
	 * Compares the formatted strings from getAttributeValue for auditable definitions only, and
	 * adds an entry when a value appears, disappears or changes. Dates are formatted to the
	 * minute, so 10:15:05 and 10:15:50 on the same day give equal strings and no entry.
	 */
	public static List<AuditEntryDetail> getAuditEntryDetails(Type type, Attributable oldAttributable, Attributable newAttributable)
	{
		String oldValue;
		String newValue;

		List<AuditEntryDetail> aeds = new ArrayList<AuditEntryDetail>();
		
		for (AttributeDefinition ad : type.getAttributeDefinitions())
		{
			if (ad.isAuditable())
			{
				oldValue = (oldAttributable == null) ? null : getAttributeValue(oldAttributable.getAttributes(), ad.getName());
				newValue = getAttributeValue(newAttributable.getAttributes(), ad.getName());
				if (oldValue == null && newValue == null)
					continue;
				else if (oldValue == null && (newValue != null))
					aeds.add(new AuditEntryDetail(ad.getName(), null, newValue.toString()));
				else if (oldValue != null && (newValue == null))
					aeds.add(new AuditEntryDetail(ad.getName(), oldValue.toString(), null));
				else if (!oldValue.equals(newValue))
					aeds.add(new AuditEntryDetail(ad.getName(), oldValue.toString(), (newValue == null) ? null : newValue.toString()));
			}
		}				
		return aeds;
	}
	
	/**
	 * Records carry the definition's display name rather than its internal name. They also hold
	 * the raw values read by doGetProperty, so dates are compared at full precision, unlike in
	 * getAuditEntryDetails.
	 */
	public static List<PropertyUpdated> getAuditableChanges(Type type, Identifiable oldSource, Identifiable newSource)
	{
		// Spring's Assert throws IllegalArgumentException when both sides are null; one null side
		// selects a creation or deletion branch below.
		Assert.isTrue(!((oldSource == null) & (newSource == null)), "Old object AND new object cannot be null");
		List<PropertyUpdated> changes = new ArrayList<PropertyUpdated>();
		
		Object oldValue = null;
		Object newValue = null;
		
		if (oldSource == null)
		{
			// if old value is null, look at each attribute (from new value) and create prop changed vo
			for (AttributeDefinition ad : type.getAttributeDefinitions())
			{
				if (ad.isAuditable())
				{
					// On creation only non-null new values are recorded.
					newValue = doGetProperty(newSource, ad.getName());
					if (newValue != null)	
						changes.add(new PropertyUpdated(ad.getDisplayName(), null, newValue));									
				}
			}
		}
		else if (newSource == null)
		{
			// if new value is null, look at each attribute (from old value) and create prop changed vo
			for (AttributeDefinition ad : type.getAttributeDefinitions())
			{
				if (ad.isAuditable())
				{
					oldValue = doGetProperty(oldSource, ad.getName());
					// Unlike the creation branch, this records every auditable old value,
					// including nulls.
					changes.add(new PropertyUpdated(ad.getDisplayName(), oldValue, null));									
				}
			}
		}
		else
		{
			for (AttributeDefinition ad : type.getAttributeDefinitions())
			{
				if (ad.isAuditable())
				{
					oldValue = doGetProperty(oldSource, ad.getName());
					newValue = doGetProperty(newSource, ad.getName());
					
					// this is null safe
					if (EqualsUtils.notEquals(oldValue, newValue))
					{
						changes.add(new PropertyUpdated(ad.getDisplayName(), oldValue, newValue));
					}
				}
			}
		}
		return changes;
	}	
	
	/**
	 * Returns the first attribute with this name as text. A missing attribute and a null value
	 * both give null, so callers cannot tell them apart. Dates use a 12-hour clock with an AM/PM
	 * marker and no seconds; other values use toString.
	 */
	public static String getAttributeValue(List<Attribute> attributes, String name)
	{		
		for (Attribute attribute : attributes)
		{
			if (attribute.getName().equals(name))
			{
				if (null == attribute.getValue())
				{
				    return null;
				}
				else if (attribute.getValue() instanceof Date)
				{
					return com.ralnoro.lsaf.svcs.core.utils.client.DateUtils.format((Date)attribute.getValue(), "MMM d, yyyy hh:mm aa");
				}
				else
				{
				    return attribute.getValue().toString();
				}
			}
		}
		return null;
	}
}
