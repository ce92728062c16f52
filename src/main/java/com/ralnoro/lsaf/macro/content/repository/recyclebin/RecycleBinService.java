package com.ralnoro.lsaf.macro.content.repository.recyclebin;

import com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinItem;
import com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinQuery;
import com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinSearchResults;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.SasStrings;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.result.SasPathResult;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static entry points for SAS. Each method reports its outcome through the result passed in rather
 * than by throwing.
 */
public final class RecycleBinService {

	// Private static attributes
	private static final Log LOG = LogFactory.getLog(RecycleBinService.class);
	private static RecycleBinService FOR_COVERAGE = new RecycleBinService();
	
	
	/**
	 * Private constructor.
	 */
	private RecycleBinService() {
		// Do nothing
	}
	
	
	/*
	 * Private methods.
	 */
	
	
	/**
	 * Return the api recycle bin service.
	 */
	private static com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinService doGetService() {
		return ServiceManagerFactory.getApiRecycleBinService();
	}
	
	
	/*
	 * Private methods. 
	 */
	
	
	/**
	 * Return a RecycleBinQuery which is built from a SasRecycleBinQuery.
	 */
	private static RecycleBinQuery doGetRecycleBinQuery(SasRecycleBinQuery rbQuery) {
		// This is only called inside the callers' try blocks, so any date or flag validation
		// failure ends up in the result through the exception handler.
		RecycleBinQuery query = new RecycleBinQuery();
		query.setLocation(ValidationUtils.toJavaString(rbQuery.getLocation()));
		query.setName(ValidationUtils.toJavaString(rbQuery.getName()));
		query.setDeletedBy(ValidationUtils.toJavaString(rbQuery.getDeletedBy()));
		query.setFromDate(ValidationUtils.validateDateString("From date", rbQuery.getFromDate()));
		query.setToDate(ValidationUtils.validateDateString("To date", rbQuery.getToDate()));
		boolean recurse = ValidationUtils.validateBinaryFlagDefaultTrue(rbQuery.includeSubFolders(), "Include subfolders");
		query.setRecurse(recurse);
		return query;
	}
	
	
	/*
	 * Public static methods.
	 */
	
	
	/**
	 * Get all the items in the recycle bin based on a recycle bin query.
	 */
	public static void getRecycleBinItemsByQuery(final SasRecycleBinQuery rbQuery, final SasRecycleBinResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting recycle bin items by query.");
		}
		try {
			// Get the services recycle bin search results and the return result.
			RecycleBinSearchResults	searchResults = doGetService().search(doGetRecycleBinQuery(rbQuery));
			// Copies the search results into a new list owned by the result, since
			// SasRecycleBinResult.addNewRBItem inserts into that list.
			List<RecycleBinItem> rbItems = new ArrayList<RecycleBinItem>(searchResults.getRecycleBinSearchResults());
			boolean limitReached = searchResults.isLimitReached();
			result.setItems(rbItems, limitReached);
			// The success status is set only after the items are stored. Any earlier exception
			// skips it.
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}
	
	
	/**
	 * Delete all items in the recycle bin based on a recycle bin query.
	 */
	public static void deleteRecycleBinItemsByQuery(final SasRecycleBinQuery rbQuery, final SasPathResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Deleting recycle bin items by query.");
		}
		try {
			List<String> deletedPaths = doGetService().deleteItemsByQuery(doGetRecycleBinQuery(rbQuery));
			result.setPaths(deletedPaths);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}
	
	
	/**
	 * Delete items in the recycle bin based on their ids.
	 */
	public static void deleteItems(final SasStrings ids, final SasPathResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Delete specific items from the recycle bin.");
		}
		try {
			// The HashSet drops duplicate ids before deletion, and the order of the ids is not
			// kept.
			List<String> deletedPaths = doGetService().deleteItemsByIds(new HashSet<String>(ids.getList()));
			result.setPaths(deletedPaths);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}
	
}
