package com.ralnoro.lsaf.svcs.clinical.study.client;

import java.util.Arrays;
import java.util.List;

/**
 * Constants related to control terminology resources and when having to update those resources from SAS data sets. 
 *
 */

public final class StudyControlTerminologyConstants {
  /**
   * Name of the column containing the control terminology dictionary name
   */
  public static final String COL_DICTIONARY_NAME = "name";

  /**
   * Name of the column containing the release date 
   */
  public static final String COL_RELEASE_DATE = "releasedate";

  /**
   * Name of the column containing the last modification date
   */
  public static final String COL_LAST_MODIFIED_DATE = "lastmodifieddate";  

  /**
   * Name of the column containing the user id that last modified the control terminology resource
   */
  public static final String COL_LAST_MODIFIED_BY = "lastmodifiedby";

  /**
   * Maximum length of the column containing the control terminology name
   */
  public static final Integer COL_DICTIONARY_NAME_VLENGTH = 255;  

  /**
   * Maximum length of the column containing the release date
   */
  public static final Integer COL_RELEASE_DATE_VLENGTH = 20;

  /**
   * Maximum length of the column containing the last modification date
   */
  public static final Integer COL_LAST_MODIFIED_DATE_VLENGTH = 60;

  /**
   * Maximum length of the column containing the user id that last modified the control terminology resource
   */
  public static final Integer COL_LAST_MODIFIED_BY_VLENGTH = 32;

  /**
   * The column(s) by which to sort the result set
   */
  public static final String SORT_COLUMNS = COL_DICTIONARY_NAME + " " + COL_RELEASE_DATE;

  /**
   * Returns the columns required to be present in the data set. If some of the required columns are not present, an
   * insufficient file columns error should be thrown.
   * 
   * @return the required columns in the result set.
   */
  public static final List<String> getRequiredDataSetColumns() {
    // All four columns are required, unlike the study details, where every column is optional.
    // CONTROL_TERMINOLOGY_SAS_LENGTH_STATEMENT uses the same four columns in this order, giving "
    // length name $255 releasedate $20 lastmodifieddate $60 lastmodifiedby $32;". The two dates
    // are character columns. Results sort by name, then releasedate. The list is fixed-size.
    return Arrays.asList(COL_DICTIONARY_NAME, COL_RELEASE_DATE, COL_LAST_MODIFIED_DATE, COL_LAST_MODIFIED_BY);
  }

  private StudyControlTerminologyConstants() {
    // forbidding construction via private constructor
  }
  
  /**
   * Creates the length statement for each of the property columns.
   */
  public static final String CONTROL_TERMINOLOGY_SAS_LENGTH_STATEMENT = new StringBuilder()
      .append(" length ").append(COL_DICTIONARY_NAME).append(" $")
      .append(COL_DICTIONARY_NAME_VLENGTH).append(" ")
      .append(COL_RELEASE_DATE).append(" $")
      .append(COL_RELEASE_DATE_VLENGTH).append(" ")
      .append(COL_LAST_MODIFIED_DATE).append(" $")
      .append(COL_LAST_MODIFIED_DATE_VLENGTH).append(" ")
      .append(COL_LAST_MODIFIED_BY).append(" $")
      .append(COL_LAST_MODIFIED_BY_VLENGTH)
      .append(";").toString();  
}
