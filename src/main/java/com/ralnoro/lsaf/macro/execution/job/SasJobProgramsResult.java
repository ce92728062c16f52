package com.ralnoro.lsaf.macro.execution.job;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.List;

/**
 * This class represents the result of a getPrograms call. It wraps the path,
 * version and call results.
 * 
 */
public class SasJobProgramsResult extends Result implements SasJobResult {

    /**
     * Job path in Logical Repository
     */
    private String jobPath;

    /**
     * Job version: workspace or historic (GUID)
     */
    private String jobVersion;

    /**
     * Programs list of a job
     */
    private SasJobPrograms programs;

    /**
     * Default constructor
     */
    public SasJobProgramsResult() {
        // Starting with an empty holder lets getSize return 0 before setJobPrograms is called.
        programs = new SasJobPrograms();
    }

    /**
     * Set job programs
     * 
     * @param path
     *            Job path
     * @param version
     *            Job version
     * @param items
     *            Programs list
     */
    public void setJobPrograms(final String path, final String version, final SasJobPrograms items) {
        jobPath = path;
        jobVersion = version;
        // The given holder itself is stored, not copied. It must be non-null, since every getter
        // goes through it.
        programs = items;

    }

    /**
     * Get job programs
     * 
     * @return Job programs
     */
    public List<SasJobPrograms.SasJobProgram> getJobPrograms() {
        // This returns the holder's live list, so edits to the list change later index reads.
        return programs.getJobPrograms();
    }

    /**
     * Get number of programs
     * 
     * @return Number of programs
     */
    public int getSize() {
        return getJobPrograms().size();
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
     * Get program instance
     * 
     * @param index
     *            Program index in the programs list
     * @return The current program
     */
    public SasJobPrograms.SasJobProgram getSasProgram(final double index) {
        // The index is truncated from a SAS double to a zero-based int. Out-of-range values throw
        // IndexOutOfBoundsException.
        return getJobPrograms().get((int) index);
    }

    /**
     * Get path value for the current program (index). Helper method used by SAS
     * for values retrieval.
     * 
     * @param index
     *            Program index in the programs list
     * @return Path of the current program
     */
    public String getPath(final double index) {
        // Path and version are passed through toSasString before they go back to SAS.
        return SasUtils.toSasString(getSasProgram(index).getPath());
    }

    /**
     * Get program version for the current index. Helper method used by SAS for
     * values retrieval.
     * 
     * @param index
     *            Program index in the programs list
     * @return Version of the current program
     */
    public String getFileVersion(final double index) {
        return SasUtils.toSasString(getSasProgram(index).getFileVersion());
    }

}
