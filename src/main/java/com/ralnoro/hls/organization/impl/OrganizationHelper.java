package com.ralnoro.hls.organization.impl;

import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.organization.Organization;
import com.ralnoro.hls.type.impl.TypeHelper;
import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor;

/**
 * <p>
 * Helper class used to convert between SDD orgs and HLS orgs.
 * </p>
 */
public final class OrganizationHelper {

	private static OrganizationHelper FOR_COVERAGE = new OrganizationHelper();

	/**
	 * The private constructor keeps the class to static conversion methods only.
	 */
	private OrganizationHelper() {
		// no-op
	}

	/**
	 * <p>
	 * convert from the sdd type to the Common type.
	 * </p>
	 * 
	 * @param sddOrg
	 *            the underlying sdd org to convert
	 * 
	 * @return the newly formed com.ralnoro.hls.organization.Organization object
	 */
	public static Organization toAPIOrganization(com.ralnoro.lsaf.svcs.content.organization.client.Organization sddOrg) {
		// The fourth constructor argument is always -1L, because nothing from sddOrg supplies it.
		// Syncable is converted and set after construction.
		Organization o = new Organization(sddOrg.getIdentifier(), sddOrg.getPath(), sddOrg.getName(), -1L, TypeHelper.toAPIAttributes(sddOrg.getAttributes()),
		        sddOrg.getLead());

		o.setSyncable(CommonConversionUtils.toAPISyncable(sddOrg.getSyncable()));

		return o;
	}

	/**
	 * <p>
	 * convert from the Common type to the sdd type.
	 * </p>
	 * 
	 * @param od
	 *            the underlying HLS org described to convert
	 * 
	 * @return the newly formed com.ralnoro.lsaf.svcs.content.organization.client.
	 *         OrganizationDescriptor object
	 */
	public static OrganizationDescriptor toOrganizationDescriptor(com.ralnoro.hls.organization.OrganizationDescriptor od) {
		// The name goes through the constructor, and identifier, path, attributes and syncable are
		// set afterwards. Lead is not part of the descriptor conversion.
		OrganizationDescriptor rval = new OrganizationDescriptor(od.getName());
		rval.setIdentifier(od.getIdentifier());
		rval.setPath(od.getPath());
		rval.setAttributes(TypeHelper.toAttributes(od.getAttributes()));

		rval.setSyncable(CommonConversionUtils.toSyncable(od.getSyncable()));

		return rval;
	}

	/**
	 * <p>
	 * convert from the Common type to the sdd type.
	 * </p>
	 * 
	 * @param o
	 *            the underlying HLS org to convert
	 * 
	 * @return the newly formed com.ralnoro.lsaf.svcs.content.organization.client.
	 *         Organization object
	 */
	public static com.ralnoro.lsaf.svcs.content.organization.client.Organization toOrganization(Organization o) {
		// Every field, including lead, is set through setters on a no-argument instance. Syncable
		// is converted with CommonConversionUtils.toSyncable, mirroring toAPISyncable in the
		// reverse direction.
		com.ralnoro.lsaf.svcs.content.organization.client.Organization rval = new com.ralnoro.lsaf.svcs.content.organization.client.Organization();
		rval.setName(o.getName());
		rval.setAttributes(TypeHelper.toAttributes(o.getAttributes()));
		rval.setLead(o.getLead());
		rval.setPath(o.getPath());
		rval.setIdentifier(o.getIdentifier());

		rval.setSyncable(CommonConversionUtils.toSyncable(o.getSyncable()));

		return rval;
	}

	/**
	 * <p>
	 * convert from the sdd type to the Common type.
	 * </p>
	 * 
	 * @param sddOd
	 *            the underlying sdd org descriptor to convert
	 * 
	 * @return the newly formed com.ralnoro.hls.organization.OrganizationDescriptor
	 *         object
	 */
	public static com.ralnoro.hls.organization.OrganizationDescriptor toAPIOrganizationDescriptor(OrganizationDescriptor sddOd) {
		// As in toAPIOrganization, the fourth argument is always -1L. Unlike the Organization
		// conversion, no lead is copied.
		com.ralnoro.hls.organization.OrganizationDescriptor od = new com.ralnoro.hls.organization.OrganizationDescriptor(sddOd.getIdentifier(), sddOd.getPath(),
		        sddOd.getName(), -1L, TypeHelper.toAPIAttributes(sddOd.getAttributes()));

		od.setSyncable(CommonConversionUtils.toAPISyncable(sddOd.getSyncable()));
		
		return od;
	}

}
