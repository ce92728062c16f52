package com.ralnoro.lsaf.macro.content.workspace;

import com.ralnoro.lsaf.content.workspace.SharedWorkspaceEntry;
import com.ralnoro.lsaf.macro.common.result.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Wrapper a list of shared workspace entries.
 * The exposed methods are made available in SAS to query the contents of each request.
 */
public class SasSharedWorkspaceEntriesResult extends Result {

    /**
     * Starts empty, so getSize is 0 until entries are set.
     */
    private List<SharedWorkspaceEntry> entries = new ArrayList<SharedWorkspaceEntry>();
    
    /**
     * Set the list
     */
    public void setSharedWorkspaceEntries(final Set<SharedWorkspaceEntry> sharedEntries) {
        // Copies the set into a new list, which fixes the set's iteration order for index access.
        // A null set throws NullPointerException.
        this.entries = new ArrayList<SharedWorkspaceEntry>(sharedEntries);
    }
    
    /**
     * @return the wrapped list
     */
    public List<SharedWorkspaceEntry> getSharedWorkspaceEntries() {
        return this.entries;
    }

    /**
     * @return how many items this result contains
     */
    public int getSize() {
        return this.entries.size();
    }
    
    /**
     * @param index the slot to get
     * @return the item at given slot
     */
    public SharedWorkspaceEntry getSharedWorkspaceEntry(final double index) {
        // The double index from SAS is truncated to int (0.5 reads slot 0). Out-of-range indexes
        // throw IndexOutOfBoundsException.
        return this.entries.get((int)index);
    }
    
    /**
     * @param given index, from the list, return sharedWorkspaceId 
     */
    public String getSharedWorkspaceId(final double index){
        return this.getSharedWorkspaceEntry(index).getSharedWorkspaceId();
    }
    
    /**
     * @param given index, from the list, return path 
     */
    public String getPath(final double index){
        return this.getSharedWorkspaceEntry(index).getPath();
    }
    
    /**
     * @param given index, from the list, return memberId 
     */
    public String getMemberId(final double index){
        // The member id is the entry's user id.
        return this.getSharedWorkspaceEntry(index).getUserId();
    } 
    
    /**
     * @param given index, from the list, return 1 if linked 
     */
    public int isLinked(final double index){
        // Returned as 1 or 0 rather than boolean so SAS can test it as a number.
        if (this.getSharedWorkspaceEntry(index).isLinkExists()){
            return 1;            
        } else {
            return 0;
        }
    }
    
}
