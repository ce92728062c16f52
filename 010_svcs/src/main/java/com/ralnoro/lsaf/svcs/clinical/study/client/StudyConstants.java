/*
 * Holds the display labels, SAS column names and character lengths used to export study details to
 * a SAS data set, and validates the five study attributes. The column names feed three outputs
 * that must stay in step: the ordered column map, the optional column list and the SAS length
 * statement. The public validation entry points fan out to one validator per attribute, each
 * checking it by length.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client;

import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * Constants related to Clinical Studies
 *
 */
public final class StudyConstants {
	

	
	private StudyConstants() {
	}
	
	/*
	 * User-friendly constants
	 */
	public static final String STUDY_DETAILS = "Study details";
	public static final String STUDY_DETAILS_EXPORT = "Export study details to a SAS data set";
	
	public static final String STUDY_NAME = "Study Name";
	public static final String STUDY_DESCRIPTION = "Study Description";
	public static final String PROTOCOL_NAME = "Protocol Name";
	public static final String FILE_IDENTIFIER = "File Identifier";
	public static final String STUDY_IDENTIFIER = "Study Identifier";
		
	/*
	 * SAS Column names
	 */
	public static final String COL_STUDY_NAME = "studyname";
	public static final String COL_STUDY_DESCRIPTION = "studydescription";
	public static final String COL_PROTOCOL_NAME = "protocolname";
	public static final String COL_FILE_IDENTIFIER = "fileidentifier";
	public static final String COL_STUDY_IDENTIFIER = "studyidentifier";
	
	/*
	 * VLENGTH for Columns
	 */
	public static final Integer COL_STUDY_NAME_VLENGTH = Math.round(255*2.04f);
	public static final Integer COL_STUDY_DESCRIPTION_VLENGTH = Math.round(1024*2.04f);
	public static final Integer COL_PROTOCOL_NAME_VLENGTH = Math.round(255*2.04f);
	public static final Integer COL_FILE_IDENTIFIER_VLENGTH = Math.round(255*2.04f);
	public static final Integer COL_STUDY_IDENTIFIER_VLENGTH = Math.round(255*2.04f);
	
	public static final String SORT_COLUMNS = COL_STUDY_NAME;
	
	/**
	 * Builds a new map on each call. Its keys 0 to 4 fix the column positions, and the comparator
	 * is plain Integer order, so iteration follows the put order below.
	 */
	public static  final  Map<Integer, String> getOrderedDataSetColumns() {
		Map<Integer, String> m = new TreeMap<Integer, String>(
				new Comparator<Integer>() {

		            @Override
		            public int compare(Integer o1, Integer o2) {
		                return (o1.compareTo(o2));
		            }
		        });

		int i = 0;
		m.put(i++, COL_STUDY_NAME);
		m.put(i++, COL_STUDY_DESCRIPTION);
		m.put(i++, COL_PROTOCOL_NAME);
		m.put(i++, COL_STUDY_IDENTIFIER);
		m.put(i++, COL_FILE_IDENTIFIER);
		
		return m;
	}
	
	/**
	 * Lists the same five columns, but with file identifier before study identifier, unlike the
	 * ordered map. Arrays.asList returns a fixed-size list, so callers cannot add or remove
	 * entries.
	 */
	public static List<String> getOptionalDataSetColumns() {
		return Arrays.asList(COL_STUDY_NAME, COL_STUDY_DESCRIPTION, COL_PROTOCOL_NAME, COL_FILE_IDENTIFIER, COL_STUDY_IDENTIFIER);
	}
	
	/**
	 * Built once at class load, giving " length studyname $520 studydescription $2089 protocolname
	 * $520 studyidentifier $520 fileidentifier $520;", in the same column order as the ordered
	 * map.
	 */
	public static final String SAS_LENGTH_STATEMENT = new StringBuilder()
	.append(" length ").append(COL_STUDY_NAME).append(" $").append(COL_STUDY_NAME_VLENGTH).append(" ")
	.append(COL_STUDY_DESCRIPTION).append(" $").append(COL_STUDY_DESCRIPTION_VLENGTH).append(" ")
	.append(COL_PROTOCOL_NAME).append(" $").append(COL_PROTOCOL_NAME_VLENGTH).append(" ")
	.append(COL_STUDY_IDENTIFIER).append(" $").append(COL_STUDY_IDENTIFIER_VLENGTH).append(" ")
	.append(COL_FILE_IDENTIFIER).append(" $").append(COL_FILE_IDENTIFIER_VLENGTH)
	.append(";").toString();
	
	
	
	/**
	 * Checks a Study object with required set to false, so each check gets a lower bound of 0 and
	 * only the upper bounds constrain.
	 */
	public static void validateStudyAttributes(Study s) {
		
		validateStudyAttributes(s.getStudyName(), s.getStudyDescription(), s.getProtocolName(), 
				s.getFileIdentifier(), s.getStudyIdentifier(), false);
		
	}
	
	public static void validateStudyAttributes(String studyName, String studyDescription, String protocolName, 
			String fileIdentifier, String studyIdentifier, boolean required) {
				
		validateStudyName(studyName, required);
		validateStudyDescription(studyDescription, required);
		validateProtocolName(protocolName, required);
		validateFileIdentifier(fileIdentifier, required);
		validateStudyIdentifier(studyIdentifier, required);
		
	}
	
	/**
	 * Passes a lower bound of 1 when required and 0 otherwise, with an upper bound of 255. The
	 * other single-line validators follow the same pattern.
	 */
	public static void validateStudyName(String studyName, boolean required) {
		
		ValidationUtils.validateString("Study name", studyName, required ? 1 : 0, 255, required);
		
	}

	/**
	 * The description is the only study field checked as multi-line text, with an upper bound of
	 * 1024 that matches the base of its column length.
	 */
	public static void validateStudyDescription(String studyDescription, boolean required) {
		
		ValidationUtils.validateMultiLineString("Study description", studyDescription, required ? 1 : 0, 1024, required);
		
	}
	
	public static void validateProtocolName(String protocolName, boolean required) {
		
		ValidationUtils.validateString("Protocol name", protocolName, required ? 1 : 0, 255, required);
		
	}
	
	public static void validateFileIdentifier(String fileIdentifier, boolean required) {
		
		ValidationUtils.validateString("File identifier", fileIdentifier, required ? 1 : 0, 255, required);
		
	}
	
	public static void validateStudyIdentifier(String studyIdentifier, boolean required) {
		
		ValidationUtils.validateString("Study identifier", studyIdentifier, required ? 1 : 0, 255, required);
		
	}
	
	public static void validateStandardMetadataName(String standardMetadataName, boolean required) {
		
		ValidationUtils.validateString("Metadata Name", standardMetadataName, required ? 1 : 0, 255, required);
		
	}
	


	/**
	 * Unlike the study description, this 1024 limit goes through the single-line string check.
	 */
	public static void validateStandardMetadataDescription(String standardMetadataDescription, boolean required) {
		
		ValidationUtils.validateString("Metadata Description", standardMetadataDescription, required ? 1 : 0, 1024, required);
		
	}
	
	
	
	
	
}
