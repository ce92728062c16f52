/*
 * Result returned by StudySubmissionService.createDefineXmlFile. It holds the paths of the written
 * define file and its style sheet. The validation result is kept in the inherited
 * ClinicalUpdateResult state through setValidationResult.
 */
package com.ralnoro.lsaf.svcs.clinical.study.submission.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalUpdateResult;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

/**
 * Class holding the result of the creation of a define file.
 * 
 */
public class DefineCreateResult extends ClinicalUpdateResult
{

   private static final long serialVersionUID = 1L;
   private String            definePath;
   private String            styleSheetPath;

   /**
    * No argument is checked, so a null path or result is stored as null.
    */
   public DefineCreateResult(String definePath, String styleSheetPath, ValidationResult result)
   {
      setValidationResult(result);
      setDefinePath(definePath);
      setStyleSheetPath(styleSheetPath);
   }

   public String getDefinePath()
   {
      return definePath;
   }

   public void setDefinePath(String definePath)
   {
      this.definePath = definePath;
   }

   public String getStyleSheetPath()
   {
      return styleSheetPath;
   }

   public void setStyleSheetPath(String styleSheetPath)
   {
      this.styleSheetPath = styleSheetPath;
   }

}
