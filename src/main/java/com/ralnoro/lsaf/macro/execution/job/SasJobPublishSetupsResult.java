package com.ralnoro.lsaf.macro.execution.job;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.List;

/**
 * This class represents the result of a getPublishSetups call. It wraps the
 * path, version and call results.
 * 
 */
public class SasJobPublishSetupsResult extends Result implements SasJobResult {

    /**
     * Job path in Logical Repository
     */
    private String jobPath;

    /**
     * Job version: workspace or historic (GUID)
     */
    private String jobVersion;

    /**
     * Publish setups list of a job
     */
    private SasJobPublishSetups jobSetups;

    /**
     * Default constructor
     */
    public SasJobPublishSetupsResult() {
        // Starting with an empty holder lets getSize return 0 before setJobSetups is called.
        this.jobSetups = new SasJobPublishSetups();
    }

    /**
     * Set job publish setups
     * 
     * @param path
     *            Job path
     * @param version
     *            Job version
     * @param items
     *            Publish setup list
     */
    public void setJobSetups(final String path, final String version, final SasJobPublishSetups items) {
        this.jobPath = path;
        this.jobVersion = version;
        // The given holder is stored by reference and must be non-null for the getters.
        this.jobSetups = items;
    }

    /**
     * Get jobs publish setups
     * 
     * @return Job publish setups
     */
    public List<SasJobPublishSetups.SasJobPublishSetup> getJobSetups() {
        return this.jobSetups.getJobItems();
    }

    /**
     * Get number of publish setups
     * 
     * @return Number of publish setups
     */
    public int getSize() {
        return getJobSetups().size();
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
     * Get publish setup from the current index
     * 
     * @param index
     *            Publish setup index in the publish setups list
     * @return Publish setup of the current index
     */
    public SasJobPublishSetups.SasJobPublishSetup getJobPublishSetup(final double index) {
        // The SAS double index is truncated to a zero-based int. Out-of-range values throw
        // IndexOutOfBoundsException.
        return getJobSetups().get((int) index);
    }

    /**
     * Get path value for the current setup (index). Helper method used by SAS
     * for values retrieval.
     * 
     * @param index
     *            Setup index in the publish setups list
     * @return Path of the current setup
     */
    public String getPath(final double index) {
        return SasUtils.toSasString(getJobPublishSetup(index).getPath());
    }

    /**
     * Get type of the current setup (index). Helper method used by SAS for
     * values retrieval.
     * 
     * @param index
     *            Setup index in the publish setups list
     * @return Type of the current publish setup
     */
    public String getType(final double index) {
        return SasUtils.toSasString(getJobPublishSetup(index).getType());
    }

    /**
     * Get item version, or an empty string for non-file items, for the current
     * index. Helper method used by SAS for values retrieval.
     * 
     * @param index
     *            Setup index in the publish setups list
     * @return File version of the current publish setup item
     */
    public String getFileVersion(final double index) {
        SasJobPublishSetups.SasJobPublishSetup jps = getJobPublishSetup(index);
        // Only FILE items report a version. Containers return "" whatever version they hold.
        if (jps.isFile()) {
            return SasUtils.toSasString(jps.getFileVersion());
        } else {
            return "";
        }
    }

    /**
     * Get IncludeSubfolders setting, or an empty string for file items, for the
     * current index. Helper method used by SAS for values retrieval.
     * 
     * @param index
     *            Setup index in the publish setups list
     * @return IncludeSubfolders of the current publish setup item
     */
    public String getIncludeSubFolders(final double index) {
        SasJobPublishSetups.SasJobPublishSetup jps = getJobPublishSetup(index);
        // The subfolders flag is reported only for containers. File items return "" rather than
        // their stored 0.
        if (!jps.isFile()) {
            return SasUtils.toSasString(jps.getIncludeSubFolders());
        } else {
            return "";
        }
    }

    /**
     * Get IncludeFiles setting, or an empty string for file items, for the
     * current index. Helper method used by SAS for values retrieval.
     * 
     * @param index
     *            Setup index in the publish setups list
     * @return IncludeFiles of the current publish setup item
     */
    public String getIncludeFiles(final double index) {
        SasJobPublishSetups.SasJobPublishSetup jps = getJobPublishSetup(index);
        // The files flag is reported only for containers. File items return "" rather than their
        // stored 0.
        if (!jps.isFile()) {
            return SasUtils.toSasString(jps.getIncludeFiles());
        } else {
            return "";
        }
    }
}
