/*
 * Shared names and table-name prefixes for study submission code. As interface fields, all seven
 * are implicitly public, static and final, even where those modifiers are not written.
 */
package com.ralnoro.lsaf.svcs.clinical.study.submission.client;

public interface StudySubmissionConstants
{
   /**
    * Names for the three kinds of submission work: transport files, define file and validation
    * report.
    */
   static final String      TYPE_SUBMISSION_CREATE_XPT_NAME = "Creation of Transport Files";
   static final String      TYPE_SUBMISSION_CREATE_DEFINE_XML_NAME = "Creation of Define-XML File";
   static final String      TYPE_SUBMISSION_CREATE_VALIDATION_REPORT_NAME = "Creation of Validation Report File";
   
   public static final String STUDY_TABLE_NAME_SUPP_PREFIX = "SUPP";
   public static final String STUDY_TABLE_NAME_SQ_PREFIX = "SQ";
   public static final String STUDY_STANDARD_METADATA_NAME = "Metadata Name";
   public static final String STUDY_STANDARD_METADATA_DESCRIPTION = "Metadata Description";
}
