package com.ralnoro.lsaf.macro.content.workspace;

import com.ralnoro.lsaf.content.workspace.WorkspaceFile;
import com.ralnoro.lsaf.content.workspace.WorkspaceFolder;
import com.ralnoro.lsaf.content.workspace.WorkspaceItem;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.PathUtils;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper a list of workspace items.
 * The exposed methods are made available in SAS to query the contents of each request.
 */
public class SasWorkspaceItemsResult extends Result {

    private List<WorkspaceItem> items = new ArrayList<WorkspaceItem>();
    
    /**
     * Set the list
     */
    public void setResources(final List<WorkspaceItem> resources) {
    	// Keeps the given list itself without copying it, so later changes to that list show
    	// through here.
    	this.items = resources;
    }
    
    /**
     * @return how many items this result contains
     */
    public int getSize() {
    	return this.items.size();
    }
    
    /**
     * @param index the slot to get
     * @return the item at given slot
     */
    public WorkspaceItem getWorkspaceItem(final double index) {
    	// The double index is truncated to int (2.7 reads slot 2). Out-of-range indexes throw
    	// IndexOutOfBoundsException.
    	return this.items.get((int)index);
    }
    
    /**
     * @param given index, from the list, return name
     */
    public String getName(final double index) {
    	return SasUtils.toSasString(PathUtils.getName(this.getWorkspaceItem(index).getPath()));
    }
    
    /**
     * @param given index, from the list, return path
     */
    public String getPath(final double index) {
    	return SasUtils.toSasString(this.getWorkspaceItem(index).getPath());
    }
    
    /**
     * @param given index, from the list, return 1 if folder
     */
    public int isFolder(final double index) {
    	// Returns 1 or 0 so SAS can test it numerically.
    	return this.getWorkspaceItem(index) instanceof WorkspaceFolder ? 1 : 0;
    }

    /**
     * @param given index, from the list, return size in bytes, or -1 if not a file
     */
    public long getFileSize(final double index) {
        WorkspaceItem w = this.getWorkspaceItem(index);
        // Folders and any other non-file items report -1, which getFormattedFileSize treats as its
        // marker.
        return w instanceof WorkspaceFile ? ((WorkspaceFile) w).getSize() : -1;
    }

    /**
     * @param given index, from the list, return formatted size, or empty string if not a file
     */
    public String getFormattedFileSize(final double index) {
        long size = this.getFileSize(index);
        // A zero-byte file still passes size > -1 and is formatted. Only the -1 marker yields an
        // empty string.
        return size > -1 ? SasUtils.toSasFormattedFileSize(size) : "";
    }
    
    /**
     * @param given index, from the list, return item type
     */
    public String getItemType(final double index) {
    	// Anything that is not a WorkspaceFolder is reported as a file, matching isFolder.
    	return this.getWorkspaceItem(index) instanceof WorkspaceFolder ? "sas:folder" : "sas:file";
    }

    /**
     * @param given index, from the list, return item last modified date.
     */
    public String getLastModified(final double index) {
    	return SasUtils.toSasString(this.getWorkspaceItem(index).getLastModifiedDate());
    }
	
    /**
     * @param given index, from the list, return item last modified date in sas format.
     */
    public String getLastModifiedSasFormat(final double index) {
    	return SasUtils.toSasDatetimeFormat(this.getWorkspaceItem(index).getLastModifiedDate());
    }

}
