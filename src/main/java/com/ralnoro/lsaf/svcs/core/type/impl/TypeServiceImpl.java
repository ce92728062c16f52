/*
 * Manages types stored through a TypeDao: read methods look types up by name, file extension,
 * mixin, capability, hierarchy and history date, and update methods check the
 * manage-extended-attributes privilege and then pass each type to doUpdateType. doUpdateType
 * merges the incoming attribute definitions into the stored type and validates them. It sends a
 * transactional event with audit details for each created, changed or dropped extended attribute,
 * then saves the type through the dao and reloads it. A type's name also serves as its id. The
 * three setters must be called before any method is used.
 */
package com.ralnoro.lsaf.svcs.core.type.impl;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition.AttributeType;
import com.ralnoro.lsaf.svcs.core.type.client.HistoricalType;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeDescriptor;
import com.ralnoro.lsaf.svcs.core.type.client.TypePrivileges;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.type.client.TypeUpdateInfo;
import com.ralnoro.lsaf.svcs.core.type.client.exception.HistoricalTypeNotFoundException;
import com.ralnoro.lsaf.svcs.core.type.client.exception.TypeNotFoundException;
import com.ralnoro.lsaf.svcs.core.type.impl.dao.TypeDao;
import com.ralnoro.lsaf.svcs.core.type.server.InternalTypeService;
import com.ralnoro.lsaf.svcs.core.type.server.event.TypeEvent.AttributeDefinitionCreateEvent;
import com.ralnoro.lsaf.svcs.core.type.server.event.TypeEvent.AttributeDefinitionCreatePostEvent;
import com.ralnoro.lsaf.svcs.core.type.server.event.TypeEvent.AttributeDefinitionUpdateEvent;
import com.ralnoro.lsaf.svcs.core.type.server.event.TypeEvent.AttributeDefinitionUpdatePostEvent;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * @see TypeService
 */
public class TypeServiceImpl implements TypeService, InternalTypeService {

	/**
	 * Used by every read and by the single write in doUpdateType.
	 */
	private TypeDao typeDao;
	/**
	 * Consulted only by updateType(Type) and updateTypes(List); the TypeUpdateInfo overloads reach
	 * the check by delegating to them.
	 */
	private AccessDecisionManager accessDecisionManager;
	/**
	 * Receives the create, update and drop events built in doUpdateType.
	 */
	private EventSender eventSender;

	/**
	 * Follows the superType chain upward, nearest ancestor first, excluding the starting type: for
	 * C extends B extends A, passing C gives [B, A]. A root type gives an empty list.
	 */
	private List<Type> doGetSuperTypes(final Type type) {
		List<Type> superTypes = new ArrayList<Type>();
		Type t = type;
		while (t.getSuperType() != null) {
			superTypes.add(t.getSuperType());
			t = t.getSuperType();
		}
		return superTypes;
	}

	/**
	 * Scans the full type list for types whose supertype equals the given one and recurses into
	 * each match, so every child is directly followed by its own descendants. The type itself is
	 * excluded, and each level reloads the full list from the dao.
	 */
	private List<Type> doGetSubTypes(final Type type) {
		List<Type> types = new ArrayList<Type>();
		for (Type t : getTypes()) {
			Type superType = t.getSuperType();
			if (superType != null && superType.equals(type)) {
				types.add(t);
				types.addAll(doGetSubTypes(t));
			}
		}
		return types;
	}

	/**
	 * Supplies the label for the "Type" audit detail of a created extended attribute; any other
	 * enum value yields "<Unknown>".
	 */
	private String doGetTypeDisplayValue(AttributeType at) {
		switch (at) {
		case BOOLEAN:
			return "Boolean";
		case DATE:
			return "Date";
		case LONG:
			return "Numeric";
		case STRING:
			return "Character";
		default:
			return "<Unknown>";
		}
	}

	/**
	 * Loads the stored type by the incoming type's name and splits its declared definitions into
	 * non-extended ones, which are kept, and extended ones, which are keyed by name for
	 * comparison. Incoming definitions are then validated and appended in input order. Any
	 * ValidationException is thrown before typeDao.update is reached.
	 */
	private Type doUpdateType(final Type type) throws ObjectNotFoundException {
		final Type toUpdate = getTypeByName(type.getName());

		// Starts with the stored non-extended definitions and grows into the final declared list;
		// uniqueness checks run against everything accepted so far.
		final List<AttributeDefinition> existingTypeAttrs = new ArrayList<AttributeDefinition>();
		// Lets an incoming extended attribute be recognised as a change to a stored one, and lets
		// stored ones missing from the result be found afterwards.
		final Map<String, AttributeDefinition> existingExtendedAttrs = new HashMap<String, AttributeDefinition>(0);

		for (AttributeDefinition ad : toUpdate.getDeclaredAttributeDefinitions()) {
			if (!ad.isExtended()) {
				existingTypeAttrs.add(ad);
			} else {
				existingExtendedAttrs.put(ad.getName(), ad);
			}
		}

		// Extended attributes are ordered after the type's order plus 10000, in input order. For a
		// type order of 5 the first gets 10006 and the second 10007. baseOrder stays fixed so
		// audits record positions 1 and 2.
		int baseOrder = toUpdate.getOrder() + 10000;
		int order = toUpdate.getOrder() + 10000;
		for (AttributeDefinition ad : type.getDeclaredAttributeDefinitions()) {
			if (ad.isExtended()) {
				// Incremented before validation, so order follows the position among the incoming
				// extended definitions only.
				order++;
				if (null == ad.getDisplayName()) {
					throw new ValidationException("Attribute definition display name is required. The type '"
							+ type.getDisplayName() + "' has an attribute '" + ad.getName()
							+ "' that does not have a display name.");
				} else if (ad.getDisplayName().length() > 64) {
					throw new ValidationException(
							"Attribute definition display name must be 64 characters or less.  The type '"
									+ type.getDisplayName() + "' has an attribute '" + ad.getDisplayName()
									+ "' which exceeds this limit.");
				} else {
					// Stored extended definitions are not in this list, so relabelling one is
					// allowed; two incoming extended definitions with the same label still fail,
					// because the first is added at the end of this branch.
					for (AttributeDefinition ead : existingTypeAttrs) {
						if (ead.getDisplayName().equals(ad.getDisplayName())) {
							throw new ValidationException(
									"Attribute definition display name must be unique. The type '"
											+ type.getDisplayName() + "' has more than one attribute named '"
											+ ad.getDisplayName() + "'.");
						}
					}
				}

				// A nameless attribute gets "ext-" plus a random UUID, which matches no stored
				// key, so it always takes the create path below.
				if (null == ad.getName()) {
					ad.setName("ext-" + UUID.randomUUID().toString());
				}

				// These flags overwrite whatever the caller set on an extended attribute.
				ad.setAuditable(true);
				ad.setEditable(true);
				ad.setConfidential(false);
				ad.setSearchable(true);
				ad.setOrder(order);
				if (ad.getAttributeType() == AttributeType.DATE) {
					ad.setLogicalType("DATE");
				}

				// Matched by name. For a stored attribute, only label and order changes are
				// audited, and an update event is sent only if at least one of them differs; other
				// changed fields send no event but are still in the list given to the dao.
				AttributeDefinition existing = existingExtendedAttrs.get(ad.getName());
				if (existing != null) {
					boolean updated = false;
					AuditInfo ai = new AuditInfo("extendedAttributeUpdated", toUpdate.getName(), ad.getName(),
							ad.getDisplayName(), null);

					if (!existing.getDisplayName().equals(ad.getDisplayName())) {
						AuditUtils.addAuditDetail(ai, "string", "label", "Label", existing.getDisplayName(),
								ad.getDisplayName());
						updated = true;
					}

					if (existing.getOrder() != ad.getOrder()) {
						// Audited as positions relative to baseOrder: a stored order of 10007 with
						// base 10005 is recorded as 2.
						AuditUtils.addAuditDetail(ai, "int", "order", "Order", existing.getOrder() - baseOrder,
								ad.getOrder() - baseOrder);
						updated = true;
					}

					if (updated) {
						// The event and its post event carry the same single-entry audit list.
						eventSender.send(new TransactionalEvent(new AttributeDefinitionUpdateEvent(toUpdate, ad,
								existing, Arrays.asList(ai)), new AttributeDefinitionUpdatePostEvent(toUpdate, ad,
								existing, Arrays.asList(ai))));
					}

				} else {
					// A new attribute is audited with its label, type label and relative order,
					// all without old values.
					AuditInfo ai;
					ai = new AuditInfo("extendedAttributeCreated", toUpdate.getName(), ad.getName(),
							ad.getDisplayName(), null);
					AuditUtils.addAuditDetail(ai, "string", "label", "Label", null, ad.getDisplayName());
					AuditUtils.addAuditDetail(ai, "string", "type", "Type", null,
							doGetTypeDisplayValue(ad.getAttributeType()));
					AuditUtils.addAuditDetail(ai, "int", "order", "Order", null, ad.getOrder() - baseOrder);
					eventSender.send(new TransactionalEvent(new AttributeDefinitionCreateEvent(toUpdate, ad, Arrays
							.asList(ai)), new AttributeDefinitionCreatePostEvent(toUpdate, ad, Arrays.asList(ai))));
				}

				// Added only after its events are sent, so later incoming definitions are checked
				// against its label.
				existingTypeAttrs.add(ad);

			} else {
				// Non-extended definitions need a name and a display name of at most 64
				// characters. A label or name match is accepted only when the match has the same
				// declaring type; then the incoming definition is dropped and the one already in
				// the list is kept, so these definitions cannot be changed through this path.
				boolean addToExisting = true;
				if (null == ad.getName()) {
					throw new ValidationException("Attribute definition name is required. The type '"
							+ type.getDisplayName() + "' has an attribute '" + ad.getDisplayName()
							+ "' that does not have a name.");
				} else if (null == ad.getDisplayName()) {
					throw new ValidationException("Attribute definition display name is required. The type '"
							+ type.getDisplayName() + "' has an attribute '" + ad.getName()
							+ "' that does not have a display name.");
				} else if (ad.getDisplayName().length() > 64) {
					throw new ValidationException(
							"Attribute definition display name must be 64 characters or less.  The type '"
									+ type.getDisplayName() + "' has an attribute '" + ad.getDisplayName()
									+ "' which exceeds this limit.");
				} else {
					for (AttributeDefinition ad1 : existingTypeAttrs) {
						if (ad1.getDisplayName().equals(ad.getDisplayName())) {
							if (!ad1.getDeclaringType().equals(ad.getDeclaringType())) {
								throw new ValidationException(
										"Attribute definition display name must be unique. The type '"
												+ type.getDisplayName() + "' has more than one attribute named '"
												+ ad.getDisplayName() + "'.");
							} else {
								addToExisting = false;
								break;
							}

						}
					}

					// Runs even when the label loop already found a match; a match in either loop
					// keeps the definition out of the list.
					for (AttributeDefinition ad1 : existingTypeAttrs) {
						if (ad1.getName().equals(ad.getName())) {
							if (!ad1.getDeclaringType().equals(ad.getDeclaringType())) {
								throw new ValidationException(
										"Attribute definition name must be unique. The type '" + type.getDisplayName()
												+ "' has more than one attribute named '" + ad.getName() + "'.");
							} else {
								addToExisting = false;
								break;
							}
						}
					}
				}

				if (addToExisting) {
					existingTypeAttrs.add(ad);
				}
			}
		}

		// Stored extended attributes absent from the final list, compared with equals, are audited
		// as dropped with their old label. Since the list replaces the declared definitions,
		// leaving an extended attribute out of the input removes it.
		for (AttributeDefinition ead : existingExtendedAttrs.values()) {
			if (!existingTypeAttrs.contains(ead)) {
				AuditInfo ai = new AuditInfo("extendedAttributeDeleted", toUpdate.getName(), ead.getName(),
						ead.getDisplayName(), null);
				AuditUtils.addAuditDetail(ai, "string", "label", "Label", ead.getDisplayName(), null);
				eventSender.send(new TransactionalEvent(new AttributeDefinitionCreateEvent(toUpdate, ead, Arrays
						.asList(ai)), new AttributeDefinitionCreatePostEvent(toUpdate, ead, Arrays.asList(ai))));
			}
		}

		// The stored non-extended definitions plus every incoming definition accepted above.
		toUpdate.setDeclaredAttributeDefinitions(existingTypeAttrs);

		typeDao.update(toUpdate);

		// Reloaded so the caller sees the dao's state after the update.
		return getTypeByName(toUpdate.getName());
	}

	/**
	 * Sets the Type Dao
	 * 
	 * @param typeDao
	 *            the type Dao
	 */
	@Required
	public void setTypeDao(final TypeDao typeDao) {
		this.typeDao = typeDao;
	}

	/**
	 * Set the AccessDecisionManager to be used.
	 * 
	 * @param accessDecisionManager
	 *            the access decision manager to be used by this service
	 */
	@Required
	public void setAccessDecisionManager(final AccessDecisionManager accessDecisionManager) {
		this.accessDecisionManager = accessDecisionManager;
	}

	/**
	 * Sets the events sender.
	 * 
	 * @param eventSender
	 *            The event sender
	 */
	@Required
	public void setEventSender(final EventSender eventSender) {
		this.eventSender = eventSender;
	}

	@Transactional
	public Type updateType(final Type type) throws ObjectNotFoundException {
		Assert.notNull(type, "Type is required");

		// check if policy is allowed
		accessDecisionManager.checkPrivilege(TypePrivileges.PRIVILEGE_MANAGE_EXTENDED_ATTRIBUTES);

		// Throws ObjectNotFoundException when no type has the given name.
		return doUpdateType(type);
	}

	/**
	 * All types are updated in input order within one transaction. The result holds one entry per
	 * distinct type, matched by equals, with a later result replacing an earlier one in place: [A,
	 * B, A] gives [A2, B], where A2 comes from the second update of A.
	 */
	@Transactional
	public List<Type> updateTypes(List<Type> types) throws ObjectNotFoundException {
		// Both null and empty lists are rejected before the privilege check.
		Assert.notEmpty(types, "Types are required");

		// check if policy is allowed
		accessDecisionManager.checkPrivilege(TypePrivileges.PRIVILEGE_MANAGE_EXTENDED_ATTRIBUTES);

		List<Type> updatedTypes = new ArrayList<Type>(types.size());

		for (Type type : types) {
			Type updatedType = doUpdateType(type);
			int i = updatedTypes.indexOf(updatedType);
			if (i > -1) {
				// Type has been updated twice, overwrite previous value
				updatedTypes.set(i, updatedType);
			} else {
				updatedTypes.add(updatedType);
			}
		}

		return updatedTypes;
	}

	@Transactional(readOnly = true)
	public boolean typeExists(final String name) {
		Assert.hasText(name, "Name is required");

		// Unlike getTypeByName, a missing type gives false instead of an exception.
		Type t = typeDao.findByName(name);

		return t != null;
	}

	/**
	 * @see TypeService#getTypeByName(String)
	 */
	@Override
	@Transactional(readOnly = true)
	public Type getTypeByName(final String name) throws ObjectNotFoundException {
		Assert.hasText(name, "Name is required");

		Type t = typeDao.findByName(name);

		if (t == null) {
			throw new ObjectNotFoundException("Type [" + name + "] does not exist");
		}

		return t;
	}

	/**
	 * @see TypeService#getTypeByExtension(String)
	 */
	@Override
	@Transactional(readOnly = true)
	public Type getTypeByExtension(final String filename) {
		// Types are scanned in dao order, and the first one that lists the extension, ignoring
		// case, wins: "Report.PDF" matches a type listing "pdf". A null filename gives a null
		// extension and a null result.
		String extension = FilenameUtils.getExtension(filename);

		if (extension != null) {
			for (Type t : getTypes()) {
				for (String ext : t.getExtensions()) {
					if (ext.equalsIgnoreCase(extension)) {
						// Stop at first matching extension
						return t;
					}
				}
			}
		}
		return null;
	}

	/**
	 * @see TypeService#getTypesByMixin(String)
	 */
	@Override
	@Transactional(readOnly = true)
	public List<Type> getTypesByMixin(final String mixin) {
		Assert.hasText(mixin, "Mixin is required");

		List<Type> types = new ArrayList<Type>();
		for (Type t : getTypes()) {
			// A descendant that also names the mixin is added twice, once for itself and once as a
			// descendant.
			if (t.getMixinNames().contains(mixin)) {
				types.add(t);
				types.addAll(doGetSubTypes(t));
			}

		}
		return types;
	}

	/**
	 * @see TypeService#getTypes()
	 */
	@Override
	@Transactional(readOnly = true)
	public List<Type> getTypes() {
		// A fresh list, so callers can change it without touching the collection the dao returned.
		List<Type> types = new ArrayList<Type>(typeDao.findAll());
		return types;
	}

	/**
	 * @see TypeService#getTypeByNameAndDate(String, Date)
	 */
	@Override
	@Transactional(readOnly = true)
	public Type getTypeByNameAndDate(String name, Date date) {
		Assert.hasText(name, "Name is required");
		Assert.notNull(date, "Date is required");
		// The dao's result is returned as is, with no not-found check.
		return typeDao.findByNameAndDate(name, date);
	}

	/**
	 * @see TypeService#getSuperTypes(String)
	 */
	@Override
	@Transactional(readOnly = true)
	public List<Type> getSuperTypes(String name) throws ObjectNotFoundException {
		// Throws for an unknown name; ancestors come nearest first.
		Type t = getTypeByName(name);
		return doGetSuperTypes(t);
	}

	@Transactional(readOnly = true)
	public List<Type> getSubTypes(String name) throws ObjectNotFoundException {
		Type t = getTypeByName(name);
		return doGetSubTypes(t);
	}

	// A type's id is its name.

	/**
	 * Only the extended attribute definitions of the update info replace those of the type (see
	 * doUpdateType).
	 */
	@Override
	@Transactional
	public Type updateType(final TypeUpdateInfo typeUpdateInfo) throws TypeNotFoundException {
		Assert.notNull(typeUpdateInfo, "Type update info is required");
		try {
			// The TypeUpdateInfo id is resolved in doToType, which throws TypeNotFoundException
			// directly; a not-found raised by the delegated update is rethrown as
			// TypeNotFoundException with the same message.
			return updateType(doToType(typeUpdateInfo));
		} catch (ObjectNotFoundException e) {
			throw new TypeNotFoundException(e.getMessage());
		}
	}

	@Override
	@Transactional
	public List<Type> updateTypes(final Set<TypeUpdateInfo> typeUpdateInfos) throws TypeNotFoundException {
		Assert.notEmpty(typeUpdateInfos, "Type update infos are required");
		// Every update info is converted before any update runs, so an unknown id fails before
		// anything is changed; the set's iteration order sets the update order.
		List<Type> types = new ArrayList<Type>(typeUpdateInfos.size());
		for (TypeUpdateInfo tui : typeUpdateInfos) {
			types.add(doToType(tui));
		}
		try {
			return updateTypes(types);
		} catch (ObjectNotFoundException e) {
			throw new TypeNotFoundException(e.getMessage());
		}
	}

	/**
	 * Starts from a Type built from the stored type and replaces its revision and declared
	 * definitions with the update info's extended definitions; doUpdateType then restores the
	 * stored non-extended ones.
	 */
	private Type doToType(final TypeUpdateInfo tui) throws TypeNotFoundException {
		Type type = new Type(getTypeById(tui.getId()));
		type.setRevision(tui.getRevision());
		type.setDeclaredAttributeDefinitions(new ArrayList<AttributeDefinition>(tui.getExtendedAttributeDefinitions()));
		return type;
	}

	@Override
	@Transactional(readOnly = true)
	public TypeDescriptor getTypeDescriptorById(final String id) throws TypeNotFoundException {
		return getTypeById(id).toTypeDescriptor();
	}

	@Override
	@Transactional(readOnly = true)
	public Type getTypeById(final String id) throws TypeNotFoundException {
		Assert.hasText(id, "Id is required");
		// Looked up by name, since the id is the name.
		Type t = typeDao.findByName(id);
		if (t == null) {
			throw new TypeNotFoundException("Type [" + id + "] does not exist");
		}
		return t;
	}

	@Override
	@Transactional(readOnly = true)
	public List<Type> getExtendableTypes() {
		List<Type> types = new ArrayList<Type>();
		for (Type t : getTypes()) {
			if (t.isExtendable()) {
				types.add(t);
			}
		}
		return types;
	}

	@Override
	@Transactional(readOnly = true)
	public List<Type> getContextTypes() {
		List<Type> types = new ArrayList<Type>();
		for (Type t : getTypes()) {
			if (t.isContextType()) {
				types.add(t);
			}
		}
		return types;
	}

	@Override
	@Transactional(readOnly = true)
	public List<Type> getTypesByCapability(final Type.Capability capability) {
		Assert.notNull(capability, "Capability is required");
		List<Type> types = new ArrayList<Type>();
		for (Type t : getTypes()) {
			if (t.isCapable(capability)) {
				types.add(t);
			}
		}
		return types;
	}

	@Override
	@Transactional(readOnly = true)
	public boolean isTypeCapable(final String id, final Type.Capability capability) {
		Assert.notNull(capability, "Capability is required");
		// No check on id here: an unknown id gives false rather than an exception.
		Type t = typeDao.findByName(id);
		return t != null && t.isCapable(capability);
	}

	/**
	 * The type as it was at the date, from the history entry taken last at or before the date,
	 * which gives the effective date.
	 */
	@Override
	@Transactional(readOnly = true)
	public HistoricalType getHistoricalType(final String id, final Date date) throws HistoricalTypeNotFoundException {
		Assert.hasText(id, "Id is required");
		Assert.notNull(date, "Date is required");
		Date effectiveDate = null;
		// The loop stops at the first history date after the requested one, so the dates are taken
		// as ascending. With history dates d1 < d2 < d3, a date between d2 and d3 resolves to d2,
		// an exact match resolves to itself, and a date before d1 leaves effectiveDate null and
		// throws.
		for (Date d : typeDao.findHistoryDatesByName(id)) {
			if (d.after(date)) {
				break;
			}
			effectiveDate = d;
		}
		Type t = effectiveDate == null ? null : typeDao.findByNameAndDate(id, effectiveDate);
		if (t == null) {
			throw new HistoricalTypeNotFoundException("Type [" + id + "] has no history at " + date);
		}
		return new HistoricalType(t, effectiveDate);
	}

	@Override
	@Transactional(readOnly = true)
	public List<HistoricalType> getHistoricalTypes(final String id) {
		Assert.hasText(id, "Id is required");
		List<HistoricalType> hts = new ArrayList<HistoricalType>();
		for (Date d : typeDao.findHistoryDatesByName(id)) {
			// One entry per history date, each type loaded at its own date.
			hts.add(new HistoricalType(typeDao.findByNameAndDate(id, d), d));
		}
		return hts;
	}

	@Override
	@Transactional(readOnly = true)
	public boolean historicalTypeExists(final String id, final Date date) {
		Assert.hasText(id, "Id is required");
		Assert.notNull(date, "Date is required");
		// Only an exact history date counts, unlike getHistoricalType, which falls back to the
		// latest earlier entry.
		return typeDao.findByNameAndDate(id, date) != null;
	}

	@Override
	@Transactional(readOnly = true)
	public List<TypeDescriptor> getAllowableChildTypesById(final String id) throws TypeNotFoundException {
		return doGetAllowableChildTypes(getTypeById(id), false);
	}

	/**
	 * The types that can be created at the top level (capability TOP).
	 */
	@Override
	@Transactional(readOnly = true)
	public List<TypeDescriptor> getTopLevelTypes() {
		List<TypeDescriptor> tds = new ArrayList<TypeDescriptor>();
		for (Type t : getTypesByCapability(Type.Capability.TOP)) {
			tds.add(t.toTypeDescriptor());
		}
		return tds;
	}

	@Override
	@Transactional(readOnly = true)
	public Map<TypeDescriptor, List<TypeDescriptor>> getAllowableChildTypes() {
		Map<TypeDescriptor, List<TypeDescriptor>> m = new HashMap<TypeDescriptor, List<TypeDescriptor>>();
		for (Type t : getTypes()) {
			// Every type gets an entry, including an empty list when it allows no children.
			m.put(t.toTypeDescriptor(), doGetAllowableChildTypes(t, false));
		}
		return m;
	}

	/**
	 * As getAllowableChildTypes, with the child types that are containers (not file types) only.
	 */
	@Override
	@Transactional(readOnly = true)
	public Map<TypeDescriptor, List<TypeDescriptor>> getAllowableContainerChildTypes() {
		Map<TypeDescriptor, List<TypeDescriptor>> m = new HashMap<TypeDescriptor, List<TypeDescriptor>>();
		for (Type t : getTypes()) {
			m.put(t.toTypeDescriptor(), doGetAllowableChildTypes(t, true));
		}
		return m;
	}

	/**
	 * Descriptors of the type's allowable child types; ids of types that do not exist are skipped.
	 */
	private List<TypeDescriptor> doGetAllowableChildTypes(final Type type, final boolean containersOnly) {
		List<TypeDescriptor> tds = new ArrayList<TypeDescriptor>();
		// A null child list gives an empty result.
		if (type.getAllowableChildTypes() != null) {
			for (String childId : type.getAllowableChildTypes()) {
				Type child = typeDao.findByName(childId);
				// With containersOnly set, file types are left out; missing ids are always
				// skipped.
				if (child != null && !(containersOnly && child.isFileType())) {
					tds.add(child.toTypeDescriptor());
				}
			}
		}
		return tds;
	}

	/**
	 * @see InternalTypeService#internalGetSubTypes(String)
	 */
	@Override
	@Transactional(readOnly = true)
	public List<Type> internalGetSubTypes(String name) {
		// Unlike getSubTypes, an unknown name gives an empty list instead of throwing.
		Type t = typeDao.findByName(name);
		return t == null ? new ArrayList<Type>() : doGetSubTypes(t);
	}

}
