package com.ralnoro.lsaf.macro.execution.job;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the publish setups item.
 */
public class SasJobPublishSetups extends SasJobItems {

	/**
	 * Default include files and include subfolders setting
	 */
	public static final int DEFAULT_INCLUDE_FILES_AND_SUBFOLDERS = 0;

	/**
	 * Supported item types
	 */
	public enum ItemType {
		/**
		 * Types are stored as these names in String form. isFile compares against FILE.name(), so
		 * the spelling must match exactly.
		 */
		FILE, CONTAINER
	}

	/**
	 * List of publish setup items
	 */
	private List<SasJobPublishSetup> items;

	/**
	 * Constructor
	 */
	public SasJobPublishSetups() {
		// Instantiate publish setup items list
		items = new ArrayList<SasJobPublishSetup>();
	}

	/**
	 * Set jobs publish setup items
	 * 
	 * @param jobItems List of items
	 */
	public void setJobItems(List<SasJobPublishSetup> jobItems) {
		// The list is kept by reference and must be non-null, since getSize and addItem
		// dereference it.
		this.items = jobItems;
	}

	/**
	 * Get jobs publish setup items
	 * 
	 * @return List of items
	 */
	public List<SasJobPublishSetup> getJobItems() {
		return this.items;
	}

	/**
	 * Get number of publish setup items
	 * 
	 * @return Number of items
	 */
	public int getSize() {
		return this.items.size();
	}

	/**
	 * Add a job publish setup item to the publish setup list.
	 * 
	 * @param publicSetupItem The job publish setup item
	 */
	public void addItem(final SasJobPublishSetup publicSetupItem) {
		// The item is appended as given. isFile later calls getType on it, so it needs a non-null
		// type.
		this.items.add(publicSetupItem);
	}

	/**
	 * Add a job publish setup item to the publish setup list. Helper method
	 * used by SAS
	 * 
	 * @param path The item path
	 * @param type The item type
	 * @param fileVersion The file version (file type only)
	 * @param includeSubfolders The container type subfolders flag
	 * @param includeFiles The container type files flag
	 */
	public void addItem(final String path, final String type, final String fileVersion, final double includeSubfolders,
			final double includeFiles) {
		// The type string from SAS is not checked against ItemType. Anything other than exactly
		// "FILE", such as "file", is treated as a container by isFile. The flags are truncated
		// from doubles.
		this.addItem(new SasJobPublishSetup(path, type, fileVersion, (int) includeSubfolders, (int) includeFiles));
	}

	/**
	 * Add a file item to the publish setup list
	 * 
	 * @param path The item path
	 * @param fileVersion The file version
	 */
	public void addFileItem(final String path, final String fileVersion) {
		// File items always get both flags set to 0.
		this.addItem(new SasJobPublishSetup(path, ItemType.FILE.name(), fileVersion,
				DEFAULT_INCLUDE_FILES_AND_SUBFOLDERS, DEFAULT_INCLUDE_FILES_AND_SUBFOLDERS));
	}

	/**
	 * Add a container item to the publish setup list
	 * 
	 * @param path The item path
	 * @param includeSubfolders The include subfolders flag
	 * @param includeFiles The include files flag
	 */
	public void addContainerItem(final String path, final double includeSubfolders,
			final double includeFiles) {
		// Container items get a null version. The result class still reports an empty version for
		// them, because it checks isFile first.
		this.addItem(new SasJobPublishSetup(path, ItemType.CONTAINER.name(), null, (int) includeSubfolders, (int) includeFiles));
	}

	/**
	 * This class represents a job publish setup.
	 * It is a simple data object, for docs
	 * @see #addItem(String, String, String, double, double)
	 */
	public class SasJobPublishSetup {

		/**
		 * Item path
		 */
		private String path;

		/**
		 * Item type
		 */
		private String type;

		/**
		 * Item version
		 */
		private String fileVersion;

		/**
		 * Container IncludeSubfolders
		 */
		private int includeSubFolders = DEFAULT_INCLUDE_FILES_AND_SUBFOLDERS;

		/**
		 * Container IncludeFiles
		 */
		private int includeFiles = DEFAULT_INCLUDE_FILES_AND_SUBFOLDERS;

		/**
		 * Default constructor
		 */
		public SasJobPublishSetup() {
			// Do nothing
		}

		/**
		 * Constructor to instantiate a job publish setup
		 * 
		 * @param path The item path
		 * @param type The item type
		 * @param fileVersion The file version (file type only)
		 * @param includeSubfolders The container IncludeSubfolders
		 * @param includeFiles The container IncludeFiles
		 */
		public SasJobPublishSetup(final String path, final String type, final String fileVersion, final int includeSubfolders,
				final int includeFiles) {
			this.path = path;
			this.type = type;
			this.fileVersion = fileVersion;
			// These values replace the field defaults, so DEFAULT_INCLUDE_FILES_AND_SUBFOLDERS
			// applies only after the no-argument constructor.
			this.includeSubFolders = includeSubfolders;
			this.includeFiles = includeFiles;
		}

		/**
		 * Get item path
		 * 
		 * @return The item path
		 */
		public String getPath() {
			return this.path;
		}

		/**
		 * Get item type
		 * 
		 * @return The item type
		 */
		public String getType() {
			return this.type;
		}

		/**
		 * Get item fileVersion
		 * 
		 * @return The item file version
		 */
		public String getFileVersion() {
			return this.fileVersion;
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
		 * Get includeFiles
		 * 
		 * @return The includeFiles value
		 */
		public int getIncludeFiles() {
			return this.includeFiles;
		}

		/**
		 * Set item path
		 * 
		 * @param value The item path
		 */
		public void setPath(final String value) {
			this.path = value;
		}

		/**
		 * Set item type
		 * 
		 * @param value The item type
		 */
		public void setType(final String value) {
			this.type = value;
		}

		/**
		 * Set item file version
		 * 
		 * @param value The file version
		 */
		public void setFileVersion(final String value) {
			this.fileVersion = value;
		}

		/**
		 * Set includeSubFolders
		 * 
		 * @param value The includeSubfolders value
		 */
		public void setIncludeSubfolders(final int value) {
			this.includeSubFolders = value;
		}

		/**
		 * Set includeFiles
		 * 
		 * @param value The includeFiles value
		 */
		public void setIncludeFiles(final int value) {
			this.includeFiles = value;
		}

		/**
		 * Check whether the item is a file
		 * @return TRUE if type is FILE 
		 */
		public boolean isFile() {
			// The match is exact and case-sensitive against "FILE". The type must be set, since
			// equals is called on it.
			return getType().equals(ItemType.FILE.name());
		}
	}
}
