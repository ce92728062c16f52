package com.ralnoro.lsaf.macro.security.acl;

import com.ralnoro.lsaf.content.repository.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.core.ObjectIdentity;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.repository.RepositoryUtils;
import com.ralnoro.lsaf.macro.security.PrincipalUtils;
import com.ralnoro.lsaf.macro.security.SasPrincipalDescriptor;
import com.ralnoro.lsaf.security.acl.AbstractAcl;
import com.ralnoro.lsaf.security.acl.AclEntry;
import com.ralnoro.lsaf.security.acl.AclEntry.PermissionValue;
import com.ralnoro.lsaf.security.acl.AclMembers;
import com.ralnoro.lsaf.security.acl.AclOwner;
import com.ralnoro.lsaf.security.group.GroupDescriptor;
import com.ralnoro.lsaf.security.group.GroupNotFoundException;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.security.user.UserDescriptor;
import com.ralnoro.lsaf.security.user.UserNotFoundException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Flat copy of one ACL entry for SAS: the principal is held as strings and each permission as an
 * int, 1 for TRUE, -1 for DENY and 0 otherwise. Converts both to and from AclEntry.
 */
public class SasAce {
	public enum AceType {ACLOWNER, ACLMEMBERS, USER, GROUP}

	public enum AclPrincipalType {Owner, Members} // title case names; input is title-cased before validating

	/**
	 * These names are used only as labels in invalid-value messages for each permission.
	 */
	public enum Permissions {admin, read, properties_write, contents_write, delete}

	private String aclPrincipalType;
	private String aclPrincipalName;
	private String groupContextPath;
	/**
	 * Permission fields hold -1, 0 or 1 when built from an AclEntry. The double setters can store
	 * any truncated value, and toAclEntry checks it later.
	 */
	private int readPermission;
	private int writePropertiesPermission;
	private int writeContentPermission;
	private int deletePermission;
	private int adminPermission;

	/**
	 * Default constructor
	 */
	public SasAce() {

	}

	/**
	 * Constructor, includes permission values
	 * 
	 * @param ace
	 */
	public SasAce(final AclEntry ace) {
		// Non-group ACEs keep an empty context path rather than null.
		this.groupContextPath = "";

		this.adminPermission = doGetPermissionValue(ace.getAdminPermission());
		this.readPermission = doGetPermissionValue(ace.getReadPermission());
		this.writePropertiesPermission = doGetPermissionValue(ace.getWritePropertiesPermission());
		this.writeContentPermission = doGetPermissionValue(ace.getWriteContentPermission());
		this.deletePermission = doGetPermissionValue(ace.getDeletePermission());

		// User ACEs return here, so their name is the principal ID and their context path stays
		// empty. toAclEntry matches user principals on that ID.
		if (ace.getPrincipal() instanceof UserDescriptor) {
			// for user ACEs the principal ID is returned as the principal name
			this.aclPrincipalType = AceType.USER.name();
			this.aclPrincipalName = SasUtils.toSasString(ace.getPrincipal().getPrincipalId());
			return;
		}

		// A principal of none of the four checked kinds keeps its name but leaves the type null.
		this.aclPrincipalName = SasUtils.toSasString(ace.getPrincipal().getPrincipalName());
		if (ace.getPrincipal() instanceof AclOwner) {
			this.aclPrincipalType = AceType.ACLOWNER.name();
		} else if (ace.getPrincipal() instanceof AclMembers) {
			this.aclPrincipalType = AceType.ACLMEMBERS.name();
		} else if (ace.getPrincipal() instanceof GroupDescriptor) {
			this.aclPrincipalType = AceType.GROUP.name();

			ObjectIdentity gci = ((GroupDescriptor) ace.getPrincipal()).getContext();
			String grpContextPath = RepositoryUtils.getPathFromItemIdentity(gci);
			this.groupContextPath = SasUtils.toSasString(grpContextPath);
		}
	}

	/**
	 * Convert permission to integer value
	 * 
	 * @param val
	 * @return 1 for TRUE, -1 for DENY, 0 otherwise
	 */
	private int doGetPermissionValue(AclEntry.PermissionValue val) {
		// FALSE and null both map to 0, so an unset permission reads the same as FALSE.
		return val == AclEntry.PermissionValue.TRUE ? 1 : val == AclEntry.PermissionValue.DENY ? -1 : 0;
	}

	/**
	 * Convert permission to PermissionValue enums
	 * 
	 * @param value
	 * @param permission
	 * @return the PermissionValue, or null if the value is invalid
	 */
	private static PermissionValue doGetPermissionValue(double value, final String permission) {
		// Exact comparison after setter truncation: 1.0 maps to TRUE, while 2 or -3 fails
		// validation.
		if (value == 1)
			return AclEntry.PermissionValue.TRUE;
		if (value == -1)
			return AclEntry.PermissionValue.DENY;
		if (value == 0)
			return AclEntry.PermissionValue.FALSE;

		final String validValues = "-1, 0, and 1";
		// Any value other than -1, 0 or 1 goes to the invalid-parameter handler. Null is returned
		// only if the handler returns.
		ValidationUtils.handleInvalidParameterValue(validValues, "Permission value " + permission);

		return null;
	}

	/**
	 * Is principal type valid?
	 * 
	 * @param aceType
	 * @param aclPrincipalType
	 */
	private static void doValidateAclEntryType(String aceType, final String aclPrincipalType) {
		// The ACE type is matched after upper-casing, so "user" and "USER" both validate.
		// toAclEntry compares case-insensitively to match.
		AceType at = ValidationUtils.validateUpcasedEnum(aceType, "ACE type", AceType.class);

		// the principal type is only validated for owner and members ACEs
		if (at.equals(AceType.ACLOWNER) || at.equals(AceType.ACLMEMBERS)) {
			// For owner and members ACEs, the second argument (which toAclEntry passes as the
			// principal name) is title-cased first, so "owner" or "MEMBERS" validate as Owner or
			// Members.
			String titleCase = WordUtils.capitalizeFully(aclPrincipalType);
			ValidationUtils.validateEnum(titleCase, "ACE principal type", AclPrincipalType.class, false);
		}
	}

	/**
	 * Get principal name
	 */
	public String getAclPrincipalName() {
		return aclPrincipalName;
	}

	/**
	 * Get principal type
	 */
	public String getAclPrincipalType() {
		return aclPrincipalType;
	}

	/**
	 * Get group context path
	 */
	public String getGroupContextPath() {
		return groupContextPath;
	}

	/**
	 * Get read value
	 */
	public int getReadPermission() {
		return readPermission;
	}

	/**
	 * Get writeProperties value
	 */
	public int getWritePropertiesPermission() {
		return writePropertiesPermission;
	}

	/**
	 * Get writeContent value
	 */
	public int getWriteContentPermission() {
		return writeContentPermission;
	}

	/**
	 * Get delete value
	 */
	public int getDeletePermission() {
		return deletePermission;
	}

	/**
	 * Get admin value
	 */
	public int getAdminPermission() {
		return adminPermission;
	}

	/**
	 * Set principal type
	 * 
	 * @param aclPrincipalType
	 */
	public void setAclPrincipalType(String aclPrincipalType) {
		this.aclPrincipalType = aclPrincipalType;
	}

	/**
	 * Set principal name
	 * 
	 * @param aclPrincipalName
	 */
	public void setAclPrincipalName(String aclPrincipalName) {
		this.aclPrincipalName = aclPrincipalName;
	}

	/**
	 * Set group principal context path
	 * 
	 * @param groupContextPath
	 */
	public void setGroupContextPath(String groupContextPath) {
		this.groupContextPath = groupContextPath;
	}

	/**
	 * Set read value
	 * 
	 * @param readPermission
	 */
	public void setReadPermission(double readPermission) {
		// The cast truncates toward zero, as in the other permission setters: 1.9 becomes 1 and
		// -0.5 becomes 0, and both then pass validation.
		this.readPermission = (int) readPermission;
	}

	/**
	 * Set writeProperties value
	 * 
	 * @param writePropertiesPermission
	 */
	public void setWritePropertiesPermission(double writePropertiesPermission) {
		this.writePropertiesPermission = (int) writePropertiesPermission;
	}

	/**
	 * Set writeContent value
	 * 
	 * @param writeContentPermission
	 */
	public void setWriteContentPermission(double writeContentPermission) {
		this.writeContentPermission = (int) writeContentPermission;
	}

	/**
	 * Set delete value
	 * 
	 * @param deletePermission
	 */
	public void setDeletePermission(double deletePermission) {
		this.deletePermission = (int) deletePermission;
	}

	/**
	 * Set admin value
	 * 
	 * @param adminPermission
	 */
	public void setAdminPermission(double adminPermission) {
		this.adminPermission = (int) adminPermission;
	}

	/**
	 * Convert list of AclEntry objects into list of SasAce objects
	 * 
	 * @param aces
	 *            list of ACE objects
	 * @return list of SasAce objects representing the ACEs
	 */
	public static List<SasAce> toSasAces(final Set<AclEntry> aces) {
		// List order follows the set's iteration order.
		List<SasAce> sasAces = new ArrayList<SasAce>(aces.size());
		for (AclEntry ace : aces) {
			sasAces.add(new SasAce(ace));
		}

		return sasAces;
	}

	/**
	 * Convert SasAce object into AclEntry object.
	 * 
	 * @param acl
	 *            the ACL containing the ACE
	 * @param sasAce
	 *            the SasAce object to convert
	 * @param result
	 *            tracks clearing of ACE
	 * @return the AclEntry representing the SasAce
	 * @throws UserNotFoundException
	 *             User principal not found
	 * @throws GroupNotFoundException
	 *             Group principal not found
	 * @throws RepositoryItemNotFoundException
	 *             AclOwner, AclMembers or group principal not found
	 */
	public static AclEntry toAclEntry(final AbstractAcl acl, final SasAce sasAce, SasUpdateAclResult result)
			throws UserNotFoundException, GroupNotFoundException, RepositoryItemNotFoundException {
		// Stays null when an owner or members ACE has no matching entry in the ACL. In that case
		// no permissions are set, no blank ACE is counted and null is returned.
		AclEntry aclEntry = null;

		String apType = sasAce.getAclPrincipalType();
		String apName = sasAce.getAclPrincipalName();

		// Validation runs before any lookup, so an invalid type fails before any principal is
		// resolved.
		doValidateAclEntryType(apType, apName);

		if (apType.equalsIgnoreCase(SasAce.AceType.ACLOWNER.name())) {
			// Owner and members entries are never created here; only an existing entry in the ACL
			// is reused.
			for (AclEntry ae : acl.getEntries()) {
				if (ae.getPrincipal() instanceof AclOwner) {
					aclEntry = ae;
					break;
				}
			}
		} else if (apType.equalsIgnoreCase(SasAce.AceType.ACLMEMBERS.name())) {
			for (AclEntry ae : acl.getEntries()) {
				if (ae.getPrincipal() instanceof AclMembers) {
					aclEntry = ae;
					break;
				}
			}
		} else {
			// Resolves users and groups from type, name and group context path. This lookup can
			// throw the declared not-found exceptions.
			Principal p = PrincipalUtils
					.getMemberAsPrincipal(new SasPrincipalDescriptor(apType, apName, sasAce.getGroupContextPath()));

			for (AclEntry ae : acl.getEntries()) {
				// Matches on principal ID. A matching entry object from the ACL is updated;
				// otherwise a new entry is created for the principal.
				if (!(ae.getPrincipal() instanceof AclOwner) && !(ae.getPrincipal() instanceof AclMembers)
						&& ae.getPrincipal().getPrincipalId().equals(p.getPrincipalId())) {
					aclEntry = ae;
					break;
				}
			}

			if (aclEntry == null) {
				aclEntry = new AclEntry();
				aclEntry.setPrincipal(p);
			}
		}

		if (aclEntry != null) {
			// Each permission is validated in turn, so an invalid admin value reaches the handler
			// before the others are checked.
			aclEntry.setAdminPermission(doGetPermissionValue(sasAce.getAdminPermission(), Permissions.admin.name()));
			aclEntry.setReadPermission(doGetPermissionValue(sasAce.getReadPermission(), Permissions.read.name()));
			aclEntry.setWritePropertiesPermission(
					doGetPermissionValue(sasAce.getWritePropertiesPermission(), Permissions.properties_write.name()));
			aclEntry.setWriteContentPermission(
					doGetPermissionValue(sasAce.getWriteContentPermission(), Permissions.contents_write.name()));
			aclEntry.setDeletePermission(doGetPermissionValue(sasAce.getDeletePermission(), Permissions.delete.name()));

			// An ACE with all permissions set to zero counts as a cleared (blank) ACE
			if (aclEntry.getReadPermission() == PermissionValue.FALSE
					&& aclEntry.getWritePropertiesPermission() == PermissionValue.FALSE
					&& aclEntry.getWriteContentPermission() == PermissionValue.FALSE
					&& aclEntry.getDeletePermission() == PermissionValue.FALSE
					&& aclEntry.getAdminPermission() == PermissionValue.FALSE) {
				result.incrementBlankAceCount();
			}
		}

		return aclEntry;
	}

	/**
	 * Convert list of SasAce objects into a set of AclEntry objects.
	 * 
	 * @param acl
	 *            the Acl that has the current ACE's
	 * @param sasAces
	 *            list of SasAce objects
	 * @return a set of ACE objects generated from the list of SasAce objects
	 * @throws UserNotFoundException
	 *             User principal not found
	 * @throws GroupNotFoundException
	 *             Group principal not found
	 * @throws RepositoryItemNotFoundException
	 *             AclOwner, AclMembers or group principal not found
	 */
	public static Set<AclEntry> toAclEntries(final AbstractAcl acl, final List<SasAce> sasAces,
			SasUpdateAclResult result)
			throws UserNotFoundException, GroupNotFoundException, RepositoryItemNotFoundException {
		// Two SasAces naming the same existing principal resolve to the same entry object: the
		// later permissions win, the set holds it once, and both can add to the blank count. A
		// null from toAclEntry is added as a null element.
		Set<AclEntry> aclEntries = new HashSet<AclEntry>(sasAces.size());
		for (SasAce sasAce : sasAces) {
			aclEntries.add(SasAce.toAclEntry(acl, sasAce, result));
		}

		return aclEntries;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SasAce: [");
		sb.append("aclPrincipalType: " + this.aclPrincipalType);
		sb.append(", aclPrincipalName: " + this.aclPrincipalName);
		sb.append(", groupContextPath: " + this.groupContextPath);
		sb.append(", admin: " + this.adminPermission);
		sb.append(", read: " + this.readPermission);
		sb.append(", writeProperties: " + this.writePropertiesPermission);
		sb.append(", writeContent: " + this.writeContentPermission);
		sb.append(", delete: " + this.deletePermission);
		sb.append("]");
		return sb.toString();
	}
}
