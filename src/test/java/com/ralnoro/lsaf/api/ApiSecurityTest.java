package com.ralnoro.lsaf.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.ralnoro.lsaf.LsafClient;
import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.security.acl.Acl;
import com.ralnoro.lsaf.security.acl.AclEntry;
import com.ralnoro.lsaf.security.acl.AclEntry.PermissionValue;
import com.ralnoro.lsaf.security.acl.DefaultAcl;
import com.ralnoro.lsaf.security.group.Group;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.security.privilege.ScopedPrivilege;
import com.ralnoro.lsaf.security.user.UserCreateInfo;
import com.ralnoro.lsaf.security.user.UserDescriptor;
import com.ralnoro.lsaf.svcs.core.cache.server.Cache;
import com.ralnoro.lsaf.test.TestServer;

/**
 * Security: a user created, made a member of the organization and put into a group of it, granted a global privilege, named in a
 * role with the scoped privileges that the API lists, given read access on a folder by its access control list and on the
 * folder's new items by its default access control list, through the Java API. The user needs an account of the host (the workspace
 * folder is given to it): .ci/run creates "apiuser". The organization holds a group that is not in the group cache, as after
 * the server's start, when the user is added.
 */
class ApiSecurityTest {

	@BeforeAll
	static void logon() throws Exception {
		LsafClient.logon(TestServer.baseUrl(), TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD.getBytes(StandardCharsets.UTF_8));
	}

	@AfterAll
	static void logoff() {
		LsafClient.logoff();
	}

	@Test
	void userGroupPrivilegeAndAccessControlList() throws Exception {
		UserCreateInfo info = new UserCreateInfo();
		info.setUserId("apiuser");
		info.setPassword("Secret-Pass9");
		info.setDisplayName("API user");
		info.setEmail("apiuser@lsaf.local");
		LsafClient.getUserService().createUser(info);
		UserDescriptor user = LsafClient.getUserService().getUserDescriptorByUserId("apiuser");

		String organization = LsafClient.getRepositoryService().getContext("/LSAF").getId();
		// the organization holds a group that is not in the group cache, as after the server's start
		String uncached = LsafClient.getGroupService().createGroup(organization, "apiuncached", "not in the group cache",
				Collections.<Principal>emptySet()).getId();
		WebApplicationContextUtils.getRequiredWebApplicationContext(TestServer.start().getServletContext())
				.getBean("groupCache", Cache.class).evict(uncached);
		LsafClient.getMembershipService().addMember(organization, user);
		assertTrue(LsafClient.getMembershipService().isMember(organization, user, false));
		// a creation that fails (no host account for the user's workspace folder) leaves no user to be added
		String noAccount = "apinohost" + Long.toString(System.nanoTime(), 36);
		info.setUserId(noAccount);
		info.setEmail(noAccount + "@lsaf.local");
		assertThrows(SystemException.class, () -> LsafClient.getUserService().createUser(info));
		assertFalse(LsafClient.getUserService().userExists(noAccount));
		Group group = LsafClient.getGroupService().createGroup(organization, "apigroup", "the API test group",
				Collections.<Principal>singleton(user));
		assertTrue(LsafClient.getGroupService().isMember(group.getId(), user, false));

		LsafClient.getGlobalPrivilegeService().grantPrivilege("apiuser", "PRIVILEGE_VIEW_USERS");
		assertTrue(LsafClient.getGlobalPrivilegeService().hasPrivilege("apiuser", "PRIVILEGE_VIEW_USERS"));
		Set<String> scoped = Set.of("PRIVILEGE_MANAGE_VERSIONING", "PRIVILEGE_MANAGE_SHARED_FOLDERS", "PRIVILEGE_ACL_PROPAGATION");
		assertEquals(scoped, LsafClient.getRoleService().createRole(organization, "apirole", "the API test role", scoped,
				Collections.<Principal>singleton(user)).getPrivileges().stream().map(ScopedPrivilege::getId).collect(Collectors.toSet()));

		String folder = LsafClient.getRepositoryService().createFolder("/LSAF/Files/security-acl", true).getId();
		Acl acl = LsafClient.getAclService().getAcl(folder);
		acl.setAce(user, PermissionValue.FALSE, PermissionValue.TRUE, PermissionValue.FALSE, PermissionValue.FALSE,
				PermissionValue.FALSE);
		LsafClient.getAclService().updateAcl(acl);
		AclEntry entry = null;
		for (AclEntry e : LsafClient.getAclService().getAcl(folder).getEntries()) {
			if (user.equals(e.getPrincipal())) {
				entry = e;
			}
		}
		assertEquals(PermissionValue.TRUE, entry.getReadPermission());
		assertEquals(PermissionValue.FALSE, entry.getWriteContentPermission());

		DefaultAcl defaultAcl = LsafClient.getAclService().getDefaultAcl(folder);
		defaultAcl.setAce(user, PermissionValue.FALSE, PermissionValue.TRUE, PermissionValue.FALSE, PermissionValue.FALSE,
				PermissionValue.FALSE);
		assertTrue(LsafClient.getAclService().updateDefaultAcl(defaultAcl).getEntries().stream()
				.anyMatch(e -> user.equals(e.getPrincipal()) && e.getReadPermission() == PermissionValue.TRUE));
	}
}
