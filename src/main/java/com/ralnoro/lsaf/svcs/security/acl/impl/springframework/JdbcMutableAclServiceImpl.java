/*
 * Customises the library's JDBC ACL service: children are found by string identities, and the keys
 * of classes, sids and object identities are read or created with queryForList and queryForObject.
 * Each key method first selects an existing key and, where creation is allowed, inserts a row and
 * reads its new key with the identity query. The lookup strategy and cache given to the
 * constructor are used by the inherited read and change methods.
 */
package com.ralnoro.lsaf.svcs.security.acl.impl.springframework;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.security.acls.domain.GrantedAuthoritySid;
import org.springframework.security.acls.domain.ObjectIdentityImpl;
import org.springframework.security.acls.domain.PrincipalSid;
import org.springframework.security.acls.jdbc.JdbcMutableAclService;
import org.springframework.security.acls.jdbc.LookupStrategy;
import org.springframework.security.acls.model.AclCache;
import org.springframework.security.acls.model.ObjectIdentity;
import org.springframework.security.acls.model.Sid;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.util.Assert;

/**
 * Spring Security's JDBC ACL service on the acl_* tables, with the keys of classes, sids and object identities
 * read by queryForObject: the JdbcTemplate that this server runs with has no queryForLong, which the three
 * methods below call in the library. The SQL is the library's. The children of a list are read with string
 * identities, as this server's identities are (the library reads them as numbers).
 */
public class JdbcMutableAclServiceImpl extends JdbcMutableAclService {

	/**
	 * Returns the key generated by the last insert on the connection, so it is run right after
	 * each insert below.
	 */
	private static final String IDENTITY_QUERY = "call identity()";
	private static final String INSERT_CLASS = "insert into acl_class (class) values (?)";
	private static final String INSERT_SID = "insert into acl_sid (principal, sid) values (?, ?)";
	private static final String SELECT_CLASS_PRIMARY_KEY = "select id from acl_class where class=?";
	private static final String SELECT_SID_PRIMARY_KEY = "select id from acl_sid where principal=? and sid=?";
	private static final String SELECT_OBJECT_IDENTITY_PRIMARY_KEY = "select acl_object_identity.id from acl_object_identity, acl_class "
			+ "where acl_object_identity.object_id_class = acl_class.id and acl_class.class=? "
			+ "and acl_object_identity.object_id_identity = ?";

	/**
	 * Children of a parent given by its identifier string and its class name; the parameters are
	 * bound in that order.
	 */
	private static final String SELECT_CHILDREN = "select obj.object_id_identity as obj_id, class.class as class "
			+ "from acl_object_identity obj, acl_object_identity parent, acl_class class "
			+ "where obj.parent_object = parent.id and obj.object_id_class = class.id and parent.object_id_identity = ? "
			+ "and parent.object_id_class = (select id FROM acl_class where acl_class.class = ?)";

	public JdbcMutableAclServiceImpl(DataSource dataSource, LookupStrategy lookupStrategy, AclCache aclCache) {
		super(dataSource, lookupStrategy, aclCache);
	}

	/**
	 * Returns null, not an empty list, when the parent has no children, so callers must test for
	 * null. Each child identity keeps its identifier as a string.
	 */
	@Override
	public List<ObjectIdentity> findChildren(ObjectIdentity parentIdentity) {
		List<ObjectIdentity> children = jdbcTemplate.query(SELECT_CHILDREN, new RowMapper<ObjectIdentity>() {
			@Override
			public ObjectIdentity mapRow(ResultSet rs, int rowNum) throws SQLException {
				return new ObjectIdentityImpl(rs.getString("class"), rs.getString("obj_id"));
			}
		}, parentIdentity.getIdentifier().toString(), parentIdentity.getType());
		return children.isEmpty() ? null : children;
	}

	/**
	 * Returns the existing key of the class name, the first if there are several; with allowCreate
	 * false and no row it returns null rather than inserting.
	 */
	@Override
	protected Long createOrRetrieveClassPrimaryKey(String type, boolean allowCreate) {
		List<Long> classIds = jdbcTemplate.queryForList(SELECT_CLASS_PRIMARY_KEY, Long.class, type);
		if (!classIds.isEmpty()) {
			return classIds.get(0);
		}
		if (allowCreate) {
			jdbcTemplate.update(INSERT_CLASS, type);
			// The identity query only returns this insert's key when it runs on the same
			// connection; an active transaction binds one connection to both calls.
			Assert.isTrue(TransactionSynchronizationManager.isSynchronizationActive(), "Transaction must be running");
			return jdbcTemplate.queryForObject(IDENTITY_QUERY, Long.class);
		}
		return null;
	}

	@Override
	protected Long createOrRetrieveSidPrimaryKey(Sid sid, boolean allowCreate) {
		Assert.notNull(sid, "Sid required");
		String sidName;
		// A user sid is stored with principal true and its user name, a granted authority sid with
		// principal false and its authority name; any other Sid type is rejected.
		boolean sidIsPrincipal = true;
		if (sid instanceof PrincipalSid) {
			sidName = ((PrincipalSid) sid).getPrincipal();
		} else if (sid instanceof GrantedAuthoritySid) {
			sidName = ((GrantedAuthoritySid) sid).getGrantedAuthority();
			sidIsPrincipal = false;
		} else {
			throw new IllegalArgumentException("Unsupported implementation of Sid");
		}
		List<Long> sidIds = jdbcTemplate.queryForList(SELECT_SID_PRIMARY_KEY, Long.class, sidIsPrincipal, sidName);
		if (!sidIds.isEmpty()) {
			return sidIds.get(0);
		}
		if (allowCreate) {
			jdbcTemplate.update(INSERT_SID, sidIsPrincipal, sidName);
			// As for classes, the new key is read on the insert's connection inside the running
			// transaction.
			Assert.isTrue(TransactionSynchronizationManager.isSynchronizationActive(), "Transaction must be running");
			return jdbcTemplate.queryForObject(IDENTITY_QUERY, Long.class);
		}
		return null;
	}

	/**
	 * Any data access error gives null, including no matching row and more than one matching row,
	 * since queryForObject raises an error for both.
	 */
	@Override
	protected Long retrieveObjectIdentityPrimaryKey(ObjectIdentity oid) {
		try {
			return jdbcTemplate.queryForObject(SELECT_OBJECT_IDENTITY_PRIMARY_KEY, Long.class, oid.getType(), oid.getIdentifier());
		} catch (DataAccessException notFound) {
			return null;
		}
	}
}
