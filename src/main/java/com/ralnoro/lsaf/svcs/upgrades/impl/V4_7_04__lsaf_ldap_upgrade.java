/*
 * A migration step whose migrate body does nothing, so applying it changes no data while Flyway
 * still records it as run.
 */
package com.ralnoro.lsaf.svcs.upgrades.impl;

import org.flywaydb.core.api.migration.spring.SpringJdbcMigration;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Version 4.7.04
 * 
 */
public class V4_7_04__lsaf_ldap_upgrade implements SpringJdbcMigration {

	@Override
	public void migrate(JdbcTemplate jdbcTemplate) throws Exception {

		// nothing is done in this migration
	}

}
