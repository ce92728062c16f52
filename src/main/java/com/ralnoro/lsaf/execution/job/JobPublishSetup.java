package com.ralnoro.lsaf.execution.job;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The criteria for specifying published items:
 *
 * <pre>
 *  o Files specify what should be published. Multiple files can be specified.
 *  o Folders specify the folders to get.
 * </pre>
 */
public class JobPublishSetup implements Serializable {

   private static final long serialVersionUID = -2321943409659833255L;

   /**
    * Both lists start empty and are handed out and replaced without copying; Job.toString iterates
    * them without a null check.
    */
   private List<JobPublishSetupFile> files = new ArrayList<JobPublishSetupFile>();
   private List<JobPublishSetupFolder> folders = new ArrayList<JobPublishSetupFolder>();

   public List<JobPublishSetupFile> getFiles() {
      return files;
   }

   public void setFiles(List<JobPublishSetupFile> files) {
      this.files = files;
   }

   /**
    * Add file to setup for publish
    */
   public void addFile(String path) {
      files.add(new JobPublishSetupFile(path));
   }

   /**
    * Add file to setup for publish
    */
   public void addFile(String path, String version) {
      files.add(new JobPublishSetupFile(path, version));
   }

   public List<JobPublishSetupFolder> getFolders() {
      return folders;
   }

   public void setFolders(List<JobPublishSetupFolder> folders) {
      this.folders = folders;
   }

   /**
    * Add folder to setup for publish
    */
   public void addFolder(String path) {
      folders.add(new JobPublishSetupFolder(path));
   }

   /**
    * Add folder to setup for publish
    * 
    * @param path
    * @param includeFiles Boolean indicator for including files
    * @param includeSubfolders Boolean indicator for also including sub-folders
    */
   public void addFolder(String path, boolean includeFiles, boolean includeSubfolders) {
      // includeFiles comes before includeSubfolders; both are booleans, so swapped arguments still
      // compile.
      folders.add(new JobPublishSetupFolder(path, includeFiles, includeSubfolders));
   }

   @Override
   public String toString() {
      return "JobPublishSetupSpecification [files=" + files + ", folders=" + folders + "]";
   }

}
