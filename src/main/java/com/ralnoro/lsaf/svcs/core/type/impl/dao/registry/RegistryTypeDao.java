package com.ralnoro.lsaf.svcs.core.type.impl.dao.registry;

import com.ralnoro.lsaf.svcs.core.cache.server.Cache;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.registry.server.Property;
import com.ralnoro.lsaf.svcs.core.registry.server.RegistryService;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.impl.TypeRegistrars;
import com.ralnoro.lsaf.svcs.core.type.impl.dao.TypeDao;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.io.Resource;
import org.springframework.util.StringUtils;

/**
 * Type definitions kept as registry branches: one branch per type holding its properties, an
 * attributes sub-branch per type, and a .history branch holding timestamped copies. Loaded types
 * are resolved once, with supertypes and mixins applied, and kept under a single cache key.
 */
public class RegistryTypeDao implements TypeDao {
    /** logger */
    private static final Log log = LogFactory.getLog(RegistryTypeDao.class);
    /** path separator */
    private static final String SEPARATOR = "/";
    /** location of type definitions */
    private static final String ROOT = "";
    /** type property - custom label */
    private static final String PROPERTY_LABEL = "label";
    /** type property - mixin */
    private static final String PROPERTY_MIXIN = "mixin";
    /** type property - capabilities */
    private static final String PROPERTY_CAPABILITIES = "capabilities";
    /** type property - allowable child types */
    private static final String PROPERTY_CHILDREN = "children";
    /** type property - is file type */
    private static final String PROPERTY_ISFILETYPE = "isFileType";
    /** type property - extendable */
    private static final String PROPERTY_EXTENDABLE = "extendable";
    /** type property - extensions */
    private static final String PROPERTY_EXTENSIONS = "extensions";
    /** type property - searchable */
    private static final String PROPERTY_SEARCHABLE = "searchable";
    /** type property - extends */
    private static final String PROPERTY_EXTENDS = "extends";
    /** type property - mixins */
    private static final String PROPERTY_MIXINS = "mixins";
    /** type property - auditable */
    private static final String PROPERTY_AUDITABLE = "auditable";
    /** type property - confidential */
    private static final String PROPERTY_CONFIDENTIAL = "confidential";
    /** type property - order */
    private static final String PROPERTY_ORDER = "order";
    /** type property - editable */
    private static final String PROPERTY_EDITABLE = "editable";
    /** type property - filetype */
    private static final String PROPERTY_FILETYPE = "filetype";
    /** type property - logical type */
    private static final String PROPERTY_LOGICAL = "logical";
    /** type property - multiple */
    private static final String PROPERTY_MULTIPLE = "multiple";
    /** type property - required */
    private static final String PROPERTY_REQUIRED = "required";
    /** type property - type */
    private static final String PROPERTY_TYPE = "type";
    /** type property - create type */
    private static final String PROPERTY_CREATE_TYPE = "create";
    /** type property - update type */
    private static final String PROPERTY_UPDATE_TYPE = "update";
    /** type property - view type */
    private static final String PROPERTY_VIEW_TYPE = "view";
    /** type property - default value */
    private static final String PROPERTY_DEFAULT = "default";
    /** branch containing the attribute definitions */
    private static final String BRANCH_ATTRIBUTES = "attributes";

    /** attribute property - unversioned */
    private static final String PROPERTY_UNVERSIONED = "unversioned";

    /** branch containing history of type files */
    private static final String BRANCH_HISTORY = ".history";

    /** system registry */
    private RegistryService registryService;
    /** type resources */
    private TypeRegistrars typeRegistrars;
    /** has initialized been run */
    private boolean initialized = false;
    /** cache key */
    private static final String CACHE_KEY = "types";
    /** cache provider */
    private Cache<String, Types> cache;

    /**
     * Do the initialization
     */
    private synchronized void doInitialize() {
        // Seeding runs only when the type root branch does not exist yet, so an existing registry
        // is never seeded again. The flag only saves the branch check on later calls.
        if (!initialized) {
            if (!registryService.branchExists(ROOT)) {
                log.info("Initializing type service for first time use");
                // initialize type definitions
                if (typeRegistrars.getResources().isEmpty()) {
                    throw new ConfigurationException("No types detected - please check your configuration");
                }
                // Every resource must exist. A resource that fails to read is logged, and the
                // remaining ones are still imported.
                for (Resource r : typeRegistrars.getResources()) {
                    log.info("Seeding types from resource " + r);
                    if (!r.exists()) {
                        throw new ConfigurationException("The resource cannot be found " + r);
                    }
                    try {
                        InputStream in = r.getInputStream();
                        try {
                            registryService.importRegistry(in);
                        } finally {
                            in.close();
                        }
                    } catch (IOException e) {
                        log.error("Error initializing type system", e);
                    }
                }

                // initialize the history node if it has not already been created
                String historyPath = SEPARATOR + BRANCH_HISTORY;
                // The history branch is created once, with a first backup of sas:task. findByName
                // re-enters doInitialize, which passes because the root branch now exists, and it
                // loads the cache from the freshly seeded types.
                if (!registryService.branchExists(historyPath)) {
                    // create the branch
                    registryService.createBranch(historyPath);
                    
                    // backup the task type configuration
                    doBackupType("sas:task");
                }
                // After seeding, the whole registry is written to standard output. An export
                // failure is only logged.
                try {
                    registryService.exportRegistry(System.out);
                } catch (IOException e) {
                    log.error("Error exporting registry", e);
                }
            }
            initialized = true;
        }
    }

    /**
     * Backup the type
     * 
     * @param name type name to backup
     */
    private void doBackupType(String name) {
        // get the current type
        Type taskType = findByName(name);
        
        // store the type in the back up location
        String historyPath = SEPARATOR + BRANCH_HISTORY + SEPARATOR + name + SEPARATOR + System.currentTimeMillis();
        // Backups go under /.history/<name>/<current millis>. They hold the fully resolved type,
        // with inherited and mixin attributes and the file flag, so they can be read back without
        // resolving inheritance.
        doUpdate(taskType, historyPath, true);
    }
    
    /**
     * The empty default is a new list, so callers never get null.
     */
    private List<String> doGetPropertyValueAsStrings(String name, List<Property> properties) {
        return doGetPropertyValueAsStrings(name, properties, new ArrayList<String>(0));
    }
    
    private List<String> doGetPropertyValueAsStrings(String name, List<Property> properties, List<String> defaultValue) {
        String value = doGetPropertyValueAsString(name, properties);
        if (value != null) {
            // Splits on commas without trimming. "a,b" gives [a, b], "a, b" gives [a, " b"], and
            // trailing empty parts are dropped. The returned list is fixed-size.
            String[] parts = value.split(",");
            return Arrays.asList(parts);
        }
        
        return defaultValue;
    }
    
    private String doGetPropertyValueAsString(String name, List<Property> properties) {
        return doGetPropertyValueAsString(name, properties, null);
    }

    private String doGetPropertyValueAsString(String name, List<Property> properties, String defaultValue) {
        // The first property with a matching name wins. When no property matches, the default is
        // returned.
        for (Property p : properties) {
            if (p.getName().equals(name)) {
                return p.getValue();
            }
        }
        return defaultValue;
    }    
    
    private boolean doGetPropertyValueAsBoolean(String name, List<Property> properties) {
        return doGetPropertyValueAsBoolean(name, properties, false);
    }
    
    private boolean doGetPropertyValueAsBoolean(String name, List<Property> properties, boolean defaultValue) {
        String value = doGetPropertyValueAsString(name, properties);
        if (value != null) {
            // Any value other than "true", ignoring case, reads as false.
            return Boolean.parseBoolean(value);
        }
        return defaultValue;
    }

    private int doGetPropertyValueAsInt(String name, List<Property> properties, int defaultValue) {
        String value = doGetPropertyValueAsString(name, properties);
        if (value != null) {
            // A non-numeric value throws NumberFormatException rather than falling back to the
            // default.
            return Integer.parseInt(value);
        }
        return defaultValue;
    } 
    
    /**
     * Inheritance - handles mixins individually and handles the rest of the inheritance after mixins have been set
     * 
     * @param typesByName all types keyed by name
     * @param superType type whose direct subtypes are processed, or null for the root types
     * @param mixinsOnly process mixin types only, or non-mixin types only
     */
    private void doInheritance(Map<String, Type> typesByName, Type superType, boolean mixinsOnly) {
        // handle mixins individually and handle the rest of the inheritance after mixins have been set 
        for (Type type : typesByName.values()) {
            if (type.isMixin() != mixinsOnly) {
                continue;
            }
            // && binds tighter than ||. At the top level only types without a supertype are taken;
            // below it, only direct subtypes of superType.
            if (superType == null && type.getSuperType() != null || superType != null && !superType.getName().equals(type.getSuperTypeName())) {
                continue;
            }
            
            // for each of these types
            List<AttributeDefinition> attributeDefinitions = new ArrayList<AttributeDefinition>();
            // Recursing from the roots downward means a supertype's attribute list is complete
            // before its subtypes copy it.
            if (superType != null) {
                // add the supertype definitions
                if (superType.getAttributeDefinitions() != null) {
                    attributeDefinitions.addAll(superType.getAttributeDefinitions());
                }

                // handle default values for inheritable properties
                if (!type.isAuditable()) {
                    type.setAuditable(superType.isAuditable());
                }
                if (!type.isExtendable()) {
                    type.setExtendable(superType.isExtendable());
                }
                if (!type.isSearchable()) {
                    type.setSearchable(superType.isSearchable());
                }
                
                // inherit the mixins
                if (superType.getMixins() != null && !superType.getMixins().isEmpty()) {
                    for (Type t : superType.getMixins()) {
                        if (!type.getMixins().contains(t)) {
                            type.getMixins().add(t);
                        }
                    }
                    for (String s : superType.getMixinNames()) {
                        if (!type.getMixinNames().contains(s)) {
                            type.getMixinNames().add(s);
                        }
                    }
                }                
            }
            
            // Supertype attributes come before the type's own. The list is sorted again at the end
            // of loading.
            attributeDefinitions.addAll(type.getDeclaredAttributeDefinitions());
            for (AttributeDefinition ad : attributeDefinitions) {
                // a mixin that the supertype also names has already added its attributes
                if (!type.getAttributeDefinitions().contains(ad)) {
                    type.getAttributeDefinitions().add(ad);
                }
            }

            // process the subtypes
            doInheritance(typesByName, type, mixinsOnly);
        }
    }

    /**
     * Add the boolean property if the value is true
     * 
     * @param name property name
     * @param value property value
     * @param ps list of properties to add to
     */
    private void doAddProperty(String name, boolean value, List<Property> ps) {
        // only record the property if it is explicitly set to true
        if (value) {
            // Only true is written. An absent property reads back as false, so the stored form
            // round-trips.
            ps.add(new Property(name, "true"));
        }
    }

    /**
     * Add the CSV property if the list has values
     * @param name  property name
     * @param values values
     * @param ps    list of properties to add to
     */
    private void doAddProperty(String name, List<String> values, List<Property> ps) {
        // only record the property if a value has been set
        if (values != null && values.size() > 0) {
            // The values are joined with commas and read back by splitting on commas.
            ps.add(new Property(name, StringUtils.collectionToCommaDelimitedString(values)));
        }
    }

    /**
     * Add the string property if the value is not null and not empty
     * 
     * @param name property name
     * @param value property value
     * @param ps list of properties to add to
     */
    private void doAddProperty(String name, String value, List<Property> ps) {
        // only record the property if a value has been set
        if (value != null && value.trim().length() > 0) {
            ps.add(new Property(name, value));
        }
    }
    
    /**
     * Recursively set the file flag as true on the type and its children
     * 
     * @param fileType type to set the flags on
     * @param types collection of types to help find the children to set the flags on
     */
    private void doSetIsFile(Type fileType, Collection<Type> types) {
        // set the file type
        fileType.setIsFileType(true);
        
        // locate the subtypes and recurse
        for (Type t : types) {
            // Recursion follows supertype names downward, so every descendant of the starting type
            // is flagged, not only direct children.
            if (t.getSuperTypeName() != null && t.getSuperTypeName().equals(fileType.getName())) {
                doSetIsFile(t, types);
            }
        }
    }
    
    private void doSetIsContext(Type contextType, Collection<Type> types) {
        for (Type t : types) {
            if (contextType.getName().equals(t.getSuperTypeName())) {
                t.setContextType(true);
                doSetIsContext(t, types);
            }
        }
    }

    /**
     * Load the type from the branch at the location 
     * 
     * @param typePath type node path
     * @param isBackup is the type a backup
     * @return the type
     */
    private Type doLoadType(String typePath, boolean isBackup) {
        // use the branch name as the type name 
        Type type = new Type(PathUtils.getName(typePath));

        List<Property> properties = registryService.getProperties(typePath);
        // The defaults are a label of "[name]", false flags, no extensions and an order of 5000.
        type.setDisplayName(doGetPropertyValueAsString(PROPERTY_LABEL, properties, "[" + type.getName() + "]"));
        type.setExtendable(doGetPropertyValueAsBoolean(PROPERTY_EXTENDABLE, properties));
        type.setIsFileType(doGetPropertyValueAsBoolean(PROPERTY_ISFILETYPE, properties));
        type.setAuditable(doGetPropertyValueAsBoolean(PROPERTY_AUDITABLE, properties));
        type.setExtensions(doGetPropertyValueAsStrings(PROPERTY_EXTENSIONS, properties));
        type.setMixin(doGetPropertyValueAsBoolean(PROPERTY_MIXIN, properties, false));
        type.setSearchable(doGetPropertyValueAsBoolean(PROPERTY_SEARCHABLE, properties, false));
        type.setSuperTypeName(doGetPropertyValueAsString(PROPERTY_EXTENDS, properties));
        type.setOrder(doGetPropertyValueAsInt(PROPERTY_ORDER, properties, 5000));
        for (String capability : doGetPropertyValueAsStrings(PROPERTY_CAPABILITIES, properties)) {
            type.getCapabilities().add(Type.Capability.valueOf(capability.trim()));
        }
        type.setAllowableChildTypes(doGetPropertyValueAsStrings(PROPERTY_CHILDREN, properties));
        
        // AFTER the mixins are loaded the attributes will be copied into the type
        String rawMixinNames = doGetPropertyValueAsString(PROPERTY_MIXINS, properties);
        if (rawMixinNames == null) {
            type.setMixinNames(new ArrayList<String>(0));
        } else {
            String[] mixins = rawMixinNames.split(",");
            // Copied into an ArrayList because Arrays.asList is fixed-size, and inheritance later
            // adds mixin names to this list.
            type.setMixinNames(new ArrayList<String>(Arrays.asList(mixins)));
        }
        if (isBackup) {
            // Backups carry the file flag as a stored property. For live types the flag is derived
            // later from sas:file ancestry instead.
            type.setIsFileType(doGetPropertyValueAsBoolean(PROPERTY_FILETYPE, properties));
        }
        
        return type;
    }
    
    /**
     * Load the attribute definition 
     * 
     * @param type type which declares the attribute
     * @param path attribute path
     * @return the attribute definition
     */
    private AttributeDefinition doLoadAttributeDefinition(Type type, String path) {
        // use the branch name as the property name
        AttributeDefinition ad = new AttributeDefinition(PathUtils.getName(path));
        List<Property> aProps = registryService.getProperties(path);
        
        // type is a required property
        String attributeTypeString = doGetPropertyValueAsString(PROPERTY_TYPE, aProps);
        // A missing or blank attribute type is a configuration error.
        if (attributeTypeString == null || attributeTypeString.trim().equals("")) {
            throw new ConfigurationException("Attribute type is a required field " + path);
        }
        // Values are upper-cased before the enum lookup, so lowercase registry values are
        // accepted. doUpdate writes the enum name back.
        AttributeDefinition.AttributeType attributeType = AttributeDefinition.AttributeType.valueOf(attributeTypeString.toUpperCase());
        if (attributeType == null) {
            throw new ConfigurationException("Attribute type is invalid " + attributeTypeString);
        }
        ad.setAttributeType(attributeType);

        // optional properties
        String createTypeString = doGetPropertyValueAsString(PROPERTY_CREATE_TYPE, aProps);
        if (createTypeString != null) {
            AttributeDefinition.CreateType createType = AttributeDefinition.CreateType.valueOf(createTypeString.toUpperCase());
            if (createType == null) {
                throw new ConfigurationException("Attribute create type is invalid " + createTypeString);
            }
            ad.setCreateType(createType);
        }
        String updateTypeString = doGetPropertyValueAsString(PROPERTY_UPDATE_TYPE, aProps);
        if (updateTypeString != null) {
            AttributeDefinition.UpdateType updateType = AttributeDefinition.UpdateType.valueOf(updateTypeString.toUpperCase());
            if (updateType == null) {
                throw new ConfigurationException("Attribute update type is invalid " + updateTypeString);
            }
            ad.setUpdateType(updateType);
        }
        String viewTypeString = doGetPropertyValueAsString(PROPERTY_VIEW_TYPE, aProps);
        if (viewTypeString != null) {
            AttributeDefinition.ViewType viewType = AttributeDefinition.ViewType.valueOf(viewTypeString.toUpperCase());
            if (viewType == null) {
                throw new ConfigurationException("Attribute view type is invalid " + viewTypeString);
            }
            ad.setViewType(viewType);
        }
        String defaultString= doGetPropertyValueAsString(PROPERTY_DEFAULT, aProps);
        if (defaultString != null) {
            ad.setDefaultValue(defaultString);
        }
        
        ad.setAuditable(doGetPropertyValueAsBoolean(PROPERTY_AUDITABLE, aProps));
        ad.setConfidential(doGetPropertyValueAsBoolean(PROPERTY_CONFIDENTIAL, aProps));
        ad.setDisplayName(doGetPropertyValueAsString(PROPERTY_LABEL, aProps, "[" + ad.getName() + "]"));
        ad.setEditable(doGetPropertyValueAsBoolean(PROPERTY_EDITABLE, aProps));
        // The extendable property is read into the extended flag, and doUpdate writes it back
        // under the same name.
        ad.setExtended(doGetPropertyValueAsBoolean(PROPERTY_EXTENDABLE, aProps));
        ad.setLogicalType(doGetPropertyValueAsString(PROPERTY_LOGICAL, aProps));
        ad.setMultiple(doGetPropertyValueAsBoolean(PROPERTY_MULTIPLE, aProps));
        ad.setRequired(doGetPropertyValueAsBoolean(PROPERTY_REQUIRED, aProps));
        ad.setUnversioned(doGetPropertyValueAsBoolean(PROPERTY_UNVERSIONED, aProps));
        ad.setSearchable(doGetPropertyValueAsBoolean(PROPERTY_SEARCHABLE, aProps));
        ad.setOrder(doGetPropertyValueAsInt(PROPERTY_ORDER, aProps, 5000));
        
        // track declaring type
        ad.setDeclaringType(type);
        
        // default DATE types as DATETIME
        if (AttributeDefinition.AttributeType.DATE.equals(ad.getAttributeType()) && ad.getLogicalType() == null) {
            // A DATE attribute without a logical type is treated as DATETIME. An explicit logical
            // type is kept.
            ad.setLogicalType("DATETIME");
        }
        
        return ad;        
    }

    /**
     * Load the cache
     * 
     * @return cached types
     */
    private Types doLoadCache() {
        // create a map of the types by name
        List<String> typePaths = registryService.getBranches(ROOT);
        Map<String, Type> typesByName = new HashMap<String, Type>(typePaths.size());
        for (String typePath : typePaths) {
            // history nodes are excluded by default
            if (typePath.endsWith(BRANCH_HISTORY)) {
                // The .history branch sits beside the type branches and is not a type.
                continue;
            }

            // load new type and check for duplicates
            String name = PathUtils.getName(typePath);
            // Type names must be unique across branches.
            if (typesByName.containsKey(name)) {
                throw new ConfigurationException("Duplicate type detected " + name);
            }
            
            Type type = doLoadType(typePath, false);

            // load the attributes
            String attributesBranch = typePath + SEPARATOR + BRANCH_ATTRIBUTES;
            List<String> attributePaths = registryService.getBranches(attributesBranch);
            for (String attributePath : attributePaths) {
                type.getDeclaredAttributeDefinitions().add(doLoadAttributeDefinition(type, attributePath));
            }
            
            typesByName.put(type.getName(), type);
        }

        // set the supertypes
        for (Type type : typesByName.values()) {
            // Supertypes are linked only after all types are loaded, so the order of branches does
            // not matter. An unknown supertype name is a configuration error.
            if (type.getSuperTypeName() != null) {
                Type superType = typesByName.get(type.getSuperTypeName());
                if (superType == null) {
                    throw new ConfigurationException("Super type [" + type.getSuperTypeName() + "] not found for " + type.getName());
                }
                type.setSuperType(superType);
            }
        }

        // process inheritance
        doInheritance(typesByName, null, true);
        
        // add the mixins into the attributes
        for (Type type : typesByName.values()) {
            // The first inheritance pass resolved mixin types only, so their attribute lists are
            // complete before being merged into the types here.
            List<Type> mixins = new ArrayList<Type>();
            for (String mixinName : type.getMixinNames()) {
                // find the mixin type
                Type mixinType = typesByName.get(mixinName);
                if (mixinType == null) {
                    throw new ConfigurationException("Mixin [" + mixinName + "] not found for " + type.getName());
                }
                
                // only add the attribute definitions if the name does not already exist on the type
                for (AttributeDefinition ad : mixinType.getAttributeDefinitions()) {
                    // An attribute already on the type, as judged by AttributeDefinition equality,
                    // is kept, and the mixin copy is skipped with a warning.
                    if (type.getAttributeDefinitions().contains(ad)) {
                        log.warn("Type [" + type.getName() + "] declares the attribute [" + ad.getName() + "] multiple times");
                    } else {
                        type.getAttributeDefinitions().add(ad);
                    }
                }
                
                // collect the mixins
                mixins.add(mixinType);
            }
            // Mixins must be set before the second pass, which copies a supertype's mixins down to
            // its subtypes.
            type.setMixins(mixins);
        }
        
        // process inheritance
        doInheritance(typesByName, null, false);
        
        // handle isFile
        doSetIsFile(typesByName.get("sas:file"), typesByName.values());
        // the context types: those that extend sas:context
        doSetIsContext(typesByName.get("sas:context"), typesByName.values());
        
        // validation
        for (Type type : typesByName.values()) {
            // Confirms that every named supertype exists and is linked, and that types without a
            // supertype name have no link.
            if (type.getSuperTypeName() != null && !typesByName.containsKey(type.getSuperTypeName())) {
                throw new ConfigurationException("Super type [" + type.getSuperTypeName() + "] not found for " + type.getName());
            }
            if (type.getSuperTypeName() == null && type.getSuperType() != null) {
                throw new IllegalStateException("Super type should be null for " + type.getName() + " but was set to " + type.getSuperType().getName());
            }
            if (type.getSuperTypeName() != null && type.getSuperType() == null) {
                throw new IllegalStateException("Super type [" + type.getSuperTypeName() + "] not set properly for " + type.getName());
            }
        }
        
        // sort the types 
        List<Type> types = new ArrayList<Type>(typesByName.values());
        // The types and both attribute lists of each type are sorted by their natural ordering
        // before caching.
        Collections.sort(types);
        for (Type t : types) {
            Collections.sort(t.getAttributeDefinitions());
            Collections.sort(t.getDeclaredAttributeDefinitions());
        }
        Types t = new Types(types);

        // store in the cache
        cache.put(CACHE_KEY, t);

        return t;
    }
    
    /**
     * Execute the update operation
     * 
     * @param type type to add
     * @param typePath type location
     * @param isBackup is the type a backup
     */
    private void doUpdate(Type type, String typePath, boolean isBackup) {
        // create the type branch
        registryService.createBranch(typePath);
        
        // add the type properties
        List<Property> ps = new ArrayList<Property>();
        // The label is always written. The order is also always written, because its string form
        // is never blank.
        ps.add(new Property(PROPERTY_LABEL, type.getDisplayName()));
        doAddProperty(PROPERTY_MIXIN, type.isMixin(), ps);
        doAddProperty(PROPERTY_AUDITABLE, type.isAuditable(), ps);
        doAddProperty(PROPERTY_EXTENDABLE, type.isExtendable(), ps);
        doAddProperty(PROPERTY_SEARCHABLE, type.isSearchable(), ps);
        doAddProperty(PROPERTY_EXTENSIONS, type.getExtensions(), ps);
        doAddProperty(PROPERTY_MIXINS, type.getMixinNames(), ps);
        doAddProperty(PROPERTY_EXTENDS, type.getSuperTypeName(), ps);
        doAddProperty(PROPERTY_ORDER, Integer.toString(type.getOrder()), ps);
        doAddProperty(PROPERTY_CAPABILITIES, StringUtils.collectionToCommaDelimitedString(type.getCapabilities()), ps);
        doAddProperty(PROPERTY_CHILDREN, type.getAllowableChildTypes(), ps);
        if (isBackup) {
            doAddProperty(PROPERTY_FILETYPE, type.isFileType(), ps);
        }
        registryService.createProperties(typePath, ps);
        
        // get the attribute definitions
        List<AttributeDefinition> ads = null;
        // A backup stores the full attribute list because it is read back without inheritance. A
        // live type stores only its declared attributes, since inherited ones are recomputed on
        // load.
        if (isBackup) {
            ads = type.getAttributeDefinitions();
        } else {
            ads = type.getDeclaredAttributeDefinitions();
        }
        
        // add the attribute definitions
        if (ads.size() > 0) {
            String attributesPath = typePath + SEPARATOR + BRANCH_ATTRIBUTES;
            registryService.createBranch(attributesPath);
            
            for (AttributeDefinition ad : ads) {
                String attrPath = attributesPath + SEPARATOR + ad.getName();
                registryService.createBranch(attrPath);
                
                ps = new ArrayList<Property>();
                ps.add(new Property(PROPERTY_LABEL, ad.getDisplayName()));
                ps.add(new Property(PROPERTY_TYPE, ad.getAttributeType().name()));
                
                // add the optional properties
                doAddProperty(PROPERTY_AUDITABLE, ad.isAuditable(), ps);
                doAddProperty(PROPERTY_CONFIDENTIAL, ad.isConfidential(), ps);
                doAddProperty(PROPERTY_EDITABLE, ad.isEditable(), ps);
                doAddProperty(PROPERTY_EXTENDABLE, ad.isExtended(), ps);
                doAddProperty(PROPERTY_LOGICAL, ad.getLogicalType(), ps);
                doAddProperty(PROPERTY_MULTIPLE, ad.isMultiple(), ps);
                doAddProperty(PROPERTY_REQUIRED, ad.isRequired(), ps);
                doAddProperty(PROPERTY_UNVERSIONED, ad.isUnversioned(), ps);
                doAddProperty(PROPERTY_SEARCHABLE, ad.isSearchable(), ps);
                doAddProperty(PROPERTY_ORDER, Integer.toString(ad.getOrder()), ps);
                
                // add the custom optional properties
                if (ad.getCreateType() != null) {
                    doAddProperty(PROPERTY_CREATE_TYPE, ad.getCreateType().name(), ps);
                }
                if (ad.getUpdateType() != null) {
                    doAddProperty(PROPERTY_UPDATE_TYPE, ad.getUpdateType().name(), ps);
                }
                if (ad.getViewType() != null) {
                    doAddProperty(PROPERTY_VIEW_TYPE, ad.getViewType().name(), ps);
                }

                registryService.createProperties(attrPath, ps);
            }
        }
    }
    
    @Required
    public void setRegistryService(RegistryService registryService) {
        this.registryService = registryService;
    }

    @Required
    public void setTypeRegistrars(TypeRegistrars typeRegistrars) {
        this.typeRegistrars = typeRegistrars;
    }

    @Required
    public void setCache(Cache<String, Types> cache) {
        this.cache = cache;
    }

    @Override
    public List<Type> findAll() {
        doInitialize();

        // always load the types from the cache
        Types types = cache.get(CACHE_KEY);
        // Checked again inside the lock so that concurrent callers load the types only once.
        // doLoadCache itself puts the result in the cache.
        if (types == null) {
            if (log.isDebugEnabled()) {
                log.debug("cache does not contain types");
            }
            
            synchronized (this) {
                types = cache.get(CACHE_KEY);
                if (types == null) {
                    if (log.isDebugEnabled()) {
                        log.debug("cache still does not contain types");
                    }
                    long start = System.currentTimeMillis();
                    types = doLoadCache();
                    if (log.isDebugEnabled()) {
                        log.debug("Loading types into cache took " + (System.currentTimeMillis() - start) + "ms");
                    }
                }
            }
        }

        // The returned list is the cached list itself.
        return (types == null ? null : types.getTypes());
    }

    @Override
    public Type findByName(String name) {
        List<Type> types = findAll();
        for (Type type : types) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        
        return null;
    }

    @Override
    public void update(Type type) {
        // Deleting the old branch first stops attributes that were removed from the type from
        // lingering in the registry.
        String typePath = SEPARATOR + type.getName();
        
        // delete existing definitions
        if (registryService.branchExists(typePath)) {
            registryService.deleteBranch(typePath);
        }
        
        // Writes the declared attributes only. The cache is then rebuilt, and that must happen
        // before the backup below, because the backup reads the type through the cache.
        doUpdate(type, typePath, false);
        
        // reset the cache
        doLoadCache();
        
        // handle special cases
        if (type.getName().equals("sas:task")) {
            // back up the updated task type definition
            doBackupType(type.getName());
        }
    }

    @Override
    public Type findByNameAndDate(String name, Date date) {
        doInitialize();
        
        // get the history nodes
        List<String> historyPaths = registryService.getBranches(SEPARATOR + BRANCH_HISTORY + SEPARATOR + name);
        
        // find the history of this type
        String typePath = null;
        // Expects the history entries in ascending timestamp order. It keeps the last entry at or
        // before the date and stops at the first later one. With entries 1000, 2000 and 3000 and a
        // date of 2500 ms, the 2000 entry is used.
        for (String historyPath : historyPaths) {
            // Each history branch name must be a millisecond timestamp; anything else throws
            // NumberFormatException.
            long timestamp = Long.parseLong(PathUtils.getName(historyPath));
            if (timestamp <= date.getTime()) {
                typePath = historyPath;
            } else if (timestamp > date.getTime()) {
                break;
            }
        }
        
        // No backup at or before the date gives null.
        if (typePath == null) {
            return null;
        }

        Type type = doLoadType(typePath, true);
        // doLoadType names the type after the last path segment, which here is the timestamp, so
        // the real name is restored.
        type.setName(name);
        
        // load the attributes
        String attributesBranch = typePath + SEPARATOR + BRANCH_ATTRIBUTES;
        List<String> attributePaths = registryService.getBranches(attributesBranch);
        for (String attributePath : attributePaths) {
            // Attributes go straight into the full list, not the declared list, and no inheritance
            // is applied, since the backup already holds the resolved set.
            type.getAttributeDefinitions().add(doLoadAttributeDefinition(type, attributePath));
        }
                
        return type;
    }

    @Override
    public List<Date> findHistoryDatesByName(String name) {
        doInitialize();

        // History branch names are millisecond timestamps, in ascending order as
        // findByNameAndDate expects.
        List<Date> dates = new ArrayList<Date>();
        for (String historyPath : registryService.getBranches(SEPARATOR + BRANCH_HISTORY + SEPARATOR + name)) {
            dates.add(new Date(Long.parseLong(PathUtils.getName(historyPath))));
        }
        return dates;
    }

    /**
     * Hold the types in the cache
     */
    public static final class Types implements Serializable {
        private static final long serialVersionUID = -7713287606626077265L;
        /**
         * Holds the given list itself, so every findAll caller shares this same list.
         */
        private final List<Type> types;
        public Types(List<Type> types) {
            this.types = types;
        }
        public List<Type> getTypes() {
            return types;
        }
    }
}
