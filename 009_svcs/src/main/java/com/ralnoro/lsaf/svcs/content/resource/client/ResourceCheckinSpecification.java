/*
 * Holds the two resource-specific check-in flags on top of the version type, custom version and
 * comment kept by CheckinSpecification. The flags say whether new files get versioning and whether
 * checkout stays in place. Values come either from the full constructor or from the setters after
 * the default one.
 */
package com.ralnoro.lsaf.svcs.content.resource.client;

import com.ralnoro.lsaf.svcs.content.common.client.CheckinSpecification;
import com.ralnoro.lsaf.svcs.content.common.client.VersionType;

public class ResourceCheckinSpecification extends CheckinSpecification {


    private static final long serialVersionUID = 1L;
    
    
    
    private boolean enableVersioningForNewFiles;
    private boolean checkoutInPlace;


    /**
     * Starts from VersionType.MINOR with both flags false, so callers must set a flag explicitly
     * to turn it on.
     */
    public ResourceCheckinSpecification() {
        super(VersionType.MINOR);
        
    }


    public ResourceCheckinSpecification(VersionType versionType, String customVersion,
            boolean enableVersioningForNewFiles, boolean checkoutInPlace, String comment) {
        super(versionType, customVersion, comment);
        this.enableVersioningForNewFiles = enableVersioningForNewFiles;
        this.checkoutInPlace = checkoutInPlace;
    }


    public boolean isEnableVersioningForNewFiles() {
        return enableVersioningForNewFiles;
    }


    public void setEnableVersioningForNewFiles(boolean enableVersioningForNewFiles) {
        this.enableVersioningForNewFiles = enableVersioningForNewFiles;
    }


    public boolean isCheckoutInPlace() {
        return checkoutInPlace;
    }


    public void setCheckoutInPlace(boolean checkoutInPlace) {
        this.checkoutInPlace = checkoutInPlace;
    }


    /**
     * Lists both flags with the inherited version type and custom version; the comment is not part
     * of the text.
     */
    @Override
    public String toString() {
        return "ResourceCheckinSpecification [enableVersioningForNewFiles=" + enableVersioningForNewFiles
                + ", checkoutInPlace=" + checkoutInPlace + ", getVersionType()=" + getVersionType()
                + ", getCustomVersion()=" + getCustomVersion() + "]";
    }
}
