/*
 * Column names, lengths and sort order for the supporting document data set, plus the SAS attrib
 * statement built from them and two enums listing page reference styles and document types.
 * Doctype, href and title are required, and seven further columns are optional.
 * getOrderedDataSetColumns numbers all ten columns from 0 in the same order the attrib statement
 * declares them.
 */
package com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SupportingDocumentConstants
{
    /**
     * Display labels; the table, column and where-clause labels use the same text as the matching
     * value level metadata labels.
     */
    public static final String TABLE = "Table";
    public static final String COLUMN = "Column";
    public static final String WHERE_CLAUSE = "Where Clause";
    
    public static final String DOCTYPE  = "Document Type";
    public static final String TITLE = "Title";
    public static final String HREF = "HREF";
    public static final String PAGE_REF_TYPE = "Page Reference Type";
    public static final String PAGE_REF = "Page Reference";
    
    /**
     * The constant names are mixed case, unlike Doctype, so anything matching on name() must use
     * this exact spelling.
     */
    public enum PageRefType {
    	/**
    	 * The page number will be the physical sequence of the page in the document.  Page number 1 is the first page, page number 2 is the second page, etc.
    	 */
    	PhysicalRef,
    	/**
    	 * The page reference refers to a named destination in the document.
    	 */
    	NamedDestination
    }
    	    
    /**
     * Declaration order fixes each constant's ordinal, with STUDY at 0 and RESULTCODE at 7, so
     * reordering changes any value derived from ordinal().
     */
    public enum Doctype {
    	STUDY,COMMENT,ORIGIN,CRF,METHOD,DISPLAY,RESULTDOC,RESULTCODE
    }
    
	// name of dataset columns (for ease)
	public static final String DS_DOCTYPE = "doctype";
	public static final String DS_HREF = "href";
	public static final String DS_TITLE = "title";
	
	public static final String DS_PDFPAGEREFTYPE = "pdfpagereftype";	
	public static final String DS_PDFPAGEREFS = "pdfpagerefs";
	
	public static final String DS_TABLE = "table";
	public static final String DS_COLUMN = "column";
	public static final String DS_WHERECLAUSE = "whereclause";
	public static final String DS_ANALYSIS_DISPLAY = "displayidentifier";
	public static final String DS_ANALYSIS_RESULT = "resultidentifier";
		
	// column lengths (for ease)
	public static final int DS_DOCTYPE_LENGTH = Math.round(5 * 3);
	/**
	 * Math.round on an int product returns it unchanged, so 256 * 3 gives 768, and every length in
	 * this group is a whole multiple of 3.
	 */
	public static final int DS_HREF_LENGTH = Math.round(256*3);
	public static final int DS_TITLE_LENGTH = Math.round(1000*3);
	
	public static final int DS_PDFPAGEREFTYPE_LENGTH = Math.round(8 * 3);
	public static final int DS_PDFPAGEREFS_LENGTH= Math.round(100 * 3);
	
	public static final int DS_TABLE_LENGTH = Math.round(16 * 3);
	public static final int DS_COLUMN_LENGTH = Math.round(16 * 3);
	public static final int DS_WHERECLAUSE_LENGTH = Math.round(1000 * 3);
	public static final int DS_ANALYSIS_DISPLAY_LENGTH = Math.round( 64 * 3 );
	public static final int DS_ANALYSIS_RESULT_LENGTH = Math.round( 64 * 3 );		
	/**
	 * Yields "doctype href title table": the three required columns followed by table.
	 */
	public static final String SORT_COLUMNS = DS_DOCTYPE + " " + DS_HREF + " " + DS_TITLE +" "+ DS_TABLE;
 
	/**
	 * A fresh fixed-size list per call; set works, while add and remove throw
	 * UnsupportedOperationException.
	 */
	public static final List<String> getRequiredDataSetColumns() {
		return Arrays.asList(new String[] {DS_DOCTYPE, DS_HREF, DS_TITLE});
	}
	
	public static final List<String> getOptionalDataSetColumns() {
		return Arrays.asList(new String[] {DS_PDFPAGEREFTYPE,DS_PDFPAGEREFS, DS_TABLE, DS_COLUMN, DS_WHERECLAUSE, DS_ANALYSIS_DISPLAY, DS_ANALYSIS_RESULT});
	}
	
	/**
	 * Every column here is character, so each length carries a dollar sign; the result starts "
	 * attrib doctype length=$15; attrib href length=$768;" and follows the same column order as
	 * getOrderedDataSetColumns.
	 */
	public static final String SAS_ATTRIB_STATEMENT = " attrib " +
			SupportingDocumentConstants.DS_DOCTYPE + " length=$" + SupportingDocumentConstants.DS_DOCTYPE_LENGTH + 
						"; attrib " +
			SupportingDocumentConstants.DS_HREF + " length=$" + SupportingDocumentConstants.DS_HREF_LENGTH + 
						"; attrib " + 
			SupportingDocumentConstants.DS_TITLE + " length=$" + SupportingDocumentConstants.DS_TITLE_LENGTH +
						"; attrib " +
						
			SupportingDocumentConstants.DS_PDFPAGEREFTYPE + " length=$" + SupportingDocumentConstants.DS_PDFPAGEREFTYPE_LENGTH  +
									"; attrib " +		
			SupportingDocumentConstants.DS_PDFPAGEREFS + " length=$" + SupportingDocumentConstants.DS_PDFPAGEREFS_LENGTH  +
									"; attrib " +
			SupportingDocumentConstants.DS_TABLE + " length=$" + SupportingDocumentConstants.DS_TABLE_LENGTH +
						"; attrib " +
			SupportingDocumentConstants.DS_COLUMN + " length=$" + SupportingDocumentConstants.DS_COLUMN_LENGTH + 
						"; attrib "+ 

			SupportingDocumentConstants.DS_WHERECLAUSE + " length=$" + SupportingDocumentConstants.DS_WHERECLAUSE_LENGTH + 
						"; attrib "+ 
			SupportingDocumentConstants.DS_ANALYSIS_DISPLAY + " length=$" + SupportingDocumentConstants.DS_ANALYSIS_DISPLAY_LENGTH + 
						"; attrib "+ 
			SupportingDocumentConstants.DS_ANALYSIS_RESULT+ " length=$" + SupportingDocumentConstants.DS_ANALYSIS_RESULT_LENGTH + 
						";";


	@SuppressWarnings("unchecked")
	public static final Map<Integer, String> getOrderedDataSetColumns() {
		// The comparator only delegates to Integer.compareTo, giving the same ascending order a
		// plain TreeMap would; the raw Map type is why the unchecked warning is suppressed.
		Map fields = new TreeMap<Integer, String>(
				new Comparator<Integer>() {
				      public int compare(Integer o1, Integer o2) {
				        return o1.compareTo(o2);
				      }
				});
		// col++ hands out 0, 1, 2 and so on, so doctype is key 0 and resultidentifier key 9, and
		// iterating the map returns the columns in that order.
		int col = 0;
		fields.put(col++, DS_DOCTYPE);
		fields.put(col++, DS_HREF);			
		fields.put(col++, DS_TITLE);

		fields.put(col++, DS_PDFPAGEREFTYPE);
		fields.put(col++, DS_PDFPAGEREFS);
		fields.put(col++, DS_TABLE);
		fields.put(col++, DS_COLUMN);
		fields.put(col++, DS_WHERECLAUSE);
		fields.put(col++, DS_ANALYSIS_DISPLAY);
		fields.put(col++, DS_ANALYSIS_RESULT);
		// A new mutable map is built per call, so a caller's changes do not affect later calls.
		return fields;
	}

	private SupportingDocumentConstants() {}
}
