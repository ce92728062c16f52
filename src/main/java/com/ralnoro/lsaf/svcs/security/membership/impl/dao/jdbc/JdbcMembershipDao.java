/*
 * Stores memberships in a JDBC table of membership rows keyed by object id, plus a table of member
 * rows that flag each principal as assigned or defined. Every write that changes an existing
 * membership first checks the caller's revision against the stored one, then bumps it with a
 * conditional update, so a stale copy fails with OptimisticLockException before any member row is
 * touched. Reads map rows through the nested mappers and extractors, which all share
 * doSetAttributes, and then turn the stored principal type and id pairs into principals through
 * the injected PrincipalLookupHelper. That helper must be set before any method that populates
 * members is called.
 */
package com.ralnoro.lsaf.svcs.security.membership.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.dao.client.exception.OptimisticLockException;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.security.membership.client.Membership;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipDescriptor;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MembershipIdentifierNotFoundException;
import com.ralnoro.lsaf.svcs.security.membership.impl.dao.MembershipDao;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalIdentity;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalLookupHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class JdbcMembershipDao extends AbstractJdbcDao implements MembershipDao {

    /**
     * Stateless row mappers, so one instance of each is shared by every query in this DAO.
     */
    private final RowMapper<PrincipalIdentity>      principalIdentityMapper      = new PrincipalIdentityMapper();
    private final RowMapper<Membership>             membershipMapper             = new MembershipMapper();
    private final RowMapper<MembershipDescriptor>   membershipDescriptorMapper   = new MembershipDescriptorMapper();        

    private static final String                     MEMBERSHIP_TABLE             = "sas_membership";
    private static final String                     MEMBERSHIP_COLUMNS           = "object_type, object_id, revision, parent_id";
    private static final String                     MEMBERSHIP_SQL_INSERT        = "insert into " + MEMBERSHIP_TABLE + " (" + MEMBERSHIP_COLUMNS + ") values (?, ?, ?, ?)";
    private static final String                     MEMBERSHIP_SQL_SELECT_BY_ID  = "select " + MEMBERSHIP_COLUMNS + " from " + MEMBERSHIP_TABLE + " where object_id = ?";
    private static final String                     MEMBERSHIP_SQL_SELECT_BY_PARENT_ID = "select " + MEMBERSHIP_COLUMNS + " from " + MEMBERSHIP_TABLE + " where parent_id = ?";
    private static final String                     MEMBERSHIP_SQL_EXISTS        = "select count(*) from " + MEMBERSHIP_TABLE + " where object_type = ? and object_id = ?";
    private static final String                     MEMBERSHIP_SQL_DELETE        = "delete from " + MEMBERSHIP_TABLE + " where object_id = ?";
    private static final String                     MEMBERSHIP_SQL_SELECT_REVISION = "select revision from " + MEMBERSHIP_TABLE + " where object_id = ?";
    /**
     * The revision in the where clause turns this into a compare-and-set: it changes a row only if
     * the stored revision still equals the one that was read.
     */
    private static final String                     MEMBERSHIP_SQL_UPDATE        = "update " + MEMBERSHIP_TABLE + " set revision = ? where object_id = ? and revision = ?";
    
    private static final String                     MEMBERS_TABLE                = "sas_membership_member";
    private static final String                     MEMBERS_COLUMNS              = "membership_id, principal_type, principal_id, assigned";
    private static final String                     MEMBERS_SQL_INSERT           = "insert into " + MEMBERS_TABLE + " (" + MEMBERS_COLUMNS + ") values (?, ?, ?, ?)";
    private static final String                     MEMBERS_SQL_SELECT           = "select " + MEMBERS_COLUMNS + " from " + MEMBERS_TABLE + " where membership_id = ?";
    /**
     * Narrows the member select to rows flagged assigned, so defined-only members are left out.
     */
    private static final String                     MEMBERS_SQL_SELECT_ASSIGNED  = MEMBERS_SQL_SELECT + " and assigned = 1 ";
    private static final String                     MEMBERS_SQL_DELETE           = "delete from " + MEMBERS_TABLE + " where membership_id = ? and principal_type = ? and principal_id = ?";

    private static final String                     MEMBERSHIP_SQL_SELECT_BY_MEMBER = "select " + MEMBERSHIP_COLUMNS + " from " + MEMBERSHIP_TABLE + " m, "+ MEMBERS_TABLE + " p where m.object_id = p.membership_id and p.principal_type = ? and p.principal_id = ?";
    private static final String                     MEMBERSHIP_SQL_IS_MEMBER     = "select count(*) from " + MEMBERSHIP_TABLE + " m, "+ MEMBERS_TABLE + " p where m.object_id = p.membership_id and m.object_type = ? and m.object_id = ? and  p.principal_type = ? and p.principal_id = ?";
    private static final String                     MEMBERS_SQL_SELECT_BY_ASSIGNED  = "select " + MEMBERS_COLUMNS + " from " + MEMBERSHIP_TABLE + " m, "+ MEMBERS_TABLE + " p where m.object_id = p.membership_id and m.object_type = ? and m.object_id = ? and p.assigned = ?";
    /**
     * The '@' is the spot where buildInClause puts the IN list. Only principal ids are matched
     * here, not principal types.
     */
    private static final String                     MEMBERSHIP_SQL_SELECT_BY_PARENT_ID_AND_MEMBERS = "select distinct " + MEMBERSHIP_COLUMNS + " from " + MEMBERSHIP_TABLE + " m, "+ MEMBERS_TABLE + " p where m.object_id = p.membership_id and parent_id = ? and p.principal_id in (@)";

    private PrincipalLookupHelper                   principalLookupHelper;

    /**
     * The assigned flag is written with JdbcUtils.booleanToInt, the same way create and
     * addDefinedMembers write it.
     */
    private void doMemberAdd(Membership mb, Principal p, boolean assignMembers) {
        jdbcTemplate.update(MEMBERS_SQL_INSERT, new Object [] { mb.getContext().getIdentifier(), p.getObjectType(), p.getIdentifier(), JdbcUtils.booleanToInt(assignMembers) });
    }

    private void doMemberRemove(Membership m, Principal p) {
        jdbcTemplate.update(MEMBERS_SQL_DELETE, new Object [] { m.getContext().getIdentifier(), p.getObjectType(), p.getIdentifier() });
    }

    /**
     * Loads every member row, whether assigned or defined. The HashSet drops duplicate identities
     * before the lookup turns them into principals, and the result replaces the membership's
     * member set.
     */
    private void doPopulateMembers(Membership m) {
        List<PrincipalIdentity> pis = jdbcTemplate.query(MEMBERS_SQL_SELECT, new Object [] { m.getContext().getIdentifier() }, principalIdentityMapper);
        m.setMembers(principalLookupHelper.lookupPrincipalDescriptors(new HashSet<>(pis)));
    }

    private void doPopulateAssignedMembers(Membership m) {
        List<PrincipalIdentity> pis = jdbcTemplate.query(MEMBERS_SQL_SELECT_ASSIGNED, new Object [] { m.getContext().getIdentifier() }, principalIdentityMapper);
        m.setMembers(principalLookupHelper.lookupPrincipalDescriptors(new HashSet<>(pis)));
    }

    /**
     * Example: a stored revision of 3 with revision 3 passed in sets the row to 4 where revision =
     * 3. If another writer already moved it to 4, no row matches, the count is 0, and the method
     * throws.
     */
    private void doRevisionIncrement(final String id, final int revision) {
        int count = jdbcTemplate.update(MEMBERSHIP_SQL_UPDATE, new PreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                JdbcUtils.setParameterValue(ps, 1, Types.NUMERIC, revision + 1);
                JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, id);
                JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, revision);
            }
        });
        if (count == 0) {
            throw new OptimisticLockException("Could not update membership, the data has changed since it was retrieved");
        }
    }

    /**
     * The order matters. The missing-id check comes first, then the revision check, then the
     * increment, so no member rows change when a check fails. Additions run before removals, so a
     * principal found in both sets ends up removed. A null set is skipped.
     */
    private Membership doUpdate(Membership m, Set<Principal> membersToAdd, Set<Principal> membersToRemove, boolean assignMembers) {
        int revision = 0;

        try {
            // queryForInt signals a missing membership row with EmptyResultDataAccessException,
            // which is turned into the domain not-found exception here.
            revision = queryForInt(MEMBERSHIP_SQL_SELECT_REVISION, m.getContext().getIdentifier());
        } catch (EmptyResultDataAccessException e) {
            throw new MembershipIdentifierNotFoundException(m.getContext().getIdentifier(), "Membership does not exist");
        }

        // Check revision!
        if (revision != m.getRevision()) {
            throw new OptimisticLockException("Could not update membership, the data has changed since it was retrieved"); 
        }

        // Increment Revision
        doRevisionIncrement(m.getContext().getIdentifier(), revision);

        if (membersToAdd != null) {
            for (Principal p : membersToAdd) {
                doMemberAdd(m, p, assignMembers);
            }
        }

        if (membersToRemove != null) {
            for (Principal p : membersToRemove) {
                doMemberRemove(m, p);
            }
        }

        // Reloads with all members, defined and assigned, so the caller gets the stored state and
        // new revision rather than its own input.
        Membership ret = findByIdentifier(m.getContext().getIdentifier(), true);

        return ret;
    }

    @Required
    public void setPrincipalLookupHelper(PrincipalLookupHelper principalLookupHelper) {
        this.principalLookupHelper = principalLookupHelper;
    }

    @Override
    public Membership create(Membership m) {       
        // Any revision on the input is overwritten, so every new membership starts at 1, and the
        // passed object is changed too.
        m.setRevision(1L);

        jdbcTemplate.update(MEMBERSHIP_SQL_INSERT, new Object[] { m.getContext().getObjectType(), m.getContext().getIdentifier(), m.getRevision(), m.getParentIdentifier() });

        // Every initial member is written as assigned. A null member set creates the membership
        // with no member rows.
        if (m.getMembers() != null) {
            for (Principal p : m.getMembers()) {
                doMemberAdd(m, p, true);
            }
        }

        // Load the resulting Membership Object.
        Membership ret = findByIdentifier(m.getContext().getIdentifier(), true);

        return ret;
    }

    @Override
    public Membership update(Membership m, Set<Principal> membersToAdd, Set<Principal> membersToRemove) {
        // Members added through update are always flagged assigned. Defined members go in through
        // addDefinedMembers.
        return doUpdate(m, membersToAdd, membersToRemove, true);
    }

    @Override
    public void addDefinedMembers(MembershipDescriptor md, Set<Principal> members) {
        int revision = 0;

        try {
            revision = queryForInt(MEMBERSHIP_SQL_SELECT_REVISION, md.getContext().getIdentifier());
        } catch (EmptyResultDataAccessException e) {
            throw new MembershipIdentifierNotFoundException(md.getContext().getIdentifier(), "Membership does not exist");
        }

        // Check revision!
        if (revision != md.getRevision()) {
            throw new OptimisticLockException("Could not update membership, the data has changed since it was retrieved"); 
        }

        // Increment Revision
        doRevisionIncrement(md.getContext().getIdentifier(), revision);

        for (Principal p : members) {
            jdbcTemplate.update(MEMBERS_SQL_INSERT, new Object [] { md.getContext().getIdentifier(), p.getObjectType(), p.getIdentifier(), JdbcUtils.booleanToInt(false) });
        }
    }

    @Override
    public boolean exists(Identifiable mc) {
        // Matches on both object type and id, so an id stored under another type counts as not
        // existing.
        int i = queryForInt(MEMBERSHIP_SQL_EXISTS, mc.getObjectType(), mc.getIdentifier());
        return i > 0;
    }

    @Override
    public boolean delete(String id) {
        int ret = jdbcTemplate.update(MEMBERSHIP_SQL_DELETE, new Object [] { id });
        // True only when exactly one row was deleted. A missing id gives false.
        return ret == 1;
    }

    @Override
    public boolean isMember(Identifiable mc, Principal p) {
        // The join requires the membership's type and id and the principal's type and id to match
        // at once.
        int i = queryForInt(MEMBERSHIP_SQL_IS_MEMBER, mc.getObjectType(), mc.getIdentifier(), p.getObjectType(), p.getIdentifier());
        return i > 0;
    }

    @Override
    public Membership findByIdentifier(String id, boolean includeDefined) {
        Membership ret = jdbcTemplate.query(MEMBERSHIP_SQL_SELECT_BY_ID, new Object [] { id }, new MembershipResultSetExtractor());

        if (ret == null) {
            throw new MembershipIdentifierNotFoundException(id, "Membership does not exist");
        }

        if (includeDefined) {
            doPopulateMembers(ret);
        } else {
            doPopulateAssignedMembers(ret);
        }

        return ret;
    }

    @Override
    public MembershipDescriptor findDescriptorByIdentifier(String id) {  
        // Unlike findByIdentifier, returns null when no row matches and never populates members.
        MembershipDescriptor ret = jdbcTemplate.query(MEMBERSHIP_SQL_SELECT_BY_ID, new Object [] { id }, new MembershipDescriptorResultSetExtractor());
        return ret;
    }
    
    @Override
    public Set<MembershipDescriptor> findMembershipsByMember(Principal p) {
        // Each row joins one member row, and the HashSet folds the descriptors into a set. The
        // result carries no members.
        List<MembershipDescriptor> mds = jdbcTemplate.query(MEMBERSHIP_SQL_SELECT_BY_MEMBER, new Object[] { p.getObjectType(), p.getIdentifier() }, membershipDescriptorMapper);
        return new HashSet<>(mds);
    }

    @Override
    public Set<Membership> findByParentIdentifier(String pid) {
        // Members are loaded per membership, so the number of member queries grows with the number
        // of memberships.
        List<Membership> ms = jdbcTemplate.query(MEMBERSHIP_SQL_SELECT_BY_PARENT_ID, new Object [] { pid }, membershipMapper);
        for (Membership m : ms) {
            doPopulateMembers(m);
        }
        return new HashSet<>(ms);
    }

    @Override
    public Set<Membership> findByParentIdentifierAndMembers(final String pid, Set<Principal> ps) {
        // Only identifiers are collected, so principals of different types with the same id match
        // the same member rows.
        List<String> pids = new ArrayList<>(ps.size());
        for (Principal p : ps) {
            pids.add(p.getIdentifier());
        }

        // buildInClause may split the values into several statements, which is why the queries
        // below run in a loop and their results are merged.
        List<InStatement> inStatements = buildInClause(MEMBERSHIP_SQL_SELECT_BY_PARENT_ID_AND_MEMBERS, new ArrayList(pids));
        List<Membership> ms = new ArrayList<>();

        for (final InStatement is: inStatements) {            
            List<Membership> ml = jdbcTemplate.query(is.getSql(), new PreparedStatementSetter() {                
                @Override
                public void setValues(PreparedStatement ps) throws SQLException {
                    // Parameter 1 is always the parent id. The IN values follow from index 2, in
                    // the order getValues returns them.
                    ps.setString(1, pid);
                    for (int i=0; i < is.getValues().size(); i++) {                        
                        ps.setString(i+2, (String) is.getValues().get(i));
                    }
                }
            }, membershipMapper);
            // Results from different statements can repeat the same membership, because "distinct"
            // works only within a single statement.
            ms.addAll(ml);
        }

        // filter duplicates...
        Set<Membership> ret = new HashSet<Membership>();
        // Deduplication relies on Membership's equals and hashCode. Members are loaded only for
        // the first copy kept, so no queries are wasted on duplicates.
        for (Membership m: ms) {            
            if (!ret.contains(m)) {
                doPopulateMembers(m);            
                ret.add(m); 
            }
        }        
        return ret;
    }
    
    @Override
    public Set<Principal> findDefinedMembers(Identifiable mc) {
        // The assigned value 0 selects defined members. The join also checks the membership's
        // object type, so an id with the wrong type returns an empty set.
        List<PrincipalIdentity> pis = jdbcTemplate.query(MEMBERS_SQL_SELECT_BY_ASSIGNED, new Object [] { mc.getObjectType(), mc.getIdentifier(), 0 }, principalIdentityMapper);
        return principalLookupHelper.lookupPrincipalDescriptors(new HashSet<>(pis));
    }
    
    @Override
    public Set<Principal> findAssignedMembers(Identifiable mc) {
        // The same query as findDefinedMembers with assigned 1, returning only assigned members.
        List<PrincipalIdentity> pis = jdbcTemplate.query(MEMBERS_SQL_SELECT_BY_ASSIGNED, new Object [] { mc.getObjectType(), mc.getIdentifier(), 1 }, principalIdentityMapper);
        return principalLookupHelper.lookupPrincipalDescriptors(new HashSet<>(pis));
    }
     
    /**
     * Shared by all four membership mappers and extractors. It accepts Membership as well, since
     * Membership is a MembershipDescriptor, so both get the same context, revision and parent id
     * mapping.
     */
    static void doSetAttributes(ResultSet rs, MembershipDescriptor md) throws SQLException {
        md.setContext(new ObjectIdentity(rs.getString("object_type"), rs.getString("object_id")));
        md.setRevision(rs.getLong("revision"));
        md.setParentIdentifier(rs.getString("parent_id"));
    }

    final static class MembershipResultSetExtractor implements ResultSetExtractor<Membership> {
        @Override
        public Membership extractData(ResultSet rs) throws SQLException {
            // Reads at most one row, since select by object id is expected to match one, and
            // returns null when there is none. findByIdentifier turns that null into its not-found
            // exception.
            if (rs.next()) {
                Membership m = new Membership();
                doSetAttributes(rs, m);
                return m;
            }
            return null;    
        }        
    }

    final static class MembershipDescriptorResultSetExtractor implements ResultSetExtractor<MembershipDescriptor> {
        @Override
        public MembershipDescriptor extractData(ResultSet rs) throws SQLException {
            // Like MembershipResultSetExtractor, but builds a bare descriptor. Its null result is
            // passed straight back to the caller of findDescriptorByIdentifier.
            if (rs.next()) {
                MembershipDescriptor md = new MembershipDescriptor();
                doSetAttributes(rs, md);
                return md;
            }
            return null;
        }        
    }

    /**
     * Used for multi-row queries. Members are not filled in here; callers populate them
     * afterwards.
     */
    final static class MembershipMapper implements RowMapper<Membership> {
        @Override
        public Membership mapRow(ResultSet rs, int rowNum) throws SQLException {
            Membership m = new Membership();
            doSetAttributes(rs, m);
            return m;
        }
    }

    final static class MembershipDescriptorMapper implements RowMapper<MembershipDescriptor> {
        @Override
        public MembershipDescriptor mapRow(ResultSet rs, int rowNum) throws SQLException {
            MembershipDescriptor md = new MembershipDescriptor();
            doSetAttributes(rs, md);
            return md;
        }
    }

    /**
     * Builds only the type and id pair. Full principals come from PrincipalLookupHelper, which
     * takes a set of these identities.
     */
    final static class PrincipalIdentityMapper implements RowMapper<PrincipalIdentity> {
        @Override
        public PrincipalIdentity mapRow(ResultSet rs, int rowNum) throws SQLException {
            PrincipalIdentity pi = new PrincipalIdentity();
            pi.setObjectType(rs.getString("principal_type"));
            pi.setIdentifier(rs.getString("principal_id"));
            return pi;
        }
    }


}
