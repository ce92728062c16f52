package com.ralnoro.lsaf.macro.execution.job;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the programs item.
 */
public class SasJobPrograms extends SasJobItems {

	/**
	 * List of programs
	 */
	private List<SasJobProgram> items;

	/**
	 * Constructor
	 */
	public SasJobPrograms() {
		// Instantiate programs list
		items = new ArrayList<SasJobProgram>();
	}

	/**
	 * Set jobs programs
	 * 
	 * @param jobItems
	 *            List of programs
	 */
	public void setJobItems(List<SasJobProgram> jobItems) {
		// The list is kept by reference. It must be non-null, because getSize and addItem
		// dereference it.
		items = jobItems;
	}

	/**
	 * Get programs list
	 * 
	 * @return List of programs
	 */
	public List<SasJobProgram> getJobPrograms() {
		return items;
	}

	/**
	 * Get number of programs
	 * 
	 * @return Number of programs
	 */
	public int getSize() {
		return items.size();
	}

	/**
	 * Add a job program item to the programs list. Helper method used by SAS.
	 * 
	 * @param progPath
	 *            The program path
	 * @param fileVersion
	 *            The program version
	 */
	public void addItem(final String progPath, final String fileVersion) {
		// Programs are appended in call order, so index i read back in SasJobProgramsResult is the
		// i-th addItem. Path and version are not checked.
		items.add(new SasJobProgram(progPath, fileVersion));
	}

	/**
	 * This class represents a program. It is a simple holder.
	 */
	public class SasJobProgram {

		/**
		 * Path of the program
		 */
		private String path;

		/**
		 * Program version
		 */
		private String fileVersion;

		/**
		 * Default constructor
		 */
		public SasJobProgram() {
			// Do nothing
		}

		/**
		 * Constructor for instantiating a program
		 * 
		 * @param path
		 *            The program path
		 * @param fileVersion
		 *            The program version
		 */
		public SasJobProgram(final String path, final String fileVersion) {
			// SasJobProgram is an inner, non-static class and needs an enclosing SasJobPrograms
			// instance to be created.
			this.path = path;
			this.fileVersion = fileVersion;
		}

		/**
		 * Get program path
		 * 
		 * @return The program path
		 */
		public String getPath() {
			return this.path;
		}

		/**
		 * Get program version
		 * 
		 * @return The program version
		 */
		public String getFileVersion() {
			return this.fileVersion;
		}

		/**
		 * Set program path
		 * 
		 * @param value
		 *            The program path
		 */
		public void setPath(final String value) {
			this.path = value;
		}

		/**
		 * Set program version
		 * 
		 * @param value
		 *            The program version
		 */
		public void setFileVersion(final String value) {
			this.fileVersion = value;
		}
	}
}
