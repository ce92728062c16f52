/*
 * Stores the set of administrative mode user IDs in the sas_admin_mode_users table through the
 * inherited jdbcTemplate, one userid per row. Reads return the table contents as a set. deleteAll
 * reads before it clears so it can return what was removed, and setAll replaces the whole table
 * with the given users.
 */
package com.ralnoro.lsaf.svcs.security.authorization.impl.dao;

import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;

import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DAO implementation using a JDBC datasource
 * 
 */
public class JdbcAdministrativeModeDao extends AbstractJdbcDao implements AdministrativeModeDao {

	private static final Log LOG = LogFactory.getLog(JdbcAdministrativeModeDao.class);
	
	private static final String ADMIN_MODE_USERS_SQL_SELECT = "select userid from sas_admin_mode_users";
	private static final String ADMIN_MODE_USERS_SQL_INSERT = "insert into sas_admin_mode_users (userid) values (?)";
	private static final String ADMIN_MODE_USERS_SQL_DELETE = "delete from sas_admin_mode_users";

	@Override
	public Set<String> deleteAll() {
		// Read first so the removed users can be returned; when the table is already empty the
		// delete statement is skipped.
		List<String> currentUsers = jdbcTemplate.queryForList(ADMIN_MODE_USERS_SQL_SELECT, String.class);
		if (currentUsers.isEmpty()) {
			LOG.info("Deleting administrative mode users: no administrative users defined");
		}
		else {
			int clearCount = jdbcTemplate.update(ADMIN_MODE_USERS_SQL_DELETE);
			LOG.info("Deleting administrative mode users: removed " + clearCount + " users from administrative mode table");
		}
		return CollectionUtils.asSet(currentUsers);
	}
	
	@Override
	public Set<String> findAll() {
		List<String> users = jdbcTemplate.queryForList(ADMIN_MODE_USERS_SQL_SELECT, String.class);
		return CollectionUtils.asSet(users);
	}
	
	@Override
	public Set<String> setAll(Set<String> users) {
		LOG.info("Setting administrative mode users");
		
		// Clears every row before inserting, so users missing from the argument lose
		// administrative mode.
		int clearCount = jdbcTemplate.update(ADMIN_MODE_USERS_SQL_DELETE);
		LOG.info("Setting administrative mode users: cleared " + clearCount + " users");

		if (users.isEmpty()) {
			LOG.info("Setting administrative mode users: 0 users currently have administrative mode access");
		}
		else {
			int insertCount = 0;
			for (String user : users) {
				// One insert per user; insertCount holds only this row's count and just decides
				// whether the log line is written.
				insertCount = jdbcTemplate.update(ADMIN_MODE_USERS_SQL_INSERT, user);
				if (insertCount > 0) {
					LOG.info("Setting administrative mode users: " + user + " currently has administrative mode access");
				}
			}
		}

		// Returns the argument itself, not a fresh read of the table.
		return users;
	}
}
