package com.ralnoro.lsaf.macro.content.repository.recyclebin;

import com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinItem;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.PathUtils;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes recycle bin items to SAS by index. Every index is a double truncated to int, and indexes
 * are zero-based.
 */
public class SasRecycleBinResult extends Result {

	private List<RecycleBinItem> rbItems = new ArrayList < RecycleBinItem >();
	private boolean limitReached = false;
	
	/**
	 * Set the list of recycle bin items and weather or not the max size has been reached.
	 */
	public void setItems(List<RecycleBinItem> items, boolean limitReached) {
		// Stores the given list itself. It must accept additions if addNewRBItem is used later.
		rbItems = items;
		this.limitReached = limitReached;
	}
	
	
	/**
	 * Return recycle bin items.
	 */
	public List <RecycleBinItem> getItems() {
		return rbItems;
	}
	
	
	/**
	 * Return the weather or not the max size has been reached.
	 */
	public boolean isLimitReached() {
		return limitReached;
	}
	
	
	/**
	 * Return the size of the recycle bin item array.
	 */
	public int getSize() {
		return rbItems.size();
	}
	
	
	/**
	 * Add a new recycle bin item by its path.
	 */
	public void addNewRBItem(String identifier, String path) {
		// Only the id and path are set. The other fields are null and the size is 0.
		RecycleBinItem item = new RecycleBinItem(identifier, null, path, null, null, 0L, null, null);
		// Inserts at the front, so the index of every existing item shifts up by one.
		rbItems.add(0, item);
	}
	
	
	/**
	 * Return the recycle bin item id.
	 */
	public String getId(double index) {
		return SasUtils.toSasString(rbItems.get((int) index).getId());
	}
	
	
	
	/**
	 * Return the recycle bin item name.
	 */
	public String getName(double index) {
		// The name is derived from the stored path rather than kept as a separate field.
		return SasUtils.toSasString(PathUtils.getName(rbItems.get((int) index).getPath()));
	}
	
	
	/**
	 * Return the recycle bin item path.
	 */
	public String getPath(double index) {
		return SasUtils.toSasString(rbItems.get((int) index).getPath());
	}
	
	
	/**
	 * Return the recycle bin item object type.
	 */
	public String getType(double index) {
		return SasUtils.toSasString(rbItems.get((int) index).getTypeId());
	}
	
	/**
	 * Return the recycle bin item size in bytes.
	 */
	public long getItemSize(double index) {
		// Returns the raw byte count without the SAS string conversion used by the other getters.
		return rbItems.get((int) index).getSize();
	}
	
	
	/**
	 * Return the date specifying when the recycle bin item was deleted.
	 */
	public String getDeleted(double index) {
		return SasUtils.toSasString(rbItems.get((int) index).getDeletedDate());
	}
	
	
	/**
	 * Return the SAS deleted date format.
	 */
	public String getDeletedSasFormat(double index) {
		return SasUtils.toSasDatetimeFormat(rbItems.get((int) index).getDeletedDate());
	}
	
	
	/**
	* Return the user who deleted the recycle bin item.
	*/
	 public String getDeletedBy(double index) {
			return SasUtils.toSasString(rbItems.get((int) index).getDeletedBy());
	 }
	

	 /**
	  * Return the recycle bin item last modified date.
	  */
	public String getLastModified(double index) {
		return SasUtils.toSasString(rbItems.get((int) index).getLastModified());
	}

	
	/**
	 * Return the SAS last modified format.
	 */
	public String getLastModifiedSasFormat(double index) {
		return SasUtils.toSasDatetimeFormat(rbItems.get((int) index).getLastModified());
	}
	

	/**
	 * Return the user who last modified the recycle bin item.
	 */
	public String getLastModifiedBy(double index) {
		return SasUtils.toSasString(rbItems.get((int) index).getLastModifiedBy());
	}
	
}
