/*
 * Builds the catalogue of auditable actions that the depot offers, with display names in the
 * caller's locale, keyed by object type and action name. Folder actions are added once under
 * sas:folder. File actions are first collected as templates with no type, then copied once for
 * every type that the type service reports as a file type. Display names come from the audit
 * constants class of the module that owns each action, so one call mixes ACL, general, depot,
 * locking, signature and type names. The only state is the injected type service, which must be
 * set before the first call.
 */
package com.ralnoro.lsaf.svcs.content.depot.impl;

import com.ralnoro.lsaf.svcs.content.depot.server.DepotAuditConstants;
import com.ralnoro.lsaf.svcs.core.lock.server.LockingAuditConstants;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.type.server.TypeAuditConstants;
import com.ralnoro.lsaf.svcs.security.acl.server.AclAuditConstants;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditActionInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditConstants;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditProvider;
import com.ralnoro.lsaf.svcs.security.signature.server.SignatureAuditConstants;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class DepotAuditProvider implements AuditProvider {

	/**
	 * Read on every getAuditActionInfos call to enumerate types; if the setter has not run, that
	 * call fails with a NullPointerException at the type loop.
	 */
	private TypeService typeService;

	@Required
	public void setTypeService(TypeService typeService) {
		this.typeService = typeService;
	}

	/**
	 * Builds a fresh set on every call, so nothing is cached per locale and types added later
	 * appear on the next call. With the 23 folder entries and 27 file templates below, two file
	 * types give at most 23 + 2 × 27 = 77 entries; there are fewer only if AuditActionInfo
	 * equality treats some of them as duplicates.
	 */
	@Override
	public Set<AuditActionInfo> getAuditActionInfos(Locale locale) {

		Set<AuditActionInfo> set = new HashSet<AuditActionInfo>();

		// Folder ACL actions, including the default-ACL variants that files do not get; their
		// names come from the ACL module's constants.
		set.add(new AuditActionInfo("sas:folder", "aclCreated", AclAuditConstants.getAuditActionDisplayName("aclCreated", locale)));
		set.add(new AuditActionInfo("sas:folder", "ownerChanged", AclAuditConstants.getAuditActionDisplayName("ownerChanged", locale)));
		set.add(new AuditActionInfo("sas:folder", "aclUpdated", AclAuditConstants.getAuditActionDisplayName("aclUpdated", locale)));
		set.add(new AuditActionInfo("sas:folder", "defaultAclCreated", AclAuditConstants.getAuditActionDisplayName("defaultAclCreated", locale)));
		set.add(new AuditActionInfo("sas:folder", "defaultOwnerChanged", AclAuditConstants.getAuditActionDisplayName("defaultOwnerChanged", locale)));
		set.add(new AuditActionInfo("sas:folder", "defaultAclUpdated", AclAuditConstants.getAuditActionDisplayName("defaultAclUpdated", locale)));
		// General lifecycle actions that files share, named by the core audit constants.
		set.add(new AuditActionInfo("sas:folder", "created", AuditConstants.getAuditActionDisplayName("created", locale)));
		set.add(new AuditActionInfo("sas:folder", "associated", AuditConstants.getAuditActionDisplayName("associated", locale)));
		set.add(new AuditActionInfo("sas:folder", "deleted", AuditConstants.getAuditActionDisplayName("deleted", locale)));
		set.add(new AuditActionInfo("sas:folder", "disassociated", AuditConstants.getAuditActionDisplayName("disassociated", locale)));
		set.add(new AuditActionInfo("sas:folder", "moved", AuditConstants.getAuditActionDisplayName("moved", locale)));
		set.add(new AuditActionInfo("sas:folder", "permanentlyDeleted", AuditConstants.getAuditActionDisplayName("permanentlyDeleted", locale)));
		set.add(new AuditActionInfo("sas:folder", "renamed", AuditConstants.getAuditActionDisplayName("renamed", locale)));
		set.add(new AuditActionInfo("sas:folder", "updated", AuditConstants.getAuditActionDisplayName("updated", locale)));
		set.add(new AuditActionInfo("sas:folder", "migrated", AuditConstants.getAuditActionDisplayName("migrated", locale)));

		// Depot-specific folder actions: children added or removed, and restore. The action
		// restored also appears in the file list.
		set.add(new AuditActionInfo("sas:folder", "fileAdded", DepotAuditConstants.getAuditActionDisplayName("fileAdded", locale)));
		set.add(new AuditActionInfo("sas:folder", "fileRemoved", DepotAuditConstants.getAuditActionDisplayName("fileRemoved", locale)));
		set.add(new AuditActionInfo("sas:folder", "folderAdded", DepotAuditConstants.getAuditActionDisplayName("folderAdded", locale)));
		set.add(new AuditActionInfo("sas:folder", "folderRemoved", DepotAuditConstants.getAuditActionDisplayName("folderRemoved", locale)));
		set.add(new AuditActionInfo("sas:folder", "restored", DepotAuditConstants.getAuditActionDisplayName("restored", locale)));

		// The extra false argument sets the flag that the copy loop later reads back through
		// isScoped(); only the extended-attribute actions pass it.
		set.add(new AuditActionInfo("sas:folder", "extendedAttributeCreated", TypeAuditConstants.getAuditActionDisplayName("extendedAttributeCreated", locale), false));
		set.add(new AuditActionInfo("sas:folder", "extendedAttributeDeleted", TypeAuditConstants.getAuditActionDisplayName("extendedAttributeDeleted", locale), false));
		set.add(new AuditActionInfo("sas:folder", "extendedAttributeUpdated", TypeAuditConstants.getAuditActionDisplayName("extendedAttributeUpdated", locale), false));

		// Templates only: the null type is never returned, because each entry is rebuilt with a
		// real file type name in the loop at the end. Display names are resolved here once, not
		// once per type.
		Set<AuditActionInfo> fileActions = new HashSet<AuditActionInfo>();
		fileActions.add(new AuditActionInfo(null, "aclCreated", AclAuditConstants.getAuditActionDisplayName("aclCreated", locale)));
		fileActions.add(new AuditActionInfo(null, "ownerChanged", AclAuditConstants.getAuditActionDisplayName("ownerChanged", locale)));
		fileActions.add(new AuditActionInfo(null, "aclUpdated", AclAuditConstants.getAuditActionDisplayName("aclUpdated", locale)));
		fileActions.add(new AuditActionInfo(null, "created", AuditConstants.getAuditActionDisplayName("created", locale)));
		fileActions.add(new AuditActionInfo(null, "associated", AuditConstants.getAuditActionDisplayName("associated", locale)));
		fileActions.add(new AuditActionInfo(null, "deleted", AuditConstants.getAuditActionDisplayName("deleted", locale)));
		fileActions.add(new AuditActionInfo(null, "disassociated", AuditConstants.getAuditActionDisplayName("disassociated", locale)));
		fileActions.add(new AuditActionInfo(null, "moved", AuditConstants.getAuditActionDisplayName("moved", locale)));
		fileActions.add(new AuditActionInfo(null, "permanentlyDeleted", AuditConstants.getAuditActionDisplayName("permanentlyDeleted", locale)));
		fileActions.add(new AuditActionInfo(null, "renamed", AuditConstants.getAuditActionDisplayName("renamed", locale)));
		fileActions.add(new AuditActionInfo(null, "updated", AuditConstants.getAuditActionDisplayName("updated", locale)));
		fileActions.add(new AuditActionInfo(null, "migrated", AuditConstants.getAuditActionDisplayName("migrated", locale)));

		// Check-in and check-out, versioning, upload, download, revert and restore actions, which
		// folders do not get.
		fileActions.add(new AuditActionInfo(null, "checkedIn", DepotAuditConstants.getAuditActionDisplayName("checkedIn", locale)));
		fileActions.add(new AuditActionInfo(null, "checkedOut", DepotAuditConstants.getAuditActionDisplayName("checkedOut", locale)));
		fileActions.add(new AuditActionInfo(null, "disabledVersioning", DepotAuditConstants.getAuditActionDisplayName("disabledVersioning", locale)));
		fileActions.add(new AuditActionInfo(null, "downloaded", DepotAuditConstants.getAuditActionDisplayName("downloaded", locale)));
		fileActions.add(new AuditActionInfo(null, "enabledVersioning", DepotAuditConstants.getAuditActionDisplayName("enabledVersioning", locale)));
		fileActions.add(new AuditActionInfo(null, "restored", DepotAuditConstants.getAuditActionDisplayName("restored", locale)));
		fileActions.add(new AuditActionInfo(null, "reverted", DepotAuditConstants.getAuditActionDisplayName("reverted", locale)));
		fileActions.add(new AuditActionInfo(null, "undoCheckedOut", DepotAuditConstants.getAuditActionDisplayName("undoCheckedOut", locale)));
		fileActions.add(new AuditActionInfo(null, "uploaded", DepotAuditConstants.getAuditActionDisplayName("uploaded", locale)));

		// Locking and signing are file-only and are named by their own modules' constants.
		fileActions.add(new AuditActionInfo(null, "locked", LockingAuditConstants.getAuditActionDisplayName("locked", locale)));
		fileActions.add(new AuditActionInfo(null, "unlocked", LockingAuditConstants.getAuditActionDisplayName("unlocked", locale)));

		fileActions.add(new AuditActionInfo(null, "signed", SignatureAuditConstants.getAuditActionDisplayName("signed", locale)));

		fileActions.add(new AuditActionInfo(null, "extendedAttributeCreated", TypeAuditConstants.getAuditActionDisplayName("extendedAttributeCreated", locale), false));
		fileActions.add(new AuditActionInfo(null, "extendedAttributeDeleted", TypeAuditConstants.getAuditActionDisplayName("extendedAttributeDeleted", locale), false));
		fileActions.add(new AuditActionInfo(null, "extendedAttributeUpdated", TypeAuditConstants.getAuditActionDisplayName("extendedAttributeUpdated", locale), false));

		// Only types flagged as file types get file actions; with no file types the result holds
		// just the folder entries. The type name becomes the first field of each copy.
		for (Type t : typeService.getTypes()) {
			if (t.isFileType()) {
				for (AuditActionInfo aai : fileActions) {
					// Copies action, display name and scoped flag, so the three-argument templates
					// keep whatever scoped value that constructor gives.
					set.add(new AuditActionInfo(t.getName(), aai.getAction(), aai.getDisplayName(), aai.isScoped()));
				}
			}
		}

		return set;

	}

}
