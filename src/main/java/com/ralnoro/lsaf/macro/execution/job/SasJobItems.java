package com.ralnoro.lsaf.macro.execution.job;

/**
 * Helper class. Job parameters and extension items are simple value and type
 * holders. This class represents the generalization.
 * 
 */
public class SasJobItems {

	// Note: do not use boolean as SAS does not support boolean.
	//		 Instead, the following String value is mapped to boolean when passing from
	//		 SAS to Java

	/**
	 * Flag for updating data
	 */
	private String updateData = "0";

	/**
	 * Get updateData flag
	 * 
	 * @return True or false
	 */
	public boolean getUpdateData() {
		// Only the exact string "1" reads as true. "0", "true", "Y" or any other text reads as
		// false.
		return updateData.equals("1");
	}

	/**
	 * Set update data flag
	 * 
	 * @param ud Update data (1:true/0:false)
	 */
	public void setUpdateData(String ud) {
		this.updateData = ud;
	}
}
