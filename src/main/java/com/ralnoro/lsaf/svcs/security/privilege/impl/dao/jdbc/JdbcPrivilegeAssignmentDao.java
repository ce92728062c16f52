/*
 * Stores privilege assignments in two tables through the inherited jdbcTemplate: one row per
 * assignment in sas_privilege, holding context object type and identifier, privilege id and
 * version, and one row per member principal in sas_privilege_member, keyed by the assignment id.
 * Updates follow an optimistic-lock scheme that checks and bumps the version column before
 * touching members. A cache keyed by assignment identifier is filled on create, evicted on update
 * and delete, and read only by findByIdentifier. Member rows are loaded as bare identities and
 * resolved to principal descriptors through PrincipalLookupHelper.
 */
package com.ralnoro.lsaf.svcs.security.privilege.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.cache.server.Cache;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.dao.client.exception.OptimisticLockException;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalIdentity;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalLookupHelper;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeContext;
import com.ralnoro.lsaf.svcs.security.privilege.impl.dao.PrivilegeAssignment;
import com.ralnoro.lsaf.svcs.security.privilege.impl.dao.PrivilegeAssignmentDao;
import com.ralnoro.lsaf.svcs.security.privilege.impl.dao.PrivilegeAssignmentDescriptor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class JdbcPrivilegeAssignmentDao extends AbstractJdbcDao implements PrivilegeAssignmentDao {

	/**
	 * Both mappers hold no state, so one instance of each is reused for every query.
	 */
	private final RowMapper<PrincipalIdentity> principalIdentityMapper = new PrincipalIdentityMapper();
	private final RowMapper<PrivilegeAssignmentDescriptor> privilegeAssignmentDescriptorMapper = new PrivilegeAssignmentDescriptorMapper();
	
	private static final String PRIVILEGE_CONTEXT_TABLE = "sas_privilege";
	
	private static final String PRIVILEGE_CONTEXT_COLUMNS = "id, version, object_type, object_identifier, privilege_id";
	
	/**
	 * The five placeholders follow PRIVILEGE_CONTEXT_COLUMNS: id, version, object type, object
	 * identifier, privilege id, which is the order create passes its values in.
	 */
	private static final String PRIVILEGE_CONTEXT_SQL_INSERT = "insert into "+PRIVILEGE_CONTEXT_TABLE+" ("+PRIVILEGE_CONTEXT_COLUMNS+") values (?, ?, ?, ?, ?)";

	private static final String PRIVILEGE_CONTEXT_SQL_SELECT_BY_ID = "select "+PRIVILEGE_CONTEXT_COLUMNS+" from "+PRIVILEGE_CONTEXT_TABLE+" where id = ?";
	
	/**
	 * This and the next two statements find an assignment by its natural key (context object type,
	 * context identifier, privilege id) rather than by its id.
	 */
	private static final String PRIVILEGE_CONTEXT_SQL_SELECT_BY_PRIVILEGE = "select "+PRIVILEGE_CONTEXT_COLUMNS+" from "+PRIVILEGE_CONTEXT_TABLE+" where object_type = ? and object_identifier = ? and privilege_id = ?";
	
	private static final String PRIVILEGE_CONTEXT_SQL_EXISTS = "select count(*) from "+PRIVILEGE_CONTEXT_TABLE+" where object_type = ? and object_identifier = ? and privilege_id = ?";
	
	private static final String PRIVILEGE_CONTEXT_SQL_DELETE = "delete from "+PRIVILEGE_CONTEXT_TABLE+" where object_type = ? and object_identifier = ? and privilege_id = ?";
	
	private static final String PRIVILEGE_CONTEXT_SQL_SELECT_REVISION = "select version from "+PRIVILEGE_CONTEXT_TABLE+" where id = ?";
	
	/**
	 * Changes the row only while its version still equals the value read earlier; this conditional
	 * match is what makes the optimistic lock work.
	 */
	private static final String PRIVILEGE_CONTEXT_SQL_UPDATE_REVISION = "update "+PRIVILEGE_CONTEXT_TABLE+" set version = ? where id = ? and version = ?";
	
	private static final String PRIVILEGE_PRINCIPAL_TABLE = "sas_privilege_member";
	
	private static final String PRIVILEGE_PRINCIPAL_COLUMNS = "privilege_assignment_id, principal_type, principal_identifier";
	
	private static final String PRIVILEGE_PRINCIPAL_SQL_INSERT = "insert into "+PRIVILEGE_PRINCIPAL_TABLE+" ("+PRIVILEGE_PRINCIPAL_COLUMNS+") values (?, ?, ?)";

	private static final String PRIVILEGE_PRINCIPAL_SQL_SELECT = "select "+PRIVILEGE_PRINCIPAL_COLUMNS+" from "+PRIVILEGE_PRINCIPAL_TABLE+" where privilege_assignment_id = ?";
	
	private static final String PRIVILEGE_PRINCIPAL_SQL_DELETE = "delete from "+PRIVILEGE_PRINCIPAL_TABLE+" where privilege_assignment_id = ? and principal_type = ? and principal_identifier = ?";
	
	/**
	 * Join returning the assignment rows in one context that list the given principal as a member;
	 * its columns are the ones doSetAttributes reads by name.
	 */
	private static final String PRIVILEGE_SQL_SELECT_BY_PRINCIPAL = "select id, version, object_type, object_identifier, privilege_id from sas_privilege pa, sas_privilege_member m "
			+ "where pa.id = m.privilege_assignment_id and pa.object_type = ? and pa.object_identifier = ? and  m.principal_type = ? and m.principal_identifier = ?";
	
	private static final String PRIVILEGE_SQL_IS_ASSIGNED = "select count(*) from sas_privilege pa, sas_privilege_member m "
			+ "where pa.id = m.privilege_assignment_id and pa.object_type = ? and pa.object_identifier = ? and pa.privilege_id = ? and m.principal_type = ? and m.principal_identifier = ?";
	
	private Cache<String, PrivilegeAssignment> cache;
	private PrincipalLookupHelper principalLookupHelper;

	@Required
	public void setCache(Cache<String, PrivilegeAssignment> cache) {
		this.cache = cache;
	}

	@Required
	public void setPrincipalLookupHelper(PrincipalLookupHelper principalLookupHelper) {
		this.principalLookupHelper = principalLookupHelper;
	}

	@Override
	public PrivilegeAssignment create(PrivilegeAssignment pa) {
		// The identifier is always a fresh random UUID and the revision always starts at 1,
		// overwriting whatever the caller set.
		pa.setIdentifier(UUID.randomUUID().toString());
		pa.setRevision(1L);

		// The assignment row is written before the member rows, since each member row carries this
		// new identifier.
		jdbcTemplate.update(PRIVILEGE_CONTEXT_SQL_INSERT, new Object[] { pa.getIdentifier(), Long.valueOf(pa.getRevision()),
				pa.getContext().getObjectType(), pa.getContext().getIdentifier(), pa.getPrivilegeIdentifier() });

		// A null member set leaves the assignment with only its context row.
		if (pa.getMembers() != null) {
			for (Principal p : pa.getMembers()) {
				doMemberAdd(pa, p);
			}
		}

		// Cached under the new identifier so findByIdentifier can answer from the cache until
		// update or delete evicts it.
		cache.put(pa.getIdentifier(), pa);

		return pa;
	}

	@Override
	public PrivilegeAssignment update(PrivilegeAssignment pa, Set<Principal> membersToAdd,
			Set<Principal> membersToRemove) {

		// validate revision
		int revision = queryForInt(PRIVILEGE_CONTEXT_SQL_SELECT_REVISION, pa.getIdentifier());
		// A caller holding revision 3 while the row says 4 fails here before anything is written;
		// the int read from the database is widened to compare with the long revision.
		if (revision != pa.getRevision()) {
			throw new OptimisticLockException("Could not update privileges, the data has changed since it was retrieved");
		}

		// Bumps the version only if it still equals the value just read; a writer that bumped it
		// between that read and this statement makes it throw.
		doRevisionIncrement(pa.getIdentifier(), revision);

		// add members
		if (membersToAdd != null) {
			// Additions run before removals, so a principal present in both sets ends up removed.
			for (Principal p : membersToAdd) {
				doMemberAdd(pa, p);
			}
		}

		// remove members
		if (membersToRemove != null) {
			for (Principal p : membersToRemove) {
				doMemberRemove(pa, p);
			}
		}

		// After eviction the assignment is reread from the database, so the returned object has
		// the new version and the current member list; that reread result is not put back into the
		// cache.
		cache.evict(pa.getIdentifier());

		PrivilegeAssignment ret = findByIdentifier(pa.getIdentifier());
		return ret;
	}

	@Override
	public boolean exists(PrivilegeAssignment pa) {
		// Matches on the natural key only, so a stored assignment with a different identifier but
		// the same context and privilege still counts.
		int i = queryForInt(PRIVILEGE_CONTEXT_SQL_EXISTS, pa.getContext().getObjectType(),
				pa.getContext().getIdentifier(), pa.getPrivilegeIdentifier());
		return i > 0;
	}

	@Override
	public boolean delete(PrivilegeAssignment pa) {

		// Deletes by natural key while eviction below uses the identifier; true means at least one
		// row matched.
		int ret = jdbcTemplate.update(PRIVILEGE_CONTEXT_SQL_DELETE, new Object[] { pa.getContext().getObjectType(),
				pa.getContext().getIdentifier(), pa.getPrivilegeIdentifier() });

		// remove from cache
		cache.evict(pa.getIdentifier());

		return ret > 0;
	}

	@Override
	public boolean isAssigned(PrivilegeContext pc, Privilege priv, Principal p) {

		// One join count: true only when a member row names exactly this principal type and
		// identifier for the assignment of this context and privilege.
		int i = queryForInt(PRIVILEGE_SQL_IS_ASSIGNED,
				pc.getObjectType(), pc.getIdentifier(), priv.getIdentifier(),
				p.getObjectType(), p.getIdentifier());
		return i > 0;
	}

	@Override
	public PrivilegeAssignment findByIdentifier(String id) {

		// try cache first
		PrivilegeAssignment pa = cache.get(id);
		// On a miss the assignment is loaded and its members resolved, but the result is not
		// stored in the cache.
		if (pa == null) {
			// not in cache, try database
			pa = jdbcTemplate.query(PRIVILEGE_CONTEXT_SQL_SELECT_BY_ID, new Object[] { id },
					new PrivilegeAssignmentResultSetExtractor());

			// An unknown identifier gives null without a member query.
			if (pa == null) {
				return null;
			}

			doPopulateMembers(pa);
		}

		return pa;
	}

	@Override
	public PrivilegeAssignment findByPrivilege(PrivilegeContext pc, Privilege p) {
		// Always reads the database and never the cache; the extractor keeps only the first
		// matching row.
		PrivilegeAssignment ret = jdbcTemplate.query(PRIVILEGE_CONTEXT_SQL_SELECT_BY_PRIVILEGE,
				new Object[] { pc.getObjectType(), pc.getIdentifier(), p.getIdentifier() },
				new PrivilegeAssignmentResultSetExtractor());

		if (ret == null) {
			return null;
		}

		doPopulateMembers(ret);

		return ret;
	}

	@Override
	public Set<PrivilegeAssignmentDescriptor> findDescriptorsByPrincipal(PrivilegeContext pc, Principal p) {

		// No matching rows gives an empty list and therefore an empty set.
		List<PrivilegeAssignmentDescriptor> pads =
				jdbcTemplate.query(PRIVILEGE_SQL_SELECT_BY_PRINCIPAL, new Object[] { pc.getObjectType(), pc.getIdentifier(), p.getObjectType(), p.getIdentifier() },
				privilegeAssignmentDescriptorMapper);
		// The HashSet drops descriptors that are equal under the descriptor's equals.
		return new HashSet<PrivilegeAssignmentDescriptor>(pads);
	}

	/**
	 * Static so the nested mapper classes can call it, and it also fills a PrivilegeAssignment
	 * because that type extends the descriptor; any query feeding it must select id, version,
	 * object_type, object_identifier and privilege_id.
	 */
	static void doSetAttributes(final ResultSet rs, PrivilegeAssignmentDescriptor pad) throws SQLException {
		// context
		pad.setContext(new ObjectIdentity(rs.getString("object_type"), rs.getString("object_identifier")));

		// revision
		pad.setRevision(rs.getLong("version"));

		// identifier
		pad.setIdentifier(rs.getString("id"));
		
		// privilege identifier
		pad.setPrivilegeIdentifier(rs.getString("privilege_id"));

	}

	static final class PrivilegeAssignmentResultSetExtractor implements ResultSetExtractor<PrivilegeAssignment> {

		@Override
		public PrivilegeAssignment extractData(final ResultSet rs) throws SQLException {
			// Only the first row is read and any further rows are ignored; no row gives null.
			if (rs.next()) {
				PrivilegeAssignment pa = new PrivilegeAssignment();
				doSetAttributes(rs, pa);
				return pa;
			}

			return null;
		}

	}

	static final class PrivilegeAssignmentDescriptorMapper implements RowMapper<PrivilegeAssignmentDescriptor> {

		@Override
		public PrivilegeAssignmentDescriptor mapRow(final ResultSet rs, int rowNum) throws SQLException {
			PrivilegeAssignmentDescriptor pad = new PrivilegeAssignmentDescriptor();
			doSetAttributes(rs, pad);
			return pad;
		}
	}

	/**
	 * Implementation to map principal IDs from the database
	 */
	static final class PrincipalIdentityMapper implements RowMapper<PrincipalIdentity> {

		@Override
		public PrincipalIdentity mapRow(final ResultSet rs, int rowNum) throws SQLException {
			// Only type and identifier are read; doPopulateMembers turns these bare identities
			// into full principal descriptors.
			PrincipalIdentity pi = new PrincipalIdentity();
			
			pi.setObjectType(rs.getString("principal_type"));
			pi.setIdentifier(rs.getString("principal_identifier"));
			return pi;
		}

	}
	private void doMemberAdd(PrivilegeAssignment pa, Principal p) {

		// One member row per principal, keyed by assignment id plus principal type and identifier.
		jdbcTemplate.update(PRIVILEGE_PRINCIPAL_SQL_INSERT, new Object[] { pa.getIdentifier(), p.getObjectType(), p.getIdentifier() });
	}

	private void doMemberRemove(PrivilegeAssignment pa, Principal p) {
		// Removes the row matching all three values; a principal that is not a member deletes
		// nothing and raises no error.
		jdbcTemplate.update(PRIVILEGE_PRINCIPAL_SQL_DELETE, new Object[] { pa.getIdentifier(), p.getObjectType(), p.getIdentifier() });
	}

	private void doPopulateMembers(PrivilegeAssignment pa) {
		List<PrincipalIdentity> pis = jdbcTemplate.query(PRIVILEGE_PRINCIPAL_SQL_SELECT,
				new Object[] { pa.getIdentifier() }, principalIdentityMapper);
		// Replaces whatever members the assignment held with the looked-up descriptors, so
		// repeated calls do not accumulate entries.
		pa.setMembers(principalLookupHelper.lookupPrincipalDescriptors(new HashSet<Principal>(pis)));
	}

	private void doRevisionIncrement(final String id, final int revision) {
		int count = jdbcTemplate.update(PRIVILEGE_CONTEXT_SQL_UPDATE_REVISION, new PreparedStatementSetter() {

			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				// Bound in SQL order as new version, id, expected version: a revision read as 4
				// writes 5 where version equals 4.
				JdbcUtils.setParameterValue(ps, 1, Types.NUMERIC, (revision + 1));
				JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, id);	
				JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, revision);
			}
			
		});
		// Zero rows means the version moved on or the row is gone, and both are reported as the
		// same optimistic-lock failure.
		if (count == 0) {
			throw new OptimisticLockException("Could not update privileges, the data has changed since it was retrieved");
		}
	}
}
