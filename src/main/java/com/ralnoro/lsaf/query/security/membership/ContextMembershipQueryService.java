/*
 * Declares execution methods for the full and the distinct context membership queries, each
 * returning a String and signalling failure with QueryException.
 */
package com.ralnoro.lsaf.query.security.membership;

import com.ralnoro.lsaf.query.ExtractFileCreateInfo;
import com.ralnoro.lsaf.query.QueryException;

public interface ContextMembershipQueryService {
	
	public String executeContextMembershipQuery(ContextMembershipQuery query, ExtractFileCreateInfo fileProperties) throws QueryException;
	
	public String executeDistinctContextMembershipQuery(DistinctContextMembershipQuery query, ExtractFileCreateInfo fileProperties) throws QueryException;
	
}
