package com.ralnoro.lsaf.svcs.security.membership.impl;

import com.ralnoro.lsaf.svcs.security.authentication.server.GrantedAuthorityProvider;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipDescriptor;
import com.ralnoro.lsaf.svcs.security.membership.impl.dao.MembershipDao;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Provider which grants authorities associated to each membership context a principal is a part of using the format
 * {@code [prefix] + [member context id]}
 *
 */
public class MembershipGrantedAuthorityProvider implements GrantedAuthorityProvider
{
   private MembershipDao membershipDao;
   /**
    * With the default prefix, a context with identifier "abc" yields the authority "MEMBERS_abc".
    */
   private String prefix = "MEMBERS_";

   /**
    * Set the membership dao
    *
    * @param membershipDao dao
    */
   @Required
   public void setMembershipDao(MembershipDao membershipDao)
   {
      this.membershipDao = membershipDao;
   }

   /**
    * Set the prefix which will be prepended to the context ids to make the authorities distinct
    *
    * @param prefix prefix applied before context id
    */
   public void setPrefix(String prefix)
   {
      // A null prefix is rejected. An empty prefix is allowed and leaves the bare context
      // identifiers as authorities.
      Assert.notNull(prefix, "Prefix required");
      this.prefix = prefix;
   }

   /**
    * The read-only transaction covers the membership lookup and the context access done while the
    * authorities are built.
    */
   @Override
   @Transactional(readOnly = true)
   public List<GrantedAuthority> getGrantedAuthorities(Principal p)
   {
      //find memberships for principal
      Set<MembershipDescriptor> mds = membershipDao.findMembershipsByMember(p);
      //map each membership to a granted authority
      List<GrantedAuthority> gas = new ArrayList<GrantedAuthority>(mds.size());
      // Each membership becomes one authority, so the list size matches the number of memberships
      // found.
      for (MembershipDescriptor md : mds)
      {
         gas.add(new GrantedAuthorityImpl(prefix + md.getContext().getIdentifier()));
      }
      return gas;
   }
}
