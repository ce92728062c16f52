/*
 * Declares two ways to run a PermissionsQuery, current and default, each returning a String or
 * throwing QueryException.
 */
package com.ralnoro.lsaf.query.security.permissions;

import com.ralnoro.lsaf.query.ExtractFileCreateInfo;
import com.ralnoro.lsaf.query.QueryException;

public interface PermissionsQueryService {
	
	public String executeCurrentPermissionsQuery(PermissionsQuery query, ExtractFileCreateInfo fileProperties) throws QueryException;
	
	public String executeDefaultPermissionsQuery(PermissionsQuery query, ExtractFileCreateInfo fileProperties) throws QueryException;
}
