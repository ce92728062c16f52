/*
 * Stores roles in sas_role and their privilege links in sas_role_privilege through Spring's
 * JdbcTemplate, with a cache of RoleCacheEntry objects keyed by role identifier in front of some
 * lookups. Writes go to the database first, then put or evict cache entries, and update reloads
 * the role through findByIdentifier after evicting it. A loaded role gets its privileges from a
 * second query on the link table, and each privilege id is resolved through the injected
 * PrivilegeDao. Both injected collaborators are used without null checks, so they must be set
 * before these methods run.
 */
package com.ralnoro.lsaf.svcs.security.role.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.cache.server.Cache;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.dao.client.exception.OptimisticLockException;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.impl.dao.PrivilegeDao;
import com.ralnoro.lsaf.svcs.security.role.client.Role;
import com.ralnoro.lsaf.svcs.security.role.client.RoleContext;
import com.ralnoro.lsaf.svcs.security.role.client.RoleDescriptor;
import com.ralnoro.lsaf.svcs.security.role.impl.dao.RoleCacheEntry;
import com.ralnoro.lsaf.svcs.security.role.impl.dao.RoleDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * This class is a repository of {@link Role} objects, based on JDBC.
 * 
 * <p>
 * Its {@link #findByIdentifier(String)}, {@link #findDescriptorByIdentifier(String)},
 * {@link #findByContextAndName(RoleContext, String)} and {@link #findByContext(RoleContext)} methods are able to use a cache.
 * The cache is configured by injecting a {@link Cache} object via {@link #setCache(Cache)}.
 * </p>
 * 
 */
public class JdbcRoleDao extends AbstractJdbcDao implements RoleDao {
    /**
     * Stateless mappers and extractors built once and shared by every query; the mappers yield one
     * object per row, while the extractors read only the first row and return null when there is
     * none.
     */
    private final RoleMapper roleMapper = new RoleMapper();
    private final RoleDescriptorMapper roleDescriptorMapper = new RoleDescriptorMapper();
    private final RoleResultSetExtractor roleResultSetExtractor = new RoleResultSetExtractor();
    private final RoleDescriptorResultSetExtractor roleDescriptorResultSetExtractor = new RoleDescriptorResultSetExtractor();
    
    private static final String ROLE_TABLE = "sas_role";
    /**
     * Column order fixes the placeholder order of the insert below, which create fills as
     * identifier, revision, context type, context identifier, name, description.
     */
    private static final String ROLE_COLUMNS = "id, version, object_type, object_identifier, name, description";
    private static final String ROLE_SQL_INSERT = "insert into "+ROLE_TABLE+" ("+ROLE_COLUMNS+") values (?, ?, ?, ?, ?, ?)";
    private static final String ROLE_SQL_SELECT_BY_ID = "select "+ROLE_COLUMNS+" from "+ROLE_TABLE+" where id = ?";
    private static final String ROLE_SQL_SELECT_BY_CONTEXT_AND_NAME = "select "+ROLE_COLUMNS+" from "+ROLE_TABLE+" where object_type = ? and object_identifier = ? and name = ?";
    private static final String ROLE_SQL_SELECT_BY_CONTEXT = "select "+ROLE_COLUMNS+" from "+ROLE_TABLE+" where object_type = ? and object_identifier = ?";
    /**
     * Matches on the context pair plus name rather than on id, the same triple that the
     * single-role delete uses.
     */
    private static final String ROLE_SQL_EXISTS = "select count(*) from "+ROLE_TABLE+" where object_type = ? and object_identifier = ? and name = ?"; 
    private static final String ROLE_SQL_DELETE = "delete from "+ROLE_TABLE+" where object_type = ? and object_identifier = ? and name = ?";
    private static final String ROLE_SQL_DELETE_BY_CONTEXT = "delete from "+ROLE_TABLE+" where object_type = ? and object_identifier = ?";
    private static final String ROLE_SQL_SELECT_REVISION = "select version from "+ROLE_TABLE+" where id = ?";
    /**
     * Requiring the old version in the where clause makes the statement touch zero rows if another
     * writer bumped the version after update read it.
     */
    private static final String ROLE_SQL_UPDATE = "update "+ROLE_TABLE+" set version = ?, name = ?, description = ? where id = ? and version = ?";
    private static final String ROLE_SQL_COUNT_BY_CONTEXT = "select count(*) from "+ROLE_TABLE+" where object_type = ? and object_identifier = ?";
  
    private static final String ROLE_PRIVILEGE_TABLE = "sas_role_privilege";
    private static final String ROLE_PRIVILEGE_COLUMNS = "role_id, privilege_id";
    private static final String ROLE_PRIVILEGE_SQL_INSERT = "insert into "+ROLE_PRIVILEGE_TABLE+" ("+ROLE_PRIVILEGE_COLUMNS+") values (?, ?)";
    private static final String ROLE_PRIVILEGE_SQL_SELECT_BY_ROLE = "select "+ROLE_PRIVILEGE_COLUMNS+" from "+ROLE_PRIVILEGE_TABLE+" where role_id = ?";
    private static final String ROLE_PRIVILEGE_SQL_DELETE = "delete from "+ROLE_PRIVILEGE_TABLE+" where role_id = ? and privilege_id = ?";
    
    /**
     * Joins roles to their link rows, so a role appears once per matching link; callers collapse
     * the rows into a set.
     */
    private static final String ROLE_SQL_SELECT_BY_PRIVILEGE = "select id, version, object_type, object_identifier, name, description from "+ROLE_TABLE+" r, "+ROLE_PRIVILEGE_TABLE+" rp where r.id = rp.role_id and rp.privilege_id = ?";
    private static final String ROLE_SQL_SELECT_BY_CONTEXT_AND_PRIVILEGE = "select id, version, object_type, object_identifier, name, description from "+ROLE_TABLE+" r, "+ROLE_PRIVILEGE_TABLE+" rp where r.id = rp.role_id and r.object_type = ? and r.object_identifier = ? and rp.privilege_id = ?";

    /**
     * Copies the six selected columns onto a descriptor; Role objects pass through here too, so
     * the same column handling serves both types. getLong returns 0 for a SQL NULL version.
     */
    static void doSetAttributes(ResultSet rs, RoleDescriptor rd)throws SQLException{
        rd.setContext(new ObjectIdentity(rs.getString("object_type"), rs.getString("object_identifier")));
        rd.setDescription(rs.getString("description"));
        rd.setIdentifier(rs.getString("id"));
        rd.setName(rs.getString("name"));
        rd.setRevision(rs.getLong("version"));
    }
    
    private static class RoleMapper implements RowMapper<Role>{
        @Override
        public Role mapRow(ResultSet rs, int rowNum) throws SQLException {
            Role r = new Role();
            doSetAttributes(rs, r);
            return r;
        }        
    }
    
    private static class RoleDescriptorMapper implements RowMapper<RoleDescriptor>{
        @Override
        public RoleDescriptor mapRow(ResultSet rs, int rowNum) throws SQLException {
            RoleDescriptor rd = new RoleDescriptor();
            doSetAttributes(rs, rd);
            return rd;
        }        
    }
    
    /**
     * Only the first row is read and any further rows are ignored; a null result is how the find
     * methods detect a missing role.
     */
    private static class RoleResultSetExtractor implements ResultSetExtractor<Role>{
        @Override
        public Role extractData(ResultSet rs) throws SQLException {
            if (rs.next()){
                Role r = new Role();
                doSetAttributes(rs, r);
                return r;
            }
            return null;
        }        
    }
    
    private static class RoleDescriptorResultSetExtractor implements ResultSetExtractor<RoleDescriptor>{
        @Override
        public RoleDescriptor extractData(ResultSet rs) throws SQLException {
            if (rs.next()){
                RoleDescriptor rd = new RoleDescriptor();
                doSetAttributes(rs, rd);
                return rd;
            }
            return null;
        }        
    }
    
    /**
     * Each link row costs one PrivilegeDao lookup, so loading a role with n privileges issues n
     * further lookups; a null privilege_id maps to a null element.
     */
    static final class PrivilegeMapper implements RowMapper<Privilege>{
        private final PrivilegeDao privilegeDao;
        
        public PrivilegeMapper(PrivilegeDao privilegeDao) {
            this.privilegeDao = privilegeDao;
        }
        @Override
        public Privilege mapRow(ResultSet rs, int rowNum) throws SQLException {
            String id = rs.getString("privilege_id");
            if (id != null){
                return privilegeDao.findByIdentifier(id);
            }
            return null;
        }        
    }
    
    
    /**
     * Inserts one link row per call; no check for an existing link is made here.
     */
    private void doPrivilegeAdd(Role r, Privilege p){
        jdbcTemplate.update(ROLE_PRIVILEGE_SQL_INSERT, r.getIdentifier(), p.getIdentifier());
    }
    private void doPrivilegeRemove(Role r, Privilege p){
        jdbcTemplate.update(ROLE_PRIVILEGE_SQL_DELETE, r.getIdentifier(), p.getIdentifier());
    }
    
    /**
     * Replaces whatever privilege set the role held with the one rebuilt from the link table.
     */
    private void doPopulatePrivileges(Role r){
        List<Privilege> ps = jdbcTemplate.query(ROLE_PRIVILEGE_SQL_SELECT_BY_ROLE, new Object[]{r.getIdentifier()}, 
                    new PrivilegeMapper(privilegeDao));
        r.setPrivileges(CollectionUtils.asSet(ps));
    }
    private PrivilegeDao privilegeDao;
    /**
     * Keyed by role identifier; entries are also searched by expressions over contextIdentifier
     * and name.
     */
    private Cache<String, RoleCacheEntry> cache;

    @Required
    public void setPrivilegeDao(PrivilegeDao privilegeDao){
        this.privilegeDao = privilegeDao;
    }
    
    /**
     * Provides a caching object.
     * @param cache the Cache object
     */
    @Required
    public void setCache(Cache<String, RoleCacheEntry> cache){
        this.cache = cache;
    }

    /**
     * Overwrites any identifier and revision the caller set with a fresh random UUID and revision
     * 1, inserts the role row, then one link row per privilege, and finally caches the role.
     */
    @Override
    public Role create(Role r) {
        r.setIdentifier(UUID.randomUUID().toString());
        r.setRevision(1);
        jdbcTemplate.update(ROLE_SQL_INSERT, 
                r.getIdentifier(), 
                r.getRevision(),
                r.getContext().getObjectType(),
                r.getContext().getIdentifier(),
                r.getName(),
                r.getDescription());
        // A null privilege set simply writes no link rows.
        if (r.getPrivileges() != null){
            for (Privilege p : r.getPrivileges()){
                doPrivilegeAdd(r, p);
            }
        }
        
        cache.put(r.getIdentifier(), new RoleCacheEntry(r));
        
        return r;
    }

    @Override
    public Role update(final Role r, Set<Privilege> privilegesToAdd, Set<Privilege> privilegesToRemove) {
        // check there's been no update in between
        int revision = queryForInt(ROLE_SQL_SELECT_REVISION, r.getIdentifier());
        // A mismatch throws before anything is written, leaving the caller's role untouched; for
        // example, a role read at revision 3 fails if the stored version is now 4.
        if (revision != r.getRevision()){
            throw new OptimisticLockException("Could not update role, the data has changed since it was retrieved");
        }
        // The in-memory revision is bumped first, so the setter writes the new value (3 becomes 4)
        // and matches the where clause on 4 - 1 = 3.
        r.setRevision(r.getRevision()+1);
        int updated = jdbcTemplate.update(ROLE_SQL_UPDATE, new PreparedStatementSetter() {
            
            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                // Parameters follow the placeholder order of ROLE_SQL_UPDATE: version, name,
                // description, then id and the previous version for the where clause. Context and identifier are never
                // changed by an update.
                int i = 1;
                JdbcUtils.setParameterValue(ps, i++, Types.NUMERIC, r.getRevision());
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, r.getName());
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, r.getDescription());
                
                // where clause
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, r.getIdentifier());
                JdbcUtils.setParameterValue(ps, i++, Types.NUMERIC, r.getRevision()-1);
            }
        });
        // Zero rows means the row changed or vanished between the version read and this statement;
        // the revision is put back to the value read earlier, which equals the caller's original
        // since the check passed.
        if (updated == 0){
            r.setRevision(revision);
            throw new OptimisticLockException("Could not update role, the data has changed since it was retrieved");
        }
        // Links are added before they are removed, so a privilege present in both sets ends up
        // unlinked.
        if (privilegesToAdd != null){
            for (Privilege p : privilegesToAdd){
                doPrivilegeAdd(r, p);
            }
        }
        if (privilegesToRemove != null){
            for (Privilege p : privilegesToRemove){
                doPrivilegeRemove(r, p);
            }
        }
        // Eviction is needed because the cached entry still holds the old revision and privileges;
        // findByIdentifier does not cache on a miss, so the updated role stays out of the cache
        // until another finder loads it, and the result is null if the row was deleted in the
        // meantime.
        cache.evict(r.getIdentifier());
        
        Role ret = findByIdentifier(r.getIdentifier());
        return ret;
    }

    @Override
    public boolean exists(Role r) {
        // Because the count is by context and name, this detects a name clash within a context
        // rather than the presence of a particular id.
        int i = queryForInt(ROLE_SQL_EXISTS, r.getContext().getObjectType(), r.getContext().getIdentifier(), r.getName());
        return i > 0;
    }

    @Override
    public boolean delete(Role r) {
        // Rows are removed by context and name while the cache is evicted by the role's
        // identifier, and eviction happens even when no row was deleted; link rows are not deleted
        // by this method.
        int ret = jdbcTemplate.update(ROLE_SQL_DELETE, r.getContext().getObjectType(), r.getContext().getIdentifier(), r.getName());       
        cache.evict(r.getIdentifier());
        return ret > 0;
    }

    @Override
    public int deleteByContext(RoleContext rc) {
        // The cache search below matches on context identifier alone, so entries from another
        // object type that shares that identifier are evicted too, which only costs a later
        // reload; the return value counts role rows deleted.
        int ret = jdbcTemplate.update(ROLE_SQL_DELETE_BY_CONTEXT, rc.getObjectType(), rc.getIdentifier());
        Collection<RoleCacheEntry> rces = cache.findAll("contextIdentifier={0}", rc.getIdentifier());
        if (rces != null && !rces.isEmpty()){
            for (RoleCacheEntry rce : rces){
                cache.evict(rce.getIdentifier());
            }
        }
        return ret;
    }

    @Override
    public Role findByIdentifier(String id) {
        // A hit returns the cached role; a miss loads the row and its privileges but does not put
        // them in the cache.
        RoleCacheEntry rce = cache.get(id);
        if (rce == null){
            Role r = jdbcTemplate.query(ROLE_SQL_SELECT_BY_ID, new Object[]{id}, roleResultSetExtractor);
            if (r == null){
                return null;
            }
            doPopulatePrivileges(r);
            return r;
        }
        return rce.getRole();
    }

    @Override
    public Role findByContextAndName(RoleContext rc, String name) {
        // The cache search ignores the object type and matches context identifier and name only.
        RoleCacheEntry rce = cache.find("contextIdentifier={0} AND name={1}", rc.getIdentifier(), name);
        if (rce == null){
            Role r = jdbcTemplate.query(ROLE_SQL_SELECT_BY_CONTEXT_AND_NAME, new Object[]{rc.getObjectType(), rc.getIdentifier(), name}, roleResultSetExtractor);
            if (r == null){
                return null;
            }
            doPopulatePrivileges(r);
            // Only a role actually found is cached; a miss for an unknown name is not remembered
            // and queries again next time.
            cache.put(r.getIdentifier(), new RoleCacheEntry(r));
            return r;
        }
        return rce.getRole();
    }
    
    @Override
    public Set<Role> findByContext(RoleContext rc) {
        Collection<RoleCacheEntry> rces = cache.findAll("contextIdentifier={0}", rc.getIdentifier());
        // A non-empty cache result that matches the stored role count is returned as is. Any other
        // result falls back to the database, and each loaded role is then cached.
        if (rces != null && !rces.isEmpty()
                && rces.size() == queryForInt(ROLE_SQL_COUNT_BY_CONTEXT, rc.getObjectType(), rc.getIdentifier())){
            // The count query runs only when the cache returned something, so an empty cache
            // result goes straight to the database without counting.
            Set<Role> ret = new HashSet<Role>(rces.size());
            for (RoleCacheEntry rce : rces){
                ret.add(rce.getRole());
            }
            return ret;
        }else{
            // Example: with 2 cached entries and 3 stored rows, all 3 rows are reloaded, each gets
            // its privileges, and each is put back, overwriting the 2 older entries.
            List<Role> rs = jdbcTemplate.query(ROLE_SQL_SELECT_BY_CONTEXT, new Object[]{rc.getObjectType(), rc.getIdentifier()}, roleMapper);
            Set<Role> ret = new HashSet<Role>(rs.size());
            for (Role r : rs){
                doPopulatePrivileges(r);
                ret.add(r);
                cache.put(r.getIdentifier(), new RoleCacheEntry(r));
            }
            return ret;
        }
    }

    @Override
    public RoleDescriptor findDescriptorByIdentifier(String id) {
        // A hit converts the cached role to a descriptor; a miss reads the row without privileges
        // and caches nothing.
        RoleCacheEntry rce = cache.get(id);
        if (rce == null){
            RoleDescriptor rd = jdbcTemplate.query(ROLE_SQL_SELECT_BY_ID, new Object[]{id}, roleDescriptorResultSetExtractor);
            if (rd == null){
                return null;
            }
            return rd;
        }
        return rce.getRole().toDescriptor();
        
    }

    @Override
    public Set<RoleDescriptor> findDescriptorsByPrivilege(Privilege p) {
        // Always answered from the database; roles linked to the privilege are returned with no
        // privileges filled in.
        List<RoleDescriptor> rds = jdbcTemplate.query(ROLE_SQL_SELECT_BY_PRIVILEGE, new Object[]{p.getIdentifier()}, roleDescriptorMapper);
        return CollectionUtils.asSet(rds);
    }

    @Override
    public Set<RoleDescriptor> findDescriptorsByContext(RoleContext rc) {
        // Bypasses the cache, unlike findByContext, and skips the per-role privilege queries.
        List<RoleDescriptor> rds = jdbcTemplate.query(ROLE_SQL_SELECT_BY_CONTEXT, new Object[]{rc.getObjectType(), rc.getIdentifier()}, roleDescriptorMapper);
        return CollectionUtils.asSet(rds);
    }

    @Override
    public Set<RoleDescriptor> findDescriptorsByContextAndPrivilege(RoleContext rc, Privilege p) {
        // Narrows the privilege join to one context; the cache is not consulted.
        List<RoleDescriptor> rds = jdbcTemplate.query(ROLE_SQL_SELECT_BY_CONTEXT_AND_PRIVILEGE, new Object[]{rc.getObjectType(), rc.getIdentifier(), p.getIdentifier()}, roleDescriptorMapper);
        return CollectionUtils.asSet(rds);
    }
}
