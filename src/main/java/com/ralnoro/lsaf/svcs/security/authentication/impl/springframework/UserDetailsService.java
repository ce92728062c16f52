package com.ralnoro.lsaf.svcs.security.authentication.impl.springframework;

import org.springframework.dao.DataAccessException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * Loads UserDetails objects, adding a lookup of the user descriptor by username.
 */
public interface UserDetailsService extends org.springframework.security.core.userdetails.UserDetailsService {

   UserDetails loadUserDescriptorByUsername(String username) throws UsernameNotFoundException, DataAccessException;
}
