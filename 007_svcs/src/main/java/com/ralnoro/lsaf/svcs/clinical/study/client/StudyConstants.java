/*
 * Defines the column names, labels and widths of the study details SAS data set, builds the column
 * order and SAS length statement used to write it, and checks study attribute strings against 255
 * and 1024 character limits. Each column width is 1.5 times its field's limit. Column order in the
 * length statement matches getOrderedDataSetColumns. Every study validator ends in one
 * ValidationUtils call per field, with the minimum length raised to 1 only when the field is
 * required.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client;

import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utility class for Study constants and validations.
 */

final public class StudyConstants {
	
	public static final String STUDY_DETAILS_EXPORT = "Export study details to a SAS data set";
	//DataSet Column Labels
	public static final String STUDY_NAME = "Study Name";
	public static final String STUDY_DESCRIPTION = "Study Description";
	public static final String PROTOCOL_NAME = "Protocol Name";
	public static final String FILE_IDENTIFIER = "File Identifier";
	public static final String STUDY_IDENTIFIER = "Study Identifier";

	
	//DataSet Column Names
	public static final String COL_STUDY_NAME = "studyname";
	public static final String COL_STUDY_DESCRIPTION = "studydescription";
	public static final String COL_PROTOCOL_NAME = "protocolname";
	public static final String COL_FILE_IDENTIFIER = "fileidentifier";
	public static final String COL_STUDY_IDENTIFIER = "studyidentifier";
	
	//DataSet Column Variable Length
	public static final Integer COL_STUDY_NAME_VLENGTH = Math.round(255 * 1.5f);
	/**
	 * Widths are the validation limits times 1.5, rounded: 1024 * 1.5f gives 1536, and each
	 * 255-character field gives Math.round(382.5f) = 383.
	 */
	public static final Integer COL_STUDY_DESCRIPTION_VLENGTH = Math.round(1024 * 1.5f);
	public static final Integer COL_PROTOCOL_NAME_VLENGTH = Math.round(255 * 1.5f);
	public static final Integer COL_FILE_IDENTIFIER_VLENGTH = Math.round(255 * 1.5f);
	public static final Integer COL_STUDY_IDENTIFIER_VLENGTH = Math.round(255 * 1.5f);

	/**
	 * The data set is sorted on the study name column alone.
	 */
	public static final String SORT_COLUMNS = COL_STUDY_NAME;

	/**
	 * Private so the class holds only static members and is never instantiated.
	 */
	private StudyConstants() {		
	}

	/**
	 * Builds a new map on each call, so callers may change it freely. The comparator is plain
	 * Integer order, so keys 0 to 4 iterate as studyname, studydescription, protocolname,
	 * studyidentifier, fileidentifier. Note that study identifier comes before file identifier
	 * here, unlike the order of the declarations above.
	 */
	public static final Map<Integer, String> getOrderedDataSetColumns(){
		Map<Integer, String> columns = new TreeMap<Integer, String>(new Comparator<Integer>(){
			public int compare(Integer o1, Integer o2) {
				return o1.compareTo(o2);
			}}
		);
		int index = 0;
		columns.put(index++, COL_STUDY_NAME);
		columns.put(index++, COL_STUDY_DESCRIPTION);
		columns.put(index++, COL_PROTOCOL_NAME);
		columns.put(index++, COL_STUDY_IDENTIFIER);
		columns.put(index++, COL_FILE_IDENTIFIER);
		return columns;
	}
	
	/**
	 * Arrays.asList returns a fixed-size list, so add or remove throws
	 * UnsupportedOperationException. Its order puts file identifier before study identifier,
	 * unlike the ordered map.
	 */
	public static List<String> getOptionalDataSetColumns(){
		return Arrays.asList(COL_STUDY_NAME, COL_STUDY_DESCRIPTION, COL_PROTOCOL_NAME, COL_FILE_IDENTIFIER, COL_STUDY_IDENTIFIER);
	}
	
	/**
	 * Built during class initialization. The width Integers are not compile-time constants, so
	 * they must stay declared above this field or they would append as "null". Result: " length
	 * studyname $383 studydescription $1536 protocolname $383 studyidentifier $383 fileidentifier
	 * $383;".
	 */
	public static final String SAS_LENGTH_STATEMENT = new StringBuilder()
			.append(" length ").append(COL_STUDY_NAME).append(" $").append(COL_STUDY_NAME_VLENGTH).append(" ")
			.append(COL_STUDY_DESCRIPTION).append(" $").append(COL_STUDY_DESCRIPTION_VLENGTH).append(" ")
			.append(COL_PROTOCOL_NAME).append(" $").append(COL_PROTOCOL_NAME_VLENGTH).append(" ")
			.append(COL_STUDY_IDENTIFIER).append(" $").append(COL_STUDY_IDENTIFIER_VLENGTH).append(" ")
			.append(COL_FILE_IDENTIFIER).append(" $").append(COL_FILE_IDENTIFIER_VLENGTH).append(";")
			.toString();
	
	/**
	 * Passes required as false, so every attribute is checked with a minimum length of 0. The
	 * study itself must not be null, since its getters are called directly.
	 */
	public static void validateStudyAttributes(Study study) {
		validateStudyAttributes(study.getStudyName(), study.getStudyDescription(), study.getProtocolName(), study.getFileIdentifier(), study.getStudyIdentifier() ,false);
	}

	/**
	 * Checks the five fields in this fixed order, each against its own limit.
	 */
	public static void validateStudyAttributes(String studyName, String studyDescription, String protocolName, String fileIdentifier,  String studyIdentifier, boolean required) {
		validateStudyName(studyName, required);
		validateStudyDescription(studyDescription, required);
		validateProtocolName(protocolName, required);
		validateFileIdentifier(fileIdentifier, required);
		validateStudyIdentifier(studyIdentifier, required);
	}

	public static void validateStudyName(String studyName, boolean required) {
		// The minimum length is 1 when required and 0 otherwise; the maximum is 255.
		ValidationUtils.validateString("Study name", studyName, ((required)? 1:0), 255, required);
	}

	public static void validateStudyDescription(String studyDescription, boolean required) {
		// The description uses the multi-line check with a 1024 limit.
		ValidationUtils.validateMultiLineString("Study description", studyDescription, ((required)? 1:0), 1024, required);
	}

	public static void validateProtocolName(String protocolName, boolean required) {
		ValidationUtils.validateString("Protocol name", protocolName, ((required)? 1:0), 255, required);
	}
	
	public static void validateFileIdentifier(String fileIdentifier, boolean required) {
		ValidationUtils.validateString("File identifier", fileIdentifier, ((required)? 1:0), 255, required);
	}
	
	public static void validateStudyIdentifier(String studyIdentifier, boolean required) {
		ValidationUtils.validateString("Study identifier", studyIdentifier, ((required)? 1:0), 255, required);
	}

	public static void validateStandardMetadataName(String standardMetadataName, boolean required) {
		ValidationUtils.validateString("Metadata Name", standardMetadataName, ((required)? 1:0), 255, required);
	}

	public static void validateStandardMetadataDescription(String standardMetadataDescription, boolean required) {
		// The metadata description uses the single-line check, with the same 1024 limit as the
		// study description.
		ValidationUtils.validateString("Metadata Description", standardMetadataDescription, ((required)? 1:0), 1024, required);
	}

}
