package com.ralnoro.lsaf.svcs.content.repository.impl.xythos.springframework;

import org.springframework.jdbc.core.JdbcTemplate;

public class XythosJdbcTemplate extends JdbcTemplate {

	/**
	 * Runs the given query and returns its single numeric result as a long,
	 * or 0 if the result is null.
	 */
	@Deprecated
	public long queryForLong(String sql) {
		// The value is mapped to Long; a null result yields 0.
		Number number = queryForObject(sql, (Object[]) null, Long.class);
		return number != null ? number.longValue() : 0;
	}

}
