package com.ralnoro.hls.recyclebin.impl;

import com.ralnoro.hls.recyclebin.RecycleBinItem;
import com.ralnoro.hls.recyclebin.RecycleBinItemQuery;
import com.ralnoro.hls.recyclebin.RecycleBinItemsInfo;
import com.ralnoro.hls.recyclebin.RecycleBinToken;
import com.ralnoro.hls.recyclebin.exception.RecycleBinItemSearchException;
import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor;
import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationService;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationNotFoundException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItem;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItemQuery;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItemsInfo;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanToken;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * Helper class with utility methods.
 *
 */
public final class RecycleBinHelper {

	private static RecycleBinHelper FOR_COVERAGE = new RecycleBinHelper();

	private OrganizationService organizationService = null;

	@Required
	public void setOrganizationService(OrganizationService organizationService) {
		this.organizationService = organizationService;
	}

	private RecycleBinHelper() {
	}

	/**
	 * Utility method to transform SDD TrashcanItems to API objects.
	 * 
	 * @param sddTrashcanItems
	 *            Trashcan items to transform.
	 * @return Recycle bin items in the order of the given trashcan items.
	 */
	public static Set<RecycleBinItem> toAPITrashcanItems(List<TrashcanItem> sddTrashcanItems) {
		// LinkedHashSet keeps the order of the input list. Items that are equal to one another
		// collapse into one entry, so the result can be smaller than the list. A null list element
		// maps to a null item.
		Set<RecycleBinItem> rval = new LinkedHashSet<RecycleBinItem>(0);

		for (TrashcanItem sddTrashcanItem : sddTrashcanItems) {
			rval.add(toAPITrashcanItem(sddTrashcanItem));
		}

		return rval;
	}

	/**
	 * Utility method to transform a TrashcanItem into an API RecycleBinItem.
	 * 
	 * @param ti
	 *            Trashcan item to transform.
	 * @return The recycle bin item, or null if the trashcan item is null.
	 */
	public static RecycleBinItem toAPITrashcanItem(TrashcanItem ti) {
		RecycleBinItem rval = null;

		if (ti != null) {
			rval = new RecycleBinItem(ti.getIdentifier(), ti.getObjectType(), ti.getDeletedPath(), ti.getDeletedBy(), ti
					.getDeletedDate(), ti.getSize(), ti.getLastModifiedBy(), ti.getLastModified());
		}

		return rval;
	}

	/**
	 * Utility method to map RecycleBinItemQuery to TrashcanItemQuery.
	 * 
	 * @param rbq
	 *            Recycle bin query; the organization path is used as scope if it or its path is null.
	 * @return The trashcan item query.
	 */
	public TrashcanItemQuery toTrashcanItemQuery(RecycleBinItemQuery rbq) {
		TrashcanItemQuery query = new TrashcanItemQuery();

		if (rbq == null) {
			query.setScope(getOrgPath());
		}
		else {
			query.setName(rbq.getName());
			query.setFromDeletedDate(rbq.getFromDate());
			query.setToDeletedDate(rbq.getToDate());
			// A missing query path falls back to the organization path. The scope is still null if
			// no organization is found.
			query.setScope(rbq.getPath() == null ? this.getOrgPath() : rbq.getPath());
			query.setDeletedBy(rbq.getDeletedBy());
		}
		return query;
	}

	/**
	 * Returns null when the organization service reports no organization. Callers must treat a
	 * null scope as having no organization space.
	 */
	public String getOrgPath() {
		String orgPath = null;
		try {
			OrganizationDescriptor od = organizationService.getOrganizationDescriptor();
			orgPath = "/" + (od != null ? od.getName() : "");
		}
		catch (OrganizationNotFoundException e) {
			// do nothing
		}

		return orgPath;
	}

	/**
	 * Utility method to map TrashcanItemsInfo to RecycleBinItemsInfo.
	 * 
	 * @param trashcanItemsInfo
	 *            Trashcan items info to map.
	 * @return The recycle bin items info, or null if the trashcan items info is null.
	 */
	public static RecycleBinItemsInfo toRecycleBinItemInfo(TrashcanItemsInfo trashcanItemsInfo)
			throws RecycleBinItemSearchException {
		if (trashcanItemsInfo == null)
			return null;

		// A row count of 10000 or more is rejected even when the server did not set its limit
		// flag. The caller is told to narrow the query rather than given a partial result.
		if (trashcanItemsInfo.isLimitReached() || trashcanItemsInfo.getRowCount() >= 10000) {
			throw new RecycleBinItemSearchException(
					"Limit was reached on server before processing all items.  Please refine your query.");
		}

		// Assumes the info always carries a token. Only its identifier is copied into the API
		// token.
		return new RecycleBinItemsInfo(new RecycleBinToken(trashcanItemsInfo.getTrashcanToken().getIdentifier()),
				trashcanItemsInfo.getRowCount());
	}

	/**
	 * Utility method to map RecycleBinToken to TrashcanToken.
	 * 
	 * @param rbToken
	 *            Recycle bin token to map.
	 * @return The trashcan token, or null if the recycle bin token is null.
	 */
	public static TrashcanToken toTrashcanToken(RecycleBinToken rbToken) {
		if (rbToken == null)
			return null;

		return new TrashcanToken(rbToken.getIdentifier());
	}

}
