/*
 * Stores role assignments and their principal members in two tables through Spring's JdbcTemplate.
 * An assignment row holds a context (object type and identifier), a role id and a version used for
 * optimistic locking, and member rows link principals to an assignment id. Reads build assignments
 * with doSetAttributes, which resolves the role through the RoleDao, then doPopulateMembers loads
 * member identities and resolves them through the PrincipalLookupHelper. create and update write
 * first and then re-read through findByIdentifier, the only method that reads the cache, while
 * update and delete evict from it. The cache, role DAO and lookup helper come from required
 * setters and must be set before any call.
 */
package com.ralnoro.lsaf.svcs.security.role.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.cache.server.Cache;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.dao.client.exception.OptimisticLockException;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalIdentity;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalLookupHelper;
import com.ralnoro.lsaf.svcs.security.role.client.RoleAssignment;
import com.ralnoro.lsaf.svcs.security.role.client.RoleContext;
import com.ralnoro.lsaf.svcs.security.role.client.RoleDescriptor;
import com.ralnoro.lsaf.svcs.security.role.impl.dao.RoleAssignmentDao;
import com.ralnoro.lsaf.svcs.security.role.impl.dao.RoleDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * This is the role assignment DAO JDBC implementation based on Spring's JDBC support
 */
public class JdbcRoleAssignmentDao extends AbstractJdbcDao implements RoleAssignmentDao {

  /**
   * The mapper holds no state, so one instance serves every member query.
   */
  final private RowMapper<PrincipalIdentity> principalIdentityMapper = new PrincipalIdentityMapper();

  private static final String ROLE_ASSIGNMENT_TABLE = "sas_role_assignment";

  private final static String ROLE_ASSIGNMENT_COLUMNS =
      "id, version, object_type, object_identifier, role_id";

  /**
   * Parameter order follows the column list: id, version, object type, object identifier, role id,
   * as create passes them.
   */
  private final static String ROLE_ASSIGNMENT_SQL_INSERT = "insert into "
      + ROLE_ASSIGNMENT_TABLE + " (" + ROLE_ASSIGNMENT_COLUMNS
      + ") values (?, ?, ?, ?, ?)";

  private final static String ROLE_ASSIGNMENT_SQL_SELECT_BY_ID = "select "
      + ROLE_ASSIGNMENT_COLUMNS + " from " + ROLE_ASSIGNMENT_TABLE
      + " where id = ?";

  private final static String ROLE_ASSIGNMENT_SQL_SELECT_BY_CONTEXT_AND_ROLE =
      "select " + ROLE_ASSIGNMENT_COLUMNS + " from " + ROLE_ASSIGNMENT_TABLE
          + " where object_type = ? and object_identifier = ? and role_id = ?";

  private final static String ROLE_ASSIGNMENT_SQL_SELECT_BY_CONTEXT =
      "select " + ROLE_ASSIGNMENT_COLUMNS + " from " + ROLE_ASSIGNMENT_TABLE
          + " where object_type = ? and object_identifier = ?";

  private final static String ROLE_ASSIGNMENT_SQL_SELECT_BY_ROLE =
      "select " + ROLE_ASSIGNMENT_COLUMNS + " from " + ROLE_ASSIGNMENT_TABLE
          + " where role_id = ?";

  private final static String ROLE_ASSIGNMENT_SQL_EXISTS =
      "select count(*) from " + ROLE_ASSIGNMENT_TABLE
          + " where object_type = ? and object_identifier = ? and role_id = ?";

  /**
   * Matches on context and role rather than on id, the same key that exists uses.
   */
  private final static String ROLE_ASSIGNMENT_SQL_DELETE =
      "delete from " + ROLE_ASSIGNMENT_TABLE
          + " where object_type = ? and object_identifier = ? and role_id = ?";

  private final static String ROLE_ASSIGNMENT_SQL_SELECT_REVISION =
      "select version from " + ROLE_ASSIGNMENT_TABLE + " where id = ?";

  /**
   * Compare-and-set on the version: with revision 3 it sets 4 only where version is still 3, so a
   * row another writer already moved to 4 is untouched and zero rows are reported.
   */
  private final static String ROLE_ASSIGNMENT_SQL_UPDATE_REVISION =
      "update " + ROLE_ASSIGNMENT_TABLE + " set version = ? where id = ? and version = ?";

  private static final String ROLE_MEMBER_TABLE = "sas_role_assignment_member";

  private final static String ROLE_MEMBER_COLUMNS =
      "role_assignment_id, principal_type, principal_identifier";

  private final static String ROLE_MEMBER_SQL_INSERT = "insert into "
      + ROLE_MEMBER_TABLE + " (" + ROLE_MEMBER_COLUMNS
      + ") values (?, ?, ?)";

  private final static String ROLE_MEMBER_SQL_SELECT = "select "
      + ROLE_MEMBER_COLUMNS + " from " + ROLE_MEMBER_TABLE
      + " where role_assignment_id = ?";

  private final static String ROLE_MEMBER_SQL_DELETE =
      "delete from " + ROLE_MEMBER_TABLE + " where role_assignment_id = ?"
          + " and principal_type = ? and principal_identifier = ?";

  /**
   * Joins each member row to its assignment, giving one assignment row per membership the
   * principal holds.
   */
  private final static String ROLE_ASSIGNMENT_SQL_SELECT_BY_PRINCIPAL =
      "select " + ROLE_ASSIGNMENT_COLUMNS + " from " + ROLE_ASSIGNMENT_TABLE + " ra, " + ROLE_MEMBER_TABLE + " rm"
          + " where ra.id = rm.role_assignment_id and rm.principal_type = ? and rm.principal_identifier = ?";

  private final static String ROLE_ASSIGNMENT_SQL_SELECT_BY_CONTEXT_AND_PRINCIPAL =
      "select " + ROLE_ASSIGNMENT_COLUMNS + " from " + ROLE_ASSIGNMENT_TABLE + " ra, " + ROLE_MEMBER_TABLE + " rm"
          + " where ra.id = rm.role_assignment_id and ra.object_type = ? and ra.object_identifier = ?"
          + " and rm.principal_type = ? and rm.principal_identifier = ?";

  /**
   * Counts joined rows, so a positive count means the principal is a member of the assignment for
   * that context and role.
   */
  private final static String ROLE_MEMBER_SQL_IS_MEMBER = "select count(*) from "
      + ROLE_ASSIGNMENT_TABLE + " ra, " + ROLE_MEMBER_TABLE + " rm"
      + " where ra.id = rm.role_assignment_id and ra.object_type = ? and ra.object_identifier = ?"
      + " and ra.role_id = ? and rm.principal_type = ? and rm.principal_identifier = ?";

  /**
   * Keyed by the assignment identifier.
   */
  private Cache<String, RoleAssignment> cache;

  private PrincipalLookupHelper principalLookupHelper;

  /**
   * The role DAO
   */
  private RoleDao roleDao;

  /**
   * The assignment must already carry its identifier, since that becomes the member row's foreign
   * key.
   */
  private void doMemberAdd(RoleAssignment ra, Principal p) {
    jdbcTemplate.update(ROLE_MEMBER_SQL_INSERT, new Object[]{ra.getIdentifier(), p.getObjectType(), p.getIdentifier()});
  }

  /**
   * The update count is ignored, so removing a principal that is not a member does nothing.
   */
  private void doMemberRemove(RoleAssignment ra, Principal p) {
    jdbcTemplate.update(ROLE_MEMBER_SQL_DELETE, new Object[]{ra.getIdentifier(), p.getObjectType(), p.getIdentifier()});
  }

  /**
   * Convenience method for populating the member list within a role assignment
   *
   * @param ras the role assignments to populate
   */
  private void doPopulateMembers(List<RoleAssignment> ras) {
    // A null list is tolerated and leaves nothing to populate.
    if (ras == null) {
      return;
    }
    for (RoleAssignment ra : ras) {
      doPopulateMembers(ra);
    }
  }

  /**
   * Convenience method for populating the member list within a role assignment
   *
   * @param ra the role assignment to populate
   */
  private void doPopulateMembers(RoleAssignment ra) {
    @SuppressWarnings("unchecked") final List<PrincipalIdentity> pis =
        jdbcTemplate.query(ROLE_MEMBER_SQL_SELECT, new Object[]{ra.getIdentifier()}, principalIdentityMapper);

    // The HashSet collapses equal identities before lookup, and the resolved descriptors replace
    // whatever members the assignment held.
    ra.setMembers(principalLookupHelper.lookupPrincipalDescriptors(new HashSet<Principal>(pis)));
  }

  /**
   * Bumps the stored version from revision to revision + 1 only if it still equals revision,
   * throwing OptimisticLockException otherwise.
   */
  private void doRevisionIncrement(final String id, final int revision) {
    int count = jdbcTemplate.update(ROLE_ASSIGNMENT_SQL_UPDATE_REVISION, new PreparedStatementSetter() {
      @Override
      public void setValues(PreparedStatement ps) throws SQLException {
        JdbcUtils.setParameterValue(ps, 1, Types.NUMERIC, revision + 1);
        JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, id);
        JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, revision);
      }
    });
    // Zero rows means the version changed after it was read, or the id matched no row.
    if (count == 0) {
      throw new OptimisticLockException("Could not update role assignment, the data has changed since it was retrieved");
    }
  }

  /**
   * @param cache the cache to set
   */
  @Required
  public void setCache(Cache<String, RoleAssignment> cache) {
    this.cache = cache;
  }

  /**
   * @param roleDao the roleDao to set
   */
  @Required
  public void setRoleDao(RoleDao roleDao) {
    this.roleDao = roleDao;
  }

  /**
   * @param principalLookupHelper the principalLookupHelper to set
   */
  @Required
  public void setPrincipalLookupHelper(PrincipalLookupHelper principalLookupHelper) {
    this.principalLookupHelper = principalLookupHelper;
  }

  /**
   * Any identifier or revision on the input is overwritten with a fresh random UUID and revision 1
   * before the insert.
   */
  public RoleAssignment create(RoleAssignment ra) {
    ra.setIdentifier(UUID.randomUUID().toString());
    ra.setRevision(1);
    try {
      jdbcTemplate.update(ROLE_ASSIGNMENT_SQL_INSERT, ra.getIdentifier(),
          ra.getRevision(),
          ra.getContext().getObjectType(), ra.getContext().getIdentifier(),
          ra.getRoleDescriptor().getIdentifier());
    } catch (org.springframework.dao.DuplicateKeyException ex) {
      // Callers see the service's own DuplicateKeyException instead of Spring's.
      throw new com.ralnoro.lsaf.svcs.core.dao.client.exception.DuplicateKeyException("Role assignment exists " + ra);
    }
    // Null members mean the assignment is stored with no member rows.
    if (ra.getMembers() != null) {
      for (Principal p : ra.getMembers()) {
        doMemberAdd(ra, p);
      }
    }
    // Re-reading returns the stored state with members resolved to descriptors rather than the
    // caller's object.
    final RoleAssignment ret = findByIdentifier(ra.getIdentifier());
    return ret;
  }

  public RoleAssignment update(RoleAssignment ra, Set<Principal> membersToAdd, Set<Principal> membersToRemove) {
    // The check happens twice: here against the caller's revision, and again in
    // doRevisionIncrement's conditioned update, so a writer that slips in between the two still
    // causes an OptimisticLockException.
    final int revision = queryForInt(ROLE_ASSIGNMENT_SQL_SELECT_REVISION, ra.getIdentifier());
    if (revision != ra.getRevision()) {
      throw new OptimisticLockException("Could not update role assignment, the data has changed since it was retrieved");
    }

    // The version is bumped before member changes, so a lock failure leaves the members untouched.
    doRevisionIncrement(ra.getIdentifier(), revision);
    if (membersToAdd != null) {
      for (Principal p : membersToAdd) {
        doMemberAdd(ra, p);
      }
    }

    // Removals run after additions, so a principal in both sets is inserted and then deleted.
    if (membersToRemove != null) {
      for (Principal p : membersToRemove) {
        doMemberRemove(ra, p);
      }
    }

    // Evicting first makes the following findByIdentifier read the database instead of returning
    // the old cached copy.
    cache.evict(ra.getIdentifier());
    final RoleAssignment ret = findByIdentifier(ra.getIdentifier());
    return ret;
  }

  /**
   * Existence is judged by context and role, so the assignment's identifier plays no part.
   */
  public boolean exists(RoleAssignment ra) {
    final int count = queryForInt(ROLE_ASSIGNMENT_SQL_EXISTS, ra.getContext().getObjectType(),
        ra.getContext().getIdentifier(),
        ra.getRoleDescriptor().getIdentifier());
    return count > 0;
  }

  public boolean delete(RoleAssignment ra) {
    int ret =
        jdbcTemplate.update(ROLE_ASSIGNMENT_SQL_DELETE, ra.getContext().getObjectType(), ra.getContext().getIdentifier(),
            ra.getRoleDescriptor().getIdentifier());
    // The eviction uses the caller's identifier even though the delete matched on context and
    // role.
    cache.evict(ra.getIdentifier());
    return ret > 0;
  }

  /**
   * One count query over the joined tables answers membership without loading the assignment.
   */
  public boolean isMember(RoleContext rc, RoleDescriptor rd, Principal p) {
    final int count = queryForInt(ROLE_MEMBER_SQL_IS_MEMBER,
        rc.getObjectType(),
        rc.getIdentifier(),
        rd.getIdentifier(),
        p.getObjectType(),
        p.getIdentifier());
    return count > 0;
  }

  /**
   * A cache hit is returned as is, without reloading members from the database.
   */
  public RoleAssignment findByIdentifier(String id) {
    RoleAssignment ra = cache.get(id);
    if (ra == null) {
      // The extractor yields the first matching row or null when there is none.
      ra = jdbcTemplate.query(ROLE_ASSIGNMENT_SQL_SELECT_BY_ID, new Object[]{id}, new RoleAssignmentResultSetExtractor(roleDao));
      if (ra == null) {
        return null;
      }
      doPopulateMembers(ra);
    }
    return ra;
  }

  /**
   * Bypasses the cache and always queries the database.
   */
  public RoleAssignment findByContextAndRole(RoleContext rc, RoleDescriptor rd) {
    final RoleAssignment ret =
        jdbcTemplate.query(ROLE_ASSIGNMENT_SQL_SELECT_BY_CONTEXT_AND_ROLE, new Object[]{rc.getObjectType(), rc.getIdentifier(), rd.getIdentifier()},
            new RoleAssignmentResultSetExtractor(roleDao));
    if (ret == null) {
      return null;
    }
    doPopulateMembers(ret);
    return ret;
  }

  /**
   * Each returned assignment costs one extra member query in doPopulateMembers.
   */
  public Set<RoleAssignment> findByContext(RoleContext rc) {
    final List<RoleAssignment> ras = jdbcTemplate.query(ROLE_ASSIGNMENT_SQL_SELECT_BY_CONTEXT, new Object[]{rc.getObjectType(), rc.getIdentifier()},
        new RoleAssignmentMapper(roleDao));
    doPopulateMembers(ras);
    return new HashSet<RoleAssignment>(ras);
  }

  public Set<RoleAssignment> findByRole(RoleDescriptor rd) {
    final List<RoleAssignment> ras = jdbcTemplate.query(ROLE_ASSIGNMENT_SQL_SELECT_BY_ROLE, new Object[]{rd.getIdentifier()},
        new RoleAssignmentMapper(roleDao));
    doPopulateMembers(ras);
    return new HashSet<RoleAssignment>(ras);
  }

  public Set<RoleAssignment> findByMember(Principal p) {
    // Members are loaded in full for each assignment found, not only the principal searched for.
    final List<RoleAssignment> ras = jdbcTemplate.query(ROLE_ASSIGNMENT_SQL_SELECT_BY_PRINCIPAL, new Object[]{p.getObjectType(), p.getIdentifier()},
        new RoleAssignmentMapper(roleDao));
    doPopulateMembers(ras);
    return new HashSet<RoleAssignment>(ras);
  }

  public Set<RoleAssignment> findByContextAndMember(RoleContext rc, Principal p) {
    final List<RoleAssignment> ras =
        jdbcTemplate.query(ROLE_ASSIGNMENT_SQL_SELECT_BY_CONTEXT_AND_PRINCIPAL, new Object[]{rc.getObjectType(), rc.getIdentifier(), p.getObjectType(),
            p.getIdentifier()},
            new RoleAssignmentMapper(roleDao));
    doPopulateMembers(ras);
    return new HashSet<RoleAssignment>(ras);
  }

  /**
   * Reads columns by name, so every query passing rows here must select id, version, object_type,
   * object_identifier and role_id, and each row triggers a role lookup through the RoleDao.
   */
  static void doSetAttributes(ResultSet rs, RoleDao roleDao, RoleAssignment ra) throws SQLException {
    ra.setContext(new ObjectIdentity(rs.getString("object_type"), rs.getString("object_identifier")));
    ra.setRevision(rs.getLong("version"));
    ra.setIdentifier(rs.getString("id"));
    // Grab the role and put in descriptor
    ra.setRoleDescriptor(roleDao.findDescriptorByIdentifier(rs.getString("role_id")));
  }

  /**
   * Used by single-result queries, and only the first row is read.
   */
  static final class RoleAssignmentResultSetExtractor implements ResultSetExtractor<RoleAssignment> {

    private final RoleDao roleDao;

    public RoleAssignmentResultSetExtractor(RoleDao roleDao) {
      this.roleDao = roleDao;
    }

    @Override
    public RoleAssignment extractData(ResultSet rs) throws SQLException {
      if (rs.next()) {
        final RoleAssignment ra = new RoleAssignment();
        JdbcRoleAssignmentDao.doSetAttributes(rs, roleDao, ra);
        return ra;
      }
      return null;
    }
  };

  /**
   * Used by multi-result queries, building one assignment per row.
   */
  static final class RoleAssignmentMapper implements RowMapper<RoleAssignment> {

    private final RoleDao roleDao;

    public RoleAssignmentMapper(RoleDao roleDao) {
      this.roleDao = roleDao;
    }

    @Override
    public RoleAssignment mapRow(ResultSet rs, int rowNum) throws SQLException {
      final RoleAssignment ra = new RoleAssignment();
      JdbcRoleAssignmentDao.doSetAttributes(rs, roleDao, ra);
      return ra;
    }
  };

  /**
   * Reads only principal type and identifier, enough for the lookup helper to resolve full
   * descriptors.
   */
  static final class PrincipalIdentityMapper implements RowMapper<PrincipalIdentity> {

    @Override
    public PrincipalIdentity mapRow(ResultSet rs, int rowNum) throws SQLException {
      final PrincipalIdentity pi = new PrincipalIdentity();
      pi.setObjectType(rs.getString("principal_type"));
      pi.setIdentifier(rs.getString("principal_identifier"));
      return pi;
    }
  };
}
