package com.ralnoro.lsaf.svcs.security.audit.server;

import com.ralnoro.lsaf.svcs.core.common.client.Attributable;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.Date;

/**
 * The Class AuditUtils.
 */
public abstract class AuditUtils {
	
	/**
	 * Format attribute.
	 *
	 * @param o the object to format
	 * @return the string
	 */
	private static String doFormatAttribute(final Object o) {
		// Null stays null, so a detail can carry a missing old or new value.
		if (o == null) {
			return null;
		}
		// Dates are written as UTC ISO 8601, so stored values do not depend on the server's time
		// zone. Other objects use toString.
		if (o instanceof Date) {
			return DateUtils.formatUTCISO8601((Date) o);
		}
		return o.toString();
	}

	/**
	 * Gets the principal name.
	 *
	 * @param p the <code>Principal</code> for which we want to get its name
	 * @return string representation of its name
	 */
	public static String getPrincipalName(final Principal p) {
		if( p== null) {
			return null;
		} else if (p instanceof UserDescriptor) {
			return ((UserDescriptor)p).getUserId();
		} else if (p instanceof GroupDescriptor) {
			return ((GroupDescriptor)p).getName();
		}
		// Unlike getMemberName, principals that are neither users nor groups are rejected here
		// rather than named by their principal id.
		throw new ConfigurationException("Unknown principal type "+p.getClass().getName());
	}

	/**
	 * Gets the member name.
	 *
	 * @param p the <code>Principal</code> for which we want to get its name
	 * @return string representation of the principal
	 */
	public static String getMemberName(final Principal p) {
		if( p== null) {
			return null;
		} else if (p instanceof UserDescriptor) {
			return ((UserDescriptor)p).getUserId();
		} else if (p instanceof GroupDescriptor) {
			return ((GroupDescriptor)p).getName();
		} else {
			// Principals other than users and groups fall back to the principal id.
			return p.getPrincipalId();
		}
	}

	/**
	 * Gets the parent location.
	 *
	 * @param i the identifiable for which we want to get its location
	 * @return its location
	 */
	public static String getParentLocation(final Identifiable i) {
		// Objects without a path have no location, so null is returned.
		if (i instanceof Referenceable) {
			Referenceable r = (Referenceable) i;
			
			return PathUtils.getParentPath(r.getPath());
		}
		
		return null; 		
	}
	
	
	/**
	 * Gets the location.
	 *
	 * @param i the identifiable for which we want to get its location
	 * @return its location
	 */
	public static String getLocation(final Identifiable i) {
		if (i instanceof Referenceable) {
			Referenceable r = (Referenceable) i;
			if (i instanceof Attributable) {
				Attributable a = (Attributable) i;
				for (Attribute at : a.getAttributes()) {
					// For a deleted object, the "deletedPath" attribute overrides the current
					// path, and the first match wins. This returns the full deleted path, while
					// generateAuditInfo stores only its parent. The value is cast to String.
					if (at.getName().equals("deletedPath")) {
						return (String) at.getValue();
					}					
				}
			}
			return r.getPath();
		}
		
		return null; 		
	}


	/**
	 * Gets the name.
	 *
	 * @param i the identifiable for which we want to get its name
	 * @return its name 
	 */
	public static String getName (final Identifiable i) {
		if (i instanceof Referenceable) {
			Referenceable r = (Referenceable) i;
			if (i instanceof Attributable) {
				Attributable a = (Attributable) i;
				for (Attribute at : a.getAttributes()) {
					// The "deletedName" attribute overrides the current name in the same way. The
					// first match wins.
					if (at.getName().equals("deletedName")) {
						return (String) at.getValue();
					}					
				}
			}
			return r.getName();
		}
		
		return null; 		
	}

	/**
	 * Generate audit info.
	 *
	 * @param i the identifiable for which we want to make audit info
	 * @param action the action use on the object
	 * @return the audit info
	 */
	public static AuditInfo generateAuditInfo(final Identifiable i, final String action) {
		// The object is dereferenced, so a null object throws NullPointerException.
		// Non-Referenceable objects get null name and location.
		final String objectType = i.getObjectType();
		final String identifier = i.getIdentifier();
		String name=null; 
		String location=null;
		
		if (i instanceof Referenceable) {
			Referenceable r = (Referenceable) i;
			if (i instanceof Attributable) {
				Attributable a = (Attributable) i;
				// The scan stops once both deleted attributes are found. If either is absent, the
				// whole list is read.
				for (Attribute at : a.getAttributes()) {
					if (at.getName().equals("deletedPath")) {
						// Location is the parent folder of the deleted path, not the path itself.
						location = PathUtils.getParentPath((String) at.getValue());
					} else if (at.getName().equals("deletedName")) {
						name = (String)at.getValue();						
					}
					if (location != null && name != null) {						
						break;
					}
				}
			}
			// Missing values fall back to the current path. Here the name is derived from the
			// path, not from getName() as in getName(Identifiable).
			if (location == null) {
				location = PathUtils.getParentPath(r.getPath());
			}
			if (name == null) {
				name = PathUtils.getName(r.getPath());
			}			
		}
		
		return new AuditInfo(action, objectType, identifier, name, location);
	}
	
	/**
	 * Generate audit info.
	 *
	 * @param i the identifiable for which we want to make audit info
	 * @param location the location of the object
	 * @param name the name of the object
	 * @param action the action use on the object
	 * @return the audit info
	 */
	public static AuditInfo generateAuditInfo(final Identifiable i, final String location, final String name, final String action) {
		final String objectType = i.getObjectType();
		final String identifier = i.getIdentifier();
		return new AuditInfo(action, objectType, identifier, name, location);
	}
	
	/**
	 * Adds the audit detail.
	 *
	 * @param ai the audit Info to which we want to detail
	 * @param attributeName the name of the attribute we add
	 * @param o1 old value of the attribute
	 * @param o2 new value of the attribute
	 */
	public static void addAuditDetail(final AuditInfo ai, final String attributeName, final Object o1, final Object o2) {
		// No object type or identifier is recorded, and equal values are skipped.
		addAuditDetail(ai,null,null,attributeName,o1,o2);		
	}

	/**
	 * Adds an empty audit detail which has neither an old nor a new value.
	 *
	 * @param ai the audit Info to which we want to detail
	 * @param objectType the type of the object whose attributes are audited
	 * @param identifier the objectIdentifier of the object whose attributes are audited
	 * @param attributeName the name of the attribute we add
	 */
	public static void addEmptyAuditDetail(final AuditInfo ai, final String objectType, final String identifier, final String attributeName) {
		ai.addDetail(objectType,identifier,attributeName, null, null);
	}
	
	
	/**
	 * Adds the audit detail.
	 *
	 * @param ai the audit Info to which we want to detail
	 * @param objectType the type of the object whose attributes are audited
	 * @param identifier the objectIdentifier of the object whose attributes are audited
	 * @param attributeName the name of the attribute we add
	 * @param o1 old value of the attribute
	 * @param o2 new value of the attribute
	 */
	public static void addAuditDetail(final AuditInfo ai, final String objectType, final String identifier, final String attributeName, final Object o1, final Object o2) {
		addAuditDetail(ai, objectType, identifier, attributeName, o1, o2, true);
	}

	/**
	 * Adds the audit detail.
	 *
	 * @param ai the audit Info to which we want to detail
	 * @param objectType the type of the object whose attributes are audited
	 * @param identifier the objectIdentifier of the object whose attributes are audited
	 * @param attributeName the name of the attribute we add
	 * @param o1 old value of the attribute
	 * @param o2 new value of the attribute
	 * @param diffValues if true we want to compare old value with new value otherwise it is possible to add detail with the same old and new value
	 */
	public static void addAuditDetail(final AuditInfo ai, final String objectType, final String identifier, final String attributeName, final Object o1, final Object o2, final boolean diffValues) {
		Object lo1 = o1;
		Object lo2 = o2;
		// Empty strings count as null, so a change from "" to null is not audited, and "" is
		// stored as null.
		if (lo1 instanceof String && ((String)lo1).equals("")) {
			lo1 = null;
		}
		if (lo2 instanceof String && ((String)lo2).equals("")) {
			lo2 = null;
		}
		boolean addDetail = true;
		// With diffValues true, equal values after the empty-string step give no detail, for
		// example old "" and new null. With false, a detail is added even when both values are
		// null.
		if (diffValues && EqualsUtils.equals(lo1,lo2)) {
			addDetail = false;
		}
		if (addDetail) {
			ai.addDetail(objectType, identifier,attributeName,doFormatAttribute(lo1), doFormatAttribute(lo2));
		}
	}
	
	/**
	 * @return the mode in which we are currently operating
	 */
	public static AuditEntry.Mode getCurrentMode () {
		// The system context is checked first, so a context that is both system and admin is
		// recorded as SYSTEM.
		if (ServerSecurityContext.isSystemContext()) {
			return AuditEntry.Mode.SYSTEM;
		} else {
			if (ServerSecurityContext.isAdminContext()) {
				return AuditEntry.Mode.ADMIN;
			} else {
				return AuditEntry.Mode.USER;
			}
		}
		
	}

}
