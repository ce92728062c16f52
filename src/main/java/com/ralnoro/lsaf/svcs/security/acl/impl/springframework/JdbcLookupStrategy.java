/*
 * Loads Spring Security access control lists for the ACL services, reading each list, its owner,
 * its parents and its entries from the acl_* tables with string identifiers. readAclsById answers
 * each requested identity from the cache or, failing that, finds its acl_object_identity key and
 * hands it to doLoad. doLoad checks the cache by key, reads the list row, loads the parent first
 * by recursion, builds the list, fills in its entries and caches it. The cache passed in is the
 * one the ACL service uses, so what doLoad puts there is what later lookups return.
 */
package com.ralnoro.lsaf.svcs.security.acl.impl.springframework;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.security.acls.domain.AccessControlEntryImpl;
import org.springframework.security.acls.domain.AclAuthorizationStrategy;
import org.springframework.security.acls.domain.AclImpl;
import org.springframework.security.acls.domain.AuditLogger;
import org.springframework.security.acls.domain.DefaultPermissionFactory;
import org.springframework.security.acls.domain.GrantedAuthoritySid;
import org.springframework.security.acls.domain.ObjectIdentityImpl;
import org.springframework.security.acls.domain.PermissionFactory;
import org.springframework.security.acls.domain.PrincipalSid;
import org.springframework.security.acls.jdbc.LookupStrategy;
import org.springframework.security.acls.model.AccessControlEntry;
import org.springframework.security.acls.model.Acl;
import org.springframework.security.acls.model.AclCache;
import org.springframework.security.acls.model.MutableAcl;
import org.springframework.security.acls.model.NotFoundException;
import org.springframework.security.acls.model.ObjectIdentity;
import org.springframework.security.acls.model.Sid;
import org.springframework.util.Assert;
import org.springframework.util.ReflectionUtils;

/**
 * Reads the access control lists from the acl_* tables for the JDBC ACL service, with their parents, through the
 * ACL cache. The object identities of this server are strings (repository identifiers and "DEFAULT_" + identifier),
 * which the library's lookup strategy, made for numeric identities, cannot read.
 */
public class JdbcLookupStrategy implements LookupStrategy {

	/**
	 * Finds the acl_object_identity key of an identity by its class name and its identifier as a
	 * string; where several keys come back, the first is used.
	 */
	private static final String SELECT_ID = "select aoi.id from acl_object_identity aoi, acl_class ac "
			+ "where aoi.object_id_class = ac.id and ac.class = ? and aoi.object_id_identity = ?";
	/**
	 * Reads one list row; the left join keeps a list whose owner sid row is missing, giving null
	 * principal and sid columns.
	 */
	private static final String SELECT_ACL = "select aoi.object_id_identity, ac.class, aoi.parent_object, aoi.entries_inheriting, "
			+ "s.principal, s.sid from acl_object_identity aoi join acl_class ac on aoi.object_id_class = ac.id "
			+ "left join acl_sid s on aoi.owner_sid = s.id where aoi.id = ?";
	/**
	 * Entries come back in ace_order, so the list keeps the order it was saved in; the inner join
	 * leaves out any entry whose sid row is missing.
	 */
	private static final String SELECT_ENTRIES = "select ae.id, ae.mask, ae.granting, ae.audit_success, ae.audit_failure, "
			+ "s.principal, s.sid from acl_entry ae, acl_sid s where ae.sid = s.id and ae.acl_object_identity = ? "
			+ "order by ae.ace_order";

	private final JdbcTemplate jdbcTemplate;
	private final AclCache aclCache;
	private final AclAuthorizationStrategy aclAuthorizationStrategy;
	private final AuditLogger auditLogger;
	/**
	 * Turns entry masks into permissions; lists already cached keep the permissions built by the
	 * factory that was set when they were read.
	 */
	private PermissionFactory permissionFactory = new DefaultPermissionFactory();
	/**
	 * The private entry list of AclImpl, made accessible in the constructor and written by
	 * reflection in doLoad once the entries have been read.
	 */
	private final Field acesField = ReflectionUtils.findField(AclImpl.class, "aces");

	public JdbcLookupStrategy(DataSource dataSource, AclCache aclCache, AclAuthorizationStrategy aclAuthorizationStrategy,
			AuditLogger auditLogger) {
		Assert.notNull(dataSource, "DataSource required");
		Assert.notNull(aclCache, "AclCache required");
		Assert.notNull(aclAuthorizationStrategy, "AclAuthorizationStrategy required");
		Assert.notNull(auditLogger, "AuditLogger required");
		this.jdbcTemplate = new JdbcTemplate(dataSource);
		this.aclCache = aclCache;
		this.aclAuthorizationStrategy = aclAuthorizationStrategy;
		this.auditLogger = auditLogger;
		ReflectionUtils.makeAccessible(acesField);
	}

	public void setPermissionFactory(PermissionFactory permissionFactory) {
		this.permissionFactory = permissionFactory;
	}

	/**
	 * A true principal flag gives a user sid, false a granted authority sid with the same name.
	 */
	private static Sid toSid(boolean principal, String sid) {
		return principal ? new PrincipalSid(sid) : new GrantedAuthoritySid(sid);
	}

	/**
	 * Answers every requested identity or throws NotFoundException at the first one with no row.
	 * The sids do not filter anything, so each list carries all its entries. A cache hit by
	 * identity skips the database; otherwise the key is looked up and doLoad builds or fetches the
	 * list.
	 */
	@Override
	public Map<ObjectIdentity, Acl> readAclsById(List<ObjectIdentity> objects, List<Sid> sids) {
		Map<ObjectIdentity, Acl> result = new HashMap<ObjectIdentity, Acl>();
		for (ObjectIdentity oi : objects) {
			MutableAcl acl = aclCache.getFromCache(oi);
			if (acl == null) {
				List<Long> ids = jdbcTemplate.queryForList(SELECT_ID, Long.class, oi.getType(), oi.getIdentifier().toString());
				if (ids.isEmpty()) {
					throw new NotFoundException("Unable to find ACL information for object identity '" + oi + "'");
				}
				acl = doLoad(ids.get(0));
			}
			result.put(oi, acl);
		}
		return result;
	}

	/**
	 * Builds the list with key id, loading its parents first, and caches it. The cache check by
	 * key also serves the parent recursion, so a parent already read is reused rather than read
	 * again. queryForObject throws if no row has this key.
	 */
	private MutableAcl doLoad(final Long id) {
		MutableAcl cached = aclCache.getFromCache(id);
		if (cached != null) {
			return cached;
		}
		Object[] row = jdbcTemplate.queryForObject(SELECT_ACL, new RowMapper<Object[]>() {
			@Override
			public Object[] mapRow(ResultSet rs, int rowNum) throws SQLException {
				// getLong gives 0 for SQL NULL, so wasNull is what tells a root list, with a null
				// parent, from a parent whose key is 0.
				long parent = rs.getLong("parent_object");
				Long parentId = rs.wasNull() ? null : Long.valueOf(parent);
				// Row layout used below: identity, parent key or null, entries-inheriting flag,
				// owner sid or null when the sid column is null.
				return new Object[] { new ObjectIdentityImpl(rs.getString("class"), rs.getString("object_id_identity")),
						parentId, rs.getBoolean("entries_inheriting"),
						rs.getString("sid") == null ? null : toSid(rs.getBoolean("principal"), rs.getString("sid")) };
			}
		}, id);
		// The parent is loaded before the child so it can be passed to the AclImpl constructor; a
		// chain of three lists is read top-down by three nested calls, each caching its own list.
		Acl parent = row[1] == null ? null : doLoad((Long) row[1]);
		// The null argument is the loaded sids; the entries read below are not filtered by sid
		// either.
		final AclImpl acl = new AclImpl((ObjectIdentity) row[0], id, aclAuthorizationStrategy, auditLogger, parent, null,
				(Boolean) row[2], (Sid) row[3]);
		// The list must exist before its entries, since each entry holds a reference to it.
		List<AccessControlEntry> aces = new ArrayList<AccessControlEntry>(jdbcTemplate.query(SELECT_ENTRIES,
				new RowMapper<AccessControlEntry>() {
					@Override
					public AccessControlEntry mapRow(ResultSet rs, int rowNum) throws SQLException {
						return new AccessControlEntryImpl(rs.getLong("id"), acl, toSid(rs.getBoolean("principal"), rs.getString("sid")),
								permissionFactory.buildFromMask(rs.getInt("mask")), rs.getBoolean("granting"),
								rs.getBoolean("audit_success"), rs.getBoolean("audit_failure"));
					}
				}, id));
		// Writes the entries straight into the list's private field rather than through its change
		// methods.
		ReflectionUtils.setField(acesField, acl, aces);
		// Cached only after its entries are set, so a list taken from the cache always has them;
		// the cache also stores its parents.
		aclCache.putInCache(acl);
		return acl;
	}
}
