package com.ralnoro.lsaf.svcs.security.audit.server;

import com.ralnoro.lsaf.svcs.security.audit.client.AuditActionInfo;

import java.util.Locale;
import java.util.Set;

/**
 * The Interface AuditProvider.  Methods required for bean to be considered an Audit Provider.  Registered Audit Provider providing methods 
 * required for bean to be considered a Audit Provider.
 * 
 */
public interface AuditProvider {
	
	/**
	 * Gets the audit action infos.
	 *
	 * @param locale the locale
	 * @return the audit action infos
	 */
	public Set<AuditActionInfo> getAuditActionInfos(Locale locale);
	
}
