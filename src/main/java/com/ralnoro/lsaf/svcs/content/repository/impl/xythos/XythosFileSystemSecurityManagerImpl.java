/*
 * Implements the Xythos FileSystemSecurityManager6 so that reads of repository entries are decided
 * by the application's AccessDecisionManager. isEntryReadable(entry) first rejects names
 * containing "/." unless includeHidden is set. It then builds an object identity from the entry's
 * "type" and "identifier" properties and asks for read permission, but only when that type carries
 * the "mix:aclsecurable" mixin; all other entries are readable. The other single-argument checks
 * return true, and the overloads taking a Principal defer to Xythos's default security manager.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl.xythos;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.xythos.common.api.VirtualServer;
import com.xythos.common.api.XythosException;
import com.xythos.security.ContextImpl;
import com.xythos.security.api.Context;
import com.xythos.security.api.Principal;
import com.xythos.security.api.UserBase;
import com.xythos.storageServer.api.FileSystemDirectory;
import com.xythos.storageServer.api.FileSystemEntry;
import com.xythos.storageServer.properties.api.Property;
import com.xythos.storageServer.security.api.FileSystemSecurityManager6;
import com.xythos.storageServer.security.api.roles.Ability;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class XythosFileSystemSecurityManagerImpl  implements FileSystemSecurityManager6 {
	private AccessDecisionManager accessDecisionManager;
    private TypeService typeService;
    /**
     * Type names carrying the "mix:aclsecurable" mixin, filled lazily by
     * doGetAclSecurableTypeNames and guarded by that method's synchronization.
     */
    private final List<String> aclSecurableTypeNames = new ArrayList<String>();
    /**
     * False by default, so hidden entries are unreadable through isEntryReadable(entry) unless
     * this is configured.
     */
    private boolean includeHidden = false;
    
    // Object identity built from an entry's properties, used for the read permission check.
    private static class SecureObjectIdentity extends ObjectIdentity implements AclSecurable {
        private static final long serialVersionUID = 1L;
        
        private String path;
        private String name;
        
        public SecureObjectIdentity() {}

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public void setName(String name) {
            this.name = name;
        }

        @Override
        public void setPath(String path) {
            this.path = path;
        }        
    }
    
    private synchronized List<String> doGetAclSecurableTypeNames() {
        // The list is filled only while it is empty, so if the service returns null or no types,
        // the lookup repeats on every call.
        if (aclSecurableTypeNames.isEmpty()) {
            List<Type> ts = typeService.getTypesByMixin("mix:aclsecurable");
            if (ts != null) {
                for (Type t: ts) {
                    aclSecurableTypeNames.add(t.getName());
                }
            }
        }            
        return aclSecurableTypeNames;
    }
    
    /**
     * Returns null, meaning no permission check, when the entry lacks a "type" or "identifier"
     * property or its type is not ACL-securable. The full entry name serves as the path and its
     * last part as the name.
     */
    private SecureObjectIdentity doGetObjectIdentity(FileSystemEntry fse) throws XythosException {
        SecureObjectIdentity soi = new SecureObjectIdentity();
        soi.setPath(fse.getName());
        soi.setName(PathUtils.getName(fse.getName()));
        
        int i = 0;
        // The counter i tracks matching properties, and the loop ends as soon as two have been
        // seen.
        for (Property p: fse.getProperties(false, fse.getContext())) {
            if (p.getName().equals("type")) {
                String type = p.getValue();
                // A type that is not ACL-securable ends the scan at once with null.
                if (!doGetAclSecurableTypeNames().contains(type)) {
                    return null;
                }
                soi.setObjectType(type);
                i ++;
            } else if (p.getName().equals("identifier")) {
                soi.setIdentifier(p.getValue());
                i ++;
            }
            if (i == 2) {
                break;
            }
        }
        if (i != 2) {
            return null;
        }
        return soi;
    }
    
    /**
     * An entry counts as hidden when any path segment after a slash starts with a dot, as in
     * "/a/.cfg" or "/.x/b"; a leading dot with no slash before it does not count.
     */
    private boolean doIsHidden(FileSystemEntry fse) {
        return fse.getName().contains("/.");
    }
	
	@Required
	public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }

	@Required
	public void setTypeService(TypeService typeService) {
        this.typeService = typeService;
    }

    public void setIncludeHidden(boolean includeHidden) {
        this.includeHidden = includeHidden;
    }
	
	public boolean isEntryReadable(FileSystemEntry fse) throws XythosException {
	    // The hidden check runs before any property is read. A null identity means the entry is
	    // readable without consulting the access decision manager.
	    if (!includeHidden && doIsHidden(fse)) {
	        return false;
	    }
	    
	    SecureObjectIdentity soi = doGetObjectIdentity(fse);	    
	    return soi == null ? true: accessDecisionManager.hasReadPermission(soi);
	}
	
	/**
	 * Each overload taking a Principal hands the decision to Xythos's default file system security
	 * manager instead of this class.
	 */
	@Override
	public boolean isEntryReadable(FileSystemEntry fse, Principal p) throws XythosException {
	    return ContextImpl.getDefaultFileSystemSecurityManager().isEntryReadable(fse, p);
	}
	
	/**
	 * The write, delete, permission, child-inherit and owner checks that take no Principal all
	 * return true here, so this class does not decide those kinds of access itself.
	 */
	public boolean isEntryWriteable(FileSystemEntry fse) {
		return true;
	}
	
	@Override
	public boolean isEntryWriteable(FileSystemEntry fse, Principal p) throws XythosException {
	    return ContextImpl.getDefaultFileSystemSecurityManager().isEntryWriteable(fse, p);
	}
	
	public boolean isEntryDeleteable(FileSystemEntry fse) {
		return true;
	}
	
	@Override
	public boolean isEntryDeleteable(FileSystemEntry fse, Principal p) throws XythosException {
	    return ContextImpl.getDefaultFileSystemSecurityManager().isEntryDeleteable(fse, p);
	}
	
	public boolean isEntryPermissionable(FileSystemEntry fse) {
		return true;
	}
	
	@Override
	public boolean isEntryPermissionable(FileSystemEntry fse, Principal p) throws XythosException {
	    return ContextImpl.getDefaultFileSystemSecurityManager().isEntryPermissionable(fse, p);
	}
	
	
	public boolean isEntryChildInheritReadable(FileSystemDirectory fse) {
		return true;
	}
	
	@Override
	public boolean isEntryChildInheritReadable(FileSystemDirectory fse, Principal p) throws XythosException {
	    return ContextImpl.getDefaultFileSystemSecurityManager().isEntryChildInheritReadable(fse, p);
	}
	
	public boolean isEntryChildInheritWriteable(FileSystemDirectory fse) {
		return true;
	}
	
	@Override
	public boolean isEntryChildInheritWriteable(FileSystemDirectory fse, Principal p) throws XythosException {
	    return ContextImpl.getDefaultFileSystemSecurityManager().isEntryChildInheritWriteable(fse, p);
	}
	
	public boolean isEntryChildInheritDeleteable(FileSystemDirectory fse) {
		return true;
	}
	
	@Override
	public boolean isEntryChildInheritDeleteable(FileSystemDirectory fse, Principal p) throws XythosException {
	    return ContextImpl.getDefaultFileSystemSecurityManager().isEntryChildInheritDeleteable(fse, p);
	}
	
	public boolean isEntryChildInheritPermissionable(FileSystemDirectory fse) {
		return true;
	}
	
	@Override
	public boolean isEntryChildInheritPermissionable(FileSystemDirectory fse, Principal p) throws XythosException {
	    return ContextImpl.getDefaultFileSystemSecurityManager().isEntryChildInheritPermissionable(fse, p);
	}
	
	
	public boolean isEntryOwner(FileSystemEntry fse) {
		return true;
	}
	
	@Override
	public boolean isEntryOwner(FileSystemEntry fse, Principal p) throws XythosException {
	    return ContextImpl.getDefaultFileSystemSecurityManager().isEntryOwner(fse, p);
	}
	
	/**
	 * Every remaining check, from lock state to bandwidth, user matching, abilities and directory
	 * search, returns true, and isAdminSecurityManager also reports true.
	 */
	public boolean isEntryUnlocked(FileSystemEntry fse) {
		return true;
	}

	public boolean verifyBandwidth(VirtualServer topLevelDirectoryVirtualServer,
			String topLevelDirectory, Context context) {
		return true;
	}

	public boolean doesUserMatchContext(UserBase user, Context context) {
		return true;
	}

	public boolean isAdminSecurityManager() {
        return true;
    }

	public boolean hasAbility(Ability ability, Context context) {
		return true;
	}

	public boolean hasAbility(Principal p, Ability ability, Context context) {
		return true;
	}

	public boolean canSearchFromDirectory(FileSystemDirectory directory,
			Context context) {
		return true;
	}
}
