/*
 * Contract for running a built query into a results file.
 */
package com.ralnoro.lsaf.query.impl.dao;

import com.ralnoro.lsaf.query.impl.SqlQuery;

import java.io.File;

public interface ExtractDao {

	public File extractByQuery(SqlQuery query);
}
