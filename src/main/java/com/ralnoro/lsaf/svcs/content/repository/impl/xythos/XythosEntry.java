/*
 * Wraps one Xythos file-system entry as a repository item, reading its Xythos properties as typed
 * attributes and writing attribute changes back through property definitions supplied by the
 * factory. Reads go through lazily filled caches for the property array, path, name, type and
 * mixin list. Each write through setProperty drops the cached property array so the next read
 * fetches it again, and clearCache drops every cache. Attribute names are resolved against the
 * entry's type first and then against its stored mixin types, and names found in neither are
 * skipped. initialize assigns the type before any attribute write because doSetProperties reads
 * that field directly.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl.xythos;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItem;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeContext;
import com.xythos.common.api.VirtualServer;
import com.xythos.common.api.XythosException;
import com.xythos.security.api.Context;
import com.xythos.storageServer.admin.api.AdminUtil;
import com.xythos.storageServer.api.FileSystem;
import com.xythos.storageServer.api.FileSystemEntry;
import com.xythos.storageServer.properties.api.BooleanArrayProperty;
import com.xythos.storageServer.properties.api.BooleanProperty;
import com.xythos.storageServer.properties.api.LongArrayProperty;
import com.xythos.storageServer.properties.api.LongProperty;
import com.xythos.storageServer.properties.api.Property;
import com.xythos.storageServer.properties.api.PropertyDefinition;
import com.xythos.storageServer.properties.api.StringArrayProperty;
import com.xythos.storageServer.properties.api.StringProperty;
import com.xythos.storageServer.properties.api.TimestampArrayProperty;
import com.xythos.storageServer.properties.api.TimestampProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

public abstract class XythosEntry implements AclSecurable, PrivilegeContext {

	private static final long serialVersionUID = 1L;
	
	private static final Log log = LogFactory.getLog(XythosEntry.class);
	
	/**
	 * Xythos entry and context are fixed for the object's lifetime, and each property add, set and
	 * delete runs under this context.
	 */
	private final FileSystemEntry fileSystemEntry;
	private final Context context;
	protected final XythosEntryFactory factory;

	/**
	 * Lazy caches filled on first read and reset by clearCache; properties is also reset by every
	 * write in setProperty(AttributeDefinition, Object).
	 */
	private Property[] properties;
	private List<String> mixins;
	private Type type;
	private String path;
	private String name;
	
	/**
	 * Built here rather than looked up on the type, so these attributes can be written through
	 * setProperty(AttributeDefinition, Object) even when the entry's type does not declare them.
	 */
	private static final AttributeDefinition ATTRDEF_RUNASOWNER = new AttributeDefinition("runAsOwner",AttributeDefinition.AttributeType.BOOLEAN);	
	private static final AttributeDefinition ATTRDEF_DELETED = new AttributeDefinition("deleted",AttributeDefinition.AttributeType.STRING);
	private static final AttributeDefinition ATTRDEF_DELETED_BY = new AttributeDefinition("deletedBy",AttributeDefinition.AttributeType.STRING);
	private static final AttributeDefinition ATTRDEF_DELETED_DATE = new AttributeDefinition("deletedDate",AttributeDefinition.AttributeType.DATE);
	private static final AttributeDefinition ATTRDEF_DELETED_NAME = new AttributeDefinition("deletedName",AttributeDefinition.AttributeType.STRING);
	private static final AttributeDefinition ATTRDEF_DELETED_PATH = new AttributeDefinition("deletedPath",AttributeDefinition.AttributeType.STRING);	
	private static final AttributeDefinition ATTRDEF_STATE = new AttributeDefinition("state",AttributeDefinition.AttributeType.STRING);
	private static final AttributeDefinition ATTRDEF_STATE_COMMENT = new AttributeDefinition("stateComment",AttributeDefinition.AttributeType.STRING);
	/**
	 * Named "lock", the same name isLocked reads back.
	 */
	private static final AttributeDefinition ATTRDEF_LOCKED = new AttributeDefinition("lock",AttributeDefinition.AttributeType.BOOLEAN);
	private static final AttributeDefinition ATTRDEF_SYNCABLE = new AttributeDefinition("syncable",AttributeDefinition.AttributeType.STRING);
	/**
	 * Names that doSetProperties never writes from a caller's attribute list when editability is
	 * checked.
	 */
	private static List<String> systemAttributes = Arrays.asList("identifier", "type", "name", "path", "mixins");

	public XythosEntry(Context context, FileSystemEntry fileSystemEntry, XythosEntryFactory factory) {
		this.context = context;
		this.fileSystemEntry = fileSystemEntry;
		this.factory = factory;
	}
	
	/**
	 * The first call fetches with the given permission flag and context; later calls return the
	 * cached array whatever arguments they pass, until a write or clearCache resets it.
	 */
	private Property[] doGetProperties(boolean checkPropertyDefiniitonPermission, Context ctx) {
		try {
			if (properties == null) {
				properties = fileSystemEntry.getProperties(checkPropertyDefiniitonPermission, ctx);
			}
			return properties;
		}
		catch (XythosException e) {
			throw XythosHelper.translate(e);
		}
	}
	
	/**
	 * Strips the factory root prefix from the Xythos name; for example root "/repo" and Xythos
	 * name "/repo/a/b.txt" give path "/a/b.txt", and the root itself gives "" which becomes "/".
	 * The name is then taken from that path by PathUtils. Spring's Assert throws
	 * IllegalArgumentException if the Xythos name is outside the root.
	 */
	private void doSetPathAndName() {
		String rootPath = factory.getRootPath();
		Assert.isTrue(fileSystemEntry.getName().startsWith(rootPath), "Xythos path is not at expected root " + fileSystemEntry.getName());
		path = fileSystemEntry.getName().substring(rootPath.length());
		if (path.equals("")) {
			path = "/";
		}
		name = PathUtils.getName(path);
	}
	
	/**
	 * Used in validation messages so they show the display name, falling back to the internal name
	 * when none is set.
	 */
	private String doGetAttributeDefinitionDisplayName(AttributeDefinition ad) {
		String s = ad.getDisplayName();
		if (s == null) {
			return ad.getName();
		}
		return s;
	}
	
	/**
	 * A holder of the ACL super-user authority counts as owner; otherwise the "owner" string
	 * property must equal the current principal id, and a missing owner or a null principal id
	 * gives false.
	 */
	private boolean doIsOwner() {
		if (ServerSecurityContext.hasAuthority(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier())) {
			return true;
		}
		String owner = getStringProperty("owner");
		if (owner != null) {
			String currentUserPrincipalId = ServerSecurityContext.getCurrentUser().getPrincipalId();
			if (currentUserPrincipalId != null && currentUserPrincipalId.equals(owner)) {
				return true;
			}
		}
		return false;
	}
	
	public XythosEntryFactory getFactory() {
		return factory;
	}
	
	public String getXythosPath() {
		return fileSystemEntry.getName();
	}
	
	/**
	 * Lets getters re-read from Xythos after the underlying entry has changed.
	 */
	public void clearCache() {
		properties = null;
		mixins = null;
		type = null;
		path = null;
		name = null;
	}
	
	/* AclSecurable implementation */
	
	@Override
	public String getObjectType() {
		// Resolves the type through the factory on the first call.
		return getType().getName();
	}
	
	@Override
	public String getIdentifier() {
		return getStringProperty("identifier");
	}
	
	@Override
	public void setIdentifier(String id) {
		// Goes through name lookup, so the write is skipped if neither the type nor a mixin
		// defines "identifier".
		setProperty("identifier", id);
	}

	@Override
	public String getPath() {
		if (path == null) {
			doSetPathAndName();
		}
		return path;
	}
	
	/* ignore */
	
	@Override
	public void setPath(String path) {
	}

	@Override
	public String getName() {
		if (name == null) {
			doSetPathAndName();
		}
		return name;
	}
	
	/* ignore */
	
	@Override
	public void setName(String name) {
	}

	/* convenience accessors */
	
	public Type getType() {
		if (type == null) {
			// Cached until clearCache or setType replaces it.
			type = factory.getType(this);
		}
		return type;
	}
	
	public void setType(Type type) {
		this.type = type;
	}

	public Context getXythosContext() {
		return context;
	}

	public FileSystemEntry getFileSystemEntry() {
		return fileSystemEntry;
	}
	
	/**
	 * Linear scan of the cached array by exact name, returning null when absent; the fetch uses
	 * the entry's own context without the definition permission check.
	 */
	public Property getProperty(String propertyName) {
		Property[] ps = doGetProperties(false, getXythosContext());
		for (Property p : ps) {
			if (p.getName().equals(propertyName)) {
				return p;
			}
		}
		return null;
	}
	
	public boolean getBooleanProperty(String propertyName) {
		Property p = getProperty(propertyName);
		if (p == null) {
			// An absent property reads as false rather than null; a property of another class
			// throws IllegalStateException, as in the other typed getters.
			return false;
		}
		if (!(p instanceof BooleanProperty)) {
			throw new IllegalStateException("Expected a boolean property but the property was of type " + p.getClass().getName());
		}
		return ((BooleanProperty)p).getBooleanValue();
	}
	
	public Date getDateProperty(String propertyName) {
		Property p = getProperty(propertyName);
		if (p == null) {
			return null;
		}
		if (!(p instanceof TimestampProperty)) {
			throw new IllegalStateException("Expected a timestamp property but the property was of type " + p.getClass().getName());
		}
		// A new Date is built from the timestamp's milliseconds.
		return new Date(((TimestampProperty)p).getTimestampValue().getTime());
	}
	
	public String getStringProperty(String propertyName) {
		Property p = getProperty(propertyName);
		if (p == null) {
			return null;
		}
		if (!(p instanceof StringProperty)) {
			throw new IllegalStateException("Expected a string property but the property was of type " + p.getClass().getName());
		}
		return ((StringProperty)p).getValue();
	}
	
	public String[] getStringArrayProperty(String propertyName) {
		Property p = getProperty(propertyName);
		if (p == null) {
			return null;
		}
		if (!(p instanceof StringArrayProperty)) {
			throw new IllegalStateException("Expected a string array property but the property was of type " + p.getClass().getName());
		}
		return ((StringArrayProperty)p).getStringValues();		
	}
		
	public Date getLastModifiedDate() {
		return getDateProperty("lastModified");
	}
	
	public boolean isLocked() {
		return getBooleanProperty("lock");
	}
	
	/**
	 * Checks the mixin names stored on the entry first, then the mixins declared on its type.
	 */
	public boolean hasMixin(String mixinName) {
		List<String> mixinNames = getMixins();
		if (mixinNames != null && mixinNames.contains(mixinName)) {
			return true;
		}
		for (Type t : getType().getMixins()) {
			if (t.getName().equals(mixinName)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean setLocked(boolean locked) {
		// Returns false and writes nothing unless the entry has mix:lockable.
		if (hasMixin("mix:lockable")) {
			setProperty(ATTRDEF_LOCKED, locked);
			return true;
		}
		return false;
	}
	
	public void setSyncable(Synchronizable.Syncable syncable) {
		if (hasMixin("mix:syncable")) {
			// Null and ALLOW are stored as no value, which deletes an existing property; any other
			// value is stored under its enum name.
			setProperty(ATTRDEF_SYNCABLE, syncable == null || syncable == Synchronizable.Syncable.ALLOW ? null : syncable.name());
		}
	}
	
	public void setCreationAttributes(String who, Date when) {
		setProperty("createdBy", who);
		setProperty("created", when);
	}
	
	public void setModificationProperties(String who, Date when) {
		setProperty("lastModifiedBy", who);
		setProperty("lastModified", when);
	}
	
	public void setPropertiesModificationProperties(String who, Date when) {
		setProperty("propertiesLastModifiedBy", who);
		setProperty("propertiesLastModified", when);
	}
	
	/**
	 * Records the name and path the entry has at call time alongside the deletion state, user and
	 * date.
	 */
	public void setDeletedProperties(TrashcanItem.DeletedState state, String who, Date when) {
		setProperty(ATTRDEF_DELETED, state.toString());
		setProperty(ATTRDEF_DELETED_BY, who);
		setProperty(ATTRDEF_DELETED_DATE, when);
		setProperty(ATTRDEF_DELETED_NAME, getName());
		setProperty(ATTRDEF_DELETED_PATH, getPath());
	}
	
	public void removeDeletedProperties() {
		// Each null value deletes its property; properties already absent are skipped without a
		// write.
		setProperty(ATTRDEF_DELETED, null);
		setProperty(ATTRDEF_DELETED_BY, null);
		setProperty(ATTRDEF_DELETED_DATE, null);
		setProperty(ATTRDEF_DELETED_NAME, null);
		setProperty(ATTRDEF_DELETED_PATH, null);
	}
	
	public void setStateProperties(String state, String comment) {
		setProperty(ATTRDEF_STATE, state);
		setProperty(ATTRDEF_STATE_COMMENT, comment);
	}
	
	public void delete() {
		try {
			getFileSystemEntry().delete(true);
		}
		catch(XythosException e) {
			throw XythosHelper.translate(e);
		}
	}
	
	public String getState() {
		return getStringProperty("state");
	}
	
	/**
	 * Gathers attribute definitions from the type plus each named mixin type, skipping unknown
	 * names, and writes the mixins list first. Every gathered definition is then written, so a
	 * definition missing from attributesToSet receives null and its existing property is deleted.
	 */
	private void doSetProperties(List<String> mixinNames, List<Attribute> attributesToSet, boolean checkEditable) {
		setProperty("mixins", mixinNames);
		List<AttributeDefinition> ads = new ArrayList<AttributeDefinition>();
		ads.addAll(type.getAttributeDefinitions());
		if (mixinNames != null && mixinNames.size() > 0) {
			for (String mixinName : mixinNames) {
				Type t = factory.getTypeByName(mixinName);
				if (t != null) {
					ads.addAll(t.getAttributeDefinitions());
				}
			}
		}
		List<Attribute> attributes = attributesToSet;
		if (attributes == null) {
			// With no attribute list only the mixins are written.
			return;
		}		
		// For duplicate attribute names the last value wins.
		Map<String, Object> attributesByName = new HashMap<String, Object>(attributes.size());
		for (Attribute a : attributes) {
			attributesByName.put(a.getName(), a.getValue());
		}
		for (AttributeDefinition ad : ads) {
			if (checkEditable) {
				// With editability checks on, system attributes, non-editable attributes and
				// owner-only attributes for non-owners are left unchanged.
				if (systemAttributes.contains(ad.getName()) || !ad.isEditable()) {
					if (log.isDebugEnabled()) {
						log.debug("Ignoring update to non-editable property " + ad.getName());
					}
					continue;
				}
				if (ad.getUpdateType() == AttributeDefinition.UpdateType.OWNER && !doIsOwner()) {
					continue;
				}
			}
			setProperty(ad.getName(), attributesByName.get(ad.getName()));
		}
	}

	/* methods for managing mixins */
	
	public List<String> getMixins() {
		// Returns null when the property is absent or empty. The list returned is the cached field
		// itself, so addMixin and removeMixin edit the cache in place.
		if (mixins == null) {
			String[] mixinArray = getStringArrayProperty("mixins");
			if (mixinArray != null && mixinArray.length > 0) {
				mixins = new ArrayList<String>(mixinArray.length);
				for (int i = 0; i < mixinArray.length; ++i) {
					mixins.add(mixinArray[i]);
				}
			}
		}
		return mixins;
	}
	
	public void setMixins(List<String> mixins) {
		setProperty("mixins", mixins);
		// Dropped so the next getMixins re-reads the value just written.
		this.mixins = null;
	}
	
	public void addMixin(String mixin) { 
		List<String> ms = getMixins();
		// When none are stored, a new list is written; a name already present causes no write.
		if (ms == null) {
			ms = new ArrayList<String>();
		}
		if (!ms.contains(mixin)) {
			ms.add(mixin);
			setProperty("mixins", ms);
		}
	}
	
	public void removeMixin(String mixin) {
		List<String> ms = getMixins();
		if (ms != null) {
			ms.remove(mixin);
			// ms and the mixins field are the same cached list here, so the list just edited is
			// the one written.
			setProperty("mixins", mixins);
		}
	}
	
	/* methods for managing dynamic attributes */
	
	public void setProperty(String name, Object value) {
		// Resolves the definition on the type, then on the first stored mixin type that defines
		// it; unresolved names are logged at debug and ignored.
		Type t = getType();
		AttributeDefinition ad = t.getAttributeDefinitionByName(name);
		if (ad == null) {			
			/* see if we can find it in the mixins */
			List<String> ms = getMixins();
			if (ms != null && ms.size() > 0) {
				for (String mixinName : ms) {
					Type tm = factory.getTypeByName(mixinName);
					if (tm != null) {
						ad = tm.getAttributeDefinitionByName(name);
						if (ad != null) {
							break;
						}
					}
				}
			}
			if (ad == null) {
				if (log.isDebugEnabled()) {
					log.debug("  type does not contain attribute " + name + " - ignoring");
				}
				return;
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("Attempting to set " + name + " to " + value + " on type " + t.getName());
		}
		setProperty(ad, value);
	}
	
	public void setProperties(List<Attribute> attributes) {
		// Editability checks are on, unlike the path used by initialize.
		doSetProperties(getMixins(), attributes, true);
	}
	
	/**
	 * Null on an absent property is a no-op. Otherwise an absent property is added with the
	 * storage type matching the definition, a null value deletes an existing property, and any
	 * other value updates the existing property in place.
	 */
	public void setProperty(AttributeDefinition ad, Object value) {
		PropertyDefinition pd = factory.getXythosPropertyDefinitionManager().getPropertyDefinition(ad);
		Property p = getProperty(ad.getName());
		if (p == null && value == null) {
			if (log.isDebugEnabled()) {
				log.debug("  " + ad.getName() + " = null, new value = null, set is being ignored");
			}
			return;
		}
		// Cleared before the write so later reads fetch again, even if the write throws.
		properties = null;
		try {		
			if (p == null) {
				if (log.isDebugEnabled()) {
					log.debug("  adding new attribute " + ad.getName() + " to value " + value);
				}
				// Attribute types other than BOOLEAN, DATE and LONG are stored as strings.
				switch(ad.getAttributeType()) {
				case BOOLEAN:
					if (ad.isMultiple()) {
						fileSystemEntry.addBooleanArrayProperty(pd, XythosHelper.toBooleanArray(value), false, context);
					}
					else {
						Object valueToSet = value;
						// A required single boolean given no value is stored as false.
						if (ad.isRequired() && value == null) {
							valueToSet = Boolean.FALSE;
						}
						fileSystemEntry.addBooleanProperty(pd, XythosHelper.toBoolean(valueToSet), false, context);
					}
					break;
				case DATE:
					if (ad.isMultiple()) {
						List<Object> values = (List<Object>)value;
						if (ad.isExtended() && value != null) {
							/* extended date values are validated and stored with seconds reset */
							List<Object> resetValues = new ArrayList<Object>(values.size());
							for (Object v : values) {
								if (v instanceof Date) {
									ValidationUtils.validateDateAttributeValue(ad.getDisplayName(), (Date)v);
									v = DateUtils.getDateWithSecondsReset((Date)v);
								}
								resetValues.add(v);
							}
							values = resetValues;
						}
						fileSystemEntry.addTimestampArrayProperty(pd, XythosHelper.toTimestampArray(values), false, context);
					}
					else {
						Object newValue = value;
						// Single extended dates are validated and stored with seconds reset, as
						// the multi-value branch does.
						if (ad.isExtended() && ad.getAttributeType() == AttributeDefinition.AttributeType.DATE && value instanceof Date) {
							ValidationUtils.validateDateAttributeValue(ad.getDisplayName(), (Date)value);
							newValue = DateUtils.getDateWithSecondsReset((Date)value);
						}
						fileSystemEntry.addTimestampProperty(pd, XythosHelper.toTimestamp(newValue), false, context);
					}
					break;
				case LONG:
					if (ad.isMultiple()) {
						fileSystemEntry.addLongArrayProperty(pd, XythosHelper.toLongArray(value), false, context);
					}
					else {
						fileSystemEntry.addLongProperty(pd, XythosHelper.toLong(value), false, context);
					}
					break;
				default:
					if (ad.isMultiple()) {
						fileSystemEntry.addStringArrayProperty(pd, XythosHelper.toStringArray(value), false, context);
					}
					else {
						String s = XythosHelper.toString(value);
						// Single strings are checked by ValidationUtils with limits 0 and 1024
						// before they are added.
						ValidationUtils.validateMultiLineString(doGetAttributeDefinitionDisplayName(ad), s, 0, 1024, false);
						fileSystemEntry.addStringProperty(pd, s, false, context);
					}
					break;
				}
			}
			else {
				if (value == null) {
					if (log.isDebugEnabled()) {
						log.debug("  removing attribute " + ad.getName());
					}
					fileSystemEntry.deleteProperty(p, false, context);
				}
				else {
					if (log.isDebugEnabled()) {
						log.debug("  changing attribute " + ad.getName() + " from " + p.getValue() + " to " + value);
					}
					// The existing property is cast to the array or single class that matches the
					// definition's type and multiplicity.
					switch(ad.getAttributeType()) {
					case BOOLEAN:
						if (ad.isMultiple()) {
							((BooleanArrayProperty)p).setBooleanValues(XythosHelper.toBooleanArray(value), false, context);
						}
						else {
							((BooleanProperty)p).setBooleanValue(XythosHelper.toBoolean(value), false, context);
						}
						break;
					case DATE:
						if (ad.isMultiple()) {
							List<Object> values = (List<Object>)value;
							if (ad.isExtended()) {
								/* extended date values are validated and stored with seconds reset */
								List<Object> resetValues = new ArrayList<Object>(values.size());
								for (Object v : values) {
									if (v instanceof Date) {
										ValidationUtils.validateDateAttributeValue(ad.getDisplayName(), (Date)v);
										v = DateUtils.getDateWithSecondsReset((Date)v);
									}
									resetValues.add(v);
								}
								values = resetValues;
							}
							((TimestampArrayProperty)p).setTimestampValues(XythosHelper.toTimestampArray(values), false, context);
						}
						else {
							Object newValue = value;
							if (ad.isExtended() && ad.getAttributeType() == AttributeDefinition.AttributeType.DATE && value instanceof Date) {
								ValidationUtils.validateDateAttributeValue(ad.getDisplayName(), (Date)value);
								newValue = DateUtils.getDateWithSecondsReset((Date)value);
							}
							((TimestampProperty)p).setTimestampValue(XythosHelper.toTimestamp(newValue), false, context);
						}
						break;
					case LONG:
						if (ad.isMultiple()) {
							((LongArrayProperty)p).setLongValues(XythosHelper.toLongArray(value), false, context);
						}
						else {
							((LongProperty)p).setLongValue(XythosHelper.toLong(value), false, context);
						}
						break;
					default:
						if (ad.isMultiple()) {
							((StringArrayProperty)p).setStringValues(XythosHelper.toStringArray(value), false, context);
						}
						else {
							// Updated strings pass the same ValidationUtils check as new ones.
							String s = XythosHelper.toString(value);
							ValidationUtils.validateMultiLineString(doGetAttributeDefinitionDisplayName(ad), s, 0, 1024, false);
							((StringProperty)p).setPropertyValue(s, false, context);
						}
						break;
					}
				}
			}
		}
		catch (XythosException e) {
			throw XythosHelper.translate(e);
		}
	}

	/* methods for managing container entries e.g. files and folders */
	
	public void move(String destinationPath) {
		// The repository destination is converted to a Xythos path and split into its parent path
		// and final name for the Xythos move.
		String xythosPath = factory.toXythosPath(destinationPath);
		try {
			this.fileSystemEntry.move(
					PathUtils.getParentPath(xythosPath),
					PathUtils.getName(xythosPath),
					false);
		}
		catch(XythosException e) {
			throw XythosHelper.translate(e);
		}
	}
	
	/* methods for creating and updating entries */
	
	public void initialize(
			XythosDirectory parent,
			Type t, List<String> mixinNames,
			List<Attribute> attributes,
			String who, Date when) {
		// Set first because doSetProperties reads the type field directly.
		type = t;
		// Editability is not checked at creation, so non-editable and system attributes in the
		// list are written.
		doSetProperties(mixinNames, attributes, false);
		// Each initialization assigns a fresh random UUID identifier.
		setProperty("identifier", UUID.randomUUID().toString());
		setProperty("type", t.getName());
		// setLocked and setSyncable only write when the matching mixin is present, and
		// setSyncable(null) adds nothing.
		setLocked(false);
		setSyncable(null);
		setProperty(ATTRDEF_RUNASOWNER, false);
		if (parent != null) {
			// Creating an entry also stamps the parent directory as modified.
			parent.setModificationProperties(who, when);
		}
		setCreationAttributes(who, when);
		setModificationProperties(who, when);
		setPropertiesModificationProperties(who, when);
		properties = null; 
	}
	
	/* factory methods */
	
	public RepositoryNode toRepositoryNode() {
		return factory.toRepositoryNode(this);
	}
	
	/**
	 * Union of the attribute definitions from the stored mixins, then from the type's mixins, with
	 * duplicates by equals added once and unknown mixin names skipped.
	 */
	public List<AttributeDefinition> mergeMixins() {
		List<AttributeDefinition> ads = new ArrayList<AttributeDefinition>();
		List<String> ms = getMixins();
		if (ms != null) {
			for (String m : ms) {
				ads = mergeMixin(m, ads);
			}
		}
		for (Type t : getType().getMixins()) {
			ads = mergeMixin(t, ads);
		}
		return ads;
	}
	
	public List<AttributeDefinition> mergeMixin(String mixinName, List<AttributeDefinition> ads) {
		return mergeMixin(factory.getTypeByName(mixinName), ads);
	}
	
	/**
	 * Appends to and returns the given list rather than building a new one.
	 */
	public List<AttributeDefinition> mergeMixin(Type mixin, List<AttributeDefinition> ads) {
		if (mixin != null) {
			for (AttributeDefinition ad : mixin.getAttributeDefinitions()) {
				if (!ads.contains(ad)) {
					ads.add(ad);
				}
			}
		}
		return ads;
	}
	
	/**
	 * Looks the entry's Xythos name up on the default virtual server under an admin context, so
	 * the result does not depend on this entry's own context. The context is rolled back in
	 * finally, and a rollback failure is thrown in place of the result.
	 */
	public boolean doesXythosEntryStillExist() {
		Context ctx = null;
		try {
			ctx = AdminUtil.getContextForAdmin("admin");
			FileSystemEntry fse = FileSystem.findEntry(VirtualServer.getDefaultVirtualServer(), this.fileSystemEntry.getName(), false, ctx);
			if (fse == null) {
				return false;
			}
			else {
				return true;
			}
		}
		catch(XythosException e) {
			throw XythosHelper.translate(e);
		}
		finally {
			if (ctx != null) {
				try {
					ctx.rollbackContext();
				} catch (XythosException e) {
					throw XythosHelper.translate(e);
				}
			}
		}
	}
}
