package com.ralnoro.lsaf.svcs.clinical.study.client;

import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Constants related to Study resources and when having to export study details to SAS data sets
 *
 */
public final class StudyConstants {
  
  /**
   * Description of the study details export action
   */
  public static final String STUDY_DETAILS_EXPORT = "Export study details to a SAS data set";

  /**
   * Study name attribute name
   */
  public static final String STUDY_NAME = "Study Name";
  
  /**
   * Study description attribute name
   */
  public static final String STUDY_DESCRIPTION = "Study Description";
  
  /**
   * Protocol name attribute name
   */
  public static final String PROTOCOL_NAME = "Protocol Name";

  /**
   * File identifier attribute name
   */
  public static final String FILE_IDENTIFIER = "File Identifier";
  
  /**
   * Study identifier attribute name
   */
  public static final String STUDY_IDENTIFIER = "Study Identifier";
  
  /**
   * Name of the column containing the Study name
   */
  public static final String COL_STUDY_NAME = "studyname";

  /**
   * Name of the column containing the Study description
   */
  public static final String COL_STUDY_DESCRIPTION = "studydescription";
  
  /**
   * Name of the column containing the protocol name
   */
  public static final String COL_PROTOCOL_NAME = "protocolname";
  
  /**
   * Name of the column containing the file identifier
   */
  public static final String COL_FILE_IDENTIFIER = "fileidentifier";
  
  /**
   * Name of the column containing the study identifier
   */
  public static final String COL_STUDY_IDENTIFIER = "studyidentifier";

  /**
   * Maximum length of the column containing the Study name
   */
  public static final Integer COL_STUDY_NAME_VLENGTH = 255;
  
  /**
   * Maximum length of the column containing the Study description
   */
  public static final Integer COL_STUDY_DESCRIPTION_VLENGTH = 1024;

  /**
   * Maximum length of the column containing the Protocol name
   */
  public static final Integer COL_PROTOCOL_NAME_VLENGTH = 255;

  /**
   * Maximum length of the column containing the file identifier
   */
  public static final Integer COL_FILE_IDENTIFIER_VLENGTH = 255;

  /**
   * Maximum length of the column containing the Study Identifier
   */
  public static final Integer COL_STUDY_IDENTIFIER_VLENGTH = 255;

  /**
   * The column(s) by which to sort the result set
   */
  public static final String SORT_COLUMNS = COL_STUDY_NAME; 

  /**
   * Returns the list of column names to populate in the data set, in the order that they must appear in the file.
   * 
   * @return the ordered list of columns in the data set.
   */
  public static final Map<Integer, String> getOrderedDataSetColumns() {
    // The comparator is plain ascending Integer order, so iterating the map yields keys 0 to 4 in
    // insertion order: studyname, studydescription, protocolname, studyidentifier, fileidentifier.
    // SAS_LENGTH_STATEMENT lists the same order, building " length studyname $255 studydescription
    // $1024 protocolname $255 studyidentifier $255 fileidentifier $255;". Reordering these puts
    // the two out of step.
    Map<Integer, String> m = new TreeMap<Integer, String>(new Comparator<Integer>() {
      @Override
      public int compare(Integer o1, Integer o2) {
        return o1.compareTo(o2);
      }
    });
    // Each call builds a new map, so callers may change the result without affecting others.
    int i = 0;
    m.put(i++, COL_STUDY_NAME);
    m.put(i++, COL_STUDY_DESCRIPTION);
    m.put(i++, COL_PROTOCOL_NAME);
    m.put(i++, COL_STUDY_IDENTIFIER);
    m.put(i++, COL_FILE_IDENTIFIER);
    return m;
  }

  /**
   * Returns the columns that may be present in the data set.
   * 
   * @return the optional columns in the result set.
   */
  public static List<String> getOptionalDataSetColumns() {
    // This list is not in export order: the file identifier comes before the study identifier. It
    // is a fixed-size list from Arrays.asList, so add or remove throws
    // UnsupportedOperationException.
    return Arrays.asList(COL_STUDY_NAME, COL_STUDY_DESCRIPTION, COL_PROTOCOL_NAME, COL_FILE_IDENTIFIER, COL_STUDY_IDENTIFIER);
  }

  private StudyConstants() {
    // forbidding construction via private constructor
  }

  /**
   * Creates the length statement for each of the property columns.
   */
  public static final String SAS_LENGTH_STATEMENT = new StringBuilder()
      .append(" length ").append(StudyConstants.COL_STUDY_NAME).append(" $")
      .append(StudyConstants.COL_STUDY_NAME_VLENGTH).append(" ")
      .append(StudyConstants.COL_STUDY_DESCRIPTION).append(" $")
      .append(StudyConstants.COL_STUDY_DESCRIPTION_VLENGTH).append(" ")
      .append(StudyConstants.COL_PROTOCOL_NAME).append(" $")
      .append(StudyConstants.COL_PROTOCOL_NAME_VLENGTH).append(" ")
      .append(StudyConstants.COL_STUDY_IDENTIFIER).append(" $")
      .append(StudyConstants.COL_STUDY_IDENTIFIER_VLENGTH).append(" ").append(StudyConstants.COL_FILE_IDENTIFIER).append(" $")
      .append(StudyConstants.COL_FILE_IDENTIFIER_VLENGTH)
      .append(";").toString();

  /**
   * Validates StudyAttributes, none of them being required.
   * @param s study instance
   */
  public static void validateStudyAttributes (Study s) {
    // Every attribute is checked with required set to false. The study itself must not be null, or
    // the getter calls throw NullPointerException.
    validateStudyAttributes (s.getStudyName(), s.getStudyDescription(), s.getProtocolName(), s.getFileIdentifier(), s.getStudyIdentifier(), false);
  }
  
  /**
   * Validates StudyAttributes.
   * @param studyName study name
   * @param studyDescription study description
   * @param protocolName protocol name
   * @param fileIdentifier file identifier
   * @param studyIdentifier study identifier
   * @param required true if the attributes are required
   * @throws ClientModelException if any attribute is not valid
   */
  public static void validateStudyAttributes(String studyName, String studyDescription, String protocolName, String fileIdentifier, String studyIdentifier,boolean required) {
    // Checks run in this order. A check that throws stops the later ones, so only the first
    // invalid field is reported.
    StudyConstants.validateStudyName(studyName,required);
    StudyConstants.validateStudyDescription(studyDescription,required);
    StudyConstants.validateProtocolName(protocolName,required);
    StudyConstants.validateFileIdentifier(fileIdentifier,required);
    StudyConstants.validateStudyIdentifier(studyIdentifier,required);
    
}

  /**
   * Validates the study name is within the allowed length.
   * 
   * @param studyName
   *          the study name
   * @param required true if name is required
   * @throws ClientModelException
   *           if the name is not valid
   */
  public static void validateStudyName(String studyName, boolean required) {
    // The lower bound passed is 1 when required and 0 otherwise. The upper bound is
    // COL_STUDY_NAME_VLENGTH (255), the same width the length statement gives the column.
    ValidationUtils.validateString("Study name", studyName, required ? 1 : 0, COL_STUDY_NAME_VLENGTH, required);
  }

  /**
   * Validates the length of the study description.
   * 
   * @param studyDescription
   *          the study description
   * @param required true if description is required
   * @throws ClientModelException
   *           if the description is not valid
   */
  public static void validateStudyDescription(String studyDescription,boolean required) {
    // Only the description uses the multi-line validator. Its upper bound of 1024 matches the
    // description column width.
    ValidationUtils.validateMultiLineString("Study description", studyDescription, required ? 1 : 0, COL_STUDY_DESCRIPTION_VLENGTH,
        required);
  }

  /**
   * Validates the length of the protocol name.
   * 
   * @param protocolName
   *          the protocol name
   * @param required true if protocol is required
   * @throws ClientModelException
   *           if the protocol is not valid
   */
  public static void validateProtocolName(String protocolName,boolean required) {
    // Upper bound 255, matching the protocol name column width.
    ValidationUtils.validateString("Protocol name", protocolName, required ? 1 : 0, COL_PROTOCOL_NAME_VLENGTH, required);
  }

  /**
   * Validates the length of the file identifier.
   * 
   * @param fileIdentifier
   *            the file identifier
   * @param required
   *            true if file identifier is required
   * @throws ClientModelException
   *            if the file identifier is not valid
   */
  public static void validateFileIdentifier(String fileIdentifier, boolean required) {
    ValidationUtils.validateString("File identifier", fileIdentifier, required ? 1 : 0, COL_FILE_IDENTIFIER_VLENGTH, required);
  }

  /**
   * Validates the length of the study identifier.
   * 
   * @param studyIdentifier
   *            the study identifier
   * @param required
   *            true if study identifier is required
   * @throws ClientModelException
   *            if the study identifier is not valid
   */
  public static void validateStudyIdentifier(String studyIdentifier, boolean required) {
    ValidationUtils.validateString("Study identifier", studyIdentifier, required ? 1 : 0, COL_STUDY_IDENTIFIER_VLENGTH, required);
  }
  /**
   * Validates the length of the study metadata name.
   * 
   * @param standardMetadataName
   *            name of metadata
   * @param required
   *            true if name is required
   * @throws ClientModelException
   *            if the name is not valid
   */
  public static void validateStandardMetadataName(String standardMetadataName, boolean required) {
    // The bounds here are literals rather than column constants: 255 for the name.
    ValidationUtils.validateString("Metadata Name", standardMetadataName, required ? 1 : 0, 255, required);
  }
  
  /**
   * Validates the length of the study metadata description.
   *
   * @param standardMetadataDescription
   *            description of metadata
   * @param required
   *            true if description is required
   * @throws ClientModelException
   *            if the description is not valid
   */
  public static void validateStandardMetadataDescription(String standardMetadataDescription, boolean required) {
    // The upper bound is 1024. Unlike the study description, this uses the single-line validator.
    ValidationUtils.validateString("Metadata Description", standardMetadataDescription, required ? 1 : 0, 1024, required);
  }

}
