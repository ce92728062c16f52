/*
 * Persists groups in the sas_group table and their memberships in sas_group_member, keyed by group
 * id plus principal type and identifier, and keeps a cache of full groups keyed by group
 * identifier. Writes go to the database first and then put or evict the cache entry. Lookups by
 * identifier or by context and name try the cache first; list queries and the flagged identifier
 * lookup always query, with the full-group lists refreshing the cache. Stored members are bare
 * principal identities, resolved to descriptors through PrincipalLookupHelper on load, and a
 * revision number incremented per update gives optimistic locking.
 */
package com.ralnoro.lsaf.svcs.security.group.impl.dao;

import com.ralnoro.lsaf.svcs.core.cache.server.Cache;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.dao.client.exception.OptimisticLockException;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.security.group.client.Group;
import com.ralnoro.lsaf.svcs.security.group.client.GroupContext;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupIdentifierNotFoundException;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNameNotFoundException;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalIdentity;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalLookupHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * This class is responsible for persisting groups in the database
 * 
 */
public class JdbcGroupDao extends AbstractJdbcDao implements GroupDao {
    /**
     * The row mappers hold no state, so one instance of each is shared by all queries.
     */
    private final RowMapper<PrincipalIdentity> principalIdentityMapper = new PrincipalIdentityMapper();
    private final RowMapper<Group> groupMapper = new GroupMapper();
    private final RowMapper<GroupDescriptor> groupDescriptorMapper = new GroupDescriptorMapper();

    private static final String GROUP_TABLE = "sas_group";
    private static final String GROUP_COLUMNS = "id, revision, object_type, object_id, name, description";
    private static final String GROUP_SQL_INSERT = "insert into " + GROUP_TABLE + " (" + GROUP_COLUMNS + ") values (?, ?, ?, ?, ?, ?)";
    private static final String GROUP_SQL_SELECT_BY_ID = "select " + GROUP_COLUMNS + " from " + GROUP_TABLE + " where id = ?";
    private static final String GROUP_SQL_SELECT_BY_CONTEXT = "select " + GROUP_COLUMNS + " from " + GROUP_TABLE + " where object_type = ? and object_id = ?";
    private static final String GROUP_SQL_SELECT_BY_CONTEXT_AND_NAME = "select " + GROUP_COLUMNS + " from " + GROUP_TABLE + " where object_type = ? and object_id = ? and name = ?";
    /**
     * Counts matching rows rather than fetching them; exists treats any count above zero as true.
     */
    private static final String GROUP_SQL_EXISTS = "select count(*) from " + GROUP_TABLE + " where object_type = ? and object_id=? and name = ?";
    private static final String GROUP_SQL_DELETE = "delete from " + GROUP_TABLE + " where id = ?";
    private static final String GROUP_SQL_DELETE_BY_CONTEXT = "delete from " + GROUP_TABLE + " where object_type = ? and object_id = ?";
    /**
     * Read by the update path so the stored revision can be compared with the caller's before any
     * write.
     */
    private static final String GROUP_SQL_SELECT_REVISION = "select revision from " + GROUP_TABLE + " where id = ?";
    /**
     * The revision in the where clause makes the update match no row when another writer has
     * already bumped it; doUpdate turns that zero count into OptimisticLockException.
     */
    private static final String GROUP_SQL_UPDATE = "update " + GROUP_TABLE + " set revision = ?, name = ?, description = ? where id = ? and revision = ?";

    private static final String GROUP_MEMBERS_TABLE = "sas_group_member";
    private static final String GROUP_MEMBERS_COLUMNS = "group_id, principal_type, principal_id";
    private static final String GROUP_MEMBERS_SQL_INSERT = "insert into " + GROUP_MEMBERS_TABLE + " (" + GROUP_MEMBERS_COLUMNS + ") values (?, ?, ?)";
    private static final String GROUP_MEMBERS_SQL_SELECT = "select " + GROUP_MEMBERS_COLUMNS + " from " + GROUP_MEMBERS_TABLE + " where group_id = ?";
    /**
     * Removal matches all three key columns, so a principal is removed only from the given group
     * and only for its exact type and identifier.
     */
    private static final String GROUP_MEMBERS_SQL_DELETE = "delete from " + GROUP_MEMBERS_TABLE + " where group_id = ? and principal_type = ? and principal_id = ?";

    /**
     * Joins groups to their member rows, limited to one context and one directly listed principal;
     * membership through nested groups is not followed.
     */
    private static final String GROUP_SQL_SELECT_BY_CONTEXT_AND_MEMBER = "select " + GROUP_COLUMNS + " from " + GROUP_TABLE + " g, " + GROUP_MEMBERS_TABLE
            + " m where g.id = m.group_id and object_type = ? and object_id = ? and m.principal_type = ? and m.principal_id = ?";

    private static final String GROUP_SQL_SELECT_BY_MEMBER = "select " + GROUP_COLUMNS + " from " + GROUP_TABLE + " g, " + GROUP_MEMBERS_TABLE
            + " m where g.id = m.group_id and m.principal_type = ? and m.principal_id = ?";
    
    /**
     * Counts the direct member rows a principal has in any group of the context; zero means not a
     * member.
     */
    private static final String GROUP_SQL_IS_MEMBER = "select count(*) from " + GROUP_TABLE + " g, " + GROUP_MEMBERS_TABLE
            + " m where g.id = m.group_id and g.object_type = ? and g.object_id = ? and m.principal_type = ? and m.principal_id = ?";

    /**
     * Injected; turns stored principal identities into descriptors whenever members are loaded.
     */
    private PrincipalLookupHelper principalLookupHelper;

    /**
     * Holds full groups keyed by group identifier; entries are also searched by context identifier
     * and name through query strings.
     */
    private Cache<String, GroupCacheEntry> cache;

    private void doMemberAdd(Group g, Principal p) {
        jdbcTemplate.update(GROUP_MEMBERS_SQL_INSERT, new Object[] { g.getIdentifier(), p.getObjectType(), p.getIdentifier() });
    }

    private void doMemberRemove(Group g, Principal p) {
        jdbcTemplate.update(GROUP_MEMBERS_SQL_DELETE, new Object[] { g.getIdentifier(), p.getObjectType(), p.getIdentifier() });
    }

    private void doPopulateMembers(Group g) {
        // Loads all member identities of the group and resolves them in one bulk lookup,
        // sub-groups included, replacing whatever members the object held.
        List<PrincipalIdentity> pis = jdbcTemplate.query(GROUP_MEMBERS_SQL_SELECT, new Object[] { g.getIdentifier() }, principalIdentityMapper);
        g.setMembers(principalLookupHelper.lookupPrincipalDescriptors(new HashSet<Principal>(pis)));
    }

    private void doPopulateUsers(Group g) {
        List<PrincipalIdentity> pis = jdbcTemplate.query(GROUP_MEMBERS_SQL_SELECT, new Object[] { g.getIdentifier() }, principalIdentityMapper);
        Set<Principal> members = new HashSet<Principal>();
        
        // Unlike doPopulateMembers, principals of type sas:group are kept as bare identities and
        // not resolved, while every other principal is looked up one at a time.
        for (PrincipalIdentity pi : pis){
        	if (pi.getObjectType().equals("sas:group")) {
        		members.add(pi);
        	} else {
        		 members.add(principalLookupHelper.lookupPrincipalDescriptor(pi, false));
        	}
        }

        g.setMembers(members);
    }

    /**
     * When we populate from cache, the group members are resolved to
     * descriptor objects again; other members are kept as cached
     */
    private void doPopulateCachedMembers(Group g) {
        // Sized to the current member count since every member ends up here, either as cached or
        // re-resolved.
        Set<Principal> repopulatedMembers = new HashSet<Principal>(g.getMembers().size());

        Set<Principal> groupMembers = new HashSet<Principal>();

        // Group members - do a lookup
        for (Principal p : g.getMembers()) {
            if (p.getObjectType().equals("sas:group")) {
                groupMembers.add(p);
            } else {
                // Non-group members are taken from the cache as they are
                repopulatedMembers.add(p);
            }
        }

        // One bulk lookup covers all collected group members, and its results join the kept
        // members in the new set.
        repopulatedMembers.addAll(principalLookupHelper.lookupPrincipalDescriptors(groupMembers));

        g.setMembers(repopulatedMembers);
    }

    /**
     * Writes name and description and sets revision to the old value plus one; for example, a
     * group read at revision 3 is stored as revision 4 only if the row still holds 3.
     */
    private void doUpdate(Group g) {
        int count = jdbcTemplate.update(GROUP_SQL_UPDATE, new Object[] { g.getRevision() + 1, g.getName(), g.getDescription(), g.getIdentifier(), g.getRevision() });
        if (count == 0) {
            throw new OptimisticLockException("Could not update group, the data has changed since it was retrieved");
        }
    }

    /**
     * Checks the stored revision against the group's revision before
     * updating the group and its members
     * 
     * @param g
     *            The group to update
     * @param membersToAdd
     *            Members to add
     * @param membersToRemove
     *            Members to remove
     * @return The updated group
     */
    private Group doUpdate(Group g, Set<Principal> membersToAdd, Set<Principal> membersToRemove) throws GroupNotFoundException {
        int revision = 0;

        try {
            // A missing row surfaces as EmptyResultDataAccessException, which is rethrown as
            // GroupIdentifierNotFoundException.
            revision = queryForInt(GROUP_SQL_SELECT_REVISION, g.getIdentifier());
        } catch (EmptyResultDataAccessException e) {
            throw new GroupIdentifierNotFoundException(g.getIdentifier(), "Group does not exist");
        }
        // This early check rejects stale callers before any write; the revision condition in the
        // update statement still guards against a change made between this read and the write.
        if (revision != g.getRevision()) {
            throw new OptimisticLockException("Could not update group, the data has changed since it was retrieved");
        } else {
            g.setRevision(revision);

            doUpdate(g);

            // Null sets are allowed and skipped; additions run before removals, so a principal in
            // both sets is inserted and then deleted.
            if (membersToAdd != null) {
                for (Principal p : membersToAdd) {
                    doMemberAdd(g, p);
                }
            }

            if (membersToRemove != null) {
                for (Principal p : membersToRemove) {
                    doMemberRemove(g, p);
                }
            }
            
            // Must evict from cache before getting new group
            cache.evict(g.getIdentifier());

            // With the entry evicted, findByIdentifier misses the cache and reads the new revision
            // and member rows, caching the result again.
            Group ret = findByIdentifier(g.getIdentifier());
            
            return ret;
        }
    }

    private void doEvictFromCacheByContextIdentifier(String contextIdentifier) {
        // Finds cached entries by context identifier and evicts each by its group identifier; a
        // null or empty result leaves the cache unchanged.
        Collection<GroupCacheEntry> gces = cache.findAll("contextIdentifier={0}", contextIdentifier);
        if (gces != null && !gces.isEmpty()) {
            for (GroupCacheEntry gce : gces) {
                cache.evict(gce.getIdentifier());
            }
        }
    }

    @Required
    public void setPrincipalLookupHelper(PrincipalLookupHelper principalLookupHelper) {
        this.principalLookupHelper = principalLookupHelper;
    }

    @Required
    public void setCache(Cache<String, GroupCacheEntry> cache) {
        this.cache = cache;
    }

    @Override
    public Group create(Group g) {
        // The caller's group is changed in place: it receives a fresh random UUID identifier and
        // starts at revision 1, overwriting any values it carried.
        g.setIdentifier(UUID.randomUUID().toString());
        g.setRevision(1L);

        jdbcTemplate.update(GROUP_SQL_INSERT,
                new Object[] { g.getIdentifier(), g.getRevision(), g.getContext().getObjectType(), g.getContext().getIdentifier(), g.getName(), g.getDescription() });

        // Null members mean the group is created with no member rows.
        if (g.getMembers() != null) {
            for (Principal p : g.getMembers()) {
                doMemberAdd(g, p);
            }
        }

        // The group is read back from the table rather than returned as given, so the result
        // carries only stored columns plus members resolved by doPopulateMembers.
        Group ret = jdbcTemplate.query(GROUP_SQL_SELECT_BY_ID, new Object[] { g.getIdentifier() }, new GroupResultSetExtractor());

        // If the read-back finds no row, the method returns null and nothing is cached.
        if (ret != null) {

            doPopulateMembers(ret);

            cache.put(ret.getIdentifier(), new GroupCacheEntry(ret));
        }

        return ret;
    }

    @Override
    public Group update(Group g, Set<Principal> membersToAdd, Set<Principal> membersToRemove) throws GroupNotFoundException {
        return doUpdate(g, membersToAdd, membersToRemove);
    }

    @Override
    public void delete(String id) throws GroupNotFoundException {
        // The delete count tells whether the row existed; the cache is evicted only on success,
        // and a zero count raises GroupIdentifierNotFoundException.
        int count = jdbcTemplate.update(GROUP_SQL_DELETE, new Object[] { id });

        if (count == 0) {
            throw new GroupIdentifierNotFoundException(id, "Group does not exist");
        } else {
            cache.evict(id);
        }
    }

    @Override
    public void deleteByContext(GroupContext gc) {
        // Removes every group row for the context's type and identifier, then evicts cached
        // entries found by the context identifier alone; no exception is raised when nothing
        // matched.
        jdbcTemplate.update(GROUP_SQL_DELETE_BY_CONTEXT, new Object[] { gc.getObjectType(), gc.getIdentifier() });
        doEvictFromCacheByContextIdentifier(gc.getIdentifier());
    }

    @Override
    public boolean exists(GroupContext gc, String name) {
        int i = queryForInt(GROUP_SQL_EXISTS, gc.getObjectType(), gc.getIdentifier(), name);
        return i > 0;
    }
    
    @Override
	public boolean isMember(GroupContext gc, Principal p) {
    	int i = queryForInt(GROUP_SQL_IS_MEMBER, gc.getObjectType(), gc.getIdentifier(), p.getObjectType(), p.getIdentifier());
        return i > 0;
	}

    @Override
    public Group findByIdentifier(String id) throws GroupNotFoundException {

        // On a hit the cached group's sub-group members are re-resolved and it is returned without
        // touching the database; on a miss the row is read, members resolved and the result
        // cached.
        GroupCacheEntry gce = cache.get(id);

        if (gce == null) {
            Group g = jdbcTemplate.query(GROUP_SQL_SELECT_BY_ID, new Object[] { id }, new GroupResultSetExtractor());
            if (g == null) {
                throw new GroupIdentifierNotFoundException(id, "Group does not exist");
            } else {
                doPopulateMembers(g);

                cache.put(g.getIdentifier(), new GroupCacheEntry(g));

                return g;
            }
        } else {

            doPopulateCachedMembers(gce.getGroup());

            return gce.getGroup();
        }
    }

    @Override
    public Group findByIdentifier(String id, boolean loadSubGroups) throws GroupNotFoundException {
        // Never stores its result in the cache; the flag chooses bulk resolution of all members or
        // doPopulateUsers, which leaves sub-groups as bare identities.
        Group g = jdbcTemplate.query(GROUP_SQL_SELECT_BY_ID, new Object[] { id }, new GroupResultSetExtractor());
        if (g == null) {
            throw new GroupIdentifierNotFoundException(id, "Group does not exist");
        } else {
        	if (loadSubGroups){
        		doPopulateMembers(g);
        	} else {
        		doPopulateUsers(g);
        	}

            return g;
        }
    }

    @Override
    public Group findByContextAndName(GroupContext gc, String name) throws GroupNotFoundException {
        // The cache is searched by context identifier and name only, while the database query also
        // matches the context's object type.
        GroupCacheEntry gce = cache.find("contextIdentifier={0} AND name={1}", gc.getIdentifier(), name);

        if (gce == null) {
            Group g = jdbcTemplate.query(GROUP_SQL_SELECT_BY_CONTEXT_AND_NAME, new Object[] { gc.getObjectType(), gc.getIdentifier(), name },
                    new GroupResultSetExtractor());
            if (g == null) {
                // A miss here reports the name, not an identifier, through
                // GroupNameNotFoundException.
                throw new GroupNameNotFoundException(name, "Group does not exist");
            } else {
                doPopulateMembers(g);

                cache.put(g.getIdentifier(), new GroupCacheEntry(g));

                return g;
            }
        } else {

            doPopulateCachedMembers(gce.getGroup());

            return gce.getGroup();
        }
    }

    @Override
    public GroupDescriptor findDescriptorByContextAndName(GroupContext gc, String name) throws GroupNotFoundException {
        // Goes through findByContextAndName, so it shares its caching and throws the same
        // not-found exception.
        Group g = findByContextAndName(gc, name);
        return g.toDescriptor();
    }

    @Override
    public Set<Group> findByContext(GroupContext gc) {
        // Reads from the database but refreshes the cache: every returned group gets its members
        // resolved and replaces any cached entry with the same identifier; an empty context yields
        // an empty set.
        List<Group> gs = jdbcTemplate.query(GROUP_SQL_SELECT_BY_CONTEXT, new Object[] { gc.getObjectType(), gc.getIdentifier() }, groupMapper);
        for (Group g : gs) {
            doPopulateMembers(g);

            cache.put(g.getIdentifier(), new GroupCacheEntry(g));
        }
        return new HashSet<Group>(gs);
    }

    @Override
    public Set<Group> findByContextAndMember(GroupContext gc, Principal p) {
        // Only groups that list the principal directly are returned; each is populated and cached
        // as in findByContext.
        List<Group> gs = jdbcTemplate.query(GROUP_SQL_SELECT_BY_CONTEXT_AND_MEMBER,
                new Object[] { gc.getObjectType(), gc.getIdentifier(), p.getObjectType(), p.getIdentifier() }, groupMapper);
        for (Group g : gs) {
            doPopulateMembers(g);

            cache.put(g.getIdentifier(), new GroupCacheEntry(g));
        }
        return new HashSet<Group>(gs);
    }

    @Override
    public GroupDescriptor findDescriptorByIdentifier(String id) throws GroupNotFoundException {
        // On a cache hit the cached group is converted with toDescriptor; on a miss it loads,
        // populates and caches the full group just as findByIdentifier does.
        GroupCacheEntry gce = cache.get(id);

        if (gce == null) {
            Group g = jdbcTemplate.query(GROUP_SQL_SELECT_BY_ID, new Object[] { id }, new GroupResultSetExtractor());
            if (g == null) {
                throw new GroupIdentifierNotFoundException(id, "Group does not exist");
            } else {
                doPopulateMembers(g);

                cache.put(g.getIdentifier(), new GroupCacheEntry(g));

                return g;
            }
        } else {
            return gce.getGroup().toDescriptor();
        }
    }

    @Override
    public Set<GroupDescriptor> findDescriptorsByMember(Principal p) {
        // Descriptor queries use the lighter mapper, skip member loading and leave the cache
        // untouched; the list is copied into a set.
        List<GroupDescriptor> gds = jdbcTemplate.query(GROUP_SQL_SELECT_BY_MEMBER, new Object[] { p.getObjectType(), p.getIdentifier() }, groupDescriptorMapper);
        return new HashSet<GroupDescriptor>(gds);
    }

    @Override
    public Set<GroupDescriptor> findDescriptorsByContext(GroupContext gc) {
        List<GroupDescriptor> gds = jdbcTemplate.query(GROUP_SQL_SELECT_BY_CONTEXT, new Object[] { gc.getObjectType(), gc.getIdentifier() }, groupDescriptorMapper);
        return new HashSet<GroupDescriptor>(gds);
    }

    @Override
    public Set<GroupDescriptor> findDescriptorsByContextAndMember(GroupContext gc, Principal p) {
        List<GroupDescriptor> gds = jdbcTemplate.query(GROUP_SQL_SELECT_BY_CONTEXT_AND_MEMBER,
                new Object[] { gc.getObjectType(), gc.getIdentifier(), p.getObjectType(), p.getIdentifier() }, groupDescriptorMapper);
        return new HashSet<GroupDescriptor>(gds);
    }

    /**
     * Shared by all mappers and extractors; it fills only the group columns and leaves members to
     * the callers. The context is rebuilt from object_type and object_id.
     */
    static void doSetAttributes(ResultSet rs, GroupDescriptor gd) throws SQLException {
        gd.setIdentifier(rs.getString("id"));
        gd.setRevision(rs.getLong("revision"));
        gd.setContext(new ObjectIdentity(rs.getString("object_type"), rs.getString("object_id")));
        gd.setName(rs.getString("name"));
        gd.setDescription(rs.getString("description"));
    }

    /**
     * Same single-row rule as GroupResultSetExtractor, producing a descriptor.
     */
    static final class GroupDescriptorResultSetExtractor implements ResultSetExtractor<GroupDescriptor> {
        @Override
        public GroupDescriptor extractData(ResultSet rs) throws SQLException {
            if (rs.next()) {
                GroupDescriptor gd = new GroupDescriptor();
                doSetAttributes(rs, gd);
                return gd;
            } else {
                return null;
            }
        }
    }

    /**
     * Reads at most the first row and returns null when the result is empty, which the lookups
     * turn into a not-found exception or, in create, a null result.
     */
    static final class GroupResultSetExtractor implements ResultSetExtractor<Group> {
        @Override
        public Group extractData(ResultSet rs) throws SQLException {
            if (rs.next()) {
                Group g = new Group();
                doSetAttributes(rs, g);
                return g;
            } else {
                return null;
            }
        }
    }

    /**
     * Maps every row of a multi-row result, unlike the extractors.
     */
    static final class GroupDescriptorMapper implements RowMapper<GroupDescriptor> {
        @Override
        public GroupDescriptor mapRow(ResultSet rs, int rowNum) throws SQLException {
            GroupDescriptor gd = new GroupDescriptor();
            doSetAttributes(rs, gd);
            return gd;
        }
    }

    static final class GroupMapper implements RowMapper<Group> {
        @Override
        public Group mapRow(ResultSet rs, int rowNum) throws SQLException {
            Group g = new Group();
            doSetAttributes(rs, g);
            return g;
        }
    }

    /**
     * Reads only the two principal columns of a member row; the group id is ignored because the
     * only query using this mapper is already limited to one group.
     */
    static final class PrincipalIdentityMapper implements RowMapper<PrincipalIdentity> {
        @Override
        public PrincipalIdentity mapRow(ResultSet rs, int rowNum) throws SQLException {
            PrincipalIdentity pi = new PrincipalIdentity();
            pi.setObjectType(rs.getString("principal_type"));
            pi.setIdentifier(rs.getString("principal_id"));
            return pi;
        }
    }
}
