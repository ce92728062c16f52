/*
 * Keeps privileges in memory, in a flat list of every registered privilege and a map from object
 * type to the privileges registered for it. The synchronized registerPrivilege adds to both
 * structures, and registerPrivileges just feeds each element of a set through it. Lookups read the
 * same synchronized collections and return read-only views, or one shared empty list for unknown
 * types. Registering a privilege to the same object type twice never adds it twice; it is logged
 * as an error unless duplicate registration is allowed.
 */
package com.ralnoro.lsaf.svcs.security.privilege.impl.dao.memory;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.impl.dao.PrivilegeDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MemoryPrivilegeDao implements PrivilegeDao {

	private static final Log log = LogFactory.getLog(MemoryPrivilegeDao.class);

	/**
	 * Keys are object types; each list holds that type's privileges in registration order, with no
	 * repeats as judged by Privilege.equals.
	 */
	private final Map<String, List<Privilege>> objectTypeToPrivileges = Collections.synchronizedMap(new HashMap<String, List<Privilege>>());

	private final List<Privilege> privileges = Collections.synchronizedList(new ArrayList<Privilege>());

	private final List<Privilege> emptyList = Collections.unmodifiableList(new ArrayList<Privilege>(0));

	/**
	 * When true, a repeat registration for the same object type is skipped silently instead of
	 * being logged as an error.
	 */
	private boolean allowDuplicateRegistration = false;

	public void setAllowDuplicateRegistration(boolean allowDuplicateRegistration) {
		this.allowDuplicateRegistration = allowDuplicateRegistration;
	}

	@Override
	public Privilege findByIdentifier(String id) {
		// Iterating a synchronizedList needs a manual lock on the list itself, or a concurrent add
		// could break the loop.
		synchronized (privileges) {
			for (Privilege p : privileges) {
				// Linear scan where the first identifier match wins; a null id never matches, so
				// it yields null.
				if (p.getIdentifier().equals(id))
					return p;
			}
		}
		return null;
	}

	@Override
	public List<Privilege> findAll() {
		// A read-only view rather than a copy, so privileges registered later show up in it.
		return Collections.unmodifiableList(privileges);
	}

	@Override
	public List<Privilege> findByObjectType(String objectType) {
		// An unknown object type gets the shared immutable empty list, never null.
		if (objectTypeToPrivileges.containsKey(objectType)) {
			return Collections.unmodifiableList(objectTypeToPrivileges.get(objectType));
		}
		return emptyList;
	}

	@Override
	public void registerPrivileges(String objectType, Set<Privilege> privilegeSet) {
		for(Privilege privilege : privilegeSet)
			registerPrivilege(objectType, privilege);
	}

	/**
	 * Synchronized on the DAO so that the check-then-add steps on both collections run as one unit
	 * relative to other registrations.
	 */
	@Override
	public synchronized void registerPrivilege(String objectType, Privilege privilege) {

		// Add to current set of available privileges if not already there
		if (privileges.contains(privilege) == false) {
			privileges.add(privilege);
		}

		// Add to current set of privileges valid for object type if not already there
		List<Privilege> list;
		// The first registration for a type starts a new list, which the put below stores; for a
		// known type the put just replaces the list with itself.
		if (objectTypeToPrivileges.containsKey(objectType)) {
			list = objectTypeToPrivileges.get(objectType);
		} else {
			list = new ArrayList<Privilege>();
		}

		// A repeat is never added again; only the logging depends on the flag.
		if (list.contains(privilege)) {
			if (!allowDuplicateRegistration)
				log.error("Privilege has already been registered to " + objectType + ": " + privilege);
		} else {
			list.add(privilege);
		}
		objectTypeToPrivileges.put(objectType, list);

	}

}
