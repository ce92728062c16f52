package com.ralnoro.lsaf.svcs.clinical.study.domain.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.SourceLocation;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.StudyMetadataSourceType;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.UpdateAction;

import java.io.Serializable;

/**
 * This class is used to contain information about tables and columns file
 * 
 */
public class StudyTablesFileInfo implements Serializable
{

   private static final long             serialVersionUID = 1L;
   private String                        tablesPath;
   private String                        tablesVersion;
   private String                        columnsPath;
   private String                        columnsVersion;
   private StudyMetadataSourceType       sourceType;
   private SourceLocation                tablesSourceLocation;
   private SourceLocation                columnsSourceLocation;
   /**
    * Kept apart from the two per-file locations and left out of equals and hashCode, so two
    * instances that differ only here are equal.
    */
   private SourceLocation                sourceLocation;
   private UpdateAction                  updateAction;

   /**
    * Every field starts null and is filled through setters; no setter checks its value, so null is
    * accepted everywhere.
    */
   public StudyTablesFileInfo()
   {
   }

   /**
    * Gets the table file server path.
    * 
    * @return table file server path
    */
   public String getTablesPath()
   {
      return tablesPath;
   }

   /**
    * Sets the table file server path.
    * 
    * @param tablesPath table file server path
    */
   public void setTablesPath(String tablesPath)
   {
      this.tablesPath = tablesPath;
   }

   /**
    * Gets the table file version.
    * 
    * @return table file version
    */
   public String getTablesVersion()
   {
      return tablesVersion;
   }

   /**
    * Sets the table file version.
    * 
    * @param tablesVersion table file version
    */
   public void setTablesVersion(String tablesVersion)
   {
      this.tablesVersion = tablesVersion;
   }

   /**
    * Gets the columns file path.
    * 
    * @return columns file path
    */
   public String getColumnsPath()
   {
      return columnsPath;
   }

   /**
    * Sets the columns file server path.
    * 
    * @param columnsPath columns file server path
    */
   public void setColumnsPath(String columnsPath)
   {
      this.columnsPath = columnsPath;
   }

   /**
    * Gets the columns file version
    * 
    * @return columns file version
    */
   public String getColumnsVersion()
   {
      return columnsVersion;
   }

   /**
    * Sets the columns file version.
    * 
    * @param columnsVersion columns file version
    */
   public void setColumnsVersion(String columnsVersion)
   {
      this.columnsVersion = columnsVersion;
   }

   /**
    * Gets the source definition type
    * 
    * @return source definition type
    */
   public StudyMetadataSourceType getSourceType()
   {
      return sourceType;
   }

   /**
    * Sets the source type
    * 
    * @param sourceType source type
    */
   public void setSourceType(StudyMetadataSourceType sourceType)
   {
      this.sourceType = sourceType;
   }

   /**
    * Gets source location of tables
    * 
    * @return source location
    */
   public SourceLocation getTablesSourceLocation()
   {
      return tablesSourceLocation;
   }

   public void setTablesSourceLocation(SourceLocation tablesSourceLocation)
   {
      this.tablesSourceLocation = tablesSourceLocation;
   }

   /**
    * Gets source location of columns
    * 
    * @return source location
    */
   public SourceLocation getColumnsSourceLocation()
   {
      return columnsSourceLocation;
   }

   public void setColumnsSourceLocation(SourceLocation columnsSourceLocation)
   {
      this.columnsSourceLocation = columnsSourceLocation;
   }

   /**
    * Gets the update action to perform on execution
    * 
    * @return update action
    */
   public UpdateAction getUpdateAction()
   {
      return updateAction;
   }

   /**
    * Sets the update action to perform on execution
    * 
    * @param updateAction update action
    */
   public void setUpdateAction(UpdateAction updateAction)
   {
      this.updateAction = updateAction;
   }

   /**
    * 
    * @return the source location
    */
   public SourceLocation getSourceLocation()
   {
      return sourceLocation;
   }

   /**
    * 
    * @param sourceLocation the source location
    */
   public void setSourceLocation(SourceLocation sourceLocation)
   {
      this.sourceLocation = sourceLocation;
   }

   /**
    * Hashes the same eight fields that equals compares, so equal instances hash alike; a null
    * field adds 0. With every field null the result is 31^8, which wraps in int arithmetic to
    * -1807454463.
    */
   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((columnsPath == null) ? 0 : columnsPath.hashCode());
      result = prime * result + ((columnsSourceLocation == null) ? 0 : columnsSourceLocation.hashCode());
      result = prime * result + ((columnsVersion == null) ? 0 : columnsVersion.hashCode());
      result = prime * result + ((sourceType == null) ? 0 : sourceType.hashCode());
      result = prime * result + ((tablesPath == null) ? 0 : tablesPath.hashCode());
      result = prime * result + ((tablesSourceLocation == null) ? 0 : tablesSourceLocation.hashCode());
      result = prime * result + ((tablesVersion == null) ? 0 : tablesVersion.hashCode());
      result = prime * result + ((updateAction == null) ? 0 : updateAction.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      // getClass rather than instanceof means a subclass instance never equals a plain
      // StudyTablesFileInfo, which keeps equals symmetric.
      if (getClass() != obj.getClass())
         return false;
      StudyTablesFileInfo other = (StudyTablesFileInfo) obj;
      // The string fields compare by content, and null matches only null.
      if (columnsPath == null)
      {
         if (other.columnsPath != null)
            return false;
      }
      else if (!columnsPath.equals(other.columnsPath))
         return false;
      // The location, type and action fields compare by reference, and two nulls count as equal.
      if (columnsSourceLocation != other.columnsSourceLocation)
         return false;
      if (columnsVersion == null)
      {
         if (other.columnsVersion != null)
            return false;
      }
      else if (!columnsVersion.equals(other.columnsVersion))
         return false;
      if (sourceType != other.sourceType)
         return false;
      if (tablesPath == null)
      {
         if (other.tablesPath != null)
            return false;
      }
      else if (!tablesPath.equals(other.tablesPath))
         return false;
      if (tablesSourceLocation != other.tablesSourceLocation)
         return false;
      if (tablesVersion == null)
      {
         if (other.tablesVersion != null)
            return false;
      }
      else if (!tablesVersion.equals(other.tablesVersion))
         return false;
      if (updateAction != other.updateAction)
         return false;
      return true;
   }

   /**
    * Unlike equals and hashCode, the text includes sourceLocation.
    */
   @Override
   public String toString()
   {
      return "StudyTablesFileInfo [tablesPath=" + tablesPath + ", tablesVersion=" + tablesVersion + ", columnsPath="
            + columnsPath + ", columnsVersion=" + columnsVersion + ", sourceType=" + sourceType
            + ", tablesSourceLocation=" + tablesSourceLocation + ", columnsSourceLocation=" + columnsSourceLocation
            + ", sourceLocation=" + sourceLocation + ", updateAction=" + updateAction + "]";
   }
}
