package com.ralnoro.lsaf.macro.execution.job;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the publish/checkin locations item.
 */
public class SasJobPublishCheckinLocations extends SasJobItems {

	/**
	 * Default Include Subfolders setting
	 */
	public static final int DEFAULT_INCLUDE_SUBFOLDERS = 0;

	/**
	 * List of output directories
	 */
	private List<SasJobPublishCheckinLocation> items;

	/**
	 * Constructor
	 */
	public SasJobPublishCheckinLocations() {
		// Instantiate output directories list
		items = new ArrayList<SasJobPublishCheckinLocation>();
	}

	/**
	 * Set jobs publish/checkin locations
	 * 
	 * @param jobItems List of output directories
	 */
	public void setJobItems(List<SasJobPublishCheckinLocation> jobItems) {
		// The list is kept by reference. It must be non-null, since getSize and addItem
		// dereference it.
		this.items = jobItems;
	}

	/**
	 * Get jobs publish/checkin locations
	 * 
	 * @return List of output directories
	 */
	public List<SasJobPublishCheckinLocation> getJobItems() {
		return this.items;
	}

	/**
	 * Get number of output directories
	 * 
	 * @return Number of output directories
	 */
	public int getSize() {
		return this.items.size();
	}

	/**
	 * Add a job publish/checkin location item to the publish/checkin locations
	 * list. Helper method used by SAS.
	 * 
	 * @param path The directory path
	 * @param includeSubfolders Include subfolders
	 */
	public void addItem(final String path, final double includeSubfolders) {
		// The double from SAS is truncated to int, so 1.0 becomes 1. Any int is accepted, not only
		// 0 or 1, and locations keep their call order.
		items.add(new SasJobPublishCheckinLocation(path, (int) includeSubfolders));
	}

	/**
	 * This class represents an output directory. It is a simple holder.
	 */
	public class SasJobPublishCheckinLocation {

		/**
		 * Directory path
		 */
		private String path;

		/**
		 * Include Subfolders
		 */
		private int includeSubFolders = DEFAULT_INCLUDE_SUBFOLDERS;

		/**
		 * Default constructor
		 */
		public SasJobPublishCheckinLocation() {
			// Do nothing
		}

		/**
		 * Constructor to instantiate a publish/checkin location
		 * 
		 * @param path Directory path
		 * @param includeSubfolders Include subfolders
		 */
		public SasJobPublishCheckinLocation(final String path, final int includeSubfolders) {
			// The two-argument constructor overwrites the default, so DEFAULT_INCLUDE_SUBFOLDERS
			// applies only to the no-argument constructor.
			this.path = path;
			this.includeSubFolders = includeSubfolders;
		}

		/**
		 * Get directory path
		 * 
		 * @return The directory path
		 */
		public String getPath() {
			return this.path;
		}

		/**
		 * Get includeSubFolders
		 * 
		 * @return The includeSubFolders value
		 */
		public int getIncludeSubFolders() {
			return this.includeSubFolders;
		}

		/**
		 * Set directory path
		 * 
		 * @param value The directory path
		 */
		public void setPath(final String value) {
			this.path = value;
		}

		/**
		 * Set The includeSubfolders setting
		 * 
		 * @param value The includeSubFolders value
		 */
		public void setIncludeSubfolders(final int value) {
			this.includeSubFolders = value;
		}
	}
}
