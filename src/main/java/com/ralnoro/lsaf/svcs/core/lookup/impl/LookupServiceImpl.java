package com.ralnoro.lsaf.svcs.core.lookup.impl;

import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.InvalidObjectReferenceException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.lookup.client.LookupService;
import com.ralnoro.lsaf.svcs.core.lookup.server.HierarchyPlugin;
import com.ralnoro.lsaf.svcs.core.lookup.server.LookupLifecycleService;
import com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.util.Assert;

/**
 * Implementation that delegates to LookupPlugins. LookupPlugins must be
 * configured as spring beans implementing the LookupPlugin interface.
 * 
 */
public class LookupServiceImpl implements LookupLifecycleService, LookupService, BeanPostProcessor {

	private final static Log log = LogFactory.getLog(LookupServiceImpl.class.getName());
		
	/**
	 * One shared, unmodifiable set is returned whenever no hierarchy plugin handles a type, so
	 * callers cannot add to it.
	 */
	private static final Set<? extends Referenceable> EMPTY_SET = Collections.unmodifiableSet(new HashSet<Referenceable>(0));
	
	/**
	 * These lists are filled by postProcessAfterInitialization and read only once, by
	 * doInitializePlugins.
	 */
	private final List<LookupPlugin> lookupPlugins = new ArrayList<LookupPlugin>();
	private final List<HierarchyPlugin> hierarchyPlugins = new ArrayList<HierarchyPlugin>();
	
	/**
	 * Built from the lists on the first lookup. A plugin detected after that is never indexed.
	 */
	private final Map<String, LookupPlugin> lookupPluginsByType = new ConcurrentHashMap<String, LookupPlugin>();
	private final Map<String, HierarchyPlugin> hierarchyPluginsByType = new ConcurrentHashMap<String, HierarchyPlugin>();
	
	/**
	 * Becomes true only after both maps are fully built.
	 */
	private volatile boolean initialized = false;
	
	/**
	 * A null or empty identifier marks an unsaved instance, which cannot be looked up.
	 */
	private void doValidate(ObjectIdentity oi) {
		if (null == oi.getIdentifier() || oi.getIdentifier().equals(""))
			throw new InvalidObjectReferenceException("Object references an unsaved transient instance - save the instance or retrieve it before referencing: " + oi);
	}
	
	private void doValidate(Set<? extends ObjectIdentity> ois) {
		for (ObjectIdentity oi : ois)
			doValidate(oi);
	}
	
	/**
	 * Groups identifiers by object type so each plugin is called once. For example, (doc,1),
	 * (doc,2), (doc,2), (folder,7) gives {doc=[1,2], folder=[7]}, and the duplicate collapses.
	 */
	private Map<String, Set<String>> doObjectIdentititesByType(Set<? extends ObjectIdentity> ois) {
		Map<String, Set<String>> ret = new HashMap<String, Set<String>>();
		
		for (ObjectIdentity oi : ois) {
			if (!ret.containsKey(oi.getObjectType())) {
				Set<String> list = new HashSet<String>();
				
				list.add(oi.getIdentifier());
				
				ret.put(oi.getObjectType(), list);
			} else {
				ret.get(oi.getObjectType()).add(oi.getIdentifier());
			}
		}
		
		return ret;
	}
	
	/**
	 * Synchronized, with the flag checked again inside, so that callers racing on the first lookup
	 * build the maps only once.
	 */
	private synchronized void doInitializePlugins() {
		if (initialized)
			return;
		
		if (log.isDebugEnabled())
			log.debug("Initializing lookup plugins");
		
		for (LookupPlugin lp : lookupPlugins) {		
			for (String objectType : lp.getRegisteredObjectTypes()) {
				// Each type may belong to only one plugin. After this exception the flag stays
				// false, so each later lookup attempts initialization again and fails.
				if (lookupPluginsByType.containsKey(objectType))
					throw new ConfigurationException("Object type " + objectType + " is already registered to " +  
							lookupPluginsByType.get(objectType).getClass().getName() + " and cannot be registered to " +
							lp.getClass().getName());
				
				if (log.isDebugEnabled())
					log.debug("  registering lookup plugin for " + objectType);
				
				lookupPluginsByType.put(objectType, lp);
			}
		}
		
		if (log.isDebugEnabled())
			log.debug("Initializing hierarchy plugins");
		
		for (HierarchyPlugin hp : hierarchyPlugins) {
			for (String objectType : hp.getRegisteredParentObjectTypes()) {
				if (hierarchyPluginsByType.containsKey(objectType))
					throw new ConfigurationException("Parent object type " + objectType + " is already registered to " +  
							hierarchyPluginsByType.get(objectType).getClass().getName() + " and cannot be registered to " +
							hp.getClass().getName());
				
				if (log.isDebugEnabled())
					log.debug("  registering lookup hierarchy plugin for " + objectType);
				
				hierarchyPluginsByType.put(objectType, hp);
			}
		}
		
		initialized = true;
	}
	
	/**
	 * A type with no lookup plugin is a configuration error, unlike hierarchy lookups.
	 */
	private LookupPlugin doGetPlugin(String type) {
		if (!initialized)
			doInitializePlugins();
		
		LookupPlugin plugin = lookupPluginsByType.get(type);
		
		if (plugin == null) 
			throw new ConfigurationException("Missing lookup plugin for " + type);
		
		return plugin;
	}
	
	/**
	 * Returns null when no hierarchy plugin is registered for the type, and callers treat that as
	 * having no children.
	 */
	private HierarchyPlugin doGetHierarchyPlugin(String type) {
		if (!initialized)
			doInitializePlugins();
		
		HierarchyPlugin plugin = hierarchyPluginsByType.get(type);
		
		return plugin;
	}

	/**
	 * Excludes deleted objects. Assert.hasText rejects null, empty and whitespace-only values with
	 * IllegalArgumentException.
	 */
	@Override
	public Identifiable lookupDescriptor(Identifiable i) throws ObjectNotFoundException {
		Assert.notNull(i, "Identifiable is required");
		Assert.hasText(i.getObjectType(), "Identifiable type is required");
		Assert.hasText(i.getIdentifier(), "Identifiable identifier is required");
		
		LookupPlugin plugin = doGetPlugin(i.getObjectType());
		
		return plugin.lookupObjectDescriptor(i.getIdentifier(), false);
	}

	/**
	 * Returns the bean associated with the object instance specified.
	 * 
	 * @param oi
	 * 		Identity to lookup.
	 * @return
	 * 		The object associated with the specified identity.
	 *         
	 * @throws ObjectNotFoundException
	 * 		If unable to locate the object.
	 */
	@Override
	public Identifiable lookupObject(ObjectIdentity oi) throws ObjectNotFoundException {
		Assert.notNull(oi, "Object identity is required");
		Assert.hasText(oi.getObjectType(), "Object identity type is required");
		Assert.hasText(oi.getIdentifier(), "Object identity identifier is required");
		
		doValidate(oi);
		
		LookupPlugin plugin = doGetPlugin(oi.getObjectType());
				
		return plugin.lookupObject(oi.getIdentifier(), false);
	}

	/**
	 * Returns a descriptor instance for the object instance specified.
	 * 
	 * @param oi
	 * 		Identity to lookup.
	 * @return
	 * 		A descriptor for the object associated with the specified identity.
	 */
	@Override
	public Identifiable lookupObjectDescriptor(ObjectIdentity oi) throws ObjectNotFoundException {
		Assert.notNull(oi, "Object identity is required");
		Assert.hasText(oi.getObjectType(), "Object identity type is required");
		Assert.hasText(oi.getIdentifier(), "Object identity identifier is required");
		
		doValidate(oi);
		
		LookupPlugin plugin = doGetPlugin(oi.getObjectType());
				
		return plugin.lookupObjectDescriptor(oi.getIdentifier(), false);
	}

	/**
	 * Returns a set of object instances for the specified set of identities.
	 * Lookup failures for a type are logged and ignored.
	 * 
	 * @param ois
	 * 		The set of identities for which to return objects.
	 * 
	 * @return
	 * 		The set of object instances for the specified identities.
	 */
	public Set<Identifiable> lookupObjects(Set<? extends ObjectIdentity> ois) {
		Assert.notNull(ois, "Object identities are required");
		
		// Every identity is checked before any plugin is called, so a single unsaved identity
		// fails the whole batch. An empty set returns an empty result.
		doValidate(ois);
		
		Map<String, Set<String>> byType = doObjectIdentititesByType(ois);
		
		// The result can be smaller than the request, because failures for a type are dropped.
		Set<Identifiable> ret = new HashSet<Identifiable>(ois.size());
		
		for (String type : byType.keySet()) {
			// This call sits outside the try, so a missing plugin still throws
			// ConfigurationException. Only failures inside the plugin are swallowed.
			LookupPlugin plugin = doGetPlugin(type);
			try {
				ret.addAll(plugin.lookupObjects(byType.get(type), false));
			} catch (Exception e) {
				// Every object of this type is left out of the result, and the cause appears only
				// in debug logging.
				log.debug("Exception looking up domain objects - ignoring", e);
			}
		}
		
		return ret;
	}

	/**
	 * Returns a set of descriptor instances for the specified set of identities.
	 * Lookup failures for a type are logged and ignored.
	 * 
	 * @param ois
	 * 		The set of identities for which to return descriptors.
	 * 
	 * @return
	 * 		The set of identifiable object descriptors for the specified identities.
	 */
	@Override
	public Set<Identifiable> lookupObjectDescriptors(Set<? extends ObjectIdentity> ois) {
		Assert.notNull(ois, "Object identities are required");
		
		doValidate(ois);
		
		Map<String, Set<String>> byType = doObjectIdentititesByType(ois);

		Set<Identifiable> ret = new HashSet<Identifiable>(ois.size());
		
		for (String type : byType.keySet()) {
			LookupPlugin plugin = doGetPlugin(type);
			try {
				ret.addAll(plugin.lookupObjectDescriptors(byType.get(type), false));
			} catch (Exception e) {
				log.debug("Exception looking up domain objects - ignoring", e);
			}
		}
		
		return ret;
	}
	
	/**
	 * This overload is the only descriptor lookup here that can include deleted objects.
	 */
	@Override
	public Identifiable lookupDescriptor(Identifiable i, boolean includeDeleted) throws ObjectNotFoundException {
		Assert.notNull(i, "Identifiable is required");
		Assert.hasText(i.getObjectType(), "Identifiable type is required");
		Assert.hasText(i.getIdentifier(), "Identifiable identifier is required");
		
		LookupPlugin plugin = doGetPlugin(i.getObjectType());
		
		return plugin.lookupObjectDescriptor(i.getIdentifier(), includeDeleted);
	}
	
	/** 
	 * Looks up the children of the specified parent (depth = 1).  
	 * 
	 * @param parent
	 * 		The parent.
	 *
	 * @return
	 * 		The children of the object, or an empty set if no
	 * 		<code>HierarchyPlugin</code> is registered for its type.
	 * 		
	 * @throws ObjectNotFoundException
	 * 		If the parent does not exist.
	 */
	public Set<? extends Referenceable> lookupChildren(Referenceable parent) throws ObjectNotFoundException {
		Assert.notNull(parent, "Referenceable is required");
		Assert.hasText(parent.getObjectType(), "Referenceable type is required");
		Assert.hasText(parent.getIdentifier(), "Referenceable identifier is required");
		
		HierarchyPlugin plugin = doGetHierarchyPlugin(parent.getObjectType());
		
		// Without a plugin the parent is never checked, so ObjectNotFoundException is not thrown
		// even for a parent that does not exist.
		if (plugin != null)	
			return plugin.lookupChildren(parent);
		
		return EMPTY_SET;
	}
	
	/** 
	 * Looks up all child descriptors of the specified parent (depth = 1).  
	 * 
	 * @param parent
	 * 		The parent.
	 *
	 * @return
	 * 		The child descriptors of the object, or an empty set if no
	 * 		<code>HierarchyPlugin</code> is registered for its type.
	 * 		
	 * @throws ObjectNotFoundException
	 * 		If the parent does not exist.
	 */
	@Override
	public Set<? extends Referenceable> lookupChildDescriptors(Referenceable parent) throws ObjectNotFoundException {		
		Assert.notNull(parent, "Referenceable is required");
		Assert.hasText(parent.getObjectType(), "Referenceable type is required");
		Assert.hasText(parent.getIdentifier(), "Referenceable identifier is required");
		
		HierarchyPlugin plugin = doGetHierarchyPlugin(parent.getObjectType());
		
		if (plugin != null)	
			return plugin.lookupChildDescriptors(parent);
		
		return EMPTY_SET;
	}

	public Object postProcessAfterInitialization(Object bean, String beanName) {
		// A bean that implements both interfaces is added to both lists.
		if (LookupPlugin.class.isAssignableFrom(bean.getClass())) {
			if (log.isDebugEnabled())
				log.debug("Detected lookup plugin " + beanName);

			lookupPlugins.add((LookupPlugin)bean);
		}
		
		if (HierarchyPlugin.class.isAssignableFrom(bean.getClass())) {
			if (log.isDebugEnabled())
				log.debug("Detected lookup hierarchy plugin " + beanName);

			hierarchyPlugins.add((HierarchyPlugin)bean);
		}
		
		// The bean must be returned unchanged so the context keeps using it.
		return bean;
	}

	public Object postProcessBeforeInitialization(Object bean, String beanName) {
		return bean;
	}
}
