/*
 * Holds check-in options for workspace synchronization, adding three flags to the version type,
 * custom version and comment kept by CheckinSpecification. Versioning for new files starts on,
 * while in-place checkout and mark-for-add of missing files start off. Each constructor picks a
 * superclass constructor and then sets some flags; none takes markForAddIfMissing, so only its
 * setter changes it.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.client;

import com.ralnoro.lsaf.svcs.content.common.client.CheckinSpecification;
import com.ralnoro.lsaf.svcs.content.common.client.VersionType;

/**
 * This class contains the checkin options specific to files and folders.
 *
 */
public class SynchronizationCheckinSpecification extends CheckinSpecification {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts true, so the constructors that take no versioning flag (the no-argument, comment,
	 * custom version and version type forms) leave versioning on for new files.
	 */
	private boolean enableVersioningForNewFiles = true;
	private boolean checkoutInPlace = false;
	private boolean markForAddIfMissing = false;

	/**
	 * Leaves the version type, custom version and comment to whatever the superclass no-argument
	 * constructor sets.
	 */
	public SynchronizationCheckinSpecification(){}

	public SynchronizationCheckinSpecification(String customVersion, String comment) {
		super(customVersion, comment);
	}

	public SynchronizationCheckinSpecification(String comment) {
		super(comment);
	}

	public SynchronizationCheckinSpecification(VersionType versionType, String comment) {
		super(versionType, comment);
	}

	public SynchronizationCheckinSpecification(VersionType versionType) {
		super(versionType);
	}
	
	/**
	 * Calls the superclass no-argument constructor implicitly, so this instance differs from the
	 * default one only in the versioning flag.
	 */
	public SynchronizationCheckinSpecification(boolean enableVersioningForNewFiles) {
		this.enableVersioningForNewFiles = enableVersioningForNewFiles;
	}

	public SynchronizationCheckinSpecification(String customVersion, boolean enableVersioningForNewFiles) {
		// The cast to String selects the superclass constructor that takes a custom version and a
		// comment, leaving the comment null.
		super(customVersion, (String)null);
		this.enableVersioningForNewFiles = enableVersioningForNewFiles;
	}

	public SynchronizationCheckinSpecification(VersionType versionType, boolean enableVersioningForNewFiles) {
		super(versionType);
		this.enableVersioningForNewFiles = enableVersioningForNewFiles;
	}

	public SynchronizationCheckinSpecification(VersionType versionType, boolean enableVersioningForNewFiles, String comment) {
		super(versionType, comment);
		this.enableVersioningForNewFiles = enableVersioningForNewFiles;
	}

	public SynchronizationCheckinSpecification(VersionType versionType, boolean enableVersioningForNewFiles, boolean checkoutInPlace) {
		super(versionType);
		this.enableVersioningForNewFiles = enableVersioningForNewFiles;
		this.checkoutInPlace = checkoutInPlace;
	}
	
	public SynchronizationCheckinSpecification(VersionType versionType, boolean enableVersioningForNewFiles, boolean checkoutInPlace, String comment) {
		super(versionType, comment);
		this.enableVersioningForNewFiles = enableVersioningForNewFiles;
		this.checkoutInPlace = checkoutInPlace;
	}

	/**
	 * This is the only constructor that sets the version type and the custom version together.
	 */
	public SynchronizationCheckinSpecification(VersionType versionType, String customVersion, boolean enableVersioningForNewFiles, boolean checkoutInPlace, String comment) {
		super(versionType, customVersion, comment);
		this.enableVersioningForNewFiles = enableVersioningForNewFiles;
		this.checkoutInPlace = checkoutInPlace;
	}

	/**
	 * Whether to enable versioning or not for new files.
	 */
	public boolean isEnableVersioningForNewFiles() {
		return enableVersioningForNewFiles;
	}

	public void setEnableVersioningForNewFiles(boolean enableVersioningForNewFiles) {
		this.enableVersioningForNewFiles = enableVersioningForNewFiles;
	}

	/**
	 * Whether to checkout the files in-place, or not 
	 */
	public boolean isCheckoutInPlace() {
		return checkoutInPlace;
	}

	public void setCheckoutInPlace(boolean checkoutInPlace) {
		this.checkoutInPlace = checkoutInPlace;
	}
	
	/**
	 * Whether to mark-for-add or not for missing files.
	 */
	public boolean isMarkForAddIfMissing() {
		return markForAddIfMissing;
	}

	/**
	 * This setter is the only way to turn mark-for-add on, since every constructor leaves it
	 * false.
	 */
	public void setMarkForAddIfMissing(boolean markForAddIfMissing) {
		this.markForAddIfMissing = markForAddIfMissing;
	}

	@Override
	public String toString() {
		// The comment is not printed, so two specifications that differ only in their comment give
		// the same text.
		return "SynchronizationCheckinSpecification [enableVersioningForNewFiles=" + enableVersioningForNewFiles + ", checkoutInPlace=" + checkoutInPlace + ", markForAddIfMissing=" + markForAddIfMissing +
				", getVersionType()=" + getVersionType() + ", getCustomVersion()=" + getCustomVersion() + "]";
	}	

}
