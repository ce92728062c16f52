package com.ralnoro.lsaf.execution.job;

import com.ralnoro.lsaf.content.repository.VersionType;

import java.util.ArrayList;
import java.util.List;

/**
 * The locations (folders) that published files of a {@link Job} are checked back into, along with the versioning options.
 * <p>
 * OPTIONS
 * <dl>
 * <dt>enableVersioningForNewFiles</dt>
 * <dd>Indicates that versioning should be enabled for new files created by the job</dd>
 * </dl>
 */
public class JobPublishCheckin extends OutputFileSpec {

   /**
    * The versioning flag, version type and custom version come from OutputFileSpec; this class
    * adds only the checkin folders.
    */
   private static final long serialVersionUID = 2417676868920026082L;

   private List<JobPublishCheckinLocation> locations = new ArrayList<JobPublishCheckinLocation>();

   /**
    * The list of folders to checkin into.
    */
   public List<JobPublishCheckinLocation> getLocations() {
      return locations;
   }

   public void setLocations(List<JobPublishCheckinLocation> locations) {
      this.locations = locations;
   }

   /**
    * Add folder to check in into
    */
   public void addLocation(String path) {
      locations.add(new JobPublishCheckinLocation(path));
   }

   /**
    * Add folder to check in into
    * 
    * @param path The folder
    * @param includeSubfolders Boolean indicator for also including sub-folders
    */
   public void addLocation(String path, boolean includeSubfolders) {
      locations.add(new JobPublishCheckinLocation(path, includeSubfolders));
   }

   /**
    * Indicates that versioning should be enabled for new files created by the job.
    * 
    * @return this checkin specification
    */
   public JobPublishCheckin enableVersioningForNewFiles() {
      // These setters return this, so calls chain, e.g.
      // checkin.enableVersioningForNewFiles().minor().
      setEnableVersioningForNewFiles(true);
      return this;
   }

   /**
    * Indicates that versioning should be enabled or disabled for new files created by the job.
    * 
    * @param enableVersioningOnNewFiles whether versioning is enabled for new files
    * @return this checkin specification
    */
   public JobPublishCheckin enableVersioningForNewFiles(boolean enableVersioningOnNewFiles) {
      setEnableVersioningForNewFiles(enableVersioningOnNewFiles);
      return this;
   }

   /**
    * Clears customVersion so a value left by an earlier custom() call does not linger.
    */
   public JobPublishCheckin major() {
      setVersionType(VersionType.MAJOR);
      setCustomVersion(null);
      return this;
   }

   public JobPublishCheckin minor() {
      setVersionType(VersionType.MINOR);
      setCustomVersion(null);
      return this;
   }

   /**
    * The string is stored as given; null or empty is not rejected here.
    */
   public JobPublishCheckin custom(String customVersion) {
      setVersionType(VersionType.CUSTOM);
      setCustomVersion(customVersion);
      return this;
   }

   /**
    * customVersion is kept only for CUSTOM; versionType(MINOR, "2.1") stores MINOR with a null
    * custom version.
    */
   public JobPublishCheckin versionType(VersionType versionType, String customVersion) {
      setVersionType(versionType);
      setCustomVersion((versionType == VersionType.CUSTOM) ? customVersion : null);
      return this;
   }

   @Override
   public String toString() {
      return "JobPublishCheckin [isEnableVersioningForNewFiles()=" + isEnableVersioningForNewFiles() + ", getVersionType()=" + getVersionType() + ", getCustomVersion()=" + getCustomVersion() + ", locations=" + locations + "]";
   }

}
