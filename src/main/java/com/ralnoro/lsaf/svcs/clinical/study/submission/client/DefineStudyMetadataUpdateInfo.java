/*
 * Mutable holder for the inputs of a define-based study update, passed as one value to
 * BatchStudySubmissionService.updateStudyFromDefine. Its fields mirror the separate arguments of
 * StudySubmissionService.updateStudyFromDefine. There is only the default constructor, so every
 * field starts null except sourceType, and callers must fill the rest through the setters before
 * handing it over.
 */
package com.ralnoro.lsaf.svcs.clinical.study.submission.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.SourceLocation;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.StudyMetadataSourceType;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.UpdateAction;

import java.io.Serializable;

/**
 * Holding information required to update a study specification from a define XML file.
 * 
 */
public class DefineStudyMetadataUpdateInfo implements Serializable
{
   private static final long   serialVersionUID = 1L;
   private String              standardId;
   private String              srcPath;
   /**
    * May be null, as for the srcVersion argument of StudySubmissionService.updateStudyFromDefine.
    */
   private String              srcVersion;
   private SourceLocation      srcLocation;
   /**
    * Preset to DEFINEXML so an instance filled only through the other setters still names a
    * define-XML source; setSourceType can replace it, null included.
    */
   private StudyMetadataSourceType     sourceType = StudyMetadataSourceType.DEFINEXML;
   /**
    * Action applied when inserting codelists that already exist.
    */
   private UpdateAction        codeListUpdateAction;

   public String getStandardId()
   {
      return standardId;
   }

   public void setStandardId(String standardId)
   {
      this.standardId = standardId;
   }

   public String getSrcPath()
   {
      return srcPath;
   }

   public void setSrcPath(String srcPath)
   {
      this.srcPath = srcPath;
   }

   public String getSrcVersion()
   {
      return srcVersion;
   }

   public void setSrcVersion(String srcVersion)
   {
      this.srcVersion = srcVersion;
   }

   public SourceLocation getSrcLocation()
   {
      return srcLocation;

   }

   public void setSrcLocation(SourceLocation srcLocation)
   {
      this.srcLocation = srcLocation;
   }
   public UpdateAction getCodeListUpdateAction()
   {
      return codeListUpdateAction;
   }

   public void setCodeListUpdateAction(UpdateAction codeListAction)
   {
      this.codeListUpdateAction = codeListAction;
   }

   public StudyMetadataSourceType getSourceType()
   {
      return sourceType;
   }

   public void setSourceType(StudyMetadataSourceType sourceType)
   {
      this.sourceType = sourceType;
   }
}
