package com.ralnoro.lsaf.svcs.security.user.server.spring;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

import com.ralnoro.lsaf.svcs.content.tenant.client.Tenant;
import com.ralnoro.lsaf.svcs.security.user.client.User;

/**
 * The principal of an authentication: the user, the tenant the user signed in to and the authorities
 * granted. The account states come from the user: a locked user is locked, an inactive account is disabled
 * and an expired password is expired credentials.
 */
public class UserDetailsImpl implements UserDetails {

	private static final long serialVersionUID = 1L;

	private final Tenant tenant;
	private final User user;
	private final List<GrantedAuthority> authorities;

	/**
	 * @param tenant the tenant
	 * @param user the user
	 * @param authorities the authorities granted to the user; null for none
	 */
	public UserDetailsImpl(Tenant tenant, User user, List<GrantedAuthority> authorities) {
		this.tenant = tenant;
		this.user = user;
		this.authorities = (authorities == null) ? new ArrayList<GrantedAuthority>(0) : authorities;
	}

	public Tenant getTenant() {
		return tenant;
	}

	public User getUser() {
		return user;
	}

	@Override
	public Collection<GrantedAuthority> getAuthorities() {
		return authorities;
	}

	@Override
	public String getPassword() {
		return (user.getPasswordInfo() == null) ? null : user.getPasswordInfo().getPassword();
	}

	@Override
	public String getUsername() {
		return user.getUserId();
	}

	@Override
	public boolean isAccountNonExpired() {
		return true;
	}

	@Override
	public boolean isAccountNonLocked() {
		return user.getLockedInfo() == null || !user.getLockedInfo().isLocked();
	}

	@Override
	public boolean isCredentialsNonExpired() {
		return user.getPasswordInfo() == null || !user.getPasswordInfo().isExpired();
	}

	@Override
	public boolean isEnabled() {
		return user.getAccountInfo() == null || user.getAccountInfo().isActive();
	}

	@Override
	public String toString() {
		return "UserDetailsImpl [userId=" + user.getUserId() + ", tenant=" + tenant + ", authorities=" + authorities + "]";
	}
}
