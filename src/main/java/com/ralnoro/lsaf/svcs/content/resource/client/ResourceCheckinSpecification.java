package com.ralnoro.lsaf.svcs.content.resource.client;

import com.ralnoro.lsaf.svcs.content.common.client.CheckinSpecification;
import com.ralnoro.lsaf.svcs.content.common.client.VersionType;

/**
 * This class contains the checkin options specific to resources.
 *
 */
public class ResourceCheckinSpecification extends CheckinSpecification {

	private static final long serialVersionUID = 1L;
	/**
	 * New-file versioning defaults to false here. SynchronizationCheckinSpecification defaults it
	 * to true, so switching between the two classes changes that behavior.
	 */
	private boolean enableVersioningForNewFiles = false;
	private boolean checkoutInPlace = false;

	/*
	 * Default values:
	 * 
	 * versionType = MINOR
	 * enableVersioningForNewFiles = false
	 * checkoutInPlace = false
	 */
	public ResourceCheckinSpecification() {
		// The no-argument form always starts at VersionType.MINOR. Both flags keep their field
		// defaults of false.
		super(VersionType.MINOR);
	}

	/*
	 * Constructor to set every value.
	 */
	public ResourceCheckinSpecification(VersionType versionType, String customVersion, boolean enableVersioningForNewFiles, boolean checkoutInPlace, String comment) {
		super(versionType, customVersion, comment);
		this.enableVersioningForNewFiles = enableVersioningForNewFiles;
		this.checkoutInPlace = checkoutInPlace;
	}

	/**
	 * Whether to enable versioning, or not, for new files.
	 */
	/*
	 * The same values, with the versioning flag first.
	 */
	public ResourceCheckinSpecification(boolean enableVersioningForNewFiles, VersionType versionType, String customVersion, boolean checkoutInPlace, String comment) {
		this(versionType, customVersion, enableVersioningForNewFiles, checkoutInPlace, comment);
	}

	public boolean isEnableVersioningForNewFiles() {
		return enableVersioningForNewFiles;
	}

	public void setEnableVersioningForNewFiles(boolean enableVersioningForNewFiles) {
		this.enableVersioningForNewFiles = enableVersioningForNewFiles;
	}

	/**
	 * Whether to checkout resources in-place, or not 
	 */
	public boolean isCheckoutInPlace() {
		return checkoutInPlace;
	}

	public void setCheckoutInPlace(boolean checkoutInPlace) {
		this.checkoutInPlace = checkoutInPlace;
	}

	@Override
	public String toString() {
		return "ResourceCheckinSpecification [enableVersioningForNewFiles=" + enableVersioningForNewFiles + ", checkoutInPlace=" + checkoutInPlace + ", getVersionType()=" + getVersionType() + ", getCustomVersion()=" + getCustomVersion() + "]";
	}

}
