package com.ralnoro.lsaf.macro.common.result;

import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.macro.common.utils.PathUtils;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SasPathResult extends Result {

    /**
     * Defaults to REPOSITORY until a location is set.
     */
    private SourceLocation location = SourceLocation.REPOSITORY;
    private List<String> paths = new ArrayList<>();


    /**
     * Sets the location and paths of this result.
     * <em>Note: This method is to be called internally only.</em>
     *
     * @param srcLoc the new location object
     * @param paths the new paths object
     */
    public void setLocationAndPaths(SourceLocation srcLoc, Set<String> paths) {

        this.location = srcLoc;
        // Copies the set into a new list. Index order follows the set's iteration order, and the
        // list has no duplicates.
        this.paths = new ArrayList<>(paths);
    }


    /**
     * Gets the size of the result
     *
     * @return the number of paths
     */
    public int getSize() {

        return paths.size();
    }


    /**
     * Gets the paths of this result.
     * <em>Note: This method is to be called internally only.</em>
     *
     * @return the List of paths
     */
    public List<String> getPaths() {

        return paths;
    }


    /**
     * Gets the location of this result.
     * <em>Note: This method is to be called internally only.</em>
     *
     * @return the location
     */
    public String getLocation() {

        // Returns the enum constant's name, such as "REPOSITORY".
        return location.name();
    }



    /**
     * Gets the name of the item at a given index
     *
     * @return the name at the index
     */
    public String getName(double index) {

        // The index is truncated toward zero. PathUtils takes the name from the path at that
        // index, and SasUtils.toSasString converts it before it is returned.
        return SasUtils.toSasString(PathUtils.getName(paths.get((int)index)));
    }


   /**
    * Gets the path of the item at a given index
    *
    * @return the path at the index
    */
   public String getPath(double index) {

       return SasUtils.toSasString(paths.get((int)index));
   }


   /**
    * Set the location of this result; do not use this method directly
    *
    * @param srcLoc the location of the result
    */
    public void setLocation(SourceLocation srcLoc) {

        this.location = srcLoc;
    }


    /**
     * Set the paths for this result; do not use this method directly
     *
     * @param paths the paths of the result
     */
     public void setPaths(List<String> paths) {

         // Stores the list as given, without the copy and duplicate removal done by
         // setLocationAndPaths.
         this.paths = paths;
     }

}
