package com.ralnoro.lsaf.macro.execution.job;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.List;

/**
 * This class represents the result of a getPublishCheckinLocations call. It
 * wraps the path, version and call results.
 * 
 */
public class SasJobPublishCheckinLocationsResult extends Result implements SasJobResult {

	/**
	 * Job path in Logical Repository
	 */
	private String jobPath;

	/**
	 * Job version: workspace or historic (GUID)
	 */
	private String jobVersion;

	/**
	 * Publish/checkin locations list of a job
	 */
	private SasJobPublishCheckinLocations jobCheckinLocs;

	/**
	 * Default constructor
	 */
	public SasJobPublishCheckinLocationsResult() {
		// Starting with an empty holder lets getSize return 0 before setJobCheckinLocations is
		// called.
		this.jobCheckinLocs = new SasJobPublishCheckinLocations();
	}

	/**
	 * Set job publish/checkin locations
	 * 
	 * @param path Job path
	 * @param version Job version
	 * @param items Publish/checkin locations list
	 */
	public void setJobCheckinLocations(final String path,
			final String version,
			final SasJobPublishCheckinLocations items) {
		this.jobPath = path;
		this.jobVersion = version;
		// The given holder is stored by reference and must be non-null for the getters.
		this.jobCheckinLocs = items;
	}

	/**
	 * Get jobs checkin/publish locations
	 * 
	 * @return Job checkin/publish locations
	 */
	public List<SasJobPublishCheckinLocations.SasJobPublishCheckinLocation> getJobCheckinLocations() {
		return this.jobCheckinLocs.getJobItems();
	}

	/**
	 * Get number of publish/checkin locations
	 * 
	 * @return Number of publish/checkin locations
	 */
	public int getSize() {
		return getJobCheckinLocations().size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getJobPath() {
		return this.jobPath;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getJobVersion() {
		return this.jobVersion;
	}

	/**
	 * Get publish/checkin location from the current index
	 * 
	 * @param index Publish/checkin location index in the publish/checkin
	 *            locations list
	 * @return Publish/checkin location of the current index
	 */
	public SasJobPublishCheckinLocations.SasJobPublishCheckinLocation getJobCheckinLocation(final double index) {
		// The SAS double index is truncated to a zero-based int. An index outside 0 to getSize()-1
		// throws IndexOutOfBoundsException.
		return getJobCheckinLocations().get((int) index);
	}

	/**
	 * Get directory path value for the current location (index). Helper method
	 * used by SAS for values retrieval.
	 * 
	 * @param index Location index in the publish/checkin locations list
	 * @return Directory path of the current location
	 */
	public String getPath(final double index) {
		return SasUtils.toSasString(getJobCheckinLocation(index).getPath());
	}

	/**
	 * Get IncludeSubfolders setting for the current location (index). Helper
	 * method used by SAS for values retrieval.
	 * 
	 * @param index Location index in the publish/checkin locations list
	 * @return IncludeSubfolders setting of the current location
	 */
	public String getIncludeSubFolders(final double index) {
		// The int setting goes back to SAS as a String through toSasString.
		return SasUtils.toSasString(getJobCheckinLocation(index).getIncludeSubFolders());
	}
}
