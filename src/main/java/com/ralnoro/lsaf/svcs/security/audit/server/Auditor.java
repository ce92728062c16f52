package com.ralnoro.lsaf.svcs.security.audit.server;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.type.server.TypeAttributeFormatter;

/**
 * The Interface Auditor.
 * 
 * This class is used to relieve the developer of having to do the work involved to generate audit logging information. 
 * The process of auditing is as follows:
 * <ol>
 * <li>Call an API in the auditor to generate or update an <code>AuditInfo</code> object with some inital information.</li>
 * <li>Load the original value of the object being modified and pass it into this framework.</li>
 * <li>Perform updates on the object, modifying its properties.</li>
 * <li>Given the updated object, pass it into the audit framework such that it can extract out the original values of each property and update the AuditInfo.</li>
 * <li>Save the AuditInfo via an API on the AuditorService.</li>
 * </ol>
 * 
 * This process allows for atomic saving of the changes with the object's updates while also reducing the amount of code being written to handle the processing of the logging process. 
 * Ideally, only a call to generateAuditInfoWithDetails() and a call to createAuditEntryWithAuditInfo() is needed.
 */
public interface Auditor {

	/**
	 * Generates an audit info for a specific event to a specific object that gets 
	 * audited. The AuditDetails for it are specified by differences between old 
	 * version of the object and new version of the object. No additional audit details
	 *  are generated later. 
	 * @param action -one of the AuditConstants.ACTION_... constants. 
	 * @param oldObject
	 * @param newObject
	 * @return AuditInfo with all the details.
	 */
	AuditInfo generateAuditInfoWithDetails(final String action, final Identifiable oldObject, final Identifiable newObject);
	
	/**
	 * 
	 * Generates an audit info for a specific event to a specific object that gets 
	 * audited. The AuditDetails for it are specified by differences between old 
	 * version of the object and new version of the object. No additional audit details
	 *  are generated later. 
	 * @param action -one of the AuditConstants.ACTION_... constants.
	 * @param oldObject 
	 * @param newObject
	 * @param callback - given an AuditDetail to change or omit
	 * @return AuditInfo with all the details.
	 */
	AuditInfo generateAuditInfoWithDetails(final String action, final Identifiable oldObject, final Identifiable newObject, final TypeAttributeFormatter callback);
	
	/**
	 * Generates an audit info for a specific event to a specific object that gets 
	 * audited. The AuditDetails for it are specified by differences between old 
	 * version of the object and new version of the object. No additional audit details
	 *  are generated later. 
	 * @param action -one of the AuditConstants.ACTION_... constants.
	 * @param objectIdentifier of the object that should be (or not, if it's not existing or not readable) added as the first audit detail (ATTRIBUTE_ID - by default therefore, or whatever is defined in oldObject or newObject)
	 * @param oldObject 
	 * @param newObject
	 * @return AuditInfo with all the details.
	 */
	AuditInfo generateAuditInfoWithDetails(final String action, final String objectType, final String objectIdentifier, final Identifiable oldObject, final Identifiable newObject);
	
	/**
	 * 
	 * Generates an audit info for a specific event to a specific object that gets 
	 * audited. The AuditDetails for it are specified by differences between old 
	 * version of the object and new version of the object. No additional audit details
	 *  are generated later. 
	 * @param action  - one of the AuditConstants.ACTION_... constants.
	 * @param objectIdintifier of the object that should be (or not, if it's not existing or not readable) added as the first audit detail (ATTRIBUTE_ID - by default therefore, or whatever is defined in oldObject or newObject)
	 * @param oldObject 
	 * @param newObject
	 * @param callback - given an AuditDetail to change or omit
	 * @return AuditInfo with all the details.
	 */
	AuditInfo generateAuditInfoWithDetails(final String action, final String objectType, final String objectIdintifier, final Identifiable oldObject, final Identifiable newObject, final TypeAttributeFormatter callback);
	

	
}
