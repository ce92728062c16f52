/*
 * Describes one attribute difference for a table column between a reference study and a compared
 * study, adding the study name and both associated standards to the table template comparison row.
 * Rows order by study name, table name and column name; equality and hashing come from the
 * superclass.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

public class StudyCompareTablesResult extends TableTemplateCompareResult implements Comparable<StudyCompareTablesResult> {
		
	 private static final long serialVersionUID = 1L;
	
	 /**
	  * Kept in this class rather than passed to the superclass constructor, and it is the first
	  * key used by compareTo.
	  */
	 private String studyName;
	 
	 private String referenceAssociatedStandard;
	 
	 private String compareAssociatedStandard;
     
	 
	 public StudyCompareTablesResult(String study,String referenceStandard,String compareStandard,
	    		String tableName,  String columnName, String status, 
	    		String attribute,  String referenceAttributeValue, String compareAttributeValue) {
	       
	    		super(0,tableName,columnName,status, attribute,referenceAttributeValue,compareAttributeValue);
	    		this.studyName = study;
	    		this.referenceAssociatedStandard = referenceStandard;
	    		this.compareAssociatedStandard = compareStandard;
	    
	    }

	 	public String getStudyName() {
	 		return studyName;
	 	}

	 	public void setStudyName(String studyName) {
	 		this.studyName = studyName;
	 	}

	 	public String getReferenceAssociatedStandard() {
	 		return referenceAssociatedStandard;
	 	}

	 	public void setReferenceAssociatedStandard(String referenceAssociatedStandard) {
	 		this.referenceAssociatedStandard = referenceAssociatedStandard;
	 	}

	 	public String getCompareAssociatedStandard() {
	 		return compareAssociatedStandard;
	 	}

	 	public void setCompareAssociatedStandard(String compareAssociatedStandard) {
	 		this.compareAssociatedStandard = compareAssociatedStandard;
	 	}

	 		 	
	 	@Override
		public int compareTo(StudyCompareTablesResult o) {
	 		// Attribute is not a key, so two rows for study "S1", table "AE", column "AESEV" that
	 		// differ only by attribute compare as 0; all three compared names must be non-null
	 		// since String.compareTo is called on them directly.
	 		int result = this.getStudyName().compareTo(o.getStudyName());
			if(result == 0) result = this.getTableName().compareTo(o.getTableName());
			if(result == 0) result = this.getColumnName().compareTo(o.getColumnName());
	 		return result;
		}
		 


	    
	    /**
	     * Returns true if another Obj has equals Study Template Information as this
	     * one
	     *
	     * @param obj the other class
	     *
	     * @return true if equal
	     */
	    @Override
	    public boolean equals(Object obj) {
	        return super.equals(obj);
	    }
	    
	       
	    @Override
		public int hashCode() {
	        return super.hashCode();
	    }


}
