/*
 * Exposes the ACL API over a server-side ACL service. Each public call checks its arguments,
 * resolves and vets the repository item by id, calls the server service, and converts between API
 * and server ACL, entry, principal and permission types. Reads go from server to API, and user and
 * group principals are fetched again by id through the user and group services along the way.
 * Updates go from API to server and back again for the returned result. Server exceptions become
 * the API AclNotFoundException or AclUpdateException, while anything unexpected goes through
 * CoreHelper.handleThrowable.
 */
package com.ralnoro.lsaf.security.acl.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.type.IllegalTypeException;
import com.ralnoro.lsaf.security.acl.AbstractAcl;
import com.ralnoro.lsaf.security.acl.Acl;
import com.ralnoro.lsaf.security.acl.AclNotFoundException;
import com.ralnoro.lsaf.security.acl.AclService;
import com.ralnoro.lsaf.security.acl.AclUpdateException;
import com.ralnoro.lsaf.security.acl.DefaultAcl;
import com.ralnoro.lsaf.security.group.impl.GroupHelper;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.security.user.impl.UserHelper;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.security.acl.client.AclEntry;
import com.ralnoro.lsaf.svcs.security.acl.client.AclGroup;
import com.ralnoro.lsaf.svcs.security.acl.client.AclMembers;
import com.ralnoro.lsaf.svcs.security.acl.client.AclOwner;
import com.ralnoro.lsaf.svcs.security.acl.client.AclPrincipal;
import com.ralnoro.lsaf.svcs.security.acl.client.AclUser;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.client.GroupService;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * The implementation of {@link AclService}.
 */
public class AclServiceImpl implements AclService {

	/**
	 * Server-side ACL service that reads and stores ACLs; the methods here only convert and
	 * validate around it.
	 */
	private com.ralnoro.lsaf.svcs.security.acl.client.AclService aclService;
	
	private UserService userService;
	
	private GroupService groupService;
	
	/**
	 * Resolves ids to repository items in validateItemForAcl, which every public method calls
	 * before it touches ACLs.
	 */
	private RepositoryService repositoryService;
	

	/**
	 * Builds the API ACL from the server one, looking up the owner by principal id through the
	 * user service, so an unknown owner id surfaces as UserNotFoundException. A null server ACL
	 * yields null.
	 */
	private Acl toApiAcl(com.ralnoro.lsaf.svcs.security.acl.client.Acl serverAcl) throws UserNotFoundException, GroupNotFoundException {
		if (serverAcl == null) {
			return null;
		}
		Acl apiAcl = new Acl(CoreHelper.toApiObjectIdentity(serverAcl.getOwningObjectIdentity()));
		apiAcl.setOwner(UserHelper.toApiUserDescriptor(userService.getUserDescriptorByUserId(serverAcl.getOwner().getPrincipalId()))); 

		apiAcl.setEntries(toApiAclEntries(serverAcl.getEntries()));
		return apiAcl;
	}
	
	private DefaultAcl toApiDefaultAcl(com.ralnoro.lsaf.svcs.security.acl.client.DefaultAcl serverAcl) throws UserNotFoundException, GroupNotFoundException {
		if (serverAcl == null) {
			return null;
		}
		
		DefaultAcl apiAcl = new DefaultAcl(CoreHelper.toApiObjectIdentity(serverAcl.getOwningObjectIdentity()));
		// The owner lookup runs only when the server default ACL carries an owner; otherwise the
		// API default ACL is returned with no owner set.
		if (serverAcl.getOwner() != null) {
			apiAcl.setOwner(UserHelper.toApiUserDescriptor(userService.getUserDescriptorByUserId(serverAcl.getOwner().getPrincipalId()))); 
		}
		apiAcl.setEntries(toApiAclEntries(serverAcl.getEntries()));
		apiAcl.setOwnerPropagation(AclHelper.toApiOwnerPropagation(serverAcl.getOwnerPropagation()));
		return apiAcl;
	}
	
	private Set<com.ralnoro.lsaf.security.acl.AclEntry> toApiAclEntries(List<AclEntry> serverAclEntries) throws UserNotFoundException, GroupNotFoundException {
		
		// LinkedHashSet keeps the server's entry order, while entries that are equal under the API
		// entry's equals collapse into one.
		Set<com.ralnoro.lsaf.security.acl.AclEntry> apiAclEntries = new LinkedHashSet<com.ralnoro.lsaf.security.acl.AclEntry>();
		
		// The server list must be non-null, since a for-each over null throws
		// NullPointerException.
		for (AclEntry serverAclEntry : serverAclEntries) {
			apiAclEntries.add(toApiAclEntry(serverAclEntry));
		}
		
		return apiAclEntries;
	}


	private Principal toApiAclPrincipal(AclPrincipal serverPrincipal) throws UserNotFoundException, GroupNotFoundException {
		Principal apiPrincipal = null;
		UserDescriptor user = null;
		GroupDescriptor group = null;

		// Members and owner principals become API placeholders that hold only the principal id,
		// with no user or group lookup.
		if (serverPrincipal instanceof AclMembers) {
			AclMembers members = (AclMembers) serverPrincipal;
			com.ralnoro.lsaf.security.acl.AclMembers apiAclMembers = new com.ralnoro.lsaf.security.acl.AclMembers(members.getPrincipalId());
			return apiAclMembers;	
		}
		
		if (serverPrincipal instanceof AclOwner) {
			AclOwner owner = (AclOwner) serverPrincipal;
			com.ralnoro.lsaf.security.acl.AclOwner apiAclOwner = new com.ralnoro.lsaf.security.acl.AclOwner(owner.getPrincipalId());				
			return apiAclOwner;						
		}
		
		// Users and groups are fetched again by id, so a principal that no longer exists surfaces
		// as UserNotFoundException or GroupNotFoundException; any other principal type leaves
		// apiPrincipal null.
		if (serverPrincipal instanceof AclUser) {
			AclUser aclUser = (AclUser) serverPrincipal;
			user = userService.getUserDescriptorByUserId(aclUser.getPrincipalId());
			apiPrincipal = UserHelper.toApiUserDescriptor(user);
			
		} else if (serverPrincipal instanceof AclGroup) {
			group = groupService.getGroupDescriptorById(serverPrincipal.getPrincipalId());
			apiPrincipal = GroupHelper.toApiGroupDescriptor(group);
		}
		
		
		
		return apiPrincipal;
	}
	

	/**
	 * Copies owner, entries and owning identity into a fresh server ACL; a null entry set stays
	 * null through toServerAclEntries.
	 */
	private com.ralnoro.lsaf.svcs.security.acl.client.Acl toServerAcl(Acl apiAcl) {
		com.ralnoro.lsaf.svcs.security.acl.client.Acl serverAcl = new com.ralnoro.lsaf.svcs.security.acl.client.Acl();
		serverAcl.setOwner(UserHelper.toServerUserDescriptor(apiAcl.getOwner()));
		serverAcl.setEntries(toServerAclEntries(apiAcl.getEntries()));
		serverAcl.setOwningObjectIdentity(CoreHelper.toServerObjectIdentity(apiAcl.getOwningObjectIdentity()));
		return serverAcl;
	}	
	
	private com.ralnoro.lsaf.svcs.security.acl.client.DefaultAcl toServerDefaultAcl(DefaultAcl apiDefaultAcl) {
		com.ralnoro.lsaf.svcs.security.acl.client.DefaultAcl serverDefaultAcl = new com.ralnoro.lsaf.svcs.security.acl.client.DefaultAcl();
		// With CREATOR propagation the owner is left off the server default ACL, so an owner set
		// on the API object is ignored; any other propagation sends it.
		if (apiDefaultAcl.getOwnerPropagation() != DefaultAcl.OwnerPropagation.CREATOR) {
			serverDefaultAcl.setOwner(UserHelper.toServerUserDescriptor(apiDefaultAcl.getOwner()));
		}
		serverDefaultAcl.setOwnerPropagation(AclHelper.toServerOwnerPropagation(apiDefaultAcl.getOwnerPropagation()));		
		serverDefaultAcl.setEntries(toServerAclEntries(apiDefaultAcl.getEntries()));
		serverDefaultAcl.setOwningObjectIdentity(CoreHelper.toServerObjectIdentity(apiDefaultAcl.getOwningObjectIdentity()));
		return serverDefaultAcl;
	}

	private List<AclEntry> toServerAclEntries(Set<com.ralnoro.lsaf.security.acl.AclEntry> apiEntries) {
		// Null means no entries were given and is passed on as null rather than as an empty list.
		if (apiEntries == null) {
			return null;			
		}
		List<AclEntry> serverAclEntries = new ArrayList<AclEntry>();
		for (com.ralnoro.lsaf.security.acl.AclEntry apiAclEntry : apiEntries) {
			serverAclEntries.add(toServerAclEntry(apiAclEntry));			
		}
		return serverAclEntries;
	}

	private AclEntry toServerAclEntry(com.ralnoro.lsaf.security.acl.AclEntry apiAclEntry) {
		if (apiAclEntry == null) {
			return null;
		}
		AclPrincipal aclPrincipal = toServerAclPrincipal(apiAclEntry.getPrincipal());
		// The server constructor takes the principal, then the read, write-properties,
		// write-content, delete and admin permissions in that order; unset API permissions stay
		// null.
		return new AclEntry(aclPrincipal, 
				AclHelper.toServerPermValue(apiAclEntry.getReadPermission()), 
				AclHelper.toServerPermValue(apiAclEntry.getWritePropertiesPermission()), 
				AclHelper.toServerPermValue(apiAclEntry.getWriteContentPermission()), 
				AclHelper.toServerPermValue(apiAclEntry.getDeletePermission()),
				AclHelper.toServerPermValue(apiAclEntry.getAdminPermission()));
	}
	
	private com.ralnoro.lsaf.security.acl.AclEntry toApiAclEntry(AclEntry serverAclEntry) throws UserNotFoundException, GroupNotFoundException {
		if (serverAclEntry == null) {
			return null;
		}
		Principal apiAclPrincipal = toApiAclPrincipal(serverAclEntry.getPrincipal());
		// Here admin is passed first, then read, write-metadata, write-content and delete,
		// matching the API constructor rather than the server one; every server permission must be
		// non-null because toApiPermValue switches on it.
		return new com.ralnoro.lsaf.security.acl.AclEntry(apiAclPrincipal, 
				AclHelper.toApiPermValue(serverAclEntry.getAdminPermission()), 
				AclHelper.toApiPermValue(serverAclEntry.getReadPermission()), 
				AclHelper.toApiPermValue(serverAclEntry.getWriteMetadataPermission()), 
				AclHelper.toApiPermValue(serverAclEntry.getWriteContentPermission()),
				AclHelper.toApiPermValue(serverAclEntry.getDeletePermission()));
	}
	
	

	/**
	 * Picks the server principal by API subtype; a null or unrecognised principal returns null,
	 * and the user and group helper results are cast to AclPrincipal, so they must be AclPrincipal
	 * subtypes.
	 */
	private AclPrincipal toServerAclPrincipal(Principal principal) {
		 Object o = null;
		if (principal instanceof com.ralnoro.lsaf.security.user.UserDescriptor) {
			com.ralnoro.lsaf.security.user.UserDescriptor user = (com.ralnoro.lsaf.security.user.UserDescriptor) principal;
			o= UserHelper.toServerUserDescriptor(user);
		} else if (principal instanceof com.ralnoro.lsaf.security.group.GroupDescriptor) {
			com.ralnoro.lsaf.security.group.GroupDescriptor group = (com.ralnoro.lsaf.security.group.GroupDescriptor) principal;
			o= GroupHelper.toServerGroupDescriptor(group);
		}  else if (principal instanceof com.ralnoro.lsaf.security.acl.AclMembers) {
			o = new AclMembers(((com.ralnoro.lsaf.security.acl.AclMembers) principal).getPrincipalId());
		} else if (principal instanceof com.ralnoro.lsaf.security.acl.AclOwner) {
			o = new AclOwner(((com.ralnoro.lsaf.security.acl.AclOwner) principal).getPrincipalId());
		} 
		
		return (AclPrincipal) o;
	}

	/**
	 * Validate and return RepositoryItem by id
	 * 
	 * @throws RepositoryItemNotFoundException
	 * @throws AclNotFoundException
	 */
	private RepositoryItem validateItemForAcl(String id, boolean isDefaultAcl) throws RepositoryItemNotFoundException, AclNotFoundException {
		String contextId = id;
		
		// repository throws RepositoryItemNotFoundException
		RepositoryItem lsafRepoItem = repositoryService.getById(contextId);
		// When isDefaultAcl is set, the container check runs before the path check, so a
		// non-container under /Users fails with IllegalTypeException rather than
		// AclNotFoundException.
		if(isDefaultAcl == true) {
			if(!(lsafRepoItem instanceof RepositoryContainer)) {
				throw new IllegalTypeException("Path must be to a container.");
			}
		}
		// acls are not available for items under /Users
		if (lsafRepoItem.getPath().startsWith("/Users")) {
			throw new AclNotFoundException("Acl not available for repository items in the Users folder.");
		}
		return lsafRepoItem;
		
	}

	/** 
	 * Validate that no entry other than owner or members has all perms set to false
	 */
	private void validateAcl(AbstractAcl acl) {
		// an entry with all perms set to false is equivalent to no entry
		if(acl.getEntries() != null) {
			// Only entries whose five permissions are all non-null FALSE are rejected. For
			// example, read, write-properties, write-content and admin FALSE with delete null
			// passes, as does any entry holding TRUE or DENY; null entries and owner or members
			// entries are skipped.
			for(com.ralnoro.lsaf.security.acl.AclEntry ace: acl.getEntries()) {
				// validate ace has all settings to false except owner
				if(ace !=null) {
					if(!(ace.getPrincipal() instanceof com.ralnoro.lsaf.security.acl.AclOwner) &&
								!(ace.getPrincipal() instanceof com.ralnoro.lsaf.security.acl.AclMembers)) {
							if(  ace.getAdminPermission()  !=null &&  ace.getAdminPermission().equals(com.ralnoro.lsaf.security.acl.AclEntry.PermissionValue.FALSE) &&
								ace.getReadPermission() != null && ace.getReadPermission().equals(com.ralnoro.lsaf.security.acl.AclEntry.PermissionValue.FALSE) &&
								ace.getWritePropertiesPermission() != null && ace.getWritePropertiesPermission().equals(com.ralnoro.lsaf.security.acl.AclEntry.PermissionValue.FALSE) &&
								ace.getWriteContentPermission() != null && ace.getWriteContentPermission().equals(com.ralnoro.lsaf.security.acl.AclEntry.PermissionValue.FALSE) &&
								ace.getDeletePermission() != null && ace.getDeletePermission().equals(com.ralnoro.lsaf.security.acl.AclEntry.PermissionValue.FALSE)) {
								throw new IllegalArgumentException("Permissions cannot all be set to FALSE. This is equivalent to a principal not having an acl entry.");
							}
					}
				}
			}
		}
	}	

	@Required
	public void setAclService(com.ralnoro.lsaf.svcs.security.acl.client.AclService aclService) {
		this.aclService = aclService;
	}

	@Required
	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	@Required
	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	@Override
	public Acl getAcl(String id) throws AclNotFoundException {
		// Runs outside the try, so a null, empty or blank id raises IllegalArgumentException
		// unwrapped.
		Assert.hasText(id, "Id is required.");

		try {			
			
			// note: if repoItem doesnt exist, throws RepositoryItemNotFoundException. If acl incorrectly 
			// requested for users, throws AclNotFoundException
			RepositoryItem repoItem = validateItemForAcl(id, false);
			// Conversion exceptions such as UserNotFoundException from the owner or principal
			// lookups are not caught by name below, so they reach the Throwable branch.
			return toApiAcl(aclService.getAcl(repoItem));
			
		} catch (RepositoryItemNotFoundException | com.ralnoro.lsaf.svcs.security.acl.client.exception.AclNotFoundException e) {
			// A missing repository item and a missing server ACL both become the API
			// AclNotFoundException, carrying only the localized message.
			throw new AclNotFoundException(e.getLocalizedMessage());
		} catch (AclNotFoundException | IllegalTypeException e) {
			// Exceptions already in API form pass through unchanged.
			throw e;
		} catch (Throwable t) {
			// Everything else goes to CoreHelper.handleThrowable, and the throwable it returns is
			// thrown.
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public DefaultAcl getDefaultAcl(String id) throws AclNotFoundException {
		Assert.hasText(id, "Id is required.");			
		
		try {
			
			// note: if repoItem doesnt exist, throws RepositoryItemNotFoundException. If acl incorrectly 
			// requested for users, throws AclNotFoundException
			RepositoryItem repoItem = validateItemForAcl(id, true);
			
			// The cast holds because validateItemForAcl with true has already thrown
			// IllegalTypeException for any non-container.
			return toApiDefaultAcl(aclService.getDefaultAcl((RepositoryContainer)repoItem));
			
		} catch (RepositoryItemNotFoundException | com.ralnoro.lsaf.svcs.security.acl.client.exception.AclNotFoundException  e) {
			throw new AclNotFoundException(e.getLocalizedMessage());
		} catch (AclNotFoundException | IllegalTypeException e ) {
			throw e;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
		
	}

	@Override
	public Acl updateAcl(Acl acl) throws AclUpdateException,AclNotFoundException {
		// The asserts and validateAcl run before the try, so their IllegalArgumentException
		// reaches the caller as is, before any repository or server call.
		Assert.notNull(acl, "Acl is required to update an acl, null value specified");
		Assert.notNull(acl.getOwningObjectIdentity(), "Owning object identity is required.");
		Assert.hasText(acl.getOwningObjectIdentity().getId(), "Id on Owning object identity is required.");		
		validateAcl(acl);

		try {
			// The returned item is not needed; the call only checks that the owning item exists
			// and lies outside /Users.
			validateItemForAcl(acl.getOwningObjectIdentity().getId(), false);
			return toApiAcl(aclService.updateAcl(toServerAcl(acl)));
		} catch (com.ralnoro.lsaf.svcs.security.acl.client.exception.AclUpdateException | UserNotFoundException | GroupNotFoundException  e) {
			// Unlike in getAcl, unknown users or groups met while converting the updated ACL back
			// are reported as AclUpdateException.
			throw new AclUpdateException(e.getLocalizedMessage());
		}
		catch (RepositoryItemNotFoundException | com.ralnoro.lsaf.svcs.security.acl.client.exception.AclNotFoundException e) {
			throw new AclNotFoundException(e.getLocalizedMessage());
		} catch (AclNotFoundException | IllegalTypeException e ) {
			throw e;
		} catch (Throwable t)
		{
			throw CoreHelper.handleThrowable(t);
		}

	}

	@Override
	public DefaultAcl updateDefaultAcl(DefaultAcl acl) throws AclUpdateException, AclNotFoundException {
		Assert.notNull(acl, "Acl is required to update an acl, null value specified");
		Assert.notNull(acl.getOwningObjectIdentity(), "Owning object identity is required.");
		Assert.hasText(acl.getOwningObjectIdentity().getId(), "Id on Owning object identity is required.");		
		validateAcl(acl);
		
		try {
			// Passing true means only containers get a default ACL update. The owning id of a default
			// ACL is the container's id with the server's DEFAULT_ prefix.
			validateItemForAcl(StringUtils.removeStart(acl.getOwningObjectIdentity().getId(),
					com.ralnoro.lsaf.svcs.security.acl.impl.AclServiceImpl.DEFAULT_ACL_PREFIX), true);
			// toServerDefaultAcl sends the owner only for non-CREATOR propagation, and the
			// server's result is converted back through toApiDefaultAcl.
			return toApiDefaultAcl(aclService.updateDefaultAcl(toServerDefaultAcl(acl)));
		} catch (com.ralnoro.lsaf.svcs.security.acl.client.exception.AclUpdateException | UserNotFoundException | GroupNotFoundException e) {
			throw new AclUpdateException(e.getLocalizedMessage());
		}
		catch (RepositoryItemNotFoundException | com.ralnoro.lsaf.svcs.security.acl.client.exception.AclNotFoundException e) {
			throw new AclNotFoundException(e.getLocalizedMessage());
		} catch (AclNotFoundException | IllegalTypeException e ) {
			throw e;
		} 
		  catch (Throwable t)
			{
				// Unexpected failures, including the unchecked SystemException that AclHelper
				// throws for an unmapped enum constant, go through CoreHelper.handleThrowable.
				throw CoreHelper.handleThrowable(t);
			}
	}

}
