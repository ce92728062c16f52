/*
 * Loads a user for authentication by looking the id up through the DAO and wrapping the result,
 * together with the tenant current at call time, in a UserDetailsImpl. Both load methods run the
 * same lookup and the same exact-id check. Only loadUserByUsername asks the authority provider for
 * the user's granted authorities. All three setters must be called before either load method is
 * used.
 */
package com.ralnoro.lsaf.svcs.security.user.impl.springframework;

import com.ralnoro.lsaf.svcs.content.tenant.client.TenantService;
import com.ralnoro.lsaf.svcs.security.authentication.impl.springframework.UserDetailsService;
import com.ralnoro.lsaf.svcs.security.authentication.server.GrantedAuthorityProvider;
import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.impl.dao.UserDao;
import com.ralnoro.lsaf.svcs.security.user.server.spring.UserDetailsImpl;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.DataAccessException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * This class loads user info from the integration layer using the
 * configured dao impl
 *
 */

public class UserDetailsServiceImpl implements UserDetailsService
{
	private static final Log log = LogFactory.getLog( UserDetailsServiceImpl.class );
	
	/**
	 * Only this dependency is checked for null in its setter; the tenant service and the DAO are
	 * stored as given.
	 */
	private GrantedAuthorityProvider  grantedAuthorityProvider;
    private TenantService tenantService;
	private UserDao 			      userDao;

    public UserDetailsServiceImpl() {}

	@Required
	public void setTenantService(TenantService tenantService) {
		this.tenantService = tenantService;
	}

    @Required
    public void setUserDao(UserDao userDao) {
        this.userDao = userDao;
    }

	@Required
    public void setGrantedAuthorityProvider(GrantedAuthorityProvider grantedAuthorityProvider)
	{
		Assert.notNull(grantedAuthorityProvider, "GrantedAuthorityProvider is required");
		this.grantedAuthorityProvider = grantedAuthorityProvider;
	}

	@Override
	@SuppressWarnings("unchecked")
	@Transactional(noRollbackFor=UsernameNotFoundException.class)
	public UserDetails loadUserByUsername(String userId)
    {
        // The DAO result is accepted only if its stored id equals the requested id; String.equals
        // is case-sensitive, so a user stored as "Alice" and returned for "alice" is rejected.
        User u = userDao.findByUserId(userId);
        if(null == u)
        {
            throw new UsernameNotFoundException("User could not be loaded: " + userId);
        }
        if(!userId.equals(u.getUserId())) {
            throw new UsernameNotFoundException("User could not be loaded: " + userId);
        }
		List<GrantedAuthority> gas = grantedAuthorityProvider.getGrantedAuthorities(u);
		// The loop runs only when debug logging is on, logging one line per authority.
		if(log.isDebugEnabled()) {
			for(GrantedAuthority ga : gas) {
				log.debug("Granting " + userId + " " + ga.getAuthority());
			}
		}
		// The tenant comes from tenantService at this moment, not from the stored user.
		UserDetails userDetails = new UserDetailsImpl(tenantService.getCurrentTenant(), u, gas);
		return userDetails;
	}
	
	@Override
	@Transactional(noRollbackFor=UsernameNotFoundException.class)
	public UserDetails loadUserDescriptorByUsername(String username)
			throws UsernameNotFoundException, DataAccessException
	
	{
		// Same lookup and exact-id check as loadUserByUsername, but null is passed as the
		// authority list.
		User u = userDao.findByUserId(username);
        if(null == u)
        {
            throw new UsernameNotFoundException("User could not be loaded: " + username);
        }
        if(!username.equals(u.getUserId())) {
            throw new UsernameNotFoundException("User could not be loaded: " + username);
        }
        
        // No granted authorities are loaded for a descriptor
        UserDetails userDetails = new UserDetailsImpl(tenantService.getCurrentTenant(), u, null);
        return userDetails;
	}
}
